/*
 * Binds a list of files, folders and links to themed card rows and filters them by name. loadItems
 * sets both the full list and the shown list. The filter searches the full list and publishes its
 * matches into filteredList, which binding and counting read. Empty results are reported to the
 * fragment through OnFilesClick from both getItemCount and the filter, and taps on a row go to the
 * same interface, so the fragment must implement OnFilesClick or those casts throw.
 */
package com.melralor.files.templates.list.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getLocale
import com.melralor.core.utils.getFormattedDate
import com.melralor.files.R
import com.melralor.files.module.data.Child
import com.melralor.files.templates.OnFilesClick

class FilesListAdapter (
    val context: Context,
    private var mList:List<Child>,
    private var filesListFragment: FilesListFragment
) : RecyclerView.Adapter<FilesListAdapter.ViewHolder>(), Filterable {


    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private var filesFilter: FilesFilter? = null
    /**
     * Rows shown now; after filtering this may be a subset of mList.
     */
    var filteredList: List<Child> = arrayListOf()

    /**
     * Scales the row height by the system font scale, e.g. a 200 px row at scale 1.3 becomes 260
     * px; 1 is used when the fragment has no context. It is called only for new holders, so
     * recycled rows are not scaled twice.
     */
    private fun addFontScale(holder: ViewHolder) {
        val fontScale = filesListFragment.context?.resources?.configuration?.fontScale?: 1f

        holder.constraint.layoutParams.height =
            (holder.constraint.layoutParams.height * fontScale).toInt()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val documentTypeImage: MooImage = itemView.findViewById(R.id.document_type_image)
        val documentActionImage: MooImage = itemView.findViewById(R.id.document_action)
        val title: MooText = itemView.findViewById(R.id.title)
        val publishedDate: MooText = itemView.findViewById(R.id.published_date)
        val publishedTime: MooText = itemView.findViewById(R.id.published_time)
        val description: MooText = itemView.findViewById(R.id.description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.files_subject_row, parent, false)

        val newHolder = ViewHolder(itemView)
        addFontScale(newHolder)
        return newHolder
    }

    /**
     * Resets the shown list to the full new list, dropping any earlier filter result.
     */
    fun loadItems(list: List<Child>) {
        mList = list
        filteredList = list
        filter
    }

    /**
     * Reports an empty shown list to the fragment every time the count is asked for while the list
     * is empty, then returns 0.
     */
    override fun getItemCount(): Int {
        return if(filteredList.isNotEmpty()) filteredList.size
        else {
            (filesListFragment as OnFilesClick).onEmptyData(true, filteredList)
            0
        }
    }

    /**
     * Its names are compared with the Child type string to choose icons, description and click
     * handling.
     */
    enum class FileType {
        FOLDER,
        FILE,
        LINK
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val files = filteredList[position]
        holder.documentTypeImage.setImage(getImageIcon(files).first)

        // The second icon value 0 means no action icon, so the icon is made INVISIBLE and keeps
        // its space in the row.
        if (getImageIcon(files).second != 0) {
            holder.documentActionImage.visibility = View.VISIBLE
            holder.documentActionImage.setImage(getImageIcon(files).second)
        } else {
            holder.documentActionImage.visibility = View.INVISIBLE
        }

        applyTheme(holder)

        optionalHandling(holder, files)

        holder.title.text = files.name

        val uploadDate = files.date

        val date = getFormattedDate(uploadDate, "dd/MM/yy")
        // Date and time come from the same value in two formats, e.g. 14:05 followed by the
        // fragment's hrs text.
        val time = getFormattedDate(uploadDate, "HH:mm") + filesListFragment.getString("hrs")
        holder.publishedTime.text = time
        holder.publishedDate.text = date

        // Folders never show a description. For other types, a non-null extension shows as (.ext),
        // and a non-null size then overrides that: an empty size hides the description, otherwise
        // extension pdf and size 2 MB give (.pdf / 2 MB). A null extension keeps the state set by
        // optionalHandling.
        if((files.type == FileType.FOLDER.name)) {
            holder.description.visibility = View.GONE
        } else {
            files.extension?.let {

                // if extension not null & empty
                if(it.isEmpty())
                    holder.description.visibility = View.GONE
                else {
                    // if extension not null & length > 0
                    val extension = "(.$it)"
                    holder.description.text = extension
                    holder.description.visibility = View.VISIBLE
                }

                // if extension not null and size also not null
                files.size?.let { fileSize ->
                    // if size not null & empty
                    if(fileSize.isEmpty()) {
                        holder.description.visibility = View.GONE
                    } else {
                        // if size not null & length > 0
                        holder.description.visibility = View.VISIBLE
                        val extensionSize = "(.$it / $fileSize)"
                        holder.description.text = extensionSize
                    }
                }
            }
        }

        // The action icon reports a download tap for any row type.
        holder.documentActionImage.setOnClickListener {
            (filesListFragment as OnFilesClick).onFilesDownloadClickListener(files)
        }

        // Only folder rows react to a card tap; file and link rows ignore it.
        holder.cardView.setOnClickListener {
            if (files.type == FileType.FOLDER.name)
               (filesListFragment as OnFilesClick).onFilesItemClickListener(files)
        }
    }

    /**
     * Hides the description unless the file has an extension, and hides the date unless the file
     * has one, before onBindViewHolder sets the text. INVISIBLE keeps the date's space in the row.
     */
    private fun optionalHandling(holder: ViewHolder, files: Child){
        holder.description.visibility = View.GONE
        files.extension?.let {
            holder.description.visibility = View.VISIBLE
            files.size?.let {
                if (it.isNotEmpty())
                    holder.description.visibility = View.VISIBLE
            }
        }

        holder.publishedDate.visibility = View.INVISIBLE
        files.date?.let {
            holder.publishedDate.visibility = View.VISIBLE
        }
    }

    /**
     * Applies row styles from the fragment theme; a style key missing from the theme leaves that
     * view's current look unchanged.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = filesListFragment.theme
        theme.getStyle("files_list_itemBg")?.backgroundColor?.toInt()
            ?.let { holder.constraint.setBackgroundColor(it) }
        theme.getStyle("files_list_itemTitle")?.let {
            holder.title.style = it
        }
        theme.getStyle("files_list_itemDate")?.let {
            holder.publishedDate.style = it
        }
        theme.getStyle("files_list_itemTime")?.let {
            holder.publishedTime.style = it
        }
        theme.getStyle("files_list_itemDetails")?.let {
            holder.description.style = it
        }
    }

    override fun getFilter(): Filter {
        if (filesFilter == null) {
            filesFilter = FilesFilter()
        }

        return filesFilter!!
    }

    private inner class FilesFilter : Filter() {
        /**
         * Matches names case-insensitively as substrings, lowercasing with the app's locale, e.g.
         * the search Rep matches Monthly report. A null or empty search returns the whole mList.
         */
        override fun performFiltering(searchText: CharSequence?): FilterResults {
            val filteredResults = FilterResults()
            val filteredList: MutableList<Child>
            return if (searchText != null && searchText.isNotEmpty()) {
                filteredList = mutableListOf()
                val filterPattern = searchText.toString().lowercase(getLocale(AndroidApplication.applicationContext()))
                for (files in mList) {
                    if (files.name!!.lowercase(getLocale(AndroidApplication.applicationContext())).contains(filterPattern)) {
                        filteredList.add(files)
                    }
                }
                filteredResults.count = filteredList.size
                filteredResults.values = filteredList
                filteredResults
            } else {
                filteredResults.count = mList.size
                filteredResults.values = mList
                filteredResults
            }

        }

        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // When nothing matches, an empty list is published and reported as empty. Otherwise
            // the matches replace filteredList and the fragment is told the list is not empty. The
            // whole list is redrawn either way.
            if (results.count == 0) {
                filteredList = arrayListOf()
                (filesListFragment as OnFilesClick).onEmptyData(true, filteredList)
            } else {
                filteredList = results.values as MutableList<Child>
                (filesListFragment as OnFilesClick).onEmptyData(false, filteredList)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the type icon and the action icon from the fragment's images. Files get no action
     * icon when mode is null, the url link icon for either browser mode and the download icon for
     * any other mode. Links get both link icons, and unknown types get 0 for both.
     */
    private fun getImageIcon(child: Child): Pair<Int, Int> {
        return when (child.type) {
            FileType.FOLDER.name -> {
                return Pair(filesListFragment.getImage("folderIcon"), 0)
            }
            FileType.FILE.name -> {
                return Pair(
                    filesListFragment.getImage("documentIcon"),
                    when (child.mode) {
                        null -> 0
                        "EXTERNAL_BROWSER",
                        "INTERNAL_BROWSER" -> filesListFragment.getImage("urlLinkIcon")
                        else -> filesListFragment.getImage("downloadFileIcon")
                    }
                )
            }
            FileType.LINK.name -> {
                return Pair(
                    filesListFragment.getImage("linkIcon"),
                    filesListFragment.getImage("urlLinkIcon")
                )
            }
            else -> Pair(0, 0)
        }
    }
}
