/*
 * Callbacks for widget taps that open the news list or one item's detail.
 */
package com.melralor.news.widgets

import com.melralor.news.module.data.NewsList

interface NewsWidgetClick {
    /*news list dash board*/
    fun goToNewsListViaWidgetClick()

    fun newsDetailViaWidgetClick(data : NewsList)
}
