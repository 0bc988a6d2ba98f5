/*
 * Serializable context that reads its token from the "newToken" key and always reports its type as
 * "news".
 */
package com.melralor.news.module.data

import com.melralor.core.implementations.BaseContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class NewsContext(@SerialName("newToken") override val token: String) : BaseContext {
    override val type: String = "news"
}
