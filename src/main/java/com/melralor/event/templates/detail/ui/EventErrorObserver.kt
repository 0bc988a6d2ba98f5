/*
 * LiveData observer that only logs each received error message at debug level.
 */
package com.melralor.event.templates.detail.ui

import androidx.lifecycle.Observer
import com.melralor.core.implementations.MooLog
import com.melralor.event.module.data.Error

internal class EventErrorObserver : Observer<Error> {
    override fun onChanged(e: Error) {
        MooLog.d("EVENT ERROR", e.message)
    }
}
