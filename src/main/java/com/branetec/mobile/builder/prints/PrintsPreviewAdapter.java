/*
 * Shows each print surface of the view model's project as a RecyclerView row with a rendered
 * preview, a quantity spinner, a size label and buttons to edit, remove, restore, change size or
 * add a size. mSurfaces holds the displayed order and is filled from the project by updateContent.
 * Neighbouring rows whose photo URL matches form a group that shares one separator and one
 * add-size button. Binding sets up the spinner, label and listeners, then leaves rendering to a
 * pre-draw listener so the viewer already has its size. Removals, size changes and quantity
 * changes edit both mSurfaces and the project, post a PrintsQuantityChangedEvent and notify the
 * RecyclerView.
 */
package com.branetec.mobile.builder.prints;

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
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.event.PrintsQuantityChangedEvent;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.commons.Util.FontUtils;

import f.a.u0.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintsPreviewAdapter extends RecyclerView.Adapter<PrintsPreviewAdapter.ViewHolder> {

    private static final String TAG = PrintsPreviewAdapter.class.getName();
    /**
     * Adapter positions index into this list. The project also holds the same surfaces inside its
     * categories, so removals go through removeSurface to keep both in step.
     */
    private final List<Surface> mSurfaces = new ArrayList<>();
    private Context mCtx;
    private PrintsBuilderViewModel mViewModel;
    private PrintsPreviewFragment.StartPrintsBuilderEvent mStartPrintsBuilderEvent;
    /**
     * Starts true and is read on each render to show or hide the crop frame. Flipping it changes
     * only rows rendered afterwards.
     */
    private boolean mToggleCropBtn = true;
    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerHandler;
    /**
     * Written on every bind with the last holder bound for each surface, and read only by
     * addOrChangeSKUAt. A holder found here may since have been rebound to another surface.
     */
    private Map<Surface, ViewHolder> holderMap = new HashMap<>();

    public PrintsPreviewAdapter(@NonNull Context context, PrintsBuilderViewModel viewModel, @NonNull SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        mCtx = context;
        mViewModel = viewModel;
        mSurfaceViewerHandler = surfaceViewerEventsHandler;
    }

    public void setStartPrintsBuilderEvent(PrintsPreviewFragment.StartPrintsBuilderEvent startPrintsBuilderEvent) {
        mStartPrintsBuilderEvent = startPrintsBuilderEvent;
    }

    /**
     * Does nothing until setStartPrintsBuilderEvent has supplied a callback. Otherwise it tracks
     * the edit with the row's SKU and hands the surface and SKU to the callback.
     */
    private void editItemAtPosition(int position) {
        if (mStartPrintsBuilderEvent != null) {
            Surface surface = mSurfaces.get(position);
            SKUInfo skuInfo = getSkuAt(position);
            TrackingManager.getInstance().trackBuilderEdit(mCtx, skuInfo);
            mStartPrintsBuilderEvent.onPrintsBuilderFragmentStart(surface, skuInfo);
        }
    }

    public void setViewModel(PrintsBuilderViewModel viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Casts the first layered item to LayerItem, so the surface must have at least one layered
     * item.
     */
    static IBuilderPhoto getPhoto(Surface surface) {
        // Assume null check is done in the caller.
        LayerItem layerItem = (LayerItem) surface.getSurfaceData().getLayeredItems().get(0);
        return BuilderUtils.getPhotoFromLayer(layerItem);

    }

    /**
     * Resolves through the view model's own getSku, unlike getSkuAt, which searches the list of
     * all available print SKUs.
     */
    private SKUInfo getSku(Surface surface) {
        String skuId = PrintsUtils.getSkuId(surface, mViewModel.getProject());
        return mViewModel.getSku(skuId);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.prints_preview_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        vh.setIsRecyclable(true);
        return vh;
    }

    /**
     * Rebuilds the list from the project and rebinds every row. Call it after the project has been
     * changed elsewhere.
     */
    public void updateContent() {
        reloadSurfaces();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // A recycled holder may still carry the listener from its previous bind. Removing it keeps
        // that listener from rendering the old row.
        if (holder.mOnPreDrawListener != null && holder.mSurfaceViewer.getViewTreeObserver().isAlive()) {
            holder.mSurfaceViewer.getViewTreeObserver().removeOnPreDrawListener(holder.mOnPreDrawListener);
        }
        // pre-draw listener renders the surface once the view has its size
        holder.mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so it runs at most once per bind.
                holder.mSurfaceViewer.getViewTreeObserver().removeOnPreDrawListener(this);

                // The position is -1 while the list is being inserted into or removed from, and
                // rendering is then skipped.
                if(!holder.preDrawExecuted && (holder.getAdapterPosition() >= 0)) {
                    holder.renderPrintSurface();
                }

                // Returning true lets the current frame draw.
                return true;
            }
        };
        // Reset before the new listener is attached, so this bind renders even if the previous
        // bind already had.
        holder.preDrawExecuted = false;

        setupQuantitySpinner(holder, position);

        String dimensions = PrintsUtils.getSkuDimensions(getSkuAt(position));
        holder.mItemDimensionLabel.setText(dimensions);

        holder.setupClickListeners();

        holder.showOrHideSeparatorBar(position);

        holder.mSurfaceViewer.getViewTreeObserver().addOnPreDrawListener(holder.mOnPreDrawListener);
        // Remembers which holder shows this surface, so a later size insert can update its
        // separator.
        holderMap.put(mSurfaces.get(position), holder);
    }

    private ViewHolder getViewHolderFor(Surface surface) {
        return holderMap.get(surface);
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list is null, otherwise the number of rows.
        return null == mSurfaces ? 0 : mSurfaces.size();
    }

    /**
     * Holds the views of one print item.
     * It shows the rendered print as well as cropping frame.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        PrintsSurfaceViewer mSurfaceViewer; // show render surface
        Button mEditBtn; // Edit the surface
        Button mRestoreBtn; // Restore this print.
        Spinner mQuantitySpinner; // Set quantity of this print.
        View mChangeSizeLayout;
        View mAddSizeButton;
        LinearLayout mQuantitySpinnerLayout;
        ViewTreeObserver.OnPreDrawListener mOnPreDrawListener; // Draw surface customized to the View.
        boolean preDrawExecuted;
        b_2 mDisposables;
        private RelativeLayout mSurfaceViewerContainer;
        private ViewGroup mRemovedPrintLayout; // removed print layout
        private Button mRemoveBtn; // Remove the surface.
        private TextView mItemDimensionLabel;
        private View mImageSeparator;
        private View mGrayOverlay;

        public ViewHolder(View itemView) {
            super(itemView);
            mRemovedPrintLayout = itemView.findViewById(R.id.prints_preview_removed_photo_layout);
            mSurfaceViewerContainer = itemView.findViewById(R.id.surface_viewer_holder);
            mSurfaceViewer = itemView.findViewById(R.id.prints_preview_surface_viewer);
            mRemoveBtn = itemView.findViewById(R.id.prints_remove_btn);
            mEditBtn = itemView.findViewById(R.id.prints_edit_btn);
            mRestoreBtn = itemView.findViewById(R.id.prints_restore_btn);
            mQuantitySpinner = itemView.findViewById(R.id.quantity_spinner);
            mQuantitySpinnerLayout = itemView.findViewById(R.id.prints_quantity_layout);
            mChangeSizeLayout = itemView.findViewById(R.id.prints_change_size_layout);
            mItemDimensionLabel = itemView.findViewById(R.id.print_size_label);
            mImageSeparator = itemView.findViewById(R.id.image_separator);
            mAddSizeButton = itemView.findViewById(R.id.prints_preview_add_size_btn);
            mGrayOverlay = itemView.findViewById(R.id.restore_button_background);

            applyViewFont(itemView);
            mDisposables = new b_2();
        }

        private void applyViewFont(View v) {
            FontUtils.setCustomFontRegularFromRoot(mCtx, (ViewGroup) v);
            FontUtils.setCustomFontBold(mCtx, mEditBtn);
            FontUtils.setCustomFontBold(mCtx, mRemoveBtn);
            FontUtils.setCustomFontBold(mCtx, mEditBtn);
            FontUtils.setCustomFontBold(mCtx, mAddSizeButton);
            FontUtils.setCustomFontBold(mCtx, mItemDimensionLabel);

        }

        /**
         * Undoes showGreyOut when a row is restored.
         */
        private void hideGreyOut() {
            mGrayOverlay.setVisibility(View.GONE);
            mRemovedPrintLayout.setVisibility(View.GONE);
        }


        //
        // Notice: While loading new list, going through some insertion or deletion process,
        // getAdapterPosition() here will return no position defined, i.e. -1 for each item,
        // be careful about that.
        //
        private void renderPrintSurface() {
            // The position is read again at render time and is not the one captured at bind,
            // because the rows may have shifted since.
            int position = getAdapterPosition();
            if (position < 0) {
                // Marked as executed even when skipped, so this bind does not try to render again.
                preDrawExecuted = true;
                return;
            }
            Surface surface = mSurfaces.get(position);
            mSurfaceViewer.setVisibility(View.VISIBLE);
            mDisposables.e();
            // Resets any scale left on a recycled viewer before the new render.
            mSurfaceViewer.setScaleY(1);
            mSurfaceViewer.setScaleX(1);
            SKUInfo sku = getSku(surface);
            mSurfaceViewer.renderSurfaceViewer(surface, sku,
                    mDisposables, mSurfaceViewerHandler);
            // The crop frame follows the adapter-wide flag at render time.
            toggleCropFrame(mToggleCropBtn);
            preDrawExecuted = true;
        }

        private void setupClickListeners() {
            // The edit button and a tap on the preview do the same thing: track the click and open
            // the builder for this row.
            mEditBtn.setOnClickListener(v -> {
                TrackingManager.getInstance().trackPrintsEditPhotoClicked(mCtx);
                editItemAtPosition(getAdapterPosition());
            });

            mRemoveBtn.setOnClickListener(b -> {
                TrackingManager.getInstance().trackPrintsRemovePhotoClicked(mCtx);
                removeItem(this);
            });

            mSurfaceViewer.setOnClickListener(v -> {
                TrackingManager.getInstance().trackPrintsEditPhotoClicked(mCtx);
                editItemAtPosition(getAdapterPosition());
            });

            mRestoreBtn.setOnClickListener(b -> {
                TrackingManager.getInstance().trackPrintsRestorePhotoClicked(mCtx);
                restoreItem(this);
            });

            // A tap anywhere on the quantity layout opens the spinner's own drop-down.
            mQuantitySpinnerLayout.setOnClickListener((view) -> {
                mQuantitySpinner.performClick();
            });

            // "Change size" passes false so the row is replaced, while the add-size button passes
            // true so a new row is inserted after it.
            View.OnClickListener sizeDropDownCall = view -> {
                showSizeDropDown(view, false);
            };

            mChangeSizeLayout.setOnClickListener(sizeDropDownCall);

            mAddSizeButton.setOnClickListener(view -> {
                showSizeDropDown(view, true);
            });

        }

        private void showGreyOut() {
            mGrayOverlay.setVisibility(View.VISIBLE);
            mRemovedPrintLayout.setVisibility(View.VISIBLE);
        }

        /**
         * The separator and add-size button show only on the last row of a group. For example, if
         * rows 0 and 1 share a URL and row 2 does not, row 0 hides them and row 1 shows them.
         * INVISIBLE keeps the button's layout space.
         */
        private void showOrHideSeparatorBar(int position) {
            if (isSameImage(position, position + 1)) {
                mImageSeparator.setVisibility(View.GONE);
                mAddSizeButton.setVisibility(View.INVISIBLE);
            } else {
                mImageSeparator.setVisibility(View.VISIBLE);
                mAddSizeButton.setVisibility(View.VISIBLE);
            }
        }

        private void showSizeDropDown(View view, boolean insert) {
            // Offers only sizes not yet used by a row of this photo that has a positive quantity.
            List<SKUInfo> skuInfos = getAvailableSizesList(getAdapterPosition());

            List<String> dimensionsList = new ArrayList<>();
            for (SKUInfo sku : skuInfos) {
                dimensionsList.add(sku.getAttributes().getDimensions());
            }

            // When no size is left, one message row is shown instead. Clicking it does nothing
            // because its index is not below skuInfos.size().
            if (dimensionsList.size() < 1) {
                dimensionsList.add(mCtx.getResources().getString(R.string.all_sizes_selected));
            }
            final ListPopupWindow listPopupWindow = new ListPopupWindow(mCtx);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mCtx, R.layout.size_item, dimensionsList);
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(view);
            // The popup is three quarters of the root view's width, for example 810 px on a 1080
            // px wide root.
            int width = 3 * view.getRootView().getWidth() / 4;
            listPopupWindow.setWidth(width);
            listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mCtx, R.color.builder_preview_background)));
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener((adapterView, itemView, index, l) -> {
                listPopupWindow.dismiss();
                if (skuInfos.size() > index) {
                    // The position is read at click time, because the row may have moved while the
                    // popup was open.
                    addOrChangeSKUAt(getAdapterPosition(), skuInfos.get(index), insert);
                }
            });
            listPopupWindow.show();
        }

        /**
         * When the frame is shown, clipping is turned off on the viewer and its container so the
         * overlay can draw outside their bounds. When it is hidden, clipping is turned back on.
         */
        private void toggleCropFrame(Boolean toggleVisibility) {
            // This method would decide the visibility of crop frame
            final Boolean isHidden = !toggleVisibility;
            mSurfaceViewer.setClipChildren(isHidden);
            mSurfaceViewer.renderReviewCropOverlay(mSurfaceViewerContainer, toggleVisibility);
            mSurfaceViewerContainer.setClipChildren(isHidden);
        }

    }

    /**
     * If the photo has another row beside it, the surface is deleted from the list and the
     * project. If it is the photo's only row, the row is kept greyed with quantity 0 so it can be
     * restored later.
     */
    private void removeItem(final ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        if (pos >= 0) {
            final Surface surface = mSurfaces.get(pos);
            if (isSameImage(pos - 1, pos) || isSameImage(pos, pos + 1)) {
                // There are more than one same photos. Remove the surface.
                removeSurface(surface);
                if (pos > 0) {
                    // The row above may now be the last of its group, so it is rebound to update
                    // its separator.
                    notifyItemChanged(pos - 1);
                }
                notifyItemRemoved(pos);
            } else {
                // Show grayout and set quantity to 0
                holder.showGreyOut();
                // The quantity is stored before the spinner is set, so a listener callback reads
                // the new value.
                surface.setSurfaceQuantity(0);
                updatePhotoQuantity(holder, 0);
            }
        }
    }

    /**
     * Removes the surface from the list and from every category. Categories left empty are
     * collected and removed after the loop, so the category list is not changed while it is being
     * iterated. The RecyclerView is not notified here, so callers must do it.
     */
    private void removeSurface(Surface surface) {
        mSurfaces.remove(surface);
        List<SurfaceCategory> scs = new ArrayList<>();
        for (SurfaceCategory sc : mViewModel.getProject().getSurfaceCategories()) {
            sc.removeSurface(surface);
            if (sc.isEmpty()) {
                scs.add(sc);
            }
        }
        for (SurfaceCategory sc : scs) {
            mViewModel.getProject().removeSurfaceCategory(sc);
        }
        // the print quantity has changed. So update it.
        CBusProvider.getInstance().postOnUIThread(new PrintsQuantityChangedEvent());

    }

    /**
     * The spinner's selected index is used as the quantity, and 0 becomes 1. For example, pressing
     * restore on a greyed row whose spinner sits at 0 stores 1 and moves the spinner to 1.
     */
    private void restoreItem(final ViewHolder holder) {
        holder.hideGreyOut();
        int quantity = holder.mQuantitySpinner.getSelectedItemPosition();
        if (quantity <= 0) {
            quantity = 1;
        }
        mSurfaces.get(holder.getAdapterPosition()).setSurfaceQuantity(quantity);
        updatePhotoQuantity(holder, quantity);
    }

    /**
     * A new adapter is built from the resource array on every bind. The selected index is used
     * directly as the quantity throughout this class.
     */
    private void setupQuantitySpinner(final ViewHolder holder, int position) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mCtx,
                R.array.PrintsQuantityList,
                R.layout.prints_quantity_spinner_item);
        holder.mQuantitySpinner.setAdapter(adapter);

        Surface surface = mSurfaces.get(position);
        // Shows the stored quantity and posts a quantity event on each bind.
        updatePhotoQuantity(holder, surface.getSurfaceQuantity());

        holder.mQuantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // If the holder is deleted for any criteria we should return from here.
                if (holder.getAdapterPosition() == -1) {
                    return;
                }
                // If the holder position is greater than surfaces size return
                if(holder.getAdapterPosition() >= mSurfaces.size()) {
                    return;
                }
                // Tracking happens only when the selected index differs from the stored quantity.
                int prevValue = mSurfaces.get(holder.getAdapterPosition()).getSurfaceQuantity();
                if(prevValue != position) {
                    TrackingManager.getInstance().trackPrintsQuantityChanged(mCtx, position);
                }
                // Index 0 removes or greys the row. Any other index restores it, and that writes
                // the new quantity.
                if (position == 0) {
                    // Remove the surface
                    removeItem(holder);
                } else {
                    // restore item
                    restoreItem(holder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do Nothing
            }
        });

    }

    private void updatePhotoQuantity(final ViewHolder holder, int quantity) {
        // Moves the spinner to the quantity, then posts the event that lets listeners recount the
        // prints.
        holder.mQuantitySpinner.setSelection(quantity);
        // the print quantity has changed. So update it.
        CBusProvider.getInstance().postOnUIThread(new PrintsQuantityChangedEvent());
    }


    /**
     * Returns null for an out-of-range position, a missing project or a surface that belongs to no
     * category. Otherwise it returns that category's commerce SKU id.
     */
    public String getSkuIdAt(int pos) {
        if (mSurfaces == null || pos < 0 || pos >= mSurfaces.size() ||
                mViewModel.getProject() == null ||
                PrintsUtils.getSurfaceCategory(mSurfaces.get(pos),
                        mViewModel.getProject()) == null) {
            return null;
        }

        return PrintsUtils.getSurfaceCategory(mSurfaces.get(pos), mViewModel.getProject()).getCommerceSku();
    }

    /**
     * Returns null when there is no SKU id. Otherwise it looks the id up among all available print
     * SKUs.
     */
    private SKUInfo getSkuAt(int pos) {
        String skuId = getSkuIdAt(pos);
        return skuId != null ? PrintsUtils.getSku(skuId,
                mViewModel.getAllAvailablePrintSkus()) : null;
    }

    /**
     * This method and removeSurfaces do not notify the RecyclerView, so the caller must.
     */
    protected void removeSurfaceAt(int index) {
        removeSurface(mSurfaces.get(index));
    }

    protected void removeSurfaces(List<Surface> surfaces) {
        if(surfaces != null) {
            for(Surface surface: surfaces) {
                removeSurface(surface);
            }
        }
    }

    /**
     * Creates a new project surface for the same photo with the chosen SKU and the old surface
     * number. With addOnly, the new row goes right after the original. Otherwise it replaces the
     * original and keeps its quantity, but at least 1; for example, a greyed row with quantity 0
     * becomes a new row with quantity 1.
     */
    protected void addOrChangeSKUAt(int position, SKUInfo sku, boolean addOnly) {
        if (position < 0 || position >= mSurfaces.size()) {
            return;
        }
        Surface surface = mSurfaces.get(position);
        if (surface == null) {
            return;
        }

        int surfaceNumber = 0;
        try {
            // A surface number that does not parse leaves 0.
            surfaceNumber = Integer.parseInt(surface.getSurfaceNumber());
        } catch (Exception e) {
            // ignored
        }

        IBuilderPhoto photo = getPhoto(surface);

        Surface newSurface = PrintsProjectGenerator.addSurface(
                mCtx,
                mViewModel.getProject(),
                photo,
                sku,
                surfaceNumber, null);

        if (addOnly) {
            mSurfaces.add(position + 1, newSurface);
            // Notify only the inserted item.
            notifyItemInserted(position + 1);
            ViewHolder holder = getViewHolderFor(surface);
            if (holder != null) {
                // The original row is no longer the last of its group, so its separator and
                // add-size button are updated.
                holder.showOrHideSeparatorBar(position);
            }

        } else {
            // Keep the old quantity if it's at least 1, or set to 1.
            int oldQuantity = surface.getSurfaceQuantity();
            newSurface.setSurfaceQuantity((oldQuantity < 1) ? 1 : oldQuantity);
            // The new surface is inserted before the old one is removed, so it ends up at the same
            // position.
            mSurfaces.add(position, newSurface);
            removeSurface(surface);

            notifyDataSetChanged();
        }
        // There is possibly surface removed. Need update surface number change.
        PrintsUtils.renumberSurfaces(mSurfaces);

    }

    /**
     * Candidate sizes are the print SKUs sharing the finish of this row's SKU.
     */
    protected List<SKUInfo> getAvailableSizesList(int position) {
        return getAvailableSizesList(position, PrintsUtils.getPrintSkusWithSameFinish(getSkuAt(position),
                mViewModel.getAllAvailablePrintSkus()));
    }

    /**
     * Copies the candidates, walks back to the first row of this photo's group, then forward
     * through the group, dropping the SKU of each row with a positive quantity. For example, if
     * rows 2 to 4 share a photo and position is 3, start stops at 1 and rows 2, 3 and 4 are
     * checked. Greyed rows do not use up a size.
     */
    protected List<SKUInfo> getAvailableSizesList(int position, List<SKUInfo> allSkusWithSameFinish) {
        List<SKUInfo> availableSizes = new ArrayList<>();
        if (allSkusWithSameFinish != null) {
            for (SKUInfo sku : allSkusWithSameFinish) {
                availableSizes.add(sku);
            }
        } else {
            // No candidates gives an empty list, which the drop-down shows as the "all sizes
            // selected" message.
            return availableSizes;
        }

        // Go to the first place of the same image.
        int start = position;
        do {
            start = start - 1;
        } while ((start >= 0) && isSameImage(position, start));

        int index = start + 1;
        while (index < mSurfaces.size()) {
            if (mSurfaces.get(index).getSurfaceQuantity() > 0) {
                SKUInfo sku = getSkuAt(index);
                availableSizes.remove(sku);
            }
            index = index + 1;
            if (!isSameImage(position, index)) {
                break;
            }
        }
        PrintsUtils.sortSkusBySize(availableSizes);
        return availableSizes;
    }

    /**
     * Compares the URLs of two rows. It returns false when either index is out of range or either
     * surface is null.
     */
    protected boolean isSameImage(int i1, int i2) {
        if (i1 >= 0 && i1 < mSurfaces.size() && i2 >= 0 && i2 < mSurfaces.size()) {
            Surface s1 = mSurfaces.get(i1);
            Surface s2 = mSurfaces.get(i2);
            return s1 != null &&
                    s2 != null &&
                    PrintsUtils.getURL(s1).equals(PrintsUtils.getURL(s2));
        }
        return false;
    }

    /**
     * Builds surfaces for the photos with the view model's default SKU and appends any not already
     * listed. When renumbering reports a change, every row is rebound. Otherwise only the appended
     * range is announced; for example, going from 5 to 8 rows gives notifyItemRangeInserted(5, 3).
     */
    public void addUserPhotos(List<IBuilderPhoto> photos) {
        int prevSize = mSurfaces.size();
        List<Surface> surfaceList = PrintsProjectGenerator.addSurfaces(mCtx, mViewModel.getProject(),
                mViewModel.getSku(), photos, null);

        for (Surface surface : surfaceList) {
            if (!mSurfaces.contains(surface)) {
                mSurfaces.add(surface);
            }
        }

        if (PrintsUtils.renumberSurfaces(mSurfaces)) {
            notifyDataSetChanged();
        } else {
            int size = mSurfaces.size();
            if (size > prevSize) {
                notifyItemRangeInserted(prevSize, size - prevSize);
            }
        }
    }

    public int getUserImageCount() {
        return PrintsUtils.getUserImageCount(mSurfaces);
    }

    /**
     * Only flips the flag and does not notify, so rows already rendered keep their frame until
     * they are rebound.
     */
    public void setToggleCropBtn() {
        mToggleCropBtn = !mToggleCropBtn;
    }

    public boolean isToggleCropBtn() {
        return mToggleCropBtn;
    }

    /**
     * Replaces the list with the project's surfaces in the order getSortedSurfaces returns.
     */
    private void reloadSurfaces() {
        mSurfaces.clear();
        mSurfaces.addAll(PrintsUtils.getSortedSurfaces(mViewModel.getProject()));
    }

    /**
     * Greyed rows with quantity 0 do not count, so a list of only removed photos gives false.
     */
    public boolean containsAtLeastOneSurface() {
        for (int index = 0; index < mSurfaces.size(); index++) {
            Surface surface = mSurfaces.get(index);
            if (surface != null &&
                    surface.getSurfaceQuantity() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the name against each SKU's id, name, short title or dimensions. The first match in
     * list order wins, and a null list or name gives null.
     */
    protected SKUInfo findAvailableSkuByName(String skuName) {
        List<SKUInfo> availableSKUs = mViewModel.getAllAvailablePrintSkus();
        if (availableSKUs == null || skuName == null) {
            return null;
        }

        for (SKUInfo sku : availableSKUs) {
            if (skuName.equals(sku.get_id()) ||
                    skuName.equals(sku.getName()) ||
                    skuName.equals(sku.getAttributes().getMobileShortTitle()) ||
                    skuName.equals(sku.getAttributes().getDimensions())) {
                return sku;
            }
        }
        return null;
    }
}
