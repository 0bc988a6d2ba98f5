/*
 * Shows the notification list as a full-width PopupWindow over the current activity's fragment
 * container, fed by a NotificationViewModel scoped to that activity. show works as a toggle: it
 * closes an open popup, or builds a new one through popup. popup inflates the layout, applies the
 * theme, wires up the adapter, registers the list and error observers and then requests the list.
 * Each list update refreshes the adapter, switches the empty view on or off and records the first
 * entry's date as last seen. Dismissal clears the popup reference and removes both observers, and
 * taps on rows arrive in onClick.
 */
package com.melralor.notifications.templates.list.android

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melralor.core.error.Error
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.showAsToast
import com.melralor.notifications.module.ModuleController
import com.melralor.notifications.module.android.NotificationViewModel
import com.melralor.notifications.module.data.Mode
import com.melralor.notifications.module.data.Notification
import com.melralor.notifications.module.data.NotificationData
import com.melralor.notifications.templates.list.ListController
import com.melralor.notifications.templates.list.TemplateController

class ListPopup(private val templateController: MooTemplateController) : ListAdapter.OnClickItem {
    companion object {
        const val TAG = "ListPopup"
    }

    /**
     * Lazy, so the theme is built from the controller's module and template ids only on first use,
     * by this class or by the adapter.
     */
    val theme by lazy {
        MooTheme(
            moduleId = templateController.moduleController.moduleId,
            templateId = templateController.id
        )
    }
    /**
     * Every lateinit field here is assigned inside popup, and reading one before popup has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MooActivity
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var header: MooText
    private lateinit var background: View
    private lateinit var windowBackground: View
    private lateinit var emptyList: LinearLayout
    private lateinit var emptyMessage: MooText
    private lateinit var emptyImage: MooImage
    private lateinit var itemDecoration: DividerItemDecoration

    /**
     * Stays null until the first popup is built, and every use goes through ?., so calls made
     * before then do nothing.
     */
    private var viewModel: NotificationViewModel? = null

    /**
     * Holds the popup from show until it is dismissed, and show checks it to decide whether to
     * open or close.
     */
    private var popupWindow: PopupWindow? = null
    private lateinit var listObserver: Observer<NotificationData>
    private lateinit var errorObserver: Observer<Error>

