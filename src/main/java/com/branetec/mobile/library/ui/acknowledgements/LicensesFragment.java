/*
 * Shows the full text of one license. createInstance puts a title and an asset file name into the
 * fragment arguments. onCreateView reads them back into fields, then fills the title and body text
 * views (the body from the asset) and sets the action bar title. Both helpers read those fields,
 * so the arguments must be read before them.
 */
package com.branetec.mobile.library.ui.acknowledgements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.component.util.FileUtils;

public class LicensesFragment extends SFBaseFragment {

    /***********/
    /* Members */
    /***********/
    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    /**
     * Argument keys shared by createInstance, which writes them, and getArgumentsFromBundle, which
     * reads them.
     */
    private static final String BUNDLE_KEY_LICENSE_FILENAME = "bundle_key_license_filename";

    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    private String mTitle;
    private String mLicenseFilename;

    /***********/
    /* Methods */
    /***********/

    // region Public methods
    public static LicensesFragment createInstance(String title, String fileName) {
        // Create instances through this factory; with the plain constructor getArguments() is null
        // and view creation fails.
        LicensesFragment ret = new LicensesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_LICENSE_FILENAME, fileName);
        ret.setArguments(bundle);

        return ret;
    }

    /**
     * Assumes the arguments exist; without them, bundle.getString throws a NullPointerException.
     */
    public void getArgumentsFromBundle() {
        Bundle bundle = getArguments();
        mLicenseFilename = bundle.getString(BUNDLE_KEY_LICENSE_FILENAME);
        mTitle = bundle.getString(BUNDLE_KEY_TITLE);
    }

    public String getDescriptionContent() {
        // mLicenseFilename must already be set, so this depends on getArgumentsFromBundle running
        // first.
        return FileUtils.loadFileFromAssets(getActivity(), mLicenseFilename, false);
    }
    // endregion

    // region Private methods
    private void setupTextViews() {
        mTextViewTitle.setText(mTitle);
        mTextViewDescription.setText(getDescriptionContent());
    }

    /**
     * The host activity must be an SFActivity, or the cast throws.
     */
    private void setupActionBar() {
        ((SFActivity) getActivity()).updateTitle(mTitle);
        ((SFActivity) getActivity()).showBackArrow(true);
    }
    // endregion


    // region Lifecycle methods
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.license_fragment, container,false);

        mTextViewTitle = view.findViewById(R.id.license_fragment_title);
        mTextViewDescription = view.findViewById(R.id.license_fragment_description);

        // Must come before setupTextViews and setupActionBar, since both use mTitle and
        // mLicenseFilename.
        getArgumentsFromBundle();
        setupTextViews();
        setupActionBar();
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
        return view;
    }
    // endregion

    // region Abstracts
    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics values are null for this screen.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
    // endregion
}
