package com.branetec.mobile.library.commons.Util.accessibility

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.FragmentManager
import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.address.TextInputWidget
import com.branetec.mobile.library.commons.logging.Logger
import java.time.DayOfWeek
import kotlin.text.MatchResult
import kotlin.text.Regex

/**
 * Handles the string manipulation to make Android's Accessibility screen reader
 * pronounce words correctly.
 */
open class AccessibilityHelper {

    /**
     * Accessibility friendly products dimensions.
     *
     * @param sourceText a product dimension as a string.
     * @param replaceText the word that replaces the "x" of a dimension.
     * @return the dimension as a string, if expect format doesn't exist,
     * return the dimension unchanged.
     */
    fun getDimensionsContentDescription(
        sourceText: String,
        replaceText: String
    ): String {

        var fullDescription = sourceText
        // A blank replacement would strip the x, so the input is returned unchanged instead.
        if (sourceText.isBlank() || replaceText.isBlank()) {
            return fullDescription
        }

        // Matches digits, then x or X, then digits, either joined or with one whitespace character
        // on each side, e.g. "8x10" or "8 x 10".
        val regex = "(\\d+[x|X]\\d+)|(\\d+\\s[x|X]\\s\\d+)"
        val productDimensionText = Regex(regex).findAll(sourceText)
        productDimensionText.forEach {
            // Every x or X inside each match is replaced. With replaceText "by", "Print 8x10"
            // becomes "Print 8by10" and "8 x 10" becomes "8 by 10". String.replace also rewrites
            // every other occurrence of the same match text.
            fullDescription = fullDescription.replace(
                it.value, it.value.replace("x|X".toRegex(), replaceText)
            )
        }

        return fullDescription
    }

    fun containProductDimension(productDimension: String?): Boolean {

        if (productDimension.isNullOrBlank()) {
            return false
        }

        // Same two forms as getDimensionsContentDescription; the surrounding .* do not change what
        // containsMatchIn finds.
        return Regex("(.*\\d+[x|X]\\d+.*)|(.*\\d+\\s[x|X]\\s\\d+.*)")
            .containsMatchIn(productDimension)
    }

    /**
     * Make accessibility friendly to the following characters:
     * -                  to
     *
     * @param productTimeRange text containing a time or day range
     * @return A phrase that is accessibility friendly.
     */
    fun getRangeTimeAndDayContentDescription(productTimeRange: String?): String? {

        return try {
            // Every hyphen becomes " to ", e.g. "9-5" gives "9 to 5"; null input returns null.
            productTimeRange?.replace("-".toRegex(), " to ")
        } catch (e: Exception) {
            Logger.e(e)
            productTimeRange
        }
    }

    /**
     * Return address widget accessibility content description.
     *
     * @param address address object.
     * @return the address string.
     */
    fun getToggleContentDescription(address: AddressType): String {

        // Non-null fields are joined with single spaces in this order; a null company name leaves
        // a leading space.
        return buildString {
            address.companyName?.let { append(it) }
            address.firstName?.let { append(" $it") }
            address.lastName?.let { append(" $it") }
            address.line1?.let { append(" $it") }
            address.line2?.let { append(" $it") }
            address.line3?.let { append(" $it") }
            address.city?.let { append(" $it") }
            address.state?.let { append(" $it") }
            address.zip?.let { append(" $it") }
        }
    }

    /**
     * Make accessibility friendly abbreviated days of the week.
     *
     * @param toggleContentDescription directions products days of the week.
     * @return A phrase that is accessibility friendly.
     */
    fun getFullFormDaysOfTheWeekContentDescription(toggleContentDescription: String?): String? {

        return when {
            // Null or blank input gives an empty string, not null.
            toggleContentDescription.isNullOrBlank() -> ""
            else -> findAllOfPattern(toggleContentDescription)?.let { matchResults ->
                replaceAbbreviatedDaysOfTheWeek(
                    toggleContentDescription, matchResults.iterator()
                )
            } ?: toggleContentDescription

        }
    }

    /**
     * Find the abbreviated days of the week inside of a phrase.
     *
     * @param toggleContentDescription phrase containing the day of the week.
     * @return a matching result for any day of the week, if not found return null.
     */
    fun findAllOfPattern(toggleContentDescription: String?): Sequence<MatchResult>? {

        // Case-insensitive day prefix plus any following letters, so "Mon", "Monday" and "Monthly"
        // all match.
        return toggleContentDescription?.let { toggleContentDescription ->
            val daysOfWeekPattern = "(?i)(mon[a-zA-Z]*|tue[a-zA-Z]*|" +
                    "wed[a-zA-Z]*|thu[a-zA-Z]*|fri[a-zA-Z]*|" +
                    "sat[a-zA-Z]*|sun[a-zA-Z]*)"

            return@let daysOfWeekPattern.toRegex().findAll(toggleContentDescription)
        }
    }