    /**
     * Builds a new popup on each call. ViewModelProviders returns the activity's existing
     * NotificationViewModel if there is one, so the factory, and the repository it captures, is
     * used only the first time.
     */
    @SuppressLint("InflateParams")
    private fun popup(): PopupWindow {
        this.activity = Navigator.currentActivity
        val moduleController = (templateController as TemplateController).moduleController as ModuleController
        val repository = moduleController.repository
        viewModel = ViewModelProviders.of(
            activity as FragmentActivity,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return NotificationViewModel(repository) as T
                }
            }
        )[NotificationViewModel::class.java]
        // Inflated with no parent, so the root layout params in the XML are not applied, and the
        // popup sets its own size below.
        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(com.melralor.notifications.R.layout.notifications_list, null, false)
        val popupWindow = PopupWindow(view.context)
        popupWindow.contentView = view
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        // Height matches the fragment container at build time and does not follow later size
        // changes.
        popupWindow.height = getParent().height

        // A transparent background lets the colours of the inflated layout show through.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Focusable, so the popup takes key input such as Back, which dismisses it.
        popupWindow.isFocusable = true

        popupWindow.isClippingEnabled = true

        // With outside touches enabled, the window receives ACTION_OUTSIDE, which the interceptor
        // below handles.
        popupWindow.isOutsideTouchable = true
        // Runs on every dismissal, whether it comes from closePopup, Back or an outside touch, and
        // the next show then builds a fresh popup.
        popupWindow.setOnDismissListener {
            this@ListPopup.popupWindow = null
            // The popup's observers go with it, so a dismissed popup no longer reacts.
            viewModel?.observableList()?.removeObserver(listObserver)
            viewModel?.observableError()?.removeObserver(errorObserver)
        }
        // Consumes ACTION_OUTSIDE and schedules closePopup 300 ms later on the current thread's
        // looper. Other events return false and reach the content as usual.
        popupWindow.setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // A touch outside the popup closes it after a short delay
                if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                    System.out.println("action_outside")
                    Handler().postDelayed(
                        {
                            closePopup()
                        },
                        300
                    )
                    return true
                }
                return false
            }
        })

        // The lateinit view fields are valid only from this point on.
        refreshLayout = view.findViewById(com.melralor.notifications.R.id.notifications_refresh_layout)
        recyclerView = view.findViewById(com.melralor.notifications.R.id.notifications_list)
        header = view.findViewById(com.melralor.notifications.R.id.notifications_header)
        background = view.findViewById(com.melralor.notifications.R.id.notifications_list_background)
        windowBackground = view.findViewById(com.melralor.notifications.R.id.window_background)
        emptyImage = view.findViewById(com.melralor.notifications.R.id.notifications_empty_image)
        emptyMessage = view.findViewById(com.melralor.notifications.R.id.notifications_empty_text)
        emptyList = view.findViewById(com.melralor.notifications.R.id.notifications_list_empty)

        recyclerView.layoutManager = LinearLayoutManager(
            activity, RecyclerView.VERTICAL, false
        )

        // Created before applyTheme, so the divider style can replace its drawable before the
        // decoration is added to the list.
        itemDecoration = DividerItemDecoration(activity, RecyclerView.VERTICAL)

        header.setText(getString("headerTitle"))
        emptyImage.setImage(getImage("no_notifications_icon"))
        emptyMessage.setText(getString("emptyList"))

        applyTheme()

        recyclerView.addItemDecoration(
            itemDecoration
        )

        // The popup acts as both the source of resources and the click listener for the adapter.
        val listAdapter = ListAdapter(this, this)
        recyclerView.adapter = listAdapter

        // A pull passes true to getNotificationList, unlike the first load below, and the
        // observers clear the spinner on data or on error.
        refreshLayout.setOnRefreshListener {
            viewModel?.getNotificationList(true)
        }

        // The adapter gets the new list and markAsSeen runs before the empty check, and
        // notifyDataSetChanged comes last so the rows redraw with the new data.
        listObserver = Observer {
            refreshLayout.isRefreshing = false
            listAdapter.setList(it.list)
            markAsSeen(it)

            if (it.list.isNotEmpty()) {
                listAdapter.setList(it.list)
                emptyList.visibility = View.INVISIBLE
            } else {
                emptyList.visibility = View.VISIBLE
            }

            listAdapter.notifyDataSetChanged()
        }
        // Observed with the activity as lifecycle owner, so updates arrive only while the activity
        // is started; the dismiss listener removes the observer.
        viewModel?.observableList()?.observe(activity, listObserver)

        // An error with a blank message stops the refresh spinner but shows no toast.
        errorObserver = Observer {
            refreshLayout.isRefreshing = false
            if (it.message.isNotBlank()) {
                it.message.showAsToast()
            }
        }
        viewModel?.observableError()?.observe(activity, errorObserver)

        // The first load passes false, while pull-to-refresh passes true.
        viewModel?.getNotificationList(false)

        // windowBackground covers the area around the list, so a tap there closes the popup.
        windowBackground.setOnClickListener {
            closePopup()
        }

        return popupWindow
    }

    /**
     * Reacts only to NAVIGATION and INTERNAL_BROWSER items. Both open their url when it is
     * present, mark the item read and close the popup, while any other mode leaves the popup open
     * and the item unread.
     */
    override fun onClick(item: Notification, position: Int) {
        when (item.urlMode) {
            Mode.NAVIGATION -> {
                if (item.url != null) {
                    (templateController as ListController).openUri(item.url)
                } else {
                    MooLog.d(TAG, "URI should be non-null")
                }
                viewModel?.markAsRead(item.notificationId)
                closePopup()
            }
            Mode.INTERNAL_BROWSER -> {
                if (item.url != null) {
                    (templateController as ListController).openUrl(item.url, item.title)
                } else {
                    MooLog.d(TAG, "URI should be non-null")
                }
                viewModel?.markAsRead(item.notificationId)
                closePopup()
            }
            else -> {
            }
        }
    }

    /**
     * Each style key is optional, and if a key or its background colour is missing, the view keeps
     * the colour from its layout.
     */
    private fun applyTheme() {
        theme.getStyle("background")?.let {
            val background = it.backgroundColor?.toInt()
            background?.let { color ->
                windowBackground.setBackgroundColor(color)
            }
        }

        theme.getStyle("notifications_list")?.let {
            val background = it.backgroundColor?.toInt()
            background?.let { color ->
                emptyList.setBackgroundColor(color)
                recyclerView.setBackgroundColor(color)
            }
        }

        theme.getStyle("header")?.let {
            header.setStyle(it)
        }

        // The divider is a 1x1 ShapeDrawable in the style's colour, and DividerItemDecoration
        // stretches it across the row, so the line is 1 px tall.
        theme.getStyle("divider")?.let {
            val background = it.backgroundColor?.toInt()
            background?.let { color ->
                val divider = ShapeDrawable()
                divider.intrinsicWidth = 1
                divider.intrinsicHeight = 1
                divider.paint.color = color
                itemDecoration.setDrawable(divider)
            }
        }

        theme.getStyle("itemTitle")?.let {
            emptyMessage.setStyle(it)
        }
    }

    /**
     * Works through the ViewModel, so it does nothing before a popup has been built.
     */
    fun markAllAsRead() {
        viewModel?.markAllAsRead()
    }

    /**
     * Treats the first entry's date as the latest and sends it only when it differs from
     * lastSeenDate, so repeated updates with the same first date send nothing.
     */
    private fun markAsSeen(data: NotificationData) {
        if (data.list.isEmpty()) {
            return
        }
        val latestDate = data.list[0].date
        if (data.lastSeenDate == latestDate) {
            return
        }
        MooLog.d(TAG, "Sync lastSeenUpdate: $latestDate")
        viewModel?.markAsSeen(latestDate)
    }

    /**
     * Marks only unread items whose urlMode is NONE, which are the items onClick does not act on.
     */
    fun markAsRead(list: List<Notification>) {
        list.forEach {
            if (it.unread && it.urlMode == Mode.NONE) {
                viewModel?.markAsRead(it.notificationId)
            }
        }
    }

    /**
     * Uses the activity stored by popup, so calling it before popup has run throws.
     */
    private fun getParent(): View {
        return activity.findViewById<View>(activity.fragmentContainer)
    }

    /**
     * Closes an open popup instead of opening a second one. Otherwise the new window is anchored
     * at the top of the fragment container with a y offset equal to the container's height.
     */
    fun show() {
        if (popupWindow?.isShowing == true) {
            closePopup()
        } else {
            popupWindow = popup()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow?.showAtLocation(getParent(), Gravity.TOP, -1, getParent().height)
            } else {
                popupWindow?.showAtLocation(getParent(), Gravity.TOP, -1, getParent().height)
            }
        }
    }

    /**
     * Does nothing when no popup is held, and otherwise triggers the dismiss listener.
     */
    fun closePopup() {
        popupWindow?.dismiss()
    }

    /**
     * Looks up text by this template's module and template ids, and the adapter uses it too.
     */
    fun getString(key: String): String {
        return MooResources.getMooString(
            moduleId = templateController.moduleController.moduleId,
            templateId = templateController.id,
            key = key
        )
    }

    fun getImage(key: String): Int {
        return MooResources.getMooImage(
            moduleId = templateController.moduleController.moduleId,
            templateId = templateController.id,
            key = key
        )
    }
}

/**
 * Copies only the style's background colour and leaves the other style fields unused.
 */
internal fun ConstraintLayout.setStyle(style: MooStyle) {
    style.backgroundColor?.let {
        this.setBackgroundColor(it)
    }
}
