/*
 * Shows one attendance session: its title, a statistics list, and a searchable, filterable student
 * list, all filled from AbsencesViewModel LiveData once onViewCreated has registered observers and
 * started the first fetch. Tapping a student opens a popup of attendance types. When
 * isAllowedLocation is set, the location permission and GPS are checked first, and
 * LocationUpdatesService is started; its local broadcasts fill latitude and longitude. Search and
 * filter share state: isFilterApply decides whether a search runs over filterStudentList or the
 * full studentList. The permission flow returns through PermissionService's callback or
 * onActivityResult, and both use isUpdateAttendance to choose between the GPS step and QR
 * navigation.
 */
package com.melralor.absences.templates.sessionSummary.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.melralor.absences.R
import com.melralor.absences.module.Templates
import com.melralor.absences.module.data.AttendanceBySessionInfoData
import com.melralor.absences.module.data.SessionItem
import com.melralor.absences.module.data.Statistics
import com.melralor.absences.module.data.Student
import com.melralor.absences.module.ui.AbsencesViewModel
import com.melralor.absences.templates.AttendanceStudentListUiToTemplateContract
import com.melralor.absences.templates.OnStudentClick
import com.melralor.attendance.templates.sessionSummary.AttendancesSessionSummaryTemplateController
import com.melralor.core.Constants
import com.melralor.core.helpers.LocationUpdatesService
import com.melralor.core.helpers.PermissionConstants
import com.melralor.core.helpers.PermissionService
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.genericPopup.GenericPopup
import com.melralor.core.ui.components.genericPopup.GenericPopupCommunication
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.GpsUtils

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The fragment implements every listener itself, so it is passed as this to the search view,
 * subject picker, more-detail layout, popup, dialog and adapters, and receives all of their
 * callbacks.
 */
