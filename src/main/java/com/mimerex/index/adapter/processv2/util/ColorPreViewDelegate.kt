/*
 * Drives a camera color picker: once CAMERA permission is granted, start binds a back-camera
 * preview, an image analysis use case and a still capture use case to the context's lifecycle.
 * Each analysis frame posts getBitmap to the UI thread, which samples the center pixel of the
 * on-screen preview and shows its color, hue and saturation live. The take button captures a
 * still, samples its center pixel the same way, stores the result in selectColor, selectHue and
 * selectSat, and swaps in the retry and done buttons. isTaked and isStart gate live sampling, so
 * retry, capture errors and start must clear or set them for sampling to resume.
 */
package com.mimerex.index.adapter.processv2.util

import android.Manifest
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.util.Size
import android.util.TypedValue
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.lm.quickdrawable.QuickDrawable
import com.luck.picture.lib.thread.PictureThreadUtils
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.R
import com.mimerex.index.databinding.FragmentControlBinding
import com.permissionx.guolindev.PermissionX
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The context is cast to FragmentActivity for the permission request and to LifecycleOwner for
 * camera binding, so it must be both.
 */
class ColorPreViewDelegate(val context: Context, val binding: FragmentControlBinding) {
    private lateinit var mImageCapture: ImageCapture
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var cameraExecutor: ExecutorService
    private var mCamera: Camera?=null
    /**
     * Set only after permission is granted and cleared by stop; while false, getBitmap returns
     * without sampling.
     */
    private var isStart = false
    var onColorChange: ((GradientDrawable) -> Unit)? = null
    // Set as a property and through setOnColorSelected; the JVM name keeps the two apart.
    @set:JvmName("onColorSelectedValue")
    var onColorSelected: ((Int,Int,Int) -> Unit)? = null

    fun setOnColorSelected(value: ((Int,Int,Int) -> Unit)?) {
        onColorSelected = value
    }
    /**
     * Packed ARGB of the captured center pixel; with selectHue (hue degrees truncated, 0 to 359)
     * and selectSat (saturation times 100 truncated, 0 to 100) it is what done hands to
     * onColorSelected.
     */
    var selectColor=0
    var selectHue=0
    var selectSat=0
    /**
     * True from a take tap until retry, a capture error or a granted start; while true, zoom and
     * take taps are ignored and live sampling stops overwriting the swatch.
     */
    private var isTaked=false
    private var zoomState=0//0的时候是 显示zoom_out、1的时候是显示zoom_in、
    /**
     * The buttons do nothing until this runs, because the click listeners are attached only here.
     */
    fun initUI() {
        quickDrawable.color(Color.TRANSPARENT).border(1).borderColor(ContextCompat.getColor(context,R.color.colorDark4)).corner(23).into(binding.ivTake)
        quickDrawable.color(Color.TRANSPARENT).border(1).borderColor(ContextCompat.getColor(context,R.color.colorDark4)).corner(23).into(binding.ivZoom)
        quickDrawable.color(Color.TRANSPARENT).border(1).borderColor(ContextCompat.getColor(context,R.color.colorDark3)).corner(23).into(binding.ivRetry)
        quickDrawable.color(ContextCompat.getColor(context,R.color.colorBaseBlue)).corner(23).into(binding.ivDone)
        initListener()
    }

