/*
 * Lists the available languages in a RecyclerView. The row whose id matches userLanguage gets the
 * selected image and the selected title style, and the other rows get the unselected style. A tap
 * on any other row is reported to the LanguageAdapterContract, and setCurrentLanguage moves the
 * mark by rebinding every row. Matching uses id, not object equality.
 */
package com.melralor.settings.templates.settingsLanguage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.Language
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.settings.R

class LanguageAdapter(
    val fragment: MooFragment,
    private val contract: LanguageAdapterContract,
    val list: List<Language>,
    private var userLanguage: Language)
    : RecyclerView.Adapter<LanguageAdapter.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.settings_language_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LanguageAdapter.ViewHolder, position: Int) {
        val language = list[position]
        holder.bind(language)
        if(userLanguage.id == language.id){
            holder.selectedLanguage.visibility = View.VISIBLE
            applyThemeSelected(holder)
        }else{
            applyThemeUnselected(holder)
        }

        // Selecting the language already in use does nothing
        holder.itemView.setOnClickListener{
            // userLanguage is read at tap time, not bind time, so the check follows later
            // setCurrentLanguage calls.
            if(userLanguage.id != language.id){
                contract.onClick(language)
            }
        }

        // The container background comes from one key whatever the selection state. If that style
        // or its color is missing, the layout's background stays.
        applyTheme(holder)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val languageName = itemView.findViewById<MooText>(R.id.language_name)
        val selectedLanguage = itemView.findViewById<MooImage>(R.id.selected_language)
        val languageContainer = itemView.findViewById<ConstraintLayout>(R.id.language_container)

        fun bind(language: Language) {
            languageName.text = language.name
            // Reset to GONE on every bind so a recycled row that was once selected doesn't keep
            // the mark. onBindViewHolder shows it again only for the current language.
            selectedLanguage.visibility = View.GONE
            selectedLanguage.setImage(fragment.getImage("selected_language"))
        }
    }

    fun setCurrentLanguage(newCurrentLanguage: Language){
        userLanguage = newCurrentLanguage
        // A full rebind is needed because both the old and the new selected rows change.
        notifyDataSetChanged()
    }

    private fun applyTheme(holder: ViewHolder){
        fragment.theme.getStyle("settings_language_background")?.backgroundColor?.let {
            holder.languageContainer.setBackgroundColor(it)
        }
    }

    private fun applyThemeUnselected(holder: ViewHolder){
        fragment.theme.getStyle("settings_language_titleUnselected")?.let {
            holder.languageName.setStyle(it)
        }
    }

    private fun applyThemeSelected(holder: ViewHolder){
        fragment.theme.getStyle("settings_language_titleSelected")?.let {
            holder.languageName.setStyle(it)
        }

    }

}
