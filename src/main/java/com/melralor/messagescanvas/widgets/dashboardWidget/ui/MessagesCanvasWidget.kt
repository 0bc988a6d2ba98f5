/*
 * Shows a horizontally scrolling, paged list of messages on the dashboard and tracks its loading
 * state. The host calls getWidgetView, which inflates the layout and, when that succeeds, wires up
 * the recycler view, adapter, page indicator and theme, then asks the contract for data with this
 * widget as the callback. Results come back through passDataToWidget, passWidgetFailure or
 * passWidgetRetry, and each of these updates the state. Clicks from the adapter are forwarded
 * unchanged to the contract.
 */
package com.melralor.messagescanvas.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.messagescanvas.R
import com.melralor.messagescanvas.module.data.Error
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.data.MessagesCanvasData
import com.melralor.messagescanvas.module.interfaces.WidgetRepositoryCommunication
import com.melralor.messagescanvas.widgets.MessagesCanvasWidgetClick
import com.melralor.messagescanvas.widgets.MessagesCanvasWidgetUiToControllerContract

/**
 * MessagesCanvasWidget is the main view for the widget itself and this class deals with all the content and the
 * related UI to be shown then recycler view anf the pagination widget hwere applicable
 */
class MessagesCanvasWidget(
    private val contract: MessagesCanvasWidgetUiToControllerContract,
    widgetController: MooWidgetController,
) :
    MooWidget(widgetController), WidgetRepositoryCommunication,
    HostToWidget, MessagesCanvasWidgetClick {

    internal lateinit var context: Context
    private val layout = R.layout.messagescanvas_widget_view
    /**
     * Page count read from the widgetPageCount key of the custom configuration. It is null when
     * the configuration or the key is missing, and it is given to the adapter when the adapter is
     * created and on every data load.
     */
    private val widgetCount: Int?
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }
    private lateinit var recyclerView: RecyclerView
    private lateinit var paginationLayout: PaginationLayout
    private lateinit var adapter: MessagesCanvasWidgetAdapter
    private var itemsList: List<Messages> = emptyList()
    private lateinit var widgetView: View

    init {
        val customConfiguration = widgetController.configuration.custom
        // The value must be a String holding a number: "3" gives 3. A non-numeric string makes
        // toInt throw, and a non-String value fails the cast, so either one breaks construction.
        widgetCount = (customConfiguration?.get("widgetPageCount") as String?)
            .let {
                val itemCount = it?.toInt()
                itemCount
            }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs only after a successful inflate, so widgetView is already set for the findViewById
     * calls. The adapter starts with the empty itemsList and is filled later by passDataToWidget.
     */
    private fun onCreateView(context: Context) {
        this.context = context
        widgetTemplate.setTitleToWidget(moduleName)
        // set up recycler view
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = MessagesCanvasWidgetAdapter(itemsList, this, widgetCount)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        // Links the page indicator to the recycler view; this class keeps no reference to the
        // result.
        PageController(recyclerView, paginationLayout)
        setImageToWidgetState()
        // The fetching state is set before the request goes out, so its placeholder shows until a
        // result arrives.
        widgetTemplate.setState(State.FETCHING)
        applyTheme()
        // get data
        getData()
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
    }

    //To fit the UI to the widget
    override fun getWidgetView(context: Context): View {
        // When inflate returns false, setup is skipped and whatever view the template already
        // holds is returned. The !! throws if it holds none.
        if (widgetTemplate.inflate(context, layout)) {
            widgetTemplate.view?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }

    /**
     * Apply theme sets different values to the pagination layout styling e.g.
     * pagination style
     */
    private fun applyTheme() {
        val paginationStyle: MooStyle? = theme.getStyle("slider_circle")
        paginationStyle?.let {
            paginationLayout.setStyle(it)
        }
    }

    /**
     * Uses the cached load by default; only refresh passes true.
     */
    private fun getData(forceUpdate: Boolean = false) {
        contract.syncDashboardMessagesCanvasWidget(this, forceUpdate)
    }

    override fun passDataToWidget(data: MessagesCanvasData) {
        itemsList = data.messagesList
        // The third argument tells the adapter whether the new list is empty, and
        // notifyDataSetChanged then redraws every item.
        adapter.loadItems(itemsList, widgetCount, itemsList.isEmpty())
        adapter.notifyDataSetChanged()
        host?.setState(this, State.DONE)
    }

    /**
     * Sets the template and the host to the error state. If host is null, only the template
     * changes.
     */
    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    /**
     * Repeats the request with forceUpdate true, without first going back to the fetching state.
     */
    override fun refresh() {
        getData(true)
    }

    /**
     * These three methods pass adapter clicks on to the contract. For MessagesWidgetController,
     * that means they end up at the module controller.
     */
    override fun messagesCanvasDetailViaWidgetClick(data: Messages) {
        contract.messagesCanvasDetailViaWidgetClick(data)
    }

    override fun goToMessagesCanvasListViaWidgetClick() {
        contract.goToMessagesCanvasListViaWidgetClick()
    }

    override fun goToComposeMessageViaWidgetClick() {
        contract.goToComposeMessageViaWidgetClick()
    }
}
