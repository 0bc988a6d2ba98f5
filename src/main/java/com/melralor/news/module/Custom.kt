/*
 * Names the custom configuration key that supplies the news source identifier.
 */
package com.melralor.news.module

enum class Custom {
    sourceId
}
