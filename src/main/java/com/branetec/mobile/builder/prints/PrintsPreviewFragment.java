/*
 * Shows a scrolling list of print surfaces and a title bar with the total print count and price.
 * Tapping the title opens a price breakdown overlay, and the order button either places the order
 * or first asks about low-resolution photos. Setup runs in two stages. onViewCreated wires the
 * list and the order button, and onActivityCreated loads builder data off the main thread and,
 * when that completes, builds the menu, the info bubble, the adapter and the event hooks in a set
 * order. State is shared through the activity-scoped PrintsBuilderViewModel, and event-bus
 * subscribers refresh the title and the crop mode. Before ordering, surfaces with a quantity below
 * one are dropped and the photo well is rebuilt. When the builder finishes, a cross-sell dialog
 * may be shown first.
 */
package com.branetec.mobile.builder.prints;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.CBuilderPhoto;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.event.PrintsQuantityChangedEvent;
import com.branetec.mobile.builder.event.PrintsReviewCropClickedEvent;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.builder.ui.info.PrintsPreviewInfoBubbleLayout;
import com.branetec.mobile.builder.ui.surfaceeditor.ImageEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.builder.xsell.prints.CollagePrintXSellManager;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import com.squareup.otto.Subscribe;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnAdditionalProductSelectedListener so the cross-sell dialog can report back; both
 * callbacks end the builder through the base class implementation.
 */
public class PrintsPreviewFragment extends BaseBuilderFragment<PrintsBuilderViewModel> implements BaseBuilderFragment.OnAdditionalProductSelectedListener {

    public static final String TAG = PrintsPreviewFragment.class.getName();
    /**
     * Lower bound, in pixels, that getRightScaledUri applies to the requested width and height
     * before choosing the size segment.
     */
    public static final int MINIMUM_RESOLUTION = 3000;
    protected static final String SAVED_INSTANCE_STATE_CURRENT_POSITION_KEY = "currentPosition";
    private View mPriceDetailsOverlay;
    private View mCustomView;
    private ActionBar mActionBar = null;
    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private View mDropDownArrow;
    private PrintsPreviewMenu mPrintsPreviewMenu;
    private RecyclerView mRecyclerView;
    private PrintsPreviewAdapter mPrintsPreviewAdapter;
    /**
     * Replaced in removeZeroQuantitySurfaces by a fresh copy of the project's photo well, which is
     * then used to rebuild the well after surfaces are removed.
     */
    private ArrayList<IBuilderPhoto> mPhotoWell = new ArrayList<>();
    /**
     * Obtained from a ViewModelProvider scoped to the host activity, so any fragment of that
     * activity asking for this class gets the same instance.
     */
    private PrintsBuilderViewModel mViewModel;
    private ImageEditorViewModel mImageEditorViewModel;
    /**
     * Created anew on each onProductBuilderFinished call that does not skip the cross-sell check.
     */
    private CollagePrintXSellManager mCollagePrintXSellManager;

