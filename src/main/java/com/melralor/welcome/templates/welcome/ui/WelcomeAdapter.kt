/*
 * Binds a list of welcome pages to RecyclerView items, each showing a background, a themed overlay
 * and one message block. For each position, the background is set first, either as an image
 * resource looked up through WelcomeFragment or as the fragment's shared video view. Next the
 * block at the page's text position is revealed and styled, and the overlay is painted last.
 * Styles come from the fragment's theme by name, and the fragment also resolves texts and images,
 * so the fragment's theme must be ready before binding. Holders are recycled, so every bind hides
 * the optional views before showing the ones the page needs.
 */
package com.melralor.welcome.templates.welcome.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.addAlpha
import com.melralor.welcome.R
import com.melralor.welcome.module.data.Pages
import com.melralor.welcome.module.data.TextBlock
import com.melralor.welcome.module.data.Themes

/**
 * mList is a var so loadItems can swap it; welcomeFragment supplies the theme, strings, images and
 * the video view.
 */
class WelcomeAdapter(private var mList: List<Pages>, private val welcomeFragment: WelcomeFragment) : RecyclerView.Adapter<WelcomeAdapter.ViewHolder>() {
    companion object {
        const val TAG = "WelcomeAdapter"
    }

    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // inflates the welcome_item layout
        // that is used to hold a page
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.welcome_item, parent, false)
        return ViewHolder(view)
    }

    // Replaces the current pages with the given list
    fun loadItems(list: List<Pages>) {
        // Only the reference is swapped and nothing here notifies the RecyclerView, so the new
        // pages appear once the caller triggers a rebind, for example with notifyDataSetChanged.
        mList = list
    }

    // return the size of the list.
    override fun getItemCount(): Int {
        return mList.size
    }

    // binds the list items to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pagesList = mList[position]
        handleBlock(pagesList, holder)
        // The overlay uses pages.backgroundTheme and is independent of pagesBackgroundType, so a
        // page can have both an image and a tinted overlay.
        applyTheme(holder, pagesList)
    }

    /**
     * Managing message blocks and background assets
     */
    private fun handleBlock(page: Pages, holder: ViewHolder) {
        manageBackground(page, holder)
//        Handle Message Blocks
        manageMessageBlock(page.pagesTextBlock, holder)
    }

    private fun manageBackground(page: Pages, holder: ViewHolder) {
        // Both views are hidden first because a recycled holder may still show the previous page's
        // image; a type other than "image" or "video" leaves both hidden.
        holder.backgroundImage.visibility = View.GONE
        holder.welcomeVideo.visibility = View.GONE
        when (page.pagesBackgroundType) {
            "image" -> {
                holder.backgroundImage.visibility = View.VISIBLE
                val image: Int = welcomeFragment.getImage(page.pagesBackgroundResource)
                // getImage returning 0 means no resource was found, and 0 is never a valid Android
                // resource id. In that case the view stays visible but keeps whatever drawable it
                // had before.
                if (image != 0) {
                    holder.backgroundImage.setImage(image)
                }
            }

            "video" -> {
                // The video is shown and played on the fragment, not through holder.welcomeVideo,
                // which stays GONE here.
                welcomeFragment.showVideoView(true)
                welcomeFragment.playVideo()
            }
        }
    }


    private fun manageMessageBlock(pagesTextBlock: TextBlock?, holder: ViewHolder) {
        // All three blocks are hidden first so a recycled holder never shows the previous page's
        // block next to the new one.
        holder.topConstrain.visibility = View.GONE
        holder.centerConstrain.visibility = View.GONE
        holder.bottomConstrain.visibility = View.GONE

//       Show the message block matching the text position
        pagesTextBlock?.let {
            // Only "top", "center" or "bottom" match. Anything else, such as "middle", or a null
            // block leaves all three blocks hidden.
            when (it.textPosition) {
                POSITION.top.name -> {
                    holder.topConstrain.visibility = View.VISIBLE
                    holder.topTitle.setText(welcomeFragment.getString(it.textTitle))
                    holder.topDescription.setText(welcomeFragment.getString(it.textDescription))
                    setMessageStyle(POSITION.top, it.textTheme, holder)

                }

                POSITION.center.name -> {
                    holder.centerConstrain.visibility = View.VISIBLE
                    holder.centerTitle.setText(welcomeFragment.getString(it.textTitle))
                    holder.centerDescription.setText(welcomeFragment.getString(it.textDescription))
                    setMessageStyle(POSITION.center, it.textTheme, holder)
                }

                POSITION.bottom.name -> {
                    holder.bottomConstrain.visibility = View.VISIBLE
                    holder.bottomTitle.setText(welcomeFragment.getString(it.textTitle))
                    holder.bottomDescription.setText(welcomeFragment.getString(it.textDescription))
                    setMessageStyle(POSITION.bottom, it.textTheme, holder)

                }
            }
        }
    }

    /**
     * Looks up three theme styles by name: block background, title and description. A name the
     * theme does not know skips only that part, leaving the view with its earlier styling.
     */
    private fun setMessageStyle(position: POSITION, themes: Themes, holder: ViewHolder) {
        val theme = welcomeFragment.theme
        theme.getStyle(themes.themeTextBlockbackground)?.let { style ->
            val color = style.backgroundColor?.toInt()
            // A style without a background colour leaves the block background untouched; otherwise
            // addAlpha combines the colour with backgroundOpacity.
            color?.let { backgroundColor ->
                when (position) {
                    POSITION.top -> {
                        holder.topConstrain.setBackgroundColor(addAlpha(backgroundColor, style.backgroundOpacity))
                    }

                    POSITION.center -> {
                        holder.centerConstrain.setBackgroundColor(addAlpha(backgroundColor, style.backgroundOpacity))
                    }

                    else -> {
                        holder.bottomConstrain.setBackgroundColor(addAlpha(backgroundColor, style.backgroundOpacity))
                    }
                }
            }
        }

        theme.getStyle(themes.themeTitle)?.let { style ->
            when (position) {
                POSITION.top -> {
                    holder.topTitle.setStyle(style)
                }

                POSITION.center -> {
                    holder.centerTitle.setStyle(style)
                }

                else -> {
                    holder.bottomTitle.setStyle(style)
                }
            }
        }

        theme.getStyle(themes.themeDescription)?.let { style ->
            when (position) {
                POSITION.top -> {
                    holder.topDescription.setStyle(style)
                }

                POSITION.center -> {
                    holder.centerDescription.setStyle(style)
                }

                else -> {
                    holder.bottomDescription.setStyle(style)
                }
            }
        }
    }

    /**
     * Shows the full-page overlay only when pages.backgroundTheme names a style the theme knows.
     */
    private fun applyTheme(holder: ViewHolder, pages: Pages) {
        val theme: MooTheme = welcomeFragment.theme
        theme.getStyle(pages.backgroundTheme)?.let { style ->
            holder.backgroundOverlay.visibility = View.VISIBLE
            val color = style.backgroundColor?.toInt()
            // A style with no background colour yields 0, a fully transparent colour int, so the
            // overlay is visible but clear.
            holder.backgroundOverlay.setBackgroundColor(color?.let {
                addAlpha(it, style.backgroundOpacity)
            } ?: 0)
        }
    }

    // Holds the views for adding it to image and text
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val constraint: ConstraintLayout = v.findViewById(R.id.constraint)
        val backgroundImage: MooImage = v.findViewById(R.id.background_image)
        val welcomeVideo: MutedVideoView = v.findViewById(R.id.welcome_video)
        val backgroundOverlay: MooShape = v.findViewById(R.id.background_overlay)

        val topConstrain: ConstraintLayout = v.findViewById(R.id.top_constrain)
        val topTitle: MooText = v.findViewById(R.id.top_title)
        val topDescription: MooText = v.findViewById(R.id.top_subtitle)

        val centerConstrain: ConstraintLayout = v.findViewById(R.id.middle_constrain)
        val centerTitle: MooText = v.findViewById(R.id.middle_title)
        val centerDescription: MooText = v.findViewById(R.id.middle_subtitle)

        val bottomConstrain: ConstraintLayout = v.findViewById(R.id.bottom_constrain)
        val bottomTitle: MooText = v.findViewById(R.id.bottom_title)
        val bottomDescription: MooText = v.findViewById(R.id.bottom_subtitle)
    }
}
