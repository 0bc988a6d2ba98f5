/*
 * Three-valued sync status whose ordinals run 0 to 2 in declaration order.
 */
package com.melralor.survey.module.data

enum class QuestionSync {
    UNSYNC,
    SYNCED,
    SYNCHING
}
