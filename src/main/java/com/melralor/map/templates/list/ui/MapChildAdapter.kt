/*
 * Renders the rows of one category. Each row shows a MapList title and reports clicks with the
 * title given at construction. Rows take their background color and text style from the fragment's
 * theme. Row height is multiplied by the font scale once for each created holder, so rebinding a
 * recycled holder does not compound the scaling.
 */
package com.melralor.map.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.map.R
import com.melralor.map.module.data.Map
import com.melralor.map.module.data.MapList
import com.melralor.map.templates.OnMapClick

class MapChildAdapter(
    private var mapList: Map,
    private var mList: List<MapList>,
    private var onMapClick: OnMapClick,
    private val mapListFragment: MapListFragment,
    private var title: String
) :
    RecyclerView.Adapter<MapChildAdapter.ViewHolder>() {

    /**
     * Caches the row's views so binding does not repeat findViewById lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val title: MooText = itemView.findViewById(R.id.title_text)
        val arrow: MooImage = itemView.findViewById(R.id.arrow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.map_list_row, parent, false)
        val holder = ViewHolder(view)
        addFontScale(holder);
        return holder
    }

    /**
     * Only the list reference changes and no notify call is made. Visible rows show the new data
     * only after the adapter is notified or rebound elsewhere.
     */
    fun loadItem(list: List<MapList>) {
        mList = list
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: MapList = mList[position]
        holder.title.text = item.title

        // The listener gets the adapter's constructor title, not the row's own title, so it learns
        // which group the item came from.
        holder.constraint.setOnClickListener {
            onMapClick.onMapClickListener(item, title)
        }
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        // The theme is fetched from the fragment on every bind. If the "bgView" or "title" style
        // is missing, that part of the row keeps its layout defaults.
        val theme = mapListFragment.getTheme()
        theme.getStyle("bgView")?.backgroundColor?.let {
            holder.constraint.setBackgroundColor(it)
        }
        theme.getStyle("title")?.let {
            holder.title.setStyle(it)
        }
    }

    // Scales the row height by the system font scale
    private fun addFontScale(holders: Any) {
        // Falls back to 1f when the fragment has no context, which leaves the height unchanged.
        // Example: a 48-pixel height at scale 1.3 gives 62.4, truncated to 62.
        val scale = mapListFragment.context?.resources?.configuration?.fontScale ?: 1f
        val holder = holders as ViewHolder
        holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * scale).toInt()
    }
}
