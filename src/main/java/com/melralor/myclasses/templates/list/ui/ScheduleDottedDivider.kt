/*
 * Draws one horizontal dashed line along the view's top edge, across the full measured width. Dash
 * color, stroke width and dash spacing come from the ScheduleDottedDivider XML attributes, falling
 * back to black, 2000 and 10. Setting dashColor or dashWidth in code updates the shared Paint and
 * requests a redraw. init runs once from every constructor and must finish configuring the Paint
 * before the first onDraw.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.melralor.myclasses.R

class ScheduleDottedDivider : View {

    private val paint = Paint()
    private val defDashColor: Int = Color.BLACK
    /**
     * Used as the Paint stroke width; the stroke is centered on the line at y=0, so only its lower
     * half can fall inside the view, and the visible thickness is further limited by the view
     * height.
     */
    private val defDashWidth: Float = 2000f
    private val defDashSpace: Float = 10f
    var dashColor: Int = defDashColor
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    var dashWidth: Float = defDashWidth
        set(value) {
            field = value
            paint.strokeWidth = value
            invalidate()
        }

    /**
     * JvmName gives these a distinct JVM name, so they do not clash with the setters Kotlin
     * generates for the dashColor and dashWidth properties.
     */
    @JvmName("assignDashColor") fun setDashColor(dashColor: Int) { this.dashColor = dashColor }

    @JvmName("assignDashWidth") fun setDashWidth(dashWidth: Float) { this.dashWidth = dashWidth }

    private var dashSpace: Float = defDashSpace

    /**
     * Dash and gap are equal with phase 0; for example, 10 gives 10 px of line, then 10 px of gap,
     * repeated.
     */
    private fun setDashSpace(dashSpace: Float) {
        this.dashSpace = dashSpace
        paint.pathEffect = DashPathEffect(
            floatArrayOf(this.dashSpace, this.dashSpace),
            0f
        ) // Update dash effect
        invalidate()
    }

    constructor(context: Context) : super(context) {

        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        init(context, attrs, defStyleAttr)
    }

    /**
     * With null attrs (the code-only constructor), the fields keep their default initializer
     * values.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

        // Draws this view through a software layer instead of the hardware pipeline.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.ScheduleDottedDivider,
                    defStyleAttr,
                    0
                )
            dashColor = typedArray.getColor(R.styleable.ScheduleDottedDivider_dashColor, defDashColor)
            dashWidth = typedArray.getDimension(R.styleable.ScheduleDottedDivider_dashWidth, defDashWidth)
            val dashSpace =typedArray.getDimension(R.styleable.ScheduleDottedDivider_dashSpace, defDashSpace)
            setDashSpace(dashSpace)
        }


        // Property initializers do not run the custom setters, so without these lines a view built
        // without attrs would lack its dash effect and stroke width; the Paint is reapplied here
        // from the final field values.
        paint.style = Paint.Style.STROKE
        paint.pathEffect = DashPathEffect(floatArrayOf(dashSpace, dashSpace),0f)
        paint.strokeWidth = dashWidth
        paint.color = dashColor
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        // The line runs from (0,0) to (width,0), using the width set in onMeasure.
        canvas?.drawLine(0f, 0f,
            width.toFloat(), 0f,
            paint);
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Both dimensions take the spec size whatever the mode, so wrap_content (AT_MOST) fills
        // all the space offered.
        setMeasuredDimension(width, height)
    }
}
