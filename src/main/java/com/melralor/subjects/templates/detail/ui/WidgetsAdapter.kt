/*
 * Shows MooWidget objects in a RecyclerView, with each widget building its own row view. Because
 * getItemViewType returns the position, every row has its own view type, and onCreateViewHolder
 * creates the view for exactly that widget. That leaves binding with nothing to do.
 */
package com.melralor.subjects.templates.detail.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooWidget

internal class WidgetsAdapter : RecyclerView.Adapter<WidgetsAdapter.ViewHolder>() {

    var widgetList: List<MooWidget> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the row position, as returned by getItemViewType.
        val widget = widgetList[viewType]
        val context = parent.context
        val view = widget.getWidgetView(context = context)
        view.layoutParams = RecyclerView.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return widgetList.size
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
