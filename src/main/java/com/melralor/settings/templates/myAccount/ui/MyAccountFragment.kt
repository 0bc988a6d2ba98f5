/*
 * Shows the signed-in account's picture, name, role and email, lists other accounts in a
 * RecyclerView, and drives a bottom picker for switching, signing in, removing or adding accounts.
 * onCreate reads the account list and current role from the fragment arguments and builds the two
 * fixed picker menus. onCreateView binds the views, connects the activity-shared
 * SettingsViewModel's LiveData to the list state, and fills in text and styles; onViewCreated then
 * attaches the adapter. A tap in the list reaches onRoleClick, which opens the picker with a menu
 * chosen by the account's status. The picker answers through clickOnRole, which either hands off
 * to MyAccountTemplateController or edits roleList locally.
 */
package com.melralor.settings.templates.myAccount.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.ui.components.myaccount.MyAccountData
import com.melralor.core.ui.components.myaccount.MyAccountLayout
import com.melralor.core.ui.components.myaccount.RoleViewCommunication
import com.melralor.settings.R
import com.melralor.settings.module.ui.SettingsViewModel
import com.melralor.settings.templates.myAccount.MyAccountTemplateController

import java.sql.Timestamp

/**
 * Serves as the list adapter's callback target through MyAccountAdapterContract, the picker's
 * callback target through RoleViewCommunication, and a handler for the back key.
 */
