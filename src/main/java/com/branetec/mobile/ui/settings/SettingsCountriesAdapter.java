package com.branetec.mobile.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.component.util.FontUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter over the country codes the user can switch to. The current locale and deprecated
 * countries are left out, so adapter positions do not match the shared code list.
 */
public class SettingsCountriesAdapter extends BaseAdapter {
    private static final String TAG = SettingsCountriesAdapter.class.getName();
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<String> items;

    public SettingsCountriesAdapter(Context context, Locale currentLocale) {
        super();
        this.context = context;

        // Clone so that the removals below change only this adapter's copy, not the static list
        // that SettingsPreferences hands out.
        this.items = (ArrayList<String>) SettingsPreferences.getListOfCountryCodes().clone();


        // Remove current Locale from the list
        String localCodeInLC = currentLocale.toString().toLowerCase(Locale.US);
        // Locale.toString() gives the form "en_US", which becomes "en_us" to match the lower-cased
        // codes in the list. remove() drops only the first matching entry.
        items.remove(localCodeInLC);
        filterOutDeprecatedCountry();

        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // remove deprecated country from list
    private void filterOutDeprecatedCountry() {
        // Load the deprecated country code array
        String[] deprecated_country_codes = context.getResources().getStringArray(R.array.deprecated_country);
        // Each deprecated code is removed at most once. A code that is not in the list is ignored.
        for (String country : deprecated_country_codes) {
            items.remove(country);
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.settings_country_adapter_item, parent, false);
            FontUtils.setCustomFontRegularFromRoot((ViewGroup) convertView);

            // Creates a ViewHolder and store a reference to the child view
            // we want to bind data to.
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tVSettingsCountryItem);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        String code = getItem(position);
        String name = SettingsPreferences.getCountryNameByCode(context, code);
        HeapInternal.suppress_android_widget_TextView_setText(holder.textView, name);
        // The flag is looked up by the last two characters of the code, so "en_us" gives "us". A
        // code shorter than two characters throws here.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(
                SettingsPreferences.getCountryFlagDrawableByCountryCode(context,
                        code.substring(code.length() - 2, code.length())),
                null, null, null
        );

        return convertView;
    }

    static public class ViewHolder {
        public TextView textView;
    }
}
