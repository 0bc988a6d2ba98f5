/*
 * Fills RecyclerView rows with Messages for one FolderType: date, recipient summary, subject,
 * preview, and attachment and status icons, styled from the fragment's theme. Each row is a
 * SwipeRevealLayoutCustom, and each Message's swipeState decides whether its row binds open. The
 * adapter remembers the last opened position, so opening a new row closes the previous one. A
 * foreground tap goes to the fragment, and a tap on the revealed background goes to
 * OnEmailItemClick with the row position.
 */
package com.melralor.email.templates.list.ui

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.utils.getDateToString
import com.melralor.email.databinding.EmailListRowBinding
import com.melralor.email.module.data.FolderType
import com.melralor.email.module.data.Message
import com.melralor.email.templates.OnEmailItemClick

class EmailListAdapter(private var mItems: MutableList<Message>?, val emailListFragment: EmailListFragment, var type: FolderType, val emailItemClick: OnEmailItemClick) : RecyclerView.Adapter<EmailListAdapter.ViewHolder>() {

    /**
     * A sentinel for "no row opened yet"; it is never a valid index.
     */
    private val NO_REVEAL_POSITION = -1
    /**
     * This is shared by every holder because ViewHolder is an inner class.
     */
    private var previousRevealPosition = NO_REVEAL_POSITION

    /**
     * Nothing is notified here, so the RecyclerView only shows the new list after a separate
     * notify call.
     */
    fun loadItems(items: MutableList<Message>?) {
        this.mItems = items
    }

