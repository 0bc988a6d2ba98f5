/*
 * Renders parent grade components as rows, each with a title, two optional subtexts, a grade shown
 * as text or as an image, and a themed color shape. loadItem supplies two lists: the parent list,
 * which holds the rows to draw, and the full list, which is scanned for children whose parentId
 * matches a row's id. A row with children holds a nested list driven by GradeChildAdapter. A row
 * without children shows a more-detail button that passes the component to the fragment, cast to
 * OnMoreInfoClickListener. The fragment also supplies grade images, the button icon and the theme
 * styles.
 */
package com.melralor.grades.templates.detail.ui.student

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
    private val mContext: Context,
    private var listCom: List<Component>,
    private val gradeDetailListStudentFragment: GradeDetailListStudentFragment
    ) : RecyclerView.Adapter<GradeDetailListAdapter.ViewHolder>(), OnGradeDetailRowClick {
        /**
         * Rows are drawn from this list. It stays null until loadItem runs.
         */
        private var parentList:List<Component>? = null
        /**
         * Only the exact value "image" switches the grade to an image. Any other value, including
         * this default, shows the grade as text.
         */
        var groupBlockTypeForGradeValue: String = "String"

    override fun onClickGradeMoreInfo() {
    }
    /**
     * Swaps both lists without notifying the adapter, so the caller must refresh for the change to
     * appear.
     */
    fun loadItem(listComponents: List<Component>, parentComponents: List<Component>?){
        listCom = listComponents
        parentList = parentComponents
    }
    /**
     * Looks up each row view once at creation so that binds reuse them. itemDecor is kept per
     * holder so loadChild can remove and re-add the same instance.
     */
    class ViewHolder(itemView: View,mContext: Context): RecyclerView.ViewHolder(itemView){
        val gradeValueLayout:LinearLayout = itemView.findViewById(R.id.grade_value_layout)
        val gradeImage: MooImage = itemView.findViewById(R.id.grade_image)
        val gradeGroupTitle: MooText = itemView.findViewById(R.id.grade_group_title)
        val subTextGroup1: MooText = itemView.findViewById(R.id.subtext_grouper1)
        val subTextGroup2: MooText = itemView.findViewById(R.id.subtext_grouper2)
        val gradeGrouperColor: MooShape = itemView.findViewById(R.id.grade_grouper_color)
        val gradeGrouperValue: MooText = itemView.findViewById(R.id.grade_group_value)
        val childRecyclerView:RecyclerView = itemView.findViewById(R.id.child_recyclerview)
        val moreDetailLayout:LinearLayout = itemView.findViewById(R.id.more_detail_layout)
        val moreDetailButton:MooImage = itemView.findViewById(R.id.more_detail_button)
        val itemDecor = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
    }
    companion object{
        const val TAG = "GradeDetailListAdapter"
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val myView = LayoutInflater.from(parent.context).inflate(R.layout.grade_item_parent,parent,false)
        return ViewHolder(myView,mContext)
    }

    override fun getItemCount(): Int {
        // The row count follows parentList, not listCom. listCom is only read to find children.
        if (parentList == null)
            return -1
        else
            return parentList!!.size
    }

    /**
     * Each visibility check sets both branches, so a recycled holder never keeps state from an
     * earlier row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = parentList!![position]
        holder.apply {
            gradeGroupTitle.text = data.partialGrade.gradeTitle
            subTextGroup1.text = data.partialGrade.optionalTextValue1
            subTextGroup2.text = data.partialGrade.optionalTextLabel1

        }
        // Decides text versus image before handleOptionalFields sets the visibility of the value
        // text.
        handleGradeBlockType(holder, data)

        handleOptionalFields( data,holder)
        applyTheme(holder, data)
        if(parentList!!.isEmpty()){
            holder.gradeGrouperValue.visibility = View.GONE
        }else{
            holder.gradeGrouperValue.visibility = View.VISIBLE
        }
        // Rows with children show them in a nested list; others get the more-info button
        if(getChildList(listCom, data.id!!).isNotEmpty()){
            loadChild(getChildList(listCom, data.id!!), holder)
            holder.moreDetailLayout.visibility = View.GONE

        }else{
            holder.childRecyclerView.visibility = View.GONE
            holder.moreDetailLayout.visibility = View.VISIBLE
            // The icon is fetched by the key "moredetail" on each bind. handleMoreOptionButton may
            // then hide the layout again when the row has no more-info entries.
            holder.moreDetailButton.setImage(gradeDetailListStudentFragment.getImageMooFragment("moredetail"))
            handleMoreOptionButton(data, holder)
        }



    }

   private fun handleOptionalFields(data:Component,holder: ViewHolder) {
        // Null and empty both count as absent. For example, optionalTextValue1 "" hides
        // subTextGroup1.
        if(data.partialGrade.optionalTextValue1 != null && data.partialGrade.optionalTextValue1 != ""){
            holder.subTextGroup1.visibility = View.VISIBLE
        }else{
            holder.subTextGroup1.visibility = View.GONE
        }
        if(data.partialGrade.optionalTextLabel1 != null && data.partialGrade.optionalTextLabel1 != "") {
            holder.subTextGroup2.visibility = View.VISIBLE
        }else{
            holder.subTextGroup2.visibility = View.GONE
        }
        // Only an empty string hides the value. A null value is not equal to "", so it leaves the
        // text visible.
        if(data.partialGrade.grade.value == "") {
            holder.gradeGrouperValue.visibility = View.GONE
        }else{
            holder.gradeGrouperValue.visibility = View.VISIBLE
        }
    }

    private fun handleGradeBlockType(holder: ViewHolder, component: Component) {
        if (groupBlockTypeForGradeValue == "image") {
            holder.gradeValueLayout.visibility = View.GONE
            holder.gradeImage.visibility = View.VISIBLE
            val context = holder.gradeImage.context
            // If getImage throws for a grade value, the error is logged and the image view keeps
            // whatever it showed before.
            try {
                // A null grade value skips setting the image.
                component.partialGrade.grade.value?.let {
                    holder.gradeImage
                        .setImageResource(gradeDetailListStudentFragment.getImage(it))
                }
            } catch (e: Exception) {
                MooLog.d(TAG, "Image Not Found : $e")
                e.message
            }
        } else {
            holder.gradeGrouperValue.text = component.partialGrade.grade.value
            holder.gradeValueLayout.visibility = View.VISIBLE
            holder.gradeImage.visibility = View.GONE
        }
    }

    private fun handleMoreOptionButton(data: Component, holder: ViewHolder) {
        val moreDetailCount = data.moreInfo?.size
       // A null or empty moreInfo hides the button. With two entries, for example, the button
       // shows and its click passes this row's component.
       if(moreDetailCount != null && moreDetailCount>0) {
           holder.moreDetailLayout.visibility = View.VISIBLE
           holder.moreDetailButton.setOnClickListener {
               (gradeDetailListStudentFragment as OnMoreInfoClickListener).onClickMoreInfo(data)
           }
       }else{
           holder.moreDetailLayout.visibility = View.GONE
       }
    }



    /**
     * A new GradeChildAdapter and layout manager are attached on each bind, so a recycled holder
     * shows the current row's children.
     */
    private fun loadChild(data: List<Component>, holder: ViewHolder) {
        if(data.isEmpty()){
            holder.childRecyclerView.visibility = View.GONE

        }else{
            holder.childRecyclerView.visibility = View.VISIBLE
        }
        val adapter = GradeChildAdapter(data,gradeDetailListStudentFragment)
        holder.childRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // Removing before adding keeps exactly one divider on a reused holder. Adding alone would
        // stack another divider on every bind.
        holder.childRecyclerView.removeItemDecoration(holder.itemDecor)
        holder.childRecyclerView.addItemDecoration(holder.itemDecor)
        holder.childRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

    }

    /**
     * Scans the whole list in order. For parent id "A", every item with parentId "A" is returned
     * in list order. No match returns an empty list, which sends the row to the more-info branch.
     */
    private fun getChildList(list: List<Component>, parentId:String):List<Component>{
        val childList = ArrayList<Component>()
        if(list.isNotEmpty()) {
            for(data in list){
                if(data.parentId == parentId){
                    childList.add(data)
                }
            }
        }

        // Returns a read-only List rather than the mutable builder.
        return childList.toList()
    }
    private fun applyTheme(
        holder: ViewHolder,
        item: Component
    ) {
        // A null theme or a missing style leaves that view's current style unchanged.
        val theme = gradeDetailListStudentFragment.getTheme()
        val gradeTitleStyle = theme?.getStyle("categoryTitle")
        gradeTitleStyle?.let { holder.gradeGroupTitle.setStyle(it) }
        val subTextGrouper1Style = theme?.getStyle("categorySubtitle")
        subTextGrouper1Style?.let { holder.subTextGroup1.setStyle(it) }
        val subTextGrouper2Style = theme?.getStyle1("categoryTitle")
        subTextGrouper2Style?.let { holder.subTextGroup2.setStyle(it) }
        val gradeValueStyle = theme?.getStyle("categoryValue")
        gradeValueStyle?.let { holder.gradeGrouperValue.setStyle(it) }
        // The grade's own style name selects the style of the color shape, so each row's color
        // follows its grade.
        val colorStyle = item.partialGrade.grade.style
        if (colorStyle != null) {
            val gradeColorStyle = theme?.getStyle(colorStyle)
            gradeColorStyle?.let { holder.gradeGrouperColor.setStyle(it) }
        }

    }
}
