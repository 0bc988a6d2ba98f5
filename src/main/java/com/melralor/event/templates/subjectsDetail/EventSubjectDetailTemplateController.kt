/*
 * Builds one EventSubjectDetailListFragment up front, tagged with the configuration id, and reuses
 * it for every display. Each show call writes the event, and optionally the widget flag, into that
 * fragment's argument bundle and then pushes the fragment with Navigator. Gallery clicks reported
 * back by the detail UI are passed on to the module controller, which must be an EventModule.
 */
package com.melralor.event.templates.subjectsDetail

import android.os.Bundle

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.event.module.data.EventList
import com.melralor.event.module.data.Gallery
import com.melralor.event.module.interfaces.EventModule
import com.melralor.event.module.interfaces.EventTemplate
import com.melralor.event.templates.DetailUiToTemplateContract
import com.melralor.event.templates.subjectsDetail.ui.EventSubjectDetailListFragment

class EventSubjectDetailTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), EventTemplate,
    DetailUiToTemplateContract {

  /**
   * The same fragment and bundle are kept for every show call, so each call overwrites the stored
   * "event" entry.
   */
  override var view: MooFragment = EventSubjectDetailListFragment().apply {
    arguments = Bundle().apply {
      putString("templateId", configuration.id)
    }
  }
    protected set

  override fun show(data: EventList) {
    // Only "event" is written here, so any "isWidgetClicked" value stored by an earlier call stays
    // in the bundle.
    view.arguments?.putSerializable("event", data)
    Navigator.push(view)
  }

  override fun show(data: EventList, isWidgetClicked: Boolean) {
    view.arguments?.putBoolean("isWidgetClicked", isWidgetClicked)
    view.arguments?.putSerializable("event", data)
    Navigator.push(view)
  }

  /**
   * The cast throws ClassCastException if the module controller is not an EventModule.
   */
  override fun onClickGalleryImage(
      position: Int,
      gallery: List<Gallery>,
      title: String?
  ) {
    (moduleController as EventModule).onClickGalleryImage(position, gallery, title)
  }
}
