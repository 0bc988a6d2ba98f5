package com.melralor.upc

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (./start [upc://<moduleId>/<eventId>[?context=…]]): starts the program as
 * Android does, waits for the first module screen, prints the texts it shows and writes
 * target/screen.png. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val link = System.getProperty("link")?.takeIf { it.isNotBlank() }
        var screen = App.start(link)
        if (link != null) {
            val module = link.substringAfter("://").substringBefore("/")
            screen = App.waitForScreen { it.moduleId == module }
        }
        App.idle(1500)
        println("Screen: ${screen.moduleId}")
        App.texts().forEach { println("  $it") }
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Drawn twice: MooText paints its background in onDraw, which shows on the second pass.
        repeat(2) { view.draw(Canvas(bitmap)) }
        val png = File(System.getProperty("screen") ?: "target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${png.absolutePath}")
        println("Backend requests: " + App.backend.requests.joinToString { it.mashup })
    }
}
