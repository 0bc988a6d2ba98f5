/*
 * Turns module events into news screens and builds the module's dashboard and subject widgets.
 * `load`, `loadNewsDetail` and the widget-click callbacks all go through `show`, which either
 * pushes a template straight away or opens `NewsActivity` first and pushes once it is created.
 * `pushView` then sends list, detail or context data to the matching `NewsTemplate`. `getContext`
 * turns incoming JSON into a `NewsContext`, and `showDetail` later reads that context back under
 * this module's id.
 */
package com.melralor.news.module

import com.melralor.core.implementations.BaseContext
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.news.module.data.Gallery
import com.melralor.news.module.data.NewsContext
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.data.Repository
import com.melralor.news.module.interfaces.NewsModule
import com.melralor.news.module.interfaces.NewsTemplate
import com.melralor.news.module.ui.NewsActivity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class NewsModuleController(configuration:ModuleConfiguration):MooModuleController(configuration),NewsModule {

    /**
     * Built on first use from `moduleId` and the `sourceId` custom setting, so the repository gets
     * null if that key is missing or its value is not a String.
     */
    val repository: Repository by lazy { Repository(moduleId,getCustomConfiguration<String>(Custom.sourceId.name))}
    private var mooContext: MooContext? = null

    init {
        registerContext()
    }

    override fun getActivity(): Class<MooActivity> {
            return NewsActivity::class.java as Class<MooActivity>
        }

    override fun getContext(context: JsonElement, type: String?) : BaseContext? {
        var contextData:NewsContext? = null
        try {
            // The nonstrict parser skips JSON keys that `NewsContext` does not declare, so extra
            // fields do not cause a null result.
            contextData = Json.nonstrict.fromJson(NewsContext.serializer(),context)
        }
        catch (e:Exception)
        {
            // unparseable context yields null
        }
        return contextData
    }


    /**
     * Events other than "showDetail" and "show" are ignored.
     */
    override fun load(event: String, context: MooContext?) {
        when(event){
            "showDetail" -> showDetail(context)
            "show" -> show(Templates.list.name)
        }
    }

    private fun showDetail(context: MooContext?) {
        // Looks up this module's entry by `moduleId`; if there is none, the list template is shown
        // instead.
        val contextData = context?.get(moduleId) as NewsContext?
        if(contextData!=null) {
            MooLog.d(TAG,"contextData : ${contextData.token}")
            show(Templates.detail.name, null,contextData)
        }
        else {
            show(Templates.list.name)
            MooLog.d(TAG,"contextData : isNull")
        }
    }

    private fun show(templateId: String, newsList: NewsList? = null,newsContext: NewsContext? = null) {
        val templateController = getInstanceTemplateController(templateId)

        // If the current activity already belongs to this module, the view is pushed at once;
        // otherwise pushing waits for the new activity's `onCreated`.
        if (Navigator.currentActivity.moduleId == moduleId) {
            pushView(templateId, templateController, newsList,newsContext)
        } else {
            Navigator.navigateWithActivity(
                activity = getActivity(),
                moduleId = moduleId,
                listener = object : MooActivityListener() {
                    override fun onCreated() {
                        // The list template's filter data is cleared before the first view is
                        // pushed in a newly created activity.
                        repository.clearFilterData(Templates.list.name)
                        pushView(templateId, templateController, newsList,newsContext)
                    }
                }
            )
        }
    }

    private fun pushView(
        templateId: String,
        templateController: MooTemplateController?,
        data: NewsList? = null,
        newsContext: NewsContext? = null
    ) {
        // Template ids other than list and detail, such as gallery, do nothing here.
        when (templateId) {
            Templates.list.name -> (templateController as NewsTemplate).show()
            Templates.detail.name -> {
                // If both `data` and `newsContext` are given, the detail template receives both
                // calls, the list item first.
                if (data != null)
                    (templateController as NewsTemplate).show(data)

                if (newsContext != null)
                    (templateController as NewsTemplate).showDetail(newsContext)
            }

        }
    }


    /**
     * The gallery template is shown directly, without the activity check that `show` performs.
     */
    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String) {
        val templateController =
            getInstanceTemplateController(Templates.gallery.name) as NewsTemplate
        templateController.show(position, gallery, title)
    }

    override fun loadNewsDetail(data: NewsList) {
        show(Templates.detail.name,data)
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        // Records the context on every call, including events that return no widget.
        this.mooContext = context
        return when (event) {
            Templates.dashboardWidget.name -> {
                val widgetController = getInstanceWidgetController(Templates.dashboardWidget.name)
                widgetController.getWidget()
            }
            Templates.subjectWidget.name -> {
                val widgetController = getInstanceWidgetController(Templates.subjectWidget.name)
                // Only the subject widget receives the context; the dashboard widget is built
                // without one.
                widgetController.context = context
                widgetController.getWidget()
            }
            else -> null
        }
    }

    override fun newsDetailViaWidgetClick(data: NewsList) {
        show(Templates.detail.name,data)
    }
    override fun goToNewsListViaWidgetClick() {
        show(Templates.list.name)
    }

    /**
     * Because `T` is reified, the safe cast checks the real type, so a value stored under the
     * wrong type returns null instead of throwing. For example, `sourceId` set to 5 with `T` as
     * String gives null.
     */
    inline fun <reified T> getCustomConfiguration(key: String): T? {
        val custom: Map<String, Any>? = configuration.custom
        return custom?.get(key) as? T
    }


    companion object {
        const val TAG = "NewsModuleController"
    }

}
