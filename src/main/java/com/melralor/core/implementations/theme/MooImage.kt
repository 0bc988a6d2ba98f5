/*
 * An ImageView that paints a border around its image and, when circular, a filled circle behind
 * it, clipping the picture to a circle or rounded rectangle. Every constructor ends in init. At
 * runtime init reads styled attributes. In the layout editor it parses the raw XML attribute
 * strings instead. The setters only store values and call invalidate, because onDraw reapplies
 * colors and stroke width to both paints on each pass. onMeasure stores the bounds in rectF, and
 * the circle's center, radius and the square border all come from it, so a measure pass must come
 * before drawing.
 */
package com.melralor.core.implementations.theme

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.melralor.core.R

@Deprecated("Use com.melralor.core.ui.components.widget.MooImage instead", ReplaceWith("MooText", "com.melralor.core.ui.components.widget.MooImage"))
class MooImage : ImageView {

    var circular = false
    /**
     * Fill color, used only by the circular branch of onDraw. The setBackgroundColor override
     * writes here instead of changing the View's own background.
     */
    private var color:Int = 0
    var strokeColor:Int = 0
    var strokeWidth:Int = 0

    val backgroundPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    /**
     * Outside the layout editor, init replaces this with the attribute value, which defaults to
     * 0f. The editor branch never sets it, so previews keep 10f and show clipped corners.
     */
    private var cornerRadius = 10f
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Set in onMeasure and reused by onDraw for the circle center, the radius and the square
     * border.
     */
    val rectF: RectF by lazy { RectF() }
    val clipPath: Path by lazy { Path() }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    @SuppressLint("Recycle")
    protected fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        if (!isInEditMode) {
            // Attributes are resolved through the theme, so defStyleAttr and theme values apply.
            // The TypedArray is recycled in finally even if a read throws.
            context.theme.obtainStyledAttributes(attrs, R.styleable.MooImage, defStyleAttr, 0).let { ta ->
                try {
                    circular = ta.getBoolean(R.styleable.MooImage_circular, false)
                    strokeColor = ta.getColor(R.styleable.MooImage_borderColor, 0)
                    strokeWidth = ta.getDimensionPixelSize(R.styleable.MooImage_borderWidth, 0)
                    color = ta.getColor(R.styleable.MooImage_backgroundColor, 0)
                    // getDimension returns pixels as a float, already converted from dp or sp.
                    cornerRadius = ta.getDimension(R.styleable.MooImage_cornerRadius, 0f)
                } finally {
                    ta.recycle()
                }
            }
        } else {
            // In the layout editor the raw attribute values are parsed directly
            attrs?.let { circular = it.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "circular", false) }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "backgroundColor")?.let { backgroundColor ->
                this.color = MooResources.getColor(backgroundColor)
            }
            // The regex needs exactly one digit after the dot. For example, "2.0dip" yields 2.0f,
            // which goes through dipToPixels and is truncated to Int. "2dip" or "2.25dip" does not
            // match, so strokeWidth stays 0.
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderWidth")?.let { borderWidth ->
                Regex("([0-9]+\\.[0-9])dip").matchEntire(borderWidth)?.groups?.get(1)?.value?.toFloat()?.let {
                    strokeWidth = dipToPixels(context, it).toInt()
                }
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderColor")?.let { borderColor ->
                strokeColor = MooResources.getColor(borderColor)
            }
        }
    }

    override fun setBackgroundColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    fun setImage(@DrawableRes drawable: Int) {
        setImageResource(drawable)
    }

    /**
     * Applied in order, so a direct color overrides the Id variant when both are set. Null fields
     * leave the current value unchanged.
     */
    fun setStyle(style: MooStyle) {
        style.imgId?.let { setImageResource(it) }
        style.backgroundColorId?.let { color = it }
        style.backgroundColor?.let { color = it }
        style.borderColorId?.let { strokeColor = it }
        style.borderColor?.let { strokeColor = it }
        invalidate()
    }


    /**
     * Uses the raw spec sizes rather than the measured dimensions, so rectF reflects the size the
     * parent offered.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun onDraw(canvas: Canvas?) {
        backgroundPaint.color = color
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.color = strokeColor

        // The local rect follows the current width and height, and this clip applies to both
        // branches below.
        if (cornerRadius > 0) {
            val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val path = Path()
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas?.clipPath(path)
        }

        if (circular) {
            // Radius example: height 100 and strokeWidth 10 give 50 - 5 = 45. The integer
            // strokeWidth / 2 means a width of 5 gives 50 - 2 = 48. Only the height sets the
            // radius.
            canvas?.drawCircle(rectF.centerX(),
                rectF.centerY(),
                rectF.height() / 2 - strokeWidth / 2, backgroundPaint);

            // Reset each draw so circles don't pile up in the reused path.
            clipPath.reset()
            clipPath.addCircle(rectF.centerX(), rectF.centerY(),
                rectF.height() / 2, Path.Direction.CW)
            canvas?.clipPath(clipPath)

            // The image is drawn inside the circle clip. The stroke is drawn afterwards so it lies
            // on top of the image edge.
            super.onDraw(canvas)

            canvas?.drawCircle(rectF.centerX(),
                rectF.centerY(),
                rectF.height() / 2 - strokeWidth / 2, strokePaint)
        } else {
            // Draws the image first, then a square-cornered stroke centered on the edges of rectF.
            clipPath.addRoundRect(rectF, 0f, 0f, Path.Direction.CW)

            super.onDraw(canvas)

            canvas?.drawRoundRect(rectF, 0f, 0f, strokePaint);
        }
    }
}
