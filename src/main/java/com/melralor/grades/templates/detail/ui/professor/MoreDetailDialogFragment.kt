/*
 * Shows a dialog that lists MoreInfo entries under a title, both passed in through the fragment
 * arguments under the keys "map" and "title". onCreateView reads those arguments, wires a
 * MoreDetailAdapter into a vertical list, sets the close icon and the title, and then applies
 * header styles from viewResources. onResume resizes the window each time the dialog returns to
 * the foreground.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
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
import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.moreDetail.MoreDetailAdapter

/**
 * viewResources supplies the theme styles and the close image.
 */
class MoreDetailDialogFragment( val viewResources: MooViewResources) : DialogFragment() {

    /**
     * list and title are lateinit and filled only from arguments, so if either key is absent, the
     * first read below throws UninitializedPropertyAccessException.
     */
    private lateinit var list : ArrayList<MoreInfo>
    private lateinit var title : String
    private lateinit var detailBoxTitle : MooText
    private lateinit var title_box: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.more_detail_dialog_view, container, false)

        // Below API 23, the window background is made transparent and the title bar is removed
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // The cast of "map" checks only that the value is an ArrayList; the element type is not
        // verified at this point.
        arguments?.let {
            if (it.containsKey("map")) {
                list = it.get("map") as ArrayList<MoreInfo>
            }
            if (it.containsKey("title")) {
                title = it.get("title") as String
            }

        }

        val closeLayout = view.findViewById<LinearLayout>(R.id.close_layout)
        val closeButton =view.findViewById<MooImage>(R.id.close)
        val recyclerViewList = view.findViewById<RecyclerView>(R.id.recycler_view_list)
        val adapter = MoreDetailAdapter(viewResources.theme, list)
        detailBoxTitle = view.findViewById(R.id.detail_box_title)
        title_box = view.findViewById(R.id.title_box)


        recyclerViewList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        closeButton.setImage(viewResources.getImage("close"))
        detailBoxTitle.setText(title)

        recyclerViewList.adapter = adapter

        // Tapping anywhere in the close layout, not only on the icon, dismisses the dialog.
        closeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })

        applyTheme()

        return view
    }

    /**
     * Must run after the views are looked up, since it writes to title_box and detailBoxTitle;
     * missing styles leave the layout defaults.
     */
    private fun applyTheme() {
        viewResources.theme.getStyle("moreDetail_headerBg")
            ?.let {
                it.backgroundColor?.let { it1 -> title_box.setBackgroundColor(it1.toInt()) }
            }

        viewResources.theme.getStyle("moreDetail_headerTitle")
            ?.let {
                detailBoxTitle.setStyle(it)
            }
    }

    /**
     * Width is 90% of the screen, so a 1080 px wide display gives 972 px, and height wraps the
     * content. Setting this in onResume applies it once the dialog window exists.
     */
    override fun onResume() {
        super.onResume()
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val defaultWidth = (displayMetrics.widthPixels * 0.9).toInt()
        val defaultHeight = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setBackgroundDrawableResource(R.drawable.corner_radius_dialog)
        dialog?.window?.setLayout(defaultWidth, defaultHeight)
    }
}
