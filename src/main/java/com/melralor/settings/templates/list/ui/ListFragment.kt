/*
 * Shows a settings screen with a header for the current user's name, email, role and last login
 * time, a vertical list of settings entries, and a logout button that asks for confirmation first.
 * The entries come from the fragment arguments in onCreate and go to a SettingsAdapter once the
 * view exists. The user details arrive later through the activity-scoped SettingsViewModel. Its
 * success and error streams are observed before the request is sent at the end of onViewCreated.
 * Item taps and a confirmed logout are both passed on to the template controller as a
 * ListTemplateController.
 */
package com.melralor.settings.templates.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.getFormattedDate
import com.melralor.settings.R
import com.melralor.settings.module.Constants
import com.melralor.settings.module.data.DataSettings
import com.melralor.settings.module.data.SettingsItem
import com.melralor.settings.module.ui.SettingsViewModel
import com.melralor.settings.templates.AdapterListContract
import com.melralor.settings.templates.list.ListTemplateController

class ListFragment : MooFragment(), AdapterListContract {

    /**
     * Obtained from the hosting activity's provider, so fragments of the same activity share this
     * instance and its cached results.
     */
    private lateinit var viewModel: SettingsViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var userName: MooText
    private lateinit var userEmail: MooText
    private lateinit var userRole: MooText
    private lateinit var lastLogged: MooText
    private lateinit var logoutText: MooText
    private lateinit var logoutButton: LinearLayout
    private lateinit var logoutImage: MooImage
    private lateinit var divider: MooShape

    /**
     * Stays empty when the arguments lack "settingsList", and the adapter then gets no rows.
     */
    private var settingsList: List<Any> = listOf()

    /**
     * Replaced on every alert() call; the button lambdas read this field when clicked, so they
     * dismiss the dialog built in that same call.
     */
    private lateinit var alertDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(activity!!).get(SettingsViewModel::class.java)

        // The cast is unchecked, so any List is accepted whatever its element type.
        arguments?.takeIf { it.containsKey("settingsList") }?.let {
            @Suppress("UNCHECKED_CAST")
            settingsList = it.get("settingsList") as List<Any>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.settings_list_fragment, container, false)

        // Must run before onViewCreated, which touches every lateinit view field assigned here.
        findViews(v)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logoutText.text = getString("logout").toUpperCase()
        logoutImage.setImage(getImage("settings_logout_icon"))
        logoutButton.setOnClickListener { alert() }

        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val adapter = SettingsAdapter(settingsList, this, this)
        recyclerView.adapter = adapter

        // Both observers are bound to the fragment's lifecycle; any error, whatever its content,
        // hides the four user fields.
        viewModel.observeSettingsList().observe(this, Observer<DataSettings> { setDataUser(it) })
        viewModel.observeSettingsListError()
            .observe(this, Observer<com.melralor.settings.module.data.Error> { manageUi(false) })

        applyTheme()

        // Sent last, so the observers and the theme are already in place when data or an error
        // arrives.
        viewModel.getSettingsList(Constants.userData.name, false)
    }

    /**
     * A style is applied only when the theme defines its key; a missing key leaves that view as
     * the layout inflated it.
     */
    private fun applyTheme() {
        getTheme().getStyle("settings_list_username")?.let { userName.setStyle(it) }
        getTheme().getStyle("settings_list_email")?.let { userEmail.setStyle(it) }
        getTheme().getStyle("settings_list_role")?.let { userRole.setStyle(it) }
        getTheme().getStyle("settings_list_lastLogged")?.let { lastLogged.setStyle(it) }
        getTheme().getStyle("settings_list_logout")?.let { logoutText.setStyle(it) }
        getTheme().getStyle("settings_list_lineSeperator")?.let { divider.setStyle(it) }
    }

    /**
     * Builds a fresh dialog on each click; because it is not cancelable, only OK or Cancel closes
     * it, and OK dismisses before logging out.
     */
    private fun alert() {
        val builder =
            androidx.appcompat.app.AlertDialog.Builder(context!!)
        builder.setMessage(getString("logoutMsg"))
        builder.setPositiveButton(getString("ok")) { _, _ ->
            alertDialog.dismiss()
            logout()
        }
        builder.setNeutralButton(getString("cancel")) { _, _ ->
            alertDialog.dismiss()
        }

        alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Each field is shown only when its value is not blank, and is set to GONE otherwise.
     */
    private fun setDataUser(dataSettings: DataSettings) {
        if (dataSettings.userName.isNotBlank()) {
            userName.text = dataSettings.userName
            userName.visibility = View.VISIBLE
        } else {
            userName.visibility = View.GONE
        }

        if (dataSettings.email.isNotBlank()) {
            userEmail.text = dataSettings.email
            userEmail.visibility = View.VISIBLE
        } else {
            userEmail.visibility = View.GONE
        }

        if (dataSettings.role.isNotBlank()) {
            userRole.text = dataSettings.role
            userRole.visibility = View.VISIBLE
        } else {
            userRole.visibility = View.GONE
        }

        if (dataSettings.lastLoginDate.isNotBlank()) {
            // Shown as the "lastLogged" string, ": ", and the date in the dd-MM-yyyy HH:mm
            // pattern. If the formatted result is blank, the view keeps whatever visibility it had
            // before.
            val formatted = getFormattedDate(dataSettings.lastLoginDate, "dd-MM-yyyy HH:mm")
            if (formatted.isNotBlank()) {
                lastLogged.text = getString("lastLogged") + ": " + formatted
                lastLogged.visibility = View.VISIBLE
            }
        } else {
            lastLogged.visibility = View.GONE
        }
    }

    private fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        userName = view.findViewById(R.id.name_text)
        userEmail = view.findViewById(R.id.email_text)
        userRole = view.findViewById(R.id.role_text)
        lastLogged = view.findViewById(R.id.last_logged_text)
        logoutText = view.findViewById(R.id.logout_text)
        logoutButton = view.findViewById(R.id.logout_button)
        logoutImage = view.findViewById(R.id.logout_image)
        divider = view.findViewById(R.id.divider)
    }

    /**
     * In this class it is only called with false, from the error observer; true would show all
     * four user fields.
     */
    private fun manageUi(visibility: Boolean) {
        if (visibility) {
            userName.visibility = View.VISIBLE
            userEmail.visibility = View.VISIBLE
            userRole.visibility = View.VISIBLE
            lastLogged.visibility = View.VISIBLE
        } else {
            userName.visibility = View.GONE
            userEmail.visibility = View.GONE
            userRole.visibility = View.GONE
            lastLogged.visibility = View.GONE
        }
    }

    /**
     * The cast throws ClassCastException if the controller is any other type; the same applies in
     * onClick.
     */
    private fun logout() {
        (getTemplateController() as ListTemplateController).logout()
    }

    override fun onClick(settingsItem: SettingsItem) {
        (getTemplateController() as ListTemplateController).loadEvent(settingsItem)
    }

    /**
     * Runs on every resume, so the header is reset to the settings title with no subtitle each
     * time this screen returns.
     */
    override fun onResume() {
        super.onResume()
        removeSubtitleHeaderMenu()
        setTitleHeaderMenu(getString("settings"))
    }
}
