/*
 * Shows participants as selectable rows with an optional photo, a name, an email and a check mark.
 * Selection is stored in each ParticipantVO's isSelected flag. Tapping a row flips that flag and
 * rebinds the whole list, so the check image follows it. groupBlockType decides whether photos are
 * shown. Font scaling is applied when a holder is created, and theme styles from
 * composeListFragment are applied on every bind.
 */
package com.melralor.messagescanvas.templates.composeDetail.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooResources
import com.melralor.messagescanvas.R
import com.melralor.messagescanvas.databinding.ComposeListCanvasRowBinding
import com.melralor.messagescanvas.module.data.ParticipantVO

class ComposeDetailChildAdapter(val context: Context, var mList: List<ParticipantVO>, var composeListFragment: ComposeDetailListFragment) : RecyclerView.Adapter<ComposeDetailChildAdapter.ViewHolder>(){

    /**
     * Any value other than "image" hides participant photos. Changing it does not rebind by
     * itself, so call loadItems or notify the adapter afterwards.
     */
    var groupBlockType = "image"

    override fun onCreateViewHolder(parent : ViewGroup, viewType: Int) : ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ComposeListCanvasRowBinding.inflate(inflater, parent, false)
        val holder = ViewHolder(binding)
        addFontScale(holder)
        return holder
    }

    /**
     * Multiplies the inflated row height by the font scale. For example, 56 at a scale of 1.5
     * becomes 84.
     */
    private fun addFontScale(holder: ViewHolder) {
        val fontScale = MooResources.getFontScale()
        holder.itemBinding.constraint.layoutParams.height = (holder.itemBinding.constraint.layoutParams.height * fontScale).toInt()
    }

    fun loadItems(list : List<ParticipantVO>) {
        this.mList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder : ViewHolder, position: Int) {
        val currentItem = mList[position]

        // With no image URL, the placeholder is set directly. Otherwise fromUrl loads the URL and
        // is passed the same placeholder resource.
        if(currentItem.image == null) {
            holder.itemBinding.participantImage.setImage(composeListFragment.getImage("messageplaceholder"))
        }
        currentItem.image?.let { holder.itemBinding.participantImage.fromUrl(it, composeListFragment.getImage("messageplaceholder"))}

        if(groupBlockType == "image"){
            holder.itemBinding.participantImage.visibility = View.VISIBLE
        }
        else{
            holder.itemBinding.participantImage.visibility = View.GONE
        }

        holder.itemBinding.participantName.text = currentItem.name

        // The email is cleared explicitly so that a recycled row never shows the previous
        // participant's address.
        if (currentItem.email != null){
            holder.itemBinding.participantEmail.text = currentItem.email
        } else {
            holder.itemBinding.participantEmail.text = ""
        }
        // The flag is flipped on the ParticipantVO held in mList, so anyone sharing that list sees
        // the new selection. isSelected must not be null here, or the !! operator throws.
        holder.itemBinding.constraint.setOnClickListener {
            currentItem.isSelected = !currentItem.isSelected!!
            notifyDataSetChanged()
        }

        // The status color is hidden on every bind, regardless of the participant.
        holder.itemBinding.statusColor.visibility = View.GONE
        // This also throws if isSelected is null, so every item passed in needs the flag set.
        if (currentItem.isSelected!!) {
            holder.itemBinding.checkImage.setImage(R.drawable.check_circle_list)
        } else {
            holder.itemBinding.checkImage.setImage(R.drawable.uncheck_circle_list)
        }


        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = composeListFragment.theme

        theme.getStyle("itemTitle")?.let { holder.itemBinding.participantName.setStyle(it) }

        theme.getStyle("photo")?.let { holder.itemBinding.participantImage.setStyle(it) }

        theme.getStyle("itemEmail")?.let { holder.itemBinding.participantEmail.setStyle(it) }

    }
    inner class ViewHolder(val itemBinding: ComposeListCanvasRowBinding) : RecyclerView.ViewHolder(itemBinding.root)
}
