/*
 * Shows the detail screen for terms and conditions, with content supplied by a
 * TermsConditionsViewModel shared at activity scope. onCreateView reads the "navigationFrom"
 * argument and binds views. onViewCreated then wires the list, subscribes to the terms,
 * local-acceptance and error streams, and requests the detail terms. When terms arrive,
 * displayData fills the header, restores the switch and agree button from the cached local
 * acceptance, and arms the switch so that turning it on makes agree call the template controller.
 * On error, the agree button is restyled as a logout button that logs out through the same
 * controller.
 */
package com.melralor.termsconditions.templates.detail.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.analytics.MooAnalyticEvent
import com.melralor.core.analytics.MooAnalytics
import com.melralor.core.analytics.MooAnalyticsParams
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.utils.currentDateUTC
import com.melralor.core.utils.getFormattedDate
import com.melralor.termsconditions.R
import com.melralor.termsconditions.module.Constants
import com.melralor.termsconditions.module.data.Data
import com.melralor.termsconditions.module.data.LocalData
import com.melralor.termsconditions.module.ui.TermsConditionsViewModel
import com.melralor.termsconditions.templates.ListUiToTemplateContract

class TermsConditionsDetailFragment : MooFragment() {
    /**
     * Scoped to the hosting activity, so other fragments of that activity get the same instance
     * and the same LiveData.
     */
    private lateinit var viewModel: TermsConditionsViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TermsConditionAdapter
    private lateinit var progress: ProgressBar
    private lateinit var group: Group
    private lateinit var title: MooText
    private lateinit var publishedDate: MooText
    private lateinit var checkSwitch: Switch
    private lateinit var consent: MooText
    internal lateinit var btnAgree: MooText
    internal lateinit var btnDisagree: MooText
    private lateinit var bgConstarint: ConstraintLayout

