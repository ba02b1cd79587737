/*
 * Base fragment for the product builder screens. It binds to a view model of type T from the
 * hosting activity, keeps a snapshot of the project as last saved, and sends save, exit, order and
 * upsell actions through Rx chains whose subscriptions are held in mDisposables. The save button
 * and the unsaved-changes dialog go through initiateProjectSave, which sends guests to login, asks
 * for a name when the project has no id, and otherwise saves directly in create mode or through
 * the add-to-cart helper in any other state; both paths end in onSaveDone. Leaving the builder
 * compares mOldProject with the live project to decide whether to prompt, warn or just close.
 * Ordering checks image formats and incomplete layers before initiateOrder, while upsell setup
 * chains session, catalog and an UpsellManager check that sets the order button text.
 */
package com.branetec.mobile.library.builder.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.commands.CommandManager;
import com.branetec.mobile.library.builder.commands.ICommand;
import com.branetec.mobile.library.builder.common.upload.IBuilderUploadManager;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.library.builder.ui.onboarding.OnboardingLayout;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils.BuilderLaunchedFrom;
import com.branetec.mobile.library.builder.util.BuilderUtils.BuilderState;
import com.branetec.mobile.library.builder.util.ProjectComparator;
import com.branetec.mobile.library.builder.util.ProjectConverter;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.MailForMeAddToCartException;
import com.branetec.mobile.library.checkout.internal.exception.ProjectAlreadyBoundException;
import com.branetec.mobile.library.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.OracleInfinityManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.library.checkout.mobile.component.util.CUIBus;
import com.branetec.mobile.library.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.ui.dialog.ProjectIncompleteWarningDialog;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.ACompositeDisposable;
import com.branetec.mobile.library.checkout.util.CImageUtils;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseBuilderFragment<T extends ProductBuilderViewModel> extends SFBaseFragment {
  /**
   * Tag under which the unsaved-changes dialog is shown and found again after recreation; the same
   * string is also the Bundle key for mShowSaveDialogOnRotate.
   */
  private static final String SAVE_DIALOG_TAG = "MessageDialogFragment";
  /**
   * Request codes for the login screen launched by initiateProjectSave; onActivityResult uses them
   * to tell whether the guest pressed save (7) or was leaving the builder (8) when asked to log
   * in.
   */
  public static final int BUILDER_LOGIN_RESULT_SAVE_CLICKED = 7;
  public static final int BUILDER_LOGIN_RESULT_BACK_CLICKED = 8;

  protected OnAdditionalUpsellProductSelectedListener mUpsellFinishedListener;
  protected ProductBuilderActivity mParentActivity;
  protected CUIBus mUIBus;
  protected InfoBubbleButton mInfoButton;
  protected Menu mMenu;
  /**
   * Project as it was at the last successful save, made by a Gson round trip in
   * updateOldProjectAfterSave; handleSaveOnExit compares it with the live project to decide
   * whether there are unsaved changes.
   */
  protected Project mOldProject;
  protected Button mOrderBtn;
  protected View mHelpButton;
  protected View mSaveProjectButton;
  /**
   * Set once the image-missing dialog has been shown, so repeated image load errors raise that
   * dialog only once per fragment instance.
   */
  protected boolean mImageMissingDialogShown;
  /**
   * Same once-only rule as mImageMissingDialogShown, for the Google-not-logged-in warning.
   */
  protected boolean mGoogleImageMissingDialogShown;
  protected boolean mInitialLaunch;
  /**
   * Set while the project-name dialog is open and written to the saved instance state under
   * SAVE_DIALOG_TAG; the dialog's onDismissed clears it.
   */
  protected boolean mShowSaveDialogOnRotate = false;
  protected BuilderState mBuilderState;
  protected BuilderLaunchedFrom mBuilderLaunchedFrom;
  protected boolean mUpsellAvailable;
  /**
   * Mirrors the last value passed to showProgress; while it is true, onBackPressed consumes back
   * presses without starting the exit flow, so a running save or order is not overlapped by a
   * second one.
   */
  protected boolean mInProgress = false;
  protected UpsellManager mUpsellManager;
  /**
   * Obtained in onCreate from a ViewModelProvider scoped to the hosting activity, so it is the
   * same instance any other caller in that activity gets for the same class.
   */
  protected T mViewModel;
  protected BuilderToolBar mBuilderToolbar;
  protected OnboardingLayout mBuilderOnboardingLayout;
  protected SaveProjectDialogFragment mSaveProjectDialog;
  /**
   * Holds the Rx subscriptions made here. onDestroyView disposes it, and onViewCreated or
   * saveOriginalProjectAndInitiateOrder put a new composite in place when the old one is disposed.
   */
  protected CompositeDisposable mDisposables;
  protected CommandManager mCommandManager;
  protected boolean mImageLoading;
  protected boolean mImageEditorLaunching;

  /**
   * Back step: collapses an expanded toolbar and returns true so the back press goes no further.
   */
  private boolean backedOutFromExpandedView() {
    if (mBuilderToolbar != null && mBuilderToolbar.isToolbarExpanded()) {
      mBuilderToolbar.expandToolbar(false);
      return true;
    }
    return false;
  }

  /**
   * Back step: hides a visible onboarding overlay and returns true so the back press goes no
   * further.
   */
  private boolean backedOutFromOnboardingLayout() {
    if (mBuilderOnboardingLayout != null && mBuilderOnboardingLayout.getVisibility() == View.VISIBLE) {
      mBuilderOnboardingLayout.hideOnboarding();
      return true;
    }

    return false;
  }

  /**
   * Resets the builder session events and tells the parent activity that the builder was cancelled.
   */
  private void cancelBuild() {
    resetBuilderSessionEvents();
    if (mParentActivity != null) {
      mParentActivity.productBuilderCancelled();
    }
  }

  /**
   * Runs the UpsellManager check on the io scheduler and handles the answer on the main thread. An
   * error counts as no upsell: the button text is reset, progress hidden and the failure sent to
   * Splunk. On success the flag and button text follow the answer and a pending upsell is shown at
   * once. The optional listener hears the outcome in both cases.
   */
  private void checkIfUpsellIsAvailable(ApplicationMetadata applicationMetadata, @Nullable final SetupForUpsellListener setupForUpsellListener) {
    mDisposables.add(mUpsellManager.isUpsellAvailableSingle(getUpsellEnablement(applicationMetadata), this.getContext(),
        getProjectConverter())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Boolean>() {
          @Override
          public void onError(Throwable e) {
            mUpsellAvailable = false;
            Logger.d("setupForUpsell, checkIfUpsellIsAvailable onError: mUpsellAvailable = false, e.getMessage: " + e.getMessage());
            updateOrderBtnTextForUpsell();
            showProgress(false);
            reportErrorToSplunk("UpsellNotEnabled", e);
            showDebugDialog(e.getMessage());
            if (setupForUpsellListener != null) {
              setupForUpsellListener.onSetupForUpsellComplete(false);
            }
          }

          @Override
          public void onSuccess(Boolean upsellAvailable) {
            Logger.d("setupForUpsell, checkIfUpsellIsAvailable: mUpsellAvailable = " + upsellAvailable);
            mUpsellAvailable = upsellAvailable;
            updateOrderBtnTextForUpsell();

            // upsellPending returns false in this class, so showUpsellNow runs here only when a
            // subclass overrides it.
            if (upsellPending()) {
              showUpsellNow();
            }
            if (setupForUpsellListener != null) {
              setupForUpsellListener.onSetupForUpsellComplete(upsellAvailable);
            }
          }
        }));
  }

  /**
   * Closes a dialog restored under the tag after recreation, but only when the fragment found is a
   * BranetecDialogFragment; a missing tag or any other fragment type is left alone.
   */
  private void dismissDialogOnCreate(String tag) {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    Fragment frag = fm.findFragmentByTag(tag);

    if (frag instanceof BranetecDialogFragment) {
      BranetecDialogFragment dialog = (BranetecDialogFragment) frag;
      if (dialog != null) {
        dialog.dismiss();
      }
    }
  }

  /**
   * Repairs photo data in the project's image containers and checks them before a save; any
   * exception is logged and swallowed, so the save goes on even when this step fails.
   */
  private void ensureValidPhotoDataForContainersInProject() {
    try {
      ProjectUtil util = new ProjectUtil(SplunkReporter.getInstance());
      util.ensureValidPhotoDataForContainersInProjectNonStatic(mViewModel.getProject());
      util.areContainersValid(mViewModel.getProject());
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  /**
   * Gives a BranetecDialogFragment restored under the tag the listener of this fragment instance,
   * since the restored dialog still points at nothing from the new instance.
   */
  private void recreateDialogOnCreate(String tag,
      BranetecDialogFragment.DialogFragmentListener mListener) {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    Fragment frag = fm.findFragmentByTag(tag);

    if (frag instanceof BranetecDialogFragment) {
      BranetecDialogFragment dialog = (BranetecDialogFragment) frag;
      if (dialog != null) {
        dialog.setDialogFragmentListener(mListener);
      }
    }
  }

  private static void dismissDebugDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Start of a save. A guest goes to login, with the request code carrying exitOnSave; a user
   * whose project has no id first gets the naming dialog; otherwise the order and save buttons are
   * locked and the save runs directly in create mode or through the cart flow in any other state,
   * with onSaveDone unlocking them again.
   */
  private void initiateProjectSave(boolean exitOnSave) {
    if (SFSessionManager.getActiveSession().isUser()) {
      if (TextUtils.isEmpty(mViewModel.getProject().getId())) {
        showProgress(false);
        showProjectSaveDialog(exitOnSave);
      } else {
        mOrderBtn.setClickable(false);
        mSaveProjectButton.setClickable(false);
        if (mBuilderState.equals(BuilderState.CREATE_MODE)) {
          saveProject(exitOnSave);
        } else {
          saveProjectToCart(exitOnSave);
        }
      }
    } else { // save in a session valid builder state - is a guest
      // Progress is hidden before leaving for login; onActivityResult resumes the save flow only
      // when the login result is OK.
      showProgress(false);
      Intent loginIntent = SFSessionManager.createLoginIntent(getContext(), null);
      startActivityForResult(loginIntent, exitOnSave ? BUILDER_LOGIN_RESULT_BACK_CLICKED : BUILDER_LOGIN_RESULT_SAVE_CLICKED);
    }
  }

  private void logBadImageContainerEventToSplunk(String errorDetails) {
    try {
      JSONObject payload = new JSONObject();
      payload.put("ImageContainerErrorDetails", errorDetails);
      SplunkReporter.getInstance().reportAppErrorEvent("ImageContainerError", payload);
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  /**
   * Common end of both save paths. With exitOnSave the builder closes whatever the outcome;
   * otherwise the buttons are unlocked, the snapshot in mOldProject is refreshed only on success,
   * the upload manager refreshes the UI and progress is hidden.
   */
  private void onSaveDone(boolean exitOnSave, boolean isSuccessful) {
    if (exitOnSave) {
      cancelBuild();
    } else {
      TextView normalModeOrderButton = mOrderBtn;
      if (normalModeOrderButton != null) {
        normalModeOrderButton.setClickable(true);
      }
      if (isSaveSupported()) {
        // Only unlocked when save is supported, which also guarantees mSaveProjectButton is not
        // null here.
        mSaveProjectButton.setClickable(true);
      }
      updateOldProjectAfterSave(isSuccessful);
      mViewModel.getBuilderUploadManager().refreshBuilderUIAfterSave();

      showProgress(false);
    }
  }

  private void registerBadImageContainerEvent() {
    RxBus.getInstance()
        .subscribeOnMainThread("ImageContainerError", this, e -> {
        });
  }

  // region Save logic

  /**
   * Do the save immediately.
   */
  private void saveProject(boolean exitOnSave) {
    // Successful uploads, layer metadata and container checks are applied to the live project
    // first, because the copy sent to the server is taken from it later in the chain.
    prepareProjectForSave();
    // Assets are loaded and the media source set on the io scheduler, then the copy is created or
    // updated on the server, and the result is delivered on the main thread.
    mDisposables.add(mViewModel.loadAssetsAndSetMediaSource(mViewModel.getProject())
        .subscribeOn(Schedulers.io())
        .andThen(getProjectCopyAndSave())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver<Project>() {
          @Override
          public void onError(@NonNull Throwable e) {
            reportError(
                "Error saving project",
                getContext().getString(R.string.sfb_error_dialog_generic_msg),
                e,
                false);
            onSaveDone(exitOnSave, false);
          }

          @Override
          public void onSuccess(@NonNull Project project) {
            // Copying the server id onto the live project makes later saves update instead of
            // create, and stops initiateProjectSave from asking for a name again.
            mViewModel.getProject().setId(project.getId());

            // Tracking needs a context, the new id and a SKU with an id; if any is missing the
            // save still counts as done, only the tracking call is skipped.
            if (getContext() != null && project.getId() != null && mViewModel.getSku() != null && mViewModel.getSku().get_id() != null) {
              TrackingManager.getInstance().trackSaveProject(getContext(), project.getId(), mViewModel.getSku().get_id());
            }

            Toast.makeText(getContext(), R.string.save_projects_toast, Toast.LENGTH_SHORT).show();
            onSaveDone(exitOnSave, true);
            // Uploads start only after a successful save, so the project they receive already
            // carries its server id.
            mViewModel.getBuilderUploadManager().startBuilderUpload(mViewModel.getProject());
          }
        }));
  }

  /**
   * Saves the project through the add-to-cart flow.
   */
  private void saveProjectToCart(boolean exitOnSave) {
    prepareProjectForSave();

    AddToCartHelper addToCartHelper = new AddToCartHelper();

    // The cart helper gets the live project, a quantity of 1 and the asset-loading step from the
    // view model, and yields the saved project.
    Single<Project> future = addToCartHelper.addToCart(getContext(), mViewModel.getProject(), 1,  mViewModel.loadAssetsAndSetMediaSource(mViewModel.getProject()));

    mDisposables.add(future
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver<Project>() {
          @Override
          public void onError(@NonNull Throwable e) {
            // A project already bound is reported as fatal with its own message; every other error
            // uses the generic message and is not fatal.
            if (e instanceof ProjectAlreadyBoundException) {
              reportError(
                  "Error making updates to projects",
                  getContext().getString(R.string.sfb_error_dialog_project_already_bound_msg),
                  e,
                  true
              );
            } else {
              reportError(
                  "Error making updates to projects",
                  getContext().getString(R.string.sfb_error_dialog_generic_msg),
                  e,
                  false
              );
            }
            onSaveDone(exitOnSave, false);
          }

          @Override
          public void onSuccess(Project project) {
            TrackingManager.getInstance().trackSaveProject(getContext(), project.getId(), SFProjectUtils.getProjectSKUs(project));
            onSaveDone(exitOnSave, true);
            Toast.makeText(getContext(), R.string.save_projects_project_saved_toast, Toast.LENGTH_SHORT).show();
          }
        })
    );
  }

  /**
   * The copy is made only when the chain is subscribed, so it reflects the project after asset
   * loading; the live project's id then picks update (id present) or save (id empty).
   */
  private Single<Project> getProjectCopyAndSave() {
    return Single.<Project>create(emitter -> emitter.onSuccess(makeCopyOfProjectAndRemoveInactiveLayers()))
        .flatMap(project -> {
          ProjectDataManager dataManager = new ProjectDataManager(new ProjectResource());
          if (!TextUtils.isEmpty(mViewModel.getProject().getId())) {
            return dataManager.updateProject(getContext(), project);
          } else {
            return dataManager.saveProject(getContext(), project);
          }
        });
  }

  /**
   * Deep copy by Gson serialise and parse, so removing inactive layers changes only the copy and
   * not the project still open in the builder.
   */
  private Project makeCopyOfProjectAndRemoveInactiveLayers() {
    Project projectCopy = Project.objectFromData(new Gson().toJson(mViewModel.getProject()));
    AddToCartHelper.removeInactiveLayers(projectCopy);
    return projectCopy;
  }

  //endregion

  public void handleSaveOnExit() {
    // Three outcomes: unsaved changes with save supported prompt the user to save; unsaved changes
    // without save support show a leave warning, the back warning in create mode and the cancel
    // warning otherwise; no changes close the builder as cancelled.
    if (doesProjectNeedToBeSaved(mOldProject, mViewModel.getProject())) {
      if (mBuilderState == BuilderState.CREATE_MODE) {
        // CreateMode Case
        if (!isSaveSupported()) {
          showOnBackPressedWarning(null, null);
        } else { // Prompt user to save
          showSaveDialog();
        }
      }
      // EditMode Cases
      else {
        if (!isSaveSupported()) {
          showOnCancelPressedWarning();
        } else { // Prompt user to save
          showSaveDialog();
        }
      }
    } else {
      // Even with nothing to save, the upload manager is still handed the project, builder state
      // and asset-loading step to replace image assets and save before the builder closes.
      resetBuilderSessionEvents();
      IBuilderUploadManager builderUploadManager = mViewModel.getBuilderUploadManager();
      builderUploadManager
          .replaceImageAssetsAndSaveProject(mViewModel.getProject(), mBuilderState, mViewModel.loadAssetsAndSetMediaSource(mViewModel.getProject()));
      onProductBuilderCancelled();
    }
  }

  /**
   * Listener of the unsaved-changes dialog, kept in a field so handleDialogsOnCreate can give it
   * to a restored dialog. The primary button shows progress and saves with exit set; the secondary
   * button closes without saving.
   */
  private BranetecDialogFragment.DialogFragmentListener mSavelistener = new BranetecDialogFragment.DialogFragmentListener() {
    @Override
    public void clickedPrimaryButton(boolean exitOnSave) {
      showProgress(true);
      initiateProjectSave(true);
    }

    @Override
    public void clickedSecondaryButton(boolean exitOnSave) {
      cancelBuild();
    }
  };

  /**
   * Shown under SAVE_DIALOG_TAG so that after a configuration change handleDialogsOnCreate can
   * find it and reattach mSavelistener.
   */
  public void showSaveDialog() {
    BranetecDialogFragment dialog = new BranetecDialogFragment();
    dialog.setDialogFragmentListener(mSavelistener);
    dialog.setPrimaryButtonTextResourceId(R.string.save_projects_unsaved_dialog_yes_button);
    dialog.setSecondaryButtonTextResourceId(R.string.save_projects_unsaved_dialog_no_button);
    dialog.setTitleTextResourceId(R.string.save_projects_unsaved_dialog_title);
    dialog.setMessageTextResourceId(R.string.save_projects_unsaved_dialog_message);
    dialog.show(getActivity().getSupportFragmentManager(), SAVE_DIALOG_TAG);
  }

  /**
   * On success the server's id and icon, cart icon and thumbnail URLs are copied onto the live
   * project before handleSaveOnComplete finishes the builder; any error goes to onOrderError,
   * which restores the UI and picks a message.
   */
  protected void addOrSaveToCart() {
    Single<Project> orderCompletable = getAddToCartCompletable();
    mDisposables.add(orderCompletable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver<Project>() {
          @Override
          public void onError(Throwable e) {
            Logger.d("addOrSaveToCart - onOrderError:" + e.getMessage() + "\n" + ImageUtils.getStackTrace(e));
            BaseBuilderFragment.this.onOrderError(e);
          }

          @Override
          public void onSuccess(Project project) {
            mViewModel.getProject().setId(project.getId());
            mViewModel.getProject().setIconUrl(project.getIconUrl());
            mViewModel.getProject().setCartIconUrl(project.getCartIconUrl());
            mViewModel.getProject().setThumbnailUrl(project.getThumbnailUrl());

            handleSaveOnComplete();
          }
        }));
  }

  /**
   * Converts the live project to the upsell SKU on the io scheduler. On completion the order goes
   * on through continueToInitiateOrder; on error progress is hidden, the order button unlocked and
   * the error reported with trackingString as its summary.
   */
  protected void applyUpsell(SKUInfo upsellSKU, final String trackingString) {
    Logger.d("Upsell reported, convert project");
    mDisposables.add(getProjectConverter()
        .convertProjectToNewSkuCompletable(getContext(), mViewModel.getProject(), upsellSKU, mViewModel.getSku())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableCompletableObserver() {
          @Override
          public void onComplete() {
            Logger.d("Project converted, continue to initiate order");
            continueToInitiateOrder();
          }

          @Override
          public void onError(Throwable e) {
            showProgress(false);
            mOrderBtn.setClickable(true);
            reportError(
                trackingString,
                getContext().getString(R.string.sfb_error_dialog_upsell_msg),
                e,
                false);
          }
        }));
  }

  // region Project state functions

  protected boolean doesProjectNeedToBeSaved(Project oldProject, Project newProject) {
    return new ProjectComparator().isSaveNeeded(oldProject, newProject);
  }

  //region Save button logic
  //All code related to saving projects
  //It makes sure you can save based on what you have support for

  protected void enableSaveIfSupported() {
    // Fetches the session and shows the save button unless the session is a guest in edit mode; if
    // the session cannot be fetched the button is hidden. isSaveSupported reads the visibility set
    // here.
    mDisposables.add(SFSessionManager.getActiveSessionObservable(getContext())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver<ISFSession>() {
          @Override
          public void onError(@NonNull Throwable e) {
            Logger.d("Could not get the session");
            mSaveProjectButton.setVisibility(View.INVISIBLE);
            reportErrorToSplunk("Session_retrieval_failed", e);
          }

          @Override
          public void onSuccess(@NonNull ISFSession session) {
            // The button may not be bound yet, since showSaveButton binds it from the menu; in
            // that case the session answer is dropped.
            if (mSaveProjectButton != null) {
              if (session.isUser() || !mBuilderState.equals(BuilderState.EDIT_MODE)) {
                mSaveProjectButton.setVisibility(View.VISIBLE);
              } else {
                mSaveProjectButton.setVisibility(View.INVISIBLE);
              }
            }
          }
        }));
  }

  //endregion

  protected Single<Project> getAddToCartCompletable() {
    // Only create mode tracks the order tap, including the cards mail-for-me variant; other states
    // build the same add-to-cart single without tracking.
    if (mBuilderState == BuilderState.CREATE_MODE) {
      TrackingManager.getInstance().trackOrderButton(getContext(), mViewModel.getSku());

      trackMailForMeOrderButton();
    }
    AddToCartHelper addToCartHelper = new AddToCartHelper();
    return addToCartHelper.addToCart(getContext(), mViewModel.getProject(), 1,  mViewModel.loadAssetsAndSetMediaSource(mViewModel.getProject()));
  }

  /**
   * Tracking failures are logged and swallowed so they cannot stop the order.
   */
  private void trackMailForMeOrderButton() {
    try {
      //Need to track mail for me experience
      if (mViewModel instanceof CardsBuilderViewModel) {
        CardsBuilderViewModel cardsBuilderViewModel = (CardsBuilderViewModel) mViewModel;
        if (cardsBuilderViewModel.isMailForMe()) {
          TrackingManager.getInstance()
              .trackMailForMeOrderClicked(getContext(), "MailForMeBuilderScreen",
                  mViewModel.getSku().get_id());
        }
      }
    } catch (Exception e) {
      Logger.e(e);
    }
  }

  /**
   * Hook returning a new converter per call; subclasses may override it to change how projects
   * move to another SKU.
   */
  protected ProjectConverter getProjectConverter() {
    return new ProjectConverter();
  }

  protected AdditionalUpsellDialogFragment getUpsellDialogFragment() {
    return new AdditionalUpsellDialogFragment();
  }

  /**
   * Default enablement passed to UpsellManager is the string "false"; subclasses may override it
   * with their own value.
   */
  protected String getUpsellEnablement(ApplicationMetadata applicationMetadata) {
    return "false";
  }

  /**
   * Builds the manager for the current project and the fetched catalog; called from setupForUpsell
   * once the catalog arrives.
   */
  protected UpsellManager getUpsellManager(Catalog catalog) {
    return new UpsellManager(mViewModel.getProject(), catalog);
  }

  /**
   * Forwards to the parent activity and does nothing when the fragment is not hosted by a
   * ProductBuilderActivity.
   */
  protected void handleError(String summarySplunk, boolean isFatal) {
    if (mParentActivity != null) {
      mParentActivity.handleError(summarySplunk, isFatal);
    }
  }

  /**
   * Shows the image-missing warning at most once, then re-enables the order button and clears the
   * loading flag; the photo argument is not read here.
   */
  protected void handleImageLoadError(IBuilderPhoto builderPhoto) {
    showImageMissingWarning();
    if (mOrderBtn != null) {
      mOrderBtn.setEnabled(true);
    }
    mImageLoading = false;
  }

  protected void handleOrderButtonClicked() {
    // Validation runs first in every case; its map says, per layer key, whether that layer is
    // incomplete.
    Map<String, Boolean> incompleteLayers = mViewModel.validateProjectBeforeAddToCart();
    // Checks run in order: unsupported images block the order outright, then any true value in the
    // map shows the incomplete warning. Example: {"a": false, "b": true} leads to the warning,
    // from which the user can still continue to initiateOrder.
    if (hasInvalidImages()) {
      showInvalidImagesInProjectMsg();
    } else if (incompleteLayers.values().contains(true)) {
      showProjectIncompleteWarning(incompleteLayers);
    } else {
      initiateOrder();
    }
  }

  protected void handleRemoteImageLoadError(int errCode) {
    // Only GOOGLE_NOT_LOGGED_IN_ERROR shows the warning. Every code re-enables the order button and
    // clears the loading flag.
    if (errCode == SurfaceViewer.GOOGLE_NOT_LOGGED_IN_ERROR) {
      showGoogleImageMissingWarning();
    }

    if (mOrderBtn != null) {
      mOrderBtn.setEnabled(true);
    }
    mImageLoading = false;
  }

  /**
   * End of a successful add to cart: hides progress, unlocks the order button, resets session
   * events, then tells the activity the builder finished.
   */
  protected void handleSaveOnComplete() {
    onOrderSuccess();
    onProductBuilderFinished();
  }

  /**
   * Walks every layer of every surface and returns true at the first active PhotoLayerItem with
   * UserPhoto content whose local format is not supported, reporting it to Splunk. Inactive layers
   * never count; an exception during the walk is logged and the result is false.
   */
  protected boolean hasInvalidImages() {
    try {
      // Check if we have unsupported image formats in the project
      for (SurfaceCategory surfaceCategory : mViewModel.getProject().getSurfaceCategories()) {
        for (Surface surface : surfaceCategory.getSurfaces()) {
          for (LayerItem layeredItem : surface.getSurfaceData().getLayeredItems()) {
            if (layeredItem.getContent().getContentType().equalsIgnoreCase("UserPhoto")) {
              if (layeredItem instanceof PhotoLayerItem) {
                IBuilderPhoto userPhoto = BuilderUtils.getPhotoFromLayer(layeredItem);
                if (!CImageUtils.checkLocalFormatSupported(getContext(), userPhoto)) {
                  // Only send splunk event if the layer is active
                  LayerItem layerItem = layeredItem;
                  if (layerItem.isActive()) {
                    SplunkReporter.getInstance().reportAppErrorEvent("invalid_images_check", this.getClass().getName());
                    return true;
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Logger.e(e);
    }
    return false;
  }

  /**
   * The base order step only pauses builder uploads; subclasses that place the order extend it.
   */
  protected void initiateOrder() {
    mViewModel.getBuilderUploadManager().pauseBuilderUpload();
  }

  /**
   * False when detached or hosted by an activity that is not an SFActivity.
   */
  protected boolean isForeground() {
    if (getActivity() != null && getActivity() instanceof SFActivity) {
      SFActivity activity = (SFActivity) getActivity();
      return activity.isForeground();
    } else {
      return false;
    }
  }

  /**
   * Save is supported if the save button is shown and the current session allows saving.
   */
  protected boolean isSaveSupported() {
    // Needs both the button visibility set by enableSaveIfSupported and a synchronous session
    // check. Example: a guest in edit mode fails the session check even if the button happens to
    // be visible.
    return mSaveProjectButton != null && mSaveProjectButton.getVisibility() != View.INVISIBLE && isSaveSupportedForSession();
  }

  protected boolean isSaveSupportedForSession() {
    // Null session gives false; otherwise a user can always save, and a guest can save in any
    // state except edit mode.
    return (SFSessionManager.getActiveSession() != null && (SFSessionManager.getActiveSession().isUser() || !mBuilderState.equals(BuilderState.EDIT_MODE)));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // After login the flow resumes: the save case starts uploads and asks for a name, the back
    // case asks for a name with exit set. Any other result, including a cancelled login, only
    // clears progress.
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == BUILDER_LOGIN_RESULT_SAVE_CLICKED && resultCode == Activity.RESULT_OK) { // User clicked save while logging in
      mViewModel.getBuilderUploadManager().startBuilderUpload(mViewModel.getProject());
      showProjectSaveDialog(false);
    } else if (requestCode == BUILDER_LOGIN_RESULT_BACK_CLICKED && resultCode == Activity.RESULT_OK) {
      showProjectSaveDialog(true);
    }
    showProgress(false);
  }

  /**
   * Returns true when the press was handled here, checking in order the info popup, the onboarding
   * overlay, the expanded toolbar and then the exit flow; false lets the activity handle it.
   */
  public boolean onBackPressed() {
    if (mInfoButton != null && mInfoButton.isPopupWindowShowing()) {
      mInfoButton.dismissPopupWindow();
      return true;
    }

    if (backedOutFromOnboardingLayout()) {
      return true;
    }

    if (backedOutFromExpandedView()) {
      return true;
    }

    // The exit flow only runs for a visible fragment with a view; while work is in progress the
    // press is still consumed but ignored.
    if (isVisible() && getView() != null) {
      if (!mInProgress) {
        handleSaveOnExit();
      }
      return true;
    }

    return false;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // Restores whether the project-name dialog was open before recreation.
      mShowSaveDialogOnRotate = savedInstanceState.getBoolean(SAVE_DIALOG_TAG);
    }

    // Created before setupForUpsell, which adds its subscription to this composite.
    mDisposables = new CompositeDisposable();

    if (getActivity() instanceof ProductBuilderActivity) {
        mParentActivity = (ProductBuilderActivity)getActivity();
    }
    // Restored dialogs are fixed up before upsell setup starts: the unsaved dialog gets
    // mSavelistener again, the others are closed.
    handleDialogsOnCreate();
    setupForUpsell(null);

    // The class comes from the subclass through getViewModel, so each builder gets its own view
    // model type.
    mViewModel = new ViewModelProvider(getActivity()).get(getViewModel());
  }

  @Override
  public void onDestroyView() {
    // Disposing cancels pending save, order and upsell callbacks tied to this view; any later
    // chain needs a new composite, which onViewCreated and saveOriginalProjectAndInitiateOrder
    // provide.
    if (mDisposables != null && !mDisposables.isDisposed()) {
      mDisposables.dispose();
    }

    ACompositeDisposable.disposeAsyncStreams();
    if (mBuilderOnboardingLayout != null) {
      mBuilderOnboardingLayout.setDismissListener(null);
      mBuilderOnboardingLayout.hideOnboarding();  // Hide onboarding layout if visible
    }
    super.onDestroyView();
  }

  /**
   * generic onOptionsItemSelected logic handles the {@link android.R.id#home} case to register
   * the {@link android.view.MenuItem} as a back button
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home button goes straight to the exit flow in edit mode; in other states it acts
    // as back, so popups and overlays close first.
    if (item.getItemId() == android.R.id.home) {
      if (mViewModel.getBuilderState() == BuilderState.EDIT_MODE) {
        handleSaveOnExit();
        return true;
      } else {
        return onBackPressed();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Restores the UI and leaves mOldProject as it was, then picks a message. SFException with code
   * UNSUPPORTED_IMAGE_FORMAT or caused by UnsupportedImageFormatException gets the missing-image
   * message, other SFExceptions the generic one; a bound project is fatal; the mail-for-me error
   * has its own text; anything else is generic.
   */
  protected void onOrderError(Throwable e) {
    Logger.e(e, "Add/Save to cart error.");
    showProgress(false);
    if (mOrderBtn != null) {
      mOrderBtn.setClickable(true);
    }
    updateOldProjectAfterSave(false);

    // The SFException branch and the final branch report only when a context is attached; a
    // detached fragment then shows nothing.
    if ((e instanceof SFException) && getContext() != null) {
      SFException sfException = (SFException) e;
      if (sfException.getErrorCode().equals("UNSUPPORTED_IMAGE_FORMAT") || ((sfException.getCause() != null) && sfException.getCause().getClass
        () == UnsupportedImageFormatException.class)) {
        reportError(
          "Unsupported or missing image when adding to cart",
          getContext().getString(R.string.sfb_error_dialog_missing_image),
          sfException,
          false
        );
      } else {
        reportError(
          "Error adding to cart",
          getContext().getString(R.string.sfb_error_dialog_generic_msg),
          sfException,
          false
        );
      }
    } else if (e instanceof ProjectAlreadyBoundException) {
      reportError(
        "Error making update to project",
        getContext().getString(R.string.sfb_error_dialog_project_already_bound_msg),
        e,
        true
      );
    } else if (e instanceof MailForMeAddToCartException) {
      reportError(
          "Error adding to cart with MailForMe flow",
          getContext().getString(R.string.sfb_error_dialog_mailforme_addtocart_msg),
          e,
          false
      );

    } else if (getContext() != null) {
      reportError(
        "Error adding to cart",
        getContext().getString(R.string.sfb_error_dialog_generic_msg),
        e,
        false
      );
    }
  }

  /**
   * Hides progress, unlocks the order button and resets tracking events; handleSaveOnComplete
   * calls it before finishing the builder.
   */
  protected void onOrderSuccess() {
    Logger.d("Add/Save to cart success.");
    showProgress(false);
    if (mOrderBtn != null) {
      mOrderBtn.setClickable(true);
    }
    resetBuilderSessionEvents();
  }

  @Override
  public void onPause() {
    // The bus is fetched lazily in both onPause and onResume, so unregistering works whichever
    // runs first.
    if (mUIBus == null) {
      mUIBus = CBusProvider.getInstance();
    }
    mUIBus.unregister(this);
    // Also drops the RxBus subscription made by registerBadImageContainerEvent in onResume.
    RxBus.getInstance().unregister(this);
    super.onPause();
  }

  protected void onProductBuilderCancelled() {
    if (mParentActivity != null) {
      mParentActivity.productBuilderCancelled();
    }
  }

  protected void onProductBuilderFinished() {
    if (mParentActivity != null) {
      mParentActivity.productBuilderFinished();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mUIBus == null) {
      mUIBus = CBusProvider.getInstance();
    }
    mUIBus.register(this);

    // Refreshed on each resume because the upsell check may have finished while the fragment was
    // paused.
    updateOrderBtnTextForUpsell();

    registerBadImageContainerEvent();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    if (outState != null) {
      outState.putBoolean(SAVE_DIALOG_TAG, mShowSaveDialogOnRotate);
    }

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Options menu is requested each start, and a new CommandManager replaces any previous one.
    setHasOptionsMenu(true);
    mCommandManager = new CommandManager();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The view can be recreated while the fragment lives on, after onDestroyView disposed the
    // composite, so a new one is put in place before anything subscribes.
    if (mDisposables == null || mDisposables.isDisposed()) {
      setDisposables(new CompositeDisposable());
    }
    // Registered against the view lifecycle, so it is removed when the view is destroyed and set
    // again here.
    setupCrossSellListener();
  }

  /**
   * Order matters: successful uploads are written into the project's assets first, then layer
   * metadata is set, then containers are checked against that final photo data.
   */
  protected void prepareProjectForSave() {
    mViewModel.getBuilderUploadManager().updateProjectAssetsWithSuccessfulUploads(mViewModel.getProject());
    CProjectUtil.setLayerMetadata(mViewModel.getProject());
    ensureValidPhotoDataForContainersInProject();
  }

  /**
   * Forwards to the parent activity; nothing is reported when the fragment is not hosted by a
   * ProductBuilderActivity.
   */
  protected void reportError(String summarySplunk, String displayMsg, boolean isFatal) {
    if (mParentActivity != null) {
      mParentActivity.reportError(summarySplunk, displayMsg, isFatal);
    }
  }

  protected void reportError(String summarySplunk, String displayMsg, Throwable e, boolean isFatal) {
    if (mParentActivity != null) {
      mParentActivity.reportError(summarySplunk, displayMsg, e, isFatal);
    }
  }

  protected void reportErrorToSplunk(String summary, Throwable e) {
    // Delegates to BuilderUtils with this fragment's context, which may be null once detached.
    BuilderUtils.reportErrorToSplunk(summary, e, getContext());
  }

  /**
   * Reads the active session on the io scheduler and reports on the main thread; a null session
   * ends in onError, which only logs, so nothing reaches Splunk without a session.
   */
  protected void reportSplunkLogging(String summaryMsg, JSONObject jsonPayload) {
    mDisposables.add(
        Single.<ISFSession>create(emitter -> {
              CSFSession session = CSessionManager.getActiveSession();
              if (session == null) {
                emitter.onError(new Throwable("Null Session"));
              } else {
                emitter.onSuccess(session);
              }
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<ISFSession>() {
              @Override
              public void onError(Throwable e) {
                Logger.e(e.getMessage());
              }

              @Override
              public void onSuccess(ISFSession session) {
                SplunkReporter.getInstance().report(summaryMsg, session, jsonPayload, null);
              }
            }));
  }

  protected void reportUpsell(SKUInfo fromSKU, SKUInfo upsellSKU) {
    // Needs mUpsellManager, which this class assigns only when the catalog arrives in
    // setupForUpsell.
    mUpsellManager.reportUpsell(getContext(), fromSKU, upsellSKU, "1");
  }

  protected void reportUpsellSelected(SKUInfo fromSKU, SKUInfo upsellSKU, int upgradeStatus, String upgradeAction) {
    mUpsellManager.reportUpsellSelected(getContext(), fromSKU, upsellSKU, upgradeStatus, upgradeAction);
  }

  /**
   * Resets the tracking manager's builder events; called on every path that closes or completes
   * the builder.
   */
  protected void resetBuilderSessionEvents() {
    TrackingManager.getInstance().resetBuilderEvents();
  }

  /**
   * Saves a copy of the project as a new one, with id, state and order id cleared, so the version
   * on the original SKU is kept, then converts the live project to the upsell SKU.
   */
  protected void saveOriginalProjectAndApplyUpsell(final SKUInfo upsellSKU) {
    prepareProjectForSave();

    Project projectToSave = makeCopyOfProjectAndRemoveInactiveLayers();

    ProjectDataManager projectDataManager = new ProjectDataManager(new ProjectResource());
    projectToSave.setId(null);
    projectToSave.setState(null);
    projectToSave.setOrderId(0);

    Single<Project> saveProjectSingle = projectDataManager.saveProject(getContext(), projectToSave);

    mDisposables.add(saveProjectSingle
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver<Project>() {

          // Conversion goes ahead even when saving the original fails; the failure is also sent to
          // Splunk and shown to the user.
          @Override
          public void onError(@NonNull Throwable e) {
            reportErrorToSplunk("Error saving the original project in the upsell path", new Throwable("Upsell project save error"));
            applyUpsell(upsellSKU, "Error saving the original project in the upsell path");
            reportError(
                "Error saving project",
                getContext().getString(R.string.sfb_error_dialog_generic_msg),
                e,
                false);
          }

          @Override
          public void onSuccess(@NonNull Project project) {
            applyUpsell(upsellSKU, "Error converting to upsell sku");
          }
        }));
  }

  protected void saveOriginalProjectAndInitiateOrder(final SKUInfo upsellSKU) {
    // An upsell takeover replaced this fragment, whose onDestroyView disposed the composite; the
    // order goes on with a fresh one, as onDestroyView asks.
    if (mDisposables.isDisposed()) {
      setDisposables(new CompositeDisposable());
    }
    // Progress stays on and the order button locked until a later handler clears them, such as
    // applyUpsell on error or the order completion handlers.
    showProgress(true);
    mOrderBtn.setClickable(false);

    // A different SKU chosen: logged-in users first save the original project, guests go straight
    // to conversion. No change of SKU continues the order as it is.
    if (upsellSelectedForProject(upsellSKU)) {
      if (BuilderUtils.isUserLoggedIn()) {
        saveOriginalProjectAndApplyUpsell(upsellSKU);
      } else {
        applyUpsell(upsellSKU, "Error converting to upsell sku");
      }
    } else {
      continueToInitiateOrder();
    }
  }

  /**
   * Sets the chosen name then saves directly through saveProject in every builder state.
   */
  protected void saveProjectAfterName(String projectName, boolean exitOnSave) {
    mViewModel.getProject().setProjectName(projectName);
    saveProject(exitOnSave);
  }

  /**
   * Takes the first snapshot only when none exists, so later calls to showSaveButton do not
   * overwrite the baseline with unsaved edits.
   */
  protected void saveProjectCopyIfNeeded() {
    if (mOldProject == null) {
      updateOldProjectAfterSave(true);
    }
  }

  public void setDisposables(CompositeDisposable disposables) {
    this.mDisposables = disposables;
  }

  public void setOrderButtonOnClickListener(Button orderButton) {
    // Every tap on the order button goes through the validation in handleOrderButtonClicked.
    orderButton.setOnClickListener(v -> handleOrderButtonClicked());
  }

  public void setUpsellFinishedListener(OnAdditionalUpsellProductSelectedListener upsellFinishedListener) {
    mUpsellFinishedListener = upsellFinishedListener;
  }

  /**
   * Resets availability, then chains session, catalog and the upsell check. The session callback
   * runs on the io scheduler while the catalog callbacks run on the main thread; an error at the
   * session or catalog step reports to Splunk and tells the listener false.
   */
  protected void setupForUpsell(@Nullable SetupForUpsellListener setupForUpsellListener) {
    mUpsellAvailable = false;
    Logger.d("setupForUpsell: mUpsellAvailable = false");
    mDisposables.add(SFSessionManager.getActiveSessionObservable(getContext())
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableSingleObserver<ISFSession>() {
          @Override
          public void onError(@NonNull Throwable e) {
            Logger.d("Could not get the session");
            reportErrorToSplunk("Session_retrieval_failed", e);
            if (setupForUpsellListener != null) {
              setupForUpsellListener.onSetupForUpsellComplete(false);
            }
          }

          @Override
          public void onSuccess(@NonNull ISFSession session) {

            Single<Catalog> catalogSingle = CatalogDataManager.getInstance().getCatalogSingle(getContext());
            mDisposables.add(catalogSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Catalog>() {
                  @Override
                  public void onError(Throwable catalogError) {
                    updateOrderBtnTextForUpsell();
                    reportErrorToSplunk("Catalog retrieval failed", catalogError);
                    if (setupForUpsellListener != null) {
                      setupForUpsellListener.onSetupForUpsellComplete(false);
                    }
                  }

                  @Override
                  public void onSuccess(Catalog catalog) {
                    // In this class mUpsellManager is assigned only here, so reportUpsell and
                    // reportUpsellSelected depend on this chain having reached the catalog.
                    mUpsellManager = getUpsellManager(catalog);
                    ApplicationMetadata applicationMetadata = session.getApplicationMetaData();
                    checkIfUpsellIsAvailable(applicationMetadata, setupForUpsellListener);
                  }
                }));
          }
        }));
  }

  /**
   * Hook; false here, so checkIfUpsellIsAvailable never shows an upsell unless a subclass
   * overrides it.
   */
  protected boolean upsellPending() {
    return false;
  }

  /**
   * Hook; the base showUpsell calls showUpsellNow, which does nothing here.
   */
  protected void showUpsell() {
    showUpsellNow();
  }
  protected void showUpsellNow() {

  }

  /**
   * No takeover fragment by default; subclasses that show one return it here.
   */
  protected BaseUpsellTakeoverFragment getTakeoverFragment() {
    return null;
  }

  /**
   * Posted to the UI thread so it can be called from any thread, such as within
   * handleOrderButtonClicked.
   */
  protected void showInvalidImagesInProjectMsg() {
    getActivity().runOnUiThread(() -> BranetecDialogFragment.showErrorDialog(getActivity(), R.string.sf_error_zero_quantity_image_format, R.string
        .sf_error_unsupported_image_format));
  }

  /**
   * Stay runs the optional callback and closes the dialog; Leave runs its callback, closes, resets
   * events and closes the builder as cancelled. Both callbacks may be null, as handleSaveOnExit
   * passes them.
   */
  protected void showOnBackPressedWarning(@Nullable final DialogInterface.OnClickListener negativeBtnCallback,
      @Nullable final DialogInterface.OnClickListener positiveBtnCallback) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    alertDialog.setMessage(getString(R.string.sfb_onBack_pressed_warning));
    alertDialog.setNegativeButton(R.string.sfb_onBack_pressed_warning_stay, new AlertDialog.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (negativeBtnCallback != null) {
          negativeBtnCallback.onClick(dialog, which);
        }
        dialog.dismiss();
      }
    });
    alertDialog.setPositiveButton(R.string.sfb_onBack_pressed_warning_leave, new AlertDialog.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (positiveBtnCallback != null) {
          positiveBtnCallback.onClick(dialog, which);
        }
        dialog.dismiss();
        resetBuilderSessionEvents();
        if (mParentActivity != null) {
          mParentActivity.productBuilderCancelled(); // close builder
        }
      }
    });

    AlertDialog dialog = alertDialog.create();
    dialog.show();
  }

  /**
   * Same layout as the back warning, but Leave closes the builder as finished rather than
   * cancelled and takes no callbacks.
   */
  protected void showOnCancelPressedWarning() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    alertDialog.setMessage(getString(R.string.sfb_onCancel_pressed_warning));
    alertDialog.setNegativeButton(R.string.sfb_onBack_pressed_warning_stay, new AlertDialog.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alertDialog.setPositiveButton(R.string.sfb_onBack_pressed_warning_leave, new AlertDialog.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        resetBuilderSessionEvents();
        if (mParentActivity != null) {
          mParentActivity.productBuilderFinished();
        }
      }
    });

    AlertDialog dialog = alertDialog.create();
    dialog.show();
  }

  protected void showProgress(boolean show) {
    // Recorded even when no builder activity is attached, since onBackPressed reads it.
    mInProgress = show;
    if (getActivity() != null && getActivity() instanceof ProductBuilderActivity) {
      ProductBuilderActivity builderActivity = (ProductBuilderActivity) getActivity();
      builderActivity.showProgress(show);
    }
  }

  /**
   * Primary continues the order despite incomplete layers; secondary returns to editing.
   * mUpsellAvailable is passed along to the dialog.
   */
  protected void showProjectIncompleteWarning(Map<String, Boolean> incompleteLayers) {
    ProjectIncompleteWarningDialog warning = new ProjectIncompleteWarningDialog();
    warning.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
      @Override
      public void clickedPrimaryButton(boolean exitOnSave) {
        initiateOrder();
      }
      @Override
      public void clickedSecondaryButton(boolean exitOnSave) {
        // Do nothing
      }
    });

    warning.show(
        getActivity(),
        incompleteLayers,
        mUpsellAvailable);
  }

  protected void showProjectSaveDialog(boolean exitOnSave) {
    // Needs a context, a project and a composite; without them it only hides progress.
    if (getContext() != null && mViewModel.getProject() != null && mDisposables != null) {
      mShowSaveDialogOnRotate = true;

      // The default name is derived from the current SKU through ProjectGenerator.
      String defaultName = ProjectGenerator.getProjectTitle(mViewModel.getSku());

      mSaveProjectDialog = SaveProjectDialogFragment.newInstance(defaultName);
      mSaveProjectDialog.setMessageDialogFragmentListener(new SaveProjectDialogFragment.MessageDialogFragmentListener() {

        // Locks the order and save buttons before saving under the chosen name; onSaveDone unlocks
        // them again.
        @Override
        public void clickedPositive(String projectName) {
          showProgress(true);
          TextView normalModeOrderButton = mOrderBtn;
          if (normalModeOrderButton != null) {
            normalModeOrderButton.setClickable(false);
          }
          if (isSaveSupported()) {
            mSaveProjectButton.setClickable(false);
          }

          saveProjectAfterName(projectName, exitOnSave);
        }

        @Override
        public void onDismissed() {
          // Clears the flag so a later recreation does not count the dialog as open.
          if (mShowSaveDialogOnRotate) {
            mShowSaveDialogOnRotate = false;
          }
        }
      });
      mSaveProjectDialog.show(getFragmentManager(), mSaveProjectDialog.getTag());
    } else {
      showProgress(false);
    }
  }

  protected void showSaveButton(View menuView) {
    // Binds the save button from the inflated menu view before wiring it.
    mSaveProjectButton = menuView.findViewById(R.id.save_project_btn);
    showSaveButton();
  }

  /**
   * Shows the Google warning at most once per fragment instance, on the UI thread.
   */
  private void showGoogleImageMissingWarning() {
    if (!mGoogleImageMissingDialogShown) {
      getActivity().runOnUiThread(() -> BranetecDialogFragment.showErrorDialog(getActivity(), R.string.google_missing_images, R.string
          .sfb_image_missing_warning_title));
      mGoogleImageMissingDialogShown = true;
    }
  }

  /**
   * Shows the image-missing warning at most once per fragment instance, on the UI thread.
   */
  private void showImageMissingWarning() {
    if (!mImageMissingDialogShown) {
      getActivity().runOnUiThread(() ->
          BranetecDialogFragment.showErrorDialog(getActivity(), R.string.sfb_image_missing_warning_text, R.string.sfb_image_missing_warning_title));
      mImageMissingDialogShown = true;
    }
  }

  protected void showSaveButton() {
    // A tap shows progress, tracks the click when the project has a type, and starts a save that
    // keeps the builder open.
    mSaveProjectButton.setOnClickListener(v -> {
      showProgress(true);
      if (mViewModel.getProject() != null && mViewModel.getProject().getProjectType() != null) {
        TrackingManager.getInstance().trackSaveProjectIconClicked(getContext(), TrackingUtil.getProductCategory(mViewModel.getProject()));
      }
      initiateProjectSave(false);
    });
    // Visibility is then resolved asynchronously from the session, and a baseline snapshot is
    // taken if there is none yet.
    enableSaveIfSupported();
    saveProjectCopyIfNeeded();
  }

  protected void triggerBuilderEvent() {

    try {
      // Failures from the analytics call are logged and swallowed so they cannot break the
      // builder.
      OracleInfinityManager.INSTANCE
              .triggerBuilderEvent(CSessionManager.getActiveSession(), mViewModel.getSku(), mViewModel.getProject());

    } catch (Exception e) {
      Logger.e(e);
    }
  }

  protected void updateOldProjectAfterSave(boolean saveWasSuccessful) {
    // Only a successful save refreshes the snapshot; if the Gson round trip throws, the snapshot
    // becomes null.
    if (saveWasSuccessful) {
      try {
        mOldProject = Project.objectFromData(new Gson().toJson(mViewModel.getProject()));
      } catch (Exception exception) {
        mOldProject = null;
      }
    }
  }

  /**
   * Text priority: continue when an upsell is available, otherwise done in edit mode, otherwise
   * order.
   */
  protected void updateOrderBtnTextForUpsell() {
    if (mOrderBtn != null) {
      if (mUpsellAvailable) {
        mOrderBtn.setText(R.string.sfb_continue_btn_title);
      } else if (mBuilderState == BuilderState.EDIT_MODE) {
        mOrderBtn.setText(R.string.sfb_done_btn_title);
      } else {
        mOrderBtn.setText(R.string.sfb_order_btn_title);
      }
    }
  }

  protected boolean upsellSelectedForProject(SKUInfo upsellSKU) {
    // True when an upsell SKU is given and its id differs, ignoring case, from the project's SKU.
    // Example: "ABC" against "abc" gives false, so no upsell.
    return upsellSKU != null && !upsellSKU.get_id().equalsIgnoreCase(ProjectUtil.getSkuFromProject(mViewModel.getProject()));
  }

  /**
   * Returns the class of the view model used by this builder.
   *
   * @return Current product builder view model class
   */
  protected abstract Class<T> getViewModel();

  /**
   * Does nothing in this class; subclasses override it to go on with the order after the upsell
   * step.
   */
  protected void continueToInitiateOrder() {
    return;
  }

  private void handleDialogsOnCreate() {
    // The unsaved-changes dialog is rewired to mSavelistener, while the incomplete-project and
    // return-address dialogs are closed instead of rewired.
    recreateDialogOnCreate(SAVE_DIALOG_TAG, mSavelistener);
    dismissDialogOnCreate("ProjectIncompleteWarningDialog");
    dismissDialogOnCreate("EmptyReturnAddressDialog");
  }

  /**
   * Uses the exception's error cause as the summary and an empty display message.
   */
  protected void handleError(@NonNull InvalidProjectDataException exception, boolean isFatal) {
    if (mParentActivity != null) {
      mParentActivity.reportError(exception.getErrorCause(),"", exception, isFatal);
    }
  }

  private void setupCrossSellListener() {
    // Listens for "OFFER_ACCEPTED" results from child fragments for the view's lifetime. RESULT
    // true passes the SKU to the selection callback, false calls the cancelled one. The cast needs
    // the subclass to implement OnAdditionalXSellProductSelectedListener; a failed cast or any
    // other exception is reported to Splunk and not rethrown.
    getChildFragmentManager().setFragmentResultListener(
        "OFFER_ACCEPTED", getViewLifecycleOwner(), (requestKey, result) -> {
          try {
            if (result.getBoolean("RESULT")) {
              ((BaseBuilderFragment.OnAdditionalXSellProductSelectedListener) this)
                          .onAdditionalXSellProductSelection((SKUInfo) result.getSerializable("SKU"));
            } else {
              ((OnAdditionalXSellProductSelectedListener) this).onAdditionalXSellProductCancelled();
            }
          } catch (Exception e) {
            SplunkReporter.getInstance()
                .reportAppErrorEvent("CrossSellListenerProblem", BaseBuilderFragment.class.getSimpleName(), e.getMessage(), e);
          }
        });
  }

  private void showDebugDialog(String message) {
  }

  /**
   * Callback for when the user picks or declines an additional upsell product; stored through
   * setUpsellFinishedListener.
   */
  public interface OnAdditionalUpsellProductSelectedListener {
    void onAdditionalUpsellProductSelection(SKUInfo upgradeSKU);
    void onAdditionalUpsellProductCancelled();
  }

  /**
   * Callback that setupCrossSellListener casts this fragment to when a cross-sell offer result
   * arrives.
   */
  public interface OnAdditionalXSellProductSelectedListener {
    void onAdditionalXSellProductSelection(SKUInfo upgradeSKU);
    void onAdditionalXSellProductCancelled();
  }

  /**
   * Result of setupForUpsell; receives false when the session, catalog or upsell check fails.
   */
  public interface SetupForUpsellListener {
    void onSetupForUpsellComplete(boolean upsellAvailable);
  }

  /**
   * Lets commands refresh the current page or move the builder to a page by number.
   */
  public interface CommandHandler {
    void refreshPage();
    void goToBuilderPage(int pageNumber);
  }

  /**
   * Receives commands to run.
   */
  public interface CommandListener {
    void executeCommand(ICommand command);
  }
}
