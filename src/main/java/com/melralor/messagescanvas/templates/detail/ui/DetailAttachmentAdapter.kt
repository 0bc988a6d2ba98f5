/*
 * Shows one row per attachment, each with its file name and the shared attachicon image. Tapping
 * the icon hands that attachment back to the owning detail fragment for download. Rows take the
 * attachFileName and fileSeparator theme styles when the theme defines them, and the row separator
 * is hidden only on the last row.
 */
package com.melralor.messagescanvas.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.theme.MooViewResources
import com.melralor.messagescanvas.databinding.MessagescanvasDetailAttachmentItemBinding
import com.melralor.messagescanvas.module.data.Attachment

internal class DetailAttachmentAdapter(private val attachmentList: MutableList<Attachment>, private val resources: MooViewResources, private val messagesCanvasDetailFragment: MessagesCanvasDetailFragment) :
    RecyclerView.Adapter<DetailAttachmentAdapter.ViewHolder>() {

    inner class ViewHolder(val itemBinding: MessagescanvasDetailAttachmentItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = MessagescanvasDetailAttachmentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = attachmentList[position]

        holder.itemBinding.attachmentTitle.text = item.fileName

        holder.itemBinding.attachmentIcon.setImage(resources.getImage("attachicon"))

        // The last item has no separator below it
        if (position == attachmentList.size - 1){
            // With three attachments, only position 2 is hidden; the else branch resets VISIBLE
            // because a recycled holder may have been the last row before.
            holder.itemBinding.separator.visibility = View.GONE
        } else {
            holder.itemBinding.separator.visibility = View.VISIBLE
        }

        // The listener captures this position's item, so rebinding a recycled holder replaces it
        // with the new attachment.
        holder.itemBinding.attachmentIcon.setOnClickListener {
            messagesCanvasDetailFragment.onDownloadAttachmentClick(item)
        }

        applyTheme(holder)
    }

    override fun getItemCount(): Int {
        return attachmentList.size
    }

    /**
     * Styles are looked up again on every bind, and a style the theme lacks is simply skipped.
     */
    private fun applyTheme(holder: ViewHolder) {

        resources.theme.getStyle("attachFileName")?.let {
            holder.itemBinding.attachmentTitle.setStyle(it)
        }

        resources.theme.getStyle("fileSeparator")?.let {
            holder.itemBinding.separator.setStyle(it)
        }

    }


}
