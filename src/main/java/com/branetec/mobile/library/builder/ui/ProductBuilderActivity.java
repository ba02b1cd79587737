/*
 * Hosts a product builder: subclasses supply the view model and the first fragment, while this
 * base class reads the launch extras and loads the project on an I/O thread behind a progress
 * overlay. Once loading finishes it starts photo uploads, fetches media assets and shows the
 * product fragment. A Wi‑Fi network callback passes connection gains and losses to the view
 * model's upload manager, and the photo picker pauses uploads until its result comes back, when
 * the photo well is rebuilt and uploads restart. The cart-dialog, cancel and finish paths end
 * through setResult and finish, with extras telling the caller whether checkout was chosen, the
 * builder state and the launch source. On save, a file name goes into the bundle and the project
 * is written to that file as JSON, and getSavedProjectFilename reads the name back on recreation.
 */
package com.branetec.mobile.library.builder.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import com.google.gson.Gson;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils.BuilderLaunchedFrom;
import com.branetec.mobile.library.builder.util.BuilderUtils.BuilderState;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.dialog.CartDialogFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import static com.branetec.mobile.library.builder.util.BuilderUtils.BuilderLaunchedFrom.CART_CREATE_ANOTHER;
import static com.branetec.mobile.library.builder.util.BuilderUtils.BuilderLaunchedFrom.PURCHASED_PROJECT_REORDER;
import static com.branetec.mobile.library.builder.util.BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER;
import static com.branetec.mobile.library.builder.util.BuilderUtils.BuilderState.CREATE_MODE;
import static com.branetec.mobile.library.builder.util.BuilderUtils.asImageObjects;

/**
 * Subclasses must implement createViewModel, which has to assign mProductBuilderViewModel, because
 * onCreate uses it right after that call. They must also implement launchProductFragment. The
 * class also receives the cart dialog's button clicks.
 */
public abstract class ProductBuilderActivity extends SFActivity implements CartDialogFragment.CartDialogFragmentListener {

	private static final String TAG = ProductBuilderActivity.class.getSimpleName();

	protected static final String EXTRA_DATA_SKU_ID = "com.branetec.android.sku_id";
	protected static final String EXTRA_DATA_PROJECT_ID = "com.branetec.android.project_id";
	/**
	 * Only launchPhotoPicker reads this extra, so a builder started without it never opens the
	 * picker.
	 */
	private static final String EXTRA_DATA_PHOTO_PICKER_INTENT = "com.branetec.android.photo_picker_intent";
	protected static final String EXTRA_DATA_BUILDER_STATE = "com.branetec.android.builder_state";
	protected static final String EXTRA_DATA_PROMO_BANNER = "com.branetec.android.promo_banner";

	/**
	 * The cancel path also writes this key into its result, but as the enum's string rather than
	 * the enum itself.
	 */
	public static final String EXTRA_DATA_LAUNCHED_FROM = "com.branetec.android.launched_from";

	public static final String EXTRA_DATA_DESIGN_ID = "com.branetec.android.design_id";
	public static final String EXTRA_DATA_DESIGN_GROUP_ID = "com.branetec.android.design_group_id";
	public static final String EXTRA_DATA_DESIGN_SUB_CATEGORY_ID = "com.branetec.android.design_sub_category_id";
	public static final String EXTRA_DATA_DESIGN_SUB_CATEGORY_NAME = "com.branetec.android.design_sub_category_name";
	public static final String EXTRA_DATA_DESIGN_CATEGORY_ID = "com.branetec.android.design_category_id";

	public static final String PREF_SHOW_LIVE_PREVIEW_FEEDBACK_DIALOG = "settings_show_live_preview_feedback_dialog";
	public static final String SHARED_PREF_NAME = "AppParameters";

    /**
     * onActivityResult matches this code to restore the photo well and resume uploads.
     */
    public static final int REQUEST_PHOTO_PICKER = 20;

