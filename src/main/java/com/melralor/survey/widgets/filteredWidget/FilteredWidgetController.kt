package com.melralor.survey.widgets.filteredWidget

/**
 * Implemented by the widget's controller so the widget can ask for a filtered survey list.
 */
interface FilteredWidgetController {
    /**
     * Requests the module to load the survey list for the given filter
     */
    fun loadSurveyList(filter: String?)
}
