/*
 * Shows a product on an AR camera view and saves screenshots of it with a logo on top. On each
 * resume the fragment checks camera permission, then creates an ARCore session and renders the
 * project's first surface, disabling the picture button until rendering ends. The picture button
 * pauses AR, captures the screen and the logo view together, merges them on an IO thread, writes
 * the file and then opens the capture fragment. Two flags, sessionInitializationFailed and
 * canRequestDangerousPermissions, stop session creation and permission prompts from repeating in a
 * loop across resumes.
 */
package com.branetec.mobile.library.builder.gifts

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.google.ar.core.Config
import com.google.ar.core.Session
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.builder.common.InvalidProjectDataException
import com.branetec.mobile.library.builder.gifts.preview3d.GiftsSurfaceViewerAR
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.Util.PermissionUtil
import com.branetec.mobile.library.commons.logging.Logger

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * LIVE PREVIEW FEATURE
 */

@RequiresApi(api = Build.VERSION_CODES.N)
class LivePreviewFragment3D : BaseLivePreviewFragment() {
    /**
     * Both this field and surfaceViewer are bound to the same view id in onCreateView. The session
     * is set through this field, while every other call goes through surfaceViewer.
     */
    private var gifts_surface_viewer_ar: GiftsSurfaceViewerAR? = null
    /**
     * Kept on the fragment instance, so onboarding help is not shown again when the view is
     * recreated for the same fragment.
     */
    private var mOnboardingShownThisSession = false
    private var mOnboardingView: RelativeLayout? = null
    /**
     * Set once per view creation, so every capture taken in that view writes to the same file and
     * replaces the one before.
     */
    private var mOutputGalleryFile: File? = null
    private var mPictureButton: Button? = null
    private var surfaceViewer: GiftsSurfaceViewerAR? = null
    private var mViewModel: GiftsBuilderViewModel? = null
    /**
     * Once true, initializeSession returns at once, so a failed ARCore setup is not retried for
     * the life of this fragment.
     */
    private var sessionInitializationFailed: Boolean = false
    /**
     * One-shot guard for permission prompts. It is cleared before a request and set again only
     * when the user opens app settings from the denial dialog.
     */
    private var canRequestDangerousPermissions = true

    /**
     * Finds and draws the logo only when the Single is subscribed to. If the view or the logo is
     * missing, it fails with an error, and takePicture's zip then goes to its error path.
     */
    private fun getLogoBitmapSingle(rootView: View?): Single<Bitmap> {
        return Single.create { emitter ->
            val logo: ImageView? = rootView?.findViewById(R.id.snappyLogo)
            val logoBitmap: Bitmap? = logo?.let { getViewBitmap(it) }
            logoBitmap?.let {
                emitter.onSuccess(logoBitmap)
            } ?: emitter.onError(Throwable("Bitmap Logo Unavailable"))
        }
    }

    /**
     * Draws the view at its current laid-out size. A view that has not been measured has zero
     * width or height, and Bitmap.createBitmap throws for that; inside Single.create this becomes
     * onError.
     */
    private fun getViewBitmap(view: View): Bitmap {
        val returnedBitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(returnedBitmap)
        view.draw(canvas)
        return returnedBitmap
    }

    private fun initSessionAndRenderProductImageOnSceneView() {
        try {
            showProgress(true)
            Logger.d("onResume")
            mPictureButton?.isEnabled = false
            // A null viewer makes this comparison false, so it takes the else branch the same way
            // an existing session does. Repeated resumes therefore do not rebuild a live session.
            if (surfaceViewer?.hasSession() == false) {
                // Create GiftsSurfaceViewerAR session, load model
                initializeSession()
                renderProductImageOnArSceneView()
            } else {
                showProgress(false)
                mPictureButton?.isEnabled = true
            }
        } catch (e: Exception) {
            Logger.d(e)
            // Any setup failure leaves this screen rather than showing a half-initialized AR view.
            parentFragmentManager.popBackStack()
        }
    }

