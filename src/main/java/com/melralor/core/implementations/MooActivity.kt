/*
 * Base activity that ties itself to a module id taken from the "moduleId" intent extra or from
 * saved state, looks up that module's controller through Router and hands it to a ViewModel of
 * viewModelClass. moduleId, controller and viewModel are lateinit and stay unset when no id is
 * found, so later steps check isInitialized before using them. Each lifecycle step points
 * Navigator at this activity and reports created, started and resumed events to
 * AndroidApplication. The activity also caps the font scale, skips configuration overrides on some
 * API levels and offers the back key to fragments before handling it.
 */
package com.melralor.core.implementations

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.R
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.MooSideBarMenuController
import com.melralor.core.menu.ui.MooMenuActivity

open class MooActivity : MooMenuActivity()  {

    /**
     * Bundle key used to save moduleId in onSaveInstanceState and read it back in onCreate; it
     * equals the literal intent extra name.
     */
    val MODULE_ID = "moduleId"
    val ALREADY_INSTANTIATED = "ALREADY_INSTANTIATED"

    var fragmentContainer: Int = R.id.content_main

    lateinit var moduleId: String

    /**
     * The JVM name is changed because the lateinit property already generates a getter called
     * getModuleId, and the two signatures would clash; calling it before moduleId is set throws.
     */
    @JvmName("moduleIdOf")
    fun getModuleId() = moduleId
    lateinit var controller: MooModuleController

    lateinit var viewModel: MooViewModel
        private set

    /**
     * Subclasses override this to get their own ViewModel type from the activity-scoped provider
     * in onCreate.
     */
    open val viewModelClass: Class<MooViewModel> = MooViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the application is still initializing, wasAppKilled relaunches the splash screen
        // and exits the process, so super.onCreate is skipped on purpose.
        if (!this::moduleId.isInitialized && wasAppKilled()) return
        super.onCreate(savedInstanceState)

        // The main layout, themed background and locked drawer are set up unless moduleId was
        // already set to "splashScreen" before this point.
        if (!(::moduleId.isInitialized && moduleId == "splashScreen")) {
            this.setContentView(R.layout.activity_main)
            val mainFragment = findViewById<View>(R.id.content_main)
            MooTheme().getStyle("background")?.backgroundColor?.let { mainFragment.setBackgroundColor(it) }
            disableSideMennuByDefault()
        }

        Navigator.setActivity(this)

        // The intent extra wins over saved state; if neither holds an id, the module fields stay
        // uninitialized, and a null from Router throws through the non-null assertion.
        if (intent.hasExtra("moduleId")) {
            moduleId = intent.getStringExtra("moduleId") ?: throw MooException("No moduleId parameter")
            MooLog.d(TAG, "onCreate ($moduleId)")
            controller = Router.getInstance(moduleId)!!

            // The provider is scoped to this activity, so a ViewModel kept across recreation gets
            // the freshly resolved controller set again.
            viewModel = ViewModelProviders.of(this).get(viewModelClass)
            viewModel.setModuleController(controller)
        } else if (savedInstanceState != null && savedInstanceState.containsKey(MODULE_ID)) {
            moduleId = savedInstanceState.getString(MODULE_ID)!!
            MooLog.d(TAG, "onCreate ($moduleId)")
            controller = Router.getInstance(moduleId)!!

            viewModel = ViewModelProviders.of(this).get(viewModelClass)
            viewModel.setModuleController(controller)
        }

