/*
 * Binds a two-level grade list. Each outer row is a top-level component from parentList. Its
 * nested RecyclerView shows the components from listCom whose parentId equals that row's id, drawn
 * by a GradeChildAdapter. loadItem must supply both lists before binding, because the row count
 * and every bind read parentList. onBindViewHolder fills the texts, picks image or text for the
 * grade value, sets the optional fields and buttons, applies theme styles, and then builds or
 * clears the child list, while clicks go back to activityFragment.
 */
package com.melralor.grades.templates.detail.ui.professor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.theme.MooViewResources
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.templates.OnGradeDetailRowClick
import com.melralor.grades.templates.OnMoreInfoClickListener

/**
 * mContext builds each row's layout manager and divider decoration, and viewResources supplies the
 * theme styles that this adapter and the child adapters both use.
 */
class GradeDetailListAdapter (private var mContext: Context,
                              private var listCom: List<Component>,
                              private val activityFragment: ActivityFragment,
                              private val viewResources: MooViewResources) : RecyclerView.Adapter<GradeDetailListAdapter.ViewHolder>(), OnGradeDetailRowClick {

    /**
     * Holds the top-level rows and stays null until loadItem runs, while listCom is the full pool
     * that is searched for each row's children.
     */
    private var parentList: List<Component>? = null
    /**
     * Only the exact value "image" switches the grade value to a picture; any other value,
     * including this default, shows it as text.
     */
    var groupBlockTypeForGradeValue : String = "String"

    /**
     * Replaces both lists without notifying RecyclerView, so the caller must trigger a refresh for
     * the change to appear.
     */
    fun loadItem(listComponents: List<Component>, parentComponents : List<Component>? ) {
        listCom = listComponents
        parentList = parentComponents
    }

    /**
     * Every row inflates the same parent layout; there is no view-type split.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grade_item_parent, parent, false)
        return ViewHolder(view, mContext)
    }

    override fun getItemCount(): Int {
        // The row count follows parentList only, and children are counted by each row's own
        // adapter.
        return parentList?.size ?: return -1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // parentList must be non-null here; the !! throws if loadItem was never given parent
        // components.
        val component = parentList!![position]
        holder.gradeGroupTitle.setText(component.partialGrade.gradeTitle)
        holder.subTextGroup1.setText(component.partialGrade.optionalTextValue1)
        holder.subTextGroup2.setText(component.partialGrade.optionalTextLabel1)
        handleGradeBlockType(holder, component)

        // A new listener is set on each bind, so a recycled holder reports the component it now
        // shows and not the one it held before.
        holder.gradeStudentsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activityFragment.onShowStudents(component)
            }

        })

        handleOptionalFields(component, holder)

        applyTheme(holder, component)

        if (parentList!!.isEmpty()){
            holder.gradeGrouperValue.visibility = View.GONE
        } else {
            holder.gradeGrouperValue.visibility = View.VISIBLE
        }

        // Children are found by scanning listCom for this row's id, so component.id must be
        // non-null. Example: a row with id "A" and listCom entries with parentId "A", "A" and "B"
        // gets a two-item child list.
        if (getChildList(listCom, component.id!!).isNotEmpty()) {
            loadChild(getChildList(listCom, component.id!!), holder)
        } else {
            // Clearing the adapter keeps a recycled holder from showing the children of the row it
            // was bound to earlier.
            holder.childRecyclerView.adapter = null
        }
    }

    /**
     * Each optional view is hidden when its value is null or empty, so rows without that data take
     * no space. Every branch sets visibility explicitly because holders are reused.
     */
    private fun handleOptionalFields(data: Component, holder: ViewHolder) {
        if (data.partialGrade?.optionalTextValue1 != null &&
            data.partialGrade?.optionalTextValue1 != "") {
            holder.subTextGroup1.visibility = View.VISIBLE
        } else {
            holder.subTextGroup1.visibility = View.GONE
        }

        if (data.partialGrade?.optionalTextLabel1 != null &&
            data.partialGrade?.optionalTextLabel1 != "") {
            holder.subTextGroup2.visibility = View.VISIBLE
        } else {
            holder.subTextGroup2.visibility = View.GONE
        }

        if (data.partialGrade?.grade?.value.equals("")) {
            holder.gradeGrouperValue.visibility = View.GONE
        } else {
            holder.gradeGrouperValue.visibility = View.VISIBLE
        }

        // isStudentList is nullable and null counts as false, so the students button shows only
        // when the flag is explicitly true.
        if (data.partialGrade?.isStudentList != null && data.partialGrade?.isStudentList!!) {
            holder.gradeStudentsButton.visibility = View.VISIBLE
        } else {
            holder.gradeStudentsButton.visibility = View.GONE
        }

        // A result of 0 means no themed image, and the layout's own icon is then kept.
        val moreDetail = activityFragment.getImageMooFragment("moredetail")
        if (moreDetail != 0) {
            holder.gradeMoreDetailButton.setImage(moreDetail)
        }

        val studentsIcon = activityFragment.getImageMooFragment("participantsicon")
        if (studentsIcon != 0) {
            holder.gradeStudentsButton.setImage(studentsIcon)
        }

        handleMoreOptionButton(data, holder)
    }

    /**
     * The button shows only when moreInfo has at least one entry; both null and empty hide it.
     */
    private fun handleMoreOptionButton(data: Component, holder: ViewHolder) {
        val moreInfoSize = data.moreInfo?.size
        if(moreInfoSize != null && moreInfoSize > 0) {
            holder.gradeMoreDetailButton.visibility = View.VISIBLE
            // The click casts activityFragment to OnMoreInfoClickListener, so it throws
            // ClassCastException if the fragment does not implement that interface.
            holder.gradeMoreDetailButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    (activityFragment as OnMoreInfoClickListener).onClickMoreInfo(data)
                }

            })
        }
        else {
            holder.gradeMoreDetailButton.visibility = View.GONE
        }
    }

    /**
     * In image mode, gradeDetailListProfessorFragment.getImage maps the grade value to a drawable.
     * Any exception there is only logged, and the image view keeps what it showed before. In text
     * mode, the value is written as text and the image is hidden.
     */
    private fun handleGradeBlockType(holder: ViewHolder, component: Component) {
        if (groupBlockTypeForGradeValue == "image") {
            holder.gradeValueLayout.visibility = View.GONE
            holder.gradeImage.visibility = View.VISIBLE
            holder.gradeImage.context
            try {
                val value = component.partialGrade.grade.value
                if (value != null) {
                    holder.gradeImage.setImageResource(
                        activityFragment.gradeDetailListProfessorFragment
                            .getImage(value)
                    )
                }
            } catch (e: Exception) {
                MooLog.d(TAG, "Image Not Found : $e")
                e.message
            }
        } else {
            holder.gradeGrouperValue.setText(component.partialGrade?.grade?.value)
            holder.gradeValueLayout.visibility = View.VISIBLE
            holder.gradeImage.visibility = View.GONE
        }
    }


    /**
     * A new child adapter is built on every bind. Nested scrolling is off so the inner list moves
     * with the outer one instead of scrolling on its own.
     */
    private fun loadChild(data: List<Component>, holder: ViewHolder) {
        val childAdapter =  GradeChildAdapter(data, activityFragment, viewResources)
        holder.childRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // Removing the decoration before adding it keeps a recycled holder from stacking another
        // divider each time it is rebound.
        holder.childRecyclerView.removeItemDecoration(holder.itemDecor)
        holder.childRecyclerView.addItemDecoration(holder.itemDecor)
        holder.childRecyclerView.adapter = childAdapter
        holder.childRecyclerView.isNestedScrollingEnabled = false
        childAdapter.notifyDataSetChanged()
    }

    /**
     * Returns a read-only list of the entries whose parentId equals parentId, kept in listCom
     * order; an empty input gives an empty list.
     */
    private fun getChildList(list: List<Component>, parentId: String) : List<Component> {
        return ArrayList<Component>().apply {
            if (list.isNotEmpty()) {
                for (partialGrades in list) {
                    if (partialGrades.parentId == parentId) {
                        add(partialGrades)
                    }
                }
            }
        }.toList()
    }

    /**
     * Fixed theme style names are looked up for the title, the subtitles and the value; a missing
     * style leaves that view untouched.
     */
    private fun applyTheme(holder: ViewHolder, component: Component) {
        viewResources.theme.getStyle("categoryTitle")?.let {
            holder.gradeGroupTitle.setStyle(it)
        }

        viewResources.theme.getStyle("categorySubtitle")?.let {
            holder.subTextGroup1.setStyle(it)
        }

        viewResources.theme.getStyle("gradeNewSubtitle")?.let {
            holder.subTextGroup2.setStyle(it)
        }

        viewResources.theme.getStyle("categoryValue")?.let {
            holder.gradeGrouperValue.setStyle(it)
        }

        // The colour marker takes its style name from the grade itself and is styled only when
        // that name is non-empty and the theme knows it.
        component.partialGrade.grade.style?.let {
            viewResources.theme.getStyle(it)?.let { it1 ->
                if (it.isNotEmpty()) {
                    holder.gradeGrouperColor.setStyle(it1)
                }
            }
        }
    }

    /**
     * Views are looked up once per holder, and itemDecor lives here so loadChild can remove and
     * re-add the same instance.
     */
    class ViewHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView){
        val gradeValueLayout: LinearLayout = itemView.findViewById(R.id.grade_value_layout)
        val gradeImage: MooImage = itemView.findViewById(R.id.grade_image)
        val gradeGroupTitle: MooText = itemView.findViewById(R.id.grade_group_title)
        val subTextGroup1: MooText =  itemView.findViewById(R.id.subtext_grouper1)
        val subTextGroup2: MooText =  itemView.findViewById(R.id.subtext_grouper2)
        val gradeGrouperColor: MooShape =  itemView.findViewById(R.id.grade_grouper_color)
        val gradeGrouperValue: MooText =  itemView.findViewById(R.id.grade_group_value)
        val childRecyclerView :RecyclerView = itemView.findViewById(R.id.child_recyclerview)
        val itemDecor = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val gradeMoreDetailButton: MooImage = itemView.findViewById(R.id.more_detail_button)
        val gradeStudentsButton: MooImage = itemView.findViewById(R.id.students_button)
    }

    override fun onClickGradeMoreInfo() {

    }

    companion object {
        const val TAG = "GradeDetailListAdapter"
    }

}
