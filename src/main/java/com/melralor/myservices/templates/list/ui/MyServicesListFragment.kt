/*
 * Shows the user's services as a grouped list that can be searched and filtered, and handles a tap
 * by opening a browser, passing the item to the template controller, or downloading a file. Data
 * comes from the activity-scoped MyServicesViewModel through LiveData observers registered in
 * onViewCreated. Each full list is stored in mainList, and a filter result passed to
 * setFilteredData is stored in filterMainList. isFilterApply decides which of these two lists the
 * search narrows, first by group name and then by item title or description. On API 23 and above a
 * download needs the storage permission first, and a receiver that lives from onStart to onStop
 * reports finished downloads.
 */
package com.melralor.myservices.templates.list.ui

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.ui.components.filter.FilterData
import com.melralor.core.ui.components.filter.FilterDate
import com.melralor.core.ui.components.filter.FilterItem
import com.melralor.core.ui.components.filter.FilterLayout
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.showAsToast
import com.melralor.myservices.R
import com.melralor.myservices.module.Templates
import com.melralor.myservices.module.data.ServiceList
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.ui.MyServicesViewModel
import com.melralor.myservices.templates.ListUiToTemplateContract
import com.melralor.myservices.templates.OnMyServiceClick
import com.melralor.myservices.templates.list.BlockType
import com.melralor.myservices.templates.list.MyServicesListTemplateController

import java.sql.Timestamp

/**
 * Acts as its own click, back-key, search and download-completion listener, so the adapter, root
 * view, SearchView and DownloadManagerReceiver all call back into this one instance.
 */
