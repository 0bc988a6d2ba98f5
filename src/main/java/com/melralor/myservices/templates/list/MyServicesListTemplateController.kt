/*
 * Shows the services list fragment and routes a selected item to the module, which loads its
 * detail. The fragment is created once with the template id. show() then writes the configured
 * block type into the fragment's arguments and pushes it.
 */
package com.melralor.myservices.templates.list

import android.os.Bundle
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.TemplateConfiguration
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.module.interfaces.MyServiceModule
import com.melralor.myservices.module.interfaces.MyServiceTemplate
import com.melralor.myservices.templates.ListUiToTemplateContract
import com.melralor.myservices.templates.list.ui.MyServicesListFragment

class MyServicesListTemplateController(val configuration: TemplateConfiguration) :
    MooTemplateController(configuration), ListUiToTemplateContract, MyServiceTemplate {

    override lateinit var view: MooFragment
        protected set


    init {
        val mooFragment = MyServicesListFragment()
        val args = Bundle()
        args.putString("templateId", configuration.id)
        mooFragment.arguments = args
        view = mooFragment
    }

    override fun show() {
        // For example, custom["groupBlockType"] = "image" gives BlockType.image. A missing entry,
        // a non-string value or an inexact name such as "Image" falls back to string.
        val key = configuration.custom?.get("groupBlockType")
        val type: BlockType = (key as? String)?.let {
            BlockType.valueOrNullOf(it)
        } ?: BlockType.string

        view.arguments?.putSerializable(
            "BLOCK_TYPE", type
        )
        Navigator.push(view)
    }

    /**
     * With data, this falls through to the interface's empty default, so nothing is shown.
     */
    override fun show(data: SubList) {
        super<MyServiceTemplate>.show(data)
    }

    /**
     * The module controller must implement MyServiceModule; otherwise the cast throws.
     */
    override fun selectedMyService(data: SubList) {
        (moduleController as MyServiceModule).loadDetail(data)
    }

}
