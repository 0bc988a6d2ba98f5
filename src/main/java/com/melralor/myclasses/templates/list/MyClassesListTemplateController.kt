/*
 * Controls the class list screen. It builds one fragment tagged with the template id, fills that
 * fragment's argument Bundle before each push, and forwards the fragment's clicks to the owning
 * module. show(isLandscape) opens the normal list, while show(data) opens it in the no-classes
 * state, carrying one serialized UserClass. The fragment is created only once, so both show
 * methods write into the same Bundle.
 */
package com.melralor.myclasses.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.interfaces.MyClassesModule
import com.melralor.myclasses.module.interfaces.MyClassesTemplate
import com.melralor.myclasses.templates.ListUiToTemplateContract
import com.melralor.myclasses.templates.list.ui.MyClassesListFragment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

internal class MyClassesListTemplateController(val configuration: TemplateConfiguration) : MooTemplateController(configuration), ListUiToTemplateContract, MyClassesTemplate {
    override var view: MooFragment = MyClassesListFragment().apply {
        arguments = Bundle().apply { putString("templateId", configuration.id) }

    }
        protected set

    override fun show(isLandscape: Boolean) {
        // The custom value must be a numeric String: "15" becomes 15. A missing key skips the
        // argument, while non-numeric text makes toInt throw.
        val upComingTime = (moduleController.configuration.custom?.get("upcomingAt") as String?)?.toInt()
        if (upComingTime != null) {
            view.arguments?.putInt("upComingAt", upComingTime)
        }
        view.arguments?.putBoolean("isNoClassesAvailable", false)
        view.arguments?.putBoolean("isLandscape",isLandscape)
        Navigator.push(view)
    }

    /**
     * Each click handler casts moduleController to MyClassesModule and delegates to it. Any other
     * module type throws ClassCastException.
     */
    override fun onClickGoToSubject(subjectContext: SubjectContext) {
        (moduleController as MyClassesModule).goToMyClassesSubjectModule(subjectContext)
    }

    override fun onClickShowMap(mapContext: JsonObject) {
        (moduleController as MyClassesModule).onClickShowMap(mapContext)
    }

    override fun onClickShowAttendance(attendanceContext: JsonObject?, subjectContext: SubjectContext) {
        (moduleController as MyClassesModule).onClickShowAttendance(attendanceContext, subjectContext)
    }

    override fun show(data: UserClass) {
        // Reads from the module configuration, as show(isLandscape) does.
        val upComingTime = (moduleController.configuration.custom?.get("upcomingAt") as String?)?.toInt()
        if (upComingTime != null) {
            view.arguments?.putInt("upComingAt", upComingTime)
        }

        view.arguments?.putBoolean("isNoClassesAvailable", true)
        // Serializes the class to a JSON string under the "UserClass" key so that it fits in the
        // Bundle.
        val json = Json.stringify(UserClass.serializer(), data)
        view.arguments?.putString("UserClass", json)
        Navigator.push(view)
    }

}
