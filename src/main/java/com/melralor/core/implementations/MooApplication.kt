/*
 * Runs the app's boot sequence. initialize launches loadConfiguration on the main scope; under a
 * mutex, that restores themes, loads configuration, and on success runs componentsInitialization,
 * or shows a retry dialog on failure. Both initialization paths set up analytics, language, the
 * session manager (which the login module may replace) and the notification plugin, then notify
 * plugins of creation and emit AppEvent.onCreate. Only the full path also initializes every
 * configured module and may call start. softInitialize runs the path without modules. deepLink and
 * notifyExtras take the same lock, so they wait until any load holding it has finished.
 */
package com.melralor.core.implementations

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.publicinterfaces.MooAppListener
import com.melralor.core.publicinterfaces.MooSessionManager
import com.melralor.core.utils.capitalizeWords
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Main-thread scope with its own Job; initialize, deepLink and notifyExtras launch their
 * coroutines here.
 */
val mainScope = CoroutineScope(Dispatchers.Main) + Job()

object MooApplication : com.melralor.core.publicinterfaces.MooApplication {
    const val TAG = "MooApplication"
    // Shared by loadConfiguration, deepLink and notifyExtras, so their bodies never run at the
    // same time.
    private val configurationLock = Mutex()
    // Assigned by either initialization path; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var sessionManager: MooSessionManager

    var appState: BootState = BootState.NONE

    // The JVM name avoids a clash with the getter the appState property already generates under
    // getAppState.
    @JvmName("appStateOf")
    fun getAppState() = appState

    // Receives onCreate and onStart; each initialization rebuilds it with at most the notification
    // module's plugin.
    private val pluginList = mutableListOf<MooAppListener>()
    val contextMap = mutableMapOf<String, String>()

    fun softInitialize(configPath: String, context: Context) {
        AndroidApplication.setSoftInitializing(BootState.BOOTING)
        MooLog.d(TAG, "App soft-initializing...")
        componentsSoftInitialization()
        AndroidApplication.setSoftInitializing(BootState.COMPLETED)
    }

    override fun initialize() {
        MooLog.d(TAG, "App booting")
        appState = BootState.BOOTING
        mainScope.launch {
            loadConfiguration(true)

        }
    }

    override fun start() {
        AndroidApplication.setInitializing(false)
        SystemEvents.appEventProcessor.onNext(AppEvent.onStart)
        Router.start()
        dispatchMooAppStarted()
    }

    /*** Completes the initialization without the configured modules and triggers the onCreate callback ***/
    fun componentsSoftInitialization() {
        initAnalytics(AndroidApplication.applicationContext())
        initLanguage()
        sessionManager = SessionManager()
        ConfigurationManager.session = sessionManager
        // When a session module is configured, the login module may return its own session
        // manager; null keeps the default.
        ConfigurationManager.sessionModule()?.let {
            sessionManager = Router.startLogin(it, sessionManager) ?: sessionManager
        }
        ConfigurationManager.session = sessionManager
        sessionManager.initialize()
        // Clearing first stops repeated initialization from registering the plugin twice.
        pluginList.clear()
        ConfigurationManager.notificationModule()?.let {
            Router.startPlugin(it)?.let { it1 ->
                pluginList.add(it1.getPlugin())
            }
        }
        dispatchMooAppCreated()
        SystemEvents.appEventProcessor.onNext(AppEvent.onCreate)
        AndroidApplication.setSoftInitializing(BootState.COMPLETED)
    }
    private fun componentsInitialization(start:Boolean=true) {
        initAnalytics(AndroidApplication.applicationContext())
        initLanguage()
        sessionManager = SessionManager()
        ConfigurationManager.sessionModule()?.let {
            sessionManager = Router.startLogin(it, sessionManager) ?: sessionManager
        }
        ConfigurationManager.session = sessionManager
        sessionManager.initialize()
        pluginList.clear()
        ConfigurationManager.notificationModule()?.let {
            Router.startPlugin(it)?.let { it1 ->
                pluginList.add(it1.getPlugin())
            }
        }
        // Each configured module is fetched or created by key and initialized; a null instance is
        // skipped.
        for(t in ConfigurationManager.appConfig.modules){
            val instance=Router.getOrCreateInstance(t.key)
            instance?.init()
        }
        dispatchMooAppCreated()
        SystemEvents.appEventProcessor.onNext(AppEvent.onCreate)
        appState=BootState.COMPLETED
        MooAnalytics.sendEvent(MooAnalyticEvent.DEVICE_INFO, mutableMapOf(
                MooAnalyticsParams.DISPLAY_SCALE to AndroidApplication.applicationContext().resources.displayMetrics.density.toDouble()
                )
        )
        // start runs only when requested and the splash screen is current, on a new thread after a
        // 100 ms sleep; otherwise start is not called here.
        if(start&&Navigator.currentActivity.moduleId=="splashScreen")
            Thread{
                Thread.sleep(100)
                start()
            }.start()
    }
    private fun initLanguage() {
        MooLanguageHelper.initConfig()
    }

