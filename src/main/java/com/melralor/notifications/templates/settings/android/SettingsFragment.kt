/*
 * Shows the notification settings screen: a list of categories with per-channel switches and a
 * save button. Categories come from an activity-scoped NotificationViewModel, whose list, error,
 * retry and update-status streams drive the screen. Each fetched list is copied into updatedList
 * as request objects, and the adapter edits these in place when a channel is toggled. Save sends
 * that list back through the view model and shows progress until a status arrives.
 */
package com.melralor.notifications.templates.settings.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.error.Error
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooButton
import com.melralor.core.ui.components.ButtonFooterLayout
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.MooProgressDialog
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.showAsToast
import com.melralor.notifications.R
import com.melralor.notifications.module.android.NotificationViewModel
import com.melralor.notifications.module.data.Category
import com.melralor.notifications.module.data.CategoryRequest
import com.melralor.notifications.module.data.ChannelRequest

class SettingsFragment : MooFragment(), SettingsAdapter.OnClickItem {

    private lateinit var viewModel: NotificationViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var footer: ButtonFooterLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var stateLayout: ListStateLayout
    private lateinit var header: MooText
    /**
     * Request copy of the latest fetched categories, shared with the adapter as requestList and
     * sent on save.
     */
    private var updatedList: List<CategoryRequest> = mutableListOf()
    private lateinit var progressDialog: MooProgressDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.notifications_settings, container, false)
        MooLog.d("Settings", "Settings onCreateView")
        // Scoped to the activity, so the view model is shared with other fragments of that
        // activity; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(NotificationViewModel::class.java)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        progressDialog = MooProgressDialog(context!!)
        header = view.findViewById(R.id.header)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        stateLayout = view.findViewById(R.id.category_list_state_layout)
        recyclerView = view.findViewById(R.id.category_list)
        footer = view.findViewById(R.id.save_button)
        //footer buttons
        val saveButton = footer.buttons[0]
        saveButton.text = getString("save")
        // Save stays disabled until the first channel toggle reaches onClick.
        saveButton.isEnabled = false
        footer.drawButtons()
        applyTheme()
        header.text = getString("choosePreferences")
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val adapter = SettingsAdapter(this, this)
        recyclerView.adapter = adapter
        // The listener re-fetches, but the swipe gesture is switched off just below, so a pull
        // does not trigger it.
        refreshLayout.setOnRefreshListener {
            stateLayout.setState(ListState.REFRESHING)
            viewModel.getCategoryList()
        }
        refreshLayout.isEnabled = false

        // Each new list replaces the adapter data and rebuilds updatedList, which discards unsaved
        // toggles. The footer is hidden when there are no categories.
        viewModel.observableCategoryList().observe(this, Observer<List<Category>> { list ->
            adapter.list = list
            prepareUpdatedList(list)
            adapter.requestList = updatedList
            adapter.notifyDataSetChanged()
            if (list.isEmpty())
                footer.visibility = View.GONE
            else {
                footer.visibility = View.VISIBLE
            }
        })

        // On a fetch failure the list shows its error state and the footer is hidden, so nothing
        // can be saved.
        viewModel.observableCategoryError().observe(this, Observer<Error> { error ->
            stateLayout.setState(ListState.ERROR)
            footer.visibility = View.GONE
        })
        viewModel.observeCategoryRetry().observe(this, Observer<Boolean> { result ->
            stateLayout.setState(ListState.RETRY)
        })
        // After a save attempt, one toast reports the result, the button becomes clickable again
        // and the progress dialog closes.
        viewModel.observableCategoryUpdateStatus().observe(this, Observer { result ->
            if(result)
                getString("saveSuccess").showAsToast()
            else
                getString("saveError").showAsToast()
            footer.buttons[0].isClickable = true
            progressDialog.hide()
        })
        // The button stays enabled, but with clickable cleared it ignores repeat taps until the
        // status observer restores it.
        saveButton.setOnClickListener {
            viewModel.updateCategoryList(updatedList)
            it.isClickable = false
            progressDialog.show("")
        }

        // All observers are registered before this first fetch starts.
        stateLayout.setState(ListState.FETCHING)
        viewModel.getCategoryList()
    }

    /**
     * Copies each category id, and each channel's id and enabled flag, into new request objects,
     * keeping the order so indices match the adapter. updatedList points at the list before it is
     * filled, so it ends up holding every entry. For example, two categories with 3 and 1 channels
     * give two CategoryRequests with 3 and 1 ChannelRequests.
     */
    private fun prepareUpdatedList(list:List<Category>) {
        val requests: MutableList<CategoryRequest> = mutableListOf()
        updatedList = requests
        list.forEach {
            val channels:MutableList<ChannelRequest> = mutableListOf()
            it.channels.forEach {c ->
                channels.add(ChannelRequest(c.id, c.enabled))
            }
            val categoryRequest = CategoryRequest(it.id, channels)
            requests.add(categoryRequest)
        }
    }

    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
    }

    /**
     * The list received is the adapter's requestList, which is the same object as updatedList
     * after a fetch. Any toggle enables Save.
     */
    override fun onClick(list: List<CategoryRequest>) {
        this.updatedList = list
        footer.buttons[0].isEnabled = true
    }

    /**
     * The footer is styled only when the footer, button and disabled-button styles all exist;
     * otherwise it keeps its default look.
     */
    private fun applyTheme() {
        val headerTextStyle = theme.getStyle("notifications_settings_choosePreferences")
        if (headerTextStyle != null) {
            header.setStyle(headerTextStyle)
        }
        val footerStyle = theme.getStyle("notifications_settings_footer")
        if (footerStyle != null) {
            val button = theme.getStyle("notifications_settings_footerButton")
            if (button != null) {
                val disabledButton = theme.getStyle("notifications_settings_footerButtonDisabled")
                if (disabledButton != null) {
                    val buttonFooterLayoutStyle = ButtonFooterLayout.Builder()
                            .setBackground(footerStyle)
                            .setButtonOne(button, disabledButton)
                            .build()
                    footer.setStyle(buttonFooterLayoutStyle)
                }
            }
        }
    }
}
