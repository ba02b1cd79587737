/*
 * Adds a gift-designs toggle button and a child designs strip to the shared gift builder toolbar
 * by overriding its creation, layout and click hooks. initialize copies the design group and
 * current design from the view model and decides whether the designs button is shown. The same
 * fields feed configureDesignsToolbar, which sets up the child toolbar. Clicking the designs
 * button shows the strip and its expand text, and any other tag hides it. expandToolbar animates
 * the strip between the small and large heights and sizes its thumbnails when the animation ends.
 */
package com.branetec.mobile.library.builder.ui.toolbar.giftdesigns;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.library.builder.ui.toolbar.GiftBuilderToolbar;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignGroup;
import com.branetec.mobile.library.commons.Animation.ViewHeightAnimation;

import java.util.List;

public class GiftDesignsBuilderToolBar extends GiftBuilderToolbar {
   private static final String GIFT_DESIGNS_TAG = "gift_designs_tag";
   /**
    * Once the shared button list holds more than this many toggles, every toggle is shrunk to
    * TEXT_SIZE_SMALL sp so the row still fits.
    */
   private static final int MAX_BUTTONS = 4;
   private static final float TEXT_SIZE_SMALL = 9.0F;

   private DesignGroup mDesignGroup;
   private Design mSelectedDesign;

   private boolean mShowGiftDesignsBtn;
   private GiftsBuilderViewModel mViewModel;
   private GiftDesignsToolbar.OnGiftDesignChangedListener mOnGiftDesignChangedListener;

   private ToggleButton mGiftDesignsBtn;
   private GiftDesignsToolbar mGiftDesignsToolbar;

   public GiftDesignsBuilderToolBar(Context context) {
      super(context);
   }

   public GiftDesignsBuilderToolBar(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public GiftDesignsBuilderToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void addToolbarButtonsToView() {
      super.addToolbarButtonsToView();
      // Inserts the designs button ahead of the last two buttons the parent added; with five
      // existing children it lands at index 3, so the two trailing buttons keep their place at the
      // end.
      int designBtnIndex = mToolBarButtonLayout.getChildCount() - 2;
      mToolBarButtonLayout.addView(mGiftDesignsBtn, designBtnIndex);
   }

   @Override
   protected void addToolbarsToContainerView() {
      super.addToolbarsToContainerView();
      mToolbarContainer.addView(mGiftDesignsToolbar);
   }

   /**
    * Hides the strip and fills it only when both a design group and a view model are known;
    * otherwise it stays empty and hidden. The selection check runs in both cases.
    */
   protected void configureDesignsToolbar() {
      if (mGiftDesignsToolbar != null) {
         mGiftDesignsToolbar.setVisibility(View.GONE);

         // The strip is initialized only when both a design group and a view model exist;
         // otherwise it stays empty and hidden.
         if (mDesignGroup != null && mViewModel != null) {
            mGiftDesignsToolbar.initialize(mViewModel.getSku(), mDesignGroup, mSelectedDesign, mOnGiftDesignChangedListener);
         }
      }
      updateDesignSelectionInToolbar();
   }

   @Override
   protected void configureViews() {
      super.configureViews();
      configureDesignsToolbar();
   }

   protected void createGiftDesignsToolbar() {
      mGiftDesignsToolbar = new GiftDesignsToolbar(getContext());
      mGiftDesignsToolbar.setLayoutParams(
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BuilderToolBar.CHILD_TOOL_BAR_SIZE));
      mGiftDesignsToolbar.setOrientation(LinearLayout.VERTICAL);
      mGiftDesignsToolbar.setVisibility(View.GONE);
   }

