/*
 * Turns the template's custom list configuration into a flat row list and pushes the list fragment
 * with it. Row taps and logout from that screen go on to the settings module controller.
 */
package com.melralor.settings.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.settings.module.data.SettingsCategory
import com.melralor.settings.module.data.SettingsItem
import com.melralor.settings.module.interfaces.SettingsModule
import com.melralor.settings.module.interfaces.SettingsTemplate
import com.melralor.settings.templates.list.ui.ListFragment
import java.io.Serializable

class ListTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), SettingsTemplate {

    /**
     * Built once with the template id; each show adds the rows to these same arguments before
     * pushing.
     */
    override var view: MooFragment = ListFragment().apply {
        arguments = Bundle().apply {
            putString("templateId", configuration.id)
        }
    }
        protected set

    /**
     * The rows come from the template's custom "list": each category ({key, items}) is followed by
     * its items ({event, key}), in the configured order.
     */
    private val settingsList: ArrayList<Any>
        get() {
            // Example: [{key: a, items: [{event: e, key: k}]}] gives [SettingsCategory(a),
            // SettingsItem(e, k)]. A missing list gives an empty result. A category without a
            // String key, or an item lacking event or key, throws.
            val list = ArrayList<Any>()
            (conf.custom?.get("list") as? List<Map<String, Any>>)?.forEach { category ->
                list.add(SettingsCategory(category["key"] as String))
                (category["items"] as? List<Map<String, String>>)?.forEach { item ->
                    list.add(SettingsItem(item.getValue("event"), item.getValue("key")))
                }
            }
            return list
        }

    override fun show() {
        // The getter rebuilds the rows from configuration on every call.
        view.arguments?.putSerializable("settingsList", settingsList as Serializable)
        Navigator.push(view)
    }

    override fun loadEvent(settingsItem: SettingsItem) {
        (moduleController as SettingsModule).loadEvent(settingsItem)
    }

    override fun logout() {
        (moduleController as SettingsModule).logout()
    }
}
