/*
 * Shows a news list from a NewsViewModel shared at activity scope, with pull-to-refresh, a filter
 * panel and a text search over the loaded items. onViewCreated starts the first fetch, and the
 * list observer copies each emission into mainList. It then either runs FilterLogic with the saved
 * filter into filterMainList through setFilteredData, hands the stored search text back to the
 * search view, or loads mainList into the adapter. isFilterApply decides whether onSearchText
 * searches filterMainList or mainList. ListStateLayout is switched between fetching, refreshing,
 * empty, error and retry states by the view model's observers. The views are lateinit and bound in
 * onCreateView, so they must exist before onViewCreated and onActivityCreated touch them.
 */
package com.melralor.news.templates.list.ui

import android.app.Activity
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
import com.melralor.news.R
import com.melralor.news.module.Templates
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.ui.NewsViewModel
import com.melralor.news.templates.ListUiToTemplateContract
import com.melralor.news.templates.OnNewsClick

import java.sql.Timestamp

/**
 * Acts as its own item-click handler, as the key listener that lets back close the filter panel,
 * and as the listener for search text changes.
 */
class NewsListFragment : MooFragment(), OnNewsClick, View.OnKeyListener, SearchTextChangeListener {
    private lateinit var newsListState: ListStateLayout
    private lateinit var newsRecyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var filterNewsLayout: FilterLayout
    private lateinit var filterButton: MooImage
    private lateinit var newsViewModel: NewsViewModel
    private lateinit var adapter: NewsListAdapter
    private lateinit var searchNews: SearchView
    private lateinit var appBarLayout: AppBarLayout

