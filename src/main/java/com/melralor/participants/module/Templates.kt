/*
 * Names used by ParticipantModuleController as template and widget ids when fetching controllers.
 */
package com.melralor.participants.module

enum class Templates {
    list,
    detail,
    subjectDetail,
    subjectsProfessorWidget,
    subjectsClassmateWidget
}
