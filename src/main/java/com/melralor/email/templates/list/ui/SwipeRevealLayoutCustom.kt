/*
 * Drags the last child sideways by setting its translationX between minus the first child's width
 * and zero, then settles it open or closed when the finger lifts. onInterceptTouchEvent records
 * the down point and takes the gesture over once the finger moves more than 24 pixels sideways.
 * onTouchEvent then drags from the recorded start. open and close set isOpened and notify the
 * listener, and drags report progress through onSlide.
 */
package com.melralor.email.templates.list.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A row whose last child (the main view) slides left to reveal the first child (the secondary
 * view, e.g. a delete button) underneath; a swipe past half the secondary view's width opens it.
 */
class SwipeRevealLayoutCustom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayoutCustom)
        fun onOpened(view: SwipeRevealLayoutCustom)
        fun onSlide(view: SwipeRevealLayoutCustom, slideOffset: Float)
    }

    open class SimpleSwipeListener : SwipeListener {
        override fun onClosed(view: SwipeRevealLayoutCustom) {}
        override fun onOpened(view: SwipeRevealLayoutCustom) {}
        override fun onSlide(view: SwipeRevealLayoutCustom, slideOffset: Float) {}
    }

    private var swipeListener: SwipeListener? = null
    private var downX = 0f
    private var startTranslation = 0f
    var isOpened = false
        private set

    /**
     * A FrameLayout draws its last child on top, so that child is the one that slides; this is
     * null when the layout is empty.
     */
    private val mainView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    /**
     * Zero with fewer than two children, which pins the drag range to 0..0 so nothing moves.
     */
    private val secondaryWidth: Float get() = if (childCount > 1) getChildAt(0).width.toFloat() else 0f

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    /**
     * Notifies onOpened even when the row is already open; with animation, the flag and the
     * callback fire before the slide ends.
     */
    fun open(animation: Boolean) {
        move(-secondaryWidth, animation)
        isOpened = true
        swipeListener?.onOpened(this)
    }

    fun close(animation: Boolean) {
        move(0f, animation)
        isOpened = false
        swipeListener?.onClosed(this)
    }

    private fun move(translation: Float, animation: Boolean) {
        val view = mainView ?: return
        if (animation) view.animate().translationX(translation).start() else view.translationX = translation
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                // Starting from the current offset lets a drag on an open row continue from
                // -secondaryWidth instead of jumping back to zero.
                startTranslation = mainView?.translationX ?: 0f
            }
            MotionEvent.ACTION_MOVE -> return Math.abs(event.x - downX) > 24
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = mainView ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                view.translationX = (startTranslation + event.x - downX).coerceIn(-secondaryWidth, 0f)
                if (secondaryWidth > 0) swipeListener?.onSlide(this, -view.translationX / secondaryWidth)
            }
            // With a 200-wide secondary view, an offset of -120 opens the row and -80 closes it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (-view.translationX > secondaryWidth / 2) open(true) else close(true)
        }
        return true
    }
}
