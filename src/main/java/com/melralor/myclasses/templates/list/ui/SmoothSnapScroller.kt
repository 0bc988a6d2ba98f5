/*
 * Smoothly scrolls a RecyclerView so the target item ends aligned with the start edge,
 * horizontally and vertically alike.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SmoothSnapScroller(
    view: RecyclerView,
    context: Context
) : LinearSmoothScroller(context) {
    private val smoothSnapRecyclerView = view
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

}
