/*
 * Connects an email detail screen to the template system. The constructor builds a single
 * EmailDetailFragment whose arguments carry the template id. showDetail reuses that same fragment
 * and bundle to pass the selected message and tab before pushing it. Email actions raised from the
 * detail screen are forwarded to the module's compose flow.
 */
package com.melralor.email.templates.detail

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.Message
import com.melralor.email.module.interfaces.EmailModule
import com.melralor.email.module.interfaces.EmailTemplate
import com.melralor.email.templates.DetailtoComposeContract
import com.melralor.email.templates.detail.ui.EmailDetailFragment

class EmailDetailTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration),
    EmailTemplate, DetailtoComposeContract {

    override lateinit var view: MooFragment

    init {
        val bundle = Bundle()
        view = EmailDetailFragment().apply {
            bundle.putString("templateId", configuration.id)
            arguments = bundle
        }
    }

    override fun showDetail(item: Message?, tabPosition: Int) {
        view.arguments?.run {
            // A null item adds nothing, so any "item" entry left in this reused bundle by an
            // earlier call is kept.
            item?.let { putSerializable("item", it) }
            putInt("tabPosition", tabPosition)
        }
        Navigator.push(view = view)
    }

    /**
     * The cast throws ClassCastException if the module controller is not an EmailModule.
     */
    override fun onEmailAction(item: Message, type: EmailAction) {
        (moduleController as EmailModule).gotoEmailComposeViaAction(item, type = type)
    }
}
