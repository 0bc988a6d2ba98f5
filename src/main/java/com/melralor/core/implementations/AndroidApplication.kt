/*
 * Application subclass that sets up process-wide state: on creation it stores itself as a static
 * instance, opens shared preferences, initializes AndroidThreeTen and attaches ApplicationObserver
 * to the process lifecycle. Before that, attachBaseContext wraps the base context in
 * MooLanguageHelper's language configuration. It keeps a locked list of MooActivityCallbacks, and
 * each dispatch method sends an activity event to a snapshot of that list. The companion's
 * initializing flag is read by ApplicationObserver, and restartApp sets it back to true.
 */
package com.melralor.core.implementations

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.jakewharton.threetenabp.AndroidThreeTen

@SuppressLint("Registered")
open class AndroidApplication : Application() {

    var fileName = "config.json"

    companion object {

        /**
         * Unset until onCreate runs, so calling applicationContext() earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: AndroidApplication

        // Global Application Context
        fun applicationContext(): AndroidApplication {
            return instance
        }

        private var initializing = true
        private var softInitializing: BootState = BootState.NONE

        fun isInitializing() = initializing

        fun setInitializing(initializing: Boolean) {
            this.initializing = initializing
        }

        fun setSoftInitializing(state: BootState) {
            softInitializing = state
        }

        // PREFERENCES
        lateinit var prefs: SharedPreferences
            private set

        const val TAG = "AndroidApplication"
    }

    val mooApplication: MooApplication = MooApplication

    override fun onCreate() {
        super.onCreate()

        // This must come before initPrefs, because that call gets its context from
        // applicationContext(), which reads this field.
        instance = this

        MooLog.d(TAG, "App starting...")

        // Each process start begins in the initializing state, so ApplicationObserver logs the
        // first ON_START as a cold start until setInitializing(false) is called.
        initializing = true

        // SharedPreferences
        prefs = initPrefs(applicationContext())

        // Init AndroidThreeTen
        AndroidThreeTen.init(this)

        // Attach Lifecycle Observer
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())

    }

    private fun initPrefs(applicationContext: AndroidApplication): SharedPreferences {
        // The preferences file is named after Constants.PREFS_LANG and is private to this app.
        return  applicationContext.getSharedPreferences(Constants.PREFS_LANG.name, MODE_PRIVATE )
    }


    // Language(s) support
    override fun attachBaseContext(base: Context) {
        MooLanguageHelper.init(base)
        // Android calls this before onCreate, so neither instance nor prefs is set yet and the
        // language helper works only from base.
        super.attachBaseContext(MooLanguageHelper.getLanguageConfigurationContext(base))
    }

    // MooWay extension to Application Lifecycle(s)

    private val activityCallbacks = ArrayList<MooActivityCallbacks>()

    internal fun registerMooActivityCallbacks(callback: MooActivityCallbacks) {
        // Every access to the list locks the list itself, so adds and removes from different
        // threads don't corrupt it.
        synchronized(activityCallbacks) {
            activityCallbacks.add(callback)
        }
    }

    internal fun unregisterMooActivityCallbacks(callback: MooActivityCallbacks) {
        synchronized(activityCallbacks) {
            activityCallbacks.remove(callback)
        }
    }

    internal fun dispatchActivityCreated(activity: MooActivity?, savedInstanceState: Bundle?) {
        // The snapshot is null when no callbacks are registered, so the safe call skips dispatch
        // entirely.
        collectActivityLifecycleCallbacks()?.forEach { it.onCreated(activity, savedInstanceState) }
    }

    internal fun dispatchActivityStarted(activity: MooActivity?) {
        collectActivityLifecycleCallbacks()?.forEach { it.onStarted(activity) }
    }

    internal fun dispatchActivityResumed(activity: MooActivity?) {
        collectActivityLifecycleCallbacks()?.forEach { it.onResumed(activity) }
        // The flag changes only after the callbacks run, so onResumed handlers still see the old
        // value, for example false on a first resume.
        isActivityVisible = true
    }

    internal fun dispatchActivityPaused(activity: MooActivity?) {
        collectActivityLifecycleCallbacks()?.forEach { it.onPaused(activity) }
        isActivityVisible = false
    }

    /**
     * The list is copied under the lock and iterated outside it, so a callback can register or
     * unregister without a ConcurrentModificationException. An empty list gives null, not an empty
     * array.
     */
    private fun collectActivityLifecycleCallbacks(): Array<MooActivityCallbacks>? {
        var callbacks: Array<MooActivityCallbacks>? = null
        synchronized(activityCallbacks) {
            if (!activityCallbacks.isEmpty()) {
                callbacks = activityCallbacks.toTypedArray()
            }
        }
        return callbacks
    }

    /**
     * True between a resumed dispatch and the next paused dispatch.
     */
    var isActivityVisible: Boolean = false
        private set

    /**
     * A soft restart: emits [AppEvent.onStop] and marks the app as initializing again.
     */
    fun restartApp() {
        // stop app then set initializing to true
        SystemEvents.appEventProcessor.onNext(AppEvent.onStop)
        // The flag is set only after onStop has been emitted.
        initializing = true
    }

}
