/*
 * Lists a news item's attachments, each row showing the name plus extension, styled by the
 * fragment's theme, and a download icon. Tapping the icon hands the attachment to the fragment,
 * which is cast to OnGalleryImageClick, so the fragment passed in must implement that interface.
 */
package com.melralor.news.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.news.R
import com.melralor.news.module.data.Attachment
import com.melralor.news.templates.OnGalleryImageClick

class NewsAttachmentAdapter(
    var list: List<Attachment>?,
    private var fragment: NewsDetailListFragment,
) : RecyclerView.Adapter<NewsAttachmentAdapter.ViewHolder>() {

    private lateinit var item: Attachment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.news_attachment_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder is not called and its non-null
        // assertion holds.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listItem = list!![position]
        // The extension is appended as stored, e.g. "report" and ".pdf" give "report.pdf"; no
        // separator is added.
        holder.fileName.text = "${listItem.fileName}${listItem.extension}"
        val style = fragment.theme.getStyle("news_detail_attachmentName")
        style?.let {holder.fileName.setStyle(style)}
        holder.downloadBtn.setImage(fragment.getImage("download"))
        holder.downloadBtn.setOnClickListener {
            this.item = listItem
            val url = listItem.attachmentUrl
            (fragment as OnGalleryImageClick).onClickAttachment(listItem)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileName: MooText = itemView.findViewById(R.id.file_name)
        val downloadBtn: MooImage = itemView.findViewById(R.id.download_btn)
    }
}
