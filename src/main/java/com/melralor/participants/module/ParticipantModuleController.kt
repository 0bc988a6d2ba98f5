/*
 * Participants module controller that hands out widgets by event name, opens participant detail
 * dialogs and brings up list or subject-detail templates. getMooWidget stores the last MooContext
 * it receives, and showFilterList later reads that context's "subject" entry when it must first
 * start ParticipantActivity. Navigation methods share one pattern: they fetch the template
 * controller, then show the template directly if the current activity already has this module's
 * id. Otherwise they navigate to the module's activity and show it once onCreated fires. The
 * repository is built on first access with this module's id.
 */
package com.melralor.participants.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.participants.module.data.ParticipantVO
import com.melralor.participants.module.data.Repository
import com.melralor.participants.module.interfaces.ParticipantModule
import com.melralor.participants.module.interfaces.ParticipantTemplate
import com.melralor.participants.module.ui.ParticipantActivity

class ParticipantModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration),
    ParticipantModule {


    val repository: Repository by lazy {
        Repository(this.moduleId);
    }

    var mooContext : MooContext? = null

    /**
     * An unchecked cast lets ParticipantActivity be returned as a Class<MooActivity>.
     */
    override fun getActivity(): Class<MooActivity> {
        return ParticipantActivity::class.java as Class<MooActivity>;
    }

    override fun loadDetail(data : List<ParticipantVO>, position : Int, filter: String) {
        showParticipantDetailDialog(data, position, filter)
    }

    override fun loadSubjectDetail(participant: ParticipantVO){
        val detail = getInstanceTemplateController(Templates.subjectDetail.name)
        val template = detail as ParticipantTemplate
        template.showSubjectDetail(participant)
    }

    /**
     * Each known event name maps to a widget controller whose context is set before getWidget
     * builds the widget. Unknown names return null, but mooContext has already been overwritten.
     */
    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        this.mooContext = context

        when(event){
            "subjectsClassmateWidget" -> {
                return with(this.getInstanceWidgetController(Templates.subjectsClassmateWidget.name)){
                    this.context = context
                    this.getWidget()
                }
            }
            "subjectsProfessorWidget" -> {
                return with(this.getInstanceWidgetController(Templates.subjectsProfessorWidget.name)){
                    this.context = context
                    this.getWidget()
                }
            }
            "testWidget" -> {
                // testWidget has no Templates entry, so its id is written as a literal.
                return with(this.getInstanceWidgetController("testWidget")){
                    this.context = context
                    this.getWidget()
                }
            }
            else -> return null;
        }
    }

    override fun participantDetailViaWidgetClick(data: List<ParticipantVO>) {
        // Always opens the detail dialog at index 0 with the PROFESSOR filter.
        showParticipantDetailDialog(data, 0, "PROFESSOR")
    }

    override fun goToParticipantListViaWidgetClick(filter: String) {
        // Runs before showFilterList, which then reads the template from templates by the same id.
        this.getInstanceTemplateController(Templates.list.name)
        showFilterList(Templates.list.name, filter)
    }

    private fun showFilterList(templateId: String, filter: String) {
        // In the same module the template is shown with the filter alone. Otherwise, once the
        // activity is created, it is shown with the stored subject context, and any filter other
        // than STUDENT becomes PROFESSOR; for example, "GUEST" shows the professor list.
        if (Navigator.getCurrentActivity().moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), this.moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    if (filter == TypeList.STUDENT.name) {
                        val template = templates[templateId] as ParticipantTemplate
                        template.show(this@ParticipantModuleController.mooContext?.get("subject") as SubjectContext, TypeList.STUDENT.name)
                    } else {
                        val template = templates[templateId] as ParticipantTemplate
                        template.show(this@ParticipantModuleController.mooContext?.get("subject") as SubjectContext, TypeList.PROFESSOR.name)
                    }
                }
            })
        } else {
            val template = templates[templateId] as ParticipantTemplate
            template.show(filter)
        }
    }

    override fun participantSubjectDetailViaWidgetClick(data: ParticipantVO) {
        this.getInstanceTemplateController(Templates.subjectDetail.name)
        showParticipantDetailViaWidget(Templates.subjectDetail.name, data)
    }

  /**
   * Behaves the same as goToParticipantListViaWidgetClick: it fetches the list template and shows
   * it filtered.
   */
  override fun goToParticipantSubjectListViaWidgetClick(filter: String) {
        this.getInstanceTemplateController(Templates.list.name)
        showFilterList(Templates.list.name, filter)
    }

    private fun showParticipantDetailViaWidget(templateId: String, data: ParticipantVO) {
        // After navigation the templateId picks the call: detail uses show and subjectDetail uses
        // showSubjectDetail. Within the same module show(data, true) runs for either id.
        if (Navigator.getCurrentActivity().moduleId != this.moduleId) {
            Navigator.navigateWithActivity(getActivity(), this.moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    if (templateId == Templates.detail.name){
                        val template = templates[templateId] as ParticipantTemplate
                        template.show(data, true)
                    } else if (templateId == Templates.subjectDetail.name) {
                        val template = templates[templateId] as ParticipantTemplate
                        template.showSubjectDetail(data, true)
                    }

                }
            })
        } else {
            val template = templates[templateId] as ParticipantTemplate
            template.show(data, true)
        }
    }

    /**
     * The detail template is fetched as a dialog controller, then opened at the given index with
     * the filter.
     */
    private fun showParticipantDetailDialog(data: List<ParticipantVO>, index: Int, filter: String){
        val detail = getInstanceTemplateDialogController(Templates.detail.name)
        val template = detail as ParticipantTemplate;
        template.showSubjectDetail(data, index, filter)
    }
}
