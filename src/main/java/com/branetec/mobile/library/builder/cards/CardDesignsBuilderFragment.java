/*
 * Drives the card-designs builder screen: it reacts to design and foil picks from its toolbar and
 * rewrites the project's front and back surfaces to match. Toolbar picks are wrapped in
 * DesignChangeCommand or CardFoilChangeCommand and run by the command manager, whose callbacks
 * call handleDesignChanged or handleFoilChanged. A design change loads the design off the main
 * thread and snapshots the current front and back. It then swaps in a new front synchronously and
 * a new back as a Completable, restoring the snapshots if either step fails. A foil change keeps
 * the design when it supports the foil, and otherwise switches to the first design offered for
 * that foil. State is shared through the inherited view model, whose project keeps the front at
 * category 0, surface 0 and the back at surface 0 of the "back" category.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.commands.CardFoilChangeCommand;
import com.branetec.mobile.library.builder.commands.DesignChangeCommand;
import com.branetec.mobile.library.builder.common.BaseSurfaceManager;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProjectGenerator;
import com.branetec.mobile.library.builder.common.SurfaceLayoutsManager;
import com.branetec.mobile.library.builder.ui.info.CardDesignsBuilderInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.info.CardsBuilderInfoBubbleLayout;
import com.branetec.mobile.library.builder.ui.toolbar.CardDesignsCardBuilderToolBar;
import com.branetec.mobile.library.builder.ui.toolbar.carddesigns.CardDesignsToolbar;
import com.branetec.mobile.library.builder.ui.toolbar.carddesigns.CardDesignsToolbarHelper;
import com.branetec.mobile.library.builder.ui.toolbar.layouts.SurfaceLayoutToolBar;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.search.Design;
import com.branetec.mobile.library.checkout.datamodel.search.DesignSurfaceInfo;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

/**
 * Assumes mCardsBuilderToolbar is a CardDesignsCardBuilderToolBar; updateToolbarWithNewFoil,
 * updateToolbarWithNewDesign and setupBackgroundsAndLayoutsToolbar cast it without a check.
 */
public class CardDesignsBuilderFragment extends CardsBuilderFragment {
    /**
     * Key in the "AppParameters" preferences; true suppresses the design-change warning.
     */
    private static final String PREF_CHANGE_DESIGN_DIALOG = "PREF_CHANGE_DESIGN_DIALOG";
    /**
     * The same tag is used to show the warning dialog and, in onCreate, to find it again in the
     * fragment manager.
     */
    private static final String CHANGE_DESIGN_DIALOG_TAG = "CHANGE_DESIGN_DIALOG";

