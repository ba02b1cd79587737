/*
 * Shows a cancelable dialog with a title, body text and a remote image, all passed in through the
 * fragment's arguments. newInstance stores the three strings in a Bundle. onCreateDialog reads
 * them back, inflates the layout, binds the views and wraps them in an AlertDialog. The image is
 * loaded twice. Picasso first fills the view unresized. Once the view is laid out, the image's
 * pixel bounds are fetched on an IO thread, a height for the view's width is computed, and Picasso
 * reloads the image resized.
 */
package com.branetec.mobile.ui.shop.pdp

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.branetec.mobile.R
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.imaging.BitmapWrapper
import com.branetec.mobile.library.commons.imaging.ImageUtils
import com.branetec.mobile.library.commons.imaging.PicassoWrapper
import com.branetec.mobile.library.commons.logging.Logger
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL
import javax.inject.Inject

@AndroidEntryPoint
class PDPExtraInfoDialogFragment : Hilt_PDPExtraInfoDialogFragment() {

    @Inject
    lateinit var fontUtils: FontUtils

    private lateinit var title: String
    private lateinit var body: String
    private lateinit var imageUrl: String
    private lateinit var titleTextView: TextView
    private lateinit var bodyTextView: TextView
    lateinit var contentImageView: ImageView
    private lateinit var closeButton: ImageButton

    companion object {
        private const val TITLE = "title"
        private const val BODY = "body"
        private const val IMAGE_URL = "imageUrl"

        fun newInstance(title: String, body: String, imageUrl: String): PDPExtraInfoDialogFragment {
            val pdpExtraInfoDialogFragment = PDPExtraInfoDialogFragment()
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(BODY, body)
            args.putString(IMAGE_URL, imageUrl)
            pdpExtraInfoDialogFragment.arguments = args
            return pdpExtraInfoDialogFragment
        }
    }

    private fun getValuesFromArgs() {
        try {
            // A missing key makes !! throw a NullPointerException, which is caught here, logged
            // and answered with a dismiss request.
            title = requireArguments().getString(TITLE)!!
            body = requireArguments().getString(BODY)!!
            imageUrl = requireArguments().getString(IMAGE_URL)!!
        } catch (ex: Exception) {
            Logger.e(ex)
            dismiss()
        }
    }

    private fun initView(view: View) {
        titleTextView = view.findViewById(R.id.titleTextView)
        bodyTextView = view.findViewById(R.id.bodyTextView)
        contentImageView = view.findViewById(R.id.contentImageView)
        closeButton = view.findViewById(R.id.closeButton)

        fontUtils.setCustomFontBoldNonStatic(titleTextView)
        fontUtils.setCustomFontRegularNonStatic(bodyTextView)

        titleTextView.text = title
        bodyTextView.text = body

        val picasso = PicassoWrapper.getInstance(context)
        val requestCreator = picasso.load(imageUrl)
            .placeholder(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
            .error(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)

        // the following logic to scale the height of image is used in cases where image dimension is larger than both our
        // ImageView dimensions, resulting in Android scaling it down (INSIDE) both dimension
        requestCreator.into(contentImageView)
        // Posting defers the work until after layout, so contentImageView.width is a measured
        // value rather than zero when the height is scaled.
        contentImageView.post {
            val requestCreator = PicassoWrapper.getInstance(context).load(imageUrl)
                .placeholder(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)
                .error(com.branetec.mobile.library.R.drawable.ic_thumbnail_placeholder)

            Single.create<BitmapFactory.Options> {
                try {
                    val options = BitmapFactory.Options()
                    // With inJustDecodeBounds set, decodeStream allocates no bitmap and only fills
                    // outWidth and outHeight from the image header.
                    options.inJustDecodeBounds = true

                    // This blocking network read runs on the IO scheduler set by subscribeOn, off
                    // the main thread, and any exception is passed to onError.
                    val inputStream = URL(imageUrl).openConnection().getInputStream()
                    BitmapFactory.decodeStream(inputStream, null, options)

                    it.onSuccess(options)
                } catch (ex: Exception) {
                    it.onError(ex)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { options ->
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        val imageUtils = ImageUtils(BitmapWrapper())
                        Single.just(imageUtils.getScaledHeight(options, contentImageView.width))
                    } else {
                        //some of the image width or height is 0, so Uri is invalid so picasso will show error image
                        Single.just(0)
                    }
                }
                .doOnSuccess { height ->
                    if (height != 0) {
                        // For example, a computed height of 300 reloads the image resized to the
                        // view's width by 300 pixels.
                        requestCreator.resize(contentImageView.width, height)
                            .into(contentImageView)
                    } else {
                        // A height of 0 reloads without resizing, so Picasso shows either the
                        // image or the error drawable.
                        requestCreator.into(contentImageView)
                    }
                }
                .doOnError {
                    // If the bounds fetch fails, the image falls back to an unresized load, as in
                    // the invalid-bounds case.
                    requestCreator.into(contentImageView)
                }
                .subscribe({ }, { })
        }

        view.setOnClickListener {
            dismiss()
        }

        closeButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog returned by super is discarded, and a new AlertDialog is built below.
        super.onCreateDialog(savedInstanceState)

        // Arguments must be read before initView, which binds title, body and imageUrl into the
        // views.
        getValuesFromArgs()

        val view = requireActivity().layoutInflater.inflate(R.layout.pdp_extra_info_dialog_fragment, null)
        initView(view)
        view.setBackgroundColor(resources.getColor(com.branetec.mobile.library.R.color.transparent_background, null))

        val builder = AlertDialog.Builder(requireActivity())
        // Being cancelable lets the back key close the dialog, alongside the two dismiss listeners
        // set in initView.
        builder.setCancelable(true)
        builder.setView(view)
        var dialog = builder.create()

        return dialog
    }

    override val analyticsReportScreenCategory: String?
        get() {
            return null
        }

    override val analyticsReportScreenCategoryValue: String?
        get() {
            return null
        }
}
