/*
 * Base fragment for product builder screens that handles leaving the builder, saving the project,
 * adding it to the cart, upsell setup and error dialogs, while subclasses supply the screen
 * itself. onCreate gets the activity-scoped view model of the type from getViewModel and creates
 * mDisposables, and most other methods rely on both. Leaving runs from onBackPressed or the home
 * item into handleSaveOnExit. That method compares the mOldProject snapshot with the live project,
 * then either leaves or offers a save dialog whose listener calls initiateProjectSave. That method
 * chooses login, a naming dialog, a server save or a cart save, and the save paths end in
 * onSaveDone.
 */
package com.branetec.mobile.builder.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.commands.CommandManager;
import com.branetec.mobile.builder.commands.ICommand;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.builder.ui.onboarding.OnboardingLayout;
import com.branetec.mobile.builder.ui.toolbar.BuilderToolBar;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.BuilderUtils.BuilderLaunchedFrom;
import com.branetec.mobile.builder.util.BuilderUtils.BuilderState;
import com.branetec.mobile.builder.util.ProjectComparator;
import com.branetec.mobile.builder.util.ProjectConverter;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.exception.ProjectAlreadyBoundException;
import com.branetec.mobile.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.checkout.mobile.component.util.CUIBus;
import com.branetec.mobile.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.checkout.ui.SFActivity;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.ACompositeDisposable;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.imaging.ImageUtils;
import com.branetec.mobile.commons.logging.Logger;

import f.a.k0;
import f.a.m0;
import f.a.s0.d.a_2;
import f.a.u0.b_2;
import f.a.z0.f_2;

import java.util.List;

import org.json.JSONObject;

/**
 * T is the view model type. Subclasses return its class from getViewModel, and onCreate asks the
 * activity's ViewModelProvider for it, so fragments on the same activity share one instance.
 */
public abstract class BaseBuilderFragment<T extends ProductBuilderViewModel> extends SFBaseFragment {
	private static final String TAG = BaseBuilderFragment.class.getName();
	private static final CLogger sLogger = CLogger.getInstance(TAG);

	public interface CommandHandler {
		void goToBuilderPage(int pageNum);
		void refreshPage();
	}

	public interface CommandListener {
		void executeCommand(ICommand command);
	}

	protected CUIBus mUIBus;
	protected CommandManager mCommandManager;
	protected b_2 mDisposables;
	protected ProductBuilderActivity mParentActivity;
	protected BuilderState mBuilderState;
	protected BuilderLaunchedFrom mBuilderLaunchedFrom;
	protected boolean mInitialLaunch;
	protected List<SKUInfo> mBuilderCategorySkus;
	protected BuilderToolBar mBuilderToolbar;
	protected InfoBubbleButton mInfoButton;
	/**
	 * Each flag lets its missing-image warning appear at most once per fragment instance. Each is
	 * set when its warning is posted and is not reset in this class.
	 */
	protected boolean mGoogleImageMissingDialogShown;
	protected boolean mImageMissingDialogShown;
	protected View mHelpButton;
	/**
	 * Cleared by both image load error handlers so a failed load no longer counts as loading.
	 */
	protected boolean mImageLoading;
	protected Button mOrderBtn;
	protected OnboardingLayout mBuilderOnboardingLayout;
	protected boolean mImageEditorLaunching;
	protected Menu mMenu;
	/**
	 * Snapshot of the project as last saved, made by a JSON round trip in
	 * updateOldProjectAfterSave. handleSaveOnExit compares it with the live project to decide
	 * whether to prompt. It is null until showSaveButton first runs, or after a copy fails.
	 */
	protected Project mOldProject;
	protected SaveProjectDialogFragment mSaveProjectDialog;
	/**
	 * Built in setupForUpsell once the catalog arrives. Until then mUpsellAvailable stays false,
	 * so the order button keeps its default text and showLowResWarning uses the non-upsell label.
	 */
	protected UpsellManager mUpsellManager;
	protected boolean mUpsellAvailable;

	/**
	 * Survives rotation through onSaveInstanceState and onCreate under the SAVE_DIALOG_TAG key. It
	 * is set true when the naming dialog opens and false when that dialog is dismissed.
	 */
	protected boolean mShowSaveDialogOnRotate = false;
	/**
	 * Mirrors the last showProgress call. While it is true, onBackPressed consumes back without
	 * starting the exit flow.
	 */
	protected boolean mInProgress = false;

	/**
	 * Request codes for the login activity started by initiateProjectSave: 7 when the save button
	 * started the flow, 8 when leaving did. onActivityResult reopens the naming dialog with
	 * exitOnSave false or true accordingly.
	 */
	public static final int BUILDER_LOGIN_RESULT_SAVE_CLICKED = 7;
	public static final int BUILDER_LOGIN_RESULT_BACK_CLICKED = 8;
	public T mViewModel;

	/**
	 * Serves as the fragment manager tag of the unsaved-changes dialog and also as the Bundle key
	 * for mShowSaveDialogOnRotate.
	 */
	private static final String SAVE_DIALOG_TAG = "MessageDialogFragment";

	public View mSaveProjectButton;
	protected OnAdditionalProductSelectedListener mUpsellFinishedListener;

	/**
	 * Supplies the class that ViewModelProvider instantiates in onCreate.
	 */
	abstract protected Class<T> getViewModel();

