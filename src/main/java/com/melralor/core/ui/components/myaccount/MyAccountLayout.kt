/*
 * Shows a themed pop-up that lists MyAccountData rows in a vertical RecyclerView and forwards row
 * taps outward. showView is the entry point and must run first: it stores the list and callback,
 * sizes the card from screen height, builds the MooTheme, wires the RoleAdapter and then shows or
 * hides the header. applyTheme and clickOnRole read lateinit state that only showView sets.
 */
package com.melralor.core.ui.components.myaccount

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import kotlin.math.roundToInt

class MyAccountLayout constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context,
    attrs), RoleClick {
    private lateinit var adapter: RoleAdapter
    private lateinit var list: List<MyAccountData>
    private lateinit var theme: MooTheme
    /**
     * The first access inflates myaccount_layout_view and adds it as a child, so every
     * findViewById below goes through this one inflated tree.
     */
    private val view by lazy { createAndAttach(R.layout.myaccount_layout_view) }
    private lateinit var roleViewCommunication: RoleViewCommunication

    private fun createAndAttach(layout: Int): View {
        // Inflating with a null root leaves attaching to the explicit addView on the next line.
        val view = FrameLayout.inflate(context, layout, null)
        addView(view)
        return view
    }

    fun showView(list: List<MyAccountData>,
                 moduleId: String,
                 templateId: String,
                 title: String,
                 roleViewCommunication: RoleViewCommunication,
                 isHeaderShow: Boolean = true) {
        this.roleViewCommunication = roleViewCommunication
        this.list = list
        // This runs before setUp because sizing needs only the list, not the theme.
        setUpLayoutSize(isHeaderShow)
        view.findViewById<LinearLayout>(R.id.role_container).isClickable = true
        // A tap on the container, outside the rows, is reported as clickOutside.
        view.findViewById<LinearLayout>(R.id.role_container).setOnClickListener {
            roleViewCommunication.clickOutside()
        }
        setUp(templateId, moduleId)
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The theme must already exist here, so setUp has to come first; the adapter gets this
        // layout as its RoleClick.
        adapter = RoleAdapter(theme, this, isHeaderShow)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        val text = view.findViewById<MooText>(R.id.title)
        text.text = title
        adapter.loadItems(list)
        adapter.notifyDataSetChanged()
        managePopUpHeader(isHeaderShow)
    }

    private fun setUpLayoutSize(isHeaderShow: Boolean) {
        val displayMetrics = DisplayMetrics()
        // This requires the view's context to be an Activity.
        val windowManager = (context as Activity).windowManager
        val display: Display = windowManager.getDefaultDisplay()
        display.getMetrics(displayMetrics)
        val height: Int = displayMetrics.heightPixels
        // Example with a 2000 px screen: one item gives 300 px, several items with a header give
        // 780 px, and without a header 400 px. An empty list falls into the multi-item branch.
        if (list.size == 1) {
            view.findViewById<CardView>(R.id.role_card_view).layoutParams.height =
                (height * 0.15).roundToInt()
        } else {
            if (isHeaderShow) {
                view.findViewById<CardView>(R.id.role_card_view).layoutParams.height =
                    (height * 0.39).roundToInt()
            } else {
                view.findViewById<CardView>(R.id.role_card_view).layoutParams.height =
                    (height * 0.2).roundToInt()
            }
        }
        // Layout params were changed in place, so a new layout pass is requested.
        view.findViewById<CardView>(R.id.role_card_view).requestLayout()

    }

    private fun setUp(templateId: String, moduleId: String) {
        theme = MooTheme(moduleId, templateId)
    }

    fun applyTheme() {
        theme.getStyle("userRolePopupHeaderTitle")?.let {
            view.findViewById<MooText>(R.id.title).setStyle(it)
        }
        theme.getStyle("userRolePopupHeaderSeperator")?.let {
            view.findViewById<MooShape>(R.id.separator).setStyle(it)
        }
        theme.getStyle("userRolePopupBackground")?.let {
            view.findViewById<CardView>(R.id.role_card_view)
                .setCardBackgroundColor(it.backgroundColor ?: 0)
        }
    }

    fun managePopUpHeader(isShow: Boolean) {
        if (isShow) {
            view.findViewById<LinearLayout>(R.id.role_header_layout).visibility = View.VISIBLE
            view.findViewById<MooShape>(R.id.separator).visibility = View.VISIBLE
            // The theme is only applied when the header is visible.
            applyTheme()
        } else {
            view.findViewById<LinearLayout>(R.id.role_header_layout).visibility = View.GONE
            view.findViewById<MooShape>(R.id.separator).visibility = View.GONE
        }
    }

    override fun clickOnRole(data: MyAccountData) {
        // The adapter calls back here, and the tap is passed to the callback from showView.
        roleViewCommunication.clickOnRole(data)
    }

    fun init() {}
    /**
     * This is for creating the view in code, with no XML attributes.
     */
    constructor(context: Context) : this(context, null)
}
