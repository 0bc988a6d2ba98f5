/*
 * Feeds a RecyclerView in the dashboard email widget with three kinds of rows: message rows, one
 * closing row that opens the full email list, and a single placeholder row shown when there is no
 * data or the user is signed out. Callers push new state through loadItems. getItemCount and
 * getItemViewType then work out the row layout from the item list, the optional widgetCount cap
 * and the two flags. onCreateViewHolder inflates each type's binding and scales its height once by
 * the font scale. onBindViewHolder fills the row, wires its click to emailWidget or widgetClick,
 * and applies styles from emailWidget.theme.
 */
package com.melralor.email.widgets.dashboardWidget.ui

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.utils.getDateToString
import com.melralor.email.databinding.EmailGoToListBinding
import com.melralor.email.databinding.EmailNoDataBinding
import com.melralor.email.databinding.EmailWidgetRowBinding
import com.melralor.email.module.data.Message
import com.melralor.email.widgets.EmailWidgetClick

/**
 * mItems is typed as Any, but every position bound as a message row is cast to Message, so those
 * positions must hold Message objects.
 */
class EmailWidgetAdapter(
    private var mItems: List<Any>,
    val emailWidget: EmailWidget,
    private var widgetCount: Int?,
    private var widgetClick: EmailWidgetClick,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When isEmpty is true or isSignedIn is false, the item list is ignored and the adapter
     * reports a single placeholder row.
     */
    private var isEmpty: Boolean = false
    /**
     * The three view-type codes must stay distinct, because onCreateViewHolder throws MooException
     * for any other code.
     */
    private val typeOne: Int = 1
    private val typeTwo: Int = 2
    private val emptyCase: Int = 3
    private var isSignedIn: Boolean = true

    /**
     * Replaces all adapter state in one call but calls no notify method itself, so the
     * RecyclerView keeps its old rows until the adapter is notified.
     */
    fun loadItems(list: List<Any>, widgetCount: Int?, emptyCase: Boolean = false,isSignedIn:Boolean = true) {
        this.isEmpty = emptyCase
        this.isSignedIn = isSignedIn
        this.mItems = list
        this.widgetCount = widgetCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            typeOne -> {
                val itemBinding = EmailWidgetRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val itemViewHolder = ViewHolder(itemBinding)
                addFontScale(itemViewHolder)
                return itemViewHolder
            }

            typeTwo -> {
                val goToListBinding = EmailGoToListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val goToListViewHolder = GoToListViewHolder(goToListBinding)
                addFontScale(goToListViewHolder)
                return goToListViewHolder
            }

            emptyCase -> {
                val noDataBinding = EmailNoDataBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val noDataViewHolder = NoDataViewHolder(noDataBinding)
                addFontScale(noDataViewHolder)
                return noDataViewHolder
            }

            else -> throw MooException("Invalid viewType")
        }
    }

    override fun getItemCount(): Int {
        // Worked cases with widgetCount 5: eight items give 5 rows (four messages plus the go-to
        // row). Five items give 5 rows, with the fifth message giving way to the go-to row. Three
        // items give 4 rows (all three plus the go-to row). An empty list gives 0 rows.
        return if (isEmpty || !isSignedIn) 1 else {
            // When widgetCount is null, only the final else branch applies: every item, then the
            // go-to row.
            if (widgetCount != null && mItems.size > widgetCount!!) {
                widgetCount!!
            } else if (mItems.isEmpty()) {
                0
            } else {
                if (mItems.size < (widgetCount ?: Int.MAX_VALUE)) {
                    mItems.size + 1
                } else {
                    mItems.size
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Unchecked cast: a non-Message at a message-row position throws ClassCastException.
            val item = mItems[position] as Message
            messagesCanvasLayout(holder, item)
        } else if (holder is GoToListViewHolder) {
            goToLayout(holder)
        } else if (holder is NoDataViewHolder) {
            noDataLayout(holder)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The placeholder check comes first so that it wins over the item list. After it,
            // every position but the last is a message row and the last is the go-to row, which
            // matches the counts from getItemCount.
            isEmpty || !isSignedIn -> emptyCase
            mItems.isEmpty() -> typeOne
            position < itemCount - 1 -> typeOne
            else -> typeTwo
        }
    }

    /**
     * Called only from onCreateViewHolder, so each inflated view is scaled once and rebinding a
     * recycled holder does not compound the scale. For example, a 60px height with fontScale 1.5
     * becomes 90px, truncated by toInt.
     */
    private fun addFontScale(holder: Any) {
        val fontScale = MooResources.fontScale
        if (holder is ViewHolder) {
            holder.itemBinding.constraint.layoutParams.height =
                (holder.itemBinding.constraint.layoutParams.height * fontScale).toInt()
        } else if (holder is GoToListViewHolder) {
            holder.goToListBinding.constraint.layoutParams.height =
                (holder.goToListBinding.constraint.layoutParams.height * fontScale).toInt()
        } else if (holder is NoDataViewHolder) {
            holder.noDataBinding.constraint.layoutParams.height =
                (holder.noDataBinding.constraint.layoutParams.height * fontScale).toInt()
        }
    }

    private fun messagesCanvasLayout(holder: ViewHolder, item: Message) {
        val dateMessage: String
        val dateSubMessage: String?

        item.receivedDateTime?.let {
            // Today's mail shows a time such as "09:45" followed by the localized hrs string, and
            // older mail shows a dd/MM/yyyy date. A formatting exception yields an empty date, so
            // today's label then holds only a space and the hrs string.
            val isToday = DateUtils.isToday(it.time)
            if (isToday) {
                val dateFormatter = "HH:mm"
                dateMessage = try {
                    getDateToString(it, dateFormatter)
                } catch (e: Exception) {
                    ""
                }

                dateSubMessage = "$dateMessage ${emailWidget.getString("hrs")}"

            } else {
                val dateFormatter = "dd/MM/yyyy"
                dateMessage = try {
                    getDateToString(it, dateFormatter)
                } catch (e: Exception) {
                    ""
                }

                dateSubMessage = dateMessage
            }

            holder.itemBinding.emailDateTime.text = dateSubMessage
        }

        val fromRecipient: String? // Display recipient names or sender name
        val emailRecipients = mutableListOf<String?>() // Add multiple recipients

        // Names from to, cc and bcc are pooled in that order, and null names are kept and counted.
        item.toRecipients?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    emailRecipients.add(it.name)
                }
            }

        }

        item.ccRecipients?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    emailRecipients.add(it.name)
                }
            }
        }

        item.bccRecipients?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    emailRecipients.add(it.name)
                }
            }
        }

        // With two or more pooled names, the row shows the first name plus a count of the rest;
        // three names give the first name followed by ", ( + 2". With zero or one name it falls
        // back to the sender's name, which may be null.
        fromRecipient =
            if (emailRecipients.size > 1) {
                "${emailRecipients.first()}, ( + ${emailRecipients.size - 1}"
            } else {
                item.from?.name
            }

        holder.itemBinding.recipientsName.text = fromRecipient
        holder.itemBinding.emailSubject.text = item.subject
        holder.itemBinding.description.text = item.bodyPreview

        // A null hasAttachments or isRead counts as false, so the icon is hidden and the unread
        // image is shown.
        if (item.hasAttachments == true)  {
            holder.itemBinding.attachmentImage.visibility = View.VISIBLE
            holder.itemBinding.attachmentImage.setImage(emailWidget.getImage("attachmenticon"))
        } else {
            holder.itemBinding.attachmentImage.visibility = View.GONE
        }

        if (item.isRead == true) {
            holder.itemBinding.emailStatus.setImage(emailWidget.getImage("inbox_read"))
        } else {
            holder.itemBinding.emailStatus.setImage(emailWidget.getImage("inbox_unread"))
        }

        // The listener is set on every bind and replaces the previous one, so a recycled row opens
        // the message it currently shows.
        holder.itemBinding.constraint.setOnClickListener {
            emailWidget.emailDetailViaWidgetClick(item)
        }

        applyTheme(holder)
    }

    private fun goToLayout(holder: GoToListViewHolder) {
        val getImage = emailWidget.getImage("gotomodule")
        // A zero image id is skipped, leaving the image from the layout.
        if (getImage != 0) holder.goToListBinding.goToListImage.setImage(getImage)
        holder.goToListBinding.lastPageTitle.text = emailWidget.getString("gotoModule")
        holder.goToListBinding.lastPageSubtitle.text = emailWidget.getString("mainList")

        holder.itemView.setOnClickListener {
            widgetClick.goToEmailListViaWidgetClick()
        }

        applyTheme(holder)
    }

    private fun noDataLayout(holder: NoDataViewHolder) {
        var getImage = emailWidget.getImage("noemailbannerimage")
        holder.noDataBinding.subtitle.text = emailWidget.getString("noRecordsMsg")

        // The sign-in text and image replace the no-records ones only when signed out, yet the
        // click calls signIn in both cases.
        if (!isSignedIn) {
            holder.noDataBinding.subtitle.text = emailWidget.getString("outlookSignInMsg")
            getImage = emailWidget.getImage("signin")
        }
        if (getImage != 0) holder.noDataBinding.backgroundImage.setImage(getImage)

        holder.itemView.setOnClickListener {
            widgetClick.signIn()
        }
        applyTheme(holder)
    }

    inner class ViewHolder(val itemBinding: EmailWidgetRowBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    inner class GoToListViewHolder(val goToListBinding: EmailGoToListBinding) :
        RecyclerView.ViewHolder(goToListBinding.root)

    inner class NoDataViewHolder(val noDataBinding: EmailNoDataBinding) :
        RecyclerView.ViewHolder(noDataBinding.root)

    //Apply theme
    fun applyTheme(holder: ViewHolder) {
        val theme = emailWidget.theme
        /**
         * Each style is applied only when the theme returns one for that key, so a missing key
         * leaves the inflated look as it was.
         */
        theme.getStyle("dateTime")?.let { holder.itemBinding.emailDateTime.setStyle(it) }
        theme.getStyle("senderNames")?.let { holder.itemBinding.recipientsName.setStyle(it) }
        theme.getStyle("subject")?.let { holder.itemBinding.emailSubject.setStyle(it) }
        theme.getStyle("description")?.let { holder.itemBinding.description.setStyle(it) }
        theme.getStyle("separator")?.let { holder.itemBinding.separator.setStyle(it) }
    }

    fun applyTheme(holder: GoToListViewHolder) {
        val theme = emailWidget.theme
        theme.getStyle1("lastPageTitle")
            ?.let { holder.goToListBinding.lastPageTitle.setStyle(it) }
        theme.getStyle1("lastPageSubtitle")
            ?.let { holder.goToListBinding.lastPageSubtitle.setStyle(it) }
        // Only the background colour of lastPageListBox is used, and only when both the style and
        // its colour are non-null.
        val lastPageListBox = theme.getStyle1("lastPageListBox")
        lastPageListBox?.let { style1 ->
            style1.backgroundColor?.let {
                holder.goToListBinding.constraint.setBackgroundColor(it)
            }
        }
    }

    private fun applyTheme(holder: NoDataViewHolder) {
        val theme = emailWidget.theme
        val bgView = theme.getStyle("bgView")
        bgView?.let { style ->
            style.backgroundColor?.let { holder.noDataBinding.constraint.setBackgroundColor(it) }
        }
        // The empty-state subtitle takes the emptyTitle style through getStyle, as the message
        // rows do, not through getStyle1 as the go-to row does.
        holder.noDataBinding.subtitle.run { theme.getStyle("emptyTitle")?.let { setStyle(it) } }
    }
}
