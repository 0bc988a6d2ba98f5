/*
 * Lists an announcement's attachments and downloads one to external storage when its download icon
 * is tapped, then asks the system to open it. Binding a row sets the file name, an optional theme
 * style and the download icon. The row's click handler records the URL and starts a DownloadFile
 * task only when both storage checks pass; a failed check requests that permission instead.
 * DownloadFile shows a horizontal progress dialog, streams the file into appName/Documents in the
 * background and reports a percentage. When it finishes, it dismisses the dialog, shows the result
 * message as a toast and fires an ACTION_VIEW intent for the saved file.
 */
package com.melralor.announcement.templates.subjectDetail.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.melralor.announcement.R
import com.melralor.announcement.module.data.Attachment
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection

/**
 * mContext is cast to Activity whenever a permission has to be requested, so it must be an
 * Activity in that case.
 */
class AnnouncementSubjectAttachmentAdapter(
    private var mContext: Context,
    var list: List<Attachment>?,
    private var fragment: AnnouncementSubjectDetailListFragment
) : RecyclerView.Adapter<AnnouncementSubjectAttachmentAdapter.ViewHolder>() {

    /**
     * Holds the URL of the most recently tapped attachment and is overwritten on every tap.
     */
    var url = ""

    /**
     * Does not notify the adapter, so the RecyclerView shows the new items only after the caller
     * calls one of the notify methods.
     */
    fun loadItems(list: List<Attachment>?) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.announcement_attachment_row, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: -1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! throws if a row is bound while list is null.
        list!![position].let { attachment ->

            holder.fileName.text = attachment.fileName + attachment.extension
            // The style is applied only when the theme defines it; otherwise the layout's own text
            // style stays.
            if(fragment.theme.getStyle("announcements_detail_attachFileName") != null){
                holder.fileName.setStyle(fragment.theme.getStyle("announcements_detail_attachFileName")!!)
            }
            holder.downloadBtn.setImage(fragment.getImage("download"))

            holder.downloadBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    url = attachment.attachmentUrl
                    // The && short-circuits, so when read access is missing, write access is
                    // neither checked nor requested on that tap. The download starts only on a tap
                    // made after both permissions are already granted.
                    if (isReadStoragePermissionGranted() && isWriteStoragePermissionGranted()) {
                        DownloadFile(mContext, fragment).execute(url)
                    }
                }
            })
        }
    }

    private fun isReadStoragePermissionGranted(): Boolean {
        // Runtime permission checks apply from API 23 on.
        return if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                MooLog.v("TAG", "Permission is granted1")
                true
            } else {
                MooLog.v("TAG", "Permission is revoked1")
                // Request code 3 marks this as the read request in the Activity's
                // permission-result callback.
                ActivityCompat.requestPermissions(
                    (mContext as Activity), arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 3
                )
                false
            }
        } else { // permission is automatically granted on sdk<23 upon installation
            MooLog.v("TAG", "Permission is granted1")
            true
        }
    }

    private fun isWriteStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                MooLog.v("TAG", "Permission is granted2")
                true
            } else {
                MooLog.v("TAG", "Permission is revoked2")
                // Request code 2 marks this as the write request, which keeps it apart from the
                // read request's code 3.
                ActivityCompat.requestPermissions(
                    (mContext as Activity), arrayOf(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 2
                )
                false
            }
        } else { // permission is automatically granted on sdk<23 upon installation
            MooLog.v("TAG", "Permission is granted2")
            true
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileName: MooText = itemView.findViewById(R.id.file_name)
        val downloadBtn: MooImage = itemView.findViewById(R.id.download_btn)
    }

    /**
     * The AsyncTask takes the URL as its parameter, publishes the percentage as text and returns a
     * message for the toast. Its fields are filled in doInBackground and read in onPostExecute.
     */
    class DownloadFile(
        private val mContext: Context,
        private var fragment: AnnouncementSubjectDetailListFragment) :
        AsyncTask<String, String, String>() {
        private var progressDialog: ProgressDialog? = null
        private var filePath: String? = null
        private var folder: String? = null
        private var requestUrl: String? = null
        private var fileName: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // Created on the UI thread before the background work begins. It is not cancelable, so
            // the user waits until onPostExecute dismisses it.
            progressDialog = ProgressDialog(mContext)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        }

        /**
         * Only the first argument is used.
         */
        override fun doInBackground(vararg f_url: String): String {
            try {
                requestUrl = f_url[0]
                val url = URL(f_url[0])
                val conexion: URLConnection = url.openConnection()
                // This connection is used only to read contentLength; the bytes themselves come
                // from a second stream opened with openStream.
                conexion.connect()
                // this will be useful so that you can show a tipical 0-100% progress bar
                val lengthOfFile = conexion.contentLength
                // download the file
                val input: InputStream = url.openStream()
                val bis = BufferedInputStream(input, 8192)
                // Takes the text after the last '/', so ".../files/a.pdf" gives "a.pdf". Any query
                // string is kept as part of the name.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length)
                // The path ends in "/Documents/", so "$folder$fileName" can be built by plain
                // concatenation.
                folder = Environment.getExternalStorageDirectory()
                    .toString() + File.separator + fragment.getString("appName").plus("/Documents/")
                val directory = File(folder)

                if (!directory.exists()) {
                    // The result of mkdirs is not checked. If the folder cannot be made,
                    // FileOutputStream throws and the catch returns the failure message.
                    directory.mkdirs()
                }
                val output: OutputStream = FileOutputStream("$folder$fileName")
                // filePath is set only after the output file is opened. onPostExecute uses this to
                // skip the viewer when creation failed.
                filePath = "$folder$fileName"
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int
                while (bis.read(data).also { count = it } != -1) {
                    // The percentage is total*100/lengthOfFile, so 512 of 2048 bytes gives 25.
                    total += count.toLong()
                    // publishing the progress....
                    publishProgress("" + (total * 100 / lengthOfFile).toInt())
                    output.write(data, 0, count)
                }
                output.flush()
                output.close()
                bis.close()
                // This message goes to onPostExecute, which shows it as a toast.
                return "Downloaded at: $folder$fileName"
            } catch (e: Exception) {
                // Any exception is logged and control falls through to the generic failure
                // message.
                MooLog.d(TAG,"Download File: $e")
            }
            return "Something went wrong"
        }

        override fun onProgressUpdate(vararg progress: String) {
            // The text is parsed back to an Int. ProgressDialog's default maximum is 100, which
            // matches the percentage.
            progressDialog!!.progress = progress[0].toInt()
        }

        override fun onPostExecute(message: String) {
            progressDialog!!.dismiss()
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()

            // nothing to open when the download did not get as far as creating the file
            if (filePath == null) {
                return
            }

            val mimeTypeMap = MimeTypeMap.getSingleton()
            val type = mimeTypeMap.getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(filePath).lowercase()
            ) ?: "*/*"
            val newIntent = Intent(Intent.ACTION_VIEW)
            val data : Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(mContext, mContext.packageName + ".fileprovider", File(filePath))
            } else {
                Uri.fromFile(File(filePath))
            }

            newIntent.setDataAndType(data, type)
            // FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read the content URI.
            newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            try {
                // If no installed app can view this type, the exception is only logged.
                Navigator.getCurrentActivity().startActivity(newIntent)
            } catch (e: ActivityNotFoundException) {
                MooLog.d(TAG,"File Not Found: $e")
            }
        }
    }

    companion object {
        const val TAG = "AnnouncementSubjectAttachmentAdapter"
    }

}
