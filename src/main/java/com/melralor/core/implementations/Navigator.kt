/*
 * Singleton that keeps the current MooActivity and moves the user between modules and fragments.
 * Module navigation starts new activities through intents carrying "moduleId". Fragment navigation
 * swaps fragments inside that activity's fragmentContainer. setActivity must run before any other
 * call, or reading the lateinit currentActivity throws. Two shared flags change how the next
 * navigation treats the back stack: cleanBackStack is set by callers or by a role-change event,
 * and cleanStackSideMenu by setCleanBackStackSideMenu. navigateWithActivity and push reset these
 * flags after use.
 */
package com.melralor.core.implementations

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import io.reactivex.disposables.Disposable

object Navigator {
    lateinit var currentActivity: MooActivity
        private set

    /**
     * The property getter already compiles to getCurrentActivity, so this explicit function needs
     * a different JVM name to avoid a signature clash.
     */
    @JvmName("currentActivityOf")
    fun getCurrentActivity() = currentActivity
    /**
     * Holds the callback built by the previous listener-based navigation, so a same-module restart
     * can unregister it before finishing the activity.
     */
    private lateinit var lastMooActivityCallback:MooActivityCallback
    /**
     * One-shot flag: it forces clear-task flags on the next listener-based navigation, and that
     * navigation resets it to false.
     */
    var cleanBackStack = false
    private var cleanStackSideMenu = false
    const val TAG = "MooNavigator"

    init {
        // Runs once, when the object is first accessed; the returned Disposable is dropped, so the
        // subscription is never disposed.
        createAppEventsSubscription()
    }

    fun setActivity(activity: MooActivity) {
        currentActivity = activity
    }

    fun pushWithActivity(activityClass: Class<out MooActivity>, moduleId: String, templateId: String, cleanBackStack: Boolean = false) {
        navigateWithActivity(activityClass, moduleId, templateId, cleanBackStack)
    }

    /**
     * This template variant looks only at its own cleanBackStack parameter, never the field, and
     * does not reset any flag.
     */
    fun navigateWithActivity(activity: Class<out MooActivity>, moduleId: String, templateId: String, cleanBackStack: Boolean = false) {
        // init push
        val transitionIntent = Intent(currentActivity, activity)
        transitionIntent.putExtra("moduleId", moduleId)
        transitionIntent.putExtra("templateId", templateId)

        if (cleanBackStack) {
            // Both constants are distinct single bits, so adding them gives the same value as a
            // bitwise or.
            transitionIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
        }

        ActivityCompat.startActivity(currentActivity, transitionIntent, null)
    }

    fun pushWithActivity(activityClass: Class<out MooActivity>, moduleId: String, callback:MooActivityListener, cleanBackStack: Boolean = false) {
        navigateWithActivity(activityClass, moduleId,callback, cleanBackStack)
    }

