package com.melralor.absences

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.melralor.absences.templates.detail.ui.student.AbsencesDetailFragment
import com.melralor.core.ui.components.donutChart.MooChartData
import com.melralor.core.ui.components.donutChart.MooDonutBase
import com.melralor.core.ui.components.donutChart.MooDonutChart
import com.melralor.upc.App
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas

@RunWith(RobolectricTestRunner::class)
class AttendanceStudentTest {

    @Test
    fun theSubjectsAttendanceCardOpensTheStudentsSessionsByMonth() {
        Attendance.openFromSubject("student")
        val screen = Attendance.waitFor<AbsencesDetailFragment>("Attended")
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.attendace_recycler_view)
        // The chart row, then one row per month.
        assertEquals(3, rows.adapter!!.itemCount)
        // The chart takes new data with more entries than before and draws them all.
        val chart = App.find(rows) { it is MooDonutChart } as MooDonutChart
        chart.setDonutData(mutableListOf(MooChartData(Color.GREEN, 25f), MooChartData(Color.RED, 25f), MooChartData(Color.BLUE, 25f), MooChartData(Color.GRAY, 25f)))
        App.idle(200)
        chart.draw(Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)))
        // A statistics block without entries gives an empty chart, which is measured and drawn.
        chart.setDonutData(mutableListOf())
        App.idle(200)
        chart.draw(Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)))
        // Sixths, whose float sum misses 100f by a rounding step, are drawn: the last wedge sweeps the whole ring.
        chart.setDonutData(mutableListOf(MooChartData(Color.GREEN, 100f / 6), MooChartData(Color.RED, 400f / 6), MooChartData(Color.BLUE, 100f / 6)))
        App.idle(200)
        val canvas = Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888))
        chart.draw(canvas)
        assertEquals(360f, Shadow.extract<ShadowLegacyCanvas>(canvas).getDrawnArc(0).sweepAngle, 0.01f)
        // A reset puts a new base in place of the old one, below an overlay view.
        val overlay = chart.addOverView(View(chart.context))
        chart.addDonutBase()
        assertEquals(2, chart.childCount)
        assertTrue(chart.getChildAt(0) is MooDonutBase)
        assertEquals(overlay, chart.getChildAt(1))
        rows.scrollToPosition(2)
        App.idle(300)
        assertEquals("subj-alg-101", App.backend.posted("attendance/subject").last().getString("mooSubjectToken"))
        val texts = App.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Attended", "75%", "Minimum attendance for this subject is 80%.", "SEPTEMBER", "4/5", "OCTOBER", "2/3")))
        // A month opens on a tap and shows its sessions with their percentage.
        Attendance.tap("OCTOBER")
        App.waitUntil { App.texts().contains("50%") }
        assertTrue(App.texts().toString(), App.texts().containsAll(listOf("Week 5", "50%")))
    }
}
