/*
 * Dialog fragment base that resolves its theme, module name, strings and images through
 * MooResources, using its templateController's module id and id. templateController and templateId
 * are lateinit, so they must be set before getModuleName, getString or getImage is called. The
 * theme falls back to a default MooTheme when the controller is unset at first access.
 */
package com.melralor.core.implementations

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme

/**
 * Superclass for all dialog templates, which will wrap some Moo services and features
 *
 *
 * @deprecated Use MooDialogFragment instead
 */
@Deprecated(
    message = "Use MooDialogFragment instead",
    replaceWith = ReplaceWith(
        "MooDialogFragment.newInstance(moduleId, templateId, argsBuilder)",
        "com.melralor.core.implementations.MooDialogFragment"
    )
)
open class MooDialoFragment: DialogFragment() {

    /**
     * Because it is lazy, the choice between the template theme and the default is fixed at first
     * access.
     */
    val theme:MooTheme by lazy {
        if(this::templateController.isInitialized) {
            MooTheme(templateController.moduleController.moduleId,templateController.id)
        } else {
            MooTheme()
        }
    }

    fun getModuleName() =
        MooResources.getMooModuleName(templateController.moduleController.moduleId)

    fun getString(key: String): String {
        val moduleId = this.templateController.moduleController.moduleId
        return MooResources.getMooString(moduleId, this.templateController.id, key = key)
    }

    fun getImage(key: String): Int {
        val moduleId = this.templateController.moduleController.moduleId
        return MooResources.getMooImage(moduleId, this.templateController.id, key = key)
    }

    lateinit var templateController: MooDialogTemplateController

    lateinit var templateId: String
}

/**
 * Replaces any earlier arguments with a new Bundle filled by argsBuilder and returns the same
 * fragment.
 */
fun <T : MooDialoFragment> T.newInstance(argsBuilder: Bundle.() -> Unit): T =
    this.apply {
        arguments = Bundle().apply(argsBuilder)
    }