class MyServicesListFragment : MooFragment(),
    OnMyServiceClick, View.OnKeyListener,
    SearchTextChangeListener, DownloadManagerCommunication {

    /**
     * Title and URL of the last tapped BACKGROUND item are kept in fields because the download may
     * have to wait for the permission result before downloadFile reads them.
     */
    private var fileName = ""
    private var downloadUrl = ""
    /**
     * Set when a download is requested, and cleared after downloadFile runs on the API 23+ paths.
     */
    private var isDownloadClick = false

    /**
     * Last full list from the view model; it is replaced only when an emission carries a non-null
     * serviceList, so a null list keeps the previous one.
     */
    private var mainList = listOf<ServiceList>()
    /**
     * Result of the last applied filter; while it is non-empty, new list emissions are stored but
     * not drawn, and swipe-to-refresh empties it so they are drawn again.
     */
    private var filterMainList = listOf<ServiceList>()
    /**
     * Set from the saved filter state in toggleFilterIcon and reset on refresh.
     */
    private var isFilterApply = false //for search handling when filter is called
    private lateinit var mContext: Context
    /**
     * Read from the arguments only when the key is present, otherwise it stays empty.
     */
    private var serviceType: String = ""
    private lateinit var myServicesRecyclerView: RecyclerView
    private lateinit var searchMyServices: SearchView
    private lateinit var filterButton: MooImage
    private lateinit var myservicesListState: ListStateLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var myServicesViewModel: MyServicesViewModel
    private lateinit var adapterParent: MyServiceParentAdapter
    private  lateinit var filterMyServicesLayout: FilterLayout
    /**
     * Created once in onCreateView; the null check keeps the same instance if the view is
     * recreated.
     */
    private var filterLogic: FilterLogic? = null
    /**
     * Filter options built from the latest non-empty list; it stays uninitialized until such a
     * list arrives, which is why getFilterMutableData checks isInitialized.
     */
    private lateinit var filterMutableData: FilterMutableData
    /**
     * Read from the arguments and handed to the parent adapter; the default is kept only when
     * there are no arguments at all.
     */
    private var groupBlockType: BlockType = BlockType.string
    private lateinit var downloadManagerReceiver: DownloadManagerReceiver
    /**
     * Kept so onResume can show the last update time again when the fragment comes back.
     */
    private var lastUpdateList: Timestamp? = null
    private lateinit var appBarLayout: AppBarLayout


    /**
     * Reads the arguments, sets up the filter helper and the view model, then binds the views. The
     * view model is scoped to the activity, so it holds the list and saved filter state for all of
     * that activity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_myservices_list, container, false)

        arguments?.let {
            if (it.containsKey("serviceType")) {
                serviceType = it.get("serviceType") as String
            }
            // The value is cast without a null check, so any arguments bundle given to this
            // fragment must carry BLOCK_TYPE_ARGUMENT_KEY.
            groupBlockType = it.getSerializable(BLOCK_TYPE_ARGUMENT_KEY) as BlockType
        }
        if (filterLogic == null)
            filterLogic = FilterLogic(this)

        (templateController as MyServicesListTemplateController).configuration.custom

        // Both context and activity are forced non-null, so this must run while the fragment is
        // attached.
        mContext = context!!
        screenName = "myService"
        myServicesViewModel = ViewModelProviders.of(activity!!).get(MyServicesViewModel::class.java)

        initView(view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hands the swipe layout to the state layout; both were bound by initView during
        // onCreateView.
        myservicesListState.setSwipeRefreshLayout(swipeRefresh)
    }

    /**
     * Registers every observer before starting the first load, so the FETCHING state set at the
     * end is replaced once the view model answers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view takes focus so onKey receives the back key and can close the filter panel.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)

        // A refresh forces a reload, clears the saved filter and the search text, and empties
        // filterMainList so the next list emission is drawn.
        swipeRefresh.setOnRefreshListener {
            filterMainList = listOf()
            myservicesListState.setState(ListState.REFRESHING)
            myServicesViewModel.getMyServiceList(Templates.list.name, true)
            myServicesViewModel.clearFilterData(Templates.list.name)
            isFilterApply = false
            searchMyServices.setSearchText("", false)
        }

        //Parent Adapter
        adapterParent = MyServiceParentAdapter(mContext, this, viewResources, groupBlockType)
        myServicesRecyclerView.adapter = adapterParent

        // Each emission updates mainList but redraws only when no filter result is on screen. For
        // example, with filterMainList holding 2 groups, a new list of 5 groups is stored while
        // the 2 stay shown.
        myServicesViewModel.getMyServicesVMList().observe(this, Observer { data ->
            filterButton.setImage(getImage("filtericon"))
            data?.let {
                if(it.serviceList!=null)
                mainList = it.serviceList!!
            }

            if(filterMainList.isNullOrEmpty()) {
                // An empty list hides the app bar with the search and filter controls and shows
                // the empty state. Otherwise the list is drawn and the filter options are rebuilt
                // from the emission's filter data.
                if (mainList.isNullOrEmpty()) {
                    appBarLayout.visibility = View.GONE
                    myservicesListState.setEmptyMessage(getString("emptyList"))
                    myservicesListState.showEmptyImage(true)
                    myservicesListState.setState(ListState.EMPTY)
                } else {
                    appBarLayout.visibility = View.VISIBLE
                    adapterParent.loadItem(mainList)
                    adapterParent.notifyDataSetChanged()
                    initFilter(data?.filterData)
                }
            }
        })

        // The time is stored as well as shown so onResume can restore it.
        myServicesViewModel.listLastUpdate().observe(this, Observer {
            lastUpdateList = it
            setLastUpdate(lastUpdateList)
        })

        myservicesListState.setFetchingMessage(getString("fetchList"))
        myservicesListState.setEmptyMessage(getString("emptyList"))
        myservicesListState.setErrorMessage(getString("errorList"))
        myservicesListState.setRetryMessage(getString("retryList"))

        // On error the app bar is hidden and the state layout switches to its error state.
        myServicesViewModel.observeListError().observe(this, Observer {
            appBarLayout.visibility = View.GONE
            myservicesListState.setState(ListState.ERROR)
        })

        myServicesViewModel.observeListRefreshing().observe(this, Observer {
            myservicesListState.setState(ListState.REFRESHING)
        })

        myServicesViewModel.observeListRetry().observe(this, Observer {
            myservicesListState.setState(ListState.RETRY)
        })

        //Loading state
        myservicesListState.setState(ListState.FETCHING)
        // The second argument is false here and true in the swipe-to-refresh handler.
        myServicesViewModel.getMyServiceList(Templates.list.name, false)
    }

    override fun onStart() {
        super.onStart()
        // The receiver exists only between onStart and onStop, so a download that finishes while
        // the fragment is stopped shows no toast.
        registerDownloadManagerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }

    /**
     * Binds every lateinit view field; onViewCreated and applyTheme both depend on these being set
     * first.
     */
    private fun initView(v: View) {
        appBarLayout        = v.findViewById(R.id.appBarLayout)
        swipeRefresh        = v.findViewById(R.id.swipe_refresh_layout)
        myservicesListState = v.findViewById(R.id.myservices_list_state)
        searchMyServices    = v.findViewById(R.id.search_myservices)
        filterButton        = v.findViewById(R.id.filter_button)
        filterMyServicesLayout  =  v.findViewById(R.id.filter_myservices_layout)
        myServicesRecyclerView  = v.findViewById(R.id.myservices_list_recyclerview)

        myServicesRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        searchMyServices.setUpSearchView(this)
        appBarLayout.setExpanded(false)

        // A negative top means the first visible child is partly scrolled off, so swipe refresh is
        // disabled. Any upward scroll (dy < 0) expands the app bar again after initView collapsed
        // it.
        myServicesRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh only while the list is scrolled to the top
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
                if (dy < 0) appBarLayout.setExpanded(true)
            }
        })

        filterButton.setImage(getImage("filtericon"))
        // Hides the keyboard before the filter opens and gives focus back to the root view
        // afterwards, so the back key still reaches onKey. The filter panel is always given
        // mainList, not the filtered list.
        filterButton.setOnClickListener {
            hideSoftKeyboard()
            filterLogic?.showFilter(filterMyServicesLayout, myServicesViewModel,mainList)
            requestFocusAgain()
        }
        applyTheme()
    }

    /**
     * Logs a tap event, then branches on urlMode. Any other value, including null, does nothing
     * beyond the analytics event.
     */
    override fun onMyServiceItemClickListener(data: SubList) {
        // Set on every tap, but read only by a BACKGROUND download.
        fileName = data.serviceTitle
        val params = HashMap<String, Any>()
        data.serviceUrl?.let { params.put(MooAnalyticsParams.URL, it) }

        params.put(MooAnalyticsParams.ITEM_NAME, data.serviceName)
        params.put(MooAnalyticsParams.MODULE_ID, moduleName)
        params.put(MooAnalyticsParams.TYPE, MooAnalyticsTypeValue.TAP)
        MooAnalytics.sendEvent(MooAnalyticEvent.VIEW_INTERACTION, params)

        when (data.urlMode) {

            "EXTERNAL_BROWSER" -> {
                data.serviceUrl?.let {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val packageManager = AndroidApplication.applicationContext().packageManager
                    // Starts the intent only if some activity can handle it, so a device without a
                    // matching app does not throw.
                    if (packageManager.resolveActivity(intent, 0) != null) {
                        AndroidApplication.applicationContext().startActivity(intent)
                    }
                }
            }
            "INTERNAL_BROWSER" -> {
                (templateController as ListUiToTemplateContract).selectedMyService(data)
            }
            "BACKGROUND" -> {
                // An item with no URL downloads nothing.
                data.serviceUrl?.let {
                    downloadUrl = it
                    isDownloadClick = true
                    acceptPermissionWithDownload()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setLastUpdate(lastUpdateList)
    }

    /**
     * Each style and colour is optional; a missing one leaves the SearchView default. The colour
     * values are converted with toInt before use.
     */
    private fun applyTheme() {
        theme.getStyle("myservices_list_searchTitle")?.let { style ->
            style.fontColor?.let { searchMyServices.setHintTextColor(it.toInt()) }
        }
        theme.getStyle("search_placeholder_txt")?.let { style ->
            style.fontColor?.let { searchMyServices.setTextColor(it.toInt()) }
        }
        theme.getStyle("myservices_list_searchBoxBg")?.let { style ->
            style.backgroundColor?.let { searchMyServices.setCardBackgroundColor(it.toInt()) }
        }
    }

    /**
     * Returns true when the download started now and false when it waits on the permission dialog;
     * the caller ignores the result. Below API 23 the permission is granted at install time, so
     * the download starts directly.
     */
    private fun acceptPermissionWithDownload(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadFile()
                isDownloadClick = false
                true
            } else {
                // This request code must match the one checked in onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2002)
                false
            }
        } else {
            downloadFile()
            true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked, since a single permission was requested. A denial
        // leaves downloadUrl set, and nothing is downloaded.
        if (requestCode == 2002 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFile()
            isDownloadClick = false
        }
    }

    /**
     * Uses downloadUrl and fileName from the last BACKGROUND tap. The toast only reports that the
     * request was handed over; completion is reported by downloadComplete.
     */
    private fun downloadFile() {
        val downloadFile = DownloadFile(mContext)
        downloadFile.downloadFile(downloadUrl, fileName, "MyService")
        Toast.makeText(mContext, getString("downloadStarted"), Toast.LENGTH_LONG).show()

    }


    /**
     * Returns the filter state saved in the view model for this key, or a fresh reset copy of the
     * current options when none is saved.
     */
    fun getSaveFilterData(key: String): FilterMutableData {
        return myServicesViewModel.getFilterData(key) ?: getFilterMutableData()
    }

    private fun getFilterMutableData(): FilterMutableData {
        // Before the first non-empty list arrives, filterMutableData is unset and an empty option
        // list is returned.
        val filterMutableData = if (this::filterMutableData.isInitialized)
            loadInitialStateData(filterMutableData)
        else
            FilterMutableData(filterList = arrayListOf())
        return filterMutableData
    }

    /**
     * The date filter is always present, and the emission's own filter data goes before it when
     * not null. For example, with a category filter the list is [category, date], and without one
     * it is just [date].
     */
    private fun initFilter(filterData: FilterData?) {
        val filterDateData = FilterDate.getFilterDateData(this)

        val filterList = if (filterData == null) {
            mutableListOf(filterDateData)
        } else {
            mutableListOf(filterData, filterDateData)
        }
        filterMutableData = loadInitialStateData(FilterMutableData(filterList = filterList))
    }

    /**
     * Builds a reset copy: in each group, non-category items are selected only if their id is
     * ANYTIME, and category items are all cleared. The FilterItem objects are changed in place and
     * reused, so the input's items change too; only the FilterData wrappers are new. A null or
     * empty filterList gives an empty result.
     */
    private fun loadInitialStateData(filterMutableData: FilterMutableData): FilterMutableData {
        val optionList = mutableListOf<FilterData>()
        filterMutableData.filterList?.takeIf { it.isNotEmpty() }?.let { dataList ->
            dataList.forEach { filter ->
                val filterItemList = mutableListOf<FilterItem>()
                filter.filters.forEach { item ->
                    if (!item.isCategory) {
                        item.isSelected = item.id == FilterDate.DateFilter.ANYTIME.name
                    } else {
                        item.isSelected = false
                    }
                    filterItemList.add(item)
                }
                optionList.add(FilterData(filter.title, filterItemList))
            }
        }

        return FilterMutableData(filterList = optionList)
    }

    /**
     * Both sides are lowercased with the app locale, so matching ignores case. A group whose name
     * matches is kept whole. Otherwise a new group holding only its matching items is kept, and a
     * group with none is dropped. For example, key "tax" keeps group "Tax Services" with all its
     * items, but from group "Forms" keeps only items whose title or description contains "tax".
     */
    private fun searchList(data: List<ServiceList>, searchKey: String) : List<ServiceList>{
        val searchData = mutableListOf<ServiceList>()
        data.forEach {
            if (it.name!!.toLowerCase(
                    getLocale(AndroidApplication.applicationContext())
                ).contains(
                    searchKey.toLowerCase(
                        getLocale(AndroidApplication.applicationContext())
                    )
                )
            ) {
                searchData.add(it)
            } else {
                val searchSubList = getSearchSubList(
                    searchKey.toLowerCase(
                        getLocale(AndroidApplication.applicationContext())
                    ), it.list
                )
                if (searchSubList.isNotEmpty()) {
                    val data = ServiceList(
                        it.name,
                        it.categoryId,
                        searchSubList.toMutableList()
                    )
                    searchData.add(data)
                }
            }
        }
        if (searchData.isEmpty()) {
            // An empty result switches the state layout to the search no-record message without
            // the image; the caller still loads the empty list into the adapter.
            myservicesListState.setEmptyMessage(getString("noRecordFound"))
            applyThemeForNoRecord(false)
            myservicesListState.showEmptyImage(false)
            myservicesListState.setState(ListState.EMPTY)
        }
        return searchData
    }


    /**
     * searchKey must already be lowercased, because only the item side is lowercased here. A null
     * description never matches, and a null list gives an empty result.
     */
    private fun getSearchSubList(searchKey: String, list: List<SubList>?): List<SubList> {
        val searchedList = arrayListOf<SubList>()
        list?.forEach {
            if (it.serviceTitle.toLowerCase(getLocale(AndroidApplication.applicationContext()))
                    .contains(searchKey) || (it.description?.toLowerCase(
                    getLocale(AndroidApplication.applicationContext())
                )?.contains(searchKey) == true)
            ) {
                searchedList.add(it)
            }
        }
        return searchedList
    }

    /**
     * Picks the filter or the search no-record style for the empty-state text; a missing style
     * leaves the current one.
     */
    private fun applyThemeForNoRecord(isFilterNoRecord: Boolean) {
        if (isFilterNoRecord) {
            theme.getStyle("myservices_list_filterNoRecords")?.let { style ->
                style.let { myservicesListState.getEmptyMooText().setStyle(it) }
            }
        } else {
            theme.getStyle("myservices_list_searchNoRecords")?.let { style ->
                style.let { myservicesListState.getEmptyMooText().setStyle(it) }
            }
        }
    }

    /**
     * Follows the saved filter's isFilterApplied flag, so later searches run on filterMainList or
     * mainList to match, and the icon shows which is active.
     */
    private fun toggleFilterIcon() {
        val filterSaveData = myServicesViewModel.getFilterData(Templates.list.name)
        if(filterSaveData != null && filterSaveData.isFilterApplied){
            filterButton.setImage(getImage("filtercoloricon"))
            isFilterApply = true
        }else{
            filterButton.setImage(getImage("filtericon"))
            isFilterApply = false
        }
    }

    /**
     * Clears the search text first so the new list shows unsearched, and shows the filter empty
     * message when the result is empty. It then closes the filter panel and updates the icon and
     * isFilterApply.
     */
    fun setFilteredData(filteredData: List<ServiceList>) {
        searchMyServices.setSearchText("", false)
        filterMainList = filteredData
        if (filterMainList.isNullOrEmpty()) {
            manageFilterEmptyResultMessage()
        } else {
            myservicesListState.setState(ListState.NONE)
        }
        adapterParent.loadItem(filterMainList?.toMutableList())
        adapterParent.notifyDataSetChanged()
        filterMyServicesLayout.visibility = View.GONE
        toggleFilterIcon()
    }

    /**
     * Hides the keyboard for whichever view in the activity currently holds focus.
     */
    private fun hideSoftKeyboard() {
        val inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(
            activity?.currentFocus?.windowToken, 0)
    }

    /**
     * Returns focus to the root view so the back-key listener set in onViewCreated keeps working
     * after other views have taken focus.
     */
    private fun requestFocusAgain() {
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * Consumes the back key only to close an open filter panel; otherwise it returns false so
     * normal back handling goes on.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (filterMyServicesLayout.visibility == View.VISIBLE) {
                filterMyServicesLayout.visibility = View.GONE
                return true
            }
        }
        return false
    }

    /**
     * Searches only from three characters on; shorter text, including clearing it, restores the
     * full active list. For example, "ta" shows all of the active list while "tax" shows the
     * search result. The active list is filterMainList when a filter is applied, otherwise
     * mainList.
     */
    override fun onSearchText(searchText: String) {

        if(searchText.length > 2){
            if(isFilterApply){
                adapterParent.loadItem(searchList(filterMainList,searchText.toLowerCase( getLocale(AndroidApplication.applicationContext()))).toMutableList())
                adapterParent.notifyDataSetChanged()
            }else{
                adapterParent.loadItem(searchList(mainList,searchText.toLowerCase(getLocale(AndroidApplication.applicationContext()))).toMutableList())
                adapterParent.notifyDataSetChanged()
            }
        }else{
            if(isFilterApply){
                myServicesRecyclerView.adapter = adapterParent
                adapterParent.loadItem(filterMainList?.toMutableList())
                adapterParent.notifyDataSetChanged()
            }else{
                myServicesRecyclerView.adapter = adapterParent
                adapterParent.loadItem(mainList)
                adapterParent.notifyDataSetChanged()
                // Resets the empty-state text style that a no-record search may have changed.
                myservicesListState.setDefaultEmptyMooTextStyle()
            }
        }

    }

    /**
     * Uses the filter no-record text and style, as opposed to the search ones set in searchList.
     */
    private fun manageFilterEmptyResultMessage() {
        myservicesListState.setEmptyMessage(getString("filternNoRecordFound"))
        applyThemeForNoRecord(true)
        myservicesListState.showEmptyImage(false)
        myservicesListState.setState(ListState.EMPTY)
    }

    private fun registerDownloadManagerReceiver() {
        // A new receiver is made on every start, so the unregister in onStop always removes the
        // one registered last.
        downloadManagerReceiver = DownloadManagerReceiver(this)
        activity?.registerReceiver(
            downloadManagerReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }


    private fun unregisterDownloadManagerReceiver() {
        activity?.unregisterReceiver(downloadManagerReceiver)
    }

    /**
     * Called back by the DownloadManagerReceiver that this fragment registers with itself as the
     * listener.
     */
    override fun downloadComplete(intent: Intent) {
        getString("downloadSuccessful").showAsToast(Toast.LENGTH_LONG)
    }

    companion object {
        /**
         * Argument key read in onCreateView for the block type handed to the adapter.
         */
        const val BLOCK_TYPE_ARGUMENT_KEY = "BLOCK_TYPE"
        const val TAG = "MyServicesListFragment"
    }
}
