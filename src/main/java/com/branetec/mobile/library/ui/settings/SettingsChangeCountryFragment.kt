/*
 * Shows the change-country screen: onCreateView inflates the layout, stores the RecyclerView and
 * sets custom fonts on the title and description. onViewCreated then attaches a vertical list
 * backed by SettingsChangeCountryAdapter over a fixed set of locales. The lateinit recyclerView
 * must be assigned in onCreateView before onViewCreated uses it.
 */
package com.branetec.mobile.library.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.SFBaseFragment
import com.branetec.mobile.library.commons.Util.FontUtils

class SettingsChangeCountryFragment  : SFBaseFragment(){

    private lateinit var recyclerView : RecyclerView
    private lateinit var settingsChangeCountryAdapter: SettingsChangeCountryAdapter


    override fun getAnalyticsReportScreenCategory(): String {
        return "SettingsChangeCountryFragment"
    }

    override fun getAnalyticsReportScreenCategoryValue(): String {
        return "SettingsChangeCountryFragment"
    }

    /**
     * Pops this fragment off the parent back stack and always reports the back press as handled.
     */
    fun onBackPressed(): Boolean {
        parentFragmentManager.popBackStack()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings_change_country_fragment, container, false)

        recyclerView = view.findViewById(R.id.change_country_recycler_view);

        view.findViewById<TextView>(R.id.change_country_title).typeface = FontUtils.getCustomFontBold(context)

        view.findViewById<TextView>(R.id.change_country_description).typeface = FontUtils.getCustomFontRegular(context)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Entries are lowercase "language_country"; the adapter reads the last two characters as
        // the country, and setNewLocale splits on "_" to build the Locale.
        val supportedCountries = arrayOf("en_us", "en_ie", "en_gb", "en_au", "en_nz", "de_de", "fr_fr", "it_it")
        // The adapter needs a FragmentActivity because its restart dialog is shown through
        // supportFragmentManager.
        settingsChangeCountryAdapter = SettingsChangeCountryAdapter(activity as FragmentActivity,supportedCountries.toList())
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        recyclerView.setAdapter(settingsChangeCountryAdapter)
    }
}
