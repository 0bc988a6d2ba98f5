/*
 * Builds the dashboard survey widget and forwards its taps to the module controller. getWidget
 * creates a SurveyWidget, passing itself both as the tap contract and as the widget controller,
 * and keeps that instance. passSurveyWidgetData and clickSurveyWidget cast moduleController to
 * SurveyWidgetModule and delegate to it, so the module must implement that interface.
 */
package com.melralor.survey.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.survey.module.SurveyWidgetModule
import com.melralor.survey.module.data.Survey
import com.melralor.survey.widgets.SurveyWidgetUiToControllerContract
import com.melralor.survey.widgets.dashboardWidget.ui.SurveyWidget

class SurveyDashboardWidgetTemplateController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), SurveyWidgetModule, SurveyWidgetUiToControllerContract {

    /**
     * Assigned only inside getWidget; reading it before that call throws.
     */
    private lateinit var surveyWidget: SurveyWidget

    override fun getWidget(): MooWidget {
        return SurveyWidget(this, this).also {
            surveyWidget = it
        }
    }

    override fun passSurveyWidgetData(survey: Survey) {
        (moduleController as SurveyWidgetModule).passSurveyWidgetData(survey)
    }

    override fun clickSurveyWidget() {
        (moduleController as SurveyWidgetModule).clickSurveyWidget()
    }
}