    /**
     * For Google images, replaces the size path segment of the URI with one matching the requested resolution.
     */
    public static String getRightScaledUri(CAssetManager.AssetSourceType type, String uri, int imageWidth, int imageHeight, int rightWidth, int rightHeight) {
        // Only the GOOGLE source type is rewritten; for every other type the URI is returned
        // exactly as passed in.
        switch (type) {

            case GOOGLE:

                // Requested dimensions are raised to at least MINIMUM_RESOLUTION, so a request of
                // 2000x1500 becomes 3000x3000.
                rightWidth = Math.max(Math.round(rightWidth), MINIMUM_RESOLUTION);
                rightHeight = Math.max(Math.round(rightHeight), MINIMUM_RESOLUTION);

                // Picks the size to request and stores it in imageWidth. If image and request are
                // both landscape, it takes the smaller of the two widths; if both are portrait,
                // the smaller of the two heights. If the orientations differ, it takes the image's
                // longer side. Example: image 4000x3000 and request 3000x3000 gives min(4000,
                // 3000) = 3000.
                if (imageWidth >= imageHeight && rightWidth >= rightHeight)
                    imageWidth = Math.min(imageWidth, rightWidth);
                else if (imageHeight >= imageWidth && rightHeight >= rightWidth)
                    imageWidth = Math.min(imageHeight, rightHeight);
                else
                    imageWidth = Math.max(imageWidth, imageHeight);

                // Splits the URI into the file name after the last slash and the path before it.
                // The path's final element is then checked for an existing size segment.
                int indexOfLastSlash = uri.lastIndexOf('/');
                String photoName = uri.substring(indexOfLastSlash + 1);
                String lastPathElement = uri.substring(0, indexOfLastSlash);
                String lastPathElementName = lastPathElement.substring(lastPathElement.lastIndexOf('/') + 1);

                // A final element of "s" followed only by digits, under seven characters long, is
                // treated as an old size segment and dropped so it is not kept beside the new one.
                if (lastPathElementName.length() < 7 && lastPathElementName.matches("s[0-9]*")) {
                    lastPathElement = lastPathElement.substring(0, lastPathElement.lastIndexOf('/'));
                }

                // Example: "a/b/s1600/p.jpg" with a chosen size of 3000 drops "s1600" and becomes
                // "a/b/s3000/p.jpg"; without a size segment the new one is simply inserted before
                // the file name.
                uri = lastPathElement + "/s" + imageWidth + "/" + photoName;

                break;
        }

        return uri;
    }

    /**
     * Takes no arguments; all builder state comes from the activity-scoped view model once the
     * fragment is attached.
     */
    public static PrintsPreviewFragment getInstance() {
        return new PrintsPreviewFragment();
    }

    /**
     * Needs mPrintsPreviewMenu to exist, which is why onComplete calls setupPrintsMenu before
     * this.
     */
    private void applyViewFont(View view) {
        FontUtils.setCustomFontRegularFromRoot(getContext(), (ViewGroup) view);
        FontUtils.setCustomFontBold(getContext(), mOrderBtn);
        mPrintsPreviewMenu.applyViewFont();
    }

    /**
     * Returns false until the adapter is created after loading, so order button taps before then
     * do nothing.
     */
    private boolean containsAtLeastOneSurface() {
        if (mPrintsPreviewAdapter != null) {
            return mPrintsPreviewAdapter.containsAtLeastOneSurface();
        }
        return false;
    }

