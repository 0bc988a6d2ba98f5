/*
 * Shows the "Sent" messages tab. newInstance packs a title and theme resources into the arguments
 * and copies the parent's "loadSent" flag, and onCreate unpacks them and resolves a template
 * controller. onViewCreated wires the adapter, swipe refresh and observers on an activity-scoped
 * view model, then starts a fetch keyed by the template list name plus "Sent". Search text longer
 * than two characters filters the cached list by recipient or message. The last-update time goes
 * to the parent fragment when it arrives for this key, and again on every resume.
 */
package com.melralor.messagescanvas.templates.list.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.utils.getLocale
import com.melralor.messagescanvas.databinding.FragmentSentTabBinding
import com.melralor.messagescanvas.module.Templates
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.ui.MessagesCanvasViewModel

import java.sql.Timestamp

/**
 * The parent list fragment is passed in directly; the adapter, the last-update observer and
 * onResume all call into it.
 */
class SentFragment (private val messagesCanvasListFragment: MessagesCanvasListFragment) : Fragment(),
    SearchTextChangeListener {

    private lateinit var viewModel: MessagesCanvasViewModel
    private var adapter: SentListAdapter? = null

    private var title: String? = null
    private var controller: MooTemplateController? = null
    private var timeStamp: Timestamp? = null
    private var viewResources: MooViewResources? = null

    /**
     * Full cached list for this tab. Searches filter it into a new list, and short search text
     * hands it back to the adapter unchanged.
     */
    private var messagesList: MutableList<Messages> = mutableListOf()
    /**
     * Only newInstance sets this, from the parent's "loadSent" argument, and it decides whether
     * the first fetch passes true.
     */
    private var loadSentFragment: Boolean = false

    /**
     * Key of the latest list emission. The last-update observer checks it, so a timestamp counts
     * only when the most recent list emission was this tab's.
     */
    private var key: String = ""

    companion object {
        fun newInstance(
            title: String,
            resources: MooViewResources,
            messagesCanvasListFragment: MessagesCanvasListFragment
        ): SentFragment {
            val sentFragment = SentFragment(messagesCanvasListFragment)
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putSerializable("viewResources" , resources)
            sentFragment.arguments = bundle

            // The parent's arguments must be non-null here or !! throws; if the key is missing,
            // the flag stays false.
            if (messagesCanvasListFragment.arguments!!.containsKey("loadSent")) {

                sentFragment.loadSentFragment = messagesCanvasListFragment.arguments?.getBoolean("loadSent")?:false

            }

            return sentFragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            title = it.getString("title","")
            viewResources = it.getSerializable("viewResources") as? MooViewResources
            // Resolved from the resources' module and template ids; stays null when no resources
            // were passed.
            controller = viewResources?.let {
                Router.getTemplateInstance(it.moduleId, it.templateId)
            }
        }

    }

    private var _binding: FragmentSentTabBinding? = null

    /**
     * Valid only from onCreateView until onDestroyView clears _binding; any access outside that
     * window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentSentTabBinding.inflate(inflater,container,false)
        val root: View = binding.root


        // The view model is scoped to the activity, so fragments of the same activity share it.
        // That is why emissions are filtered by key. The !! throws if the fragment has no
        // activity.
        viewModel = activity?.run {
            ViewModelProviders.of(this).get(MessagesCanvasViewModel::class.java)
        }!!

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SentFragment.context, LinearLayoutManager.VERTICAL, false)
        }

        binding.searchMessage.setUpSearchView(this)

        applyTheme()

        return root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter receives the cached list instance, and the !! requires newInstance to have
        // supplied resources.
        adapter = SentListAdapter(viewResources!!, messagesList,messagesCanvasListFragment)
        binding.recyclerView.adapter = adapter
        // The app bar starts collapsed; the scroll listener below expands it on any upward scroll
        // (dy < 0).
        binding.appBarLayout.setExpanded(false)

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (recyclerView.childCount == 0) {
                    // No Scroll
                    0
                } else {
                    // found the current scroll of y value ...
                    val firstChildView: View = recyclerView.getChildAt(0)
                    firstChildView.top
                }

                if (dy < 0) {
                    // Expand the app bar when scrolling up
                    binding.appBarLayout.setExpanded(true)
                }
            }
        })

        // A pull to refresh shows the refreshing state, forces a fetch with true, and clears any
        // search text.
        binding.swipeRefreshLayout.setOnRefreshListener {

            binding.listStateLayout.setState(ListState.REFRESHING)
            viewModel.getMessageList(Templates.list.name + "Sent",true,"Sent")
            binding.searchMessage.setSearchText("",false)

        }

        viewModel.observeMessageList().observe(this, Observer {


            this.key = it.first

            // Emissions for other keys leave the cached list as it was, but the empty/non-empty
            // display below still runs on that cached list.
            if (this.key == Templates.list.name + "Sent") {
                messagesList = it.second.messagesList.toMutableList()
            }

            // An empty list hides the app bar and shows the "emptyList" text with its image.
            // Otherwise the adapter reloads the whole list.
            if (messagesList.isEmpty()) {
                binding.appBarLayout.visibility = View.GONE
                binding.listStateLayout.setEmptyMessage(viewResources!!.getString("emptyList"))
                binding.listStateLayout.showEmptyImage(true)
                binding.listStateLayout.setState(ListState.EMPTY)
            } else {
                binding.appBarLayout.visibility = View.VISIBLE
                adapter?.loadItems(messagesList)
                adapter?.notifyDataSetChanged()
            }

        })

        viewModel.observeLastUpdateMessageList().observe(this, Observer {


            // This depends on the list emission arriving before its timestamp, since key is set
            // only by the list observer.
            if (this.key == Templates.list.name + "Sent") {

                timeStamp = it

                messagesCanvasListFragment.setLastUpdate(timeStamp)
            }

        })

        viewModel.observeMessageListError().observe(this, Observer {
            binding.listStateLayout.setState(ListState.ERROR)
        })

        viewModel.observeMessageListRefreshing().observe(this, Observer {
            binding.listStateLayout.setState(ListState.REFRESHING)
        })

        viewModel.observeMessageListRetry().observe(this, Observer {
            binding.listStateLayout.setState(ListState.RETRY)
        })

        // Shows the fetching state until one of the observers above replaces it.
        binding.listStateLayout.setState(ListState.FETCHING)

        // The first fetch passes true only when the parent carried loadSent = true; otherwise it
        // passes false.
        if (loadSentFragment) {
            viewModel.getMessageList(Templates.list.name + "Sent", true , "Sent")
        } else {
            viewModel.getMessageList(Templates.list.name + "Sent", false , "Sent")
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onViewCreated, so the binding already exists when the swipe layout is handed
        // to the state layout.
        binding.listStateLayout.setSwipeRefreshLayout(binding.swipeRefreshLayout)

    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Re-pushes this tab's stored time to the parent, including null before any update for
        // this key has arrived.
        messagesCanvasListFragment.setLastUpdate(timeStamp)
    }

    override fun onEnterPressed() {
        super.onEnterPressed()
    }

    private fun applyTheme() {

        viewResources?.let {
            it.theme?.let { theme ->

                theme.getStyle("appBarBg")?.let { melralorHeader ->

                    melralorHeader.backgroundColor?.let { backgroundColor ->
                        binding.appBarLayout.setBackgroundColor(backgroundColor)
                    }

                }

            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun searchList(searchKey: String) : MutableList<Messages> {

        val list : MutableList<Messages> = ArrayList()

        // Example: the query "ann" matches recipient "Anna", because "anna" contains "ann". The
        // else-if adds each message at most once. recipientName and message must be non-null, or
        // !! throws.
        for (i in messagesList) {

            if (i.recipientName!!.lowercase(AndroidApplication.applicationContext().getLocale()).contains(searchKey)) {
                list.add(i)
            } else if (i.message!!.lowercase(AndroidApplication.applicationContext().getLocale()).contains(searchKey)) {
                list.add(i)
            }

        }

        // No match shows the "noRecordFound" text in its search style, without the empty image.
        if (list.isEmpty()) {

            viewResources?.let {
                it.getString("noRecordFound")?.let { message ->
                    binding.listStateLayout.setEmptyMessage(message)
                }
            }

            applyThemeForNoRecord()
            binding.listStateLayout.showEmptyImage(false)
            binding.listStateLayout.setState(ListState.EMPTY)

        }

        return list
    }

    private fun applyThemeForNoRecord() {

        viewResources?.let {
            it.theme?.let { theme ->

                theme.getStyle("searchNoRecords")?.let { melralorText ->

                    binding.listStateLayout.emptyMooText.setStyle(melralorText)

                }

            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSearchText(searchText: String) {

        // The query is lowercased with the same locale as the fields, so matching ignores case.
        // "ab" (two characters) restores the full list and resets the empty-text style; "abc"
        // filters.
        if (searchText.length > 2) {
            adapter?.loadItems(searchList(searchText.lowercase(AndroidApplication.applicationContext().getLocale())))
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.loadItems(messagesList)
            adapter?.notifyDataSetChanged()

            binding.listStateLayout.setDefaultEmptyMooTextStyle()
        }

    }

    /**
     * Hides the keyboard using the window token of the activity's focused view, which is null when
     * nothing has focus.
     */
    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager: InputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun requestFocusAgain() {
        // Makes the fragment's root view focusable in touch mode so that it can take focus back;
        // does nothing when there is no view.
        view?.isFocusableInTouchMode=true
        view?.requestFocus()
    }
}
