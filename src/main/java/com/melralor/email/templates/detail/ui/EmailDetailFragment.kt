/*
 * Shows one email message passed in the "item" argument. It marks the message read, fills the
 * header fields, renders the HTML body in a WebView, and lists the attachments that the shared
 * EmailViewModel delivers as a (list, tag) pair filtered by this fragment's tag. Tapping an
 * attachment's download button first checks storage permission. It then decodes the Base64 bytes
 * on an IO coroutine, writes them to Downloads (through MediaStore from Android Q, or through a
 * FileProvider-backed file before that), and offers a chooser to open the result. The download
 * scope belongs to the view: onDestroyView cancels it and onViewCreated builds a new one.
 */
package com.melralor.email.templates.detail.ui

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.utils.getDateToString
import com.melralor.core.utils.showAsToast
import com.melralor.email.databinding.EmailDetailBinding
import com.melralor.email.module.data.Attachment
import com.melralor.email.module.data.EmailAction
import com.melralor.email.module.data.Message
import com.melralor.email.module.ui.EmailViewModel
import com.melralor.email.templates.DetailtoComposeContract
import com.melralor.email.templates.OnAttachBtnClick

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


class EmailDetailFragment : MooFragment(), OnAttachBtnClick {
    private lateinit var _bindings   : EmailDetailBinding
    private val bindings             get() = _bindings
    /**
     * Stays null when the arguments carry no "item". In that case onViewCreated sets only the
     * status icon and the theme, and emailAttachmentAdapter is never initialised.
     */
    var item                         : Message?                  = null
    private lateinit var viewModel   : EmailViewModel
    /**
     * Remembers the last tapped attachment row so onRequestPermissionsResult can retry that same
     * download once permission is granted; it is -1 until the first tap.
     */
    private var downloadPosition     : Int                       = -1
    val TAG                          = "EmailDetailFragment"
    private lateinit var emailAttachmentAdapter    : EmailAttachmentAdapter

    /**
     * Kept as a field so a new tap on the recipients can dismiss the dialog already showing before
     * it opens another.
     */
    var emailDetailInfoDialog:EmailDetailInfoDialog?=null

    /**
     * Runs attachment downloads on the IO dispatcher; the instance is replaced after cancellation
     * because a cancelled scope cannot launch again.
     */
    private var scope = CoroutineScope(Dispatchers.IO + CoroutineName("Downloading Attachment"))


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _bindings= EmailDetailBinding.inflate(inflater,container,false)

        // requireArguments throws when there are no arguments, so the null check must come first.
        if (arguments!=null && requireArguments().containsKey("item")) {
            // The cast throws if the value stored under "item" is not a Message.
            item =
                requireArguments().getSerializable("item") as Message

        }
        return bindings.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Scoped to the activity, so other fragments share this ViewModel; that is why attachment
        // results carry a tag to tell their requester apart.
        viewModel = ViewModelProviders.of(requireActivity())[EmailViewModel::class.java]

        // The scope is cancelled when the view is destroyed, so a recreated view gets a new one.
        if (!scope.isActive)
            scope = CoroutineScope(Dispatchers.IO + CoroutineName("Downloading Attachment"))

