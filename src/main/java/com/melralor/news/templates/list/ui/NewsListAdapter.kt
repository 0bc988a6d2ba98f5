/*
 * Binds a list of NewsList items into card rows for a RecyclerView. Images, strings, theme styles
 * and click handling come from the owning NewsListFragment. Each row is inflated from one layout
 * and its height is scaled by the font scale once, when the row is created. Binding fills the
 * content and then applies theme styles. groupBlockType decides whether the image is shown.
 * loadItems only replaces the backing list and calls no notify method.
 */
package com.melralor.news.templates.list.ui

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.news.R
import com.melralor.news.module.data.NewsList

class NewsListAdapter(
    private var mlist: List<NewsList>,
    private var newsListFragment: NewsListFragment
) : RecyclerView.Adapter<NewsListAdapter.ViewHolder>() {

    /**
     * Only the exact, case-sensitive value "image" shows the main image; any other value hides it.
     */
    var groupBlockType: String = "image"
        private set

    /**
     * Takes effect only for rows bound afterwards; rows already on screen keep their image
     * visibility until they are rebound.
     */
    fun setGroupBlockType(groupBlockType: String) {
        this.groupBlockType = groupBlockType
    }

    /**
     * viewType is ignored and every row uses the same layout. Font scaling runs once per created
     * holder, so recycled holders are not scaled a second time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.news_row_with_image,
                    parent,
                    false
                )
        ).also { addFontScale(it) }
    }

    fun loadItems(list: List<NewsList>) {
        mlist = list
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    // Scales the row height with the system font scale
    private fun addFontScale(holder: ViewHolder) {
        // Falls back to 1 when the fragment has no context, which leaves the height unchanged.
        // This is only meaningful when the layout gives the constraint a fixed pixel height.
        val fontScale = newsListFragment.context?.resources?.configuration?.fontScale ?: 1F
        // toInt truncates the result: 120 px at scale 1.3 gives 156, and 99 px at 1.15 gives
        // 113.85, which becomes 113.
        holder.constraint.layoutParams.height = (holder.constraint.layoutParams.height * fontScale).toInt()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val ItemsViewModel = mlist[position]

        val addImage = groupBlockType == "image"

        if (addImage) {
            holder.mainImage.visibility = View.VISIBLE
            // A null image and a null or empty url both fall back to the placeholder, so the !!
            // below is reached only with a non-empty url.
            if(ItemsViewModel.mainImage?.url.isNullOrEmpty()) {
                holder.mainImage.setImage(newsListFragment.getImage("newssquareplaceholder"))
            }else{
                (holder.mainImage as ImageView).fromUrl(ItemsViewModel.mainImage!!.url, newsListFragment.getImage("newssquareplaceholder"))
            }
        } else{
            holder.mainImage.visibility = View.GONE
        }

        if(ItemsViewModel.publishedDate != null){
            holder.publishedDateTime.text = getFormattedDate(ItemsViewModel.publishedDate!!,"dd MMM - HH:mm") + " " + newsListFragment.getString("hrs")
        } else {
            // Clearing is needed because holders are recycled; without it a row with no date would
            // show the previous item's date.
            holder.publishedDateTime.text = ""
        }

        // Only an empty name hides the group. A null catName passes, because null equals "" is
        // false, so the group shows with empty text.
        if(ItemsViewModel.category!=null && !ItemsViewModel.category?.catName.equals("")){
            holder.categoryGroup.visibility = View.VISIBLE
            holder.category.text = ItemsViewModel.category?.catName
            ItemsViewModel.category?.catColor?.let { holder.categoryColor.setBackgroundColor(
            MooResources.getColor(it)) }
        } else {
            holder.categoryGroup.visibility = View.GONE
        }

        holder.title.text = ItemsViewModel.title
        // The text is decoded twice. The first pass turns escaped entities such as &lt;b&gt; into
        // markup, and the second renders that markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.description.text = Html.fromHtml(Html.fromHtml(ItemsViewModel.description, Html.FROM_HTML_MODE_LEGACY).toString(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            // Before API 24 the single-argument overload is used, because the flags parameter does
            // not exist there.
            holder.description.text = Html.fromHtml(Html.fromHtml(ItemsViewModel.description).toString())
        }

        // The lambda captures this item, so each rebind replaces the listener with one for the
        // current item.
        holder.cardView.setOnClickListener { newsListFragment.onNewsItemClickListener(ItemsViewModel) }

        // Runs after the content is set, on every bind.
        applyTheme(holder)

        // Runs after the categoryGroup branch. With a non-null category it makes both views
        // visible even when the group was hidden for an empty name.
        optionalHandling(holder, ItemsViewModel)

    }

    private fun optionalHandling(holder: ViewHolder, news: NewsList) {
        if (news.category == null){
            holder.categoryColor.visibility = View.GONE
            holder.category.visibility = View.GONE
        } else {
            holder.categoryColor.visibility = View.VISIBLE
            holder.category.visibility = View.VISIBLE
        }
    }

    /**
     * Each style key is optional. A missing key leaves that view as it was, which on a recycled
     * holder means the look from its last bind.
     */
    private fun applyTheme(holder: ViewHolder){
        val moo = newsListFragment.theme
        moo.getStyle("news_list_bg")?.let {
            it.backgroundColor?.let { color->
                holder.cardView.setCardBackgroundColor(color.toInt())
            }
            // Opacity is a percentage: 80 becomes an alpha of 0.8.
            it.backgroundOpacity?.let { opacity -> holder.cardView.alpha = (opacity.toInt()) / 100F }
        }
        moo.getStyle("news_list_dateTime")?.let { holder.publishedDateTime.setStyle(it) }
        moo.getStyle("news_list_title")?.let { holder.title.setStyle(it) }
        moo.getStyle("news_list_cat")?.let { holder.category.setStyle(it) }
        moo.getStyle("news_list_desc")?.let { holder.description.setStyle(it) }
    }

    /**
     * Looks up every child once, so binding does no view searches. Each id must exist in the row
     * layout, or the non-null property fails at creation.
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