    /**
     * Replace the abbreviated days of the week with the full size count
     * part.
     *
     * @param toggleContentDescription the phrase containing
     * abbreviated days of the week.
     * @param matchResults a collection of abbreviated days of the week found.
     * @return a phrase that contains the full days of the week without
     * abbreviation.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun replaceAbbreviatedDaysOfTheWeek(
        toggleContentDescription: String,
        matchResults: Iterator<MatchResult>
    ): String {

        return when {
            // java.time.DayOfWeek needs API 26 (O); below that the text is returned unchanged.
            isBuildVersionSupported() -> {
                var currentContentDescription: String? = toggleContentDescription
                val daysOfTheWeek: Array<out DayOfWeek> = DayOfWeek.values()

                while (matchResults.hasNext()) {
                    val abbreviation = matchResults.next().value
                    // Looks for the day whose enum name starts with the match, ignoring case;
                    // "Tues" finds TUESDAY, while "Monthly" finds nothing and is left as is.
                    val firstMatch: DayOfWeek? =
                        daysOfTheWeek.find {
                            "(?i)($abbreviation).*".toRegex()
                                .matches(it.name)
                        }

                    firstMatch?.let { value ->
                        currentContentDescription = currentContentDescription?.replace(abbreviation, value.name)
                    }
                }

                // Never null here: it starts non-null and only replace results are assigned.
                currentContentDescription!!
            }
            else -> {
                Logger.d("Bypassed accessibility replace abbreviated days of week due to API level.")
                toggleContentDescription
            }

        }
    }

    /**
     * Accessibility for the shopping cart badge
     *
     * @param container to set
     * @param qty of shopping cart items
     */
    fun accessibilityShoppingCartBadge(container: View?, qty: Int) {
        // Nothing is set when accessibility is off at call time; turning it on later needs another
        // call.
        container?.let { view ->
            val context = container.context
            if (isAccessibilityModeOn(context)) {
                val quantityString = container.context.resources
                    .getQuantityString(R.plurals.sf_home_shoppin_cart_item, qty)
                // getQuantityString only picks the plural form for qty; format then puts qty into
                // it.
                val content = quantityString.format(qty)

                setAccessibilityDelegateInfo(container, content)
            }
        }
    }

    /**
     * Set the accessibility delegate info
     *
     * @param container to add content description
     * @param accessibilityLabel content description set when the view has accessibility focus
     */
    fun setAccessibilityDelegateInfo(container: View, accessibilityLabel: String?) {

        // Replaces any delegate already on the view. The description is applied only when node
        // info is built while the host has accessibility focus.
        container.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {

                val content = accessibilityLabel
                val focused = host.isAccessibilityFocused
                if (focused) {
                    host.clearFocus()
                    host.requestFocus()
                    host.contentDescription = content
                }
                // Runs after the description is set so the node info picks up the new text.
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    }

    /**
     * Sets accessibility node action click for a view, labelled with
     * the linked text description.
     *
     * @param v a view that contains the link.
     */
    fun setAccessibilityNodeActionClick(v: View) {

        ViewCompat.setAccessibilityDelegate(
            v, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    // super runs first, so the labelled click action and description set
                    // afterwards are what services see.
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val text = host.context
                        ?.getString(R.string.accessibility_signup_linked_text)
                    info.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            text
                        )
                    )
                    info.contentDescription = text
                }
            }
        )
    }

    /**
     * Set the product tile accessibility label
     * @param target to set
     * @param title of the product
     * @param additional to add to label
     */
    fun setProductTileAccessibilityLabel(target: View, title: String?, additional: String?) {
        // Title and price are appended with no separator, so the price string resource carries any
        // spacing. With both null the description becomes empty.
        val stringBuilder = StringBuilder()
        title?.let {
            val byWordForDimension =
                target.context.getString(R.string.accessibility_cart_dimension_by)
            stringBuilder.append(getDimensionsContentDescription(it, byWordForDimension))
        }
        additional?.let {
            val priceFormat =
                target.context.getString(R.string.accessibility_product_screen_tile_price)
            val priceString = priceFormat.format(it)
            stringBuilder.append(priceString)
        }
        target.contentDescription = stringBuilder.toString()
    }

    /**
     * Open function to allow API check to be overridden in tests.
     */
    @VisibleForTesting
    open fun isBuildVersionSupported(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Set the text field accessibility label
     *
     * @param inputWidget to set
     */
    fun setTextFieldAccessibilityLabel(inputWidget: TextInputWidget?, isMandatory: Boolean) {
        val editText = inputWidget?.editTextView
        editText?.let {
            ViewCompat.setAccessibilityDelegate(
                editText, object : AccessibilityDelegateCompat() {
                    override fun performAccessibilityAction(
                        host: View,
                        action: Int,
                        args: Bundle?
                    ): Boolean {

                        val context = host.context
                        // The description is refreshed each time the field gains accessibility
                        // focus, as "<required or optional text>, <hint>", then the action
                        // proceeds normally.
                        if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                            val fieldType = if (isMandatory)
                                context
                                    .getString(R.string.accessibility_registration_input_required)
                            else
                                context
                                    .getString(R.string.accessibility_registration_input_optional)
                            host.contentDescription = "$fieldType, ${editText.hint}"
                        }

                        return super.performAccessibilityAction(host, action, args)
                    }
                })
        }
    }

    /**
     * When the back stack changes, marks the last fragment that has a view as
     * important for accessibility and hides the views of all other fragments
     * from accessibility services.
     * @param fragmentManager Fragment Manager
     */
    fun handleFragmentAccessibilityVisibility(fragmentManager: FragmentManager) {

        try {
            // Each call registers another listener. The try covers only registration, since the
            // body runs on later back-stack changes.
            fragmentManager.addOnBackStackChangedListener {
                // The last fragment in the list that has a view stays visible; every other
                // fragment's view and its descendants are hidden from accessibility services.
                fragmentManager.fragments.lastOrNull { it.view != null }?.let {
                    fragmentManager.fragments.forEach { fragment ->
                        fragment.view?.importantForAccessibility =
                            if (fragment == it)
                                View.IMPORTANT_FOR_ACCESSIBILITY_YES
                            else
                                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Check that accessibility screen reader is enabled.
     *
     * @return true if enabled, otherwise false.
     */
    fun isAccessibilityModeOn(context: Context): Boolean {

        // isEnabled is true whenever any accessibility service is on, not only a screen reader.
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return am.isEnabled
    }
}