        bindings.emailStatus.setImage(getImage("inbox_read"))
        item?.let { item ->
            if (!item.isRead)
                // Sends an update object whose only field set is isRead = true, and only for
                // unread messages, with no compose action attached.
                viewModel.updateMessage(requireContext(), item.id,
                    com.microsoft.graph.models.extensions.Message().also {
                        it.isRead = true
                    },
                    EmailAction.NONE)


            bindings.rvAttachment.layoutManager    = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

            bindings.emailReply.setImage(getImage("reply"))
            bindings.emailReplyAll.setImage(getImage("replyall"))
            bindings.emailForward.setImage(getImage("forward"))

             emailAttachmentAdapter = EmailAttachmentAdapter(emptyList(), this)
            bindings.rvAttachment.adapter = emailAttachmentAdapter

            // For example, a message received today at 14:05 shows "14:05 " plus the localized
            // "hrs" string; an older one shows "dd/MM/yyyy - 14:05 " plus that string.
            item.receivedDateTime?.let { receivedDateTime ->
                var date=getDateToString(receivedDateTime,"HH:mm")
                date = if(DateUtils.isToday(receivedDateTime.time))
                    "$date ${getString("hrs")}"
                else
                    "${getDateToString(receivedDateTime,"dd/MM/yyyy")} - $date ${getString("hrs") }"

                bindings.emailDateTime.text = date

            }

            item.subject?.let { subject ->
                bindings.emailSubject.text = subject
             }

            // Joins To names with ", ", without a separator before the first name, then appends Cc
            // and Bcc names, each preceded by ", ". For example, To [A, B] and Cc [C] give "A, B,
            // C".
            var recipient = ""
            item.toRecipients?.let { toRecipients ->
                if (toRecipients.isNotEmpty()) {
                    for (i in toRecipients.indices) {
                        recipient = if (recipient.isNotBlank()) "$recipient, ${toRecipients[i].name}" else "${toRecipients[i].name}"
                    }
                }
            }
            item.ccRecipients?.let { ccReceipients ->
                if (ccReceipients.isNotEmpty()) {
                    for (i in ccReceipients.indices) {
                        recipient = "$recipient, ${ccReceipients[i].name}"
                    }
                }
            }

            item.bccRecipients?.let { bccRecipients ->
                if (bccRecipients.isNotEmpty()) {
                    for (i in bccRecipients.indices) {
                        recipient = "$recipient, ${bccRecipients[i].name}"
                    }
                }
            }
            item.from?.name?.let { name ->
                bindings.emailFromRecipient.text = name
            }
            bindings.emailRecipient.text = recipient
            // The message is read at click time, and any open dialog is dismissed first so only
            // one is ever shown.
            bindings.emailRecipient.setOnClickListener {
                emailDetailInfoDialog?.dismiss()
                emailDetailInfoDialog=null
                emailDetailInfoDialog = this@EmailDetailFragment.item?.let { message ->
                    EmailDetailInfoDialog.newInstance(message, viewResources, this)
                }
                emailDetailInfoDialog?.show(
                    childFragmentManager,
                    "MessageDetailInfoDialog"
                )
            }

            viewModel.getMessagesWithId(requireContext(),item.id)

            // Each action button casts templateController to DetailtoComposeContract, so a
            // controller that does not implement it throws ClassCastException on the click.
            bindings.emailReply.setOnClickListener {
                this@EmailDetailFragment.item?.let { message ->
                    (templateController as DetailtoComposeContract).onEmailAction(message,
                        EmailAction.REPLY
                    )
                }
            }
            bindings.emailReplyAll.setOnClickListener {
                this@EmailDetailFragment.item?.let { message ->
                    (templateController as DetailtoComposeContract).onEmailAction(message,
                        EmailAction.REPLYALL
                    )
                }
            }
            bindings.emailForward.setOnClickListener {
                this@EmailDetailFragment.item?.let { message ->
                    (templateController as DetailtoComposeContract).onEmailAction(message,
                        EmailAction.FORWARD
                    )
                }
            }

            // A null base URL and an empty history URL are passed; when the body content is null
            // the WebView is left empty.
            item.body.content?.let { content ->
                bindings.webviewDesc.loadDataWithBaseURL(null, content, "text/html",
                    "UTF-8","")
            }

            // Attachments are requested only when the message says it has some; TAG is passed so
            // the reply can be matched in the observer below.
            if (item.hasAttachments) {
                bindings.emailAttachment.setImage(getImage("widget_attach"))
                bindings.emailAttachment.visibility = View.VISIBLE
                viewModel.getAttachments(requireContext(),item.id, TAG)
            }


            val event=viewModel.observeAttachment()
            // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed.
            // Events tagged for other screens and null lists are ignored, and a matching list
            // replaces the adapter's whole content.
            event.observe(viewLifecycleOwner, Observer {
                 if(it.second== TAG  ) {
                    it.first?.let {attachments->
                        bindings.attachment.text= getString("attachedFiles")
                        emailAttachmentAdapter.loadItems(attachments)
                        emailAttachmentAdapter.notifyDataSetChanged()
                    }

                }
            })
        }
        applyTheme()

    }

    /**
     * Each style key is optional, and a missing key leaves that view with its layout defaults.
     */
    private fun applyTheme() {
        theme.getStyle("type")?.let {
            bindings.emailType.setStyle(it)
        }
        theme.getStyle("dateTime")?.let {
            bindings.emailDateTime.setStyle(it)
        }
        theme.getStyle("otherSenderNames")?.let {
            bindings.emailRecipient.setStyle(it)
        }
        theme.getStyle("senderName")?.let {
            bindings.emailFromRecipient.setStyle(it)
        }
        theme.getStyle("subjectTitle")?.let {
            bindings.emailSubject.setStyle(it)
        }
        theme.getStyle("separator")?.let {
            bindings.seperator.setStyle(it)
        }
        theme.getStyle("attachmentTitle")?.let {
            bindings.attachment.setStyle(it)
        }
    }

    /**
     *  This function is onClick for Attachment download icon
     */


    override fun onAttachItemBtnClick(position: Int) {
        // The position is stored before the permission check so the retry after a grant targets
        // the same row.
        downloadPosition = position
        if (isWriteStoragePermissionGranted()) {
            // The progress indicator is hidden again in downloadFile once the write succeeds.
            bindings.prDownload.visibility = View.VISIBLE

            // On the JVM, the coroutine cancellation exception is this same CancellationException
            // class, so cancelling from onDestroyView is logged here rather than propagated.
            scope.launch {
                try {
                    // Indexes the adapter's current list at the time the coroutine runs.
                    val item    = emailAttachmentAdapter.getLists()[position]
                    downloadFile(item)

                } catch (e: CancellationException) {
                    MooLog.d(TAG, "coroutine cancelled")
                }
            }
        }
    }

    /**
     * Cancelling stops in-flight downloads so they do not reach the bindings after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if(scope.isActive)
            scope.cancel()
    }


    /**
     * Pairs the URI handed to the viewer with the stream that receives the bytes; downloadFile
     * closes the stream.
     */
    data class UriFile(
        val uri: Uri,
        val outputStream: OutputStream
    )

    /**
     * used in OS >= Q{29}
     */
    internal fun getUriFileApi29(fileName: String,contentType:String?): EmailDetailFragment.UriFile? {

        /**
         * Inserts a Downloads row with the display name, the MIME type when known, and the
         * Download relative path. It returns null when the insert yields no URI or the stream
         * cannot be opened.
         */
        val contentResolver = requireContext().contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            contentType?.let {
                put(MediaStore.MediaColumns.MIME_TYPE, contentType)
            }
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }

        return contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            ?.let { uri ->
               val outputStream=   try{
                    contentResolver.openOutputStream(uri)
                }catch (e: FileNotFoundException) { MooLog.e(TAG, "File not found", e); null }
                outputStream?.let {UriFile(uri,it)}
            }
    }

    /**
     * Compares canonical paths with a trailing separator, so "Download2/x" does not count as
     * inside "Download", and a name containing "../" that resolves elsewhere returns false.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        val base = directory.canonicalPath + File.separator
        return file.canonicalPath.startsWith(base)
    }

    /**
     * Returns true only for an existing directory whose listing succeeds and contains an entry
     * with exactly this name; a null directory or a null listing gives false.
     */
    private fun searchFile(directory: File?, fileName: String): Boolean {
        directory?.let {
            if(it.isDirectory ) {
                val files=it.listFiles()
                files?.let { files->
                    return files.any { it1 -> it1.name == fileName }
                }
            }
        }
        return false
    }

    /**
     * used in OS < Q{29}
     */
    internal fun getUriFile(fileName: String): EmailDetailFragment.UriFile? {
        // Pre-Q path: the file is written directly into the public Downloads directory, then
        // shared through FileProvider.
        val fileDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        var fileNameTemp= fileName
        var i: Int =1
        // For example, if "report.pdf" exists it tries "report(1).pdf", then "report(2).pdf",
        // until a free name is found; "notes" becomes "notes(1)". The counter is always inserted
        // into the original name, so it does not pile up.
        while (searchFile(fileDirectory,fileNameTemp)){
            // the counter goes before the extension, or at the end when there is none
            val dotIndex = fileName.lastIndexOf(".").let { if (it < 0) fileName.length else it }
            fileNameTemp = StringBuilder(fileName).insert(dotIndex, "($i)").toString()
            i++
        }

        // canonicalPath may throw IOException, which yields null, as does a name that resolves
        // outside the directory.
        val file =  try {  File(fileDirectory,fileNameTemp).takeIf { isInsideDirectory(fileDirectory, it) }  } catch (e: IOException) { null }
        file?.let{ file->
            val outputStream = try { FileOutputStream(file) } catch (e: Exception) { null }
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for the packageName + ".fileprovider" authority, and that is mapped to
            // null.
            val uri = try {  FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file)
            } catch (e: IllegalArgumentException) { null }
            if ( uri != null && outputStream != null) return UriFile(uri,outputStream)
        }

        return null
    }


    /**
     * giving  file name access permission  and writing
     */
    internal suspend fun downloadFile(item: Attachment?) = withContext(Dispatchers.IO) {

        // Without an attachment name, falls back to the current epoch milliseconds, for example
        // "1700000000000.temp".
        val fileName        = item?.name?:String.format("%d.temp",System.currentTimeMillis())
        val uriFile         = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getUriFileApi29(fileName,item?.contentType) else getUriFile(fileName)

        if (uriFile == null) {
            MooLog.d(TAG, "Failed file creation")
            return@withContext null
        }else{
            // Flag 0 is Base64.DEFAULT decoding.
            val byteArray   = Base64.decode(item?.contentBytes,0)
            // use closes the stream whether the write succeeds or fails. An IOException gives
            // false, which skips the toast and the chooser, yet the UriFile is still returned
            // below.
            val writeStatus =  uriFile.outputStream.use { fileOutputStream->
                try { fileOutputStream.write(byteArray);true } catch (e: IOException) { false } }
            if(writeStatus){
                // The toast, the view updates and the activity start must run on the main thread.
                withContext(Dispatchers.Main){
                    getString("downloadSuccessful").showAsToast(Toast.LENGTH_LONG)
                    bindings.prDownload.visibility = View.GONE
                    val mime = item?.contentType ?: "*/*"
                    val intent= Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uriFile.uri,mime)
                    // Grants read and write on the URI to every activity that can handle
                    // ACTION_VIEW for this type, since those apps cannot otherwise open a content
                    // URI.
                    val resInfoList = requireActivity().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        requireActivity().grantUriPermission(packageName, uriFile.uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        // The chooser is titled with the localized "open_via" string and started
                        // from Navigator.currentActivity.
                        Navigator.currentActivity.startActivity( Intent.createChooser( intent, getString("open_via")))
                    } catch (e: ActivityNotFoundException) {
                        bindings.prDownload.visibility = View.GONE
                        MooLog.d("TAG", "File Not Found: $e")
                    }

                }
            }
            // Returns the UriFile whether or not the write succeeded; null comes back only when
            // the file could not be created.
            return@withContext uriFile

        }
    }
    private fun isWriteStoragePermissionGranted(): Boolean {
        // The runtime check applies only on API 23 to 28. From Q the MediaStore path needs no
        // permission, and below M the permission is granted at install time.
        return if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M..Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ) {
                MooLog.v("TAG", "Permission is granted2")
                true
            } else {
                MooLog.v("TAG", "Permission is revoked2")
                // Request code 2 matches the check in onRequestPermissionsResult; the click
                // returns without downloading and is retried after a grant.
                requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
                false
            }
        } else {
            MooLog.v("TAG", "Permission is granted2")
            true
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only a granted result retries the download at the stored position; a denial or an empty
        // result does nothing.
        if (requestCode == 2) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onAttachItemBtnClick(downloadPosition)
            }
        }
    }

    override fun onResume() {
        // Removes the subtitle header menu before the base class resumes.
        removeSubtitleHeaderMenu()
        super.onResume()
    }
}
