/*
 * A horizontal toolbar view for picking a card layout and, when the SKU offers matching foils, a
 * foil, each from its own RecyclerView. initialize must run before any other method. It stores the
 * SKU, options, design group and listener, inflates the layout into this view, binds the child
 * views, then builds the lists and styles the headers. The foil adapter's callback forwards picks
 * to the shared listener's onFoilChange, and the layout adapter gets the listener directly. The
 * update methods push new selections or SKU data into whichever adapters exist.
 * expandToolbarStarted hides the content and headers, and expandToolbar resizes the panes and
 * shows them again.
 */
package com.branetec.mobile.builder.ui.toolbar.carddesigns;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.i0;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.commons.Util.FontUtils;

import java.util.List;

public class CardDesignsToolbar extends LinearLayout {
    /**
     * May be null; the foil callback checks for null before calling it.
     */
    private OnCardDesignChangedListener mOnCardDesignChangedListener;
    private SKUInfo mSku;
    private List<CommerceOption> mSkuOptions;
    private DesignGroup mDesignGroup;
    private RecyclerView mFoilsRecyclerView;
    private RecyclerView mLayoutsRecyclerView;
    private RelativeLayout mLayoutsContainer;
    private RelativeLayout mFoilsContainer;
    private View mDivider;
    private LinearLayout mHeadersContainer;
    private LinearLayout mContentContainer;
    private TextView mFoilHeader;
    private TextView mLayoutHeader;
    /**
     * Stays null until setupLists builds the foil list; every other method skips foil work while
     * it is null.
     */
    private CardDesignsFoilsAdapter mFoilsAdapter;
    /**
     * Stays null when the selected design is design-your-own, so update and expand calls then
     * leave the layout pane alone.
     */
    private CardDesignsLayoutAdapter mLayoutsAdapter;

    public CardDesignsToolbar(final Context context) {
        super(context);
    }

    /**
     * Needs the views bound by initialize and a non-null selectedDesign. The foil list is built
     * only when the helper finds at least one design matching a foil option. The layout list is
     * built only for designs that are not design-your-own.
     */
    private void setupLists(final Design selectedDesign, final CommerceOption selectedFoil) {
        if (CardDesignsToolbarHelper.isFoilToolbarVisible(mSku, mSkuOptions, mDesignGroup)) {
            mFoilsAdapter = new CardDesignsFoilsAdapter(getContext(), mSku, mSkuOptions, mDesignGroup, selectedFoil,
                    new CardDesignsFoilsAdapter.OnFoilSelectedListener() {
                        @Override
                        public void onFoilSelected(final CommerceOption foil) {
                            if (mOnCardDesignChangedListener != null) {
                                mOnCardDesignChangedListener.onFoilChange(foil);
                            }
                        }
                    });
            mFoilsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mFoilsRecyclerView.setAdapter(mFoilsAdapter);
            mFoilsContainer.setVisibility(VISIBLE);
            mFoilHeader.setVisibility(VISIBLE);
        } else {
            // findViewById returns null for an id missing from the inflated layout, so the foil
            // views are null-checked before hiding.
            if (mFoilsContainer != null) {
                mFoilsContainer.setVisibility(GONE);
            }
            if (mFoilHeader != null) {
                mFoilHeader.setVisibility(GONE);
            }
        }

        if (!selectedDesign.isDesignYourOwn()) {
            mLayoutsAdapter = new CardDesignsLayoutAdapter(getContext(), mSku, mSkuOptions, mDesignGroup, selectedDesign, selectedFoil, mOnCardDesignChangedListener);
            mLayoutsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mLayoutsRecyclerView.setAdapter(mLayoutsAdapter);
            // The divider shows only when both panes share one visibility: both VISIBLE shows it,
            // but foils GONE with layouts VISIBLE hides it. The layout container's visibility is
            // not set here, so it comes from the inflated layout.
            if (mFoilsContainer != null && mLayoutsContainer.getVisibility() == mFoilsContainer.getVisibility()) {
                mDivider.setVisibility(VISIBLE);
            } else {
                mDivider.setVisibility(GONE);
            }
        } else {
            // Design-your-own hides the whole layout pane and its divider.
            mDivider.setVisibility(GONE);
            mLayoutHeader.setVisibility(GONE);
            mLayoutsContainer.setVisibility(GONE);
        }
    }

    /**
     * The foil header is null-checked while the layout header is assumed present. Sizes are given
     * in raw pixels from the dimension resource.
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

    /**
     * When isExpecting is true, width is split 0.7 to layouts and 0.3 to foils; when false, each
     * pane gets weight 1. Each pane's container and header share one params object, so a header
     * stays as wide as its content.
     */
    public void expandToolbar(boolean isExpecting) {
        if (mLayoutsAdapter != null) {
            float weight = isExpecting ? 0.7f : 1f;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);

            mLayoutsContainer.setLayoutParams(param);
            mLayoutHeader.setLayoutParams(param);
            mLayoutsAdapter.setIsExpanded(isExpecting);
            // Rebinds every item so views redraw for the new expanded state.
            mLayoutsAdapter.notifyDataSetChanged();
        }

