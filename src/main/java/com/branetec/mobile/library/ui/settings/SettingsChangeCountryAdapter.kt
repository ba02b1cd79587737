/*
 * Lists the supported locale strings as rows showing a country name and flag, highlighting the row
 * that matches the current Lingver locale. Tapping a row's name opens a confirm dialog. On confirm
 * it applies that locale through LocaleManager.setNewLocale, resets the push notification manager,
 * clears the resource file cache, and publishes "RestartAppEvent" on RxBus for a listener to
 * restart the app. Entries are expected in "language_country" form: the last two characters are
 * taken as the country code.
 */
package com.branetec.mobile.library.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.checkout.util.CFileCache
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.Util.RxBus
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.commons.notification.PushNotificationSDKManager

class SettingsChangeCountryAdapter(private val mContext: FragmentActivity, private val supportedCountries: List<String>) : RecyclerView.Adapter<SettingsChangeCountryAdapter.ChangeCountryViewHolder>()  {

    /**
     * LocaleManager keeps no fields of its own; every call goes through Lingver or preferences, so
     * a per-adapter instance shares the same state.
     */
    private val localeManager = LocaleManager()

    class ChangeCountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var countryName: TextView = itemView.findViewById(R.id.country_name)
        var countryImage: ImageView = itemView.findViewById(R.id.country_symbol)
    }

    private fun resetCache(){
        // A failed deletion is only logged, so the restart event below is still published.
        try {
            CFileCache.deleteAllResourceCache(mContext)
        } catch (ex : Exception) {
            Logger.e(ex)
        }
    }

    private fun showRestartAppDialog(activity: FragmentActivity, position: Int) {
        val dialog = BranetecDialogFragment().apply {
            setTitleTextResourceId(R.string.sfb_restart_app_dialog_title)
            setMessageTextResourceId(R.string.action_dialog_country_change_msg)
            setPrimaryButtonTextResourceId(R.string.sfb_restart_app_dialog_button)
            setSecondaryButtonTextResourceId(R.string.cancel_button)
            isCancelable = true
            setDialogFragmentListener(object : BranetecDialogFragment.DialogFragmentListener {
                override fun clickedPrimaryButton(dontShowAgain: Boolean) {
                    // The locale is set before the cache reset and restart event; setNewLocale
                    // catches its own errors, so the remaining steps still run for a malformed
                    // entry.
                    localeManager.setNewLocale(mContext, supportedCountries[position])
                    PushNotificationSDKManager.getInstance(activity).resetPushNotificationManager()
                    resetCache()
                    RxBus.getInstance().publish("RestartAppEvent",Any())
                }

                // Cancel leaves the locale, push manager and caches untouched.
                override fun clickedSecondaryButton(dontShowAgain: Boolean) {
                }
            })
        }
        dialog.show(activity.supportFragmentManager, "RestartAppDialog")

    }


    override fun getItemCount(): Int {
        return supportedCountries.size
    }

    override fun onBindViewHolder(holder: ChangeCountryViewHolder, position: Int) {
        val countryValue = supportedCountries[position]
        // "en_gb" yields "gb"; an entry shorter than two characters would throw here.
        holder.countryName.text =  SettingsPreferences.getCountryNameByCode(mContext, countryValue.substring(countryValue.length - 2))
        // Current locale "en_GB" equals "en_gb" ignoring case, so that row gets app_default_color;
        // both branches set a colour because recycled holders keep the previous one.
        if(localeManager.getCurrentLocale().equals(supportedCountries[position],ignoreCase = true)){
            holder.countryName.setTextColor(ContextCompat.getColor(mContext, R.color.app_default_color))
        }else{
            holder.countryName.setTextColor(ContextCompat.getColor(mContext, R.color.settings_text_color))
        }
        holder.countryName.setTypeface(FontUtils.getCustomFontRegular(mContext))
        holder.countryImage.setImageDrawable(SettingsPreferences.getCountryFlagDrawableByCountryCode(mContext,countryValue.substring(countryValue.length-2,countryValue.length)))
        // Only the name text is clickable, not the whole row, and the position used is the one
        // captured at bind time.
        holder.countryName.setOnClickListener {
            showRestartAppDialog(mContext,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeCountryViewHolder {
        val listItem =
            LayoutInflater.from(mContext).inflate(R.layout.settings_change_country_item, parent, false)
        return ChangeCountryViewHolder(listItem)
    }
}
