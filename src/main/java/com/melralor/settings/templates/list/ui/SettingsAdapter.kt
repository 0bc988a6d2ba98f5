/*
 * Feeds a RecyclerView with a mixed list of SettingsCategory headers and SettingsItem rows.
 * getItemViewType picks the row kind from each element's runtime type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts the holder and element back, fills their text
 * from the fragment's strings and then applies theme styles looked up by key from fragment.theme.
 * A click on an item row is passed to the AdapterListContract along with that row's SettingsItem.
 * Category rows get no click handling. The list, the fragment and the contract are shared by every
 * holder.
 */
package com.melralor.settings.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLanguageHelper
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.settings.R
import com.melralor.settings.module.data.SettingsCategory
import com.melralor.settings.module.data.SettingsItem
import com.melralor.settings.templates.AdapterListContract

class SettingsAdapter(
    private var mList: List<Any>,
    private val fragment: MooFragment,
    private val contract: AdapterListContract
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * CATEGORY and COMPONENT are the view-type codes that getItemViewType returns and that
     * onCreateViewHolder and onBindViewHolder compare against, so all three must use the same
     * values.
     */
    companion object{
        val CATEGORY = 0
        val COMPONENT = 1
    }

    /**
     * Inflates settings_category for CATEGORY and settings_item for COMPONENT. The parent is
     * passed only for layout params, since attachToRoot is false and RecyclerView adds the view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null

        if (viewType == CATEGORY) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_category, parent, false)
            holder = ViewHolderCategory(view)
        } else if (viewType == COMPONENT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_item, parent, false)
            holder = ViewHolderItem(view)
        }
        return holder!!
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's view type, rather than a fresh check of the element, selects the branch.
        // Both come from getItemViewType on the same list element, which is why the cast of the
        // holder and the cast of mList[position] match.
        val itemViewType = holder.getItemViewType()
        if (itemViewType == CATEGORY) {
            val viewHolderCategory = holder as ViewHolderCategory
            viewHolderCategory.bind(mList[position] as SettingsCategory, fragment)
            applyThemeCategory(viewHolderCategory, fragment)
        } else if (itemViewType == COMPONENT) {
            val viewHolderComponent = holder as ViewHolderItem
            viewHolderComponent.bind(mList[position] as SettingsItem, fragment)
            // The arrow icon is set again on each bind, from the fragment's image named
            // "arrowright".
            viewHolderComponent.arrowImage.setImage(fragment.getImage("arrowright"))
            // The listener is replaced on each bind, so a recycled holder does not keep the click
            // target of the row it showed before.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    contract.onClick(mList[position] as SettingsItem)
                }
            })
            applyThemeComponent(viewHolderComponent, fragment)
        }
    }

    /**
     * Every style is optional, and a missing key leaves the view as it was inflated. The header
     * uses only the style's backgroundColor, and a null color is skipped as well.
     */
    private fun applyThemeCategory(holder: ViewHolderCategory, fragment: MooFragment) {
        fragment.theme.getStyle("settings_list_headerTitle")?.let { holder.categoryName.setStyle(it) }
        fragment.theme.getStyle("settings_list_headerBgView")?.let {
            it.backgroundColor?.let { color -> holder.categoryHeader.setBackgroundColor(color) }
        }
    }

    /**
     * Item rows use the same optional lookups. The title, subtitle and separator take the whole
     * style, while the container takes only its background color.
     */
    private fun applyThemeComponent(holder: ViewHolderItem, fragment: MooFragment) {
        fragment.theme.getStyle("settings_list_componentTitle")?.let { holder.itemName.setStyle(it) }
        fragment.theme.getStyle("settings_list_componentSubtitle")?.let { holder.subcategoryNameText.setStyle(it) }
        fragment.theme.getStyle("settings_list_background")?.let {
            it.backgroundColor?.let { color ->
                holder.componentContainer.setBackgroundColor(
                    color
                )
            }
        }
        fragment.theme.getStyle("settings_list_seperator")?.let {
            holder.separator.setStyle(it)
        }
    }

    /**
     * For example, the list [SettingsCategory, SettingsItem, SettingsItem] gives the types 0, 1
     * and 1, and any other element type gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList[position] is SettingsCategory) {
            CATEGORY
        } else if (mList[position] is SettingsItem) {
            COMPONENT
        } else {
            -1
        }
    }


    inner class ViewHolderCategory(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val categoryName: MooText = itemView.findViewById<MooText>(R.id.category_name_text)
         val categoryHeader: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.category_header)

        /**
         * The header text is the fragment's string for the category's key.
         */
        fun bind(settingsCategory: SettingsCategory, fragment: MooFragment) {
            categoryName.text = fragment.getString(settingsCategory.key)

        }
    }


    /**
     * Init each element in the layout
     */
    inner class ViewHolderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemName: MooText = itemView.findViewById(R.id.item_name_text)
        val arrowImage: MooImage = itemView.findViewById(R.id.arrow_image)
        val componentContainer: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.component_container)
        val subcategoryNameText: MooText = itemView.findViewById<MooText>(R.id.sub_title)
        val separator: MooShape = itemView.findViewById<MooShape>(R.id.separator)

        /**
         * The subtitle appears only for two events. "language" shows the current local language
         * name in parentheses, and "myAccount" shows fixed text. Any other event sets the subtitle
         * to GONE, so a recycled row neither keeps an old subtitle nor reserves space for one.
         */
        fun bind(settingsItem: SettingsItem, fragment: MooFragment) {
            itemName.text = fragment.getString(settingsItem.key)
            if (settingsItem.event == "language"){
                subcategoryNameText.visibility = View.VISIBLE
                subcategoryNameText.text = "("+ MooLanguageHelper.getLocalLanguage().name+")"
            } else if (settingsItem.event == "myAccount"){
                subcategoryNameText.visibility = View.VISIBLE
                subcategoryNameText.text = "(STUDENT)"
            } else {
                subcategoryNameText.visibility = View.GONE
            }
        }
    }
}
