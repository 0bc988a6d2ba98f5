/*
 * Connects the subject grade widget to the grades module: the widget asks it to load data, and it
 * hands the widget's clicks on to the module. Loading reads the "subject" entry from the widget
 * context and asks the module's repository to fetch data for that entry's token. The widget itself
 * is passed as the callback that receives the result. Every method casts moduleController to
 * GradeModuleController or GradesModule, so the controller must be of the type each call needs or
 * the cast throws.
 */
package com.melralor.grades.widgets.subjectsWidget

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.grades.module.GradeModuleController
import com.melralor.grades.module.data.SubjectGrade
import com.melralor.grades.module.interfaces.GradeWidgets
import com.melralor.grades.module.interfaces.GradesModule
import com.melralor.grades.module.interfaces.WidgetRepositoryCommunication
import com.melralor.grades.widgets.SubjectGradeWidgetUiToControllerContract
import com.melralor.grades.widgets.subjectsWidget.ui.SubjectGradeWidget

class SubjectGradeWidgetController(configuration: TemplateConfiguration) :
    MooWidgetController(configuration), GradeWidgets, SubjectGradeWidgetUiToControllerContract {

    override fun syncSubjectGradeWidgetData(forceUpdate:Boolean, gradeWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        // With no context or no "subject" entry, nothing is requested and the widget gets no
        // callback. Otherwise the token is passed as both the first and third arguments, and
        // forceUpdate is passed through unchanged.
        context?.get("subject")?.let { widgetSubjectToken ->
            (moduleController as GradeModuleController).repository.loadSubjectWidget(widgetSubjectToken.token, gradeWidgetRepositoryCommunication, widgetSubjectToken.token,forceUpdate)
        }
    }

    override fun show(gradeWidgetRepositoryCommunication: WidgetRepositoryCommunication) {
        // Makes the same request as a sync but always passes false for forceUpdate.
        context?.get("subject")?.let { widgetSubjectToken ->
            (moduleController as GradeModuleController).repository.loadSubjectWidget(widgetSubjectToken.token, gradeWidgetRepositoryCommunication, widgetSubjectToken.token, false)
        }
    }

    override fun getWidget(): MooWidget {
        // The controller is passed twice: once as the UI contract the widget calls back through,
        // and once as its MooWidgetController. Each call builds a new widget.
        return SubjectGradeWidget(this, this)
    }

    override fun passSubjectGradeWidgetData(subjectGrade: SubjectGrade,moreDataList: List<SubjectContext>) {
        (moduleController as GradesModule).passSubjectGradeWidgetData(subjectGrade,moreDataList)
    }

    override fun clickGenericSubjectWidget() {

        // The "subject" entry is cast to SubjectContext, so it must be one or the click throws. A
        // missing entry makes the click do nothing.
        context?.get("subject")?.let { mooContext ->

            (moduleController as GradesModule).goToGradeDetailFromGenericWidget(mooContext as SubjectContext)

        }
    }
}
