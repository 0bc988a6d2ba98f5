/*
 * Shows a list of events loaded through a view model shared with the activity, and lets the user
 * narrow it with a filter panel, category toggles and a text search. Each list emission replaces
 * mainList, rebuilds the filter options in initFilter, reapplies any saved filter through
 * FilterLogic, and hands the result to setFilteredData. setFilteredData fills whichever adapter
 * listType chose. Search reads isFilterApply to decide whether to search filterMainList or the
 * full mainList. onCreateView must bind the lateinit views before onViewCreated wires listeners
 * and observers, and the focused root view makes Back close an open filter panel first.
 */
package com.melralor.event.templates.list.ui

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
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
import com.melralor.event.R
import com.melralor.event.module.EventConst
import com.melralor.event.module.Templates
import com.melralor.event.module.data.Error
import com.melralor.event.module.data.EventFilterListAPI.CategoryF
import com.melralor.event.module.data.EventFilterListAPI.ChooseDateVO
import com.melralor.event.module.data.EventFilterListAPI.DataF
import com.melralor.event.module.data.EventFilterListAPI.FList
import com.melralor.event.module.data.EventFilterListAPI.FilterVO
import com.melralor.event.module.data.EventList
import com.melralor.event.module.ui.EventViewModel
import com.melralor.event.templates.ListUiToTemplateContract
import com.melralor.event.templates.OnEventClick
import com.melralor.event.templates.detail.ui.EventDetailListFragment

import java.sql.Timestamp

