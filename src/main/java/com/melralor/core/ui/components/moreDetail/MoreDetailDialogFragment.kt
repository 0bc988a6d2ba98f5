/*
 * Shows a dialog that lists MoreInfo entries under a title, both read from the fragment arguments
 * under the keys map and title. onCreateView inflates the layout and fills the title. It wires a
 * vertical RecyclerView to a MoreDetailAdapter built with the host MooFragment's theme, and makes
 * the close area dismiss the dialog. onResume then sets the window's rounded-corner background and
 * sizes it to a fraction of the screen width.
 */
package com.melralor.core.ui.components.moreDetail

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.R
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText

class MoreDetailDialogFragment(val fragment: MooFragment) : DialogFragment() {

    private lateinit var list: ArrayList<MoreInfo>
    private lateinit var detailBoxTitle: MooText
    private lateinit var title: String
    private lateinit var title_box: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.more_detail_dialog_view, container, false)!!

        // Below API 23 the window background is made transparent and the title bar is removed
        // before the view is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // The arguments must hold both map and title, because list and title are lateinit and
        // reading an unset one further down throws UninitializedPropertyAccessException.
        val bundle = this.arguments
        bundle?.apply {
            if (this.containsKey("map")) {
                this@MoreDetailDialogFragment.list =
                    this.get("map") as (ArrayList<MoreInfo>)
            }

            if (this.containsKey("title")) {
                this@MoreDetailDialogFragment.title = this.get("title") as String
            }
        }

        val closeLayout = view.findViewById<LinearLayout>(R.id.close_layout)
        val close = view.findViewById<MooImage>(R.id.close)
        val recyclerViewList = view.findViewById<RecyclerView>(R.id.recycler_view_list)

        val adapter = MoreDetailAdapter(fragment.getTheme(), this.list)
        this.detailBoxTitle = view.findViewById(R.id.detail_box_title)
        this.title_box = view.findViewById(R.id.title_box)

        recyclerViewList.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        (close as MooImage).setImage(
            fragment.getImage("close")
        )

        this.detailBoxTitle.text = this.title
        recyclerViewList.adapter = adapter

        closeLayout.setOnClickListener {
            dismiss()
        }

        applyTheme()
        return view
    }


    /**
     * Needs title_box and detailBoxTitle already assigned in onCreateView. The header background
     * is set only when the style exists and has a background color.
     */
    private fun applyTheme() {
        fragment.getTheme()!!.getStyle("moreDetail_headerBg")?.apply {
            this.backgroundColor?.let { this@MoreDetailDialogFragment.title_box.setBackgroundColor(it) }
        }

        fragment.getTheme()!!.getStyle("moreDetail_headerTitle")?.apply {
            this@MoreDetailDialogFragment.detailBoxTitle.setStyle(this)
        }

    }

    override fun onResume() {
        super.onResume()
        // Dialog takes 90% of the screen width
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setBackgroundDrawableResource(R.drawable.corner_radius_dialog)

        // On a 1080-pixel-wide screen the width becomes 972 pixels, while the height follows the
        // content.
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

}