    /**
     * Kept in a field so that onCreate can hand this same listener to a warning dialog that
     * outlived an earlier instance of the fragment.
     */
    private BranetecDialogFragment.DialogFragmentListener mChangeDesignDialogListener =
        new BranetecDialogFragment.DialogFragmentListener() {
            @Override public void clickedPrimaryButton(final boolean dontShowAgain) {
                if (getContext() != null) {
                    // The same "AppParameters" file is read in showDesignChangedWarning.
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit();
                    // The checkbox value is stored as given, so confirming with the box unchecked
                    // writes false and the warning can show again.
                    editor.putBoolean(PREF_CHANGE_DESIGN_DIALOG, dontShowAgain);
                    editor.apply();
                }
            }

            // Because nothing is written here, ticking the checkbox and then leaving by the
            // secondary button does not suppress the warning.
            @Override public void clickedSecondaryButton(final boolean dontShowAgain) {
                // nothing to do
            }
        };

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_designs_builder, container, false);
    }

    /**
     * Fetches the design for the current SKU's id on the io scheduler and handles it on the main
     * thread, with the subscription added to mDisposables. Progress stays on after success because
     * updateProjectWithDesignData takes over; only the error path turns it off here.
     */
    private void handleDesignChanged(String designId) {

        showProgress(true);
        mDisposables.add(mCardsDesignDataManager.getDesign(mViewModel.getSku().get_id(), designId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<Design>() {
                @Override public void onSuccess(final Design design) {
                    updateProjectWithDesignData(design);
                }

                @Override public void onError(final Throwable error) {
                    showProgress(false);
                    reportError("Error downloading design data",
                        getContext().getString(R.string.sfb_error_dialog_generic_msg), error, false);
                }
            }));
    }

    /**
     * Applies the foil with the given id to the project, re-rendering or switching design as
     * needed, or shows the unavailable message and leaves the project as it is.
     */
    private void handleFoilChanged(String selectedFoilId) {
        try {
            final List<CommerceOption> foilOptions =
                mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
            final CommerceOption foilOptionById = FoilUtil.getFoilOptionById(selectedFoilId, foilOptions);

            // Availability is checked before anything changes, so an unavailable pick leaves the
            // project, cart icon and toolbar untouched.
            if (OptionsDataManager.isOptionAvailable(getContext(), foilOptionById)) {

                FoilUtil.replaceFoilOptionInProject(mViewModel.getProject(), foilOptionById, foilOptions);

                // The foil is read back from the project after the replace, and that value, not
                // foilOptionById, feeds the cart icon.
                final CommerceOption foilOptionFromProject =
                    FoilUtil.getFoilOptionFromProject(mViewModel.getProject(),
                        mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));

                BuilderHelper.setMobileCartIconUrl(getContext(), mViewModel.getSku(), mViewModel.getProject(),
                    mViewModel.getDesign(), foilOptionFromProject);

                updateToolbarWithNewFoil(foilOptionById);

                // if the design supports the newly selected foil, just re-render the card with the new foil
                // else search for the new design to use and set it on the project
                if (mViewModel.getDesign().doesDesignSupportOption(mViewModel.getSku().get_id(), selectedFoilId)) {
                    renderFrontWithNewFoil();
                } else {
                    // The current design lacks the foil here: designs of the design group are
                    // grouped by foil id and the first one listed for the picked foil becomes the
                    // new design. handleDesignChanged is called directly, not through the command
                    // manager.
                    final Map<String, List<Design>> designsByFoilMap = CardDesignsToolbarHelper
                        .getDesignsByFoil(mViewModel.getSku(), foilOptions, mViewModel.getDesignGroup());

                    final List<Design> designs = designsByFoilMap.get(selectedFoilId);
                    final Design selectedDesign = designs.get(0);//get the first design for this foil

                    handleDesignChanged(selectedDesign.getId());
                }

            } else {
                showUnavailableFoilOptionMessage();
            }
        } catch (InvalidProjectDataException e) {
            // Covers failures from the FoilUtil lookups and the replace; the project may already
            // hold the new foil if the failure came after the replace.
            reportError("error applying foil", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
        }
    }

    /**
     * Creates the listener once and caches it in mLayoutChangedListener, so every later call
     * returns the same instance.
     */
    @Override protected SurfaceLayoutToolBar.ILayoutChangedListener getLayoutChangedListener() {
        if (mLayoutChangedListener == null) {
            mLayoutChangedListener = new SurfaceLayoutToolBar.ILayoutChangedListener() {

                @Override public void applyLayout(final Surface surface) {

                    // runOnUiThread makes onSurfaceLayoutChanged run on the main thread whatever
                    // thread calls applyLayout; on the main thread it runs at once.
                    getActivity().runOnUiThread(() -> onSurfaceLayoutChanged(surface));
                }

                @Override public void onLayoutSelected(final String layoutId) {
                    // nothing to do
                }

                @Override public void showSpinny(final boolean show) {
                    showProgress(show);
                }

                @Override public void onLayoutError(final String layoutId, final Throwable throwable) {
                    reportError("Error applying layoutId=" + layoutId,
                        getContext().getString(R.string.sfb_error_dialog_generic_msg), throwable, false);
                }

                @Override public void surfaceRotated(final Surface surface) {
                    //nothing to do here
                }

                // Puts back what the current design defines for the surface, or, when the design
                // has nothing for it, strips the layout with SurfaceLayoutsManager. Either result
                // goes through applyLayout.
                @Override public void removeLayout(Surface surfaceToRemoveLayoutFrom) {
                    CardsBuilderViewModel.SurfaceInfo surfaceInfo = null;
                    // Surfaces are matched by reference, not by equality, so the argument must be
                    // the very object the view model holds.
                    for (CardsBuilderViewModel.SurfaceInfo surfaceInfo1 : mViewModel
                        .getSurfaces(true)) {
                        if (surfaceToRemoveLayoutFrom == surfaceInfo1.getSurface()) {
                            surfaceInfo = surfaceInfo1;
                            break;
                        }
                    }

                    DesignSurfaceInfo designSurfaceInfo = null;
                    // Front and back use the design's own surface info; inside left and right map
                    // to inside indexes 0 and 1. Any other type leaves it null and takes the
                    // layout-removal path.
                    switch (surfaceInfo.getSurfaceType()) {
                        case CARDS_FRONT_EDITOR:
                            designSurfaceInfo = mViewModel.getDesign()
                                .getFrontSurfaceInfo();
                            break;
                        case CARDS_BACK_EDITOR:
                            designSurfaceInfo = mViewModel.getDesign()
                                .getBackSurfaceInfo();
                            break;
                        case CARDS_INSIDE_LEFT_EDITOR:
                            designSurfaceInfo = mViewModel.getDesign()
                                .getInsideSurfaceInfo(0);
                            break;
                        case CARDS_INSIDE_RIGHT_EDITOR:
                            designSurfaceInfo = mViewModel.getDesign()
                                .getInsideSurfaceInfo(1);
                            break;
                    }

                    // A fresh surface is built from the design's data for this surface and applied
                    // in place of the one passed in.
                    if (designSurfaceInfo != null) {
                        // apply design to surface
                        Surface surface = ProjectGenerator.createSurfaceFromSurfaceData(
                            designSurfaceInfo.getSurfaceSpec().getDesignSurfaceData(), mViewModel.getSku(), false);
                        applyLayout(surface);
                    } else {

                        SurfaceLayoutsManager surfaceLayoutsManager =
                            new SurfaceLayoutsManager(mViewModel.getSku(), mCardsDesignDataManager);

                        surfaceToRemoveLayoutFrom =
                            surfaceLayoutsManager.removeLayoutFromSurface(surfaceToRemoveLayoutFrom);

                        applyLayout(surfaceToRemoveLayoutFrom);
                    }
                }

                // Layout removal is always offered on this screen.
                @Override public boolean canRemoveLayout() {
                    return true;
                }
            };
        }
        return mLayoutChangedListener;
    }

    /**
     * Used when the design is kept after a foil change: progress is shown and ordering disabled
     * before the adapter refresh redraws the surfaces, then the warning may appear.
     */
    private void renderFrontWithNewFoil() {
        showProgress(true);
        mOrderBtn.setEnabled(false);
        mCardsSurfacesAdapter.notifyDataSetChanged();
        showDesignChangedWarning();
    }

    /**
     * Shows the warning only when neither the stored preference nor the view model's shown flag is
     * set; this method reads that flag but never sets it.
     */
    private void showDesignChangedWarning() {
        if (!getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE).getBoolean(PREF_CHANGE_DESIGN_DIALOG, false)
            && !mViewModel.isChangedDesignWarningShown()) {
            BranetecDialogFragment dialog = new BranetecDialogFragment();
            dialog.setCancelable(true);
            dialog.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
            dialog.setTitleTextResourceId(R.string.cards_builder_design_change_warning_title);
            dialog.setMessageTextResourceId(R.string.cards_builder_design_change_warning_body);
            dialog.setDontShowAgainCheckBoxVisible(true);
            dialog.setDialogFragmentListener(mChangeDesignDialogListener);
            dialog.show(getActivity().getSupportFragmentManager(), CHANGE_DESIGN_DIALOG_TAG);
        }
    }

    private void showUnavailableFoilOptionMessage() {
        // Returns when the fragment is detached, since every text below needs a context.
        if (getContext() == null) {
            return;
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle(getContext().getString(R.string.cards_builder_foil_unavailable_title));
        alertDialog.setMessage(getContext().getString(R.string.cards_builder_foil_unavailable_message));
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.sfb_error_dialog_button),
            (dialog, which) -> {
                dialog.dismiss();
            });
        alertDialog.show();
    }

    private void updateToolbarWithNewFoil(final CommerceOption foilOption) {
        CardDesignsCardBuilderToolBar cardDesignsCardBuilderToolBar = (CardDesignsCardBuilderToolBar) mCardsBuilderToolbar;
        cardDesignsCardBuilderToolBar.updateSelectedFoil(foilOption);
    }

    /**
     * The only extra setup for a design is the edit tip for design-your-own designs.
     */
    @Override protected void setupForDesign() {
        Logger.d("setupForDesign");
        if (mViewModel.getDesign().isDesignYourOwn()) {
            showDesignYourOwnDesignEditTip();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate");

        //it's possible for this fragment to be destroyed but the dialog to still be showing, if this happens,
        //we need to attach the listener to the existing dialog
        BranetecDialogFragment dialog =
            (BranetecDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CHANGE_DESIGN_DIALOG_TAG);
        if (dialog != null) {
            dialog.setDialogFragmentListener(mChangeDesignDialogListener);
        }
    }

    @Override protected CardsBuilderInfoBubbleLayout createInfoBubbleLayout() {
        // Foil SKUs get the design-specific info bubble; other SKUs keep the parent's.
        if (FoilUtil.isFoilCard(mViewModel.getSku())) {
            return new CardDesignsBuilderInfoBubbleLayout(getContext());
        }
        return super.createInfoBubbleLayout();
    }

    @Override protected void setupBackgroundsAndLayoutsToolbar() {
        // The parent setup runs first, and an unavailable foil is replaced before the design and
        // foil listener is attached to the toolbar.
        super.setupBackgroundsAndLayoutsToolbar();

        // check the foil option loaded from the project is still available and change it to an available one if needed
        handleFoilOptionOnFirstLoad();

        ((CardDesignsCardBuilderToolBar) mCardsBuilderToolbar)
            .setCardDesignChangedListener(new CardDesignsToolbar.OnCardDesignChangedListener() {

                @Override public void onDesignChange(final String newDesignId) {

                    // The command gets the current and new design ids plus a callback; it calls
                    // that callback with the id of the design to load.
                    mCommandManager.executeCommand(
                        new DesignChangeCommand(mViewModel.getDesign().getId(), newDesignId,
                            designId -> {
                                handleDesignChanged(designId);
                            }));
                }

                @Override public void onFoilChange(final CommerceOption newFoilOption) {
                    final CommerceOption currentFoilOption =
                        FoilUtil.getFoilOptionFromProject(mViewModel.getProject(),
                            mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));

                    // With no foil found in the project there is no old id to record, so the pick
                    // is dropped without any message.
                    if (currentFoilOption != null) {
                        mCommandManager.executeCommand(
                            new CardFoilChangeCommand(currentFoilOption.get_id(), newFoilOption.get_id(),
                                selectedFoilId -> {
                                    handleFoilChanged(selectedFoilId);
                                }));
                    }
                }
            });
    }

    private void handleFoilOptionOnFirstLoad() {
        // Only foil SKUs are checked. A project with no foil, or with a foil that
        // OptionsDataManager marks unavailable, gets the message and then the first available
        // foil.
        if (FoilUtil.isFoilCard(mViewModel.getSku())) {
            final CommerceOption currentFoilOption =
                FoilUtil.getFoilOptionFromProject(mViewModel.getProject(),
                    mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
            if (currentFoilOption == null || !OptionsDataManager.isOptionAvailable(getContext(), currentFoilOption)) {
                showUnavailableFoilOptionMessage();
                useFirstAvailableFoilOption();
            }
        }
    }

    private void useFirstAvailableFoilOption() {
        try {
            final List<CommerceOption> foilOptions =
                mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
            final CommerceOption currentFoilOption =
                FoilUtil.getFoilOptionFromProject(mViewModel.getProject(), foilOptions);

            // The replacement is searched among foil options of the same builder option category
            // as the current foil; without a foil in the project, any category is taken.
            final CommerceOption firstAvailableFoilOption = FoilUtil.getFirstAvailableFoilOption(getContext(),
                foilOptions, currentFoilOption != null ? currentFoilOption.getAttributes().getBuilderOptionCategory() : null);
            // When no foil is available, the project keeps its current foil and an error is
            // reported.
            if (firstAvailableFoilOption != null) {

                FoilUtil.replaceFoilOptionInProject(mViewModel.getProject(), firstAvailableFoilOption, foilOptions);

                BuilderHelper.setMobileCartIconUrl(getContext(), mViewModel.getSku(), mViewModel.getProject(),
                    mViewModel.getDesign(), firstAvailableFoilOption);
            } else {
                reportError("No available foil option", getContext().getString(R.string.sfb_error_dialog_generic_msg),
                    true);
            }
        } catch (InvalidProjectDataException e) {
            reportError("error finding first available option",
                getContext().getString(R.string.sfb_error_dialog_generic_msg), true);
        }
    }

    /**
     * Applies a fetched design in two steps, front synchronously and then back as a Completable.
     * Both surfaces are snapshotted first so that either failure can restore them. The design,
     * design id, layer metadata, cart icon and toolbar are updated only after the back succeeds.
     */
    private void updateProjectWithDesignData(final Design design) {
        // The snapshot is rebuilt by Surface.objectFromData from a Gson JSON string of the current
        // front, taken before that front is replaced.
        Surface existingFrontSurface = Surface.objectFromData(
            new Gson().toJson(mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0)));

        // Stays null for a SKU without a back; resetFrontAndBackSurfaces then leaves the back
        // alone, and no warning follows success.
        Surface existingBackSurface = null;
        if (mViewModel.hasBackSurface()) {
            existingBackSurface = Surface.objectFromData(
                new Gson().toJson(mViewModel.getProject().getSurfaceCategoryOfType("back").getSurfaces().get(0)));
        }

        boolean success = updateFrontSurfaceWithDesignData(design);

        if (success) {
            // existingBackSurface is reassigned above, so it is not effectively final and the
            // anonymous observer can only capture this copy of the reference.
            Surface finalExistingBackSurface = existingBackSurface;
            // The back update may load on the io scheduler; its result is observed on the main
            // thread before any view is touched.
            mDisposables.add(updateBackSurfaceWithDesignData(design).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override public void onError(final Throwable error) {
                        resetFrontAndBackSurfaces(existingFrontSurface, finalExistingBackSurface);
                        showProgress(false);
                        reportError("Design data is bad, could not update back",
                            getContext().getString(R.string.sfb_error_dialog_generic_msg), error, false);
                    }

                    @Override public void onComplete() {
                        // The design is set only here, so updateBackSurfaceWithDesignData still
                        // compares against the previous design's orientation.
                        mViewModel.setDesign(design);
                        BuilderHelper.setCardDesignId(mViewModel.getProject(), design.getId());
                        CProjectUtil.setLayerMetadata(mViewModel.getProject());

                        final CommerceOption currentFoilOption =
                            FoilUtil.getFoilOptionFromProject(mViewModel.getProject(),
                                mViewModel.getCommerceOptionMap()
                                    .get(mViewModel.getSku()));
                        BuilderHelper.setMobileCartIconUrl(getContext(), mViewModel.getSku(),
                            mViewModel.getProject(), design, currentFoilOption);

                        updateToolbarWithNewDesign(design);
                        renderFrontAndBackWithNewDesign();
                        // The warning follows only when a back surface existed before the change.
                        if (finalExistingBackSurface != null) {
                            showDesignChangedWarning();
                        }
                    }
                }));
        } else {
            // The front failed before the back was touched, but both are restored from the
            // snapshots.
            resetFrontAndBackSurfaces(existingFrontSurface, existingBackSurface);
            showProgress(false);
            reportError("Design data is bad, could not update front",
                getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
        }
    }

    /**
     * Progress stays on and ordering stays disabled while the adapter refresh redraws every
     * surface with the new design.
     */
    private void renderFrontAndBackWithNewDesign() {
        mOrderBtn.setEnabled(false);
        showProgress(true);
        mCardsSurfacesAdapter.notifyDataSetChanged();
    }

    private void updateToolbarWithNewDesign(final Design design) {
        // The toolbar is given the new front object, because the old one was replaced in the
        // project's list.
        Surface frontSurface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);
        mCardsBuilderToolbar.setSurface(frontSurface);
        ((CardDesignsCardBuilderToolBar) mCardsBuilderToolbar).updateSelectedDesign(design);
    }

    /**
     * Puts the snapshots back at surface 0 of the front and back categories; a null back snapshot
     * leaves the back untouched.
     */
    private void resetFrontAndBackSurfaces(final Surface existingFrontSurface,
        final Surface existingBackSurface) {
        mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().set(0, existingFrontSurface);
        if (existingBackSurface != null) {
            mViewModel.getProject().getSurfaceCategoryOfType("back").getSurfaces().set(0, existingBackSurface);
        }
    }

    /**
     * Builds the new front from the design's front data, passes it with the current front to
     * BaseSurfaceManager.applyNewDesignToSurface, then puts it at index 0. Any exception is logged
     * and turned into false, and the old front stays in place if the failure came before the set.
     */
    private boolean updateFrontSurfaceWithDesignData(final Design design) {
        try {
            Surface newFrontSurface = ProjectGenerator.createSurfaceFromSurfaceData(
                design.getFrontSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(), mViewModel.getSku(), true);

            BaseSurfaceManager surfaceManager = new BaseSurfaceManager();

            Surface currentCoverSurface = mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0);

            surfaceManager.applyNewDesignToSurface(newFrontSurface, currentCoverSurface);

            mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().set(0, newFrontSurface);
            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    private Completable updateBackSurfaceWithDesignData(final Design design) {
        try {
            // When the orientations match, ignoring case, the back is kept and only its background
            // is swapped to the design's background asset. Otherwise a new back is built: a
            // portrait old design and a landscape new one, for example, take loadDataForNewBack.
            if (mViewModel.getDesign().getDesignOrientation().equalsIgnoreCase(design.getDesignOrientation())) {
                return updateBackSurfaceWithSelectedBackground(design, BuilderHelper.getBackgroundAssetIdFromDesign(design));
            }
            return loadDataForNewBack(design);
        } catch (Exception e) {
            // An exception while building the Completable becomes an error signal, so the caller's
            // onError restores the snapshots instead of the exception escaping.
            return Completable.error(e);
        }
    }

    private Completable loadDataForNewBack(final Design design) {

        // Read before the new back is built; it decides below whether layouts must be loaded and
        // is later handed to applyNewLayout.
        Surface oldBackSurface = mViewModel.getProject().getSurfaceCategoryOfType("back").getSurfaces().get(0);

        Surface newBackSurface;
        boolean isLightLogo;
        // A design with its own back uses that data and takes light-logo support from its
        // background. Otherwise a blank back is built from the front, design group, SKU and design
        // category, with isLightLogo false.
        if (design.getBackSurfaceInfo() != null) {
            //design has a back
            newBackSurface = ProjectGenerator.createSurfaceFromSurfaceData(
                design.getBackSurfaceInfo().getSurfaceSpec().getDesignSurfaceData(), mViewModel.getSku(), false);
            isLightLogo = BuilderHelper.doesBackgroundLayerSupportLightLogo(newBackSurface, design);
        } else {
            //design does not have a back
            newBackSurface = CardsProjectGenerator.createBlankBackSurface(mViewModel.getProject().getSurfaceCategories().get(0).getSurfaces().get(0), mViewModel.getDesignGroup(), mViewModel.getSku(), mViewModel.getDesignCategoryId());
            isLightLogo = false;
        }

        // If the old back has no layout, only a logo is loaded for the new back.
        if (!BuilderHelper.hasLayout(oldBackSurface)) {//if the old back surface didn't have a layout
            return loadLogoForNewBack(newBackSurface, isLightLogo);
        }

        //else if the old back surface had a layout
        return Single.zip(mCardsDesignDataManager.getLogo(mViewModel.getSku(),
            newBackSurface.isLandscape(), isLightLogo),
            mCardsDesignDataManager.getSurfaceLayouts(mViewModel.getSku(), "back"),
            (logoDesignAsset, surfaceLayouts) -> {
                // The zipper runs once both downloads finish. It adds the logo layer to the new
                // back and passes the layouts on to applyNewLayout with the old and new backs.
                // ignoreElement drops the value, so only completion or an error reaches the
                // caller.
                BuilderUtils.createLogoLayerItemInBackSurface(newBackSurface, logoDesignAsset);
                return surfaceLayouts;
            })
            .subscribeOn(Schedulers.io())
            .flatMap(surfaceLayouts -> applyNewLayout(surfaceLayouts, oldBackSurface, newBackSurface))
            .ignoreElement();
    }

}
