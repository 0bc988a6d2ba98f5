/*
 * Subclasses Exception with message, message-plus-cause and cause-only constructors.
 */
package com.melralor.core.implementations

class MooException : Exception {
    constructor(message: String, e: Throwable) : super(message, e)
    constructor(message: String) : super(message)
    constructor(error: Throwable) : super(error)
}
