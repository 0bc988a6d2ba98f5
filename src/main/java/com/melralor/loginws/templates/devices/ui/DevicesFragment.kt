/*
 * Shows a list of devices from a shared view model and lets the user log a device out after
 * confirming in a dialog. onCreateView binds the views and gets the view model; onViewCreated
 * wires swipe-to-refresh, the adapter and observers for the list, logout results and errors, then
 * handleListState registers the remaining observers and starts the first fetch. The
 * ListStateLayout is looked up by id each time its state changes between fetching, refreshing and
 * error. The header views are hidden whenever the list is empty. Adapter clicks come back through
 * onClick, which opens the confirmation dialog.
 */
package com.melralor.loginws.templates.devices.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout
import com.melralor.core.utils.deviceId
import com.melralor.loginws.R
import com.melralor.loginws.module.Templates
import com.melralor.loginws.module.data.DataLogOut
import com.melralor.loginws.module.data.Device
import com.melralor.loginws.module.data.DevicesList
import com.melralor.loginws.module.data.Error
import com.melralor.loginws.module.ui.LoginWSViewModel
import com.melralor.loginws.templates.MyDevicesAdapterListContract
import com.melralor.loginws.templates.UiToTemplateContract

import java.sql.Timestamp

/**
 * Implements MyDevicesAdapterListContract so that MyDevicesAdapter, built with this as its
 * listener, can report clicks through onClick.
 */
class DevicesFragment : MooFragment(), MyDevicesAdapterListContract {

    private lateinit var myDevicesSwipeRefreshLayout : SwipeRefreshLayout
    private lateinit var mydevicesListRecyclerview : RecyclerView
    private lateinit var mainImage: MooImage
    private lateinit var headerTitle: MooText
    private lateinit var adapter: MyDevicesAdapter
    private lateinit var viewModel : LoginWSViewModel
    /**
     * Starts empty, so initView hides the header views until the first list arrives; each later
     * emission replaces it.
     */
    private var devicesList = listOf<Device>()
    /**
     * Cached from the last-update observer so onResume can show the label again when the screen
     * comes back.
     */
    private var lastUpdateDevice: Timestamp? = null
    private lateinit var separator: MooText
    private lateinit var yourDevices: MooText
    private lateinit var mContext: Context
    /**
     * Assigned in alert(); both button handlers dismiss through this field, so it always holds the
     * most recently created dialog.
     */
    private lateinit var alertDialog: AlertDialog


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreate(savedInstanceState)
        mContext = requireContext()
        val v = inflater.inflate(R.layout.my_devices, container, false)
        // Scoped to the activity, so this fragment shares one LoginWSViewModel instance with other
        // fragments of the same activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(LoginWSViewModel::class.java)
        // initView must run before applyStyle, because applyStyle reads the lateinit separator,
        // headerTitle and yourDevices fields and would throw if they were not yet assigned.
        initView(v)
        applyStyle()

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val listStateLayout = requireView().findViewById<ListStateLayout>(R.id.settings_list_state)
        listStateLayout.setSwipeRefreshLayout(myDevicesSwipeRefreshLayout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        myDevicesSwipeRefreshLayout.setOnRefreshListener {
            requireView().findViewById<ListStateLayout>(R.id.settings_list_state).setState(ListState.REFRESHING)
            // Passes true here, while the first fetch in handleListState passes false.
            viewModel.getDevices(Templates.devices.name, true)
        }
        adapter = MyDevicesAdapter(devicesList, this, getTheme())
        mydevicesListRecyclerview.adapter = adapter
        viewModel.observeDevicesList().observe(viewLifecycleOwner, Observer<DevicesList>{
            // A null DevicesList or a null list becomes an empty list, which then hides the header
            // views below.
            val response = it?.list ?: listOf()

            adapter.loadItem(response)
            adapter.notifyDataSetChanged()
            applyThemeForNoRecord()
            // Stored after the adapter is loaded so the empty check below and initView on a later
            // view rebuild see this response.
            devicesList = response
            if (devicesList.isEmpty()){
                mainImage.visibility = View.GONE
                headerTitle.visibility = View.GONE
                separator.visibility = View.GONE
                yourDevices.visibility = View.GONE
            }else {
                mainImage.visibility = View.VISIBLE
                headerTitle.visibility = View.VISIBLE
                separator.visibility = View.VISIBLE
                yourDevices.visibility = View.VISIBLE
            }
        })
        // After a device logout succeeds, shows the returned status, turns on both refresh
        // indicators and fetches the list again.
        viewModel.observeDevicesLogOut().observe(viewLifecycleOwner, Observer<DataLogOut>{
            Toast.makeText(context, it.status, Toast.LENGTH_LONG).show()
            requireView().findViewById<ListStateLayout>(R.id.settings_list_state).setState(ListState.REFRESHING)
            myDevicesSwipeRefreshLayout.isRefreshing = true
            viewModel.getDevices(Templates.devices.name, true)
        })
        viewModel.observeDevicesLogOutError().observe(viewLifecycleOwner, Observer<Error>{
            requireView().findViewById<ListStateLayout>(R.id.settings_list_state).setState(ListState.ERROR)
        })
        // Casts templateController to UiToTemplateContract; if it does not implement that contract
        // the cast throws ClassCastException.
        viewModel.observeUserLogOut().observe(viewLifecycleOwner, Observer<DataLogOut>{
            (templateController as UiToTemplateContract).logOut()
        })
        viewModel.observeUserLogOutError().observe(viewLifecycleOwner, Observer<Error>{
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
        })

        yourDevices.text = getString("yourDevices")
        headerTitle.text = getString("recentDevices")

        // Runs last so all observers above are registered before the first getDevices call.
        handleListState()
    }