    /**
     * Returns false as soon as any variant's finish contains "matt" in any letter case. It returns
     * true when no variant does or when the variant list is null. The result is passed to
     * PrintsPreviewMenu in setupPrintsMenu.
     */
    private boolean disableProductOption() {
        boolean hasMatt = false;
        List<SKUInfo> productOptions = mViewModel.getSkuVariants();
        if (productOptions != null) {
            for (SKUInfo product : productOptions) {
                if (product.getAttributes().getFinish().toLowerCase().contains("matt")) {
                    hasMatt = true;
                }
                if (hasMatt) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs after every quantity change so removing the last surface hides the save button.
     * INVISIBLE keeps its layout space while hiding and disabling it.
     */
    private void disableSaveIfAllSurfacesRemoved() {
        if (mSaveProjectButton == null) {
            return;
        }
        if (isSaveSupported()) {
            mSaveProjectButton.setVisibility(View.VISIBLE);
            mSaveProjectButton.setEnabled(true);
        } else {
            mSaveProjectButton.setVisibility(View.INVISIBLE);
            mSaveProjectButton.setEnabled(false);
        }
    }

    /**
     * Builds the four SKU description bullets for the info bubble, or an empty list when no SKU is
     * set.
     */
    private List<String> getProductDescriptions() {
        List<String> productDescriptions = new ArrayList<>();
        if (mViewModel.getSku() != null) {
            productDescriptions.add(mViewModel.getSku().getAttributes().getDescriptionBulletItem1());
            productDescriptions.add(mViewModel.getSku().getAttributes().getDescriptionBulletItem2());
            productDescriptions.add(mViewModel.getSku().getAttributes().getDescriptionBulletItem3());
            productDescriptions.add(mViewModel.getSku().getAttributes().getDescriptionBulletItem4());
        }
        return productDescriptions;
    }

    public Project getProject() {
        return mViewModel.getProject();
    }

    /**
     * Converts each ImageObject in the project's photo well into a CBuilderPhoto by serialising it
     * with Gson and parsing the result as an org.json object. Returns a new ArrayList, or null if
     * any entry fails to parse.
     */
    public List<IBuilderPhoto> getSelectedImages() {
        List<IBuilderPhoto> allPhotos;
        try {
            allPhotos = new ArrayList<>();
            Gson gson = new Gson();
            for (ImageObject asset : mViewModel.getProject().getPhotoWell()) {
                allPhotos.add(CBuilderPhoto.newFromJSON(new JSONObject(gson.toJson(asset))));
            }

            return allPhotos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Class<PrintsBuilderViewModel> getViewModel() {
        return PrintsBuilderViewModel.class;
    }

    @Override
    protected void initiateOrder() {
        // Blocks further order button taps and shows progress before the work starts.
        // prepareProjectForSave already removes zero-quantity surfaces, and they are removed once
        // more before addOrSaveToCart. Any exception is reported with the generic error message
        // and a false final flag; this method does not make the button clickable again.
        super.initiateOrder();
        mOrderBtn.setClickable(false);
        showProgress(true);
        try {
            prepareProjectForSave();
            removeZeroQuantitySurfaces();
            addOrSaveToCart();
        } catch (Exception e) {
            reportError(e.getMessage(), this.getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
        }
    }

    @Override
    protected boolean isSaveSupported() {
        // A null save button means save is not offered. Otherwise the adapter must hold at least
        // one surface and the base class must allow save for the session.
        if (mSaveProjectButton == null) {
            return false;
        }
        return containsAtLeastOneSurface() && super.isSaveSupportedForSession();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated");
        // Both view models are taken from the activity scope, so data loaded here is shared with
        // dialogs of the same activity.
        mViewModel = new ViewModelProvider(getActivity()).get(PrintsBuilderViewModel.class);
        mImageEditorViewModel = new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);

        // loadBuilderData is called once for this null check and again for the subscription; a
        // null result skips the whole setup.
        if (mViewModel.loadBuilderData() == null) {
            return;
        }

        // Loading runs on the IO scheduler and the result is handled on the main thread. The
        // disposable goes into mDisposables so it can be released with the fragment.
        mDisposables.add(mViewModel.loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // Order matters here. The menu is built before applyViewFont and
                        // updateVariantsAndAvailableSKUsFromCatalog, which both read it. The
                        // adapter is built before setupBuilderUploadManagerEvent, whose handler
                        // refreshes it. setInitialLaunch(false) comes after setupPrintsMenu has
                        // read the initial-launch flag.
                        showProgress(true);
                        mBuilderState = mViewModel.getBuilderState();
                        mBuilderLaunchedFrom = mViewModel.getBuilderLaunchedFrom();
                        setupImageEditorEvents();
                        setupPrintsMenu();
                        showInfoButton(getView());
                        showSaveButton(getView());
                        applyViewFont(getView());
                        setupPrintsBuilderAdapter();
                        updateMenu();
                        mViewModel.setInitialLaunch(false);
                        updateVariantsAndAvailableSKUsFromCatalog();
                        setupBuilderUploadManagerEvent();
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Load failures pass true as the final flag to reportError, unlike order
                        // failures in initiateOrder, which pass false.
                        reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
                    }
                })
        );
    }

    @Override
    public void onAdditionalProductCancelled() {
        // Calls the base implementation directly, so this class's cross-sell check is not run
        // again after the dialog closes.
        super.onProductBuilderFinished();
    }

    @Override
    public void onAdditionalProductSelection(SKUInfo sku) {
        super.onProductBuilderFinished();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed in steps: an open order-options layout is closed first, then an open
        // price overlay. Only when neither is showing is the picked-photos flag cleared and back
        // passed to the base class.
        if (mPrintsPreviewMenu != null && mPrintsPreviewMenu.getOrdersOptionLayout() != null && mPrintsPreviewMenu.getOrdersOptionLayout().getVisibility() == View.VISIBLE) {
            mPrintsPreviewMenu.shouldShowOrderOptionsLayout(false);
            return true;
        }

        if (mPriceDetailsOverlay != null && mPriceDetailsOverlay.getVisibility() == View.VISIBLE) {
            hidePriceDetails();
            return true;
        }
        PhotoPicker.getInstance().setPickedPhotosInProject(false);
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The first menu passed in is kept and always inflated into, even if a later call supplies
        // a different Menu.
        if (mMenu == null) {
            mMenu = menu;
        }

        inflater.inflate(R.menu.builder_main, mMenu);
        updateMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.prints_preview_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // An open tip popup is dismissed before the fragment pauses, so it is not left showing
        // over the next screen.
        if(mPrintsPreviewMenu != null && mPrintsPreviewMenu.getTipPopUpWindow() != null && mPrintsPreviewMenu.getTipPopUpWindow().isShowing()){
            mPrintsPreviewMenu.getTipPopUpWindow().dismiss();
        }
        super.onPause();
    }

    /**
     * Event-bus subscriber. It recomputes the title from the project's total quantity and the
     * price of the per-SKU quantities, then refreshes the save button state.
     */
    @Subscribe
    public void onPrintsQuantityChangedEvent(PrintsQuantityChangedEvent event) {
        updateTitlebar(PrintsUtils.calculateTotalQuantity(mViewModel.getProject()), PrintsUtils.getTotalPrice(mViewModel.getQuantitiesBySKU()));
        disableSaveIfAllSurfacesRemoved();
    }

    @Subscribe
    public void onPrintsReviewCropClicked(PrintsReviewCropClickedEvent event) {
        // Flips the adapter's crop mode, rebinds every row so each shows the new mode, then syncs
        // the menu's toggle button.
        mPrintsPreviewAdapter.setToggleCropBtn();
        mPrintsPreviewAdapter.notifyDataSetChanged();
        mPrintsPreviewMenu.toggleButton(mPrintsPreviewAdapter.isToggleCropBtn());
    }

    @Override
    protected void onProductBuilderFinished() {
        // When the boolean under this key in the AppParameters preferences is true, the cross-sell
        // check is skipped and the builder finishes at once.
        if (this.getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE).getBoolean("PRINT_XSELL_DIALOG ", false)) {
            super.onProductBuilderFinished();
            return;
        }
        showProgress(true);

        mCollagePrintXSellManager = new CollagePrintXSellManager(getContext(), mViewModel.getProject(), mViewModel.getCatalog());

        // The session's cross-sell flag is read on the calling thread and then passed to the
        // asynchronous support check.
        String crossSellFlag = mCollagePrintXSellManager.getGiftsCrossSellAppDataFlag(mViewModel.getSession());

        // Captured because inside the anonymous observer below, this refers to the observer and
        // not the fragment.
        PrintsPreviewFragment thisFragment = this;

        mDisposables.add(mCollagePrintXSellManager.isXSellSupported(getContext(), crossSellFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onError(final Throwable e) {
                        showProgress(false);
                        // PrintsPreviewFragment.super reaches the base implementation, so the
                        // builder finishes without running this override again.
                        PrintsPreviewFragment.super.onProductBuilderFinished();
                    }

                    @Override
                    public void onSuccess(final Boolean isCrossSellSupported) {
                        showProgress(false);
                        // When cross-sell is supported, the dialog is shown with this fragment as
                        // listener, and its callbacks finish the builder. When it is not
                        // supported, the builder finishes directly.
                        if (isCrossSellSupported) {
                            mCollagePrintXSellManager.showCrossSellDialog(getActivity(), thisFragment);
                        } else {
                            PrintsPreviewFragment.super.onProductBuilderFinished();
                        }
                    }
                }));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The custom title bar is set up or refreshed on every resume, and the crop toggle is
        // re-synced with the adapter's current mode.
        updateActionBar();
        if (mPrintsPreviewMenu != null) {
            if (mPrintsPreviewAdapter != null) {
                mPrintsPreviewMenu.toggleButton(mPrintsPreviewAdapter.isToggleCropBtn());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the host activity is an AppCompatActivity; the action bar may still be null.
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.prints_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);

        mOrderBtn = (Button) view.findViewById(R.id.prints_preview_order_btn);
        mOrderBtn.setTypeface(FontUtils.getCustomFontBold(getContext()));
        // Taps do nothing until the adapter holds a surface. If any surface with a quantity above
        // zero has a low-resolution image, a warning is shown whose confirm button starts the
        // order; otherwise the order starts at once.
        mOrderBtn.setOnClickListener(view1 -> {
            if (containsAtLeastOneSurface()) {
                if (hasLowImagesInProject(mViewModel.getProject())) {
                    showLowResWarning();
                } else {
                    initiateOrder();
                }
            }

        });
    }

    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
        removeZeroQuantitySurfaces();
    }

