/*
 * Lets ViewModelProvider build an OrderInfoViewModel, which needs an application and a context
 * passed to its constructor.
 */
package com.branetec.mobile.library.checkout.ui.history

import android.app.Application
import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderInfoViewModelFactory(private var application: Application, private var context: Context, private var lifecycleOwner: LifecycleOwner)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns this type whatever modelClass is asked for, through an unchecked cast.
        return OrderInfoViewModel(application,context) as T
    }
}
