/*
 * Shows a transcript detail list for one Program passed in the fragment arguments, using a
 * TranscriptViewModel shared at activity scope. onCreateView reads the program and binds the
 * views, and onViewCreated then builds the list, registers the observers and starts the first
 * fetch. The observers send summary data to the adapter and header title, keep the latest update
 * time, and switch the list state on error, retry or refresh. The lateinit views must be bound in
 * onCreateView before onViewCreated uses them.
 */
package com.melralor.transcript.templates.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.widget.MooText
import com.melralor.transcript.R
import com.melralor.transcript.module.Constants
import com.melralor.transcript.module.data.Program
import com.melralor.transcript.module.data.SummaryData
import com.melralor.transcript.module.ui.TranscriptViewModel
import java.sql.Timestamp

class TranscriptDetail2Fragment : MooFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var listState: ListStateLayout
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var headerTitle: MooText
    private lateinit var adapter: TranscriptDetail2ParentAdapter
    private lateinit var viewModel: TranscriptViewModel
    private var program: Program? = null
    private var lastUpdateTranscript: Timestamp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to the activity, so other fragments of the same activity get the
        // same instance; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(TranscriptViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.transcript_fragment_detail2_view, container, false)
        arguments?.let {
            if (it.containsKey("program")) {
                // If the key is missing, program stays null, no fetch is ever made, and the list
                // stays in FETCHING.
                program = it.getSerializable("program") as Program?
            }
        }
        initViews(view)
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = TranscriptDetail2ParentAdapter(this, listOf())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only the first attached child is checked: if its top is at -30 the list is
                // scrolled, so pull-to-refresh is turned off and an upward drag scrolls the list
                // instead; an empty list counts as top 0.
                val topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeRefresh.isEnabled = topRowVerticalPosition >= 0
            }
        })
        swipeRefresh.setOnRefreshListener {
            listState.setState(ListState.REFRESHING)
            if (null != program) {
                // Passes true here and false for the first load below, for the same detail name
                // and program.
                viewModel.getTranscriptDetail(Constants.detail.name, true, program!!)
            }
        }

        viewModel.observeTranscriptDetail().observe(this, Observer<SummaryData> { list ->
            adapter.setTranscriptSummaryData(list)

            // Null and blank titles both hide the header, so no empty gap is left above the list.
            if (list.title.isNullOrBlank()) {
                headerTitle.visibility = View.GONE
            } else {
                headerTitle.visibility = View.VISIBLE
                headerTitle.text = list.title
            }
        })

        viewModel.observeLastUpdateDetail().observe(
            this, Observer<Timestamp> { timestamp ->
                lastUpdateTranscript = timestamp
                // The timestamp is kept in a field before it is handed to setLastUpdate.
                setLastUpdate(lastUpdateTranscript)
            })

        viewModel.observeDetailError().observe(
            this, Observer<com.melralor.transcript.module.data.Error> {
                listState.setState(ListState.ERROR)
            })

        viewModel.observeDetailRetry().observe(
            this, Observer<Boolean> {
                listState.setState(ListState.RETRY)
            })

        viewModel.observeDetailRefreshing().observe(
            this, Observer<Boolean> {
                listState.setState(ListState.REFRESHING)
            })

        // Messages are set before the first state change, so FETCHING already shows its text.
        setMessageToListState()
        listState.setState(ListState.FETCHING)
        if (null != program) {
            // The first load starts only after every observer is registered, so no result is
            // delivered before the fragment can show it.
            viewModel.getTranscriptDetail(Constants.detail.name, false, program!!)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so both swipeRefresh and listState are already bound.
        listState.setSwipeRefreshLayout(swipeRefresh)
    }

    // region Private Methods
    /**
     * Initiate all user interface components
     *
     * @param view as root view
     */
    private fun initViews(view: View) {
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        listState = view.findViewById(R.id.transcript_summary_list_state)
        recyclerView = view.findViewById(R.id.recycler_view)
        headerTitle = view.findViewById(R.id.header_title)
        applyTheme()
    }

    private fun applyTheme() {
        // If the theme has no headerTitle style, the method returns early and the layout's default
        // look stays.
        val headerTitleStyle: MooStyle =
            theme.getStyle("headerTitle") ?: return
        headerTitle.setStyle(headerTitleStyle)
    }

    private fun setMessageToListState() {
        listState.setFetchingMessage(getString("fetchList"))
        listState.setEmptyMessage(getString("emptyList"))
        listState.setErrorMessage(getString("errorList"))
        listState.setRetryMessage(getString("retryList"))
    }

    // endregion Private Methods
}
