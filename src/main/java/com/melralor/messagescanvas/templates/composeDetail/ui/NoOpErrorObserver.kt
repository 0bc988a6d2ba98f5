package com.melralor.messagescanvas.templates.composeDetail.ui

import androidx.lifecycle.Observer
import com.melralor.messagescanvas.module.data.Repository

/**
 * Observer of Repository.Error values that ignores every error it receives, doing nothing on each
 * change.
 */
internal object NoOpErrorObserver : Observer<Repository.Error> { override fun onChanged(e: Repository.Error) {} }
