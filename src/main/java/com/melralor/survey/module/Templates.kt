/*
 * Names whose .name keys the controller's template and widget lookups.
 */
package com.melralor.survey.module

enum class Templates { list, detail, questionList, question, dashboardWidget, filteredWidget, result, popup }
