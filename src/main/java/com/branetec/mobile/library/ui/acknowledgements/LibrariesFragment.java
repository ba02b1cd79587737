/*
 * Builds the acknowledgements screen from text assets. One combined asset holds a line per
 * library, with a '#' between the library and its license. That asset is split into a library
 * column and a license column, shown in two text views. Three more assets supply the full license
 * texts. Each of three buttons opens a LicensesFragment, passing a display title and the asset
 * name to load. onCreateView binds every view first, then sets the action bar, the click listeners
 * and the texts, and applies the font last.
 */
package com.branetec.mobile.library.ui.acknowledgements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.component.util.FileUtils;

public class LibrariesFragment extends SFBaseFragment {

    /***********/
    /* Members */
    /***********/
    private static final String LIBRARIES = "libraries";
    /**
     * These asset names are read here for the inline license texts. The same names are also passed
     * to LicensesFragment, which loads the asset again on its own screen.
     */
    private static final String LICENSE_BW = "license_bw";
    private static final String LICENSE_MIT = "license_mit";
    private static final String LICENSE_APACHE = "license_apache";

    /**
     * All view fields are bound in onCreateView and stay null until then, so the setup helpers
     * must run only after binding.
     */
    private TextView mTextViewLibraries;
    private TextView mTextViewLibraryLicences;
    private TextView mTextViewLicenseMIT;
    private TextView mTextViewLicenseApache;
    private TextView mTextViewLicenseBW;
    private View mButtonLicenseMIT;
    private View mButtonLicenseApache;
    private View mButtonLicenseBW;

    /***********/
    /* Methods */
    /***********/

    // region Private methods
    private String getFullLibrariesAndLicensesString() {
        // The combined asset is read again on every call; setupTextViews calls this twice, once
        // for each column.
        return getStringFromAssets(LIBRARIES);
    }

    private String getLicenseDefinitionBW() {
        return getStringFromAssets(LICENSE_BW);
    }

    private String getLicenseDefinitionMIT() {
        return getStringFromAssets(LICENSE_MIT);
    }

    private String getLicenseDefinitionApache() {
        return getStringFromAssets(LICENSE_APACHE);
    }

    private String getStringFromAssets(String filename) {
        // getActivity() is null while the fragment is detached, and this is only reached from
        // onCreateView.
        return FileUtils.loadFileFromAssets(getActivity(), filename, true);
    }

    /**
     * Keeps the text before the first '#' on each line and ends every line with a newline, e.g.
     * "Picasso#Apache 2.0" gives "Picasso\n". A line with no '#' is kept whole, and a blank line
     * in the middle gives an empty line.
     */
    private String getUsedLibrariesString(String text) {
        String[] lines = text.split("\n");
        String ret = "";
        for (String line : lines) {
            final String[] split = line.split("#");
            ret += split[0] + "\n";
        }
        return ret;
    }

    /**
     * Keeps only the second '#'-separated field, e.g. "a#b#c" gives "b\n". Lines with no '#', or
     * with nothing after it (such as "a#"), add nothing, so this column can then have fewer lines
     * than the library column.
     */
    private String getUsedLicensesString(String text) {
        String[] lines = text.split("\n");
        String ret = "";
        for (String line : lines) {
            final String[] split = line.split("#");
            if (split.length > 1) {
                ret += split[1] + "\n";
            }
        }
        return ret;
    }

    /**
     * The first argument becomes the heading and action bar title on the license screen, and the
     * second is the asset it loads.
     */
    private void buttonClickedMIT() {
        showFragment(LicensesFragment.createInstance("MIT", LICENSE_MIT));
    }

    private void buttonClickedApache() {
        showFragment(LicensesFragment.createInstance("Apache 2.0", LICENSE_APACHE));
    }

    private void buttonClickedBW() {
        showFragment(LicensesFragment.createInstance("Beer-Ware", LICENSE_BW));
    }

    /**
     * The host activity must be an SFActivity; any other host fails here with a
     * ClassCastException.
     */
    private void showFragment(Fragment fragment) {
        ((SFActivity) getActivity()).showFragment(fragment, true);
    }

    /**
     * Both column texts come from the same asset, split in two different ways.
     */
    private void setupTextViews() {
        mTextViewLibraries.setText(getUsedLibrariesString(getFullLibrariesAndLicensesString()));
        mTextViewLibraryLicences.setText(getUsedLicensesString(getFullLibrariesAndLicensesString()));

        mTextViewLicenseApache.setText(getLicenseDefinitionApache());
        mTextViewLicenseMIT.setText(getLicenseDefinitionMIT());
        mTextViewLicenseBW.setText(getLicenseDefinitionBW());
    }

    /**
     * Each button opens the license screen that matches the text shown next to it.
     */
    private void setupOnClickListeners() {
        mButtonLicenseMIT.setOnClickListener(v -> buttonClickedMIT());
        mButtonLicenseApache.setOnClickListener(v -> buttonClickedApache());
        mButtonLicenseBW.setOnClickListener(v -> buttonClickedBW());
    }

    /**
     * The back arrow is enabled because this screen is pushed on top of another one.
     */
    private void setupActionBarTitle() {
        String title = getResources().getString(R.string.actionbar_title_libraries);
        ((SFActivity) getActivity()).updateTitle(title);
        ((SFActivity) getActivity()).showBackArrow(true);

    }
    // endregion

    // region Lifecycle methods
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here (attachToRoot is false); the fragment manager attaches the
        // returned root.
        View view = inflater.inflate(R.layout.libraries_fragment, container,false);
        mTextViewLibraries = view.findViewById(R.id.libraries_fragment_textview_libraries);
        mTextViewLibraryLicences = view.findViewById(R.id.libraries_fragment_textview_library_licenses);
        mTextViewLicenseMIT = view.findViewById(R.id.libraries_fragment_textview_license_mit);
        mTextViewLicenseApache = view.findViewById(R.id.libraries_fragment_textview_license_apache);
        mTextViewLicenseBW = view.findViewById(R.id.libraries_fragment_textview_license_bw);

        mButtonLicenseApache = view.findViewById(R.id.libraries_fragment_button_view_license_apache);
        mButtonLicenseMIT = view.findViewById(R.id.libraries_fragment_button_view_license_mit);
        mButtonLicenseBW = view.findViewById(R.id.libraries_fragment_button_view_license_bw);


        // These calls need the view fields bound above; moving them earlier would dereference null
        // fields.
        setupActionBarTitle();
        setupOnClickListeners();
        setupTextViews();

        // The font runs after the texts are set and needs the layout root to be a ViewGroup, or
        // the cast fails.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
        return view;
    }
    // endregion

    // region Abstracts
    @Override
    protected String getAnalyticsReportScreenCategory() {
        // This category and the value below together label the screen for analytics.
        return "support";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "acknowledgements";
    }
    // endregion
}
