/*
 * Renders the event dashboard widget: it inflates a template holding a horizontal RecyclerView
 * with a pagination indicator, shows a fetching state, and asks the contract for data, passing
 * itself as the receiver. The repository then calls back passDataToWidget, passWidgetFailure or
 * passWidgetRetry, which update the adapter or the template and host states. onCreateView must run
 * before passDataToWidget, because that callback uses the adapter initialised there.
 */
package com.melralor.event.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.event.R
import com.melralor.event.module.data.Data
import com.melralor.event.module.data.Error
import com.melralor.event.module.data.EventList
import com.melralor.event.module.interfaces.WidgetRepositoryCommunication
import com.melralor.event.widgets.EventWidgetClick
import com.melralor.event.widgets.EventWidgetUiToControllerContract

class EventWidget(
    private var contract: EventWidgetUiToControllerContract,
    val controller: MooWidgetController,
) : MooWidget(widgetController = controller), WidgetRepositoryCommunication, EventWidgetClick,
    HostToWidget {
    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: EventWidgetAdapter
    private val layoutRes = R.layout.event_detail_widget_view_style
    private lateinit var widgetView: View
    private lateinit var paginationLayout: PaginationLayout
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }
    internal lateinit var context : Context
    private var eventList: List<EventList> = mutableListOf()
    /**
     * Read from the configuration's widgetPageCount entry on first use; toString().toInt() throws
     * NumberFormatException when the entry is missing (a null custom map gives "null") or is not
     * numeric.
     */
    private val widgetCount: Int by lazy {
        getCountWidget()
    }
    /**
     * Because this value is lazy, the String cast runs only when passDataToWidget first needs it,
     * and a missing entry makes the cast throw.
     */
    private val groupBlockType: String by lazy { groupBlockType() }
    override fun getWidgetView(context: Context): View {

        // Views are wired and data is requested only when inflate returns true.
        if(widgetTemplate.inflate(context = context, widgetLayout = layoutRes)) {
            widgetTemplate.view?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context) {
        this.context = context
        widgetTemplate.setTitleToWidget(getString(key = "eventsHeader"))
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // On first inflation the adapter starts with the empty eventList until passDataToWidget
        // replaces it.
        adapter = EventWidgetAdapter(
            eventList,
            this,
            this,
            widgetCount
        )
        recyclerView.adapter = adapter
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        PageController(recyclerView, paginationLayout)
        setImageToWidgetState()
        // The fetching state is set before getData, so it shows until a callback replaces it.
        widgetTemplate.setState(com.melralor.core.ui.components.State.FETCHING)
        // applyTheme needs paginationLayout, so it runs after that view is looked up.
        applyTheme()
        getData()
    }

    private fun getCountWidget() : Int {
        return controller.configuration.custom?.get("widgetPageCount").toString().toInt()
    }

    private fun groupBlockType() : String {
        return controller.configuration.custom?.get("groupBlockType") as String
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    /**
     * Refresh requests a forced sync, whereas the first load from onCreateView does not force one.
     */
    override fun refresh() {
        getData(true)
    }

    override fun passDataToWidget(data: Data) {
        eventList = data.eventList
        // groupBlockType is assigned before notifyDataSetChanged, so the redraw sees it.
        adapter.loadItems(list = eventList, widgetCount = widgetCount, emptyCase = eventList.isEmpty())
        adapter.groupBlockType = groupBlockType
        adapter.notifyDataSetChanged()
        host?.setState(this, com.melralor.core.ui.components.State.DONE)

    }

    /**
     * host may be null, in which case only the template's state changes.
     */
    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(com.melralor.core.ui.components.State.ERROR)
        host?.setState(this, com.melralor.core.ui.components.State.ERROR)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(com.melralor.core.ui.components.State.RETRY)
        host?.setState(this, com.melralor.core.ui.components.State.RETRY)
    }

    override fun eventDetailViaWidgetClick(item: EventList) {
        contract.eventDetailViaWidgetClick(item = item)
    }

    override fun goToEventListViaWidgetClick() {
        contract.goToEventListViaWidgetClick()
    }


    /**
     * When the style lookup returns null, the indicator keeps its default look.
     */
    fun applyTheme() {
        theme.getStyle("slider_circle")?.let {
            paginationLayout.setStyle(it)
        }
    }

    /**
     * Passes this widget as the receiver of the repository's callbacks, with forceUpdate
     * defaulting to false.
     */
    private fun getData(forceUpdate: Boolean = false) {
        contract.syncDashboardEventWidget(this, forceUpdate = forceUpdate)
    }
}
