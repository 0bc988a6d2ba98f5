package com.melralor.core.ui.components.donutChart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.melralor.core.implementations.MooLog
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Draws a donut graph according to ChartData
 */
class MooDonutBase : View {

    private var chartUtils: List<MooChartUtils>? = null
    private var cx = 0f
    private var cy = 0f
    private var side = 0f
    private var chartData: MutableList<MooChartData>? = null
    private var radiusChart = 0.8f
    private var existPercentage = false
    lateinit var paint: Paint
    private var alpha = 255
    private val textPaint: Paint = Paint(ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        paint = Paint(ANTI_ALIAS_FLAG)
    }

    /**
     * Set a new set of data to this chart
     * @param chartData a list of ChartData, sum of all percentage must match 100
     */
    fun setChartData(chartData: MutableList<MooChartData>) {
        this.chartData = chartData
        // The arcs are rebuilt in onMeasure, so a new measure must come before the next draw.
        requestLayout()
        invalidate()
    }

    /**
     * Set a new radius dimension to this chart
     * @param radiusChart value of radius, must be a number between 0 and 1
     */
    fun setRadiusChart(radiusChart: Float) {
        this.radiusChart = radiusChart
        invalidate()
    }

    /**
     * get the width of the donut ring as a percentage of the chart radius
     */
    fun getDonutRadius() = (100 - radiusChart * 100).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()

        // The chart is a square whose side is the smaller view dimension, centred in the view.
        side = min(width, height)

        cx = width / 2
        cy = height / 2

        chartData?.let { chartData ->
            if (!validatePercentage(chartData)) {
                MooLog.e(
                    "LOGCAT",
                    "Invalid Chart Data. Sum of data percent must be less than or equal to 100"
                )
            } else {
                // Arcs are rebuilt only during measurement, and only when the percentages sum to
                // 100; otherwise the previous arcs are kept.
                chartUtils = generateArcWithPercent(chartData)
            }
            // Integer split of full opacity across entries, e.g. 4 entries give 63; an empty list
            // counts as one.
            alpha = 255 / chartData.size.coerceAtLeast(1)

            textPaint.textSize = 0f
        }
        chartData ?: MooLog.e("LOGCAT", "Pie chart must have chart Data")
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        chartUtils?.takeIf { it.isNotEmpty() }?.let { listChart ->
            val draw = RectF(
                cx - (side / 2),
                cy - (side / 2),
                cx + (side / 2),
                cy + (side / 2)
            )
            // The hole radius is side/2 * radiusChart, so painting it white leaves a ring that is
            // (1 - radiusChart) of the outer radius wide.
            val hole = RectF(
                cx - (side / 2) * radiusChart,
                cy - (side / 2) * radiusChart,
                cx + (side / 2) * radiusChart,
                cy + radiusChart * (side / 2)
            )
            val border = RectF(
                cx - (side / 2) * radiusChart,
                cy - (side / 2) * radiusChart,
                cx + (side / 2) * radiusChart,
                cy + radiusChart * (side / 2)
            )
            val convertedData = chartData!!
            // Goes from last to first: every wedge starts at -90 (top) and sweeps its cumulative
            // angle, so later, wider wedges are painted first and earlier entries cover them,
            // leaving each entry visible as its own slice.
            for (index in convertedData.size - 1 downTo 0) {
                val data = convertedData[index]
                val pieUtils = listChart[index]
                paint.color = data.backgroundColor

                // Cumulative sweep minus the raw percentage, e.g. with 25 then 40 the second entry
                // gives 234 - 40 = 194.
                val angle = ((listChart[index].radius) - data.percentage * 1.0f).toDouble()
                canvas?.drawArc(draw, -90f, pieUtils.radius, true, paint)

                //Dipless text
                val x = angle * Math.PI / 180
                // Text is placed at 30% of the outer radius from the centre.
                val radius = (side / 2) * 0.3
                val fillerCircleX = (cx + radius * cos(x)).toInt()
                val fillerCircleY = (cy + radius * sin(x)).toInt()

                if (data.textToDisplay != null) {
                    canvas?.drawText(data.textToDisplay, fillerCircleX.toFloat(), fillerCircleY.toFloat(), textPaint)
                }

                //center circle and border circle
                paint.color = resources.getColor(android.R.color.white)
                // The white circles are repainted after every wedge so the centre stays empty on
                // top of all of them.
                canvas?.drawArc(border, 0f, 360f, true, paint)
                paint.color = resources.getColor(android.R.color.white)
                canvas?.drawArc(hole, 0f, 360f, true, paint)
            }
        }
    }

    fun generateArcWithPercent(chartData: MutableList<MooChartData>): List<MooChartUtils> {
        val chartUtils: MutableList<MooChartUtils> = ArrayList()
        // Angles are cumulative degrees at 3.6 per percent, e.g. 25 then 40 give 90 and 234.
        val firstAngle = 3.6f * chartData[0].percentage
        chartUtils.add(0, MooChartUtils(firstAngle, 0f, 0f, chartData[0].percentage))
        for (i in 1 until chartData.size) {
            val angle = 3.6f * chartData[i].percentage + chartUtils[i - 1].radius
            chartUtils.add(i, MooChartUtils(angle, 0f, 0f, chartData[i].percentage))
        }
        return chartUtils
    }

    private fun generateArc(chartData: List<MooChartData>): List<MooChartUtils>? {
        val chartUtils: MutableList<MooChartUtils> = ArrayList()
        // Equal slices that ignore the percentages, using integer division: 3 entries give 120
        // each, 7 give 51.
        val angleWithoutValues = (360 / chartData.size).toFloat()
        chartUtils.add(0, MooChartUtils(angleWithoutValues, 0f, 0f, chartData[0].percentage))
        for (i in 1 until chartData.size) {
            val angle = angleWithoutValues + chartUtils[i - 1].radius
            chartUtils.add(
                i,
                MooChartUtils(angle, 0f, 0f, chartData[i].percentage)
            )
        }
        return chartUtils
    }


    private fun validatePercentage(chartData: List<MooChartData?>): Boolean {
        var sumPercentageArc = 0f
        for (data in chartData) {
            sumPercentageArc += data!!.percentage
        }
        // Float sums of fractions such as sixths miss 100f by a rounding step, so a small
        // tolerance is allowed.
        return abs(sumPercentageArc - 100f) < 0.001f
    }

    /**
     * radius holds a cumulative end angle in degrees, not a length.
     */
    class MooChartUtils(
        val radius: Float,
        val textSize: Float,
        val offset: Float,
        val percent: Float
    ) : Comparable<MooChartUtils> {
        override fun compareTo(other: MooChartUtils): Int {
            return if (percent > other.percent) -1 else 1
        }

    }
}
