package com.branetec.mobile.library.checkout.internal.reporting.Consent

/**
 * Banner states and consent states reuse the numbers -1, 0 and 1, so a bare value only has meaning
 * together with the field it came from.
 */
const val ONETRUST_BANNER_NOT_SHOWN_CONSENT_NOT_COLLECTED = -1
const val ONETRUST_BANNER_SHOWN = 1
const val ONETRUST_CONSENT_GIVEN = 1

/**
 * Host name only, with no scheme or path.
 */
internal const val OT_SDK_COOKIE_JS = "cdn.cookielaw.org"
internal const val ONETRUST_BANNER_NOT_SHOWN_IMPLIED_CONSENT = 0
internal const val ONETRUST_CONSENT_NOT_GIVEN = 0
internal const val ONETRUST_CONSENT_NOT_COLLECTED = -1
/**
 * Category keys follow the fixed C000n pattern, starting at C0001 for strictly necessary.
 */
internal const val ONETRUST_STRICTLY_NECESSARY_CATEGORY = "C0001"
internal const val ONETRUST_PERFORMANCE_CATEGORY = "C0002"
internal const val ONETRUST_FUNCTIONAL_CATEGORY = "C0003"
internal const val ONETRUST_TARGETING_CATEGORY = "C0004"
internal const val ONETRUST_SOCIAL_MEDIA_CATEGORY = "C0005"

internal const val EXPERIAN_ID = "43b1109d-3d4d-4cf0-9870-584276ff889b"
internal const val BRANCH_SDK_ID = "3a3d9bc8-1089-47fa-9c5c-3f6b63e9f4f2"
internal const val FIREBASE_ANALYTICS_SDK_ID = "622306b0-4bf6-40c7-86e2-cef8ab1e6ab6"
internal const val ORACLE_INFINITY_ID = "a406fac0-dd52-416c-a273-aa951172cd31"
internal const val HEAP_SDK_ID = "f1acc7fa-00f9-4434-a589-7c68949b5708"
internal const val CRASHLYTICS_SDK_ID = "d189d51c-de27-413f-a847-56f0b4d0e77a"
internal const val SPLUNK_ID = "1384434e-d69d-4f75-8ce1-d55ed07e526a"
internal const val FIREBASE_PERF_MONITORING_SDK_ID = "092c1883-b512-434d-8e51-0ac2162b7206"
internal const val FORESEE_SDK_ID = "601abe4a-836c-4231-a0be-eb10a492484e"
