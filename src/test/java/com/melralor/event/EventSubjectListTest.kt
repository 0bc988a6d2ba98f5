package com.melralor.event

import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooModuleController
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
        val template = (activity.controller as MooModuleController).getInstanceTemplateController("subjectsList")
        (template as EventTemplate).show("image", SubjectContext("subj-alg", "Algebra", "ALG", "", ""))
        App.waitUntil { App.fragment()?.javaClass?.simpleName == "EventSubjectListFragment" && App.texts().contains("Algebra Midterm Review") }
        assertTrue(App.texts().toString(), App.texts().contains("Lab Visit"))
        assertEquals("subj-alg", App.backend.posted("events/subject").last().getString("mooSubjectToken"))

        Navigator.goBack()
        val list = Events.waitFor<EventListFragment>()
        App.idle(500)
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.event_list_recyclerview)
        assertEquals(App.texts(recycler).toString(), 3, recycler.adapter!!.itemCount)
        assertTrue(App.texts(recycler).toString(), App.texts(recycler).contains("Winter Concert"))
    }
}
