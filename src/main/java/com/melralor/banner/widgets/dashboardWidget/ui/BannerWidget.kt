/*
 * Runs a dashboard banner carousel: it builds a horizontal, page-snapping RecyclerView with a page
 * indicator, asks the contract for banners, and shows whatever the repository callbacks deliver. A
 * countdown timer, sized by the exposure time of the banner currently fully visible, scrolls to
 * the next banner when it finishes (wrapping to the first). Dragging cancels the timer; reaching
 * idle restarts it for the banner that is now shown. Pause cancels it, and each resume after the
 * first restarts it. Banner clicks log an analytics event and open the detail through the contract
 * at most once until the next resume.
 */
package com.melralor.banner.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.melralor.banner.R
import com.melralor.banner.module.data.Banner
import com.melralor.banner.module.data.BannerListData
import com.melralor.banner.module.data.Error
import com.melralor.banner.module.interfaces.WidgetRepositoryCommunication
import com.melralor.banner.widgets.BannerWidgetClick
import com.melralor.banner.widgets.BannerWidgetUiToControllerContract
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.IndefinitePagerIndicator
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate

/**
 * Acts as widget, repository callback target, click handler, host lifecycle listener and timer
 * listener at once, so all of these paths share the same timer and banner list.
 */
class BannerWidget(
    private var contract: BannerWidgetUiToControllerContract, widgetController: MooWidgetController
) : MooWidget(widgetController), WidgetRepositoryCommunication, BannerWidgetClick, HostToWidget,
    MooBannerTimerCommunication {

    private val layoutRes: Int = R.layout.banner_dashboard_widget_view
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }
    private lateinit var widgetView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BannerWidgetAdapter
    private lateinit var containerGroup: Group
    private lateinit var indefinitePageIndicator: IndefinitePagerIndicator
    /**
     * Replaced on every restart; the isInitialized checks guard the period before the first banner
     * timer exists.
     */
    private lateinit var mooCountDownTimer: MooCountDownTimer
    private var isCreateHostView: Boolean = false
    /**
     * Starts empty so the adapter can be built before any data arrives.
     */
    private var bannerList: List<Banner> = emptyList()
    /**
     * Gate that lets a banner click open the detail only once until the next onResume.
     */
    private var detailShow: Boolean = true

    /**
     * Builds and wires the views only when widgetTemplate.inflate reports true; otherwise the view
     * already held by the template is returned unchanged.
     */
    override fun getWidgetView(context: Context): View {
        if (widgetTemplate.inflate(context, layoutRes)) {
            widgetTemplate.view?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        return widgetTemplate.view!!
    }

    /**
     * A NO_POSITION result (no item fully on screen, for example mid-swipe or with no items) falls
     * back to the first banner.
     */
    private fun getVisibleItemPosition(): Int {
        val layoutManager =
            recyclerView.layoutManager as LinearLayoutManager
        return if (layoutManager.findFirstCompletelyVisibleItemPosition() == RecyclerView.NO_POSITION) {
            INIT_POSITION
        } else {
            layoutManager.findFirstCompletelyVisibleItemPosition()
        }
    }

    /**
     * Order matters: every lateinit view and the adapter is assigned before getData, so they
     * already exist whenever passDataToWidget runs.
     */
    private fun onCreateView(context: Context) {
        widgetTemplate.showTitle(false)
        recyclerView = widgetView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.HORIZONTAL, false
        )
        // The observer forwards its onChanged to this widget, which restarts the banner timer.
        adapter = BannerWidgetAdapter(bannerList, this, object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = this@BannerWidget.onChanged()
        })
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()
        containerGroup = widgetView.findViewById(R.id.containerGroup)
        indefinitePageIndicator = widgetView.findViewById(R.id.indefinite_page_indicator)
        indefinitePageIndicator.attachToRecyclerView(recyclerView)
        // Snapping keeps one banner fully visible after a swipe, which getVisibleItemPosition
        // relies on.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        widgetTemplate.setState(State.FETCHING)
        applyTheme()
        onScrollListener()
        getData()
    }

    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
    }

    private fun executeTimerTask() {
        if (bannerList.size >= 0) {
            loadTimerTask()
        }
    }

    // Restarts the countdown for the banner currently shown, using its exposure time
    private fun loadTimerTask() {
        // Cancelling the old timer first keeps at most one countdown running.
        if (this::mooCountDownTimer.isInitialized) {
            mooCountDownTimer.cancel()
        }

        val position = getVisibleItemPosition()
        // The range check skips starting a timer if the visible position is beyond the current
        // list.
        if (bannerList.isNotEmpty() && bannerList.size > position) {
            val data = this.bannerList[position]
            mooCountDownTimer =
                MooCountDownTimer(this, secondsToLong(data.exposureTime))
            mooCountDownTimer.start()
        }
    }

    // Moves to the next banner, wrapping around to the first one
    private fun smoothScrollToPosition() {
        val position = getVisibleItemPosition()
        // With 3 items and position 2, 2 + 1 >= 3, so it scrolls back to position 0.
        if (position + 1 >= adapter.itemCount) {
            recyclerView.smoothScrollToPosition(0)
        } else {
            recyclerView.smoothScrollToPosition(position + 1)
        }
    }

    private fun stopTimerCount() {
        if (this::mooCountDownTimer.isInitialized) {
            mooCountDownTimer.cancel()
        }
    }

    private fun onScrollListener() {

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // A user drag stops auto-advance, so the carousel does not move under the finger.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    stopTimerCount()
                }

                // Idle follows both user swipes and the timer's own scroll, so the next countdown
                // starts for the banner that ended up visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadTimerTask()
                }
            }
        })
    }

    /**
     * Called when the countdown ends; the scroll it starts leads to an idle state that starts the
     * next countdown.
     */
    override fun stopedRunTimer() {
        smoothScrollToPosition()
    }

    override fun onResume() {
        // The first resume only marks the widget as created; later resumes restart the timer.
        if (isCreateHostView) {
            loadTimerTask()
        }
        isCreateHostView = true
        // Re-enables detail opening after returning from a detail screen.
        detailShow = true
    }

    override fun onPause() {
        stopTimerCount()
    }

    override fun refresh() {
        getData(true)
    }

    fun onChanged() {
        executeTimerTask()
    }

    companion object {
        const val INIT_POSITION = 0
        const val MILLIS = 1000
    }

    override fun passDataToWidget(listData: BannerListData) {
        // A null list is treated as empty.
        bannerList = listData.list ?: ArrayList()
        if (bannerList.isNotEmpty()) {
            containerGroup.visibility = View.VISIBLE
            // A single banner hides the indicator, since there is nothing to page through.
            if (bannerList.size == 1) {
                indefinitePageIndicator.visibility = View.GONE
            } else {
                indefinitePageIndicator.visibility = View.VISIBLE
            }
            adapter.loadItems(bannerList)
            adapter.notifyDataSetChanged()
            getHost()?.setState(this, State.DONE)
            executeTimerTask()
        } else {
            // With no banners, the template goes to NONE but the host still gets DONE, and the
            // container is hidden.
            widgetTemplate.setState(State.NONE)
            getHost()?.setState(this, State.DONE)
            containerGroup.visibility = View.GONE
        }


    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        getHost()?.setState(this, State.RETRY)

    }


    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        getHost()?.setState(this, State.ERROR)

    }

    /**
     * The analytics event is sent for every click on a banner with a URL; navigation happens only
     * while detailShow is true, and the banner title is overwritten with the module name first.
     */
    override fun bannerDetailViaWidgetClick(data: Banner, image: MooImage) {
        if (data.url != null) {
            val event = HashMap<String, String>()
            event[MooAnalyticsParams.MODULE_ID] = this.moduleName
            event[MooAnalyticsParams.URL] = data.url ?: ""
            event[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.SELECT
            MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, event)
            if (detailShow) {
                data.title = this.moduleName
                contract.bannerDetailViaWidgetClick(data)
                detailShow = false
            }

        }
    }

    override fun goToBannerListViaWidgetClick() {
        contract.goToBannerListViaWidgetClick()
    }

    /**
     * forceUpdate is false for the initial load and true for refresh.
     */
    private fun getData(forceUpdate: Boolean = false) {
        contract.syncDashboardBannerWidget(this, forceUpdate)
    }

    private fun applyTheme() {
        // The indicator is styled only when both the on and off styles exist in the theme.
        theme.getStyle("banner_dashboardWidget_circle_on")?.let { selectedStyle ->
            theme.getStyle("banner_dashboardWidget_circle_off")?.let { unselectedStyle ->
                indefinitePageIndicator.setStyle(selectedStyle, unselectedStyle, 4.0F)
            }
        }
    }

    /**
     * The multiplication is done in Int and only then widened to Long.
     */
    private fun secondsToLong(time: Int): Long {
        return (time * MILLIS).toLong()
    }


}
