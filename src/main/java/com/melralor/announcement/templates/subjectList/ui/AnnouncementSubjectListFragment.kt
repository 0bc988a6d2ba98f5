/*
 * Shows the announcements for one subject as a searchable, filterable list with pull-to-refresh
 * and a menu for changing or opening the subject. The fragment reads its subject and options from
 * the arguments, binds the views in onCreateView, then wires the shared AnnouncementViewModel's
 * observers in onViewCreated and asks for the first fetch. Each list the view model emits replaces
 * mainList and rebuilds the filter choices. A filter result is stored in filterMainList, and
 * isFilterApply decides whether typed search text runs over that list or over mainList. Changing
 * the subject clears the lists and the saved filter, then fetches again with the new subject
 * token.
 */
package com.melralor.announcement.templates.subjectList.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.melralor.announcement.R
import com.melralor.announcement.module.AnnouncementOperations
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.ui.AnnouncementViewModel
import com.melralor.announcement.templates.ListUiToTemplateContract
import com.melralor.announcement.templates.OnAnnouncementClick
import com.melralor.announcement.templates.createAnnouncement.ui.CreateAnnouncementFragment
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterDate
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.getLocale

import java.sql.Timestamp

/**
 * Acts as its own click, key, search, more-detail and subject-picker listener, so the views it
 * configures call back into the methods below.
 */
