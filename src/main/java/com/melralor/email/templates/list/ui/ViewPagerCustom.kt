package com.melralor.email.templates.list.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The mailbox's pager: pages change through the folder tabs only, so a horizontal swipe on a row
 * reaches the row (swipe to reveal delete) instead of turning the page.
 */
class ViewPagerCustom : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
