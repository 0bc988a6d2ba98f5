/*
 * Builds one ViewPager page per student for the more dialog. Each page is inflated from the detail
 * popup layout and filled with the student's photo, name and optional email. The page is then
 * styled from the dialog's theme. The photo toggles the bottom area, the email logs an analytics
 * tap and passes the address to the dialog, and the close icon dismisses the dialog. The inflated
 * view itself serves as the page key when pages are added to and removed from the pager container.
 */
package com.melralor.absences.templates.dialog.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.melralor.absences.R
import com.melralor.absences.module.data.Student
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import java.util.HashMap

/**
 * Adapter for the more pop up
 */
class MoreAdapter(private val participantList: List<Student>,
                   private val context: Context, private val moreDialog: MoreDialogFragment, private val filter:String) : PagerAdapter() {
     
    /**
     * Recreated from the context on every instantiateItem call. It is nullable because nothing
     * sets it before the first page is built.
     */
    private var layoutInflater: LayoutInflater? = null


    /**
     * One page per student. An empty list gives a pager with no pages.
     */
    override fun getCount(): Int {
        return participantList.size
    }

    /**
     * instantiateItem returns the page view itself as its key, so a view matches only its own key.
     */
    override fun isViewFromObject(view: View, `object`: Any):Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int):Any { //this method is called for each position
        layoutInflater = LayoutInflater.from(context)
        val v = layoutInflater!!.inflate(R.layout.attendance_student_detail_popup, container, false)

        // The pager passes positions from 0 until getCount(), so this lookup stays inside the
        // list.
        val participant = participantList[position]

        val root = v.findViewById<ConstraintLayout>(R.id.root)
        val masterProfessorImage = v.findViewById<MooImage>(R.id.master_professor_image)
        val masterProfessorTag = v.findViewById<MooImage>(R.id.master_professor_tag)
        val popupClose = v.findViewById<MooImage>(R.id.popup_close)
        val masterProfessorName = v.findViewById<MooText>(R.id.master_professor_name)
        val masterProfessorTitle = v.findViewById<MooText>(R.id.master_professor_title)
        val masterProfessorEmail = v.findViewById<MooText>(R.id.master_professor_email)
        val emailParent = v.findViewById<ConstraintLayout>(R.id.email_parent)
        val masterProfessorEmailIcon = v.findViewById<MooImage>(R.id.master_professor_email_icon)
        val constraintBottom = v.findViewById<ConstraintLayout>(R.id.constraint_bottom)
        val emailText = v.findViewById<MooText>(R.id.master_professor_email)


        // Icons are looked up by name through the dialog. The placeholder is passed to fromUrl,
        // and it is set directly when the student has no image URL.
        val professorTag = moreDialog.getImage("mainprofessorstaricon")
        val placeHolder = moreDialog.getImage("defaultplaceholder")
        val closeIcon = moreDialog.getImage("close")


        if (participant.image != null){
            masterProfessorImage.fromUrl(participant.image, placeHolder)
        }else{
            masterProfessorImage.setImage(placeHolder)
        }

        // Tapping the picture toggles the blurred bottom area
        masterProfessorImage.setOnClickListener {
            // Each tap flips visibility. A visible bottom area becomes GONE, which also frees its
            // space in the layout, and a GONE one becomes visible again.
            if (constraintBottom.visibility == View.VISIBLE) {
                constraintBottom.visibility = View.GONE
            } else {
                constraintBottom.visibility = View.VISIBLE
            }
        }
        popupClose.setImage(closeIcon)

        masterProfessorName.text=participant.name

        // With no email, the text keeps its layout default and gets no click listener, so tapping
        // it does nothing.
        if(participant.email != null){
            emailText.setText(participant.email)
            emailText.setOnClickListener {
                // The tap is logged as a VIEW_ITEM event carrying the student's name and a tap
                // type before the dialog handles the address.
                val loggingData: HashMap<String, String> = HashMap()
                loggingData[MooAnalyticsParams.ITEM_NAME] = participant.name
                loggingData[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP
                MooAnalytics.sentEvent(MooAnalyticEvent.VIEW_ITEM,loggingData)
                moreDialog.onClickEmail(participant.email)
            }
        }
        popupClose.setOnClickListener {
            moreDialog.dismiss()
        }
        // The page joins the container here and is removed again in destroyItem.
        container.addView(v, 0)
        masterProfessorEmailIcon.setImage(moreDialog.getImage("emailicon"))
        // Every style is optional. A missing theme or style leaves that view with its layout
        // defaults.
        val theme = moreDialog.theme_2

        var style = theme?.getStyle("participants_detail_title")
        if (style != null) {
            masterProfessorName.setStyle(style)
        }
        style = theme?.getStyle("participants_detail_role")
        if (style != null){
            masterProfessorTitle.setStyle(style)

        }
        style = theme?.getStyle("participants_detail_email")
        if (style != null){
            masterProfessorEmail.setStyle(style)
            // If the email style has no background colour, the email row falls back to white.
            emailParent.setBackgroundColor(style.backgroundColor ?: MooResources.getColor("#FFFFFF"))

        }

        style = theme?.getStyle("participants_detail_blurView")
        if (style != null){
            // The blur colour gets the style's opacity as its alpha. With no background colour,
            // the bottom area keeps its layout background.
            style.backgroundColor?.let { constraintBottom.setBackgroundColor(it.addAlpha(style.backgroundOpacity)) }
        }

        // This view is the key later passed to isViewFromObject and destroyItem.
        return v
    }

    //Remove container in any case
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Receives the view returned by instantiateItem and removes it, whatever the position.
        container.removeView(`object` as View?)
    }
}
