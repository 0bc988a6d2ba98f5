/*
 * Turns module events into template screens. "show" opens the list template, and "showDetail"
 * opens the detail template with a MapContext read from the event context. Before pushing, it
 * compares the current activity's module with this module. If they differ, it starts MapActivity
 * and pushes the view only from the listener's onCreated, once that activity exists; otherwise it
 * pushes at once. loadDetail reaches the same detail template with a MapList and title instead of
 * a context.
 */
package com.melralor.map.module

import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.map.module.data.MapContext
import com.melralor.map.module.data.MapList
import com.melralor.map.module.data.Repository
import com.melralor.map.module.interfaces.MapModule
import com.melralor.map.module.interfaces.MapTemplate
import com.melralor.map.module.ui.MapActivity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class MapModuleController(configuration: ModuleConfiguration) : MooModuleController(configuration),
    MapModule {

    init {

        registerContext()
    }

    /**
     * Built on first access from the base class's moduleId.
     */
    val repository: Repository by lazy {
        Repository(moduleId)
    }

    override fun getContext(context: JsonElement, type: String?): BaseContext? {
        // Any parse failure is swallowed and yields null; the type argument is not used.
        try {
            return Json.nonstrict.fromJson(MapContext.serializer(), context)
        } catch (ex: Exception) {
        }

        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun getActivity() = MapActivity::class.java as Class<MooActivity>

    override fun load(event: String, context: MooContext?) {
        // Event names other than these two are ignored.
        when (event) {
            "show" -> {
                show(Templates.list.name)
            }

            "showDetail" -> {
                showDetail(context)
            }
        }
    }

    private fun showDetail(context: MooContext?) {
        // Null when the context or its "maps" entry is missing; a non-null value of another type
        // makes the cast throw.
        val contextData = context?.get("maps") as MapContext?

        MooLog.d("checkContext", "contextData : ${contextData?.token}")

        show(
            templateId = Templates.detail.name,
            mapContext = contextData
        )
    }

    private fun show(
        templateId: String,
        data: MapList? = null,
        title: String? = null,
        mapContext: MapContext? = null
    ) {
        // Looked up before navigation, so the listener pushes with this same instance.
        val mooTemplateController: MooTemplateController? = getInstanceTemplateController(templateId)
        if (Navigator.getCurrentActivity().moduleId != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {

                override fun onCreated() {
                    pushView(templateId, mooTemplateController, data, title, mapContext)
                }
            })
        } else {
            pushView(templateId, mooTemplateController, data, title, mapContext)
        }
    }

    internal fun pushView(
        templateId: String,
        templateController: MooTemplateController?,
        data: MapList? = null,
        title: String? = null,
        mapContext: MapContext?
    ) {
        // templateId is compared with the Templates enum names "list" and "detail".
        if (templateId == Templates.list.name) {
            (templateController as MapTemplate).show()
        } else if (templateId == Templates.detail.name) {
            // Both detail branches run if data, title and mapContext are all set; with none set,
            // nothing is shown.
            if(data != null && title != null) {
                (templateController as MapTemplate).show(data, title)
            }
            if(mapContext != null) {
                (templateController as MapTemplate).showDetail(mapContext)
            }
        }
    }

    /**
     * No mapContext is passed, so only the data-and-title branch of pushView can apply.
     */
    override fun loadDetail(data: MapList, title: String) {
        show(Templates.detail.name, data, title)
    }


}
