/*
 * Backs a RecyclerView that shows each print surface of the view model's project as a row with a
 * rendered preview, a size label, a quantity spinner and edit, remove, restore and size controls.
 * Adapter positions index into mSurfaces, which reloadSurfaces rebuilds from the project's sorted
 * surfaces and which the add, change and remove paths then edit along with the matching notify
 * calls. Neighbouring rows whose surfaces share a photo URL are treated as one group. The group
 * decides where separators and the add-size button appear, whether a removed row is deleted or
 * only greyed out, and which sizes are still offered. Quantity changes go through the spinner,
 * whose index is the quantity and whose index 0 means removed, and each change posts a
 * PrintsQuantityChangedEvent on the bus. Preview rendering is deferred to the first pre-draw after
 * binding.
 */
package com.branetec.mobile.library.builder.prints;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.event.PrintsQuantityChangedEvent;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.library.commons.Util.FontUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintsPreviewAdapter extends RecyclerView.Adapter<PrintsPreviewAdapter.ViewHolder> {
    /**
     * Adapter positions index straight into this list, so every structural change to it has to be
     * paired with a notify call or a full refresh.
     */
    private final List<Surface> mSurfaces = new ArrayList<>();
    private Context mCtx;
    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerHandler;
    private PrintsBuilderViewModel mViewModel;
    /**
     * Starts true and is flipped by setToggleCropBtn; renderPrintSurface reads it to turn the crop
     * overlay on or off for a row.
     */
    private boolean mToggleCropBtn = true;
    /**
     * While unset, editItemAtPosition does nothing, so edit taps are ignored.
     */
    private PrintsPreviewFragment.StartPrintsBuilderEvent mStartPrintsBuilderEvent;
    /**
     * Maps each surface to the holder that last bound it. Entries are added in onBindViewHolder
     * and overwritten when the same surface is bound again.
     */
    private Map<Surface, ViewHolder> holderMap = new HashMap<>();

    public PrintsPreviewAdapter(@NonNull Context ctx, PrintsBuilderViewModel viewModel, @NonNull SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
        mCtx = ctx;
        mViewModel = viewModel;
        mSurfaceViewerHandler = eventsHandler;
    }

    /**
     * Resolves the row's surface and its commerce SKU, records the edit, then hands both to the
     * start-builder callback.
     */
    private void editItemAtPosition(int position) {
        if (mStartPrintsBuilderEvent != null) {
            Surface surface = mSurfaces.get(position);
            SKUInfo sku = getSkuAt(position);
            //track
            TrackingManager.getInstance().trackBuilderEdit(mCtx, sku);

            mStartPrintsBuilderEvent.onPrintsBuilderFragmentStart(surface, sku);
        }
    }

    /**
     * Uses the first layered item of the surface, so the surface must have at least one layer.
     */
    static IBuilderPhoto getPhoto(Surface surface) {
        LayerItem layer = surface.getSurfaceData().getLayeredItems().get(0);
        return BuilderUtils.getPhotoFromLayer(layer);
    }

    /**
     * Get the SKU associated with the given surface.
     */
    private SKUInfo getSku(Surface surface) {
        // Resolves the SKU through the project-based id from PrintsUtils and the view model's
        // lookup. getSkuAt instead matches the category's commerce SKU against the available print
        // SKUs.
        String surfaceNumber = PrintsUtils.getSkuId(surface, mViewModel.getProject());
        return mViewModel.getSku(surfaceNumber);
    }

    /**
     * Returns null when getSkuIdAt finds no id, that is for an out-of-range position, a missing
     * project or a surface with no category.
     */
    private SKUInfo getSkuAt(int position) {
        SKUInfo sku = null;
        String skuId = getSkuIdAt(position);
        if (skuId != null) {
            sku = PrintsUtils.getSku(skuId, mViewModel.getAllAvailablePrintSkus());
        }
        return sku;
    }

    private ViewHolder getViewHolderFor(Surface surface) {
        return holderMap.get(surface);
    }

    /**
     * Replaces the current order with the project's sorted surfaces and sends no notification, so
     * callers must refresh the list afterwards, as updateContent does.
     */
    private void reloadSurfaces() {
        mSurfaces.clear();
        mSurfaces.addAll(PrintsUtils.getSortedSurfaces(mViewModel.getProject()));
    }

    private void removeItem(ViewHolder holder) {
        // The holder may already be detached or out of date, so the guard below turns a stale
        // position into a no-op.
        int pos = holder.getAdapterPosition();

        if (pos < 0 || pos >= getItemCount()) {
            return;
        }

        Surface surface = mSurfaces.get(pos);

        // If a neighbouring item shows the same image, just remove it
        if (isSameImage(pos - 1, pos) || isSameImage(pos, pos + 1)) {
            removeSurface(surface);
            // if not first, previous item may need to remove divider, so update that
            if (pos > 0) {
                notifyItemChanged(pos - 1);
            }
            notifyItemRemoved(pos);
        }
        // Otherwise, show and set quantity to zero, but don't remove it since they may want it later
        else {
            // The surface stays in the list and the project with quantity zero, so restoreItem can
            // bring it back. Setting the spinner to 0 may call back into removeItem, which just
            // repeats the grey-out.
            holder.showGreyOut();

            surface.setSurfaceQuantity(0);
            updatePhotoQuantity(holder, 0);
        }
    }

    /**
     * Takes the surface out of the list and out of every project category, but notifies no
     * RecyclerView change itself. Categories left empty are collected first and deleted in a
     * second pass, so the category list is not changed while it is being iterated.
     */
    private void removeSurface(Surface surface) {
        mSurfaces.remove(surface);

        // Remove categories left empty
        List<SurfaceCategory> emptyCategories = new ArrayList<>();
        for (SurfaceCategory category : mViewModel.getProject().getSurfaceCategories()) {
            category.removeSurface(surface);
            if (category.isEmpty()) {
                emptyCategories.add(category);
            }
        }

        for (SurfaceCategory category : emptyCategories) {
            mViewModel.getProject().removeSurfaceCategory(category);
        }

        // Notify that quantities changed
        CBusProvider.getInstance().postOnUIThread(new PrintsQuantityChangedEvent());
    }

    /**
     * The spinner index is the previous quantity. Example: a spinner at 3 restores quantity 3,
     * while a spinner at 0 (the case after a Remove tap) restores quantity 1.
     */
    private void restoreItem(ViewHolder holder) {
        holder.hideGreyOut();

        // Restore to previous quantity, but if that was zero make it 1
        int quantity = holder.mQuantitySpinner.getSelectedItemPosition();
        if (quantity <= 0) {
            quantity = 1;
        }

        mSurfaces.get(holder.getAdapterPosition()).setSurfaceQuantity(quantity);
        updatePhotoQuantity(holder, quantity);
    }

    /**
     * Builds a fresh adapter on each bind, where index i of the resource list stands for quantity
     * i. The stored quantity is selected before the listener is attached.
     */
    private void setupQuantitySpinner(ViewHolder holder) {
        ArrayAdapter<CharSequence> spinnerLabelAdapter = ArrayAdapter.createFromResource(mCtx,
                R.array.PrintsQuantityList, R.layout.prints_quantity_spinner_item);
        holder.mQuantitySpinner.setAdapter(spinnerLabelAdapter);

        Surface surface = mSurfaces.get(holder.getAdapterPosition());
        int quantity = surface.getSurfaceQuantity();
        updatePhotoQuantity(holder, quantity);

        // When the spinner reports a selection equal to the stored quantity, no tracking is sent
        // and the row's greyed or normal state is simply reapplied through removeItem or
        // restoreItem.
        holder.mQuantitySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The callback can arrive after the holder was unbound or the list shrank, so
                // stale positions are dropped.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || holder.getAdapterPosition() >= mSurfaces.size() ) {
                    return;
                }
                //track if quantity is changed
                if (mSurfaces.get(holder.getAdapterPosition()).getSurfaceQuantity() != pos) {
                    TrackingManager.getInstance().trackPrintsQuantityChanged(mCtx,pos);
                }

                // Index 0 means quantity zero, which removes or greys out the row. Any other index
                // restores the row with that quantity.
                if (pos == 0) {
                    removeItem(holder);
                } else {
                    restoreItem(holder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only moves the spinner and announces the change. The caller must already have set the
     * surface's quantity.
     */
    private void updatePhotoQuantity(ViewHolder holder, int quantity) {
        holder.mQuantitySpinner.setSelection(quantity);

        // Notify that quantity changed
        CBusProvider.getInstance().postOnUIThread(new PrintsQuantityChangedEvent());
    }

    /**
     * Creates a surface for the same photo with the chosen SKU through PrintsProjectGenerator and
     * passes it the original's surface number as an int. A non-numeric number becomes 0.
     */
    protected void addOrChangeSKUAt(int position, SKUInfo sku, boolean add) {
        if (position < 0 || position >= mSurfaces.size()) {
            return;
        }
        Surface original = mSurfaces.get(position);
        if (original == null) {
            return;
        }
        int oriNum = 0;
        try {
            oriNum = Integer.parseInt(original.getSurfaceNumber());
        } catch (Exception e) { // swallow
        }

        IBuilderPhoto photo = getPhoto(original);

        Surface newSurface = PrintsProjectGenerator.addSurface(mCtx, mViewModel.getProject(), photo, sku, oriNum, null);

        // Adding places the new size right after the original so the photo's group stays
        // contiguous. The original's holder then re-checks its separator, because the original is
        // no longer the last row of the group.
        if (add) {
            mSurfaces.add(position + 1, newSurface);
            notifyItemInserted(position + 1);
            ViewHolder holder = getViewHolderFor(original);
            if (holder != null) {
                holder.showOrHideSeparatorBar();
            }
        } else {
            // Changing replaces the original in place and keeps its quantity, but never below 1.
            // Example: a greyed row at index 2 with quantity 0 becomes a new row at index 2 with
            // quantity 1, while the original moves to index 3 and is removed.
            int quantity = original.getSurfaceQuantity();
            newSurface.setSurfaceQuantity(quantity >= 1 ? quantity : 1);
            mSurfaces.add(position, newSurface);
            removeSurface(original);
            notifyDataSetChanged();
        }
        // Update surface numbers
        PrintsUtils.renumberSurfaces(mSurfaces);
    }

    /**
     * New surfaces use the view model's default SKU and are appended at the end. Surfaces already
     * in the list are skipped.
     */
    public void addUserPhotos(List<IBuilderPhoto> photos) {
        int start = mSurfaces.size();
        List<Surface> surfaces = PrintsProjectGenerator.addSurfaces(mCtx, mViewModel.getProject(), mViewModel.getSku(), photos, null);
        for (Surface surface : surfaces) {
            if(!mSurfaces.contains(surface)) {
                mSurfaces.add(surface);
            }
        }

        // Update surface numbers
        boolean forceUpdate = PrintsUtils.renumberSurfaces(mSurfaces);

        // Tell list we need to update
        if (forceUpdate) {
            notifyDataSetChanged();
        } else {
            int end = mSurfaces.size();
            if (end > start) {
                notifyItemRangeInserted(start, end - start);
            }
        }
    }

    /**
     * Greyed-out rows have quantity 0 and do not count, so a list whose rows are all greyed out
     * yields false.
     */
    public boolean containsAtLeastOneSurface() {
        boolean containsSurface = false;
        for (int i = 0; i < mSurfaces.size(); i++) {
            Surface surface = mSurfaces.get(i);
            if (surface != null && surface.getSurfaceQuantity() > 0) {
                containsSurface = true;
                break;
            }
        }

        return containsSurface;
    }

    /**
     * Checks each SKU's id, name, mobile short title and dimensions in that order and returns the
     * first SKU with any match. Returns null when nothing matches or when the SKU list or name is
     * null.
     */
    protected SKUInfo findAvailableSkuByName(String name) {
        SKUInfo sku = null;
        List<SKUInfo> skus = mViewModel.getAllAvailablePrintSkus();
        if (skus != null && name != null) {
            for (SKUInfo asku : skus) {
                if (name.equals(asku.get_id())
                        || name.equals(asku.getName())
                        || name.equals(asku.getAttributes().getMobileShortTitle())
                        || name.equals(asku.getAttributes().getDimensions())) {
                    sku = asku;
                    break;
                }
            }
        }
        return sku;
    }

    /**
     * The candidate sizes are the print SKUs with the same finish as this row's SKU.
     */
    protected List<SKUInfo> getAvailableSizesList(int position) {
        return getAvailableSizesList(position, PrintsUtils.getPrintSkusWithSameFinish(getSkuAt(position), mViewModel.getAllAvailablePrintSkus()));
    }

    @Override
    public int getItemCount() {
        return mSurfaces == null ? 0 : mSurfaces.size();
    }

    /**
     * Reads the commerce SKU of the category that holds the surface, and returns null when any
     * lookup step fails.
     */
    public String getSkuIdAt(int position) {
        String result = null;
        if (mSurfaces != null && position >= 0 && position < mSurfaces.size() && mViewModel.getProject() != null) {
            if (PrintsUtils.getSurfaceCategory(mSurfaces.get(position), mViewModel.getProject()) != null) {
                result = PrintsUtils.getSurfaceCategory(mSurfaces.get(position), mViewModel.getProject()).getCommerceSku();
            }
        }
        return result;
    }

    public int getUserImageCount() {
        return PrintsUtils.getUserImageCount(mSurfaces);
    }

    /**
     * Compares the surfaces' URL strings. Out-of-range positions give false, which is how the
     * first and last rows are handled by neighbour checks such as pos - 1 and pos + 1.
     */
    protected boolean isSameImage(int pos1, int pos2) {
        boolean result = false;

        if (pos1 >= 0 && pos1 < mSurfaces.size() && pos2 >= 0 && pos2 < mSurfaces.size()) {
            Surface s1 = mSurfaces.get(pos1);
            Surface s2 = mSurfaces.get(pos2);

            if (s1 != null && s2 != null) {
                String id1 = PrintsUtils.getURL(s1);
                String id2 = PrintsUtils.getURL(s2);
                result = id1.equals(id2);
            }
        }

        return result;
    }

    public boolean isToggleCropBtn() {
        return mToggleCropBtn;
    }

    /**
     * Like removeSurfaces below, this changes the list and project without notifying the
     * RecyclerView.
     */
    protected void removeSurfaceAt(int position) {
        removeSurface(mSurfaces.get(position));
    }

    protected void removeSurfaces(List<Surface> surfaces) {
        if (surfaces != null) {
            for (Surface surface : surfaces) {
                removeSurface(surface);
            }
        }
    }

    public void setStartPrintsBuilderEvent(PrintsPreviewFragment.StartPrintsBuilderEvent event) {
        mStartPrintsBuilderEvent = event;
    }

    /**
     * Only rows rendered afterwards pick up the new value, because the flag is read at render
     * time.
     */
    public void setToggleCropBtn() {
        mToggleCropBtn = !mToggleCropBtn;
    }

    public void setViewModel(PrintsBuilderViewModel viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Rebuilds the list from the project and redraws every row.
     */
    public void updateContent() {
        reloadSurfaces();
        notifyDataSetChanged();
    }

    /**
     * Get the list of SKUInfo's from this product line that are different sizes than the surface passed. However if
     * contiguously same surface, consider it the same for the sake of getting the sizes list.
     */
    protected List<SKUInfo> getAvailableSizesList(int position, List<SKUInfo> skuInfoList) {
        // The list is copied so that the removals below leave the caller's list untouched.
        List<SKUInfo> skuListDiffSizes = new ArrayList<>();
        if (skuInfoList != null) {

            // Get all the ones in the product line
            for (SKUInfo sku : skuInfoList) {
                skuListDiffSizes.add(sku);
            }

            // Remove any size that you already have
            int i = position - 1;
            while (i >= 0 && isSameImage(position, i)) {
                i--;
            }
            i += 1;
            // Removes the size of every row in the group that still has a quantity. Greyed rows
            // keep their size on offer. Example: for rows A 4x6 qty 2, A 5x7 qty 0, B, position 1
            // walks back to 0, drops 4x6, keeps 5x7 and stops before B.
            while (i < mSurfaces.size()) {
                Surface surface = mSurfaces.get(i);
                if (surface.getSurfaceQuantity() > 0) {
                    // List.remove matches by SKUInfo equality, and a row without a SKU passes
                    // null.
                    skuListDiffSizes.remove(getSkuAt(i));
                }

                i += 1;
                if (!isSameImage(position, i)) {
                    break;
                }
            }

            // Finally, sort them based on size
            PrintsUtils.sortSkusBySize(skuListDiffSizes);
        }

        return skuListDiffSizes;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Remove any pre-draw listener left from an earlier bind of this holder
        if (holder.mOnPreDrawListener != null && holder.mSurfaceViewer.getViewTreeObserver().isAlive()) {
            holder.mSurfaceViewer.getViewTreeObserver().removeOnPreDrawListener(holder.mOnPreDrawListener);
        }
        // Wait for onPreDraw to render the surface once the view is laid out
        holder.mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself at the first pre-draw and returns true, so the frame
                // still draws.
                holder.mSurfaceViewer.getViewTreeObserver().removeOnPreDrawListener(this);
                // Render just once
                if (!holder.preDrawExecuted && holder.getAdapterPosition() >= 0) {
                    holder.renderPrintSurface();
                }
                return true;
            }
        };

        // Reset so the new pre-draw listener renders this binding, even if the holder already
        // rendered an earlier surface.
        holder.preDrawExecuted = false;

        // The spinner is set up before the labels and listeners, so the row's quantity state is in
        // place when the rest of the row is filled in.
        setupQuantitySpinner(holder);

        SKUInfo sku = getSkuAt(holder.getAdapterPosition());
        String sizeDimInfo = PrintsUtils.getSkuDimensions(sku);
        holder.mItemDimensionLabel.setText(sizeDimInfo);

        holder.setupClickListeners();
        holder.showOrHideSeparatorBar();

        holder.mSurfaceViewer.getViewTreeObserver().addOnPreDrawListener(holder.mOnPreDrawListener);

        // Records this holder for the surface so addOrChangeSKUAt can reach it later to refresh
        // the separator.
        holderMap.put(mSurfaces.get(holder.getAdapterPosition()), holder);
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate a new view hierarchy from the specified xml resource
        View itemView = LayoutInflater.from(mCtx).inflate(R.layout.prints_preview_item, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.setIsRecyclable(true);

        return viewHolder;
    }

    /**
     * An inner class, so it reads the adapter's list, view model and crop flag directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Data
        CompositeDisposable mDisposables;
        /**
         * Set once this binding has rendered or found no position, so a later pre-draw does not
         * render again.
         */
        boolean preDrawExecuted;
        /**
         * Kept so the next bind can detach it before adding its own.
         */
        ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
        // UI
        /*package*/PrintsSurfaceViewer mSurfaceViewer;
        /*package*/Button mEditBtn;
        /*package*/Button mRestoreBtn;
        /*package*/Spinner mQuantitySpinner;
        /*package*/LinearLayout mQuantitySpinnerLayout;
        /*package*/View mChangeSizeLayout;
        /*package*/View mAddSizeButton;
        private ViewGroup mRemovedPrintLayout;
        private Button mRemoveBtn;
        private RelativeLayout mSurfaceViewerContainer;
        private View mImageSeparator;
        private TextView mItemDimensionLabel;
        private View mGrayOverlay;

        public ViewHolder(View view) {
            super(view);

            mRemovedPrintLayout = view.findViewById(R.id.prints_preview_removed_photo_layout);
            mSurfaceViewerContainer = view.findViewById(R.id.surface_viewer_holder);
            mSurfaceViewer = view.findViewById(R.id.prints_preview_surface_viewer);
            mRemoveBtn = view.findViewById(R.id.prints_remove_btn);
            mEditBtn = view.findViewById(R.id.prints_edit_btn);
            mRestoreBtn = view.findViewById(R.id.prints_restore_btn);
            mQuantitySpinner = view.findViewById(R.id.quantity_spinner);
            mQuantitySpinnerLayout = view.findViewById(R.id.prints_quantity_layout);
            mChangeSizeLayout = view.findViewById(R.id.prints_change_size_layout);
            mItemDimensionLabel = view.findViewById(R.id.print_size_label);
            mImageSeparator = view.findViewById(R.id.image_separator);
            mAddSizeButton = view.findViewById(R.id.prints_preview_add_size_btn);
            mGrayOverlay = view.findViewById(R.id.restore_button_background);

            // Applies the regular font to the whole tree first and then bold to selected views, so
            // the bold setting wins.
            applyViewFont(view);

            mDisposables = new CompositeDisposable();
        }

        private void applyViewFont(View view) {
            FontUtils.setCustomFontRegularFromRoot((ViewGroup)view);
            FontUtils.setCustomFontBold(mEditBtn);
            FontUtils.setCustomFontBold(mRemoveBtn);
            FontUtils.setCustomFontBold(mEditBtn);
            FontUtils.setCustomFontBold(mAddSizeButton);
            FontUtils.setCustomFontBold(mItemDimensionLabel);
        }

        private void hideGreyOut() {
            mGrayOverlay.setVisibility(View.GONE);
            mRemovedPrintLayout.setVisibility(View.GONE);
        }

        private void renderPrintSurface() {
            int pos = getAdapterPosition();

            // If the holder no longer has a position, don't draw the surface
            if (pos < 0) {
                preDrawExecuted = true;
                return;
            }

            Surface surface = mSurfaces.get(pos);
            mSurfaceViewer.setVisibility(View.VISIBLE);

            // Clean up any previous subscribers
            mDisposables.clear();

            mSurfaceViewer.setScaleY(1);
            mSurfaceViewer.setScaleX(1);

            // Subscriptions made while rendering are collected in mDisposables, so the next render
            // of this holder can cancel them.
            mSurfaceViewer.renderSurfaceViewer(surface, getSku(surface), mDisposables, mSurfaceViewerHandler);

            // Applies the adapter's current crop flag to the freshly rendered surface.
            toggleCropFrame(mToggleCropBtn);

            preDrawExecuted = true;
        }

        /**
         * Runs on every bind. The lambdas read getAdapterPosition when clicked, so they follow the
         * row if it moves.
         */
        private void setupClickListeners() {
            mEditBtn.setOnClickListener(v -> {
                TrackingManager.getInstance().trackPrintsEditPhotoClicked(mCtx);
                editItemAtPosition(getAdapterPosition());
            });

            mRemoveBtn.setOnClickListener(v -> {
                TrackingManager.getInstance().trackPrintsRemovePhotoClicked(mCtx);
                removeItem(ViewHolder.this);
            });

            mSurfaceViewer.setOnClickListener(v -> {
                TrackingManager.getInstance().trackPrintsEditPhotoClicked(mCtx);
                editItemAtPosition(getAdapterPosition());
            });

            mRestoreBtn.setOnClickListener(v -> {
                TrackingManager.getInstance().trackPrintsRestorePhotoClicked(mCtx);
                restoreItem(ViewHolder.this);
            });

            // A tap anywhere on the quantity area opens the spinner's drop-down.
            mQuantitySpinnerLayout.setOnClickListener(v -> mQuantitySpinner.performClick());

            // Passing false replaces this row's size, while the add-size button passes true to add
            // another row for the same photo.
            mChangeSizeLayout.setOnClickListener(v -> showSizeDropDown(v, false));

            mAddSizeButton.setOnClickListener(v -> showSizeDropDown(v, true));
        }

        private void showGreyOut() {
            mGrayOverlay.setVisibility(View.VISIBLE);
            mRemovedPrintLayout.setVisibility(View.VISIBLE);
        }

        /**
         * The separator and add-size button appear only on the last row of a photo's group.
         * INVISIBLE keeps the button's layout space so rows stay aligned.
         */
        private void showOrHideSeparatorBar() {
            int pos = getAdapterPosition();
            if (isSameImage(pos, pos + 1)) {
                mImageSeparator.setVisibility(View.GONE);
                mAddSizeButton.setVisibility(View.INVISIBLE);
            } else {
                mImageSeparator.setVisibility(View.VISIBLE);
                mAddSizeButton.setVisibility(View.VISIBLE);
            }
        }

        private void showSizeDropDown(View view, final boolean add) {
            final List<SKUInfo> skuList = getAvailableSizesList(getAdapterPosition());
            List<String> sizeStringList = new ArrayList<>();
            for (SKUInfo sku : skuList) {
                sizeStringList.add(sku.getAttributes().getDimensions());
            }
            // When every size is taken, a single message entry is shown instead of sizes.
            if (sizeStringList.size() < 1) {
                sizeStringList.add(mCtx.getResources().getString(R.string.all_sizes_selected));
            }

            final ListPopupWindow listPopup = new ListPopupWindow(mCtx);
            listPopup.setAdapter(new ArrayAdapter<>(mCtx, R.layout.size_item, sizeStringList));
            listPopup.setAnchorView(view);
            // Example: a 1080-pixel-wide root view gives an 810-pixel popup.
            listPopup.setWidth(view.getRootView().getWidth() * 3 / 4);
            listPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mCtx, R.color.builder_preview_background)));
            listPopup.setModal(true);

            listPopup.setOnItemClickListener((parent, view1, position, id) -> {
                listPopup.dismiss();
                // The message entry has no matching SKU, so tapping it only dismisses the popup.
                if (skuList.size() > position) {
                    addOrChangeSKUAt(getAdapterPosition(), skuList.get(position), add);
                }

            });
            listPopup.show();
        }

        /**
         * With the overlay on, the viewer and its container stop clipping children, so drawn
         * content can extend past their bounds. Turning it off restores clipping.
         */
        private void toggleCropFrame(Boolean on) {
            mSurfaceViewer.setClipChildren(on == false);
            mSurfaceViewer.renderReviewCropOverlay(mSurfaceViewerContainer, on);
            mSurfaceViewerContainer.setClipChildren(on == false);
        }
    }
}
