/*
 * Shows the language list handed over by LanguageTemplateController.show. onCreate reads the list
 * and current language from the fragment's arguments, and onViewCreated builds a vertical
 * LanguageAdapter over them. The fragment itself acts as the adapter's contract. A picked language
 * goes back to the controller's saveLanguage, and the adapter's check mark is not moved here.
 */
package com.melralor.settings.templates.settingsLanguage.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.Language
import com.melralor.core.implementations.MooFragment
import com.melralor.settings.R
import com.melralor.settings.templates.settingsLanguage.LanguageTemplateController

class LanguageFragment : MooFragment(), LanguageAdapterContract {

    private var languageList: List<Language> = emptyList()
    /**
     * Must be present in the arguments. Otherwise building the adapter in onViewCreated throws,
     * because this lateinit property was never set.
     */
    private lateinit var currentLanguage: Language
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LanguageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("languageList")) {
                // A missing list leaves the default empty list, so the screen simply shows no
                // rows.
                languageList = it.get("languageList") as List<Language>
            }
            if (it.containsKey("currentLanguage")) {
                currentLanguage = it.get("currentLanguage") as Language
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.settings_language_fragment, container, false)
        findViews(view)
        return view
    }

    private fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context: Context? = getContext()
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = LanguageAdapter(this, this, languageList, currentLanguage)
        recyclerView.adapter = adapter
    }

    override fun onClick(language: Language) {
        (templateController as LanguageTemplateController).saveLanguage(language)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the header is reset whenever this screen comes back into view,
        // with the title taken by key and no subtitle.
        setTitleHeaderMenu(getString("settings_settingsLanguage"))
        removeSubtitleHeaderMenu()
    }
}
