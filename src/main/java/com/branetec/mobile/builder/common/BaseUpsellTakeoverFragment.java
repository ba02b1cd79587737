/*
 * Abstract base for a full-screen upsell that sets the current SKU (top tile) against an upsell
 * SKU (bottom tile) and passes the user's choice back through mUpsellFinishedListener. onCreate
 * makes the subscription container and onCreateView inflates and wires the layout.
 * onActivityCreated then loads builder data off the main thread, and setupUpsellManager fetches
 * the session and then the catalog. With the catalog it builds the UpsellManager, resolves the
 * upsell SKU, fills the tiles and asks the subclass for option pricing. Tapping a tile selects it
 * alone and enables the order button, which reports the choice and may show a further upsell
 * before finishing. Subclasses supply text resources, the promo banner and pricing through the
 * abstract hooks.
 */
package com.branetec.mobile.builder.common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * T is the builder view model type the subclass works with. The abstract hooks below are the only
 * per-product behaviour; everything else in the flow is shared.
 */
public abstract class BaseUpsellTakeoverFragment<T extends ProductBuilderViewModel> extends BaseBuilderFragment<T> {
    private static final String TAG = "BaseUpsellTakeoverFragment";

    /**
     * Left for subclasses to set once their option lookup matches an option; the books screen uses
     * it when formatting the additional-pages text.
     */
    protected CommerceOption mCommerceOption;
    protected View mPromoBanner;
    protected TextView mPromoTxt;
    protected ImageView mPromoBtn;
    protected Menu mMenu;
    protected LinearLayout topUpsell;
    protected LinearLayout bottomUpsell;
    protected CheckBox topUpsellCheckbox;
    protected CheckBox bottomUpsellCheckbox;
    /**
     * Null until the catalog arrives, and stays null when the manager finds no upsell for the
     * current SKU; setupViews then leaves the bottom tile unfilled.
     */
    protected SKUInfo mUpsellSku;
    /**
     * Created only in the catalog success callback, so anything reading it must run after
     * setupUpsellManager has succeeded.
     */
    protected UpsellManager mUpsellManager;
    protected List<DealBanner> mPromoBanners;
    /**
     * Holds every Rx subscription this fragment starts, including the nested catalog request, so
     * onDestroy can end them together.
     */
    protected CompositeDisposable mDisposables;
    private static final CLogger sLogger = CLogger.getInstance("BaseUpsellTakeoverFragment");

    /**
     * The same listener is attached to both the checkbox and its tile container, so tapping either
     * one selects that tile.
     */
    private View.OnClickListener topOnClickListener = view -> handleTopUpsellClicked();
    private View.OnClickListener bottomOnClickListener = view -> handleBottomUpsellClicked();

    /**
     * Category key that subclasses pass to getOptionIdFromSku when looking up the option to price.
     */
    protected abstract String getBuilderOptionCategory();

    protected abstract int getTakeoverTitle();

    protected abstract int getSelectionText();

    protected abstract int getSavedProjectText();

    /**
     * Called first in setupViews, after mPromoBanners and mUpsellSku are set, so an implementation
     * can pick a banner for the upsell SKU.
     */
    protected abstract void loadPromoBanner();

    /**
     * Called after setupViews and before progress is hidden, once mUpsellManager exists.
     */
    protected abstract void getOptionPricing();

    protected abstract int getOrderButtonText();

    @Override
    public void showProgress( boolean showProgressIndicator ) {
        // Progress is toggled only when the host is a ProductBuilderActivity; under any other host
        // mInProgress keeps its old value.
        if ( getActivity() != null && getActivity() instanceof ProductBuilderActivity ) {
            this.mInProgress = showProgressIndicator;
            ( (ProductBuilderActivity) getActivity() ).showProgress( showProgressIndicator );
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        // Progress stays on until one of the setupUpsellManager callbacks turns it off.
        showProgress( true );

        // Runs the load on the io scheduler and delivers the result on the main thread. The
        // banners, state and launch source are copied before setupUpsellManager because
        // loadPromoBanner reads mPromoBanners and updateMenu reads mBuilderState.
        mDisposables.add( mViewModel.loadBuilderData()
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribeWith( new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        mPromoBanners = mViewModel.getPromoBanners();
                        mBuilderState = mViewModel.getBuilderState();
                        mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();
                        setupUpsellManager();
                        updateMenu();
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportError(e.getMessage(), getString( R.string.sfb_error_dialog_generic_msg ), e, true );
                    }
                }));

