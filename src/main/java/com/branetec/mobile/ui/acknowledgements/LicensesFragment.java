/*
 * Shows one license text: createInstance stores a title and an asset filename in the fragment
 * arguments, and onCreateView reads them back before filling the title view, the description view
 * and the action bar. Reading the arguments must come first, since both setup steps use the fields
 * it fills. Because the values live in the arguments, they are available again when the framework
 * recreates the fragment.
 */
package com.branetec.mobile.ui.acknowledgements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.i0;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.component.util.FileUtils;
import com.branetec.mobile.component.util.FontUtils;

public class LicensesFragment extends SFBaseFragment {

   private static final String TAG = LicensesFragment.class.getName();

   private static final String BUNDLE_KEY_LICENSE_FILENAME = "bundle_key_license_filename";
   private static final String BUNDLE_KEY_TITLE = "bundle_key_title";

   private String mLicenseFilename;
   private String mTitle;
   private TextView mTextViewTitle;
   private TextView mTextViewDescription;

   /**
    * Only instances built here carry the arguments that getArgumentsFromBundle needs; a fragment
    * created any other way has no arguments, and reading the bundle would throw.
    */
   public static LicensesFragment createInstance(String title, final String filename) {
      final LicensesFragment licensesFragment = new LicensesFragment();

      final Bundle bundle = new Bundle();
      bundle.putString(BUNDLE_KEY_TITLE, title);
      bundle.putString(BUNDLE_KEY_LICENSE_FILENAME, filename);
      licensesFragment.setArguments(bundle);
      return licensesFragment;
   }

   @Override
   protected String getAnalyticsReportScreenCategory() {
      // Both analytics values are null for this screen.
      return null;
   }

   @Override
   protected String getAnalyticsReportScreenCategoryValue() {
      return null;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @i0 ViewGroup container,
                            @i0 Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.license_fragment, container, false);

      mTextViewTitle = (TextView) view.findViewById(R.id.license_fragment_title);
      mTextViewDescription = (TextView) view.findViewById(R.id.license_fragment_description);

      getArgumentsFromBundle();
      setupTextViews();
      setupActionBar();

      FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

      return view;
   }

   private void setupActionBar() {
      ((MainActivity) getActivity()).updateActionBar(mTitle, true);
   }

   private void setupTextViews() {
      HeapInternal.suppress_android_widget_TextView_setText(mTextViewTitle, mTitle);
      HeapInternal.suppress_android_widget_TextView_setText(mTextViewDescription, getDescriptionContent());
   }

   public void getArgumentsFromBundle() {
      // For example, after createInstance("MIT", "license_mit") this sets mTitle to "MIT" and
      // mLicenseFilename to "license_mit".
      final Bundle bundle = getArguments();
      mLicenseFilename = bundle.getString(BUNDLE_KEY_LICENSE_FILENAME);
      mTitle = bundle.getString(BUNDLE_KEY_TITLE);
   }

   public String getDescriptionContent() {
      // Loads the asset named by mLicenseFilename, so it returns meaningful text only after
      // getArgumentsFromBundle has run.
      return FileUtils.loadFileFromAssets(getActivity(), mLicenseFilename, false);
   }


}