    override fun onResume() {
        super.onResume()
        setTitleHeaderMenu(getString("settingsMyDevices"))
        // Reapplies the cached timestamp, which is still null until the last-update observer has
        // fired once.
        setLastUpdate(lastUpdateDevice)
    }

    override fun onClick(deviceId: String?) {
        // Null or empty ids open no dialog.
        if (!deviceId.isNullOrEmpty()) {
            alert(deviceId)
        }
    }

    private fun alert(selectedDeviceId: String){
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setMessage(getString("logoutMsg"))
        alertDialogBuilder.setPositiveButton(getString("ok")) { dialog, which ->
            alertDialog.dismiss()
            // The current device logs the user out; any other device is removed from the session list
            if (deviceId == selectedDeviceId) {
                viewModel.logOutFromDevice("logout", deviceId, true)
            } else {
                viewModel.logOutOtherDevices(Templates.devices.name, selectedDeviceId, true)
            }
        }
        alertDialogBuilder.setNeutralButton(getString("cancel")) { dialog, which ->
            alertDialog.dismiss()
        }
        // A new dialog is built on every click, replacing the field set by the previous one.
        alertDialog = alertDialogBuilder.create()
        // Back presses and outside touches do not close the dialog; only the ok and cancel buttons
        // do.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun handleListState() {
        viewModel.observeLastUpdateDevices().observe(viewLifecycleOwner, Observer<Timestamp?> {
            lastUpdateDevice = it
            setLastUpdate(it)
        })
        // Set to FETCHING before the fetch starts, so a later error or refreshing emission
        // overrides it.
        requireView().findViewById<ListStateLayout>(R.id.settings_list_state).setState(ListState.FETCHING)
        viewModel.observeDevicesError().observe(viewLifecycleOwner, Observer<Error>{
            requireView().findViewById<ListStateLayout>(R.id.settings_list_state).setState(ListState.ERROR)
        })
        // Any emission sets REFRESHING, whatever the Boolean value is.
        viewModel.observeDevicesRefreshing().observe(viewLifecycleOwner, Observer<Boolean> {
            requireView().findViewById<ListStateLayout>(R.id.settings_list_state).setState(ListState.REFRESHING)
        })
        viewModel.getDevices(Templates.devices.name, false)
    }

    private fun applyStyle(){
        // getStyle returns null for a missing key, in which case the view keeps its layout style.
        getTheme().getStyle("login_devices_separator")?.let { separator.setStyle(it) }
        getTheme().getStyle("login_devices_recentDeviceTitle")?.let { headerTitle.setStyle(it) }
        getTheme().getStyle("login_devices_yourDeviceTitle")?.let { yourDevices.setStyle(it) }
    }

    private fun initView(v: View) {
        separator = v.findViewById(R.id.separator)
        yourDevices = v.findViewById(R.id.your_devices)
        myDevicesSwipeRefreshLayout = v.findViewById(R.id.my_devices_swipe_refresh_layout)
        mydevicesListRecyclerview = v.findViewById(R.id.mydevices_list_recyclerview)
        mydevicesListRecyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mainImage = v.findViewById(R.id.main_image)
        headerTitle = v.findViewById(R.id.header_title)
        mainImage.setImage(getImage("imageicon"))
        // On first creation the list is empty and the headers start hidden; if the view is
        // rebuilt, the list kept by the fragment decides their visibility.
        if (devicesList.isEmpty()){
            mainImage.visibility = View.GONE
            headerTitle.visibility = View.GONE
            separator.visibility = View.GONE
            yourDevices.visibility = View.GONE
        }else {
            mainImage.visibility = View.VISIBLE
            headerTitle.visibility = View.VISIBLE
            separator.visibility = View.VISIBLE
            yourDevices.visibility = View.VISIBLE
        }
    }

    /**
     * Called on each list emission to style the empty-state text of the ListStateLayout; a missing
     * style key leaves it unchanged.
     */
    private fun applyThemeForNoRecord(){
        getTheme().getStyle("login_devices_noDeviceRecordFound")?.let {
            requireView().findViewById<ListStateLayout>(R.id.settings_list_state).emptyMooText.setStyle(it)
        }
    }
}
