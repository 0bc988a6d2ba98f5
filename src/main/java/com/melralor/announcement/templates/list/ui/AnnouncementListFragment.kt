/*
 * Shows a list of announcements from an activity-scoped AnnouncementViewModel and lets the user
 * narrow it with a filter panel and a text search. The view model pushes the full list, its filter
 * groups, errors, refresh and retry signals and the last-update time through observers, and each
 * drives the ListStateLayout. A new list first rebuilds the default filter state, then reapplies
 * any filter the view model saved, so filterMainList holds the filtered result while mainList
 * keeps everything. Search runs over filterMainList when a filter is active and over mainList
 * otherwise, and pull-to-refresh clears both the saved filter and the search text.
 */
package com.melralor.announcement.templates.list.ui

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.melralor.announcement.R
import com.melralor.announcement.module.Templates
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.announcement.module.data.AnnouncementListData
import com.melralor.announcement.module.ui.AnnouncementViewModel
import com.melralor.announcement.templates.ListUiToTemplateContract
import com.melralor.announcement.templates.OnAnnouncementClick
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterDate
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale

import java.sql.Timestamp

/**
 * Also acts as the item click target for the adapter, the back-key handler for its root view and
 * the listener for the search box.
 */
class AnnouncementListFragment : MooFragment(),
    OnAnnouncementClick, View.OnKeyListener,
    SearchTextChangeListener {

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var mContext: Context
    private lateinit var viewModel: AnnouncementViewModel
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: AnnouncementListAdapter
    /**
     * Full list from the last view model update; it is replaced on every emission and is empty
     * until the first one arrives.
     */
    private var mainList: List<AnnouncementList> = ArrayList()
    /**
     * Result of the last setFilteredData call, which is mainList itself when no filter is applied.
     */
    private var filterMainList: List<AnnouncementList> = ArrayList()
    /**
     * Only handed to the adapter after each reload.
     */
    private var groupBlockType: String = "String"
    /**
     * Kept so onResume can show the last update time again without waiting for a new emission.
     */
    private var lastUpdateList: Timestamp? = null
    private lateinit var listState: ListStateLayout
    private lateinit var filterAnnouncementLayout: FilterLayout

    private lateinit var filterMutableData: FilterMutableData
    private lateinit var filterButton: MooImage
    private lateinit var searchAnnouncement: SearchView

    /**
     * Built once and reused, because onCreateView runs again each time the view is recreated.
     */
    private var filterLogic: FilterLogic? = null

    /**
     * Decides whether search works on filterMainList or mainList; toggleFilterIcon keeps it in
     * step with the view model's saved filter.
     */
    private var isFilterApply = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.fragment_announcement_list, container, false)
        if (filterLogic == null) {
            filterLogic = FilterLogic(this)
        }

        if (arguments != null) {
            if (arguments!!.containsKey("groupBlockType")) {
                groupBlockType = arguments?.getString("groupBlockType") ?: "string"
            }
        }
        mContext = context!!
        setScreenName("announcements")
        // Scoped to the activity rather than this fragment, so the list and saved filter state
        // outlive this view and are shared with anything else using the same activity provider.
        viewModel = ViewModelProviders.of(activity!!).get(AnnouncementViewModel::class.java)
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so initView has already assigned both views.
        listState.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view needs focus, or the key listener set here never gets the back key.
        view.run {
            setFocusableInTouchMode(true)
            requestFocus()
            setOnKeyListener(this@AnnouncementListFragment)
        }
        // A refresh forces a fetch and drops the saved filter and the search text, so the new list
        // arrives unfiltered and unsearched.
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                hideSoftKeyboard()
                listState.setState(ListState.REFRESHING)
                viewModel.getAnnouncementList(Templates.list.name, true)
                viewModel.clearFilterData(Templates.list.name)
                isFilterApply = false
                searchAnnouncement.setSearchText("", false)
            }
        })
        // The adapter has to exist before the observers below are registered, since their
        // callbacks call setFilteredData, which loads items into it.
        adapter = AnnouncementListAdapter(
            mContext,
            mainList, this
        )
        recyclerView.adapter = adapter
        viewModel.announcementVMList.observe(this, object : Observer<AnnouncementListData> {
            override fun onChanged(data: AnnouncementListData?) {
                filterButton.setImage(getImage("filtericon"))
                mainList = data?.announcementList ?: ArrayList()
                if (mainList.isNotEmpty()) {
                    appBarLayout.visibility = View.VISIBLE
                    // initFilter has to run before getSaveFilterData, because when the view model
                    // has nothing saved that call reads the lateinit filterMutableData.
                    initFilter(data!!.filterData)
                    // A filter saved in the view model is applied again to the new list, so a
                    // filter survives a reload until pull-to-refresh clears it.
                    if (getSaveFilterData(Templates.list.name).isFilterApplied) {
                        setFilteredData(filterLogic!!.getFilterData(getSaveFilterData(Templates.list.name), mainList))
                        toggleFilterIcon()
                    } else {
                        setFilteredData(mainList)
                    }
                } else {
                    // An empty or null list hides the search and filter bar and shows the default
                    // empty message with its image.
                    appBarLayout.visibility = View.GONE
                    listState.setEmptyMessage(getString("emptyList"))
                    listState.showEmptyImage(true)
                    listState.setState(ListState.EMPTY)
                }
            }
        })
        viewModel.listLastUpdate().observe(this, object : Observer<Timestamp?> {
            override fun onChanged(timestamp: Timestamp?) {
                lastUpdateList = timestamp
                setLastUpdate(timestamp)
            }
        })
        listState.setFetchingMessage(getString("fetchList"))
        listState.setEmptyMessage(getString("emptyList"))
        listState.setErrorMessage(getString("errorList"))
        listState.setRetryMessage(getString("retryList"))
        // Any error hides the bar and switches to the error state, whatever the error holds.
        viewModel.observeListError()
            .observe(this, object : Observer<com.melralor.announcement.module.data.Error> {
                override fun onChanged(e: com.melralor.announcement.module.data.Error?) {
                    appBarLayout.visibility = View.GONE
                    listState.setState(ListState.ERROR)
                }
            })
        viewModel.observeListRefreshing().observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                listState.setState(ListState.REFRESHING)
            }
        })
        viewModel.observeListRetry().observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                listState.setState(ListState.RETRY)
            }
        })
        // Shows the fetching state first; passing false lets the view model decide whether a new
        // fetch is needed, unlike the forced refresh above.
        listState.setState(ListState.FETCHING)
        viewModel.getAnnouncementList(Templates.list.name, false)
    }

    private fun initView(v: View) {
        appBarLayout = v.findViewById(R.id.appBarLayout)
        listState = v.findViewById(R.id.announcement_list_state)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        searchAnnouncement = v.findViewById(R.id.search_announcement)
        filterButton = v.findViewById(R.id.filter_button)
        filterAnnouncementLayout = v.findViewById(R.id.filter_announcement_layout)
        recyclerView = v.findViewById(R.id.announcement_list_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        searchAnnouncement.setUpSearchView(this)

        // Starts collapsed; the scroll listener expands it as soon as the user scrolls upward.
        appBarLayout.setExpanded(false)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh is only enabled while the list is scrolled to the top
                swipeRefresh.isEnabled = ((if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                    0
                ).top) >= 0
                )
                // A negative dy means the content moves down, so the bar comes back into view.
                if (dy < 0) {
                    appBarLayout.setExpanded(true)
                }
            }
        })

        filterButton.setImage(getImage("filtericon"))
        // The filter panel gets mainList, the full list, so a new filter is never stacked on an
        // older one.
        filterButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                hideSoftKeyboard()
                if (filterLogic != null) {
                    filterLogic?.showFilter(filterAnnouncementLayout, viewModel, mainList)
                }
                // Gives focus back to the root view so the back key can still close the filter
                // panel.
                requestFocusAgain()
            }
        })
        applyTheme()
    }

    /**
     * Hands the tapped item to templateController, which must implement ListUiToTemplateContract
     * or the cast throws.
     */
    override fun onAnnouncementItemClickListener(data: AnnouncementList) {
        (templateController as ListUiToTemplateContract).selectedAnnouncement(data)
    }

    override fun onResume() {
        super.onResume()
        // Shows the cached timestamp again, because the timestamp observer only fires when the
        // value changes.
        setLastUpdate(lastUpdateList)
        setTitleHeaderMenu(getString("announcementsHeader"))
    }

    /**
     * Returns the filter state the view model saved under the key, or otherwise a fresh default
     * built from the current filter groups.
     */
    fun getSaveFilterData(key: String): FilterMutableData {
        val filterData = viewModel.getFilterData(key)
        if (filterData != null) {
            return filterData
        } else {
            return getFilterMutableData()
        }
    }

    /**
     * Resets the groups last built by initFilter, which must already have run.
     */
    private fun getFilterMutableData(): FilterMutableData {
        return loadInitialStateData(this.filterMutableData)
    }

    /**
     * The date group is always present; the group that comes with the list is put first when it
     * exists, giving two groups or one.
     */
    private fun initFilter(filterData: FilterData?) {
        var filterDataList: MutableList<FilterData>
        val filterDate = FilterDate.getFilterDateData(this)
        if (filterData != null) {
            filterDataList = mutableListOf(filterData, filterDate)
        } else {
            filterDataList = mutableListOf(filterDate)
        }
        filterMutableData = loadInitialStateData(FilterMutableData(filterList = filterDataList))
    }

    /**
     * Builds the default selection by changing the passed FilterItem objects in place and then
     * wrapping them in new FilterData and FilterMutableData objects. A null or empty filter list
     * gives a FilterMutableData with an empty list.
     */
    private fun loadInitialStateData(filterMutableData: FilterMutableData): FilterMutableData {
        val filterList: MutableList<FilterData> = mutableListOf()
        if (filterMutableData.filterList != null && filterMutableData.filterList!!.isNotEmpty()) {
            for (filterData in filterMutableData.filterList!!) {
                val filtersData: MutableList<FilterItem> = mutableListOf()
                for (filter in filterData.filters) {
                    // For example, a non-category item with id ANYTIME becomes selected, any other
                    // non-category item is cleared, and category items always start cleared.
                    if (!filter.isCategory) {
                        filter.isSelected = filter.id == FilterDate.DateFilter.ANYTIME.name
                    } else {
                        filter.isSelected = false
                    }
                    filtersData.add(filter)
                }
                filterList.add(FilterData(filterData.title, filtersData))
            }
        }

        return FilterMutableData(filterList = filterList)
    }

    /**
     * Each style is optional; a missing style or attribute leaves the search box as it was.
     */
    private fun applyTheme() {
        theme.getStyle("announcements_list_searchBoxBg")?.let {
            it.backgroundColor?.let {
                searchAnnouncement.setCardBackgroundColor(it.toInt())
            }
        }
        theme.getStyle("announcements_list_searchTitle")?.let {
            it.colorId?.let {
                searchAnnouncement.setTextColor(it.toInt())
            }
        }
    }

    private fun hideSoftKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0);
    }

    /**
     * The search key must already be lowercased; each field is lowercased with the app locale
     * before a substring match, and items with no category name or address are still checked
     * against description and title.
     */
    private fun searchList(announcementList: List<AnnouncementList>, searchKey: String) :List<AnnouncementList> {
        val filteredList: MutableList<AnnouncementList> = mutableListOf()
        for (item in announcementList) {
            if(item.category != null && item.category!!.catName != null){
                val categoryName = item.category!!.catName!!.lowercase(getLocale(AndroidApplication.applicationContext()))
                if(categoryName.contains(searchKey)) {
                    filteredList.add(item)
                    // Skips the remaining fields, so an item that matches several of them is still
                    // added only once.
                    continue
                }
            }
            if(item.location != null && item.location!!.address != null) {
                val address = item.location!!.address!!.lowercase(getLocale(AndroidApplication.applicationContext()))
                if(address.contains(searchKey)) {
                    filteredList.add(item)
                    continue
                }
            }
            val description = item.description.lowercase(getLocale(AndroidApplication.applicationContext()))
            if(description.contains(searchKey)) {
                filteredList.add(item)
                continue
            }
            val title = item.title.lowercase(getLocale(AndroidApplication.applicationContext()))
            if(title.contains(searchKey)) {
                filteredList.add(item)
                continue
            }
        }
        // An empty result switches the list to the empty state with the search message and no
        // image; a non-empty result leaves the state alone.
        if (filteredList.isEmpty()) {
            listState.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord(false)

            listState.showEmptyImage(false)
            listState.setState(ListState.EMPTY)
        }
        return filteredList
    }

    /**
     * Filter and search give different no-record styles; onSearchText puts the default style back
     * once the search text is short again.
     */
    private fun applyThemeForNoRecord(isFilterNoRecord: Boolean) {
        if (isFilterNoRecord) {
            theme.getStyle("announcements_list_filterNoRecords")?.let {
                listState.emptyMooText.setStyle(it)
            }
        } else {
            theme.getStyle("announcements_list_searchNoRecords")?.let {
                listState.emptyMooText.setStyle(it)
            }
        }
    }

    /**
     * Reads the view model again instead of the local flag, so the icon and isFilterApply follow
     * what the filter panel saved.
     */
    private fun toggleFilterIcon() {
        val filterData = viewModel.getFilterData(Templates.list.name)
        if (filterData != null && filterData.isFilterApplied) {
            filterButton.setImage(getImage("filtercoloricon"))
            isFilterApply = true
        } else {
            filterButton.setImage(getImage("filtericon"))
            isFilterApply = false
        }
    }

    /**
     * Public because the filter logic passes in its result; an empty result shows the filter's
     * no-record message, but the adapter is still reloaded with the empty list.
     */
    fun setFilteredData(filteredData: List<AnnouncementList>) {
        filterMainList = filteredData
        if (filteredData.isEmpty()) {
            manageFilterEmptyResultMessage()
        }
        adapter.loadItems(filterMainList.toMutableList())
        adapter.notifyDataSetChanged()

        adapter.setGroupBlockType(groupBlockType)
        // Applying a result always closes the filter panel.
        filterAnnouncementLayout.visibility = View.GONE
        toggleFilterIcon()
    }

    /**
     * Sets focusable-in-touch-mode again before asking for focus so the root view can take focus
     * back from the search box or the panel.
     */
    private fun requestFocusAgain() {
        view?.setFocusableInTouchMode(true)
        view?.run {
            requestFocus()
        }
    }

    /**
     * Back only closes an open filter panel; returning false otherwise lets the back key reach the
     * activity as usual.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (filterAnnouncementLayout.visibility == View.VISIBLE) {
                    filterAnnouncementLayout.visibility = View.GONE
                    true
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }
    }

    override fun onSearchText(searchText: String) {
        // Search starts at three characters; for example "ab" restores the whole list, while "abc"
        // is matched.
        if (searchText.length > 2) {
            // Searches inside the filtered result when a filter is active, so search narrows the
            // filter instead of replacing it.
            if (isFilterApply) {
                adapter.loadItems(searchList(filterMainList, searchText.lowercase(getLocale(AndroidApplication.applicationContext()))))
            } else {
                adapter.loadItems(searchList(mainList, searchText.lowercase(getLocale(AndroidApplication.applicationContext()))))
            }
            adapter.notifyDataSetChanged()
        } else {
            // Shortening the text restores the unsearched list; with a filter on, this also calls
            // manageFilterEmptyResultMessage, even when the filtered list is not empty.
            if (isFilterApply) {
                adapter.loadItems(filterMainList.toMutableList())
                manageFilterEmptyResultMessage()
            } else {
                adapter.loadItems(mainList)
            }
            adapter.notifyDataSetChanged()
            adapter.setGroupBlockType(groupBlockType)
            // Undoes the no-record style that a search or filter with no results applied.
            listState.setDefaultEmptyMooTextStyle()
        }
    }

    /**
     * Shared by setFilteredData and the search reset to show the filter's empty message with its
     * own style and no image.
     */
    private fun manageFilterEmptyResultMessage() {
        listState.setEmptyMessage(getString("filternNoRecordFound"))
        applyThemeForNoRecord(true)

        listState.showEmptyImage(false)
        listState.setState(ListState.EMPTY)
    }
}
