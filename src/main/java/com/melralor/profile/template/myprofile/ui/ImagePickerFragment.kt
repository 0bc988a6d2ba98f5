/*
 * Shows a full-screen crop dialog for an image Uri taken from the arguments under the keys
 * viewResources, uri and editRules, then hands a compressed result Uri to the parent fragment.
 * onAttach finds the listener. onCreateView binds the views, configures the crop area from
 * editRules, loads the image and wires the buttons. When the crop completes, the bitmap is
 * compressed, reported and the dialog dismissed.
 */
package com.melralor.profile.template.myprofile.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import androidx.fragment.app.DialogFragment
import com.melralor.core.implementations.MooLog
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.profile.R
import com.melralor.profile.module.data.EditRules1
import com.theartofdev.edmodo.cropper.CropImageView

class ImagePickerFragment : DialogFragment() {

    /**
     * onAttach looks for this only on the parent fragment, so a host activity that implements it
     * is never called.
     */
    interface OnCropImageListener {
        fun onCropped(croppedImage: Uri)
    }

    companion object {
        const val TAG = "ImagePickerFragment"
    }

    /**
     * This is lazy, so the arguments must be set before the first access in onCreateView; a
     * missing key or a value of another type yields null, and the button texts and styles are then
     * left unset.
     */
    private val viewResources: MooViewResources? by lazy {
        arguments?.getSerializable("viewResources")?.let { 
            it as? MooViewResources 
        }
    }

    private val uri: Uri? by lazy {
        arguments?.getParcelable<Uri>("uri")?.let {
            it as? Uri
        }
    }

    private val editRules: EditRules1? by lazy {
        arguments?.getSerializable("editRules")?.let {
            it as? EditRules1
        }
    }

    private lateinit var cropImageView: CropImageView
    private lateinit var cropButton: MooText
    private lateinit var cancelButton: MooText
    /**
     * This stays null when the parent does not implement OnCropImageListener; cropping still
     * closes the dialog, but no Uri is delivered.
     */
    private var listener: OnCropImageListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        MooLog.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ImagePicker)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (parentFragment != null && parentFragment is OnCropImageListener) {
            MooLog.d(TAG, "(onAttach) Adding callback from parent fragment.")
            listener = parentFragment as OnCropImageListener
        } else {
            MooLog.d(TAG, "(onAttach) Not callback found from parent fragment.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,  container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        MooLog.d(TAG, "onCreateView")
        // This relies on the fragment being shown as a dialog; when it is embedded in a layout,
        // dialog is null and the assertion throws.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        val root = inflater.inflate(
            R.layout.profile_crop_layout,
            container, false
        )

        cancelButton = root.findViewById(R.id.cancel_button)
        cropButton = root.findViewById(R.id.save_button)
        cropImageView = root.findViewById(R.id.cropImageView)

        MooLog.d(TAG, "cancelButton: $cancelButton")

        cancelButton.text = viewResources?.getString("cancel")
        cropButton.text = viewResources?.getString("cropAndSave")

        cropImage()

        cropImageView.setImageUriAsync(uri)

        // the crop button starts the asynchronous crop
        cropButton.setOnClickListener {
            cropImageView.getCroppedImageAsync()
        }

        // on crop finish, get the result and compressed it
        cropImageView.setOnCropImageCompleteListener { _, result ->
            MooLog.d(TAG, "result: $result")
            val compressed = result.bitmap?.let { compressImage(it) }
            // A null from compressImage, for example with no editRules or no cropped bitmap,
            // leaves the dialog open and reports nothing.
            if (compressed != null) {
                MooLog.d(TAG, "compressed: $compressed")
                listener?.onCropped(compressed)
                dismiss()
            }
        }

        cancelButton.setOnClickListener {
            dismiss()
        }

        // This must run after the findViewById calls above, because applyTheme dereferences the
        // lateinit buttons.
        applyTheme()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MooLog.d(TAG,"onViewCreated")
    }

    fun applyTheme() {
        viewResources?.theme?.run {
            getStyle("cropAndSaveBtn")?.run{
                cropButton.setStyle(this)
            }

            getStyle("cancelBtn")?.run{
                cancelButton.setStyle(this)
            }
        }
    }

    private fun cropImage() {
        MooLog.d(TAG,"editRule: $editRules")
        // Without editRules the view keeps its default crop settings; with a width and height of
        // 400, the box is a fixed 1:1 square whose result cannot go below 400 by 400 pixels.
        editRules?.let { rules ->
            cropImageView.run {
                setAspectRatio(1, 1)
                setMinCropResultSize(rules.width, rules.height)
                setFixedAspectRatio(true)
                cropShape = CropImageView.CropShape.RECTANGLE
                scaleType = CropImageView.ScaleType.CENTER_CROP
                setAutoZoomEnabled(true)
                setShowProgressBar(true)
            }
        }
    }

    private fun compressImage(image: Bitmap): Uri? {
        var result: Uri? = null
        editRules?.run {
            // The crop is resized to exactly width by height whatever its size, so a 1200x1200
            // crop becomes 400x400; filter false skips bilinear filtering.
            val scaledBitmap = Bitmap.createScaledBitmap(image, width, height, false)
            MooLog.d(TAG, "compressing with quality: $jpegQuality")
            // requireContext throws if the fragment has detached by the time the crop completes.
            result = JPEGCompress(scaledBitmap, requireContext(), jpegQuality,System.currentTimeMillis().toString())

        }
        return result
    }

}
