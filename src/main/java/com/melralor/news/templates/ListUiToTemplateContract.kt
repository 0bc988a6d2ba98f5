/*
 * Callback for a chosen news item; the default body does nothing.
 */
package com.melralor.news.templates

import com.melralor.news.module.data.NewsList

interface ListUiToTemplateContract {

    fun selectedNews(data: NewsList) {}
}
