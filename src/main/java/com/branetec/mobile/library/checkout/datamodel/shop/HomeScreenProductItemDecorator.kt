package com.branetec.mobile.library.checkout.datamodel.shop

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HomeScreenProductItemDecorator : RecyclerView.ItemDecoration(){
    private val RIGHT_SPACING = 25 // set your padding here

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        // Only the item whose adapter position equals the last adapter index gets no right gap; others get
        // RIGHT_SPACING pixels.
        if (pos == parent.adapter!!.itemCount - 1) {
            outRect.right = 0 // remove padding on right if last item
        } else {
            outRect.right = RIGHT_SPACING // else set the padding you wanted
        }
    }
}
