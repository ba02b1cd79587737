/*
 * Serializable holder of a width and a height, kept as nullable strings.
 */
package com.branetec.mobile.library.component.sharedmodels

import java.io.Serializable

class GooglePhotoMetadata(var width: String?, var height: String?) : Serializable