    public static final String BUILDER_RESULT_BUILDER_STATE = "com.branetec.android.builder_result_builder_state";
    public static final String BUILDER_RESULT_CHECKOUT_SELECTED = "com.branetec.android.builder_result_checkout_selected";
    public static final String BUILDER_RESULT_LAUNCHED_FROM = "com.branetec.android.builder_result_launched_from";

    /**
     * getSavedProjectFilename looks for this key in the launch intent and in the restored bundle;
     * its value is the name of the file holding the project JSON.
     */
    public static final String SAVED_INSTANCE_STATE_PROJECT_KEY = "projectFilePath";
    public static final String SAVED_INSTANCE_STATE_PROJECT_FILE_NAME = "builderData";

     /**
      * Subclasses assign this in createViewModel. Apart from the network callback, the code below
      * uses it without a null check.
      */
     protected ProductBuilderViewModel mProductBuilderViewModel;
	protected ProgressBar mProgressDialog;
	protected View mProgressGrayout;

	/**
	 * Kept after the picker returns and replaced only by the next launchPhotoPicker call.
	 */
	private PhotoPickerEventHandler mPhotoPickerEventHandler;

	private ConnectivityManager mConnectivityManager;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The layout must be set before the progress views and toolbar are looked up, and
		// showProgress needs those views before loading starts.
		setContentView( R.layout.activity_product_builder );

		mProgressGrayout = findViewById( R.id.builder_grayout );
		mProgressDialog = findViewById( R.id.builder_loading );

		setupToolbar();

		// The application context is used, so the manager is not tied to this activity instance.
		mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService( CONNECTIVITY_SERVICE );

		// Registering happens before createViewModel, so the callback can fire while the view
		// model is still null; the callback guards against that.
		registerForWifiStatus();

		createViewModel();

