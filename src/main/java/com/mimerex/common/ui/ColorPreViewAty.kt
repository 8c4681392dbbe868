/*
 * Picks a color from the back camera by sampling the center pixel of the image. Once camera
 * permission is granted, startCamera waits for the camera provider and bindPreview binds preview,
 * frame analysis and still capture to this activity's lifecycle. Each analyzed frame posts
 * getBitmap to the UI thread, which shows the live center color with its hue and saturation. The
 * take button freezes a captured still and its color, retry unfreezes, and done passes the stored
 * values to the static onColorSelected callback. The isTaked flag is the shared state that gates
 * live updates, zoom and capture.
 */
package com.mimerex.common.ui

import android.Manifest
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.media.ExifInterface
import android.util.Size
import android.view.View

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.common.util.concurrent.ListenableFuture
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.R
import com.mimerex.common.databinding.ActivityColorPreviewBinding
import com.mimerex.common.router.path.CommonRouterPath
import com.permissionx.guolindev.PermissionX

import java.io.ByteArrayInputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Route(path = CommonRouterPath.COLOR_PREVIEW)
class ColorPreViewAty : BaseViewBAty<ActivityColorPreviewBinding, BaseViewModel>() {
    /**
     * Single worker thread for frame analysis; created only in startCamera, so it stays null when
     * permission is denied.
     */
    private var cameraExecutor: ExecutorService? = null
    /**
     * The listener added in startCamera runs only after this future completes, so its get()
     * returns without blocking.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var imageAnalysis: ImageAnalysis
    /**
     * Once true, live preview updates, zoom toggling and new captures stop until retry or a failed
     * capture clears it.
     */
    private var isTaked: Boolean = false
    /**
     * Set by bindPreview; until then zoom taps change only the icon and zoomState.
     */
    private var camera: Camera? = null
    private var isCancelSent = false
    private lateinit var imageCapture: ImageCapture
    /**
     * Values from the last capture: ARGB color, hue in whole degrees 0 to 359 and saturation as a
     * percent 0 to 100.
     */
    var selectColor = 0
    var selectHue = 0
    var selectSat = 0
    /**
     * Toggled only by the zoom button; retry leaves it as is, so zoom carries over between
     * captures.
     */
    private var zoomState = 0 //0 没放大/1 放大
    private val quickDrawable = QuickDrawable()
    /**
     * Take, zoom and retry get a transparent fill with a 1-unit cDark3 outline, done gets a solid
     * colorBaseBlue fill, and all four use corner 29.
     */
    override fun initUI() {
        super.initUI()
        quickDrawable.color(Color.TRANSPARENT).border(1).borderColor(ContextCompat.getColor(this, R.color.cDark3)).corner(29)
            .into(binding.ivTake)
        quickDrawable.color(Color.TRANSPARENT).border(1).borderColor(ContextCompat.getColor(this, R.color.cDark3)).corner(29)
            .into(binding.ivZoom)
        quickDrawable.color(Color.TRANSPARENT)
            .border(1).borderColor(ContextCompat.getColor(this, R.color.cDark3)).corner(29).into(binding.ivRetry)
        quickDrawable.color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .corner(29).into(binding.ivDone)
    }

    /**
     * Launch arguments marked for ARouter's Autowired injection; both start as empty strings.
     */
    @Autowired
    @JvmField
    var name = ""

