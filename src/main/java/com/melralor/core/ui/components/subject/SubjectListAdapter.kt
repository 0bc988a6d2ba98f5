/*
 * Shows SubjectContext rows in a RecyclerView and forwards row taps to an OnClickListener. Each
 * row shows a modality shape, a name and a display code. setSubjectList swaps the backing list
 * that getItemCount and onBindViewHolder read. Each ViewHolder binds one subject and styles the
 * row from the optional MooTheme.
 */
package com.melralor.core.ui.components.subject

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.R
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme

class SubjectListAdapter(
   val listener: OnClickListener,
   val theme: MooTheme?) : RecyclerView.Adapter<SubjectListAdapter.ViewHolder>() {

   private var subjectList: List<SubjectContext> = emptyList()

   /**
    * Sends no change notification, so rows already on screen stay as they are until the adapter is
    * notified.
    */
   fun setSubjectList(subjectList: List<SubjectContext>) {
      this.subjectList = subjectList
   }

   interface OnClickListener {
      fun onClick(subjectContext: SubjectContext)
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.core_subject_list_row, parent, false)
      return ViewHolder(view)
   }

   override fun getItemCount() = subjectList.size

   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      holder.bind(subjectList[position])
      // Hides the separator only under the final row. For example, with 3 subjects, position 2
      // hides it and positions 0 and 1 show it. Both branches set visibility because recycled
      // holders keep their last value.
      if (position == (subjectList.size - 1)) {
         holder.separator.visibility = View.GONE
      } else {
         holder.separator.visibility = View.VISIBLE
      }
   }

   /**
    * Inner so that bind and applyTheme can reach the adapter's listener and theme.
    */
   inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val subjectModality = itemView.findViewById<MooShape>(R.id.subject_modality)
      val subjectName = itemView.findViewById<MooText>(R.id.subject_name)
      val subjectCode = itemView.findViewById<MooText>(R.id.subject_code)
      val subjectContainer = itemView.findViewById<ConstraintLayout>(R.id.subject_container)
      val separator: MooShape = itemView.findViewById(R.id.separator)


      fun bind(subjectContext: SubjectContext) {
         applyTheme(subjectContext)
         subjectName.text = subjectContext.name
         subjectCode.text = subjectContext.displayCode

         // Each bind installs a new listener that captures this subject, so a recycled row reports
         // the subject it currently shows.
         subjectContainer.setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View?) {
                  listener.onClick(subjectContext)
               }
            }
         )
      }

      /**
       * A null theme or an unknown style key leaves that view's look unchanged. The modality style
       * key comes from the subject; the other keys are fixed names.
       */
      fun applyTheme(subjectContext: SubjectContext) {
         theme?.getStyle(subjectContext.style)?.let {
            subjectModality.setStyle(it)
         }
         theme?.getStyle("course_titleTxt")?.let {
            subjectName.setStyle(it)
         }
         theme?.getStyle("course_codeTxt")?.let {
            subjectCode.setStyle(it)
         }

         theme?.getStyle("course_headerSeperatorLine")?.let {
            separator.setStyle(it)
         }
      }
   }
}