    private fun initializeSession() {
        if (sessionInitializationFailed) return

        // Checks the permission again before constructing Session, because the constructor needs
        // camera access. Without it, the code asks for permission and the session is built on the
        // next resume or permission result.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                val session = Session(context, Collections.emptySet())
                val config = Config(session)
                // LATEST_CAMERA_IMAGE makes ARCore's update return the newest frame without
                // blocking. Plane finding is turned off because only the camera image and the
                // rendered model are used.
                config.updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
                config.planeFindingMode = Config.PlaneFindingMode.DISABLED
                config.focusMode = Config.FocusMode.AUTO
                session.configure(config)
                gifts_surface_viewer_ar?.setSession(session)
            } catch (ex: Exception) {
                // Set before showing the dialog so that later resumes skip setup instead of
                // showing the error again.
                sessionInitializationFailed = true
                showErrorDialogAndLog(ex)
            }
        } else {
            requestDangerousPermissions()
        }
    }

    private fun openScreenshot(imageFile: File) {
        // The path is stored on the builder view model before the fragment is replaced. The
        // back-stack entry lets Back return to this preview.
        mGiftBuilderViewModel.previewCaptureFileName = imageFile.toString()
        Logger.d("openScreenshot of captured image")

        // If the fragment is already detached, no transaction is attempted.
        val activity: FragmentActivity = activity ?: return

        activity
            .supportFragmentManager
            ?.beginTransaction()
            ?.replace(
                R.id.product_builder_container,
                LivePreviewCaptureFragment.newInstance()
            )
            ?.addToBackStack(null)
            ?.commit()
    }

    private fun renderProductImageOnArSceneView() {
        try {
            // Only the first surface of the first category is rendered. An empty list throws
            // IndexOutOfBoundsException, which the catch below turns into popping the back stack;
            // a null project, category list or sku just returns.
            val surface = mViewModel?.project?.surfaceCategories?.get(0)?.surfaces?.get(0) ?: return
            val sku = mViewModel?.sku ?: return

            // Posting defers rendering until the viewer has been laid out. Exceptions thrown
            // inside this runnable are outside the surrounding try.
            surfaceViewer?.post {
                surfaceViewer?.renderSurfaceViewer(
                    surface,
                    sku,
                    mDisposables,
                    object : SurfaceViewer.SurfaceViewerEventsHandler {
                        // The picture button and progress are reset only here and in
                        // surfaceViewerError; the two image-load callbacks leave them as they are.
                        override fun renderSurfaceViewerComplete() {
                            mPictureButton?.isEnabled = true
                            showProgress(false)
                        }

                        override fun imageLoadError(errorMsg: String?, photo: IBuilderPhoto?) {
                        }

                        override fun remoteImageLoadError(errorId: Int, source: String?,
                                                          errorMsg: String?, photo: IBuilderPhoto?) {
                        }

                        override fun surfaceViewerError(exception: InvalidProjectDataException, fatal: Boolean) {
                            mPictureButton?.isEnabled = true
                            showProgress(false)
                            showErrorDialogAndLog(Exception(exception))
                        }
                    })
            }
        } catch (e: Exception) {
            Logger.d(e)
            parentFragmentManager.popBackStack()
        }
    }

    private fun requestDangerousPermissions() {
        // Clearing the flag first means a second resume during the pending system dialog does not
        // send a duplicate request.
        if (!canRequestDangerousPermissions) return
        canRequestDangerousPermissions = false
        val permissions: ArrayList<String> =  arrayListOf()
        if (!(ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            permissions.add(Manifest.permission.CAMERA)
        }
        // Camera is the only permission collected, so when it is already granted no request is
        // made.
        if (permissions.isNotEmpty())
            requestPermissions(permissions.toTypedArray(), RC_PERMISSIONS)
    }

    private fun setupFilePathForImageCapture() {
        try {
            val path = context
                ?.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()

            // Example: a capture at ten past noon gives ProductPreview_yyyyMMdd_121000.jpg, with
            // the date digits in place of yyyyMMdd, in the app's external Pictures directory.
            if (path.isNotBlank()) {
                // set the capture file using gallery path a time stamp
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss",
                    CommonSettingsPreferences.getAppLocale(context)).format(Date())
                mOutputGalleryFile = File("$path/ProductPreview_$timeStamp.jpg")
            } else {
                showErrorDialogAndLog(Exception("Could not get external storage public directory"))
            }

        } catch (e: Exception) {
            showErrorDialogAndLog(e)
        }
    }

    private fun setupOnboardingViews(rootView: View) {
        mOnboardingView = rootView.findViewById(R.id.onboarding_help)
        val context = requireContext()
        // The help is hidden either because the user opted out in preferences or because it was
        // already shown by this fragment instance.
        if (!shouldShowOnboardingHelp(context)) {
            mOnboardingView?.visibility = View.GONE
            return
        } else {
            mOnboardingView?.visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.live_preview_beta_title).typeface = FontUtils.getCustomFontRegular(context)
            rootView.findViewById<TextView>(R.id.live_preview_help_subtitle).typeface = FontUtils.getCustomFontRegular(context)
            rootView.findViewById<TextView>(R.id.live_preview_help).typeface = FontUtils.getCustomFontRegular(context)
            rootView.findViewById<Button>(R.id.got_it_button).apply {
                typeface = FontUtils.getCustomFontBold(context)
                setOnClickListener(this@LivePreviewFragment3D)
            }
            rootView.findViewById<CheckBox>(R.id.dont_show_again_checkbox).apply {
                typeface = FontUtils.getCustomFontRegular(context)
                setOnClickListener(this@LivePreviewFragment3D)
            }
            // Marked as shown as soon as it becomes visible, not when it is dismissed.
            mOnboardingShownThisSession = true
        }
    }

    private fun shouldShowOnboardingHelp(ctx: Context): Boolean {
        val appSettings = ctx.getSharedPreferences("AppParameters", Context.MODE_PRIVATE)
        // Shown only when both hold: not yet shown this session and the stored preference still
        // true, which defaults to true when the key is absent.
        return (!mOnboardingShownThisSession && appSettings.getBoolean(PREF_SHOW_ONBOARDING_HELP, true))
    }

    private fun takePicture() {
        showProgress(true)
        mPictureButton?.isEnabled = false
        TrackingManager.getInstance().trackLivePreviewCaptureImageClicked(context, mGiftBuilderViewModel.sku)

        surfaceViewer?.apply {
            // A return here leaves takePicture entirely, so AR stays running when no output file
            // was set up.
            val imageFile = mOutputGalleryFile ?: return
            // AR is paused so the frame is frozen while the screenshot and logo are captured.
            pauseAR()
            val screenShotSingle = takePictureSingle()
            val logoSingle = getLogoBitmapSingle(view)

            // zip waits for both the screenshot and the logo bitmap, then wraps them in an
            // ImageSaver. If either source fails, the whole chain errors and nothing is written.
            val disp = Single.zip(screenShotSingle, logoSingle,
                BiFunction<Bitmap, Bitmap, ImageSaver> { screenShot, logo -> ImageSaver(screenShot, imageFile, logo) })
                .flatMapCompletable(
                    Function<ImageSaver, CompletableSource> { imageSaver -> Completable.fromRunnable(imageSaver) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    showProgress(false)
                    openScreenshot(imageFile)
                    mPictureButton?.isEnabled = true
                }
                .doOnError {
                    showProgress(false)
                    mPictureButton?.isEnabled = true
                    showErrorDialogAndLog(it)
                }
                .subscribe({ }, { })

            // Added to the shared disposables so the pending save is disposed along with the
            // fragment's other subscriptions.
            mDisposables.add(disp)
        }
    }

    private fun turnOffPrefShowOnboardingHelp(ctx: Context?) {
        if (ctx == null) return
        val appSettings = ctx.getSharedPreferences("AppParameters", Context.MODE_PRIVATE)
        // Writing false here makes shouldShowOnboardingHelp hide the help on every later view
        // creation.
        appSettings.edit {
            putBoolean(PREF_SHOW_ONBOARDING_HELP, false)
        }
    }

    /**
     *  Handle Views Click
     */
    override fun onClick(view: View) {
        // The base class handles its own clicks first; ids not matched below are ignored.
        super.onClick(view)
        val id = view.id
        when (id) {
            R.id.picture -> takePicture()
            R.id.got_it_button -> {
                mOnboardingView?.visibility = View.GONE
            }
            R.id.dont_show_again_checkbox -> {
                Logger.d("Don't show again")
                // The preference is turned off on each click of the checkbox, whether the click
                // checks it or unchecks it.
                turnOffPrefShowOnboardingHelp(context)
            }
            else -> {}
        }
    }

    override fun getAnalyticsReportScreenCategory(): String? {
        return null
    }

    override fun getAnalyticsReportScreenCategoryValue(): String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            // The view model is scoped to the activity, so it is shared with the other builder
            // fragments of that activity.
            mViewModel = ViewModelProvider(it).get(GiftsBuilderViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_live_preview_3d, container, false)

        // Only ARSurfaceviewer for 3d
        gifts_surface_viewer_ar = view.findViewById(R.id.gifts_surface_viewer_ar)
        // The viewer observes the fragment's own lifecycle, not its view lifecycle; the observer
        // is removed in onDestroyView.
        surfaceViewer = view.findViewById(R.id.gifts_surface_viewer_ar)

        surfaceViewer?.let {
            lifecycle.addObserver(it)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // AR is torn down before the observer is removed, and both happen every time the view is
        // destroyed.
        surfaceViewer?.destoryAr()
        surfaceViewer?.let {
            lifecycle.removeObserver(it)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The request code and grant results are not read; the camera permission is checked
        // directly instead.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initSessionAndRenderProductImageOnSceneView()
        } else {
            AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Camera permission required")
                .setMessage("Add camera permission via Settings?")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri: Uri = Uri.fromParts("package", requireActivity().packageName, null)
                    intent.data = uri
                    requireActivity().startActivity(intent)
                    // Re-allowing requests here keeps the dismiss listener from finishing the
                    // activity, so the user can return from Settings.
                    canRequestDangerousPermissions = true
                }
                .setNegativeButton(android.R.string.cancel, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setOnDismissListener {
                    // Cancel or Back leaves the flag false, so denying camera access closes the
                    // whole activity.
                    if (!canRequestDangerousPermissions) requireActivity().finish()
                }
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        val permissionUtil = PermissionUtil(activity)
        // The result decides between setting up AR and asking for camera permission.
        if (permissionUtil.isPermissionGranted(3)) {
            initSessionAndRenderProductImageOnSceneView()
        } else {
            requestDangerousPermissions()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPictureButton = view.findViewById(R.id.picture)
        mPictureButton?.setOnClickListener(this)

        setupOnboardingViews(view)
        // Full-sensor orientation lets the preview rotate freely with the device.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        // Runs once per view, which fixes the capture file name for that view.
        setupFilePathForImageCapture()
    }

    companion object {
        @JvmStatic
        private val TAG = "LivePreviewFragment"
        @JvmStatic
        private val PREF_SHOW_ONBOARDING_HELP = "settings_show_live_preview_onboarding"
        @JvmStatic
        private val RC_PERMISSIONS = 1010
    }

    /**
     * Takes a screenshot and save it to the output file
     */
    private class ImageSaver(private val mImage: Bitmap, private val mFile: File, private val mLogoImage: Bitmap) : Runnable {
        /**
         * Combine screenshot and logo into one Bitmap
         */
        private fun combineImages(cameraFrame: Bitmap, logoImage: Bitmap): Bitmap {
            // Starts as the original frame, so that frame is returned unchanged if copying or
            // drawing fails.
            var combinedBitmap = cameraFrame
            try {
                val m = Matrix()
                // The identity matrix with filtering off copies the frame at its full size without
                // scaling.
                val updatedBitmap = Bitmap.createBitmap(
                    cameraFrame, 0, 0, cameraFrame.width,
                    cameraFrame.height, m, false
                )
                val canvas = Canvas(updatedBitmap)
                // The logo is drawn flush with the top-right corner. For example, a 1080-wide
                // frame with a 200-wide logo puts it at x = 880, y = 0; a logo wider than the
                // frame gets a negative x and is cut off on the left.
                canvas.drawBitmap(logoImage, (cameraFrame.width - logoImage.width).toFloat(), 0f, null)
                combinedBitmap = updatedBitmap
                // The source frame is released once the copy holds the logo, which frees its pixel
                // memory early.
                cameraFrame.recycle()
                Runtime.getRuntime().gc()
            } catch (e: Exception) {
                Logger.e(e)
            }
            return combinedBitmap
        }

        override fun run() {
            // Merging happens on the IO thread that runs this Runnable.
            val bmpImage = combineImages(mImage, mLogoImage)
            var output: FileOutputStream? = null

            Logger.d("ImageSaver - combined images complete")

            try {
                output = FileOutputStream(mFile)
                // PNG is lossless, so the quality value of 100 has no effect. IOExceptions are
                // logged rather than rethrown, so the Completable still completes and the capture
                // screen still opens.
                bmpImage.compress(Bitmap.CompressFormat.PNG, 100, output)
                Logger.d("ImageSaver - save to file complete")
            } catch (e: IOException) {
                Logger.e(e)
            } finally {
                if (null != output) {
                    try {
                        // Flush and close are in finally so the stream is released even when
                        // compression or writing fails.
                        output.flush()
                        output.close()
                    } catch (e: IOException) {
                        Logger.e(e)
                    }
                }
            }
        }
    }
}
