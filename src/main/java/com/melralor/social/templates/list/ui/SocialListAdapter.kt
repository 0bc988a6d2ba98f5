/*
 * Turns a flat list of social accounts into a sectioned list. loadItems groups the accounts by
 * network into rows. The view type, view holder and binding then follow from whether a row is a
 * header String or a SocialEntity. Styles and the placeholder image come from the hosting fragment
 * at bind time.
 */
package com.melralor.social.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.social.R
import com.melralor.social.module.data.SocialEntity
import com.melralor.social.templates.OnClickParentSocial

/**
 * Shows one header per social network, in the order of listGroup, each followed by that network's
 * accounts. A tap on an account row goes to onClickParentSocial.
 */
class SocialListAdapter(
    private val context: Context,
    private var listGroup: List<String>,
    private val onClickParentSocial: OnClickParentSocial,
    private val socialFragment: SocialListFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flattened rows: a String is a network header, a SocialEntity an account.
     */
    private var rows: List<Any> = emptyList()

    /**
     * Example: groups [A, B] with accounts x on A and y on C give rows [A, x, B]. An account whose
     * network is not in groups is left out. A group with no accounts still gets a header, and a
     * repeated group name repeats its whole section.
     */
    fun loadItems(list: List<SocialEntity>, groups: List<String>) {
        listGroup = groups
        val byNetwork = list.groupBy { it.socialNetwork }
        rows = groups.flatMap { group -> listOf<Any>(group) + (byNetwork[group] ?: emptyList()) }
    }

    /**
     * The view type is chosen from the row's runtime type, so onCreateViewHolder and
     * onBindViewHolder agree on the layout for a position.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is String) HEADER else ROW

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == HEADER)
            HeaderViewHolder(inflater.inflate(R.layout.social_list_header_row, parent, false))
        else
            RowViewHolder(inflater.inflate(R.layout.social_list_row, parent, false))
    }

    /**
     * The theme is read on every bind. When a style is missing from the theme, setStyle is skipped
     * for that view.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val theme = socialFragment.theme
        when (holder) {
            is HeaderViewHolder -> {
                val network = rows[position] as String
                holder.name.text = network
                theme.getStyle("headerTitle")?.let { holder.name.setStyle(it) }
            }
            is RowViewHolder -> {
                val social = rows[position] as SocialEntity
                holder.accountName.text = social.accountName
                holder.socialImage.fromUrl(social.socialNetworkImage, socialFragment.getImage("socialplaceholder"))
                theme.getStyle("accountName")?.let { holder.accountName.setStyle(it) }
                // The listener is set again on each bind, so a recycled row reports its current
                // account, passed together with this adapter.
                holder.constraint.setOnClickListener {
                    onClickParentSocial.rowSocialClicked(this, social)
                }
            }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: MooText = itemView.findViewById(R.id.social_network_name)
    }

    class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val socialImage: MooImage = itemView.findViewById(R.id.social_image)
        val accountName: MooText = itemView.findViewById(R.id.account_name)
    }

    /**
     * These are the view type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        const val HEADER = 0
        const val ROW = 1
    }
}
