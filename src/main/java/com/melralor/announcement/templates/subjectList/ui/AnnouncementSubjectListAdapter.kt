/*
 * Binds AnnouncementList items into card rows of a RecyclerView for the subject announcement list.
 * Each created holder has its row height scaled once by the system font scale. Each bind then
 * fills the date, category, title and twice-decoded HTML description, sends card clicks back to
 * the fragment, applies the fragment's theme styles and finally sets category visibility.
 * loadItems only swaps the backing list, so the rows change on screen only after a RecyclerView
 * notify call.
 */
package com.melralor.announcement.templates.subjectList.ui

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.AnnouncementList
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate

class AnnouncementSubjectListAdapter(
        val context: Context,
        private var mlist: List<AnnouncementList>,
        private var announcementListFragment: AnnouncementSubjectListFragment
) : RecyclerView.Adapter<AnnouncementSubjectListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.announcement_subject_row, parent, false)

        val viewHolder = ViewHolder(itemView)
        // Scaling here rather than in onBindViewHolder applies it once per holder, so recycled
        // rows are not scaled again on each bind.
        addFontScale(viewHolder)
        return viewHolder
    }

    /*
    * Replaces the items without notifying the adapter
    * */
    fun loadItems(list: List<AnnouncementList>) {
        mlist = list
    }

    override fun getItemCount(): Int {
        return mlist.size

    }

    /**
     * Multiplies the constraint layout's height by the font scale and truncates to Int, e.g. 120
     * px at scale 1.5 becomes 180. When the fragment has no context the scale falls back to 1 and
     * the height is unchanged.
     */
    private fun addFontScale(holders: Any) {
        val currentFontScale: Float =
                announcementListFragment.context?.resources?.configuration?.fontScale ?: 1f

        val holder = holders as ViewHolder
        val constraintHeight = holder.constraint.layoutParams.height * currentFontScale
        holder.constraint.layoutParams.height = constraintHeight.toInt()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val announcementSubject: AnnouncementList = mlist[position]
        holder.mainImage.visibility = View.GONE
        // The "hrs" text from the fragment is wrapped in single quotes so the date pattern treats
        // it as literal text appended after the time.
        val dateFormat = "dd MMM - HH:mm '" + announcementListFragment.getString("hrs") + "'"
        // Cleared first because holders are recycled; without this a row whose item has no
        // publishedDate would show the previous item's date.
        holder.publishedDateTime.text = ""
        announcementSubject.publishedDate?.let {
            holder.publishedDateTime.text =  getFormattedDate(it, dateFormat)
        }

        // The group is shown for any non-null category whose name is not empty; a null catName
        // also passes this test and shows an empty label.
        if (announcementSubject.category != null
            && announcementSubject.category?.catName != "") {
            holder.categoryGroup.visibility = View.VISIBLE
            holder.category.text = announcementSubject.category?.catName

            announcementSubject.category?.catColor?.let {
                holder.categoryColor.setBackgroundColor(MooResources.getColor(it))
            }
        } else {
            holder.categoryGroup.visibility = View.GONE
        }

        holder.title.text = announcementSubject.title

        // The description is decoded twice. The first pass turns escaped entities such as
        // &lt;b&gt; into markup text, and the second pass renders that markup. Flag 0 is
        // FROM_HTML_MODE_LEGACY; before N the single-argument overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val li = Html.fromHtml(announcementSubject.description, 0)
            val strOutput = Html.fromHtml(li.toString(), 0)
            holder.description.text = strOutput
        } else {
            val li = Html.fromHtml(announcementSubject.description)
            val strOutput = Html.fromHtml(li.toString())

            holder.description.text = strOutput
        }
        // The listener is set on every bind, so a recycled card always reports the item currently
        // bound to it.
        holder.cardView.setOnClickListener {
            announcementListFragment.onAnnouncementItemClickListener(announcementSubject)
        }
        applyTheme(holder)
        // Runs after the category block: with a non-null category its color and label are made
        // visible, but they stay hidden while the enclosing group is GONE for an empty name.
        optionalHandling(holder, announcementSubject)
    }

    private fun optionalHandling(holder: ViewHolder, announcement: AnnouncementList) {
        if (announcement.category == null) {
            holder.categoryColor.visibility = View.GONE
            holder.category.visibility = View.GONE
        } else {
            holder.categoryColor.visibility = View.VISIBLE
            holder.category.visibility = View.VISIBLE
        }
    }

    private fun applyTheme(holder: ViewHolder) {
        val theme = announcementListFragment.theme
        var style = theme.getStyle("announcements_subjectsList_parentView")
        style?.let {
            it.backgroundColor?.let { color -> holder.cardView.setCardBackgroundColor(color) }
            // backgroundOpacity is read as a percentage, so 80 gives an alpha of 0.8.
            it.backgroundOpacity?.let { alpha -> holder.cardView.alpha = alpha.div(100F) }
        }
        style = theme.getStyle("announcements_subjectsList_dateTime")
        style?.let { holder.publishedDateTime.setStyle(it) }
        style = theme.getStyle("announcements_subjectsList_descLabel")
        style?.let { holder.description.setStyle(it) }
        style = theme.getStyle("announcements_subjectsList_titleLabel")
        style?.let {
            holder.title.setStyle(it)
        }

    }

    /**
     * Looks up every child view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryGroup: LinearLayout = itemView.findViewById(R.id.category_group)
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val category: MooText = itemView.findViewById(R.id.category)
        val categoryColor: MooShape = itemView.findViewById(R.id.category_color)
        val title: MooText = itemView.findViewById(R.id.title)
        val description: MooText = itemView.findViewById(R.id.description)
        val publishedDateTime: MooText = itemView.findViewById(R.id.published_date_time)
    }
}
