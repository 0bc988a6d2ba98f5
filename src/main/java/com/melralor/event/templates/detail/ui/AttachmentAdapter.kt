/*
 * RecyclerView adapter that draws one row per attachment, with styles taken from the fragment's
 * theme. Tapping a row logs an analytics event and then hands the attachment to the fragment as
 * OnAttachment. A null list gives zero rows.
 */
package com.melralor.event.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.event.R
import com.melralor.event.module.data.Attachment
import com.melralor.event.templates.OnAttachment

class AttachmentAdapter(
    var list: List<Attachment>?,
    private var fragment: EventDetailListFragment
) :
    RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    /**
     * Only swaps the reference; rows redraw only after a notify call made elsewhere.
     */
    fun loadItems(list: List<Attachment>?) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(
                R.layout.attachment_row,
                parent,
                false
            )
        return ViewHolder(v)
    }


    /**
     * Returning 0 for a null list means onBindViewHolder and its list!! are never reached in that
     * case.
     */
    override fun getItemCount(): Int {
        return if (list == null) {
            0
        } else {
            list!!.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        var attachment = list!![position]
        // The two values are joined with nothing between them, so any dot must already be part of
        // one of them.
        holder.fileName.text = attachment.fileName + attachment.extension


        fragment.theme.getStyle("events_detail_attachFileName")?.let {
            holder.fileName.setStyle(it)
        }

        fragment.theme.getStyle("events_detail_fileSeperatorView")?.let {
            holder.separator.setStyle(it)
        }


        // Hides the separator on the last row only, e.g. with 3 items at position 2. Setting
        // VISIBLE on the other rows matters because a recycled holder may still be GONE from an
        // earlier bind.
        if (position == itemCount - 1) {
            holder.separator.visibility = View.GONE
        } else {
            holder.separator.visibility = View.VISIBLE
        }

        holder.downloadBtn.setImage(fragment.getImage("download"))

        // The listener captures this bind's attachment. It sends name, extension and URL as a
        // VIEW_INTERACTION event before the callback, and the cast fails if the fragment does not
        // implement OnAttachment.
        holder.downloadLayout.setOnClickListener {

            attachment.attachmentUrl
            val map = HashMap<String, String>()
            map[MooAnalyticsParams.ITEM_NAME] = attachment.fileName
            map[MooAnalyticsParams.ITEM_CATEGORY] = attachment.extension
            map[MooAnalyticsParams.URL] = attachment.attachmentUrl
            MooAnalytics.sentEvent(
                MooAnalyticEvent.VIEW_INTERACTION,
                map
            )
            (fragment as OnAttachment).onAttachmentClick(attachment)
        }
    }

    /**
     * Looks up the four row views once per holder, so binds do no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileName: MooText = itemView.findViewById(R.id.file_name)
        val separator: MooShape = itemView.findViewById(R.id.separator)
        val downloadBtn: MooImage = itemView.findViewById(R.id.download_btn)
        val downloadLayout: LinearLayout = itemView.findViewById(R.id.download_layout)
    }
}
