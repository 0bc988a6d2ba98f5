/*
 * Inflates one layout and sets it up either as a subject picker list or as a QR result dialog,
 * depending on which setup method the caller runs. setUpSubjectPickerView binds the views, sizes
 * the card from the screen height, styles the cancel button and separator, attaches the list
 * adapter, and asks Router for subjects, whose results flow into updateList. setUpQrDialogView
 * shows a header and, based on the bundle's "qrtype", either HTML in a web view or a phone or
 * email label with a button that hands the bundle back. Both setup methods set theme, moduleId and
 * templateId, which the lazy viewResources and adapter read, so one of them must run before those
 * are touched.
 */
package com.melralor.core.ui.components.subject

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.R
import com.melralor.core.implementations.MooEvent
import com.melralor.core.implementations.Router
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooButton
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.ListState
import com.melralor.core.ui.components.ListStateLayout

import kotlin.math.roundToInt

class SubjectPickerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs during construction, so the child views exist before either setup method looks them up.
     * Because the layout is inflated without a parent, the root's XML layout attributes are
     * dropped and addView gives it this FrameLayout's default params.
     */
    private val view = createAndAttach(R.layout.subject_picker_layout_view)
    private lateinit var listState: ListStateLayout
    private lateinit var cancel: MooButton
    /**
     * Stays empty when the bundle has no "qrtype" entry, so no branch in setUpQrDialogView matches
     * and every detail view stays hidden.
     */
    private var qrtype = ""
    private lateinit var recyclerView: RecyclerView
    private lateinit var cardView: CardView
    private lateinit var subjectPickerContainer: LinearLayout
    private lateinit var textView: MooText
    private lateinit var header: MooText
    private lateinit var sendButton: MooText
    private lateinit var webView: WebView
    private lateinit var seperator: MooShape
    /**
     * Null until setUpQrDialogView runs; the subject picker path never uses it.
     */
    private var qrDialogCommunication: QrDialogCommunication? = null
    /**
     * The three lateinit values are assigned only by the setup methods, so reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var theme: MooTheme
    internal lateinit var moduleId: String
    internal lateinit var templateId: String

    private fun createAndAttach(@LayoutRes layout: Int): View {
        val view = inflate(context, layout, null)
        addView(view)
        return view
    }

    /**
     * Returns true after starting a dial or send-to intent for "tel:" and "mailto:" links, so the
     * WebView does not try to load them. Null or any other URL returns false, and the WebView
     * loads it itself; for example, "tel:123" opens the dialer and "https:" pages are left to the
     * WebView.
     */
    private fun handleType(url: String?): Boolean {
        if (url == null) return false

        // Handle phone calls.
        if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            webView.context.startActivity(intent)
            return true
        }

        // Handle mail links.
        if(url.startsWith("mailto:")) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            webView.context.startActivity(intent)
            return true
        }
        return false
    }

    internal var subjectPickerCommunication: SubjectPickerCommunication? = null
    /**
     * Built on first access from the moduleId and templateId set at that time. A later setup call
     * with a different theme still uses these first values.
     */
    val viewResources by lazy { MooViewResources(moduleId, templateId) }

    /**
     * Built the first time the recycler view is given its adapter, using the theme set at that
     * point. Clicks read subjectPickerCommunication when they happen, so they reach whichever
     * listener is current.
     */
    private val adapter by lazy {
        SubjectListAdapter(object : SubjectListAdapter.OnClickListener {
            override fun onClick(subjectContext: SubjectContext) {
                subjectPickerCommunication?.onSubjectClick(subjectContext)
            }
        }, theme)
    }

    /**
     * The order of steps matters: cardView must be bound before setUpLayoutSize, cancel and
     * seperator before applyTheme, and the adapter attached before the Router request so its
     * callback has a list to fill. With a null event no request is made and the list stays empty.
     */
    fun setUpSubjectPickerView(event: MooEvent?, themeDialog: MooTheme, subjectPickerCommunication: SubjectPickerCommunication) {
        this.subjectPickerCommunication = subjectPickerCommunication

        theme = themeDialog
        moduleId = themeDialog.module.toString()
        templateId = themeDialog.template.toString()
        subjectPickerContainer = view.findViewById(R.id.subject_picker_container)
        subjectPickerContainer.setOnClickListener {
            subjectPickerCommunication.subjectPickerClickOutside()
        }
        cardView = view.findViewById(R.id.cardView)
        cardView.setOnClickListener {
            // Consumes clicks on the card so they are not taken as outside clicks.
            subjectPickerContainer.visibility = VISIBLE
        }
        seperator = view.findViewById(R.id.separator)
        seperator.visibility  = VISIBLE

        // Requires the context to be an Activity; see setUpLayoutSize.
        setUpLayoutSize()
        listState = view.findViewById(R.id.list_state)
        cancel = view.findViewById(R.id.cancel)
        cancel.visibility = VISIBLE
        cancel.text = viewResources.getString("cancel")

        cancel.setOnClickListener {
            subjectPickerCommunication.subjectPickerClickOutside()
        }

        applyTheme()
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.visibility = VISIBLE
        recyclerView.adapter = adapter
        event?.let {
            // The callback may deliver a list, a loading or error state, or both; updateList
            // decides which one to show.
            Router.triggerSubjectRequest(it) { list, state ->
                updateList(list, state)
            }
        }
    }

    /**
     * Unlike the subject picker path, this neither resizes the card nor sets up the recycler view,
     * so the list area keeps its layout defaults.
     */
    fun setUpQrDialogView(themeDialog: MooTheme, bundle: Bundle, qrDialogCommunication: QrDialogCommunication) {
        this.qrDialogCommunication = qrDialogCommunication

        theme = themeDialog
        moduleId = themeDialog.module.toString()
        templateId = themeDialog.template.toString()
        subjectPickerContainer = view.findViewById(R.id.subject_picker_container)
        subjectPickerContainer.setOnClickListener {
            qrDialogCommunication.subjectPickerClickOutside()
        }
        cardView = view.findViewById(R.id.cardView)
        cardView.setOnClickListener {
            // Consumes clicks on the card so they are not taken as outside clicks.
            subjectPickerContainer.visibility = VISIBLE
        }

        cardView = view.findViewById(R.id.cardView)
        textView = view.findViewById(R.id.text_label)
        sendButton = view.findViewById(R.id.send_button)
        webView = view.findViewById(R.id.textWebview)
        // All three detail views are hidden first, so only the ones for the matched qrtype become
        // visible.
        webView.visibility = GONE
        sendButton.visibility = View.GONE
        textView.visibility = View.GONE

        header = view.findViewById(R.id.title)
        header.visibility = View.VISIBLE
        header.setText(MooResources.getMooString("qrheaderTitle"))

        seperator = view.findViewById(R.id.separator)
        seperator.visibility  = VISIBLE

        // A present key with a null value also resets qrtype to empty.
        if (bundle.containsKey("qrtype")) {
            qrtype = bundle.getString("qrtype") ?: ""
        }
        when (qrtype) {
            "text" -> {
                webView.visibility = View.VISIBLE
                val text = bundle.get("text")?.toString()
                val ws = webView.settings
                // Scripts, file access and content access are turned off for the HTML taken from
                // the bundle.
                ws.javaScriptEnabled = false
                ws.allowFileAccess = false
                ws.allowContentAccess = false
                webView.webViewClient = object: WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                        return handleType(url)
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                        // A null request gives the string "null", which matches neither prefix, so
                        // handleType returns false.
                        return handleType(request?.url.toString())
                    }
                }
                // A null base URL loads the text as plain HTML with no origin; a null text loads
                // an empty page.
                webView.loadDataWithBaseURL(null,text,"text/html", "UTF-8", null)
            }

            "phone" -> {
                sendButton.visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                val text = bundle.get("phone")
                textView.text = text?.toString()
                sendButton.text = viewResources.getString("phoneCall")
            }

            "email" -> {
                sendButton.visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                val text = bundle.get("address")
                textView.text = text?.toString()
                sendButton.text = viewResources.getString("sendEmail")
            }
        }

        // The listener is set for every qrtype, but the button is only visible in the phone and
        // email cases.
        sendButton.setOnClickListener {
            qrDialogCommunication.onQrButtonClicked(bundle)
        }
        applyThemeforQr()
    }

    /**
     * NONE means the data is ready: a non-null list replaces the adapter's contents and every row
     * is redrawn. Any other state goes to the list state view. NONE with a null list changes
     * nothing.
     */
    private fun updateList(list: List<SubjectContext>?, state: ListState) {
        when(state) {
            ListState.NONE -> {
                list?.let {
                    adapter.setSubjectList(it)
                    adapter.notifyDataSetChanged()
                }
            }
            else -> listState.setState(state)
        }
    }

    private fun setUpLayoutSize() {
        val displayMetrics = DisplayMetrics()
        // Throws ClassCastException if the view was created with a context that is not an
        // Activity.
        val windowManager = context as android.app.Activity
        windowManager.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        // Sets the card to 70% of the display height; for example, 2000 px gives 1400 px.
        // requestLayout makes the new height take effect.
        cardView.layoutParams.height = ((height)*0.7).roundToInt()
        cardView.requestLayout()
    }

    /**
     * A style missing from the theme leaves that view with its layout defaults.
     */
    private fun applyTheme(){
        val cancelT = viewResources.theme.getStyle("course_cancelButton")
        cancelT?.let {
            cancel.setStyle(it, it)
        }

        viewResources.theme?.getStyle("qrCode_separator")?.let {
            seperator.setStyle(it)}

    }

    /**
     * Each style is applied only if the theme defines it, so the QR views keep their layout
     * defaults for any style that is missing.
     */
    private fun applyThemeforQr() {
        viewResources.theme?.getStyle("qrCode_actionBtn")?.let {
            sendButton.setStyle(it)
        }

        viewResources.theme?.getStyle("qrCode_description")?.let {
            textView.setStyle(it)
        }

        viewResources.theme?.getStyle("qrCode_headerTitle")?.let {
            header.setStyle(it)
        }

        viewResources.theme?.getStyle("qrCode_separator")?.let {
            seperator.setStyle(it)
        }
    }
}
