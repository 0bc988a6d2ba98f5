/*
 * Binds a list of MenuItem entries into side-bar rows of a RecyclerView, taking each row's label
 * and icon from MooViewResources by key and hiding either part when its key is null. Binding first
 * attaches a click handler for ITEM rows only, then fills in the text and icon. It then calls
 * applyTheme, which picks a MooTheme style by item type and, for ITEM rows, by whether the hosting
 * MooActivity's moduleId matches the item's event moduleId. The adapter's context must be a
 * MooActivity whenever an ITEM row is bound.
 */
package com.melralor.menu.templates.drawertemplate.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources
import com.melralor.menu.R
import com.melralor.menu.templates.drawertemplate.MenuItem
import com.melralor.menu.templates.drawertemplate.OnItemClickListener

class SideBarAdapter(private var context: Context,
                     private var resources: MooViewResources,
                     private var onItemClickListener: OnItemClickListener,
                     private var mItems: List<MenuItem>) :
    RecyclerView.Adapter<SideBarAdapter.ViewHolder>() {

    /**
     * One MooTheme instance is shared by every row, and styles are looked up on it by name at each
     * bind.
     */
    val theme = MooTheme();

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.menu_row_side_bar_view, parent, false)
        return ViewHolder(layoutView).apply {
            // A holder marked non-recyclable is not returned to the RecyclerView pool, so
            // visibilities, listeners and styles set during one binding are not carried over to a
            // different item.
            setIsRecyclable(false)

        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mItems[position]

        //region handle click
        when (item.type) {
            // Only ITEM rows get a click listener, so CATEGORY rows do nothing when tapped; the
            // lambda reads mItems at the bound position at click time.
            MenuItem.Type.ITEM -> {
                holder.containerLayout.setOnClickListener { onItemClickListener.onItemClick(mItems[position]) }
            }
        }
        //endregion

        //region handle item
        if(item.labelKey != null) {
            holder.itemName.visibility
            holder.itemName.text = resources.getString(item.labelKey)
        } else{
            // With no labelKey the label is removed from the layout instead of being left blank.
            holder.itemName.visibility = View.GONE
        }
        //endregion

        //region handle item icon
        if(item.imageKey != null) {
            holder.itemIcon.visibility = View.VISIBLE
            // The icon is made visible explicitly because a null imageKey is the only case that
            // hides it.
            holder.itemIcon.setImage(resources.getImage(item.imageKey))
        } else{
            holder.itemIcon.visibility = View.GONE
        }
        //endregion

        //region Apply Styles

        applyTheme(holder, item)

        //endregion
    }

    /**
     * CATEGORY rows use category_sidebar for the text and background and show a separator styled
     * with category_separator. ITEM rows hide the separator and use category_txt_sidebarSelected
     * or category_txt_sidebar. A style that is not found leaves the view's defaults, and a style
     * with no backgroundColor leaves the container background untouched; types other than these
     * two get no styling.
     */
    private fun applyTheme(holder: ViewHolder, item: MenuItem){
        when (item.type) {

            MenuItem.Type.CATEGORY -> {
                val style = theme.getStyle("category_sidebar")
                if(style != null) {
                    holder.itemName.style = style
                    style.backgroundColor?.let { holder.containerLayout.setBackgroundColor(it) }
                }
                holder.separator.visibility = View.VISIBLE
                val style1 = theme.getStyle("category_separator")
                if(style1 != null) {
                    holder.separator.style = style1
                }
            }

            // The module comparison ignores case, so a current moduleId of "News" selects an item
            // whose event moduleId is "news"; the cast requires the context to be a MooActivity.
            MenuItem.Type.ITEM -> {
                holder.separator.visibility = View.GONE

                // highlight the entry whose module is the one currently shown
                if((context as MooActivity).moduleId.equals(item.event?.moduleId, true)){
                    val style = theme.getStyle("category_txt_sidebarSelected")
                    if(style != null) {
                        holder.itemName.style = style
                        style.backgroundColor?.let { holder.containerLayout.setBackgroundColor(it) }
                    }
                } else{
                    val style = theme.getStyle("category_txt_sidebar")
                    if(style != null) {
                        holder.itemName.style = style
                        style.backgroundColor?.let { holder.containerLayout.setBackgroundColor(it) }
                    }
                }

            }
        }
    }

    /**
     * Each holder looks up the four child views of menu_row_side_bar_view once, so these IDs must
     * exist in that layout with these view types.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemName: MooText = itemView.findViewById(R.id.item_name)
        val itemIcon: MooImage = itemView.findViewById(R.id.item_icon)
        val separator: MooShape = itemView.findViewById(R.id.separator)
        val containerLayout: ConstraintLayout = itemView.findViewById(R.id.container_row_sidebar)
    }

}
