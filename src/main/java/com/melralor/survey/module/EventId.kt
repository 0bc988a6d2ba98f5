/*
 * Enum with two constants: dashboardWidget and filteredWidget, without properties.
 */
package com.melralor.survey.module

enum class EventId {
    dashboardWidget,
    filteredWidget
}