    /**
     * Holds at most the latest terms item; the disagree click and the error-state logout click
     * read mainList[0].
     */
    internal var mainList: List<Data> = ArrayList()
    /**
     * Stays true unless the screen was opened from settings; onResume reads it to decide whether
     * to disable the side menu.
     */
    private var hideSideMenu = true
    /**
     * Defaults to the login source and is overwritten only when the arguments contain the
     * "navigationFrom" key.
     */
    private var navigationFrom: String = Constants.login.name
    /**
     * Only seeds the adapter; real items are pushed later through setItems.
     */
    private var mList: List<Data> = emptyList()
    /**
     * Cached from the localData stream; displayData applies it only if it arrived before the terms
     * did.
     */
    private var localData: LocalData? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_terms_condition, container, false)
        // activity!! throws if the fragment is not attached when the view is created.
        viewModel = ViewModelProviders.of(activity!!).get(TermsConditionsViewModel::class.java)
        val arg = arguments

        if (arg != null) {
            val navigationFrom: String = arg.getString("navigationFrom").orEmpty()

            // A key present with a null value still overwrites the default, leaving navigationFrom
            // as "" through orEmpty.
            if (arg.containsKey("navigationFrom")) {
                this.navigationFrom = navigationFrom
            }
        }
        // Coming from settings keeps the side menu usable; every other source, including the login
        // default, hides it.
        if (navigationFrom == Constants.settings.name){
            hideSideMenu = false
        }
        findViews(view)
        return view
    }

    /**
     * The group is hidden for the settings source and shown for every other source.
     */
    fun manageButton(){
        if (navigationFrom == Constants.settings.name) {
            group.visibility = View.GONE

        }else{
            group.visibility = View.VISIBLE

        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = TermsConditionAdapter(mList, this)
        recyclerView.adapter = adapter
        // Called before any data arrives so the agree button starts in its disabled style.
        agreeDisable()
        // Each emission replaces mainList with a one-item list. manageButton runs before
        // displayData, which then adjusts the buttons inside that group.
        viewModel.termsConditionsVM.observe(this, Observer {
            progress.visibility = View.GONE
            btnDisagree.visibility = View.VISIBLE
            mainList = listOf(it)
            adapter.setItems(mainList)
            manageButton()
            displayData(it)
            emptyMessageStyle()


        })
        viewModel.localData.observe(this, Observer {
            localData = it

        })
        // After a failure, disagree stays hidden only if terms were loaded earlier.
        viewModel.termsConditionsError.observe(this, Observer {
            requireView().findViewById<ListStateLayout>(R.id.terms_and_condition_state)
                .setState(ListState.ERROR)
            if (mainList.isNotEmpty()) {
                btnDisagree.visibility = View.GONE
            }else{
                btnDisagree.visibility = View.VISIBLE

            }
            btnAgree.text = getString("logout")

            theme.getStyle("termsCondition_detail_logoutBtn")?.let { style ->
                btnAgree.setStyle(style)
            }
            // Replaces any agree listener set by the switch, so agree now logs out instead of
            // agreeing.
            btnAgree.setOnClickListener( object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Analytics is sent only when a terms item exists, because the published date
                    // comes from mainList[0].
                    if (mainList.isNotEmpty()) {
                    MooAnalytics.sentEvent(
                        MooAnalyticEvent.VIEW_INTERACTION,
                        mutableMapOf(
                            MooAnalyticsParams.APPROVAL_DATE to currentDateUTC(),
                            MooAnalyticsParams.STATUS to "accepted",
                            MooAnalyticsParams.PUBLISHED_DATE to mainList[0].releaseDate,
                        )

                    )
                    }
                    doLogOut()
                }
            })


        })
        viewModel.observeAgreementError().observe(this, Observer {

        })
        requireView().findViewById<ListStateLayout>(R.id.terms_and_condition_state)
            .setFetchingMessage(getString("fetchList"))
        requireView().findViewById<ListStateLayout>(R.id.terms_and_condition_state)
            .setErrorMessage(getString("errorMessage"))
        // Messages are set before the state switches to fetching so the loading text is in place
        // when it is shown.
        requireView().findViewById<ListStateLayout>(R.id.terms_and_condition_state)
            .setState(ListState.FETCHING)
        applyTheme()
        viewModel.getTermsConditions(Constants.detail.name, false)
        // Runs again because applyTheme just gave btnAgree the logout style; this restores the
        // disabled style.
        agreeDisable()
    }

    /**
     * Settings mode first locks the switch on and disables agree. Local acceptance then overrides
     * this: true locks the switch checked with the accepted style, false unlocks it unchecked with
     * the disabled style, and null only applies the enabled style.
     */
    private fun displayData(it: Data) {
        if (navigationFrom == Constants.settings.name ){
            btnAgree.isEnabled = false
            checkSwitch.isClickable = false
            checkSwitch.isChecked = true
            agreeAccepted()
        }
        localData?.let {data->
            if (data.acceptedLocal != null){
                btnAgree.isEnabled = !data.acceptedLocal!!
                checkSwitch.isClickable = !data.acceptedLocal!!
                checkSwitch.isChecked = data.acceptedLocal!!
                if (data.acceptedLocal!!){
                    agreeAccepted()

                }else{
                    agreeDisable()

                }

            }else{
                agreeEnable()

            }

        }


        // For example, the "publishedDate" label followed by a release date formatted with "dd,
        // MMM, yyyy", such as "05, Mar, 2021".
        var date = getString("publishedDate") + " " + getFormattedDate(it.releaseDate, "dd, MMM, yyyy")

        // accepted!! throws if the item has no accepted value; the accepted date is appended only
        // when updatedDate is also non-null.
        if (it.accepted!!) {
            it.updatedDate?.let {
                date = date + " / " + getString("acceptedDate") + " " + getFormattedDate(it, "dd, MMM, yyyy")
            }
        }

        publishedDate.text = date
        title.text = getString("termsAndCondition")
        consent.text = getString("agreeMsg")
        btnAgree.text = getString("agree")
        btnDisagree.text = getString("disagree")

        // Safe to index mainList here, since the observer sets it before calling displayData.
        btnDisagree.setOnClickListener {
            MooAnalytics.sentEvent(
                MooAnalyticEvent.VIEW_INTERACTION,
                mutableMapOf(
                    MooAnalyticsParams.APPROVAL_DATE to currentDateUTC(),
                    MooAnalyticsParams.STATUS to "rejected",
                    MooAnalyticsParams.PUBLISHED_DATE to mainList[0].releaseDate,
                )

            )
            alert()
        }

        // Attached after the isChecked assignments above, so on the first display those
        // programmatic changes do not run it. Checking the switch enables agree; unchecking
        // removes its click listener.
        checkSwitch.setOnCheckedChangeListener { view, b ->

            if (b) {
                agreeEnable()
                btnAgree.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        (templateController as ListUiToTemplateContract).agree()

                    }
                })

            } else {
                agreeDisable()
                btnAgree.setOnClickListener(null)

            }


        }
    }

    /**
     * OK shows the progress bar and asks the controller to disagree; cancel only closes the
     * dialog.
     */
    private fun alert() {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(getString("disagreeMsg"))
        builder.setPositiveButton(getString("ok"),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, id: Int) {
                    progress.visibility = View.VISIBLE
                    (templateController as ListUiToTemplateContract).disAgree()
                }
            })
        builder.setNegativeButton(getString("cancel"),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, id: Int) {
                }
            })
        // create alert dialog
        val alertDialog = builder.create()
        // Must be requested before show, since window features cannot change once the dialog is
        // displayed.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // show alert dialog
        alertDialog.show()
    }

    /**
     * Each style is optional; a missing style leaves that view with its layout defaults.
     */
    private fun applyTheme() {
        theme.getStyle("termsCondition_detail_logoutBtn")?.let { style ->
            btnAgree.setStyle(style)
        }
        theme.getStyle("termsCondition_detail_acceptance")?.let { style ->
            consent.setStyle(style)
        }
        theme.getStyle("termsCondition_detail_disagree")?.let { style ->
            btnDisagree.setStyle(style)
        }
        theme.getStyle("termsCondition_detail_title")?.let { style ->
            title.setStyle(style)
        }
        theme.getStyle("termsCondition_detail_subtitle")?.let { style ->
            publishedDate.setStyle(style)
        }
        // Only the background colour is taken from this style, and only when it is set.
        theme.getStyle("termsCondition_detail_background")?.let { style ->
            style.backgroundColor?.let {
                bgConstarint.setBackgroundColor(it)
            }

        }

    }

    /**
     * The cast throws ClassCastException if templateController does not implement
     * ListUiToTemplateContract.
     */
    internal fun doLogOut() {
        (templateController as ListUiToTemplateContract).doLogout()
    }

    /**
     * Must run before any method that touches the lateinit views; onCreateView calls it before
     * returning the view.
     */
    private fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        progress = view.findViewById(R.id.progress)
        group = view.findViewById(R.id.group)
        title = view.findViewById(R.id.terms_title)
        publishedDate = view.findViewById(R.id.terms_published_date)
        checkSwitch = view.findViewById(R.id.check_switch)
        consent = view.findViewById(R.id.terms_consent)
        btnAgree = view.findViewById(R.id.btn_agree)
        btnDisagree = view.findViewById(R.id.btn_disagre)
        bgConstarint = view.findViewById(R.id.bg_constraint)
    }

    override fun onResume() {
        super.onResume()
        if (hideSideMenu) {
            disableSideMenu()
        }
        // Runs on every resume, whatever the navigation source.
        removeSubtitleHeaderMenu()
    }

    /**
     * Style for terms that are already accepted, used with the button disabled.
     */
    private fun agreeAccepted(){
        theme.getStyle("termsCondition_detail_agreeAccepted")?.let { style ->
            btnAgree.setStyle(style)
        }
    }

    /**
     * Style for an agree button that can be tapped.
     */
    internal fun agreeEnable(){
        theme.getStyle("termsCondition_detail_agreeEnabled")?.let { style ->
            btnAgree.setStyle(style)
        }
    }

    /**
     * Style for an agree button waiting on the switch.
     */
    internal fun agreeDisable(){
        theme.getStyle("termsCondition_detail_agreeDisabled")?.let { style ->
            btnAgree.setStyle(style)
        }
    }

    /**
     * Styles the empty-state text of the state layout, and only when the theme defines the style.
     */
    private fun emptyMessageStyle(){
        theme.getStyle("termsCondition_detail_requestStateMsg")?.let { style ->
            requireView().findViewById<ListStateLayout>(R.id.terms_and_condition_state)
                .emptyMooText
                .setStyle(style)
        }

    }



}
