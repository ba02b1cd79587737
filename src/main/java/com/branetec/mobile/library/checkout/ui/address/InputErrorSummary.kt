package com.branetec.mobile.library.checkout.ui.address

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.functions.Consumer

import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.RxBus

/**
 * Lists, above a form, the labels of the TextInputWidgets now showing an error. The widgets
 * publish themselves on RxBus (TextInputWidgetAddError / TextInputWidgetRemoveError); registered
 * on a Lifecycle, the summary listens while started and hides itself when no field is in error.
 */
class InputErrorSummary @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), DefaultLifecycleObserver {

    private val mFieldsInError = LinkedHashSet<TextInputWidget>()

    init {
        visibility = View.GONE
    }

    override fun onStart(owner: LifecycleOwner) {
        RxBus.getInstance().subscribeOnMainThread(RxBus.TextInputWidgetAddError, this, Consumer<Any> { widget ->
            if (widget is TextInputWidget) {
                mFieldsInError.add(widget)
                refresh()
            }
        })
        RxBus.getInstance().subscribeOnMainThread(RxBus.TextInputWidgetRemoveError, this, Consumer<Any> { widget ->
            if (widget is TextInputWidget) {
                mFieldsInError.remove(widget)
                refresh()
            }
        })
    }

    override fun onStop(owner: LifecycleOwner) {
        RxBus.getInstance().unregister(this)
    }

    private fun refresh() {
        if (mFieldsInError.isEmpty()) {
            visibility = View.GONE
        } else {
            text = resources.getString(R.string.sf_input_error_summary,
                mFieldsInError.joinToString(", ") { it.fieldLabel })
            visibility = View.VISIBLE
        }
    }
}
