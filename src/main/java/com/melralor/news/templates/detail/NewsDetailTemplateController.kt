/*
 * Shows the news detail screen by pushing one fragment instance through Navigator, after writing
 * the news item or news context into that fragment's argument bundle. Gallery taps coming from the
 * UI are passed on to the module controller, which must be a NewsModule for the cast to succeed.
 */
package com.melralor.news.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.news.module.data.Gallery
import com.melralor.news.module.data.NewsContext
import com.melralor.news.module.data.NewsList
import com.melralor.news.module.interfaces.NewsModule
import com.melralor.news.module.interfaces.NewsTemplate
import com.melralor.news.templates.DetailUiToTemplateContract
import com.melralor.news.templates.detail.ui.NewsDetailListFragment

class NewsDetailTemplateController(val configuration: TemplateConfiguration) : MooTemplateController(configuration),
    NewsTemplate,
    DetailUiToTemplateContract {

    /**
     * Created once per controller; every show path reuses this instance and its bundle, so values
     * put by earlier calls stay in the arguments.
     */
    override var view: MooFragment = NewsDetailListFragment()
        .apply {
            arguments = Bundle().apply {
                // The qualified this is needed because inside the Bundle apply block a plain this
                // refers to the Bundle.
                putString("templateId", this@NewsDetailTemplateController.configuration.id)
            }
        }
        protected set

    override fun show() {
        return super.show()
    }

    override fun show(position: Int, gallery: List<Gallery>, title: String) {
        return super.show(position, gallery, title)
    }

    override fun show(data: NewsList) {
        view.arguments?.putSerializable("news", data)
        Navigator.push(view)
    }

    override fun onClickGalleryImage(position: Int, gallery: List<Gallery>, title: String) {
        (moduleController as NewsModule).onClickGalleryImage(position, gallery, title)
    }

    override fun showDetail(newsContext: NewsContext) {
        view.arguments?.putSerializable("newsContext", newsContext)
        Navigator.push(view)
    }
}
