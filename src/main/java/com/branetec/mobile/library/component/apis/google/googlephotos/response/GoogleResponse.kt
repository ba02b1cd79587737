package com.branetec.mobile.library.component.apis.google.googlephotos.response

//base class to capture nextPageToken if present
abstract class GoogleResponse(var nextPageToken: String?)
