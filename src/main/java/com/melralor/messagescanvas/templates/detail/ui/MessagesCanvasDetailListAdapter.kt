/*
 * Builds the rows of a message detail list, binding every row from the single Messages object
 * given at construction. onCreateViewHolder inflates a row binding and wraps it in ViewHolder.
 * onBindViewHolder fills the sender image and name, the reply, reply-all and forward icons, and
 * the body text. When the message has attachments, it also shows a nested vertical list driven by
 * DetailAttachmentAdapter, and it finishes by styling the row through applyTheme. The detail
 * fragment is only passed on to the attachment adapter.
 */
package com.melralor.messagescanvas.templates.detail.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.theme.MooViewResources
import com.melralor.messagescanvas.databinding.MessagescanvasDetailListItemBinding
import com.melralor.messagescanvas.module.data.Messages

/**
 * Holds one message, the resources that supply images and theme styles, a context used only for
 * the nested layout manager, and the fragment handed to the attachment adapter.
 */
class MessagesCanvasDetailListAdapter(
    private val messagesCanvas:Messages,
    private val resources: MooViewResources,
    private val context: Context,
    private val messagesCanvasDetailFragment: MessagesCanvasDetailFragment
    ):
    RecyclerView.Adapter<MessagesCanvasDetailListAdapter.ViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with attachToParent false because RecyclerView attaches the row view itself.
        val itemBinding = MessagescanvasDetailListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        // The row count is fixed at 10 and does not depend on messagesCanvas, so every position is
        // bound from the same message.
        return 10
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val recipientImageUrl = messagesCanvas.recipientImage
        // The image is loaded only when recipientImage is non-null, and the defaultprofile image
        // is passed to fromUrl alongside the URL.
        recipientImageUrl?.let { url ->
            holder.itemBinding.senderImage.fromUrl(url, resources.getImage("defaultprofile"))
        }
        holder.itemBinding.senderName.setText(messagesCanvas.recipientName)
        holder.itemBinding.replyButton.setImage(resources.getImage("reply"))
        holder.itemBinding.replyAllButton.setImage(resources.getImage("replyAll"))
        holder.itemBinding.forwardButton.setImage(resources.getImage("forward"))
        holder.itemBinding.messageContent.setText(messagesCanvas.message)
        // Both a null and an empty attachment list take the else branch and hide the whole group.
        // Otherwise each bind creates a fresh layout manager and adapter over a mutable copy of
        // the attachments.
        if (messagesCanvas.attachments != null && messagesCanvas.attachments.isNotEmpty()) {
            holder.itemBinding.attachmentGroup.visibility = View.VISIBLE
            holder.itemBinding.attachedFilesRecyclerView.layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            holder.itemBinding.attachedFilesRecyclerView.adapter = DetailAttachmentAdapter(
                messagesCanvas.attachments.toMutableList(),
                resources,
                messagesCanvasDetailFragment
            )
        } else {
            // GONE rather than INVISIBLE, so the hidden group takes no space in the row.
            holder.itemBinding.attachmentGroup.visibility = View.GONE
        }

        // Styles are applied after the content has been set, on every bind.
        applyTheme(holder)
    }

    /**
     * Each style key is looked up on its own, and a key the theme lacks leaves that view's current
     * style as it is.
     */
    private fun applyTheme(holder: ViewHolder) {
        resources.theme.getStyle("imageBorder")?.let { style ->
            holder.itemBinding.senderImage.setStyle(style)
        }
        resources.theme.getStyle("dateTime")?.let { style ->
            holder.itemBinding.messageDateTime.setStyle(style)
        }
        resources.theme.getStyle("senderName")?.let { style ->
            holder.itemBinding.senderName.setStyle(style)
        }
        resources.theme.getStyle("otherSenderNames")?.let { style ->
            holder.itemBinding.recipientsName.setStyle(style)
        }
        resources.theme.getStyle("description")?.let { style ->
            holder.itemBinding.messageContent.setStyle(style)
        }
    }

    /**
     * Keeps the generated binding so that binding can reach the child views directly.
     */
    inner class ViewHolder(val itemBinding: MessagescanvasDetailListItemBinding)
        : RecyclerView.ViewHolder(itemBinding.root) {

    }

}
