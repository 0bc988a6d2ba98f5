/*
 * Shows a searchable list of received messages in a tab, fed by a view model shared across the
 * activity. onCreate reads the title and theme resources from the arguments, and onCreateView
 * inflates the layout and wires up search. onViewCreated then builds the adapter, registers the
 * view model observers and requests the list stored under the key Templates.list.name + "Inbox".
 * The list observer replaces messagesList only for that key, while the timestamp observer forwards
 * the last update to the parent list fragment. Search filters the cached messagesList in memory
 * and never refetches.
 */
package com.melralor.messagescanvas.templates.list.ui

import android.app.Activity
import android.content.Context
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Router
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.searchview.SearchTextChangeListener
import com.melralor.core.utils.getLocale
import com.melralor.messagescanvas.databinding.FragmentInboxTabBinding
import com.melralor.messagescanvas.module.Templates
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.module.data.MessagesCanvasData
import com.melralor.messagescanvas.module.data.Repository
import com.melralor.messagescanvas.module.ui.MessagesCanvasViewModel
import java.sql.Timestamp

/**
 * Receives the parent list fragment through its constructor; newInstance also fills the arguments
 * that onCreate reads.
 */
class InboxFragment(private val messagesCanvasListFragment: MessagesCanvasListFragment):Fragment(), SearchTextChangeListener {
    private var _binding: FragmentInboxTabBinding? = null
    private var adapter: InboxListAdapter? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private var viewResources: MooViewResources? = null
    private var controller: MooTemplateController? = null
    private var title: String? = null
    /**
     * Holds the last full inbox list. Search results go to the adapter only, so this list stays
     * whole for restoring after search is cleared.
     */
    private var messagesList: MutableList<Messages> = ArrayList()
    /**
     * Last update time for the inbox, replayed to the parent in onResume.
     */
    private var timeStamp: Timestamp? = null
    private lateinit var viewModel: MessagesCanvasViewModel
    /**
     * Key of the latest list emission. The timestamp observer checks it so that only inbox updates
     * reach the parent.
     */
    private var key = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title", "")
        viewResources = (arguments?.getSerializable("viewResources") as? MooViewResources)
        // The controller is resolved only when the resources argument deserialised to
        // MooViewResources; otherwise it stays null.
        controller = if (viewResources != null) {
            Router.getTemplateInstance(viewResources!!.moduleId, viewResources!!.templateId
            )
        } else null

    }
