/*
 * Shows one week of classes, either as a weekday-grouped vertical list in portrait or as a
 * schedule grid drawn by LandScapeViewLogic in landscape, fed from an activity-scoped
 * MyClassesViewModel. onCreateView reads the optional arguments and binds only the views of the
 * current orientation, so initView must run before onViewCreated touches any lateinit view.
 * onViewCreated registers LiveData observers. Each MyClassesData delivery updates the week
 * navigation, tags every class with a status, groups the classes by weekday and pushes them to the
 * adapter or the grid. Saved filter state lives in the view model and toggleFilterIcon mirrors it
 * into isFilterApply. Search of three or more characters runs over the filtered list or the full
 * list.
 */
package com.melralor.myclasses.templates.list.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getLocale
import com.melralor.myclasses.R
import com.melralor.myclasses.module.MyClassesConst
import com.melralor.myclasses.module.Templates
import com.melralor.myclasses.module.data.MyClassesData
import com.melralor.myclasses.module.data.MyClassesParentData
import com.melralor.myclasses.module.data.UserClass
import com.melralor.myclasses.module.ui.MyClassesViewModel
import com.melralor.myclasses.templates.GotoSubject
import com.melralor.myclasses.templates.list.MyClassesListTemplateController

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToInt

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class MyClassesListFragment : MooFragment(), GotoSubject, View.OnKeyListener,
    SearchTextChangeListener {

    private lateinit var myClassesRecyclerView: RecyclerView
    private lateinit var adapter: MyClassesParentAdapter
    /**
     * Obtained in onCreate from the activity's provider, so it outlives this fragment across
     * rotation and keeps the loaded list, the last-update time and the saved filter, keyed by
     * template name.
     */
    private lateinit var myClassesViewModel: MyClassesViewModel
    /**
     * Set from the arguments and cleared by a manual refresh or a week change. While it is true,
     * each data delivery scrolls to the class passed in as userClass instead of snapping to the
     * top.
     */
    private var isNoClassesAvailable: Boolean = false
    /**
     * Cached so onResume can show the last-update time again without waiting for the LiveData to
     * fire.
     */
    private var lastUpdateList: Timestamp? = null
    /**
     * Class parsed from the "UserClass" argument JSON. getParentChildPosition locates it by
     * weekday name and by the exact startTime string.
     */
    private var userClass: UserClass? = null
    /**
     * Window in minutes before a start time in which a class counts as upcoming. With the default
     * 0 no class is ever upcoming, since a future start minus now is always above 0 ms.
     */
    private var upComingAt: Int? = 0

    // Search Element
    private lateinit var search: SearchView

    /**
     * Week keys copied from the latest MyClassesData. The next and previous buttons send them back
     * to getMyClassesList, and currentWeek also survives rotation through the saved instance
     * state.
     */
    private var nextWeek = ""
    private var currentWeek = ""
    private var previousWeek = ""

    // swipe refresh layout view
    private lateinit var swipeRefresh: SwipeRefreshLayout

    /**
     * Holds (day index, class index) of the target class. Only the portrait data observer sets it,
     * which is why onSearchText checks isInitialized before reading it.
     */
    private lateinit var pairPosition: Pair<Int, Int>

    /**
     * Unfiltered classes grouped by weekday, rebuilt on every data delivery; both search and
     * filter start from this list.
     */
    var list = listOf<MyClassesParentData>()
    /**
     * Latest delivery from the view model, kept so the landscape grid and filter refreshes can
     * reuse it without a new fetch.
     */
    private var myClassesData: MyClassesData? = null

    /*Landscape UI View*/
    private var isLandscape = false
    private lateinit var body_container: LinearLayout
    private lateinit var columnHeaders: ConstraintLayout
    private lateinit var rotate_button: MooImage
    private lateinit var schedule_grid: ScrollView
    private lateinit var title: MooText
    private lateinit var subheader_label: MooText
    private lateinit var transition_container: ConstraintLayout
    private lateinit var scheduleView: ConstraintLayout
    private lateinit var weekTitle: MooText
    private lateinit var weekSeparator: MooShape
    private var minuteHeight = "1"
    private var minBlockWidth = "120"
    private lateinit var mContext: Context
    /**
     * Holds exactly the one class whose details the landscape popup shows; onDetailPopUpClick
     * replaces it on every tap.
     */
    private var listDetail: MutableList<UserClass> = mutableListOf()
    /**
     * Kept so a tap while the popup is already showing returns it instead of stacking a second
     * window.
     */
    private var popupLeftWindow: PopupWindow? = null
    private lateinit var landScapeViewLogic: LandScapeViewLogic
    private lateinit var adapterDetail: MyClassesChildAdapter
    /**
     * Which half of the screen the landscape detail panel is shown in.
     */
    enum class SLIDING { LEFT, RIGHT }

    /*Next week and Previous week*/
    private lateinit var btnNext: ConstraintLayout
    private lateinit var nextIcon: MooImage
    private lateinit var nextText: MooText
    private lateinit var btnPrev: ConstraintLayout
    private lateinit var prevIcon: MooImage
    private lateinit var prevText: MooText

    /*FIlter Element*/
    private lateinit var filterButton: MooImage
    private lateinit var filterMyClassesLayout: FilterLayout
    /**
     * Built by initFilter from the filter definition in the delivered data. While it is null, the
     * filter button ignores taps.
     */
    private var filterMutableData: FilterMutableData? = null
    private var filterLogic: FilterLogic? = null
    /**
     * Mirrors whether the view model's saved filter is marked applied; toggleFilterIcon is what
     * keeps it in step.
     */
    private var isFilterApply: Boolean = false
    /**
     * Result of the last filter pass. It is used as the search base and the display list while a
     * filter is active.
     */
    private var filterMainList: List<MyClassesParentData> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity means a rotated, recreated fragment gets the same view model and
        // its already loaded data.
        myClassesViewModel =
            ViewModelProviders.of(activity!!).get(MyClassesViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_myclasses_list, container, false)

        // Act as a reference of filter class for init and clear data
        if (filterLogic == null)
            filterLogic = FilterLogic(this@MyClassesListFragment)

        // Restores the week shown before rotation. An empty value later makes onViewCreated hide
        // the week navigation and issue the first fetch.
        currentWeek = savedInstanceState?.getString("CurrentWeek", "") ?: ""

        // Every argument is optional; missing keys leave the field defaults above in place.
        if (arguments != null) {
            if (arguments!!.containsKey("UserClass")) {
                arguments?.getString("UserClass")?.let {
                    // The argument holds the class as JSON; kotlinx serialization rebuilds the
                    // UserClass from it.
                    userClass = Json.parse(UserClass.serializer(), it)
                }
            }

            if (arguments!!.containsKey("upComingAt")) {
                upComingAt = arguments?.getInt("upComingAt")
            }

            if (arguments!!.containsKey("isNoClassesAvailable")) {
                isNoClassesAvailable = arguments?.getBoolean("isNoClassesAvailable") as Boolean
            }

            if (arguments!!.containsKey("isLandscape")) {
                isLandscape = arguments?.getBoolean("isLandscape") as Boolean
            }
        }

        // Cached because the adapters built later inside observer callbacks need a non-null
        // Context.
        mContext = context!!

        setScreenName("announcements")

        // Must run here, before onViewCreated, since that method uses the lateinit views bound in
        // initView.
        initView(view)


        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the week key is saved; the list itself comes back from the activity-scoped view
        // model.
        outState.putString("CurrentWeek", currentWeek)
        super.onSaveInstanceState(outState)
    }

    /**
     * Every navigation callback casts templateController, so this fragment only works under a
     * MyClassesListTemplateController.
     */
    override fun onclickGoToSubject(subjectContext: SubjectContext) {
        (templateController as MyClassesListTemplateController).onClickGoToSubject(subjectContext)
    }

    override fun onClickShowMap(mapContext: JsonObject) {
        (templateController as MyClassesListTemplateController).onClickShowMap(mapContext)
    }

    override fun onClickShowAttendance(attendanceContext: JsonObject?, subjectContext: SubjectContext) {
        (templateController as MyClassesListTemplateController).onClickShowAttendance(
            attendanceContext,
            subjectContext
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the portrait list state is linked to the swipe layout, because landscape keeps
        // swipe refresh disabled.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // on refresh change the current state to refreshing
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setSwipeRefreshLayout(swipeRefresh)
        }
    }

    override fun onResume() {
        super.onResume()
        // The side menu is enabled only in portrait, and the cached last-update time is shown
        // again after returning to the screen.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            enableSideMenu()
            setLastUpdate(lastUpdateList)
        } else {
            disableSideMenu()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root view must be focusable and hold focus, or onKey never receives the back key
        // that closes the filter panel.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this@MyClassesListFragment)
        // Portrait path: a pull-to-refresh list with status messages driven by the view model's
        // LiveData.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // A pull reloads the current week, drops the saved filter and clears the search box,
            // so the fresh list appears unfiltered and unsearched.
            swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    isNoClassesAvailable = false
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.REFRESHING)
                    myClassesViewModel.getMyClassesList(
                        MyClassesConst.list.name,
                        true,
                        currentWeek
                    )
                    myClassesViewModel.clearFilterData(
                        Templates.list.name
                    )
                    isFilterApply = false
                    search.setSearchText("", false)
                }
            })

            // Reuses data already held by this instance. On a fresh instance myClassesData is
            // null, so the adapter starts empty until the observer below fills it.
            myClassesData?.let { list = getGroup(it.list ?: listOf()) }
            adapter = MyClassesParentAdapter(mContext, list, this@MyClassesListFragment)
            myClassesRecyclerView.adapter = adapter
            adapter.notifyDataSetChanged()

            // swipeRefresh enable/disable logic based on recylerview current position
            myClassesRecyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Refresh is allowed only while the first attached row's top edge is not above
                    // the list top. For example, a top of -40 px disables it, so a downward drag
                    // scrolls the list instead of refreshing.
                    val topRowVerticalPosition =
                        if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                            0
                        ).top
                    swipeRefresh.setEnabled(topRowVerticalPosition >= 0)
                }
            })

            // Keeps the cached timestamp and the on-screen last-update text in step with the view
            // model.
            myClassesViewModel.listLastUpdate()
                .observe(this as LifecycleOwner, Observer { lastupdate ->
                    lastUpdateList = lastupdate
                    setLastUpdate(lastupdate)
                })

            // All four messages are set before any state change, so whichever state arrives first
            // already has its text.
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setFetchingMessage(
                    getString(
                        "fetchList"
                    )
                )
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setEmptyMessage(getString("emptyList"))
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setErrorMessage(getString("errorList"))
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setRetryMessage(getString("retryList"))

            // The error, refreshing and retry streams each only switch the list state; their
            // payloads are ignored.
            myClassesViewModel.observeListError()
                .observe(this as LifecycleOwner, Observer<com.melralor.myclasses.module.data.Error?> { error ->
                    // on error change current state to Error
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.ERROR)
                })

            myClassesViewModel.observeListRefreshing()
                .observe(this as LifecycleOwner, Observer<Boolean?> { refreshing ->
                    // change current state to refreshing
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.REFRESHING)
                })

            myClassesViewModel.observeListRetry()
                .observe(this as LifecycleOwner, Observer<Boolean?> { retry ->
                    // on retry change current state to RETRY
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.RETRY)
                })
            // Starts in FETCHING until data, an error or a retry signal replaces the state.
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setState(ListState.FETCHING)
            swipeRefresh.isEnabled = true
        } else {
            // Landscape path: fullscreen, no swipe refresh, and the grid drawn by
            // LandScapeViewLogic.
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            swipeRefresh.isEnabled = false

            landScapeViewLogic = LandScapeViewLogic(scheduleView, this, columnHeaders)
            landScapeViewLogic = LandScapeViewLogic(scheduleView, this, columnHeaders)
            // Runs only when this instance already holds data. A non-empty week draws the grid; an
            // empty week shows the empty state with an empty adapter and hides the headers and
            // grid.
            myClassesData?.let {
                if (it.list!!.isNotEmpty()) {
                    landScapeViewLogic.loadData(
                        it,
                        minuteHeight.toDouble(),
                        minBlockWidth.toDouble()
                    )
                    swipeRefresh.visibility = View.GONE
                } else {
                    adapter =
                        MyClassesParentAdapter(mContext, mutableListOf(), this@MyClassesListFragment)
                    myClassesRecyclerView.adapter = adapter
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setEmptyMessage(getString("emptyList"))
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.showEmptyImage(true)
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.EMPTY)
                    requireView().findViewById<ConstraintLayout>(R.id.column_headers).visibility =
                        View.GONE
                    schedule_grid.visibility = View.GONE
                    swipeRefresh.visibility = View.VISIBLE
                }

            }
        }


        // Main data observer; each delivery redraws the whole screen for the current orientation.
        myClassesViewModel.getMyClassesVMList()
            .observe(this as LifecycleOwner, Observer { myClassesData ->
                this.myClassesData = myClassesData
                weekTitle.visibility = View.VISIBLE
                if (isLandscape)
                    // An isLandscape argument locks the activity to landscape once data arrives.
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                // Title rule: with no "week" label and no week value the title is hidden; with no
                // label only the value is shown. Otherwise label and value are joined, so "Week"
                // and "12" give "Week / 12".
                myClassesData?.weeks?.week.let {
                    val str = it
                    if (getString("week").isEmpty() && str.isNullOrEmpty())
                        weekTitle.visibility = View.INVISIBLE
                    else {
                        if (getString("week").isEmpty())
                            weekTitle.text = myClassesData?.weeks?.week
                        else weekTitle.text =
                            getString("week").plus(" / ").plus(myClassesData?.weeks?.week)
                    }
                }
                // Also updates currentWeek, so the next refresh or rotation uses the week just
                // delivered.
                nextAndPrevBehaviourHandling(myClassesData)
                // A week with no classes hides the search box, since there is nothing to search.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //No class and no search then hide Search box
                    if (myClassesData.list!!.isNotEmpty())
                        search.visibility = View.VISIBLE
                    else search.visibility = View.GONE
                }

                // iterate over the list and note down upcoming or not and timeRemaining status as well
                val userClassList = mutableListOf<UserClass>()
                // Each class is tagged in place with its status code and its minutes-to-start,
                // before grouping, so the adapter and grid both see the tags.
                if (myClassesData?.list != null) {
                    for (i in myClassesData.list!!.indices) {
                        val dataExtraInfo = manageClassStatus(myClassesData.list!![i])
                        myClassesData.list!![i].upComing = dataExtraInfo.first
                        myClassesData.list!![i].upComingDifference = dataExtraInfo.second
                        userClassList.add(myClassesData.list!![i])
                    }

                    /*Set Filter*/
                    if (myClassesData.filterData != null) {
                        filterButton.visibility = View.VISIBLE
                        initFilter(myClassesData.filterData!!)
                    } else filterButton.visibility = View.GONE
                }

                //Check for active filter and update the icon color
                toggleFilterIcon()

                /*Get Group logic of List for portrait mode and apply in list recyclerview*/
                list = getGroup(userClassList)
                // Apply condition for portrait and landscape
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Stops any spinner started by a pull or a week button.
                    swipeRefresh.isRefreshing = false
                    // With the flag set, the list scrolls to the day of the passed class. A child
                    // index of -1 means the day matched but no start time did, so no scroll
                    // happens. Otherwise the list snaps to the top and no item is marked.
                    if (isNoClassesAvailable) {
                        pairPosition = getParentChildPosition(list)
                        if (pairPosition.second != -1) {
                            myClassesRecyclerView.smoothScrollToPosition(pairPosition.first)
                        }
                    } else {
                        pairPosition = Pair(-1, -1)
                        smoothSnapToPosition(myClassesRecyclerView, 0)
                    }

                    //Check for filter
                    if (isFilterApply) {
                        //Get filter data and apply filter for Filter Data.
                        filterMainList = getFilteredData(list)
                        // loadItems takes the child index before the parent index.
                        adapter.loadItems(filterMainList, pairPosition.second, pairPosition.first)
                    } else adapter.loadItems(list, pairPosition.second, pairPosition.first)
                    adapter.notifyDataSetChanged()
                } else {
                    swipeRefresh.isRefreshing = false
                    swipeRefresh.isEnabled = false
                    if (isLandscape) {
                        title.text = getString("myclasseslandscape")
                    } else {
                        title.text = getString("myclasses")
                    }
                    (templateController as MyClassesListTemplateController).configuration.custom?.also {
                        minuteHeight = it["minuteHeight"] as String
                    }
                    (templateController as MyClassesListTemplateController).configuration.custom?.also {
                        minBlockWidth = it["blockWidth"] as String
                    }
                    // An active filter redraws the grid from the filtered day groups. Otherwise a
                    // non-empty week is drawn in full and an empty week falls back to the empty
                    // list state.
                    if (isFilterApply) {
                        //Get filter data and apply filter for Filter Data.
                        filterMainList = getFilteredData(list)
                        landScapeViewLogic.refreshViewWithFilteredData(
                            myClassesData,
                            filterMainList
                        )
                    } else {
                        if (myClassesData.list!!.isNotEmpty()) {
                            swipeRefresh.visibility = View.GONE
                            landScapeViewLogic.loadData(
                                myClassesData,
                                minuteHeight.toDouble(),
                                minBlockWidth.toDouble()
                            )
                        } else {
                            swipeRefresh.visibility = View.VISIBLE
                            adapter =
                                MyClassesParentAdapter(
                                    mContext,
                                    mutableListOf(),
                                    this@MyClassesListFragment
                                )
                            myClassesRecyclerView.adapter = adapter
                            adapter.notifyDataSetChanged()
                            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                                ?.setEmptyMessage(getString("emptyList"))
                            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                                ?.showEmptyImage(true)
                            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                                ?.setState(ListState.EMPTY)
                            requireView().findViewById<ConstraintLayout>(R.id.column_headers).visibility =
                                View.GONE
                            schedule_grid.visibility = View.GONE
                        }
                    }
                }
            })

        // No week loaded yet: hide the week navigation and fetch the current list
        if ((currentWeek == "")) {
            btnPrev.visibility = View.INVISIBLE
            btnNext.visibility = View.INVISIBLE
            weekTitle.visibility = View.INVISIBLE
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                weekSeparator.visibility = View.INVISIBLE
            // Passes false here, while the refresh and week buttons pass true.
            myClassesViewModel.getMyClassesList(MyClassesConst.list.name, false)
        } else {
            btnPrev.visibility = View.VISIBLE
            btnNext.visibility = View.VISIBLE
            weekTitle.visibility = View.VISIBLE
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                weekSeparator.visibility = View.VISIBLE
        }

        //Set the Onclick listener of Previous button
        btnPrev.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    swipeRefresh.isRefreshing = true
                    isNoClassesAvailable = false
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.REFRESHING)
                } else {
                    swipeRefresh.isEnabled = true
                    swipeRefresh.isRefreshing = true
                }
                // The week key comes from the last delivery; nextAndPrevBehaviourHandling hides
                // the button when no key exists.
                myClassesViewModel.getMyClassesList(
                    "",
                    true,
                    previousWeek
                )
            }
        })

        //Set the Onclick listener of Next button
        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    swipeRefresh.isRefreshing = true
                    isNoClassesAvailable = false
                    requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                        ?.setState(ListState.REFRESHING)
                } else {
                    swipeRefresh.isEnabled = true
                    swipeRefresh.isRefreshing = true
                }
                myClassesViewModel.getMyClassesList(
                    "",
                    true,
                    nextWeek
                )
            }
        })
    }

    /**
     * Copies the week keys out of the delivered data and shows each arrow only when its key is
     * non-empty. INVISIBLE keeps the arrow's space so the title does not shift. An empty key
     * leaves the old stored key, but its button is hidden.
     */
    private fun nextAndPrevBehaviourHandling(it: MyClassesData?) {
        if (it?.weeks?.currentWeek != null) {
            currentWeek = it.weeks!!.currentWeek!!
        }

        if (it?.weeks?.nextWeek != null && it.weeks!!.nextWeek != "") {
            nextWeek = it.weeks!!.nextWeek!!
            btnNext.visibility = View.VISIBLE
        } else {
            btnNext.visibility = View.INVISIBLE
        }

        if (it?.weeks?.previousWeek != null && it.weeks!!.previousWeek != "") {
            previousWeek = it.weeks!!.previousWeek!!
            btnPrev.visibility = View.VISIBLE
        } else {
            btnPrev.visibility = View.INVISIBLE
        }
    }

    /**
     * Binds the shared views, then only the views of the current orientation. Any later use of a
     * view from the other orientation's set would throw for an uninitialized lateinit.
     */
    private fun initView(v: View) {
        // Next Previous Elements
        nextIcon = v.findViewById(R.id.next_icon)
        prevIcon = v.findViewById(R.id.prev_icon)
        nextText = v.findViewById(R.id.next_text)
        prevText = v.findViewById(R.id.prev_text)
        weekTitle = v.findViewById(R.id.week_title)
        nextIcon.setImage(getImage("nextArrow"))
        prevIcon.setImage(getImage("prevArrow"))
        prevText.setText(getString("prev"))
        nextText.setText(getString("next"))
        btnPrev = v.findViewById(R.id.btn_prev)
        btnNext = v.findViewById(R.id.btn_next)

        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)

        //Filter view
        filterButton = v.findViewById(R.id.filter_button)
        filterMyClassesLayout = v.findViewById(R.id.filter_myclasses_layout)
        filterButton.setImage(getImage("filtericon"))
        // The keyboard is hidden before the filter panel opens, and focus is taken back afterwards
        // so the back key still reaches onKey.
        filterButton.setOnClickListener {
            if (filterMutableData != null) {
                hideSoftKeyboard()
                filterLogic?.showFilter(
                    filterMyClassesLayout,
                    myClassesViewModel, list
                )
                requestFocusAgain()
            }
        }

        // Initial visibility comes from any filter already saved in the view model; the data
        // observer corrects it when data arrives.
        if (myClassesViewModel.getFilterData(Templates.list.name) != null) {
            filterButton.visibility = View.VISIBLE
        } else {
            filterButton.visibility = View.GONE
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait

            search = v.findViewById(R.id.search)
            search.setUpSearchView(this@MyClassesListFragment)
            myClassesRecyclerView = v.findViewById(R.id.myclasses_list_recyclerview)
            myClassesRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            applyTheme()
        } else {
            title = v.findViewById(R.id.title)

            weekSeparator = v.findViewById(R.id.week_saperator)

            scheduleView = v.findViewById(R.id.schedule_view)
            schedule_grid = v.findViewById(R.id.schedule_grid)
            columnHeaders = v.findViewById(R.id.column_headers)

            myClassesRecyclerView = v.findViewById(R.id.myclasses_list_recyclerview)

            myClassesRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // Landscape UI Style
            applyThemeLand()
        }


        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Info View
            body_container = v.findViewById(R.id.body_container)

            transition_container = v.findViewById(R.id.transition_container)
            subheader_label = v.findViewById(R.id.subheader_label)
            rotate_button = v.findViewById(R.id.rotate_button)
            // Hide the info banner after a delay
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    hide()
                }
            }, 5000)

            applyThemePopup()
            subheader_label.text = getString("infoText")
            rotate_button.setImage(getImage("info"))
        }
    }

    /**
     * Colors the hint banner and its text from the theme; missing styles leave the layout
     * defaults.
     */
    private fun applyThemePopup() {
        getTheme().getStyle("infoBg")?.also {
            it.backgroundColor?.let { it -> transition_container.setBackgroundColor(it) }
        }
        getTheme().getStyle("infoText")?.also {
            subheader_label.setStyle(it)
        }
    }

    /**
     * ChangeBounds animates the remaining children into the space the banner frees.
     */
    private fun hide() {
        TransitionManager.beginDelayedTransition(
            body_container, TransitionSet()
                .addTransition(ChangeBounds())
        )
        transition_container.visibility = View.GONE
    }

    /**
     * Portrait styling for navigation labels, week title and search box; each theme key is
     * optional.
     */
    private fun applyTheme() {
        getTheme().getStyle("myclasses_list_sectionNavigation")?.also {
            prevText.setStyle(it)
            nextText.setStyle(it)
        }

        getTheme().getStyle("myclasses_list_sectionPeriodList")?.also {
            weekTitle.setStyle(it)
        }

        getTheme().getStyle("myclasses_list_searchTitle")?.also { title ->
            title.colorId?.let {
                search.setTextColor(it)
            }
        }
        getTheme().getStyle("myclasses_list_searchBoxBg")?.also { box ->
            box.backgroundColor?.let {
                search.setCardBackgroundColor(it)
            }
        }
    }

    /**
     * Landscape styling for the navigation, title, week underline and grid background; each theme
     * key is optional.
     */
    private fun applyThemeLand() {
        getTheme().getStyle("myclasses_list_landscapeNavBtn")?.also {
            prevText.setStyle(it)
            nextText.setStyle(it)
        }
        getTheme().getStyle("myclasses_list_landscapeTitle")?.also {
            title.setStyle(it)
        }
        getTheme().getStyle("myclasses_list_landscapeActualWeek")?.also {
            weekTitle.setStyle(it)
        }
        getTheme().getStyle("myclasses_list_landscapeActualWeekUnderline")?.also {
            weekSeparator.setStyle(it)
        }
        getTheme().getStyle("myclasses_list_landscapeBackground")?.also {
            it.backgroundColor?.let { it1 -> scheduleView.setBackgroundColor(it1) }
        }
    }

    /**
     * Sorting the ISO start strings orders them in time, because the pattern has fixed width.
     * groupBy keeps first-seen order, so days come out chronologically. For example, classes at
     * Monday 09:00, Monday 14:00 and Tuesday 08:00 give [Monday(2), Tuesday(1)]. A null input
     * gives an empty list.
     */
    private fun getGroup(myClassesList: List<UserClass>?): List<MyClassesParentData> {
        val groupedClasses = myClassesList?.sortedBy { it.startTime }?.groupBy {
            weekDay(it.startTime)
        } ?: emptyMap()
        return groupedClasses.keys.map { it ->
            MyClassesParentData(
                it, groupedClasses[it] as MutableList<UserClass>
            )
        }
    }

    /**
     * Returns (status, minutes). Status is 0 for completed, 1 for in session, 2 for upcoming and 3
     * for any other future class, checked in that order. Only upcoming carries minutes, rounded
     * up. With upComingAt 15 the window is 900000 ms, so a start 630000 ms away is upcoming:
     * 630000/60000 = 10.5, which rounds up to "11".
     */
    private fun manageClassStatus(item: UserClass): Pair<Int, String> {
        val startTime = getTimeStamp(item.startTime)
        val endTime = getTimeStamp(item.endTime)
        val todayDate: Date = Date()
        val isUpcoming =
            startTime.time > todayDate.time && (startTime.time - todayDate.time <= upComingAt!! * 60 * 1000)
        val isInSession = startTime.time <= todayDate.time && endTime.time >= todayDate.time
        val isCompleted = endTime.time < todayDate.time
        return when {
            isCompleted -> {
                Pair<Int, String>(0, "")       // completed
            }
            isInSession -> {
                Pair<Int, String>(1, "")       // in session
            }
            isUpcoming -> {
                val downCountTimeInMts = (startTime.time - todayDate.time).toDouble() / 60000
                Pair<Int, String>(
                    2, Math.ceil(downCountTimeInMts).roundToInt().toString()
                )        // upcoming
            }
            else -> {
                Pair<Int, String>(3, "")       // available
            }
        }
    }

    /**
     * Parses the server's UTC timestamp format with a literal Z and milliseconds. A string in any
     * other shape makes parse throw.
     */
    private fun getTimeStamp(dateInUTC: String): Date {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.parse(dateInUTC) as Date
    }

    /**
     * Returns the parent (day) and child positions of the selected class in the list.
     */
    private fun getParentChildPosition(list: List<MyClassesParentData>): Pair<Int, Int> {
        // Both indices default to 0, so a null userClass, an empty list or no matching day all
        // yield (0, 0). A matching day with no matching start time yields (day, -1).
        var parentPosition = 0
        var childPosition = 0
        val listSize = list.size
        for (i in 0 until listSize) {
            if (userClass == null) break

            val day: String? = list[i].day
            if (day == weekDay(userClass!!.startTime)) {
                parentPosition = i
                val myClassesChildList = list[i].myClassesChildList
                childPosition = getChildPosition(myClassesChildList)
                break
            }
        }
        return Pair(parentPosition, childPosition)
    }

    /**
     * Compares the raw startTime strings, so the same instant written in another format does not
     * match; -1 means not found.
     */
    private fun getChildPosition(item: List<UserClass>?): Int {
        var childPosition = -1
        item?.let { itemList ->
            for (i in 0 until itemList.size) {
                if (userClass == null) break

                val startTime = itemList[i].startTime
                if (startTime == userClass!!.startTime) {
                    childPosition = i
                    break
                }
            }
        }
        return childPosition
    }

    /**
     * The actual scroll is delegated to the adapter's mooScroll with the day index and class
     * index.
     */
    private fun smoothSnapToPosition(
        recyclerView: RecyclerView,
        position: Int,
        childPosition: Int = 0
    ) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        smoothScroller.targetPosition = position
        adapter.mooScroll(position, childPosition)
    }

    /**
     * Called from the landscape grid when a class block is tapped; the popup lists just that
     * class.
     */
    override fun onDetailPopUpClick(
        data: UserClass,
        displayPosition: SLIDING,
        holder: LandScapeViewLogic.ViewHolders
    ) {
        listDetail = mutableListOf()
        listDetail.add(data)
        landscapePopUp(displayPosition, holder)
    }

    /**
     * Builds a fullscreen popup split into two half-width panels and shows the one matching
     * showPosition, with an overlay on the tapped block. If a popup is already showing, it is
     * returned unchanged and nothing new is built.
     */
    @SuppressLint("InflateParams")
    private fun landscapePopUp(
        showPosition: MyClassesListFragment.SLIDING,
        holder: LandScapeViewLogic.ViewHolders,
        show: Boolean = true
    ): PopupWindow {
        if (popupLeftWindow != null && popupLeftWindow!!.isShowing) {
            return popupLeftWindow!!
        }
        // inflate the layout of the popup window
        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.landscape_detail_pop_up, null)

        // create the popup window
        popupLeftWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        landScapeViewLogic.showOrHideOverlay(true, holder)

        //all layout id
        val parentRelativeLayout =
            popupView.findViewById<RelativeLayout>(R.id.parent_relativeLayout)
        val closeRightRelativeLayout =
            popupView.findViewById<RelativeLayout>(R.id.close_right_layout)
        val closeLeftRelativeLayout = popupView.findViewById<RelativeLayout>(R.id.close_left_layout)
        val leftLinearLayout = popupView.findViewById<LinearLayout>(R.id.left_linearLayout)
        val rightLinearLayout = popupView.findViewById<LinearLayout>(R.id.right_linearLayout)
        val leftClose = popupView.findViewById<MooImage>(R.id.left_close)
        val rightClose = popupView.findViewById<MooImage>(R.id.right_close)
        val leftRecyclerView = popupView.findViewById<RecyclerView>(R.id.left_recyclerView)
        val rightRecyclerView = popupView.findViewById<RecyclerView>(R.id.right_recyclerView)

        //Get device width and set left and right layout width
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Each side panel is half the screen width; for example, 1920 px wide gives 960 px per
        // panel.
        val screenHalf = displayMetrics.widthPixels / 2

        leftLinearLayout.layoutParams.width = screenHalf
        rightLinearLayout.layoutParams.width = screenHalf

        val closeIcon = getImage("close")
        // An image id of 0 is skipped, which leaves the layout's own close image in place.
        if (closeIcon != 0) {
            leftClose.setImage(closeIcon)
            rightClose.setImage(closeIcon)
        }

        //set onclick listener to parent relative layout, to dismiss the popup
        parentRelativeLayout.setOnClickListener {
            popupLeftWindow!!.dismiss()
            landScapeViewLogic.showOrHideOverlay(false, holder)
        }
        //set onclick listener to left close image, to dismiss the popup
        leftClose.setOnClickListener {
            popupLeftWindow!!.dismiss()
            landScapeViewLogic.showOrHideOverlay(false, holder)

        }
        //set onclick listener to right close image, to dismiss the popup
        rightClose.setOnClickListener {
            popupLeftWindow!!.dismiss()
            landScapeViewLogic.showOrHideOverlay(false, holder)
        }

        getTheme().getStyle("myclasses_list_listItemUnselected")?.also {
            it.backgroundColor?.let { it1 ->
                closeLeftRelativeLayout.setBackgroundColor(it1)
                closeRightRelativeLayout.setBackgroundColor(it1)
                rightLinearLayout.setBackgroundColor(it1)
                leftLinearLayout.setBackgroundColor(it1)
            }
        }
        adapterDetail = MyClassesChildAdapter(mContext, listDetail, this, 0, false)
        val layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )

        // Both panels start hidden, so only the panel chosen below becomes visible.
        leftLinearLayout.visibility = View.GONE
        rightLinearLayout.visibility = View.GONE
        // The popup background takes the theme color with the theme opacity applied through
        // addAlpha; nothing is set when the color is missing.
        getTheme().getStyle("myclasses_list_landscapePopupBg")?.also {
            (((it.backgroundColor?.let { it1 ->
                addAlpha(
                    it1, it.backgroundOpacity
                )
            })?.let { it2 ->
                parentRelativeLayout.setBackgroundColor(it2)
            }))
        }
        // show defaults to true, so each call from onDetailPopUpClick shows the chosen side,
        // anchored to the parent layout at 0, 0.
        when (showPosition) {
            MyClassesListFragment.SLIDING.LEFT -> {
                if (show) {
                    leftLinearLayout.visibility = View.VISIBLE
                    leftRecyclerView.layoutManager = layoutManager
                    leftRecyclerView.adapter = adapterDetail
                    adapterDetail.setScreenPosition(showPosition)
                    adapterDetail.notifyDataSetChanged()
                    popupLeftWindow!!.showAtLocation(
                        requireView().findViewById<ConstraintLayout>(
                            R.id.parent
                        ), 0, 0, 0
                    )
                } else {
                    leftLinearLayout.visibility = View.GONE
                    rightLinearLayout.visibility = View.GONE
                    popupLeftWindow!!.dismiss()
                }
            }
            MyClassesListFragment.SLIDING.RIGHT -> {
                if (show) {
                    rightLinearLayout.visibility = View.VISIBLE
                    rightRecyclerView.layoutManager = layoutManager
                    rightRecyclerView.adapter = adapterDetail
                    adapterDetail.setScreenPosition(showPosition)
                    adapterDetail.notifyDataSetChanged()
                    popupLeftWindow!!.showAtLocation(
                        requireView().findViewById<ConstraintLayout>(
                            R.id.parent
                        ), 0, 0, 0
                    )
                } else {
                    leftLinearLayout.visibility = View.GONE
                    rightLinearLayout.visibility = View.GONE
                    popupLeftWindow!!.dismiss()
                }
            }
        }

        return popupLeftWindow!!
    }

    //Get week name (day) according to the date
    private fun weekDay(dateInUTC: String): String {
        val simpleDateFormat = SimpleDateFormat("EEEE", getLocale(context!!))
        return simpleDateFormat.format(getDate(dateInUTC))
    }

    //Parse a UTC date string
    private fun getDate(dateInUTC: String): Date {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.parse(dateInUTC) as Date
    }

    //Apply theme for No record found string
    private fun applyThemeForNoRecord(isFilterNoRecord: Boolean = false) {
        if (isFilterNoRecord) {
            getTheme().getStyle("myclasses_list_filterNoRecords")?.also {
                requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                    ?.getEmptyMooText()
                    ?.setStyle(it)
            }
        } else {
            getTheme().getStyle("myclasses_list_searchNoRecords")?.also {
                requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                    ?.getEmptyMooText()
                    ?.setStyle(it)
            }
        }
    }

    /*******************Filter Implementation**************************/
    private fun initFilter(filterData: FilterData) {
        filterMutableData = FilterMutableData(
            filterList = mutableListOf(filterData)
        )
    }

    //Check save filter data. If not then set the init filter data
    fun getSaveFilterData(key: String): FilterMutableData {
        return myClassesViewModel.getFilterData(key) ?: filterMutableData!!
    }

    //Set Filtered data on the list
    fun setFilteredData(filteredData: List<MyClassesParentData>) {
        filterMainList = filteredData

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (filterMainList.isEmpty())
                manageFilterEmptyResultMessage()
            adapter.loadItems(filterMainList, -1, -1)
            adapter.notifyDataSetChanged()
        } else {
            landScapeViewLogic.refreshViewWithFilteredData(myClassesData, filteredData)
        }
        filterMyClassesLayout.visibility = View.GONE

        //Change the icon for filter after set the filter data on list
        toggleFilterIcon()
    }

    //Change the icon for filter
    fun toggleFilterIcon() {
        val filterData = myClassesViewModel.getFilterData(Templates.list.name)
        if (filterData != null && filterData.isFilterApplied) {
            filterButton.setImage(getImage("filtercoloricon"))
            isFilterApply = true
        } else {
            filterButton.setImage(getImage("filtericon"))
            isFilterApply = false
        }
    }

    //Get the Filtered List based on MyClassesParentData
    private fun getFilteredData(currentMyClassesData: List<MyClassesParentData>): List<MyClassesParentData> {
        if (filterLogic == null) filterLogic = FilterLogic(this@MyClassesListFragment)

        val filterData = myClassesViewModel.getFilterData(Templates.list.name)
        return if (filterData != null) {
            filterLogic!!.getFilterData(
                filterData,
                currentMyClassesData
            )
        } else currentMyClassesData
    }

    /**
     * Hides the keyboard for whichever view currently has focus in the activity.
     */
    private fun hideSoftKeyboard() {
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
    }

    /**
     * Restores focus to the root view so the back key keeps reaching onKey after the filter panel
     * opens.
     */
    private fun requestFocusAgain() {
        view?.run {
            isFocusableInTouchMode = true
        }
        view?.run {
            requestFocus()
        }
    }

    /**
     * Back hides an open filter panel and consumes the key. Any other key, or back with the panel
     * closed, returns false so normal handling continues.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterMyClassesLayout.visibility == View.VISIBLE) {
                filterMyClassesLayout.visibility = View.GONE
                return true
            }
        }
        return false
    }


    /*******************Search Implementation**************************/
    private fun searchList(
        filterList: List<MyClassesParentData>,
        searchText: String
    ): List<MyClassesParentData> {
        val filtered = mutableListOf<MyClassesParentData>()

        filterList.forEach { item: MyClassesParentData ->

            val search = searchText.toLowerCase(getLocale(AndroidApplication.applicationContext()))
            if (item.day?.toLowerCase(getLocale(AndroidApplication.applicationContext()))!!
                    .contains(search)
            ) {
                filtered.add(item)
            } else {
                val list =
                    getSearchUserClassList(
                        searchText.toLowerCase(
                            getLocale(
                                AndroidApplication.applicationContext()
                            )
                        ), item.myClassesChildList?.toMutableList()
                    )
                if (list.isNotEmpty()) {
                    filtered.add(
                        MyClassesParentData(
                            item.day,
                            list
                        )
                    )
                }
            }
        }

        // No match at all switches the list state to EMPTY with the no-record text and no image.
        if (filtered.isEmpty()) {
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setEmptyMessage(getString("noRecordFound"))

            applyThemeForNoRecord()
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.showEmptyImage(false)
            requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
                ?.setState(ListState.EMPTY)
        }
        return filtered
    }

    /**
     * A class matches when its type, section, subject name or subject display code contains the
     * lowercased search text.
     */
    private fun getSearchUserClassList(
        searchK: String,
        list: MutableList<UserClass>?
    ): MutableList<UserClass> {
        val listFilter = mutableListOf<UserClass>()

        list?.let {
            it.forEach { userClass ->
                val sectionName = userClass?.type
                val section = userClass?.section

                if (sectionName?.toLowerCase(getLocale(AndroidApplication.applicationContext()))?.contains(
                        searchK
                    ) == true
                    || section!!.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(searchK)
                    || userClass.subjectContext?.name?.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                        ?.contains(searchK) == true
                    || userClass.subjectContext?.displayCode?.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                        ?.contains(searchK) == true
                )
                    listFilter.add(userClass)
            }
        }

        return listFilter
    }

    /**
     * Search needs at least three characters; for example, "ma" restores the full list or filtered
     * list and "mat" searches. Before the first portrait data delivery pairPosition is unset, so
     * only the empty-result message is shown.
     */
    override fun onSearchText(searchText: String) {
        if (this::pairPosition.isInitialized) {
            if (searchText.length > 2) {
                //check for filter data
                if (isFilterApply) {
                    val filterData = searchList(
                        filterMainList,
                        searchText.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                    )

                    adapter.loadItems(
                        filterData,
                        pairPosition.second,
                        pairPosition.first
                    )
                } else {
                    adapter.loadItems(
                        searchList(list, searchText.toLowerCase(getLocale(AndroidApplication.applicationContext()))),
                        pairPosition.second,
                        pairPosition.first
                    )
                }
                adapter.notifyDataSetChanged()
            } else {
                //Restore the list when the search text is shorter than 3 chars
                if (isFilterApply) {
                    adapter.loadItems(
                        filterMainList,
                        pairPosition.second,
                        pairPosition.first
                    )
                    // With a filter active, restoring the list also resets the empty-state text to
                    // the filter no-record message.
                    manageFilterEmptyResultMessage()

                } else {
                    adapter.loadItems(
                        list,
                        pairPosition.second,
                        pairPosition.first
                    )
                }
                adapter.notifyDataSetChanged()
            }
        } else {
            manageFilterEmptyResultMessage()
        }
    }


    /**
     * Sets up the empty state for a filter with no results: filter message, no-record style, no
     * image and the EMPTY state.
     */
    private fun manageFilterEmptyResultMessage() {
        requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
            ?.setEmptyMessage(getString("filternNoRecordFound"))

        applyThemeForNoRecord()
        requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
            ?.showEmptyImage(false)
        requireView().findViewById<ListStateLayout>(R.id.myclasses_list_state)
            ?.setState(ListState.EMPTY)
    }
}
