/*
 * Shows one subject's file tree as a list that can be browsed one folder level at a time. A view
 * model sends the whole tree for a subject token, and the fragment keeps the levels already
 * visited in a history map keyed by depth, so the back arrow and the path popup can return to
 * them. Almost every change to what is shown goes through setAdapter, which replaces mItem,
 * reloads the adapter and updates the header and pull-to-refresh for the chosen mode. Tapping a
 * file opens it in the app, hands it to another app, or downloads it once storage permission is
 * granted. Changing the subject, from the picker or an activity result, clears the list and
 * fetches the new subject's tree.
 */
package com.melralor.files.templates.list.ui

import android.Manifest
import android.app.Activity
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
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.PopupWindow
import android.widget.SimpleAdapter
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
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
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MoreDetailLayout
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.ui.components.moreDetail.MoreDetailCommunication
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.ui.components.searchview.SearchView
import com.melralor.core.ui.components.subject.SubjectPickerCommunication
import com.melralor.core.ui.components.subject.SubjectPickerLayout
import com.melralor.core.utils.toPx
import com.melralor.files.R
import com.melralor.files.module.data.Child
import com.melralor.files.module.data.Data
import com.melralor.files.module.ui.FilesViewModel
import com.melralor.files.templates.ListUiToTemplateContract
import com.melralor.files.templates.OnFilesClick

import java.sql.Timestamp
import java.util.Locale

/**
 * Acts as the listener for its own adapter's clicks, search text, download completion, the
 * more-detail menu, the subject picker and hardware keys, so each of those components is handed
 * this fragment.
 */
