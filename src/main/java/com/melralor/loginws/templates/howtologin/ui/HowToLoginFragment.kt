/*
 * Shows a how-to-login screen with a themed title, an HTML description and a background image
 * under a tinted overlay. onCreateView reads the arguments, binds the views and then applies theme
 * styles and strings. The background image is set later, in onViewCreated. When a recovery URL was
 * passed, it is substituted into the description.
 */
package com.melralor.loginws.templates.howtologin.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.loginws.R

class HowToLoginFragment : MooFragment() {

    private var passRecoveryUrl : String? = null

    //region Views
    private lateinit var containerLayout: ConstraintLayout
    private lateinit var bgOverlay: MooShape
    private lateinit var descriptionText: MooText
    private lateinit var title: MooText
    private lateinit var backgroundImage: MooImage
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_how_to_login, container, false)
        // The URL is read before manageString runs, because manageString uses it to decide whether
        // to format the description.
        if (arguments != null && arguments?.containsKey("passRecoveryUrl") == true) {
            passRecoveryUrl = arguments?.getString("passRecoveryUrl")
        }
        // initViews must run before applyTheme and manageString, because both use the lateinit
        // views.
        initViews(view)
        applyTheme()
        manageString()
        return view
    }

    private fun manageString() {
        title.setText(getString("howToLoginTitle"))

        if (passRecoveryUrl.isNullOrBlank())
            descriptionText.setHtml(getString("howToLoginDescription"), true)
        else {
            val descriptionFormat = getString("howToLoginDescription")
            // The description string is used as a format pattern with the URL as its only
            // argument, so a %s in it becomes the URL.
            val description = String.format(descriptionFormat, passRecoveryUrl)
            descriptionText.setHtml(description, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backgroundImage.setImage(getImage("loginHelperBackground"))
    }

    private fun initViews(view: View) {
        backgroundImage = view.findViewById(R.id.background_image)
        bgOverlay = view.findViewById(R.id.bg_overlay)
        title = view.findViewById(R.id.title)
        descriptionText = view.findViewById(R.id.description_text)
    }

    private fun applyTheme() {
        theme.getStyle("title")?.let {
            title.setStyle(it)
        }

        theme.getStyle("description")?.let {
            descriptionText.setStyle(it)
        }

        theme.getStyle("background")?.let { style ->
            val color = style.backgroundColor
            // Without a background color the overlay keeps its layout background. Otherwise the
            // color is combined with the style's opacity.
            color?.let {
                val alpha = addAlpha(color, style.backgroundOpacity)
                bgOverlay.setBackgroundColor(alpha)
            }
        }
    }
}
