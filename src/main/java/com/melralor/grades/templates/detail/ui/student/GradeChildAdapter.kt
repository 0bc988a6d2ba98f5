/*
 * Shows a student's partial-grade components as rows, each with a title, two optional text lines,
 * a value and an optional more-detail button. Each bind fills in the texts, clears the colour
 * shape, hides empty optional lines, sets up the button and then applies theme styles.
 * GradeDetailListStudentFragment supplies the theme and the button image and receives the
 * more-info taps.
 */
package com.melralor.grades.templates.detail.ui.student

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.templates.OnMoreInfoClickListener

class GradeChildAdapter internal constructor(
    private var mItems: List<Component>,
    private val gradeDetailListStudentFragment: GradeDetailListStudentFragment
) :
    RecyclerView.Adapter<GradeChildAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.grade_item_child, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * Every child view is looked up once when the holder is created, so binding does no view
     * searches.
     */
    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gradeTitle: MooText = itemView.findViewById(R.id.grade_title)
        val subText1: MooText = itemView.findViewById(R.id.subtext1)
        val subText2: MooText = itemView.findViewById(R.id.subtext2)
        val gradeColor: MooShape = itemView.findViewById(R.id.grade_color)
        val gradeValue: MooText = itemView.findViewById(R.id.grade_value)
        val gradeMoreDetailButton: MooImage = itemView.findViewById(R.id.more_detail_button)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mItems[position]
        holder.gradeTitle.setText(data.partialGrade.gradeTitle)

        holder.subText1.text = data.partialGrade.optionalTextValue1 ?: ""
        // The second line shows optionalTextLabel1 and the first shows optionalTextValue1; null
        // becomes an empty string, and handleOptionalFields then hides a line whose source is null
        // or empty.
        holder.subText2.text = data.partialGrade.optionalTextLabel1 ?: ""

        holder.gradeValue.text = data.partialGrade.grade.value ?: ""

        // This is reset on every bind so a recycled row never keeps a colour from another
        // component; nothing else in this adapter sets it.
        holder.gradeColor.setBackgroundColor(Color.TRANSPARENT)

        handleOptionalFields(
            data, holder
        )
        applyTheme(holder)
    }

    private fun handleOptionalFields(
        data: Component,
        holder: ViewHolder
    ) {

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

        // A result of 0 means the fragment has no image for "moredetail", so the button keeps the
        // image from the row layout.
        val image: Int = gradeDetailListStudentFragment.getImageMooFragment("moredetail")
        if (image != 0) {
            holder.gradeMoreDetailButton.setImage(image)
        }
        handleMoreOptionButton(data, holder)

    }

    private fun handleMoreOptionButton(
        data: Component,
        holder: ViewHolder
    ) {
        // moreInfo may be null; a null or empty list hides the button, while two entries, for
        // example, make it visible and clickable.
        val sizeMoreOptions: Int? = data.moreInfo?.size
        if (sizeMoreOptions != null && sizeMoreOptions > 0) {
            holder.gradeMoreDetailButton.visibility = View.VISIBLE
            // The fragment must implement OnMoreInfoClickListener, or this cast throws when the
            // button is tapped; the listener receives the whole Component, not only its moreInfo.
            holder.gradeMoreDetailButton.setOnClickListener {
                (gradeDetailListStudentFragment as OnMoreInfoClickListener).onClickMoreInfo(
                    data
                )
            }
        } else {
            holder.gradeMoreDetailButton.visibility = View.GONE
        }
    }

    /**
     * Styles are read from the fragment's theme on every bind; any style the theme lacks is
     * skipped, and that view keeps its current look.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme: MooTheme = gradeDetailListStudentFragment.theme

        var style = theme.getStyle("grades_detail_gradeTitle")
        if (style != null) {
            holder.gradeTitle.setStyle(style)
        }

        style = theme.getStyle("grades_detail_gradeSubtitle")
        if (style != null) {
            holder.subText1.setStyle(style)
        }

        style = theme.getStyle("grades_detail_gradeNewSubtitle")
        if (style != null) {
            holder.subText2.setStyle(style)
        }


        style = theme.getStyle("grades_detail_gradeValue")
        if (style != null) {
            holder.gradeValue.setStyle(style)
        }

        style = theme.getStyle("grades_detail_moreOptionsBtn")
        if (style != null) {
            holder.gradeMoreDetailButton.setStyle(style)
        }
    }
}
