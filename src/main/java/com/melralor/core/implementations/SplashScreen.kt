/*
 * Shows a fullscreen splash layout and, one second after creation, either initializes or starts
 * the application. It then passes the launching intent's URI and extras on to the application.
 */
package com.melralor.core.implementations

import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.melralor.core.R

class SplashScreen: MooActivity() {

    init {
        moduleId = "splashScreen"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        MooLog.d("Splash","Starting app...")

        Handler().postDelayed({
            // initialize() runs while AndroidApplication reports it is still initializing;
            // otherwise start() is called instead.
            if (AndroidApplication.isInitializing()) {
                MooApplication.initialize()
            } else {
                MooApplication.start()
            }
            val data = intent?.data
            MooLog.d("MooActivity","Data: ${intent?.data?.toString()}")
            // The deep link is forwarded only when the intent carries a URI, but extras are
            // forwarded even when they are null.
            data?.let{
                MooApplication.deepLink(data.toString())
            }
            val extras = intent?.extras
            MooLog.d("MooActivity","Extras: ${intent?.extras?.toString()}")
            MooApplication.notifyExtras(extras)

        }, 1000)
    }
}
