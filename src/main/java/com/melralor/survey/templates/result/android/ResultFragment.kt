/*
 * Shows one survey's result, loaded through the SurveyViewModel scoped to the activity, and lets
 * the user download a certificate. onCreateView inflates, styles and labels the layout and starts
 * in FETCHING. onViewCreated registers the result and error observers before it makes the first
 * request, so the answer cannot arrive unobserved. Pull to refresh repeats the request through the
 * same observers. A certificate link goes through a storage permission check, which keeps the
 * pending URL in downloadUrl until the permission callback runs, and then DownloadManager saves
 * the file into the public Downloads folder.
 */
package com.melralor.survey.templates.result.android

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.ui.components.GenericStatesLayout
import com.melralor.core.utils.showAsToast
import com.melralor.core.utils.toUri
import com.melralor.survey.databinding.SurveyResultFragmentBinding
import com.melralor.survey.module.android.SurveyViewModel
import com.melralor.survey.module.data.Survey
import com.melralor.survey.templates.result.ResultController


import com.melralor.core.utils.MooDate

class ResultFragment: MooFragment() {
    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window throws
     * through the !!.
     */
    private var _binding: SurveyResultFragmentBinding? = null
    private val binding get() = _binding!!

    /**
     * Activity scope shares the ViewModel with other fragments of the same activity; it needs the
     * fragment to be attached when first read.
     */
    private val surveyViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SurveyViewModel::class.java)
    }

    /**
     * Resolved on first use, which is after ResultTemplateController.show has stored it; a missing
     * or non-Survey value throws MooException.
     */
    private val survey by lazy {
        arguments?.getSerializable("survey") as? Survey ?: throw MooException("'survey' object not present in bundle.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SurveyResultFragmentBinding.inflate(inflater, container, false)
        val root = binding.root

        applyTheme()
        initializeStrings()

        binding.statesLayout.swipeRefreshLayout = binding.refreshLayout
        // A refresh re-requests the same survey, and its answer lands in the observer registered
        // in onViewCreated.
        binding.refreshLayout.setOnRefreshListener {
            binding.statesLayout.setState(GenericStatesLayout.State.REFRESHING)
            surveyViewModel.getResult(survey.id)
        }

        binding.submitButton.setOnClickListener {
            (templateController as ResultController).goToSubjectList()
        }

        binding.statesLayout.setState(GenericStatesLayout.State.FETCHING)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pair carries a survey id and its result; a result for another id, for example id "b"
        // while showing "a", switches to EMPTY instead of drawing it.
        surveyViewModel.surveyResult().observe(this, Observer { pair ->
            if (pair.first == survey.id) {
                binding.statesLayout.setState(GenericStatesLayout.State.NONE)
                val result = pair.second
                MooLog.d(TAG, "Result: $result")

                binding.headerText.text = result.title
                result.description?.let {
                    binding.descriptionText.setHtml(it, true)
                }

                binding.image.fromUrl(result.resultImage)

                // Without a certificate, both cards are hidden; with one, the QR card shows and
                // the download card stays only if a certificate URL exists.
                if (result.hasCertificate) {
                    binding.qrCardview.visibility = View.VISIBLE
                    binding.downloadCardview.visibility = View.VISIBLE

                    if (result.qrImage != null) {
                        binding.qrImage.fromUrl(result.qrImage, -1)
                    }

                    binding.certificateId.text = result.certificateCode

                    if (result.certificateUrl != null) {
                        binding.downloadCardview.visibility = View.VISIBLE
                        binding.downloadImage.setImage(getImage("certificateDownloadIcon"))
                        binding.downloadImage.setOnClickListener {
                            // Each tap starts the permission check, and then the download of this
                            // exact URL.
                            requestAndDownload(result.certificateUrl)
                        }
                    } else {
                        binding.downloadCardview.visibility = View.GONE
                    }
                } else {
                    binding.qrCardview.visibility = View.GONE
                    binding.downloadCardview.visibility = View.GONE
                }

                // Formats the validity as day/month/year hour:minute plus the "hrs" string; a
                // MooException from MooDate yields null instead of failing the whole render.
                val validityDate = try {
                    "${MooDate(result.resultValidity).getCustomFormat("dd/MM/yyyy HH:mm")} ${getString("hrs")}"
                } catch (e: MooException) {
                    null
                }
                if (validityDate != null) {
                    binding.certificateValidity.visibility = View.VISIBLE
                    binding.certificateValidityTime.text = validityDate
                } else {
                    // INVISIBLE rather than GONE, so the row keeps its space in the layout.
                    binding.certificateValidity.visibility = View.INVISIBLE
                }
            } else {
                binding.statesLayout.setState(GenericStatesLayout.State.EMPTY)
            }
        })

        // Any error emission shows ERROR, whichever survey id was requested.
        surveyViewModel.surveyResultError().observe(this, Observer {
            binding.statesLayout.setState(GenericStatesLayout.State.ERROR)
        })

        // Made after both observers exist, so the first answer is always handled.
        surveyViewModel.getResult(survey.id)
    }

    private fun initializeStrings() {
        binding.certificateLabel.text = getString("certificate")
        binding.certificateDownload.text = getString("downloadCertificate")
        binding.certificateValidityLabel.text = getString("validityDate")
        binding.submitButton.text = getString("goToSurveyList")
    }

    /**
     * Each style is applied only when the theme defines that key; otherwise the view keeps its
     * layout defaults.
     */
    fun applyTheme(): Unit = with(binding) {
        theme.getStyle("title")?.let {
            headerText.setStyle(it)
        }
        theme.getStyle("description")?.let {
            descriptionText.setStyle(it)
        }
        theme.getStyle("footerButton")?.let {
            submitButton.setStyle(it)
        }
        theme.getStyle("qrcode")?.let {
            certificateId.setStyle(it)
        }
        theme.getStyle("certificate")?.let {
            certificateLabel.setStyle(it)
        }
        theme.getStyle("downloadCertificate")?.let {
            certificateDownload.setStyle(it)
        }
        theme.getStyle("validityLabel")?.let {
            certificateValidityLabel.setStyle(it)
        }
        theme.getStyle("validityDate")?.let {
            certificateValidityTime.setStyle(it)
        }
    }

    override fun onResume() {
        super.onResume()

        removeSubtitleHeaderMenu()
    }

    /**
     * Back leads to this survey's detail through the template controller, then returns true.
     */
    override fun onBackPressed(): Boolean {
        (templateController as ResultController).goToDetail(surveyId = survey.id)
        return true
    }

    /**
     * URL waiting on the permission answer; set only when a request is made and cleared on any
     * answer to request code 3001.
     */
    private var downloadUrl: String? = null

    // From Android M on, storage access is asked for at runtime and the download resumes once granted
    private fun requestAndDownload(urlString: String) {
        // Below M, the permission is granted at install, so the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                downloadFile(urlString)
            } else {
                // The answer arrives later through onRequestPermissionsResult, so downloadUrl is
                // already set when it is read; the code must match the check there.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 3001)
                downloadUrl = urlString
            }
        } else {
            downloadFile(urlString)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 3001) {
            // Only one permission was asked for, so only the first result matters; an empty array
            // or a denial drops the URL without downloading.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadUrl?.let { downloadFile(it) }
            }
            downloadUrl = null
        }
    }

    private fun downloadFile(urlString: String) {
        // toUri yields null for a string it cannot parse, which leads to a log entry and a failure
        // toast.
        val uri = urlString.toUri()
        if (uri != null) {
            // The last path segment serves as both the description and the file name in Downloads;
            // the notification stays after completion, and metered and roaming networks are
            // allowed.
            val downloadRequest = DownloadManager.Request(uri)
                    .setDescription(uri.lastPathSegment)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
            val downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The returned download id is not kept; the toast only reports that the download was
            // queued.
            downloadManager.enqueue(downloadRequest)
            getString("downloadStarted").showAsToast(Toast.LENGTH_LONG)
        } else {
            MooLog.e(TAG, "Invalid url '$urlString'")
            getString("downloadFailed").showAsToast(Toast.LENGTH_LONG)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding views after its view is gone.
        _binding = null
    }

    companion object {
        /**
         * Log tag passed to MooLog in this fragment.
         */
        const val TAG = "SurveyResultFragment"
    }

}
