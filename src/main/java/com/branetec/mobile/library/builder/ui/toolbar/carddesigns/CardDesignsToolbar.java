/*
 * A card-design toolbar that, once initialize has run, inflates its layout and fills up to two
 * horizontal lists: foil options and design layouts. The foil list appears only when
 * CardDesignsToolbarHelper finds a design that matches one of the SKU's foil options. The layout
 * list is skipped for a design-your-own design. Foil picks reach OnCardDesignChangedListener
 * through a lambda, while the layouts adapter gets the listener directly. The constructors only
 * call the superclass, so initialize must come before expandToolbarStarted, expandToolbar and the
 * update methods, since they use views and adapters bound there.
 */
package com.branetec.mobile.library.builder.ui.toolbar.carddesigns;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.List;

public class CardDesignsToolbar extends LinearLayout {

    @Nullable
    private RecyclerView mFoilsRecyclerView;
    private RecyclerView mLayoutsRecyclerView;
    @Nullable
    private TextView mFoilHeader;
    private TextView mLayoutHeader;
    private OnCardDesignChangedListener mOnCardDesignChangedListener;
    private View mDivider;
    private CardDesignsFoilsAdapter mFoilsAdapter;
    private CardDesignsLayoutAdapter mLayoutsAdapter;
    private RelativeLayout mLayoutsContainer;
    @Nullable
    private RelativeLayout mFoilsContainer;
    private LinearLayout mHeadersContainer;
    private LinearLayout mContentContainer;
    private DesignGroup mDesignGroup;
    private SKUInfo mSku;
    private List<CommerceOption> mSkuOptions;

    public CardDesignsToolbar(Context context) {
        super(context);
    }

    public CardDesignsToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardDesignsToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets up the foil section first and the layout section second, because the divider check at
     * the end reads the foil container's visibility as the foil step left it. A foil pick goes
     * through a lambda that drops it when no listener is set.
     */
    private void setupLists(Design selectedDesign, CommerceOption selectedFoil) {

        if (CardDesignsToolbarHelper.isFoilToolbarVisible(mSku, mSkuOptions, mDesignGroup)) {
            mFoilsAdapter = new
                    CardDesignsFoilsAdapter(getContext(), mSku, mSkuOptions, mDesignGroup, selectedFoil, (foil) -> {
                if (mOnCardDesignChangedListener != null) {
                    mOnCardDesignChangedListener.onFoilChange(foil);
                }
            });
            mFoilsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mFoilsRecyclerView.setAdapter(mFoilsAdapter);
            mFoilsContainer.setVisibility(VISIBLE);
            mFoilHeader.setVisibility(VISIBLE);
        } else {
            if (mFoilsContainer != null) {
                mFoilsContainer.setVisibility(GONE);
            }
            if (mFoilHeader != null) {
                mFoilHeader.setVisibility(GONE);
            }
        }

        if (!selectedDesign.isDesignYourOwn()) {
            mLayoutsAdapter = new CardDesignsLayoutAdapter(getContext(), mSku, mSkuOptions, mDesignGroup, selectedDesign,
                    selectedFoil, mOnCardDesignChangedListener);
            mLayoutsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mLayoutsRecyclerView.setAdapter(mLayoutsAdapter);

            // The divider shows only when both containers share a visibility. For example, if the
            // foil step set foils to GONE while layouts stay VISIBLE, the visibilities differ and
            // the divider is hidden. A missing foil container also hides it.
            if (mFoilsContainer != null && mLayoutsContainer.getVisibility() == mFoilsContainer.getVisibility()) {
                mDivider.setVisibility(VISIBLE);
            } else {
                mDivider.setVisibility(GONE);
            }

        } else {
            // For design-your-own, no layouts adapter is created, so mLayoutsAdapter stays null
            // after the first initialize. expandToolbar and the update methods then skip all
            // layout work.
            mDivider.setVisibility(GONE);
            mLayoutHeader.setVisibility(GONE);
            mLayoutsContainer.setVisibility(GONE);
        }
    }

