package com.melralor.core.implementations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Work launched here runs on the main thread; cancelling this scope's Job cancels every coroutine
 * started from it.
 */
val mainScope = CoroutineScope(Dispatchers.Main) + Job()
