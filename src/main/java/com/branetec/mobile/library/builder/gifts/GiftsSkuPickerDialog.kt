/*
 * Shows a dialog in which the user picks one SKU size from a list and hands the choice back
 * through onSkuPicked. onCreateDialog inflates the layout and builds an AlertDialog, and inflateUi
 * binds the views, wires the close and confirm buttons, sets the title and fills the RecyclerView.
 * The adapter's click callback overwrites mSelectedSku. The confirm button then passes whatever
 * mSelectedSku holds at that moment to onSkuPicked, reports it to tracking and dismisses. The
 * dialog also dismisses itself when the host pauses.
 */
package com.branetec.mobile.library.builder.gifts

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment

import java.util.Collections

class GiftsSkuPickerDialog(
    private val mSkuInfoList: List<SKUInfo>,
    private var mSelectedSku: SKUInfo,
    private val mProductName: String,
    val onSkuPicked: (Any) -> Unit
) : SFBaseDialogFragment() {
    private lateinit var mDismissDialogButton: ImageButton
    private lateinit var mSelectProductSize: Button
    private lateinit var mDialogTitle: TextView
    private lateinit var mProductSizeOptionsView: RecyclerView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val layoutInflater = activity?.layoutInflater
        val dialogView = layoutInflater?.inflate(R.layout.sku_picker_dialog, null)
        inflateUi(dialogView)
        val builder = AlertDialog.Builder(activity)
        // Cancelling the dialog is routed to this fragment, which is registered as its cancel
        // listener.
        builder.setOnCancelListener(this)
        builder.setCancelable(true)
        builder.setView(dialogView)
        return builder.create()
    }

    /**
     * Inflate variables with relevant info from the view
     */
    private fun inflateUi(dialogView: View?) {
        // The !! makes a null inflated view fail here, and after it the following lookups can use
        // dialogView as non-null.
        mDismissDialogButton = dialogView?.findViewById(R.id.close_dialog_x_button)!!
        mSelectProductSize = dialogView.findViewById(R.id.create_product_button)
        mDialogTitle = dialogView.findViewById(R.id.dialog_title_text_view)
        mProductSizeOptionsView = dialogView.findViewById(R.id.product_size_choice)
        mDismissDialogButton.setOnClickListener {
            dismiss()
        }
        mSelectProductSize.setOnClickListener {
            onDimensionChoiceMade()
        }
        setTitleText()
        setSizeSelectorDialogAdapter()
    }

    private fun onDimensionChoiceMade() {
        // Sends the SKU last tapped in the adapter, or the one passed to the constructor if
        // nothing was tapped, then reports it and closes the dialog.
        onSkuPicked(mSelectedSku)
        TrackingManager.getInstance().reportDesignItemSizeSelected(context, mSelectedSku)
        dismiss()
    }

    private fun setSizeSelectorDialogAdapter() {
        // More than two SKUs go in a vertical two-column grid, and two or fewer sit in one
        // horizontal row; for example, 3 SKUs give a grid and 2 give a row.
        val layoutManager = if (mSkuInfoList.size > 2) {
            GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        } else {
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        mProductSizeOptionsView.layoutManager = layoutManager
        mProductSizeOptionsView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Alternates side padding by adapter position: even positions get ITEM_SIDE_OFFSET
                // on the right and odd ones get it on the left, so position 4 gets right=50 and
                // position 5 gets left=50. IntMath.mod keeps the result non-negative, so a
                // position of -1 lands in the odd branch.
                when (com.google.common.math.IntMath.mod(parent.getChildAdapterPosition(view), SPAN_SIZE)) {
                    0 -> {
                        outRect.right = ITEM_SIDE_OFFSET
                    }
                    1 -> {
                        outRect.left = ITEM_SIDE_OFFSET
                    }
                }
            }
        })
        // Reverses the passed list in place before the adapter reads it, so the items show in the
        // opposite order to how they were given.
        Collections.reverse(mSkuInfoList)
        // The adapter gets the selected SKU's id to mark the current choice. Its callback only
        // updates mSelectedSku, and nothing is sent out until confirm is pressed.
        mProductSizeOptionsView.adapter = GiftsSkuPickerAdapter(context, mSelectedSku.get_id(), mSkuInfoList) {
            mSelectedSku = it as SKUInfo
        }
        mProductSizeOptionsView.setHasFixedSize(true)
    }

    private fun setTitleText() {
        mDialogTitle.text = resources.getString(R.string.gifts_select_product_size, mProductName)
    }

    /**
     * Closes the dialog whenever the host pauses, so it does not stay open across backgrounding.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun getAnalyticsReportScreenCategory(): String? {
        return null
    }

    override fun getAnalyticsReportScreenCategoryValue(): String? {
        return null
    }

    companion object {
        /**
         * Offset in pixels that the item decoration adds to one side of each item.
         */
        private const val ITEM_SIDE_OFFSET = 50
        private const val SPAN_SIZE = 2
    }

}