    /**
     * Clears the stored Message's swipeState so the next bind closes the row. For example, with
     * row 2 open, opening row 5 calls this with 2, and items[2] rebinds closed. The guard skips -1
     * and indexes past the end of the list.
     */
    fun closeRevealForPosition(adapterPosition: Int) {
        if(mItems != null &&  adapterPosition != NO_REVEAL_POSITION && (mItems?.size ?: 0) > adapterPosition ){
            mItems?.get(adapterPosition)?.swipeState = false
        }

        // Rebinding is what actually closes the row, because bind reads swipeState.
        notifyItemChanged(adapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemBinding = EmailListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(itemBinding)
        // Scaling happens once per holder, at creation, so rebinding never compounds it.
        addFontScale(holder)
        return holder
    }

    override fun getItemCount(): Int {
        return mItems!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mItems?.let { holder.bind(it[position]) }
    }

    /**
     * Multiplies the fixed foreground height by the font scale and truncates the result, for
     * example 72 at scale 1.3 gives 93.6, which becomes 93.
     */
    private fun addFontScale(holder: ViewHolder) {
        val scale = MooResources.fontScale
        val height: Float = (holder.itemBinding.foreground.layoutParams.height * scale)
        holder.itemBinding.foreground.layoutParams.height = height.toInt()
    }

    private fun messageLayout(message_summary: EmailListRowBinding, item: Message, holder: ViewHolder) {

        item.receivedDateTime?.let {
            // Time with "hrs" for today's messages, the date otherwise

            var dateTime = ""
            // Today's messages show hours and minutes followed by the theme's "hrs" text, for
            // example "09:05 hrs"; older ones show day/month/year.
            if (DateUtils.isToday(it.time)) {
                try {
                    dateTime = getDateToString(it, "HH:mm")

                } catch (ex: Exception) {
                }
                dateTime = "$dateTime ${emailListFragment.getString("hrs")}"
            } else {
                try {
                    dateTime = getDateToString(it, "dd/MM/yyyy")

                } catch (ex: Exception) {
                }

            }

            message_summary.emailDateTime.text = dateTime
        }

        // Collect the names of all recipients
        val senderNames = ArrayList<String?>()

        item.toRecipients?.let {
            if (it.isNotEmpty()) {
                for (data in it) {
                    senderNames.add(data.name)
                }
            }
        }

        item.ccRecipients?.let {
            if (it.isNotEmpty()) {
                for (data in it) {
                    senderNames.add(data.name)
                }
            }
        }

        item.bccRecipients?.let {
            if (it.isNotEmpty()) {
                for (data in it) {
                    senderNames.add(data.name)
                }
            }
        }

        // The count covers the names after the first one; with three names it reads ", ( + 2".
        val plusMembers = ", ( + ${senderNames.size - 1}"

        // In the sent folder the text starts with the recipientsTitle label. In other folders a
        // single recipient falls back to the sender's name, so an inbox message sent to just you
        // shows who sent it.
        if (type == FolderType.sent) {
            message_summary.recipientsName.text = "${emailListFragment.getString("recipientsTitle")}: ${if (senderNames.size > 1) senderNames.first() + plusMembers else senderNames.first()}"
        } else {
            message_summary.recipientsName.text = if (senderNames.size > 1) senderNames.first() + plusMembers else item.from?.name
        }

        message_summary.emailSubject.text = item.subject
        message_summary.description.text = item.bodyPreview

        //attachment
        if (item.hasAttachments == true) {

            message_summary.attachmentImage.visibility = View.VISIBLE
            message_summary.attachmentImage.setImage(emailListFragment.getImage("attach"))

        } else {

            message_summary.attachmentImage.visibility = View.GONE

        }


        message_summary.deleteImage.setImage(emailListFragment.getImage("deletew"))

        // Listeners are set again on every bind so they capture the item now in this recycled row.
        message_summary.foreground.setOnClickListener {

            emailListFragment.onEmailItemClickListener(item)

        }
        message_summary.background.setOnClickListener {

            // The position is read when the tap happens, not at bind time, so it follows later
            // shifts in the list.
            emailItemClick.onEmailItemDeleteListener(holder.adapterPosition)

        }

        setTabWiseIcon(message_summary, item)
        applyTheme(message_summary)
    }

    /**
     * Each style is applied only when the theme defines that key.
     */
    fun applyTheme(itemBinding: EmailListRowBinding) {
        val theme = emailListFragment.theme
        theme.getStyle("dateTime")?.let { itemBinding.emailDateTime.setStyle(it) }
        theme.getStyle("senderNames")?.let { itemBinding.recipientsName.setStyle(it) }
        theme.getStyle("subject")?.let { itemBinding.emailSubject.setStyle(it) }
        theme.getStyle("description")?.let { itemBinding.description.setStyle(it) }
        theme.getStyle("separator")?.let { itemBinding.separator.setStyle(it) }
        // The delete card takes only the background colour of the "delete" style.
        theme.getStyle("delete")?.let { itemBinding.deleteBg.setCardBackgroundColor(it.backgroundColor!!) }
    }

    private fun setTabWiseIcon(itemRowBinding: EmailListRowBinding, item: Message) {

        // Only the inbox icon depends on read state; folder types not listed here set no status
        // icon.
        when (type) {
            FolderType.inbox -> {
                if (item.isRead == true) {
                    itemRowBinding.emailStatus.setImage(emailListFragment.getImage("inbox_read"))

                } else {
                    itemRowBinding.emailStatus.setImage(emailListFragment.getImage("inbox_unread"))

                }
            }

            FolderType.sent -> {
                itemRowBinding.emailStatus.setImage(emailListFragment.getImage("sent_grey"))
            }

            FolderType.spam -> {
                itemRowBinding.emailStatus.setImage(emailListFragment.getImage("spam_color"))
            }

            FolderType.drafts -> {
                itemRowBinding.emailStatus.setImage(emailListFragment.getImage("draft_color"))
            }
            FolderType.trash -> {
                itemRowBinding.emailStatus.setImage(emailListFragment.getImage("trash_grey"))
            }

            else -> {}
        }
    }

    /**
     * Inner, so it can reach the shared reveal position and messageLayout.
     */
    inner class ViewHolder(val itemBinding: EmailListRowBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(item: Message) {

            // The row's open or closed state is reset from the data on every bind, since recycled
            // views keep their previous layout state.
            if (item.swipeState!!) {
                itemBinding.swipeReveal.open(true)
            } else {
                itemBinding.swipeReveal.close(true)
            }

            itemBinding.swipeReveal.setSwipeListener(object : SwipeRevealLayoutCustom.SimpleSwipeListener() {
                override fun onOpened(view: SwipeRevealLayoutCustom) {

                    // Reopening the same row does not close it. For example, opening row 3 while
                    // row 1 is open closes row 1, then records 3.
                    if(previousRevealPosition != adapterPosition && previousRevealPosition != NO_REVEAL_POSITION){
                        closeRevealForPosition(previousRevealPosition)
                    }
                    previousRevealPosition = adapterPosition
                }
            })
            messageLayout(itemBinding, item, this@ViewHolder)
        }
    }
}
