/*
 * Base for each photo-source tab root: when its view is created it asynchronously reads the status
 * of external sources and checks whether the entry for mPhotoSourceId is SUSPENDED. A suspended
 * source hides the fragment container and shows a source-specific message; otherwise subclasses
 * choose between their login and album screens through isLoggedIn. It also keeps the external ids
 * of selected albums, toggled by AlbumSelectedEvent, and the website link opens a URL from
 * resources in a viewing app.
 */
package com.branetec.mobile.ui.myphotos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.BusProvider;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.busevents.AlbumSelectedEvent;
import com.branetec.mobile.ui.myphotos.facebook.FacebookRootFragment;
import com.branetec.mobile.ui.myphotos.google.GoogleRootFragment;
import com.branetec.mobile.ui.myphotos.instagram.InstagramRootFragment;
import com.branetec.mobile.ui.settings.ExternalPhotoSourceSettings;

import d.h.a.Subscribe;

import f.a.s0.d.AndroidSchedulers;
import f.a.u0.CompositeDisposable;
import f.a.z0.f_2;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PhotoViewerRootFragment extends Fragment {

    private static final String TAG = PhotoViewerRootFragment.class.getName();

    protected Fragment mCurrentFragment;

    protected View mFragmentContainer;

    protected TextView mBranetecWebLink;

    /**
     * Read in onCreateView, so subclasses must set it before the view is created.
     */
    protected String mPhotoSourceId;

    protected CompositeDisposable mDisposables;

    /**
     * Set by the status check; stays false until its callback arrives.
     */
    protected boolean mIsPhotoSourceDisabled;

    protected ArrayList<String> mSelectedAlbums = new ArrayList<>();
    
    protected abstract void showFragmentAlbums();

    protected abstract void showFragmentPhotos(PhotoAlbum photoAlbum);

    protected abstract void showFragmentMain();

    protected abstract void showFragmentLogin();

    protected abstract boolean isLoggedIn();

    /**
     * The source title fills both format arguments; subclasses other than the Facebook, Instagram
     * and Google roots get an empty message.
     */
    private String getUserMessageBySource() {
        if (this instanceof FacebookRootFragment) {
            return String.format(getString(R.string.photo_source_disabled_message), getString(R.string.settings_facebook_source_title), getString(R.string.settings_facebook_source_title));
        }

        if (this instanceof InstagramRootFragment) {
            return String.format(getString(R.string.photo_source_disabled_message), getString(R.string.settings_instagram_source_title), getString(R.string.settings_instagram_source_title));
        }

        if (this instanceof GoogleRootFragment) {
            return String.format(getString(R.string.photo_source_disabled_message), getString(R.string.settings_google_source_title), getString(R.string.settings_google_source_title));
        }

        return "";
    }

    @Subscribe
    public void AlbumsSelected(AlbumSelectedEvent albumSelectedEvent){
        // Null events or ids are ignored; each event for an id flips it in or out, so selecting
        // album A twice leaves the list without A.
        if (albumSelectedEvent!=null && albumSelectedEvent.externalId!=null)
            if (mSelectedAlbums.contains(albumSelectedEvent.externalId)){
                mSelectedAlbums.remove(albumSelectedEvent.externalId);
            } else {
                mSelectedAlbums.add(albumSelectedEvent.externalId);
            }
    }

    protected void determineFragmentShown() {
        // Called from onViewCreated only when the source isn't disabled at that moment.
        if (isLoggedIn()) {
            showFragmentAlbums();
        } else {
            showFragmentLogin();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        // Created before the status check below adds its subscription to it.
        mDisposables = new CompositeDisposable();

        View view = inflater.inflate(R.layout.my_photos_fragment_root, container, false);

        mFragmentContainer = view.findViewById(R.id.my_photos_fragment_root_container);
        mBranetecWebLink = (TextView) view.findViewById(R.id.photo_source_branetec);
        mBranetecWebLink.setOnClickListener(view1 -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view1);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_redirect_url))));
        });

        verifyExternalDataSourceEnabled(mPhotoSourceId);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Null when no view was ever created, so this guards a pause that comes before
        // onCreateView.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.e();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The check started in onCreateView may not have answered yet; onSuccess then calls
        // showSourceDisabledMessage itself, so a suspended source still gets its message after
        // this point.
        if (mIsPhotoSourceDisabled) {
            showSourceDisabledMessage(view);
        } else {
            determineFragmentShown();
        }
    }

    protected void showSourceDisabledMessage(View view) {
        RelativeLayout disabledSourceMessageLayout = (RelativeLayout) view.findViewById(R.id.photo_source_turned_off);

        // Does nothing when the source is enabled; it never makes the container visible again.
        if (mIsPhotoSourceDisabled) {
            disabledSourceMessageLayout.setVisibility(View.VISIBLE);

            TextView disabledCenterMessage = (TextView) view.findViewById(R.id.photo_source_disabled_center);
            HeapInternal.suppress_android_widget_TextView_setText(disabledCenterMessage,getUserMessageBySource());

            mFragmentContainer.setVisibility(View.GONE);
        }
    }

    protected void verifyExternalDataSourceEnabled(String photoSourceId) {
        mDisposables.b(ExternalPhotoSourceSettings.getExternalSourceOptions(getContext())
                .b1(f.a.d1.b_2.d())
                .G0(AndroidSchedulers.mainThread())
                .c1(new f_2<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "Failed to obtain app metadata");

                        // On failure the source is treated as disabled, but only the flag is set;
                        // the message appears only if onViewCreated reads the flag afterwards.
                        mIsPhotoSourceDisabled = true;
                    }

                    @Override
                    public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> sourceStatusHashMap) {
                        // Any status other than SUSPENDED, including a missing key for a null or
                        // unknown id, counts as enabled.
                        mIsPhotoSourceDisabled = sourceStatusHashMap.get(photoSourceId) == ExternalPhotoSourceSettings.PhotoSourceStatus.SUSPENDED;

                        showSourceDisabledMessage(getView());
                    }
                }));
    }
}
