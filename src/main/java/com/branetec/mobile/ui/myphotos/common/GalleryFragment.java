/*
 * Shows a full-screen dialog of swipeable photos with a header, date text, location text and a
 * pick checkbox. On activity creation it reads a GalleryViewModel scoped to the parent fragment
 * and hands its list to a GalleryAdapter on a ViewPager2. Once the adapter has committed the list,
 * the pager jumps to the view model's selected offset. Each page selection then refreshes the
 * date, location and checkbox from the photo at that position and rewires the checkbox to that
 * photo. Picks go through the parent's handleCheckBox when the parent is a BasePhotosGridFragment;
 * otherwise they go straight into the PhotoPicker singleton with an 800-photo cap.
 */
package com.branetec.mobile.ui.myphotos.common;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.component.util.DateUtil;
import com.branetec.mobile.component.util.Logger;

import f.a.u0.b_2;

import h.c.a.g_2;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Gallery to browse through the whole photo collection. Uses the index opened in {@link GalleryViewModel}
 */

public class GalleryFragment extends SFBaseDialogFragment {

    private static final String TAG = GalleryFragment.class.getName();

    private GalleryAdapter mGalleryAdapter;
    private ViewPager2 mGalleryViewPager;
    private GalleryViewModel mGalleryViewModel;

    private View mProgressBar;
    private TextView mTextViewPhotoDescription;
    private TextView mTextViewPhotoTime;
    private CheckBox mCheckboxPhotoSelected;
    private View mGalleryHeader;

    /**
     * Created in onCreate and handled again in onDestroy; nothing else in this class uses it.
     */
    private b_2 mDisposables;