    public void setupPrintsBuilderAdapter() {
        // The adapter is built only once; later calls just attach the existing adapter to the list
        // again.
        if (mPrintsPreviewAdapter == null) {
            mPrintsPreviewAdapter = new PrintsPreviewAdapter(getContext(), mViewModel, new SurfaceViewer.SurfaceViewerEventsHandler() {
                @Override
                public void imageLoadError(String str, IBuilderPhoto iBuilderPhoto) {
                    Logger.d(TAG, "imageLoadError: " + str + " IBuilderPhoto: " + iBuilderPhoto);
                    handleImageLoadError(iBuilderPhoto);
                }

                @Override
                public void remoteImageLoadError(int errorCode, String str, String str2, IBuilderPhoto iBuilderPhoto) {
                    Logger.d(TAG, "remoteImageLoadError: " + str2 + " IBuilderPhoto: " + iBuilderPhoto);
                    handleRemoteImageLoadError(errorCode);
                }

                @Override
                public void renderSurfaceViewerComplete() {
                    // The order button is enabled once a surface viewer finishes rendering.
                    mOrderBtn.setEnabled(true);
                }

                @Override
                public void surfaceViewerError(String errorMsg, boolean isFatal) {
                    Logger.d(TAG, "surfaceViewerError: " + errorMsg + " fatal: " + isFatal);
                }
            });

            mPrintsPreviewAdapter.setStartPrintsBuilderEvent((surface, sku) -> {
                // The mImageEditorLaunching flag stops a second editor dialog opening before the
                // first reports back through its status listener, which clears the flag.
                if (!mImageEditorLaunching) {
                    mImageEditorLaunching = true;
                    mViewModel.setSelectedSurface(surface);
                    // The tapped surface is stored in the view model before the editor dialog is
                    // created. The dialog gets the view model's position and current SKU.
                    PrintsBuilderFragment printsBuilderFragment = PrintsBuilderFragment.createInstance(mViewModel.getPosition(), mViewModel.getSku());
                    printsBuilderFragment.setDialogStatusListener(() -> mImageEditorLaunching = false);
                    printsBuilderFragment.show(getFragmentManager(), "imageEditorDialog");
                }
            });
            mPrintsPreviewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    // Scrolls to the last affected position; for example, inserting 3 rows at
                    // position 5 scrolls to position 7.
                    mRecyclerView.scrollToPosition(positionStart + itemCount - 1);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    mRecyclerView.scrollToPosition(positionStart + itemCount - 1);
                }
            });
            // Content is loaded into the adapter before it is attached to the list below.
            mPrintsPreviewAdapter.updateContent();
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mPrintsPreviewAdapter);
    }

    @Override
    protected void showLowResWarning() {
        // Cancel only dismisses the dialog; confirm runs initiateOrder despite the low-resolution
        // images.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.dialog_print_preview_low_res_msg)
                .setNegativeButton(R.string.dialog_print_preview_low_res_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_print_preview_low_res_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initiateOrder();
                    }
                })
                .setTitle(R.string.dialog_print_preview_low_res_title).create().show();
    }

    @Override
    protected void updateOldProjectAfterSave(boolean fromAddToOrder) {
        super.updateOldProjectAfterSave(fromAddToOrder);
        // After a save from add-to-order, every row is rebound so it reflects the saved project.
        if (fromAddToOrder) {
            if (mPrintsPreviewAdapter != null) {
                mPrintsPreviewAdapter.notifyDataSetChanged();
            }
        }
    }

    public void updateTitlebar(int totalQuantity, double totalPrice) {
        // A quantity of zero shows the plain prints title; otherwise the plural string is used
        // with the count, for example 12 prints. The action bar's own title is blanked because the
        // custom view's text fields show the title and the price instead.
        String title = totalQuantity == 0 ? getString(R.string.prints_title) : getResources().getQuantityString(R.plurals.prints_preview_title, totalQuantity, totalQuantity);
        String subtitle = CUiUtils.formatCurrency(totalPrice, this.getContext());
        if (mActionBar != null) {
            mActionBar.setTitle("");
        }
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setText(subtitle);
        }
    }

    /**
     * Returns false when the menu is not built yet; otherwise returns the view model's result for
     * the finish selected in the menu.
     */
    protected boolean updateVariantsAndAvailableSKUsFromCatalog() {
        if (mPrintsPreviewMenu != null) {
            String selectedFinish = mPrintsPreviewMenu.getProductOption();
            return mViewModel.setFinish(selectedFinish);
        }
        return false;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "builder";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "prints";
    }

    private boolean hasLowImagesInProject(Project theProject) {
        if (theProject == null) {
            return false;
        }
        // Only surfaces with a quantity above zero are checked; the method returns true at the
        // first low-resolution one and false if none is found.
        List<SurfaceCategory> surfaceCategories = mViewModel.getProject().getSurfaceCategories();
        for (SurfaceCategory category : surfaceCategories) {
            List<Surface> surfaces = category.getSurfaces();
            for (Surface surface : surfaces) {
                if (surface.getSurfaceQuantity() > 0 && UserImageViewHelper.hasLowRes(surface, mViewModel.getSku())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Shows the action bar again and clears the overlay reference, so the next showPriceDetails
     * looks the overlay up afresh.
     */
    private void hidePriceDetails() {
        if (mActionBar != null) {
            mActionBar.show();
        }
        if (mPriceDetailsOverlay != null) {
            mPriceDetailsOverlay.setVisibility(View.GONE);
        }
        mPriceDetailsOverlay = null;
    }

    private View inflateAndPopulatePriceLineItem(SKUInfo skuItem, int k) {
        View priceItem = getActivity().getLayoutInflater().inflate(R.layout.prints_pricing_item, null);
        TextView tvTitle = (TextView) priceItem.findViewById(R.id.prints_pricing_item_title);
        TextView tvQty = (TextView) priceItem.findViewById(R.id.prints_pricing_item_quantity);
        TextView tvUnitPrice = (TextView) priceItem.findViewById(R.id.prints_pricing_item_unit_price);
        TextView tvPrice = (TextView) priceItem.findViewById(R.id.prints_pricing_item_total_price);
        tvTitle.setText(skuItem.getAttributes().getDimensions());
        // The price is read as a float and widened to double. With a unit price of 0.25 and k of
        // 4, the line shows 4, 0.25 and a total of 1.00, each formatted as currency.
        double price = skuItem.getAttributes().getPrice().floatValue();
        tvUnitPrice.setText(getString(R.string.unit_price_parens, CUiUtils.formatCurrency(price, getActivity())));
        tvQty.setText(String.valueOf(k));
        tvPrice.setText(CUiUtils.formatCurrency(price * k, getActivity()));
        return priceItem;
    }

    /**
     * Removes every surface whose quantity is below one, then rebuilds the project's photo well
     * from a snapshot taken before the removal. Surfaces are collected first and removed after
     * both loops, so the category lists are not changed while they are being iterated.
     */
    private void removeZeroQuantitySurfaces() {
        List<Surface> surfaceToRemove = new ArrayList<>();
        Project theProject = mViewModel.getProject();
        if (theProject == null) {
            return;
        }

        // The cast works because getSelectedImages returns an ArrayList or null.
        mPhotoWell = (ArrayList<IBuilderPhoto>) getSelectedImages();

        for (SurfaceCategory sc : theProject.getSurfaceCategories()) {
            for (Surface s : sc.getSurfaces()) {
                if (s.getSurfaceQuantity() < 1) {
                    surfaceToRemove.add(s);
                }
            }
        }
        mPrintsPreviewAdapter.removeSurfaces(surfaceToRemove);
        ProjectUtil.regeneratePhotoWell(mViewModel.getProject(), mPhotoWell);
    }

    private void setupBuilderUploadManagerEvent() {
        // Each upload manager event rebinds all rows of the list.
        mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> mPrintsPreviewAdapter.notifyDataSetChanged());
    }

    private void setupImageEditorEvents() {
        ImageEditorViewModel imageEditorViewModel = mImageEditorViewModel;
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        imageEditorViewModel.getImageEditorComplete().observe(getViewLifecycleOwner(), event -> mPrintsPreviewAdapter.notifyDataSetChanged());
    }

    private void setupPrintsMenu() {
        // Besides the display inputs, the menu gets a click handler that opens the photo picker
        // and a callback that runs updateProductOption when the option changes.
        mPrintsPreviewMenu = new PrintsPreviewMenu(
                getContext(),
                mActionBar,
                getView(),
                mViewModel.getSku(),
                disableProductOption(),
                mViewModel.isInitialLaunch(),
                view -> {
                    // Photos already in the project are marked as selected before the picker
                    // opens, so only newly chosen photos come back as new.
                    PhotoPicker.getInstance().setupAlreadySelectedPhotos(mViewModel.getProject());
                    mParentActivity.launchPhotoPicker(() -> {
                        int oldCount;
                        ArrayList<IBuilderPhoto> photoWell = new ArrayList<>();
                        // The row count is recorded before new photos are added. If rows were
                        // added, the list scrolls to the first new one; for example, 4 old rows
                        // plus 2 new scrolls to position 4.
                        oldCount = mPrintsPreviewAdapter.getItemCount();
                        List<IBuilderPhoto> pickedPhotos = PhotoPicker.getInstance().getPickedPhotos();
                        photoWell.addAll(pickedPhotos);
                        List<IBuilderPhoto> newPhotos = PhotoPicker.getInstance().getNewlySelectedPhotos(photoWell);
                        if (newPhotos != null && !newPhotos.isEmpty()) {
                            mPrintsPreviewAdapter.addUserPhotos(newPhotos);
                            ProjectUtil.regeneratePhotoWell(mViewModel.getProject(), photoWell);
                            if (oldCount < mPrintsPreviewAdapter.getItemCount()) {
                                mRecyclerView.scrollToPosition(oldCount);
                            }
                        }
                    });
                },
                () -> updateProductOption()
        );
    }

    private void showInfoButton(View view) {
        mInfoButton = view.findViewById(R.id.prints_preview_info_btn);

        PrintsPreviewInfoBubbleLayout builderInfoBubbleLayout = new PrintsPreviewInfoBubbleLayout(this.getContext());
        builderInfoBubbleLayout = builderInfoBubbleLayout.inflateInfoBubbleLayout(getProductDescriptions());
        InfoBubbleButton.InfoButtonParameters infoButtonParameters = mInfoButton.new InfoButtonParameters(
                builderInfoBubbleLayout,
                0,
                210,
                200);
        mInfoButton.setInfoBubbleLayout(infoButtonParameters);
        // Tracks the help tap, then passes it on to the button's own click handling, which shows
        // the bubble.
        mInfoButton.setOnClickListener(view1 -> {
            TrackingManager.getInstance().trackPrintsHelpClicked(getContext());
            mInfoButton.onClick(view1);
        });
    }

    private void showPriceDetails() {
        TextView quantityHeader;
        TextView totalQuantityTextView;
        TextView totalPriceTextView;
        String quantityText;
        int totalQuantity = 0;
        // The header shows the adapter's user image count. The total quantity is the sum of the
        // map's non-null values, so SKUs with 3 and 5 prints give 8.
        int totalAssets = mPrintsPreviewAdapter.getUserImageCount();
        double totalPrice;
        Map<SKUInfo, Integer> productQuantities = mViewModel.getQuantitiesBySKU();
        if (productQuantities == null) {
            return;
        }
        mPriceDetailsOverlay = (View) getView().findViewById(R.id.prints_pricing_overlay);
        LinearLayout listLayout = (LinearLayout) getView().findViewById(R.id.price_items_list_layout);
        Button doneBtn = (Button) getView().findViewById(R.id.prints_pricing_done_btn);
        doneBtn.setOnClickListener(view -> hidePriceDetails());

        quantityHeader = (TextView) getView().findViewById(R.id.prints_pricing_header);
        quantityText = getString(R.string.user_photos_selected, totalAssets);
        quantityHeader.setText(quantityText);
        totalPrice = PrintsUtils.getTotalPrice(productQuantities);
        // Old rows are cleared so opening the overlay again does not duplicate line items.
        listLayout.removeAllViews();

        for (SKUInfo item : productQuantities.keySet()) {
            Integer quantity = productQuantities.get(item);

            if (quantity == null) {
                continue;
            }

            totalQuantity += quantity;
            listLayout.addView(inflateAndPopulatePriceLineItem(item, quantity));
        }
        totalQuantityTextView = (TextView) getView().findViewById(R.id.prints_pricing_total_quantity);
        totalQuantityTextView.setText(String.valueOf(totalQuantity));
        totalPriceTextView = (TextView) getView().findViewById(R.id.prints_pricing_total);
        totalPriceTextView.setText(CUiUtils.formatCurrency(totalPrice, getActivity()));
        if (mActionBar != null) {
            // The action bar is hidden while the overlay covers the screen and is shown again by
            // hidePriceDetails.
            mActionBar.hide();
        }
        mPriceDetailsOverlay.setVisibility(View.VISIBLE);

    }

    private void updateActionBar() {
        if (mParentActivity != null) {
            ActionBar actionBar = mParentActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The custom title view is installed only once and cached; tapping it opens the
                // price details overlay.
                if (mCustomView == null) {
                    mParentActivity.getSupportActionBar().setCustomView(R.layout.prints_preview_title_bar);
                    mCustomView = mParentActivity.getSupportActionBar().getCustomView();
                    mCustomView.setOnClickListener(view -> showPriceDetails());
                }
                if (mTitleTextView == null) {
                    mTitleTextView = (TextView) mCustomView.findViewById(R.id.prints_preview_title);
                }
                if (mSubtitleTextView == null) {
                    mSubtitleTextView = (TextView) mCustomView.findViewById(R.id.prints_preview_subtitle);
                }
                if (mDropDownArrow == null) {
                    mDropDownArrow = mCustomView.findViewById(R.id.drop_down_arrow);
                }
                // The title is filled only after the adapter exists, that is, after builder data
                // has loaded.
                if (mPrintsPreviewAdapter != null) {
                    updateTitlebar(PrintsUtils.calculateTotalQuantity(mViewModel.getProject()), PrintsUtils.getTotalPrice(mViewModel.getQuantitiesBySKU()));
                }
            }
        }
    }

    private void updateMenu() {
        if (mParentActivity != null) {
            // In edit mode the parent action bar is told so, and the order button is relabelled as
            // done.
            mParentActivity.updateActionbar(getString(R.string.prints_title), mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
        }
        if (mMenu != null && mOrderBtn != null) {

            if (mViewModel.getBuilderState() == BuilderUtils.BuilderState.EDIT_MODE) {
                mOrderBtn.setText(R.string.sfb_done_btn_title);
            }
            final MenuItem item = mMenu.findItem(R.id.action_item_order);
            if (item != null) {
                // The order button becomes the menu item's action view, and the builder action
                // group is made visible.
                item.setActionView(mOrderBtn);
                mMenu.setGroupVisible(R.id.builder_action_group, true);
            }

        }
    }

    private void updateProductOption() {
        // Picks the last variant whose finish equals the menu's selection in any letter case. If
        // no variant matches or the variant list is null, the SKU is left unchanged.
        String selectedFinish = mPrintsPreviewMenu.getProductOption();
        List<SKUInfo> productOptions = mViewModel.getSkuVariants();
        if (productOptions != null) {
            SKUInfo productOption = null;
            for (SKUInfo product : productOptions) {
                if (product.getAttributes().getFinish().equalsIgnoreCase(selectedFinish)) {
                    productOption = product;
                }
            }

            if (productOption != null) {
                mViewModel.setSku(productOption);
                updateVariantsAndAvailableSKUsFromCatalog();
            }
        }
    }


    /**
     * Callback that receives the surface to open for editing together with a SKU.
     */
    public interface StartPrintsBuilderEvent {

        void onPrintsBuilderFragmentStart(Surface mSelectedSurface, SKUInfo mSku);
    }


}