        // Dispatching after the module fields are set lets callbacks that match on moduleId see
        // the final value.
        dispatchActivityCreated(savedInstanceState)
        checkOrientation(this)
    }

    fun disableSideMennuByDefault() {
        val mDrawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * The landscape check runs only after a controller was resolved, so module-less activities
     * keep their side menu state.
     */
    private fun checkOrientation(context: Context) {
        if (this::controller.isInitialized) {
            val orientation = context.resources.configuration.orientation
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                MooSideBarMenuController.disableSideMennu()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        MooLog.d(TAG, "onResume")
        if (this::moduleId.isInitialized)
            MooLog.d(TAG, "onResume ($moduleId)")

        Navigator.setActivity(this)

        if (this::controller.isInitialized) {
            // The side menu is built from the localized module name, which needs moduleId to be
            // set; the controller check guards that.
            initSideMenu(getModuleName())
        }

        checkOrientation(this)

        dispatchActivityResumed()
    }

    override fun onStart() {
        super.onStart()
        MooLog.d(TAG, "onStart")
        dispatchActivityStarted()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val action = intent?.action
        val data = intent?.data
        MooLog.d(TAG, "data: $data, action: $action")
    }

    override fun attachBaseContext(newBase: Context?) {
        // The cap changes the incoming configuration object itself before it is wrapped with the
        // language context, so the base context uses the capped scale.
        adjustFontScale(newBase?.resources?.configuration)
        super.attachBaseContext(newBase?.let { MooLanguageHelper.getLanguageConfigurationContext(it) })
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.LOLLIPOP <= sdkVersion && Build.VERSION_CODES.N_MR1 >= sdkVersion) {
            // the override is skipped on API 21 to 25
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Caps fontScale in place at 1.2 and reports whether it changed: 1.5 becomes 1.2 and returns
     * true, while 1.0 or a null configuration returns false.
     */
    fun adjustFontScale(configuration: Configuration?): Boolean {
        val DEFAULT_FONT_SIZE = 1.2f;
        // Define font scale limit
        if (configuration != null) {
            if (configuration.fontScale > DEFAULT_FONT_SIZE) {
                MooLog.d(TAG, "Current fontScale requested: " + configuration.fontScale)
                configuration.fontScale = DEFAULT_FONT_SIZE
                return true
            }
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(ALREADY_INSTANTIATED, true)
        // Saving moduleId lets onCreate restore the module when the recreated activity's intent
        // lacks the extra.
        if (this::moduleId.isInitialized) outState.putString(MODULE_ID, moduleId)
        super.onSaveInstanceState(outState)
    }

    fun setLandscapeOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Returns true only after killApp has already been called.
     */
    fun wasAppKilled(): Boolean {
        MooLog.d(TAG, "App is initializing? " + AndroidApplication.isInitializing())
        if (AndroidApplication.isInitializing()) {
            killApp()
            return true
        }
        return false
    }

    /**
     * Stops the app and launches the splash screen with appData as the intent data
     * @param appData data to initialize the app with
     */
    fun killApp(appData: Uri? = null) {
        MooLog.d(TAG, "Killing app")
        // CLEAR_TOP removes any activities above an existing SplashScreen in the task; the process
        // then exits, so nothing after this call runs.
        val intent = Intent(this, SplashScreen::class.java).addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = appData
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
        Runtime.getRuntime().exit(0)
    }

    fun dispatchActivityCreated(savedInstanceState: Bundle?) {
        (this.application as AndroidApplication).dispatchActivityCreated(this, savedInstanceState)
    }

    fun getModuleName(): String {
        // Looks up a string resource keyed by moduleId.
        val moduleName = MooResources.getMooString("$moduleId" + "")
        MooLog.d(TAG, moduleName.toString())
        return moduleName
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun dispatchActivityStarted() {
        (this.application as AndroidApplication).dispatchActivityStarted(this)
    }

    fun dispatchActivityResumed() {
        (this.application as AndroidApplication).dispatchActivityResumed(this)
    }

    fun dispatchActivityPaused() {
        (this.application as AndroidApplication).dispatchActivityPaused(this)
    }

    /**
     * For the back key, a fragment that handles it makes this return false; otherwise the default
     * handling runs, and a restart is requested first when this is the last screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val result: Boolean
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (notifyOnBackPressed()) {
                if (isLastBackBeforeExit()) {
                    MooLog.d(TAG, "Last back before move to background")
                    AndroidApplication.applicationContext().restartApp()
                }
                result = super.onKeyDown(keyCode, event)
            } else {
                result = false
            }
        } else {
            result = super.onKeyDown(keyCode, event)
        }
        return result
    }

    private fun notifyOnBackPressed(): Boolean {
        // Fragments are asked in order and the loop stops at the first one that handles the back
        // press, so later fragments are not asked.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment != null && fragment is MooActivity.OnBackPressed && fragment.onBackPressed()) {
                return false
            }
        }
        return true
    }

    private fun isLastBackBeforeExit(): Boolean {
        // True only for the task's root activity with an empty fragment back stack.
        return isTaskRoot && supportFragmentManager.backStackEntryCount == 0
    }

    /**
     * Implemented by fragments that want to intercept the back key before the activity handles it.
     */
    interface OnBackPressed {

        /**
         * @return True indicates that back press was processed, false otherwise.
         */
        fun onBackPressed(): Boolean

    }

    companion object {
        const val TAG = "MooActivity"
    }
}