	/**
	 * Shared by showSaveDialog and handleDialogsOnCreate, so a dialog found again by tag keeps the
	 * same behavior: the primary button saves and then exits, and the secondary leaves without
	 * saving.
	 */
	private BranetecDialogFragment.DialogFragmentListener mSavelistener =
			new BranetecDialogFragment.DialogFragmentListener() {
				@Override
				public void clickedPrimaryButton(boolean dontShowAgain) {
					showProgress(true);
					// Passing true makes onSaveDone cancel the builder once the save finishes,
					// whether it succeeded or failed.
					initiateProjectSave(true);
				}

				@Override
				public void clickedSecondaryButton(boolean dontShowAgain) {
					cancelBuild();
				}
			};

	/**
	 * Back presses are consumed in a fixed order: info popup, onboarding overlay, expanded
	 * toolbar, then the exit flow. This step collapses the toolbar and reports that it handled the
	 * press.
	 */
	private boolean backedOutFromExpandedView() {
		if (mBuilderToolbar != null && mBuilderToolbar.isToolbarExpanded()) {
			mBuilderToolbar.expandToolbar(false);

			return true;
		}
		return false;
	}

	private boolean backedOutFromOnboardingLayout() {

		if (mBuilderOnboardingLayout != null && mBuilderOnboardingLayout.getVisibility() == View.VISIBLE) {
			mBuilderOnboardingLayout.hideOnboarding();

			return true;
		}
		return false;
	}

	/**
	 * Tracked builder events are reset before the host is told, so the next builder session starts
	 * with none.
	 */
	private void cancelBuild() {
		resetBuilderSessionEvents();
		if (mParentActivity != null) {
			mParentActivity.productBuilderCancelled();
		}
	}

	/**
	 * A dialog that the fragment manager holds under SAVE_DIALOG_TAG gets mSavelistener attached
	 * again, so its buttons act as they do in showSaveDialog. It needs getActivity to be non-null,
	 * which holds when called from onCreate.
	 */
	private void handleDialogsOnCreate() {
		Fragment fragment = getActivity().getSupportFragmentManager().b0(SAVE_DIALOG_TAG);
		if (fragment instanceof BranetecDialogFragment) {
			BranetecDialogFragment dialog = (BranetecDialogFragment) fragment;
			if (dialog != null) {
				dialog.setDialogFragmentListener(mSavelistener);
			}
		}
	}

	/**
	 * There are four outcomes. A guest is sent to login with a request code recording exitOnSave.
	 * A user whose project has an empty id is asked for a name. A user in CREATE_MODE with an id
	 * updates the project on the server. Any other mode goes through the cart. Example: a
	 * signed-in user in EDIT_MODE whose project has an id reaches saveProjectToCart.
	 */
	private void initiateProjectSave(boolean exitOnSave) {
		if (SFSessionManager.getActiveSession().isUser()) {
			if (TextUtils.isEmpty(mViewModel.getProject().getId())) {
				showProgress(false);
				showProjectSaveDialog(exitOnSave);
			} else {
				// Both buttons stay locked until onSaveDone unlocks them, so repeated taps cannot
				// start a second save meanwhile.
				mOrderBtn.setClickable(false);
				mSaveProjectButton.setClickable(false);

				if (mBuilderState.equals(BuilderUtils.BuilderState.CREATE_MODE)) {
					saveProject(exitOnSave);
				} else {
					saveProjectToCart(exitOnSave);
				}
			}
		} else {
			showProgress(false);
			//Use login screen
			Intent intent = SFSessionManager.createLoginIntent(getContext(), null);
			// exitOnSave true maps to 8 and false maps to 7, and onActivityResult reads this to
			// decide whether to exit after saving.
			startActivityForResult(intent, exitOnSave ? BUILDER_LOGIN_RESULT_BACK_CLICKED : BUILDER_LOGIN_RESULT_SAVE_CLICKED);
		}
	}

