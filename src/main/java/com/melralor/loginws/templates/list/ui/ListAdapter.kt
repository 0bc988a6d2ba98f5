/*
 * Fills a RecyclerView with one list_row view per CampusList entry. onCreateViewHolder inflates
 * the row, and ViewHolder finds its child views once. onBindViewHolder then fills the row: it uses
 * the card-with-logo variant only when subTemplateType equals the list1 name, applies the theme's
 * "text" style to the title, and sends row taps to the fragment through AdapterToUI. The campus
 * list is the shared state: loadItems replaces it, and getItemCount and onBindViewHolder both read
 * it.
 */
package com.melralor.loginws.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.loginws.R
import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.templates.AdapterToUI
import com.melralor.loginws.templates.list.Item

/**
 * subTemplateType is compared with SelectionType constant names, so it must match one exactly to
 * pick a variant; listFragment supplies the theme, the placeholder image and click handling.
 */
class ListAdapter(
    private var campusList: List<CampusList>,
    private val listFragment: SelectionListFragment,
    private val subTemplateType: String
) :
    RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    /**
     * Replaces the list that getItemCount and onBindViewHolder read.
     */
    fun loadItems(campusList: List<CampusList>) {
        this.campusList = campusList
    }

    /**
     * Looks up every child view once per inflated row, so rebinding while scrolling reuses these
     * references instead of searching again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val title: MooText = itemView.findViewById(R.id.title)
        val header: MooText = itemView.findViewById(R.id.header)
        val background: MooImage = itemView.findViewById(R.id.background_image)
        val backgroundColor: MooShape = itemView.findViewById(R.id.background_color)
        val groupBackgroundImage: Group = itemView.findViewById(R.id.background_image_group)
        val cardView: CardView = itemView.findViewById(R.id.icon_group_cardview)
        val campusLogo: MooImage = itemView.findViewById(R.id.campus_logo)
        val campusName: MooText = itemView.findViewById(R.id.campus_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_row,
            parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return campusList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = campusList[position]
        // The match is exact and case-sensitive, so "list1" takes this branch while "list2" or
        // "grid1" keep the default row layout.
        if (subTemplateType == SelectionType.list1.name) {
            //list1 shows the campus in a card with its logo instead of a background image
            holder.groupBackgroundImage.visibility = View.GONE
            holder.cardView.visibility = View.VISIBLE
            holder.campusName.text = item.name
            // When imageURL is null no logo load is started; otherwise fromUrl gets the URL
            // together with the fragment's placeholderRect image.
            item.imageURL?.let { holder.campusLogo.fromUrl(it, listFragment.getImage("placeholderRect")) }
        }
        // Runs for every variant, after the list1 changes.
        applyTheme(holder)
        // A new listener is set on each bind so the tap reports the item bound here; the cast
        // requires listFragment to implement AdapterToUI.
        holder.constraint.setOnClickListener {
            (listFragment as AdapterToUI).onClick(item)
        }
    }

    private fun applyTheme(holder: ViewHolder, item: Item) {
        listFragment.theme.getStyle(item.titleTheme.toString())?.let {
            holder.title.setStyle(it)
        }
        listFragment.theme.getStyle(item.titleTheme.toString())?.let {
            holder.header.setStyle(it)
        }
    }

    /**
     * Applies the theme style named "text" to the title only; if the theme has no such style, the
     * title keeps its current style.
     */
    private fun applyTheme(holder: ViewHolder) {

        listFragment.theme.getStyle("text")?.let {
            holder.title.setStyle(it)
        }
    }

    var campusDisplayType: String = ""
    private enum class campusDisplayTypeEnum {
        backgroundImage, backgroundColor, icon
    }

    /**
     * These constant names are the values subTemplateType is matched against; only list1 has its
     * own branch in this adapter.
     */
    enum class SelectionType {
        list1,
        list2,
        list3,
        list4,
        list5,
        list6,
        grid1,
        grid2,
        grid3,
        grid4,
        grid5,
        grid6,
    }
}
