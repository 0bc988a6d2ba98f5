/*
 * Binds a list of Component items into grade_item_child rows for an ActivityFragment. Each bind
 * fills the texts from the item's partialGrade and routes the students button back to
 * activityFragment.onShowStudents. It then toggles the optional views and applies theme styles.
 * Because rows are recycled, every toggled view gets its visibility set in both branches, so a row
 * does not keep the state of an earlier item. Icons come from the fragment and styles from
 * viewResources.theme, and each is applied only when one is found.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.templates.OnMoreInfoClickListener

class GradeChildAdapter(
        private var mItems: List<Component>,
        private val activityFragment: ActivityFragment,
        private val viewResources: MooViewResources) : RecyclerView.Adapter<GradeChildAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.grade_item_child, parent, false)

        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Component = mItems[position]
        holder.gradeTitle.text = item.partialGrade.gradeTitle
        // Null optional strings become empty text here, while handleOptionalFields decides whether
        // the views are shown at all.
        holder.subText1.text = item.partialGrade.optionalTextValue1 ?: ""
        holder.subText2.text = item.partialGrade.optionalTextLabel1 ?: ""
        holder.gradeValue.text = item.partialGrade.grade.value ?: ""
        // Color 0 is fully transparent, which clears any color the recycled row carried.
        holder.gradeColor.setBackgroundColor(0)

        // The listener is replaced on every bind, so a click reports the item that is currently
        // bound to this row.
        holder.gradeStudentsButton.setOnClickListener {
                activityFragment.onShowStudents(item)
        }

        handleOptionalFields(item, holder)

        applyTheme(holder)
    }

    private fun handleOptionalFields(data: Component, holder:ViewHolder) {
        // A subtext is shown only when its value is non-null and non-empty. For example,
        // optionalTextValue1 = "" hides subText1.
        if (data.partialGrade.optionalTextValue1 != null && data.partialGrade.optionalTextValue1 != "") {
            holder.subText1.visibility = View.VISIBLE
        } else {
            holder.subText1.visibility =  View.GONE
        }

        if (data.partialGrade.optionalTextLabel1 != null && data.partialGrade.optionalTextLabel1 != "") {
            holder.subText2.visibility =  View.VISIBLE
        } else {
            holder.subText2.visibility =  View.GONE
        }

        // isStudentList is a nullable Boolean, and both null and false hide the students button.
        if (data.partialGrade.isStudentList != null && data.partialGrade.isStudentList == true) {
            holder.gradeStudentsButton.visibility =  View.VISIBLE
        } else {
            holder.gradeStudentsButton.visibility =  View.GONE
        }

        // 0 means the theme provides no image, so the default stays
        activityFragment.getImageMooFragment("moredetail").takeIf { it != 0 }?.let { holder.gradeMoreDetailButton.setImage(it) }
        activityFragment.getImageMooFragment("participantsicon").takeIf { it != 0 }?.let { holder.gradeStudentsButton.setImage(it) }
        handleMoreOptionButton(data, holder)
    }

    private fun handleMoreOptionButton(item: Component, holder: ViewHolder){
        // A null moreInfo counts as size 0, so the button appears only when there is at least one
        // entry. The click listener is set only in this branch, and the click passes the item to
        // the fragment as an OnMoreInfoClickListener.
        if ( (item.moreInfo?.size ?: 0) > 0) {
            holder.gradeMoreDetailButton.visibility = View.VISIBLE
            holder.gradeMoreDetailButton.setOnClickListener {
                (activityFragment as OnMoreInfoClickListener).onClickMoreInfo(item)
            }
        } else {
            holder.gradeMoreDetailButton.visibility =  View.GONE
        }
    }

    private fun applyTheme(holder: ViewHolder) {
        // Each style is looked up by key and applied only if the theme defines it, so a missing
        // key leaves the view's current style. gradeColor and gradeStudentsButton get no style
        // here.
        val theme = viewResources.theme

        theme.getStyle("gradeTitle")?.let { holder.gradeTitle.setStyle(it) }
        theme.getStyle("gradeSubtitle")?.let { holder.subText1.setStyle(it) }
        theme.getStyle("gradeNewSubtitle")?.let { holder.subText2.setStyle(it) }
        theme.getStyle("gradeValue")?.let { holder.gradeValue.setStyle(it) }
        theme.getStyle("moreOptionsBtn")?.let { holder.gradeMoreDetailButton.setStyle(it) }
    }

    /**
     * Looks up each child view once when the holder is created, so binds reuse these references.
     * The IDs must exist in grade_item_child.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gradeTitle: MooText = itemView.findViewById(R.id.grade_title)
        val subText1: MooText = itemView.findViewById(R.id.subtext1)
        val subText2: MooText = itemView.findViewById(R.id.subtext2)
        val gradeColor: MooShape = itemView.findViewById(R.id.grade_color)
        val gradeValue: MooText = itemView.findViewById(R.id.grade_value)
        val gradeMoreDetailButton: MooImage = itemView.findViewById(R.id.more_detail_button)
        val gradeStudentsButton: MooImage = itemView.findViewById(R.id.students_button)
    }
}
