/*
 * Names the module's templates; the controller compares these names against template and event
 * ids.
 */
package com.melralor.absences.module

enum class Templates {
    list,
    detail,
    dashboardWidget,
    subjectsWidget,
    studentDetail,
    sessionSummary,
    studentSummary
}
