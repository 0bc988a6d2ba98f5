/*
 * Feeds the RecyclerView inside the absences subjects widget with one of two rows: a summary row
 * or a no-data placeholder. onCreateViewHolder inflates a layout by view type and scales its root
 * height by the font scale. onBindViewHolder fills only the summary row, taking its label, icon,
 * click action and theme from the owning AbsencesSubjectsWidget. loadItems replaces the list and
 * empty flag read by getItemCount and getItemViewType, but it does not notify the RecyclerView
 * itself.
 */
package com.melralor.absences.widgets.subjectsWidget.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.absences.R
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.ui.components.widget.MooText

/**
 * mItems is a var so loadItems can swap it, and absencesSubjectsWidget supplies the strings,
 * images, theme and click handling for the bound row.
 */
class AbsencesSubjectsWidgetAdapter(private var mItems: List<String>, private val absencesSubjectsWidget: AbsencesSubjectsWidget) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only through loadItems and read only by getItemCount.
     */
    private var isEmpty = false
    /**
     * onCreateViewHolder inflates the summary row only for typeOne, and any other value, typeTwo
     * included, gets the no-data layout.
     */
    private val typeOne = 1
    private val typeTwo = 2

    fun loadItems(list: List<String>, emptyCase: Boolean) {
        this.isEmpty = emptyCase
        this.mItems = list
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeOne) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.absences_widget_row, parent, false)
            ViewHolder(view).also {
                // Scaling runs once per holder at creation, so recycled holders are not scaled
                // again on bind.
                addFontScale(it)
            }
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.absences_no_data, parent, false)
            NoDataViewHolder(view).also {
                addFontScale(it)
            }
        }
    }

    override fun getItemCount(): Int {
        val sizeMax = 1
        // For example, isEmpty false with an empty list gives 0 rows, and every other combination
        // gives exactly one row.
        return if (!isEmpty && mItems.size <= 0) mItems.size else sizeMax
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                genericLayout(holder)
            }
            is NoDataViewHolder -> {
                // NO OP
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mItems.isNotEmpty()) typeTwo else typeOne
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint = itemView.findViewById(R.id.constraint) as ConstraintLayout
        val mainImage = itemView.findViewById(R.id.main_image) as MooImage
        val genericLabel = itemView.findViewById(R.id.genericLabel) as MooText
        val absencesValue = itemView.findViewById(R.id.absencesValue) as MooText
    }

    inner class NoDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint = itemView.findViewById(R.id.constraint) as ConstraintLayout
        val emptyTextTitle= itemView.findViewById(R.id.message) as MooText
    }

    private fun addFontScale(holder: RecyclerView.ViewHolder){
        // A 100 px row height with a scale factor of 1.33 becomes 133 px, since toInt drops the
        // fraction.
        val scaleFactor = MooResources.getFontScale()
        if (holder is ViewHolder){
            holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * scaleFactor).toInt()
        } else if (holder is NoDataViewHolder){
            holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * scaleFactor).toInt()
        }
    }


    private fun genericLayout(holder: ViewHolder) {
        // The label text is the string that the widget resolves for the module's id.
        holder.genericLabel.text = absencesSubjectsWidget.getString(absencesSubjectsWidget.widgetController.moduleController.moduleId)
        holder.mainImage.setImage(absencesSubjectsWidget.getImage("faltasicon"))
        holder.constraint.setOnClickListener {
            absencesSubjectsWidget.absencesDetailViaSubjectWidgetClick()
        }
        // The theme is reapplied on every bind, after the content, so a recycled holder takes the
        // current styles.
        applyTheme(holder)
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = absencesSubjectsWidget.theme
        // If the theme has no style under a key, or no background colour, the view keeps its
        // layout defaults.
        theme.getStyle("title")?.let { holder.genericLabel.style = it }
        theme.getStyle("background")?.let { style ->
            style.backgroundColor?.let { holder.constraint.setBackgroundColor(it.toInt()) }
        }
    }
}
