/*
 * Puts the compose/detail screen into template navigation. One EmailComposeDetailFragment is built
 * at construction, with the template id in its arguments. showCompose writes the optional message
 * and action into that same bundle and pushes the fragment. onMessageSentSucess pops the fragment
 * and asks the module to show the sent folder. Because the fragment instance is reused, a null
 * item or type leaves any value from an earlier call in the bundle.
 */
package com.melralor.email.templates.composeDetail

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.FolderType
import com.melralor.email.module.data.Message
import com.melralor.email.module.interfaces.EmailModule
import com.melralor.email.module.interfaces.EmailTemplate
import com.melralor.email.templates.ComposeDetailToTemplateContract
import com.melralor.email.templates.composeDetail.ui.EmailComposeDetailFragment

class EmailComposeTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration),
    EmailTemplate, ComposeDetailToTemplateContract {
    override var view: MooFragment = EmailComposeDetailFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    override fun showCompose(item: Message?, type: EmailAction?) {
        item?.let {
            view.arguments?.putSerializable("item", item)
        }
        type?.let {
            view.arguments?.putSerializable("type", type)
        }

        Navigator.push(view)
    }

    override fun onMessageSentSucess() {
        // The cast fails unless moduleController is an EmailModule; the sent folder is passed as
        // the ordinal of FolderType.sent.
        Navigator.pop()
        (moduleController as EmailModule).goToMessageList(FolderType.sent.ordinal)
    }

}
