package com.melralor.core.publicinterfaces.context

import com.melralor.core.implementations.BaseContext

/**
 * Marker interface for user contexts.
 */
interface UserContext: BaseContext
