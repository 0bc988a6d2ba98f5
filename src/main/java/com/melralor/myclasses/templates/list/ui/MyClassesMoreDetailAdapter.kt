/*
 * Shows a list of key/value pairs, one row per MoreDetail item, each row holding two MooText views
 * for the key and the value. Binding sets both texts and right-aligns them when the adapter was
 * built for the RIGHT sliding position. It then styles both views with the theme read from the
 * owning fragment. Whether the portrait or the landscape style set is used is fixed when the
 * adapter is constructed.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooText
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.MoreDetail

/**
 * A null mlist is accepted and shown as zero rows; screenPosition and isPortraitMode are set once
 * here and apply to every row of this adapter.
 */
class MyClassesMoreDetailAdapter(
    val context: Context,
    private var mlist: List<MoreDetail>?, private var isPortraitMode: Boolean,
    private var screenPosition: MyClassesListFragment.SLIDING,
    private var myClassesListFragment: MyClassesListFragment
) :
    RecyclerView.Adapter<MyClassesMoreDetailAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val moreDetailKey: MooText = itemView.findViewById<View>(R.id.more_detail_key) as MooText

        val moreDetailValue: MooText = itemView.findViewById<View>(R.id.more_detail_value) as MooText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.myclasses_more_subject_detail, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give 0, so onBindViewHolder is never called for them.
        if (mlist != null && mlist!!.isNotEmpty()) {
            return mlist!!.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding assumes the item at position is non-null; a valid position always exists here
        // because getItemCount returned 0 for a null list.
        val moreDetails = mlist?.get(position)
        moreDetails?.key
        holder.moreDetailKey.text = moreDetails!!.key
        moreDetails.value
        holder.moreDetailValue.text = moreDetails.value

        // Only RIGHT changes gravity, and it is constant for this adapter, so every row gets END
        // and the layout's default is kept for all other values.
        if (screenPosition == MyClassesListFragment.SLIDING.RIGHT) {
            holder.moreDetailKey.gravity = Gravity.END
            holder.moreDetailValue.gravity = Gravity.END
        }
        applyTheme(holder)
    }

    /**
     * Styles are looked up by name on each bind; a name the theme lacks yields null and leaves
     * that view's current style as it is.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = myClassesListFragment.theme

        if (isPortraitMode) {

            theme.getStyle("myclasses_list_itemLabelSelected")?.let { holder.moreDetailKey.setStyle(it) }
            theme.getStyle("myclasses_list_itemValueSelected")?.let { holder.moreDetailValue.setStyle(it) }
        } else {

            theme.getStyle("myclasses_list_landscapeDetailItemLabel")?.let { holder.moreDetailKey.setStyle(it) }
            theme.getStyle("myclasses_list_landscapeDetailItemValue")?.let { holder.moreDetailValue.setStyle(it) }
        }
    }
}
