/*
 * Builds a FilteredWidget from the template configuration, passing it the optional
 * filterCategoryId from the custom settings, and turns the widget's tap into a list-load request
 * on the module for that category.
 */
package com.melralor.survey.widgets.filteredWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.FilteredWidgetModule
import com.melralor.survey.widgets.filteredWidget.android.FilteredWidget

class SurveyFilteredWidgetTemplateController(
    configuration: TemplateConfiguration
) : MooWidgetController(configuration), FilteredWidgetController {

    private lateinit var widget: FilteredWidget

    /**
     * Resolved on first use; a missing key or a non-String value gives null, which makes the
     * widget show surveys of every category.
     */
    private val filterCategoryId: String? by lazy {
        configuration.custom?.get("filterCategoryId") as? String
    }

    override fun getWidget(): MooWidget {
        widget = FilteredWidget(this, filterCategoryId)
        return widget
    }

    /**
     * Requests the module to load the survey list for the given filter
     */
    override fun loadSurveyList(filter: String?) {
        (moduleController as FilteredWidgetModule).loadList(filter)
    }
}
