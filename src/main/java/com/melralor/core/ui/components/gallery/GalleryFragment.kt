/*
 * Full-screen gallery that takes a start position, a title and a serialized item list from its
 * arguments. It shows the items in a swipeable ViewPager with a thumbnail strip under it and keeps
 * the two in step: swiping a page moves the strip's highlight, and tapping a thumbnail sets the
 * pager page. A tap on the large image switches the root ConstraintLayout between two
 * ConstraintSets captured in onViewCreated. That capture needs layout_2, so it depends on initView
 * having already run in onCreateView.
 */
package com.melralor.core.ui.components.gallery

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melralor.core.R
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.gallery.data.GalleryItem

class GalleryFragment : MooFragment(), GalleryCommunication {

    private lateinit var galleryPager1: ViewPager
    private lateinit var announcementGalleryBottomLayout: LinearLayout
    private lateinit var announcementGalleryTopLayout: LinearLayout
    private lateinit var mootitle: MooText
    private lateinit var galleryRecyclerView: RecyclerView
    private lateinit var layout_2: ConstraintLayout
    private lateinit var adapter: BottomGalleryAdapter
    private var list: List<GalleryItem> = emptyList()
    /**
     * This is true while constraintsetNew is applied and false while the inflated constraints are
     * applied.
     */
    private var showLayout = false
    private var position = 0
    private var title: String? = null
    /**
     * This set is loaded from a layout resource in onViewCreated; constraintsetOld is copied from
     * the live layout.
     */
    private var constraintsetNew = ConstraintSet()
    private var constraintsetOld = ConstraintSet()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.gallery_template_view, container, false)
        val bundle = this.arguments
        bundle?.let {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position")
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title")
            }
            // This is an unchecked cast. If the key is absent, list stays empty.
            if (bundle.containsKey("gallery")) {
                list =
                    bundle.getSerializable("gallery") as List<GalleryItem>
            }
        }
        initView(view)
        return view
    }


    private fun initView(view: View) {
        announcementGalleryBottomLayout = view.findViewById(R.id.gallery_bottom)
        announcementGalleryTopLayout = view.findViewById(R.id.gallery_header)
        mootitle = view.findViewById(R.id.title_header)
        layout_2 = view.findViewById(R.id.layout)
        galleryPager1 = view.findViewById<ViewPager>(R.id.gallery_view_pager)
        galleryPager1.adapter = SlidingGalleryAdapter(context, this, list)
        galleryRecyclerView = view.findViewById<RecyclerView>(R.id.gallery_recyclerView)
        galleryRecyclerView.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        // A single image hides the thumbnail strip. An empty list still shows it.
        if (list.size == 1) {
            announcementGalleryBottomLayout.visibility = View.GONE
        } else {
            announcementGalleryBottomLayout.visibility = View.VISIBLE
        }

        // Start positions of 5 or more open at the first item. For example, position 7 puts both
        // the pager and the highlight on item 0, while position 3 opens at item 3.
        if (position >= 5) {
            galleryPager1.currentItem = 0
            // context!! throws if the fragment is not attached, so this must run while the view is
            // being created.
            adapter = BottomGalleryAdapter(context!!, 0, list, this, this)
            galleryRecyclerView.adapter = adapter
            galleryRecyclerView.smoothScrollToPosition(0)
            adapter.notifyItemChanged(0)
        } else {
            galleryPager1.currentItem = position
            adapter = BottomGalleryAdapter(context!!, position, list, this, this)
            galleryRecyclerView.adapter = adapter
            galleryRecyclerView.smoothScrollToPosition(position)
            adapter.notifyItemChanged(position)
        }

        val headerItemSplashTitle = theme.getStyle("gallery_header_title")
        headerItemSplashTitle?.let {
            mootitle.setStyle(headerItemSplashTitle)
        }
        mootitle.text = title

        galleryPager1.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // This also fires when a thumbnail tap sets currentItem. notifyDataSetChanged rebinds
            // every thumbnail, so the previous highlight is cleared and the new one is drawn.
            override fun onPageSelected(position: Int) {
                adapter.loadItems(list, position)
                galleryRecyclerView.smoothScrollToPosition(position)
                adapter.notifyDataSetChanged()
            }
        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Snapshots the constraints as inflated, so the first image tap can be undone by the
        // second.
        constraintsetOld.clone(layout_2)
        constraintsetNew.clone(context, R.layout.gallery_old_tenmplate_view);
    }

    override fun onResume() {
        super.onResume()
        // Unspecified lets the system choose the orientation while the gallery is shown.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        disableSideMenu()
    }

    override fun onClickBottomGalleryImage(position: Int, galleryItem: GalleryItem) {
        galleryPager1.currentItem = position
    }

    override fun onClickImage() {
        // The delayed transition animates the constraint change made by applyTo just below it.
        TransitionManager.beginDelayedTransition(layout_2 as ViewGroup)
        if (showLayout) {
            showLayout = false;
            constraintsetOld.applyTo(layout_2);
        } else {
            showLayout = true;
            constraintsetNew.applyTo(layout_2);
        }
    }
}
