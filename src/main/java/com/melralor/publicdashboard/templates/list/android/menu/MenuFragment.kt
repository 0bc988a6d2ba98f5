/*
 * Builds the public dashboard menu screen: it inflates the menu layout, finds the logo, access
 * button and toolbar, then fills and styles them once the view exists. When a "templateId"
 * argument is given, it also resolves that template's controller from the host activity. Views
 * found in onCreateView are only filled in onViewCreated, so that order matters. A tap on the
 * access button goes to the NavigateToModule listener, which the host sets with
 * setNavigateToModuleListener.
 */
package com.melralor.publicdashboard.templates.list.android.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.ui.components.widget.MooImage
import com.melralor.core.ui.components.widget.MooText
import com.melralor.publicdashboard.R

class MenuFragment : Fragment() {

    /**
     * Looked up only when a "templateId" argument is present, otherwise it stays null.
     */
    private var templateController: MooTemplateController? = null

    private var logoCompany: MooImage? = null
    private var loginButton: MooText? = null

    private var navigateToModule: NavigateToModule? = null
    private val theme = MooTheme()
    private var toolbar: Toolbar? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.publicdash_menu_fragment, container, false)

        // Missing arguments or a missing key both give null, which skips the controller lookup.
        val templateId: String? = arguments?.get("templateId") as String?
        if (templateId != null) {
            // When a template id is passed, the host must be a MooActivity, because the controller
            // is dereferenced with !! on the next line.
            val controller = (activity as? MooActivity)?.controller
            templateController = controller!!.templates[templateId]
        }

        logoCompany = view.findViewById(R.id.logo)
        loginButton = view.findViewById(R.id.access_button)
        toolbar = view.findViewById(R.id.toolbar)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val logoImage = MooResources.getImage("dashlogo")

        logoCompany?.apply {
            setImage(logoImage)
        }
        loginButton?.setText(MooResources.getMooString("access"))

        // The listener is read at click time, so one set after the view is created still takes
        // effect; with none set, a tap does nothing.
        loginButton?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                navigateToModule?.clickOnLogin()
            }
        })

        applyTheme()
    }

    /**
     * A missing style, or a style without a background color, leaves that view as the layout
     * defined it.
     */
    private fun applyTheme() {
        theme.getStyle("publicdashboard_list_accessButton")?.let { style ->
            loginButton?.setStyle(style)
        }

        theme.getStyle("navigationHeader_bgView")?.let { style ->
            style.backgroundColor?.let { bgColor ->
                toolbar?.setBackgroundColor(bgColor)
            }
        }
    }

    /**
     * Implemented by the host to react when the access button is tapped.
     */
    interface NavigateToModule {
        fun clickOnLogin()
    }
    fun setNavigateToModuleListener(navigateToModule: NavigateToModule){
        this.navigateToModule = navigateToModule
    }
}
