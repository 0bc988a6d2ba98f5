/*
 * A FrameLayout that shows at most one overlay at a time for the fetching, retry, empty and error
 * states of a list, and drives the spinner of an attached SwipeRefreshLayout. Callers go through
 * setState, which sends each state to its own show method. Each show method first hides the
 * previous overlay and stops refreshing. It then fills in the state's text and image, using the
 * caller's message or a default, and applies the "request_state_message" theme style when one
 * exists. currentStateView records the overlay that is showing, so the next call can hide it.
 */
package com.melralor.core.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.R
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

/**
 * JvmOverloads generates both the (Context) and the (Context, AttributeSet) constructors, and the
 * second is the one used when the view is inflated from XML.
 */
class GenericStatesLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class State {
        NONE, FETCHING, RETRY, REFRESHING, EMPTY, ERROR
    }

    /**
     * Assigned by the caller. While it is null, the refreshing calls change nothing.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * hideCurrentState hides only this view, so every show method that makes an overlay visible
     * must also store it here.
     */
    private var currentStateView: View? = null
    /**
     * The layout is inflated with no parent and then added with this FrameLayout's default params,
     * so each new overlay stacks above the earlier children.
     */
    private fun createAndAttach(layout: Int): View {
        val view: View = View.inflate(context, layout, null)
        addView(view)
        return view
    }

    /**
     * These are lazy, so a layout is inflated and attached only on first use. Even a hasData call
     * still attaches its view.
     */
    private val fetching: View by lazy{ createAndAttach(R.layout.list_state_fetching) }
    private val retry: View by lazy{ createAndAttach(R.layout.list_state_retry) }
    private val empty: View by lazy{ createAndAttach(R.layout.list_state_empty) }
    private val error: View by lazy{ createAndAttach(R.layout.list_state_error) }

    /**
     * These are the defaults when setState gets no message. Retry reuses the fetching text key.
     */
    private var fetchingMessage = MooResources.getMooString("fetchList")
    private var emptyMessage = MooResources.getMooString("emptyList")
    private var errorMessage = MooResources.getMooString("errorList")
    private var retryMessage = MooResources.getMooString("fetchList")
    private var fetchingImage = MooResources.getImage("fetchingimage")
    private var emptyImage = MooResources.getImage("norecordsimage")
    private var errorImage = MooResources.getImage("errorimage")
    private var retryImage = MooResources.getImage("fetchingimage")

    /**
     * EMPTY, REFRESHING and NONE ignore hasData.
     */
    fun setState(state: State, message: String? = null, hasData: Boolean = false) {
        when (state) {
            State.FETCHING -> {
                showFetchingState(message, hasData)
            }

            State.RETRY -> {
                showRetryState(message, hasData)
            }

            State.REFRESHING -> {
                showRefreshingState()
            }

            State.EMPTY -> {
                showEmptyState(message)
            }

            State.ERROR -> {
                showErrorState(message, hasData)
            }
            State.NONE -> {
                hideCurrentState()
            }
        }
    }

    private fun hideCurrentState() {
        // Because every show method calls this first, showing any state also ends a running
        // refresh.
        swipeRefreshLayout?.isRefreshing=false
        currentStateView?.visibility = GONE

    }

    private fun showRefreshingState() {
        // The spinner starts only while the full-screen fetching overlay isn't current, so two
        // loading indicators never show together. The comparison also inflates fetching on first
        // use.
        if (currentStateView != fetching) {
            swipeRefreshLayout?.isRefreshing=true
        }

    }

    private fun showFetchingState(message: String?, hasData: Boolean) {
        hideCurrentState()

        (fetching.findViewById<View>(R.id.fetching_message) as MooText).text = message ?: fetchingMessage

        (fetching.findViewById<View>(R.id.fetching_image) as MooImage).setImage(fetchingImage)


        val style =
            theme.getStyle("request_state_message")
        style?.let {
            (fetching.findViewById<View>(R.id.fetching_message) as MooText).setStyle(
                style
            )
        }

        // With data already on screen, the overlay stays hidden and currentStateView keeps
        // pointing to the overlay just hidden. For example, setState(FETCHING, hasData = true)
        // only clears the previous overlay.
        if (!hasData) {
            fetching.visibility = VISIBLE
            currentStateView = fetching
        }
    }

    private fun showRetryState(message: String?, hasData: Boolean) {
        hideCurrentState()

        (retry.findViewById<View>(R.id.retry_message) as MooText).text = message ?: retryMessage

        val style =
            theme.getStyle("request_state_message")
        style?.let {
            (retry.findViewById<View>(R.id.retry_message) as MooText).setStyle(
                style
            )
        }
        (retry.findViewById<View>(R.id.retry_image) as MooImage).setImage(retryImage)
        if (!hasData) {
            retry.visibility = VISIBLE
            currentStateView = retry
        }
    }

    private fun showEmptyState(message: String?) {
        hideCurrentState()
        (empty.findViewById<View>(R.id.empty_message) as MooText).text = message ?: emptyMessage
        (empty.findViewById<View>(R.id.empty_image) as MooImage).setImage(emptyImage)
        val style =
            theme.getStyle("request_state_message")
        style?.let {
            (empty.findViewById<View>(R.id.empty_message) as MooText).setStyle(
                style
            )
        }
        // Unlike the other states, this one shows regardless of hasData, since empty means there
        // is nothing to cover.
        empty.visibility = VISIBLE
        currentStateView = empty
    }

    private fun showErrorState(message: String?, hasData: Boolean) {
        hideCurrentState()
        (error.findViewById<View>(R.id.error_message) as MooText).text =
            message ?: errorMessage
        (error.findViewById<View>(R.id.error_image) as MooImage).setImage(errorImage)
        val style =
            theme.getStyle("request_state_message")
        style?.let {
            (error.findViewById<View>(R.id.error_message) as MooText).setStyle(
                style
            )
        }

        if (!hasData) {
            error.visibility = VISIBLE
            currentStateView = error
        }
    }

    /**
     * The theme is created once, on the first style lookup.
     */
    private val theme: MooTheme by lazy {
        MooTheme()
    }

    /**
     * This runs during construction, after the default messages and images above have been loaded.
     */
    init {
        init()
    }

    fun init() {

    }
}