class FilesListFragment : MooFragment(),
    OnFilesClick,
    SearchTextChangeListener,
    DownloadManagerCommunication,
    MoreDetailCommunication,
    SubjectPickerCommunication,
    View.OnKeyListener {
    /**
     * Name of the last tapped file; downloadFile passes it along with downloadUrl, so both must be
     * set before any download starts.
     */
    private var fileName: String = ""

    /**
     * Set when a download tap has to wait for permission, and cleared once the download is
     * started.
     */
    private var isDownloadClick = false
    /**
     * Rows for the sort popup, one map per option with its text under TITLE; setSortingOption
     * rebuilds it and sortingListPopUp's SimpleAdapter reads it.
     */
    var data = ArrayList<LinkedHashMap<String, Any>>()

    /**
     * Modes for setAdapter. LOAD shows the root, FOLDER goes one level down, BACK goes one level
     * up, NAVIGATION redisplays the level in mainIndex from history, SEARCH searches the flattened
     * tree, and the four SORT values reorder the shown list. getSortedFiles takes the same SORT
     * values.
     */
    enum class ADAPTER {
        LOAD, FOLDER, BACK, SEARCH,
        SORT_ASCENDING, SORT_DESCENDING, SORT_BY_ASCENDING_DATE, SORT_BY_DESCENDING_DATE, NAVIGATION
    }

    private lateinit var filesRecyclerView: RecyclerView
    /**
     * Top level of the tree for the current subject, as last emitted; search flattens the tree
     * starting from here.
     */
    private var mainList: MutableList<Child> = ArrayList()
    /**
     * Depth of the folder on screen, 0 at the root. FOLDER adds one, BACK subtracts one, and the
     * path popup sets it directly. It forms the number part of every hItem key.
     */
    internal var mainIndex: Int = 0
    /**
     * List last reported through onEmptyData or built by search. When it is not empty, the sort
     * options reorder it instead of the current level.
     */
    private var sItem: MutableList<Child> = ArrayList()
    /**
     * Items of the level on screen. setAdapter reassigns it and reloads the adapter after each
     * change.
     */
    private var mItem: MutableList<Child> = ArrayList()
    /**
     * History of visited levels, keyed as level, then "()", then folder name, such as "1()Docs".
     * Level 0 carries the rootFolder text as its name. getFiles reads a level back and
     * removeUnWantedHistory trims the deeper ones.
     */
    private val hItem = HashMap<String, List<Child>>()

    /**
     * True while a query is active; onEmptyData uses it to choose the no-results message over the
     * empty-folder one.
     */
    private var isSearch = false
    private var isShowDetail = false

    private lateinit var filesViewModel: FilesViewModel

    private lateinit var adapter: FilesListAdapter
    /**
     * Kept so that onResume can reapply the last update time when the fragment comes back to the
     * foreground.
     */
    private var lastUpdateList: Timestamp? = null
    private lateinit var emptyFolderText: MooText
    private lateinit var navigationBackClick: LinearLayout
    private lateinit var navigateBack: MooImage
    private lateinit var sortClick: LinearLayout
    private lateinit var filesTitle: MooText
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var parent: FrameLayout
    private lateinit var sortImage: MooImage
    private lateinit var filesListState: ListStateLayout
    private lateinit var mContext: Context
    private lateinit var moreDataLayout: MoreDetailLayout
    /**
     * Event read from the arguments under "getSubject"; it is passed on to the subject picker and
     * the more-detail layout.
     */
    private var getSubjectEvent: MooEvent? = null
    private lateinit var subjectPickerFilesLayout: SubjectPickerLayout
    private var downloadUrl: String = ""
    private lateinit var searchFiles: SearchView
    private lateinit var swipeRefresh: SwipeRefreshLayout

    /**
     * Subject whose files are shown. It stays null until the arguments or the picker provide one,
     * and no fetch happens before that. Its token is compared with every list emission.
     */
    private var subjectContext: SubjectContext? = null
    /**
     * Created anew in each onStart and unregistered in onStop.
     */
    private var downloadManagerReceiver: DownloadManagerReceiver? = null

    /**
     * Key of the option text in each data row. It must equal the "title" column given to the
     * SimpleAdapter in sortingListPopUp, or the rows show empty text.
     */
    private val TITLE = "title"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_files_subject_list, container, false)
        // Arguments are optional: "data" holds the subject and "getSubject" holds the picker
        // event, and each one is read only if present.
        var subContext = arguments
        if (subContext != null) {
            if (subContext.containsKey("data")) {
                subjectContext = subContext.get("data") as SubjectContext
            }
            if (subContext.containsKey("getSubject")) {
                getSubjectEvent = subContext.getSerializable("getSubject") as MooEvent
            }
        }

        // A context and an activity must exist here. The view model comes from the activity, so
        // any fragment of the same activity asking for FilesViewModel gets this same instance.
        mContext = context!!
        setScreenName("files")
        filesViewModel = ViewModelProviders.of(activity!!)
            .get(FilesViewModel::class.java)


        // initView must run before applyTheme, because applyTheme styles the search view and empty
        // text that initView looks up.
        initView(view)
        applyTheme()
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hands the swipe layout to the state layout once both views exist.
        filesListState.setSwipeRefreshLayout(swipeRefresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view needs focus so that onKey receives the back key that closes the subject
        // picker.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(this)
        // Pull-to-refresh drops any restore-after-detail state and the active query, and forces a
        // fresh fetch for the current subject.
        swipeRefresh.setOnRefreshListener {
            isShowDetail = false
            filesListState.setState(ListState.REFRESHING)
            subjectContext?.let { filesViewModel.getFilesList(it.token, true) }
            isSearch = false
            searchFiles.setSearchText("", false)

        }
        // Built with the current mItem; later list changes reach it through loadItems in
        // setAdapter.
        adapter = FilesListAdapter(mContext, mItem, this)
        filesRecyclerView.adapter = adapter
        // Fills data with the sort option rows before the sort popup can be opened.
        setSortingOption()
        // The header stays hidden until the first list arrives.
        sortClick.visibility = View.GONE
        filesTitle.visibility = View.GONE
        navigationBackClick.visibility = View.GONE
        appBarLayout.visibility = View.GONE
        // Each emission pairs a subject token with its data. Data for a different token becomes an
        // empty list, and since neither branch below then runs, the shown items stay as they were
        // apart from the header being made visible.
        filesViewModel.observeFilesVMList().observe(this, Observer<Pair<String, Data?>> {
            sortClick.visibility = View.VISIBLE
            filesTitle.visibility = View.VISIBLE
            navigationBackClick.visibility = View.VISIBLE
            appBarLayout.visibility = View.VISIBLE
            val token = it.first
            var list: MutableList<Child> =
                if (subjectContext?.token == token) {
                    it.second?.list ?: mutableListOf()
                } else {
                    mutableListOf()
                }
            mainList = list
            // The tree for the current subject is empty: show the empty state and hide search and
            // navigation.
            if (subjectContext?.token == token && mainList.isEmpty()) {
                filesListState.setEmptyMessage(getString("emptyList"))
                filesListState.showEmptyImage(true)
                filesListState.setState(ListState.EMPTY)
                searchFiles.visibility = View.GONE
                navigationBackClick.visibility = View.INVISIBLE
                filesTitle.visibility = View.INVISIBLE
            } else if (mainList.isNotEmpty()) {
                searchFiles.visibility = View.VISIBLE
                filesListState.setDefaultEmptyMooTextStyle()
                // isShowDetail is set when a file opened in the internal browser. The next
                // emission then restores the folder the user was in (mainIndex) instead of
                // resetting to the root. Pull-to-refresh and a subject change clear it.
                if (isShowDetail) {
                    setAdapter(ADAPTER.NAVIGATION)
                } else {
                    // A normal load shows the root, sorted by type and then name, and restarts the
                    // history with the rootFolder title.
                    mItem = getStandardSorting(mainList)
                    setAdapter(ADAPTER.LOAD, getString("rootFolder"))
                }
            }
        })
        // Stores the timestamp for onResume as well as showing it now.
        filesViewModel.listLastUpdate().observe(this, Observer {
            lastUpdateList = it
            setLastUpdate(it)
        })

        // The text for each list state is set once here; the observers below only switch between
        // states.
        filesListState.setFetchingMessage(getString("fetchList"))
        filesListState.setEmptyMessage(getString("emptyList"))
        filesListState.setErrorMessage(getString("errorList"))
        filesListState.setRetryMessage(getString("retryList"))
        // A load error hides the header as well as showing the error state.
        filesViewModel.observeListError().observe(this, Observer {
            appBarLayout.visibility = View.GONE
            filesListState.setState(ListState.ERROR)
        })
        filesViewModel.observeListRefreshing().observe(this, Observer {
            filesListState.setState(ListState.REFRESHING)
        })
        filesViewModel.observeListRetry().observe(this, Observer {
            filesListState.setState(ListState.RETRY)
        })
        // Shows the fetching state before the first request goes out.
        filesListState.setState(ListState.FETCHING)
        // The first load passes false. Refresh and a subject change pass true.
        // Without a subject there is nothing to fetch, so the subject picker opens instead.
        subjectContext?.let { filesViewModel.getFilesList(it.token, false) } ?: run {
            subjectPickerFilesLayout.visibility = View.VISIBLE
            subjectPickerFilesLayout.setUpSubjectPickerView(getSubjectEvent, getTheme(), this)
        }
    }

    /**
     * Looks up every view and wires the sort, back and title click listeners. moreDataLayout gets
     * the subject here only if one is already known; otherwise sendDialogSubjectData sets it
     * later.
     */
    private fun initView(v: View) {
        parent = v.findViewById(R.id.parent)
        emptyFolderText = v.findViewById(R.id.empty_text)
        filesListState = v.findViewById(R.id.files_list_state)
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout)
        navigationBackClick = v.findViewById(R.id.navigation_back_click)
        navigateBack = v.findViewById(R.id.navigate_back)
        sortClick = v.findViewById(R.id.filter_click)
        filesTitle = v.findViewById(R.id.files_title)
        appBarLayout = v.findViewById(R.id.appBarLayout)
        sortImage = v.findViewById(R.id.filter)
        sortImage.setImage(getImage("filterUnselected"))
        filesRecyclerView = v.findViewById(R.id.files_list_recyclerview)
        filesRecyclerView.layoutManager = LinearLayoutManager(context)
        // A 0 result leaves the layout's own image in place.
        getImage("backarrow").takeIf { it != 0 }?.let {
            navigateBack.setImage(it)
        }
        backNavigationListener()
        getImage("sortListIcon").takeIf { it != 0 }?.let { sortImage.setImage(it) }
        sortingListener()
        folderNavigation()
        moreDataLayout = v.findViewById(R.id.more)
        subjectContext?.let {
            moreDataLayout.setChangeSubject(
                it,
                this,
                getSubjectEvent,
                getTemplateId(),
                templateController.getModuleController().getModuleId(),
                this
            )
        }
        getTheme().getStyle("files_list_pathLabel")?.let { filesTitle.setStyle(it) }
        searchFiles = v.findViewById(R.id.search_files)
        searchFiles.setUpSearchView(this)

        subjectPickerFilesLayout = v.findViewById(R.id.subject_picker_files_layout)
    }

    /**
     * The receiver is registered only while the fragment is started, so completion toasts appear
     * only then; onStop must undo each registration.
     */
    override fun onStart() {
        super.onStart()
        registerDownloadManagerReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 110 is the request code of the subject dialog. Its result carries the chosen subject
        // under "subjectContext", and a missing extra or one of another type is ignored.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            val subjectData = data?.getSerializableExtra("subjectContext") as? SubjectContext
            subjectData?.let {
                sendDialogSubjectData(it)
            }
        }
    }

    /**
     * Switches the screen to another subject. It clears the shown list at once, updates the
     * more-detail layout, and fetches the new tree with the refresh flag. Clearing isShowDetail
     * makes the next emission start at the root instead of restoring an old level.
     */
    private fun sendDialogSubjectData(subjectContext: SubjectContext) {
        this.subjectContext = subjectContext
        isShowDetail = false
        mItem = mutableListOf()
        adapter.loadItems(mItem)
        adapter.notifyDataSetChanged()
        this.subjectContext?.let {
            moreDataLayout.setSubjectContext(
                this.subjectContext!!,
                templateController.getModuleController().getModuleId(),
                getTemplateId()
            )
        }
        applyTheme()
        filesListState.setState(ListState.FETCHING)
        filesViewModel.getFilesList(this.subjectContext!!.token, true)
    }

    private fun applyTheme() {
        getTheme().getStyle("files_list_searchTitle")?.fontColor?.let { input ->
            searchFiles.setHintTextColor(input)
        }
        getTheme().getStyle("search_placeholder_txt")?.fontColor?.let { input ->
            searchFiles.setTextColor(input)
            emptyFolderText.setTextColor(input)
        }
        getTheme().getStyle("files_list_searchBoxBg")?.backgroundColor?.let { input ->
            searchFiles.setCardBackgroundColor(input)
        }
    }

    /**
     * Flattens the tree depth first, adding each node's descendants before the node itself, and
     * copies every node with an empty children list, so a folder in the results has nothing to
     * open. Example: folder A holding file b and folder C, where C holds file d, gives b, d, C, A.
     * A null list gives an empty result.
     */
    private fun getAllChildInOneList(from: List<Child>?): MutableList<Child> {
        val to = ArrayList<Child>()
        if (from != null) {
            for (i in 0 until from.size) {
                val children = getAllChildInOneList(from[i].children)
                if (children != null) {
                    to.addAll(children)
                }

                to.add(
                    Child(
                        from[i].type, from[i].name, from[i].mode, from[i].url,
                        from[i].date, from[i].size, from[i].extension, arrayListOf()
                    )
                )
            }
        }
        return to
    }

    /**
     * Opens a folder. Its children become the shown list in their stored order, without the type
     * sort, and FOLDER mode pushes a new history level titled with the folder name. A folder with
     * null children opens as empty.
     */
    override fun onFilesItemClickListener(data: Child) {
        mItem = ArrayList()
        mItem = if (data.children != null) {
            data.children!!.toMutableList()
        } else {
            ArrayList()
        }
        setAdapter(ADAPTER.FOLDER, data.name)
        MooLog.d("====", "IN SIDE")
    }

    private fun sortingListener() {
        sortClick.setOnClickListener {
            sortingListPopUp()
        }
    }

    private fun backNavigationListener() {
        navigationBackClick.setOnClickListener {
            // BACK reads the previous level back from hItem.
            setAdapter(ADAPTER.BACK, "")
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the stored timestamp, which is null until listLastUpdate first emits.
        setLastUpdate(lastUpdateList)
    }

    /**
     * Handles a tap by type and mode. FILE and LINK share the internal and external browser paths.
     * Any other FILE mode with a url goes down the download path. Other LINK modes, a null mode
     * and other types do nothing here beyond the analytics event, which is sent on every call.
     */
    override fun onFilesDownloadClickListener(data: Child) {
        fileName = data.name
        if (data.type == "FILE") {
            data.mode?.also { mode ->
                when (mode) {
                    "INTERNAL_BROWSER" -> {
                        // Tells the next list emission to restore the current level instead of the
                        // root. Only FILE sets this; LINK does not.
                        isShowDetail = true
                        (templateController as ListUiToTemplateContract).selectedFiles(data)
                    }
                    "EXTERNAL_BROWSER" -> {
                        // The intent is started from the application context, which is not an
                        // activity, so NEW_TASK is required. resolveActivity checks that some app
                        // can handle the url; if none can, nothing happens.
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(data.url))
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (AndroidApplication.applicationContext().packageManager.resolveActivity(
                                i,
                                0
                            ) != null
                        ) {
                            AndroidApplication.applicationContext().startActivity(i)
                        }
                    }
                    else -> {
                        // A download needs a url. The url and name are kept in fields because the
                        // permission result may arrive later.
                        data.url?.let {
                            downloadUrl = it
                            isDownloadClick = true
                            acceptPermissionWithDownload()
                        }
                    }
                }
            }
        } else if (data.type == "LINK") {
            data.mode?.also {
                when (it) {
                    "INTERNAL_BROWSER" -> {
                        (templateController as ListUiToTemplateContract).selectedFiles(data)
                    }
                    "EXTERNAL_BROWSER" -> {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(data.url))
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (AndroidApplication.applicationContext().packageManager.resolveActivity(
                                i,
                                0
                            ) != null
                        ) {
                            AndroidApplication.applicationContext().startActivity(i)
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        MooAnalytics.sentEvent(
            MooAnalyticEvent.VIEW_ITEM,
            mutableMapOf(
                Pair(MooAnalyticsParams.ITEM_NAME, data.name),
                Pair(MooAnalyticsParams.TYPE, MooAnalyticsTypeValue.TAP),
                Pair(MooAnalyticsParams.ITEM_CATEGORY, data.type)
            )
        )
    }

    /**
     * Called with a list and an empty flag. The sort icon is hidden for 0 or 1 items, since there
     * is nothing to reorder, and the list is kept in sItem in both cases so a later sort works on
     * it. When the list is empty, isSearch decides the message and style: no records for a search,
     * empty folder otherwise.
     */
    override fun onEmptyData(isEmpty: Boolean, list: List<Child>) {
        if (list.size == 1 || list.size == 0) {
            sortImage.visibility = View.GONE
        } else {
            sortImage.visibility = View.VISIBLE
        }

        if (isEmpty) {
            sItem = list.toMutableList()
            if (isSearch) {
                filesListState.setEmptyMessage(getString("noRecordFound"))
                applyThemeForNoRecord(false)
                filesListState.showEmptyImage(false)
            } else {
                filesListState.setEmptyMessage(getString("emptyFolder"))
                applyThemeForNoRecord(true)
                filesListState.showEmptyImage(false)
            }
        } else {
            sItem = list.toMutableList()
        }

    }

    /**
     * Central switch for what the list shows. Most modes clear the query and isSearch, replace
     * mItem, call loadItems and notifyDataSetChanged, then set the back arrow, title, sort icon
     * and pull-to-refresh. Refresh is enabled at the root and disabled inside folders. parentName
     * is the folder title for LOAD and FOLDER and the query for SEARCH; the other modes ignore it.
     */
    private fun setAdapter(adt: ADAPTER, parentName: String = "") {
        when (adt) {
            ADAPTER.LOAD -> {
                // Resets the history to a single root entry. The sort icon appears only when there
                // are at least two items.
                searchFiles.setSearchText("", false)
                isSearch = false
                swipeRefresh.isEnabled = true
                adapter.loadItems(mItem)
                adapter.notifyDataSetChanged()
                hItem.clear()
                // The template ends at mainIndex, so "()" is literal text: the key is the level
                // number, "()", then the title. getFiles and the path popup split keys on it.
                hItem.put("$mainIndex()$parentName", mItem)
                if (mItem.size > 0) {
                    appBarLayout.visibility = View.VISIBLE
                    navigationBackClick.visibility = View.INVISIBLE
                    navigateBack.visibility = View.INVISIBLE
                    filesTitle.visibility = View.VISIBLE
                    filesTitle.text = ""
                    if (mItem.size > 1) {
                        sortImage.visibility = View.VISIBLE
                    } else {
                        sortImage.visibility = View.INVISIBLE
                    }
                } else {
                    appBarLayout.visibility = View.INVISIBLE
                    sortImage.visibility = View.INVISIBLE
                    navigationBackClick.visibility = View.INVISIBLE
                    navigateBack.visibility = View.INVISIBLE
                    filesTitle.visibility = View.INVISIBLE
                }
            }
            // Redisplays the level stored for mainIndex. Matching the rootFolder title tells the
            // root from a subfolder, which decides the back arrow, the title and refresh.
            ADAPTER.NAVIGATION -> {
                searchFiles.setSearchText("", false)
                isSearch = false
                mItem = ArrayList()
                val subList = getFiles("$mainIndex")
                mItem = subList.second
                adapter.loadItems(mItem)
                adapter.notifyDataSetChanged()
                if (mItem.size > 0) {
                    if (subList.first == getString("rootFolder")) {
                        navigationBackClick.visibility = View.INVISIBLE
                        navigateBack.visibility = View.INVISIBLE
                        filesTitle.visibility = View.VISIBLE
                        filesTitle.text = ""
                        filesListState.setEmptyMessage(getString("emptyList"))
                        filesListState.showEmptyImage(true)
                        swipeRefresh.isEnabled = true
                    } else {
                        navigationBackClick.visibility = View.VISIBLE
                        navigateBack.visibility = View.VISIBLE
                        filesTitle.visibility = View.VISIBLE
                        filesTitle.text = subList.first
                        filesListState.setEmptyMessage(getString("emptyFolder"))
                        filesListState.showEmptyImage(false)
                        swipeRefresh.isEnabled = false
                    }
                    if (mItem.size > 1) {
                        sortImage.visibility = View.VISIBLE
                    } else {
                        sortImage.visibility = View.INVISIBLE
                    }
                } else {
                    navigationBackClick.visibility = View.INVISIBLE
                    navigateBack.visibility = View.INVISIBLE
                    filesTitle.visibility = View.VISIBLE
                    filesTitle.text = ""
                    filesListState.setEmptyMessage(getString("emptyList"))
                    filesListState.showEmptyImage(true)
                    swipeRefresh.isEnabled = true
                    sortImage.visibility = View.INVISIBLE
                }
            }
            // Pushes one level: mainIndex grows and the new list is stored under it. Both branches
            // do the same work except for the sort icon, which needs two or more items to show.
            ADAPTER.FOLDER -> {
                searchFiles.setSearchText("", false)
                isSearch = false
                swipeRefresh.isEnabled = false
                filesListState.setEmptyMessage(getString("emptyFolder"))
                filesListState.showEmptyImage(false)
                if (mItem.size > 0) {
                    adapter.loadItems(mItem)
                    adapter.notifyDataSetChanged()
                    mainIndex++
                    hItem.put("$mainIndex()$parentName", mItem)
                    navigationBackClick.visibility = View.VISIBLE
                    navigateBack.visibility = View.VISIBLE
                    filesTitle.visibility = View.VISIBLE
                    filesTitle.text = parentName
                    if (mItem.size > 1) {
                        sortImage.visibility = View.VISIBLE
                    } else {
                        sortImage.visibility = View.INVISIBLE
                    }
                } else {
                    adapter.loadItems(mItem)
                    adapter.notifyDataSetChanged()
                    mainIndex++
                    hItem.put("$mainIndex()$parentName", mItem)
                    navigationBackClick.visibility = View.VISIBLE
                    navigateBack.visibility = View.VISIBLE
                    filesTitle.visibility = View.VISIBLE
                    filesTitle.text = parentName
                    sortImage.visibility = View.INVISIBLE
                }
            }
            // Pops one level: mainIndex drops and that level's list comes back from history.
            // Deeper entries are trimmed only when that list is not empty. Example: at level 2 in
            // "2()Sub", back sets mainIndex to 1, shows "1()Docs" and removes "2()Sub".
            ADAPTER.BACK -> {
                searchFiles.setSearchText("", false)
                isSearch = false
                mainIndex--
                mItem = ArrayList()
                val subList = getFiles("$mainIndex")
                mItem = subList.second
                adapter.loadItems(mItem)
                adapter.notifyDataSetChanged()
                if (mItem.size > 0) {
                    removeUnWantedHistory("$mainIndex")
                    if (subList.first == getString("rootFolder")) {
                        navigationBackClick.visibility = View.INVISIBLE
                        navigateBack.visibility = View.INVISIBLE
                        filesTitle.visibility = View.VISIBLE
                        filesTitle.text = ""
                        swipeRefresh.isEnabled = true
                        filesListState.setEmptyMessage(getString("emptyList"))
                        filesListState.showEmptyImage(true)
                    } else {
                        navigationBackClick.visibility = View.VISIBLE
                        navigateBack.visibility = View.VISIBLE
                        filesTitle.visibility = View.VISIBLE
                        filesTitle.text = subList.first
                        swipeRefresh.isEnabled = false
                        filesListState.setEmptyMessage(getString("emptyFolder"))
                        filesListState.showEmptyImage(false)
                    }
                    if (mItem.size > 1) {
                        sortImage.visibility = View.VISIBLE
                    } else {
                        sortImage.visibility = View.INVISIBLE
                    }
                } else {
                    navigationBackClick.visibility = View.INVISIBLE
                    navigateBack.visibility = View.INVISIBLE
                    filesTitle.visibility = View.VISIBLE
                    filesTitle.text = ""
                    filesListState.setEmptyMessage(getString("emptyList"))
                    filesListState.showEmptyImage(true)
                    swipeRefresh.isEnabled = true
                    sortImage.visibility = View.INVISIBLE
                }
            }
            // A query longer than two characters searches all FILE and LINK items of the whole
            // tree, not just the current folder, by loading them and passing the text to the
            // adapter's filter. An empty query restores the level in mainIndex from history. One
            // or two characters change nothing.
            ADAPTER.SEARCH -> {
                isSearch = true
                if (parentName.length > 2) {
                    val list = getAllChildInOneList(mainList)
                    sItem = list.filter { item -> item.type == "FILE" || item.type == "LINK" }.toMutableList()
                    adapter.loadItems(sItem)
                    adapter.notifyDataSetChanged()
                    navigationBackClick.visibility = View.VISIBLE
                    filesTitle.visibility = View.INVISIBLE
                    sortClick.visibility = View.VISIBLE
                    adapter.filter.filter(parentName)
                } else if (parentName.isEmpty()) {
                    isSearch = false
                    sItem = mutableListOf()
                    // Search does not touch the history, so the folder the user left before
                    // searching comes back.
                    val subList = getFiles("$mainIndex")
                    mItem = mutableListOf()
                    mItem = subList.second
                    adapter.loadItems(mItem)
                    adapter.notifyDataSetChanged()
                    appBarLayout.visibility = View.VISIBLE
                    if (mItem.size > 1) {
                        sortImage.visibility = View.VISIBLE
                    } else {
                        sortImage.visibility = View.INVISIBLE
                    }
                    filesTitle.visibility = View.VISIBLE
                    filesTitle.text = subList.first
                    if (subList.first.contains(getString("rootFolder"))) {
                        navigationBackClick.visibility = View.INVISIBLE
                        navigateBack.visibility = View.INVISIBLE
                        filesTitle.text = ""
                    } else {
                        navigationBackClick.visibility = View.VISIBLE
                        navigateBack.visibility = View.VISIBLE
                    }
                }
            }
            // Each sort mode reorders sItem when it has items, and otherwise the current level
            // from history. It shows the result and scrolls to the top, leaving the query, history
            // and header as they are.
            ADAPTER.SORT_ASCENDING -> {
                mItem = ArrayList()
                val subList = if (sItem.size > 0) {
                    getSortedFiles(ADAPTER.SORT_ASCENDING, sItem)
                } else {
                    val list = getFiles("$mainIndex")
                    getSortedFiles(ADAPTER.SORT_ASCENDING, list.second)
                }
                mItem = subList
                adapter.loadItems(mItem)
                adapter.notifyDataSetChanged()
                filesRecyclerView.scrollToPosition(0)
            }
            ADAPTER.SORT_DESCENDING -> {
                mItem = ArrayList()
                val subList = if (sItem.size > 0) {
                    getSortedFiles(ADAPTER.SORT_DESCENDING, sItem)
                } else {
                    val list = getFiles("$mainIndex")
                    getSortedFiles(ADAPTER.SORT_DESCENDING, list.second)
                }
                mItem = subList
                adapter.loadItems(mItem)
                adapter.notifyDataSetChanged()
                filesRecyclerView.scrollToPosition(0)
            }
            ADAPTER.SORT_BY_ASCENDING_DATE -> {
                mItem = ArrayList()
                val subList = if (sItem.size > 0) {
                    getSortedFiles(ADAPTER.SORT_BY_ASCENDING_DATE, sItem)
                } else {
                    val list = getFiles("$mainIndex")
                    getSortedFiles(ADAPTER.SORT_BY_ASCENDING_DATE, list.second)
                }
                mItem = subList
                adapter.loadItems(mItem)
                adapter.notifyDataSetChanged()
                filesRecyclerView.scrollToPosition(0)
            }
            ADAPTER.SORT_BY_DESCENDING_DATE -> {
                mItem = ArrayList()
                val subList = if (sItem.size > 0) {
                    getSortedFiles(ADAPTER.SORT_BY_DESCENDING_DATE, sItem)
                } else {
                    val list = getFiles("$mainIndex")
                    getSortedFiles(ADAPTER.SORT_BY_DESCENDING_DATE, list.second)
                }
                mItem = subList
                adapter.loadItems(mItem)
                adapter.notifyDataSetChanged()
                filesRecyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Finds the history entry whose level part equals index and returns its name with a copy of
     * its list. Grouping every element under the single key index and reading it back keeps all
     * items in their order. The search stops at the first match; with no match the result is an
     * empty name and an empty list.
     */
    private fun getFiles(index: String): Pair<String, MutableList<Child>> {
        var filesList: MutableList<Child> = mutableListOf()
        var s = ""
        for ((key, value) in hItem) {
            val tempKey = key.split("()")
            if (index == tempKey[0]) {
                if (value.size > 0) {
                    filesList = value.groupBy { index }.getValue(index).toMutableList()
                    s = tempKey[1]
                } else {
                    filesList = value.toMutableList()
                    s = tempKey[1]
                }
                break
            }
        }
        if (filesList.isEmpty()) {
            return Pair(s, mutableListOf())
        }
        return Pair(s, filesList)
    }

    private fun folderNavigation() {
        filesTitle.setOnClickListener {
            navigationPopUp()
        }
    }

    /**
     * Removes history entries whose level part compares greater than index, so levels deeper than
     * the chosen one are forgotten. Example with index "1": "2()Sub" is removed, while the level-0
     * entry and "1()Docs" stay. The explicit iterator lets entries be removed during the loop.
     */
    internal fun removeUnWantedHistory(index: String) {
        val iterator: MutableIterator<MutableMap.MutableEntry<String, List<Child>>> =
            hItem.entries.iterator()
        while (iterator.hasNext()) {
            val entry: MutableMap.MutableEntry<String, List<Child>> = iterator.next()
            if (index < entry.key.split("()")[0] && index != entry.key.split("()")[0]) {
                iterator.remove()
            }
        }
        MooLog.d("", "")
    }

    /**
     * Orders items by type group (FOLDER, FILE, URL, LINK), sorting each group by name with plain
     * case-sensitive comparison; items of any other type are left out. Example: file "b", folder
     * "z" and link "a" become z, b, a.
     */
    private fun getStandardSorting(list: MutableList<Child>): MutableList<Child> {
        val mItem = ArrayList<Child>()
        if (list.size > 0) {
            mItem.addAll(list.filter { item -> item.type == "FOLDER" }.sortedWith(compareBy { it.name }))
            mItem.addAll(list.filter { item -> item.type == "FILE" }.sortedWith(compareBy { it.name }))
            mItem.addAll(list.filter { item -> item.type == "URL" }.sortedWith(compareBy { it.name }))
            mItem.addAll(list.filter { item -> item.type == "LINK" }.sortedWith(compareBy { it.name }))
        }
        return mItem
    }

    /**
     * Returns a new sorted list and leaves the input unchanged. Names compare lowercased in the
     * default locale, so "apple" comes before "Banana". Date sorts compare the date text as
     * strings, treat a null or empty date as "0", and break ties by ascending name in both
     * directions. Non-sort modes and an empty input give an empty list.
     */
    private fun getSortedFiles(adt: ADAPTER, list: MutableList<Child>): MutableList<Child> {
        var mItem: MutableList<Child> = ArrayList()
        when (adt) {
            ADAPTER.SORT_ASCENDING -> {
                if (list.size > 0) {
                    mItem = list.sortedWith(compareBy { it.name.toLowerCase(Locale.getDefault()) }).toMutableList()
                }
            }
            ADAPTER.SORT_DESCENDING -> {
                if (list.size > 0) {
                    mItem = list.sortedWith(compareByDescending { it.name.toLowerCase(Locale.getDefault()) }).toMutableList()
                }
            }
            ADAPTER.SORT_BY_ASCENDING_DATE -> {
                if (list.size > 0) {
                    mItem = list.sortedWith(compareBy<Child> {
                        if(it.date.isNullOrEmpty()) {
                            "0"
                        } else {
                            it.date
                        }.toLowerCase(Locale.getDefault())
                    }.thenBy { it.name.toLowerCase(Locale.getDefault())}).toMutableList()
                }
            }
            ADAPTER.SORT_BY_DESCENDING_DATE -> {
                if (list.size > 0) {
                    mItem = list.sortedWith(compareByDescending<Child> {
                        if(it.date.isNullOrEmpty()) {
                            "0"
                        } else {
                            it.date
                        }.toLowerCase(Locale.getDefault())
                    }.thenBy { it.name.toLowerCase(Locale.getDefault())}).toMutableList()
                }
            }
            else -> {
            }
        }

        return mItem
    }

    /**
     * Copies the history map, copying each non-empty list the same way getFiles does and reusing
     * empty ones. navigationPopUp uses only its keys.
     */
    private fun getFileKeyValue(): HashMap<String, MutableList<Child>> {
        var hItem = HashMap<String, MutableList<Child>>()
        for (item in this.hItem) {
            val tempList = if (item.value.size > 0) {
                item.value.groupBy { item.key }.getValue(item.key).toMutableList()
            } else {
                item.value as MutableList<Child>
            }
            hItem.put(item.key, tempList)
        }
        return hItem
    }

    /**
     * Builds a dropdown under the title with one row per history level other than the one shown.
     * Rows are ordered by numeric level and labelled with the folder name, and tapping one jumps
     * to that level. The popup is shown only when the history holds at least one entry.
     */
    private fun navigationPopUp(): PopupWindow {
        var popUp = PopupWindow(context)
        var inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var layout = inflater.inflate(R.layout.files_navigation_pop_up, null)
        popUp.isFocusable = true
        popUp.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popUp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popUp.contentView = layout
        popUp.isClippingEnabled = true
        var parent = layout.findViewById<LinearLayout>(R.id.parent)
        var spf = getFileKeyValue().keys.toMutableList()
        var isShow = false
        if (spf.size >= 1) {
            if (spf.size > 1) {
                spf.sortWith(compareBy { it.split("()")[0].toInt() })
            }
            for (items in 0 until spf.size) {
                val tempKey = spf[items].split("()")
                if (mainIndex.toString() != tempKey[0]) {
                    var subLayout = LinearLayout(context!!)
                    subLayout.orientation = LinearLayout.VERTICAL
                    val width = 180.toPx()
                    subLayout.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    var lin = MooShape(context!!)
                    lin.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    lin.setStyle(getTheme().getStyle("lineSeparator_grey")!!)
                    var textView = MooText(context!!)
                    if (getTheme().getStyle("optionsListTitle") != null) {
                        textView.setStyle(getTheme().getStyle("optionsListTitle")!!)
                    }
                    textView.setPaddingRelative(10.toPx(), 10.toPx(), 10.toPx(), 10.toPx())
                    textView.text = tempKey[1]
                    // Jump back to the chosen folder level of the history
                    textView.setOnClickListener {
                        // mainIndex is set first because NAVIGATION reads the level to show from
                        // it.
                        mainIndex = tempKey[0].toInt()
                        removeUnWantedHistory(tempKey[0])
                        setAdapter(ADAPTER.NAVIGATION)
                        popUp.dismiss()
                    }
                    subLayout.addView(textView)
                    subLayout.addView(lin)
                    parent.addView(subLayout)
                }
            }
            isShow = true
        }

        if (isShow) {
            // Elevation exists only from API 21, so older versions get just the white background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popUp.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
                popUp.elevation = 8F
                popUp.showAsDropDown(filesTitle, 0, 0)
            } else {
                popUp.setBackgroundDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.color.white,
                        null
                    )
                )
                popUp.showAsDropDown(filesTitle, 0, 0)
            }
        } else {
            popUp.dismiss()
        }

        return popUp
    }

    /**
     * Shows the four sort options beside the sort icon. Item positions map to modes in the same
     * order as getSortingOptionArray, so the two must change together. The view binder only styles
     * the text and the divider, and returns false so SimpleAdapter still binds the option text
     * itself.
     */
    private fun sortingListPopUp(): ListPopupWindow {
        val listPopupWindow = ListPopupWindow(context!!)
        val adapter = SimpleAdapter(
            context!!, data,
            R.layout.file_sorting_popup_cell_layout, arrayOf("title"), intArrayOf(R.id.select_text)
        )
        adapter.viewBinder = object : SimpleAdapter.ViewBinder {
            override fun setViewValue(view: View?, data: Any?, textRepresentation: String?): Boolean {
                if (view != null && view.id == R.id.select_text) {
                    getTheme().getStyle("optionsListTitle")?.let { (view as MooText).setStyle(it) }
                }
                if (view != null && view.id == R.id.title_divider) {
                    val line = view.findViewById<MooShape>(R.id.title_divider)
                    getTheme().getStyle("lineSeparator_grey")?.let { line.setStyle(it) }
                }

                return false
            }
        }
        listPopupWindow.anchorView = sortImage
        listPopupWindow.setAdapter(adapter)
        // Width and offset are raw pixels; the negative offset of the same size moves the list
        // left by its full width from the anchor.
        listPopupWindow.width = 500
        listPopupWindow.horizontalOffset = -500
        listPopupWindow.setOnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> {
                    setAdapter(ADAPTER.SORT_ASCENDING)
                }
                1 -> {
                    setAdapter(ADAPTER.SORT_DESCENDING)
                }

                2 -> {
                    setAdapter(ADAPTER.SORT_BY_ASCENDING_DATE)
                }
                3 -> {
                    setAdapter(ADAPTER.SORT_BY_DESCENDING_DATE)
                }
            }

            listPopupWindow.dismiss()
        }
        listPopupWindow.show()
        return listPopupWindow
    }

    private fun getSortingOptionArray(): Array<String> {
        return arrayOf(
            getString("byAscendingName"),
            getString("byDescendingName"),
            getString("byAscendingDate"), getString("byDescendingDate")
        )
    }

    /**
     * Rebuilds data from the option texts. Each call replaces the list, so rows never pile up.
     */
    private fun setSortingOption() {
        data = ArrayList()
        val list = getSortingOptionArray()
        for (item in list) {
            val temp = LinkedHashMap<String, Any>()
            temp[TITLE] = item
            data.add(temp)
        }
    }

    /**
     * From API 23 on, writing to storage needs a runtime grant. With the grant the download starts
     * at once; otherwise the request goes out with code 2002 and onRequestPermissionsResult
     * finishes the job. Below 23 the download starts directly. Returns whether the download
     * started now.
     */
    private fun acceptPermissionWithDownload(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            val permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                downloadFile()
                isDownloadClick = false
                return true
            } else {
                this.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    2002
                )
                return false
            }
        }
        downloadFile()
        return true
    }

    /**
     * Only a grant for code 2002 starts the pending download; a denial leaves it undone and shows
     * nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 2002) {
            if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                downloadFile()
                isDownloadClick = false
            }
        }
    }

    /**
     * Starts the download for the saved url and name, and shows the started message right away,
     * whatever happens to the download afterwards.
     */
    private fun downloadFile() {
        DownloadFile(mContext).downloadFile(downloadUrl, fileName, "Files")
        Toast.makeText(mContext, getString("downloadStarted"), Toast.LENGTH_LONG).show()
    }

    /**
     * Chooses the empty-text style: the empty-folder style when true, the no-search-results style
     * when false. A missing style keeps the current one.
     */
    private fun applyThemeForNoRecord(isEmptyFolder: Boolean) {
        if (isEmptyFolder) {
            getTheme().getStyle("files_list_emptyFolderTitle")?.let {
                filesListState.getEmptyMooText().setStyle(it)
            }
        } else {
            getTheme().getStyle("files_list_searchNoRecords")?.let {
                filesListState.getEmptyMooText().setStyle(it)
            }
        }
    }

    /**
     * A fresh receiver on each start, listening for the system download-complete broadcast.
     * Unregistering uses this field, so the two calls must stay paired.
     */
    private fun registerDownloadManagerReceiver() {
        downloadManagerReceiver = DownloadManagerReceiver(this)
        activity?.registerReceiver(downloadManagerReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun unregisterDownloadManagerReceiver() {
        activity?.unregisterReceiver(downloadManagerReceiver)
    }

    /**
     * Every change to the search text goes through SEARCH.
     */
    override fun onSearchText(searchText: String) {
        setAdapter(ADAPTER.SEARCH, searchText)
    }

    /**
     * The intent is not inspected; every callback shows the same success message.
     */
    override fun downloadComplete(intent: Intent) {

        Toast.makeText(context, getString("downloadSuccessful"), Toast.LENGTH_LONG).show()
    }


    override fun onMoreDetailClick() {
        moreInfoPopUp()
    }

    /**
     * Dropdown under the more-info view with two actions: change subject opens the subject picker,
     * while go to subject only closes the popup. Before the picker opens, the keyboard is hidden
     * and the root view takes focus again, so the back key reaches onKey and can close the picker.
     */
    private fun moreInfoPopUp(): PopupWindow {
        var popUp = PopupWindow(context)
        var inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var layout = inflater.inflate(R.layout.more_info_popup, null)
        popUp.isFocusable = true
        popUp.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popUp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popUp.contentView = layout
        popUp.isClippingEnabled = true
        val changeSubject = layout.findViewById<MooText>(R.id.change_subject)
        val goToSubject = layout.findViewById<MooText>(R.id.go_to_subject)
        val line = layout.findViewById<MooShape>(R.id.line1)
        if (getTheme().getStyle("optionsListTitle") != null) {
            changeSubject.setStyle(getTheme().getStyle("optionsListTitle")!!)
            goToSubject.setStyle(getTheme().getStyle("optionsListTitle")!!)
        }
        if (getTheme().getStyle("lineSeparator_grey") != null) {
            line.setStyle(getTheme().getStyle("lineSeparator_grey")!!)
        }
        changeSubject.setOnClickListener {
            hideSoftKeyboard()
            subjectPickerFilesLayout.visibility = View.VISIBLE
            subjectPickerFilesLayout.setUpSubjectPickerView(
                getSubjectEvent,
                getTheme(),
                this
            )
            requestFocusAgain()
            popUp.dismiss()
        }
        goToSubject.setOnClickListener {
            popUp.dismiss()
        }
        changeSubject.text = getString("changeSubject")
        goToSubject.text = getString("goToSubject")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            popUp.setBackgroundDrawable(resources.getDrawable(R.color.white, null))
            popUp.elevation = 8F
            // The anchor is looked up from the root of the more-detail layout's view hierarchy.
            popUp.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        } else {
            popUp.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.color.white,
                    null
                )
            )
            popUp.showAsDropDown(moreDataLayout.rootView.findViewById(R.id.more_info), 0, 0)
        }

        return popUp
    }

    /**
     * Hides the keyboard for whichever view of the activity currently has focus.
     */
    private fun hideSoftKeyboard() {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
    }

    private fun requestFocusAgain() {
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }

    /**
     * A tap outside the picker just hides it; the current subject stays.
     */
    override fun subjectPickerClickOutside() {
        subjectPickerFilesLayout.visibility = View.GONE
    }

    /**
     * Choosing a subject hides the picker and reloads the list for that subject.
     */
    override fun onSubjectClick(subjectContext: SubjectContext) {
        subjectPickerFilesLayout.visibility = View.GONE
        sendDialogSubjectData(subjectContext)
    }

    /**
     * Back closes an open subject picker and consumes the key. Any other key, or back while the
     * picker is hidden, returns false so default handling runs.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subjectPickerFilesLayout.visibility == View.VISIBLE) {
                subjectPickerFilesLayout.visibility = View.GONE
                return true
            }
        }
        return false
    }

    /**
     * Forwards to the base class unchanged.
     */
    override fun onEnterPressed() {
        super.onEnterPressed()
    }
}
