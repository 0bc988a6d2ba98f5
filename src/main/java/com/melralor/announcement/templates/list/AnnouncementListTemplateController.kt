/*
 * Runs the announcement list screen. It owns one AnnouncementListFragment tagged with the template
 * id, and show pushes that fragment with a group block type. A chosen announcement goes to the
 * module, which loads its detail.
 */
package com.melralor.announcement.templates.list

import android.os.Bundle

import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.interfaces.AnnouncementModule
import com.melralor.announcement.module.interfaces.AnnouncementTemplate
import com.melralor.announcement.templates.ListUiToTemplateContract
import com.melralor.announcement.templates.list.ui.AnnouncementListFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext

class AnnouncementListTemplateController(
    val configuration: TemplateConfiguration,
) : MooTemplateController(configuration), ListUiToTemplateContract, AnnouncementTemplate {

    override var view: MooFragment = AnnouncementListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    /**
     * Requires the module controller to be an AnnouncementModule; any other type makes this cast
     * throw ClassCastException.
     */
    override fun selectedAnnouncement(data: AnnouncementList) {
        (moduleController as AnnouncementModule).loadDetail(data)
    }

    override fun openCreateAnnouncement(subjectContext: SubjectContext) {
    }

    override fun show(data: String) {
        // Stored in the same arguments bundle each time, so a later call replaces the earlier
        // value.
        view.arguments?.putString("groupBlockType", data)
        Navigator.push(view)
    }
}
