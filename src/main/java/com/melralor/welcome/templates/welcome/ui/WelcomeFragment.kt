/*
 * Shows a paged welcome screen built from a nested "configuration" map passed in the fragment
 * arguments. onCreateView stores that map, then initView parses it with getCustomData into next
 * and skip button entities and a list of Pages, and hands the pages to WelcomeAdapter on a
 * horizontal RecyclerView with a pagination indicator. Parsing must finish before
 * manageSkipAndNextButton runs, because that method reads skipEntity and nextEntity. As the user
 * scrolls, the scroll listener updates the footer button and logo for the page in view.
 * showVideoView and playVideo control a muted, looping background video.
 */
package com.melralor.welcome.templates.welcome.ui

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.PageController
import com.melralor.core.ui.components.PaginationLayout
import com.melralor.welcome.R
import com.melralor.welcome.module.data.ButtonEntity
import com.melralor.welcome.module.data.Pages
import com.melralor.welcome.module.data.TextBlock
import com.melralor.welcome.module.data.Themes
import com.melralor.welcome.templates.ListUiToTemplateContract

class WelcomeFragment : MooFragment() {

    private lateinit var buttonLayout: LinearLayout
    private lateinit var companyLogoLayout: LinearLayout
    private lateinit var companyLogo: MooImage
    private lateinit var rView: RecyclerView
    private lateinit var pagerIndicator: PaginationLayout
    private lateinit var adapter: WelcomeAdapter
    /**
     * Pages shown in the pager, and the source for per-page footer and logo state in the scroll
     * listener; after initView it is the same list object as finalList.
     */
    private var mainList: List<Pages> = ArrayList()
    private lateinit var mContext: Context
    private lateinit var textBlock: TextBlock
    private lateinit var themes: Themes
    private lateinit var buttonImage: MooImage
    private lateinit var welcomeVideo: MutedVideoView
    private var mediaPlayer: MediaPlayer? = null
    private var audioManager: AudioManager? = null
    /**
     * Raw configuration from the arguments; stays empty when there are no arguments, so no pages
     * are parsed.
     */
    private var mainMap: Map<Any, Any> = HashMap()
    /**
     * Reused by getCustomData, which clears it on each call and returns this same instance.
     */
    private val finalList: MutableList<Pages> = mutableListOf()
    private lateinit var buttonText: MooText
    private lateinit var nextEntity: ButtonEntity
    private lateinit var skipEntity: ButtonEntity
    /**
     * nextButton and skipButton are set only when their configuration key exists; getCustomData
     * falls back to empty entities so both are initialized before they are read.
     */
    private lateinit var nextButton: ButtonEntity
    private lateinit var skipButton: ButtonEntity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.fragment_welcome, container, false)
        // Throws if the fragment is not attached to a context.
        mContext = context!!
        screenName = "welcome"
        if (arguments != null) {
            if (arguments!!.containsKey("configuration")) {
                // Unchecked cast, so a value of another serializable type fails here with a
                // ClassCastException.
                mainMap = arguments!!.getSerializable("configuration") as Map<Any, Any>
            }
        }
        // Must run after mainMap is set, because initView parses the configuration through
        // getCustomData.
        initView(v)
        return v
    }

    private fun initView(v: View) {

        //initialization
        buttonLayout = v.findViewById(R.id.button_layout)
        companyLogoLayout = v.findViewById(R.id.company_logo_layout)
        companyLogo = v.findViewById(R.id.company_logo)
        rView = v.findViewById(R.id.recycler_view)
        rView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        pagerIndicator = v.findViewById(R.id.indicator)
        buttonImage = v.findViewById(R.id.button_image)
        buttonText = v.findViewById(R.id.button_text)
        welcomeVideo = v.findViewById(R.id.welcome_video)
        adapter = WelcomeAdapter(ArrayList(), this)
        rView.adapter = adapter
        PageController(rView, pagerIndicator)

        val configData = getCustomData()

        // The returned pair holds (next, skip) in first, so second is the skip entity.
        skipEntity = configData.first.second
        nextEntity = configData.first.first

        mainList = configData.second

        // load data into adapter
        adapter.loadItems(mainList)
        adapter.notifyDataSetChanged()

        // The first page decides the initial footer state, so the configuration needs at least one
        // page.
        manageSkipAndNextButton(mainList[0].pagesShowNextButton)
        rView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Returns -1 while no item is fully on screen, as in the middle of a swipe, so the
                // check below skips those scroll events.
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (position >= 0) {
                    // Runs on every qualifying scroll event and rebinds the footer click listener
                    // each time.
                    manageSkipAndNextButton(mainList[position].pagesShowNextButton)
                    setCompanyLogo(mainList[position].pagesTextBlock)
                }
            }
        })
        applyTheme()
    }

    override fun onResume() {
        super.onResume()
        // Applied on each resume so the window stays fullscreen when the user returns to this
        // screen.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun isButtonTypeImage(type: String?) = type == "image"

    /**
     * A false flag shows the skip configuration and wires the click to skip(). A true flag shows
     * the next configuration and wires it to nextScreen(). For example, a page with showNextButton
     * true shows the next button.
     */
    fun manageSkipAndNextButton(showSkipButton: Boolean) {
        val contentKey = getString("skipButtonText")
        val footerNextKey = getString("nextButtonText")
        // A value of 0 is treated as no drawable, so the image is changed only when the lookup
        // returns nonzero.
        val drawableSkip = getImage("skip")
        val drawableNext = getImage("next")

        if (!showSkipButton) {
            if (drawableSkip != 0) buttonImage.setImage(drawableSkip)

            // An entity type of exactly "image" shows the image and hides the text; any other
            // type, including "", shows text styled by the entity's themeKey.
            if (isButtonTypeImage(skipEntity.type)) {
                buttonImage.visibility = View.VISIBLE
                buttonText.visibility = View.GONE

                if (drawableSkip != 0) buttonImage.setImage(drawableSkip)
            } else {
                buttonImage.visibility = View.GONE
                buttonText.visibility = View.VISIBLE
                buttonText.text = contentKey
                // A null style from the theme leaves the text's current style in place.
                val skipThemeKey = theme.getStyle(skipEntity.themeKey ?: "")
                skipThemeKey?.let { buttonText.setStyle(it) }
            }

            buttonLayout.setOnClickListener {
                (templateController as ListUiToTemplateContract).skip()
            }
        } else {
            if (isButtonTypeImage(nextEntity.type)) {
                buttonImage.visibility = View.VISIBLE
                buttonText.visibility = View.GONE

                if (drawableNext != 0) buttonImage.setImage(drawableNext)
            } else {
                buttonImage.visibility = View.GONE
                buttonText.visibility = View.VISIBLE
                buttonText.text = footerNextKey
                val nextThemeKey = theme.getStyle(nextEntity.themeKey ?: "")
                nextThemeKey?.let { buttonText.setStyle(it) }
            }

            buttonLayout.setOnClickListener {
                (templateController as ListUiToTemplateContract).nextScreen()
            }
        }

    }

    fun setCompanyLogo(textBlock: TextBlock?) {

        val logo = getImage("welcomelogo")
        if (logo != 0) {
            companyLogo.setImage(logo)
        }

        if (textBlock != null) {

            // A textPosition that matches none of the three names leaves the logo layout's
            // visibility as it was.
            when (textBlock.textPosition) {
                POSITION.top.name -> {
                    companyLogoLayout.visibility = View.GONE
                }
                POSITION.center.name -> {
                    companyLogoLayout.visibility = View.GONE
                }
                POSITION.bottom.name -> {
                    companyLogoLayout.visibility = View.GONE
                }
            }

        } else {
            companyLogoLayout.visibility = View.GONE
        }
    }

    private fun getCustomData(): Pair<Pair<ButtonEntity, ButtonEntity>, MutableList<Pages>> {
        // Clearing first keeps pages from building up if this is called more than once.
        finalList.clear()

        if (mainMap.containsKey("nextButton")) {
            val mainArray1 = mainMap["nextButton"] as Map<*, *>
            val footerContentKey = if (mainArray1.containsKey("contentKey")) {
                mainArray1["contentKey"] as String
            } else {
                ""
            }

            val footerNextType = if (mainArray1.containsKey("type")) {
                mainArray1["type"] as String
            } else {
                ""
            }

            val footerNextThemeKey = if (mainArray1.containsKey("themeKey")) {
                mainArray1["themeKey"] as String
            } else {
                ""
            }

            nextButton = ButtonEntity(footerContentKey, footerNextType, footerNextThemeKey)
        }

        if (mainMap.containsKey("skipButton")) {
            val mainArray1 = mainMap["skipButton"] as Map<*, *>
            val footerContentKey = if (mainArray1.containsKey("contentKey")) {
                mainArray1["contentKey"] as String
            } else {
                ""
            }

            val footerSkipType = if (mainArray1.containsKey("type")) {
                mainArray1["type"] as String
            } else {
                ""
            }

            val footerSkipThemeKey = if (mainArray1.containsKey("themeKey")) {
                mainArray1["themeKey"] as String
            } else {
                ""
            }
            skipButton = ButtonEntity(footerContentKey, footerSkipType, footerSkipThemeKey)
        }

        if (mainMap.containsKey("pages")) {

            // Each element must be a Map; any other element type fails the cast below.
            val pageArray = mainMap["pages"] as MutableList<*>
            val pageSize = pageArray.size

            // These values are declared outside the loop, so a page that leaves out a key inherits
            // the value from the page before it. For example, if page 0 sets showNextButton true
            // and page 1 leaves it out, page 1 is also true.
            var backgroundResource = ""
            var backgroundTheme = ""
            var pagesBackgroundType = ""
            var pagesShowNextButton = false
            var description = ""
            var position = ""
            var title = ""

            var theme_description = ""
            var theme_textBlockbackground = ""
            var theme_title = ""

            var background = false


            // Default text block with empty values, used by pages that come before any page with a
            // "textBlock" entry.
            themes = Themes(theme_description, theme_textBlockbackground, theme_title)
            textBlock = TextBlock(title, background, description, position, themes)

            for (page in 0 until pageSize) {
                val pageListMap = pageArray[page] as Map<*, *>
                if (pageListMap.containsKey("backgroundResource")) {
                    backgroundResource = pageListMap["backgroundResource"] as String
                }

                if (pageListMap.containsKey("backgroundTheme")) {
                    backgroundTheme = pageListMap["backgroundTheme"] as String
                }

                // A page with no "textBlock" reuses the previous page's TextBlock instance rather
                // than getting a new one.
                if (pageListMap.containsKey("textBlock")) {
                    val textBlockMainMap = pageListMap["textBlock"] as Map<*, *>
                    if (textBlockMainMap.containsKey("background")) {
                        background = textBlockMainMap["background"] as Boolean
                    }
                    if (textBlockMainMap.containsKey("description")) {
                        description = textBlockMainMap["description"] as String
                    }

                    if (textBlockMainMap.containsKey("theme")) {
                        val themeMap = textBlockMainMap["theme"] as Map<*, *>
                        if (themeMap.containsKey("textBlockbackground")) {
                            theme_textBlockbackground = themeMap["textBlockbackground"] as String
                        }
                        if (themeMap.containsKey("description")) {
                            theme_description = themeMap["description"] as String
                        }

                        if (themeMap.containsKey("title")) {
                            theme_title = themeMap["title"] as String
                        }
                        // Rebuilt only when a "theme" map exists; otherwise the text block keeps
                        // the previous Themes.
                        themes = Themes(
                            theme_description, theme_textBlockbackground,
                            theme_title
                        )
                    }

                    if (textBlockMainMap.containsKey("position")) {
                        position = textBlockMainMap["position"] as String
                    }
                    if (textBlockMainMap.containsKey("title")) {
                        title = textBlockMainMap["title"] as String
                    }
                    textBlock = TextBlock(title, background, description, position, themes)
                }

                if (pageListMap.containsKey("showNextButton")) {
                    pagesShowNextButton = (pageListMap["showNextButton"] as Boolean)
                }
                if (pageListMap.containsKey("backgroundType")) {
                    pagesBackgroundType = pageListMap["backgroundType"] as String
                }

                finalList.add(
                    Pages(
                        backgroundResource, pagesBackgroundType, backgroundTheme,
                        pagesShowNextButton, textBlock
                    )
                )

            }
        }

        // Covers configurations that have no "nextButton" or "skipButton" key, so the callers'
        // lateinit reads do not throw.
        if (!::nextButton.isInitialized) nextButton = ButtonEntity("", "", "")
        if (!::skipButton.isInitialized) skipButton = ButtonEntity("", "", "")
        return Pair(Pair(nextButton, skipButton), finalList)
    }

    private fun applyTheme() {
        // The indicator is styled only when the theme returns a style for this key.
        val indicatorThemeKey = theme.getStyle("welcome_list_slider_circle")
        indicatorThemeKey?.let { pagerIndicator.setStyle(it) }
    }

    fun showVideoView(showView: Boolean) {
        if (showView) {
            welcomeVideo.visibility = View.VISIBLE
        } else {
            welcomeVideo.visibility = View.GONE
        }
    }

    fun playVideo() {
        val video = getRaw("video")
        // Builds an android.resource URI from the package name and the raw resource id returned by
        // getRaw.
        val path = "android.resource://" + mContext.packageName + "/" + video
        val uri: Uri = Uri.parse(path)

        welcomeVideo.setVideoURI(uri)
        audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager


        // The listener fires once the video is prepared. The player is muted, set to loop,
        // started, and moved back to the start. Any exception is logged rather than crashing the
        // fragment.
        welcomeVideo.setOnPreparedListener { mp ->
            mediaPlayer = mp
            try {
                mediaPlayer?.setVolume(0f, 0f)
                mediaPlayer?.isLooping = true
                mediaPlayer?.start()
                welcomeVideo.seekTo(0)
            } catch (e: Exception) {
                MooLog.d("MooFragment", "Video not play : $e")
                e.printStackTrace()
            }

        }

    }

}
