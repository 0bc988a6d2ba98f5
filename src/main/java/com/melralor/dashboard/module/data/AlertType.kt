/*
 * Lists the two alert kinds an Alert can carry: blocker and nonBlocker.
 */
package com.melralor.dashboard.module.data

enum class AlertType {
    blocker,
    nonBlocker
}