    @Autowired
    @JvmField
    var ch = ""
    override fun initData() {
        super.initData()
        // The camera starts only on grant; a denial finishes the screen, which reaches onDestroy
        // and so fires onCancel.
        PermissionX.init(this).permissions(Manifest.permission.CAMERA)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    startCamera()
                } else {
                    finish()
                }
            }
        // Name and channel labels are set only when a channel was passed; otherwise both views are
        // left untouched.
        if (ch != "") {
            binding.tvName.setText(name)
            binding.tvCh.setText("CH:$ch")
        }
        // The permission request may return before the user answers, so listeners can be set while
        // the dialog is still up.
        initListener()
    }

    private fun initListener() {
        binding.ivReturn.setOnClickListener {
            // onDestroy skips onCancel once it has run here.
            isCancelSent = true
            onCancel?.invoke()
            finish()
        }
        // Switches between 1x and 2x zoom, showing ic_zoom_in while zoomed; taps are ignored while
        // isTaked is set.
        binding.ivZoom.setOnClickListener {
            if (!isTaked) {
                if (zoomState == 0) {
                    zoomState = 1
                    binding.ivZoom.setImageResource(R.drawable.ic_zoom_in)
                    camera?.cameraControl?.setZoomRatio(2f)
                } else {
                    zoomState = 0
                    binding.ivZoom.setImageResource(R.drawable.ic_zoom_out)
                    camera?.cameraControl?.setZoomRatio(1f)
                }
            }
        }
        binding.ivTake.setOnClickListener {
            if (isTaked || !::imageCapture.isInitialized) { //已经拍摄
                return@setOnClickListener
            }
            // Set before the asynchronous capture, so a second tap and live updates in getBitmap
            // stop at once rather than when the image arrives.
            isTaked = true

            // The callback runs on the main executor, so it updates views directly.
            imageCapture.takePicture(ContextCompat.getMainExecutor(this),
                object : ImageCapture.OnImageCapturedCallback() {
                    override fun onCaptureSuccess(image: ImageProxy) {
                        super.onCaptureSuccess(image)
                        // The capture arrives as JPEG bytes in plane 0; the EXIF orientation tag
                        // gives the turn needed, e.g. ORIENTATION_ROTATE_90 yields 90 and the
                        // bitmap is turned 90 degrees clockwise.
                        val buffer = image.planes[0].buffer
                        val byteArray = ByteArray(buffer.remaining())
                        buffer.get(byteArray)
                        val input = ByteArrayInputStream(byteArray)
                        val orientation =
                            ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL)
                        // Tags other than the three rotations, flips included, map to 0 and leave
                        // the bitmap as decoded.
                        val rotationDegrees = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> {
                                90
                            }
                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                180
                            }
                            ExifInterface.ORIENTATION_ROTATE_270 -> {
                                270
                            }
                            else -> {
                                0
                            }
                        }
                        input.close()
                        var bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.size)
                        LogUtil.d("rotation=$rotationDegrees bitmap it's H=" + bitmap.height + "   W=" + bitmap.width)
                        //根据旋转角度，补偿
                        if (rotationDegrees != 0) {
                            val matrix = Matrix()
                            matrix.postRotate(rotationDegrees.toFloat())
                            // For 90 or 270 the copy swaps width and height, e.g. 4000x3000
                            // becomes 3000x4000, while the center pixel stays the center.
                            bitmap =
                                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
                                    matrix, true)
                        }
                        if (bitmap != null) {
                            // Integer halves pick the center, e.g. 3000x4000 gives pixel (1500,
                            // 2000).
                            val color = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
                            binding.vColor.setBackgroundColor(color)
                            val hsvArray = floatArrayOf(1F, 1F, 1F)
                            Color.colorToHSV(color, hsvArray)
                            binding.tvHue.setText("H:" + hsvArray.get(0).toInt())
                            // Saturation is truncated, not rounded: 0.456 becomes 45.6 and then
                            // 45, and hue 359.9 becomes 359.
                            binding.tvSat.setText("S:" + (hsvArray.get(1) * 100L).toInt() + "%")
                            binding.ivBitmap.setImageBitmap(bitmap)
                            binding.ivBitmap.visibility = View.VISIBLE
                            selectColor = color
                            selectHue = hsvArray.get(0).toInt()
                            selectSat = (hsvArray.get(1) * 100L).toInt()
                            showDoneBtn()
                        }
                        // Closed after the bytes were copied out, so the decoded bitmap does not
                        // depend on this buffer.
                        image.close()
                    }

                    override fun onError(exception: ImageCaptureException) {
                        LogUtil.e("ImageCapture.takePicture  exception=" + exception)
                        isTaked = false
                        super.onError(exception)
                    }
                })
        }
        // onColorSelected runs first; finish then reaches onDestroy, which still calls onCancel
        // because isCancelSent stays false here.
        binding.ivDone.setOnClickListener {
            onColorSelected?.invoke(selectColor, selectHue, selectSat)
            finish()
        }
        // Live sampling resumes on the next analyzed frame; the select values keep the old capture
        // until the next take.
        binding.ivRetry.setOnClickListener {
            isTaked = false
            binding.ivBitmap.visibility = View.GONE
            hideDoneBtn()
        }
    }

    /**
     * Swaps take for retry and done and greys the zoom icon to cDark3 while zoom taps are ignored;
     * hideDoneBtn reverses each change and restores a white tint.
     */
    internal fun showDoneBtn() {
        binding.ivRetry.visibility = View.VISIBLE
        binding.ivDone.visibility = View.VISIBLE
        binding.ivTake.visibility = View.INVISIBLE
        binding.ivZoom.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.cDark3)))
    }

    private fun hideDoneBtn() {
        binding.ivRetry.visibility = View.INVISIBLE
        binding.ivDone.visibility = View.INVISIBLE
        binding.ivTake.visibility = View.VISIBLE
        binding.ivZoom.setImageTintList(ColorStateList.valueOf(Color.WHITE))
    }

    companion object {
        /**
         * Static callbacks shared by every instance; nothing in this class clears them, so they
         * outlive the screen until reassigned.
         */
        var onColorSelected: ((color: Int, hue: Int, sat: Int) -> Unit)? = null
        var onCancel: (() -> Unit)? = null
    }

    private fun startCamera() {
        // The provider is obtained asynchronously; binding happens in the listener on the main
        // thread.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(this))
        cameraExecutor = Executors.newSingleThreadExecutor()

        // 1280x720 is only a target size; KEEP_ONLY_LATEST drops frames that arrive while one is
        // still being analyzed, so sampling work never queues up.
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1280, 720))
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        imageAnalysis.setAnalyzer(cameraExecutor!!, { imageProxy ->
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            // The analysis frame itself is not sampled; each frame only triggers a UI-thread read
            // of the PreviewView bitmap, so the live color matches what is on screen.
            runOnUiThread {
                getBitmap()
            }
            // Each frame must be closed for CameraX to deliver the next one; the posted block does
            // not use the proxy, so closing here is fine.
            imageProxy.close()
        })
    }

    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        val preview: Preview = Preview.Builder().build()
        val cameraSelector: CameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        preview.setSurfaceProvider(binding.preview.surfaceProvider)
        // imageCapture is set only after the provider is ready. A take tap before that point is
        // ignored.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
        // Binding to this lifecycle lets CameraX stop and release the camera with the activity,
        // with no explicit unbind.
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview,
            imageCapture)
    }

    /**
     * PreviewView returns a null bitmap before the first frame is shown, so early calls change
     * nothing; e.g. a 1080x1920 view is sampled at (540, 960).
     */
    private fun getBitmap() {
        if (!isTaked) {
            val bitmap = binding.preview.bitmap
            if (bitmap != null) {
                val color = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
                binding.vColor.setBackgroundDrawable(getGradientDrawable(color))
                val hsvArray = floatArrayOf(1F, 1F, 1F)
                Color.colorToHSV(color, hsvArray)
                binding.tvHue.setText("H:" + hsvArray.get(0).toInt())
                binding.tvSat.setText("S:" + (hsvArray.get(1) * 100L).toInt() + "%")
            }
        }
    }

    /**
     * A GradientDrawable given only a color draws as a plain filled rectangle, with no corners or
     * stroke.
     */
    private fun getGradientDrawable(color: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(color)
        return gradientDrawable
    }

    override fun onDestroy() {
        // Runs on destroy unless the return button already ran it; after a pick the caller's
        // onCancel moves its highlight off the camera tab.
        if (!isCancelSent) onCancel?.invoke()
        super.onDestroy()
    }
}
