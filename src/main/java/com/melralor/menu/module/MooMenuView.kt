/*
 * MooMenuView builds and drives a menu's toolbar header and options drawer inside the host
 * activity's drawer_layout, drawer_container and toolbar_container. Construction runs
 * initSideMenuView. That method asks the controller for the header and options views and moves
 * them into the containers. It then caches the title, subtitle and logo widgets from the header
 * and wires an ActionBarDrawerToggle to the toolbar. The menu starts disabled, with the header
 * hidden and the drawer locked closed, until enableSideMenu is called. Showing a title or subtitle
 * always hides the logo.
 */
package com.melralor.menu.module

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.menu.R

class MooMenuView(
    private var activity: AppCompatActivity,
    private val mooMooMenuController: MooMenuController,
    var title: String?
) {
    private var mooSubtitle: MooText? = null
    private var mooTitle: MooText? = null
    private var mooLogoCompany: MooImage? = null
    /**
     * Found lazily, on the first add or remove of the header view.
     */
    private val toolbarContainer: CardView by lazy {
        activity.findViewById<CardView>(R.id.toolbar_container)
    }
    private var drawerLayout: DrawerLayout? = null
    private var drawerContainer: FrameLayout? = null
    private var toolbarView: View? = null
    private var drawerView: View? = null
    private var mToggle: ActionBarDrawerToggle? = null
    private var toolbar: Toolbar? = null


    /**
     * Every lookup is guarded by a null check, so views already held are kept and only the missing
     * ones are fetched or built.
     */
    private fun initSideMenuView() {

        if (drawerLayout == null)
            drawerLayout = activity.findViewById(R.id.drawer_layout)
        if (drawerContainer == null)
            drawerContainer = activity.findViewById(R.id.drawer_container)
        if (toolbarView == null) {
            toolbarView = getToolbarView()
        }
        if (drawerView == null) {
            // Throws if the activity has no drawer_layout; the layout is passed on so the options
            // template can use it.
            drawerView = getDrawerView(drawerLayout!!)
        }

        drawerView?.let {
            // addView throws IllegalStateException for a view that already has a parent, so the
            // view is removed from the container first.
            if (it.parent != null)
                removeViewDrawerContainer(it)
            addViewDrawerContainer(it)
        }
        toolbarView?.let {
            if (mooTitle == null)
                mooTitle = it.findViewById(R.id.title)
            if (mooSubtitle == null)
                mooSubtitle = it.findViewById(R.id.subtitle)
            if (mooLogoCompany == null)
                mooLogoCompany = it.findViewById(R.id.logo)


            // A null constructor title leaves the header text untouched and the logo visible.
            setTitleHeader(title)
            if (it.parent != null)
                removeViewToolbarContainer(it)
            addToolbar(it)
            if (toolbar == null)
                toolbar = it.findViewById(R.id.toolbar)

        }
        // The toggle is wired only when the header contains a view with the id toolbar.
        if (toolbar != null)
            initSideMenu()

        applyStyle()
    }

    /**
     * Does nothing until the subtitle widget has been found; otherwise it hides the logo before
     * showing the text.
     */
    fun setSubtitleHeader(subTitle: String) {
        this.mooSubtitle?.let {
            hideCompanyLogo()
            it.setText(subTitle)
            it.visibility = View.VISIBLE
        }
    }

    /**
     * A null title is ignored; otherwise the logo is hidden and the title shown.
     */
    fun setTitleHeader(title: String?) {
        title?.let {
            hideCompanyLogo()
            this.mooTitle?.setText(title)
            this.mooTitle?.visibility = View.VISIBLE

        }

    }


    /**
     * Clears and collapses the subtitle, but the logo stays hidden until showCompanyLogo is
     * called.
     */
    fun removeSubtitle() {

        this.mooSubtitle?.let {
            it.setText("")
            it.visibility = View.GONE
        }

    }

    /**
     * Checks the title property passed at construction, not the current text, so it acts only if
     * the view was created with a non-null title.
     */
    fun removeTitle() {
        if (title != null) {
            this.mooTitle?.setText("")
            this.mooTitle?.visibility = View.GONE
        }

    }


    fun hideCompanyLogo() {
        mooLogoCompany?.visibility = View.GONE
    }

    fun showCompanyLogo() {
        mooLogoCompany?.visibility = View.VISIBLE
    }

    private fun addToolbar(view: View) {

        toolbarContainer.addView(view)
    }

    private fun removeViewToolbarContainer(view: View) {

        toolbarContainer.removeView(view)
    }

    private fun addViewDrawerLayout(view: View) {

        drawerLayout!!.addView(view)
    }

    private fun addViewDrawerContainer(view: View) {
        drawerContainer!!.addView(view)
    }

    private fun removeViewDrawerLayout(view: View) {

        drawerLayout!!.removeView(view)
    }

    private fun removeViewDrawerContainer(view: View) {

        drawerContainer!!.removeView(view)
    }

    private fun getToolbarView(): View {
        return mooMooMenuController.getHeaderView()
    }

    private fun getDrawerView(drawerLayout: DrawerLayout): View {
        return mooMooMenuController.getOptionsView(drawerLayout)

    }

    private fun initSideMenu() {
        // Clears the support action bar so the toggle works against the toolbar given to its
        // constructor.
        activity.setSupportActionBar(null)
        initToogle()

        drawerLayout!!.addDrawerListener(mToggle!!)
        // The drawer indicator icon is turned off, so the toggle draws no hamburger icon.
        mToggle?.isDrawerIndicatorEnabled = false
        mToggle!!.syncState()
        // Leaves the menu disabled: the header is hidden and the drawer locked closed.
        disableSideMenu()
    }

    private fun initToogle() {
        // Builds the toggle only once; later calls keep the existing instance.
        if (mToggle == null)
            mToggle = ActionBarDrawerToggle(
                activity,
                drawerLayout,
                toolbar,
                0,
                0
            )
    }

    /**
     * Placed after all the property initializers, so they have already set the fields to null.
     * Placed earlier, those initializers would overwrite what initSideMenuView stored.
     */
    init {
        initSideMenuView()


    }

    /**
     * Hides the header and locks the drawer closed, so user gestures cannot open it.
     */
    fun disableSideMenu() {
        toolbarView?.visibility = View.GONE
        drawerLayout?.let {
            it.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            initToogle()
        }

        mToggle?.syncState()
    }

    fun enableSideMenu() {
        // Requires both drawerLayout and mToggle, and !! throws without them. mToggle exists only
        // if a toolbar was found.
        drawerLayout!!.addDrawerListener(mToggle!!)
        toolbarView?.visibility = View.VISIBLE
        drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        mToggle!!.syncState()
    }

    /**
     * Toggles the end-side drawer, closing it if open and opening it otherwise; does nothing
     * without a drawer layout.
     */
    fun openSideMenu() {
        drawerLayout?.let {
            if (it.isDrawerOpen(Gravity.END))
                it.closeDrawer(Gravity.END)
            else
                it.openDrawer(Gravity.END)
        }

    }


    private fun applyStyle() {
    }



}
