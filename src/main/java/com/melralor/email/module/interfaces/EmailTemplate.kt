/*
 * Declares screen callbacks for list, detail and compose; each has an empty default body, so
 * implementers override only those they need.
 */
package com.melralor.email.module.interfaces

import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.Message

interface EmailTemplate {

    fun show(data: String, tabPosition: Int = 0) {
        //blank interface
    }

    fun showDetail(item: Message?, tabPosition: Int) {
        //blank interface
    }

    fun showCompose(item: Message? = null, type: EmailAction?) {
        //blank interface
    }

}
