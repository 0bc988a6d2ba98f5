/*
 * Builds the header toolbar for a menu template during construction: it inflates a toolbar layout,
 * finds its child views, loads the menu icon and logo through MooResources, and places the
 * controller's profile and notification widgets into their containers. The side-menu button is
 * shown and wired to the controller only when the controller reports the options button enabled,
 * and theme styles are applied last. The controller is cast to HeaderTemplateController in several
 * places, so any other controller type throws ClassCastException. Callers fetch the finished view
 * with getViewHeaderTemplate.
 */
package com.melralor.menu.templates.headertemplate.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.MooWidget
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.menu.MooMenuTemplateController
import com.melralor.menu.R
import com.melralor.menu.templates.headertemplate.HeaderTemplateController

class HeaderTemplateView(
    private val context: Context,
    private var templateController: MooMenuTemplateController
) {
    companion object{
        const val TAG = "HeaderTemplateView"
    }
    private var logoCompany:MooImage? =null
    private var title: MooText? =null
    private var subTitle: MooText? =null
    private var notificationContainer: FrameLayout? =null
    private var profileContainer: FrameLayout? =null
    private var menu:MooImage? =null
    private var mView: View? = null
    private var mInflater: LayoutInflater? = null
    private var toolbar : Toolbar ? = null

    /**
     * All inflation and lookups happen in the constructor, so the view exists before any public
     * method can be called.
     */
    init {
        init()
    }

    private fun init(){
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the view is not attached to anything and the caller adds
        // it where needed.
        mView = mInflater!!.inflate(R.layout.menu_app_toolbar_main , null)
        // configurations view
        profileContainer = mView?.findViewById(R.id.profile_widget)
        notificationContainer = mView?.findViewById(R.id.notification_widget)
        title = mView?.findViewById(R.id.title)
        subTitle = mView?.findViewById(R.id.subtitle)
        logoCompany = mView?.findViewById(R.id.logo)
        menu = mView?.findViewById(R.id.menu)
        menu?.setImage(getImage("menu_icon"))
        toolbar = mView?.findViewById(R.id.toolbar)

        val logo = getImage("dashlogo")
        logoCompany?.setImage(logo)
        // set widgets
        getProfileWidget( )
        getNotificationWidget( )
        setOptionsMenuEnabled((templateController as HeaderTemplateController).isOptionsButtonEnabled())

        // Styling runs after the field lookups, because applyTheme reads title, subTitle and
        // toolbar.
        applyTheme()

    }

    /**
     * Each style is optional; a missing style or background color leaves that view's layout
     * defaults in place.
     */
    private fun applyTheme(){
        val theme = MooTheme()

     // TITLE
        val titleTheme =  theme.getStyle("title_nav_bar")
        if (titleTheme != null)
            title?.setStyle(titleTheme)

        // SUBTITLE

        val subtitleTheme =  theme.getStyle("subtitle_nav_bar")
        if (subtitleTheme != null)
            subTitle?.setStyle(subtitleTheme)
        // BUILD TOOLBAR

        val styleHeaderSolid = theme.getStyle("navigationHeader_bgView")
        if (styleHeaderSolid != null){
            val backgroundColor = styleHeaderSolid.backgroundColor
            if(backgroundColor != null){
                val colorInt = backgroundColor.toInt()
                toolbar?.setBackgroundColor(colorInt)
            }

        }

    }


    private fun setOptionsMenuEnabled(enabled: Boolean) {
        MooLog.d(TAG, "Show Side Menu: $enabled")
        // When disabled, the icon is GONE, so it takes no space and gets no click listener.
        if (enabled) {
            menu?.visibility = (View.VISIBLE)
            menu?.setOnClickListener(
                object : View.OnClickListener {
                    // Each tap hands off to the controller's openSideMenu.
                    override fun onClick( v: View) {
                        (templateController as HeaderTemplateController).openSideMenu()
                    }
                }
            )
        } else {
            menu?.visibility = View.GONE
        }
    }

    private fun getProfileWidget( ){
        val profileWidget = (templateController as HeaderTemplateController).getProfileWidget()

        val profile = profileContainer
        // This else belongs to the if on profileWidget, not to let; a null widget hides the
        // container so it takes no space.
        if (profileWidget != null)
            profile?.let {
                profile.visibility = View.VISIBLE
                addWidget(it , profileWidget)
            }

        else
        profile?.visibility = View.GONE

    }

    private fun getNotificationWidget( ){
        val notificationWidget = (templateController as HeaderTemplateController).getNotificationWidget()
        val notification = notificationContainer
        if (notificationWidget != null)
           notification?.let {
               it.visibility = View.VISIBLE
               addWidget(it , notificationWidget)
           }


        else {
            notification?.visibility = View.GONE
        }
    }

    private fun addWidget(containerView: ViewGroup, widget:MooWidget){

        // A view can have only one parent, so a widget view already attached elsewhere is detached
        // first, or addView would throw IllegalStateException. The check only works if
        // getWidgetView returns the same view on each call.
        if ( widget.getWidgetView(context).parent != null){
            val parent = ( widget.getWidgetView(context).parent as ViewGroup)

            parent.removeView( widget.getWidgetView(context))
        }
        containerView.addView(widget.getWidgetView(context))
    }

    fun getViewHeaderTemplate():View{
        // Non-null after construction because init assigns it.
        return mView!!
    }
    fun getString(key: String): String {
        // Resources are looked up by the controller's module id and template id plus a key, so
        // each template resolves its own entries.
        return MooResources.getMooString(templateController.moduleController.moduleId,templateController.id,key)
    }

    /**
     * The result is an Int that is passed to MooImage.setImage, as with the "menu_icon" and
     * "dashlogo" keys in init.
     */
    private fun getImage(key: String): Int {
        return MooResources.getMooImage(templateController.moduleController.moduleId,templateController.id,key)
    }
}
