/*
 * Draws a filled rectangle or oval, with an optional border, inside the view's padding, using one
 * GradientDrawable that is set up again on every onDraw. Colors, border and shape are read from
 * XML attributes at construction. In the layout editor they are parsed by hand; otherwise they are
 * resolved through the theme. setStyle, setBackgroundColor and setBorderColor can change them
 * later: each stores the value and invalidates, so the next onDraw picks it up. Background
 * drawables passed in are ignored, and only the stored colors are painted.
 */
package com.melralor.core.ui.components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.melralor.core.R
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.dipToPixels

class MooShape : View {

    /**
     * Created on first use in onDraw, then the same instance is reconfigured on every draw.
     */
    private val drawable: GradientDrawable by lazy { GradientDrawable() }
    private var shapeIndex: Int = 0 // rectangle (0), oval (1), line (2), ring (3)
    private var cornerRadius: Float = 0F
    private var color: Int = 0
    private var strokeWidth: Int = 0
    private var strokeColor: Int = 0
    /**
     * Opacity multipliers on a 0 to 255 scale. withAlpha applies them on top of the alpha already
     * in color and strokeColor, and 255 leaves that alpha unchanged.
     */
    private var colorAlpha: Int = 255
    private var strokeAlpha: Int = 255

    /**
     * Runs once from the three-argument constructor, where every other constructor ends. Missing
     * attributes keep the value 0, which gives a transparent rectangle with no border.
     */
    protected fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (isInEditMode) {
            // The layout editor has no theme, so the raw attribute values are parsed
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "backgroundColor")?.let {
                color = MooResources.getColor(it)
            }
            attrs?.let { shapeIndex = it.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                    "shape", 0) }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto",
                            "borderWidth")?.let {
                // Only values written as digits, a dot, one digit and then dip match. For example
                // "1.5dip" becomes dipToPixels(1.5). Any other form leaves the width at 0, so the
                // preview shows no border, and the corner radius is not read in this branch.
                Regex("([0-9]+\\.[0-9])dip").matchEntire(it)?.groups?.get(1)?.value?.let { width ->
                    strokeWidth = dipToPixels(context, width.toFloat()).toInt()
                }
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto",
                    "borderColor")?.let {
                strokeColor = MooResources.getColor(it)
            }
        } else {
            // Values set in attrs take precedence over those from defStyle. Recycling in finally
            // returns the TypedArray even when a read throws.
            val a = context.theme.obtainStyledAttributes(
                    attrs, R.styleable.MooShape, defStyle, 0)
            try {
                shapeIndex = a.getInt(R.styleable.MooShape_shape, 0)
                color = a.getColor(R.styleable.MooShape_backgroundColor, 0)
                strokeWidth = a.getDimensionPixelSize(R.styleable.MooShape_borderWidth, 0)
                strokeColor = a.getColor(R.styleable.MooShape_borderColor, 0)
                cornerRadius = a.getDimension(R.styleable.MooShape_cornerRadius, 0F)
            } finally {
                a.recycle()
            }
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : this(
        context,
        attrs,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * A null style or null fields leave the stored values untouched, but invalidate still runs.
     * When a style gives both an id color and a direct color, the direct one wins because it is
     * assigned second. Opacity is a percentage, so 50 gives 255 * 50 / 100 = 127.
     */
    fun setStyle(style: MooStyle?) {
        style?.backgroundColorId?.let {
            color = it
        }

        style?.backgroundColor?.let {
            color = it
        }

        style?.backgroundOpacity?.let {
            colorAlpha = 255 * it / 100
        }

        style?.borderColorId?.let {
            strokeColor = it
        }

        style?.borderColor?.let {
            strokeColor = it
        }

        style?.borderOpacity?.let {
            strokeAlpha = 255 * it / 100
        }

        invalidate()
    }

    @Deprecated(
        message = "We are only supporting BackgroundColor",
        replaceWith = ReplaceWith("MoosShape.setBackgroundColor(color)"),
        level = DeprecationLevel.ERROR
    )
    /**
     * Any drawable passed here is dropped. Level ERROR rejects Kotlin calls at compile time, and
     * the painted background comes from the stored colors in onDraw.
     */
    override fun setBackground(background: Drawable?) {
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        this.color = color
        invalidate()
    }

    fun setBorderColor(@ColorInt color: Int) {
        strokeColor = color
        invalidate()
    }

    /**
     * Shape, fill and bounds are set on each draw. Stroke and corner radius are only set when
     * positive, so a zero value leaves whatever the drawable already had, which on the first draw
     * is none.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawable.shape = when(shapeIndex) {
            1 -> GradientDrawable.OVAL
            else -> GradientDrawable.RECTANGLE // line (2), ring (3), => not support
        }
        drawable.setColor(withAlpha(color, colorAlpha))
        // The drawable as a whole stays opaque, so transparency comes only from the colors
        // computed by withAlpha.
        drawable.alpha = 255

        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, withAlpha(strokeColor, strokeAlpha))
        }

        if (cornerRadius > 0F) {
            drawable.cornerRadius = cornerRadius
        }

        with(drawable) {
            // Insetting the bounds by the padding leaves the padding as empty space around the
            // shape.
            setBounds(
                    0 + paddingLeft, 0 + paddingTop, width - paddingRight, height - paddingBottom)
        }

        drawable.draw(canvas)
    }

    /**
     * Keeps the RGB bits and scales the color's own alpha by a/255. For example, alpha 128 with a
     * = 127 gives 128 * 127 / 255 = 63. Using ushr reads the alpha byte unsigned, so 0xFF stays
     * 255 instead of turning negative.
     */
    private fun withAlpha(@ColorInt c: Int, a: Int): Int =
        (c and 0x00FFFFFF) or ((((c ushr 24) * a) / 255) shl 24)
}
