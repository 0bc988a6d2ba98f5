/*
 * Wires the folder tabs to the pager and to the view model's LiveData. The sign-in result arrives
 * through observableIsSignedIn or observeDialog; both lead to onSignedIn, which sets isSignedIn,
 * requests every folder's counts and loads the current page. Page turns and swipe refresh go
 * through loadPage, which does nothing until the account is signed in. The folder observer writes
 * each count into the tab at its folder's ordinal.
 */
package com.melralor.email.templates.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.melralor.core.implementations.MooFragment
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.showAsToast
import com.melralor.email.databinding.EmailListBinding
import com.melralor.email.module.data.FolderType
import com.melralor.email.module.data.Message
import com.melralor.email.module.ui.EmailViewModel
import com.melralor.email.templates.ListUiToTemplateContract
import com.melralor.email.templates.OnComposeClick
import com.melralor.email.templates.OnEmailItemClick
import com.melralor.email.templates.ViewPagerCommunication

/**
 * The mailbox: a tab bar with one tab per folder (title, icon, count, highlighter), a pager of
 * [InboxFragment] per folder through [EmailPagerAdapter], and the compose button. The folders load
 * once the mail account is signed in; when it is not, sign-in starts here.
 */
class EmailListFragment : MooFragment(), ViewPagerCommunication, OnEmailItemClick {

    private lateinit var binding: EmailListBinding
    /**
     * Created on first use and kept for the fragment's life, so a recreated view is given the same
     * adapter.
     */
    private val pagerAdapter by lazy { EmailPagerAdapter(this, childFragmentManager) }
    private var isSignedIn = false

    override val viewModel: EmailViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(EmailViewModel::class.java)
    }

    /** One tab of the tab bar, in [FolderType] order. */
    private class Tab(val row: View, val title: MooText, val count: MooText, val image: MooImage, val highlighter: MooShape)

    /**
     * Rebuilt from the current binding on every read, so it always refers to the live views. Its
     * order must match FolderType, because both positions and ordinals index it.
     */
    private val tabs
        get() = with(binding) {
            listOf(
                Tab(rlInbox, inbox, inboxCount, inboxImage, inboxHighlighter),
                Tab(rlSent, sent, sentCount, sentImage, sentHighlighter),
                Tab(rlSpam, spam, spamCount, spamImage, spamHighlighter),
                Tab(rlDraft, draft, draftCount, draftImage, draftHighlighter),
                Tab(rlTrash, trash, trashCount, trashImage, trashHighlighter),
            )
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EmailListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset for each new view, so loadPage waits for the sign-in answer delivered to this
        // view's observers.
        isSignedIn = false
        binding.emailPager.adapter = pagerAdapter
        // A limit equal to the folder count keeps every folder page alive, so loadPage can find
        // any of them among the child fragments.
        binding.emailPager.offscreenPageLimit = FolderType.values().size
        binding.rlMore.visibility = View.GONE

        // Indexing tabs by position assumes FolderType has no more than the five values that have
        // tabs.
        FolderType.values().forEachIndexed { position, folderType ->
            val tab = tabs[position]
            tab.title.text = getString(folderType.name)
            tab.image.setImage(getImage(folderType.name))
            tab.count.visibility = View.INVISIBLE
            tab.row.setOnClickListener { binding.emailPager.currentItem = position }
        }
        binding.emailPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
                loadPage(position)
            }
        })
        binding.emailCompose.setOnClickListener { (templateController as OnComposeClick).createMessage() }

        // When the account is not signed in, sign-in starts here. Its outcome arrives through
        // observeDialog, where a true first value also leads to onSignedIn.
        viewModel.observableIsSignedIn().observe(viewLifecycleOwner, Observer {
            if (it) onSignedIn() else viewModel.signIn(requireActivity())
        })
        viewModel.observeDialog.observe(viewLifecycleOwner, Observer {
            if (it.first) onSignedIn() else getString("errorSignIn").showAsToast()
        })
        viewModel.observeSingleFolder().observe(viewLifecycleOwner, Observer { (folderType, folder) ->
            // Drafts are counted in full; the other folders count their unread messages.
            val count = if (folderType == FolderType.drafts) folder.totalItemCount else folder.unreadItemCount
            tabs[folderType.ordinal].count.text = count.toString()
            tabs[folderType.ordinal].count.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
        })

        // With no arguments, or with arguments lacking the key, the first tab is selected (getInt
        // returns 0).
        val tabPosition = arguments?.getInt("tabPosition") ?: 0
        binding.emailPager.currentItem = tabPosition
        selectTab(tabPosition)
        // Runs after the observers are registered, so its answer reaches them.
        viewModel.isSignedIn(requireContext())
    }

    private fun selectTab(position: Int) {
        tabs.forEachIndexed { index, tab ->
            tab.highlighter.visibility = if (index == position) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun onSignedIn() {
        isSignedIn = true
        loadCounts()
        loadPage(binding.emailPager.currentItem)
    }

    private fun loadCounts() {
        FolderType.values().forEach { viewModel.getSingleFolder(requireContext(), it) }
    }

    /** Loads the messages of the page at [position] once its view exists. */
    private fun loadPage(position: Int) {
        if (!isSignedIn) return
        // Posted so the lookup runs after the pager has attached its pages. The page is matched by
        // its folder at that position, and a page whose view does not exist yet is skipped.
        binding.emailPager.post {
            val page = childFragmentManager.fragments
                .firstOrNull { it is InboxFragment && it.folderType == FolderType.values()[position] } as InboxFragment?
            if (page?.view != null) page.loadData()
        }
    }

    /**
     * Counts are requested even before sign-in; only the page load waits for it.
     */
    override fun onSwipeRefresh() {
        loadCounts()
        loadPage(binding.emailPager.currentItem)
    }

    override fun onEmailItemClickListener(item: Message) {
        (templateController as ListUiToTemplateContract).selectedEmailItem(item, binding.emailPager.currentItem)
    }
}
