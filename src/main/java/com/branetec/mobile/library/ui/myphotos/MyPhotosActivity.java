/*
 * Hosts the photo picker screen: it sets up the toolbar, loads the external photo source statuses
 * off the main thread and places a MyPhotosFragment built from them in the main container. The
 * fragment talks back through ActivityListener: updateActionBarModal reshapes the menu and the up
 * button, and photoPickerFinishedResult closes the screen with RESULT_OK. Back presses go first to
 * the fragment's tabs, and the toolbar home button either prunes the picked photos or goes back,
 * depending on PhotoPicker state. Subscriptions are collected in mDisposables and cleared in
 * onDestroy.
 */
package com.branetec.mobile.library.ui.myphotos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.AlbumPicker;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.FragmentNavigator;
import com.branetec.mobile.library.component.util.FragmentNavigatorOptions;
import com.branetec.mobile.library.ui.common.ActivityListener;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MyPhotosActivity extends SFActivity implements ActivityListener
{
    /**
     * The first menu passed to onCreateOptionsMenu, kept so that updateActionBarModal can change
     * its groups later; it stays null until the options menu has been created.
     */
    private Menu mMenu;
    private Toolbar toolbar;

    public static Intent newIntent(Context context)
    {
        return new Intent(context, MyPhotosActivity.class);
    }

    /**
     * This initializes the my photos activity toolbar.
     */
    private void setupToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.actionbar_title_photos);
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_colour));
        setSupportActionBar(toolbar);
        FontUtils.setCustomFontRegularFromRoot(toolbar);
    }

    /**
     * This method determines which fragment is shown.
     */
    private void navigateToPhotosFragment()
    {
        // Marks the shared PhotoPicker as working in photo-picking mode before any source fragment
        // is shown.
        PhotoPicker.getInstance().setIsPhotoPicker(true);

        // The status lookup runs on the io scheduler and the fragment transaction runs on the main
        // thread, so the fragment is built only after the statuses have arrived.
        mDisposables.add(ExternalPhotoSourceSettings.getExternalSourceOptions(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableSingleObserver<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>>()
                        {
                            @Override
                            public void onError(Throwable e)
                            {
                                // On failure, a fallback map is built by passing null to
                                // getExternalPhotoSourceOptionsMap with the application context.
                                HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> photoSourceStatuses = ExternalPhotoSourceSettings.getExternalPhotoSourceOptionsMap(null, getApplicationContext());

                                if(photoSourceStatuses == null)
                                {
                                    finish();
                                }

                                showPhotoViewFragment(photoSourceStatuses);
                            }

                            @Override
                            public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> externalPhotoSourceStatuses)
                            {
                                showPhotoViewFragment(externalPhotoSourceStatuses);
                            }
                        }));
    }

    private void showPhotoViewFragment(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> externalPhotoSourceStatuses)
    {
        // The status map becomes the fragment's argument, so the fragment can see which sources
        // are available.
        MyPhotosFragment fragment = MyPhotosFragment.newInstance(externalPhotoSourceStatuses);

        // The fragment replaces the container without a back-stack entry and is tagged with its
        // class name, which is the tag onBackPressed looks it up by; state loss is allowed because
        // this can run from an async callback after state is saved.
        FragmentNavigator.navigateTo(getSupportFragmentManager(), fragment, R.id.main_container,
                                     new FragmentNavigatorOptions()
                                             .setAddingToStack(false)
                                             .setTag(fragment.getClass().getName()).setAllowingStateLoss(true));
    }

    /**
     * This intercepts the back action to route the back click to the currently active fragment (not the fragment manager).
     */
    @Override
    public void onBackPressed()
    {
        // Looks the fragment up by the class-name tag set in showPhotoViewFragment; this is null
        // if that fragment has not been attached yet.
        MyPhotosFragment myPhotosFragment = (MyPhotosFragment) getSupportFragmentManager().findFragmentByTag(MyPhotosFragment.class.getName());

        Logger.d("myPhotosFragment = " + myPhotosFragment);

        if(myPhotosFragment != null)
        {
            boolean backHandledByTabFragment = myPhotosFragment.backHandledByTabFragment();

            Logger.d(String.format("onBack handled = " + backHandledByTabFragment + " for myPhotosFragment"));

            // If the active tab consumed the back press, the activity stays open; otherwise the
            // default handling finishes it or pops the back stack.
            if(backHandledByTabFragment)
            {
                return;
            }
        }

        // Continue with default handling
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //this is to disable screen capture
        disableScreenCapture();

        // A fresh start builds the layout, the toolbar and the fragment in that order, because
        // setupToolbar needs R.id.toolbar from the inflated layout.
        if(savedInstanceState == null)
        {
            setContentView(R.layout.activity_my_photos);

            setupToolbar();

            navigateToPhotosFragment();
        }
        else
        {
            // When the activity is recreated from saved state, it skips building the screen and
            // runs the back handling instead.
            onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Only the first menu is kept; later calls still inflate R.menu.main into that same stored
        // menu.
        if(mMenu == null)
        {
            mMenu = menu;
        }

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, mMenu);
        // The add-to-cart group starts hidden until updateActionBarModal asks for it.
        mMenu.setGroupVisible(R.id.add_to_cart_action_group, false);
        return super.onCreateOptionsMenu(mMenu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mDisposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar home button. When not in preview mode with photos from outside the project
        // picked, the first tap removes those photos and clears the picked albums while staying on
        // screen; if only project photos are picked, it goes back. In preview mode it always goes
        // back. The event is consumed in every case.
        if(id == android.R.id.home)
        {
            PhotoPicker photoPicker = PhotoPicker.getInstance();
            AlbumPicker albumPicker = AlbumPicker.getInstance();
            if(!PhotoPicker.getInstance().isPreviewMode())
            {
                if(photoPicker.onlyProjectPhotosArePicked())
                {
                    onBackPressed();
                }
                else
                {
                    photoPicker.removeNonProjectPhotos();
                    albumPicker.clearPickedPhotoAlbums();
                }
            }
            else
            {
                onBackPressed();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * When done, return the result to the calling activity.
     */
    public void photoPickerFinishedResult()
    {
        // RESULT_OK tells the caller that picking finished; the activity then closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateActionBarModal(CharSequence title, boolean disableNavigateUp, boolean showAddToCart)
    {
        /*
         * Setup the menu.
         */
        if(mMenu == null)
        {
            // Nothing can be changed before onCreateOptionsMenu has stored the menu, so calls that
            // come earlier are ignored.
            return;
        }

        final ActionBar actionBar = getSupportActionBar();

        // The add-to-cart group is visible exactly when showAddToCart is true.
        mMenu.setGroupVisible(R.id.add_to_cart_action_group, showAddToCart);

        /*
         * These groups are not needed.
         */
        mMenu.setGroupVisible(R.id.builder_action_group, false);
        mMenu.setGroupVisible(R.id.books_action_group, false);

        /*
         * Reset preview mode.
         */
        if(PhotoPicker.getInstance().isPreviewMode())
        {
            // Any call here ends preview mode, which changes how the home button behaves in
            // onOptionsItemSelected.
            PhotoPicker.getInstance().setPreviewMode(false);
        }

        // Up navigation is enabled in every branch. When disableNavigateUp is true, the indicator
        // becomes a close icon if PhotoPicker holds at least one photo and a back arrow otherwise;
        // when it is false, the indicator is not set here.
        if(disableNavigateUp == false)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        else
        {
            if(PhotoPicker.getInstance().getSize() > 0)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_navbar_close); // close icon
            }
            else
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white); // back arrow
            }
        }

        actionBar.setTitle(title);
    }

    @Override
    protected String getAnalyticsReportScreenCategory()
    {
        // No analytics screen category is reported for this screen.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue()
    {
        return null;
    }
}