    /**
     * Unfiltered items from the latest list emission; the observer always replaces it with a
     * non-null list, which is why later reads use !!.
     */
    private var mainList: MutableList<NewsList>? = mutableListOf()
    /**
     * Result of the last setFilteredData call; search reads it instead of mainList while
     * isFilterApply is true.
     */
    private var filterMainList: List<NewsList> = mutableListOf()
    /**
     * Cached so onResume can show the last update time again without waiting for a new emission.
     */
    private var lastUpdateList: Timestamp? = null
    private lateinit var mContext: Context
    /**
     * Kept in step with the view model's saved filter by toggleFilterIcon and reset on
     * pull-to-refresh; it chooses the list that search works on.
     */
    private var isFilterApply: Boolean = false
    /**
     * Replaced from the arguments when present and handed to the adapter after every reload.
     */
    private var groupBlockType: String = "String"
    private var filterLogic: FilterLogic? = null
    /**
     * Built by initFilter on the first non-empty list; getFilterMutableData checks isInitialized
     * before reading it.
     */
    internal lateinit var filterMutableData: FilterMutableData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_news_list, container, false)
        // Created only when null, so one FilterLogic serves this fragment instance across view
        // recreations.
        if (filterLogic == null) filterLogic = FilterLogic(this)

        arguments?.let {
            if (it.containsKey("groupBlockType")) {
                groupBlockType = it.getString("groupBlockType") ?: "string"
            }
        }
        mContext = context!!
        screenName = "news"
        // Scoping to the activity makes this fragment share one NewsViewModel, and so its saved
        // filter data, with other fragments of the same activity.
        newsViewModel = ViewModelProviders.of(activity!!).get(NewsViewModel::class.java)
        // Must run here, because onActivityCreated and onViewCreated use the lateinit views it
        // binds.
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Links the state layout to the refresh widget before any state is set.
        newsListState.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view takes focus so that key events, including back, reach onKey.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        // A refresh fetches again with the flag true, clears the saved filter for the list
        // template, drops the filter flag and empties the search text.
        swipeRefresh.setOnRefreshListener {
            newsListState.setState(ListState.REFRESHING)
            newsViewModel.getNewsList(Templates.list.name,true)
            newsViewModel.clearFilterData(Templates.list.name)
            isFilterApply = false
            searchNews.setSearchText("",false)
        }

        // The adapter starts with the still-empty mainList; real items arrive through loadItems in
        // later steps.
        adapter = NewsListAdapter(mainList!!, this)
        newsRecyclerView.adapter = adapter
        // On each emission a null or empty list hides the app bar and shows the empty state.
        // Otherwise the filter options are rebuilt and the saved filter or search is applied
        // again.
        newsViewModel. getNewsVMList().observe(viewLifecycleOwner, Observer {
            filterButton.setImage(getImage("filtericon"))
            mainList = it?.list?.toMutableList() ?: mutableListOf()
            if (mainList!!.size == 0) {
                appBarLayout.visibility = View.GONE
                newsListState.setEmptyMessage( getString("emptyList"))
                newsListState.showEmptyImage(true)
                newsListState.setState(ListState.EMPTY)
            } else {
                appBarLayout.visibility = View.VISIBLE

                // Rebuilt on every non-empty emission, so filter options return to their default
                // selection each time.
                initFilter()
                if(getSaveFilterData(Templates.list.name).isFilterApplied) {
                    setFilteredData(filterLogic!!.getFilterData(getSaveFilterData(Templates.list.name), mainList!!))
                    toggleFilterIcon()
                    if (searchNews.searchString!!.length > 0){
                        searchNews.setSearchText(searchNews.searchString!!,true)
                        adapter.setGroupBlockType(groupBlockType)
                    }

                } else{
                    // With a search term present, the search view is given its own text again
                    // instead of mainList being loaded directly.
                    if( searchNews.searchString!!.length > 0){
                        searchNews.setSearchText(searchNews.searchString!!,true)
                        adapter.setGroupBlockType(groupBlockType)
                    }else
                    setFilteredData(mainList!!)
                }
            }
        })

        newsViewModel.listLastUpdate().observe(viewLifecycleOwner, Observer<Timestamp> {
            setLastUpdate(it)
        })
        // Messages are set before the first FETCHING state so each state has its text ready.
        newsListState.fetchingMessage = getString("fetchList")
        newsListState.setEmptyMessage( getString("emptyList"))
        newsListState.setErrorMessage( getString("errorList"))
        newsListState.setRetryMessage( getString("retryList"))
        newsViewModel.observeListError().observe(viewLifecycleOwner, androidx.lifecycle.Observer<com.melralor.news.module.data.Error> { e ->
            appBarLayout.visibility = View.GONE
            newsListState.setState(ListState.ERROR)
        })
        newsViewModel.observeListRefreshing().observe(viewLifecycleOwner, androidx.lifecycle.Observer<Boolean> { b ->
            newsListState.setState(ListState.REFRESHING)
        })
        newsViewModel.observeListRetry().observe(viewLifecycleOwner, androidx.lifecycle.Observer<Boolean> { b ->
            newsListState.setState(ListState.RETRY)
        })
        // Also stores the timestamp so onResume can redisplay it.
        newsViewModel.listLastUpdate().observe(viewLifecycleOwner, androidx.lifecycle.Observer<Timestamp> { timestamp ->
            lastUpdateList = timestamp
            setLastUpdate(lastUpdateList)
        })
        // FETCHING stays visible until one of the observers above reports a list, an error, a
        // refresh or a retry.
        newsListState.setState(ListState.FETCHING)
        newsViewModel.getNewsList(Templates.list.name,false)

    }

    private fun initView(v: View) {
        newsListState = v.findViewById(R.id.news_list_state)
        appBarLayout = v.findViewById(R.id.appBarLayout)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        searchNews = v.findViewById(R.id.search_news)
        filterButton = v.findViewById(R.id.filter_button)
        filterNewsLayout = v.findViewById(R.id.filter_news_layout)
        newsRecyclerView = v.findViewById(R.id.news_list_recyclerview)
        newsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        searchNews.setUpSearchView(this)
        // Starts collapsed; the scroll listener expands it when the user scrolls up.
        appBarLayout.setExpanded(false)
        newsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh is only allowed while the list is scrolled to its top
                val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                // Example: a first row whose top is at -12 px disables refresh, a top of 0 enables
                // it, and an empty list counts as 0, so refresh stays enabled.
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0



                if (dy < 0) {
                    appBarLayout.setExpanded(true)
                }
            }
        })

        filterButton.setImage(getImage("filtericon"))
        filterButton.setOnClickListener {
            // The filter panel is always built from the unfiltered mainList; focus is taken back
            // afterwards so the back key can still close the panel.
            hideSoftKeyboard(mContext as Activity)
            filterLogic?.showFilter(filterNewsLayout, newsViewModel,mainList!!)
            requestFocusAgain()
        }

        applyTheme()
    }

    /**
     * searchKey arrives already lowercased. Each item is checked against its title, then its
     * category name if it has one, then its description, and the else-if chain adds an item at
     * most once. Example: "spo" matches the title "Sports Update". An empty result switches to the
     * no-record empty state, but the empty list is still returned.
     */
    private fun searchList(newsList: List<NewsList>, searchKey: String): MutableList<NewsList> {
        val searchlist: MutableList<NewsList> = mutableListOf()
        for (x in newsList) {
            if (x.title.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(searchKey)) {
                searchlist.add(x)
            } else if (x.category != null && x.category!!.catName.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(searchKey)) {
                searchlist.add(x)
            } else if (x.description.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(searchKey)) {
                searchlist.add(x)
            }
        }
        if (searchlist.isEmpty()) {
            newsListState.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord(false)
            newsListState.showEmptyImage(false)
            newsListState.setState(ListState.EMPTY)
        }
        return searchlist
    }

    /**
     * true picks the filter no-record style and false the search one; a missing style leaves the
     * text style unchanged.
     */
    private fun applyThemeForNoRecord(isFilterNoRecord : Boolean) {
            if(isFilterNoRecord)
            {
                val style = getTheme().getStyle("news_list_filterNoRecords")
                if(style != null) { newsListState.getEmptyMooText().setStyle(style) }
            }
            else{
                val style = getTheme().getStyle("news_list_searchNoRecords")
                if(style != null) { newsListState.getEmptyMooText().setStyle(style) }
            }
    }


    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdateList)
    }

    /**
     * templateController must implement ListUiToTemplateContract, or the cast throws.
     */
    override fun onNewsItemClickListener(data: NewsList) {
        hideSoftKeyboard(mContext as Activity)
        (templateController as ListUiToTemplateContract).selectedNews(data)
    }

    /**
     * Returns the view model's saved filter for the key, or a reset default when nothing is saved.
     */
    fun getSaveFilterData(key : String): FilterMutableData {
        val filterdata = newsViewModel!!.getFilterData(key)
        return if (filterdata == null) {
            getFilterMutableData()
        } else
            filterdata
    }

    /**
     * Gives a reset copy of the built filter options, or an empty filter list if initFilter has
     * not run yet.
     */
    private fun getFilterMutableData(): FilterMutableData {
        val filterMutableData: FilterMutableData
        if (this::filterMutableData.isInitialized)
            filterMutableData = loadInitialStateData(this.filterMutableData)
        else {
            filterMutableData = FilterMutableData(filterList = mutableListOf<FilterData>())
        }
        return filterMutableData
    }

    private fun initFilter() {
        // The filter holds a single group: the date filter options.
        filterMutableData = FilterMutableData(filterList = mutableListOf(FilterDate.getFilterDateData(this)))
        filterMutableData = loadInitialStateData(filterMutableData)
    }

    /**
     * Resets selection: a non-category item is selected only when its id equals the ANYTIME name,
     * and category items are unselected. isSelected is written on the passed-in FilterItem objects
     * themselves, then they are wrapped in new FilterData. A null or empty list yields an empty
     * filter list.
     */
    private fun loadInitialStateData(filterMutableData: FilterMutableData): FilterMutableData {
        val selectedFilterList = mutableListOf<FilterData>()

        if (!(filterMutableData.filterList == null || filterMutableData.filterList!!.isEmpty())) {
            for (filterData in filterMutableData.filterList!!) {
                val selectedFilterItems = mutableListOf<FilterItem>()
                for (filterItem in filterData.filters) {
                    if (!filterItem.isCategory)
                        filterItem.isSelected = filterItem.id == FilterDate.DateFilter.ANYTIME.name
                    else
                        filterItem.isSelected = false
                    selectedFilterItems.add(filterItem)
                }
                selectedFilterList.add(FilterData(filterData.title, selectedFilterItems))
            }
        }
        return FilterMutableData(filterList = selectedFilterList)
    }

    /**
     * Each style is applied only when the theme defines it and the needed colour is set.
     */
    private fun applyTheme(){
            val style = getTheme().getStyle("news_list_searchTitle")
            if(style != null) {   style.colorId?.let { searchNews.setTextColor(it)} }

            val style1 = getTheme().getStyle("news_list_searchBoxBg")
            if(style1 != null) { style1.backgroundColor?.let { searchNews.setCardBackgroundColor(it) } }
    }

    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view the token is null.
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }

    /**
     * Drives both the icon and isFilterApply from the view model's saved filter for the list
     * template.
     */
    private fun toggleFilterIcon(){
        val filterData = newsViewModel.getFilterData(Templates.list.name)
        if (filterData != null && filterData.isFilterApplied) {
            filterButton.setImage(getImage("filtercoloricon"))
            isFilterApply = true
        } else{
            filterButton.setImage(getImage("filtericon"))
            isFilterApply = false
        }
    }

    /**
     * Stores the filtered list, shows the filter no-record state when it is empty, reloads the
     * adapter, closes the panel, updates the icon and hands any search text back to the search
     * view.
     */
    fun setFilteredData(filteredData: List<NewsList>){
        filterMainList = filteredData
        if (filteredData.isEmpty()) {
            manageFilterEmptyResultMessage()
        }
        with(adapter) {
            loadItems(filterMainList.toMutableList())
            notifyDataSetChanged()
            setGroupBlockType(groupBlockType)
        }
        filterNewsLayout.visibility = View.GONE
        toggleFilterIcon()
        if (searchNews.searchString!!.length > 0){
            searchNews.setSearchText(searchNews.searchString!!,true)
            adapter.setGroupBlockType(groupBlockType)
        }
    }




    private fun requestFocusAgain() {
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * Back is consumed only while the filter panel is open, so the first press closes the panel
     * and a later press goes on to default handling.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?) = if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (filterNewsLayout.visibility == View.VISIBLE) {
            filterNewsLayout.visibility = View.GONE
            true
        } else
            false

    } else
        false


    /**
     * Search starts at three characters: "ab" restores the full current list, while "abc" searches
     * it. The text is lowercased with the app locale so it matches the lowercased fields in
     * searchList.
     */
    override fun onSearchText(searchText: String) {
        // Search Full Text
        if (searchText.length > 2) {
            if (isFilterApply) {
                with(adapter) {
                    loadItems(searchList(filterMainList, searchText.toLowerCase(getLocale(AndroidApplication.applicationContext()))))
                }
            } else {
                with(adapter) {
                   loadItems(searchList(mainList!!, searchText.toLowerCase(getLocale(AndroidApplication.applicationContext()))))
                }
            }
            adapter.notifyDataSetChanged()
        }
        else {
            if(isFilterApply)
            {
                with(adapter) {
                    loadItems(filterMainList.toMutableList())
                }
                manageFilterEmptyResultMessage()
                newsListState.setDefaultEmptyMooTextStyle()
            }
            else
            {
                with(adapter) {
                    loadItems(mainList!!)
                }
            }

            adapter.notifyDataSetChanged()
            adapter.setGroupBlockType(groupBlockType)
            newsListState.setDefaultEmptyMooTextStyle()

        }
    }
    /**
     * Shows the filter-specific no-record text and style without the image, and switches to the
     * EMPTY state.
     */
    private fun manageFilterEmptyResultMessage(){
        newsListState.setEmptyMessage( getString("filternNoRecordFound"))
        applyThemeForNoRecord(true)
        newsListState.showEmptyImage(false)
        newsListState.setState(ListState.EMPTY)
    }
}
