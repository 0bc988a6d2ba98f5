/*
 * Single callback invoked with the news item that was tapped.
 */
package com.melralor.news.templates

import com.melralor.news.module.data.NewsList

interface OnNewsClick {
    fun onNewsItemClickListener(data: NewsList)
}
