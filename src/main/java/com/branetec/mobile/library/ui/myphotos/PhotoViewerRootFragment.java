/*
 * A base fragment for one photo source tab that chooses between login, albums and main screens
 * according to the subclass's login state. onCreateView inflates the shared root layout and starts
 * an async lookup of whether the source with id mPhotoSourceId is suspended. When the lookup
 * finishes, a disabled message may hide the content container. Subclasses supply isLoggedIn and
 * the show methods; this class only decides which one to call. Album selection events from the bus
 * switch ids in and out of mSelectedAlbums.
 */
package com.branetec.mobile.library.ui.myphotos;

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

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.component.util.busevents.AlbumSelectedEvent;
import com.branetec.mobile.library.ui.myphotos.facebook.FacebookRootFragment;
import com.branetec.mobile.library.ui.myphotos.google.GoogleRootFragment;
import com.branetec.mobile.library.ui.myphotos.instagram.InstagramRootFragment;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This fragment coordinates which layers of the photo sources are displayed based on auth state.
 */
public abstract class PhotoViewerRootFragment extends Fragment
{
    /**
     * Created again in every onCreateView, so it is null before the first view exists;
     * loadSessionForFragment checks for that case.
     */
    protected CompositeDisposable mDisposables;
    protected String mPhotoSourceId;
    protected boolean mIsPhotoSourceDisabled;
    protected View mFragmentContainer;


    protected Fragment mCurrentFragment;

    protected ArrayList<String> mSelectedAlbums = new ArrayList<>();
    protected TextView mBranetecWebLink;

    /**
     * This callback is used when the user selects the albums.
     *
     * @param albumSelectedEvent
     */
    @Subscribe
    public void AlbumsSelected(AlbumSelectedEvent albumSelectedEvent)
    {
        // Events with no external id are ignored. Any other id is switched: the first event adds
        // it and a second event with the same id removes it.
        if(albumSelectedEvent == null || albumSelectedEvent.externalId == null)
        {
            return;
        }

        if(mSelectedAlbums.contains(albumSelectedEvent.externalId))
        {
            mSelectedAlbums.remove(albumSelectedEvent.externalId);
        }
        else
        {
            mSelectedAlbums.add(albumSelectedEvent.externalId);
        }
    }

    /**
     * This determines which fragment is shown after authentication.
     */
    protected void determineFragmentShown()
    {
        if(isLoggedIn())
        {
            showFragmentAlbums();
        }
        else
        {
            showFragmentLogin();
        }
    }

    /**
     * The session argument is not read; the choice depends only on isLoggedIn.
     */
    protected void handleFragmentDisplay(ISFSession session)
    {
        if(!isLoggedIn())
        {
            /*
             * Go to Login
             */
            showFragmentLogin();
        }
        else
        {
            /*
             * Go to main fragment
             */
            showFragmentMain();
        }
    }

    /**
     * This sets which fragment is shown.
     */
    protected void loadSessionForFragment()
    {
        // With a disposable container, the session is fetched on the io scheduler and handled on
        // the main thread. Errors are logged and then swallowed by the empty error consumer, so no
        // screen is chosen on failure. Without a container, the currently active session is
        // handled at once.
        if(mDisposables != null)
        {
            mDisposables.add(SFSessionManager.getActiveSessionObservable(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                  .doOnError(throwable -> Logger.e("Error getting session in Branetec Photo Root Fragment", throwable)).doOnSuccess(this::handleFragmentDisplay).subscribe(session -> { }, throwable -> { }));
        }
        else
        {
            handleFragmentDisplay(CSessionManager.getActiveSession());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        Logger.d("onCreateView");
        mDisposables = new CompositeDisposable();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_photos_fragment_root, container, false);
        mFragmentContainer = view.findViewById(R.id.my_photos_fragment_root_container);
        mBranetecWebLink = (TextView) view.findViewById(R.id.photo_source_branetec);
        mBranetecWebLink.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_redirect_url)))));
        // Starts the async disabled check; its result arrives after this method returns, so
        // onViewCreated usually still sees the earlier flag value.
        verifyExternalDataSourceEnabled(mPhotoSourceId);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes this fragment from the bus that delivers AlbumSelectedEvent.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(mDisposables != null && !mDisposables.isDisposed())
        {
            // clear cancels pending work such as the disabled check but leaves the container
            // usable for later additions.
            mDisposables.clear();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // A source already known to be disabled shows the message; otherwise the login or albums
        // screen is chosen.
        if(mIsPhotoSourceDisabled)
        {
            showSourceDisabledMessage(view);
        }
        else
        {
            determineFragmentShown();
        }
    }

    /**
     * Shows source disabled message
     */
    protected void showSourceDisabledMessage(View view)
    {
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.photo_source_turned_off);
        // Does nothing when the source is enabled, so a successful lookup that finds an active
        // source leaves the view as it is.
        if(mIsPhotoSourceDisabled != false)
        {
            layout.setVisibility(View.VISIBLE);
            TextView disableMessageView = (TextView) view.findViewById(R.id.photo_source_disabled_center);
            // set disable string
            String message = getUserMessageBySource();
            FontUtils.setCustomFontRegularFromRoot(layout);
            disableMessageView.setText(message);
            // Hides the source content so only the disabled notice is visible.
            mFragmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns user message by source type
     */
    private String getUserMessageBySource()
    {
        // The disabled message uses the source title for both format arguments; sources other than
        // the three listed get an empty message.
        String message = "";
        if(this instanceof FacebookRootFragment)
        {
            message = String.format(getString(R.string.photo_source_disabled_message), getString(R.string.settings_facebook_source_title), getString(R.string.settings_facebook_source_title));
        }
        else if(this instanceof InstagramRootFragment)
        {
            message = String.format(getString(R.string.photo_source_disabled_message), getString(R.string.settings_instagram_source_title), getString(R.string.settings_instagram_source_title));
        }
        else if(this instanceof GoogleRootFragment)
        {
            message = String.format(getString(R.string.photo_source_disabled_message), getString(R.string.settings_google_source_title), getString(R.string.settings_google_source_title));
        }
        return message;
    }

    /**
     * Checks whether the source is disabled and shows the disabled message if so
     */
    protected void verifyExternalDataSourceEnabled(String photoSourceId)
    {
        mDisposables.add(ExternalPhotoSourceSettings.getExternalSourceOptions(getContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                 .subscribeWith(new DisposableSingleObserver<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>>()
                                 {
                                     @Override
                                     public void onError(Throwable exception)
                                     {
                                         Logger.e("Failed to obtain app metadata");
                                         // A failed lookup marks the source as disabled without
                                         // changing the current view.
                                         mIsPhotoSourceDisabled = true;
                                     }

                                     @Override
                                     public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> applicationMetadata)
                                     {
                                         // Only SUSPENDED counts as disabled; a missing id gives
                                         // null and leaves the source enabled.
                                         ExternalPhotoSourceSettings.PhotoSourceStatus photoSourceStatus = applicationMetadata.get(photoSourceId);
                                         mIsPhotoSourceDisabled = photoSourceStatus == ExternalPhotoSourceSettings.PhotoSourceStatus.SUSPENDED;
                                         showSourceDisabledMessage(getView());
                                     }
                                 }));
    }

    protected abstract boolean isLoggedIn();

    protected abstract void showFragmentAlbums();

    protected abstract void showFragmentLogin();

    protected abstract void showFragmentMain();

    protected abstract void showFragmentPhotos(PhotoAlbum aProject);
}
