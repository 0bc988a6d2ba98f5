/*
 * Lists an announcement's attachments in a RecyclerView, one row per Attachment showing its name,
 * a separator and a download control. Rows are styled from the owning fragment's theme and icons.
 * Tapping a row whose URL, file name and extension are all non-blank logs a view-interaction
 * analytics event and then passes the attachment to the fragment through OnGalleryImageClick. The
 * fragment reference therefore supplies both the styling and the click target.
 */
package com.melralor.announcement.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.Attachment
import com.melralor.announcement.templates.OnGalleryImageClick
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText

import java.util.HashMap

class AnnouncementAttachmentAdapter(
    var list: MutableList<Attachment>?,
    private var fragment: AnnouncementDetailListFragment
) : RecyclerView.Adapter<AnnouncementAttachmentAdapter.ViewHolder>() {

    /**
     * Replaces the list reference without notifying observers, so the RecyclerView shows the new
     * rows only after a separate change notification.
     */
    fun loadItems(
        list: MutableList<Attachment>?
    ) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.announcement_attachment_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() =  list?.size ?: -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = list!![position]

        // The name and extension are joined directly, with nothing inserted between them.
        val fileExtension = file.fileName + file.extension
        holder.fileName.text = fileExtension
        fragment.theme.getStyle("announcements_detail_attachFileName")?.let {
            holder.fileName.setStyle(it)
        }
        fragment.theme.getStyle("announcements_detail_fileSeperatorView")?.let {
            holder.separator.setStyle(it)
        }
        // no separator below the last row
        if(position == list?.size?.minus(1)){
            holder.separator.visibility = View.GONE
        }else{
            // Rows are recycled, so a holder that was hidden while it was the last row must be
            // made visible again; with 3 items, only position 2 hides it.
            holder.separator.visibility = View.VISIBLE
        }

        holder.downloadBtn.setImage(fragment.getImage("download"))
        holder.downloadLayout.setOnClickListener {
            // If any of the three fields is blank, the tap does nothing: no analytics event is
            // sent and the fragment is not called.
            if(file.attachmentUrl.isBlank().not() && file.extension.isBlank().not() && file.fileName.isBlank().not()) {
                var url = file.attachmentUrl
                // The name, extension and URL go to analytics as separate parameters, and the
                // event is sent before the fragment cast, so it is recorded even if that callback
                // then fails.
                val params = HashMap<String, String>()
                params[MooAnalyticsParams.ITEM_NAME] = file.fileName
                params[MooAnalyticsParams.ITEM_CATEGORY] = file.extension
                params[MooAnalyticsParams.URL] = file.attachmentUrl
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_INTERACTION, params)

                (fragment as OnGalleryImageClick).onClickAttachment(file)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileName : MooText = itemView.findViewById(R.id.file_name)
        val separator : MooShape = itemView.findViewById(R.id.separator)
        val downloadBtn: MooImage = itemView.findViewById(R.id.download_btn)
        val downloadLayout : LinearLayout = itemView.findViewById(R.id.download_layout)
    }
}
