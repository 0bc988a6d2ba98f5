package com.melralor.email.templates.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.email.databinding.EmailAttachmentRowBinding
import com.melralor.email.module.data.Attachment

/**
 * Shows each attachment as a row and sends download taps back to the fragment by row position.
 */
class EmailAttachmentAdapter(
    var mList: List<Attachment>,
    private var fragment: EmailDetailFragment,
) :
    RecyclerView.Adapter<EmailAttachmentAdapter.ViewHolder>() {

    /**
     * Replaced on every onCreateViewHolder call, so it only holds the last row created; each
     * holder binds through its own itemBinding.
     */
    private lateinit var binding: EmailAttachmentRowBinding

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // LayoutInflater: takes ur xml layout and converts it to a View
        val inflater = LayoutInflater.from(parent.context)
        // Inflate the layout with databinding
        binding = EmailAttachmentRowBinding.inflate(inflater, parent, false)
        // Return a new holder instance
        return ViewHolder(binding)
    }

    // load新的filtered data
    fun loadItems(list: List<Attachment>) {
        // Swaps the list without notifying, so rows stay as they were until the caller tells the
        // adapter the data changed.
        mList = list
    }

    fun getLists(): List<Attachment>{
        return mList
    }

    // Bind data to the item
    override fun onBindViewHolder(
        holder: EmailAttachmentAdapter.ViewHolder,
        position: Int
    ) {
        // Get the current item
        val item = mList[position]
        // Bind data to the ViewHolder
        holder.bind(item)
    }

    // return the number of items
    override fun getItemCount(): Int = mList.size

    // A ViewHolder describe an item view and metadata about its place within the RecyclerView


    // binding is android jetpack library, auto generate a binding class for each layout
    inner class ViewHolder(private val itemBinding: EmailAttachmentRowBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        // Set up view to display the item
        fun bind (item: Attachment?) {
            // With three attachments, only position 2 hides its separator.
            itemBinding.apply {
                // Determine if current item is the last item
                if (adapterPosition == itemCount - 1) {
                    // if it is last item at the list do not show the border
                    seperator.visibility = View.GONE
                } else {
                    // If it is not the last item, show the border
                    seperator.visibility = View.VISIBLE
                }
                attachmentFileName.text = item?.name

                // Set click listener for the item
                downloadBtn.setOnClickListener {
                    // The position is read at tap time rather than bind time, so it follows moved
                    // rows; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
                    fragment.onAttachItemBtnClick(position = adapterPosition)
                }

                // A missing style leaves the view's current look as it is.
                fragment.theme.getStyle("attachFileName")?.let {
                    attachmentFileName.setStyle(it)
                }

                fragment.theme.getStyle("separator")?.let {
                    seperator.setStyle(it)
                }

                downloadBtn.setImage(fragment.getImage("downloadicon"))


            }
        }

    }

}
