/*
 * Open base class with no members, which repositories can extend.
 */
package com.melralor.core.implementations

open class BaseRepository
