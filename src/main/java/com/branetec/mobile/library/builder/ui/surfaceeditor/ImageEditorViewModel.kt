/*
 * Keeps image editor state in a ViewModel: completion is published through a LiveData, and two
 * flags, both starting true, say whether the done-info bubble and the tap-and-hold bubble should
 * show.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ImageEditorViewModel : ViewModel() {
    val imageEditorComplete = MutableLiveData<Boolean>()

    private var mShowInfoBubble = true
    private var mShowTapHoldBubble = true

    fun imageEditComplete() {
        // setValue has to run on the main thread.
        imageEditorComplete.value = true
    }

    fun setShowDoneInfoBubble(showInfoBubble: Boolean) {
        mShowInfoBubble = showInfoBubble
    }

    fun setShowTapHoldBubble(showTapHoldBubble: Boolean) {
        mShowTapHoldBubble = showTapHoldBubble
    }

    fun showDoneInfoBubble(): Boolean {
        return mShowInfoBubble
    }

    fun showTapHoldBubble() : Boolean {return mShowTapHoldBubble}
}
