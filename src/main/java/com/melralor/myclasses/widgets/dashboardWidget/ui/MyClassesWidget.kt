/*
 * Renders today's classes as a horizontally paged dashboard card. getWidgetView inflates the
 * template once and then runs onCreateView, which reads configuration, builds the RecyclerView and
 * adapter with an empty list, shows FETCHING, and starts a sync through the contract. The
 * repository answers through passDataToWidget, passWidgetRetry or passWidgetFailure. Data is
 * passed through manageClassStatus, which classes each entry as ended, live, starting soon or
 * later today. The kept entries are sorted and pushed into the adapter. The adapter and upComingAt
 * set in onCreateView are state that later callbacks depend on.
 */
package com.melralor.myclasses.widgets.dashboardWidget.ui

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
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getDateToString
import com.melralor.core.utils.getStringToDate
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.Error
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.interfaces.WidgetRepositoryCommunication
import com.melralor.myclasses.widgets.MyClassesWidgetClick
import com.melralor.myclasses.widgets.MyClassesWidgetUiToControllerContract
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

class MyClassesWidget(
        private val contract: MyClassesWidgetUiToControllerContract,
        widgetController: MooWidgetController,
        val showAlertBar: Boolean?
) : MooWidget(widgetController),
        WidgetRepositoryCommunication,
        MyClassesWidgetClick,
        HostToWidget {


    /**
     * Minutes before start within which a class gets status 2; replaced by the module's upcomingAt
     * setting, when present, in onCreateView.
     */
    private var upComingAt: Int? = 30
    internal lateinit var context: Context
    private lateinit var widgetView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MyClassesWidgetAdapter
    private lateinit var paginationLayout: PaginationLayout
    private val layoutId: Int = R.layout.myclasses_detail_widget_view
    private val widgetTemplate: WidgetTemplate by lazy { WidgetTemplate() }
    /**
     * Read from the widget configuration as a String. A value that is not numeric makes toInt
     * throw NumberFormatException while the widget is being constructed.
     */
    private val widgetCount:Int? = (widgetController.configuration.custom?.get("widgetPageCount") as String?)?.toInt()
    private var myClassesList: List<UserClass> = emptyList()

    private fun onCreateView(context: Context) {
        this.context = context
        // Uses the module-level custom setting when present, otherwise keeps the default of 30.
        // The setting must be a numeric String.
        upComingAt = (widgetController.moduleController.configuration.custom?.get("upcomingAt") as String?)?.toInt() ?: upComingAt

        widgetTemplate.setTitleToWidget(moduleName)
        recyclerView = widgetView.findViewById(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL, false
        )
        // Starts empty; manageClass later swaps in the filtered list through loadItems.
        adapter =
            MyClassesWidgetAdapter(myClassesList, this,
                this, widgetCount, showAlertBar)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        setImageToWidgetState()
        paginationLayout = widgetView.findViewById(R.id.viewpager_pager_indicator)
        PageController(recyclerView, paginationLayout)
        widgetTemplate.setState(State.FETCHING)
        applyTheme()
        // Runs last so that the adapter, pagination and state images exist before any repository
        // callback reaches manageClass.
        getData()
    }

    override fun getWidgetView(context: Context): View {
        // onCreateView runs only when inflate returns true, so setup and the first fetch happen
        // once per inflation. The !! assumes the template already holds a view.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.getView()?.let {
                widgetView = it
            }
            onCreateView(context)
        }
        return widgetTemplate.getView()!!
    }

    override fun onPause() {
        super<HostToWidget>.onPause()

    }

    /**
     * Always asks for a load without forcing an update.
     */
    override fun refresh() {
        getData(false)
    }

    override fun onResume() {
        super<HostToWidget>.onResume()
    }

    override fun passWidgetRetry() {
        widgetTemplate.setState(State.RETRY)
        host?.setState(this, State.RETRY)
    }

    override fun passWidgetFailure(error: Error) {
        widgetTemplate.setState(State.ERROR)
        host?.setState(this, State.ERROR)
    }

    /**
     * Results from the repository arrive here and go straight into status filtering.
     */
    override fun passDataToWidget(data: MyClassesData) {
        manageClass(data)
    }

    override fun myClassesDetailViaWidgetClick(data: UserClass) {
        contract.myClassesDetailViaWidgetClick(data)
    }

    override fun goToMyClassesListViaWidgetClick() {
        contract.goToMyClassesListViaWidgetClick()
    }


    private fun getData(forceUpdate: Boolean = false) {
        contract.syncDashboardMyClassesWidget(this, forceUpdate)
    }


    private fun manageClass(data: MyClassesData) {
        val upComingClassList = arrayListOf<UserClass>()
        // Status 0 drops an entry. Entries that are kept are modified in place, with their status
        // and minute difference written onto the UserClass.
        data.list?.forEachIndexed { _, userClass ->
            val classStatusAndValue = manageClassStatus(userClass)

            if (classStatusAndValue.first != 0) {
                userClass.upComing = classStatusAndValue.first //status
                userClass.upComingDifference = classStatusAndValue.second //time
                upComingClassList.add(userClass)
            }
        }

        // The adapter receives -1 when nothing is left to show, and 0 to start at the first item.
        val onLiveClass = if (upComingClassList.size == 0) {
            -1//No widget to show
        } else 0//Start with first widget

        // Sorting happens after filtering, so the adapter receives kept classes ordered by
        // startTime.
        upComingClassList.sortBy { it.startTime }
        myClassesList = upComingClassList
        adapter.loadItems(
            myClassesList,
            widgetCount,
            onLiveClass, showAlertBar)
        adapter.notifyDataSetChanged()
        host?.setState(this, State.DONE)
    }

    /**
     * onLiveClass = Pair.first == 1
     * upComing = Pair.first == 2
     * upComingNormal = Pair.first == 3
     * upComingDifference = Pair.second ->int, diff time on which class start for upComing status
     **/
    private fun manageClassStatus(item: UserClass): Pair<Int, String> {
        // Times are compared as epoch milliseconds. The current moment comes from getUTCDate.
        val startDate = getDate(item.startTime)
        val endDate = getDate(item.endTime)
        val currentDate = getUTCDate()
        val startTime = startDate?.time
        val endTime = endDate?.time
        val currentTime = currentDate.time
        val isDateSame = getDateToString(startDate, "dd-MM-yyyy")
        getStringToDate(getDateToString(endDate, "dd-MM-yyyy"), "dd-MM-yyyy")

        // Compares the calendar day of the class start, as rendered by getDateToString, with the
        // same rendering of now. Only classes starting today can get a nonzero status.
        val isToday = (getStringToDate(
            isDateSame,
            "dd-MM-yyyy"
        ) == getStringToDate(
            getDateToString(getUTCDate(), "dd-MM-yyyy"),
            "dd-MM-yyyy"
        ))
        // Conditions are checked in order: ended (0), then live while start <= now <= end (1),
        // then starting within upComingAt minutes (2), otherwise later today (3). With upComingAt
        // 30, a class starting in 20 minutes gets 2, and one starting in 45 minutes gets 3.
        if (isToday) {// is completed class
            return if (endTime!! < currentTime) {
                Pair(0, "")

                /*
                on live class
                 */
            } else if (endTime >= currentTime && startTime!! <= currentTime) {
                Pair(1, "")

            } else if (startTime!! <= ((upComingAt!! * (60*1000)) + currentTime)) {//upComing class which is going to start within upComingAt minutes
                // The minute count is rounded up. For example, a start 90,000 ms away gives 1.5
                // minutes, which ceil turns into "2".
                val diff =
                        Math.ceil((startTime - currentTime) / (1000 * 60.0)).roundToInt()
                Pair(2, "$diff")
            } else {//upComing class which is going to start later
                Pair(3, "")
            }
            /*
            class not on the current day
            */
        } else {
            return Pair(0, "")
        }
    }

    /**
     * Formats the current instant as a UTC string and parses it back with the same formatter and
     * zone, so the result is the current instant at millisecond precision.
     */
    private fun getUTCDate(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): Date {
        val time = Date()
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.parse(sdf.format(time))!!
    }

    private fun applyTheme() {
        // When the theme has no "slider_circle" style, the pagination dots keep their existing
        // look.
        theme.getStyle("slider_circle")?.let {
            paginationLayout.setStyle(it)
        }
    }

    /**
     * The fetching, empty and retry states all show the same placeholder image.
     */
    private fun setImageToWidgetState() {
        widgetTemplate.getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
        widgetTemplate.getStateLayout().setRetryImage(R.drawable.gif_placeholder)
    }
}
