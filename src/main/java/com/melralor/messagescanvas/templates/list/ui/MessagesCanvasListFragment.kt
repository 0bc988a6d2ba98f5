/*
 * Shows a two-page message list in a ViewPager backed by CategoryPagerAdapter, with page 0 for the
 * inbox and page 1 for sent messages. Tab labels switch pages, and highlighter bars mark the
 * current page. A loadSent argument, read in onCreateView, makes onViewCreated open the sent page
 * first. Swipes, tab taps and onResume all update the highlight through tabPageSelection. Message
 * taps and the create button are handed to templateController, which is cast to the contract each
 * action needs.
 */
package com.melralor.messagescanvas.templates.list.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.viewpager.widget.ViewPager

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.messagescanvas.databinding.FragmentMessagescanvasListBinding
import com.melralor.messagescanvas.module.data.Messages
import com.melralor.messagescanvas.templates.MessagesCanvasListContract
import com.melralor.messagescanvas.templates.MessagesListUiToTemplateContract
import com.melralor.messagescanvas.templates.OnCreateMessage

class MessagesCanvasListFragment : MooFragment(), MessagesCanvasListContract {
    private var _binding: FragmentMessagescanvasListBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; any access outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding ?: throw NullPointerException()
    private var loadSentFragment = false


    private lateinit var adapterViewPager: CategoryPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMessagescanvasListBinding.inflate(inflater, container, false)
        val root = binding.root

        // The !! throws if the fragment has no arguments bundle. A bundle without loadSent leaves
        // the flag false.
        if (arguments!!.containsKey("loadSent")) {
            loadSentFragment = arguments?.getBoolean("loadSent") ?: false
        }

        applyTheme()

        binding.inboxTab.text = getString("inbox")
        binding.sentTab.text = getString("sent")

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.createMessages.setImage(getImage("floaticon"))

        view.isFocusableInTouchMode = true
        view.requestFocus()

        adapterViewPager = CategoryPagerAdapter(childFragmentManager, viewResources, this)
        binding.categoryViewpager.adapter = adapterViewPager

        // The listener is attached before currentItem is set to 1, so opening on the sent page
        // fires onPageSelected and moves the highlight there.
        binding.categoryViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                MooLog.d("MooFragment", "PageSelected: $position")
                tabPageSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                MooLog.d("MooFragment", "PageScrollStateChanged: $state")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                MooLog.d("MooFragment", "PageScrollStateChanged: $position")
            }
        })
        if (loadSentFragment) {
            binding.categoryViewpager.currentItem = 1
            loadSentFragment = false
        }

        binding.inboxTab.setOnClickListener {
            binding.categoryViewpager.currentItem = 0
        }
        binding.sentTab.setOnClickListener {
            binding.categoryViewpager.currentItem = 1
        }

        // Throws ClassCastException if templateController does not implement OnCreateMessage. The
        // same holds for MessagesListUiToTemplateContract in onMessageItemClick.
        binding.createMessages.setOnClickListener {
            (templateController as OnCreateMessage).createMessage()
        }
    }

    override fun onResume() {
        super.onResume()
        // Starting on page 0 fires no onPageSelected, so the highlight is set here from the
        // current page on each resume.
        val currentItem = binding.categoryViewpager.currentItem
        tabPageSelection(currentItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no view references once its view is destroyed.
        _binding = null
    }

    override fun onMessageItemClick(messages: Messages) {
        // The cast throws if context is null or is not an Activity.
        hideSoftKeyboard(context as Activity)
        (templateController as MessagesListUiToTemplateContract).loadMessageDetail(messages)
    }

    /**
     * Page numbers other than 0 and 1 leave both highlighters unchanged.
     */
    fun tabPageSelection(page: Int) {
        when (page) {
            0 -> {
                binding.inboxHighlighter.visibility = View.VISIBLE
                binding.sentHighlighter.visibility = View.INVISIBLE
            }
            1 -> {
                binding.inboxHighlighter.visibility = View.INVISIBLE
                binding.sentHighlighter.visibility = View.VISIBLE
            }
        }
    }

    private fun applyTheme() {
        theme.getStyle("tabSeparator")?.let {
            binding.tabSeparator.setStyle(it)
        }

        theme.getStyle("tabSelected")?.let {
            binding.inboxHighlighter.setStyle(it)
            binding.sentHighlighter.setStyle(it)
        }

        theme.getStyle("tabTitle")?.let {
            binding.inboxTab.setStyle(it)
            binding.sentTab.setStyle(it)
        }
    }

    /**
     * When no view has focus, hideSoftInputFromWindow receives a null token. The flags value of 0
     * requests no special hide behavior.
     */
    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager: InputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)

    }
}
