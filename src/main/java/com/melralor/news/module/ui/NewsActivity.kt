package com.melralor.news.module.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melralor.news.module.NewsModuleController
import com.melralor.core.implementations.MooActivity

class NewsActivity : MooActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = (controller as NewsModuleController).repository
        // The view model takes the repository, so it is created here with a factory; the
        // templates' fragments then get this same instance from the activity.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NewsViewModel(repository) as T
            }
        }).get(NewsViewModel::class.java)
    }
}
