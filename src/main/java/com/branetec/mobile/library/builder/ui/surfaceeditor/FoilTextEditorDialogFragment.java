/*
 * Adds a foil choice to the text editor's color grid and renders foil text by painting the glyphs
 * through a tiled bitmap texture. Choosing foil needs a font size of at least 15 and a font that
 * supports premium text. If either fails, the code falls back to the first listed size or loads
 * the first available premium font in the background, checks that the text still fits the surface,
 * and then either switches the content type to "PremiumUserText" with a warning dialog or reverts
 * with an error. Edits go to the working mCurrentFontOptions, which the color accept button copies
 * into mTextEditorData and the cancel button restores from it. The activity-scoped mViewModel is
 * set in onCreate, and sku, project and commerce-option lookups depend on it.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.CardsBuilderActivity;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.BaseColorGridAdapter;
import com.branetec.mobile.library.builder.ui.FoilColorGridAdapter;
import com.branetec.mobile.library.builder.ui.fontpicker.FontDataSourceFactory;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.FontUtils;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/**
 * Text editor dialog that adds a foil (premium) text option to the color selection.
 */

public class FoilTextEditorDialogFragment extends TextEditorDialogFragment {
   /**
    * Tag under which showTextAdjustedDialog registers its warning dialog with the activity's
    * fragment manager.
    */
   public static final String CHANGED_TEXT_DIALOG_TAG = "CHANGED_TEXT_DIALOG";
   /**
    * Column count given both to the GridLayoutManager and to FoilColorGridAdapter's span lookup,
    * so the two lay out the grid with the same width.
    */
   public static final int GRID_SPAN_WIDTH = 7;

   /**
    * Looked up from the host activity in onCreate, so any method that reads the sku, project or
    * commerce options must run after onCreate.
    */
   ProductBuilderViewModel mViewModel;

   /**
    * Builds the base argument bundle with "color" and false, and sets the text layer on the field
    * directly instead of putting it in the bundle.
    */
   public static FoilTextEditorDialogFragment createFoilTextEditorDialogFragment(TextLayerItem textLayerItem, String sku, float resolution, double scaleFactorMain) {
      FoilTextEditorDialogFragment dialogFragment = new FoilTextEditorDialogFragment();
      Bundle args = TextEditorDialogFragment.configureArgsBundle(sku, resolution, scaleFactorMain,
         "color", false);
      dialogFragment.setArguments(args);
      dialogFragment.mTextLayerItem = textLayerItem;
      return dialogFragment;
   }

   @Override
   protected void applyColorSelection() {

      View view = getView();
      TextView sparklesView = view.findViewById(R.id.new_custom_foil_text);
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gold_foil_texture);
      applyBitmapTextureToTextView(bitmap, sparklesView);
      // Passing the current typeface keeps the font family and only forces bold.
      sparklesView.setTypeface(sparklesView.getTypeface(), Typeface.BOLD);
      sparklesView.setVisibility(View.VISIBLE);

