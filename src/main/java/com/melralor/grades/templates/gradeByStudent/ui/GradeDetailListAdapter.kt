/*
 * Shows grade components in a RecyclerView, one row per parent component, with a title, optional
 * subtexts and a grade value drawn as text or as an image. loadItem supplies two lists: parentList
 * sets the rows, and listCom is searched for the children of each row. onBindViewHolder fills the
 * texts, picks text or image mode, sets visibilities, applies theme styles, and then shows either
 * a nested GradeChildAdapter list of matching children or a more-info button. Images, styles and
 * the more-info callback all come from the GradeByStudentFragment passed in.
 */
package com.melralor.grades.templates.gradeByStudent.ui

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
import com.melralor.grades.R
import com.melralor.grades.module.data.Component
import com.melralor.grades.templates.OnGradeDetailRowClick
import com.melralor.grades.templates.OnMoreInfoClickListener

class GradeDetailListAdapter(
    private var mContext: Context,
    private var listCom: List<Component>,
    private val gradeByStudentFragment: GradeByStudentFragment

): RecyclerView.Adapter<GradeDetailListAdapter.ViewHolder>(), OnGradeDetailRowClick {

    /**
     * Holds the rows shown; it stays null until loadItem is called.
     */
    private var parentList: List<Component>? = null
    // "image" shows the grade value as an image instead of text
    var groupBlockTypeForGradeValue: String = "String"

    companion object{
        const val TAG = "GradeDetailListAdapter"
    }


    /**
     * Replaces both lists but does not notify the adapter, so the RecyclerView is not redrawn by
     * this call alone.
     */
    fun loadItem(listComponents: List<Component>, parentComponents: List<Component>?): Unit{
        listCom = listComponents
        parentList = parentComponents
    }

    /**
     * Caches the view lookups from grade_item_parent so each bind reuses them.
     */
    class ViewHolder(
        itemView: View,
        mContext: Context
    ): RecyclerView.ViewHolder(itemView){
        val gradeValueLayout = itemView.findViewById<LinearLayout>(R.id.grade_value_layout)
        val gradeImage = itemView.findViewById<MooImage>(R.id.grade_image)
        val gradeGroupTitle = itemView.findViewById<MooText>(R.id.grade_group_title)
        val subTextGroup1 = itemView.findViewById<MooText>(R.id.subtext_grouper1)
        val subTextGroup2 = itemView.findViewById<MooText>(R.id.subtext_grouper2)
        val gradeGrouperColor = itemView.findViewById<MooShape>(R.id.grade_grouper_color)
        val gradeGrouperValue = itemView.findViewById<MooText>(R.id.grade_group_value)
        val childRecyclerView = itemView.findViewById<RecyclerView>(R.id.child_recyclerview)
        val moreDetailLayout = itemView.findViewById<LinearLayout>(R.id.more_detail_layout)
        val moreDetailButton = itemView.findViewById<MooImage>(R.id.more_detail_button)

        /**
         * One divider per holder, so loadChild can remove and re-add the same instance and a
         * rebound holder never stacks dividers.
         */
        val itemDecor = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.grade_item_parent, parent, false)
        return ViewHolder(itemView, mContext)
    }

    override fun getItemCount(): Int {
        return parentList?.size ?: -1
    }

    /**
     * The order of steps matters for gradeGrouperValue: handleOptionalFields sets its visibility,
     * and the check on parentList below runs last and decides the final state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = parentList!![position]
        holder.gradeGroupTitle.text = data.partialGrade.gradeTitle
        holder.subTextGroup1.text = data.partialGrade.optionalTextValue1
        holder.subTextGroup2.text = data.partialGrade.optionalTextLabel1
        handleGradeBlockType(holder, data)
        handleOptionalFields(data, holder)
        applyTheme(holder, data)

        if (parentList!!.isEmpty()){
            holder.gradeGrouperValue.visibility = View.GONE
        }else{
            holder.gradeGrouperValue.visibility = View.VISIBLE
        }

        // Children are rows of listCom whose parentId equals this row's id; a null id throws here.
        // The else branch clears the child adapter, so a recycled holder does not keep an earlier
        // row's children.
        if (getChildList(listCom, data.id!!).isNotEmpty()) {
            holder.moreDetailLayout.visibility = View.GONE
            loadChild(getChildList(listCom, data.id), holder)
        } else {
            holder.childRecyclerView.adapter = null
            holder.moreDetailLayout.visibility = View.VISIBLE
            holder.moreDetailButton.setImage(gradeByStudentFragment.getImageMooFragment("threedot"))
            handleMoreOptionButton(data, holder)
        }
    }

    /**
     * A null or empty subtext hides its view. Only an empty grade value hides the value, so a null
     * value leaves it visible.
     */
    private fun handleOptionalFields(data: Component, holder: ViewHolder) {
        if (data.partialGrade.optionalTextValue1 != null && data.partialGrade.optionalTextValue1 != "") {
            holder.subTextGroup1.visibility = View.VISIBLE
        } else {
            holder.subTextGroup1.visibility = View.GONE
        }

        if (data.partialGrade.optionalTextLabel1 != null && data.partialGrade.optionalTextLabel1 != "") {
            holder.subTextGroup2.visibility = View.VISIBLE
        } else {
            holder.subTextGroup2.visibility = View.GONE
        }

        if (data.partialGrade.grade.value == "") {
            holder.gradeGrouperValue.visibility = View.GONE
        } else {
            holder.gradeGrouperValue.visibility = View.VISIBLE
        }
    }

    /**
     * In image mode the text layout is hidden and the resource comes from the fragment's getImage;
     * an exception there is only logged. A null value sets no image.
     */
    private fun handleGradeBlockType(holder: ViewHolder, component: Component) {
         if (groupBlockTypeForGradeValue == "image") {
            holder.gradeValueLayout.visibility = View.GONE
            holder.gradeImage.visibility = View.VISIBLE
            holder.gradeImage.context
            try {
                component.partialGrade.grade.value?.let {
                    holder.gradeImage.setImageResource(
                        gradeByStudentFragment.getImage(it)
                    )
                }
            } catch (e: Exception) {
                MooLog.d(TAG, "Image Not Found : " + e)
                e.message
            }
        } else {
            holder.gradeGrouperValue.text = component.partialGrade.grade.value
            holder.gradeValueLayout.visibility = View.VISIBLE
            holder.gradeImage.visibility = View.GONE
        }
    }

    /**
     * A new GradeChildAdapter and a vertical LinearLayoutManager are created on every bind. The
     * divider is removed before it is added so it appears only once.
     */
    private fun loadChild(data: List<Component>, holder: ViewHolder) {
        val adapter = GradeChildAdapter(data, gradeByStudentFragment)
        holder.childRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        holder.childRecyclerView.removeItemDecoration(holder.itemDecor)
        holder.childRecyclerView.addItemDecoration(holder.itemDecor)
        holder.childRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * A linear scan that keeps source order. For parentIds [A, B, A] and parentId A, it returns
     * the first and third components. An empty list gives an empty result.
     */
    private fun getChildList(list: List<Component>, parentId: String): List<Component> {
        val childList = ArrayList<Component>()
        if (list.isNotEmpty()) {
            for (data in list) {
                if (data.parentId == parentId) {
                    childList.add(data)
                }
            }
        }
        return childList.toList()
    }

    /**
     * Each style is applied only when the theme defines that key. The shape's style key is read
     * from the grade itself, so a grade whose style is "x" takes theme style "x".
     */
    private fun applyTheme(holder: ViewHolder, component: Component) {
        val theme = gradeByStudentFragment.theme
        theme.getStyle("categoryTitle")?.let {
            holder.gradeGroupTitle.setStyle(it)
        }
        theme.getStyle("categorySubtitle")?.let {
            holder.subTextGroup1.setStyle(it)
        }
        theme.getStyle("gradeNewSubtitle")?.let {
            holder.subTextGroup2.setStyle(it)
        }
        theme.getStyle("categoryValue")?.let {
            holder.gradeGrouperValue.setStyle(it)
        }
        component.partialGrade.grade.style?.let {
            theme.getStyle(it)?.let { style ->
                holder.gradeGrouperColor.setStyle(style)
            }
        }
    }

    /**
     * The layout stays visible only when moreInfo has at least one entry; null or empty hides it
     * again. The click casts the fragment to OnMoreInfoClickListener, which throws a
     * ClassCastException at click time if the fragment does not implement it.
     */
    private fun handleMoreOptionButton(data: Component, holder: ViewHolder) {
        val size = data.moreInfo?.size
        if (size != null && size > 0) {
            holder.moreDetailLayout.visibility = View.VISIBLE
            holder.moreDetailButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    (gradeByStudentFragment as OnMoreInfoClickListener).onClickMoreInfo(data)
                }
            })
        } else {
            holder.moreDetailLayout.visibility = View.GONE
        }
    }

    override fun onClickGradeMoreInfo() {
    }


}