    fun navigateWithActivity(activity: Class<out MooActivity>, moduleId: String, listener:MooActivityListener, cleanBackStack: Boolean = false) {
        val transitionIntent = Intent(currentActivity, activity)
        transitionIntent.putExtra("moduleId", moduleId)

        MooLog.d(TAG, "Current Activity: ${currentActivity.moduleId}; " +
                "Next module: $moduleId (${activity.toString()}); " +
                "clean: ${Navigator.cleanBackStack}; " +
                "cleanMenu: $cleanStackSideMenu")

        val homeModule = ConfigurationManager.homeModule()

        // With neither clean flag set, the task is cleared only in three cases: the target is the
        // first module and no home module exists; the target is the home module and no side-menu
        // clean is pending; or a side-menu clean is pending and no home module exists. In every
        // other case the new activity stacks on the current task.
        if(!cleanBackStack && !Navigator.cleanBackStack) {
            if(ConfigurationManager.firstModule().moduleId == moduleId && homeModule == null) {
                transitionIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
            }else if ( !cleanStackSideMenu && homeModule?.moduleId == moduleId) {
                transitionIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
            } else if(cleanStackSideMenu && homeModule == null) {
                transitionIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }else {
            transitionIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // Only stored at the end of this method, where it becomes lastMooActivityCallback for the
        // next restart.
        val currentMooActivityCallback:MooActivityCallback =  MooActivityCallback.Builder(listener)
                .setClass(activity)
                .build()



        // Restart the activity when navigating to the same module with a clean back stack

        if(currentActivity.moduleId ==moduleId && Navigator.cleanBackStack){

            MooLog.d(TAG, "Re-instantiating the activity ($moduleId)")

            //First unregister the previous activity callbacks
            if(::lastMooActivityCallback.isInitialized)
                AndroidApplication.applicationContext().unregisterMooActivityCallbacks(lastMooActivityCallback)

            // The activity is finished first but still used as the launch context, so the same
            // module is recreated rather than stacked.
            currentActivity.finish()
            ActivityCompat.startActivity(currentActivity, transitionIntent, null)

        }else if(!cleanStackSideMenu) {
            ActivityCompat.startActivity(currentActivity, transitionIntent, null)
        } else {
            // The home module is kept underneath only when it is configured, differs from the
            // target and has a Router instance. Both intents are then started together, home
            // first, so going back from the target reaches home.
            if (homeModule != null && homeModule.moduleId!=moduleId &&Router.getInstance(homeModule.moduleId) != null)  {
                //Keep the home module root, go to the nextActivity:
                MooLog.d(TAG, "Keeping homeModule('${homeModule.moduleId}') on root")
                ActivityCompat.startActivities(currentActivity, arrayOf(Intent(currentActivity, Router.getInstance(homeModule.moduleId)?.getActivity()).putExtra("moduleId", homeModule.moduleId), transitionIntent))
            } else {
                //Go to the new moduleId:
                ActivityCompat.startActivity(currentActivity, transitionIntent, null)
            }
        }

        //Finish currentActivity if our homeModule is not null and is different than moduleId
        if (cleanStackSideMenu && homeModule != null && currentActivity.moduleId != homeModule.moduleId)  {
            // Any activity other than the home module's is closed after a side-menu navigation.
            currentActivity.finish()
        }

        if (cleanStackSideMenu) {
            setCleanBackStackSideMenu(false)
        }

        // Both flags are cleared here so they affect exactly one navigation.
        Navigator.cleanBackStack = false
        lastMooActivityCallback = currentMooActivityCallback
    }

    /**
     * Every app event is logged. onRoleChange arms cleanBackStack for the next navigation, and
     * onLogin changes nothing. After an error the stream terminates, so later events are no longer
     * observed.
     */
    private fun createAppEventsSubscription():Disposable {
        return SystemEvents.appEventFlowable
                .doOnNext { event ->
                    MooLog.d(TAG, event.toString())
                }
                .doOnNext {
                    when (it) {
                        AppEvent.onLogin -> {
                        }

                        AppEvent.onRoleChange -> {
                            cleanBackStack = true
                        }
                    }
                }
                .doOnError {
                    MooLog.e("LocalDatasource", "Event Error", it)
                }
                .subscribe()
    }

    /**
     * Same module with no pending clean returns false, so the caller can push a fragment instead
     * of starting an activity; a different module, or a pending clean, returns true.
     */
    fun requiresModuleStartActivity(moduleId: String):Boolean {
        return currentActivity.moduleId!=moduleId || Navigator.cleanBackStack
    }

    fun pushAndPop(view: Fragment, name: String? = null, cleanBackStack:Boolean = false) {
        // Pops every entry down to and including the named one. With a null name and the inclusive
        // flag, the whole back stack is popped. The pop is queued, so it runs before the
        // transaction that push commits.
        currentActivity.supportFragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        push(view, false)
    }

    /** Add a new fragment on top of an existing fragment
     */
    fun push(view: Fragment, cleanBackStack:Boolean = false) {
        // Example: a side-menu clean is pending while the home module's activity is current, so
        // this is false and the home stack is kept.
        val cleanBackStack = (cleanStackSideMenu || cleanBackStack) && !isHomeModule(currentActivity.moduleId)
        val fragmentManager = currentActivity.supportFragmentManager

        // Check if activity is in a healthy state
        if ( (currentActivity.isFinishing || (currentActivity.isDestroyed || fragmentManager.isStateSaved))) {
            // Committing after state is saved would throw, and a finishing or destroyed activity
            // cannot host the fragment, so the push is dropped with only a log.
            MooLog.e(TAG, "Cannot attach the fragment to finishing or destroyed activity")
            return
        }

        if (cleanBackStack) {
            pop()
        }

        val trans = fragmentManager.beginTransaction()

        // The back stack entry name comes from templateKey, falling back to templateId; non-Moo
        // fragments get an unnamed entry.
        val fragmentName = if (view is MooFragment) {
            view.templateKey?:view.templateId
        } else {
            null
        }

        // Add to the back stack
        if (fragmentManager.fragments.isNotEmpty() && !cleanBackStack) {
            // The first fragment, and any fragment pushed after a clean, skips the back stack, so
            // back cannot return to an empty container.
            trans.replace(currentActivity.fragmentContainer, view).addToBackStack(fragmentName)
        } else {
            trans.replace(currentActivity.fragmentContainer, view)
        }

        trans.commit()

        if(cleanStackSideMenu) {
            setCleanBackStackSideMenu(false)
        }
    }

    fun pushDialog(fragment:MooDialogFragment) {
        val fragmentManager = currentActivity.supportFragmentManager

        val ft = fragmentManager.beginTransaction()
        // Putting the dialog on the back stack lets back dismiss it; show commits the transaction.
        ft.addToBackStack(null)

        fragment.show(ft, null)
    }

    fun pop() {
        val fragmentManager = currentActivity.supportFragmentManager
        // Pop all back stack
        for (i in 0 until fragmentManager.backStackEntryCount) {
            // The entry count is read once, and each popBackStackImmediate removes one entry
            // synchronously.
            fragmentManager.popBackStackImmediate()
        }

        val activeFragments = currentActivity.supportFragmentManager.fragments
        // Fragments outside the back stack, such as a root added without addToBackStack, are
        // removed here. They are skipped once state is saved, because commitNow would throw.
        for (element in activeFragments) {
            if (currentActivity.supportFragmentManager.isStateSaved) {
                continue
            }

            currentActivity.supportFragmentManager
                    .beginTransaction()
                    .remove(element)
                    .commitNow()
        }
    }

    fun goBack() {
        currentActivity.onBackPressed()
    }

    fun popSingleFragment() {
        // Queues a pop of the top entry only; nothing happens if the back stack is empty.
        currentActivity.supportFragmentManager.popBackStack()
    }

    fun viewCount(): Int {
        val fragmentManager = currentActivity.supportFragmentManager
        // Counts back stack entries, not fragments, so a root fragment added without the back
        // stack adds nothing.
        return fragmentManager.backStackEntryCount
    }

    fun setCleanBackStackSideMenu(clean: Boolean) {
        cleanStackSideMenu = clean
    }

    /**
     * Starts the package's launch activity in a fresh task and then ends the process with status
     * 0. A missing PackageManager, a missing launch intent, or an exception is only logged.
     */
    fun doRestart(context: Context) {
        try {
            context.let {
                //fetch the packagemanager so we can get the default launch activity
                val pm = context.packageManager
                //check if we got the PackageManager
                if (pm != null) {
                    //create the intent with the default start activity for your application
                    val mStartActivity = pm.getLaunchIntentForPackage(
                            context.packageName
                    )
                    if (mStartActivity != null) {
                        val mainIntent = Intent.makeRestartActivityTask(mStartActivity.component)
                        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        context.startActivity(mainIntent)
                        //kill the application
                        Runtime.getRuntime().exit(0)
                    } else {
                        MooLog.d(TAG, "Was not able to restart application, intent null")
                    }
                } else {
                    MooLog.d(TAG, "Was not able to restart application, PM null")
                }
            }
        } catch (ex: Exception) {
            MooLog.e(TAG, "Was not able to restart application", ex)
        }
    }

    fun restartApp(appData: Uri? = null) {
        // The optional Uri is passed to SplashScreen as the intent data; the current task is
        // cleared and the current activity finished.
        val intent = Intent(currentActivity, SplashScreen::class.java)
                .addCategory(Intent.CATEGORY_LAUNCHER)

        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = appData
        currentActivity.startActivity(intent)
        currentActivity.finish()
    }

    private fun isHomeModule(moduleId: String): Boolean {
        val navigateBackToHomeOnSingleModel = ConfigurationManager.homeModule()

        var isHomeModule = false
        // True only when a home module is configured, its id equals moduleId, and Router has an
        // instance for it.
        if (navigateBackToHomeOnSingleModel?.moduleId == moduleId && Router.getInstance(navigateBackToHomeOnSingleModel.moduleId) != null) {
            isHomeModule = true
        }

        return isHomeModule
    }
}
