/*
 * Connects the email list screen to the template framework. It creates one EmailListFragment whose
 * arguments carry the template id, and `show` adds the grouping value and tab to those arguments
 * before pushing the fragment through Navigator. Selection and compose events go to the module
 * controller cast to EmailModule. Compose and detail display use EmailTemplate's own
 * implementations.
 */
package com.melralor.email.templates.list

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.Message
import com.melralor.email.module.interfaces.EmailModule
import com.melralor.email.module.interfaces.EmailTemplate
import com.melralor.email.templates.ListUiToTemplateContract
import com.melralor.email.templates.OnComposeClick
import com.melralor.email.templates.list.ui.EmailListFragment

class EmailListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration), EmailTemplate, ListUiToTemplateContract, OnComposeClick {
    /**
     * The fragment is created once per controller, and `show` writes into this same Bundle, so the
     * fragment finds all three keys in one place.
     */
    override var view: MooFragment = EmailListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun showCompose(message: Message?, action: EmailAction?) {

        // The call names EmailTemplate so that its implementation is the one used among the
        // class's supertypes.
        super<EmailTemplate>.showCompose(message, action)
    }

    override fun showDetail(message: Message?, tabPosition: Int) {

        super<EmailTemplate>.showDetail(message, tabPosition)
    }

    override fun show(data: String, tabPosition: Int) {
        view.arguments?.let {
            it.putString("groupBlockType", data)
            it.putInt("tabPosition", tabPosition)
        }

        // `view` is built as an EmailListFragment, so this cast to Fragment holds.
        Navigator.push(view as Fragment)
    }

    /**
     * A draft reopens in compose so it can be edited; any other message opens in the detail view
     * and keeps its tab index.
     */
    override fun selectedEmailItem(item: Message, tabPosition: Int) {

        if (item.isDraft) {
            (moduleController as EmailModule).gotoEmailComposeViaDraft(item)
        } else {
            (moduleController as EmailModule).loadDetail(item,tabPosition)
        }
    }

    override fun createMessage() {
        (moduleController as EmailModule).gotoEmailCompose()
    }
}
