package com.melralor.email.templates.composeDetail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.email.databinding.EmailAttachmentRowBinding
import com.melralor.email.module.data.Attachment

/**
 * Uses the same row layout as the detail list, but the button shows a trash icon; taps still go to
 * onAttachItemBtnClick with the row position.
 */
class EmailComposeAttachmentAdapter(
    var mList: List<Attachment>,
    private var fragment: EmailComposeDetailFragment,
    val isDelete: Boolean
) :
    RecyclerView.Adapter<EmailComposeAttachmentAdapter.ViewHolder>() {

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

    // Bind data to the item
    override fun onBindViewHolder(
        holder: EmailComposeAttachmentAdapter.ViewHolder,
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
            itemBinding.apply {
                attachmentFileName.text = item?.name

                // A missing style leaves the view's current look as it is.
                fragment.theme.getStyle("attachFileName")?.let {
                    attachmentFileName.setStyle(it)
                }

                fragment.theme.getStyle("separator")?.let {
                    seperator.setStyle(it)
                }

                // Determine if current item is the last item
                if (adapterPosition == itemCount - 1) {
                    // if it is last item at the list do not show the border
                    seperator.visibility = View.GONE
                } else {
                    // If it is not the last item, show the border
                    seperator.visibility = View.VISIBLE
                }


                // Set click listener for the item
                downloadBtn.setOnClickListener {
                    // The position is read at tap time, so it is RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    fragment.onAttachItemBtnClick(position = adapterPosition)
                }

                downloadBtn.setImage(fragment.getImage("trash_grey"))

            }
        }

    }

}
