/*
 * Enumerates template identifiers; the controller uses each entry's name as a key.
 */
package com.melralor.myclasses.module

enum class Templates {
    list, subjectList, subjectDetail, dashboardWidget, subjectWidget
}