class EventListFragment : MooFragment(), OnEventClick, View.OnKeyListener,
    SearchTextChangeListener {

    /**
     * Obtained from the activity scope, so the list, its saved filter data and its observers
     * outlive this fragment's view.
     */
    private lateinit var eventViewModel: EventViewModel
    /**
     * Only one of the two adapters is ever initialised, decided by listType in onViewCreated, so
     * touching the other throws UninitializedPropertyAccessException.
     */
    private lateinit var adapterWithImage: EventListWithImageAdapter
    private lateinit var adapterWithOutImage: EventListWithoutImageAdapter

    /**
     * The full list from the latest emission; it is replaced wholesale and never mutated here.
     */
    private var mainList: List<EventList> = ArrayList()
    /**
     * The list last passed to setFilteredData; search uses it instead of mainList while
     * isFilterApply is true.
     */
    private var filterMainList: List<EventList> = ArrayList()
    /**
     * Only the exact value "string" selects the adapter without images; the initial "String" and
     * any other value select the image adapter.
     */
    private var listType: String = "String"
    /**
     * Set only in toggleFilterIcon from the saved filter's isFilterApplied, and cleared on
     * pull-to-refresh.
     */
    private var isFilterApply = false
    /**
     * Rebuilt in onFilterCategoryClickListener only when already non-null, keeping its title and
     * dates and taking the current category list.
     */
    private var tempFilter: FilterVO? = null

    private lateinit var eventRecyclerView: RecyclerView
    private lateinit var eventListState: ListStateLayout
    private lateinit var searchEvent: SearchView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private var topView: View? = null
    /**
     * Cached so onResume can show the last update again without waiting for a new emission.
     */
    private var lastUpdateEvent: Timestamp? = null
    private lateinit var filterButton: MooImage
    private lateinit var filterEventLayout: FilterLayout
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Created once per fragment instance, so a recreated view reuses the same FilterLogic.
     */
    private var filterLogic: FilterLogic? = null
    private lateinit var filterCategoryImage: MooImage
    /**
     * Set only in initFilter, so getSaveFilterData must not fall back to it before the first
     * non-empty list arrives.
     */
    private lateinit var filterMutableData: FilterMutableData
    private var categoryAdapter: FilterAdapter? = null

    /**
     * Shared by reference with categoryAdapter. It must be changed in place with clear, add and
     * set; reassigning it would leave the adapter showing the old list.
     */
    private var filterCategoryList: MutableList<FList> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_event_list, container, false)
        if (filterLogic == null) {
            filterLogic = FilterLogic(this)
        }
        arguments?.let {
            if (it.containsKey("listType")) {
                // A present but null value becomes "string", which selects the adapter without
                // images.
                listType = it.getString("listType") ?: "string"
            }
        }
        // Throws if the fragment is not attached, because of activity!!.
        eventViewModel = ViewModelProviders.of(activity!!).get(EventViewModel::class.java)
        // Binds every lateinit view that onViewCreated and onActivityCreated use.
        initView(view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lets the list state layout drive the refresh spinner.
        eventListState.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view needs focus so that onKey receives the Back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        // Forces a reload, clears the saved filter for this list and empties the search box. The
        // next emission then shows the unfiltered list.
        swipeRefresh.setOnRefreshListener {
            eventListState.setState(ListState.REFRESHING)
            eventViewModel.getEventList(EventConst.list.name, null, true, "")
            eventViewModel.clearFilterData(Templates.list.name)
            isFilterApply = false
            searchEvent.setSearchText("",false)
        }

        // Chosen once per view. setFilteredData and onSearchText branch on the same test, so they
        // always reach the initialised adapter.
        if (listType == "string") {
            adapterWithOutImage = EventListWithoutImageAdapter(context!!, mainList, this)
            eventRecyclerView.adapter = adapterWithOutImage
        } else {
            adapterWithImage = EventListWithImageAdapter(context!!, mainList, this)
            eventRecyclerView.adapter = adapterWithImage
        }

        // This observer is tied to the view lifecycle, while the others below are tied to the
        // fragment itself.
        eventViewModel.observeEventList()
            .observe(viewLifecycleOwner, Observer { eventData ->
                filterButton.setImage(getImage("filtericon"))
                // A null emission becomes an empty list and takes the empty-state branch.
                mainList = eventData?.eventList ?: ArrayList()
                if (mainList.isNotEmpty()) {
                    appBarLayout.visibility = VISIBLE
                    // initFilter must run before getSaveFilterData, whose fallback reads
                    // filterMutableData.
                    initFilter(eventData?.filterData)
                    val filterData = getSaveFilterData(Templates.list.name)
                    if (filterData.isFilterApplied) {
                        // The saved filter is applied to the new list. toggleFilterIcon then sets
                        // isFilterApply from the saved filter, so searching works on
                        // filterMainList.
                        setFilteredData(filterLogic!!.getFilterData(filterData, mainList))
                        toggleFilterIcon()
                    } else {
                        setFilteredData(
                            mainList
                        )
                    }
                } else {
                    // Hiding the app bar hides search and filter while there is nothing to narrow.
                    appBarLayout.visibility = GONE
                    eventListState.setEmptyMessage(getString("emptyList"))
                    eventListState.showEmptyImage(true)
                    eventListState.setState(ListState.EMPTY)
                }
            })

        eventViewModel.observeLastUpdateEventList()
            .observe(this, Observer<Timestamp?> { timestamp ->
                lastUpdateEvent = timestamp
                setLastUpdate(lastUpdateEvent)
            })

        // Any error hides the app bar and shows the error state, whatever the error contains.
        eventViewModel.observeListError().observe(this, Observer<Error?> {
            appBarLayout.visibility = GONE
            eventListState.setState(ListState.ERROR)
        })

        eventViewModel.observeEventListRefreshing().observe(this, Observer {
            eventListState.setState(ListState.REFRESHING)
        })

        eventViewModel.observeEventListRetry().observe(this, Observer {
            eventListState.setState(ListState.RETRY)
        })


        // Messages are set before the first FETCHING state so each state has its text ready.
        eventListState.setFetchingMessage(getString("fetchList"))
        eventListState.setEmptyMessage(getString("emptyList"))
        eventListState.setErrorMessage(getString("errorList"))
        eventListState.setRetryMessage(getString("retryList"))
        eventListState.setState(ListState.FETCHING)

        // The initial load passes false for the refresh flag; pull-to-refresh and onResume pass
        // true.
        eventViewModel.getEventList(
            EventConst.list.name,
            null,
            false,
            ""
        )
        // The categories arrive later through observeEventFilterList, which fills
        // filterCategoryList.
        eventViewModel.getFilterCategoryList(EventConst.filterCategoryList.name, false)
        // The bar starts collapsed and expands when the user scrolls upward.
        appBarLayout.setExpanded(false)
        eventRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dX: Int, dY: Int) {
                // This is the top of the first attached child, or 0 with no children. After
                // scrolling down, a child at top -40 disables refresh, while an empty list keeps
                // it enabled.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                // Pull-to-refresh only while the list is scrolled to the top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
                // A negative dY means the content moved toward its start.
                if (dY < 0) {
                    appBarLayout.setExpanded(true)
                }
            }
        })

        eventViewModel.observeEventFilterList()
            .observe(this, Observer<DataF?> { dataF ->
                filterCategoryList.clear()
                // A null emission leaves the category list empty, but the adapter is still
                // notified so it clears.
                if (dataF != null) {
                    getCategoryList(dataF.categories)
                }
                categoryAdapter?.notifyDataSetChanged()
            })
    }

    // Matches the key against category name, address, description and title, in that order
    private fun searchList(eventList: List<EventList>, searchKey: String): List<EventList> {
        // searchKey is expected already lowercased by the caller; only the event fields are
        // lowercased here. The continue statements add each event at most once. For example, the
        // key "park" matches an event whose address is "Central Park" even if its title does not
        // match.
        val filteredList: MutableList<EventList> = ArrayList()
        for (event in eventList) {
            val catName = event.category?.catName
            if (catName != null && catName.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(
                    searchKey
                )) {
                filteredList.add(event)
                continue
            }
            val address = event.location?.address
            if (address != null && address.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(
                    searchKey
                )) {
                filteredList.add(event)
                continue
            }
            if (event.description?.toLowerCase(
                    getLocale(
                        AndroidApplication.applicationContext()
                    )
                )?.contains(searchKey) == true) {
                filteredList.add(event)
                continue
            }

            if (event.title?.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                    ?.contains(searchKey) == true) {
                filteredList.add(event)
            }
        }
        // An empty result switches to the EMPTY state with the search message; when matches exist
        // the state is left as it was.
        if (filteredList.isEmpty()) {
            eventListState.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord(false)
            eventListState.showEmptyImage(false)
            eventListState.setState(ListState.EMPTY)
        }
        return filteredList
    }

    /**
     * Picks the filter or search style for the empty text; a missing style leaves the current
     * style in place.
     */
    private fun applyThemeForNoRecord(isFilterNoRecord: Boolean) {
        if (isFilterNoRecord) {
            val moMahText = getTheme().getStyle("filterNoRecords")
            if (moMahText != null) {
                eventListState.emptyMooText.setStyle(moMahText)
            }
        } else {
            val moMahText = getTheme().getStyle("searchNoRecords")
            if (moMahText != null) {
                eventListState.emptyMooText.setStyle(moMahText)
            }
        }
    }

    private fun initView(v: View) {
        appBarLayout = v.findViewById(R.id.appBarLayout)
        eventListState = v.findViewById(R.id.event_list_state)
        searchEvent = v.findViewById(R.id.search_event)
        topView = v.findViewById(R.id.top_view)
        filterButton = v.findViewById(R.id.filter_button)
        filterCategoryImage = v.findViewById(R.id.filter_category_image)
        // The adapter receives filterCategoryList itself, which is why that list is only mutated
        // in place.
        categoryAdapter = FilterAdapter(v.context, filterCategoryList, this)
        v.findViewById<RecyclerView>(R.id.filter_category_recyclerview).adapter = categoryAdapter
        filterEventLayout = v.findViewById(R.id.filter_event_layout)
        searchEvent.setUpSearchView(this)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        eventRecyclerView = v.findViewById(R.id.event_list_recyclerview)
        eventRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        filterButton.setImage(getImage("filtericon"))
        // Hides the keyboard and opens the filter panel over the full mainList, not the filtered
        // list. It then refocuses the root view so Back can close the panel.
        filterButton.setOnClickListener {
            hideSoftKeyboard()
            filterLogic?.showFilter(filterEventLayout, eventViewModel, mainList)
            requestFocusAgain()

        }

        applyTheme()
    }

    /**
     * Hides the keyboard bound to the search box before handing the event on. The cast throws if
     * templateController does not implement ListUiToTemplateContract.
     */
    override fun onEventItemClickListener(data: EventList) {
        val imm = activity!!.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.hideSoftInputFromWindow(searchEvent.windowToken, 0)
        (templateController as ListUiToTemplateContract).selectedEvent(data)
    }

    override fun onResume() {
        super.onResume()
        // A flag on EventDetailListFragment requests one forced reload. It is cleared right away
        // so the reload happens only once.
        if (EventDetailListFragment.refreshEventList) {
            eventViewModel.getEventList(EventConst.list.name, null, true, "")
            EventDetailListFragment.refreshEventList = false
        }
        setLastUpdate(lastUpdateEvent)
        setTitleHeaderMenu(getString("eventsHeader"))
    }

    /**
     * Each colour is applied only when both the style and its property exist. The text colour
     * comes from the "announcements_list_searchTitle" style.
     */
    fun applyTheme() {
        getTheme().getStyle("events_list_searchBoxBg")?.backgroundColor?.let {
            searchEvent.setCardBackgroundColor(
                it
            )
        }
        getTheme().getStyle("events_list_searchTitle")?.fontColor?.let {
            searchEvent.setHintTextColor(
                it
            )
        }
        getTheme().getStyle("announcements_list_searchTitle")?.fontColor?.let {
            searchEvent.setTextColor(
                it
            )
        }
    }

    /**
     * Returns the filter saved in the view model under key, or else a default built from the
     * current filter options.
     */
    fun getSaveFilterData(key: String): FilterMutableData {
        val filterData = eventViewModel.getFilterData(key)
        return filterData ?: getFilterMutableData()
    }

    private fun getFilterMutableData(): FilterMutableData {
        return loadInitialStateData(filterMutableData)
    }

    /**
     * Date filters are always included, after the server filter group when one is given. For
     * example, one server group yields the list [server group, date group].
     */
    private fun initFilter(filterData: FilterData?) {
        val uniqueDateFilters: FilterData = FilterDate.getFilterDateData(this)
        val filterList: MutableList<FilterData> = if (filterData != null) {
            mutableListOf(filterData, uniqueDateFilters)
        } else {
            mutableListOf(uniqueDateFilters)
        }
        filterMutableData = loadInitialStateData(FilterMutableData(filterList = filterList))
    }

    /**
     * Resets selection: category items become unselected, and other items are selected only when
     * their id is the ANYTIME name. The FilterItem objects are changed in place, so the input's
     * items change too; only the FilterData wrappers are new. A null or empty filterList yields an
     * empty list.
     */
    private fun loadInitialStateData(filterMutableData: FilterMutableData): FilterMutableData {
        val filterList: MutableList<FilterData> = ArrayList()
        filterMutableData.filterList?.let {
            if (it.isNotEmpty()) {
                it.forEach { mutableFilter ->
                    val list: MutableList<FilterItem> = ArrayList()
                    mutableFilter.filters.forEach {
                        if (!it.isCategory) {
                            it.apply {
                                isSelected = it.id == FilterDate.DateFilter.ANYTIME.name
                            }
                        } else {
                            it.apply {
                                isSelected = false
                            }
                        }
                        list.add(it)
                    }
                    val updatedFilter = FilterData(
                        title = mutableFilter.title, filters = list
                    )

                    filterList.add(updatedFilter)
                }
            }
        }

        return FilterMutableData(filterList = filterList)
    }

    /**
     * Toggles only the tapped position; a position out of range changes nothing. The replacement
     * FList takes the index as its id and an empty colour, so the catId and catColor from
     * getCategoryList are not kept.
     */
    override fun onFilterCategoryClickListener(categoryPosition: Int) {
        for (i in 0 until filterCategoryList.size) {
            if (i == categoryPosition) {
                filterCategoryList[i] = FList(
                    i.toString(), "", filterCategoryList[i].categoryName,
                    !filterCategoryList[i].isSelected
                )
            }
        }
        categoryImage()
        if (tempFilter != null) {
            tempFilter = FilterVO(
                tempFilter!!.title, ChooseDateVO(
                    tempFilter!!.date.starDate,
                    tempFilter!!.date.endDate,
                ), filterCategoryList
            )
        }
        categoryAdapter?.notifyDataSetChanged()
    }

    /**
     * Refills filterCategoryList in place and deselects every category; the caller ignores the
     * returned list.
     */
    private fun getCategoryList(list: List<CategoryF>): List<FList> {
        filterCategoryList.clear()
        for (i in 0 until list.size) {
            filterCategoryList.add(
                FList(
                    list[i].catId, list[i].catColor,
                    list[i].catName, false
                )
            )
        }

        return filterCategoryList
    }

    /**
     * Shows the selected image if at least one category is selected. An image id of 0 leaves the
     * current image unchanged.
     */
    private fun categoryImage() {
        var isSelected = false
        for (i in 0 until filterCategoryList.size) {
            if (filterCategoryList[i].isSelected == true) {
                isSelected = true
                break
            }
        }

        if (isSelected) {
            getImage("category_menu_selected").let { if (it != 0) filterCategoryImage.setImage(it) }
        } else {
            getImage("category_menu_unselected").let { if (it != 0) filterCategoryImage.setImage(it) }
        }
    }

    /**
     * Hides the filter panel and refreshes the icon and isFilterApply from the saved filter, so
     * callers need not do it themselves. An empty list first switches to the filter empty message.
     */
    fun setFilteredData(filteredData: List<EventList>) {
        filterMainList = filteredData

        if (filterMainList.isEmpty()) {
            manageFilterEmptyResultMessage()
        }

        if (listType == "string") {
            adapterWithOutImage.loadItems(filterMainList)
            adapterWithOutImage.notifyDataSetChanged()
        } else {
            adapterWithImage.loadItems(filterMainList)
            adapterWithImage.notifyDataSetChanged()
        }

        filterEventLayout.visibility = GONE
        toggleFilterIcon()
    }

    /**
     * A missing saved filter counts as not applied.
     */
    private fun toggleFilterIcon() {
        val filterData = eventViewModel.getFilterData(Templates.list.name)
        val isApplied: Boolean = filterData?.isFilterApplied ?: false
        if (isApplied) {
            filterButton.setImage(getImage("filtercoloricon"))
        } else {
            filterButton.setImage(getImage("filtericon"))
        }
        isFilterApply = isApplied
    }

    private fun hideSoftKeyboard() {
        val imm = activity?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
    }

    /**
     * Regains focus after the filter panel opens, so the root view keeps receiving Back.
     */
    private fun requestFocusAgain() {
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    // Back closes the filter panel while it is open
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any other key, or Back while the panel is hidden, returns false so the activity
            // handles it.
            if (filterEventLayout.visibility == VISIBLE) {
                filterEventLayout.visibility = GONE
                return true
            }
        }
        return false
    }

    /**
     * Searching starts only at three characters, so "ab" restores the unsearched list and "abc"
     * runs searchList. The source is filterMainList while a filter is applied and mainList
     * otherwise. The two outer branches do the same work for the two adapters.
     */
    override fun onSearchText(searchText: String) {
        if (listType == "string") {
            if (searchText.length > 2) {
                if (isFilterApply) {
                    adapterWithOutImage.loadItems(
                        searchList(
                            filterMainList, searchText.toLowerCase(
                                getLocale(
                                    AndroidApplication.applicationContext()
                                )
                            )
                        )
                    )
                } else {
                    adapterWithOutImage.loadItems(
                        searchList(
                            mainList, searchText.toLowerCase(
                                getLocale(
                                    AndroidApplication.applicationContext()
                                )
                            )
                        )
                    )
                }
                adapterWithOutImage.notifyDataSetChanged()
            } else {
                // Text of two characters or fewer restores the list without search, filtered or
                // full.
                if (isFilterApply) {
                    adapterWithOutImage.loadItems(filterMainList)
                    manageFilterEmptyResultMessage()
                } else {
                    adapterWithOutImage.loadItems(mainList)
                }
                adapterWithOutImage.notifyDataSetChanged()
            }
        } else {

            if (searchText.length > 2) {
                if (isFilterApply) {
                    adapterWithImage.loadItems(
                        searchList(
                            filterMainList, searchText.toLowerCase(
                                getLocale(
                                    AndroidApplication.applicationContext()
                                )
                            )
                        )
                    )
                } else {
                    adapterWithImage.loadItems(
                        searchList(
                            mainList, searchText.toLowerCase(
                                getLocale(
                                    AndroidApplication.applicationContext()
                                )
                            )
                        )
                    )
                }
                adapterWithImage.notifyDataSetChanged()
            } else {
                if (isFilterApply) {
                    adapterWithImage.loadItems(filterMainList)
                    manageFilterEmptyResultMessage()
                } else {
                    adapterWithImage.loadItems(mainList)
                }
                adapterWithImage.notifyDataSetChanged()
            }
        }
    }

    /**
     * This is the filter counterpart of the empty state in searchList, using the filter style and
     * hiding the empty image.
     */
    private fun manageFilterEmptyResultMessage() {
        eventListState.setEmptyMessage(getString("filternNoRecordFound"))
        applyThemeForNoRecord(true)
        eventListState.showEmptyImage(false)
        eventListState.setState(ListState.EMPTY)
    }
}
