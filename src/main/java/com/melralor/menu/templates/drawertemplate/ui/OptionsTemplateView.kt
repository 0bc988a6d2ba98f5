/*
 * Inflates and wires the drawer content for an OptionsTemplateController, doing all the work
 * during construction. init inflates menu_drawer_view, binds the home and settings rows to the
 * controller, sets their icons from MooResources, fills a vertical RecyclerView with the
 * controller's flattened menu through SideBarAdapter, then applies sidebar styles. List taps come
 * back through onItemClick, and every action is forwarded to the controller after casting it to
 * OptionsTemplateController. getViewHeaderTemplate returns the built view.
 */
package com.melralor.menu.templates.drawertemplate.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.MooMenuTemplateController
import com.melralor.core.theme.MooViewResources
import com.melralor.menu.R
import com.melralor.menu.templates.drawertemplate.MenuItem
import com.melralor.menu.templates.drawertemplate.OnItemClickListener
import com.melralor.menu.templates.drawertemplate.OptionsTemplateController

class OptionsTemplateView(private val context: Context, private val templateController: MooMenuTemplateController, var drawerLayout: DrawerLayout) : OnItemClickListener {


    private var mView: View? = null
    private lateinit var sideBarContainer: LinearLayout
    private lateinit var mInflater: LayoutInflater
    private var sideBarRecyclerView: RecyclerView? = null
    private lateinit var mItems: List <MenuItem>
    private lateinit var homeButton: MooImage
    private lateinit var settingButon: MooImage
    private lateinit var separatorHeader: MooShape
    private lateinit var homeLayout: LinearLayout
    private lateinit var settingLayout: LinearLayout

    /**
     * Declared above the init block so it is already set when init() passes it to SideBarAdapter;
     * declared below, the adapter would receive an uninitialized value.
     */
    val viewResources = MooViewResources(templateController.moduleController.moduleId, templateController.id)

    init {
        init()
    }

    private fun init(){
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView =  mInflater.inflate(R.layout.menu_drawer_view, null)
        homeLayout = mView!!.findViewById(R.id.home_layout)
        settingLayout = mView!!.findViewById(R.id.setting_layout)
        homeButton = mView!!.findViewById(R.id.home_button)
        homeLayout.setOnClickListener {
            loadHome()
             }
        settingButon = mView!!.findViewById(R.id.setting_button)
        settingLayout.setOnClickListener {
            loadSettings()
        }
        sideBarContainer = mView!!.findViewById(R.id.container_sideBar)
        separatorHeader = mView!!.findViewById(R.id.side_bar_separator)

        val imageHome = getImage("optionshome")
        homeButton.setImage(imageHome)


        val imageSetting = getImage("optionssettings")
        settingButon.setImage((imageSetting))

        sideBarRecyclerView = mView?.findViewById(R.id.list_view)
        sideBarRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The menu is read once here, so the adapter shows the configuration as it stood when this
        // view was built.
        mItems = getMenuList()
        val adapter = SideBarAdapter(context, viewResources, this, mItems)
        sideBarRecyclerView?.adapter = adapter

        // Runs last because it needs separatorHeader and sideBarContainer, which are bound above.
        applyTheme()

    }

    private fun applyTheme() {
        var theme = MooTheme()
        // Both styles are optional; a missing style or color leaves the inflated layout's own
        // look.
        theme.getStyle("separator_sidebar")?.let {
            separatorHeader.setStyle(it)
        }

        theme.getStyle("bg_color_sidebar")?.let {
            it.backgroundColor?.let {
                // Converted with toInt() because setBackgroundColor takes a packed ARGB int.
                var color = it.toInt()
                sideBarContainer.setBackgroundColor(color)
            }
        }
    }


    fun getString(key: String): String {
        return MooResources.getMooString(templateController.moduleController.moduleId, templateController.id, key)
    }

    private fun getImage(key: String): Int {
        return MooResources.getMooImage(templateController.moduleController.moduleId, templateController.id, key)
    }

    fun getViewHeaderTemplate(): View {
        // Safe to unwrap after construction because init always assigns mView.
        return mView!!
    }


    /**
     * These helpers downcast templateController since loadHome, loadSettings, getMenuList and
     * onItemClickSidePanel are called on OptionsTemplateController.
     */
    private fun loadHome(){
        (templateController as OptionsTemplateController).loadHome()
    }

    private fun loadSettings(){
        (templateController as OptionsTemplateController).loadSettings()
    }

    private fun  getMenuList():List<MenuItem>{

        return  (templateController as OptionsTemplateController).getMenuList()
    }

    /**
     * SideBarAdapter receives this view as its listener, so row taps arrive here and go straight
     * to the controller.
     */
    override fun onItemClick(item: MenuItem) {
        (templateController as OptionsTemplateController).onItemClickSidePanel(item)
    }



}
