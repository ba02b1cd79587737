/*
 * Hosts the photo picker screen: it builds the toolbar, then fetches the status map of external
 * photo sources and places a MyPhotosFragment built from that map into the main container. Back
 * presses go first to that fragment, found by its class-name tag, and reach the default handling
 * only when the fragment doesn't consume them. The toolbar's home button either goes back or,
 * while non-project photos are picked, drops those picks instead. Tab fragments talk back through
 * the ActivityListener methods, which adjust the action bar title, navigation icon and menu
 * groups.
 */
package com.branetec.mobile.ui.myphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.AlbumPicker;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.ui.SFActivity;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.FragmentNavigator;
import com.branetec.mobile.component.util.FragmentNavigatorOptions;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.common.ActivityListener;
import com.branetec.mobile.ui.settings.ExternalPhotoSourceSettings;

import f.a.s0.d.AndroidSchedulers;
import f.a.z0.f_2;

import java.util.HashMap;

public class MyPhotosActivity extends SFActivity implements ActivityListener {

	private Toolbar toolbar;
	private Menu mMenu;

	public static final String TAG = MyPhotosActivity.class.getName();

	private static final CLogger sLogger = CLogger.getInstance(TAG);

	public static Intent newIntent(Context context) {
		return new Intent(context, MyPhotosActivity.class);
	}

	private void navigateToPhotosFragment() {
		// Sets an app-wide picker flag before fetching; the subscription is kept in mDisposables,
		// which onDestroy works on, and either callback ends by placing the fragment.
		HpBranetecApp.setIsPhotoPicker(true);
		//get list of possible source photo
		mDisposables.b(ExternalPhotoSourceSettings.getExternalSourceOptions(this)
				.b1(f.a.d1.b_2.d())
				.G0(AndroidSchedulers.mainThread())
				.c1(new f_2<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>>() {
					@Override
					public void onError(Throwable e) {
						// On failure the map is built from getExternalPhotoSourceOptionsMap with a
						// null first argument and the application context, so the screen can still
						// be shown.
						final HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> sourceStatusHashMap = ExternalPhotoSourceSettings.getExternalPhotoSourceOptionsMap(null, getApplicationContext());
						if (sourceStatusHashMap == null){
							finish();
						}
						showPhotoViewFragment(sourceStatusHashMap);
					}

					@Override
					public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> sourceStatusHashMap) {
						showPhotoViewFragment(sourceStatusHashMap);
					}
				}));
	}

	private void setupToolbar() {
		// Initialize Toolbar
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.actionbar_title_photos);
		toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_colour));
		// updateActionBar and updateActionBarModal use getSupportActionBar, so they depend on this
		// toolbar having been installed here.
		setSupportActionBar(toolbar);
		FontUtils.setCustomFontRegularFromRoot(toolbar);
	}

	private void showPhotoViewFragment(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> options) {
		// add PhotoViewFragment to main container
		MyPhotosFragment myPhotosFragment = MyPhotosFragment.newInstance(options);
		// Not added to the back stack, and tagged with the class name so onBackPressed can look it
		// up; state loss is allowed because this runs from a subscription callback, which may come
		// after the activity saved its state.
		FragmentNavigator.navigateTo(getSupportFragmentManager(), myPhotosFragment, R.id.main_container,
				new FragmentNavigatorOptions().setAddingToStack(false).setTag(myPhotosFragment.getClass().getName()).setAllowingStateLoss(true));
	}

	@Override
	public void onBackPressed() {
		MyPhotosFragment myPhotosFragment = (MyPhotosFragment) getSupportFragmentManager().findFragmentByTag(MyPhotosFragment.class.getName());
		Logger.d(TAG, "myPhotosFragment = "+ myPhotosFragment);

		boolean fragmentOnBackHandled = false;
		if(myPhotosFragment != null){
			 fragmentOnBackHandled = myPhotosFragment.backHandledByTabFragment();
			 Logger.d(TAG, String.format("onBack handled = " + fragmentOnBackHandled + " for myPhotosFragment"));
		}

		if(!fragmentOnBackHandled){
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			setContentView(R.layout.activity_my_photos);
			setupToolbar();
			navigateToPhotosFragment();
		} else {
			// When recreated from saved state, no layout or toolbar is set up here; the back path
			// runs instead of rebuilding the screen.
			onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The first menu passed in is kept so updateActionBarModal can toggle its groups later;
		// that method does nothing until this has run.
		if (mMenu == null) {
			mMenu = menu;
		}
		getMenuInflater().inflate(R.menu.main, mMenu);
		mMenu.setGroupVisible(R.id.add_to_cart_action_group, false);
		return super.onCreateOptionsMenu(mMenu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDisposables.e();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		HeapInternal.capture_android_app_Activity_onOptionsItemSelected(this,item);
		// The home button is always consumed. Outside preview mode it goes back only if just
		// project photos are picked; otherwise it removes the other picked photos and album picks
		// and leaves the user on this screen.
		if (item.getItemId() == android.R.id.home) {
			PhotoPicker pp = PhotoPicker.getInstance();
			AlbumPicker ap = AlbumPicker.getInstance();
			if (!HpBranetecApp.isPreviewMode()) {
				if (pp.onlyProjectPhotosArePicked()) {
					onBackPressed();
				} else { // drop the picked photos that are not part of the project
					pp.removeNonProjectPhotos();
					ap.clearPickedPhotoAlbums();
				}
			} else {
				onBackPressed();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void photoPickerFinishedResult(){
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected String getAnalyticsReportScreenCategory() {
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}
	
	@Override
	public void updateActionBar(String title, boolean clearSubtitle) {
		ActionBar actionBar = getSupportActionBar();

		if (clearSubtitle) {
			actionBar.o0(null);
		}

		actionBar.A0(title);
	}

	@Override
	public void updateActionBarModal(String title, boolean isBackEnable, boolean showCart) {
		if (mMenu == null) {
			return;
		}
		ActionBar actionBar = getSupportActionBar();

		mMenu.setGroupVisible(R.id.add_to_cart_action_group, showCart);
		mMenu.setGroupVisible(R.id.builder_action_group, false);
		mMenu.setGroupVisible(R.id.books_action_group, false);
		
		// leave preview mode
		if (HpBranetecApp.isPreviewMode()) {
			// Showing this modal bar always switches preview mode off, which changes what the home
			// button does in onOptionsItemSelected.
			HpBranetecApp.setPreviewMode(false);
		}

		if (!isBackEnable) {
			actionBar.Y(true);
			actionBar.m0(true);
		} else {
			// icon depends on whether any photos are picked
			PhotoPicker photoPicker = PhotoPicker.getInstance();
			int photoPickerSize = photoPicker.getSize();
			// The drawable passed depends on the picker: any picked photo gives the close icon,
			// zero gives the back arrow; e.g. 3 picked photos shows close.
			if (photoPickerSize > 0) {
				actionBar.Y(true);
				actionBar.m0(true);
				actionBar.k0(R.drawable.ic_navbar_close);
			} else {
				actionBar.Y(true);
				actionBar.m0(true);
				actionBar.k0(R.drawable.ic_arrow_back_white);
			}
		}

		actionBar.A0(title);
	}
}