        if (mFoilsAdapter != null) {
            float weight = isExpecting ? 0.3f : 1f;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
            mFoilsContainer.setLayoutParams(param);
            mFoilHeader.setLayoutParams(param);
            // Expanded foils use a two-column grid, otherwise a horizontal row; GridLayoutManager
            // is a LinearLayoutManager subclass, so one variable holds either.
            LinearLayoutManager layoutManager = isExpecting ? new GridLayoutManager(getContext(), 2) :
                    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mFoilsRecyclerView.setLayoutManager(layoutManager);
            mFoilsAdapter.notifyDataSetChanged();
        }

        // Undoes the hiding done by expandToolbarStarted, whether or not any adapter exists.
        mContentContainer.setVisibility(VISIBLE);
        mHeadersContainer.setVisibility(VISIBLE);
    }

    /**
     * Hides the content while the expansion runs; expandToolbar shows it again.
     */
    public void expandToolbarStarted() {
        mContentContainer.setVisibility(GONE);
        mHeadersContainer.setVisibility(GONE);
    }

    public void initialize(SKUInfo sku, List<CommerceOption> options, DesignGroup designGroup, final Design selectedDesign,
                           final CommerceOption selectedFoil, final CardDesignsToolbar.OnCardDesignChangedListener listener) {
        mSku = sku;
        mSkuOptions = options;
        mDesignGroup = designGroup;
        mOnCardDesignChangedListener = listener;

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the inflated children attach to the toolbar and the returned view is
        // the toolbar, so the lookups below search its children.
        final View view = inflater.inflate(R.layout.card_design_toolbar, this);

        mFoilsRecyclerView = (RecyclerView) view.findViewById(R.id.card_design_toolbar_foil_recyclerview);
        mLayoutsRecyclerView = (RecyclerView) view.findViewById(R.id.card_design_toolbar_layout_recyclerview);
        mFoilHeader = (TextView) view.findViewById(R.id.card_design_toolbar_foil_header);
        mLayoutHeader = (TextView) view.findViewById(R.id.card_design_toolbar_layout_header);
        mDivider = view.findViewById(R.id.card_design_toolbar_divider);
        mDivider.setBackgroundColor(Color.LTGRAY);
        mLayoutsContainer = (RelativeLayout) view.findViewById(R.id.card_design_toolbar_layout_container);
        mFoilsContainer = (RelativeLayout) view.findViewById(R.id.card_design_toolbar_foil_container);
        mHeadersContainer = (LinearLayout) view.findViewById(R.id.card_design_toolbar_header_container);
        mContentContainer = (LinearLayout) view.findViewById(R.id.card_design_toolbar_content_container);

        // Runs after every view is bound, because setupLists touches the containers, headers and
        // divider.
        setupLists(selectedDesign, selectedFoil);
        setupTextViews();
    }

    public void updateSelectedDesign(Design design) {
        if (mLayoutsAdapter != null) {
            mLayoutsAdapter.updateSelectedDesign(design);
        }
    }

    /**
     * Both adapters take the foil, since the layout adapter was also built with a selected foil.
     */
    public void updateSelectedFoil(CommerceOption option) {
        if (mFoilsAdapter != null) {
            mFoilsAdapter.updateSelectedFoil(option);
        }
        if (mLayoutsAdapter != null) {
            mLayoutsAdapter.updateSelectedFoil(option);
        }
    }

    /**
     * Replaces the stored SKU data and rechecks foil availability against it. If foils stay
     * available, only an existing foil adapter is updated, and a foil list not built in initialize
     * is not created here. If none remain, the foil pane is hidden but its adapter is kept.
     */
    public void updateSkuAndOptions(SKUInfo sku, List<CommerceOption> options) {
        mSku = sku;
        mSkuOptions = options;
        if (mLayoutsAdapter != null) {
            mLayoutsAdapter.updateSkuAndOptions(sku, options);
        }
        if (CardDesignsToolbarHelper.isFoilToolbarVisible(mSku, mSkuOptions, mDesignGroup)) {
            if (mFoilsAdapter != null) {
                mFoilsAdapter.updateSkuAndOptions(sku, options);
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

    public CardDesignsToolbar(final Context context, @i0 final AttributeSet attrs) {
        super(context, attrs);
    }

    public CardDesignsToolbar(final Context context, @i0 final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives picks from the toolbar. onFoilChange gets the whole CommerceOption, not just an id.
     */
    public interface OnCardDesignChangedListener {
        void onDesignChange(String newDesignId);

        void onFoilChange(CommerceOption newFoilId);
    }
}
