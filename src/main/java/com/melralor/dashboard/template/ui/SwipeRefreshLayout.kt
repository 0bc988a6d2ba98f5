package com.melralor.dashboard.template.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Overridden [SwipeRefreshLayout] here just to manage scrolling so that
 * we can still scroll left and right inside it.
 */
class SwipeRefreshLayout(context: Context, attr: AttributeSet?) :
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout(context, attr) {

    /**
     * Scaled to screen density, so the horizontal threshold means the same physical distance on
     * every device.
     */
    private var mTouchSlop = 0
    private var mPrevX = 0f
    private var mDeclined = false
    constructor(context: Context) : this(context, null)
    init {
        val vc = ViewConfiguration.get(context)
        mTouchSlop = vc.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A new gesture starts here, so the remembered x position and the decline flag are reset.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val ev2 = MotionEvent.obtain(ev)
            mPrevX = ev2.getX()
            mDeclined = false // reset our decision
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val eventX = ev.getX()
            val xDiff = Math.abs(eventX - mPrevX)
            // If the finger has moved sideways more than the touch slop, the layout stops
            // intercepting for the rest of the gesture, and children keep the horizontal scroll.
            // With a slop of 24, moving from x 100 to 130 gives 30, so the layout declines.
            if (mDeclined || xDiff > mTouchSlop) {
                mDeclined = true // Memorize or all following MOVE events are declined
                return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

}
