/*
 * Shows the acknowledgements screen: it reads a libraries asset and three license assets, fills
 * five text views with them, and opens a LicensesFragment when one of three license buttons is
 * tapped. Each line of the libraries asset is split at '#', so the part before it lists the
 * library and the part after it lists its license, shown in two separate views. onCreateView looks
 * up every view first and only then runs the setup steps, which read those fields, so the lookups
 * must stay ahead of them. The host activity must be a MainActivity, since both the title and
 * fragment navigation go through it.
 */
package com.branetec.mobile.ui.acknowledgements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.i0;
import androidx.fragment.app.Fragment;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.component.util.FileUtils;
import com.branetec.mobile.component.util.FontUtils;

public class LibrariesFragment extends SFBaseFragment {

   private static final String TAG = LibrariesFragment.class.getName();

   /**
    * Asset names; the license ones double as the filename handed to LicensesFragment, so one asset
    * serves both the inline text here and the full license page.
    */
   private static final String LIBRARIES = "libraries";
   private static final String LICENSE_MIT = "license_mit";
   private static final String LICENSE_APACHE = "license_apache";
   private static final String LICENSE_BW = "license_bw";

   private TextView mTextViewLibraries;
   private TextView mTextViewLibraryLicences;
   private TextView mTextViewLicenseMIT;
   private TextView mTextViewLicenseApache;
   private TextView mTextViewLicenseBW;

   private View mButtonLicenseMIT;
   private View mButtonLicenseApache;
   private View mButtonLicenseBW;

   @Override
   protected String getAnalyticsReportScreenCategory() {
      return "support";
   }

   @Override
   protected String getAnalyticsReportScreenCategoryValue() {
      return "acknowledgements";
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @i0 ViewGroup container,
                            @i0 Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.libraries_fragment, container, false);

      mTextViewLibraries = (TextView) view.findViewById(R.id.libraries_fragment_textview_libraries);
      mTextViewLibraryLicences = (TextView) view
         .findViewById(R.id.libraries_fragment_textview_library_licenses);
      mTextViewLicenseMIT = (TextView) view.findViewById(R.id.libraries_fragment_textview_license_mit);
      mTextViewLicenseApache = (TextView) view
         .findViewById(R.id.libraries_fragment_textview_license_apache);
      mTextViewLicenseBW = (TextView) view.findViewById(R.id.libraries_fragment_textview_license_bw);

      mButtonLicenseApache = view.findViewById(R.id.libraries_fragment_button_view_license_apache);
      mButtonLicenseMIT = view.findViewById(R.id.libraries_fragment_button_view_license_mit);
      mButtonLicenseBW = view.findViewById(R.id.libraries_fragment_button_view_license_bw);

      // These run after the lookups above because the listeners and texts are attached to those
      // fields; the custom font is applied last, across the whole inflated tree.
      setupActionBarTitle();
      setupOnClickListeners();
      setupTextViews();

      FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

      return view;
   }

   private void buttonClickedApache() {
      // The first argument becomes the title of the license page and its action bar; the second
      // names the asset that page loads.
      showFragment(LicensesFragment.createInstance("Apache 2.0", LICENSE_APACHE));
   }

   private void buttonClickedBW() {
      showFragment(LicensesFragment.createInstance("Beer-Ware", LICENSE_BW));

   }

   private void buttonClickedMIT() {
      showFragment(LicensesFragment.createInstance("MIT", LICENSE_MIT));
   }

   private String getFullLibrariesAndLicensesString() {
      return getStringFromAssets(LIBRARIES);
   }

   private String getLicenseDefinitionApache() {
      return getStringFromAssets(LICENSE_APACHE);
   }

   private String getLicenseDefinitionBW() {
      return getStringFromAssets(LICENSE_BW);
   }

   private String getLicenseDefinitionMIT() {
      return getStringFromAssets(LICENSE_MIT);
   }

   private String getStringFromAssets(String filename) {
      // The inline texts here pass true as the third argument, while LicensesFragment passes false
      // for the same files.
      return FileUtils.loadFileFromAssets(getActivity(), filename, true);
   }

   /**
    * Keeps the part of each line before its first '#', one per line; a line with no '#' is kept
    * whole. For "Foo 1.0#MIT" the result gets "Foo 1.0" plus a newline.
    */
   private String getUsedLibrariesString(String fullString) {
      String[] lines = fullString.split("\n");

      String usedLibraries = "";
      for (String line : lines) {
         usedLibraries = usedLibraries + line.split("#")[0] + "\n";
      }

      return usedLibraries;
   }

   /**
    * Keeps only the second '#'-separated field of each line, so "Foo#MIT#note" yields "MIT" plus a
    * newline; lines without '#' add nothing, so this list lines up row for row with the libraries
    * list only when every line has a license field.
    */
   private String getUsedLicensesString(String fullString) {
      String[] lines = fullString.split("\n");

      String usedLicenses = "";
      for (String line : lines) {
         String[] splitLine = line.split("#");
         if (splitLine.length > 1) {
            usedLicenses = usedLicenses + splitLine[1] + "\n";
         }
      }

      return usedLicenses;
   }

   private void setupActionBarTitle() {
      // Casts the host to MainActivity, so this throws ClassCastException under any other
      // activity.
      final String title = getResources().getString(R.string.actionbar_title_libraries);
      ((MainActivity) getActivity()).updateActionBar(title, true);
   }

   private void setupOnClickListeners() {
      mButtonLicenseMIT.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each click is first reported to HeapInternal, then handed to the matching button
            // handler.
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            buttonClickedMIT();
         }

      });
      mButtonLicenseApache.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            buttonClickedApache();
         }

      });
      mButtonLicenseBW.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            buttonClickedBW();
         }
      });
   }

   private void setupTextViews() {
      // The libraries asset is read once per call, so it is loaded twice here, once for each
      // column.
      HeapInternal.suppress_android_widget_TextView_setText(mTextViewLibraries, getUsedLibrariesString(getFullLibrariesAndLicensesString()));
      HeapInternal.suppress_android_widget_TextView_setText(mTextViewLibraryLicences, getUsedLicensesString(getFullLibrariesAndLicensesString()));

      HeapInternal.suppress_android_widget_TextView_setText(mTextViewLicenseApache, getLicenseDefinitionApache());
      HeapInternal.suppress_android_widget_TextView_setText(mTextViewLicenseMIT, getLicenseDefinitionMIT());
      HeapInternal.suppress_android_widget_TextView_setText(mTextViewLicenseBW, getLicenseDefinitionBW());
   }

   private void showFragment(Fragment fragment) {
      ((MainActivity) getActivity()).showFragment(fragment, false);
   }

}