    /**
     * Makes the preview a square whose side is clControl's width minus 46dp, e.g. 1080px at
     * density 3 gives 1080 - 138 = 942px; clControl's width is 0 before layout.
     */
    private fun initSize() {
        binding.preview.layoutParams.width=binding.clControl.width-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, Resources.getSystem().displayMetrics).toInt()
        binding.preview.layoutParams.height=binding.clControl.width-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, Resources.getSystem().displayMetrics).toInt()
    }
    private fun getGradientDrawable(color: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
        gradientDrawable.setColor(color)
        return gradientDrawable
    }
    private fun initListener() {

        // mCamera stays null until bindPreview runs, so a tap before then flips only the icon and
        // zoomState.
        binding.ivZoom.setOnClickListener {
            if(isTaked){
                return@setOnClickListener
            }
            if(zoomState==0){//0的时候是 显示zoom_out、1的时候是显示zoom_in、
                zoomState=1
                binding.ivZoom.setImageResource(R.drawable.ic_zoom_in)
                mCamera?.cameraControl?.setZoomRatio(2f);
            }else{
                zoomState=0
                binding.ivZoom.setImageResource(R.drawable.ic_zoom_out)
                mCamera?.cameraControl?.setZoomRatio(1f);
            }
        }

        binding.ivTake.setOnClickListener {
            // mImageCapture is assigned only in bindPreview, after the provider future completes,
            // so a tap before that is dropped.
            if(isTaked || !::mImageCapture.isInitialized){
                return@setOnClickListener
            }
            // Set before the capture starts so repeated taps are ignored and live frames stop
            // replacing the swatch while the still is processed.
            isTaked=true
            mImageCapture.takePicture(
                ContextCompat.getMainExecutor(context),
                object : ImageCapture.OnImageCapturedCallback() {
                    override fun onCaptureSuccess(image: ImageProxy) {
                        super.onCaptureSuccess(image)

                        // The capture callback delivers a JPEG, whose bytes sit in plane 0; they
                        // are copied out and decoded into a bitmap.
                        val buffer = image.planes[0].buffer
                        val bytes = ByteArray(buffer.remaining())
                        buffer[bytes]
                        var bitmap: Bitmap? = null
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        // Orientation is chosen by aspect alone: a taller-than-wide image is
                        // rotated -90 degrees, e.g. 3024x4032 becomes 4032x3024.
                        if(bitmap!!.height>bitmap!!.width){
                            val matrix = Matrix()
                            matrix.postRotate(-90f)
                             bitmap = Bitmap.createBitmap(
                                bitmap!!,
                                0,
                                0,
                                bitmap!!.width,
                                bitmap!!.height,
                                matrix,
                                true
                            )
                        }
                        LogUtil.d(" bitmap it's H=${bitmap!!.height}   W=${bitmap!!.width}")
                        bitmap?.let {
                            // Samples the exact center, e.g. (2016, 1512) for 4032x3024, matching
                            // the point getBitmap samples on the live preview.
                            val color = it.getPixel(it.width / 2, it.height / 2)
                            binding.vColor.setBackgroundColor(color)
                            // colorToHSV overwrites the array with hue 0 to 360 and saturation and
                            // value 0 to 1; pure red 0xFFFF0000 shows H:0 and S:100%.
                            val pixHSV = floatArrayOf(1f, 1f, 1f)
                            Color.colorToHSV(color, pixHSV)
                            binding.tvHue.text = "H:" + pixHSV[0].toInt()
                            binding.tvSat.text = "S:" + (pixHSV[1] * 100).toInt() + "%"
                            binding.ivBitmap.setImageBitmap(bitmap)
                            binding.ivBitmap.visibility=View.VISIBLE
                            selectColor=color
                            selectHue=pixHSV[0].toInt()
                            selectSat= (pixHSV[1] * 100).toInt()
                            showDoneBtn()
                        }
                        // Releasing the image frees its buffer for the capture pipeline.
                        image.close()
                    }

                    override fun onError(exception: ImageCaptureException) {
                        LogUtil.e("ImageCapture.takePicture  exception=$exception")
                        // Clearing the flag allows another take and resumes live sampling.
                        isTaked=false
                        super.onError(exception)
                    }
                }
            )
        }

        binding.ivDone.setOnClickListener {

            // Sends the last stored capture; before any capture all three values are 0.
            onColorSelected?.invoke(selectColor,selectHue,selectSat)
        }
        binding.ivRetry.setOnClickListener {
            // Live sampling resumes from the next analysis frame once the flag is cleared.
            isTaked=false
            binding.ivBitmap.visibility=View.GONE

            hideDoneBtn()
        }
    }
    /**
     * Dims the zoom border and icon tint to show zoom is inactive while a capture is frozen;
     * hideDoneBtn restores them.
     */
    fun showDoneBtn(){
        binding.ivRetry.visibility=View.VISIBLE
        binding.ivDone.visibility=View.VISIBLE
        binding.ivTake.visibility=View.INVISIBLE
        quickDrawable.color(Color.TRANSPARENT).border(1).borderColor(ContextCompat.getColor(context,R.color.colorDark3)).corner(23).into(binding.ivZoom)
        binding.ivZoom.imageTintList= ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorDark4))
    }
    private fun hideDoneBtn(){
        binding.ivRetry.visibility=View.INVISIBLE
        binding.ivDone.visibility=View.INVISIBLE
        binding.ivTake.visibility=View.VISIBLE
        quickDrawable.color(Color.TRANSPARENT).border(1).borderColor(ContextCompat.getColor(context,R.color.colorDark4)).corner(23).into(binding.ivZoom)
        binding.ivZoom.imageTintList= ColorStateList.valueOf(Color.WHITE)
    }
    private val quickDrawable=QuickDrawable()
    /**
     * startCamera runs only when every requested permission is granted; otherwise fail is invoked.
     */
    fun start(fail:()->Unit) {
        //这里先申请权限
        PermissionX.init(context as FragmentActivity).permissions(Manifest.permission.CAMERA)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    isStart=true
                    isTaked=false
                   startCamera()

                } else {
                   fail.invoke()
                }
            }
        // Runs as soon as the request is issued, before its result, so the icon resets even when
        // permission is denied.
        zoomState=0;
        binding.ivZoom.setImageResource(R.drawable.ic_zoom_out)

    }

    /**
     * Resets only flags and UI; the camera use cases stay bound, so analysis frames keep arriving
     * but getBitmap returns early.
     */
    fun stop() {
        isStart=false
        hideDoneBtn()
        binding.ivBitmap.visibility=View.GONE
    }

    private fun startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // The listener is dispatched on the main executor, so when startCamera runs on the main
        // thread, imageAnalysis is built before bindPreview reads it.
        cameraProviderFuture.addListener({
            val mCameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

            bindPreview(mCameraProvider)
        }, ContextCompat.getMainExecutor(context))
        cameraExecutor = Executors.newSingleThreadExecutor()
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy instead of queueing
        // them.
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(1280, 720))//设置分析的分辨率
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)//设置分析策略，这里设置实时输出最新的一帧
            .build()
        // Frame pixels are not used; each frame only schedules a UI-thread read of the preview
        // view. Closing the proxy lets the next frame be delivered.
        imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy ->//创建分析用例
            //拿到了图片信息，这里直接close() 否则不会收到下一帧
            imageProxy.getImageInfo().getRotationDegrees()
           PictureThreadUtils.runOnUiThread{
               getBitmap()
           }

            imageProxy.close()
        }
    }

    private lateinit var imageAnalysis:ImageAnalysis
    /**
     * unbindAll clears use cases bound by an earlier start before the new set is bound;
     * mImageCapture is created here, so take works only after this runs.
     */
    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        val preview: Preview = Preview.Builder().build()
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        mImageCapture = ImageCapture
            .Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
        preview.setSurfaceProvider(binding.preview.surfaceProvider)
        cameraProvider.unbindAll()
        mCamera=cameraProvider.bindToLifecycle(
            context as LifecycleOwner,
            cameraSelector,
            imageAnalysis,
            preview,
            mImageCapture,
        )
    }

    /**
     * Reads the PreviewView's rendered bitmap, which is null until a frame is shown; any exception
     * is logged and the swatch stays unchanged.
     */
    private fun getBitmap() {
        if(isTaked){
            return
        }
        if(!isStart){
            return
        }
        try {
            val bitmap =  binding.preview.bitmap
            if(bitmap!=null){
                var color=bitmap.getPixel(bitmap.width/2,bitmap.height/2);
               binding.vColor.setBackgroundColor(color)
                val pixHSV = floatArrayOf(1f, 1f, 1f)
                Color.colorToHSV(color, pixHSV)
                binding.tvHue.text="H:"+ pixHSV[0].toInt()
                binding.tvSat.text="S:"+  (pixHSV[1]*100).toInt() +"%"
            }
        }catch (e:Exception){
            LogUtil.d("getBitmap:e:$e")
        }


    }


}
