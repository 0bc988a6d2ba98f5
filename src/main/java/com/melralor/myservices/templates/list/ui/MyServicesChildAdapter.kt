/*
 * Shows the services of one group as rows whose layout depends on the group's block type. Every
 * position reports the same view type, groupBlockType.type, and onCreateViewHolder turns it back
 * into a BlockType. From that it inflates either the plain row for image and string, or the
 * background-image row for bgImage, scaling the row height by the font scale once per holder.
 * onBindViewHolder fills the row from the SubList at that position and applies the theme styles
 * for that holder kind. It also wires a click that first logs an analytics tap and then calls
 * OnMyServiceClick.
 */
package com.melralor.myservices.templates.list.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.setTextOrHide
import com.melralor.myservices.R
import com.melralor.myservices.databinding.MyservicesListItemBgimageBinding
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.templates.OnMyServiceClick
import com.melralor.myservices.templates.list.BlockType

class MyServicesChildAdapter(
        private var mlist: List<SubList>,
        private var onMyServiceClick: OnMyServiceClick,
        private var viewResources: MooViewResources,
        private val groupBlockType: BlockType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Because getItemViewType returns the same value for every position, one layout kind is
        // used for the whole group.
        return when (BlockType.fromValue(viewType)) {

            BlockType.image, BlockType.string -> {

                // Scaling at creation rather than in onBindViewHolder means a recycled holder is
                // not multiplied again on each bind.
                ViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.myservices_list_row, parent, false)
                ).also { addFontScale(it) }


            }
            BlockType.bgImage -> {

                val binding = MyservicesListItemBgimageBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false)
                BgImageViewHolder(binding).also { addFontScale(it) }
            }


        }
    }

    /**
     * Method is used for getting data
     */
    fun loadItem(list: List<SubList>) {
        // Replaces the items passed to the constructor without notifying. The parent adapter's
        // loadChild calls notifyDataSetChanged afterwards.
        mlist = list
    }

    override fun getItemCount(): Int {
        return mlist.size
    }


    override fun getItemViewType(position: Int): Int {
        return groupBlockType.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mlist[position]
        when (holder) {

            is ViewHolder -> {
                holder.let {
                    // The listener is replaced on each bind, so a recycled row reports the item
                    // now bound rather than the one it showed before.
                    it.constraint.setOnClickListener {
                        postAnalyticsTap(data)
                        onMyServiceClick.onMyServiceItemClickListener(data)
                    }
                    applyTheme(it)
                }
                optionalHandling(holder, data)
            }

            is BgImageViewHolder -> {

                holder.let { item ->
                    applyTheme(item)
                    item.itemBinding.serviceContainer.setOnClickListener {
                        postAnalyticsTap(data)
                        onMyServiceClick.onMyServiceItemClickListener(data)
                    }

                    // With bgImageUrl present, the image loads from that URL with rectPlaceholder
                    // as placeholder; when it is null, rectPlaceholder is set directly.
                    data.bgImageUrl?.let {
                        holder.itemBinding.servicesImage.fromUrl(it,
                                viewResources.getImage("rectPlaceholder")
                        )
                    } ?: holder.itemBinding.servicesImage.setImage(viewResources.getImage("rectPlaceholder"))
                    item.itemBinding.serviceTitle.setText(data.serviceTitle)
                    // The description goes through setTextOrHide here, while the plain row always
                    // calls setText.
                    item.itemBinding.serviceDescription.setTextOrHide(data.description)

                }
            }

        }
    }


    private fun optionalHandling(holder: ViewHolder, data: SubList) {

        // image shows mainImage from imageUrl, or the squareplaceholder image when there is none;
        // string hides it; any other type leaves its visibility as inflated.
        when (groupBlockType) {
            BlockType.image -> {
                holder.mainImage.visibility = View.VISIBLE
                data.imageUrl?.let {
                    holder.mainImage.fromUrl(it, viewResources.getImage("squareplaceholder"))
                } ?: holder.mainImage.setImage(viewResources.getImage("squareplaceholder"))
            }
            BlockType.string -> {

                holder.mainImage.visibility = View.GONE
            }

            else -> Unit

        }
        holder.serviceTitle.setText(data.serviceTitle)
        holder.description.setText(data.description)

    }

    private fun postAnalyticsTap(service: SubList) {
        val params = mutableMapOf<String, Any?>()
        params["serviceName"] = service.serviceName
        params[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP
        // The event carries TAP as its type and the service name under serviceName, which may be
        // null.
        MooAnalytics.sendEvent(MooAnalyticEvent.VIEW_INTERACTION, params as MutableMap<String, Any>)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val serviceTitle: MooText = itemView.findViewById(R.id.service_title)
        val description: MooText = itemView.findViewById(R.id.description)
    }

    class BgImageViewHolder(val itemBinding: MyservicesListItemBgimageBinding) : RecyclerView.ViewHolder(itemBinding.root)

    /**
     * The overload is chosen by the holder's static type in onBindViewHolder. Each style is
     * applied only when the theme defines it, and the background style contributes only its color.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = viewResources.theme
        theme.getStyle("background")?.let {
            it.backgroundColor?.let { color -> holder.constraint.setBackgroundColor(color) }
        }

        theme.getStyle("title")?.let { holder.serviceTitle.setStyle(it) }
        theme.getStyle("subtitle")?.let { holder.description.setStyle(it) }
    }

    private fun applyTheme(holder: BgImageViewHolder) {
        val theme = viewResources.theme

        theme.getStyle("itemBgImageCanvas")?.let { canvas ->
            holder.itemBinding.serviceCanvas.setStyle(canvas)
        }

        theme.getStyle("itemBgImageTitle")?.let { style ->
            holder.itemBinding.serviceTitle.setStyle(style)
        }

        theme.getStyle("itemBgImageSubtitle")?.let { style ->
            holder.itemBinding.serviceDescription.setStyle(style)
        }
    }

    // Row height grows with the user's font scale
    private fun addFontScale(holder: ViewHolder) {
        // Example: a row inflated at 100 px with fontScale 1.15 becomes 115 px. The product is
        // truncated by toInt, so 101 px gives 116 rather than 116.15.
        holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * MooResources.fontScale).toInt()
    }

    /**
     * Scales the background-image row's constraint height by the same rule as the plain row, once
     * when the holder is created.
     */
    private fun addFontScale(holder: BgImageViewHolder) {
        holder.itemBinding.constraint.layoutParams.height = (holder.itemBinding.constraint.layoutParams.height * MooResources.fontScale).toInt()
    }
}
