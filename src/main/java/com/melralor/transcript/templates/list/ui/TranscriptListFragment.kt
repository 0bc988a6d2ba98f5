/*
 * Shows a student's transcript for one of several programs, with a spinner to switch programs and
 * a RecyclerView adapter that gets the selected program's data. The activity-scoped
 * TranscriptViewModel is the data source: onViewCreated starts a load and wires observers that
 * either bind the data or switch the ListStateLayout between fetching, empty, error, retry and
 * refreshing. Views are found in onCreateView and must exist before onViewCreated and
 * onActivityCreated use them. The adapter's info links go to the internal browser, an external
 * browser or a background download; downloads wait for storage permission, and a completion
 * receiver is registered only between onStart and onStop.
 */
package com.melralor.transcript.templates.list.ui

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.download.DownloadFile
import com.melralor.core.ui.components.download.DownloadManagerCommunication
import com.melralor.core.ui.components.download.DownloadManagerReceiver
import com.melralor.core.ui.components.permissions.PermissionInfoDialog
import com.melralor.core.ui.components.permissions.PermissionInfoDialogCommunication
import com.melralor.core.utils.getLocale
import com.melralor.transcript.R
import com.melralor.transcript.module.Constants
import com.melralor.transcript.module.data.Error
import com.melralor.transcript.module.data.Info
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.data.ProgramData
import com.melralor.transcript.module.data.TranscriptData
import com.melralor.transcript.module.ui.TranscriptViewModel
import com.melralor.transcript.templates.ListUiToTemplateContract
import com.melralor.transcript.templates.TranscripContract
import com.melralor.transcript.templates.list.InfoMode
import com.melralor.transcript.templates.list.TranscripListTemplateController

import java.sql.Timestamp

/**
 * Acts as the list adapter's callback (goToSummary, openMoreInfo), the spinner's selection
 * listener, the permission dialog's continue handler and the download receiver's completion
 * target.
 */
