package com.melralor.core.ui.components.donutChart

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A donut chart graph using MooDonutBase and a data set of ChartData;
 */
class MooDonutChart : FrameLayout {

    private lateinit var donutBase: MooDonutBase

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Runs in every constructor, so donutBase is set before any setter can use it.
        donutBase = MooDonutBase(context)
        addView(donutBase)
    }

    fun setDonutData(chartData: MutableList<MooChartData>) {
        donutBase.setChartData(chartData)
    }

    fun setDonutRadius(radius: Float) {
        donutBase.setRadiusChart(radius)
    }

    /**
     * get the width of the donut ring as a percentage of the chart radius
     */
    fun getDonutRadius() = donutBase.getDonutRadius()

    /**
     * Adds a view on top of the donut chart
     */
    fun addOverView(view: View) = view.also { addView(it) }

    /**
     * Adds a new base chart instance, use this method to reset the
     * donut base.
     */
    fun addDonutBase() {
        // The previous base is removed, and the new one goes below any overlay views.
        removeView(donutBase)
        donutBase = MooDonutBase(context)
        addView(donutBase, 0)
    }
}
