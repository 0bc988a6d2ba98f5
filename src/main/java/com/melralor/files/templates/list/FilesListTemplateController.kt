/*
 * Shows the files list fragment and routes a file chosen in it back to the module. The fragment is
 * built once, with its template id in the arguments. Each show call adds the configured getSubject
 * event, and the subject context when one is given, to those arguments before pushing the
 * fragment. File picks from the UI go through selectedFiles to FilesModule.loadDetail.
 */
package com.melralor.files.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.files.module.data.Child
import com.melralor.files.module.interfaces.FilesModule
import com.melralor.files.module.interfaces.FilesTemplate
import com.melralor.files.templates.ListUiToTemplateContract
import com.melralor.files.templates.list.ui.FilesListFragment
import java.io.Serializable

class FilesListTemplateController(val configuration: TemplateConfiguration)
    : MooTemplateController(configuration), ListUiToTemplateContract, FilesTemplate {

    override var view: MooFragment = FilesListFragment()

    init {
        // Pass templateId to FilesListFragment
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    override fun show() {
        // The subject picker of a list without a subject needs the getSubject event too.
        moduleController.configuration.events["getSubject"]?.let {
            view.arguments?.putSerializable("getSubject", it as Serializable)
        }
        Navigator.push(view)
    }

    override fun show(data: SubjectContext) {
        // Keys written here stay in the same arguments bundle for later show calls, since nothing
        // here removes them.
        view.arguments?.putSerializable("data", data as Serializable)

        val getSubjectEvent = moduleController.configuration.events["getSubject"]
        if (getSubjectEvent != null)
            view.arguments?.putSerializable("getSubject", getSubjectEvent as Serializable)
        Navigator.push(view)
    }

    override fun show(data: Child) {
        super<FilesTemplate>.show(data)
    }

    /**
     * moduleController must be a FilesModule; otherwise the cast throws ClassCastException.
     */
    override fun selectedFiles(data: Child) {
        (moduleController as FilesModule).loadDetail(data)
    }
}