class AnnouncementSubjectListFragment : MooFragment(), OnAnnouncementClick, View.OnKeyListener,
    SearchTextChangeListener, MoreDetailCommunication, SubjectPickerCommunication {
    private lateinit var createAnnouncement: MooImage
    private lateinit var searchAnnouncement: SearchView
    private lateinit var filterButton: MooImage
    private lateinit var filterAnnouncementLayout: FilterLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var mContext: Context
    /**
     * Set from the arguments; when true, the first fetch in onViewCreated passes the same true
     * flag as a swipe-refresh, and the field is then cleared.
     */
    private var isAnnouncementCreated = false
    private var filterLogic: FilterLogic? = null
    private var getSubjectEvent: MooEvent? = null
    /**
     * Must be set before onViewCreated runs, either from the "subjectContext" argument or by the
     * caller, since its token is read for the first fetch.
     */
    lateinit var subjectContext: SubjectContext
    /**
     * Kept so onResume can show the last update time again without waiting for the observer to
     * fire.
     */
    private var lastUpdateAnnouncement: Timestamp? = null
    private lateinit var moreDataLayout: MoreDetailLayout
    private lateinit var subjectPickerLayout: SubjectPickerLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var announcementTitle: MooText
    private lateinit var filterMutableData: FilterMutableData
    private lateinit var adapter: AnnouncementSubjectListAdapter
    private lateinit var announcementRecyclerView: RecyclerView
    /**
     * Latest list from the view model; replaced, not mutated, on each emission or subject change.
     */
    private var mainList: MutableList<AnnouncementList> = mutableListOf()
    /**
     * Result of the last applied filter; search uses this list instead of mainList while
     * isFilterApply is true.
     */
    private var filterMainList: MutableList<AnnouncementList> = mutableListOf()
    private var isFilterApply: Boolean = false
    override fun onEnterPressed() {
        super.onEnterPressed()
    }

    private lateinit var announcementViewModel: AnnouncementViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.fragment_announcement_subject_list, container, false)
        // Created once and reused, so showFilter keeps the same FilterLogic across view
        // recreations.
        if (filterLogic == null) {
            filterLogic = FilterLogic(this)
        }
        arguments?.let {
            // An already set subjectContext is kept, so a subject chosen later through
            // sendDialogSubjectData is not overwritten by the original argument when the view is
            // rebuilt.
            if (it.containsKey("subjectContext") && !::subjectContext.isInitialized)
                subjectContext = it["subjectContext"] as SubjectContext
            if (it.containsKey("getSubject"))
                getSubjectEvent = it.getSerializable("getSubject") as MooEvent
            if (it.containsKey("isAnnouncementCreated"))
                isAnnouncementCreated = it["isAnnouncementCreated"] as Boolean
        }
        mContext = requireContext()
        screenName = "announcements"
        // Scoped to the activity, so the list, filter data and last-update value are shared with
        // other fragments of the same activity.
        announcementViewModel =
            ViewModelProviders.of(requireActivity())[AnnouncementViewModel::class.java]
        // Binds every lateinit view field; onViewCreated relies on these being set before it runs.
        this.initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hands the swipe layout to the list state component so the two can coordinate the refresh
        // indicator.
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .swipeRefreshLayout = swipeRefresh
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The create button is shown only when the module controller allows the create operation.
        if (templateController.moduleController.isUserAllowed(AnnouncementOperations.create)) {
            createAnnouncement.visibility = View.VISIBLE
        } else {
            createAnnouncement.visibility = View.GONE
        }
        swipeRefresh.setOnRefreshListener {
            requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                .setState(ListState.REFRESHING)
            // A manual refresh fetches with the flag set to true, clears the filter saved under
            // the list key, and empties the search box so the new data shows unfiltered.
            announcementViewModel.getAnnouncementList(
                Templates.subjectsList.name, true, subjectContext.token
            )
            announcementViewModel.clearFilterData(Templates.list.name)
            isFilterApply = false
            searchAnnouncement.setSearchText("", false)
            hideSoftKeyboard()
        }
        //set keyListener
        view.apply {
            // The root view has to be focusable and focused for onKey to receive the back key.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener(this@AnnouncementSubjectListFragment)
        }
        // set an empty adapter.
        adapter = AnnouncementSubjectListAdapter(mContext, mainList, this)
        announcementRecyclerView.adapter = adapter
        //Observer for the main list
        announcementViewModel.announcementVMList.observe(this, Observer { data ->
            filterButton.setImage(getImage("filtericon"))
            // A null emission or null list is treated as empty; a non-null list is copied into a
            // new mutable list.
            this.mainList = data?.announcementList?.toMutableList() ?: mutableListOf()
            // With no items, the app bar holding search and filter is hidden and the default empty
            // message is shown with its image.
            if (this.mainList.isEmpty()) {
                appBarLayout.visibility = View.GONE
                requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                    .setEmptyMessage(
                        getString("emptyList")
                    )
                requireView().findViewById<ListStateLayout>(R.id.announcement_list_state).showEmptyImage(true)
                requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                    .setState(ListState.EMPTY)
            } else {
                appBarLayout.visibility = View.VISIBLE
                // The adapter is given the emitted list directly; initFilter then rebuilds the
                // filter choices from this emission's filter data.
                adapter.loadItems(data.announcementList ?: mutableListOf())
                adapter.notifyDataSetChanged()
                initFilter(data.filterData)
            }
        })
        announcementViewModel.listLastUpdate().observe(this, Observer {
            this.lastUpdateAnnouncement = it
            this.setLastUpdate(it)
        })
        // Configures the more-detail header for the current subject, with this fragment receiving
        // both the more-detail click and the subject picker callbacks.
        moreDataLayout.setChangeSubject(
            subjectContext,
            this,
            getSubjectEvent,
            templateId,
            templateController.moduleController.moduleId,
            this
        )
        //Default Message set in announcement listStateLayout
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .setFetchingMessage(getString("fetchList"))
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .setEmptyMessage(getString("emptyList"))
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .setErrorMessage(getString("errorList"))
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .setRetryMessage(getString("retryList"))
        //Observer for the ui list state layout component
        announcementViewModel.observeListError().observe(this, Observer {
            appBarLayout.visibility = View.GONE
            requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                .setState(ListState.ERROR)
        })
        // Error, refreshing and retry signals from the view model each switch the list state
        // layout to the matching state; an error also hides the app bar.
        announcementViewModel.observeListRefreshing().observe(this, Observer {
            requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                .setState(ListState.REFRESHING)
        })

        announcementViewModel.observeListRetry().observe(this, Observer {
            requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                .setState(ListState.RETRY)
        })
        // The fetching state is shown until the first list, error or retry signal arrives.
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .setState(ListState.FETCHING)
        createAnnouncement.setImage(getImage("announcement_subjectlist_floatingicon"))
        createAnnouncement.setOnClickListener {
            (templateController as ListUiToTemplateContract).openCreateAnnouncement(subjectContext)
        }

        // Exactly one fetch is started here; the flag passed depends on whether the arguments said
        // an announcement was just created.
        if (isAnnouncementCreated) {
            isAnnouncementCreated = false
            announcementViewModel.getAnnouncementList(
                Templates.subjectsList.name, true, subjectContext.token
            )
        } else {
            announcementViewModel.getAnnouncementList(
                Templates.subjectsList.name, false, subjectContext.token
            )
        }

    }

    private fun initView(v: View) {

        //initialize layout components
        subjectPickerLayout = v.findViewById(R.id.subject_picker_layout)
        // Every field bound here is lateinit and is read in onViewCreated, so all of them must
        // exist in the inflated layout.
        createAnnouncement = v.findViewById(R.id.create_announcement)
        searchAnnouncement = v.findViewById(R.id.search_announcement)
        filterButton = v.findViewById(R.id.filter_button)
        filterAnnouncementLayout = v.findViewById(R.id.filter_announcement_layout)
        appBarLayout = v.findViewById(R.id.appBarLayout)
        moreDataLayout = v.findViewById(R.id.more)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        announcementTitle = v.findViewById(R.id.announcement_title)
        announcementRecyclerView = v.findViewById(R.id.announcement_list_recyclerview)
        announcementRecyclerView.layoutManager =
            LinearLayoutManager(context)
        searchAnnouncement.setUpSearchView(this)
        // The app bar starts collapsed and is expanded by the scroll listener below.
        appBarLayout.setExpanded(false)
        announcementRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With no visible rows the offset counts as 0, so pull-to-refresh stays enabled on
                // an empty list; once the first row has scrolled partly off screen its top is
                // negative and refresh is turned off.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
                // If you are scrolling upwards, then display the header bar
                if (dy < 0) {
                    appBarLayout.setExpanded(true)
                }
            }
        })
        filterButton.setImage(getImage("filtericon"))
        // filter icon button
        filterButton.setOnClickListener {
            hideSoftKeyboard()
            // The filter works on the current mainList, not on any search result.
            filterLogic?.showFilter(
                filterAnnouncementLayout,
                announcementViewModel,
                mainList
            )
            // Focus goes back to the root view so the back key keeps reaching onKey after the
            // filter opens.
            requestFocusAgain()
        }
    }

    override fun onAnnouncementItemClickListener(data: AnnouncementList) {
        (templateController as ListUiToTemplateContract).selectedAnnouncement(data)
    }

    private fun hideSoftKeyboard() {
        // Uses the focused view of the activity for the window token, so it works no matter which
        // child currently holds the keyboard.
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var view: View? = activity?.currentFocus
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Matches each item against searchKey, which the caller has already lowercased. The fields are
     * checked in this order: category name, location address, description, title. The first hit
     * adds the item once, so an item matching in several fields is not duplicated. Example: the
     * key "park" matches an item titled "Park Clean-up" because its lowercased title contains
     * "park".
     */
    private fun searchList(
        announcementList: MutableList<AnnouncementList>,
        searchKey: String
    ): MutableList<AnnouncementList> {
        val filterList = mutableListOf<AnnouncementList>()
        announcementList.forEach {
            if (it.category?.catName?.lowercase(getLocale(AndroidApplication.applicationContext()))
                    ?.contains(searchKey) == true
            ) {
                filterList.add(it)
            } else if (it.location?.address?.lowercase(
                    getLocale(AndroidApplication.applicationContext())
                )?.contains(searchKey) == true
            ) {
                filterList.add(it)
            } else if (it.description.lowercase(getLocale(AndroidApplication.applicationContext()))
                    .contains(searchKey)
            ) {
                filterList.add(it)
            } else if (it.title.lowercase(getLocale(AndroidApplication.applicationContext()))
                    .contains(searchKey)
            ) {
                filterList.add(it)
            }
        }
        // Only an empty result changes the state layout, switching it to the search no-record
        // message and style without the empty image.
        if (filterList.isEmpty()) {
            requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                .setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord(false)
            requireView().findViewById<ListStateLayout>(R.id.announcement_list_state).showEmptyImage(false)
            requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                .setState(ListState.EMPTY)
        }
        return filterList
    }

    private fun requestFocusAgain() {
        view?.apply {
            isFocusableInTouchMode = true
        }
        view?.requestFocus()
    }

    /**
     * The back key is consumed only to close an open filter panel; in every other case false is
     * returned so normal back handling continues.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return if (filterAnnouncementLayout.visibility == View.VISIBLE) {
                filterAnnouncementLayout.visibility = View.GONE
                true
            } else {
                false
            }
        }
        return false
    }

    override fun onSearchText(searchText: String) {
        // If user enters more than two keys then search through the list else show the main list
        if (searchText.length > 2) {
            if (isFilterApply) {
                // With a filter applied, search runs over filterMainList, so search and filter
                // narrow the list together.
                adapter.loadItems(
                    searchList(filterMainList, searchText.lowercase(
                        getLocale(
                            AndroidApplication.applicationContext()
                        )
                    ))
                )
            } else {
                adapter.loadItems(
                    searchList(
                        mainList,
                        searchText.lowercase(getLocale(AndroidApplication.applicationContext()))
                    )
                )
            }
            adapter.notifyDataSetChanged()
        } else {
            if (isFilterApply) {
                // Loading a copy keeps filterMainList separate from the list the adapter holds;
                // the filter empty-state message is then set again for this list.
                adapter.loadItems(filterMainList.toMutableList())
                manageFilterEmptyResultMessage()
            } else {
                // set main list
                adapter.loadItems(mainList)
            }
            adapter.notifyDataSetChanged()
            // Resets the empty text style that applyThemeForNoRecord may have changed during a
            // search.
            requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
                .setDefaultEmptyMooTextStyle()
        }
    }

    private fun applyThemeForNoRecord(isFilterNoRecord: Boolean) {
        // manage search no record found message
        var moosty: MooStyle?
        if (isFilterNoRecord) {
            moosty = theme.getStyle("announcements_list_filterNoRecords")
            moosty?.let {
                requireView().findViewById<ListStateLayout>(R.id.announcement_list_state).emptyMooText.setStyle(
                    it
                )
            }
        } else {
            moosty = theme.getStyle("announcements_list_searchNoRecords")
            moosty?.let {
                requireView().findViewById<ListStateLayout>(R.id.announcement_list_state).emptyMooText.setStyle(
                    moosty
                )
            }
        }
    }

    private fun toggleFilterIcon() {
        // toggle ui if filter is apply
        isFilterApply = if (announcementViewModel.getFilterData(Templates.list.name)?.isFilterApplied == true) {
            filterButton.setImage(getImage("filtercoloricon"))
            true
        } else {
            filterButton.setImage(getImage("filtericon"))
            false
        }
    }

    /**
     * Takes a new filter result. An empty result shows the filter no-record message first, then a
     * copy is loaded into the adapter, the filter panel is closed and the filter flag and icon are
     * updated from the view model.
     */
    fun setFilteredData(filteredData: MutableList<AnnouncementList>) {
        this.filterMainList = filteredData
        if (filteredData.isEmpty()) {
            manageFilterEmptyResultMessage()
        }
        adapter.loadItems(filterMainList.toMutableList())
        adapter.notifyDataSetChanged()
        filterAnnouncementLayout.visibility = View.GONE
        toggleFilterIcon()
    }

    //get save filter data from View Model
    fun getSaveFilterData(key: String): FilterMutableData {
        // Falls back to a freshly reset filter when the view model has nothing saved under the
        // key. The fallback reads filterMutableData, which only initFilter sets, so it needs a
        // non-empty list to have been received first.
        return announcementViewModel.getFilterData(key = key) ?: getFilterMutableData()
    }

    // initialize the filter data
    private fun getFilterMutableData(): FilterMutableData {
        return loadInitialStateData(filterMutableData)
    }

    private fun initFilter(filterData: FilterData?) {
        // The date filter group is always included; the group from the emitted data comes first
        // when it is present.
        val filterDateData = FilterDate.getFilterDateData(this)
        var filterList: MutableList<FilterData>? = null
        if (filterData != null) {
            filterList = mutableListOf(filterData, filterDateData)
        } else {
            filterList = mutableListOf(filterDateData)
        }
        filterMutableData =
            loadInitialStateData(FilterMutableData(filterList = filterList))
    }

    // Set date filter data
    private fun loadInitialStateData(filterMutableData: FilterMutableData): FilterMutableData {
        val filterList = mutableListOf<FilterData>()
        if (filterMutableData.filterList?.isNotEmpty() == true) {
            filterMutableData.filterList!!.forEach {
                val filterItemList = mutableListOf<FilterItem>()
                it.filters.forEach { fi ->
                    if (!fi.isCategory) {
                        fi.isSelected = fi.id == FilterDate.DateFilter.ANYTIME.name
                    } else {
                        fi.isSelected = false
                    }
                    filterItemList.add(fi)
                }
                filterList.add(FilterData(title = it.title, filters = filterItemList))
            }
        }
        return FilterMutableData(filterList = filterList)
    }

    /**
     * Shows the filter no-record message in its themed style, without the empty image, and
     * switches the list to the empty state.
     */
    private fun manageFilterEmptyResultMessage() {
        // manage filter no record message
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .setEmptyMessage(getString("filternNoRecordFound"))
        applyThemeForNoRecord(true)
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state).showEmptyImage(
            false
        )
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .setState(ListState.EMPTY)
    }

    override fun onResume() {
        super.onResume()
        // The header title is set again on every resume.
        setTitleHeaderMenu("${getString("announcements")}")
        // A flag on the create screen asks for a forced refresh after an announcement is created;
        // it is cleared so the refresh happens once.
        if (CreateAnnouncementFragment.refreshSubjectAnnouncementList) {
            announcementViewModel.getAnnouncementList(
                Templates.subjectsList.name, true, subjectContext.token
            )
            CreateAnnouncementFragment.refreshSubjectAnnouncementList = false
        }
        this.setLastUpdate(lastUpdateAnnouncement)
        // Brings the icon and isFilterApply back in line with the filter saved in the view model,
        // which may have changed while this screen was paused.
        toggleFilterIcon()
    }

    // Implements MoreDetailCommunication method
    override fun onMoreDetailClick() {
        moreInfoPopUp()
    }

    // create popup with the change subject and go to subject options
    private fun moreInfoPopUp(): PopupWindow {
        // The popup is focusable so it takes key and touch input while shown.
        val popupWindow = PopupWindow(requireContext())

        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, since its size comes from the popup's WRAP_CONTENT width and
        // height.
        val view = inflater.inflate(R.layout.more_info_popup, null)

        popupWindow.isFocusable = true
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

        popupWindow.contentView = view
        popupWindow.isClippingEnabled = true
        //Ui Component
        val changeSubject = view.findViewById<MooText>(R.id.change_subject)
        val line1 = view.findViewById<MooShape>(R.id.line1)
        val goToSubject = view.findViewById<MooText>(R.id.go_to_subject)

        //Apply the moo theme
        var moo = theme.getStyle("optionsListTitle")
        // Each theme style is applied only when the theme defines it; otherwise the views keep
        // their layout defaults.
        moo?.let {
            changeSubject.setStyle(it)
            goToSubject.setStyle(it)
        }
        moo = theme.getStyle("lineSeparator_grey")
        moo?.let {
            line1.setStyle(it)
        }
        // Opens the subject picker over the list and closes the popup; the picked subject comes
        // back through onSubjectClick.
        changeSubject.setOnClickListener {
            hideSoftKeyboard()
            subjectPickerLayout.visibility = View.VISIBLE
            subjectPickerLayout.setUpSubjectPickerView(
                getSubjectEvent,
                theme,
                this@AnnouncementSubjectListFragment
            )
            requestFocusAgain()
            popupWindow.dismiss()
        }
        goToSubject.setOnClickListener {
            (templateController as ListUiToTemplateContract).goToSubject(subjectContext)
            popupWindow.dismiss()
        }
        changeSubject.text = getString("changeSubject")
        goToSubject.text = getString("goToSubject")
        // Gives the popup a white background and an elevation of 8 so it is drawn above the list.
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
        popupWindow.elevation = 8F
        // Finally, show the popup window below the more info view
        popupWindow.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        return popupWindow
    }

    override fun subjectPickerClickOutside() {
        subjectPickerLayout.visibility = View.GONE
    }

    // get the subject picker item click interaction
    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 110 with RESULT_OK is handled; a missing extra or one that is not a
        // SubjectContext is ignored.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            val subject = data?.getSerializableExtra("subjectContext") as? SubjectContext
            subject?.let {
                //sending updated subject list
                sendDialogSubjectData(it)
            }
        }
    }

    // action to perform when subject is changed by user
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        this.subjectContext = subjectContext
        mainList = mutableListOf()
        announcementViewModel.clearFilterData(Templates.list.name)
        isFilterApply = false
        filterMainList = mutableListOf()
        adapter.loadItems(mainList)
        adapter.notifyDataSetChanged()
        moreDataLayout.setSubjectContext(
            subjectContext,
            templateController.moduleController.moduleId,
            templateId
        )
        requireView().findViewById<ListStateLayout>(R.id.announcement_list_state)
            .setState(ListState.FETCHING)
        announcementViewModel.getAnnouncementList(
            Templates.subjectsList.name,
            false,
            subjectContext.token
        )
    }
}
