/*
 * Keeps a PaginationLayout in step with the page shown by a RecyclerView. The constructor snaps
 * the list to whole pages, then listens both to scrolling and to adapter data changes. Both paths
 * read the first fully visible item position and pass it to the indicator. The RecyclerView must
 * already have an adapter and a LinearLayoutManager, or construction throws.
 */
package com.melralor.core.ui.components

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class PageController(
    val recyclerView: RecyclerView,
    val paginationLayout: PaginationLayout
) :
    RecyclerView.OnScrollListener() {

    val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    val layoutManager: LinearLayoutManager

    val orientation: Orientation

    init {
        // PagerSnapHelper throws IllegalStateException if an OnFlingListener is already set, so
        // any existing one is cleared first.
        recyclerView.onFlingListener = null
        PagerSnapHelper().attachToRecyclerView(this.recyclerView)
        this.recyclerView.addOnScrollListener(this)

        this.adapter = this.recyclerView.adapter
            ?: throw Exception("RecyclerView must has attached an adapter.")

        this.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                val itemPosition = getVisibleItemPosition()
                // Position 0 and -1 (nothing fully visible) both use the count-only overload. For
                // example, 5 items with item 2 in view gives setItemCount(5, 2).
                if (itemPosition > 0) {
                    paginationLayout.setItemCount(this@PageController.adapter.itemCount, itemPosition)
                } else {
                    paginationLayout.setItemCount(this@PageController.adapter.itemCount)
                }

            }

            // Insertions and removals reuse onChanged, so the indicator's count follows the
            // adapter's new size.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                onChanged()
            }

        } )

        this.layoutManager = this.recyclerView.layoutManager as? LinearLayoutManager
            ?: throw Exception("PageController only supports LinearLayoutManager")

        this.orientation = when(this.layoutManager.orientation) {
            RecyclerView.HORIZONTAL -> Orientation.HORIZONTAL
            RecyclerView.VERTICAL -> Orientation.VERTICAL
            else -> {
                throw Exception("Orientation must be HORIZONTAL or VERTICAL: ${this.layoutManager.orientation}")
            }
        }

    }

    enum class Orientation {
        HORIZONTAL,
        VERTICAL
    }



    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // The page updates only once scrolling settles after the snap, so positions passed
        // mid-scroll never reach the indicator.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            setPage()
        }
    }

    fun setPage() {
        val position = getVisibleItemPosition()
        // NO_POSITION (-1) means no item is fully in view, and the active page is then left
        // unchanged.
        if (position >= 0) {
            paginationLayout.setActive(position)
        }
    }

    fun getVisibleItemPosition(): Int {
        return (recyclerView.layoutManager as LinearLayoutManager)
                .findFirstCompletelyVisibleItemPosition()
    }
}
