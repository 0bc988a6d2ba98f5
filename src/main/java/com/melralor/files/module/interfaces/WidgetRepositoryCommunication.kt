/*
 * Callback that Repository.loadFilesWidget uses to push data, failures and retry notices to a
 * widget.
 */
package com.melralor.files.module.interfaces

import com.melralor.files.module.data.Data
import com.melralor.files.module.data.Error

interface WidgetRepositoryCommunication {
    fun passDataToWidget(data: Data)
    fun passWidgetFailure(error: Error)
    fun passWidgetRetry()
}