        sLogger.debug( "onActivityCreated" );
    }

    @Override
    public boolean onBackPressed() {
        // Cancellation is forwarded only when nothing is loading and a listener exists. The return
        // value is mInProgress, so a back press during loading returns true and nothing is
        // forwarded.
        if ( !mInProgress && mUpsellFinishedListener != null ) {
            this.mUpsellFinishedListener.onAdditionalProductCancelled();
        } else {
            sLogger.error( "Upsell listener not set in onBackPressed." );
        }
        return mInProgress;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        sLogger.debug( "onCreate" );

        // A retained instance survives configuration changes, so mUpsellSku, mUpsellManager and
        // mDisposables keep their values and onCreate does not run again.
        setRetainInstance( true );
        setHasOptionsMenu( true );
        mDisposables = new CompositeDisposable();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState ) {

        sLogger.debug( "onCreateView" );

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate( R.layout.fragment_upsell_takeover, container, false );
        mPromoBanner = view.findViewById( R.id.promo_banner );
        mPromoTxt = (TextView) view.findViewById( R.id.promo_banner_txt );
        mPromoBtn = (ImageView) view.findViewById( R.id.promo_banner_btn );

        mOrderBtn = view.findViewById( R.id.upsell_takeover_continue_button );
        mOrderBtn.setText( getOrderButtonText() );
        mOrderBtn.setTypeface( FontUtils.getCustomFontBold( getContext() ) );
        // Stays disabled until handleTopUpsellClicked or handleBottomUpsellClicked enables it.
        mOrderBtn.setEnabled( false );
        mOrderBtn.setOnClickListener( btn -> {
            // The default is the current SKU at position 1; with the bottom box checked the choice
            // becomes mUpsellSku at position 2. Either way the current SKU is reported as the
            // predecessor.
            SKUInfo sku = mViewModel.getSku();
            int position = 1;
            if ( bottomUpsellCheckbox.isChecked() ) {
                sku = mUpsellSku;
                position = 2;
            }
            reportUpsellSelected( mViewModel.getSku(),
                                  sku,
                                  position,
                                  "1" );
            // When the chosen SKU has a further upsell, that screen's listener decides the
            // outcome. A selection disables the button, shows progress and finishes with the SKU
            // it returns, and a cancel hides progress and re-enables the button.
            if ( mUpsellManager.hasAdditionalUpsell( sku, getContext() ) ) {
                mUpsellManager.showAdditionalUpsellScreen( getActivity(),
                                                           sku,
                                                           new OnAdditionalProductSelectedListener() {
                            @Override
                            public void onAdditionalProductSelection( SKUInfo sku ) {
                                mOrderBtn.setEnabled( false );
                                showProgress( true );
                                upsellFinished( sku );
                            }

                            @Override
                            public void onAdditionalProductCancelled() {
                                showProgress( false );
                                mOrderBtn.setEnabled( true );
                            }

                        } );
            } else {
                mOrderBtn.setEnabled( false );
                showProgress( true );
                // A top-tile choice finishes with null rather than the current SKU; only a
                // bottom-tile choice passes mUpsellSku.
                upsellFinished( bottomUpsellCheckbox.isChecked() ? mUpsellSku : null );
            }
        } );

        topUpsellCheckbox = view.findViewById( R.id.upsell_top_checkmark );
        bottomUpsellCheckbox = view.findViewById( R.id.upsell_bottom_checkmark );
        topUpsell = view.findViewById( R.id.upsell_top );
        bottomUpsell = view.findViewById( R.id.upsell_bottom );
        topUpsellCheckbox.setOnClickListener( this.topOnClickListener );
        topUpsell.setOnClickListener( this.topOnClickListener );
        bottomUpsellCheckbox.setOnClickListener( this.bottomOnClickListener );
        bottomUpsell.setOnClickListener( this.bottomOnClickListener );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers the case where the container is missing by the time the fragment resumes.
        if ( mDisposables == null ) {
            mDisposables = new CompositeDisposable();
        }

        sLogger.debug( "onResume" );
    }

    @Override
    public void onDestroy() {
        // clear disposes every held subscription, so callbacks no longer touch views once the
        // fragment is being destroyed.
        mDisposables.clear();
        super.onDestroy();
    }

    protected void updateMenu() {
        // Sets the action bar title from getTakeoverTitle, with the flag true only in EDIT_MODE.
        // This runs after the data load and again in setupViews when an upsell exists.
        if ( mParentActivity != null ) {
            mParentActivity.updateActionbar( getContext().getString( getTakeoverTitle() ),
                                             mBuilderState == BuilderUtils.BuilderState.EDIT_MODE );
        }
    }

    /**
     * Keeps the two tiles mutually exclusive: it checks this tile, unchecks the other, moves the
     * blue border here and enables ordering. handleBottomUpsellClicked mirrors it.
     */
    private void handleTopUpsellClicked() {
        topUpsellCheckbox.setChecked( true );
        bottomUpsellCheckbox.setChecked( false );
        topUpsell.setBackgroundResource( R.drawable.tile_white_blue_border );
        bottomUpsell.setBackgroundResource( R.color.sfb_primary_white );
        mOrderBtn.setEnabled( true );
    }

    private void handleBottomUpsellClicked() {
        bottomUpsellCheckbox.setChecked( true );
        topUpsellCheckbox.setChecked( false );
        bottomUpsell.setBackgroundResource( R.drawable.tile_white_blue_border );
        topUpsell.setBackgroundResource( R.color.sfb_primary_white );
        mOrderBtn.setEnabled( true );
    }

    /**
     * The session comes first, then the catalog. Both the session and the catalog results are
     * moved to the main thread before touching views.
     */
    private void setupUpsellManager() {
        // The catalog request is subscribed only inside the session success callback, so the
        // catalog is never fetched without a session. Both subscriptions go into mDisposables.
        mDisposables.add( SFSessionManager.getActiveSessionObservable( getContext() )
               .subscribeOn( Schedulers.io() )
               .observeOn( AndroidSchedulers.mainThread() )
               .subscribeWith( new DisposableSingleObserver<ISFSession>() {
                   @Override
                   public void onSuccess( @NonNull ISFSession session ) {
                       mDisposables.add( CatalogDataManager.getInstance().getCatalogSingle()
                                       .subscribeOn( Schedulers.io() )
                                       .observeOn( AndroidSchedulers.mainThread() )
                                       .subscribeWith( new DisposableSingleObserver<Catalog>() {
                                           @Override
                                           public void onSuccess( Catalog catalog ) {
                                               // The manager needs the project and the catalog.
                                               // getUpsellSku receives the same "1" stage string
                                               // that the order button later reports, and may
                                               // return null.
                                               mUpsellManager = new UpsellManager(mViewModel.getProject()
                                                                                   ,catalog);
                                               mUpsellSku = mUpsellManager
                                                       .getUpsellSku("1"
                                                                     , mViewModel.getSku()
                                                                     , getContext());
                                               // Views are filled before pricing because the
                                               // pricing callbacks write into the inflated layout.
                                               // Progress is hidden last.
                                               setupViews();
                                               getOptionPricing();
                                               showProgress( false );
                                           }

                                           @Override
                                           public void onError( Throwable throwable ) {
                                               showProgress( false );
                                               sLogger.debug("Could not get the catalog");
                                               handleError( throwable );
                                           }
                                       } ) );
                   }

                   @Override
                   public void onError( @NonNull Throwable throwable ) {
                       // A session failure hides progress and takes the same handleError route as
                       // a catalog failure.
                       showProgress( false );
                       sLogger.debug("Could not get the session");
                       handleError( throwable );
                   }
               } ) );
    }

    private void handleError( Throwable throwable ) {
        // With a listener set, the flow ends as if no upsell were chosen (a null selection).
        // Without one, a generic error dialog is shown instead.
        if ( mUpsellFinishedListener != null ) {
            mUpsellFinishedListener.onAdditionalProductSelection( null );
        } else {
            String dialogMessage =
                    getContext().getString( R.string.sfb_error_dialog_generic_msg );

            reportError( throwable.getMessage(), dialogMessage, throwable, false );
        }
    }

    private void setupViews() {
        // The top tile is always filled from the current SKU. The bottom tile, the second
        // updateMenu call and the reportUpsell analytics happen only when mUpsellSku is not null.
        View view = getView();
        loadPromoBanner();
        ImageView topUpsellImage = view.findViewById( R.id.upsell_top_image );
        String topUpsellURL = mUpsellManager.getUpsellImage( mViewModel.getSku() );
        PicassoWrapper.getInstance( getContext() )
                .load( topUpsellURL )
                .C( R.drawable.ic_branetec_placeholder_new )
                .k()
                .a()
                .o( topUpsellImage );
        TextView topTitle = (TextView) view.findViewById( R.id.upsell_top_title );
        topTitle.setText( CSKUManager.getSkuTitle( mViewModel.getSku() ) );
        topTitle.setTypeface( FontUtils.getCustomFontBold( getContext() ) );
        TextView topPrice = (TextView) view.findViewById( R.id.upsell_top_price );
        // The manager's price for the SKU is inserted into the takeover_from_price format string.
        topPrice.setText(
                this.getString( R.string.takeover_from_price, mUpsellManager.getUpsellPrice( mViewModel.getSku() )));
        topPrice.setTypeface( FontUtils.getCustomFontRegular( getContext() ) );

        TextView topSelectText = (TextView) view.findViewById( R.id.upsell_top_select_text );
        topSelectText.setText( getSelectionText() );
        topSelectText.setTypeface( FontUtils.getCustomFontBold( getContext() ) );
        TextView bottomSelectText = (TextView) view.findViewById( R.id.upsell_bottom_select_text );
        bottomSelectText.setText( getSelectionText() );
        bottomSelectText.setTypeface( FontUtils.getCustomFontBold( getContext() ) );

        TextView topBulletedList = (TextView) view.findViewById( R.id.upsell_top_bulleted_list );
        topBulletedList.setTypeface( FontUtils.getCustomFontRegular( getContext() ) );
        topBulletedList.setText( mUpsellManager.getBulletedDescriptionList( mViewModel.getSku() ) );
        TextView projectsListTextView = (TextView) view.findViewById( R.id.upsell_saved_projects_textview );
        projectsListTextView.setText( getSavedProjectText() );
        projectsListTextView.setTypeface( FontUtils.getCustomFontRegular( getContext() ) );

        // The saved-projects text is made visible only for logged-in users; otherwise it keeps the
        // visibility the layout gives it.
        if ( BuilderUtils.isUserLoggedIn() ) {
            projectsListTextView.setVisibility(View.VISIBLE);
        }

        if ( mUpsellSku == null ) {
            // There is no upsell available for this SKU
            return;
        }

        ImageView bottomUpsellImage = view.findViewById( R.id.upsell_bottom_image );
        String bottomUpsellURL = mUpsellManager.getUpsellImage( mUpsellSku );
        PicassoWrapper.getInstance( getContext() )
                .load( bottomUpsellURL )
                .C( R.drawable.ic_branetec_placeholder_new )
                .k()
                .a()
                .o( bottomUpsellImage );
        TextView bottomTitle = (TextView) view.findViewById( R.id.upsell_bottom_title );
        bottomTitle.setText( CSKUManager.getSkuTitle( mUpsellSku ) );
        bottomTitle.setTypeface( FontUtils.getCustomFontBold( getContext() ) );
        TextView bottomPrice = (TextView) view.findViewById( R.id.upsell_bottom_price );
        bottomPrice.setText(
                this.getString( R.string.takeover_from_price, mUpsellManager.getUpsellPrice( mUpsellSku ) ));
        bottomPrice.setTypeface( FontUtils.getCustomFontRegular( getContext() ) );
        TextView bottomBulletedList = (TextView) view.findViewById( R.id.upsell_bottom_bulleted_list );
        bottomBulletedList.setTypeface( FontUtils.getCustomFontRegular( getContext() ) );
        bottomBulletedList.setText( mUpsellManager.getBulletedDescriptionList( mUpsellSku ) );
        updateMenu();
        reportUpsell( mViewModel.getSku(), mUpsellSku );
    }

    /**
     * Final, so every path delivers its result here. A null argument means the user kept the
     * original product, either from the top tile or from handleError.
     */
    final void upsellFinished( SKUInfo upsellSKUOrder ) {
        if ( mUpsellFinishedListener != null ) {
            mUpsellFinishedListener.onAdditionalProductSelection( upsellSKUOrder );
        } else {
            sLogger.error( "Upsell listener is not set in upsellFinished" );
        }
    }

    protected void showPromoBanner( final DealBanner promoBanner ) {
        // Color.parseColor throws IllegalArgumentException when the banner's colour string is not
        // a colour format it recognises.
        mPromoBanner.setBackgroundColor( Color.parseColor( promoBanner.getBackgroundColor() ) );
        // The heading is parsed as HTML, so markup in it renders as styled text.
        mPromoTxt.setText( Html.fromHtml( promoBanner.getPromoHeading() ) );
        mPromoTxt.setTextColor( Color.parseColor( promoBanner.getTextColor() ) );
        mPromoTxt.setTypeface( FontUtils.getCustomFontRegular( getContext() ) );
        PicassoWrapper.getInstance( getContext() )
                .load( promoBanner.getButtonImage() )
                .G(150, 0)
                .o( mPromoBtn );
        // Tapping the banner button shows a confirmation built from the banner's coupon code and
        // confirmation text.
        mPromoBtn.setOnClickListener( btn -> {
                TileUtils.getInstance().displayTextConfirmation(
                        getActivity(),
                        promoBanner.getCouponCode(),
                        promoBanner.getConfirmationText(),
                        null,
                        false );
        });
        // The banner is shown only after its colours, text and button are set.
        mPromoBanner.setVisibility( View.VISIBLE );
    }
}
