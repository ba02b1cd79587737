/*
 * Card builder screen where the user swaps the design or the foil option of a card project, and
 * the project's surfaces are rebuilt to match. Toolbar callbacks wrap each change in a command run
 * by mCommandManager, with a callback that leads to handleDesignChanged or handleFoilChanged. A
 * design change fetches the Design off the main thread, replaces the front surface synchronously
 * and the back surface through a Completable, and restores JSON snapshots of both if either step
 * fails. Surface category 0 holds the front and category 1 the back, each at surface index 0. A
 * shared-preferences flag and a view-model flag limit the change warning dialog.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.commands.CardFoilChangeCommand;
import com.branetec.mobile.builder.commands.DesignChangeCommand;
import com.branetec.mobile.builder.common.BaseSurfaceManager;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.ui.info.CardDesignsBuilderInfoBubbleLayout;
import com.branetec.mobile.builder.ui.info.CardsBuilderInfoBubbleLayout;
import com.branetec.mobile.builder.ui.toolbar.CardDesignsCardBuilderToolBar;
import com.branetec.mobile.builder.ui.toolbar.carddesigns.CardDesignsToolbar;
import com.branetec.mobile.builder.ui.toolbar.carddesigns.CardDesignsToolbarHelper;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.search.Design;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Card designs builder
 */
public class CardDesignsBuilderFragment extends CardsBuilderFragment {

    public static final String TAG = CardDesignsBuilderFragment.class.getName();
    /**
     * Tag the dialog is shown under; onCreate uses it to find a dialog the fragment manager
     * restored.
     */
    private static final String CHANGE_DESIGN_DIALOG_TAG = "CHANGE_DESIGN_DIALOG";
    /**
     * Key in the private "AppParameters" preferences; true suppresses the change warning dialog.
     */
    private static final String PREF_CHANGE_DESIGN_DIALOG = "PREF_CHANGE_DESIGN_DIALOG";

