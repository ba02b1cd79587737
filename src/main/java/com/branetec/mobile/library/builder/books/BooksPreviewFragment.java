/*
 * Shows a preview of a photo book project and starts its order. After the view is created, builder
 * data loads off the main thread; on completion the fragment sets up the order button and the page
 * spinner. It then builds one of two previews. Portrait uses a two-column grid whose drag-and-drop
 * moves run as undoable commands. Landscape uses a pager of spreads driven by arrows and the
 * spinner. In parallel it looks up the extra-pages commerce option and its price for the toolbar,
 * info bubble and title. The current user page number in the shared view model keeps the position
 * across these views, rotation and the builder fragment.
 */
package com.branetec.mobile.library.builder.books;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.commands.ICommand;
import com.branetec.mobile.library.builder.common.BaseBuilderFragment;
import com.branetec.mobile.library.builder.common.BaseUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.BooksUpsellTakeoverFragment;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.library.builder.ui.info.BooksPreviewInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.onboarding.BooksOnboardingLayout;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.toolbar.BooksAdditionalOptionsToolbar;
import com.branetec.mobile.library.builder.util.BooksProjectConverter;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectConverter;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Fragment used in Books Preview.
 */
public class BooksPreviewFragment extends BaseBuilderFragment<BooksBuilderViewModel>
        implements BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener {
    
    public static final String TAG = "BooksPreviewFragment";
    
    /**
     * Created when builder data finishes loading and null until then; showInfoDialog compares its
     * selected images against its photo container count.
     */
    private BooksSurfaceManager mBooksServiceManager;
    /**
     * Created on the first help tap and reused for later taps.
     */
    private HelpBubble mHelpDialog = null;
    /**
     * Looked up in onViewCreated and may be null; it supplies the toolbar action and state
     * observables, and while its edit mode is on updateMenu leaves the order menu item alone.
     */
    private BooksAdditionalOptionsToolbar mBuilderOptionsToolbar;
    /**
     * loadAdapter creates only one of these two adapters, chosen by orientation; the navigation
     * methods tell which mode is active by checking which one is non-null.
     */
    private BooksPreviewPortraitAdapter mPortraitAdapter;
    private BooksPreviewLandscapeAdapter mLandscapeAdapter;
    /**
     * Holds the portrait grid; mPagerView below holds the landscape spreads.
     */
    private RecyclerView mRecyclerView;
    private ViewPager mPagerView;
    /**
     * Kept so onPause can dismiss it if it is still showing.
     */
    private AlertDialog mInitialAlertDialog;
    private View mLeftNav;
    private View mRightNav;
    /**
     * Set by spreadSelected to the numbers or cover names of the spread on screen.
     */
    private TextView mLeftPageNumber;
    private TextView mRightPageNumber;
    /**
     * Spinner positions equal user page numbers: 0 is the front cover, then each page, then the
     * back cover.
     */
    private Spinner mPageSelectionSpinner;
    private ViewGroup mPageSelectionGroup;
    private Button mUndoBtn;
    private Button mRedoBtn;
    /**
     * Installed as the action view of the order menu item by updateMenu.
     */
    private View mOrderBtnLayout;
    
    /**
     * Arguments are an empty Bundle, so getArguments is non-null even though nothing is stored in
     * it.
     */
    public static BooksPreviewFragment getInstance() {
        Bundle bundle = new Bundle();
        BooksPreviewFragment instance = new BooksPreviewFragment();
        instance.setArguments(bundle);
        return instance;
    }
    
    /**
     * Reads the current configuration on each call; it picks the adapter and decides whether save
     * and help are placed in the menu.
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    /**
     * Called from onCreateOptionsMenu, after data load, after the commerce price arrives and in
     * onResume, in no fixed order, so each block checks that the pieces it needs exist. Edit mode
     * styles the order button as an outlined Done button; otherwise it is a white Order button.
     */
    private void updateMenu() {
        // Update the Title bar
        if (mParentActivity != null && mViewModel.getSku() != null) {
            updateMenuTitle();
            // The close button is shown only in EDIT_MODE.
            mParentActivity.showCloseButton(mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }
        
        // Ensure Menu is created and !(in Add/Remove page mode)
        if (mMenu != null && mOrderBtn != null && !isAddRemovePagesModeOn()) {
            if (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) {
                // Done button
                mOrderBtn.setText(R.string.sfb_done_btn_title);
                mOrderBtn.setBackgroundColor(getResources().getColor(R.color.sfb_action_bar_transparent_background));
                
                // This drawable becomes the button background, drawing a 10-pixel white stroke as
                // the outline, with white text to match.
                GradientDrawable outlineDrawable = new GradientDrawable();
                outlineDrawable.setStroke(10, Color.WHITE);
                mOrderBtn.setBackground(outlineDrawable);
                mOrderBtn.setTextColor(Color.WHITE);
            } else {
                // Order button
                mOrderBtn.setBackgroundColor(Color.WHITE);
                mOrderBtn.setTextColor(getResources().getColorStateList(R.color.primary_app_color));
                
                // Restores clicking in order mode, since continueToInitiateOrder makes the button
                // unclickable while an order runs.
                mOrderBtn.setClickable(true);
            }
            
            // The order item takes the order button layout as its action view, and its group is
            // shown, only when the inflated menu contains it.
            MenuItem item = mMenu.findItem(R.id.books_action_item_order);
            if (item != null) {
                item.setActionView(mOrderBtnLayout);
                mMenu.setGroupVisible(R.id.books_action_group, true);
            }
        }
        
        // Update to Show Save and Help buttons
        if (mMenu != null && isLandscape()) {
            MenuItem saveBtn = mMenu.findItem(R.id.books_action_item_save);
            if (saveBtn != null && mSaveProjectButton != null) {
                saveBtn.setActionView(mSaveProjectButton);
            }
            
            MenuItem helpBtn = mMenu.findItem(R.id.books_action_item_help);
            if (helpBtn != null && mHelpButton != null) {
                helpBtn.setActionView(mHelpButton);
            }
            
            mMenu.setGroupVisible(R.id.books_landscape_action_group, true);
        }
        
        // Runs on every call, whatever the guards above decided.
        updateOrderBtnTextForUpsell();
    }
    
    /**
     * The title is recomputed on each call from the view model's commerce option and its price. It
     * is rerun after the price loads and after toolbar actions that change pages.
     */
    private void updateMenuTitle() {
        if (mParentActivity != null && mViewModel.getSku() != null) {
            String orderButtonTitle =
                    mViewModel.getProjectPrice(mViewModel.getCommerceOptionPrice(), mViewModel.getCommerceOption());
            mParentActivity.updateTitle(orderButtonTitle);
        }
    }
    
    /**
     * Loads the RecyclerView adapter to fill the PreviewView with book pages.
     */
    private void loadAdapter() {
        // Set up the listener to this fragment to let the book preview adapter be able to know when it finishes
        // rendering all images, so that the order button can be enabled at that time.
        SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerEventsHandler =
                new SurfaceViewer.SurfaceViewerEventsHandler() {
            @Override
            public void imageLoadError(String errorMsg, IBuilderPhoto surfaceImage) {
                handleImageLoadError(surfaceImage);
            }
            
            @Override
            public void remoteImageLoadError(int errorCode, String sourceType, String message,
                    IBuilderPhoto surfaceImage) {
                handleRemoteImageLoadError(errorCode);
            }
            
            @Override
            public void renderSurfaceViewerComplete() {
                // Both adapter loaders disable the order button, so ordering stays blocked until
                // every surface image has rendered.
                mOrderBtn.setEnabled(true);
            }
            
            @Override
            public void surfaceViewerError(InvalidProjectDataException exception, boolean isFatal) {
                // isFatal is passed through unchanged to reportError, together with a generic user
                // message.
                reportError(
                        exception.getErrorMessage(),
                        getContext().getString(R.string.sfb_error_dialog_generic_msg),
                        exception,
                        isFatal);
            }
        };
        
        // Exactly one adapter is loaded, matching the current orientation.
        if (isLandscape()) {
            loadLandscapeAdapter(mSurfaceViewerEventsHandler);
        } else {
            loadPortraitAdapter(mSurfaceViewerEventsHandler);
        }
    }
    
    /**
     * Set up the async function to get commerceOption from OptionsDataManager.
     */
    private void loadCommerceOptions() {
        // Fetches the SKU's commerce options on the io scheduler and keeps the first extra-pages
        // option available here. It then fetches that option's price, and results are delivered on
        // the main thread.
        OptionsDataManager optionsDataManager = new OptionsDataManager(getContext());
        
        mDisposables.add(optionsDataManager.getCommerceOptionsForSku(mViewModel.getSku().get_id(), true)
                .subscribeOn(Schedulers.io())
                .toSingle()
                .doOnError( throwable ->
                        showInfoButton(getContext()))
                .flatMap( commerceOptions -> {
                    // The first matching option wins; later extra-pages options are ignored. The
                    // option is stored before its price is fetched, so it stays set even if the
                    // price lookup fails.
                    for (CommerceOption commerceOption : commerceOptions) {
                        if (OptionsDataManager.isExtraPagesOption(commerceOption)
                                && OptionsDataManager.isOptionAvailable(getContext(), commerceOption)) {
                            mViewModel.setCommerceOption(commerceOption);
                            // The price lookup replaces the options result in the chain, so
                            // onSuccess receives only the price.
                            return optionsDataManager.getCommerceOptionPrice(commerceOption.get_id()).toSingle();
                        }
                    }
                    
                    // Error Condition: no extra pages commerceOption is available.
                    return Single.<ProductPricingInfo>error(
                            new Exception("no available extra pages commerce option"));
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ProductPricingInfo>() {
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        showInfoButton(getContext());
                        Logger.e("Error getting commerce option price: " + e.getMessage());
                    }
    
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull ProductPricingInfo commerceOptionPrice) {
                        // The price is stored first because showOptionsToolbar reads it back from
                        // the view model and updateMenu builds the title from it.
                        mViewModel.setCommerceOptionPrice(commerceOptionPrice);
    
                        showOptionsToolbar(mViewModel.getCommerceOption(), mViewModel.getCommerceOptionPrice());
    
                        updateMenu();
    
                        showInfoButton(getContext());
                    }
                }));
    }
    
    /**
     * Does nothing when the toolbar is absent; otherwise it hands the toolbar the SKU, view model,
     * option and price before making it visible.
     */
    private void showOptionsToolbar(CommerceOption commerceOption, ProductPricingInfo optionPrice) {
        if (mBuilderOptionsToolbar != null) {
            mBuilderOptionsToolbar.setSkuInfo(mViewModel.getSku());
            mBuilderOptionsToolbar.setViewModel(mViewModel);
            mBuilderOptionsToolbar.setCommerceOptions(commerceOption);
            mBuilderOptionsToolbar.setCommerceOptionsPrice(optionPrice);
            mBuilderOptionsToolbar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The button is hidden when there is no context or no SKU. Otherwise the bubble content is
     * built from the SKU and whatever option and price the view model holds at that moment.
     */
    private void showInfoButton(Context context) {
        if (mInfoButton != null) {
            if (context != null && mViewModel.getSku() != null) {
                mInfoButton.setVisibility(View.VISIBLE);
                BooksPreviewInfoBubbleLayout infoBubbleContent =
                        new BooksPreviewInfoBubbleLayout(getContext()).inflateInfoBubbleLayout(mViewModel.getSku(),
                                mViewModel.getCommerceOption(),
                                mViewModel.getCommerceOptionPrice());
                InfoBubbleButton.InfoButtonParameters infoButtonParameters = mInfoButton.new InfoButtonParameters(
                        infoBubbleContent,
                        0,
                        210,
                        200);
                mInfoButton.setInfoBubbleLayout(infoButtonParameters);
            } else {
                mInfoButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Lays out surfaces two per grid row. Tapping a page opens the builder on that page, and drags
     * become commands.
     */
    private void loadPortraitAdapter(SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        mPortraitAdapter = new BooksPreviewPortraitAdapter(mViewModel.getSku(),
                mViewModel,
                surfaceViewerEventsHandler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setDrawingCacheEnabled(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        
        // Re-enabled by renderSurfaceViewerComplete once all images have rendered.
        mOrderBtn.setEnabled(false);
        
        mPortraitAdapter.setOnBooksBuilderStartEvent(new StartBooksBuilderEvent() {
            @Override
            public void onBooksBuilderFragmentStart(int userPageNumber) {
                openBuilderOn(userPageNumber);
            }
        });
        
        mRecyclerView.setAdapter(mPortraitAdapter);
        // Grid positions are surface indexes, not page numbers, so the adapter converts the
        // current page before scrolling.
        mRecyclerView.scrollToPosition(mPortraitAdapter.convertPageToSurfaceIndex(mViewModel.getCurrentUserPageNumber()));
        
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also reports scrolls of zero distance after layout changes; only
                // real movement can update the current page.
                if (dx != 0 || dy != 0) {
                    int firstVisiblePos = ((GridLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePos = ((GridLayoutManager) mRecyclerView.getLayoutManager())
                            .findLastCompletelyVisibleItemPosition();
                    // The positions are -1, RecyclerView.NO_POSITION, when no item is completely
                    // visible, and then the current page is left unchanged.
                    if (firstVisiblePos >= 0 && lastVisiblePos >= 0) {
                        BooksBuilderViewModel viewModel = mViewModel;
                        int currentUserPage = viewModel.getCurrentUserPageNumber();
                        
                        // Follow the scroll only when the current page has left the visible range
                        if (currentUserPage < firstVisiblePos || currentUserPage > lastVisiblePos) {
                            // The page of the first fully visible surface becomes the current
                            // page. onResume later scrolls back to it through gotoUserPage.
                            viewModel.setCurrentUserPageNumber(mPortraitAdapter
                                    .convertSurfaceIndexToPageNumber(firstVisiblePos));
                        }
                    }
                }
            }
        });
        
        // Create 'DragCallback' for portaitAdapter,
        // pass in a CommandListener to the Constructor
        BooksDragCallback callback = new BooksDragCallback(mPortraitAdapter, new CommandListener() {
            @Override
            public void executeCommand(ICommand command) {
                TrackingManager.getInstance()
                        .trackBuilderDragAndDropInSession(getContext(), mViewModel.getSku());
                mCommandManager.executeCommand(command);
            }
        });
        // Attaches drag-and-drop handling to the grid.
        new ItemTouchHelper(callback).attachToRecyclerView(mRecyclerView);
        
        // subscribe to toolbar actions after adapter binding
        if (mBuilderOptionsToolbar != null) {
            // These three subscriptions exist only with a toolbar. The adapter handles the toolbar
            // actions itself, and the fragment follows state changes for the order button and
            // actions for the title.
            mDisposables.add(mPortraitAdapter.getToolBarActionDisposable(mBuilderOptionsToolbar.getToolbarActionObservable()));
            
            mDisposables.add(onToolbarStateChangeDisposable());
            
            mDisposables.add(onToolbarActionDisposable());
        }
        
        // Passed after setLayoutManager above, so the adapter gets the grid manager in use.
        mPortraitAdapter.setLayoutManager(mRecyclerView.getLayoutManager());
    }
    
    /**
     * update the menu title when pages are added or deleted or the project changes.
     */
    private DisposableObserver<BooksAdditionalOptionsToolbar.ToolbarAction> onToolbarActionDisposable() {
        // Subscribes on the io scheduler and handles items on the main thread. Only ADD_PAGES,
        // DELETE_CONFIRM and PROJECT refresh the title, because those can change the price; errors
        // and completion are ignored.
        return mBuilderOptionsToolbar.getToolbarActionObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BooksAdditionalOptionsToolbar.ToolbarAction>() {
                    @Override
                    public void onNext(BooksAdditionalOptionsToolbar.ToolbarAction toolbarAction) {
                        if (toolbarAction.getActionType() == BooksAdditionalOptionsToolbar.ActionType.ADD_PAGES
                                || toolbarAction.getActionType()
                                == BooksAdditionalOptionsToolbar.ActionType.DELETE_CONFIRM
                                || toolbarAction.getActionType()
                                == BooksAdditionalOptionsToolbar.ActionType.PROJECT) {
                            updateMenuTitle();
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                    }
                    
                    @Override
                    public void onComplete() {
                    }
                });
    }
    
    /**
     * show or hide the order button, based off the toolbar state changes.
     */
    private DisposableObserver<Integer> onToolbarStateChangeDisposable() {
        // A state value of 0 hides the order button and any other value shows it. On error or
        // completion the button is shown and clickable again.
        return mBuilderOptionsToolbar.getToolbarStateChangeUpdates().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    
                    @Override
                    public void onNext(Integer toolbarStateChange) {
                        int hideOrShow = (toolbarStateChange == 0)
                                ? View.GONE
                                : View.VISIBLE;
                        mOrderBtn.setVisibility(hideOrShow);
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        mOrderBtn.setVisibility(View.VISIBLE);
                        mOrderBtn.setClickable(true);
                    }
                    
                    @Override
                    public void onComplete() {
                        mOrderBtn.setVisibility(View.VISIBLE);
                        mOrderBtn.setClickable(true);
                    }
                });
    }
    
    /**
     * Acts only when hosted by BooksBuilderActivity. The page goes into the shared view model
     * before launchBooksBuilderFragment runs, so it is already set at launch.
     */
    private void openBuilderOn(int userPageNumber) {
        Activity activity = getActivity();
        
        if (activity instanceof BooksBuilderActivity) {
            BooksBuilderViewModel viewModel = mViewModel;
            viewModel.setCurrentUserPageNumber(userPageNumber);
            BooksBuilderActivity builderActivity = (BooksBuilderActivity) activity;
            builderActivity.launchBooksBuilderFragment();
        }
    }
    
    /**
     * Lists the front cover, then 1 to N, then the back cover, where N is the surface count of
     * surface category index 1. For example, 20 surfaces give 22 entries with the back cover at
     * position 21. Index 1 needs at least two surface categories.
     */
    private void setupPageSelectionSpinner() {
        if (mPageSelectionSpinner != null) {
            
            // populate page number spinner with front and back cover descriptions
            List<String> pagenames = new ArrayList();
            pagenames.add(getString(R.string.books_preview_front_cover_page_description));
            int pageCount = mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().size();
            for (int i = 1; i <= pageCount; i++) {
                pagenames.add(String.valueOf(i));
            }
            pagenames.add(getString(R.string.books_preview_back_cover_page_description));
            
            // set style of spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_item,
                    pagenames) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getDropDownView(position, convertView, parent);
                    // setWidth sizes each drop-down row at 400 pixels.
                    v.setWidth(400);
                    v.setTextColor(getResources().getColor(R.color.sfb_text_highlight_color));
                    v.setGravity(Gravity.CENTER);
                    v.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    return v;
                }
                
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setBackgroundColor(getResources().getColor(R.color.sfb_builder_background));
                    v.setTextColor(getResources().getColor(R.color.sfb_text_highlight_color));
                    v.setGravity(Gravity.CENTER);
                    v.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    return v;
                }
            };
            
            mPageSelectionSpinner.setAdapter(dataAdapter);
            // The initial selection is the current user page number, which matches the spinner's
            // position order.
            mPageSelectionSpinner.setSelection(mViewModel.getCurrentUserPageNumber());
            mPageSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pageIndex, long id) {
                    // Page jumps are tracked only when the user picks a different page;
                    // gotoUserPage runs either way.
                    if (mViewModel.getCurrentUserPageNumber() != pageIndex) {
                        TrackingManager.getInstance()
                                .trackBuilderGoToPage(getContext(), mViewModel.getSku());
                    }
                    gotoUserPage(pageIndex);
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    
                }
            });
        }
        
        // set click listener on dropdown background layout, so that connected spinner gets clicked
        if (mPageSelectionGroup != null) {
            // Taps on the surrounding group open the spinner's drop-down, making the whole area a
            // target.
            mPageSelectionGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPageSelectionSpinner != null) {
                        mPageSelectionSpinner.performClick();
                    }
                }
            });
        }
    }
    
    /**
     * Pages through spreads hosted by child fragments. The listener is added before the adapter so
     * spread changes update labels and the current page, and the view opens on the saved page.
     */
    private void loadLandscapeAdapter(SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        mLandscapeAdapter = new BooksPreviewLandscapeAdapter(getChildFragmentManager(),
                mViewModel,
                surfaceViewerEventsHandler);
        
        // Create a spread index change listener to update the nav arrows & page numbers if the spread selection changes
        ViewPager.OnPageChangeListener spreadIndexChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Not needed
            }
            
            @Override
            public void onPageSelected(int selectedIndex) {
                spreadSelected(selectedIndex);
            }
            
            @Override
            public void onPageScrollStateChanged(int i) {
                // Not needed
            }
        };
        
        mPagerView.addOnPageChangeListener(spreadIndexChangeListener);
        mPagerView.setAdapter(mLandscapeAdapter);
        
        // Runs after setAdapter, so the adapter can map the page to a spread and clamping uses its
        // count.
        gotoUserPage(mViewModel.getCurrentUserPageNumber());
        
        mOrderBtn.setEnabled(false);
    }
    
    /**
     * Sets the Order text in the custom bold font and installs the shared order click handler from
     * the base class.
     */
    private void setupOrderButton() {
        mOrderBtn.setText(getResources().getString(R.string.sfb_order_btn_title));
        mOrderBtn.setTypeface(FontUtils.getCustomFontBold(getContext()));
        setOrderButtonOnClickListener(mOrderBtn);
    }
    
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "builder";
    }
    
    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "photo-books";
    }
    
    @Override
    protected Class<BooksBuilderViewModel> getViewModel() {
        return BooksBuilderViewModel.class;
    }
    
    /**
     * Acts only when hosted by BooksBuilderActivity; mInProgress is then set and makes
     * onBackPressed swallow back presses.
     */
    @Override
    public void showProgress(boolean progress) {
        if (this.getActivity() != null && this.getActivity() instanceof BooksBuilderActivity) {
            mInProgress = progress;
            ((BooksBuilderActivity) this.getActivity()).showProgress(progress);
        }
    }
    
    @Override
    protected void continueToInitiateOrder() {
        try {
            // Made unclickable so a second tap cannot start another order while this one runs. It
            // is made clickable again in onAdditionalUpsellProductCancelled, or below when it fails.
            mOrderBtn.setClickable(false);
            // Shown before the work starts; the catch below hides it again when a step throws.
            showProgress(true);
            Logger.d("Prepare project for save");
            // Must run before addOrSaveToCart, which therefore receives the project without
            // inactive layers and empty photo content.
            prepareProjectForSave();
            Logger.d("Add or save to cart");
            addOrSaveToCart();
        } catch (Exception e) {
            // Failures are reported as non-fatal, so the user stays in the preview and can retry.
            reportError(
                    e.getMessage(),
                    getContext().getString(R.string.sfb_error_dialog_generic_msg),
                    e,
                    false);
            showProgress(false);
            mOrderBtn.setClickable(true);
        }
    }
    
    @Override
    protected void showUpsellNow() {
        // In portrait, the screen is locked to portrait, the pending flag is cleared and the
        // upsell is shown with this fragment as listener. In landscape, only the pending flag is
        // set and portrait is requested; upsellPending returns that flag.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mViewModel.setShouldDoUpsellNow(false);
            mUpsellManager.showUpsellScreen(getActivity(),
                    getTakeoverFragment(),
                    getUpsellDialogFragment(),
                    mViewModel.getSku(),
                    this);
        } else {
            mViewModel.setShouldDoUpsellNow(true);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    @Override
    protected String getUpsellEnablement(ApplicationMetadata appMetaData) {
        // Books use their own upsell setting from the application metadata.
        return appMetaData.getBooksUpsell();
    }
    
    @Override
    protected BaseUpsellTakeoverFragment getTakeoverFragment() {
        // A new takeover is created on each call, with this fragment registered to hear when the
        // upsell finishes.
        BaseUpsellTakeoverFragment takeoverFragment = BooksUpsellTakeoverFragment.getInstance();
        takeoverFragment.setUpsellFinishedListener(this);
        return takeoverFragment;
    }
    
    @Override
    protected boolean upsellPending() {
        return mViewModel.shouldDoUpsellNow();
    }
    
    @Override
    protected void initiateOrder() {
        // The base class runs first; then either the upsell or the direct order path follows,
        // depending on mUpsellAvailable.
        super.initiateOrder();
        
        try {
            
            if (mUpsellAvailable) {
                showUpsell();
            } else {
                continueToInitiateOrder();
            }
            
        } catch (Exception e) {
            // As in continueToInitiateOrder, errors here are non-fatal and clear the progress
            // indicator.
            reportError(
                    e.getMessage(),
                    getContext().getString(R.string.sfb_error_dialog_generic_msg),
                    e,
                    false);
            showProgress(false);
        }
    }
    
    @Override
    protected ProjectConverter getProjectConverter() {
        return new BooksProjectConverter(getContext());
    }
    
    /***
     *
     * @param isInitialLaunch, true if the builder is getting launched for the first time by the user
     *                        and false otherwise
     */
    public void setInitialLaunch(boolean isInitialLaunch) {
        // Ignored when the view model is not yet available.
        if (mViewModel != null) {
            mViewModel.setInitialLaunch(isInitialLaunch);
        }
    }
    
    public boolean isInitialLaunch() {
        // Reports false when there is no view model.
        if (mViewModel != null) {
            return mViewModel.isInitialLaunch();
        }
        return false;
    }
    
    private boolean isAddRemovePagesModeOn() {
        // False when there is no toolbar, so menu updates go ahead.
        return mBuilderOptionsToolbar != null ? mBuilderOptionsToolbar.isEditModeOn() : false;
    }
    
    /**
     * Clamps the index to the adapter's range; with 12 spreads, 15 becomes 11 and -1 becomes 0.
     * Then it moves the pager, spinner and view model to the spread's page.
     */
    private void gotoSpread(int spreadIndex) {
        if (mLandscapeAdapter != null && mPagerView != null) {
            // Make sure the spread index is within the bounds
            int spreadIndexBoundsFixed = spreadIndex;
            if (spreadIndexBoundsFixed < 0) {
                spreadIndexBoundsFixed = 0;
            }
            if (spreadIndexBoundsFixed >= mLandscapeAdapter.getCount()) {
                spreadIndexBoundsFixed = mLandscapeAdapter.getCount() - 1;
            }
            
            int pageNumber = mLandscapeAdapter.convertFragmentIndexToLeftPageNumber(spreadIndexBoundsFixed);
            // A negative left page means the spread has no left side, so the right page is used.
            // For the front cover spread (-1, 0) that gives 0, the spinner's front cover entry.
            if (pageNumber < 0) {
                pageNumber = mLandscapeAdapter.convertFragmentIndexToRightPageNumber(spreadIndexBoundsFixed);
            }
            
            mPagerView.setCurrentItem(spreadIndexBoundsFixed, true);
            mPageSelectionSpinner.setSelection(pageNumber);
            mViewModel.setCurrentUserPageNumber(pageNumber);
        }
    }
    
    public void getViewModelAndSetupViews() {
        // mOrderBtn is assigned later in onViewCreated than this call. It is set before onComplete
        // runs, because the result comes back through the main-thread scheduler after
        // onViewCreated returns.
        mDisposables.add(mViewModel.loadBuilderData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // Builder state and launch origin are copied into fields that updateMenu,
                        // showInitialDialogs and showInfoDialog read. They must be set before
                        // setupViews runs.
                        mBuilderState = mViewModel.getBuilderState();
                        mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();
                        mBooksServiceManager = new BooksSurfaceManager(mViewModel.getProject(), mViewModel.getSku());
                        setupOrderButton();
                        setupViews();
                        updateMenu();
                        setupBuilderUploadManagerEvent();
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        // A load failure is reported as fatal since none of the views can be built
                        // without the project.
                        reportError(
                                e.getMessage(),
                                getString(R.string.sfb_error_dialog_generic_msg),
                                e,
                                true);
                    }
                }));
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // A fresh container is used on every resume for the subscriptions added below and any
        // added later.
        mDisposables = new CompositeDisposable();
        
        // Subscriptions are re-added only if the portrait adapter exists. On the first resume,
        // data is usually still loading and they are added in loadPortraitAdapter instead.
        if (mPortraitAdapter != null) {
            if (mBuilderOptionsToolbar != null) {
                mDisposables.add(mPortraitAdapter.getToolBarActionDisposable(mBuilderOptionsToolbar.getToolbarActionObservable()));
                
                mDisposables.add(onToolbarStateChangeDisposable());
                
                mDisposables.add(onToolbarActionDisposable());
            }
        }
        
        updateMenu();
        // Does nothing until an adapter exists; after that it returns the view to the page kept in
        // the view model.
        gotoUserPage(mViewModel.getCurrentUserPageNumber());
    }
    
    /**
     * Landscape is checked first: the page is mapped to a spread and gotoSpread clamps and applies
     * it. In portrait the page is converted to a surface index and scrolled to.
     */
    private void gotoUserPage(int userPageNumber) {
        
        if (mLandscapeAdapter != null) {
            int spreadIndex = mLandscapeAdapter.getSpreadIndexOf(userPageNumber);
            gotoSpread(spreadIndex);
        } else if (mRecyclerView != null && mPortraitAdapter != null) {
            // Selected page: currentUserPageNumber
            // Scroll to the selected page's surface index.
            mRecyclerView.scrollToPosition(mPortraitAdapter.convertPageToSurfaceIndex(userPageNumber));
        }
    }
    
    private void spreadSelected(int selectedIndex) {
        if (mLandscapeAdapter != null) {
            // The pair holds the left and right page numbers of the spread, with -1 for a side
            // that has no page.
            Pair pageNumbersSelected = mLandscapeAdapter.getPageNumbers(selectedIndex);
            int userPageCount = mViewModel.getUserPageCount();
            
            int currentLeftPageNumber = 0;
            String leftPageNumStr = "";
            String rightPageNumStr = "";
            
            // The cases below are matched in order: covers and inside covers first, then ordinary
            // spreads.
            if ((int) pageNumbersSelected.first == -1 && (int) pageNumbersSelected.second == 0) {
                // Front Cover
                currentLeftPageNumber = 0;
                leftPageNumStr = "";
                rightPageNumStr = getResources().getString(R.string.books_preview_front_cover_page_description);
            } else if ((int) pageNumbersSelected.first == -1 && (int) pageNumbersSelected.second == 1) {
                // Left Inside Cover
                currentLeftPageNumber = 1;
                leftPageNumStr = getResources().getString(R.string.books_preview_inside_cover_page_description);
                rightPageNumStr = String.valueOf(1);
            } else if ((int) pageNumbersSelected.first == userPageCount - 2 && (int) pageNumbersSelected.second == -1) {
                // Right Inside Cover
                currentLeftPageNumber = (int) pageNumbersSelected.first;
                leftPageNumStr = String.valueOf((int) pageNumbersSelected.first);
                rightPageNumStr = getResources().getString(R.string.books_preview_inside_cover_page_description);
            } else if ((int) pageNumbersSelected.first == userPageCount - 1 && (int) pageNumbersSelected.second == -1) {
                // Back Cover
                currentLeftPageNumber =
                        mLandscapeAdapter.convertFragmentIndexToLeftPageNumber(mLandscapeAdapter.getCount() - 1);
                leftPageNumStr = getResources().getString(R.string.books_preview_back_cover_page_description);
                rightPageNumStr = "";
            } else {
                currentLeftPageNumber = (int) pageNumbersSelected.first;
                leftPageNumStr = String.valueOf(pageNumbersSelected.first);
                rightPageNumStr = String.valueOf(pageNumbersSelected.second);
            }
            // The left page number of the spread becomes the current page, which gotoUserPage and
            // the spinner use.
            mViewModel.setCurrentUserPageNumber(currentLeftPageNumber);
            mLeftPageNumber.setText(leftPageNumStr);
            mRightPageNumber.setText(rightPageNumStr);
        }
    }
    
    /**
     * Only landscape has spreads; in portrait both adapters' checks fail and nothing happens. The
     * last spread stops forward movement.
     */
    public void goToNextPage() {
        if (mPagerView != null && mLandscapeAdapter != null) {
            int nextIndex = mPagerView.getCurrentItem() + 1;
            if (nextIndex < mLandscapeAdapter.getCount()) {
                gotoSpread(nextIndex);
            }
        }
    }
    
    /**
     * Stops at the first spread; index 0 is never passed below.
     */
    public void goToPreviousPage() {
        if (mPagerView != null && mLandscapeAdapter != null) {
            int previousIndex = mPagerView.getCurrentItem() - 1;
            if (previousIndex >= 0) {
                gotoSpread(previousIndex);
            }
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.books_preview_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the async load first; the view lookups below finish before its result is handled
        // on the main thread.
        getViewModelAndSetupViews();
        mOrderBtn = view.findViewById(R.id.sfb_actionbarItemOrder);
        mOrderBtnLayout = view.findViewById(R.id.sfb_actionbarItemOrder_layout);
        mBuilderOptionsToolbar = view.findViewById(R.id.addPagesToolbar);
        mRecyclerView = view.findViewById(R.id.books_preview_recycler_view);
        mPagerView = view.findViewById(R.id.books_preview_pager_view);
        
        // The info button lives in the activity's layout, not this fragment's view.
        View infoButtonView = getActivity().findViewById(R.id.books_preview_info_btn);
        if (infoButtonView != null) {
            infoButtonView.setVisibility(View.VISIBLE);
        }
        
        mLeftNav = view.findViewById(R.id.book_preview_navigate_left);
        if (mLeftNav != null) {
            mLeftNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPreviousPage();
                }
            });
        }
        
        mRightNav = view.findViewById(R.id.book_preview_navigate_right);
        if (mRightNav != null) {
            mRightNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToNextPage();
                }
            });
        }
        
        mLeftPageNumber = view.findViewById(R.id.book_preview_left_page_number_display);
        mRightPageNumber = view.findViewById(R.id.book_preview_right_page_number_display);
        mPageSelectionSpinner = view.findViewById(R.id.book_preview_spinner);
        mPageSelectionGroup = view.findViewById(R.id.page_selection_viewgroup);
        
        mSaveProjectButton = view.findViewById(R.id.save_project_btn);
        
        mHelpButton = view.findViewById(R.id.sfb_actionbar_help_btn);
        if (mHelpButton != null) {
            mHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHelpDialog == null) {
                        mHelpDialog = new HelpBubble(getContext());
                    }
                    
                    // The tooltip is offset from the help button by -900 pixels horizontally and
                    // -50 vertically.
                    mHelpDialog.createTooltipPopup(getContext().getString(R.string.books_preview_landscape_help_text))
                            .showAsDropDown(mHelpButton, -900, -50);
                }
            });
        }
        
        mUndoBtn = view.findViewById(R.id.books_preview_undo_button);
        if (mUndoBtn != null) {
            mUndoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undoes the latest command in the shared command manager, which includes
                    // drag-and-drop page moves.
                    mCommandManager.undoLatest();
                }
            });
        }
        
        mRedoBtn = view.findViewById(R.id.books_preview_redo_button);
        if (mRedoBtn != null) {
            mRedoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-applies the latest undone command.
                    mCommandManager.redoLatest();
                }
            });
        }
        
        // Set here so showInfoButton can configure it once commerce options resolve.
        mInfoButton = getActivity().findViewById(R.id.books_preview_info_btn);
    }
    
    private void setupBuilderUploadManagerEvent() {
        // Nothing is done when the upload manager reports an event.
        mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> {
        });
    }
    
    /**
     * Runs once per successful data load on the main thread, after setupOrderButton. loadAdapter
     * disables mOrderBtn, and loadCommerceOptions finishes later, asynchronously.
     */
    private void setupViews() {
        showSaveButton();
        setupPageSelectionSpinner();
        enableSaveIfSupported();
        saveProjectCopyIfNeeded();
        loadAdapter();
        loadCommerceOptions();
        showInitialDialogs();
    }
    
    /**
     * Only on initial launch. The flag in the AppParameters preferences defaults to true when it
     * is absent.
     */
    private boolean shouldShowOnboardingHelp() {
        if (isInitialLaunch()) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("AppParameters",
                    Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("settings_show_books_onboarding", true);
        }
        
        return false;
    }
    
    private void showInitialDialogs() {
        // The onboarding overlay is added to the window's root view, and dismissing it leads on to
        // the info dialog.
        if (shouldShowOnboardingHelp() && mBuilderState.equals(BuilderUtils.BuilderState.CREATE_MODE)) {
            mBuilderOnboardingLayout = new BooksOnboardingLayout(getContext());
            mBuilderOnboardingLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            
            ((ViewGroup) getActivity().getWindow().getDecorView().getRootView()).addView(mBuilderOnboardingLayout);
            mBuilderOnboardingLayout.setDismissListener(() -> showInfoDialog());
            
        } else {
            
            // A save dialog that was open before rotation is reopened by clicking the save button,
            // and the info dialog is skipped.
            if (this.mShowSaveDialogOnRotate && mSaveProjectButton != null) {
                mSaveProjectButton.callOnClick();
                return;
            }
            
            showInfoDialog();
        }
    }
    
    /**
     * Warns only on a first create-mode launch not opened from reordering a saved project, and
     * only when more photos were chosen than the book fills. With 25 selected and 20 containers,
     * the message gets 5 and the title gets 20.
     */
    private void showInfoDialog() {
        // Show info dialog only when the fragment is launched for the first time in create mode
        if (isInitialLaunch() &&
                mBuilderState.equals(BuilderUtils.BuilderState.CREATE_MODE) &&
                !mBuilderLaunchedFrom.equals(BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER)) {
            
            if (mBooksServiceManager != null) {
                List<IBuilderPhoto> chosenList = mBooksServiceManager.getSelectedImages();
                if (chosenList != null) {
                    int selectedPhotoCount = chosenList.size();
                    int autoCount = mBooksServiceManager.getPhotoContainerCount();
                    
                    Logger.d("Selected Count: " + selectedPhotoCount);
                    Logger.d("Auto Filled Count: " + autoCount);
                    
                    if (selectedPhotoCount > autoCount) {
                        
                        String message = String.format(getString(R.string.books_preview_msg_more_than_22_msg),
                                selectedPhotoCount - autoCount);
                        String title = String.format(getString(R.string.books_preview_msg_more_than_22_title),
                                autoCount);
                        
                        SpannableStringBuilder span = new SpannableStringBuilder(message);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(span);
                        builder.setPositiveButton(getString(R.string.books_preview_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // The initial-launch flag is also cleared on OK, though it
                                        // was already reset when the dialog was built.
                                        setInitialLaunch(false);
                                    }
                                });
                        builder.setTitle(title);
                        mInitialAlertDialog = builder.create();
                        mInitialAlertDialog.show();
                    }
                }
            }
        }
        
        // Reset initial launch trigger
        setInitialLaunch(false);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The first menu received is kept. Later calls inflate into that stored menu, and
        // updateMenu then reapplies buttons and visibility.
        super.onCreateOptionsMenu(menu, inflater);
        
        // Keep a copy of the menu
        if (mMenu == null) {
            mMenu = menu;
        }
        
        inflater.inflate(R.menu.books_menu, mMenu);
        
        updateMenu();
    }
    
    @Override
    public boolean onBackPressed() {
        // Back is swallowed while an order is in progress, so the flow can't be left halfway.
        if (mInProgress) {
            return true;
        }
        return super.onBackPressed();
    }
    
    @Override
    public void onDestroyView() {
        if (mPagerView != null) {
            // Clears the pager's page views before the base class tears down the view.
            mPagerView.removeAllViews();
        }
        
        super.onDestroyView();
    }
    
    @Override
    public void onPause() {
        // Open dialogs are dismissed on pause so none stays attached to a window that is going
        // away.
        if (mInitialAlertDialog != null && mInitialAlertDialog.isShowing()) {
            mInitialAlertDialog.dismiss();
        }
        if (mSaveProjectDialog != null) {
            mSaveProjectDialog.dismiss();
        }
        super.onPause();
    }
    
    @Override
    protected void reportUpsellSelected(SKUInfo originalSku, SKUInfo upsellSku, int itemsOfUpsell, String offerId) {
        super.reportUpsellSelected(originalSku, upsellSku, itemsOfUpsell, offerId);
    }
    
    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
        // The project is changed in place after the base preparation: inactive layers, then empty
        // photo content, are removed before ordering.
        AddToCartHelper.removeInactiveLayers(mViewModel.getProject());
        ProjectUtil.removeEmptyPhotoContent(mViewModel.getProject());
    }
    
    @Override
    public void onAdditionalUpsellProductSelection(SKUInfo skuInfo) {
        // Choosing an additional upsell product saves the original project and orders with the
        // chosen SKU.
        saveOriginalProjectAndInitiateOrder(skuInfo);
    }
    
    @Override
    public void onAdditionalUpsellProductCancelled() {
        // Undoes what starting the order did: hides progress, makes the order button clickable and
        // frees the portrait lock set by showUpsellNow.
        showProgress(false);
        mOrderBtn.setClickable(true);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }
    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Serializable callback the portrait adapter invokes with a tapped page number;
     * loadPortraitAdapter implements it to call openBuilderOn.
     */
    public interface StartBooksBuilderEvent extends Serializable {
        void onBooksBuilderFragmentStart(int userPageNumber);
    }
}
