/*
 * Shows a login form for a campus, validates the entered credentials and sends them through the
 * LoginWSViewModel shared with the host activity. onCreateView reads an optional LoginContext and
 * CampusList from the arguments and binds the lateinit views. onViewCreated then fills texts,
 * wires clicks and observers, and applies theme styles in that order; all of these need the views
 * bound first. When a LoginContext is present, its id, name, logo and primary color take
 * precedence over the CampusList and the default theme. Login errors are shown as toasts, and a
 * successful response is handed to the template controller.
 */
package com.melralor.loginws.templates.login.ui

import android.content.Context
import android.content.res.ColorStateList
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.addAlpha
import com.melralor.core.utils.getDeviceId
import com.melralor.core.utils.getDeviceName
import com.melralor.core.utils.showAsToast
import com.melralor.loginws.R
import com.melralor.loginws.module.Templates
import com.melralor.loginws.module.data.CampusList
import com.melralor.loginws.module.data.LoginContext
import com.melralor.loginws.module.ui.LoginWSViewModel
import com.melralor.loginws.templates.UiToTemplateContract

import java.net.Inet4Address
import java.net.InetAddress

class LoginFragment : MooFragment() {

    /**
     * When set, its name, id, style logo and primary color override the campus values and the
     * theme defaults used below.
     */
    private var loginContext: LoginContext? = null
    private var campusList: CampusList? = null