      //check if foil or not
      if (mCurrentFontOptions.getContentType().equals("PremiumUserText")) {
         try {
            // A null commerce-option map or foil option throws here, and the catch below then
            // applies the same plain-color fallback as onError.
            List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
            CommerceOption commerceOption = FoilUtil.getFoilOptionFromProject(mViewModel.getProject(), commerceOptions);
            Uri uri = Uri.parse(commerceOption.getAttributes().getTextureIcon());
            // Kept in mDisposables so this load can be disposed along with the fragment's other
            // subscriptions.
            mDisposables.add(FoilUtil.getFoilTextureBitmap(uri, getContext())
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribeWith(
                  new DisposableSingleObserver<Bitmap>() {

                     @Override
                     public void onSuccess(Bitmap bitmap) {
                        // The texture tints the text. The swatch shows the raw bitmap, and the
                        // background is adjusted for the white text color set by
                        // applyBitmapTextureToTextView.
                        applyBitmapTextureToTextView(bitmap, mTextEditorEditText);
                        mColorCircleImageView.setImageBitmap(bitmap);

                        adjustTextBackground(Color.WHITE);
                     }

                     @Override
                     public void onError(Throwable e) {
                        // A paint with a shader ignores its own color, so the shader is cleared
                        // before the base call. Otherwise the plain color would be hidden by the
                        // old texture.
                        mTextEditorEditText.getPaint().setShader(null);
                        FoilTextEditorDialogFragment.super.applyColorSelection();
                        mColorCircleImageView.setImageDrawable(getResources().getDrawable(R.drawable.placeholder, getContext().getTheme()));
                     }
                  }
               ));
         } catch (Throwable e) {
            mTextEditorEditText.getPaint().setShader(null);
            FoilTextEditorDialogFragment.super.applyColorSelection();
            mColorCircleImageView.setImageResource(R.drawable.placeholder);
         }
      }
      else {
         mTextEditorEditText.getPaint().setShader(null);
         super.applyColorSelection();
      }
   }

   /**
    * Used only after the size or font was changed to make foil work, so the user is always warned
    * that the text was adjusted.
    */
   private void applyFoilTextWithFontAdjustments() {
      mCurrentFontOptions.setContentType("PremiumUserText");
      applyTextOptions();
      showTextAdjustedDialog();
   }

   /**
    * Draws the view in a software layer and tiles the bitmap in both directions under the glyphs.
    * Opaque white text lets the texture's own colors show through.
    */
   private void applyBitmapTextureToTextView(Bitmap bitmap, TextView view) {
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      view.getPaint().setShader(shader);
      view.setTextColor(Color.WHITE);
   }

   @Override
   protected void applyTextEditorDataChangesToLayer(TextEditorData editorData, TextLayerItem textLayerItem) {
      // The base applies the edits first. The foil option in the project is updated only when
      // there are commerce options to read, and the guard keeps the map lookup off a null map.
      super.applyTextEditorDataChangesToLayer(editorData, textLayerItem);
      if (mViewModel.getCommerceOptionMap() == null || mViewModel.getCommerceOptionMap().isEmpty()) {
         return;
      }
      List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
      FoilUtil.updateFoilOptionInProject(mViewModel.getProject(), commerceOptions);
   }

   @Override
   protected FontDataSourceFactory createFontDataSourceFactory() {
      // Needs mViewModel, so this is valid only after onCreate.
      return new FontDataSourceFactory(getContext(), mViewModel.getSku().get_id(), true);
   }

   @Override
   protected String[] getFontSizeArray() {
      // The first entry of this list becomes the fallback size when the foil path has to change
      // the font size.
      return getResources().getStringArray(R.array.FoilTextFontSizeListArray);
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Using the activity as the owner shares one view model with the builder. It is requested as
      // CardsBuilderViewModel, so the host activity must be able to supply that type.
      ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
      mViewModel = viewModelProvider.get(CardsBuilderViewModel.class);
   }

   @Override
   protected void setupColorSelector() {
      List<String> cols = Arrays.asList(getResources().getStringArray(R.array.colorListArray));
      RecyclerView selectionGrid = getView().findViewById(R.id.sfb_text_color_grid);
      GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GRID_SPAN_WIDTH);
      layoutManager.setSpanSizeLookup(FoilColorGridAdapter.getSpanSizeLookup(GRID_SPAN_WIDTH));
      selectionGrid.setLayoutManager(layoutManager);

      // need this for validating fit
      final TextPaint paint = new TextPaint();
      // The copy is taken once here and reused by every fit check in this method and its
      // callbacks, so none of them measures with the edit text's own paint.
      paint.set(mTextEditorEditText.getPaint());

      // A null commerce-option map passes a null list to the foil lookup instead of calling get on
      // it.
      mColorAdapter = new FoilColorGridAdapter(getContext(), FoilUtil.getFoilOptionFromProject(mViewModel.getProject(), mViewModel.getCommerceOptionMap() == null ? null : mViewModel.getCommerceOptionMap().get(mViewModel.getSku())), cols, new BaseColorGridAdapter.IColorSelectListener() {

         @Override
         public void onColorSelected(String color) {
            //FOIL button
            if (color.equals("FOIL")) {
               //Check foil validity for current design: font size, font type and text fit
               if (isValidFontSize(mCurrentFontOptions.getFontSize()) && isValidFontType(mCurrentFontOptions.getFontAsset())) {

                  // Both rules pass, so foil is applied at once with no fit test and no warning.
                  mCurrentFontOptions.setContentType("PremiumUserText");
                  applyTextOptions();
               }

               //If the font size is too small for foil, fall back to the first listed size
               if (!isValidFontSize(mCurrentFontOptions.getFontSize())) {

                  // The size changes before the font check, so a plain font still carries the new
                  // size into the premium-font load below.
                  mCurrentFontOptions.setFontSize(mFontSizeList.get(0).getSize());
                  if (isValidFontType(mCurrentFontOptions.getFontAsset())) {
                     String fontText = mTextEditorEditText.getText().toString();
                     Typeface typeface = mTextEditorEditText.getTypeface();
                     // Fit is measured with the edit text's current typeface at the new size in
                     // pixels.
                     float textSize = FontUtils.getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(), mSurfaceResolution, mMainScaleFactor);
                     float lineSpacing = getLineSpacingForFit();
                     if (FontUtils.willTextFit(fontText, typeface, textSize, lineSpacing, mMainWidth, mMainHeight, paint)) {
                        applyFoilTextWithFontAdjustments();
                     }
                     else {
                        String errorMsg = getResources().getString(R.string.cards_builder_too_long_for_foil);
                        // On revert, mCurrentFontOptions becomes the committed options, so the
                        // font check that follows sees the committed font.
                        revertFontOptionsAndReportError(errorMsg);
                     }
                  }
               }

               //If the font doesn't support foil, load the first available premium font
               if (!isValidFontType(mCurrentFontOptions.getFontAsset())) {
                  // Hidden again in both onSuccess and onError.
                  showProgress(true);

                  DesignDataManager designDataManager = new DesignDataManager(getContext());
                  mDisposables.add(designDataManager.getFirstAvailableFont(mViewModel.getSku(), true)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribeWith(
                        new DisposableSingleObserver<FontDesignAsset>() {

                           @Override
                           public void onSuccess(FontDesignAsset fontDesignAsset) {
                              // Two fit passes follow. The first runs at the current size and, if
                              // the text does not fit, drops to the first listed size. The second
                              // decides between applying foil and reverting. For example, text too
                              // long at 30 pt that fits at the first listed size gets foil and the
                              // warning.
                              mCurrentFontOptions.setFontAsset(fontDesignAsset);

                              //Fall back to the first listed size if the text doesn't fit
                              String updatedText = mTextEditorEditText.getText().toString();
                              FontDesignAsset updatedDesign = mCurrentFontOptions.getFontAsset();
                              float updatedSizePx = FontUtils.getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(), mSurfaceResolution, mMainScaleFactor);
                              float updatedSpacing = getLineSpacingForFit();
                              if (!FontUtils.willTextFit(updatedText, updatedDesign, updatedSizePx, updatedSpacing, mMainWidth, mMainHeight, paint, getContext())) {
                                 mCurrentFontOptions.setFontSize(mFontSizeList.get(0).getSize());
                              }

                              //Check the fit again before applying foil
                              updatedText = mTextEditorEditText.getText().toString();
                              updatedDesign = mCurrentFontOptions.getFontAsset();
                              updatedSizePx = FontUtils.getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(), mSurfaceResolution, mMainScaleFactor);
                              updatedSpacing = getLineSpacingForFit();
                              if (FontUtils.willTextFit(updatedText, updatedDesign, updatedSizePx, updatedSpacing, mMainWidth, mMainHeight, paint, getContext())) {
                                 applyFoilTextWithFontAdjustments();
                              }
                              else {
                                 String errorMsg = getResources().getString(R.string.cards_builder_too_long_for_foil);
                                 revertFontOptionsAndReportError(errorMsg);
                              }

                              showProgress(false);
                           }

                           @Override
                           public void onError(Throwable e) {
                              // Drops the working edits, moves the grid highlight back to the
                              // committed color and reports that the premium font failed to load.
                              mCurrentFontOptions = mTextEditorData.getFontOptions();
                              mColorAdapter.updateColorAdapter(mCurrentFontOptions.getFontColor());
                              String errorMsg = getResources().getString(R.string.cards_builder_premium_font_load_error);
                              reportError("Error updating to premium text font.", errorMsg, false);

                              showProgress(false);
                           }
                        }
                     ));
               }
            }
            //or any other color button
            else {
               // Any plain color also switches the content type back to "UserText", which takes
               // the text out of foil.
               mCurrentFontOptions.setFontColor(color);
               mCurrentFontOptions.setContentType("UserText");
               applyTextOptions();
            }
         }
      });

      // Posted so these checks run on the UI thread after the current setup work.
      mTextEditorEditText.post(new Runnable() {
         @Override
         public void run() {
            //Disable foil entirely if even empty text doesn't fit at the minimum foil size
            Typeface typeface = mTextEditorEditText.getTypeface();
            // 15 is the same minimum that isValidFontSize enforces for foil.
            float textSize = FontUtils.getScaledPixelsFromPointSize(15L, mSurfaceResolution, mMainScaleFactor);
            float lineSpacing = getLineSpacingForFit();
            if (!FontUtils.willTextFit("", typeface, textSize, lineSpacing, mMainWidth, mMainHeight, paint)) {
               ((FoilColorGridAdapter) mColorAdapter).setFoilCapable(false);
            }

            //Mark foil unavailable if the original text doesn't fit at the minimum foil size
            String fontText = mTextEditorData.getText();
            // The committed text is measured with the same 15 pt inputs as the empty-text check
            // above.
            typeface = mTextEditorEditText.getTypeface();
            textSize = FontUtils.getScaledPixelsFromPointSize(15L, mSurfaceResolution, mMainScaleFactor);
            lineSpacing = getLineSpacingForFit();
            if (!FontUtils.willTextFit(fontText, typeface, textSize, lineSpacing, mMainWidth, mMainHeight, paint)) {
               ((FoilColorGridAdapter) mColorAdapter).setFoilAvailable(false);
            }
         }
      });

      selectionGrid.setAdapter(mColorAdapter);

      mColorSelector.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The highlight follows the working options, so foil content shows "FOIL" selected
            // instead of its stored color.
            if (mCurrentFontOptions.getContentType().equals("PremiumUserText")) {
               mColorAdapter.updateColorAdapter("FOIL");
            }
            else {
               mColorAdapter.updateColorAdapter(mCurrentFontOptions.getFontColor());
            }

            // Editing is disabled while the color panel is open and enabled again by accept or
            // cancel.
            mTextEditorEditText.setEnabled(false);
            showLayout(mColorLayout, true);
         }
      });

      mColorAccept.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            //Copy current font options to the data
            mTextEditorData.setFontOptions(mCurrentFontOptions);
            showLayout(mColorLayout, false);
            mTextEditorEditText.setEnabled(true);
         }
      });

      mColorCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            //Restore previous font options
            mCurrentFontOptions = mTextEditorData.getFontOptions();
            // Reapplied so the preview drops any foil or color change made while the panel was
            // open.
            applyTextOptions();

            //Hide panel
            showLayout(mColorLayout, false);
            mTextEditorEditText.setEnabled(true);
         }
      });
   }

   /**
    * Shared by both fit failures. It discards working edits, resyncs the grid highlight and
    * reports with a log message, a user-facing string and false.
    */
   private void revertFontOptionsAndReportError(String errorMsg) {
      mCurrentFontOptions = mTextEditorData.getFontOptions();
      mColorAdapter.updateColorAdapter(mCurrentFontOptions.getFontColor());

      reportError("Text is too long for foil option.", errorMsg, false);
   }

   private void showTextAdjustedDialog() {
      //Now show foil adjusted text warning!
      BranetecDialogFragment warningDialog = new BranetecDialogFragment();
      warningDialog.setCancelable(true);
      warningDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
      warningDialog.setTitleTextResourceId(R.string.cards_builder_design_change_warning_title);
      warningDialog.setMessageTextResourceId(R.string.cards_builder_adjusted_text_for_foil);

      // The context is cast to CardsBuilderActivity, so this dialog must be hosted by that
      // activity or the cast throws.
      CardsBuilderActivity activity = (CardsBuilderActivity) getContext();
      warningDialog.show(activity.getSupportFragmentManager(), CHANGED_TEXT_DIALOG_TAG);
   }

   private boolean isValidFontType(FontDesignAsset fontDesignAsset) {
      // Foil needs a font asset marked for premium text support. A null asset would throw here.
      return fontDesignAsset.isPremiumTextSupport();
   }

   private boolean isValidFontSize(long fontSize) {
      // 15 is the lowest size allowed, so 14 fails and 15 passes.
      return fontSize >= 15;
   }

   /**
    * Left empty, so these callbacks do no work in this subclass.
    */
   @Override
   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
   }

   @Override
   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
   }

   @Override
   public void afterTextChanged(Editable text) {
      // Unlike the setup check, this sets availability either way, so deleting text until it fits
      // at 15 pt turns foil back on.
      super.afterTextChanged(text);

      //Update foil button availability
      TextPaint paint = new TextPaint();
      // A fresh paint copy is made for each change, so the check uses the edit text's current
      // paint settings.
      paint.set(mTextEditorEditText.getPaint());

      String fontText = text.toString();
      Typeface typeface = mTextEditorEditText.getTypeface();
      float textSize = FontUtils.getScaledPixelsFromPointSize(15, mSurfaceResolution, mMainScaleFactor);
      float lineSpacing = getLineSpacingForFit();

      if (!FontUtils.willTextFit(fontText, typeface, textSize, lineSpacing, mMainWidth, mMainHeight, paint)) {
         ((FoilColorGridAdapter) mColorAdapter).setFoilAvailable(false);
      }
      else {
         ((FoilColorGridAdapter) mColorAdapter).setFoilAvailable(true);
      }
   }
}
