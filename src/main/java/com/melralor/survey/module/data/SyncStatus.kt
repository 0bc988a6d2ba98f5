/*
 * Six sync outcomes, from upToDate to surveyNotAvailable, held in Sync's status field.
 */
package com.melralor.survey.module.data

enum class SyncStatus {
    upToDate,
    syncToClient,
    surveyChanged,
    surveyClosed,
    surveyUnsync,
    surveyNotAvailable
}