    private fun initAnalytics(context: Context) {
        ConfigurationManager.analytics?.let {
            // The analytics backend is replaced only when configuration supplies analytics
            // settings.
            MooAnalytics.analytics = Factory().getFirebase(context, it)
        }
    }

    private fun dispatchMooAppCreated() {
        pluginList.forEach { it.onCreate() }
    }

    private fun dispatchMooAppStarted() {
        pluginList.forEach { it.onStart() }
    }

    // After the lock is free, registers a listener on the home module, or on the first module when
    // there is no home module, that fires the deep link from its onResumed callback.
    fun deepLink(uriString: String) {
        mainScope.launch {
            configurationLock.withLock {
                val deepLinkModule = ConfigurationManager.homeModule() ?: ConfigurationManager.firstModule()
                MooActivityCallback.Builder(object : MooActivityListener() {
                    override fun onResumed() {
                        Router.triggerDeeplink(uriString)
                    }
                }).setModule(deepLinkModule.moduleId).build()
            }
        }

    }
    // Emits AppEvent.onBoot with the extras, which may be null, once no load holds the lock.
    fun notifyExtras(extras:Bundle?) {
        mainScope.launch {
            configurationLock.withLock {
                SystemEvents.appEventProcessor.onNext(AppEvent.onBoot(extras))
            }
        }
    }

    private fun getDeviceConfig(fileName: String) {

    }

    internal fun getContext(type: String): String? {
        return contextMap[type]
    }

    internal fun registerContext(moduleId: String, type: String) {
        // A later registration for the same type overwrites the earlier module id.
        contextMap[type] = moduleId
    }

    // Concurrent calls run one after another. Any Exception is logged and shown in the retry
    // dialog instead of propagating.
    suspend fun loadConfiguration(startOnLoad:Boolean=false) {
        configurationLock.withLock {
            // Themes are restored before the configuration is read, even when the load then fails.
            ThemeFiles().restoreThemes()
            try {
                if (ConfigurationManager.loadConfiguration()) {
                    componentsInitialization(startOnLoad)
                } else {
                    MooLog.i(TAG, "Can't load configuration...")
                    showAlertDialog()
                }
            } catch (e: Exception) {
                MooLog.e(TAG, "Application could not start.", e)
                showAlertDialog(e.message)
            }
        }
    }

    // Treats message as a string resource key. If found, it is formatted with the capitalized
    // MOBILE_SERVICE value; a null message or an unknown key falls back to defaultError.
    fun showAlertDialog(message: String? = null) {
        val msg = with(message) {
            if (this != null) {
                with(MooResources.getStringOrNull(this)) {
                    if (this != null) {
                        val values =
                            BuildConfig.MOBILE_SERVICE?.let { capitalizeWords(it) }
                        (String.format(this, values) ?: MooResources.getStringOrNull("defaultError"))
                    } else {
                        MooResources.getStringOrNull("defaultError")
                    }
                }
            } else {
                MooResources.getStringOrNull("defaultError")
            }
        }
        // Skipped if the current activity is finishing. The dialog cannot be dismissed: "try
        // again" reruns initialize, and "close" finishes the task.
        if(!Navigator.currentActivity.isFinishing){
            val activity = Navigator.currentActivity
            AlertDialog.Builder(activity).apply {
                setMessage(msg)
                setPositiveButton(MooResources.getStringOrNull("tryAgain")) { _, _ ->
                    initialize()
                }
                setNegativeButton(MooResources.getStringOrNull("close")) { _, _ ->
                    activity.finishAndRemoveTask()
                }
                setCancelable(false)
            }.create().show()
        }

    }
}