		// If the view model already holds data, the intent is not read again and nothing is
		// reloaded, so upload setup and fragment launch are not repeated from here.
		if ( !mProductBuilderViewModel.isViewModelDataLoaded() ) {

			getDataFromIntent();

			loadViewModelData( savedInstanceState );
		}
	}

	/**
	 * create a protected parent builder view model
	 */
	abstract protected void createViewModel();

	public static Intent newIntent( Context context, String skuId, String projectId, BuilderState builderState,
									BuilderLaunchedFrom launchedFrom, List< DealBanner > promoBanners, Intent photoPickerIntent ) {
		// Callers must pass null or an ArrayList as promoBanners, since the list is cast to
		// ArrayList before it is stored as a Serializable extra.
		Intent intent = new Intent( context, ProductBuilderActivity.class );
		intent.putExtra( EXTRA_DATA_SKU_ID, skuId );
		intent.putExtra( EXTRA_DATA_PROJECT_ID, projectId );
		intent.putExtra( EXTRA_DATA_BUILDER_STATE, builderState );
		intent.putExtra( EXTRA_DATA_LAUNCHED_FROM, launchedFrom );

		if ( promoBanners != null ) {
			intent.putExtra( EXTRA_DATA_PROMO_BANNER, ( ArrayList< DealBanner > ) promoBanners );
		}

		intent.putExtra( EXTRA_DATA_PHOTO_PICKER_INTENT, photoPickerIntent );
		return intent;
	}

	private void registerForWifiStatus() {
		// Only Wi‑Fi transport matches this request, so cellular changes never reach the upload
		// manager through this callback.
		NetworkRequest request = new NetworkRequest.Builder().addTransportType( NetworkCapabilities.TRANSPORT_WIFI ).build();
		mConnectivityManager.registerNetworkCallback( request, mNetworkCallback );
	}

	private void unregisterForWifiStatus() {
		// Unregistering a callback that is not registered throws, so failures are logged rather
		// than allowed to crash onDestroy.
		try {
			mConnectivityManager.unregisterNetworkCallback( mNetworkCallback );
		} catch ( Exception e ) {
			Logger.e( e );
		}
	}

	/* return true to launch saved state else false */
	protected boolean isActivityGettingRecreated( Bundle savedInstanceState ) {
		// A non-null bundle means the system is restoring the activity. Restored fragments come
		// back on their own, so the product fragment is not added a second time.
		return savedInstanceState != null;
	}

	protected void getDataFromIntent() {

		// set builder state
		BuilderState builderState = ( BuilderState ) getIntent().getSerializableExtra( EXTRA_DATA_BUILDER_STATE );
		// Each extra is applied only when present, so missing extras leave the view model's own
		// defaults in place.
		if ( builderState != null ) {
			mProductBuilderViewModel.setBuilderState( builderState );
		}

		// set launched from
		BuilderLaunchedFrom launchedFrom = ( BuilderLaunchedFrom ) getIntent().getSerializableExtra( EXTRA_DATA_LAUNCHED_FROM );
		if ( launchedFrom != null ) {
			mProductBuilderViewModel.setBuilderLaunchedFrom( launchedFrom );
		}

		//set deal/banner
		if ( getIntent().hasExtra( EXTRA_DATA_PROMO_BANNER ) && ( getIntent().getSerializableExtra( EXTRA_DATA_PROMO_BANNER )
				instanceof ArrayList ) ) {
			ArrayList dealBanner = ( ArrayList ) getIntent().getSerializableExtra( EXTRA_DATA_PROMO_BANNER );
			mProductBuilderViewModel.setPromoBanners( dealBanner );
		}
	}

	protected void loadViewModelData( Bundle savedInstanceState ) {
		String skuId = getIntent().getStringExtra( EXTRA_DATA_SKU_ID );
		String projectId = getIntent().getStringExtra( EXTRA_DATA_PROJECT_ID );
		// A non-null path lets loadBuilderData restore the project saved before recreation; skuId
		// and projectId are passed through as given and may be null.
		String projectPath = getSavedProjectFilename( savedInstanceState );

		showProgress( true );

        // Loading runs on the I/O scheduler and its callbacks run on the main thread, so they can
        // touch views. The disposable is kept in mDisposables, so clearing it in onDestroy drops a
        // pending result.
        mDisposables.add(mProductBuilderViewModel.loadBuilderData( skuId, projectId, projectPath )
				.subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() )
				.subscribeWith( new DisposableCompletableObserver() {

					@Override
					public void onComplete() {
						showProgress( false );
						// Uploads, the asset fetch and the fragment launch all wait for
						// completion, because each reads the project just loaded.
						setupBuilderUploadManager();
						loadAssetsForPhotos();
						if ( !isActivityGettingRecreated( savedInstanceState ) ) {
							launchProductFragment();
						}
					}

					@Override
					public void onError( Throwable e ) {
						showProgress( false );
						// The error is reported as fatal, so the dialog cannot be dismissed and
						// its button cancels the builder.
						reportError( "error getting builder data", getString( R.string.sfb_error_dialog_generic_msg ), e, true );
					}
				} ) );
	}

    @Nullable
    protected String getSavedProjectFilename(Bundle savedInstanceState) {

        Intent intent =getIntent();
        String result =null;

        // The intent extra takes priority over the bundle. If the intent lacks it and the bundle
        // was written by onSaveInstanceState, the result is builderData. With neither present the
        // result is null, which is the case on a normal first launch.
        if (intent != null) {
            result = getIntent().getStringExtra(SAVED_INSTANCE_STATE_PROJECT_KEY);
        }
        if(result == null) {
            if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_PROJECT_KEY)) {
                result = savedInstanceState.getString(SAVED_INSTANCE_STATE_PROJECT_KEY);
            }
        }
        return result;
    }

	protected void loadAssetsForPhotos() {
        // Both subscription and callbacks are on the I/O scheduler. Completion does nothing and
        // errors are only logged, so a failed asset fetch never interrupts the builder.
        mDisposables.add(mProductBuilderViewModel.loadAssets( mProductBuilderViewModel.getProject(), "InitialFetchMediaAssetsComplete" )
                .observeOn( Schedulers.io() ).subscribeOn( Schedulers.io() )
				.subscribeWith( new DisposableCompletableObserver() {

					@Override
					public void onComplete() {
					}

					@Override
					public void onError( Throwable e ) {
						Logger.e( String.valueOf( e ) );
					}
				} ) );
	}

	protected abstract void launchProductFragment();

	/**
	 * Logs the message, sends it to the Splunk reporter under this class's tag, then shows the
	 * dialog.
	 */
	public void reportError( String logMsg, String displayMsg, boolean isFatal ) {
		Logger.e( logMsg );
        SplunkReporter.getInstance()
                .reportBuilderError( getApplicationContext(), TAG, logMsg );
		handleError( displayMsg, isFatal );
	}

	public void reportError( String logMsg, String displayMsg, Throwable e, boolean isFatal ) {

		BuilderUtils.reportErrorToSplunk( logMsg, e, getApplicationContext() );

		//		display network is not accessible
		if ( CSFNetworkUtils.isRecoverableNetworkException( e ) ||
				( e != null && e.getCause() != null && CSFNetworkUtils.isRecoverableNetworkException( e.getCause() ) ) ) {
			displayMsg = getString( R.string.sf_error_network_inaccessible );
		}

		// For invalid project data, the caller's message is kept unless it is empty, in which case
		// the generic error text is used.
		if ( e instanceof InvalidProjectDataException ) {
			InvalidProjectDataException projectDataException = ( InvalidProjectDataException ) e;


			if ( TextUtils.isEmpty( displayMsg ) ) {
				displayMsg = getString( R.string.sfb_error_dialog_generic_msg );
			}


		}
		handleError( displayMsg, isFatal );
	}

	/**
	 * True makes the dialog non-cancelable and ends the builder on its button.
	 */
	public void handleError( String errorMsg, boolean isFatal ) {
		showErrorDialog( errorMsg, isFatal );
	}

	public void showErrorDialog( final String msg, final boolean isFatal ) {

		// When the activity is not in the foreground no dialog appears, so a fatal error in that
		// state neither informs the user nor cancels the builder.
		if ( !isForeground() ) {
			return;
		}
		BranetecDialogFragment dialog = new BranetecDialogFragment();
		dialog.setPrimaryButtonTextResourceId( R.string.sfb_error_dialog_button );
		dialog.setTitleTextResourceId( R.string.sfb_error_dialog_title );
		dialog.setMessageTextString( msg );
		dialog.setCancelable( !isFatal );
		dialog.setDialogFragmentListener( new BranetecDialogFragment.DialogFragmentListener() {
			@Override
			public void clickedPrimaryButton( boolean closeDialog ) {
				// For non-fatal errors the click does nothing here, and the builder stays open.
				if ( isFatal ) {
					productBuilderCancelled();
				}
			}

			@Override
			public void clickedSecondaryButton( boolean closeDialog ) {
			}
		} );
		dialog.show( getSupportFragmentManager(), "" );
	}

	/**
	 * Invoked only when the picker returns RESULT_OK, after the project's photo well has been
	 * rebuilt.
	 */
	public interface PhotoPickerEventHandler {

		void photoPickerFinished();

	}

	public void launchPhotoPicker( PhotoPickerEventHandler eventHandler ) {
		Intent intent = getIntent().getParcelableExtra( EXTRA_DATA_PHOTO_PICKER_INTENT );

		// Without a picker intent extra nothing happens: uploads are not paused and the handler is
		// not stored.
		if ( intent != null ) {

			// Uploads pause before leaving for the picker; onActivityResult restarts them whatever
			// the result code.
			mProductBuilderViewModel.getBuilderUploadManager().pauseBuilderUpload();
			mPhotoPickerEventHandler = eventHandler;

			startActivityForResult( intent, REQUEST_PHOTO_PICKER );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		// Other request codes get only the superclass handling.
		if ( requestCode == REQUEST_PHOTO_PICKER ) {
			try {

				// if image finished picking
				if ( resultCode == RESULT_OK ) {

					// The well is rebuilt before the handler runs, so the handler sees the new
					// photos.
					updateProjectPhotoWell();

					if ( mPhotoPickerEventHandler != null ) {
						mPhotoPickerEventHandler.photoPickerFinished();
					}
				}

				// so upload of new selected pictures starts
				mProductBuilderViewModel.getBuilderUploadManager().startBuilderUpload( mProductBuilderViewModel.getProject() );
			}
			catch ( Exception e ) {
				Logger.e( e );
			}
		}
	}

	protected void updateProjectPhotoWell() {
		// Replaces the well with the picked photos and puts the existing durable-URI images in
		// front of them. For example, a well of A (durable URI) and B (none) plus picked C and D
		// becomes A, C, D. If the picker's list is null, the well is left unchanged.
		if ( PhotoPicker.getInstance().getPickedPhotos() != null ) {

			List pickedPhotos = new ArrayList( PhotoPicker.getInstance().getPickedPhotos() );
			// These must be collected before setPhotoWell replaces the list they are read from.
			List< ImageObject > assets = getAggregationPhotosInWell();

			mProductBuilderViewModel.getProject().setPhotoWell( asImageObjects( pickedPhotos ) );
			mProductBuilderViewModel.getProject().getPhotoWell().addAll( 0, assets );
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			// Nothing here resumes uploads after this pause; only a later startBuilderUpload call
			// restarts them.
			mProductBuilderViewModel.getBuilderUploadManager().pauseBuilderUpload();
		}
		catch ( Exception e ) {
			Logger.e( e );
		}
	}

	@Override
	public void onBackPressed() {

		boolean handled = false;

		List< Fragment > fragments = getSupportFragmentManager().getFragments();

		// The first builder fragment that reports the back press as handled stops the loop. Other
		// fragment types are skipped, and if none handles it the default back behaviour runs.
		for ( Fragment fragment : fragments ) {
			if ( fragment instanceof BaseBuilderFragment ) {
				handled = ( ( BaseBuilderFragment ) fragment ).onBackPressed();
				if ( handled ) {
					break;
				}
			}
		}

		if ( !handled ) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing after super stops a pending builder-data load, so its callbacks no longer reach
		// views of a destroyed activity.
		mDisposables.clear();

		// Mirrors the observer added in setupBuilderUploadManager.
		if ( mProductBuilderViewModel.getBuilderUploadManager() instanceof LifecycleObserver ) {
			getLifecycle().removeObserver( ( LifecycleObserver ) mProductBuilderViewModel.getBuilderUploadManager() );
		}
		unregisterForWifiStatus();
	}

	/*show gray full screen progress view*/
	protected void setupBuilderUploadManager() {
		// The upload manager follows the activity's lifecycle when it can (onDestroy removes it
		// again); uploads of the project's photos start either way.
		if ( mProductBuilderViewModel.getBuilderUploadManager() instanceof LifecycleObserver ) {
			getLifecycle().addObserver( ( LifecycleObserver ) mProductBuilderViewModel.getBuilderUploadManager() );
		}
		// Each call starts uploading the current project; onActivityResult and the network
		// callback start or resume uploads in the same way.
		mProductBuilderViewModel.getBuilderUploadManager().startBuilderUpload( mProductBuilderViewModel.getProject() );
	}

	public void showProgress( final boolean show ) {

		// Both views are toggled together, and GONE also removes them from layout.
		if ( mProgressDialog == null || mProgressGrayout == null ) { // test this - how can this be null
			return;
		}

		if ( show ) {
			mProgressDialog.setVisibility( View.VISIBLE );
			mProgressGrayout.setVisibility( View.VISIBLE );
		}
		else {
			mProgressDialog.setVisibility( View.GONE );
			mProgressGrayout.setVisibility( View.GONE );
		}
	}

	@Override
	public void cartDialogClickedKeepShoppingButton() {

		Intent intentResult = new Intent();
		// Keep shopping returns RESULT_OK with checkout false, along with the current state and
		// launch source.
		intentResult.putExtra( BUILDER_RESULT_CHECKOUT_SELECTED, false );
		intentResult.putExtra( BUILDER_RESULT_BUILDER_STATE, mProductBuilderViewModel.getBuilderState() );
		intentResult.putExtra( BUILDER_RESULT_LAUNCHED_FROM, mProductBuilderViewModel.getBuilderLaunchedFrom() );
		setResult( RESULT_OK, intentResult );
		finish();
	}

	@Override
	public void cartDialogClickedCreateAnotherButton() {
		// not needed in this class
	}

	@Override
	public void cartDialogClickedCheckoutNowButton() {

		Intent intentResult = new Intent();
		intentResult.putExtra( BUILDER_RESULT_CHECKOUT_SELECTED, true );
		intentResult.putExtra( BUILDER_RESULT_BUILDER_STATE, mProductBuilderViewModel.getBuilderState() );
		intentResult.putExtra( BUILDER_RESULT_LAUNCHED_FROM, mProductBuilderViewModel.getBuilderLaunchedFrom() );
		setResult( RESULT_OK, intentResult );
		finish();
	}

	public void setupToolbar() {
		Toolbar toolbar = findViewById( R.id.toolbar );
		toolbar.setTitleTextColor( getResources().getColor( R.color.toolbar_text_colour ) );
		FontUtils.setCustomFontRegularFromRoot( toolbar );
		setSupportActionBar( toolbar );
		// The toolbar starts with an empty title and no close button.
		updateTitle( "" );
		showCloseButton( false );
	}

	protected void showCartDialog() {
		CartDialogFragment dialog = new CartDialogFragment();
		// The dialog cannot be dismissed, so the user must choose checkout or keep shopping, and
		// each choice finishes the activity through the listener methods below.
		dialog.setCancelable( false );

		dialog.setPrimaryButtonText( R.string.cart_dialog_checkout_btn );

		dialog.setSecondaryButtonText( R.string.cart_dialog_keep_shopping_btn );
		dialog.setSecondaryButtonBackground( R.drawable.button_blue_border );
		dialog.setSecondaryButtonTextColor( getResources().getColorStateList( R.color.primary_app_color ) );
		dialog.setTitleText( R.string.cart_dialog_item_added_title );
		dialog.show( getSupportFragmentManager(), "MessageDialogFragment" );
	}

	public void productBuilderCancelled() {
		( ( SFActivity ) ProductBuilderActivity.this ).setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

		// A builder opened from the cart returns there with RESULT_OK rather than being cancelled.
		if ( launchedBuilderFromCart() ) {
			productBuilderGoBackToCart();
		}
		else {
			Intent intentResult = new Intent();

			// Only the two reorder sources are echoed back as strings; any other source gets a
			// cancelled result with no extras.
			if ( mProductBuilderViewModel.getBuilderLaunchedFrom() == SAVED_PROJECTS_REORDER ) {
				intentResult.putExtra( EXTRA_DATA_LAUNCHED_FROM, SAVED_PROJECTS_REORDER.toString() );
			}
			else if ( mProductBuilderViewModel.getBuilderLaunchedFrom() == PURCHASED_PROJECT_REORDER ) {
				intentResult.putExtra( EXTRA_DATA_LAUNCHED_FROM, PURCHASED_PROJECT_REORDER.toString() );
			}
			setResult( Activity.RESULT_CANCELED, intentResult );
			finish();
		}
	}

	/* return to the cart with the current builder state */
	public void productBuilderGoBackToCart() {
		Intent intentResult = new Intent();
		// Checkout is always true and the launch source is always set to CART_CREATE_ANOTHER,
		// whatever the builder was actually launched from.
		intentResult.putExtra( BUILDER_RESULT_BUILDER_STATE, mProductBuilderViewModel.getBuilderState() );
		intentResult.putExtra( BUILDER_RESULT_CHECKOUT_SELECTED, true );
		intentResult.putExtra( BUILDER_RESULT_LAUNCHED_FROM, CART_CREATE_ANOTHER );
		setResult( RESULT_OK, intentResult );
		finish();
	}

	public void productBuilderFinished() {


		// In CREATE_MODE with the activity in the foreground and a project that is not
		// mail-for-me, the cart dialog is shown. In any other CREATE_MODE case the result is the
		// same as tapping checkout now. Any other state goes straight back to the cart.
		if ( mProductBuilderViewModel.getBuilderState() == CREATE_MODE ) {

			if ( isForeground() && !mProductBuilderViewModel.isMailForMeProject() ) {
				showCartDialog();
			}
			else {
				cartDialogClickedCheckoutNowButton();
			}
		}
		else {
			productBuilderGoBackToCart();
		}
	}

	/* true if user launched the builder from the cart */
	private boolean launchedBuilderFromCart() {
		// A null state gives false. For EDIT_MODE or CREATE_MODE the launch source is read without
		// a null check, so it must be set. Only EDIT_MODE with CART and CREATE_MODE with
		// CART_CREATE_ANOTHER count as launched from the cart.
		if ( mProductBuilderViewModel.getBuilderState() != null ) {
			if ( mProductBuilderViewModel.getBuilderState().equals( BuilderState.EDIT_MODE ) &&
					mProductBuilderViewModel.getBuilderLaunchedFrom().equals( BuilderLaunchedFrom.CART ) ) {
				return true;
			}

			if ( mProductBuilderViewModel.getBuilderState().equals( BuilderState.CREATE_MODE ) &&
					mProductBuilderViewModel.getBuilderLaunchedFrom().equals( BuilderLaunchedFrom.CART_CREATE_ANOTHER ) ) {
				return true;
			}
		}

		return false;
	}

	public ProductBuilderViewModel getProductBuilderViewModel() {
		return mProductBuilderViewModel;
	}

	@Override
	public void onSaveInstanceState( Bundle savedInstanceState ) {

		try {
			ActivityStateFileStore store = new ActivityStateFileStore();
			// The bundle keeps only the file name, which getSavedProjectFilename returns on
			// recreation. The project itself goes to that file.
			savedInstanceState.putString(SAVED_INSTANCE_STATE_PROJECT_KEY, SAVED_INSTANCE_STATE_PROJECT_FILE_NAME);
			// The project is converted to JSON on the calling thread, and only the file write runs
			// on the I/O scheduler. Nothing waits for the write or observes its result.
			store.storeData( this, new Gson().toJson( mProductBuilderViewModel.getProject() ), SAVED_INSTANCE_STATE_PROJECT_FILE_NAME )
                    .subscribeOn( Schedulers.io() ).subscribe();
		}
		catch ( Exception e ) {
			Logger.e( e );
		}

		// The superclass is called last, after the project key has been added to the bundle.
		super.onSaveInstanceState( savedInstanceState );
	}

	/**
	 * Created with the activity and registered in onCreate; onDestroy unregisters it.
	 */
	private ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable( Network network ) {
			super.onAvailable( network );

			if ( mProductBuilderViewModel != null && mProductBuilderViewModel.getBuilderUploadManager() != null ) {
				// The current project is passed so the upload manager can continue uploading its
				// photos.
				mProductBuilderViewModel.getBuilderUploadManager().onNetworkConnectionAvailable( mProductBuilderViewModel.getProject() );
			}
		}

		@Override
		public void onLost( Network network ) {
			super.onLost( network );

			if ( mProductBuilderViewModel != null && mProductBuilderViewModel.getBuilderUploadManager() != null ) {
				mProductBuilderViewModel.getBuilderUploadManager().onNetworkConnectionLost();
			}
		}
	};

	/**
	 * Collects the well's images that have a non-empty durable URI, in their existing order.
	 * updateProjectPhotoWell keeps these at the front of the rebuilt well.
	 */
	private List< ImageObject > getAggregationPhotosInWell() {
		List< ImageObject > assets = new ArrayList<>();

		for ( ImageObject imageObject : mProductBuilderViewModel.getProject().getPhotoWell() ) {
			if ( !TextUtils.isEmpty( imageObject.getDurableUri() ) ) {
				assets.add( imageObject );
			}
		}
		return assets;
	}
}
