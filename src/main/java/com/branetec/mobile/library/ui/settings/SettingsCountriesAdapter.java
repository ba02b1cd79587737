/*
 * Supplies the rows of a country picker in settings. The rows are the country codes from
 * SettingsPreferences, minus the current system locale and any deprecated country, and each row
 * shows the country name and its flag.
 */
package com.branetec.mobile.library.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsCountriesAdapter extends BaseAdapter {
    private ArrayList<String> items;
    private LayoutInflater mInflater;
    private Context context;

    /*
     * CONSTRUCTOR
     */
    public SettingsCountriesAdapter( Context context, Locale systemLocale ) {
        this.context = context;
        // Cloning means the removals below leave the list returned by SettingsPreferences
        // untouched. The system locale is removed in lower case (en_GB as en_gb), and remove
        // ignores a value that is absent.
        items = (ArrayList<String>)SettingsPreferences.getListOfCountryCodes( context ).clone();
        // remove system Locale from the list
        items.remove( systemLocale.toString().toLowerCase( Locale.US ) );

        // manually filter out deprecated country
        filterOutDeprecatedCountry();

        // create members
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    private void filterOutDeprecatedCountry() {
        // remove deprecated country
        String[] deprecatedCountry = context.getResources().getStringArray( R.array.deprecated_country );
        for (String country : deprecatedCountry) {
            // Entries of deprecated_country must equal list entries exactly, case included, for
            // the removal to happen.
            items.remove( country );
        }
    }

    // INnerClass ViewHolder to represent a single item
    public static class ViewHolder {
        public TextView textView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get( position );
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated and given the custom font only when no recycled view is offered;
        // recycled rows reuse the ViewHolder stored in their tag.
        if ( convertView == null ) {
            convertView = mInflater.inflate( R.layout.settings_country_adapter_item, parent, false );

            FontUtils.setCustomFontRegularFromRoot( (ViewGroup) convertView );

            // create ViewHolder for better performance
            vh = new ViewHolder();
            vh.textView = (TextView) convertView.findViewById( R.id.tVSettingsCountryItem );
            convertView.setTag( vh );
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // set values for current item
        String locale = getItem( position );

        // query country name (without lang information)
        String countryName = SettingsPreferences.getCountryNameByCode( context, locale );
        vh.textView.setText( countryName );

        // find and set drawable icon for current item
        String countryCode = locale.substring( locale.length() - 2, locale.length() );
        // The flag is looked up by the last two characters of the code, so de_ch gives ch; every
        // code therefore needs at least two characters.
        vh.textView.setCompoundDrawablesWithIntrinsicBounds( SettingsPreferences.getCountryFlagDrawableByCountryCode( context, countryCode ), null, null, null );

        return convertView;
    }
}
