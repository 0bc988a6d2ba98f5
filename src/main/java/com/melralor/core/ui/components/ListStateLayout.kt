/*
 * Overlays list-state screens (fetching, retry, empty, error) on top of a RecyclerView nested
 * somewhere inside this FrameLayout. Each overlay is inflated and added as a child only the first
 * time it is used. setState picks the overlay and hides the previous one through currentStateView.
 * Before that, it registers an observer on the RecyclerView's adapter, which maps item counts to
 * states through checkState. An adapter must therefore be attached before the first setState or
 * checkState call, or the adapter getter throws. Error and retry states also post a message to
 * StatusManager.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.R
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.ui.StatusManager
import com.melralor.core.ui.components.searchview.SearchView

class ListStateLayout : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    @JvmField
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout?) {
        this.swipeRefreshLayout = swipeRefreshLayout
    }

    /**
     * The recycler is resolved on first access and then cached, so it must already be a descendant
     * when first read; otherwise findRecyclerView throws.
     */
    val recyclerView: RecyclerView by lazy { findRecyclerView() }
    private val theme by lazy { MooTheme() }
    /**
     * Touching any of these four overlays, even in a comparison, inflates it and adds it as the
     * topmost child.
     */
    private val fetching by lazy { createAndAttach(R.layout.list_state_fetching) }
    private val retry by lazy { createAndAttach(R.layout.list_state_retry) }
    private val empty by lazy { createAndAttach(R.layout.list_state_empty) }
    private val error by lazy { createAndAttach(R.layout.list_state_error) }

    /**
     * Read during construction; the same style is applied to the message text of every overlay
     * that has one.
     */
    private val message_style: MooStyle? = theme.getStyle("request_state_message")
    @JvmField var fetchingMessage: String = MooResources.getMooString("fetchList")
    @JvmField var emptyMessage: String = MooResources.getMooString("emptyList")
    private var searchEmptyMessage: String = MooResources.getMooString("searchEmptyList")
    @JvmField var errorMessage: String = MooResources.getMooString("errorList")
    @JvmField var retryMessage: String = MooResources.getMooString("retryList")

    private var fetchingImage: Int = MooResources.getImage("fetchingimage")
    private var emptyImage: Int = MooResources.getImage("norecordsimage")
    private var errorImage: Int = MooResources.getImage("errorimage")
    private var retryImage: Int = MooResources.getImage("fetchingimage")

    var recyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var adapterDataObserver : RecyclerView.AdapterDataObserver? = null
    /**
     * Reads the recycler's current adapter on every access rather than the cached recyclerAdapter,
     * and throws when none is attached.
     */
    val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        get() {
            val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = this.recyclerView.adapter
                ?: throw Exception("RecyclerView must has attached an adapter.")
            return adapter
        }
    var adapterRegistered: Boolean = false
    /**
     * Re-registering first detaches the old observer, so swapping adapters does not leave two
     * observers calling checkState. AdapterDataObserver's range callbacks do nothing by default,
     * and only onChanged is overridden here. Because of that, only full-change notifications such
     * as notifyDataSetChanged drive checkState.
     */
    fun registerAdapter() {
        if (this.adapterRegistered) unregisterAdapter()
        this.recyclerAdapter = this.adapter
        this.adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                MooLog.d("ListStateLayout", "itemCount: " + this@ListStateLayout.adapter.itemCount.toString())
                this@ListStateLayout.checkState(this@ListStateLayout.adapter.itemCount)
            }
        }
        adapterDataObserver?.let { observer ->
            recyclerAdapter?.let {
                it.registerAdapterDataObserver(observer)
                this.adapterRegistered = true
            }
        }
    }

    fun unregisterAdapter() {
        // adapterRegistered is cleared even when nothing was registered, so the next setState
        // registers again.
        adapterDataObserver?.let { recyclerAdapter?.unregisterAdapterDataObserver(it) }
        this.adapterRegistered = false
    }

    /**
     * A negative count means data is still loading. For example, -1 gives FETCHING, 0 gives EMPTY
     * and 3 gives NONE, which hides any overlay. The pull-to-refresh spinner is stopped in every
     * case.
     */
    fun checkState(itemCount: Int)
    {
        if (itemCount < 0) {
            setState(ListState.FETCHING)
        } else if (itemCount == 0) {
            setState(ListState.EMPTY)
        } else if (itemCount > 0) {
            setState(ListState.NONE)
        }
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Searches direct children in order. Each ViewGroup child is searched depth-first before
     * moving on to the next sibling, so the first RecyclerView found wins.
     */
    private fun findRecyclerView(): RecyclerView {
        try {
            val childCount: Int = this.childCount
            for (num: Int in 0 until childCount) {
                val view = this.getChildAt(num)
                if (view is RecyclerView) {
                    return view
                } else if (view is ViewGroup) {
                    val rView = this.getChildAt(view)
                    rView?.let { return it }
                }
            }
            throw MooException("Can't find RecyclerView nested.")
        } catch (ex: MooException) {
            throw ex
        }
    }

    /**
     * Recursive depth-first helper that returns the first RecyclerView below view in child order,
     * or null when its subtree has none.
     */
    fun getChildAt(view: ViewGroup): RecyclerView? {
        val childCount = view.childCount
        for  (num: Int in 0 until childCount) {
            val innerView = view.getChildAt(num)
            if (innerView is RecyclerView) {
                return innerView
            } else if (innerView is ViewGroup) {
                getChildAt(innerView)?.let { return it }
            }
        }
        return null
    }

    private fun findSwipeRefreshLayout(): SwipeRefreshLayout {
        TODO("not implemented")
    }

    private fun createAndAttach(@LayoutRes resource: Int): View {
        // Inflated with no parent, so the root's XML layout params are dropped and addView gives
        // it FrameLayout defaults of MATCH_PARENT in both directions. Added after the existing
        // children, it draws on top of the list. The theme background colour makes it cover the
        // list rather than show through.
        val view = FrameLayout.inflate(this.context, resource, null)
        theme.getStyle("background")?.let {
            it.backgroundColor?.let { color -> view.setBackgroundColor(color) }
        }
        this.addView(view)
        return view
    }

    /**
     * Only the overlay last made visible is tracked. hideCurrentState hides it but does not clear
     * this reference.
     */
    private var currentStateView: View? = null

    /**
     * Registration happens here on first use, so this call throws if the recycler has no adapter
     * yet.
     */
    fun setState(state: ListState, message: String? = null) {
        if (!adapterRegistered)
            registerAdapter()
        when (state) {
            ListState.FETCHING -> {
                showFetchingState(message)
            }
            ListState.RETRY -> {
                showRetryState(message)
            }
            ListState.REFRESHING -> {
                showRefreshingState()
            }
            ListState.EMPTY -> {
                showEmptyState(message)
            }
            ListState.ERROR -> {
                showErrorState(message)
            }
            ListState.NONE -> {
                hideCurrentState()
            }
        }
    }

    private fun showState(stateView: View) {
        hideCurrentState()
        stateView.visibility = View.VISIBLE
        currentStateView = stateView
    }

    /**
     * Also stops the swipe spinner, so each show method that calls this ends any refresh in
     * progress.
     */
    private fun hideCurrentState() {
        swipeRefreshLayout?.isRefreshing = false
        currentStateView?.visibility = View.GONE
    }

    private fun showRetryState(message: String? = null) {
        hideCurrentState()
        retry.findViewById<MooText>(R.id.retry_message).text = message ?: retryMessage
        message_style?.let { retry.findViewById<MooText>(R.id.retry_message).style = it }
        retry.findViewById<MooImage>(R.id.retry_image).setImage(retryImage)
        // The retry overlay appears only when the list has no rows. With rows present, the list
        // stays visible and only the status message below signals the problem.
        if (adapter.itemCount <= 0) {
            retry.visibility = View.VISIBLE
            currentStateView = retry
        }

        // Uses retryMessage even when a custom message was passed. STICKY keeps it showing, unlike
        // the SHORT error message.
        StatusManager.enqueueMessage(
            retryMessage,
            "list",
            theme.getStyle("network_disconnected_label"),
            StatusManager.Duration.STICKY
        )
    }

    private fun showFetchingState(message: String? = null) {
        hideCurrentState()

        fetching.findViewById<MooText>(R.id.fetching_message).text = message ?: fetchingMessage
        fetching.findViewById<MooImage>(R.id.fetching_image).setImage(fetchingImage)
        message_style?.let { fetching.findViewById<MooText>(R.id.fetching_message).style = it }
        // Like retry and error, fetching over a list that already has rows shows no overlay. For
        // example, reloading with 5 rows keeps those rows on screen.
        if (adapter.itemCount <= 0) {
            fetching.visibility = View.VISIBLE
            currentStateView = fetching
        }
    }

    private fun showEmptyState(message: String? = null) {
        // A non-blank search query switches to the search-specific wording. The passed message is
        // not forwarded to that variant.
        if (searchViewLayout != null && !searchViewLayout?.searchString.isNullOrBlank())
        {
            showSearchEmptyState()
        } else {
            hideCurrentState()
            empty.findViewById<MooText>(R.id.empty_message).text = message ?: emptyMessage
            empty.findViewById<MooImage>(R.id.empty_image).setImage(emptyImage)
            setDefaultEmptyMooTextStyle()
            // Unlike fetching, retry and error, the empty overlay is shown regardless of the
            // adapter's item count.
            empty.visibility = View.VISIBLE
            currentStateView = empty
        }
    }

    private fun showSearchEmptyState(message: String? = null) {
        hideCurrentState()
        empty.findViewById<MooText>(R.id.empty_message).text = message ?: searchEmptyMessage
        empty.findViewById<MooImage>(R.id.empty_image).setImage(emptyImage)
        setDefaultEmptyMooTextStyle()
        empty.visibility = View.VISIBLE
        currentStateView = empty
    }

    private fun showErrorState(message: String? = null) {
        hideCurrentState()
        error.findViewById<MooText>(R.id.error_message).text = message ?: errorMessage
        error.findViewById<MooImage>(R.id.error_image).setImage(errorImage)
        message_style?.let { error.findViewById<MooText>(R.id.error_message).style = it }
        if (adapter.itemCount <= 0) {
            error.visibility = View.VISIBLE
            currentStateView = error
        }

        // SHORT duration, so this notice clears by itself, whereas the retry notice stays.
        StatusManager.enqueueMessage(
            errorMessage,
            "list",
            theme.getStyle("network_disconnected_label"),
            StatusManager.Duration.SHORT
        )
    }

    @JvmField
    var searchViewLayout: SearchView? = null

    fun setSearchViewLayout(searchViewLayout: SearchView?) {
        this.searchViewLayout = searchViewLayout
    }

    private fun showRefreshingState() {
        // Only turns on the swipe spinner, and skips it while the fetching overlay is current, so
        // two loading indicators never show together. It leaves any other visible overlay in
        // place.
        if (currentStateView != fetching) {
            swipeRefreshLayout?.isRefreshing = true
        }
    }

    fun init() {

    }

    /**
     * Each of these toggles inflates its overlay if needed, so it can be called before that state
     * has ever been shown.
     */
    fun showEmptyImage(value: Boolean = true) {
        if (value) {
            empty.findViewById<MooImage>(R.id.empty_image).visibility = View.VISIBLE
        } else {
            empty.findViewById<MooImage>(R.id.empty_image).visibility = View.GONE
        }
    }

    fun showFetchingImage(value: Boolean = true) {
        if (value) {
            fetching.findViewById<MooImage>(R.id.fetching_image).visibility = View.VISIBLE
        } else {
            fetching.findViewById<MooImage>(R.id.fetching_image).visibility = View.GONE
        }
    }

    fun showErrorImage(value: Boolean = true) {
        if (value) {
            error.findViewById<MooImage>(R.id.error_image).visibility = View.VISIBLE
        } else {
            error.findViewById<MooImage>(R.id.error_image).visibility = View.GONE
        }
    }

    fun showRetryImage(value: Boolean = true) {
        if (value) {
            retry.findViewById<MooImage>(R.id.retry_image).visibility = View.VISIBLE
        } else {
            retry.findViewById<MooImage>(R.id.retry_image).visibility = View.GONE
        }
    }

    /**
     * Sets the image directly without updating emptyImage, so the next showEmptyState call resets
     * it to the default image.
     */
    fun setEmptyMessageImage(@DrawableRes emptyImage: Int) {
        empty.findViewById<MooImage>(R.id.empty_image).setImage(emptyImage)
    }

    /**
     * New texts in these setters take effect the next time the matching state is shown; an overlay
     * already on screen keeps its old text.
     */
    fun setFetchingMessage(message: String) {
        this.fetchingMessage = message
    }

    fun setEmptyMessage(message: String) {
        this.emptyMessage = message
    }

    fun setErrorMessage(message: String) {
        this.errorMessage = message
    }

    fun setRetryMessage(message: String) {
        this.retryMessage = message
    }

    // allows for access to the views and to define style to the emptyMooText view.
    fun getEmptyMooText(): MooText {
        return empty.findViewById(R.id.empty_message)
    }

    val emptyMooText: MooText
        @JvmName("emptyMooText") get() = getEmptyMooText()

    /**
     * Called by both empty variants so the themed message style is reapplied every time the empty
     * overlay is shown.
     */
    fun setDefaultEmptyMooTextStyle() {
        message_style?.let { empty.findViewById<MooText>(R.id.empty_message).style = it }
    }
}
