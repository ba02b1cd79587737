/*
 * Text editor state holder: textEditorComplete turns true when textEditComplete runs, and
 * lastUsedFont stays null until a font is assigned.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset

class TextEditorViewModel(application: Application) : AndroidViewModel(application) {
    val textEditorComplete = MutableLiveData<Boolean>()
    var lastUsedFont : FontDesignAsset? = null

    fun textEditComplete() {
        textEditorComplete.value = true
    }

}
