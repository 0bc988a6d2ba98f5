/*
 * Shows one map entry: its title, category subtitle, zoomable map image, a list of spots, and an
 * icon that opens the entry's location. The entry comes either straight from the "data" and
 * "subTitle" arguments, or, when a "mapContext" argument is present, from the activity-scoped
 * MapViewModel, whose LiveData callback fills itemEntity and category before manageData renders
 * them. onCreateView reads the arguments and gets the view model, and onViewCreated finds views,
 * then either observes and requests or renders at once, and then themes. Orientation drives most
 * choices: portrait sizes the image from screen width, while landscape goes fullscreen and lets a
 * tap on the image switch between two ConstraintSets.
 */
package com.melralor.map.templates.detail.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.transition.TransitionManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.toPx
import com.melralor.map.R
import com.melralor.map.module.Templates
import com.melralor.map.module.data.Map
import com.melralor.map.module.data.MapContext
import com.melralor.map.module.data.MapData
import com.melralor.map.module.data.MapList
import com.melralor.map.module.data.Position
import com.melralor.map.module.data.Spot
import com.melralor.map.module.ui.MapViewModel
import com.jsibbold.zoomage.ZoomageView

class MapDetailFragment : MooFragment() {

  private lateinit var recyclerView: RecyclerView
  private lateinit var title: MooText
  private lateinit var subTitle: MooText
  private lateinit var headerLayout: LinearLayout
  private lateinit var constraintLayout: ConstraintLayout
  private lateinit var mapImage: ZoomageView
  private lateinit var mapViewModel: MapViewModel
  private lateinit var mapIcon: MooImage
  /**
   * Set only when a "mapContext" argument exists; onViewCreated uses it to choose between waiting
   * for view-model data and rendering the arguments directly.
   */
  private var hitAPI: Boolean = false
  /**
   * manageData reads this without a check, so it must be set from the "data" argument or by the
   * observer before manageData runs.
   */
  private lateinit var itemEntity: MapList
  private var item: MapList? = null
  private lateinit var category: String
  private lateinit var mapContext: MapContext
  /**
   * Both sets are filled only outside portrait, in manageData, and are used by the image click
   * listener.
   */
  private var constraintsetHide = ConstraintSet()
  private var constraintsetShow = ConstraintSet()
  /**
   * Starts true because the inflated layout is the visible state that constraintsetShow captures.
   */
  private var showLayout = true

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    // allow any orientation; go fullscreen in landscape
    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      activity?.window?.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
      )
    }
    val view = inflater.inflate(R.layout.map_detail_fragment, container, false)
    /*******************
     * Argument READ *
     *****************/
    arguments?.let {
      if (it.containsKey("data")) {
        // A "data" value that is not a MapList makes this cast throw.
        itemEntity = it.getSerializable("data") as MapList
      }
      if (it.containsKey("subTitle")) {
        category = it.getString("subTitle", "")
      }
      if (it.containsKey("mapContext")) {
        mapContext = it.getSerializable("mapContext") as MapContext
        // A token-bearing context means the entry is fetched rather than passed in.
        hitAPI = true
      }
    }
    /*******************
     * ViewModel      *
     *****************/
    mapViewModel = ViewModelProviders.of(activity!!).get(MapViewModel::class.java)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    /*******************
     * find View     *
     ****************/
    findViews(view)

    if (hitAPI) {

      /*******************
       * Observer      *
       ****************/
     mapViewModel.mapVMList.observe(this, object : Observer<MapData> {
        // Only the first entry of the first group is shown, so both lists must be non-empty;
        // manageData re-renders and re-binds listeners each time this fires.
        override fun onChanged(data: MapData) {
          itemEntity = data.mapList[0].list[0]
          category = data.mapList[0].category
          manageData()
        }
      })


      /*******************
       * Hit API from VM*
       ****************/

      var observableKey = Templates.detail.name
      // The observer is attached before this call, so a result posted by getMapDetail reaches
      // onChanged.
      mapViewModel.getMapDetail(observableKey, true,mapContext.token)
    }
    else {
      // Without a map context the entry must already have come through the "data" argument.
      manageData()
    }
    /*******************
     * Apply theme     *
     ****************/


    applyTheme()
  }

  /**
   * Binds itemEntity and category to the views. Run after findViews, and again whenever the
   * observer delivers new data.
   */
  private fun manageData() {
    /*******************
     * Set Image   *
     ****************/
    if(resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
      // The current constraints are cloned first as the show state, before any change; the hide
      // state comes from a separate layout resource.
      constraintsetShow.clone(constraintLayout)
      constraintsetHide.clone(context, R.layout.map_detail_fragment_hide)
      mapImage.setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
          // Animates the next constraint change, so applyTo must follow in the same click.
          TransitionManager.beginDelayedTransition(constraintLayout as ViewGroup)
          if (showLayout) {
            showLayout = false
            constraintsetHide.applyTo(constraintLayout)
          }
          else {
            showLayout = true
            constraintsetShow.applyTo(constraintLayout)
          }
        }
      })
    }
    else {

      // Full screen width with no margin; the height keeps a 3:2 ratio, e.g. width 1080 gives 1080
      // - 360 = 720, and integer division turns 1000 into 1000 - 333 = 667.
      val width = (getWidth(0))
      val height = width - width/3
      mapImage.layoutParams.width = width
      mapImage.layoutParams.height = height
      mapImage.setMinimumHeight(height)
      mapImage.setMinimumWidth(width)
    }
    /*******************
     * Set Title   *
     ****************/
    title.text = itemEntity?.title

    /*******************
     * Set subTitle   *
     ****************/
    subTitle.text = category

    /*******************
     * Set RecyclerView   *
     ****************/
    var spotList = itemEntity?.spotList
    var adapter = MapAdapter(spotList,this@MapDetailFragment)
    recyclerView.adapter = adapter;
    adapter.notifyDataSetChanged()
    // The placeholder image is shown until the URL loads, or if it fails.
    mapImage.fromUrl(itemEntity!!.mapImage, getImage("detail_img_placeholder"))
    if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      mapIcon.setImage(getImage("mapIcon"))
    }
    else {
      mapIcon.setImage(getImage("mapIconWhite"))
    }
    // The icon appears only when the entry has a position, matching the null check in the click
    // handler.
    if(itemEntity!!.location != null) {
      mapIcon.visibility = View.VISIBLE
    }
    else {
      mapIcon.visibility = View.GONE
    }
    mapIcon.setOnClickListener(object : View.OnClickListener{
      override fun onClick(p0: View?) {
        // The location is read at click time, so the handler follows whatever itemEntity the
        // latest render assigned.
        itemEntity.location?.let {
          openMap(it)
        }
      }
    })
  }

  /*******************
   * Open google maps location*
   ****************/

  private fun openMap(item: Position) {
    // A geo URI whose q parameter repeats the coordinates, so the maps app marks that point rather
    // than only centering on it.
    val gmmIntentUri = Uri.parse("geo:" + item.latitude + "," + item.longitude + "?q=" + item.latitude + "," + item.longitude)
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    // Restricting the intent to one package makes resolveActivity return null when that app is
    // absent, which selects the browser branch.
    mapIntent.setPackage("com.google.android.apps.maps")
    // Starts the intent through Navigator.currentActivity, not through this fragment's own
    // activity.
    val packageManager = Navigator.currentActivity.packageManager
    if (packageManager.resolveActivity(mapIntent, 0) != null) {
      Navigator.currentActivity.startActivity(mapIntent)
    }
    else {
      // no maps app installed, fall back to the browser
      val uri: String = "https://google.com/maps/?q=" + item.latitude + "," + item.longitude
      // An implicit VIEW intent for the https URL, handled by whatever browser the system picks.
      val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
      Navigator.currentActivity.startActivity(intent)
    }

  }



  /*******************
   * find view*
   ****************/
  private fun findViews(view: View) {
    headerLayout = view.findViewById(R.id.header_layout)
    constraintLayout = view.findViewById(R.id.constraintLayout)
    mapImage = view.findViewById(R.id.map_image)
    title = view.findViewById(R.id.title)
    subTitle = view.findViewById(R.id.subTitle)
    recyclerView = view.findViewById(R.id.recyclerView)
    // A vertical, non-reversed list for the spot adapter.
    recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    mapIcon = view.findViewById(R.id.mapIconImage)
  }

  /*******************
   * Apply Theme*
   ****************/
  private fun applyTheme() {
    // Portrait styles the whole background and uses the portrait header and title keys; any
    // missing style key leaves that view's current look unchanged.
    if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      var bgViewStyle = theme.getStyle("bgView")
      if (bgViewStyle != null) {
        bgViewStyle.backgroundColor?.let {
          constraintLayout?.setBackgroundColor(it.toInt())
        }

      }
      var textStyle = theme.getStyle("mapSubTitle")
      if (textStyle != null) {
        subTitle.setStyle(textStyle)
      }
      textStyle = theme.getStyle("mapTitle")
      if (textStyle != null) {
        title.setStyle(textStyle)
      }
      textStyle = theme.getStyle("mapTitle")
      if (textStyle != null) {
        title.setStyle(textStyle)
      }
      var headerBG = theme.getStyle("headerPortraitBG")
      if (headerBG != null) {
        headerBG.backgroundColor?.let {
          // The header color is combined with the style's backgroundOpacity through addAlpha, so
          // the header can be translucent over the content.
          headerLayout?.setBackgroundColor(addAlpha(it.toInt(), headerBG.backgroundOpacity))
        }
      }

    }
    else {
      // Landscape skips the background style and uses its own header and text keys.
      var headerBG = theme.getStyle("headerLandscapeBG")
      if (headerBG != null) {
        headerBG.backgroundColor?.let {
          headerLayout?.setBackgroundColor(addAlpha(it.toInt(), headerBG.backgroundOpacity))
        }
      }

      var textStyle = theme.getStyle("mapLandscapeTitle")
      if (textStyle != null) {
        title.setStyle(textStyle)
      }
      textStyle = theme.getStyle("mapLandscapeSubTitle")
      if (textStyle != null) {
        subTitle.setStyle(textStyle)
      }
    }
  }
  /**
   * Screen width in pixels minus extraSpace converted by toPx; manageData passes 0 to get the full
   * width.
   */
  fun getWidth(extraSpace: Int = 40): Int {
    val displayMetrics = DisplayMetrics()
    (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels - extraSpace.toPx()
  }

  /**
   * Same as getWidth but for screen height, with no margin by default.
   */
  fun getHeight(extraSpace: Int = 0): Int {
    val displayMetrics = DisplayMetrics()
    (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.heightPixels - extraSpace.toPx()
  }


  /**
   * Re-applied on every resume: portrait restores the side menu and removes the subtitle header
   * menu, while landscape hides the side menu and sets fullscreen again.
   */
  override fun onResume() {
    super.onResume()
    if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      enableSideMenu()
      removeSubtitleHeaderMenu()
    }
    else {
      disableSideMenu()
      activity?.window?.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
      );
    }


  }


}
