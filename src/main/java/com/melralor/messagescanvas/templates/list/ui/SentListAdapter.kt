/*
 * Fills each row of the messages list from a Messages item. A row shows the recipient image or a
 * placeholder, a time-or-date label, the subject, the recipient name with a recipient count, the
 * message text, an optional attachment icon and an unread marker. Theme styles are then applied to
 * the row. loadItems only swaps the backing list, so the caller must also tell the RecyclerView to
 * refresh. A tap on a row calls the fragment's onMessageItemClick with that row's message.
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

internal class SentListAdapter(
    private val resources: MooViewResources,
    private var list: List<Messages>,
    private val messagesCanvasListFragment: MessagesCanvasListFragment
) : RecyclerView.Adapter<SentListAdapter.ViewHolder>() {
    /**
     * Loads the items.
     *
     * @param list the items.
     */
    fun loadItems(list: List<Messages>) {
        // Only the reference is replaced and no notify call is made here, so rows already on
        // screen keep their old data until the adapter is told to refresh.
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding =
            MessagescanvasTabListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val messages = list[position]
        // A null or empty image uses the placeholder from MooResources directly, while the URL
        // branch passes the injected resources' "messageplaceholder" image as the fallback.
        if (messages.recipientImage.isNullOrEmpty()) {
            holder.itemBinding.senderUserImage.setImage(MooResources.getImage("messageplaceholder"))
        } else {
            messages.recipientImage?.let {
                holder.itemBinding.senderUserImage.fromUrl(
                    it,
                    resources.getImage("messageplaceholder")
                )
            }
        }
        // If getDate returns null, time is empty and isToday receives 0, which falls to the else
        // branch; dateOnly is then also empty, so the label is "".
        val convertedDate = getDate(messages.messageDate)
        val time = convertedDate?.let { getDateToString(it, "HH:mm") } ?: ""
        // Example: a message sent today at 14:05 shows "14:05 " followed by the "hrs" string,
        // while one from an earlier day shows only its "dd/MM/yyyy" date.
        val date = if (DateUtils.isToday(convertedDate?.time ?: 0)) {
            "$time ${resources.getString("hrs")}"
        } else {
            val dateOnly = convertedDate?.let { getDateToString(it, "dd/MM/yyyy") } ?: ""
            dateOnly
        }
        holder.itemBinding.messageDateTime.setText(date)

        // Example: 2 to, 1 cc and 0 cco recipients give ", ( + 3 )", which is appended to the
        // recipient name; with all three lists empty nothing is appended.
        val recipients =
            if (messages.toRecipient.isNotEmpty() || messages.ccRecipient.isNotEmpty() || messages.ccoRecipient.isNotEmpty()) {
                ", ( + ${messages.toRecipient.size + messages.ccRecipient.size + messages.ccoRecipient.size} )"
            } else {
                ""
            }

        holder.itemBinding.messageSubject.setText(messages.messageSubject)
        holder.itemBinding.senderName.setText("${messages.recipientName}$recipients")
        holder.itemBinding.description.setText(messages.message)
        if (messages.attachments.isNullOrEmpty()) {
            // GONE takes the icon out of the layout, so rows without attachments leave no blank
            // gap.
            holder.itemBinding.attachmentImage.visibility = View.GONE
        } else {
            holder.itemBinding.attachmentImage.visibility = View.VISIBLE
            holder.itemBinding.attachmentImage.setImage(resources.getImage("attachmenticon"))
        }

        // The listener captures this position's message, and binding a recycled holder again
        // replaces it with the new one.
        holder.itemView.setOnClickListener { messagesCanvasListFragment.onMessageItemClick(messages) }
        if (messages.hasNewMessages) {
            holder.itemBinding.messageStatus.visibility = View.VISIBLE
        } else {
            // INVISIBLE, unlike GONE, keeps the marker's space, so the rest of the row stays in
            // the same place whether the message is read or unread.
            holder.itemBinding.messageStatus.visibility = View.INVISIBLE
        }
        // Styles are applied on every bind. A style the theme doesn't define is skipped, and the
        // view keeps whatever style it already had.
        applyTheme(holder)
    }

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
