package com.melralor.news.module.interfaces

import com.melralor.news.module.data.Gallery
import com.melralor.news.module.data.NewsContext
import com.melralor.news.module.data.NewsList

/**
 * News template for scene navigation. Each member is a no-op by default; every template controller
 * overrides the ones it shows.
 */
interface NewsTemplate {
    /**
     * Show the news list
     */
    fun show() {
    }

    /**
     * Show the gallery at the given position
     */
    fun show(position: Int, gallery: List<Gallery>, title: String) {
    }

    /**
     * Show the detail of a news item
     */
    fun show(data: NewsList) {
    }

    /**
     * Show the detail of a news item loaded by its context (deep link)
     */
    fun showDetail(newsContext: NewsContext) {
    }
}
