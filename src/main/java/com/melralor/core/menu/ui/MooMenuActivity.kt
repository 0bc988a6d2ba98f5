/*
 * Runs a status banner. While the activity is resumed, it subscribes to StatusManager's message
 * stream on the main thread, writes each text and optional style into the subheader label, and
 * animates the label in or out. The subscription is made in onResume, after which
 * StatusManager.start() begins queue processing. It is disposed in onPause, so a paused activity
 * gets no updates. Side-menu calls pass straight through to MooSideBarMenuController, and a back
 * press closes an open end drawer first.
 */
package com.melralor.core.menu.ui

import android.os.Bundle
import android.transition.AutoTransition
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.melralor.core.R
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.menu.MooSideBarMenuController
import com.melralor.core.network.NetworkManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

open class MooMenuActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  var statusListener: Disposable? = null

  override fun onResume() {
    super.onResume()
    statusListener = StatusManager.messageObservable
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ text: StatusManager.Text ->
        showMessage(text.string, text.style)
      }, this::onError)
    // Only the first call to start() has an effect, so later resumes just subscribe again.
    StatusManager.start()
  }

  override fun onPause() {
    super.onPause()
    statusListener?.dispose()
  }

  private fun onError(e: Throwable) {}

  /**
   * A null message means the queue is empty, and it hides the label while online. While offline,
   * the label is always shown and a disconnected notice is enqueued.
   */
  private fun showMessage(message: String?, style: MooStyle?) {
    style?.let {
      findViewById<MooText>(R.id.subheader_label).setStyle(style)
    }
    findViewById<MooText>(R.id.subheader_label).setText(message)
    if (NetworkManager.isConnected()) {
      when (message) {
        null -> hide()
        else -> show()
      }
    } else {
      StatusManager.networkStatus(false)
      show()
    }
  }

  private fun hide() {
    // The transition begins before the visibility change so that the collapse is animated.
    TransitionManager.beginDelayedTransition(findViewById<LinearLayout>(R.id.body_container), TransitionSet().addTransition(AutoTransition()))
    findViewById<MooText>(R.id.subheader_label).visibility = View.GONE
  }

  private fun show() {
    findViewById<MooText>(R.id.subheader_label).visibility = View.VISIBLE
    TransitionManager.beginDelayedTransition(findViewById<LinearLayout>(R.id.body_container), TransitionSet().addTransition(ChangeBounds()))
    findViewById<FrameLayout>(R.id.transition_container).layoutParams
      .apply {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
      }
  }

  fun initSideMenu(moduleName: String) {
    MooSideBarMenuController.initSideMenu(this, moduleName)
  }

  fun enableSideMenu() {
    MooSideBarMenuController.enableSideMenu()
  }

  fun disableSideMenu() {
    MooSideBarMenuController.disableSideMennu()
  }

  override fun onBackPressed() {
    val drawerLayout = findViewById<DrawerLayout?>(R.id.drawer_layout)
    if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
      drawerLayout.closeDrawer(GravityCompat.END)
    } else {
      super.onBackPressed()
    }
  }

}
