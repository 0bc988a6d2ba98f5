/*
 * Opens the bookings list template and first launches BookingsActivity when the current activity
 * belongs to another module. Both the "show" event and loadBookingsList resolve the list template
 * controller. They then call it at once, or defer the call to the listener's onCreated so the
 * template runs only after the activity exists. The repository is built from moduleId on first
 * access.
 */
package com.melralor.bookings.module

import com.melralor.bookings.module.android.BookingsActivity
import com.melralor.bookings.module.data.Repository
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration

class BookingsModuleController(configuration: ModuleConfiguration) :
    MooModuleController(configuration), BookingsModule {

    val repository: Repository by lazy {
        Repository(moduleId)
    }

    var mooContext: MooContext? = null

    @Suppress("UNCHECKED_CAST")
    override fun getActivity(): Class<MooActivity> {
        // The unchecked cast is needed because the override must return Class<MooActivity> rather
        // than the concrete activity class.
        return BookingsActivity::class.java as Class<MooActivity>
    }

    /**
     * Only "show" is handled; other events and the context argument are ignored.
     */
    override fun load(event: String, context: MooContext?) {
        when (event) {
            "show" -> {
                show(Templates.list.name)
            }
        }
    }

    private fun show(templateId: String) {
        val templateController = getInstanceTemplateController(templateId)
        // Navigation happens only when the foreground activity reports a different module id;
        // otherwise the view is pushed into the current one.
        if (Navigator.getCurrentActivity().getModuleId() != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    pushView(templateId, templateController)
                }
            })
        } else {
            pushView(templateId, templateController)
        }
    }

    private fun pushView(templateId: String, templateController: MooTemplateController?) {
        when (templateId) {
            // A null controller, or one that is not a BookingsTemplate, makes the cast throw.
            Templates.list.name -> {
                (templateController as BookingsTemplate).loadBookingsList()
            }
        }
    }

    /**
     * Follows the same navigate-or-call-now logic as show, but calls the template directly instead
     * of going through pushView.
     */
    override fun loadBookingsList() {
        val controller = getInstanceTemplateController(Templates.list.name)
        if (Navigator.getCurrentActivity().getModuleId() != moduleId) {
            Navigator.navigateWithActivity(getActivity(), moduleId, object : MooActivityListener() {
                override fun onCreated() {
                    (controller as BookingsTemplate).loadBookingsList()
                }
            })
        } else {
            (controller as BookingsTemplate).loadBookingsList()
        }
    }
}