    @Override
    protected CardsBuilderInfoBubbleLayout createInfoBubbleLayout() {
        // Foil cards get the designs-specific info bubble, and every other SKU gets the parent's
        // bubble.
        if (FoilUtil.isFoilCard(mViewModel.getSku())) {
            return new CardDesignsBuilderInfoBubbleLayout(getContext());
        } else {
            return super.createInfoBubbleLayout();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // restore listener for change-design dialog
        BranetecDialogFragment changeDesignDialog = (BranetecDialogFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(CHANGE_DESIGN_DIALOG_TAG);
        // The listener is a field of this fragment instance, so a dialog that survived recreation
        // is pointed at the new instance's listener, and its don't-show-again choice is still
        // saved.
        if (changeDesignDialog != null) {
            changeDesignDialog.setDialogFragmentListener(mChangeDesignDialogListener);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_card_designs_builder, container, false);
    }

    @Override
    protected void setupBackgroundsAndLayoutsToolbar() {
        super.setupBackgroundsAndLayoutsToolbar();
        // On first load, a missing or unavailable foil is replaced directly in the project, not
        // through the command manager.
        handleFoilOptionOnFirstLoad();
        ((CardDesignsCardBuilderToolBar) mCardsBuilderToolbar)
                .setCardDesignChangedListener(new CardDesignsToolbar.OnCardDesignChangedListener() {

                    @Override
                    public void onDesignChange(String newDesignId) {
                        // The command gets the current and new design ids and a callback that
                        // loads the new design by id.
                        mCommandManager.executeCommand(new DesignChangeCommand(mSelectedDesign.getId(), newDesignId,
                                designId -> handleDesignChanged(designId)));
                    }

                    @Override
                    public void onFoilChange(CommerceOption newFoilOption) {
                        final CommerceOption oldCommerceOption = FoilUtil.getFoilOptionFromProject(mViewModel.getProject(),
                                ((CardsBuilderViewModel) mViewModel).getCommerceOptionMap().get(mViewModel.getSku()));
                        // If the project carries no foil option from this SKU's list, the foil
                        // change is ignored and no command runs.
                        if (oldCommerceOption != null) {
                            mCommandManager.executeCommand(new CardFoilChangeCommand(oldCommerceOption.get_id(), newFoilOption.get_id(),
                                    aVoid -> handleFoilChanged(newFoilOption.get_id())));
                        }
                    }
                });
    }

    @Override
    protected void setupForDesign() {
        Logger.d(TAG, "setupForDesign");
        // mSelectedDesign starts as the view model's design and is replaced only when a design
        // update completes (see onComplete in updateProjectWithDesignData).
        mSelectedDesign = mViewModel.getDesign();
        if (mSelectedDesign.isDesignYourOwn()) {
            showDesignYourOwnDesignEditTip();
        }
    }

    /**
     * Fetches the full Design on an io thread and handles it on the main thread. On error the
     * progress indicator is turned off and an error is reported. On success the indicator stays
     * on, because updateProjectWithDesignData continues the work.
     */
    private void handleDesignChanged(final String newDesignId) {
        showProgress(true);
        mDisposables.add(mDesignDataManager.getDesign(mViewModel.getSku().get_id(), newDesignId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Design>() {
                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        reportError("Error downloading design data",
                                getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
                    }

                    @Override
                    public void onSuccess(Design design) {
                        updateProjectWithDesignData(design);
                    }
                }));
    }

    /**
     * The foil is applied only if OptionsDataManager reports it available, otherwise the project
     * is left untouched and a message is shown. If the selected design supports the new foil, only
     * the front is redrawn. Otherwise the first design grouped under that foil is loaded through
     * handleDesignChanged, directly and not through the command manager. Any exception, such as a
     * missing options list, ends in reportError.
     */
    private void handleFoilChanged(final String newFoilOptionId) {
        try {
            final List<CommerceOption> foilOptions = ((CardsBuilderViewModel) mViewModel).getCommerceOptionMap().get(mViewModel.getSku());
            final CommerceOption newFoilOption = FoilUtil.getFoilOptionById(newFoilOptionId, foilOptions);
            if (OptionsDataManager.isOptionAvailable(getContext(), newFoilOption)) {
                FoilUtil.replaceFoilOptionInProject(mViewModel.getProject(), newFoilOption, foilOptions);
                final CommerceOption updatedFoilOption = FoilUtil.getFoilOptionFromProject(mViewModel.getProject(),
                        ((CardsBuilderViewModel) mViewModel).getCommerceOptionMap().get(mViewModel.getSku()));
                BuilderHelper.setMobileCartIconUrl(getContext(), mViewModel.getSku(), mViewModel.getProject(), mSelectedDesign, updatedFoilOption);
                updateToolbarWithNewFoil(newFoilOption);
                if (mSelectedDesign.doesDesignSupportOption(mViewModel.getSku().get_id(), newFoilOptionId)) {
                    renderFrontWithNewFoil();
                } else {
                    // getDesignsByFoil maps foil option ids to designs, and the first design of
                    // the new foil is taken. A missing entry or an empty list throws, which the
                    // catch below reports.
                    final List<Design> newFoilDesigns = CardDesignsToolbarHelper
                            .getDesignsByFoil(mViewModel.getSku(), foilOptions, mViewModel.getDesignGroup()).get(newFoilOptionId);
                    final String newDesignId = newFoilDesigns.get(0).getId();
                    handleDesignChanged(newDesignId);
                }
            } else {
                showUnavailableFoilOptionMessage();
            }
        } catch (Exception exception) {
            reportError("error applying foil", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
        }
    }

    private void handleFoilOptionOnFirstLoad() {
        if (FoilUtil.isFoilCard(mViewModel.getSku())) {
            final CommerceOption foilOption = FoilUtil.getFoilOptionFromProject(mViewModel.getProject(),
                    ((CardsBuilderViewModel) mViewModel).getCommerceOptionMap().get(mViewModel.getSku()));
            // Runs only for foil cards. No foil in the project counts the same as an unavailable
            // foil: the message is shown and a fallback foil is chosen.
            if (foilOption == null || !OptionsDataManager.isOptionAvailable(getContext(), foilOption)) {
                showUnavailableFoilOptionMessage();
                useFirstAvailableFoilOption();
            }
        }
    }

    /**
     * Builds a fresh back surface for a design whose orientation differs from the current one. If
     * the old back had no layout, only the logo is loaded. Otherwise the logo and the "back"
     * layouts are fetched together, and the layout is applied from the old back to the new one.
     */
    private Completable loadDataForNewBack(final Design newDesign) {
        // The old back is read before anything replaces it, so applyNewLayout can still use it.
        final Surface oldBackSurface = (Surface) mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().get(0);
        final Surface newBackSurface;
        /*
         * Whether the back takes the light logo depends on the back background. A blank back keeps the default (false).
         */
        boolean doesBackgroundLayerSupportLightLogo = false;

        if (newDesign.getBackSurfaceInfo() != null) { // new default background found in design
            // build the new back surface from the design's back surface data
            newBackSurface = ProjectGenerator.createSurfaceFromSurfaceData(newDesign.getBackSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(),
                    mViewModel.getSku(), false);
            doesBackgroundLayerSupportLightLogo = BuilderHelper.doesBackgroundLayerSupportLightLogo(newBackSurface, newDesign);
        } else { // no default background found in design, build a blank back
            // Category 0 already holds the new front at this point, because
            // updateFrontSurfaceWithDesignData runs before this method, so the blank back is
            // derived from the new front.
            newBackSurface = CardsProjectGenerator.createBlankBackSurface((Surface) mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0),
                    mViewModel.getDesignGroup(), mViewModel.getSku(), mViewModel.getDesignCategoryId());
        }

        if (!BuilderHelper.hasLayout(oldBackSurface)) {
            return loadLogoForNewBack(newBackSurface, doesBackgroundLayerSupportLightLogo);
        } else {
            // zip waits for both the logo and the layouts. If either fails, the returned
            // Completable fails, and the caller's onError restores the snapshots.
            return Single.zip(mDesignDataManager.getLogo(mViewModel.getSku(), newBackSurface.isLandscape(), doesBackgroundLayerSupportLightLogo),
                    mDesignDataManager.getSurfaceLayouts(mViewModel.getSku(), "back"),
                    (logo, layouts) -> {
                        // put the logo on the new back, then pass the layouts on
                        BuilderUtils.createLogoLayerItemInBackSurface(newBackSurface, logo);
                        return layouts;
                    })
                    .subscribeOn(Schedulers.io())
                    .flatMapCompletable(list -> applyNewLayout(list, oldBackSurface, newBackSurface));
        }

    }

    private void renderFrontAndBackWithNewDesign() {
        // The order button is disabled and progress shown while the adapter redraws. Nothing here
        // turns them back.
        mOrderBtn.setEnabled(false);
        showProgress(true);
        mCardsSurfacesAdapter.notifyDataSetChanged();
    }

    private void renderFrontWithNewFoil() {
        showProgress(true);
        mOrderBtn.setEnabled(false);
        mCardsSurfacesAdapter.notifyDataSetChanged();
        // Same redraw as for a design change, plus the change warning. In the code shown, this is
        // the only caller of showDesignChangedWarning.
        showDesignChangedWarning();
    }

    private void resetFrontAndBackSurfaces(Surface oldFrontSurface, Surface oldBackSurface) {
        List<SurfaceCategory> surfaceCategories = mViewModel.getProject().getSurfaceCategories();
        // Puts the snapshots back at index 0 of the front and back categories, undoing any
        // replacement made during a failed update.
        surfaceCategories.get(0).getSurfaces().set(0, oldFrontSurface);
        surfaceCategories.get(1).getSurfaces().set(0, oldBackSurface);
    }

    private void showDesignChangedWarning() {
        SharedPreferences prefs = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        final boolean suppressMessage = prefs.getBoolean(PREF_CHANGE_DESIGN_DIALOG, false);
        // Shown only if the user has not ticked don't-show-again and this view model has not shown
        // it yet.
        if (!suppressMessage && !mViewModel.isChangedDesignWarningShown()) {
            BranetecDialogFragment changeDesignDialog = new BranetecDialogFragment();
            changeDesignDialog.setCancelable(true);
            changeDesignDialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
            changeDesignDialog.setTitleTextResourceId(R.string.cards_builder_design_change_warning_title);
            changeDesignDialog.setMessageTextResourceId(R.string.cards_builder_design_change_warning_body);
            changeDesignDialog.setDontShowAgainCheckBoxVisible(true);
            changeDesignDialog.setDialogFragmentListener(mChangeDesignDialogListener);
            changeDesignDialog.show(getActivity().getSupportFragmentManager(), CHANGE_DESIGN_DIALOG_TAG);
            // The view-model flag is set as soon as the dialog is shown, not when it is dismissed,
            // so it appears at most once per view model.
            mViewModel.setChangedDesignWarningShown(true);
        }
    }

    private void showUnavailableFoilOptionMessage() {
        // A detached fragment has no context, so no dialog is built.
        if (getContext() == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setTitle(getContext().getString(R.string.cards_builder_foil_unavailable_title));
        dialog.setMessage(getContext().getString(R.string.cards_builder_foil_unavailable_message));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.sfb_error_dialog_button),
                (di, which) -> {
                    // The click is passed to Heap's analytics capture before the dialog is
                    // dismissed.
                    HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(di, which);
                    di.dismiss();
                });
        dialog.show();
    }

    /**
     * With the same orientation (compared ignoring case), the back keeps its structure and only
     * takes the new design's background asset. With a different orientation, the back is rebuilt
     * by loadDataForNewBack. Exceptions thrown here are turned into a failed Completable, so the
     * caller's onError path restores the surfaces.
     */
    private Completable updateBackSurfaceWithDesignData(final Design design) {
        try {
            if (mSelectedDesign.getDesignOrientation().equalsIgnoreCase(design.getDesignOrientation())) {
                String newBackgroundAssetId = BuilderHelper.getBackgroundAssetIdFromDesign(design);
                return updateBackSurfaceWithSelectedBackground(design, newBackgroundAssetId);
            } else {
                return loadDataForNewBack(design);
            }
        } catch (Exception e) {
            return Completable.error(e);
        }
    }

    /**
     * Returns false instead of throwing, so the caller can restore the snapshots and report the
     * error.
     */
    private boolean updateFrontSurfaceWithDesignData(final Design newDesign) {
        try {
            Surface newFrontSurface = ProjectGenerator.createSurfaceFromSurfaceData(newDesign.getFrontSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(),
                    mViewModel.getSku(), true);
            BaseSurfaceManager baseSurfaceManager = new BaseSurfaceManager();
            // The front is always rebuilt from the new design's surface data.
            baseSurfaceManager.applyNewDesignToSurface(newFrontSurface,
                    (Surface) mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0));
            mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().set(0, newFrontSurface);

            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    private void updateProjectWithDesignData(final Design newDesign) {
        // get the old surfaces, as placeholders in case updating with the new design data fails.
        Surface oldFrontSurface = Surface.objectFromData(new Gson().toJson(mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0)));
        Surface oldBackSurface = Surface.objectFromData(new Gson().toJson(mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().get(0)));

        // The back is updated only after the front succeeds, because loadDataForNewBack reads the
        // already-replaced front.
        if (updateFrontSurfaceWithDesignData(newDesign)) {
            // Results are observed on the main thread, because onComplete updates the toolbar and
            // the adapter.
            mDisposables.add(updateBackSurfaceWithDesignData(newDesign).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // Set only on success, so after a failure the next DesignChangeCommand
                            // still gets the old design's id.
                            mSelectedDesign = newDesign;
                            final String newDesignId = newDesign.getId();
                            /* store the new design id and layer metadata in the project */
                            BuilderHelper.setCardDesignId(((CardsBuilderViewModel) mViewModel).getProject(), newDesignId);
                            // The design id and layer metadata are written only after both
                            // surfaces are final, so they describe the finished project.
                            CProjectUtil.setLayerMetadata(((CardsBuilderViewModel) mViewModel).getProject());
                            final CommerceOption updatedFoilOption = FoilUtil.getFoilOptionFromProject(((CardsBuilderViewModel) mViewModel).getProject(),
                                    ((CardsBuilderViewModel) mViewModel).getCommerceOptionMap().get(mViewModel.getSku()));
                            // The cart icon is recomputed from the new design and whatever foil
                            // option the project now holds.
                            BuilderHelper.setMobileCartIconUrl(getContext(), mViewModel.getSku(), mViewModel.getProject(), newDesign, updatedFoilOption);
                            updateToolbarWithNewDesign(newDesign);
                            renderFrontAndBackWithNewDesign();
                        }

                        @Override
                        public void onError(Throwable e) {
                            resetFrontAndBackSurfaces(oldFrontSurface, oldBackSurface);
                            showProgress(false);
                            reportError("Design data is bad, could not update back", getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
                        }
                    }));
        } else {
            // The front failed before the back was touched, and resetting both keeps the project
            // exactly as it was.
            resetFrontAndBackSurfaces(oldFrontSurface, oldBackSurface);
            showProgress(false);
            reportError("Design data is bad, could not update front", getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
        }
    }