   @Override
   protected void createToolBarBtns() {
      super.createToolBarBtns();

      // The visibility flag passed here is whatever setShowGiftDesignsBtn stored earlier, so a
      // show or hide requested before the button exists still takes effect.
      mGiftDesignsBtn = mBuilderToolbarHelper.getToolBarBtn(GIFT_DESIGNS_TAG,
            R.drawable.sfb_menu_colors_designs, R.string.sfb_menu_designs,
            mShowGiftDesignsBtn, this);
      mToggleBtns.add(mGiftDesignsBtn);

      // With the designs button added, a fifth toggle triggers the shrink; four or fewer keep
      // their default size.
      if (mToggleBtns.size() > MAX_BUTTONS) {
         //Set the size of all the Buttons
         for (ToggleButton tempBtn : mToggleBtns) {
            tempBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SMALL);
         }
      }
   }

   @Override
   protected void createViews() {
      super.createViews();
      createGiftDesignsToolbar();
   }

   @Override
   public void expandToolbar(boolean expanded) {
      super.expandToolbar(expanded);

      // Only the designs strip is animated here; other tags get just the parent's expand handling.
      if (getCurrentButtonSelected().equals(GIFT_DESIGNS_TAG)) {
         if (expanded) {
            mToolbarExpandText
                  .setText(getResources().getString(R.string.builder_show_smaller_designs));
            // Grows the strip to the full toolbar size. Its content is hidden when the animation
            // starts and shown again with large thumbnails when it ends, so items are not re-laid
            // out on every frame.
            Animation anim = new ViewHeightAnimation(mGiftDesignsToolbar,
                  getResources().getDimensionPixelSize(R.dimen.builder_toolbar_size));
            anim.setAnimationListener(new Animation.AnimationListener() {
               @Override
               public void onAnimationStart(Animation animation) {
                  // The gradient only shows over the collapsed strip, so it is removed as soon as
                  // growing begins.
                  mMidGradientView.setVisibility(View.GONE);
                  mGiftDesignsToolbar.expandToolbarStarted();
               }

               @Override
               public void onAnimationEnd(Animation animation) {
                  mGiftDesignsToolbar.expandToolbar(true);
               }

               @Override
               public void onAnimationRepeat(Animation animation) {
               }
            });
            mGiftDesignsToolbar.startAnimation(anim);
         } else {
            mToolbarExpandText
                  .setText(getResources().getString(R.string.builder_show_bigger_designs));
            // Shrinks back to the child toolbar height and restores the gradient, reusing the same
            // hide-then-reshow sequence with small thumbnails.
            Animation anim =
                  new ViewHeightAnimation(mGiftDesignsToolbar, BuilderToolBar.CHILD_TOOL_BAR_SIZE);
            anim.setAnimationListener(new Animation.AnimationListener() {
               @Override
               public void onAnimationStart(Animation animation) {
                  mMidGradientView.setVisibility(View.VISIBLE);
                  mGiftDesignsToolbar.expandToolbarStarted();
               }

               @Override
               public void onAnimationEnd(Animation animation) {
                  mGiftDesignsToolbar.expandToolbar(false);
               }

               @Override
               public void onAnimationRepeat(Animation animation) {
               }
            });
            mGiftDesignsToolbar.startAnimation(anim);
         }
      }
   }

   @Override
   protected void handleToolbarExpandVisibility(String tag) {
      super.handleToolbarExpandVisibility(tag);
      //Show the toolbar expand text and set it for the current expanded state
      switch (tag) {
         case GIFT_DESIGNS_TAG:
            // Without a design group the strip has nothing to expand, so the expand text is left
            // as the parent set it.
            if (mDesignGroup != null) {
               setShowExpandText(true);
               if (mIsToolbarExpanded) {
                  mToolbarExpandText
                        .setText(getResources().getString(R.string.builder_show_smaller_designs));
               } else {
                  mToolbarExpandText
                        .setText(getResources().getString(R.string.builder_show_bigger_designs));
               }
            }
            break;
      }
   }

   @Override
   public void handleToolbarVisibility(String tag) {
      super.handleToolbarVisibility(tag);

      switch (tag) {
         case GIFT_DESIGNS_TAG:
            mGiftDesignsToolbar.setVisibility(View.VISIBLE);
            break;
         default:
            // Any tag other than the designs tag hides the strip, so only one child toolbar shows
            // at a time.
            mGiftDesignsToolbar.setVisibility(View.GONE);
            break;
      }
   }

   /**
    * The view model parameter shadows the field, hence the explicit this. The design fields and
    * button visibility are set before super.initialize runs, so any overridden hook it calls, such
    * as configureDesignsToolbar, sees them already filled in.
    */
   public void initialize(GiftsBuilderViewModel mViewModel, SKUInfo mSKU, List<SKUInfo> addOnSKUs) {
      this.mViewModel = mViewModel;
      mDesignGroup = mViewModel.getDesignGroup();
      mSelectedDesign = mViewModel.getDesign();

      showDesignsToolbar();
      super.initialize(mViewModel, mSKU, addOnSKUs);
   }

   @Override
   public void onClick(View v) {
      super.onClick(v);
      if ((v != null) && (v.getTag() != null) && (v.getTag() instanceof String)) {
         String tag = (String) v.getTag();

         switch (tag) {
            case GIFT_DESIGNS_TAG:
               // The expand text is set up before the strip is made visible.
               handleToolbarExpandVisibility(tag);
               handleToolbarVisibility(tag);
               break;
         }
      }
   }

   public void setGiftDesignChangedListener(
         GiftDesignsToolbar.OnGiftDesignChangedListener onGiftDesignChangedListener) {
      mOnGiftDesignChangedListener = onGiftDesignChangedListener;
   }

   /**
    * If the button is not created yet, only the flag is stored; createToolBarBtns applies it
    * later.
    */
   public void setShowGiftDesignsBtn(boolean show) {
      mShowGiftDesignsBtn = show;
      if (mGiftDesignsBtn != null) {
         mGiftDesignsBtn.setVisibility(mShowGiftDesignsBtn ? View.VISIBLE : View.GONE);
      }
   }

   public void showDesignsToolbar() {
      // The button shows only with a design group and a selected design that is not
      // design-your-own; a null selection hides it.
      if (mDesignGroup != null && mSelectedDesign != null && !mSelectedDesign
            .isDesignYourOwn()) {
         setShowGiftDesignsBtn(true);
      } else {
         setShowGiftDesignsBtn(false);
      }
   }

   public void updateDesignSelectionInToolbar() {
      if (mViewModel == null) {
         return;
      }

      // Picking a background or a layout clears the design selection, so no thumbnail keeps its
      // border; in other cases the current selection is left as is.
      if (mViewModel.isBackgroundSelected() || mViewModel.isLayoutSelected()) {
         updateSelectedDesign(null);
      }
   }

   /**
    * Assumes the strip has been created; unlike the other updaters there is no null check.
    */
   public void updateSelectedDesign(Design design) {
      mSelectedDesign = design;
      mGiftDesignsToolbar.updateSelectedDesign(mSelectedDesign);
   }

   @Override
   public void updateSku(SKUInfo selectedSKU) {
      super.updateSku(selectedSKU);
      if (mGiftDesignsToolbar != null) {
         mGiftDesignsToolbar.updateSkuAndOptions(selectedSKU);
      }
   }
}
