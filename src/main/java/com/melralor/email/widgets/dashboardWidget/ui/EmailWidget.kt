/*
 * Shows the user's email as a horizontally paged list on a dashboard. getWidgetView inflates the
 * template, builds the recycler view and page indicator, shows FETCHING, then asks the controller
 * to sync, passing this widget as the repository's callback. isSignedIn and getMessages then mark
 * host and template DONE and reload the adapter. When the context is a MooActivity, an
 * activity-scoped EmailViewModel triggers reloads after sign-in and shows a retry dialog on
 * failure, whose continue button runs signIn again.
 */
package com.melralor.email.widgets.dashboardWidget.ui

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.CreateOrDiscardDialogCommunication
import com.melralor.core.ui.components.CreateOrDiscardDialogFragment
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.email.R
import com.melralor.email.module.EmailModuleController
import com.melralor.email.module.data.Message
import com.melralor.email.module.interfaces.WidgetRepositoryCommunication
import com.melralor.email.module.ui.EmailViewModel
import com.melralor.email.widgets.EmailWidgetClick
import com.melralor.email.widgets.EmailWidgetUiToControllerContract

class EmailWidget(
    private val contract: EmailWidgetUiToControllerContract,
    widgetController: MooWidgetController
) : MooWidget(widgetController), HostToWidget, WidgetRepositoryCommunication, EmailWidgetClick,
    CreateOrDiscardDialogCommunication {

    private val layoutId = R.layout.email_widget_view
    private val widgetTemplate by lazy { WidgetTemplate() }
    internal lateinit var context: Context
    private lateinit var widgetView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: EmailWidgetAdapter
    private lateinit var paginationLayout: PaginationLayout
    private var isLoggedIn = false
    private lateinit var viewModel: EmailViewModel
    private var createOrDiscardDialog: CreateOrDiscardDialogFragment? = null


    private var itemsList: List<Any> = emptyList()
    /**
     * Read from the configuration's custom map; null when the key or map is absent, and toInt
     * throws if the value is not a decimal integer.
     */
    private val widgetCount = widgetController
        .configuration
        .custom?.get("widgetPageCount")?.toString()?.toInt()

    /**
     * Must run after widgetView is assigned in getWidgetView, because the run block looks up child
     * views in it; it ends by starting the first sync.
     */
    private fun onCreateView(context: Context) {
        this.context = context
        widgetTemplate.setTitleToWidget(moduleName)
        widgetView. run {
            recyclerView = findViewById(R.id.recycler_view)
            recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = EmailWidgetAdapter(itemsList,
                this@EmailWidget, widgetCount, this@EmailWidget)
            recyclerView.adapter = adapter
            recyclerView.isNestedScrollingEnabled = false

            paginationLayout = findViewById(R.id.viewpager_pager_indicator)
            PageController(recyclerView, paginationLayout)
        }
        setImageToWidgetState()
        widgetTemplate.setState(State.FETCHING)
        applyTheme()
        getData()
    }

    /**
     * The same placeholder serves fetching, empty and retry states; signIn applies it again before
     * returning to FETCHING.
     */
    private fun setImageToWidgetState() {
        widgetTemplate.apply {
            getStateLayout().setFetchingImage(R.drawable.gif_placeholder)
            getStateLayout().setEmptyImage(R.drawable.gif_placeholder)
            getStateLayout().setRetryImage(R.drawable.gif_placeholder)
        }
    }

    override fun getWidgetView(context: Context): View {
        // When inflate returns false no setup runs, and the final getView()!! throws if the
        // template holds no view.
        if (widgetTemplate.inflate(context, layoutId)) {
            widgetTemplate.getView()?.run {
                widgetView = this
            }

            onCreateView(context)

            // The view model and observers need an activity as store and lifecycle owner; in any
            // other context the widget still syncs but gets no sign-in reloads or retry dialog.
            if (context is MooActivity) {
                val repository =
                    (widgetController.getModuleController() as EmailModuleController).repository
                viewModel =
                    ViewModelProvider(context, object : ViewModelProvider.Factory {
                        // Ignores modelClass and always builds an EmailViewModel from the module
                        // repository; the provider reuses an existing instance for the same
                        // activity.
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            return EmailViewModel(repository) as T
                        }
                    }).get(EmailViewModel::class.java)

                viewModel.observeWidgetSignIn().observe(context as LifecycleOwner, Observer {
                    // Re-syncs only when sign-in is reported and this widget has not yet recorded
                    // a signed-in state, so repeated true values after isSignedIn(true) do
                    // nothing.
                    if (it && !isLoggedIn)
                        getData()
                })

                // Reload after a successful sign-in, otherwise offer a retry
                viewModel.observeDialog.observe(context as LifecycleOwner, Observer {
                    // The first flag wins: a pair of (true, true) reloads and shows no dialog.
                    if (it.first) {
                        getData()
                    } else if (it.second) {
                        // Discard is disabled, so the dialog's continue path into onClickContinue
                        // retries sign-in.
                        showCreateOrDiscardDialog(
                            getString("errorSignIn"),
                            getString("tryAgain"),
                            "decisionPopupDefaultBtn",
                            false
                        )
                    }
                })


            }
        }
        return widgetTemplate.getView()!!
    }

    /**
     * Without a slider_circle style the indicator keeps its default look; this needs
     * paginationLayout, so it runs after the view setup.
     */
    private fun applyTheme() {
        getTheme().getStyle("slider_circle")?.let {
            paginationLayout.setStyle(it)
        }

    }

    /**
     * Uses the lateinit context, so calling refresh before getWidgetView throws.
     */
    private fun getData() {
        contract.syncDashboardEmailWidget(this, context)

    }

    override fun refresh() {
        getData()
    }

    /**
     * Records the flag that the sign-in observer checks, then clears the adapter list with a count
     * of 3, passing isSignedIn through.
     */
    override fun isSignedIn(isSignedIn: Boolean) {
        isLoggedIn = isSignedIn
        getHost()?.setState(this, State.DONE)
        widgetTemplate.setState(State.DONE)
        adapter.let {
            it.loadItems(emptyList(), 3, false, isSignedIn)
            it.notifyDataSetChanged()
        }
    }

    /**
     * An empty result still loads an empty list, but with both flags true, unlike the plain call
     * used for a non-empty list.
     */
    override fun getMessages(messages: List<Message>) {
        getHost()?.setState(this, State.DONE)
        widgetTemplate.setState(State.DONE)
        adapter.let {
            if (messages.isEmpty())
                it.loadItems(emptyList(), 3, true, true)
            else
                it.loadItems(messages, 3)
            it.notifyDataSetChanged()
        }
        // The template ends in NONE, replacing the DONE set above.
        widgetTemplate.setState(State.NONE)
    }

    /**
     * Reached from item clicks and from the retry dialog; the fetching placeholder stays until a
     * callback sets DONE.
     */
    override fun signIn() {
        setImageToWidgetState()
        widgetTemplate.setState(State.FETCHING)
        contract.signInOutlook(context)

    }

    override fun emailDetailViaWidgetClick(item: Message) {
        contract.gotoEmailDetailViaWidgetClick(item)

    }

    /**
     * Only called from the MooActivity branch, so the cast below holds; any dialog still held is
     * dismissed first, so at most one is kept.
     */
    private fun showCreateOrDiscardDialog(
        dialogTitle: String,
        continueBtnTitle: String,
        continueBtnThemeKey: String,
        isDiscardBtnEnabled: Boolean
    ) {
        createOrDiscardDialog?.let {
            it.dismiss()
            createOrDiscardDialog = null
        }
        createOrDiscardDialog = CreateOrDiscardDialogFragment(
            getTheme(),
            dialogTitle,
            continueBtnTitle,
            getString("cancel"),
            continueBtnThemeKey,
            isDiscardBtnEnabled,
            this,
            false
        )
        createOrDiscardDialog?.show(
            (context as MooActivity).supportFragmentManager,
            "CreateOrDiscardDialog"
        )
    }

    override fun onClickContinue() {
        signIn()
    }

    /**
     * Discard is left without effect.
     */
    override fun onClickDiscard() {
    }

    override fun goToEmailListViaWidgetClick() {
        contract.goToEmailListViaWidgetClick()
    }

}
