/*
 * Binds Component entries to grade_item_child rows in a RecyclerView. Each bind fills the texts
 * from partialGrade, hides optional lines that are null or empty, sets the more-detail image and
 * button, then styles the row from the owning fragment's theme. The fragment is shared across all
 * rows: it supplies the image id and the theme, and it receives more-info clicks.
 */
package com.melralor.grades.templates.gradeByStudent.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.templates.OnMoreInfoClickListener

class GradeChildAdapter(
    private var mItems: List<Component>,
    private val gradeByStudentFragment: GradeByStudentFragment
) : RecyclerView.Adapter<GradeChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.grade_item_child, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mItems.get(position)
        holder.gradeTitle.text = data.partialGrade.gradeTitle
        holder.subText1.text = data.partialGrade.optionalTextValue1 ?: ""
        holder.subText2.text = data.partialGrade.optionalTextLabel1 ?: ""
        holder.gradeValue.text = data.partialGrade.grade.value ?: ""
        // Holders are recycled, so the colour shape is reset on each bind rather than keeping a
        // previous row's background.
        holder.gradeColor.setBackgroundColor(Color.TRANSPARENT)
        handleOptionalFields(data, holder)
        applyTheme(holder)
    }

    private fun handleOptionalFields(
        data: Component,
        holder: ViewHolder
    ) {

        // Both branches set visibility because a recycled holder may still carry the state of an
        // earlier row.
        if (data.partialGrade.optionalTextValue1 != null && data.partialGrade.optionalTextValue1 != "") {
            holder.subText1.visibility = View.VISIBLE
        } else {
            holder.subText1.visibility = View.GONE
        }

        if (data.partialGrade.optionalTextLabel1 != null && data.partialGrade.optionalTextLabel1 != "") {
            holder.subText2.visibility = View.VISIBLE
        } else {
            holder.subText2.visibility = View.GONE
        }

        // 0 means no image resource was found for the key
        val imageMooFragment = this.gradeByStudentFragment.getImageMooFragment("grades_detail_moredetail")
        // With 0 the button keeps whatever image the layout or an earlier bind gave it.
        if (imageMooFragment != 0) {
            holder.gradeMoreDetailButton.setImage(imageMooFragment)
        }

        handleMoreOptionButton(data, holder)
    }

    private fun handleMoreOptionButton(
        data: Component,
        holder: ViewHolder
    ) {
        // Null and empty lists both hide the button; for example, a moreInfo list of size 2 shows
        // it.
        val length = data.moreInfo?.size
        if (length != null && length > 0) {
            holder.gradeMoreDetailButton.visibility = View.VISIBLE
            // The listener is replaced on each bind, so a recycled row reports its current
            // Component. The cast runs only on click and throws if the fragment does not implement
            // OnMoreInfoClickListener.
            holder.gradeMoreDetailButton.setOnClickListener {
                (gradeByStudentFragment as OnMoreInfoClickListener).onClickMoreInfo(data)
            }
        } else {
            holder.gradeMoreDetailButton.visibility = View.GONE
        }
    }

    /**
     * Each style is applied only when the theme defines that key; a missing key leaves the view's
     * existing style in place.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = this.gradeByStudentFragment.getTheme()
        theme.getStyle("gradeTitle")?.let {
            holder.gradeTitle.setStyle(it)
        }

        theme.getStyle("gradeSubtitle")?.let {
            holder.subText1.setStyle(it)
        }
        theme.getStyle("gradeNewSubtitle")?.let {
            holder.subText2.setStyle(it)
        }
        theme.getStyle("gradeValue")?.let {
            holder.gradeValue.setStyle(it)
        }
        theme.getStyle("moreOptionsBtn")?.let {
            holder.gradeMoreDetailButton.setStyle(it)
        }
    }

    /**
     * The views are found once when the holder is created, so binding does not repeat the lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gradeTitle: MooText = itemView.findViewById<MooText>(R.id.grade_title)
        val subText1: MooText = itemView.findViewById<MooText>(R.id.subtext1)
        val subText2: MooText = itemView.findViewById<MooText>(R.id.subtext2)
        val gradeColor: MooShape = itemView.findViewById<MooShape>(R.id.grade_color)
        val gradeValue: MooText = itemView.findViewById<MooText>(R.id.grade_value)
        val gradeMoreDetailButton: MooImage = itemView.findViewById<MooImage>(R.id.more_detail_button)
    }
}