class AttendanceSessionSummaryFragment : MooFragment(), MoreDetailCommunication,
    SubjectPickerCommunication, View.OnKeyListener, OnStudentClick, SearchTextChangeListener,
    CreateOrDiscardDialogCommunication, GenericPopupCommunication {

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var sessionTitle: MooText
    private lateinit var sessionSubTitle: MooText
    private lateinit var sessionLabel: MooText
    internal lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var summarySessionRecyclerView: RecyclerView
    private lateinit var participantsRecyclerView: RecyclerView
    private lateinit var subjectPickerLayout: SubjectPickerLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var genericStateLayout: GenericStatesLayout
    private lateinit var listStateLayout: ListStateLayout
    /**
     * Holds the last-update time pushed by observeLastUpdateBySessionInfo, which is passed on to
     * setLastUpdate.
     */
    private var lastUpdateDetail: Timestamp? = null
    internal lateinit var progressDialog: MooProgressDialog
    private var sessionInfo: SessionItem? = null
    private lateinit var attendanceViewModel: AbsencesViewModel
    private lateinit var subjectContext: SubjectContext
    private var timestamp: Timestamp? = null
    private var getSubjectEvent: MooEvent? = null
    private lateinit var frameContainer: FrameLayout
    private lateinit var searchSession: SearchView
    private lateinit var studentAdapter: StudentListAdapter
    private var subjectToken: String = ""
    private lateinit var filterButton: MooImage
    private lateinit var filterLayout: com.melralor.core.ui.components.filter.FilterLayout
    /**
     * Built only when null, so the same instance outlives view recreation. The filter button uses
     * it to open the panel with the view model and the full studentList.
     */
    private var filterLogic: FilterLogic? = null
    /**
     * Default filter set built by initFilter from the latest categoryData. getSaveFilterData falls
     * back to it when the view model holds no saved filter.
     */
    private var filterMutableData: FilterMutableData? = null
    /**
     * True while a saved sessionSummary filter is flagged as applied, which makes onSearchText
     * search filterStudentList instead of studentList. It is set by toggleFilterIcon and cleared
     * on swipe refresh.
     */
    private var isFilterApply = false
    private var sessionId: String = ""
    private var qrUrl: String? = null
    private var upcomingAt: String? = null
    private var isAllowedLocation = false
    /**
     * Full list from the latest session data; search and filter both start from it.
     */
    private var studentList: List<Student> = ArrayList()
    private var isTakeAttendance = false
    /**
     * Result of the last filter, as stored by setFilteredData.
     */
    private var filterStudentList: List<Student> = ArrayList()
    private var statistics: Statistics? = null
    /**
     * Integer parsed from the upcomingAt argument; it stays 0 when that argument is null or empty.
     */
    var mUpcomingAt = 0
    private var isAllowedQR = false
    private lateinit var genericPopupLayout: GenericPopup
    /**
     * The permission refused with no rationale left to show. onActivityResult rechecks this
     * permission.
     */
    private var mPermissionType: String = ""
    private var markAttendanceAdapter: MarkAttendanceAdapter? = null
    /**
     * Attendance types shown in the mark-attendance popup, taken from categoryData filters on each
     * data update. The field is reassigned after the popup adapter is built, so loadItems is
     * called with it before each show.
     */
    private var markAttendanceList: MutableList<FilterItem> = ArrayList()
    private var mLocation: Location? = null
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0
    /**
     * The student whose attendance is being marked: set on tap and changed when an attendance type
     * is picked.
     */
    private var studentData: Student? = null
    /**
     * Set when a student tap meets a missing location permission. Once permission is granted it
     * sends the flow to updateGPSSettings instead of QR navigation, and is reset.
     */
    private var isUpdateAttendance = false
    /**
     * Keeps at most one permission dialog, since showPermissionInfoDialog dismisses the previous
     * one before creating another.
     */
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null
    /**
     * Kept so that onDestroyView can unregister the receiver registered in onActivityCreated.
     */
    private var locationReceiver: BroadcastReceiver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.session_summary_fragment_view, container, false)
        if (filterLogic == null) {
            filterLogic = FilterLogic(this)
        }
        // Each argument is read only when its key exists, so a missing key keeps the field
        // default. 'subjectContext' must be present, since that field is lateinit and its token is
        // read just below.
        if (arguments != null) {
            if (arguments?.containsKey("subjectContext") == true)
                subjectContext = requireArguments().get("subjectContext") as SubjectContext
            if (arguments?.containsKey("getSubject") == true)
                getSubjectEvent = requireArguments().getSerializable("getSubject") as MooEvent
            if (arguments?.containsKey("isTakeAttendance") == true)
                isTakeAttendance = requireArguments().get("isTakeAttendance") as Boolean
            if (arguments?.containsKey("sessionInfo") == true)
                sessionInfo = requireArguments().get("sessionInfo") as SessionItem
            if (arguments?.containsKey("isAllowedLocation") == true)
                isAllowedLocation = requireArguments().get("isAllowedLocation") as Boolean
            if (arguments?.containsKey("isAllowedQR") == true)
                isAllowedQR = requireArguments().get("isAllowedQR") as Boolean
            if (arguments?.containsKey("upcomingAt") == true)
                upcomingAt = requireArguments().get("upcomingAt") as String
        }
        progressDialog = MooProgressDialog(context!!)

        // Scoping the view model to the activity shares its data and saved filters with the
        // activity's other fragments, and keeps them across this fragment's view recreation.
        attendanceViewModel = activity?.let { ViewModelProviders.of(it).get(AbsencesViewModel::class.java) }!!
        subjectToken = subjectContext.token
        // For example, '15' gives mUpcomingAt = 15. toInt throws NumberFormatException for any
        // value that is not an integer.
        if (upcomingAt.isNullOrEmpty().not()) {
            mUpcomingAt = upcomingAt?.toInt()!!
        }
        // initView must run first, because displayCurrentSessionData and applyTheme write to the
        // views that it binds.
        initView(view)
        displayCurrentSessionData()
        applyTheme()

        return view
    }

    /**
     * Binds the lateinit view fields that every later method relies on. It must run before
     * onViewCreated touches any of them.
     */
    private fun initView(view: View) {
        appBarLayout = view.findViewById(R.id.appBarLayout)
        frameContainer = view.findViewById(R.id.frameContainer)
        genericStateLayout = view.findViewById(R.id.generic_state_layout)
        listStateLayout = view.findViewById(R.id.list_state_layout)
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        sessionTitle = view.findViewById(R.id.sessionTitle)
        sessionSubTitle = view.findViewById(R.id.sessionSubTitle)
        sessionLabel = view.findViewById(R.id.sessionLabel)
        participantsRecyclerView = view.findViewById(R.id.participantsRecyclerView)
        summarySessionRecyclerView = view.findViewById(R.id.summary_session_recycler_view)
        participantsRecyclerView.layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        moreDataLayout = view.findViewById(R.id.more)
        subjectPickerLayout = view.findViewById(R.id.subject_picker_layout)
        genericPopupLayout = view.findViewById(R.id.generic_popup_layout)
        searchSession = view.findViewById(R.id.search_session)
        searchSession.setUpSearchView(this)
        filterButton = view.findViewById(R.id.filter_button)
        filterLayout = view.findViewById(R.id.filter_layout)
        filterButton.setImage(getImage("filtericon"))

        // The keyboard is hidden before the filter panel opens. Focus then returns to the root
        // view, so onKey still gets the back key that closes the panel.
        filterButton.setOnClickListener {
            hideSoftKeyboard()
            filterLogic?.showFilter(filterLayout, attendanceViewModel, studentList)
            requestFocusAgain()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The root view takes focus and this key listener, so back presses reach onKey, which
        // closes any open overlay before default handling.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)
        // The popup is set up before createGenericPopupLayout adds the mark-attendance list to its
        // childContainer.
        genericPopupLayout.setUpGenericPopup(this, theme, this)
        createGenericPopupLayout()
        moreDataLayout.setChangeSubject(
            subjectContext,
            this,
            getSubjectEvent,
            templateId,
            templateController.moduleController.moduleId,
            this
        )
        moreDataLayout.hideMoreInfoLayout()
        // Runs on every layout pass of the frame. Example: a root height of 2000 and a visible
        // bottom of 1400 give keypadHeight 600, which is above 2000 × 0.15 = 300, so the keyboard
        // counts as open. A bottom of 1900 gives 100 and counts as closed.
        frameContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                frameContainer.getWindowVisibleDisplayFrame(r)
                val screenHeight = frameContainer.rootView.height

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                val keypadHeight = screenHeight - r.bottom
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    toggleSessionSummaryView(false)
                } else {
                    // keyboard is closed
                    toggleSessionSummaryView(true)
                }
            }
        })
        // Clears the saved sessionSummary filter, the filter flag and the search text, so the
        // reloaded list is shown in full. The refreshing state is set before the fetch starts.
        swipeRefresh.setOnRefreshListener {
            genericStateLayout.setState(GenericStatesLayout.State.REFRESHING)
            attendanceViewModel.getAttendanceBySessionInfo(true, subjectContext.token, sessionInfo!!.sessionId)
            attendanceViewModel.clearFilterData(Templates.sessionSummary.name)
            isFilterApply = false
            searchSession.setSearchText("", false)
        }
        //Initial Adapter
        studentAdapter = StudentListAdapter(
            this,
            viewResources,
            mutableListOf()
        )
        participantsRecyclerView.adapter = studentAdapter

        // Each emission resets the list and generic states, rebuilds the statistics list when
        // statistics are present, and puts a new StudentListAdapter over the new studentList.
        // Statistics from an earlier emission are kept when a new one carries none.
        attendanceViewModel.observeAttendanceBySessionInfo().observe(viewLifecycleOwner,
            Observer<AttendanceBySessionInfoData> {
                listStateLayout.setState(ListState.NONE)
                filterButton.setImage(getImage("filtericon"))
                genericStateLayout.setState(GenericStatesLayout.State.NONE, null, true)
                if (it.statistics != null) {
                    statistics = it.statistics
                    val adapter = AttendanceSessionSummaryStatisticsAdapter(statistics!!.list, this)
                    summarySessionRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    summarySessionRecyclerView.adapter = adapter
                    adapter.notifyDataSetChanged()
                }
                studentList = it.studentList
                qrUrl = it.qrUrl //To Store QR Url
                // On an empty list the search box is hidden, and the empty state is shown with its
                // image.
                if (studentList.isNullOrEmpty().not()) {
                    searchSession.visibility = View.VISIBLE
                    studentAdapter =
                        StudentListAdapter(this, viewResources, studentList)
                    participantsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    participantsRecyclerView.adapter = studentAdapter
                    studentAdapter.notifyDataSetChanged()
                } else {
                    searchSession.visibility = View.GONE
                    listStateLayout.setEmptyMessage(getString("emptyList"))
                    listStateLayout.showEmptyImage(true)
                    listStateLayout.setState(ListState.EMPTY)
                }
                statistics?.let {
                    "${it.attendees}"
                    "${it.total}"
                }
                // categoryData both enables the filter button and supplies the attendance types
                // for the mark popup. The cast needs filters to be a mutable list at runtime,
                // since onMarkAttendanceItemClick writes into it.
                if (it.categoryData != null) {
                    filterButton.visibility = View.VISIBLE
                    initFilter(it.categoryData!!)
                    markAttendanceList = it.categoryData?.filters as MutableList<FilterItem>
                } else {
                    filterButton.visibility = View.GONE
                }
            })
        attendanceViewModel.observeLastUpdateBySessionInfo().observe(viewLifecycleOwner,
            Observer {
                lastUpdateDetail = it
                setLastUpdate(lastUpdateDetail)
            })
        attendanceViewModel.observeBySessionInfoError().observe(viewLifecycleOwner,
            Observer { genericStateLayout.setState(GenericStatesLayout.State.ERROR) })
        attendanceViewModel.observeBySessionInfoRefreshing().observe(viewLifecycleOwner,
            Observer { genericStateLayout.setState(GenericStatesLayout.State.REFRESHING) })
        attendanceViewModel.observeBySessionInfoRetry().observe(viewLifecycleOwner,
            Observer { genericStateLayout.setState(GenericStatesLayout.State.RETRY) })

        // The fetching state is set before the first request. The first argument is false here and
        // after a subject change, and true only on swipe refresh.
        genericStateLayout.setState(GenericStatesLayout.State.FETCHING)
        attendanceViewModel.getAttendanceBySessionInfo(false, subjectContext.token, sessionInfo!!.sessionId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        genericStateLayout.swipeRefreshLayout = swipeRefresh
        // Registered with LocalBroadcastManager for Constants.LOCATION_FILTER, so only in-process
        // broadcasts arrive. It pairs with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    // A broadcast without 'locationData' sets mLocation to null but leaves the
                    // last latitude and longitude, which start at 0.0.
                    mLocation = intent.getParcelableExtra("locationData")
                    if (mLocation != null) {
                        latitude = mLocation!!.latitude
                        longitude = mLocation!!.longitude
                    }
                    MooLog.d("SessionLocation", "$mLocation")
                    MooLog.d("LAT&LONG", latitude.toString() + " " + longitude.toString())
                }
            }.also { locationReceiver = it }, IntentFilter(Constants.LOCATION_FILTER)
        )
    }

    /**
     * Stops the location service when the fragment itself is destroyed, not when its view is, so
     * the service started in updateGPSSettings survives view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        val serviceIntent = Intent(context, LocationUpdatesService::class.java)
        context?.stopService(serviceIntent)
    }

    override fun onDestroyView() {
        // The field is cleared afterwards, so a repeated call skips the unregister.
        locationReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        locationReceiver = null
        super.onDestroyView()
    }

    private fun displayCurrentSessionData() {
        sessionTitle.text = sessionInfo?.title
        sessionSubTitle.text = sessionInfo?.subtitle
        sessionLabel.text = getString("sessionInfo")
    }

    /**
     * Adds a full-size vertical RecyclerView with a generated id to the popup's child container,
     * and keeps its adapter in markAttendanceAdapter for later loadItems calls. Inside apply,
     * this@AttendanceSessionSummaryFragment is needed because a plain this is the RecyclerView.
     */
    private fun createGenericPopupLayout() {
        genericPopupLayout.childContainer.addView(RecyclerView(context!!).apply {
            id = View.generateViewId()
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            markAttendanceAdapter = MarkAttendanceAdapter(
                this@AttendanceSessionSummaryFragment,
                viewResources,
                markAttendanceList
            )
            adapter = markAttendanceAdapter
        })
    }

    /**
     * Switches to the picked subject. It rebuilds both lists from the data already held, updates
     * the more-detail header, then fetches the session again with the new token. The observer
     * replaces these lists when the result arrives.
     */
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        this.subjectContext = subjectContext
        statistics?.let {
            val adapter = AttendanceSessionSummaryStatisticsAdapter(it.list, this)
            summarySessionRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            summarySessionRecyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
        }
        studentAdapter = StudentListAdapter(this, viewResources, studentList)
        participantsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        participantsRecyclerView.adapter = studentAdapter
        studentAdapter.notifyDataSetChanged()
        moreDataLayout.setSubjectContext(subjectContext, templateController.moduleController.moduleId, templateId)
        attendanceViewModel.getAttendanceBySessionInfo(false, subjectContext.token, sessionInfo!!.sessionId)
    }

    /**
     * Returns the matching students in input order, and sets the empty state as a side effect.
     * Example: key 'Ann' becomes 'ann', so a student named 'Joanna' matches by name, while 'Bob'
     * with a null email is skipped.
     */
    private fun searchStudentList(searchKey: String, studentList: List<Student>): List<Student> {
        val mutableFilteredStudentList = mutableListOf<Student>()
        val key = searchKey.lowercase(AndroidApplication.applicationContext().getLocale())
        studentList.forEach {
            // The student's name and email are lowercased with the app locale, as the key is. The
            // email is checked only when the name misses, so each student is added at most once,
            // and a null email never matches.
            if (it.name.lowercase(AndroidApplication.applicationContext().getLocale()).contains(key)) {
                mutableFilteredStudentList.add(it)
            } else if (it.email?.lowercase(AndroidApplication.applicationContext().getLocale())?.contains(key) == true) {
                mutableFilteredStudentList.add(it)
            }
        }
        val filteredStudentList: List<Student> = mutableFilteredStudentList
        // An empty result shows the search message with the search style and no image.
        if (filteredStudentList.isNullOrEmpty().not()) {
            listStateLayout.setState(ListState.NONE)
        } else {
            listStateLayout.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord(false)
            listStateLayout.showEmptyImage(false)
            listStateLayout.setState(ListState.EMPTY)
        }
        return filteredStudentList
    }

    /**
     * Picks the theme style for the empty-result text: 'filterNoRecords' for filter results and
     * 'searchNoRecords' for search. A style missing from the theme leaves the current one in
     * place.
     */
    private fun applyThemeForNoRecord(isFilterNoRecord: Boolean) {
        if (isFilterNoRecord) {
            theme.getStyle("filterNoRecords")?.let{
                listStateLayout.emptyMooText.setStyle(it)
            }
        } else {
            theme.getStyle("searchNoRecords")?.let{
                listStateLayout.emptyMooText.setStyle(it)
            }
        }
    }

    /**
     * Wraps the category data in a one-entry FilterMutableData, which serves as the default until
     * a filter is saved.
     */
    private fun initFilter(filterData: FilterData) {
        this.filterMutableData = FilterMutableData(filterList = mutableListOf(filterData))
    }

    /**
     * Returns the filter saved in the view model under key, or else the default from initFilter.
     * It throws if neither exists, so category data must have arrived first.
     */
    fun getSaveFilterData(key: String): FilterMutableData {
        return attendanceViewModel.getFilterData(key) ?: this.filterMutableData!!
    }

    /**
     * Applies a filter result. The search text is cleared first, so the shown list is exactly the
     * filter result. It then shows either the list or the filter empty message, closes the panel,
     * and updates the icon and isFilterApply from the saved filter.
     */
    fun setFilteredData(filteredData: List<Student>) {
        searchSession.setSearchText("", false)
        filterStudentList = filteredData
        if (filterStudentList.isEmpty()) {
            manageFilterEmptyResultMessage()
        } else {
            listStateLayout.setState(ListState.NONE)
        }
        studentAdapter.loadItems(filterStudentList)
        studentAdapter.notifyDataSetChanged()
        filterLayout.visibility = View.GONE
        toggleFilterIcon()
    }

    /**
     * The coloured icon and isFilterApply = true are used only when the view model holds a
     * sessionSummary filter flagged as applied. Any other case gives the plain icon and false.
     */
    private fun toggleFilterIcon() {
        val filterMutableData = attendanceViewModel.getFilterData(Templates.sessionSummary.name)
        if (filterMutableData != null && filterMutableData.isFilterApplied) {
            filterButton.setImage(this.getImage("filtercoloricon"))
            isFilterApply = true
        } else {
            filterButton.setImage(this.getImage("filtericon"))
            isFilterApply = false
        }
    }

    /**
     * Filter counterpart of the search empty state: the filter message, the filter style and no
     * image.
     */
    private fun manageFilterEmptyResultMessage() {
        listStateLayout.setEmptyMessage(getString("filternNoRecordFound"))
        applyThemeForNoRecord(true)
        listStateLayout.showEmptyImage(false)
        listStateLayout.setState(ListState.EMPTY)
    }

    override fun onMoreDetailClick() {
        moreInfoPopUp()
    }

    /**
     * Builds a focusable, wrap-content popup with two themed options and shows it below the
     * more_info view. 'Change subject' opens the subject picker with getSubjectEvent and dismisses
     * the popup.
     */
    private fun moreInfoPopUp(): PopupWindow {
        // initialize a pop up window type
        val popupWindow = PopupWindow(context)
        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflate the custom layout
        val sectionLayout: View = layoutInflater.inflate(R.layout.attendance_detail_more_info_pop_up, null)
        // Set content view
        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = sectionLayout
        popupWindow.isClippingEnabled = true
        val changeSubjectPopUpText = sectionLayout.findViewById<MooText>(R.id.change_subject)
        val line1 = sectionLayout.findViewById<MooShape>(R.id.line1)
        val goToSubjectPopUpText = sectionLayout.findViewById<MooText>(R.id.go_to_subject)
        theme.getStyle("optionsListTitle")?.let {
            changeSubjectPopUpText.setStyle(it)
            goToSubjectPopUpText.setStyle(it)
        }
        theme.getStyle("lineSeparator_grey")?.let {
            line1.setStyle(it)
        }
        changeSubjectPopUpText.setOnClickListener {
            subjectPickerLayout.visibility = View.VISIBLE
            subjectPickerLayout.setUpSubjectPickerView(this.getSubjectEvent, theme, this)
            popupWindow.dismiss()
        }
        goToSubjectPopUpText.setOnClickListener {
            subjectContext
            popupWindow.dismiss()
        }
        changeSubjectPopUpText.text = getString("attendance_detail_changeSubject")
        goToSubjectPopUpText.text = getString("attendance_detail_goToSubject")
        // Both branches set a white background and anchor the popup to more_info at offset 0,0.
        // Only API 21 and above also set an elevation of 8.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setBackgroundDrawable(
                resources.getDrawable(R.color.white, null)
            )
            popupWindow.elevation = 8f
            popupWindow.showAsDropDown(
                moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0
            )
        } else {
            popupWindow.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.color.white,
                    null
                )
            )
            popupWindow.showAsDropDown(
                moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0
            )
        }
        return popupWindow
    }

    override fun subjectPickerClickOutside() {
        subjectPickerLayout.visibility = View.GONE
    }

    /**
     * The picker is hidden before the subject switch reloads the data.
     */
    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    /**
     * Each back key event closes the first visible overlay, checked in this order: subject picker,
     * filter panel, mark-attendance popup. It consumes the event when it closes one. With none
     * open, or for any other key, it returns false so default handling runs.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subjectPickerLayout.visibility == View.VISIBLE) {
                subjectPickerLayout.visibility = View.GONE
                return true
            } else if (filterLayout.visibility == View.VISIBLE) {
                filterLayout.visibility = View.GONE
                return true
            } else if (genericPopupLayout.visibility == View.VISIBLE) {
                genericPopupLayout.visibility = View.GONE
                return true
            }
        }
        return false
    }

    private fun isCurrentSession(): Boolean{
       return false
    }

    private fun applyTheme() {
        theme.getStyle("sessionDate")?.let {
            sessionTitle.setStyle(it)
        }
        theme.getStyle("sessionSubtitle")?.let {
            sessionSubTitle.setStyle(it)
        }
        theme.getStyle("sessionTitle")?.let {
            sessionLabel.setStyle(it)
        }
    }

    /**
     * templateController must implement AttendanceStudentListUiToTemplateContract, or the cast
     * throws. The shown list and the tapped index are passed on.
     */
    override fun onStudentItemClickListener(data: List<Student>, position: Int) {
        (this.templateController as AttendanceStudentListUiToTemplateContract).selectedStudent(data, position)
    }

    private fun toggleSessionSummaryView(isToggle: Boolean) {
    }

    private fun getUTCDate(dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): Date {
        val date = Date()
        val datesFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
        datesFormat.timeZone = TimeZone.getTimeZone("UTC")
        val utcDate = datesFormat.format(date)
        return datesFormat.parse(utcDate)!!
    }

    private fun hideSoftKeyboard() {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
    }

    /**
     * Returns focus to the root view, so onKey keeps receiving the back key.
     */
    private fun requestFocusAgain(){
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * Preselects the popup entry whose id equals the student's attendance id. Location sessions
     * then go through the permission dialog, or straight to updateGPSSettings, which shows the
     * popup. Other sessions show the popup directly.
     */
    override fun onStudentItemClick(student: Student) {
        for (markAttendance in markAttendanceList) {
            markAttendance.isSelected = student.attendanceStatus?.attendanceId == markAttendance.id
        }
        studentData = student
        if (isAllowedLocation){
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // This flag makes the later permission result continue to GPS and the popup rather
                // than to QR navigation.
                isUpdateAttendance = true
                // The dialog carries ACCESS_FINE_LOCATION as its permissionType, which is the
                // value onClickAllowPermission matches to start the request.
                showPermissionInfoDialog(getString("attendance_sessionSummary_enableLocationTitle"),
                    getString("attendance_sessionSummary_enableLocation"), "popupCreateBtn", false, getString("attendance_sessionSummary_enableLocationSubtitle"),
                Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                updateGPSSettings()
            }
        } else {
            genericPopupLayout.visibility = View.VISIBLE
            markAttendanceAdapter?.loadItems(markAttendanceList)
            markAttendanceAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stores the tapped entry back at its position, writes its name as the student's attendance
     * type, hides the popup, then passes the student to updateAttendance. With no studentData,
     * only the list and the popup change.
     */
    override fun onMarkAttendanceItemClick(filterItem: FilterItem, position: Int) {
        MooLog.d("MARK ATTENDANCE", filterItem.name)
        markAttendanceList[position] = filterItem
        studentData?.attendanceStatus?.attendanceType = filterItem.name
        genericPopupLayout.visibility = View.GONE
        updateAttendance(studentData)
    }

    /**
     * Search starts at three characters. For example, 'ab' restores the full list, or the filter
     * result when isFilterApply is set, and resets the empty text style, while 'abc' narrows it.
     * Because the base list follows isFilterApply, a search never shows students outside an
     * applied filter.
     */
    override fun onSearchText(searchText: String) {
        listStateLayout.setState(ListState.NONE)
        if (searchText.length > 2) {
            if (isFilterApply) {
                studentAdapter.loadItems(searchStudentList(searchText, filterStudentList))
                studentAdapter.notifyDataSetChanged()
            } else {
                studentAdapter.loadItems(searchStudentList(searchText, studentList))
                studentAdapter.notifyDataSetChanged()
            }
        } else {
            if (isFilterApply) {
                studentAdapter.loadItems(filterStudentList)
            } else {
                studentAdapter.loadItems(studentList)
            }
            studentAdapter.notifyDataSetChanged()
            listStateLayout.setDefaultEmptyMooTextStyle()
        }
    }

    /**
     * templateController must be an AttendancesSessionSummaryTemplateController. qrUrl comes from
     * the latest session data and may be null.
     */
    private fun navigateToGenerateQR() {
        (templateController as AttendancesSessionSummaryTemplateController).onActivateQRButtonClick(subjectContext, sessionInfo, qrUrl, isAllowedLocation)
    }

    /**
     * Receives every permission result forwarded by onRequestPermissionsResult. onFinally routes
     * to GPS or QR by isUpdateAttendance, the same way onActivityResult does.
     */
    private val callback = object : PermissionService.Callback {
        override fun onFinally() {
            MooLog.d("TAG", "LOCATION PERMISSION")
            if (isUpdateAttendance) {
                isUpdateAttendance = false
                updateGPSSettings()
            } else
                navigateToGenerateQR()
        }

        // Shows the settings dialog for the first refused permission that can no longer show a
        // rationale, records it in mPermissionType and stops there. Refusals that can still be
        // asked again show nothing.
        override fun onRefuse(refusePermissions: ArrayList<String>) {
            refusePermissions.forEach {
                if (!shouldShowRequestPermissionRationale(it)) {
                    MooLog.d("PERMISSION NEVER ASK AGAIN", "$it")
                    mPermissionType = it
                    showPermissionInfoDialog(
                        getString("permissionPopUpAlertTitle"),
                        getString("openSettings"),
                        "popupCreateBtn",
                        false,
                        getString("permissionPopUpAlertDescription"),
                        isOpenAppSettings = true,
                        permissionDeniedText = getString("deviceLocation")
                    )
                    return
                }
            }
        }
    }
    /**
     * Replaces any open permission dialog with a new one on childFragmentManager. Only the cancel
     * label is fixed; everything else comes from the arguments.
     */
    private fun showPermissionInfoDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean,
        descriptionString: String,
        permissionType: String? = null,
        isOpenAppSettings: Boolean = false,
        permissionDeniedText: String? = null,
        hideCancelBtn: Boolean = false
    ) {
        if (createOrDiscardDialog != null) {
            createOrDiscardDialog!!.dismiss()
            createOrDiscardDialog = null
        }
        createOrDiscardDialog =
            CreateOrDiscardDialogFragment(
                dialogTheme = theme,
                dialogTitle = dialogTitle,
                continueBtnTitle = continueBtnTitle,
                cancelBtnTitle = getString("cancel"),
                continueBtnThemeKey = continueBtnThemeKey,
                isDiscardBtnEnabled = isDiscardBtnEnabled,
                createOrDiscardDialogCommunication = this,
                hideCancelBtn = hideCancelBtn,
                isPermissionDialog = true,
                descriptionString = descriptionString,
                permissionType = permissionType,
                isOpenAppSettings = isOpenAppSettings,
                permissionDeniedText = permissionDeniedText
            )
        createOrDiscardDialog!!.show(childFragmentManager, "CreateOrDiscardDialog")
    }

    override fun onClickAllowPermission(permissionType: String) {
        // Only ACCESS_FINE_LOCATION starts a request, and any other type is ignored. The result
        // comes back through onRequestPermissionsResult into callback.
        when (permissionType) {

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                activity?.let {
                    PermissionService(it, this)
                        .request(arrayOf(PermissionConstants().PERMISSIONS[9]), callback)
                }
            }
        }
    }

    /**
     * Discarding the dialog reopens the mark-attendance popup.
     */
    override fun onClickDiscard() {
        MooLog.d("UPDATE", "RETRY")
        genericPopupLayout.visibility = View.VISIBLE
    }

    override fun navigateToAppSettings() {
        openAppSettings()
    }

    override fun onClickContinue() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 is handled. If mPermissionType is now granted, the dialog closes
        // and the flow continues as in callback.onFinally. A permission that is still denied
        // leaves everything as it is.
        if (requestCode == 100) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    mPermissionType
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                createOrDiscardDialog?.dismiss()
                MooLog.d("PERMISSION", "ACCEPTED")
                if (isUpdateAttendance) {
                    isUpdateAttendance = false
                    updateGPSSettings()
                } else{
                    navigateToGenerateQR()
                }
            }
        }
    }

    override fun onCancelButtonClick() {
        genericPopupLayout.visibility = View.GONE
    }

    override fun genericPopupClickOutside() {
        genericPopupLayout.visibility = View.GONE
    }

    /**
     * Forwards every result, whatever its request code, to the shared callback.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PermissionService.handler(
            callback,
            grantResults,
            permissions as Array<String>
        )
    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(timestamp)
    }

    override fun onPause() {
        super.onPause()
        // The isInitialized guard covers a pause before onCreateView has created the dialog.
        if (::progressDialog.isInitialized) {
            progressDialog.dismissDialog()
        }
    }

    /**
     * Asks GpsUtils to turn GPS on. For either reported status, the callback starts
     * LocationUpdatesService and shows the mark-attendance popup with the current list. The
     * callback needs the fragment to still be attached, since it calls context!!.
     */
    private fun updateGPSSettings() {
        GpsUtils(requireContext()).turnGPSOn(object : GpsUtils.onGpsListener {
            override fun gpsStatus(isGPSEnable: Boolean) {
                val serviceIntent = Intent(context, LocationUpdatesService::class.java)
                context!!.startService(serviceIntent)
                genericPopupLayout.visibility = View.VISIBLE
                markAttendanceAdapter?.loadItems(markAttendanceList)
                markAttendanceAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun updateAttendance(student: Student?) {
    }

}
