/*
 * Shows the summary dialog after photos are shared, reusing the parent action-complete dialog and
 * swapping in share-specific content. newInstance sets the shared layout id, the errors flag and a
 * manual uploader config before the dialog is shown. inflateUi then builds the cover photo, hides
 * the album name, and wires the upload, prints, other-product and deals buttons before the error
 * view. The picked-photo count from the PhotoPicker singleton sets the title and chooses canvas or
 * books for the other-product button. Clicks log analytics, navigate through the host activity and
 * dismiss the dialog.
 */
package com.branetec.mobile.library.ui.actiondialog

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.builder.common.PhotoPicker
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.uploader.config.ManualUploaderConfig
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.imaging.BitmapWrapper
import com.branetec.mobile.library.commons.imaging.ImageUtils
import com.branetec.mobile.library.commons.imaging.PicassoWrapper
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment
import com.squareup.picasso.Callback

class PhotoShareHandlerDialog : PhotoActionCompleteDialog() {

    private lateinit var mDialogTitle: TextView
    private lateinit var mPhotoShareErrorMessageView: TextView
    /**
     * Set only by newInstance; when true, setErrorMessageView shows the error text and appends an
     * asterisk to the title.
     */
    private var errors = false

    override fun inflateUi(v: View) {
        super.inflateUi(v)
        addAlbumCoverPhoto(v)
        // Null is enough here because the override ignores the name and only hides the view.
        addAlbumNameDisplay(null)
        addUploadPhotosButton(v, R.string.upload_shared_photos)
        addOrderPrintsButton(v)
        addOrderOtherButton(v)
        setMoreShoppingOptionsButton(v)
        setErrorMessageView(v)
    }

    override fun addAlbumCoverPhoto(v: View) {
        val mAlbumTitlePhotoView = v.findViewById<ImageView>(R.id.albumTitlePhotoView)

        // Calculate desired size of cover photo
        val placeHolderImageId = R.drawable.ic_branetec_placeholder_new
        val placeholderDrawable = ResourcesCompat.getDrawable(resources, placeHolderImageId, null)
        // The placeholder's intrinsic height sizes the thumbnail, so the cover is requested at the
        // same height as the placeholder it replaces; the later !! throws if the drawable could
        // not be loaded.
        val height = placeholderDrawable?.intrinsicHeight

        // Set album cover
        val photoPlaceholder = PhotoPicker.getInstance().pickedPhotos[0] as Photo
        val coverPhotoUri = photoPlaceholder.getSizedThumbnailUri(height!!)
        val correctUri = ImageUtils(BitmapWrapper()).getCorrectUri(coverPhotoUri)
        setAlbumCoverPhotoDrawable(mAlbumTitlePhotoView, correctUri, height)
    }

    override fun addAlbumNameDisplay(albumName: String?) {
        mAlbumNameView?.visibility = View.GONE
    }

    override fun addDialogTitle(v: View) {
        mDialogTitle = v.findViewById(R.id.uploadDialogTitle)
        // The format string receives the picked-photo count, so with 5 photos picked the title
        // shows 5.
        mDialogTitle.text = String.format(getString(R.string.share_acknowledged_dialog_title), PhotoPicker.getInstance().numPickedPhotos)
        FontUtils.setCustomFontBold(mDialogTitle)
    }
    override fun addOrderOtherButton(v: View) {
        val mOrderOtherButton = v.findViewById<Button>(R.id.orderOtherButton)
        setOrderOtherButtonProperties(mOrderOtherButton)
        FontUtils.setCustomFontBold(mOrderOtherButton)
    }


    private fun setOrderOtherButtonProperties(orderOtherButton: Button) {
        val mNumberOfSelectedPhotos = PhotoPicker.getInstance().numPickedPhotos
        // The threshold is 20: with 19 photos the category is CANVAS and the button gets the
        // canvas text and tile; with 20 or more it is BOOKS and the button keeps the text and icon
        // from the layout.
        val categoryName = if (mNumberOfSelectedPhotos < 20) "CANVAS" else "BOOKS"

        if (mNumberOfSelectedPhotos < 20) {
            orderOtherButton.setText(R.string.upload_progress_make_product)
            orderOtherButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.uploadconfirmation_product_tile_canvas, 0, 0)
        }

