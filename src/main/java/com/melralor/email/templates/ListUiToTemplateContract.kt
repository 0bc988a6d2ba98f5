/*
 * Callback that reports a selected message together with a tab position.
 */
package com.melralor.email.templates

import com.melralor.email.module.data.Message

interface ListUiToTemplateContract {
    fun selectedEmailItem(item: Message, tabPosition: Int)
}
