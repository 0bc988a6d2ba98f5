/*
 * Binds a list of ParticipantVO to RecyclerView rows inflated from participant_row_with_image.
 * Each row shows a photo, name, email and main-professor star, plus a role label for PROFESSOR
 * lists. The fragment passed in supplies the images, the theme and the click handler. Tapping the
 * email logs a VIEW_ITEM analytics event and opens a mail chooser. Tapping the photo hands the
 * whole list and the row position back to the fragment.
 */
package com.melralor.participants.templates.list.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.analytics.MooAnalyticsTypeValue
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.participants.R
import com.melralor.participants.module.TypeList
import com.melralor.participants.module.data.ParticipantVO

/**
 * typeList is compared with TypeList enum names, so it must hold a name string such as PROFESSOR.
 */
class ParticipantListAdapter(
    val context: Context,
    private var mList: List<ParticipantVO>,
    private var participantListFragment: ParticipantListFragment,
    private val typeList: String
) :
    RecyclerView.Adapter<ParticipantListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.participant_row_with_image, parent, false)


        val viewHolder = ParticipantListAdapter.ViewHolder(view)
        // Scaling runs once per holder at creation, because layout params stay on the view and
        // would be multiplied again on every rebind of a recycled row.
        addFontScale(viewHolder)
        return viewHolder
    }

    // Scales the row and tag heights with the user's font scale
    private fun addFontScale(holder: ViewHolder) {
        val fontScale = MooResources.fontScale
        // With a font scale of 1.5, a 60 px row becomes 90 px, and a 45 px tag becomes 67.5, which
        // toInt truncates to 67.
        var contraintHeigth = holder.constraint.layoutParams.height*fontScale
        holder.constraint.layoutParams.height = contraintHeigth.toInt()
        var tagHeight = holder.professorTag.layoutParams.height*fontScale
        holder.professorTag.layoutParams.height = tagHeight.toInt()
    }

    /**
     * This only replaces the backing list and does not notify the adapter, so rows refresh only
     * after a notify call.
     */
    fun loadItems(list: List<ParticipantVO>){
        mList = list
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]

        // The default profile image is set when image is null, and it is also passed to fromUrl as
        // the fallback.
        if (item.image == null){
            holder.participantImage.setImage(participantListFragment.getImage("defaultprofile"))
        }
        item.image?.let {
            holder.participantImage.fromUrl(
                it,
                participantListFragment.getImage("defaultprofile")
            )
        }
        holder.participantImage.visibility= View.VISIBLE
        // The no-image tag view is always hidden in this layout, and the star is shown through
        // professorTag below.
        holder.participantTag.visibility = View.GONE

        item.image?.let {
            holder.participantImage.fromUrl(
                it,
                participantListFragment.getImage("defaultprofile")
            )
        }
        holder.participantName.text = item.name
        holder.participantEmail.text = item.email ?: ""
        // The line is made INVISIBLE rather than GONE, so it keeps its space in the layout when
        // there is no email.
        if (item.email.isNullOrEmpty()){
            holder.line.visibility = View.INVISIBLE
        } else {
            holder.line.visibility= View.VISIBLE
        }

        // The listener is set even when email is null. In that case the analytics event is still
        // sent, and sendMail then does nothing.
        holder.participantEmail.setOnClickListener {
            val attributes = HashMap<String,String>()
            attributes[MooAnalyticsParams.ITEM_NAME] = item.name
            attributes[MooAnalyticsParams.TYPE] = MooAnalyticsTypeValue.TAP
            attributes[MooAnalyticsParams.ITEM_CATEGORY] = item.profileDisplay?:""
            MooAnalytics.sentEvent(
                MooAnalyticEvent.VIEW_ITEM,
                attributes
            )
            sendMail(item.email)
        }

        // isMainProfessor is nullable, so null counts as false and hides the star.
        if (item.isMainProfessor == true) {
            holder.professorTag.visibility = View.VISIBLE
            holder.professorTag.setImage(participantListFragment.getImage("mainprofessorstaricon"))
        } else {
            holder.professorTag.visibility =  View.INVISIBLE
        }

        // For other list types nothing sets participantType here, so its text and visibility come
        // from the layout.
        if (typeList == TypeList.PROFESSOR.name) {
            holder.participantType.text = item.profileDisplay
            holder.participantType.visibility = View.VISIBLE
        }

        holder.participantImage.setOnClickListener {
            // At runtime Kotlin's List and MutableList are the same java.util.List type, so this
            // cast does not check mutability. The position is the value captured when the row was
            // bound.
            participantListFragment.onParticipantsItemClickListener(mList as MutableList<ParticipantVO>, position)
        }

        // Theme styles are looked up on every bind, and a style key missing from the theme leaves
        // that view's current look unchanged.
        applyTheme(holder)
    }

    /**
     * A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email addresses, and
     * a null email skips the intent entirely.
     */
    private fun sendMail(email: String?){
        if (email != null) {
            val intentMessage = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
            participantListFragment.context!!.startActivity(
                Intent.createChooser(intentMessage, "Choose an Email client")
            )
        }
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = participantListFragment.theme

        val cardViewStyle = theme.getStyle("participants_list_itemBgView")
        cardViewStyle?.backgroundColor?.let { holder.cardView.setCardBackgroundColor(it) }

        val nameItemTextStyle = theme.getStyle("participants_list_itemTitle")
        nameItemTextStyle?.let { holder.participantName.setStyle(nameItemTextStyle) }

        val positionItemTextStyle = theme.getStyle("participants_list_itemRole")
        positionItemTextStyle?.let { holder.participantType.setStyle(positionItemTextStyle) }

        val imageViewStyle = theme.getStyle("participants_list_photo")
        imageViewStyle?.let { holder.participantImage.setStyle(imageViewStyle) }

        val lineStyle = theme.getStyle("participants_list_itemLine")
        lineStyle?.let { holder.line.setStyle(lineStyle) }

        val emailStyle = theme.getStyle("participants_list_itemEmail")
        emailStyle?.let { holder.participantEmail.setStyle(emailStyle) }
    }


    /**
     * Looks up each child view once, so binding avoids repeated findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constraint)
        val participantImage = itemView.findViewById<MooImage>(R.id.participant_image)
        val participantTag = itemView.findViewById<MooImage>(R.id.master_professor_tag_with_no_image)
        val participantName = itemView.findViewById<MooText>(R.id.participant_name)
        val participantType = itemView.findViewById<MooText>(R.id.participant_type)
        val participantEmail = itemView.findViewById<MooText>(R.id.participant_email)
        val professorTag = itemView.findViewById<MooImage>(R.id.master_professor_tag)
        val line = itemView.findViewById<MooShape>(R.id.horizontal_line)
        val cardView = itemView.findViewById<CardView>(R.id.card_view)
    }
}
