/*
 * Builds the booking list screen once, when the controller is constructed. It creates a
 * BookingsListFragment tagged with the configuration's id under "templateId" and keeps it as view.
 * loadBookingsList later pushes that same fragment instance through Navigator.
 */
package com.melralor.bookings.templates.list

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melralor.bookings.module.BookingsTemplate
import com.melralor.bookings.templates.list.android.BookingsListFragment
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration

class BookingsListTemplateController(configuration: TemplateConfiguration) : MooTemplateController(configuration),
    BookingsTemplate {

    /**
     * Only this class and its subclasses can replace the view. The init block assigns it, so it is
     * set before any method call.
     */
    override lateinit var view: MooFragment
        protected set

    init {
        (BookingsListFragment().apply {
            arguments = Bundle().apply {
                putString("templateId", configuration.id)
            }
        }).let {
            view = it
        }
    }

    override fun loadBookingsList() {
        Navigator.push(view as Fragment)
    }

}