        orderOtherButton.setOnClickListener {
            // The cover progress bar is shown while navigating to the category; the click is
            // tracked only in the canvas case.
            mAlbumCoverProgress!!.visibility = View.VISIBLE
            if (mNumberOfSelectedPhotos < 20) {
                TrackingManager.getInstance().trackShareToSF_MakeCanvasClicked()
            }
            navigateToProductCategory(categoryName)
        }
    }

    override fun setMoreShoppingOptionsButton(v: View) {
        val viewDealsButton = v.findViewById<RelativeLayout>(R.id.viewDealsButton)
        val dealsButtonIcon: ImageView = v.findViewById(R.id.dealsButtonIcon)
        val viewDealsButtonCaption = v.findViewById<TextView>(R.id.dealsButtonText)
        val dealsCategoryIconProgress: ProgressBar = v.findViewById(R.id.dealsCategoryProgress)

        // With a category available, its image loads into the icon. Only a successful load makes
        // the button open that product and changes the caption. A failed load, or no category at
        // all, makes it open the category list. The spinner is hidden on every path.
        if (mShopViewModel.poPCategory != null) {
            val poPCategory = mShopViewModel.poPCategory
            PicassoWrapper.getInstance(context).load(poPCategory.imageUrl)
                    .placeholder(R.drawable.uploadconfirmation_product_tile_all)
                    .fit().centerCrop()
                    .into(dealsButtonIcon, object : Callback {
                        override fun onSuccess() {
                            viewDealsButton.setOnClickListener {
                                TrackingManager.getInstance().trackShareToSF_MadeForYouClicked()
                                getSFActivity()?.showProductFragment(mShopViewModel.poPCategory.name, false)
                                dismiss()
                            }
                            viewDealsButtonCaption.setText(R.string.upload_progress_made_for_you)
                            dealsCategoryIconProgress.visibility = View.GONE

                        }

                        override fun onError(e: Exception) {
                            viewDealsButton.setOnClickListener {
                                getSFActivity()?.showCategoryFragment(false)
                                dismiss()
                            }
                            dealsCategoryIconProgress.visibility = View.GONE
                        }
                    })
        } else {
            viewDealsButton.setOnClickListener {
                getSFActivity()?.showCategoryFragment(false)
                dismiss()
            }
            dealsCategoryIconProgress.visibility = View.GONE
        }

        FontUtils.setCustomFontBold(viewDealsButtonCaption)
    }

    /**
     * Reads mDialogTitle, so addDialogTitle must already have assigned it, or the lateinit access
     * throws when errors is true.
     */
    private fun setErrorMessageView(v: View) {
        mPhotoShareErrorMessageView = v.findViewById(R.id.photoShareErrorView)
        FontUtils.setCustomFontRegular(mPhotoShareErrorMessageView)
        if (errors) {
            mPhotoShareErrorMessageView.visibility = View.VISIBLE
            mDialogTitle.append("*")
        }
    }

    override fun uploadMore() {
        TrackingManager.getInstance().trackShareToSF_UploadClicked()
        // The action type is set to UPLOAD before navigating so the photo picker starts uploading
        // the selection.
        PhotoPicker.getInstance().actionType = MyPhotosFragment.ActionType.UPLOAD
        getSFActivity()?.navigateToMyPhotoPickerAndStartUpload()
        dismiss()
    }

    /**
     * Returns null for both the screen category and its value, leaving this dialog without a
     * report category.
     */
    override fun getAnalyticsReportScreenCategory(): String? {
        return null
    }

    override fun getAnalyticsReportScreenCategoryValue(): String? {
        return null
    }

    companion object {
        fun newInstance(errors: Boolean): PhotoShareHandlerDialog {
            // DIALOG_LAYOUT_ID is shared state rather than a per-instance field, so it is assigned
            // here before the dialog is constructed and inflated.
            DIALOG_LAYOUT_ID = R.layout.photo_action_summary_dialog_layout
            val dialog = PhotoShareHandlerDialog()
            dialog.errors = errors
            dialog.mUploaderConfig = ManualUploaderConfig()
            return dialog
        }
    }
}