	/**
	 * The container check runs only for its reporting. Its result is not used and any exception is
	 * printed, so validation never stops a save.
	 */
	private void logProjectValidationErrors() {
		try {
			ProjectUtil projectUtil = new ProjectUtil(SplunkReporter.getInstance());
			projectUtil.areContainersValid(mViewModel.getProject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deep-copies the project by serializing it with Gson and parsing it back, so removing
	 * inactive layers changes only the copy and the editor keeps them.
	 */
	private Project makeCopyOfProjectAndRemoveInactiveLayers() {
		Gson gson = new Gson();
		String projectJSON = gson.toJson(mViewModel.getProject());
		Project project = Project.objectFromData(projectJSON);

		AddToCartHelper.removeInactiveLayers(project);
		return project;
	}

	/**
	 * With exitOnSave the builder is left whatever the outcome. Otherwise the button locks are
	 * reversed, and mOldProject is refreshed only on success, so a failed save still counts as
	 * unsaved at exit. The upload UI is refreshed before progress is hidden.
	 */
	private void onSaveDone(boolean exitOnSave, boolean saveSuccessful) {
		if (exitOnSave) {
			cancelBuild();
		} else {
			if (mOrderBtn != null) {
				mOrderBtn.setClickable(true);
			}
			// The save button is unlocked only when isSaveSupported confirms it exists, is visible
			// and the session allows saving.
			if (isSaveSupported()) {
				mSaveProjectButton.setClickable(true);
			}

			updateOldProjectAfterSave(saveSuccessful);
			mViewModel.getBuilderUploadManager().refreshBuilderUIAfterSave();
			showProgress(false);
		}
	}

	/**
	 * Subscribed in each onResume and dropped by the RxBus unregister in onPause, so it is active
	 * only while the fragment is resumed. The event data is cast to String and used as the dialog
	 * message, and a failure while building the dialog is printed and ignored.
	 */
	private void registerBadImageContainerEvent() {
		RxBus.getInstance().subscribeOnMainThread("ImageContainerError", this, data -> {
			try {
				new AlertDialog.Builder(getContext())
						.n((String) data)
						.C("OK", null)
						.O();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * The server receives the cleaned copy, but the choice between saveProject and updateProject
	 * comes from the live project's id: an empty id creates, any other id updates. On success the
	 * returned id is written back to the live project, so the next save takes the update path.
	 */
	private void saveProject(boolean exitOnSave) {
		prepareProjectForSave();

		Project project = makeCopyOfProjectAndRemoveInactiveLayers();
		ProjectDataManager projectDataManager = new ProjectDataManager(new ProjectResource());
		k0<Project> projectSingle = TextUtils.isEmpty(mViewModel.getProject().getId()) ?
				projectDataManager.saveProject(getContext(), project) :
				projectDataManager.updateProject(getContext(), project);

		mDisposables.b(projectSingle.b1(f.a.d1.b_2.d())
				.G0(a_2.c()).c1(new f_2<Project>() {
					@Override
					public void onError(@f.a.t0.f_2 Throwable throwable) {
						reportError("Error saving project",
								getContext().getString(R.string.sfb_error_dialog_generic_msg),
								throwable, false);

						onSaveDone(exitOnSave, false);
					}

					@Override
					public void onSuccess(@f.a.t0.f_2 Project project) {
						mViewModel.getProject().setId(project.getId());

						// Tracking needs the context, the project id and the SKU id. If any of
						// them is null, tracking is skipped, but the toast and completion still
						// run.
						if (getContext() != null && project.getId() != null && mViewModel.getSku() != null && mViewModel.getSku().get_id() != null)
							TrackingManager.getInstance().trackSaveProject(getContext(), project.getId(), mViewModel.getSku().get_id());

						Toast.makeText(getContext(), R.string.save_projects_toast, Toast.LENGTH_SHORT).show();

						// onSaveDone runs before the upload restarts. With exitOnSave it has
						// already cancelled the builder by that point.
						onSaveDone(exitOnSave, true);
						mViewModel.getBuilderUploadManager().startBuilderUpload(mViewModel.getProject());
					}
				}));
	}

	/**
	 * Sends the live project, not a cleaned copy, through AddToCartHelper with quantity 1. A
	 * ProjectAlreadyBoundException gets its own message with suppressed true, and every other
	 * error gets the generic message.
	 */
	private void saveProjectToCart(boolean exitOnSave) {
		prepareProjectForSave();

		k0<Project> saveSingle = new AddToCartHelper().addToCart(getContext(), mViewModel.getProject(), 1);

		mDisposables.b(saveSingle.b1(f.a.d1.b_2.d()).G0(a_2.c()).c1(new f_2<Project>() {
			@Override
			public void onError(@NonNull Throwable e) {
				if (e instanceof ProjectAlreadyBoundException) {
					reportError("Error making updates to projects",
							getContext().getString(R.string.sfb_error_dialog_project_already_bound_msg),
							e, true);
				} else {
					reportError("Error making updates to projects",
							getContext().getString(R.string.sfb_error_dialog_generic_msg),
							e, false);
				}

				onSaveDone(exitOnSave, false);
			}

			@Override
			public void onSuccess(Project project) {
				TrackingManager.getInstance().trackSaveProject(getContext(), project.getId(), SFProjectUtils.getProjectSKUs(project));

				onSaveDone(exitOnSave, true);
				Toast.makeText(getContext(), R.string.save_projects_project_saved_toast, Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/**
	 * Chains two lookups: the active session, then the catalog. Only when both succeed is
	 * UpsellManager built and availability decided from getUpsellEnablement, whose base value
	 * "false" subclasses can replace. Either failure is only reported, which leaves
	 * mUpsellAvailable false.
	 */
	private void setupForUpsell() {
		mDisposables.b(SFSessionManager.getActiveSessionObservable(getContext()).b1(f.a.d1.b_2.d())
				.c1(new f_2<ISFSession>() {
					@Override
					public void onError(@NonNull Throwable e) {
						sLogger.debug("Could not get the session");

						reportErrorToSplunk("Session_retrieval_failed", e);
					}

					@Override
					public void onSuccess(@NonNull ISFSession session) {
						mDisposables.b(
								CatalogDataManager.getInstance().getCatalogSingle()
										.b1(f.a.d1.b_2.d()).G0(a_2.c())
										.c1(new f_2<Catalog>() {
											@Override
											public void onError(Throwable e) {
												reportErrorToSplunk("Catalog retrieval failed", e);
											}

											@Override
											public void onSuccess(Catalog catalog) {
												mUpsellManager = new UpsellManager(mViewModel.getProject(), catalog);

												ApplicationMetadata applicationMetaData = session.getApplicationMetaData();
												mUpsellAvailable = mUpsellManager.isUpsellAvailable(getUpsellEnablement(applicationMetaData), getContext());

												updateOrderBtnTextForUpsell();

												// Lets a subclass that wanted the upsell before the
												// catalog loaded show it now. The base upsellPending
												// returns false, so the base never does.
												if (upsellPending()) {
													showUpsellNow();
												}
											}
										}));
					}
				}));
	}

	/**
	 * The dialog is posted to the UI thread, but the flag is set right away, so a second call
	 * shows nothing even if the first dialog has not appeared yet.
	 */
	private void showGoogleImageMissingWarning() {
		if (!mGoogleImageMissingDialogShown) {
			getActivity().runOnUiThread(() -> BranetecDialogFragment.showErrorDialog(getActivity(), R.string.google_missing_images, R.string.sfb_image_missing_warning_title));
			mGoogleImageMissingDialogShown = true;
		}
	}

	private void showImageMissingWarning() {
		if (!mImageMissingDialogShown) {
			getActivity().runOnUiThread(() -> BranetecDialogFragment.showErrorDialog(getActivity(), R.string.sfb_image_missing_warning_text, R.string.sfb_image_missing_warning_title));
			mImageMissingDialogShown = true;
		}
	}

	/**
	 * On the order path, success copies the server's id and image URLs into the live project
	 * before handleSaveOnComplete finishes the builder. Errors go to onOrderError, which leaves
	 * the builder open.
	 */
	protected void addOrSaveToCart() {
		mDisposables.b(getAddToCartCompletable()
				.b1(f.a.d1.b_2.d())
				.G0(a_2.c()).c1(new f_2<Project>() {
					@Override
					public void onError(Throwable throwable) {
						Log.d("BaseBuilderFragment", "addOrSaveToCart - onOrderError:" + throwable.getMessage() +"\n"+
								ImageUtils.getStackTrace(throwable));
						onOrderError(throwable);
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
	 * Converts the live project from the view model's current SKU to upsellSKU. On completion the
	 * continueToInitiateOrder hook proceeds. On failure progress is hidden and errorDialogMessage
	 * becomes the report title, with the upsell error text as the message.
	 */
	protected void applyUpsell(SKUInfo upsellSKU, String errorDialogMessage) {
		sLogger.debug("Upsell reported, convert project");
		mDisposables.b(getProjectConverter().convertProjectToNewSkuCompletable(mViewModel.getProject(), upsellSKU, mViewModel.getSku())
				.J0(f.a.d1.b_2.d())
				.n0(a_2.c())
				.K0(new f.a.z0.c_2() {
					@Override
					public void onComplete() {
						sLogger.debug("Project converted, continue to initiate order");

						continueToInitiateOrder();
					}

					@Override
					public void onError(Throwable e) {
						showProgress(false);
						reportError(errorDialogMessage,
								getContext().getString(R.string.sfb_error_dialog_upsell_msg),
								e, false);
					}
				}));
	}

	/**
	 * Protected so subclasses can change the rule. The base asks ProjectComparator whether the two
	 * projects differ enough to need a save.
	 */
	protected boolean doesProjectNeedToBeSaved(Project oldProject, Project newProject) {
		return new ProjectComparator().isSaveNeeded(oldProject, newProject);
	}

	/**
	 * Shows the save button for signed-in users and for guests outside EDIT_MODE. It hides the
	 * button for guests in EDIT_MODE and when the session lookup fails. The visibility set here is
	 * what isSaveSupported reads later.
	 */
	protected void enableSaveIfSupported() {
		mDisposables.b(SFSessionManager.getActiveSessionObservable(getContext()).b1(f.a.d1.b_2.d())
				.G0(a_2.c()).c1(new f_2<ISFSession>() {
					@Override
					public void onError(@NonNull Throwable e) {
						sLogger.debug("Could not get the session");
						mSaveProjectButton.setVisibility(View.INVISIBLE);
						reportErrorToSplunk("Session_retrieval_failed", e);
					}

					@Override
					public void onSuccess(@NonNull ISFSession session) {
						if (mSaveProjectButton != null) {
							if (session.isUser() || !mBuilderState.equals(BuilderUtils.BuilderState.EDIT_MODE)) {
								mSaveProjectButton.setVisibility(View.VISIBLE);
							} else {
								mSaveProjectButton.setVisibility(View.INVISIBLE);
							}
						}
					}
				}));
	}

	/**
	 * Order-button tracking fires only in CREATE_MODE, before the cart call. The cart quantity is
	 * 1 in every mode.
	 */
	protected k0<Project> getAddToCartCompletable() {
		if (mBuilderState == BuilderUtils.BuilderState.CREATE_MODE) {
			TrackingManager.getInstance().trackOrderButton(getContext(), mViewModel.getSku());
		}

		return new AddToCartHelper().addToCart(getContext(), mViewModel.getProject(), 1);
	}

	protected ProjectConverter getProjectConverter() {
		return new ProjectConverter();
	}

	/**
	 * Like both reportError overloads, this forwards to the host and does nothing when the host is
	 * not a ProductBuilderActivity.
	 */
	public void handleError(final String errorTitle, boolean suppressed) {
		if (mParentActivity != null) {
			mParentActivity.handleError(errorTitle, suppressed);
		}
	}

	/**
	 * Re-enables ordering after a failed local image load so the user can still proceed. The
	 * warning shows at most once per fragment.
	 */
	public void handleImageLoadError(IBuilderPhoto imageMetadata) {
		showImageMissingWarning();
		if (mOrderBtn != null) {
			mOrderBtn.setEnabled(true);
		}
		mImageLoading = false;
	}

	/**
	 * Only code 100 shows the remote-image warning. Any other code, for example 404, only
	 * re-enables the order button and clears mImageLoading.
	 */
	public void handleRemoteImageLoadError(int code) {
		if (code == 100) {
			showGoogleImageMissingWarning();
		}
		if (mOrderBtn != null) {
			mOrderBtn.setEnabled(true);
		}
		mImageLoading = false;
	}

	/**
	 * Ends the order path: hides progress, unlocks the order button, resets tracking, then tells
	 * the host the builder finished.
	 */
	protected void handleSaveOnComplete() {
		onOrderSuccess();
		onProductBuilderFinished();
	}

	/**
	 * With no changes, the project is passed to the upload manager's
	 * replaceImageAssetsAndSaveProject and the builder is cancelled. With changes and saving
	 * available, the unsaved-changes dialog opens in either mode. With changes but no saving,
	 * CREATE_MODE shows the back warning and EDIT_MODE shows the cancel warning, whose leave
	 * button reports finished rather than cancelled.
	 */
	public void handleSaveOnExit() {
		if (doesProjectNeedToBeSaved(mOldProject, mViewModel.getProject())) {
			if (mBuilderState == BuilderState.CREATE_MODE) {
				if (!isSaveSupported()) {
					showOnBackPressedWarning(null, null);
				} else {
					showSaveDialog();
				}
			} else { // Edit mode
				if (!isSaveSupported()) {
					showOnCancelPressedWarning();
				} else {
					showSaveDialog();
				}
			}
		} else {
			resetBuilderSessionEvents();
			mViewModel.getBuilderUploadManager().replaceImageAssetsAndSaveProject(mViewModel.getProject(), mBuilderState);
			onProductBuilderCancelled();
		}
	}

	/**
	 * Called from the confirm buttons of the low-resolution and empty-box dialogs. The base only
	 * pauses uploads.
	 */
	protected void initiateOrder() {
		mViewModel.getBuilderUploadManager().pauseBuilderUpload();
	}

	/**
	 * Returns false when the fragment is detached or its host is not an SFActivity.
	 */
	protected boolean isForeground() {
		boolean foreground = false;

		if (getActivity() != null) {
			if (getActivity() instanceof SFActivity) {
				foreground = ((SFActivity) getActivity()).isForeground();
			}
		}

		return foreground;
	}

	/**
	 * Requires the save button to exist and not be INVISIBLE, then applies the session rule.
	 */
	protected boolean isSaveSupported() {
		if (mSaveProjectButton == null) {
			return false;
		} else if (mSaveProjectButton.getVisibility() == View.INVISIBLE) {
			return false;
		}

		return isSaveSupportedForSession();
	}

	/**
	 * Examples: a signed-in user in EDIT_MODE gets true, a guest in CREATE_MODE gets true, and a
	 * guest in EDIT_MODE gets false. With no active session the result is false.
	 */
	protected boolean isSaveSupportedForSession() {
		if (SFSessionManager.getActiveSession() != null) {
			return SFSessionManager.getActiveSession().isUser() || !mBuilderState.equals(BuilderState.EDIT_MODE);
		}

		return false;
	}

	/**
	 * -1 is Activity.RESULT_OK, so a cancelled login only hides progress. A login started from the
	 * save button restarts uploads and opens the naming dialog without exit. A login started while
	 * leaving opens it with exit.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BUILDER_LOGIN_RESULT_SAVE_CLICKED && resultCode == -1) {
			mViewModel.getBuilderUploadManager().startBuilderUpload(mViewModel.getProject());
			showProjectSaveDialog(false);
		} else if (requestCode == BUILDER_LOGIN_RESULT_BACK_CLICKED && resultCode == -1) {
			showProjectSaveDialog(true);
		}

		showProgress(false);
	}

	/**
	 * Returns true whenever it consumed the press: dismissing the popup, closing a layer, or
	 * handling exit while this fragment's view is visible. While mInProgress is true the press is
	 * consumed with no action, so back cannot start a second exit flow during a save.
	 */
	public boolean onBackPressed() {
		if ((mInfoButton != null) && mInfoButton.isPopupWindowShowing()) {
			mInfoButton.dismissPopupWindow();

			return true;
		}

		if (backedOutFromOnboardingLayout()) {

			return true;
		}

		if (backedOutFromExpandedView()) {

			return true;
		}

		if (isVisible() && getView() != null) {
			if (!mInProgress) {
				handleSaveOnExit();
			}
			return true;
		}

		return false;
	}

	/**
	 * The rotation flag is restored first. mDisposables is created before setupForUpsell because
	 * that call registers its session lookup with it.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mShowSaveDialogOnRotate = savedInstanceState.getBoolean(SAVE_DIALOG_TAG);
		}
		mDisposables = new b_2();

		// mParentActivity stays null under any other host, which makes the forwarding methods
		// below do nothing.
		if (getActivity() instanceof ProductBuilderActivity) {
			mParentActivity = (ProductBuilderActivity)getActivity();
		}
		handleDialogsOnCreate();
		setupForUpsell();

		mViewModel = new ViewModelProvider(getActivity()).a(getViewModel());
	}

	/**
	 * Teardown runs before super.onDestroyView in this order: mDisposables, skipped if isDisposed
	 * already reports true; then the shared async streams; then the onboarding overlay, with its
	 * dismiss listener detached before it is hidden.
	 */
	@Override
	public void onDestroyView() {
		if (mDisposables != null && !mDisposables.isDisposed()) {
			   mDisposables.e();
		}

		ACompositeDisposable.disposeAsyncStreams();

		if (mBuilderOnboardingLayout != null) {
			mBuilderOnboardingLayout.setDismissListener(null);
			mBuilderOnboardingLayout.hideOnboarding();
		}

		super.onDestroyView();
	}

	/**
	 * In EDIT_MODE the home item goes straight to handleSaveOnExit and skips the popup, onboarding
	 * and toolbar checks that onBackPressed makes. Other modes behave like back. The mode here is
	 * read from the view model rather than from mBuilderState.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			if (mViewModel.getBuilderState() == BuilderState.EDIT_MODE) {
				handleSaveOnExit();

				result = true;
			} else {
				result = onBackPressed();
			}

		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Checks run in order. An SFException whose code is UNSUPPORTED_IMAGE_FORMAT, or whose cause's
	 * class is exactly UnsupportedImageFormatException, gets the missing-image message. Other
	 * SFExceptions get the generic message. ProjectAlreadyBoundException gets its own message with
	 * suppressed true. Anything else gets the generic message.
	 */
	protected void onOrderError(Throwable throwable) {
		sLogger.debug("Add/Save to cart error.");
		showProgress(false);

		if (mOrderBtn != null) {
			mOrderBtn.setClickable(true);
		}

		// Passing false leaves mOldProject as it was, so leaving later still sees the changes as
		// unsaved.
		updateOldProjectAfterSave(false);
		if ((throwable instanceof SFException) && (getContext() != null)) {
			SFException sfException = (SFException)throwable;

			if (sfException.getErrorCode().equals("UNSUPPORTED_IMAGE_FORMAT") ||
					(sfException.getCause() != null && sfException.getCause().getClass() == UnsupportedImageFormatException.class)) {
				reportError("Unsupported or missing image when adding to cart",
						getContext().getString(R.string.sfb_error_dialog_missing_image),
						sfException, false);
			} else {
				reportError("Error adding to cart",
						getContext().getString(R.string.sfb_error_dialog_generic_msg),
						sfException, false);
			}
		} else if (throwable instanceof ProjectAlreadyBoundException) {
			reportError("Error making update to project",
					getContext().getString(R.string.sfb_error_dialog_project_already_bound_msg),
					throwable, true);
		} else if (getContext() != null) {
			reportError("Error adding to cart",
					getContext().getString(R.string.sfb_error_dialog_generic_msg),
					throwable, false);
		}
	}

	protected void onOrderSuccess() {
		sLogger.debug("Add/Save to cart success.");
		showProgress(false);
		if (mOrderBtn != null) {
			mOrderBtn.setClickable(true);
		}
		resetBuilderSessionEvents();
	}

	/**
	 * Unregisters from both buses, mirroring onResume. mUIBus is fetched here too in case it was
	 * never set.
	 */
	@Override
	public void onPause() {
		if (mUIBus == null) {
			mUIBus = CBusProvider.getInstance();
		}
		mUIBus.unregister(this);

		RxBus.getInstance().unregister(this);

		super.onPause();
	}

	/**
	 * The host receives productBuilderCancelled here and productBuilderFinished in the next
	 * method. Both calls are dropped when the host is not a ProductBuilderActivity.
	 */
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
		updateOrderBtnTextForUpsell();
		registerBadImageContainerEvent();
	}

	/**
	 * Stores the naming-dialog flag so onCreate can read it back after rotation.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		if (outState != null) {
			outState.putBoolean(SAVE_DIALOG_TAG, mShowSaveDialogOnRotate);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * mCommandManager is replaced on each onStart, so any state it holds lasts only until the next
	 * start.
	 */
	@Override
	public void onStart() {
		super.onStart();
		//to enable fragment's option menus.
		setHasOptionsMenu(true);
		mCommandManager = new CommandManager();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Runs before each server or cart save: successful uploads are merged into the live project,
	 * layer metadata is set, then validation results are logged.
	 */
	protected void prepareProjectForSave() {
		mViewModel.getBuilderUploadManager().updateProjectAssetsWithSuccessfulUploads(mViewModel.getProject());

		CProjectUtil.setLayerMetadata(mViewModel.getProject());

		logProjectValidationErrors();
	}

	public void reportError(String title, String message, boolean suppressed) {
		if (mParentActivity != null) {
			mParentActivity.reportError(title, message, suppressed);
		}
	}

	protected void reportErrorToSplunk(String eventCode, Throwable throwable) {
		BuilderUtils.reportErrorToSplunk(eventCode, throwable, getContext());
	}

	/**
	 * The session is read when the work runs, not when this method is called. A missing session
	 * becomes an error that is only logged, so the event is not sent.
	 */
	protected void reportSplunkLogging(String eventCode, JSONObject json) {
		mDisposables.b(k0.A((m0<ISFSession>) emitter -> {
			CSFSession session = CSessionManager.getActiveSession();
			if (session == null) {
				emitter.onError(new Throwable("Null Session"));
			} else {
				emitter.onSuccess(session);
			}
		}).b1(f.a.d1.b_2.d()).G0(a_2.c())
				.c1(new f_2<ISFSession>() {
					@Override
					public void onError(Throwable e) {
						Logger.e(TAG, e.getMessage());
					}

					@Override
					public void onSuccess(ISFSession session) {
						SplunkReporter.getInstance().report(eventCode, session, json, null);
					}
				}));
	}

	/**
	 * Both report methods need mUpsellManager, which exists only after the catalog lookup in
	 * setupForUpsell has succeeded.
	 */
	protected void reportUpsell(SKUInfo currentSKU, SKUInfo upsellSKU) {
		mUpsellManager.reportUpsell(getContext(), currentSKU, upsellSKU, "1");
	}

	protected void reportUpsellSelected(SKUInfo upsellSKU, SKUInfo selectedSKU, int dismissReason, String source) {
		mUpsellManager.reportUpsellSelected(getContext(), upsellSKU, selectedSKU, dismissReason, source);
	}

	protected void resetBuilderSessionEvents() {
		TrackingManager.getInstance().resetBuilderEvents();
	}

	/**
	 * The original design is saved as a new project from a cleaned copy whose id, state and order
	 * id are cleared, while the live project keeps them for conversion. The upsell is applied
	 * whether that save succeeds or fails. On failure an error is also reported, and a different
	 * title is passed to applyUpsell.
	 */
	protected void saveOriginalProjectAndApplyUpsell(SKUInfo upsellSKU) {
		prepareProjectForSave();
		Project project = makeCopyOfProjectAndRemoveInactiveLayers();

		ProjectDataManager projectDataManager = new ProjectDataManager(new ProjectResource());
		//Changing project copy so that the original project in memory is still used for project conversion
		//Project ID is set to null as it is being saved as a new project
		project.setId(null);
		project.setState(null);
		project.setOrderId(0);

		k0<Project> projectSingle = projectDataManager.saveProject(getContext(), project);

		mDisposables.b(projectSingle.b1(f.a.d1.b_2.d()).G0(a_2.c()).c1(new f_2<Project>() {
				@Override
				public void onError(@f.a.t0.f_2 Throwable throwable) {
					reportErrorToSplunk("Error saving the original project in the upsell path", new Throwable("Upsell project save error"));
					applyUpsell(upsellSKU, "Error saving the original project in the upsell path");
					reportError("Error saving project",
							getContext().getString(R.string.sfb_error_dialog_generic_msg),
							throwable, false);
				}

				@Override
				public void onSuccess(@f.a.t0.f_2 Project project) {
					applyUpsell(upsellSKU, "Error converting to upsell sku");
				}
			}));
	}

	/**
	 * Progress is shown and ordering is locked first. A different SKU triggers conversion, and
	 * only logged-in users have the original saved before it. A null SKU, or one matching the
	 * project's SKU, goes straight to continueToInitiateOrder.
	 */
	protected void saveOriginalProjectAndInitiateOrder(SKUInfo upsellSKU) {
		showProgress(true);
		mOrderBtn.setClickable(false);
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
	 * Always goes through saveProject, even in EDIT_MODE, so a newly named project is created or
	 * updated on the server rather than sent to the cart.
	 */
	protected void saveProjectAfterName(String projectName, boolean exitAfterSaving) {
		mViewModel.getProject().setProjectName(projectName);
		saveProject(exitAfterSaving);
	}

	/**
	 * Takes the first snapshot only when none exists, so later calls to showSaveButton keep the
	 * older baseline.
	 */
	protected void saveProjectCopyIfNeeded() {
		if (mOldProject == null) {
			updateOldProjectAfterSave(true);
		}
	}

	public void setDisposables(b_2 mDisposables) {
		this.mDisposables = mDisposables;
	}

	public void setUpsellFinishedListener(OnAdditionalProductSelectedListener listener) {
		this.mUpsellFinishedListener = listener;
	}

	/**
	 * The primary button proceeds with initiateOrder. The secondary button and cancelling do
	 * nothing, so the user stays in the builder.
	 */
	public void showEmptyPhotoBoxWarning() {
		BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
		dialogFragment.setPrimaryButtonTextResourceId(R.string.books_preview_missing_images_add_to_cart_option);
		dialogFragment.setSecondaryButtonTextResourceId(R.string.books_preview_missing_images_continue_option);
		dialogFragment.setTitleTextResourceId(R.string.sfb_empty_box_warning_title);
		dialogFragment.setMessageTextResourceId(R.string.sfb_empty_box_warning_text);
		dialogFragment.setCancelable(true);
		dialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
			@Override
			public void clickedPrimaryButton(boolean b) {
				initiateOrder();
			}

			@Override
			public void clickedSecondaryButton(boolean b) {
			}
		});

		dialogFragment.show(getActivity().getSupportFragmentManager(), "");
	}

	/**
	 * Label example: with an upsell available the confirm button uses the continue-upsell text;
	 * otherwise EDIT_MODE shows save-to-cart and other modes show add-to-cart. Confirm calls
	 * initiateOrder, and the other button only dismisses.
	 */
	protected void showLowResWarning() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());

		int okBtnTextResId = mUpsellAvailable ? R.string.books_preview_missing_images_continue_upsell_option :
				(mBuilderState.equals(BuilderState.EDIT_MODE) ? R.string.books_preview_missing_images_save_to_cart_option : R.string.books_preview_missing_images_add_to_cart_option);

		alertBuilder.m(R.string.cards_builder_low_res_msg)
				.r(R.string.books_preview_missing_images_continue_option, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
						dialog.dismiss();
					}
				})
				.B(okBtnTextResId, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
						initiateOrder();
					}
				})
				.J(R.string.cards_builder_low_res_title);

		alertBuilder.a().show();
	}

	/**
	 * Each optional listener runs before the dialog's own action. Choosing leave also resets
	 * tracking and reports the builder cancelled.
	 */
	protected void showOnBackPressedWarning(@Nullable final android.content.DialogInterface.OnClickListener negativeBtnListener, @Nullable final android.content.DialogInterface.OnClickListener positiveBtnListener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

		alertBuilder.n(getString(R.string.sfb_onBack_pressed_warning));

		alertBuilder.r(R.string.sfb_onBack_pressed_warning_stay, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int id) {
				HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
				if (negativeBtnListener != null) {
					negativeBtnListener.onClick(dialog, id);
				}

				dialog.dismiss();
			}
		});

		alertBuilder.B(R.string.sfb_onBack_pressed_warning_leave, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int id) {
				HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
				if (positiveBtnListener != null) {
					positiveBtnListener.onClick(dialog, id);
				}

				dialog.dismiss();
				resetBuilderSessionEvents();

				if (mParentActivity != null) {
					mParentActivity.productBuilderCancelled();
				}
			}
		});

		alertBuilder.a().show();
	}

	/**
	 * Unlike the back warning, leaving here reports productBuilderFinished to the host instead of
	 * cancelled.
	 */
	protected void showOnCancelPressedWarning() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

		alertBuilder.n(getString(R.string.sfb_onCancel_pressed_warning));

		alertBuilder.r(R.string.sfb_onBack_pressed_warning_stay, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int id) {
				HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
				dialog.dismiss();
			}
		});

		alertBuilder.B(R.string.sfb_onBack_pressed_warning_leave, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int id) {
				HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
				dialog.dismiss();
				resetBuilderSessionEvents();

				if (mParentActivity != null) {
					mParentActivity.productBuilderFinished();
				}
			}
		});

		alertBuilder.a().show();
	}

	/**
	 * Records the state even when no ProductBuilderActivity host can show the indicator, so
	 * onBackPressed still respects it.
	 */
	public void showProgress(boolean state) {
		mInProgress = state;

		if (getActivity() != null) {
			if (getActivity() instanceof ProductBuilderActivity) {
				((ProductBuilderActivity)getActivity()).showProgress(state);
			}
		}
	}

	/**
	 * Returns early and hides progress if the context, the project or mDisposables is missing.
	 * Otherwise it marks the dialog for rotation and opens it with a title taken from the SKU.
	 * Confirming locks both buttons and saves under the typed name with the given exitOnSave.
	 */
	protected void showProjectSaveDialog(boolean exitOnSave) {
		if (getContext() == null || mViewModel.getProject() == null || mDisposables == null) {
			showProgress(false);
			return;
		}
		mShowSaveDialogOnRotate = true;
		mSaveProjectDialog = SaveProjectDialogFragment.newInstance(ProjectGenerator.getProjectTitle(mViewModel.getSku()));
		mSaveProjectDialog.setMessageDialogFragmentListener(new SaveProjectDialogFragment.MessageDialogFragmentListener() {
			@Override
			public void clickedPositive(String projectName) {
				showProgress(true);

				if (mOrderBtn != null) {
					mOrderBtn.setClickable(false);
				}
				if (isSaveSupported()) {
					mSaveProjectButton.setClickable(false);
				}

				saveProjectAfterName(projectName, exitOnSave);
			}

			@Override
			public void onDismissed() {
				mShowSaveDialogOnRotate = false;
			}
		});
		mSaveProjectDialog.show(getFragmentManager(), mSaveProjectDialog.getTag());
	}

	protected void showSaveButton(View v) {
		mSaveProjectButton = v.findViewById(R.id.save_project_btn);
		showSaveButton();
	}

	/**
	 * Tagged with SAVE_DIALOG_TAG so handleDialogsOnCreate can find it after recreation.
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

	protected void showUpsell() {
		showUpsellNow();
	}

	/**
	 * An unsuccessful save keeps the previous snapshot, and a copy error sets it to null.
	 */
	protected void updateOldProjectAfterSave(boolean successful) {
		if (successful) {
			try {
				Gson gson = new Gson();
				String projectJSON = gson.toJson(mViewModel.getProject());
				mOldProject = Project.objectFromData(projectJSON);
			} catch (Exception e) {
				mOldProject = null;
			}
		}
	}

	/**
	 * Only switches to the continue label. Nothing here restores the default text.
	 */
	protected void updateOrderBtnTextForUpsell() {
		if (mOrderBtn != null && mUpsellAvailable) {
			HeapInternal.suppress_android_widget_TextView_setText(mOrderBtn, R.string.sfb_continue_btn_title);
		}
	}

	/**
	 * Example: a project on SKU abc with an upsellSKU id of ABC returns false, because the ids are
	 * compared ignoring case. A null upsellSKU also returns false.
	 */
	protected boolean upsellSelectedForProject(SKUInfo upsellSKU2) {
		return (upsellSKU2 != null) &&
				(!upsellSKU2.get_id().equalsIgnoreCase(ProjectUtil.getSkuFromProject(mViewModel.getProject())));
	}

	protected void reportError(String errorTitle, String errorMessage, Throwable throwable, boolean suppressed) {
		if (mParentActivity != null) {
			mParentActivity.reportError(errorTitle, errorMessage, throwable, suppressed);
		}
	}

	/**
	 * The hooks from here on have base defaults for subclasses to replace: no upsell shown, upsell
	 * disabled through the string "false", no takeover fragment, no order continuation and nothing
	 * pending.
	 */
	protected void showUpsellNow() {
	}

	protected String getUpsellEnablement(ApplicationMetadata metaData) {
		return "false";
	}

	protected BaseUpsellTakeoverFragment getTakeoverFragment() {
		return null;
	}

	protected void continueToInitiateOrder() { // base class is no-op
	}

	protected boolean upsellPending() {
		return false;
	} // base class is no-op

	/**
	 * Tapping save shows progress, tracks the tap when the project type is known, then starts a
	 * save that does not exit. This method also sets the button's visibility by session and takes
	 * the first mOldProject snapshot, so mSaveProjectButton must already be set, as
	 * showSaveButton(View) does.
	 */
	protected void showSaveButton() {
		mSaveProjectButton.setOnClickListener(view -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
			showProgress(true);

			if (mViewModel.getProject() != null && mViewModel.getProject().getProjectType() != null) {
				TrackingManager.getInstance().trackSaveProjectIconClicked(getContext(), TrackingUtil.getProductCategory(mViewModel.getProject()));
			}

			initiateProjectSave(false);
		});

		enableSaveIfSupported();
		saveProjectCopyIfNeeded();
	}

	/**
	 * Stored in mUpsellFinishedListener through setUpsellFinishedListener for subclasses to use.
	 */
	public interface OnAdditionalProductSelectedListener {
		public void onAdditionalProductCancelled();

		public void onAdditionalProductSelection(SKUInfo sku);
	}
}
