package com.melralor.upc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.SplashScreen
import com.melralor.stubs.BackendStub
import com.melralor.stubs.GraphStub
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part, as Android plays it: the backend stand-in on the port the configuration names
 * (or \$BACKEND_PORT, which the build also writes into the configuration),
 * SplashScreen from a launcher intent (or a `upc://` link), every activity the app starts brought
 * up in the order it was started over the one it covers (paused and stopped), a finished one
 * destroyed and the one below it brought back, and the main looper's clock run on while the app works.
 */
object App {
    private val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs").isDirectory }

    val backend: BackendStub by lazy {
        val config = JSONObject(File(root, "src/main/config/default.json").readText())
        val port = System.getenv("BACKEND_PORT")?.toInt() ?: Uri.parse(config.getJSONObject("zubronAPI").getString("baseURL")).port
        BackendStub(File(root, "stubs/backend/data"), port).start()
    }

    /** The Graph stand-in (stubs/graph), on the port of the email module's "graphServiceRoot" setting (or \$BACKEND_PORT + 1000, as the build writes it). */
    val graph: GraphStub by lazy {
        val config = JSONObject(File(root, "src/main/config/default.json").readText())
        val serviceRoot = config.getJSONObject("modules").getJSONObject("email").getJSONObject("custom").getString("graphServiceRoot")
        val port = System.getenv("BACKEND_PORT")?.let { it.toInt() + 1000 } ?: Uri.parse(serviceRoot).port
        GraphStub(File(root, "stubs/graph/data"), port).start()
    }

    val activities = mutableListOf<ActivityController<out Activity>>()
    /** Intents for other apps (a file viewer, a chooser), in the order they were started. */
    val outside = mutableListOf<Intent>()

    /** Starts the app from SplashScreen, with [link] as the intent's data, and waits for the first module screen. */
    fun start(link: String? = null): MooActivity {
        backend.requests.clear()
        graph.requests.clear()
        activities.clear()
        outside.clear()
        val context = RuntimeEnvironmentHolder.application
        // Every device has one; the app sends it with each request.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val intent = if (link == null) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        }.setClass(context, SplashScreen::class.java)
        activities.add(Robolectric.buildActivity(SplashScreen::class.java, intent).setup())
        return waitForScreen { it.moduleId != "splashScreen" }
    }

    /** Runs the app until the current activity satisfies [condition] and shows a module screen. */
    fun waitForScreen(timeoutMs: Long = 60000, condition: (MooActivity) -> Boolean = { true }): MooActivity {
        waitUntil(timeoutMs) {
            val activity = current()
            activity != null && !activity.isFinishing && condition(activity) && fragment(activity) != null
        }
        return current()!!
    }

    /** Runs the main looper, starting the activities the app asks for, until [done] holds. */
    fun waitUntil(timeoutMs: Long = 60000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            runOnce()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out; screen: ${current()?.moduleId} ${texts()}")
            Thread.sleep(5)
        }
    }

    /** Lets the app work for about [ms] milliseconds of its clock. */
    fun idle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            runOnce()
            Thread.sleep(5)
        }
    }

    private fun runOnce() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val application = shadowOf(RuntimeEnvironmentHolder.application)
        // Robolectric hands the intents back latest first; they come up in the order they were started.
        val started = generateSequence { application.nextStartedActivity }.toList().asReversed()
        for (next in started) {
            // An intent for another app (a file viewer, a chooser) has no component here: no app of the host takes it.
            val component = next.component
            if (component == null) { outside.add(next); continue }
            if (next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) activities.forEach { it.get().finish() }
            // The one it covers is paused and stopped before it comes up.
            activities.lastOrNull()?.takeIf { stage(it) == Stage.RESUMED }?.pause()?.stop()
            val clazz = Class.forName(component.className).asSubclass(Activity::class.java)
            activities.add(Robolectric.buildActivity(clazz, next).setup())
        }
        // Finished activities are destroyed; when the top one finished, the one below comes back.
        val top = activities.lastOrNull() ?: return
        activities.filter { it.get().isFinishing }.forEach { it.close(); activities.remove(it) }
        activities.lastOrNull()?.takeIf { it !== top && stage(it) == Stage.STOPPED }?.restart()?.resume()
    }

    private fun stage(controller: ActivityController<out Activity>) =
        ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get())

    fun current(): MooActivity? = try { Navigator.currentActivity } catch (e: UninitializedPropertyAccessException) { null }

    /** The template fragment on top of the current activity. */
    fun fragment(activity: FragmentActivity? = current()): MooFragment? =
        activity?.supportFragmentManager?.fragments?.lastOrNull { it is MooFragment && it.isResumed } as? MooFragment

    /** The texts that the current activity shows, in layout order. */
    fun texts(view: View? = current()?.window?.decorView): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        view?.let { walk(it) }
        return out
    }

    /** Clicks the first visible view that shows [text]. */
    fun click(text: String) {
        val view = find(current()!!.window.decorView) { it is TextView && it.text.toString() == text }
            ?: throw AssertionError("No '$text' on screen: ${texts()}")
        view.performClick()
        idle(200)
    }

    fun find(view: View, match: (View) -> Boolean): View? {
        if (view.visibility != View.VISIBLE) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
