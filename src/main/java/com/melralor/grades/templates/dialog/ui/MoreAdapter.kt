/*
 * Turns a list of students into swipeable detail pages for a ViewPager shown inside a
 * MoreDialogFragment. For each page, instantiateItem inflates the popup layout and fills in the
 * photo, name and email. It then connects the close, email and photo taps back to the dialog and
 * styles the views from the dialog's theme. The page view is itself the key returned to the pager,
 * so isViewFromObject compares it directly and destroyItem removes it from the container.
 */
package com.melralor.grades.templates.dialog.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.addAlpha
import com.melralor.grades.R
import com.melralor.grades.module.data.Student

class MoreAdapter(private val participantList: List<Student>, private val context: Context, private val moreDialog: MoreDialogFragment, private val filter: String) : PagerAdapter() {
    /**
     * Reassigned from the context on every instantiateItem call, so it is never read while still
     * null.
     */
    private var layoutInflater: LayoutInflater? = null

    override fun getCount(): Int {
        return participantList.size
    }

    /**
     * A page matches only the exact view that instantiateItem returned for it.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * The pager only asks for positions from 0 up to getCount() minus 1, which keeps
     * participantList[position] in range.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater!!.inflate(R.layout.grades_student_detail_popup, container, false)

        val item = participantList[position]

        val root = view.findViewById<View>(R.id.root) as ConstraintLayout
        val masterProfessorImage = view.findViewById<View>(R.id.master_professor_image) as MooImage
        val masterProfessorTag = view.findViewById<View>(R.id.master_professor_tag) as MooImage
        val popupClose = view.findViewById<View>(R.id.popup_close) as MooImage
        val masterProfessorName = view.findViewById<View>(R.id.master_professor_name) as MooText
        val masterProfessorTitle = view.findViewById<View>(R.id.master_professor_title) as MooText
        val masterProfessorEmail = view.findViewById<View>(R.id.master_professor_email) as MooText
        val masterProfessorEmailParent = view.findViewById<View>(R.id.email_parent) as ConstraintLayout
        val masterProfessorEmailIcon = view.findViewById<View>(R.id.master_professor_email_icon) as MooImage
        val luminosity = view.findViewById<View>(R.id.constraint_bottom) as ConstraintLayout
        val masterProfessorEmailDefaultIcon = view.findViewById<View>(R.id.master_professor_email) as MooText


        moreDialog.getImage("mainprofessorstaricon")
        val masterImage = moreDialog.getImage("defaultplaceholder")
        val closeImage = moreDialog.getImage("close")

        // The role line is hidden on every page, whatever style it gets later.
        masterProfessorTitle.visibility = View.GONE
        // With no image URL the placeholder is set directly; otherwise the URL is loaded through
        // fromUrl with the placeholder also passed in.
        if (item.image != null) {
            val url = item.image!!
            fromUrl(masterProfessorImage as ImageView, url, masterImage)
        } else {
            masterProfessorImage.setImage(masterImage)
        }

        // Tapping the photo toggles the bottom overlay between visible and gone, starting from its
        // layout visibility.
        masterProfessorImage.setOnClickListener {
            if (luminosity.visibility == View.VISIBLE) {
                luminosity.visibility = View.GONE
            } else {
                luminosity.visibility = View.VISIBLE
            }
        }

        popupClose.setImage(closeImage)
        masterProfessorName.text = item.name

        // When email is null, no text or click listener is set, so the email row keeps its layout
        // defaults.
        if (item.email != null) {
            masterProfessorEmail.text = item.email
            // Each tap logs a VIEW_ITEM tap event carrying the student's name before handing the
            // address to the dialog.
            masterProfessorEmail.setOnClickListener {
                val paramsMap = HashMap<String, String>()
                paramsMap[MooAnalyticsParams.ITEM_NAME] = item.name
                paramsMap[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_ITEM, paramsMap)

                moreDialog.onClickEmail(item.email)
            }
        }
        popupClose.setOnClickListener {
            moreDialog.dismiss()
        }
        // Index 0 puts the page first among the container's children; the styling below still
        // changes the same view objects after they are attached.
        container.addView(view, 0)

        val emailIcon = moreDialog.getImage("emailicon")
        masterProfessorEmailIcon.setImage(emailIcon)

        // A style key missing from the theme skips that view, leaving its layout appearance
        // unchanged.
        val theme: MooTheme = moreDialog.theme_2

        val participants_detail_title: MooStyle? = theme.getStyle("participants_detail_title")
        if (participants_detail_title != null) {
            masterProfessorName.setStyle(participants_detail_title!!)
        }

        val participants_detail_role: MooStyle? = theme.getStyle("participants_detail_role")
        if (participants_detail_role != null) {
            masterProfessorTitle.setStyle(participants_detail_role!!)
        }

        val participants_detail_email: MooStyle? = theme.getStyle("participants_detail_email")
        if (participants_detail_email != null) {
            masterProfessorEmail.setStyle(participants_detail_email!!)
            // If the email style has no background color, the email row falls back to white.
            masterProfessorEmailParent.setBackgroundColor(participants_detail_email.backgroundColor
                    ?: MooResources.getColor("#FFFFFF"))
        }

        val participants_detail_blurView: MooStyle? = theme.getStyle("participants_detail_blurView")
        if (participants_detail_blurView != null) {
            // The overlay is recolored only when the blur style has a background color, blending
            // in its backgroundOpacity through addAlpha.
            val bgColor = participants_detail_blurView.backgroundColor
            if (bgColor != null) {
                luminosity.setBackgroundColor(addAlpha(bgColor, participants_detail_blurView.backgroundOpacity))
            }
        }


        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the view instantiateItem returned, so the cast to View holds for pages
        // this adapter created.
        container.removeView(`object` as View)
    }
}
