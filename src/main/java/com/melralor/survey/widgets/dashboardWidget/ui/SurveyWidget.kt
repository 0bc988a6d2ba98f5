/*
 * Shows available surveys as a horizontal, paged list inside a widget template. getWidgetView
 * inflates the template, and when inflate returns true, onCreateView does the setup. That setup
 * builds a SurveyViewModel from the survey controller's engine, wires the recycler view, adapter
 * and page indicator, observes the survey and error LiveData, and starts a fetch. The observers
 * update the adapter, theme and host state, so the host sees DONE or ERROR. Taps go straight to
 * the controller contract, and refresh reloads with true.
 */
package com.melralor.survey.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.survey.R
import com.melralor.survey.module.SurveyController
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Survey
import com.melralor.survey.widgets.OnSurveyWidgetClick
import com.melralor.survey.widgets.SurveyWidgetUiToControllerContract

class SurveyWidget(
    private val widgetContract: SurveyWidgetUiToControllerContract,
    controller: MooWidgetController,
) :
    MooWidget(controller),
    HostToWidget,
    OnSurveyWidgetClick {

    private val layoutId: Int = R.layout.survey_widget_view
    private lateinit var widgetView: View
    private val widgetTemplate by lazy { WidgetTemplate() }
    private lateinit var viewModel: SurveyViewModel
    private lateinit var adapter: SurveyWidgetAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Read from the configuration's custom map as a String. It is null when the key is absent, and
     * a non-numeric value throws NumberFormatException while the widget is being constructed.
     */
    private val widgetCount: Int? =
        (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt()
    private var list: List<Survey> = emptyList()
    private lateinit var paginationLayout: PaginationLayout

    override fun getWidgetView(context: Context): View {
        // Setup runs only when inflate returns true; otherwise the view already held by the
        // template is returned without further setup.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.view?.let { view -> widgetView = view }
            onCreateView(context)
        }
        // Throws if the template still holds no view.
        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context) {
        widgetTemplate.setTitleToWidget(moduleName)
        // Every lateinit field set below is assigned only here, so refresh and applyTheme need
        // this branch to have run with a MooActivity context.
        if (context is MooActivity) {
            val surveyEngine = (widgetController.moduleController as SurveyController).surveyEngine
            // The factory ignores modelClass and always builds SurveyViewModel with the engine.
            // ViewModelProvider reuses an instance already stored for this activity instead of
            // calling the factory again.
            viewModel = ViewModelProvider(
                context as ViewModelStoreOwner,
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return SurveyViewModel(surveyEngine) as T
                    }
                },
            ).get(SurveyViewModel::class.java)

            recyclerView = widgetView.findViewById(R.id.survey_widget_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false,
            )

            // The adapter starts with the empty list; the observer below supplies the real items
            // through loadItems.
            adapter = SurveyWidgetAdapter(list, this, this, widgetCount, this)

            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false

            setImageToWidgetState()

            paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
            PageController(recyclerView, paginationLayout)

            // Each emission passes the new list, widgetCount and an is-empty flag to the adapter.
            // It then redraws all rows, restyles the page indicator and reports DONE to the host.
            viewModel.surveyAvailableList().observe(
                context as LifecycleOwner,
                Observer { surveyList ->
                    adapter.loadItems(surveyList, widgetCount, surveyList.isEmpty())
                    adapter.notifyDataSetChanged()
                    applyTheme()
                    host?.setState(this, State.DONE)
                },
            )
            // Any error emission sets ERROR on both the template and the host; its payload is not
            // read.
            viewModel.surveyListError().observe(
                context,
                Observer {
                    widgetTemplate.setState(State.ERROR)
                    host?.setState(this, State.ERROR)
                },
            )
            // FETCHING is set before the request is made. This first load passes false, while
            // refresh passes true.
            widgetTemplate.setState(State.FETCHING)
            viewModel.getSurveyList(false)
        }
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    fun applyTheme() {
        // The indicator is styled only when the theme defines "slider_circle".
        theme.getStyle("slider_circle")?.let {
            paginationLayout.setStyle(it)
        }
    }

    override fun clickSurveyWidget() {
        widgetContract.clickSurveyWidget()
    }

    override fun onItemClick(item: Survey) {
        widgetContract.passSurveyWidgetData(item)
    }

    override fun refresh() {
        // Results arrive through the same observers registered in onCreateView.
        viewModel.getSurveyList(true)
    }
}
