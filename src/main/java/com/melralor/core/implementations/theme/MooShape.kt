/*
 * Draws a rectangle or oval with a fill color and an optional border inside the view's padding.
 * Attributes are read once at construction, from the theme at runtime or from raw XML strings in
 * the layout editor. Later setters update the fields and invalidate, and onDraw then rebuilds a
 * reused GradientDrawable from them.
 */
package com.melralor.core.implementations.theme

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.melralor.core.R
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

/**
 * A View class that supports different shapes for drawing.
 * Use of this class is deprecated, please use com.melralor.core.ui.components.widget.MooShape instead
 */
@Deprecated(
    "Use com.melralor.core.ui.components.widget.MooShape instead",
    ReplaceWith("MooText", "com.melralor.core.ui.components.widget.MooShape")
)
class MooShape @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * 0 selects a rectangle and 1 an oval; onDraw treats any other value as a rectangle.
     */
    private var shapeIndex: Int = 0
    private var color: Int = 0
    private var cornerRadius: Float = 0f
    /**
     * Alpha on a 0–255 scale, applied to the whole drawable in onDraw; setStyle derives it from a
     * percentage.
     */
    private var colorAlpha: Int = 255
    private var strokeAlpha: Int = 100
    private var strokeColor: Int = 0
    private var strokeWidth: Int = 0
    /**
     * Created on first draw and reused for every later draw, reconfigured from the fields each
     * time.
     */
    private val drawable: GradientDrawable by lazy { GradientDrawable() }

    /**
     * Runs after the property initializers above because they are declared first, so the values
     * that init reads are not reset to defaults afterwards.
     */
    init {
        init(context, attrs, defStyleAttr)
    }

    @Deprecated(
        level = DeprecationLevel.ERROR, message = "We are only supporting BackgroundColor",
        replaceWith = ReplaceWith(
            expression = "MoosShape.setBackgroundColor(color)",
            imports = []
        )
    )
    /**
     * Ignores any drawable, so the drawn shape comes only from this view's fields.
     */
    override fun setBackground(background: Drawable?) {}

    protected fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (!isInEditMode) {
            val typedArray: TypedArray =
                context.theme.obtainStyledAttributes(attrs, R.styleable.MooShape, defStyleAttr, 0)

            try {
                shapeIndex = typedArray.getInt(R.styleable.MooShape_shape, 0)
                color = typedArray.getColor(R.styleable.MooShape_backgroundColor, 0)
                strokeWidth = typedArray.getDimensionPixelSize(R.styleable.MooShape_borderWidth, 0)
                strokeColor = typedArray.getColor(R.styleable.MooShape_borderColor, 0)
            } finally {
                typedArray.recycle()
            }
        } else {
            // In the layout editor styled attributes are unavailable, so the raw XML values are parsed
            attrs?.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "backgroundColor"
            )?.let {
                color = MooResources.getColor(it)
            }
            attrs?.getAttributeIntValue(
                "http://schemas.android.com/apk/res-auto",
                "shape", 0
            )?.let { shapeIndex = it }
            attrs?.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "borderWidth"
            )?.let {
                // Only a value with exactly one decimal digit, such as 2.0dip, matches; it becomes
                // 2.0 and is converted to pixels, while other forms leave strokeWidth unchanged.
                Regex("([0-9]+\\.[0-9])dip").matchEntire(it)?.groups?.get(1)?.value?.let { match ->
                    val dpValue = match.toFloat()
                    strokeWidth = dipToPixels(context, dpValue).toInt()
                }
            }
            attrs?.getAttributeValue(
                "http://schemas.android.com/apk/res-auto",
                "borderColor"
            )?.let {
                strokeColor = MooResources.getColor(it)
            }
        }
    }

    /**
     * Assigning a style applies it as setStyle does; null applies nothing.
     */
    var style: MooStyle? = null
        /**
         * Named assignStyle on the JVM because the default setter would have the same signature as
         * setStyle(MooStyle?).
         */
        @JvmName("assignStyle") set(value) {
            field = value
            value?.let { setStyle(it) }
        }

    fun setStyle(style: MooStyle?) {
        // The newer field is applied after the deprecated one, so backgroundColor wins when both
        // are set; the border pair works the same way.
        style?.backgroundColorId?.let { color = it }
        style?.backgroundColor?.let { color = it }
        // Converts a percentage to 0–255 with integer division: 50 gives 12750 / 100 = 127.
        style?.backgroundOpacity?.let { colorAlpha = it * 255 / 100 }
        style?.borderColorId?.let { strokeColor = it }
        style?.borderColor?.let { strokeColor = it }
        style?.borderOpacity?.let { strokeAlpha = it * 255 / 100 }
        invalidate()
    }

    override fun setBackgroundColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        this.strokeColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val value: Int = when (shapeIndex) {
            0 -> GradientDrawable.RECTANGLE
            1 -> GradientDrawable.OVAL
            else -> GradientDrawable.RECTANGLE
        }

        drawable.apply {
            setShape(value)
            setColor(this@MooShape.color)
            alpha = colorAlpha

            if (strokeWidth > 0) {
                setStroke(strokeWidth, strokeColor)
            }

            if (this@MooShape.cornerRadius > 0f) {
                setCornerRadius(this@MooShape.cornerRadius)
            }

            // Insets the shape by the padding: a 100 px wide view with 10 px left and right
            // padding draws from x 10 to 90.
            setBounds(
                0 + paddingLeft,
                0 + paddingTop,
                width - paddingRight,
                height - paddingBottom
            )
        }

        drawable.draw(canvas)
    }
}
