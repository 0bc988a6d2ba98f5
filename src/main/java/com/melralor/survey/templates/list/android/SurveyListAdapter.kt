/*
 * Flattens a list of surveys into one RecyclerView sequence in which each category header is
 * followed by that category's surveys, and binds each row with themed text. setList must run
 * before anything shows: it rebuilds internalList. The ItemType of each Item sets the view type,
 * which picks the layout in onCreateViewHolder and the cast in onBindViewHolder. Survey rows show
 * optional subject, professor and mandatory fields, a formatted close date and a progress status,
 * and report taps through OnClickListener.
 */
package com.melralor.survey.templates.list.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.setTextOrHide
import com.melralor.survey.R
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyCategory
import com.melralor.survey.module.data.SurveyStatus

internal class SurveyListAdapter(val listener: OnClickListener, val resources: MooViewResources) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG: String = "SurveyListAdapter"
    }

    /**
     * The numeric value is the RecyclerView view type: getItemViewType returns it and
     * onCreateViewHolder compares against it.
     */
    enum class ItemType(val value : Int) {
        HEADER(0),
        ITEM(1)
    }

    /**
     * value holds a SurveyCategory for HEADER items and a Survey for ITEM items, and
     * onBindViewHolder casts according to that pairing.
     */
    class Item(val type: ItemType, val value: Any)

    var internalList : MutableList<Item> = mutableListOf()

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: MooText = itemView.findViewById(R.id.survey_categoryName)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ViewGroup = itemView.findViewById(R.id.survey_item)
        val title: MooText = itemView.findViewById(R.id.survey_title)
        val subject: MooText = itemView.findViewById(R.id.survey_subject)
        val professor: MooText = itemView.findViewById(R.id.survey_professor)
        val date: MooText = itemView.findViewById(R.id.survey_date)
        val mandatory: MooText = itemView.findViewById(R.id.survey_mandatory)
        val value: MooText = itemView.findViewById(R.id.survey_progress_value)
        val status: MooText = itemView.findViewById(R.id.survey_progress_status)
    }

    // Groups the surveys by category; each group is preceded by a header item
    fun setList(data : List<Survey>) {
        internalList = mutableListOf()
        // Kotlin's mutableMapOf keeps insertion order, so categories appear in the order their
        // first survey arrives. Surveys keep their input order within each category.
        val orderedList: MutableMap<SurveyCategory, MutableList<Survey>> = mutableMapOf()

        data.forEach {
            // For example, surveys A (category X), B (Y) and C (X) build X=[A, C] and Y=[B], which
            // gives the rows: header X, A, C, header Y, B.
            orderedList[it.category] = (orderedList[it.category] ?: mutableListOf()).apply {
                        add(it)
            }
        }
        orderedList.forEach { (surveyCategory, list) ->
            internalList.add(Item(ItemType.HEADER, surveyCategory))
            list.forEach {
                internalList.add(Item(ItemType.ITEM, it))
            }
        }
        // A full refresh, because the whole list is replaced; empty input leaves zero rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == ItemType.HEADER.value) {
            val view: View = layoutInflater.inflate(R.layout.survey_list_header_item, parent, false)
            HeaderViewHolder(view)
        } else if (viewType == ItemType.ITEM.value) {
            val view: View = layoutInflater.inflate(R.layout.survey_list_item, parent, false)
            ItemViewHolder(view)
        } else {
            throw MooException("Invalid viewType")
        }
    }

    override fun getItemCount(): Int {
        return internalList.size
    }

    override fun getItemViewType(position: Int): Int {
        return internalList[position].type.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if(holder is HeaderViewHolder) {
            val category = internalList[position].value as SurveyCategory
            applyHeaderTheme(holder)
            holder.name.text = category.name
        } else if (holder is ItemViewHolder) {

            val item: Survey = internalList[position].value as Survey
            applyItemTheme(holder, item)
            // The listener receives the index into internalList captured at bind time, and that
            // index counts header rows too.
            holder.item.setOnClickListener { listener.onClick(item, position) }
            holder.title.text = item.name
            item.subjectCode?.let{
                holder.subject.visibility = View.VISIBLE
                holder.subject.text = it
            } ?: run {
                holder.subject.visibility = View.GONE
            }
            item.professorName?.let{
                holder.professor.visibility = View.VISIBLE
                 holder.professor.text = it
            } ?: run {
                holder.professor.visibility = View.GONE
            }

            if (item.mandatory) {
                holder.mandatory.visibility = View.VISIBLE
                holder.mandatory.text = resources.getString("mandatory")
            } else {
                holder.mandatory.visibility = View.GONE
            }

            // A null closeOn and one that MooDate rejects by throwing both leave date null, so the
            // row shows the "never" string.
            val date = item.closeOn?.let {
                try { MooDate(it) } catch (e : Exception) {
                    MooLog.e(TAG, "'closeOn' is not a valid date")
                    null
                }
            }
            val label = resources.getString("dueDate")
            // Produces day/month/year with 24-hour time followed by the "hrs" string, placed after
            // the "dueDate" label and a colon.
            val dateStr = date?.let {
                String.format("%s %s", it.getCustomFormat("dd/MM/yyyy HH:mm"), resources.getString("hrs"))
            } ?:run {
                resources.getString("never")
            }

            holder.date.text = String.format("%s: %s", label, dateStr)
            // Answered surveys hide the progress views with INVISIBLE rather than GONE, so those
            // views still take up their space in the row.
            when(item.userStatus) {
                SurveyStatus.answered -> {
                    holder.value.visibility = View.INVISIBLE
                    holder.status.visibility = View.INVISIBLE
                }
                else -> {
                    holder.value.setTextOrHide(item.percentCompleted)
                    holder.status.visibility = View.VISIBLE
                    // The answered branch exists only because a when used as a value must cover
                    // every enum case; the outer when already handles answered.
                    holder.status.text = when(item.userStatus) {
                        SurveyStatus.answering -> resources.getString("inProgress")
                        SurveyStatus.notAnswered -> resources.getString("pending")
                        SurveyStatus.answered -> resources.getString("completed")
                    }
                }
            }
        }
    }

    /**
     * Each style is applied only when the theme defines it; otherwise the view keeps the style it
     * already has.
     */
    fun applyHeaderTheme(holder: HeaderViewHolder) {
        resources.theme.getStyle("categoryTitle")?.let {
            holder.name.setStyle(it)
        }
    }


    fun applyItemTheme(holder: ItemViewHolder, survey: Survey) {
        resources.theme.getStyle("itemTitle")?.let {
            holder.title.setStyle(it)
        }
        resources.theme.getStyle("itemSubtitle")?.let {
            with(holder) {
                subject.setStyle(it)
                professor.setStyle(it)
                date.setStyle(it)
            }
        }
        resources.theme.getStyle("itemMandatory")?.let {
            holder.mandatory.setStyle(it)
        }
        resources.theme.getStyle("itemValue")?.let {
            holder.value.setStyle(it)
        }
        // The status style key is chosen from userStatus, so the status text is styled by progress
        // state.
        resources.theme.getStyle(when(survey.userStatus) {
            SurveyStatus.notAnswered -> "statusNotAnswered"
            SurveyStatus.answering -> "statusAnswering"
            SurveyStatus.answered -> "surveyStatusAnswered"
        })?.let {
            holder.status.setStyle(it)
        }
    }

    /**
     * Receives taps on survey rows only, because header rows get no click handler.
     */
    interface OnClickListener {
        fun onClick(item: Survey, position: Int)
    }
}
