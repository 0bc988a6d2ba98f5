/*
 * Callback that hands over a message together with the EmailAction chosen for it.
 */
package com.melralor.email.templates

import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.Message

interface DetailtoComposeContract {
    fun onEmailAction(item: Message, type: EmailAction)
}
