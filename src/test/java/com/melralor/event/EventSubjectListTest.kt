/*
 * Exercises the events module's subject-scoped views under Robolectric: the subject event list
 * opened through a template controller, the events widget a subject screen hosts, and that
 * widget's empty state for a professor. Each test signs in through Events.startAs, reaches the
 * subject view, then checks the texts shown and the subject token on the last events/subject
 * request.
 */
package com.melralor.event

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.event.module.interfaces.EventTemplate
import com.melralor.event.templates.list.ui.EventListFragment
import com.melralor.upc.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventSubjectListTest {

    @Test
    fun aSubjectsEventsShowAndTheListStillShowsTheListAfterwards() {
        val activity = Events.startAs("professor")
        Events.waitFor<EventListFragment>("Winter Concert")
        // The controller is cast to MooModuleController to reach the subjectsList template by id;
        // showing it with a SubjectContext opens the Algebra list above the main one.
        val template = (activity.controller as MooModuleController).getInstanceTemplateController("subjectsList")
        (template as EventTemplate).show("image", SubjectContext("subj-alg", "Algebra", "ALG", "", ""))
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EventSubjectListFragment" && App.texts().contains("Algebra Midterm Review") }
        assertTrue(App.texts().toString(), App.texts().contains("Lab Visit"))
        // Only the last events/subject request is checked, and it must carry Algebra's token,
        // subj-alg.
        assertEquals("subj-alg", App.backend.posted("events/subject").last().getString("mooSubjectToken"))

        Navigator.goBack()
        val list = Events.waitFor<EventListFragment>()
        // The pause lets pending work settle before the rows are counted; the main list must still
        // hold its own three events, Winter Concert among them.
        App.idle(500)
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.event_list_recyclerview)
        assertEquals(App.texts(recycler).toString(), 3, recycler.adapter!!.itemCount)
        assertTrue(App.texts(recycler).toString(), App.texts(recycler).contains("Winter Concert"))
    }

    /** The events widget a subject screen hosts, for the subject "Algebra", added to the current screen. */
    private fun subjectWidget(): View {
        // The router builds the widget with the subject under the key 'subject'; the !! fails the
        // test if no widget comes back.
        val widget = Router.getWidget(MooEvent("events", "subjectsWidget"), MooContext().apply { set("subject", SubjectContext("subj-alg", "Algebra", "ALG", "", "")) })!!
        val view = widget.getWidgetView(App.current()!!)
        // Adding it to the activity's content lets it be laid out, so its texts can be found and
        // tapped.
        App.current()!!.findViewById<ViewGroup>(android.R.id.content).addView(view)
        return view
    }

    @Test
    fun theSubjectWidgetShowsTheSubjectsEventsOpensOneAndGoesToTheList() {
        Events.startAs("student")
        Events.waitFor<EventListFragment>("Winter Concert")
        val view = subjectWidget()
        App.waitUntil { App.texts(view).contains("Algebra Midterm Review") }
        assertEquals("subj-alg", App.backend.posted("events/subject").last().getString("mooSubjectToken"))
        Events.tap("Algebra Midterm Review", view)
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EventSubjectDetailListFragment" && App.texts().contains("Algebra Midterm Review") }
        Navigator.goBack()
        App.waitUntil { App.fragment() is EventListFragment }
        val pages = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The widget's pages scroll to the last position, where the Go to events link is.
        pages.scrollToPosition(pages.adapter!!.itemCount - 1)
        App.idle(200)
        Events.tap("Go to events", view)
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EventSubjectListFragment" && App.texts().contains("Lab Visit") }
    }

    @Test
    fun anEmptySubjectWidgetOffersTheCreateFormToAProfessor() {
        // Overrides the events/subject answer with an empty eventList so the widget shows its
        // create prompt; the finally block removes it even if a step fails.
        App.backend.answers["events/subject"] = 200 to """{"response":{"data":{"eventList":[]}}}"""
        try {
            // The subject screen shows the events widget among its drawables.
            Events.startAs("professor", "upc://subjects/show")
            com.melralor.grades.Grades.showSubjectWidget("Tap to create an event")
            Events.tap("Tap to create an event")
            App.waitUntil { App.fragment()?.javaClass?.simpleName == "EventSubjectCreatedFragment" }
        } finally {
            App.backend.answers.remove("events/subject")
        }
    }
}
