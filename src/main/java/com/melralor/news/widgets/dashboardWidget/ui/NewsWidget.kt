/*
 * Shows a horizontally scrolling, paginated list of news items inside a widget template.
 * getWidgetView inflates the layout and, when inflation reports true, runs onCreateView, which
 * wires the list, adapter and page indicator, shows the fetching state and requests data through
 * the contract. The repository answers through passDataToWidget, passWidgetRetry or
 * passWidgetFailure, and each of these reports a state to the host.
 */
package com.melralor.news.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.news.R
import com.melralor.news.module.data.Error
import com.melralor.news.module.data.NewsData
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.interfaces.WidgetRepositoryCommunication
import com.melralor.news.widgets.NewsWidgetClick
import com.melralor.news.widgets.NewsWidgetUiToControllerContract

class NewsWidget(
    private val contract: NewsWidgetUiToControllerContract,
    widgetController: MooWidgetController
) : MooWidget(widgetController), WidgetRepositoryCommunication, NewsWidgetClick, HostToWidget {
    private lateinit var widgetView: View
    private var context: Context? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: NewsWidgetAdapter
    private lateinit var paginationLayout: PaginationLayout
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }

    private var newsList: MutableList<NewsList> = mutableListOf()
    private val widgetLayout: Int = R.layout.news_detail_widget_view
    private val widgetCount: Int?
    private val groupBlockType: String?

    init {
        // A missing custom map or key leaves this null. A non-String value or non-numeric text
        // throws here during construction. For example, "5" becomes 5.
        widgetCount =
            widgetController.configuration.custom?.get("widgetPageCount")?.let { it as String }
                ?.toInt()
        // Null when absent. passDataToWidget falls back to "string" in that case.
        groupBlockType = widgetController.configuration.custom?.get("groupBlockType")?.let {
            it as String
        }
    }


    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    override fun onPause() {
        super<HostToWidget>.onPause()
    }

    /**
     * widgetView must already be set by getWidgetView. passDataToWidget and applyTheme rely on
     * recyclerView, adapter and paginationLayout, which are initialized only here.
     */
    private fun onCreateView(context: Context) {
        this.context = context

        widgetTemplate.setTitleToWidget(this.moduleName)

        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // The adapter starts with the still-empty list, and this widget is passed for two of its
        // parameters.
        adapter = NewsWidgetAdapter(
            newsList,
            this@NewsWidget,
            this@NewsWidget,
            widgetCount
        )
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()

        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        // The PageController links list scrolling to the indicator, and its instance is not kept.
        PageController(recyclerView, paginationLayout)

        // The fetching state is set before the request, so the placeholder shows until a callback
        // arrives.
        widgetTemplate.setState(State.FETCHING)
        getData()
        applyTheme()
    }

    /**
     * Unlike the first load, a refresh passes true to force an update.
     */
    override fun refresh() {
        getData(true)
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(
            com.melralor.news.R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(
            com.melralor.news.R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(com.melralor.news.R.drawable.gif_placeholder)
    }

    override fun getWidgetView(context: Context): View {
        // When inflate returns false, onCreateView is skipped and the existing view is returned.
        // The !! throws if the template holds no view.
        if (widgetTemplate.inflate(context, widgetLayout)) {
            widgetTemplate.view?.let {
                this.widgetView = it
            }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }


    override fun passDataToWidget(data: NewsData) {
        // Replaces the list with a mutable copy, and its emptiness is passed to the adapter as a
        // flag.
        newsList = data.list.toMutableList()
        adapter.loadItems(newsList, widgetCount, newsList.isEmpty())
        // This is assigned before notifyDataSetChanged so the redraw sees it.
        adapter.groupBlockType = groupBlockType ?: "string"
        adapter.notifyDataSetChanged()
        // With no host attached, only the adapter is updated.
        host?.setState(this, State.DONE)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    override fun newsDetailViaWidgetClick(data: NewsList) {
        contract.newsDetailViaWidgetClick(data)
    }

    override fun goToNewsListViaWidgetClick() {
        contract.goToNewsListViaWidgetClick()
    }

    /**
     * The default false lets the repository decide whether to reuse loaded data.
     */
    private fun getData(forceUpdate: Boolean = false) {
        contract.syncDashboardNewsWidget(this, forceUpdate)
    }

    private fun applyTheme() {
        // The style is applied only if the theme defines "slider_circle".
        theme.getStyle("slider_circle")?.let { paginationLayout.style = it }
    }


}
