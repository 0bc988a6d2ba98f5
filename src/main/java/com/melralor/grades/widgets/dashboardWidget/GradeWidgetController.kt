/*
 * Controller for the dashboard grade widget: it builds the GradeWidget, passing itself in as both
 * the widget's controller and its contract, and routes the widget's calls onward. Data requests
 * from show and syncGradeWidget go to the GradeModuleController repository under the gradesWidget
 * name, together with the given WidgetRepositoryCommunication. Grade selections and clicks go to
 * the module typed as GradesModule. Every route casts moduleController, so it must be an instance
 * of the cast type, or a ClassCastException is thrown.
 */
package com.melralor.grades.widgets.dashboardWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.GradeConst
import com.melralor.grades.module.GradeModuleController
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.GradeWidgets
import com.melralor.grades.module.interfaces.GradesModule
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import com.melralor.grades.widgets.GradeWidgetUiToControllerContract
import com.melralor.grades.widgets.dashboardWidget.ui.GradeWidget

class GradeWidgetController(configuration: TemplateConfiguration) : MooWidgetController(configuration), GradeWidgets, GradeWidgetUiToControllerContract {

    /**
     * The qualifier selects the GradeWidgets implementation of error among the inherited ones.
     */
    override fun error(error: String) {
        super<GradeWidgets>.error(error)
    }

    /**
     * Same request as syncGradeWidget, but with the update never forced.
     */
    override fun show(gradeWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        (moduleController as GradeModuleController).repository.getGradeWidget(GradeConst.gradesWidget.name, gradeWidgetRepositoryCommunication, false);
    }

    override fun getWidget(): MooWidget {
        gradeWidget = GradeWidget(this, this)
        return gradeWidget
    }

    private lateinit var gradeWidget: GradeWidget

    override fun passGradeWidgetData(subjectGrade: SubjectGrade, subContext: List<SubjectContext>) {
        (moduleController as GradesModule).passGradeWidgetData(subjectGrade, subContext)
    }
    override fun clickSubjectWidget() {
        (moduleController as GradesModule).clickOnSubjectWidget()
    }

    override fun syncGradeWidget(widgetRepositoryCommunication: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        (moduleController as GradeModuleController).repository.getGradeWidget(GradeConst.gradesWidget.name, widgetRepositoryCommunication, forceUpdate)
    }
}