    private lateinit var viewModel: LoginWSViewModel
    private lateinit var mooImage: MooImage
    private lateinit var pgBarLayout:FrameLayout
    private lateinit var  institutionLogo:MooImage
    private lateinit var constraint:ConstraintLayout
    private lateinit var howToLogin:MooText
    private lateinit var loginText:MooText
    private lateinit var campusText:MooText
    private lateinit var userEditTextView: EditText
    private lateinit var passwordEditTextView: EditText
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_login, container, false)
        this.arguments?.let {
            if(it.containsKey("loginContext"))
                this.loginContext=(it.getSerializable("loginContext") as LoginContext)
            // The campus picked in the selection list; null when the login was opened without one.
            if(it.containsKey("campusList"))
                this.campusList=(it.getSerializable("campusList") as CampusList?)
        }


        // Scoped to the activity rather than the fragment, so the login result is shared with the
        // activity's other fragments; the !! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(this.activity!!).get(LoginWSViewModel::class.java)
        initViews(rootView)
        return rootView
    }

    private fun manageClick() {



        loginText.setOnClickListener{

            // Checks run in order: both fields empty, then user, then password. Trimming makes
            // whitespace-only input count as empty, but the untrimmed text is what gets sent.
            if(userEditTextView.text.toString().trim().isEmpty() && passwordEditTextView.text.toString().trim().isEmpty())
                Toast.makeText(activity, getString("noFieldEntered"), Toast.LENGTH_LONG).show()
            else if(userEditTextView.text.toString().trim().isEmpty())
                Toast.makeText(activity, getString("emailIdMissingMsg"), Toast.LENGTH_LONG).show()
            else if(passwordEditTextView.text.toString().trim().isEmpty())
                Toast.makeText(activity, getString("passwordMissingMsg"), Toast.LENGTH_LONG).show()
            else {
                // The progress overlay stays visible until one of the two observers below hides
                // it.
                pgBarLayout.visibility= View.VISIBLE
                // The campus id sent is the login context's id, else the picked campus's id, else
                // null.
                viewModel.userLogin(
                    Templates.login.name,
                    userEditTextView.text.toString(),
                    passwordEditTextView.text.toString(),
                    getDeviceName()!!,
                    getDeviceIp(),
                    loginContext?.id ?: campusList?.id,
                    getDeviceId()
                )
            }

        }

        // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed and are
        // registered again on each new view.
        viewModel.loginError().observe(viewLifecycleOwner, Observer {
            pgBarLayout.visibility=View.GONE
            it.message.showAsToast()
        })

        // The response goes to the template controller to show terms and conditions; the cast
        // throws if the controller does not implement UiToTemplateContract.
        viewModel.loginResponse().observe(viewLifecycleOwner, Observer {
            pgBarLayout.visibility=View.GONE
            (getTemplateController() as UiToTemplateContract).showTermCondition(it)

        })

        // Opening the how-to-login screen is left to the template controller.
        howToLogin.setOnClickListener{ (getTemplateController() as UiToTemplateContract).howToLogin() }



    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        manageString()
        manageClick()
        applyTheme()
    }

    private fun initViews(rootView : View) {

         constraint = rootView.findViewById(R.id.constraint)
         mooImage  = rootView.findViewById(R.id.mooImage)
         pgBarLayout=rootView.findViewById(R.id.pg_bar_layout)
         institutionLogo = rootView.findViewById(R.id.institution_logo)
         howToLogin = rootView.findViewById(R.id.how_to_login)
         loginText = rootView.findViewById(R.id.login_text)
         campusText = rootView.findViewById(R.id.campus_text)
         userEditTextView = rootView.findViewById(R.id.user_edittext)
         passwordEditTextView = rootView.findViewById(R.id.password_edittext)

        // The background image always comes from the theme's "background" image.
        mooImage.setImage(getImage("background"))
        when {
            // Uses the login context's logo only when its style exists and the logo name is
            // non-empty; otherwise it uses the theme's default "logo" image.
            loginContext?.style!=null && !loginContext?.style!!.logo.isNullOrEmpty()-> institutionLogo.setImage(getImage(loginContext?.style!!.logo!!))
            else -> institutionLogo.setImage(getImage("logo"))
        }
    }

    private fun manageString() {
         when {
            // Sets the campus name (of the login context, else of the campus picked) only when it is
            // non-empty; otherwise the layout's text stays.
            !loginContext?.name.isNullOrEmpty()-> campusText.text = loginContext?.name
            !campusList?.name.isNullOrEmpty()-> campusText.text = campusList?.name
        }
        userEditTextView.hint = getString("emailPlaceholderTxt")
        passwordEditTextView.hint = getString("passwordPlaceholderTxt")
        loginText.text = getString("login")
        howToLogin.text=getString("howToLoginTitle")

        // INVISIBLE rather than GONE, so the empty link keeps its space in the layout.
        if(getString("howToLoginTitle").isEmpty())
            howToLogin.visibility=View.INVISIBLE
         else
            howToLogin.visibility=View.VISIBLE
    }

    private fun applyTheme() {
        getTheme().getStyle("textfield")?.let { style ->
            style.fontColor?.let {
                userEditTextView.setHintTextColor(it)
                userEditTextView.setTextColor(it)
                passwordEditTextView.setHintTextColor(it)
                passwordEditTextView.setTextColor(it)
            }
        }

        // The button style is applied in both cases; with a login context, the background is then
        // set to the context's primary color, which replaces whatever background the style set.
        getTheme().getStyle("loginWsTemplateBtn")?.let { style ->
            loginContext?.let {
                loginText.setStyle(style)
                loginText.setBackgroundColor(MooResources.getColor(loginContext?.style!!.colors.primaryColor))
            } ?:loginText.setStyle(style)
        }

        getTheme().getStyle("background")?.let { style ->
            style.backgroundColor?.let { constraint.setBackgroundColor(it) }
        }

        getTheme().getStyle("campusName")?.let { style -> campusText.setStyle(style) }

        getTheme().getStyle("btnHowToLogin")?.let { style -> howToLogin.setStyle(style) }

        getTheme().getStyle("pgBar")?.let { style ->
            style.backgroundColor?.let {
                // The pgBar style's backgroundColor is combined with its backgroundOpacity by
                // addAlpha, making the overlay's background color.
                val colorCode= addAlpha(it, style.backgroundOpacity)
                pgBarLayout.setBackgroundColor(colorCode)
            }
        }

        // Underline tint uses the login context's primary color when a context exists, else the
        // style's backgroundColor; with neither, the fields keep their default tint.
        getTheme().getStyle("lineBackground")?.let { style ->
            loginContext?.let { campusList ->
                ViewCompat.setBackgroundTintList(userEditTextView, ColorStateList.valueOf(MooResources.getColor(loginContext?.style!!.colors.primaryColor)))
                ViewCompat.setBackgroundTintList(passwordEditTextView, ColorStateList.valueOf(MooResources.getColor(loginContext?.style!!.colors.primaryColor)))
            } ?: style.backgroundColor?.let { bgColor ->
                ViewCompat.setBackgroundTintList(userEditTextView, ColorStateList.valueOf(bgColor))
                ViewCompat.setBackgroundTintList(passwordEditTextView, ColorStateList.valueOf(bgColor))
            }
        }

    }

    /**
     * function to get Device Ip Address
     * @return ip
     */
    private fun getDeviceIp(): String {

        // The IP is read from the Wi-Fi connection info, so it reflects only the Wi-Fi interface.
        val wm = activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ipAddress = ByteArray(4)
        // WifiManager packs the IPv4 address into an int with the first octet in the lowest byte,
        // so byte k is taken by shifting 8*k bits; for example 0x0101A8C0 gives C0, A8, 01, 01,
        // which is 192.168.1.1.
        for (k in 0..3) ipAddress[k] =
            (wm.connectionInfo.ipAddress shr k * 8 and 0xFF).toByte()
        return (InetAddress.getByAddress(ipAddress) as Inet4Address).hostAddress
    }
}