    /**
     * Registered in setupAdapter before the list is submitted, so the jump made in the submit
     * callback also passes through here; unregistered in onDestroy.
     */
    private ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            Logger.d(TAG, "Selected photo " + position);
            // The texts and check state are set first, then the availability check decides whether
            // the checkbox is visible at all.
            setupGalleryUIComponentsWithPhotoData(position);
            checkPhotoAvailability(position);
        }
    };
    /**
     * Hides the pick checkbox for unsupported formats and shows it otherwise. Any lookup failure,
     * such as a position outside the current list, is printed and leaves the visibility unchanged.
     */
    private void checkPhotoAvailability(int position)
    {
        try
        {
            Photo photo = mGalleryAdapter.getCurrentList().i0().get(position);
            if (!photo.isSupportedPhoto()) {
                mCheckboxPhotoSelected.setVisibility(View.GONE);
            } else {
                mCheckboxPhotoSelected.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Get a date string from photo
     *
     * @param dateInMSFromPhoto Date in millis from photo
     */
    private String getDateStringFromPhoto(long dateInMSFromPhoto) {
        // getString below needs the fragment to be attached, so a detached fragment yields an
        // empty string, which setupTextDate turns into blank text.
        if(!isAdded()) {
            return "";
        }
        try {
            Date date = new Date(dateInMSFromPhoto);
            SimpleDateFormat formatter_ordinal = new SimpleDateFormat("d");
            // The date part of the pattern comes from a string resource and is followed by a
            // 12-hour hh:mm time, so 14:05 prints as 02:05.
            SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.gallery_fragment_photo_view_album_date) + " - hh:mm");

            String formatted_date_ordinal = "";

            // Example for day 3 in English: "3", then the suffix DateUtil returns for 3, then a
            // space, then the formatted pattern. Other languages get "3" directly followed by the
            // pattern, with no suffix and no space.
            if (isEnglishSpeakingCountry()) {
                String ordinal = DateUtil.getOrdinalStringForDateNumber(Integer.parseInt(formatter_ordinal.format(date)));
                formatted_date_ordinal += formatter_ordinal.format(date);
                formatted_date_ordinal += ordinal;
                formatted_date_ordinal += " ";
                formatted_date_ordinal += formatter.format(date);
            } else {
                formatted_date_ordinal += formatter_ordinal.format(date).trim();
                formatted_date_ordinal += formatter.format(date);
            }

            return formatted_date_ordinal;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
            return "";
        }
    }

    private void hideGalleryUIComponents() {
        Logger.d(TAG, "hideGalleryUIComponents");
        mGalleryHeader.setVisibility(View.GONE);
        mTextViewPhotoDescription.setVisibility(View.GONE);
        mTextViewPhotoTime.setVisibility(View.GONE);
    }

    /**
     * Matches only the language code of the app's stored locale, so every English region counts,
     * whatever the country.
     */
    private boolean isEnglishSpeakingCountry() {
        Locale locale = CommonSettingsPreferences.getAppLocale(HpBranetecApp.getGlobalContext());

        return locale.getLanguage().equalsIgnoreCase("EN");
    }

    private boolean isPhotoInProject(Photo photo) {
        return PhotoPicker.getInstance().isPhotoPickedAndInProject(photo);
    }

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    /**
     * Initialize adapters and all the adapter-related modules
     */
    private void setupAdapter() {
        try {
            mGalleryAdapter = new GalleryAdapter(this);
            mGalleryViewPager.setAdapter(mGalleryAdapter);
            // The callback must be registered before submitList so that the jump in the completion
            // callback updates the texts and the checkbox.
            mGalleryViewPager.registerOnPageChangeCallback(mPageChangeCallback);
            mGalleryAdapter.submitList(mGalleryViewModel.getPagedList(), () -> {
                // Runs only after the adapter has committed the list, so the selected offset
                // exists as a page. Smooth scrolling is off, so the pager jumps straight there.
                mGalleryViewPager.setCurrentItem(mGalleryViewModel.getSelectedOffset(), false);
                showGalleryUIComponents();
            });
        } catch (Exception e) {
            // Any failure while building the pager closes the dialog instead of showing a broken
            // gallery.
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Set information from {@link Photo} to all UI components.
     *
     * @param indexAsPerDatabase position of the photo in the adapter's current list
     */
    private void setupGalleryUIComponentsWithPhotoData(int indexAsPerDatabase) {
        try {
            // The position is looked up in the adapter's current list. An out-of-range position is
            // caught below and leaves the previous page's texts and listener in place.
            Photo photo = mGalleryAdapter.getCurrentList().i0().get(indexAsPerDatabase);

            setupTextDate(mTextViewPhotoTime, photo);
            setupTextDescription(mTextViewPhotoDescription, photo);

            boolean isPhotoPicked = PhotoPicker.getInstance().isPickedPhoto(photo);
            mCheckboxPhotoSelected.setChecked(isPhotoPicked);

            // Each call replaces the previous listener with one that captures this photo, so the
            // checkbox always acts on the page set up last.
            mCheckboxPhotoSelected.setOnClickListener((v) -> {
                // A photo already in the project stays checked, so the parent or the picker
                // receives true even if the user tried to uncheck it.
                if (isPhotoInProject(photo)) {
                    mCheckboxPhotoSelected.setChecked(true);
                }
                if (!photo.isSupportedPhoto()) {
                    HpBranetecApp.showUnsupportedImageError();
                    mCheckboxPhotoSelected.setChecked(false);
                    return;
                }
                // Inside a grid fragment the parent owns the picking logic, which keeps the grid's
                // own checkboxes consistent; otherwise the picker is updated right here.
                if (getParentFragment() instanceof BasePhotosGridFragment) {
                        ((BasePhotosGridFragment) getParentFragment()).handleCheckBox(photo,
                                mCheckboxPhotoSelected.isChecked());
                } else {
                    if (mCheckboxPhotoSelected.isChecked()) {
                        if (photo.isSupportedPhoto()) {
                            // With 799 picked photos the add succeeds and makes 800. At 800 the
                            // error dialog is shown and the checkbox reverts, so this path never
                            // grows the picker past 800.
                            if (PhotoPicker.getInstance().getSize() < 800) {
                                PhotoPicker.getInstance().addPickedPhoto(photo);
                            } else {
                                String stringError = getActivity().getString
                                        (R.string.photo_selection_exceeds_limit, String.valueOf
                                                (800));
                                BranetecDialogFragment.showErrorDialog(getActivity(), stringError);
                                mCheckboxPhotoSelected.setChecked(false);
                            }
                        } else {
                            HpBranetecApp.showUnsupportedImageError();
                            mCheckboxPhotoSelected.setChecked(false);
                        }
                    } else {
                        // Unchecking removes the photo. No format check is needed here because
                        // unsupported photos returned earlier.
                        PhotoPicker.getInstance().removePickedPhoto(photo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set information from {@code photo} to the {@code textViewPhotoTime} component
     *
     * @param textViewPhotoTime The component that will have the text
     * @param photo The photo to get the text
     */
    private void setupTextDate(TextView textViewPhotoTime, Photo photo) {
        String photoDate = getDateStringFromPhoto(photo.getDate_taken());

        // A date of 0 gives blank text even though formatting zero millis succeeds, so photos with
        // no recorded date show nothing.
        if (!TextUtils.isEmpty(photoDate) && photo.getDate_taken() != 0) {
            textViewPhotoTime.setText(photoDate);
        } else {
            textViewPhotoTime.setText("");
        }
    }

    /**
     * Set the location name of {@code photo} to the {@code textViewPhotoTime} component
     *
     * @param textViewPhotoTime The component that will have the text
     * @param photo The photo to get the text
     */
    private void setupTextDescription(TextView textViewPhotoTime, Photo photo) {
        String photoDescription = photo.getLocation_name();

        if (TextUtils.isEmpty(photoDescription)) {
            textViewPhotoTime.setText("");
        } else {
            textViewPhotoTime.setText(photoDescription);
        }
    }

    private void showGalleryUIComponents() {
        try {
            Logger.d(TAG, "showGalleryUIComponents");
            // Rereads the photo at the pager's current item before the views become visible, so
            // the texts are current when they reappear.
            setupGalleryUIComponentsWithPhotoData(mGalleryViewPager.getCurrentItem());
            mGalleryHeader.setVisibility(View.VISIBLE);
            mTextViewPhotoDescription.setVisibility(View.VISIBLE);
            mTextViewPhotoTime.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // region Fragment Lifecycle Handlers
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getParentFragment() != null) {
            // The view model comes from the parent fragment's store, so it is the same instance
            // the parent holds, carrying the list and offset to show. Without a parent there is
            // nothing to read, and the dialog closes.
            mGalleryViewModel = ViewModelProviders.of(getParentFragment()).get(GalleryViewModel.class);
        } else {
            dismiss();
            return;
        }

        // With no list set, the adapter is never attached and the gallery stays empty.
        if (mGalleryViewModel.getPagedList() != null) {
            setupAdapter();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposables = new b_2();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is built but not used. A translucent, title-less dialog holding an empty
        // RelativeLayout is returned instead, and the fragment's view from onCreateView fills it.
        super.onCreateDialog(savedInstanceState);

        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog alertDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(relativeLayout);

        return alertDialog;
    }

    @Override
    public View onCreateView(@g_2 LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_photos_gallery, container, false);

        View viewGallery = (View) view.findViewById(R.id.my_photos_gallery);
        // Forces a black background behind the pager, whatever color the layout sets.
        viewGallery.setBackgroundColor(getResources().getColor(android.R.color.black));

        mGalleryViewPager = (ViewPager2) view.findViewById(R.id.my_photos_gallery_viewpager);

        mProgressBar = view.findViewById(R.id.my_photos_gallery_progressbar);

        mGalleryHeader = view.findViewById(R.id.my_photos_gallery_header);

        ImageButton mBackButton = (ImageButton) view.findViewById(R.id.my_photos_gallery_backbutton);

        mBackButton.setOnClickListener(v -> dismiss());

        mCheckboxPhotoSelected = (CheckBox) view.findViewById(R.id.my_photos_gallery_checkbox);
        mTextViewPhotoDescription = (TextView) view.findViewById(R.id.my_photos_gallery_description);
        mTextViewPhotoTime = (TextView) view.findViewById(R.id.my_photos_gallery_datetaken);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager is null if onCreateView never ran, so the callback is unregistered only when
        // it could have been registered.
        if (mGalleryViewPager != null) {
            mGalleryViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        }
        if (mDisposables != null) {
            mDisposables.e();
        }
    }
    // endregion

    /**
     * Toggle the header & footer around the gallery.
     */
    void toggleGalleryUIComponents() {
        // The header's visibility serves as the shown or hidden state for all three views, which
        // always hide and show together.
        if (mGalleryHeader.getVisibility() == View.VISIBLE) {
            hideGalleryUIComponents();
        } else {
            showGalleryUIComponents();
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
