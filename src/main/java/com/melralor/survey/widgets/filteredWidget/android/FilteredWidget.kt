/*
 * Renders a tappable card for the surveys of one category, or of all categories when no category
 * id is given. On first inflation it gets the activity-scoped SurveyViewModel, hides the card, and
 * observes the survey list and its error stream before asking for a load. Each list update filters
 * by categoryId, shows or hides the card, fills in the title and background, and reports DONE to
 * the host, while an error reports ERROR. Tapping the card asks the controller to load the list
 * for this category, and refresh reloads through the same view model.
 */
package com.melralor.survey.widgets.filteredWidget.android

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melralor.core.error.Error
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.MooWidgetController
import com.melralor.core.publicinterfaces.HostToWidget
import com.melralor.core.ui.components.State
import com.melralor.core.ui.components.WidgetTemplate
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooShape
import com.melralor.core.ui.components.widget.MooText
import com.melralor.survey.R
import com.melralor.survey.module.SurveyController
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.engine.SurveyEngine
import com.melralor.survey.widgets.filteredWidget.FilteredWidgetController

class FilteredWidget(
    widgetController: MooWidgetController,
    val categoryId: String?
): MooWidget(widgetController), HostToWidget {

    companion object {
        const val TAG ="WidgetView"
    }

    private val layoutId = R.layout.survey_filteredwidget_view
    /**
     * Set only in onCreateView, and only when the context is a MooActivity; refresh relies on it.
     */
    private lateinit var viewModel: SurveyViewModel
    internal val widgetTemplate by lazy { WidgetTemplate() }
    /**
     * Holds the last filtered result; the error observer checks it to decide whether a card is
     * already on screen.
     */
    var filteredList = listOf<Survey>()

    private lateinit var widgetView: View
    private lateinit var backgroundView: MooImage
    private lateinit var titleView: MooText
    private lateinit var backgroundCanvasView: MooShape

    override fun getWidgetView(context: Context): View {
        if (widgetTemplate.inflate(context, layoutId))
        {
            widgetTemplate.view?.let {
                widgetView = it
            }
            onCreateView(context)
        }

        return widgetTemplate.view!!
    }

    private fun onCreateView(context: Context)
    {
        if (context is MooActivity) {
            val activity: MooActivity = context
            val surveyController: SurveyController =
                (widgetController.moduleController as SurveyController)
            val surveyEngine: SurveyEngine = surveyController.surveyEngine

            // The provider is keyed on the activity, so the factory runs only when that activity
            // has no SurveyViewModel yet; other widgets in the same activity reuse that instance
            // and its engine.
            viewModel =
                ViewModelProvider(
                    context,
                    object : ViewModelProvider.Factory {
                        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                            @Suppress("UNCHECKED_CAST")
                            return SurveyViewModel(surveyEngine) as T
                        }
                    }
                ).get(SurveyViewModel::class.java)

            // widget is not displayed until the data observer is fired
            widgetView.visibility = View.GONE

            /*
                observe data
             */
            viewModel.surveyList().observe(
                context as LifecycleOwner,
                object : Observer<List<Survey>?> {
                    override fun onChanged
                                (
                        surveys: List<Survey>?
                    ) {
                        // A null or empty list hides the card, and in every case the host is told
                        // that loading has finished.
                        surveys?.let {
                            if (it.isNotEmpty()) {
                                filteredList = if (categoryId == null) {
                                    it
                                } else {
                                    // Example: with categoryId "7" and surveys in categories "3",
                                    // "7" and "7", the two "7" surveys remain.
                                    it.filter { survey -> survey.category.id == categoryId }
                                }

                                if (filteredList.isEmpty()) {
                                    widgetView.visibility = View.GONE
                                } else {
                                    widgetView.visibility = View.VISIBLE
                                    // Views are looked up and the theme is applied on every
                                    // non-empty update, not once at creation.
                                    widgetTemplate.showTitle(false)

                                    getViews()
                                    applyTheme()

                                    // With a filter every entry shares one category, so this is
                                    // that category's name; without a filter it is the first
                                    // survey's category name.
                                    titleView.text = filteredList[0].category.name
                                    backgroundView.setImage(getImage("background"))

                                    // Each update installs a new listener, replacing the previous
                                    // one.
                                    widgetView.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            (widgetController as FilteredWidgetController).loadSurveyList(
                                                categoryId
                                            )
                                        }
                                    })
                                }

                            } else {
                                widgetView.visibility = View.GONE
                            }
                        } ?: kotlin.run {
                            widgetView.visibility = View.GONE
                        }
                        //Finished Loading
                        this@FilteredWidget.host?.setState(this@FilteredWidget, State.DONE)
                    }
                }
            )

            /*
                observe error
             */
            viewModel.surveyListError().observe(
                context as LifecycleOwner,
                object : Observer<Error?> {
                    override fun onChanged(error: Error?) {
                        // An error hides the card only if no surveys have been shown yet, so a
                        // card from an earlier update stays visible.
                        if (filteredList.isEmpty()) {
                            widgetView.visibility = View.GONE
                        }
                        //Finished Loading
                        this@FilteredWidget.host?.setState(this@FilteredWidget, State.ERROR)
                    }
                }
            )

            // load survey list
            viewModel.getSurveyList(false)
        }
    }

    internal fun getViews()
    {
        backgroundView = widgetView.findViewById(R.id.background_image)
        backgroundCanvasView = widgetView.findViewById(R.id.background_canvas)
        titleView = widgetView.findViewById(R.id.title)
    }

    /**
     * Only styles that the theme defines are applied; a missing canvas or title style leaves that
     * view as it is.
     */
    internal fun applyTheme()
    {
        theme.getStyle("canvas")?.let {
            backgroundCanvasView.setStyle(
                it
            )
        }

        theme.getStyle("title")?.let {
            titleView.setStyle(
                it
            )
        }

    }

    /**
     * Reloads with true, whereas the first load in onCreateView passes false.
     */
    override fun refresh() {
        viewModel.getSurveyList(true)
    }

    override fun onPause() {

    }

    override fun onResume() {

    }
}
