/*
 * Shows a news list screen and hands a chosen item back to the module. The fragment gets the
 * template id at construction and the configured group block type at show time, then Navigator
 * pushes it.
 */
package com.melralor.news.templates.list

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.interfaces.NewsModule
import com.melralor.news.module.interfaces.NewsTemplate
import com.melralor.news.templates.ListUiToTemplateContract
import com.melralor.news.templates.list.ui.NewsListFragment

class NewsListTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration),
    ListUiToTemplateContract, NewsTemplate {

    override var view: MooFragment = NewsListFragment()
        protected set

    init {
        val bundle = Bundle()
        bundle.putString("templateId", configuration.id)
        view.arguments = bundle
    }

    override fun show() {
        // The cast throws if custom is null or has no groupBlockType string, so the configuration
        // must supply that entry.
        val groupBlockType = configuration.custom?.get("groupBlockType") as String
        view.arguments?.putString("groupBlockType", groupBlockType)
        Navigator.push(view)
    }

    /**
     * Assumes the owning module controller implements NewsModule; otherwise the cast throws
     * ClassCastException.
     */
    override fun selectedNews(data: NewsList) {
        (moduleController as NewsModule).loadNewsDetail(data)
    }
}
