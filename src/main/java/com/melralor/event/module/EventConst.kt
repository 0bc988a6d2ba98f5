/*
 * Six enum constants, each named in lowercase.
 */
package com.melralor.event.module

enum class EventConst {
    list,
    detail,
    subjectList,
    eventWidget,
    filterCategoryList,
    eventSubjectWidget
}
