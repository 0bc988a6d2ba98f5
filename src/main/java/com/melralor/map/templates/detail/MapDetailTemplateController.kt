/*
 * Creates one MapDetailFragment per controller, tagged with the template id, and pushes that same
 * fragment through the Navigator whenever a list or map context is shown. Each show call writes
 * into the fragment's existing arguments bundle, so keys from earlier calls stay there.
 */
package com.melralor.map.templates.detail

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.map.module.data.MapContext
import com.melralor.map.module.data.MapList
import com.melralor.map.module.interfaces.MapTemplate
import com.melralor.map.templates.detail.ui.MapDetailFragment

class MapDetailTemplateController(configuration: TemplateConfiguration) :
    MooTemplateController(configuration), MapTemplate {

    final override var view: MooFragment
        protected set

    init {
        val view = MapDetailFragment()
        val data = Bundle()
        data.putString("templateId", configuration.id)
        view.arguments = data
        this.view = view
    }

    override fun show(data: MapList, title: String) {

        // If the arguments bundle is null, the safe calls skip storing the data and the fragment
        // is still pushed without it.
        view.arguments?.putSerializable("data", data)
        view.arguments?.putString("subTitle", title)
        Navigator.push(view)

    }

    override fun showDetail(mapContext: MapContext) {

        view.arguments?.putSerializable("mapContext", mapContext)
        Navigator.push(view)
    }


}
