/*
 * Declares no members, so any class can implement it without extra code.
 */
package com.melralor.survey.module

interface FilteredWidgetTemplate {
}
