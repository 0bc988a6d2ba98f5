/*
 * Overlays status views (fetching, empty, retry, error) on top of a nested RecyclerView and picks
 * one from the adapter's item count. The first setState call finds the nested list, takes its
 * adapter and registers a data observer, so each onChanged runs checkState again with the current
 * count. Status views are inflated lazily and added as children on first use. currentStateView
 * holds the visible one, so each new state hides it first. The error view comes from setErrorView
 * and must be set before any state is applied, because hideCurrentState always touches it.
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
import com.melralor.core.R
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme

class WidgetStateLayout : FrameLayout {

    constructor(context: Context) : this(context, null)
    /**
     * Default images are looked up by key at construction; the setters below replace them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fetchingImage = MooResources.getImage("fetchImage")
        emptyImage = MooResources.getImage("emptyImage")
        retryImage = MooResources.getImage("emptyImage")
    }

    enum class WidgetState {
        DONE,
        NONE,
        FETCHING,
        RETRY,
        REFRESHING,
        EMPTY,
        ERROR
    }

    private val theme by lazy {
        MooTheme()
    }

    /**
     * Resolved and cached on first access. If no list is found, the exception propagates and the
     * next access searches again.
     */
    val recyclerView: RecyclerView by lazy { findRecyclerView() }

    // Recursively searches the given group for a nested RecyclerView
    fun getChildAt(view: ViewGroup): RecyclerView? {
        (0 until view.childCount).forEach { index ->
            val child = view.getChildAt(index)
            // Depth-first search: a child is checked itself before its subtree, so the first match
            // in child order wins.
            if (child is RecyclerView)
                return child

            if (child is ViewGroup) {
                val recyclerView = getChildAt(child)
                if (recyclerView != null)
                    return recyclerView
            }
        }
        return null
    }

    /**
     * Same search, starting from this layout's direct children. For this layout > LinearLayout >
     * RecyclerView, the list is found by recursion.
     */
    private fun findRecyclerView(): RecyclerView {
        (0 until childCount).forEach { index ->
            val child = getChildAt(index)
            if (child is RecyclerView)
                return child

            if (child is ViewGroup) {
                val recyclerView = getChildAt(child)
                if (recyclerView != null)
                    return recyclerView
            }
        }
        throw MooException("Can't find RecyclerView nested.")
    }

    /**
     * Each overlay is added after existing children, so it is drawn above the list.
     */
    private val fetching: View by lazy { createAndAttach(R.layout.widget_state_fetching) }
    private val retry: View by lazy { createAndAttach(R.layout.widget_state_retry) }
    private val empty: View by lazy { createAndAttach(R.layout.widget_state_empty) }
    private lateinit var error: View

    fun setErrorView(errorView: View) {
        error = errorView
    }

    /**
     * Guards against registering a second observer on the same adapter.
     */
    var adapterRegistered = false
    var recyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    private var fetchingImage: Int = 0
    private var emptyImage: Int = 0
    private var retryImage: Int = 0

    private var currentStateView: View? = null

    fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Unchecked cast; throws when the list has no adapter yet.
        return (recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?) ?: throw Exception("RecyclerView must has attached an adapter.")
    }

    fun registerAdapter() {
        recyclerAdapter = getAdapter()
        // Only onChanged is overridden, so only notifyDataSetChanged re-evaluates the state.
        getAdapter().registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                MooLog.d("WidgetStateLayout", "itemCount: ${getAdapter().itemCount}")
                checkState(getAdapter().itemCount)
            }
        })
        adapterRegistered = true
    }

    // A negative count means the data is still being fetched
    fun checkState(itemCount: Int) {
        // For example, 3 items gives NONE and hides any overlay, 0 gives EMPTY, and -1 gives
        // FETCHING.
        when {
            itemCount < 0 -> setState(State.FETCHING)
            itemCount == 0 -> setState(State.EMPTY)
            itemCount > 0 -> setState(State.NONE)
        }
    }

    fun setState(state: State) {
        // Registration happens lazily here, so an adapter must be attached before the first state
        // change.
        if (!adapterRegistered)
            registerAdapter()

        when (state) {
            State.FETCHING -> showFetchingState()
            State.EMPTY -> showEmptyState()
            State.RETRY -> showRetryState()
            State.REFRESHING -> showRefreshingState()
            State.ERROR -> showErrorState()
            State.NONE -> hideCurrentState()
            else -> {}
        }
    }

    private fun createAndAttach(@LayoutRes layoutId: Int): View {
        // Inflated without a parent, so addView gives it this layout's default layout parameters.
        val view: View = FrameLayout.inflate(context, layoutId, null)
        // Applied only when the theme has a "background" style with a color.
        theme.getStyle("background")?.backgroundColor?.apply {
            view.setBackgroundColor(this)
        }
        addView(view)
        return view
    }

    private fun hideCurrentState() {
        currentStateView?.let {
            it.visibility = View.GONE
        }
        // The error view is never stored in currentStateView, so it is hidden separately.
        error.visibility = View.GONE
    }

    private fun showRefreshingState() {}

    private fun showErrorState() {
        // With no items, the empty overlay is shown first. The error view is made visible in every
        // case.
        if (getAdapter().itemCount <= 0)
            showEmptyState()

        error.visibility = View.VISIBLE
    }

    private fun showEmptyState() {
        hideCurrentState()
        empty.findViewById<MooImage>(R.id.empty_image)
            .setImage(emptyImage)
        empty.visibility = View.VISIBLE
        currentStateView = empty
    }

    private fun showRetryState() {
        hideCurrentState()
        // With items present, this only hides the current overlay and shows nothing new.
        if (getAdapter().itemCount <= 0) {
            retry.findViewById<MooImage>(R.id.retry_image)
                .setImage(retryImage)
            retry.visibility = View.VISIBLE
            currentStateView = retry
        }
    }

    private fun showFetchingState() {
        hideCurrentState()
        if (getAdapter().itemCount <= 0) {
            fetching.findViewById<MooImage>(R.id.fetching_image)
                .setImage(fetchingImage)
            fetching.visibility = View.VISIBLE
            currentStateView = fetching
        }
    }

    /**
     * Images are applied when a state is shown, so a new image takes effect on the next show.
     */
    fun setFetchingImage(@DrawableRes image: Int) {
        this.fetchingImage = image
    }

    fun setEmptyImage(@DrawableRes image: Int) {
        this.emptyImage = image
    }

    fun setRetryImage(@DrawableRes image: Int) {
        this.retryImage = image
    }

}
