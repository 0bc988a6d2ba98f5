/*
 * Template controller for the compose screen: it owns one ComposeDetailListFragment, fills that
 * fragment's argument Bundle with the subject or message to compose for and the optional
 * "getSubject" event, then pushes the fragment. The fragment reports back through
 * ComposeDetailToTemplateContract, and a send pops the screen before the module opens the message
 * list. Because the same fragment and Bundle are reused, keys written by one show call remain for
 * later calls.
 */
package com.melralor.messagescanvas.templates.composeDetail

import android.os.Bundle
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasModule
import com.melralor.messagescanvas.module.interfaces.MessagesCanvasTemplate
import com.melralor.messagescanvas.templates.ComposeDetailToTemplateContract
import com.melralor.messagescanvas.templates.composeDetail.ui.ComposeDetailListFragment
import java.io.Serializable

class ComposeDetailTemplateController(configuration: TemplateConfiguration) :
        MooTemplateController(configuration), MessagesCanvasTemplate,ComposeDetailToTemplateContract {
    override var view: MooFragment = ComposeDetailListFragment()
        protected set

    /**
     * This replaces the property's initial fragment with one that carries "templateId"; the later
     * arguments?.put calls write only when arguments is non-null, so this Bundle is what lets them
     * take effect.
     */
    init {
        val fragment = ComposeDetailListFragment()
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        fragment.arguments = bundle
        view = fragment
    }
    override fun showComposeDetail(data: SubjectContext) {
        // The casts throw ClassCastException when the context or the event is not Serializable;
        // the "getSubject" event is stored only when the module configuration defines it.
        view.arguments?.putSerializable("subjectContext", data as Serializable)
        val getSubjectEvent =moduleController.configuration.events["getSubject"]
        getSubjectEvent?.let {
            view.arguments?.putSerializable("getSubject",getSubjectEvent as Serializable)
        }
        Navigator.push(view)
    }

    /**
     * The compose screen is removed first, and only then does the module show the message list.
     */
    override fun onMessageSentSucess() {
        Navigator.pop()
        (moduleController as MessagesCanvasModule).goToMessageList()
    }

    /**
     * The subject this compose screen was opened for, when it has this token, opens through the
     * "gotoContextDetail" event; without that event nothing happens.
     */
    override fun gotoContextDetail(token: String) {
        // The stored message's subject wins over "subjectContext". For example, if "messageData"
        // has a subject with token "a", a call with "b" returns even when "subjectContext" has
        // token "b"; the fallback is used only when there is no message or the message has no
        // subject.
        val subjectContext = ((view.arguments?.get("messageData") as Messages?)?.subjectContext
            ?: view.arguments?.get("subjectContext") as SubjectContext?)?.takeIf { it.token == token } ?: return
        moduleController.configuration.events["gotoContextDetail"]?.let {
            val context = MooContext()
            context.set("subjectContext", subjectContext)
            Router.triggerEvent(it, context)
        }
    }

    /**
     * Unlike showComposeDetail, this also stores the message type; any "subjectContext" left from
     * an earlier call stays in the Bundle, but gotoContextDetail reads the message's subject
     * first.
     */
    override fun showMessageComposeDetail(data: Messages, messageType: String) {
        view.arguments?.putSerializable("messageData",data as Serializable)
        view.arguments?.putString("messageType",messageType)
        val getSubjectEvent =moduleController.configuration.events["getSubject"]
        getSubjectEvent?.let {
            view.arguments?.putSerializable("getSubject",getSubjectEvent as Serializable)
        }
        Navigator.push(view)
    }
}
