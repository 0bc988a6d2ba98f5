/*
 * Shows a dashboard widget that lists at most four service entries in a RecyclerView, with a
 * pagination indicator attached. getWidgetView inflates the template and, when it inflates, wires
 * the adapter and asks the contract to sync. The contract then calls back one of passDataToWidget,
 * passWidgetRetry or passWidgetFailure, which update the adapter and the state on the template,
 * the host or both. Taps on an item send an analytics event and then act according to the item's
 * urlMode. The BACKGROUND download path reads the context stored during view creation, so the view
 * must exist before such a tap.
 */
package com.melralor.myservices.widgets.dashboardWidget.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.DownloadHelper
import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.myservices.R
import com.melralor.myservices.module.data.Error
import com.melralor.myservices.module.data.MyServiceListData
import com.melralor.myservices.module.data.ServiceList
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.interfaces.WidgetRepositoryCommunication
import com.melralor.myservices.widgets.MyServiceWidgetClick
import com.melralor.myservices.widgets.MyServiceWidgetUiToControllerContract

import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as the repository callback, the item click listener and the host lifecycle receiver at
 * once.
 */
class MyServicesWidget(
    private var contract: MyServiceWidgetUiToControllerContract,
    widgetController: MooWidgetController
) :
    MooWidget(widgetController), WidgetRepositoryCommunication, MyServiceWidgetClick, HostToWidget {

    private val layoutId = R.layout.myservice_dashboard_widget
    private lateinit var widgetView: View

    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MyServicesParentAdapter

    private lateinit var paginationLayout: PaginationLayout
    private var isDownloadClick = false

    /**
     * Set from the tapped item's title on every click and sent as the file name extra when a
     * download starts.
     */
    private var fileName: String? = ""
    private var downloadUrl: String = ""
    /**
     * Assigned only in onCreateView, and any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Read once at construction from the controller's custom configuration, and the cast throws if
     * a non-null value there is not a String.
     */
    val groupBlockType = widgetController.configuration.custom?.get("groupBlockType") as String?

    private var mainList: MutableList<SubList> =
        mutableListOf()

    /**
     * The qualified super call picks the HostToWidget implementation explicitly, since more than
     * one supertype may provide onPause.
     */
    override fun onPause() {
        super<HostToWidget>.onPause()
    }

    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    /**
     * widgetView must already be assigned by getWidgetView, because every findViewById here goes
     * through it.
     */
    private fun onCreateView(context: Context) {
        this.context = context
        widgetTemplate.setTitleToWidget(moduleName)
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        this.adapter =
            MyServicesParentAdapter(this, mainList, this as MyServiceWidgetClick)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyServicesWidget.adapter
            isNestedScrollingEnabled = false
        }
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        // The PageController links the list to the indicator, and no reference to it is kept.
        PageController(recyclerView, paginationLayout)
        // The FETCHING state is set before the request, so it shows until a callback replaces it.
        widgetTemplate.setState(State.FETCHING)
        getData()
    }

    /**
     * Forces the contract to sync again, where the initial load uses the default false.
     */
    override fun refresh() {
        getData(true)
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    override fun getWidgetView(context: Context): View {
        // Setup runs only when inflate returns true. Otherwise the view already held by the
        // template is returned, and the !! throws if the template has none.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.getView()?.let { widgetView = it }
            onCreateView(context)
        }

        return widgetTemplate.getView()!!
    }

    /**
     * Replaces the list shown by the adapter with the trimmed result and reports DONE to the host
     * only, leaving the template state untouched.
     */
    override fun passDataToWidget(data: MyServiceListData) {
        mainList = mutableListOf()
        mainList = getAllChildInOneList(data.serviceList?.toMutableList())
        adapter.loadItem(mainList)
        adapter.notifyDataSetChanged()
        getHost()?.setState(this, State.DONE)
    }

    // Flattens all sub lists, sorts them by position and keeps at most four items.
    private fun getAllChildInOneList(list: MutableList<ServiceList>?): MutableList<SubList> {
        val items = mutableListOf<SubList>()
        if (list != null) {
            for (i in 0 until list.size) {
                list[i].list?.let { items.addAll(it) }
            }
        }

        val result = mutableListOf<SubList>()
        if (items.isNotEmpty()) {
            val sortedList = items.sortedBy { it.position.toInt() }.toMutableList()
            if (sortedList.size > 0) {
                // With four or more items, the first outer pass lets the inner loop copy sorted
                // items until four are held, then leaves through the label. For example, positions
                // 7,2,9,4,1 sort to 1,2,4,7,9, which gives 1,2,4,7.
                if (sortedList.size >= 4) {
                    run breaking@{
                        sortedList.forEach { item ->
                            for (i in sortedList) {
                                if (result.size == 4)
                                    break
                                result.add(i)
                            }
                            if (result.size == 4)
                                return@breaking
                        }
                    }
                } else {
                    // With one to three items, every sorted item is kept.
                    sortedList.forEach {
                        result.add(it)
                    }
                }
            }
        }
        return result
    }

    /**
     * The retry state is shown on the template and reported to the host.
     */
    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        getHost()?.setState(this, State.RETRY)
    }

    /**
     * The error state is applied on both the template and the host.
     */
    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        getHost()?.setState(this, State.ERROR)
    }

    override fun myServiceDetailViaWidgetClick(data: SubList) {
        fileName = data.serviceTitle
        val analyticsParams = HashMap<String, Any>()
        data.serviceUrl?.let {
            analyticsParams[MooAnalyticsParams.URL] = it
        }
        analyticsParams[MooAnalyticsParams.ITEM_NAME] = data.serviceName
        analyticsParams[MooAnalyticsParams.MODULE_ID] = moduleName
        analyticsParams[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP
        MooAnalytics.sendEvent(MooAnalyticEvent.VIEW_INTERACTION, analyticsParams)
        // The urlMode string is matched exactly, and NAVIGATION, NONE, null or any other value
        // does nothing beyond the analytics event.
        when (data.urlMode) {
            "NAVIGATION" -> {

            }
            "EXTERNAL_BROWSER" -> {
                data.serviceUrl?.let { serviceUrl ->
                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl))
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val packageManager =
                        AndroidApplication.applicationContext().packageManager
                    // The browser is launched only if some activity can resolve the intent, which
                    // avoids ActivityNotFoundException.
                    if (packageManager.resolveActivity(intent, 0) != null)
                        AndroidApplication.applicationContext().startActivity(intent)
                }
            }
            "INTERNAL_BROWSER" -> contract.myServiceDetailViaWidgetClick(data)
            "BACKGROUND" -> data.serviceUrl?.let { exDownloadUrl ->
                downloadUrl = exDownloadUrl
                val permissionList: ArrayList<String> = ArrayList()
                // A single permission taken from the PermissionConstants list is handed to
                // DownloadHelper.
                permissionList.add(PermissionConstants().getPERMISSIONS()[25])

                // DownloadHelper is started with the stored widget context, along with the URL,
                // the file name and the permission list as extras.
                val intent = Intent(context, DownloadHelper::class.java)
                intent.putExtra("URL", exDownloadUrl)
                intent.putExtra("FileName", fileName)
                intent.putStringArrayListExtra("PermissionList", permissionList)
                context.startActivity(intent)
            }
            "NONE" -> {

            }
        }

    }

    /**
     * Navigation to the full list is left entirely to the contract.
     */
    override fun goToMyServiceListViaWidgetClick() {
        contract.goToMyServiceListViaWidgetClick()
    }

    /**
     * Registers this widget as the callback target, and forceUpdate is passed through unchanged.
     */
    private fun getData(forceUpdate: Boolean = false) {
        contract.syncDashboardMyServiceWidget(this, forceUpdate)
    }
}