class MyAccountFragment : MooFragment(), MyAccountAdapterContract, View.OnKeyListener,
    RoleViewCommunication {

    /**
     * Holds the latest timestamp from the view model so onResume can show it again; it stays null
     * until the first emission.
     */
    private var lastUpdateMyAccount: Timestamp? = null
    private lateinit var addAccountText: MooText
    private lateinit var bottomLayout: MyAccountLayout
    private lateinit var bottomConstraintLayout: ConstraintLayout
    private lateinit var emailIcon: MooImage
    private lateinit var logOutAll: MooText
    private lateinit var headerText: MooText
    private lateinit var adapter: MyAccountAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var viewModel: SettingsViewModel
    private lateinit var listState: ListStateLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var userImage: MooImage
    private lateinit var userName: MooText
    private lateinit var userType: MooText
    private lateinit var email: MooText
    private lateinit var emailParent: ConstraintLayout
    private lateinit var userEmailCardView: CardView

    private lateinit var alertDialog: AlertDialog
    /**
     * Holds the accounts shown in the list. The fragment arguments, view-model emissions and
     * Remove Account can each replace it.
     */
    private var roleList: MutableList<MyAccountData> = mutableListOf()
    /**
     * Both menus are built once in onCreate. Their status strings are exactly the values that
     * clickOnRole compares against.
     */
    private var signInMenuList: MutableList<MyAccountData> = mutableListOf()
    private var signOutMenuList: MutableList<MyAccountData> = mutableListOf()
    /**
     * Assigned only when the arguments contain "currentRole". setCurrentRoleData reads it in
     * onCreateView, so a missing key throws UninitializedPropertyAccessException.
     */
    private lateinit var currentRole: MyAccountData
    /**
     * Set by onRoleClick before the picker opens. Remove Account later filters by its type.
     */
    private lateinit var selectedRole: MyAccountData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments

        bundle?.let {
            if (bundle.containsKey("list")) {
                // This is an unchecked cast, so the argument must really hold a MutableList of
                // MyAccountData.
                roleList = bundle.get("list") as MutableList<MyAccountData>
            }

            if (bundle.containsKey("currentRole")) {
                currentRole = bundle.get("currentRole") as MyAccountData
            }
        }

        signInMenuList = getSignedMenuOption()
        signOutMenuList = getSignedOutMenuOption()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.settings_myaccount_fragment, container, false)

        // The view model is scoped to the activity, so other screens of that activity share it.
        // activity!! throws if the fragment is detached.
        viewModel =
            ViewModelProviders.of(activity!!).get(SettingsViewModel::class.java)

        // findViews must run first because every later step reads the lateinit view fields.
        findViews(rootView)
        manageAPICalling()
        setCurrentRoleData()
        manageString()
        manageClick()
        applyStyle()
        return rootView
    }

    private fun applyStyle() {

        getTheme().getStyle("settings_myAccount_topImageBorder")?.let {
            userImage.setStyle(it)
        }

        getTheme().getStyle("settings_myAccount_userName")?.let {
            userName.setStyle(it)
        }

        getTheme().getStyle("settings_myAccount_userRole")?.let {
            userType.setStyle(it)
        }

        getTheme().getStyle("settings_myAccount_logOutAll")?.let {
            logOutAll.setStyle(it)
        }

        getTheme().getStyle("settings_myAccount_email")?.let {
            email.setStyle(it)
            // Falls back to white when the email style defines no background color.
            val color = if (it.backgroundColor != null) it.backgroundColor else MooResources.getColor(
                "#FFFFFF"
            )
            emailParent.setBackgroundColor(color!!)
        }

        getTheme().getStyle("settings_myAccount_headerBgView")?.let {
            headerText.setStyle(it)
        }

        getTheme().getStyle("settings_myAccount_addUserButton")?.let {
            addAccountText.setStyle(it)
        }

        getTheme().getStyle("settings_myAccount_addUserBottomView")?.let {
            if (it.backgroundColor != null) {
                bottomConstraintLayout.setBackgroundColor(it.backgroundColor!!)
            }

        }
    }

    private fun manageAPICalling() {

        // The pull gesture only switches the list state to REFRESHING and hides the swipe spinner
        // at once, so the list state alone shows progress.
        swipeRefreshLayout.setOnRefreshListener {
            listState.setState(ListState.REFRESHING)
            swipeRefreshLayout.isRefreshing = false
        }

        // These observers are bound to the fragment's lifecycle. Each emitted list replaces
        // roleList.
        viewModel.observeMyAccountList().observe(this, Observer {
            roleList = it.list.toMutableList()
        })

        // Each new timestamp is stored first so onResume can show it again, then displayed.
        viewModel.observeLastUpdateMyAccount().observe(this, Observer {
            lastUpdateMyAccount = it
            setLastUpdate(lastUpdateMyAccount)
        })

        viewModel.observeMyAccountError().observe(this, Observer {
            listState.setState(ListState.ERROR)
        })

        viewModel.observeMyAccountRetry().observe(this, Observer {
            listState.setState(ListState.RETRY)
        })

        viewModel.observeMyAccountRefreshing().observe(this, Observer {
            listState.setState(ListState.REFRESHING)
        })

        // Supplies the text that the list state shows in its fetching, empty, error and retry
        // states.
        setMessageToListState()
    }

    private fun manageClick() {

        logOutAll.setOnClickListener {
            alert()
        }

        addAccountText.setOnClickListener {
            // Opens the picker with the built-in account list from getRoleList. The module and
            // template ids come from the template controller and the fragment.
            bottomLayout.visibility = View.VISIBLE
            bottomLayout.showView(
                getRoleList(),
                templateController.moduleController.moduleId,
                templateId,
                getString("loginAs"),
                this@MyAccountFragment
            )
            requestFocusAgain()
        }
    }

    // Sample accounts offered in the add-account picker
    private fun getRoleList(): MutableList<MyAccountData> {

        // Each entry is built with "Signed-Out" and a different role string (STUDENT, PROFESSOR,
        // ALUMNI), so the three choices differ only by id and role.
        val list: MutableList<MyAccountData> = ArrayList()
        var info: MyAccountData
        info = MyAccountData(
            "0",
            "",
            "Signed-Out",
            "JANE SAMPLE DOE",
            "jane.sample@school.example",
            "STUDENT",
            "https://i.picsum.photos/id/866/300/300.jpg"
        )
        list.add(info)

        info = MyAccountData(
            "1",
            "",
            "Signed-Out",
            "JANE SAMPLE DOE",
            "jane.sample@school.example",
            "PROFESSOR",
            "https://i.picsum.photos/id/866/300/300.jpg"
        )
        list.add(info)


        info = MyAccountData(
            "2",
            "",
            "Signed-Out",
            "JANE SAMPLE DOE",
            "jane.sample@school.example",
            "ALUMNI",
            "https://i.picsum.photos/id/866/300/300.jpg"
        )
        list.add(info)


        return list;
    }

    private fun setMessageToListState() {
        // The message keys are looked up through getString, so each displayed text comes from the
        // theme or resources rather than being hard-coded.
        listState.fetchingMessage = getString("fetchList")
        listState.emptyMessage = getString("emptyList")
        listState.errorMessage = getString("errorList")
        listState.retryMessage = getString("retryList")
    }

    private fun manageString() {
        logOutAll.text = getString("logoutAllDevice")
        headerText.text = getString("myOtherAccount")
        addAccountText.text = getString("addAccount")
    }

    private fun setCurrentRoleData() {
        // The user image loads from the current role's URL, with the placeholder shown until it
        // arrives or if it fails.
        userImage.fromUrl(
            currentRole.image,
            getImage("participants_subjectsclassmatewidget_placeholder")
        )
        emailIcon.setImage(getImage("emailicon"))
        userName.text = currentRole.name
        userType.text = currentRole.type
        email.text = currentRole.email
    }

    private fun findViews(rootView: View) {
        bottomConstraintLayout = rootView.findViewById(R.id.bottom_constraintLayout)
        bottomLayout = rootView.findViewById(R.id.roles_picker_layout)
        headerText = rootView.findViewById(R.id.header_text)
        addAccountText = rootView.findViewById(R.id.add_account_text)
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        userImage = rootView.findViewById(R.id.user_image)
        userName = rootView.findViewById(R.id.user_name)
        userType = rootView.findViewById(R.id.user_type)
        userEmailCardView = rootView.findViewById(R.id.user_email_container)
        emailParent = rootView.findViewById(R.id.email_parent)
        emailIcon = rootView.findViewById(R.id.email_icon)
        email = rootView.findViewById(R.id.email)
        logOutAll = rootView.findViewById(R.id.log_out_all)
        listState = rootView.findViewById(R.id.list_state)
        recyclerView = rootView.findViewById(R.id.recycler_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the fragment for both of its first two arguments and starts with
        // whatever roleList holds at this point.
        adapter = MyAccountAdapter(this, this, roleList)
        recyclerView.adapter = adapter
    }

    override fun onRoleClick(data: MyAccountData) {

        // The picker is made visible before the status check. A status other than "Signed" or
        // "Signed-Out" shows it without calling showView.
        bottomLayout.visibility = View.VISIBLE
        selectedRole = data

        if (data.status == "Signed") {
            bottomLayout.showView(
                signInMenuList,
                templateController.moduleController.moduleId,
                templateId,
                getString("loginas"),
                this, false
            )
            // Makes the fragment's root view focusable in touch mode and gives it focus again
            // after the picker opens.
            requestFocusAgain()
        } else if (data.status == "Signed-Out") {
            bottomLayout.showView(
                signOutMenuList,
                templateController.moduleController.moduleId,
                templateId,
                getString("loginas"),
                this, false
            )
            requestFocusAgain()
        }
    }

    override fun clickOnRole(data: MyAccountData) {

        // The picker closes before the chosen action runs. Each branch casts templateController,
        // which throws ClassCastException if it is another controller type.
        bottomLayout.visibility = View.GONE
        if (data.status == "Change to this account") {
            (templateController as MyAccountTemplateController).changeAccount(data)

        } else if (data.status == "Log-In" || data.status == "Signed-Out") {
            (templateController as MyAccountTemplateController).showLoginScreen(data)

        } else if (data.status == "Remove Account") {
            // Removes every account whose type equals the selected role's type, not only the
            // tapped entry. For example, two STUDENT entries would both disappear. The adapter
            // then gets the new list and redraws in full.
            val list =
                roleList.filterNot { it.type == selectedRole.type }.toMutableList()
            roleList = ArrayList()
            roleList = list
            adapter.loadData(roleList)
            adapter.notifyDataSetChanged()
        }

    }

    override fun clickOutside() {
        // A tap outside the picker only hides it; selectedRole keeps its last value.
        bottomLayout.visibility = View.GONE
    }

    private fun requestFocusAgain() {
        view?.setFocusableInTouchMode(true)
        view?.requestFocus()
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

        // A back press closes a visible picker and returns true to consume the event. In every
        // other case it returns false, so normal back handling goes ahead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (bottomLayout.visibility == View.VISIBLE) {
                bottomLayout.visibility = View.GONE
                return true
            }
        }
        return false
    }

    private fun getSignedMenuOption(): MutableList<MyAccountData> {

        // Holds one "Change to this account" entry, which clickOnRole sends to changeAccount.
        val listSingInMenu: MutableList<MyAccountData> = ArrayList()
        var roleInfo: MyAccountData
        roleInfo = MyAccountData(
            "0",
            "",
            "Change to this account",
            "",
            "",
            "Change to this account",
            ""
        )
        listSingInMenu.add(roleInfo)

        return listSingInMenu
    }

    private fun getSignedOutMenuOption(): MutableList<MyAccountData> {

        val list: MutableList<MyAccountData> = ArrayList()
        var info: MyAccountData

        // "Log-In" leads to showLoginScreen, and "Remove Account" leads to the local filtering in
        // clickOnRole.
        info = MyAccountData("0", "", "Log-In", "", "", "Log-In", "")
        list.add(info)

        info = MyAccountData("1", "", "Remove Account", "", "", "Remove Account", "")
        list.add(info)


        return list
    }

    private enum class POPUP {
        ADD, SIGNIN, SIGNOUT
    }

    override fun onResume() {
        super.onResume()
        // The title and last-update time are set again on every resume, because they may have been
        // replaced while the fragment was not visible.
        setTitleHeaderMenu(getString("settings_myAccount"))
        setLastUpdate(lastUpdateMyAccount)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so swipeRefreshLayout is already bound when the list state gets
        // it.
        listState.swipeRefreshLayout = swipeRefreshLayout
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it. OK dismisses it and then logs
     * out all devices, while Cancel only dismisses it.
     */
    private fun alert() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            context!!
        )

        builder.setMessage(getString("logoutAllMsg"))
            .setPositiveButton(
                getString("ok")
            ) { dialog, which ->
                alertDialog.dismiss()
                logout()
            }.setNeutralButton(
                getString("cancel")
            ) { dialog, which ->
                alertDialog.dismiss()
            }

        // alertDialog is assigned before show, so the button lambdas that dismiss it find it set
        // by the time they run.
        alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Hands the log-out-all action to the template controller after the user confirms in the
     * dialog.
     */
    private fun logout() {
        (templateController as MyAccountTemplateController).logout()
    }
}
