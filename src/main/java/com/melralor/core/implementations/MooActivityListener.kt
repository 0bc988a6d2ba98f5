/*
 * Abstract base whose create, start and resume hooks are empty, so subclasses override only the
 * ones they need.
 */
package com.melralor.core.implementations

abstract class MooActivityListener {

    open fun onCreated() {

    }

    open fun onStarted() {

    }

    open fun onResumed() {

    }
}