    /**
     * getDimensionPixelSize already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
     * keep the system from scaling it a second time as sp.
     */
    private void setupTextViews() {
        if (mFoilHeader != null) {
            mFoilHeader.setTypeface(FontUtils.getBranetecFont(getContext()));
        }
        if (mFoilHeader != null) {
            mFoilHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
        }
        mLayoutHeader.setTypeface(FontUtils.getBranetecFont(getContext()));
        mLayoutHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.builder_toolbar_button_text_size));
    }

    // Resize the layout and foil sections; foils switch to a grid when expanded
    public void expandToolbar(boolean isExpanded) {
        // Each section is resized only if its adapter was built in setupLists, so a section that
        // was never populated keeps its layout params.
        if (mLayoutsAdapter != null) {
            // Widths come from weights on a 0-width child. Expanded, layouts get 0.7 and foils
            // 0.3, so with both shown layouts take 70% of the row; collapsed, both get 1 and split
            // the row evenly.
            float layoutWeight = isExpanded ? .7f : 1f;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, layoutWeight);
            mLayoutsContainer.setLayoutParams(layoutParams);
            // The header gets the same weight as its container, so the header column stays as wide
            // as the list below it.
            mLayoutHeader.setLayoutParams(layoutParams);
            mLayoutsAdapter.setIsExpanded(isExpanded);
            // The adapter is told the new expanded state first, and the full rebind then lets
            // every visible item pick it up.
            mLayoutsAdapter.notifyDataSetChanged();
        }
        if (mFoilsAdapter != null) {
            float foilWeight = isExpanded ? 0.3f : 1f;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, foilWeight);
            mFoilsContainer.setLayoutParams(layoutParams);
            mFoilHeader.setLayoutParams(layoutParams);

            LinearLayoutManager layoutManager;
            if (isExpanded) {
                // When expanded, foils show as a two-column grid; when collapsed, they go back to
                // one horizontal row. GridLayoutManager extends LinearLayoutManager, so one
                // variable holds either.
                layoutManager = new GridLayoutManager(getContext(), 2);
            } else {
                layoutManager =
                        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            }
            mFoilsRecyclerView.setLayoutManager(layoutManager);
            mFoilsAdapter.notifyDataSetChanged();
        }
        // Shows again the containers that expandToolbarStarted hid, now that the new sizes and
        // layout manager are in place.
        mContentContainer.setVisibility(VISIBLE);
        mHeadersContainer.setVisibility(VISIBLE);
    }

    /**
     * Hides content and headers while an expand or collapse begins; expandToolbar shows them
     * again.
     */
    public void expandToolbarStarted() {
        mContentContainer.setVisibility(GONE);
        mHeadersContainer.setVisibility(GONE);
    }

    /**
     * Stores the data that setupLists and the helper read, inflates the layout, binds every view
     * and then builds the lists. The order matters because setupLists dereferences the views found
     * here.
     */
    public void initialize(SKUInfo sku,
                           List<CommerceOption> skuOptions,
                           DesignGroup designGroup,
                           Design selectedDesign,
                           CommerceOption selectedFoil,
                           OnCardDesignChangedListener listener) {
        mSku = sku;
        mSkuOptions = skuOptions;
        mDesignGroup = designGroup;
        mOnCardDesignChangedListener = listener;
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout as children and returns this
        // view, so the findViewById calls below search those children.
        View root = inflater.inflate(R.layout.card_design_toolbar, this);
        mFoilsRecyclerView = root.findViewById(R.id.card_design_toolbar_foil_recyclerview);
        mLayoutsRecyclerView = root.findViewById(R.id.card_design_toolbar_layout_recyclerview);
        mFoilHeader = root.findViewById(R.id.card_design_toolbar_foil_header);
        mLayoutHeader = root.findViewById(R.id.card_design_toolbar_layout_header);

        mDivider = root.findViewById(R.id.card_design_toolbar_divider);
        mDivider.setBackgroundColor(Color.LTGRAY);
        mLayoutsContainer = root.findViewById(R.id.card_design_toolbar_layout_container);
        mFoilsContainer = root.findViewById(R.id.card_design_toolbar_foil_container);
        mHeadersContainer = root.findViewById(R.id.card_design_toolbar_header_container);
        mContentContainer = root.findViewById(R.id.card_design_toolbar_content_container);
        setupLists(selectedDesign, selectedFoil);
        setupTextViews();
    }

    /**
     * Does nothing when no layout list was built, as for a design-your-own design.
     */
    public void updateSelectedDesign(Design selectedDesign) {
        if (mLayoutsAdapter != null) {
            mLayoutsAdapter.updateSelectedDesign(selectedDesign);
        }
    }

    /**
     * Both adapters get the foil, because the layouts adapter was also built with the selected
     * foil.
     */
    public void updateSelectedFoil(CommerceOption selectedFoil) {
        if (mFoilsAdapter != null) {
            mFoilsAdapter.updateSelectedFoil(selectedFoil);
        }
        if (mLayoutsAdapter != null) {
            mLayoutsAdapter.updateSelectedFoil(selectedFoil);
        }
    }

    /**
     * The new SKU and options are stored so later helper checks use them. A foil list is refreshed
     * only if setupLists built one; this method hides the foil section when foils no longer apply
     * but does not create or reveal one.
     */
    public void updateSkuAndOptions(SKUInfo sku, List<CommerceOption> skuOptions) {
        mSku = sku;
        mSkuOptions = skuOptions;

        if (mLayoutsAdapter != null) {
            mLayoutsAdapter.updateSkuAndOptions(sku, skuOptions);
        }
        if (CardDesignsToolbarHelper.isFoilToolbarVisible(sku, skuOptions, mDesignGroup)) {
            if (mFoilsAdapter != null) {
                mFoilsAdapter.updateSkuAndOptions(sku, skuOptions);
            }
        } else {
            if (mFoilsContainer != null) {
                mFoilsContainer.setVisibility(GONE);
            }
            if (mFoilHeader != null) {
                mFoilHeader.setVisibility(GONE);
            }
        }
    }

    /**
     * The layouts adapter receives this listener directly, while foil picks reach onFoilChange
     * through the lambda in setupLists.
     */
    public interface OnCardDesignChangedListener {
        void onDesignChange(String selectedTemplateID);

        void onFoilChange(CommerceOption selectedFoil);
    }
}