companion object {

    /**
     * Packs the title and resources into the arguments bundle so that onCreate can read them back.
     */
    fun newInstance(title: String, resources: MooViewResources,messagesCanvasListFragment: MessagesCanvasListFragment): InboxFragment {
        val fragment = InboxFragment(messagesCanvasListFragment=messagesCanvasListFragment)
        val args = Bundle()
        args.putString("title", title)
        args.putSerializable("viewResources", resources)
        fragment.arguments = args
        return fragment
    }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInboxTabBinding.inflate(inflater, container, false)
        // Scoped to the activity, so every fragment asking the same activity gets the same view
        // model and its emissions.
        viewModel = ViewModelProviders.of(activity!!).get(MessagesCanvasViewModel::class.java)
        binding.recyclerView.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        binding.searchMessage.setUpSearchView(this)
        applyTheme()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires viewResources, so the fragment must be built through newInstance or given the
        // same arguments. The adapter starts with the current, usually empty, list.
        adapter = InboxListAdapter(viewResources!!, messagesList,messagesCanvasListFragment)
        binding.recyclerView.adapter = adapter
        binding.appBarLayout.setExpanded(false)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                var topRowVerticalPosition =
                    if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                // A negative dy means the user scrolled toward the top, which re-expands the
                // collapsed app bar.
                if (dy < 0) {
                    binding.appBarLayout.setExpanded(true)
                }
            }
        })
       binding.swipeRefreshLayout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                binding.listStateLayout.setState(ListState.REFRESHING)
                // Pull to refresh passes true as the second argument, where the first load in
                // onViewCreated passes false.
                viewModel.getMessageList(Templates.list.name + "Inbox",true,"Received")
                binding.searchMessage.setSearchText("",false)  //on pull to refresh will remove search text
            }

        })

        viewModel.observeMessageList()
            .observe(this, Observer { pair: Pair<String, MessagesCanvasData?> ->
                key = pair.first
                // Emissions for other keys leave messagesList untouched, but the empty or filled
                // branch below still runs on the current list. A null pair.second throws at the
                // !!.
                if (key == Templates.list.name + "Inbox") {
                    messagesList = pair.second?.messagesList!!.toMutableList()
                }
                // An empty inbox hides the app bar holding the search box and shows the empty text
                // together with its image.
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
            } as Observer<Pair<String, MessagesCanvasData?>>)

        viewModel.observeLastUpdateMessageList()
            .observe(this, Observer { timeStamp: Timestamp? ->
                if (key == Templates.list.name + "Inbox") {
                    this@InboxFragment.timeStamp = timeStamp
                    messagesCanvasListFragment.setLastUpdate(timeStamp)
                }
            } as Observer<Timestamp>)

        viewModel.observeMessageListError()
            .observe(this, Observer { error: Repository.Error? ->
                binding.listStateLayout.setState(ListState.ERROR)
            } as Observer<Repository.Error>)

        viewModel.observeMessageListRefreshing()
            .observe(this, Observer { aBoolean: Boolean? ->
                binding.listStateLayout.setState(ListState.REFRESHING)
            })

        viewModel.observeMessageListRetry()
            .observe(this, Observer { aBoolean: Boolean? ->
                binding.listStateLayout.setState(ListState.RETRY)
            })

        // Puts the layout in the fetching state before the first request, so the list is not shown
        // as empty while loading.
        binding.listStateLayout.setState(ListState.FETCHING)
        viewModel.getMessageList(
            Templates.list.name + "Inbox",
            false,
            "Received"
        )


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Connects the swipe layout to listStateLayout only after the view and activity exist.
        binding.listStateLayout.setSwipeRefreshLayout(binding.swipeRefreshLayout)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not kept alive by the
        // fragment.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Re-sends this tab's stored timestamp whenever the tab resumes; before the first inbox
        // update, this is null.
        messagesCanvasListFragment.setLastUpdate(timeStamp)
    }
   private fun applyTheme() {
       // Applies the theme's appBarBg background only when both the style and its colour exist;
       // the colour is converted with toInt before use.
       viewResources?.theme?.getStyle("appBarBg")?.let {
           it.backgroundColor?.let { backgroundColor ->
               binding.appBarLayout.setBackgroundColor(backgroundColor.toInt())
           }
       }
    }

    /**
     * Expects searchKey already lower-cased by onSearchText. For example, "ann" matches recipient
     * "Anna" through "anna"; continue keeps the item from being added twice if its message also
     * matches. A null recipientName or message throws.
     */
    private fun searchList(searchKey: String): MutableList<Messages> {
        val searchedList: MutableList<Messages> =ArrayList()
        for (item in messagesList) {
            if (item.recipientName!!.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(searchKey)){
                searchedList.add(item)
                continue
            }
            if (item.message!!.toLowerCase(getLocale(AndroidApplication.applicationContext())).contains(searchKey)){
                searchedList.add(item)
            }
        }
        // No match switches to the EMPTY state with the no-record text and its search style,
        // without the empty image.
        if (searchedList.isEmpty()) {
            viewResources?.getString("noRecordFound")?.let {
                binding.listStateLayout.setEmptyMessage(it)
            }
            applyThemeForNoRecord()
            binding.listStateLayout.showEmptyImage(false)
            binding.listStateLayout.setState(ListState.EMPTY)
        }
        return searchedList
    }
    private fun applyThemeForNoRecord() {
        viewResources?.theme?.getStyle("searchNoRecords")?.let {
            binding.listStateLayout.emptyMooText.setStyle(it)
        }
    }

    override fun onSearchText(searchText: String) {
        // Filtering starts at three characters: "abc" filters, while "ab" restores the full list
        // and resets the empty text style set by applyThemeForNoRecord.
        if (searchText.length > 2) {
            adapter?.loadItems(searchList(searchText.toLowerCase(getLocale(AndroidApplication.applicationContext()))))
            adapter?.notifyDataSetChanged()
        }
        else{
            adapter?.loadItems(messagesList)
            adapter?.notifyDataSetChanged()
            binding.listStateLayout.setDefaultEmptyMooTextStyle()
        }
    }

    /**
     * Hides the keyboard for whichever view in the activity holds focus; with no focused view, a
     * null token is passed.
     */
    private fun Activity.hideSoftKeyboard() {
        val inputMethodManager=getSystemService(Context.
        INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    /**
     * Makes the fragment's root view focusable in touch mode, then moves focus onto it; does
     * nothing when no view exists.
     */
    private fun requestFocusAgain(){
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
    }
}
