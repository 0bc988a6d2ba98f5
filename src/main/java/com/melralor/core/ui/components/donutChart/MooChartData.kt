package com.melralor.core.ui.components.donutChart

class MooChartData(
    val backgroundColor: Int,
    val percentage: Float
) : Comparable<MooChartData> {

    /**
     * Extra text for display in the dipless area of the graph.
     * It will display near the angle of the arc that corresponds to this data.
     */
    val textToDisplay = ""

    /**
     * Sorts larger percentages first, and never returns 0, so two entries with equal percentages
     * never compare as equal.
     */
    override fun compareTo(other: MooChartData): Int =
        if (percentage > other.percentage) -1 else 1

}
