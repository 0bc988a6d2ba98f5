/*
 * Starts logout as soon as its view exists. It shows a progress overlay and asks the
 * activity-scoped LoginWSViewModel to log this device out, then reacts to two observed results.
 * Success hides the overlay and hands control to LoginTemplateController.logout. An error hides
 * the overlay and shows the error's message in a short toast.
 */
package com.melralor.loginws.templates.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melralor.core.implementations.MooFragment
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.deviceId
import com.melralor.loginws.R
import com.melralor.loginws.module.ui.LoginWSViewModel
import com.melralor.loginws.templates.login.LoginTemplateController

class LogoutFragment: MooFragment() {
    private lateinit var viewModel: LoginWSViewModel

    private lateinit var pgBarLayout: FrameLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.logout_fragment, container, false)
        // Scoped to the activity, so the instance is shared with other fragments of it; activity!!
        // throws if the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!)
            .get(LoginWSViewModel::class.java)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pgBarLayout = view.findViewById(R.id.pg_bar_layout)


        // Both observers use this fragment as lifecycle owner and are registered before the
        // request below is made.
        viewModel.observeUserLogOut().observe(
            this,
            Observer { data ->
                pgBarLayout.visibility = View.GONE
                (templateController as LoginTemplateController).logout()
            })

        viewModel.observeUserLogOutError().observe(
            this,
            Observer { error ->
                pgBarLayout.visibility = View.GONE
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            })

        // Applies the style's opacity to its background color; with no style or no color, the
        // overlay keeps its layout background.
        theme.getStyle("")?.let {
            it.backgroundColor?.let { color ->
                val finalColor = color.addAlpha(it.backgroundOpacity)
                pgBarLayout.setBackgroundColor(finalColor)
            }
        }

        // Shown before the request so it covers the screen until an observer hides it.
        pgBarLayout.visibility = View.VISIBLE
        viewModel.logOutFromDevice("logout", deviceId, true)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the side menu stays disabled whenever this screen returns to
        // the foreground.
        disableSideMenu()
    }
}
