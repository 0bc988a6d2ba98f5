/*
 * Feeds a dashboard widget's RecyclerView with three kinds of row: message cards, a trailing card
 * that opens the full message list, and a lone no-data card. loadItems replaces the list, the row
 * limit and the empty flag, and getItemCount and getItemViewType both read that state to decide
 * which positions are message rows and which is the trailing card, so the two must stay in step.
 * Each holder has its height scaled for font size when created. On bind it is filled from its item
 * and styled by the applyTheme overload for its type. Clicks, images, strings and the theme all go
 * through messagesCanvasWidget.
 */
package com.melralor.messagescanvas.widgets.dashboardWidget.ui

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getDateToString
import com.melralor.messagescanvas.databinding.GoToMessagescanvasListBinding
import com.melralor.messagescanvas.databinding.MessagescanvasNoDataBinding
import com.melralor.messagescanvas.databinding.MessagescanvasWidgetRowBinding
import com.melralor.messagescanvas.module.data.Messages

class MessagesCanvasWidgetAdapter(
    private var mItems: List<Messages>,
    private val messagesCanvasWidget: MessagesCanvasWidget,
    private var widgetCount: Int?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * code makes onCreateViewHolder throw.
     */
    private val typeOne = 1
    private val typeTwo = 2
    private val emptyCase = 3
    /**
     * When true, the list is ignored and exactly one no-data row is shown, even if mItems has
     * entries.
     */
    private var isEmpty = false

    /**
     * Only replaces state and starts no redraw, so the caller must notify the RecyclerView
     * afterwards. Until then, item count and view types already follow the new values while the
     * views on screen are still bound to the old ones.
     */
    fun loadItems(list: List<Messages>, widgetCount: Int?, emptyCase: Boolean) {
        this.mItems = list
        this.widgetCount = widgetCount
        isEmpty = emptyCase
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeOne) {
            val binding =
                MessagescanvasWidgetRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = ViewHolder(binding)
            // Scaling happens at creation, not on bind, so each recycled view is scaled once
            // instead of growing on every rebind.
            addFontScale(holder)
            return holder
        } else if (viewType == typeTwo) {
            val binding =
                GoToMessagescanvasListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            val holder = GoToListViewHolder(binding)
            addFontScale(holder)
            return holder
        } else if (viewType == emptyCase) {
            val binding =
                MessagescanvasNoDataBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = NoDataViewHolder(binding)
            addFontScale(holder)
            return holder
        } else {
            throw MooException("Invalid viewType")
        }
    }

    override fun getItemCount(): Int {
        return if (isEmpty) {
            1
        } else {
            // When there are more items than the limit, the count is capped and the last position
            // becomes the go-to card, so with 10 items and a limit of 3 the widget shows 2
            // messages and the card. With exactly as many items as the limit, the next branch also
            // gives no extra row, and the card again takes the last message's place.
            if (widgetCount != null && mItems.size > widgetCount!!) {
                widgetCount!!
            } else if (mItems.isNotEmpty()) {
                // one extra row for the "go to list" card when fewer items than the widget shows,
                // or when it sets no limit
                if (mItems.size < (widgetCount ?: Int.MAX_VALUE)) mItems.size + 1 else mItems.size
            } else {
                // An empty list without the empty flag shows nothing at all, not the no-data card.
                return 0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Message rows are only positions below itemCount - 1, and itemCount is never more
            // than the list size plus one, so this index stays within mItems.
            val item = mItems[position]
            messagesCanvasLayout(holder, item)
        } else if (holder is GoToListViewHolder) {
            goToLayout(holder)
        } else if (holder is NoDataViewHolder) {
            noDataLayout(holder)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isEmpty) {
            return emptyCase
        } else if (mItems.isNotEmpty()) {
            // The last position is always the go-to card, whichever branch of getItemCount set the
            // count.
            if (position < (itemCount - 1)) {
                typeOne
            } else {
                typeTwo
            }
        } else {
            typeOne
        }
    }

    inner class ViewHolder(val itemBinding: MessagescanvasWidgetRowBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    inner class GoToListViewHolder(val goToListBinding: GoToMessagescanvasListBinding) :
        RecyclerView.ViewHolder(goToListBinding.root)

    inner class NoDataViewHolder(val noDataBinding: MessagescanvasNoDataBinding) :
        RecyclerView.ViewHolder(noDataBinding.root)

    /**
     * Takes Any so that one helper serves all three holder types; an object of any other type is
     * left unchanged.
     */
    private fun addFontScale(holder: Any) {
        val fontScale = MooResources.getFontScale();
        if (holder is ViewHolder) {
            // Multiplies the fixed height from the layout, e.g. 200 px at a font scale of 1.3
            // gives 260. The result is truncated by toInt.
            holder.itemBinding.constraint.layoutParams.height =
                (holder.itemBinding.constraint.layoutParams.height * fontScale).toInt();
        } else if (holder is GoToListViewHolder) {
            holder.goToListBinding.constraint.layoutParams.height =
                (holder.goToListBinding.constraint.layoutParams.height * fontScale).toInt();
        } else if (holder is NoDataViewHolder) {
            holder.noDataBinding.constraint.layoutParams.height =
                (holder.noDataBinding.constraint.layoutParams.height * fontScale).toInt();
        }
    }

    private fun messagesCanvasLayout(
        holder: ViewHolder,
        item: Messages
    ) {
        // The listener is set again on every bind so that a recycled row opens the item it now
        // shows, not the one it showed before.
        holder.itemBinding.constraint.setOnClickListener {
            messagesCanvasWidget.messagesCanvasDetailViaWidgetClick(item)
        }

        // Null and empty both fall back to the placeholder. Any other value is loaded from the
        // URL, with the widget's placeholder image passed along to fromUrl.
        if (item.recipientImage.isNullOrEmpty()) {
            holder.itemBinding.senderUserImage.setImage(MooResources.getImage("messageplaceholder"))
        } else {
            item.recipientImage?.let {
                holder.itemBinding.senderUserImage.fromUrl(
                    it,
                    messagesCanvasWidget.getImage("messageplaceholder")
                )
            }
        }

        // Today's messages show the time plus the localized "hrs" string, such as "14:05 "
        // followed by that string. Older ones show only the date, as in "03/11/2024".
        getDate(item.messageDate)?.let {
            val timeStr = getDateToString(it, "HH:mm")
            val date = if (DateUtils.isToday(it.time)) {
                timeStr + " " + messagesCanvasWidget.getString("hrs")
            } else {
                getDateToString(it, "dd/MM/yyyy")
            }
            holder.itemBinding.messageDateTime.text = date
        } ?: run {
            // An unparseable or missing date still sets the text, so a recycled row does not keep
            // the previous message's date.
            val time = ""
            holder.itemBinding.messageDateTime.text = time
        }

        var manyUsers = ""
        // Adds up the To, Cc and Cco lists, so 2, 1 and 0 recipients give the suffix ", ( + 3 )"
        // after the name. With all three lists empty, no suffix is shown.
        if (item.toRecipient.isNotEmpty() || item.ccRecipient.isNotEmpty() || item.ccoRecipient.isNotEmpty()) {
            val multiUser =
                item.toRecipient.size + item.ccRecipient.size + item.ccoRecipient.size
            manyUsers = ", ( + $multiUser )"
        }
        holder.itemBinding.senderName.text = "${item.recipientName + manyUsers}"
        holder.itemBinding.messageSubject.text = item.messageSubject
        holder.itemBinding.description.text = item.message

        // Both branches set the visibility because the view may be recycled from a row that had
        // attachments.
        if (!item.attachments.isNullOrEmpty()) {
            holder.itemBinding.attachmentImage.visibility = View.VISIBLE
            holder.itemBinding.attachmentImage.setImage(messagesCanvasWidget.getImage("attachmenticon"))
        } else {
            holder.itemBinding.attachmentImage.visibility = View.GONE
        }

        // INVISIBLE rather than GONE keeps the status indicator's space, so read and unread rows
        // stay aligned.
        if (item.hasNewMessages) {
            holder.itemBinding.messageStatus.visibility = View.VISIBLE
        } else {
            holder.itemBinding.messageStatus.visibility = View.INVISIBLE
        }

        applyTheme(holder)
    }

    private fun goToLayout(holder: GoToListViewHolder) {
        val image = messagesCanvasWidget.getImage("gotomodule")
        // A result of 0 is skipped, leaving whatever image the layout already has.
        if (image != 0) holder.goToListBinding.goToListImage.setImage(image)
        holder.goToListBinding.lastPageTitle.text = messagesCanvasWidget.getString("gotoModule")
        holder.goToListBinding.lastPageSubtitle.text = messagesCanvasWidget.getString("mainList")
        holder.goToListBinding.constraint.setOnClickListener {
            messagesCanvasWidget.goToMessagesCanvasListViaWidgetClick()
        }

        applyTheme(holder)
    }

    private fun noDataLayout(holder: NoDataViewHolder) {
        val image = messagesCanvasWidget.getImage("nomessagesbannerimage")
        if (image != 0) holder.noDataBinding.backgroundImage.setImage(image)
        holder.noDataBinding.subtitle.text = messagesCanvasWidget.getString("noMessagesMsg")
        holder.noDataBinding.btnCreateMessage.text = messagesCanvasWidget.getString("tapToCreate")
        holder.noDataBinding.btnCreateMessage.setOnClickListener {
            messagesCanvasWidget.goToComposeMessageViaWidgetClick()
        }
        applyTheme(holder)
    }

    /**
     * Each style is applied only if the theme defines it. A missing key leaves the view's existing
     * styling, and the background colour is set only when the style has one.
     */
    fun applyTheme(holder: ViewHolder) {
        val theme = messagesCanvasWidget.getTheme()

        theme.getStyle("bg")?.let {
            it.backgroundColor?.let { color ->
                holder.itemBinding.constraint.setBackgroundColor(color.toInt())
            }
        }
        theme.getStyle("imageBorder")?.let {
            holder.itemBinding.senderUserImage.setStyle(it)
        }

        theme.getStyle("dateTime")?.let {
            holder.itemBinding.messageDateTime.setStyle(it)
        }

        theme.getStyle("senderNames")?.let {
            holder.itemBinding.senderName.setStyle(it)
        }

        theme.getStyle("subject")?.let {
            holder.itemBinding.messageSubject.setStyle(it)
        }

        theme.getStyle("description")?.let {
            holder.itemBinding.description.setStyle(it)
        }

        theme.getStyle("separator")?.let {
            holder.itemBinding.separator.setStyle(it)
        }

        theme.getStyle("statusColor")?.let {
            holder.itemBinding.messageStatus.setStyle(it)
        }
    }

    fun applyTheme(holder: GoToListViewHolder) {
        val theme = messagesCanvasWidget.getTheme()
        // This overload reads styles through getStyle1, while the other two read through getStyle.
        theme.getStyle1("lastPageTitle")?.let {
            holder.goToListBinding.lastPageTitle.setStyle(it)
        }

        theme.getStyle1("lastPageSubtitle")?.let {
            holder.goToListBinding.lastPageSubtitle.setStyle(it)
        }

        theme.getStyle1("lastPageListBox")?.let {
            it.backgroundColor?.let { color ->
                holder.goToListBinding.constraint.setBackgroundColor(color.toInt())
            }
        }
    }

    private fun applyTheme(holder: NoDataViewHolder) {
        val theme = messagesCanvasWidget.getTheme()
        theme.getStyle("bgView")?.let {
            it.backgroundColor?.let { color ->
                holder.noDataBinding.constraint.setBackgroundColor(color.toInt())
            }
        }

        theme.getStyle("emptyTitle")?.let {
            holder.noDataBinding.subtitle.setStyle(it)
        }

        theme.getStyle("tapToCreate")?.let {
            // The same tapToCreate style is passed as both arguments of setStyle.
            holder.noDataBinding.btnCreateMessage.setStyle(it, it)
        }
    }
}
