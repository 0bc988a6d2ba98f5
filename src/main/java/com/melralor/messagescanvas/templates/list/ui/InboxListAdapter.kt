/*
 * Binds a list of Messages to inbox rows for a RecyclerView. Each row gets a sender image, a
 * formatted date, the subject, preview text, a recipient count, an attachment icon and an unread
 * marker, and then named theme styles are applied to it. Tapping a row calls
 * MessagesCanvasListFragment.onMessageItemClick with that row's message. loadItems swaps the list
 * field that getItemCount and onBindViewHolder both read.
 */
package com.melralor.messagescanvas.templates.list.ui

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getDateToString
import com.melralor.messagescanvas.databinding.MessagescanvasTabListItemBinding
import com.melralor.messagescanvas.module.data.Messages

class InboxListAdapter(
    private val resources: MooViewResources,
    private var list: List<Messages>,
    private val messagesCanvasListFragment: MessagesCanvasListFragment
) : RecyclerView.Adapter<InboxListAdapter.ViewHolder>() {

    /**
     * Replaces the list that getItemCount and onBindViewHolder read.
     */
    fun loadItems(list: List<Messages>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = MessagescanvasTabListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // A null or empty image URL shows the placeholder from MooResources. Otherwise the image
        // is loaded by URL through fromUrl, and the placeholder from the injected resources is
        // passed along with it.
        if (item.recipientImage.isNullOrEmpty()) {
            holder.itemBinding.senderUserImage.setImage(MooResources.getImage("messageplaceholder"))
        } else {
            item.recipientImage?.let {
                fromUrl(
                    holder.itemBinding.senderUserImage,
                    it,
                    resources.getImage("messageplaceholder")
                )
            }
        }

        var messageDate = ""
        // A date that getDate returns as null leaves the text empty. A message from today shows
        // its HH:mm time followed by the localized hrs string. Any other day shows only the date
        // in dd/MM/yyyy form.
        getDate(item.messageDate)?.let {
            val time = getDateToString(it, "HH:mm")
            messageDate = if (DateUtils.isToday(it.time)) {
                "$time ${resources.getString("hrs")}"
            } else {
                getDateToString(it, "dd/MM/yyyy")
            }
        }

        var ccString = ""
        // The count adds the to, cc and cco recipients together. For example, two to, one cc and
        // no cco recipients append ", ( + 3 )" to the recipient name. With no recipients at all,
        // nothing is appended.
        if (item.toRecipient.isNotEmpty() || item.ccRecipient.isNotEmpty() || item.ccoRecipient.isNotEmpty()) {
            val total = item.toRecipient.size + item.ccRecipient.size + item.ccoRecipient.size
            ccString = ", ( + $total )"
        }

        holder.itemBinding.messageDateTime.text = messageDate
        holder.itemBinding.messageSubject.text = item.messageSubject
        holder.itemBinding.senderName.text = item.recipientName.plus(ccString)
        holder.itemBinding.description.text = item.message
        // Both branches set visibility because rows are recycled, so a reused row would otherwise
        // keep an icon from an earlier message. GONE also frees the icon's space.
        if (item.attachments?.isNotEmpty() == true) {
            holder.itemBinding.attachmentImage.visibility = View.VISIBLE
            holder.itemBinding.attachmentImage.setImage(resources.getImage("attachmenticon"))
        } else {
            holder.itemBinding.attachmentImage.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            messagesCanvasListFragment.onMessageItemClick(item)
        }

        // INVISIBLE keeps the marker's space, so the row layout is the same whether or not the
        // message has new messages.
        if (item.hasNewMessages) {
            holder.itemBinding.messageStatus.visibility = View.VISIBLE
        } else {
            holder.itemBinding.messageStatus.visibility = View.INVISIBLE
        }

        applyTheme(holder)
    }

    /**
     * Styles are looked up by name on every bind. A name the theme lacks returns null, and that
     * view's style is left unchanged.
     */
    private fun applyTheme(holder: ViewHolder) {
        resources.theme.getStyle("dateTime")?.let {
            holder.itemBinding.messageDateTime.setStyle(it)
        }

        resources.theme.getStyle("senderNames")?.let {
            holder.itemBinding.senderName.setStyle(it)
        }

        resources.theme.getStyle("subject")?.let {
            holder.itemBinding.messageSubject.setStyle(it)
        }

        resources.theme.getStyle("separator")?.let {
            holder.itemBinding.separator.setStyle(it)
        }

        resources.theme.getStyle("description")?.let {
            holder.itemBinding.description.setStyle(it)
        }

        resources.theme.getStyle("imageBorder")?.let {
            holder.itemBinding.senderUserImage.setStyle(it)
        }

        resources.theme.getStyle("statusColor")?.let {
            holder.itemBinding.messageStatus.setStyle(it)
        }
    }

    inner class ViewHolder(val itemBinding: MessagescanvasTabListItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root)
}
