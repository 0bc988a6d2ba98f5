/*
 * Shows a list of attachments as RecyclerView rows, each with a file name and a delete icon.
 * Clicking the icon passes that attachment to the fragment, used as OnAttachmentDelete. Each row's
 * height is scaled by the font scale once, when the holder is created. Binding then fills in the
 * row's content and applies the fragment's theme styles. loadItems replaces the backing list and
 * redraws every row.
 */
package com.melralor.messagescanvas.templates.composeDetail.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooResources
import com.melralor.messagescanvas.databinding.AttachmentRowItemBinding
import com.melralor.messagescanvas.module.data.AttachmentVO
import com.melralor.messagescanvas.templates.OnAttachmentDelete

class AttachmentAdapter(context: Context, var mList: List<AttachmentVO>, var composeDetailListFragment: ComposeDetailListFragment) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent : ViewGroup, viewType: Int) : ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AttachmentRowItemBinding.inflate(inflater, parent, false)
        val holder = ViewHolder(binding)
        addFontScale(holder)
        return holder
    }

    /**
     * Runs once per holder, so a recycled row is never scaled twice. For example, a height of 48
     * with a font scale of 1.3 gives 62.4, and toInt truncates that to 62.
     */
    private fun addFontScale(holder: ViewHolder) {
        val fontScale = MooResources.getFontScale()
        holder.itemBinding.constraint.layoutParams.height = (holder.itemBinding.constraint.layoutParams.height * fontScale).toInt()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachmentVO = mList[position]
        holder.itemBinding.attachedFilesTitle.setText(attachmentVO.fileName)

        holder.itemBinding.attachmentIcon.setImageResource(composeDetailListFragment.getImage("delete"))
        // Only the last row hides its separator, so no line trails below the list. The else branch
        // is needed because a recycled holder keeps whatever visibility it last had.
        if(position == mList.size-1) {
            holder.itemBinding.separator.visibility = View.GONE
        }else{
            holder.itemBinding.separator.visibility = View.VISIBLE
        }
        // Requires composeDetailListFragment to implement OnAttachmentDelete, or the cast throws
        // when the icon is clicked. The lambda captures this row's attachmentVO.
        holder.itemBinding.attachmentIcon.setOnClickListener(View.OnClickListener {
            (composeDetailListFragment as OnAttachmentDelete).deleteAttachments(attachmentVO)
        })

        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = composeDetailListFragment.theme

        theme.getStyle("attachmentText")?.let { holder.itemBinding.attachedFilesTitle.setStyle(it) }

        theme.getStyle("fileSeparator")?.let { holder.itemBinding.separator.setStyle(it) }
    }

    inner class ViewHolder(val itemBinding: AttachmentRowItemBinding) : RecyclerView.ViewHolder(itemBinding.root)

    /**
     * Rebinding every row also recomputes which row is last, so the separators stay correct after
     * items are added or removed.
     */
    fun loadItems(list : List<AttachmentVO>){
        this.mList = list
        notifyDataSetChanged()
    }

}
