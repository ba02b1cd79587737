/*
 * Converts beans to and from JSON, creating a fresh Gson instance for each call.
 */
package com.branetec.mobile.library.checkout.datamodel

import com.google.gson.Gson

import kotlin.jvm.JvmStatic

abstract class BaseModel {
    companion object {
        @JvmStatic
        fun <T> fromString(body: String?, bean: Class<T>?): T {
            return Gson().fromJson(body, bean)
        }

        @JvmStatic
        fun toJson(bean: Any?): String {
            return Gson().toJson(bean)
        }
    }
}