    private void updateToolbarWithNewDesign(final Design newDesign) {
        Surface frontSurface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        // The toolbar must be pointed at the new front object, because the old object was removed
        // from the list.
        mCardsBuilderToolbar.setSurface(frontSurface);
        ((CardDesignsCardBuilderToolBar) mCardsBuilderToolbar).updateSelectedDesign(newDesign);
    }

    private void updateToolbarWithNewFoil(CommerceOption newCommerceOption) {
        CardDesignsCardBuilderToolBar cardDesignsCardBuilderToolBar = (CardDesignsCardBuilderToolBar) mCardsBuilderToolbar;
        cardDesignsCardBuilderToolBar.updateSelectedFoil(newCommerceOption);
    }

    /**
     * Picks the first available foil, limited to the current foil's builder option category when
     * the project has one. If none is found, or an exception is thrown, an error is reported and
     * the project keeps its foil.
     */
    private void useFirstAvailableFoilOption() {
        try {
            final List<CommerceOption> foilOptions = ((CardsBuilderViewModel) mViewModel).getCommerceOptionMap().get(mViewModel.getSku());
            final CommerceOption currentFoilOption = FoilUtil.getFoilOptionFromProject(mViewModel.getProject(), foilOptions);
            // Without a foil in the project, any category is taken.
            final CommerceOption firstAvailableFoilOption = FoilUtil.getFirstAvailableFoilOption(getContext(), foilOptions,
                    currentFoilOption != null ? currentFoilOption.getAttributes().getBuilderOptionCategory() : null);
            if (firstAvailableFoilOption != null) {
                FoilUtil.replaceFoilOptionInProject(mViewModel.getProject(), firstAvailableFoilOption, foilOptions);
                BuilderHelper.setMobileCartIconUrl(getContext(), mViewModel.getSku(), mViewModel.getProject(),
                        mSelectedDesign, firstAvailableFoilOption);
            } else {
                reportError("No available foil option", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
            }
        } catch (Exception exception) {
            reportError("error finding first available option", getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
        }
    }

    /**
     * The primary button stores the checkbox state as given, so a click with the box unticked
     * writes false and clears an earlier suppression. Nothing is stored when the fragment is
     * detached. The secondary button does nothing.
     */
    private BranetecDialogFragment.DialogFragmentListener mChangeDesignDialogListener = new BranetecDialogFragment.DialogFragmentListener() {

        @Override
        public void clickedPrimaryButton(boolean dontShowAgain) {
            if (getContext() != null) {
                // remember whether or not the change-design dialog should be shown
                SharedPreferences prefs = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PREF_CHANGE_DESIGN_DIALOG, dontShowAgain);
                editor.apply();
            }
        }

        @Override
        public void clickedSecondaryButton(boolean dontShowAgain) {
        }

    };
}
