package com.melralor.news.module.interfaces

import com.melralor.news.module.data.Gallery
import com.melralor.news.module.data.NewsList

/**
 * News module interface: navigation requests from templates and widgets. Each member is a no-op
 * by default.
 */
interface NewsModule {
    /**
     * Opens the gallery at the given position
     */
    fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String) {
    }

    /**
     * Navigates to the news detail scene
     */
    fun loadNewsDetail(data: NewsList) {
    }

    /**
     * Navigates from the dashboard widget to the news detail scene
     */
    fun newsDetailViaWidgetClick(data: NewsList) {
    }

    /**
     * Navigates from the dashboard widget to the news list scene
     */
    fun goToNewsListViaWidgetClick() {
    }
}
