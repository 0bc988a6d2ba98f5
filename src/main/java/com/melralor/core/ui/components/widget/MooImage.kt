/*
 * Draws an image view that can show its picture inside a filled, outlined circle, or else under a
 * rectangular outline. The colors, border width, corner radius and circular flag come from the
 * MooImage styled attributes, from raw XML values in the layout editor, or from the setters and
 * setStyle, each of which calls invalidate. onMeasure stores the measured size in rectF, and
 * onDraw reads it, so the circle and outline geometry follow the last measure pass.
 */
package com.melralor.core.ui.components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.melralor.core.R
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.dipToPixels

class MooImage : AppCompatImageView {
    /**
     * Fill color of the circle; onDraw paints it only in the circular branch.
     */
    private var color: Int = 0
    var strokeWidth: Int = 0
    var strokeColor: Int = 0
    /**
     * Outside the layout editor, init replaces this with the cornerRadius attribute, which
     * defaults to 0f. In the editor it is not read, so 10f stays and onDraw clips to rounded
     * corners.
     */
    private var cornerRadius: Float = 10f
    var circular = false
    val backgroundPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Until the first measure pass this is all zeros, which gives a zero-size circle.
     */
    val rectF: RectF by lazy { RectF() }
    val clipPath: Path by lazy { Path() }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        init(context, attrs, defStyleAttr)
    }

    protected fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) {
        if (!isInEditMode) {
            // Values resolve from the XML, then the styles and the theme. The recycle in the
            // finally block runs even if a read throws.
            val array = context.theme.obtainStyledAttributes(
                attrs, R.styleable.MooImage, defStyleAttr, 0,
            )
            try {
                circular = array.getBoolean(R.styleable.MooImage_circular, false)
                strokeColor = array.getColor(R.styleable.MooImage_borderColor, 0)
                strokeWidth = array.getDimensionPixelSize(R.styleable.MooImage_borderWidth, 0)
                color = array.getColor(R.styleable.MooImage_backgroundColor, 0)
                cornerRadius = array.getDimension(R.styleable.MooImage_cornerRadius, 0f)
            } finally {
                array.recycle()
            }
        } else {
            // In the layout editor the styled attributes are read directly from the XML
            attrs?.let {
                circular = it.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res-auto",
                    "circular",
                    false,
                )
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "backgroundColor")?.let { c ->
                color = MooResources.getColor(c)
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderWidth")?.let { b ->
                Regex("([0-9]+\\.[0-9])dip").matchEntire(b)?.groups?.get(1)?.value?.let { s ->
                    strokeWidth = context.dipToPixels(s.toFloat()).toInt()
                }
            }
            attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "borderColor")?.let { c ->
                strokeColor = MooResources.getColor(c)
            }
        }
    }

    /**
     * Does not call the superclass, so the color only feeds the circle fill drawn in onDraw.
     */
    override fun setBackgroundColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        this.strokeColor = color
        invalidate()
    }

    fun setImage(drawable: Int) {
        setImageResource(drawable)
    }

    /**
     * Each pair is applied in order, so a raw color wins over its Id field: with both
     * backgroundColorId and backgroundColor set, color ends as backgroundColor.
     */
    fun setStyle(style: MooStyle) {
        style.imgId?.let {
            setImageResource(it)
        }
        style.backgroundColorId?.let {
            color = it
        }
        style.backgroundColor?.let {
            color = it
        }
        style.borderColorId?.let {
            strokeColor = it
        }
        style.borderColor?.let {
            strokeColor = it
        }
        invalidate()
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The circle geometry uses getMeasuredWidth and getMeasuredHeight, not the measure spec
        // sizes.
        val w = measuredWidth
        val h = measuredHeight
        rectF.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas?) {
        backgroundPaint.color = this.color
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.color = strokeColor
        clipPath.reset()

        // This clip uses the current width and height rather than rectF, and it stays on the
        // canvas for everything drawn after it, including the circle.
        if (cornerRadius > 0) {
            val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val path = Path()
            path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas?.clipPath(path)
        }

        if (circular) {
            // The radius uses only the height, and strokeWidth / 2 is integer division. For a
            // 100x100 view with strokeWidth 4 the radius is 48, so the centered stroke spans 46 to
            // 50, inside the edge.
            canvas?.drawCircle(
                rectF.centerX(),
                rectF.centerY(),
                rectF.height() / 2 - strokeWidth / 2,
                this.backgroundPaint,
            )
            // The clip uses the full half-height, so the image reaches the outer edge of the
            // stroke drawn afterward on top.
            clipPath.addCircle(
                rectF.centerX(),
                rectF.centerY(),
                rectF.height() / 2,
                Path.Direction.CW
            )
            canvas?.clipPath(clipPath)

            super.onDraw(canvas)
            canvas?.drawCircle(
                rectF.centerX(),
                rectF.centerY(),
                rectF.height() / 2 - strokeWidth / 2,
                strokePaint,
            )
        } else {
            // Without circular, no fill is painted; the image is drawn and then outlined along
            // rectF's edges.
            clipPath.addRoundRect(rectF, 0f, 0f, Path.Direction.CW)

            super.onDraw(canvas)
            canvas?.drawRoundRect(rectF, 0f, 0f, strokePaint)
        }
    }
}
