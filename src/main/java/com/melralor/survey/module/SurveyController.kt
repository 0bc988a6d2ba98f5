/*
 * Sends module events and widget or template callbacks to template controllers named by the
 * Templates enum, opening the module's activity first when the navigator asks for it. Each load
 * method gets a template controller, casts it to the matching template interface and calls show on
 * it. The call happens either at once or inside the activity listener's onCreated callback, so it
 * waits until the activity has been created. The repository and survey engine are built lazily on
 * first use, and the engine receives this controller. getContext turns JSON into a SurveyContext,
 * which showDetail later reads from the MooContext under this module's id.
 */
package com.melralor.survey.module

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
import com.melralor.survey.module.android.SurveyActivity
import com.melralor.survey.module.data.Repository
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyContext
import com.melralor.survey.module.engine.SurveyEngine
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class SurveyController(configuration: ModuleConfiguration) : MooModuleController(configuration),
    ListModule, DetailModule, QuestionListModule, QuestionModule,
    SurveyWidgetModule, FilteredWidgetModule, PopupModule, ResultModule {

    init {
        // Runs once, while the controller is being constructed and before any load method can be
        // called.
        registerContext()
    }

    val repository by lazy { Repository(moduleId) }
    /**
     * Reading this property for the first time also forces the lazy repository it is built from.
     */
    val surveyEngine by lazy { SurveyEngine(repository, this) }

    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> = SurveyActivity::class.java as Class<MooActivity>

    /**
     * The type argument is not used. Parsing is nonstrict, and any exception from it is swallowed,
     * so bad JSON yields null instead of failing.
     */
    override fun getContext(context: JsonElement, type: String?): BaseContext? {
        try {
            return Json.nonstrict.fromJson(SurveyContext.serializer(), context)
        } catch (ignore: Exception) { }
        return null
    }

    /**
     * Events other than "show" and "showDetail" do nothing. "show" always asks for a fresh list
     * template instead of the cached one.
     */
    override fun load(event: String, context: MooContext?) {
        when(event) {
            "show" -> loadSurveyList(true)
            "showDetail" -> showDetail(context)
        }
    }

    private fun showDetail(context: MooContext?) {
        // The cast to a nullable SurveyContext lets a missing entry through as null; an entry of
        // another type fails the cast.
        val contextData = context?.get(moduleId) as SurveyContext?
        if (contextData != null) {
            MooLog.d(TAG,"contextData : ${contextData.token}")
            showView(contextData)
        } else {
            MooLog.d(TAG,"contextData : isNull")
            // With no context for this module, it falls back to a fresh survey list.
            loadSurveyList(true)
        }
    }

    private fun showView(surveyContext: SurveyContext?) {
        val controller = getInstanceTemplateController(Templates.detail.name)
        // Unlike the other load methods, this decides on navigation by comparing the current
        // activity's module id, not by calling requiresModuleStartActivity.
        if (Navigator.getCurrentActivity().moduleId != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    // With a null context the activity is still opened, but no detail is shown.
                    surveyContext?.let {
                        (controller as DetailTemplate).showDetail(it)
                    }
                }
            })
        } else {
            surveyContext?.let {
                (controller as DetailTemplate).showDetail(it)
            }
        }
    }

    override fun getMooWidget(event: String, context: MooContext?): MooWidget? {
        // The dashboard widget is built without the context, and the filtered widget gets it. Any
        // other event returns null.
        if (event == EventId.dashboardWidget.name) return getInstanceWidgetController(Templates.dashboardWidget.name).getWidget()
        else if (event == EventId.filteredWidget.name) return getInstanceWidgetController(Templates.filteredWidget.name, context).getWidget()
        return null
    }

    override fun passSurveyWidgetData(survey: Survey) {
        loadDetail(survey.id)
    }

    override fun clickSurveyWidget() {
        loadSurveyList(true)
    }

    /**
     * This no-argument overload passes freshStart as false, so a cached list template is reused
     * when there is one.
     */
    override fun loadSurveyList() {
        loadSurveyList(false)
    }

    // Reuses the existing list template unless a fresh start is requested
    fun loadSurveyList(freshStart: Boolean = false, filter: String? = null, reload: Boolean = false) {
        // For example, freshStart true skips the templates cache and always creates a controller.
        // With false, a controller is created only when no list entry is cached.
        var controller = if (freshStart) null else templates[Templates.list.name]
        if (controller == null) {
            controller = getInstanceTemplateController(Templates.list.name)
        }

        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as ListTemplate).show(reload, filter)
                }
            })
        } else {
            (controller as ListTemplate).show(reload, filter)
        }
    }

    override fun loadList(filter: String?) {
        // The named argument leaves freshStart and reload at false, so only the filter changes.
        loadSurveyList(filter = filter)
    }

    override fun loadDetail(surveyId: String) {
        // The controller is fetched before any navigation, so the listener's onCreated closure
        // captures it.
        val controller = getInstanceTemplateController(Templates.detail.name)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as DetailTemplate).show(surveyId)
                }
            })
        } else {
            (controller as DetailTemplate).show(surveyId)
        }
    }

    override fun loadQuestionList(survey: Survey) {
        val controller = getInstanceTemplateController(Templates.questionList.name)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as QuestionListTemplate).show(survey)
                }
            })
        } else {
            (controller as QuestionListTemplate).show(survey)
        }
    }

    override fun loadQuestion(survey: Survey, position: Int) {
        val controller = getInstanceTemplateController(Templates.question.name)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as QuestionTemplate).show(survey, position)
                }
            })
        } else {
            (controller as QuestionTemplate).show(survey, position)
        }
    }

    override fun backToList() {
        // Relies on the navigator's back stack instead of reloading the list template.
        Navigator.goBack()
    }

    fun loadPopup() {
        val controller = getInstanceTemplateController(Templates.popup.name)
        // The popup appears only when no module start activity is needed; otherwise the call does
        // nothing and does not navigate.
        if (!Navigator.requiresModuleStartActivity(moduleId)) {
            (controller as PopupTemplate).show()
        }
    }

    override fun loadResult(survey: Survey) {
        val controller = getInstanceTemplateController(Templates.result.name)
        if (Navigator.requiresModuleStartActivity(moduleId)) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as ResultTemplate).show(survey)
                }
            })
        } else {
            (controller as ResultTemplate).show(survey)
        }
    }

    companion object {
        const val TAG = "SurveyController"
    }
}