class TranscriptListFragment: MooFragment(), TranscripContract, AdapterView.OnItemSelectedListener, PermissionInfoDialogCommunication,
    DownloadManagerCommunication {
    companion object {
        const val TAG: String = "TranscriptListFragment"
    }

    /**
     * Scoped to the activity, so fragments of the same activity share this instance and its live
     * data.
     */
    private lateinit var viewModel: TranscriptViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TranscriptListAdapter
    /**
     * Set only by the transcript list observer; reading it before the first emission throws
     * UninitializedPropertyAccessException, which onItemSelected and getProgramData rely on never
     * happening.
     */
    private lateinit var transcriptData: TranscriptData

    /**
     * Cached so onResume can redraw the timestamp without waiting for a new emission.
     */
    private var lastUpdateTranscript: Timestamp? = null
    /**
     * Upper-cased program label compared against spinner items so selecting the already shown
     * program does not rebind the list.
     */
    private lateinit var currentProgramName: String
    private lateinit var currentProgram: Program
    /**
     * Index into transcriptData.programs of the program on screen; read from arguments in onCreate
     * and written to the saved state bundle.
     */
    private var pos: Int = 0
    /**
     * Defaults to true when the arguments carry no "isSummary" key, and is handed to the list
     * adapter.
     */
    private var isSumary = true
    private lateinit var listState: ListStateLayout
    private lateinit var programListSpinner: List<String>
    /**
     * Recreated on every onStart, so each started period has its own receiver instance.
     */
    private var downloadManagerReceiver: DownloadManagerReceiver? = null
    private lateinit var programSpinner: Spinner
    private lateinit var programsCardView: CardView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Kept from openMoreInfo so the permission result and the dialog's continue button can start
     * the same download later.
     */
    private lateinit var info: Info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached when onCreate runs.
        viewModel = ViewModelProviders.of(activity!!).get(TranscriptViewModel::class.java)
        // Each key is checked first so a missing entry keeps the field's default instead of
        // getBoolean/getInt's fallback.
        arguments?.let { it ->
            if (it.containsKey("isSummary"))
                isSumary = it.getBoolean("isSummary")

            if (it.containsKey("pos"))
                pos = it.getInt("pos")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("pos",pos)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.transcript_fragment_list_view,container,false)
        // findViews has to run here because onViewCreated and onActivityCreated use the lateinit
        // views it assigns.
        findViews(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )

        // Starts empty and is filled by setTranscriptData once the observer delivers a program;
        // the fragment is passed as both callback arguments.
        adapter = TranscriptListAdapter(isSumary, context!!, emptyList(),this,this)
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pull-to-refresh is only allowed while the list is scrolled to its top
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                        0
                    ).top
                // Example: a first row at top -12 disables refresh, a row at top 0 enables it, and
                // an empty list counts as 0 so refresh stays enabled.
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
            }
        })

        swipeRefresh.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                listState.setState(ListState.REFRESHING)
                // Same request as the initial load below, but with true instead of false as the
                // second argument.
                viewModel.getTranscriptList(Constants.list.name, true)
            }
        })


        // A null or empty program list shows the empty state; anything else is bound through
        // loadTranscriptData.
        viewModel.observeTranscriptList().observe(this,object: Observer<TranscriptData>{
            override fun onChanged(data: TranscriptData) {
                transcriptData = data
                if(!transcriptData.programs.isNullOrEmpty()){
                    loadTranscriptData()
                }else{
                    listState.setState(ListState.EMPTY)
                }
            }
        })

        viewModel.observeLastUpdateList().observe(this,object: Observer<Timestamp?>{
            override fun onChanged(lastUpdate: Timestamp?) {
                lastUpdateTranscript =  lastUpdate
                setLastUpdate(lastUpdate)
            }
        })

        // This and the next two observers ignore the emitted value and only switch the list state.
        viewModel.observeListError().observe(this,object: Observer<Error?>{
            override fun onChanged(it: Error?) {
                listState.setState(ListState.ERROR)
            }
        })

        viewModel.observeListRetry().observe(this,object: Observer<Boolean>{
            override fun onChanged(it: Boolean?) {
                listState.setState(ListState.RETRY)
            }
        })

        viewModel.observeListRefreshing().observe(this,object: Observer<Boolean>{
            override fun onChanged(it: Boolean?) {
                listState.setState(ListState.REFRESHING)
            }
        })

        // Messages are set before the first setState so the fetching text is in place when
        // FETCHING shows.
        setMessageToListState()
        applyTheme()
        listState.setState(ListState.FETCHING)
        viewModel.getTranscriptList(Constants.list.name,false)

    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so completion toasts only appear while the
        // fragment is started.
        registerDownloadManagerReceiver()

    }

    override fun onStop() {
        super.onStop()
        unregisterDownloadManagerReceiver()
    }

    override fun goToSummary() {
        val mapOfParams = mutableMapOf<String,Any>(
            MooAnalyticsParams.ITEM_NAME to currentProgram.programName ,
            MooAnalyticsParams.ITEM_ID to currentProgram.programId ,
            MooAnalyticsParams.TYPE to MooAnalyticsTypeValue.TAP)

        // Logs the tap with the current program's name and id; currentProgram must already be set
        // by loadTranscriptData or getProgramData.
        MooAnalytics.sendEvent(MooAnalyticEvent.VIEW_INTERACTION,mapOfParams)
        (templateController as TranscripListTemplateController).goToSummary(currentProgram)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the cached timestamp; it stays null until the last-update observer has fired.
        setLastUpdate(lastUpdateTranscript)
    }

    private fun loadTranscriptData() {
        // pos indexes programs directly, so it must be below programs.size or this throws
        // IndexOutOfBoundsException. The observer only calls this when the list is non-empty, and
        // a pos left over from a longer list is clamped to the last program.
        pos = pos.coerceAtMost(transcriptData.programs.size - 1)
        // currentProgramName is upper-cased with the application locale so it can be compared with
        // spinner labels in onItemSelected.
        currentProgram = transcriptData.programs[pos].program
        currentProgramName = transcriptData.programs[pos].program.programName.toUpperCase(AndroidApplication.applicationContext().getLocale())

            if (transcriptData.programs.isNotEmpty()) {

                programListSpinner = getProgramList(transcriptData)

                // This local val shadows the adapter field inside the if block; the adapter used
                // after the block is again the transcript list adapter.
                val adapter = object : ArrayAdapter<String>(context!!, R.layout.programs_spinner_item, programListSpinner) {
                    override fun getView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        // Whichever row the spinner renders in its closed view becomes the current
                        // pos.
                        pos = position
                        val view = super.getView(position, convertView, parent)

                        // Styling is applied only when the item layout's root is a MooText, the
                        // only view type with setStyle here.
                        if (view is MooText) {
                            val style = theme.getStyle(
                                "transcript_list_programDropDown"
                            )
                            if (style != null) {
                                view.setStyle(style)
                            }

                            // The arrow is drawn only when there is more than one program,
                            // matching when the spinner is enabled.
                            if (programListSpinner.size > 1) {
                                // The image id is placed in the end (right) slot of the compound
                                // drawables; zeros leave the other sides empty.
                                val upArrow = getImage("downarrow")
                                view.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    upArrow,
                                    0
                                )
                            }
                        }
                        return view
                    }
                }

                adapter?.setDropDownViewResource(R.layout.programs_spinner_drop_down_item)
                programSpinner.adapter = adapter

                // With a single program the spinner stays disabled and no selection listener is
                // attached, so onItemSelected never runs.
                if (programListSpinner.size > 1) {
                    programSpinner.onItemSelectedListener = this
                    programSpinner.isEnabled = true
                } else {
                    programSpinner.isEnabled = false
                    // A sole program with neither summary rows nor semesters shows the empty state
                    // without its image.
                    if(transcriptData.programs[0].summary.summaryInfo.isNullOrEmpty() && transcriptData.programs[0].semesters.semesters.isNullOrEmpty()) {
                        listState.setState(ListState.EMPTY)
                        listState.showEmptyImage(false)
                    }
                }
                programsCardView.visibility = View.VISIBLE

            }

            if (transcriptData.programs[pos].summary.summaryInfo.isNullOrEmpty() && transcriptData.programs[pos].semesters.semesters.isNullOrEmpty()) {
                listState.setState(ListState.EMPTY)
                listState.showEmptyImage(false)
            } else {
                // Outside the if block, so this is the transcript list adapter field, not the
                // spinner adapter.
                adapter.setTranscriptData(transcriptData.programs[pos])
            }

        // Keeps the spinner showing the program whose data was just bound.
        programSpinner.setSelection(pos)

    }

    /**
     * Labels keep the order of programs, so a spinner position equals the index of its program.
     */
    private fun getProgramList(transcriptData: TranscriptData) : List<String>{
        var names = ArrayList<String>()

        transcriptData.programs.forEach {
            names.add(it.program.programName.toUpperCase())
        }

        return names
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // A null parent or item gives null here and the let block is skipped.
        val nameProgramSelected = parent?.getItemAtPosition(position) as String?
        nameProgramSelected?.let {
            // Selecting the label already on screen, as happens when setSelection fires the
            // listener, does nothing.
            if(currentProgramName != it) {
                currentProgramName = it
                // Besides returning the data, getProgramData updates currentProgram, which
                // goToSummary reports.
                val programData = getProgramData(currentProgramName)
                if(programData.summary.summaryInfo.isNullOrEmpty() && programData.semesters.semesters.isNullOrEmpty()) {
                    listState.setState(ListState.EMPTY)
                    listState.showEmptyImage(false)
                }else {
                    adapter.setTranscriptData(programData)
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Linear search by upper-cased name; with duplicate names the first match wins, and no match
     * throws MooException.
     */
    private fun getProgramData(name: String) : ProgramData{
        transcriptData.programs.forEach{
            if(name == it.program.programName.toUpperCase()) {
                currentProgram = it.program
                return it
            }
        }
        throw MooException("TranscriptListFragment Error to get the program data")
    }

    /**
     * Each state gets its own text, looked up through getString with a key per state.
     */
    private fun setMessageToListState(){
        listState?.setFetchingMessage(getString("fetchList"))
        listState?.setEmptyMessage(getString("emptyList"))
        listState?.setErrorMessage(getString("errorList"))
        listState?.setRetryMessage(getString("retryList"))
    }

    private fun findViews(view: View){

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        listState = view.findViewById(R.id.transcript_list_state)
        programSpinner = view.findViewById(R.id.program_spinner)
        recyclerView = view.findViewById(R.id.recycler_view)
        programsCardView = view.findViewById(R.id.spinner_block)
    }

    /**
     * Runs after onViewCreated, so both views are already assigned when listState is given the
     * swipe layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listState.setSwipeRefreshLayout(swipeRefresh)
    }

    /**
     * Each style is optional; a missing style or a null backgroundColor leaves that view's layout
     * background.
     */
    private fun applyTheme(){
        val style1 = theme.getStyle("transcript_list_bgview")

        style1?.let {
            it.backgroundColor?.let {
                swipeRefresh.setBackgroundColor(it.toInt())
            }
        }

        val style2 = theme.getStyle("transcript_list_programDropDown")
        style2?.let {
            it.backgroundColor?.let {
                programsCardView.setCardBackgroundColor(it.toInt())
            }
        }

    }

    /**
     * Modes are compared as enum name strings; a mode matching none of the three is ignored.
     */
    override fun openMoreInfo(info: Info){
        val mode = info.mode
        if(mode ==  InfoMode.BACKGROUND.name){
            this.info = info
            checkPermission(info)
        }else if(mode == InfoMode.INTERNAL_BROWSER.name) {
            (templateController as ListUiToTemplateContract).openInternalBrowser(info.url)
        }else if (mode == InfoMode.EXTERNAL_BROWSER.name) {
            externalBrowser(info.url)
        }
    }

    /**
     * The intent is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added; if no activity can handle it, nothing happens.
     */
    private fun externalBrowser(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pm: PackageManager =  AndroidApplication.applicationContext().packageManager
        if (pm.resolveActivity(intent, 0) != null) {
            AndroidApplication.applicationContext().startActivity(intent)
        }
    }

    /**
     * The analytics event is sent on every call, including retries from onClickContinue.
     */
    private fun checkPermission(info: Info) {

        val mapOfParams = mutableMapOf<String,Any>(
            MooAnalyticsParams.URL to info.url ,
            MooAnalyticsParams.TYPE to MooAnalyticsTypeValue.TAP)

        MooAnalytics.sendEvent(MooAnalyticEvent.VIEW_INTERACTION,mapOfParams)

        // Below API 23 storage permission is granted at install time, so the download starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 2000 is matched in onRequestPermissionsResult, which resumes the
                // download with the stored info.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2000)
            } else {
                downloadFile(info)
            }

        } else {
            downloadFile(info)
        }
    }

    private fun downloadFile(info: Info) {
        // The toast confirms only that the download was handed off; completion is reported
        // separately by downloadComplete.
        DownloadFile(context).downloadFile(info.url, info.url,"Document")
        Toast.makeText(context, getString("downloadStarted"), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Styles the empty-state text only when the theme defines the style.
     */
    private fun applyThemeForNoRecord() {

        val style = theme.getStyle("transcript_list_noRecordsFound")
        if (style != null) {
            listState.emptyMooText.setStyle(style)
        }
    }

    /**
     * The fragment is passed as the dialog's PermissionInfoDialogCommunication, whose
     * onClickContinue re-runs the permission check.
     */
    private fun showPermissionInfoDialog() {
        val permissionInfoDialog = PermissionInfoDialog("Allow access to External Storage", "Lorem ipsum dolor sit amet consectetuer adipiscing elit, sed diam nonummy nibh euismod tincidunt ",this)
        permissionInfoDialog?.show(childFragmentManager,"PermissionInfoDialog")
    }

    private fun registerDownloadManagerReceiver(){
        downloadManagerReceiver = DownloadManagerReceiver(this)
        // Listens for DownloadManager's completion broadcast; the receiver is given this fragment
        // as its DownloadManagerCommunication target.
        activity?.registerReceiver(downloadManagerReceiver,IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun unregisterDownloadManagerReceiver(){
        activity?.unregisterReceiver(downloadManagerReceiver)
    }

    /**
     * Shows the same message for every completion broadcast the receiver forwards.
     */
    override fun downloadComplete(intent: Intent) {
        Toast.makeText(context, getString("downloadSuccessful"), Toast.LENGTH_LONG)
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        when (requestCode) {
            2000 -> {
                // grantResults can be empty when the permission request is interrupted, so the
                // size is checked before indexing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(info)
                } else {
                    //process the denied request
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The explanatory dialog appears only when Android says a rationale should
                        // be shown; otherwise a denial ends the flow silently.
                        showPermissionInfoDialog()
                    }
                }
            }
        }
    }

    /**
     * Runs the whole check again, so the system permission prompt can reappear.
     */
    override fun onClickContinue() {
        checkPermission(info)
    }
}
