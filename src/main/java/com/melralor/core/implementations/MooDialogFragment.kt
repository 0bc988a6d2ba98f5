/*
 * Base dialog fragment that resolves its module and template ids from its arguments in onCreate.
 * It also takes a view model shared across the hosting MooActivity and looks up its template
 * controller through Router. The newInstance extensions below write the bundle that onCreate
 * reads, either as a serialized MooViewResources or as separate id strings. moduleName and getRaw
 * rely on templateController, so they only work after onCreate found a controller instead of
 * dismissing.
 */
package com.melralor.core.implementations

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources

open class MooDialogFragment: DialogFragment() {

    companion object {
        const val TAG = "MooDialogFragment"
    }

    lateinit var model: MooViewModel
    lateinit var moduleId: String
    lateinit var templateId: String
    var templateKey: String? = null
    lateinit var viewResources: MooViewResources
    val theme: MooTheme by lazy { viewResources.theme }

    var screenName: String? = null

    lateinit var templateController: MooTemplateController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Serialized resources take priority when present; otherwise the ids come from plain
        // strings, and a missing id becomes an empty string.
        val moodViewResources = arguments?.getSerializable("viewResources") as? MooViewResources
        if (moodViewResources != null) {
            moduleId = moodViewResources.moduleId
            templateId = moodViewResources.templateId
            templateKey = moodViewResources.templateKey
            viewResources = moodViewResources
        } else {
            moduleId = arguments!!.getString("moduleId", "")
            templateId = arguments!!.getString("templateId", "")
            templateKey = arguments!!.getString("templateKey", null)
            viewResources = MooViewResources(moduleId, templateId)
        }

        MooLog.d(TAG, "templateId: ${templateId}")
        // Scoping to the activity lets every fragment in the same MooActivity share one model; the
        // cast throws if the host is not a MooActivity.
        model = ViewModelProviders.of(activity!!).get((activity as MooActivity).viewModelClass)
        val controller = try {
            // The template key, when given, takes precedence over the template id
            Router.getTemplateInstance(moduleId, templateKey ?: templateId)
        } catch (e: Exception) {
            MooLog.e(TAG, "moduleController not initialized.")
            dismiss()
            return
        }
        // On either failure the fragment dismisses and returns early, leaving templateController
        // unset, so later reads of it would throw.
        if (controller == null) {
            MooLog.d(TAG, "App is initializing? ${AndroidApplication.isInitializing()}")
            dismiss()
            return
        }
        templateController = controller
    }

    val moduleName: String
        get() = MooResources.getMooModuleName(templateController.moduleController.moduleId)

    fun getString(key: String): String {
        return viewResources.getString(key)
    }

    fun getImage(key: String): Int {
        return viewResources.getImage(key)
    }

    fun getRaw(key: String): Int {
        val moduleId = templateController.moduleController.moduleId
        return MooResources.getMooRaw(moduleId, templateController.id, key)
    }

}

/**
 * argsBuilder runs first, so a "viewResources" entry it adds is overwritten by the given
 * resources.
 */
fun <T : MooDialogFragment> T.newInstance(viewResources: MooViewResources, argsBuilder: Bundle.() -> Unit): T {
    val args = Bundle().apply(argsBuilder)
    args.putSerializable("viewResources", viewResources)

    arguments = args
    return this
}

/**
 * moduleId and templateId overwrite builder entries with the same key; a templateKey can still be
 * passed through argsBuilder, since onCreate reads it.
 */
fun <T : MooDialogFragment> T.newInstance(moduleId: String, templateId: String, argsBuilder: Bundle.() -> Unit): T {
    val args = Bundle().apply(argsBuilder)
    args.putString("moduleId", moduleId)
    args.putString("templateId", templateId)

    arguments = args
    return this
}
