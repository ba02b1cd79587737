/*
 * Shows saved projects as RecyclerView rows and handles renaming, deleting, opening and photo
 * upload for each row. bindData stores the project on the holder and waits for the next pre-draw
 * of the surface container. At that point renderSurface chooses between a live SurfaceViewer and a
 * static preview image loaded from the project icon URI. Row actions run inside
 * SavedProjectsViewHolder, which reports to the optional ProjectChangeListener and sends deletes
 * and updates through ProjectDataManager. Once onResume registers the adapter with
 * SaveProjectsUploadManager, upload events come in through the ProjectUploadListener methods, find
 * the row by project id and either rebind it fully or only refresh its progress indicator. Edit
 * mode is shared by the whole adapter: mIsEditMode and positionInEditMode decide which single row
 * shows the rename controls.
 */
package com.branetec.mobile.ui.projects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.t.k;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.surfaceviewer.SavedProjectsSurfaceViewerFactory;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewerFactory;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.builder.util.portability.ProjectPortabilityUtil;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.checkout.uploader.config.ProjectUploaderConfig;
import com.branetec.mobile.checkout.util.OrderUploadUtil;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.branetec.mobile.ui.actiondialog.BasePhotoUploadDialog;
import com.branetec.mobile.ui.actiondialog.UploadDialogFactory;
import com.branetec.mobile.ui.common.CircularProgressBar;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;
import com.squareup.picasso.Callback;

import f.a.u0.b_2;
import f.a.z0.f_2;

import java.util.Collections;
import java.util.List;

/**
 * Adapter class that holds the logic to be rendered on the Saved Projects list
 */
public class ProjectAdapter extends k<Project, ProjectAdapter.SavedProjectsViewHolder> implements LifecycleObserver,
        ProjectUploadListener {

    /**
     * Listener notified when events happen for a project
     */
    public interface ProjectChangeListener {

        /**
         * Notify when a change action is about to start on a project.
         */
        public void onProjectChange();

        /**
         * Notify when a change has been applied on a project.
         */
        public void onProjectChanged();

        /**
         * Notify if error happened when the changed was applied to a project.
         */
        public void onProjectChangeError();

    }

    private static final String TAG = ProjectAdapter.class.getCanonicalName();
    /**
     * Payload sent with notifyItemChanged so that the payload-aware onBindViewHolder only
     * refreshes the upload indicator instead of running a full bind. It is compared with equals,
     * so the sender and the receiver only need to use this same constant.
     */
    private static final String UPDATE_UPLOAD_PROGRESS_ONLY = "UPDATE_UPLOAD_PROGRESS_ONLY";

    /**
     * Layout resource inflated for every row in onCreateViewHolder; each holder looks up its views
     * by id inside it.
     */
    private final int mResource;
    /**
     * One flag shared by all holders rather than kept per row. While it is set, delete clicks on
     * any row are ignored and continue clicks do nothing except on a view whose text matches the
     * cancel string.
     */
    private boolean mIsEditMode;
    /**
     * Optional; every call site checks it for null first, so the adapter works without a listener.
     */
    private final ProjectChangeListener mProjectChangeListener;
    /**
     * Built in the constructor around a new ProjectResource; holders use it for deleteProject and
     * updateProject on local projects.
     */
    private final ProjectDataManager mProjectMgr;
    private final OrderUploadUtil mUploadUtil;
    /**
     * Adapter-wide container. The delete, rename and upload-session requests are passed to it, and
     * it is also handed to each surface render. Per-row surface creation goes into the holder's
     * own compositeDisposable instead, which renderSurface clears on every rebind.
     */
    final b_2 mCompositeDisposable;
    /**
     * Receives projects the app cannot edit itself when their SKU is not flagged unavailable; when
     * it is null those clicks have no effect.
     */
    private WebProjectsAdapter.WebProjectsClickListener mWebProjectContinueListener;
    /**
     * Reassigned from the parent on every onCreateViewHolder call. Dialogs, resources and the
     * keyboard lookup in holders read this field, so they rely on at least one holder having been
     * created.
     */
    Context mContext;
    private FragmentActivity mParentActivity;
    /**
     * Adapter position of the row being renamed, or -1 when there is none. Example: tapping rename
     * on row 3 stores 3, and when rows rebind, renderSurface gives row 3 editModeUI and every
     * other row exitEditModeUI.
     */
    private int positionInEditMode = -1;
    /**
     * Read only in onAllComplete, to find the first completely visible item position.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Its canEditProjectInApp check decides whether a continue click goes to the in-app builder
     * path or to the web project path.
     */
    private ProjectPortabilityUtil mProjectPortabilityUtil;
    // Ensures the missing image error is shown only once
    boolean imageErrorShown = false;
    // Abstracts access to surface viewer
    SurfaceViewerFactory mSurfaceViewerFactory;

    /**
     * Method used to initialize adapter class
     *
     * @param resource
     * @param mLinearLayoutManager
     * @param mProjectPortabilityUtil
     * @param mWebProjectContinueListener
     * @param aCompositeDisposable
     * @param aProjectChangeListener
     * @param diffCallback
     * @param parentActivity
     */
    public ProjectAdapter(@LayoutRes int resource, LinearLayoutManager mLinearLayoutManager, ProjectPortabilityUtil
            mProjectPortabilityUtil, WebProjectsAdapter.WebProjectsClickListener mWebProjectContinueListener,
                          @NonNull b_2 aCompositeDisposable, @Nullable ProjectChangeListener aProjectChangeListener,
                          DiffUtil.ItemCallback<Project> diffCallback, FragmentActivity parentActivity) {
        super(diffCallback);
        mResource = resource;
        this.mLinearLayoutManager = mLinearLayoutManager;
        mCompositeDisposable = aCompositeDisposable;
        mProjectChangeListener = aProjectChangeListener;
        mProjectMgr = new ProjectDataManager(new ProjectResource());
        mUploadUtil = new OrderUploadUtil();
        this.mProjectPortabilityUtil = mProjectPortabilityUtil;
        this.mWebProjectContinueListener = mWebProjectContinueListener;
        mParentActivity = parentActivity;
        // The factory receives mParentActivity, so it must be created after that field is assigned
        // above.
        this.mSurfaceViewerFactory = new SavedProjectsSurfaceViewerFactory(mParentActivity);
    }

    @Override
    public SavedProjectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captures the context on each holder creation; dialogs, string lookups and the
        // InputMethodManager lookup in the holder all use this field.
        mContext = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView attaches the row view to the parent itself.
        return new SavedProjectsViewHolder(layoutInflater.inflate(mResource, parent, false));
    }

    /**
     * Binds data associated to each SavedProjectsViewHolder, associated with a Project
     */
    public class SavedProjectsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adapter position written by renderSurface. The rename listener copies it into
         * positionInEditMode, and updateProject's success path rebinds this position.
         */
        public int position;
        public Project project;
        /**
         * Set only when showSurfaceViewer gets a non-null surface from the factory; rows shown
         * through the preview image leave it unchanged.
         */
        public Surface surface;
        /**
         * Resolved from the catalog in renderSurface and null when the SKU is not found;
         * handleClick will not launch the builder while it is null.
         */
        public SKUInfo skuInfo;
        public EditText name;
        public TextView saveButton;
        public ImageView renameButton;
        public TextView continueButton;
        public ImageView deleteButton;
        public ImageView previewImage;
        public TextView createdDate;
        public TextView modifiedDate;
        public RelativeLayout surfaceViewerContainer;
        /**
         * False from bindData until renderSurface has run for the current binding.
         * onViewDetachedFromWindow reads it to post a render that the pre-draw never delivered.
         */
        public boolean preDrawExecuted;
        /**
         * Kept on the holder so the same listener instance can be removed both by itself and in
         * onViewDetachedFromWindow.
         */
        public ViewTreeObserver.OnPreDrawListener onPreDrawListener;
        /**
         * Name captured when edit mode starts. exitEditMode writes it back into the field, and
         * updateProject's error path also restores it on the project.
         */
        public String tempProjectName;
        public ImageView uploadButton;
        /**
         * Rebuilt from the project id in initProjectUploadStatus; every ThreadedUploader count
         * query made by this holder passes it.
         */
        public ProjectUploaderConfig uploaderConfig;
        public CircularProgressBar uploadProgress;
        public TextView message;
        public ProgressBarCircularIndeterminate surfaceProgressBar;
        public View mView;
        /**
         * Per-row container, separate from the adapter-wide one. Surface creation for this row is
         * stored here so renderSurface can drop it through clearDisposables before binding another
         * project.
         */
        public b_2 compositeDisposable;
        public View divider;

        public SavedProjectsViewHolder(View v) {
            super(v);
            mView = v;

            surfaceViewerContainer = mView.findViewById(R.id.surface_viewer_holder);
            previewImage = mView.findViewById(R.id.save_project_preview_image);
            // The thumbnail uses the same listener as the continue button, so tapping the preview
            // behaves like pressing continue.
            previewImage.setOnClickListener(getContinueAndCancelBtnListener());

            name = mView.findViewById(R.id.save_project_name);

            createdDate = mView.findViewById(R.id.save_project_created_date);
            modifiedDate = mView.findViewById(R.id.save_project_modified_date);

            saveButton = mView.findViewById(R.id.save_project_continue_save);
            // The save button always opens the rename confirmation, using whatever text is
            // currently in the name field.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayRenameAlert();
                }
            });

            renameButton = mView.findViewById(R.id.rename_project_btn);
            renameButton.setOnClickListener(getRenameAndSaveBtnListener());

            // Lets the Enter key confirm a rename; see getOnKeyListener for how the key is
            // handled.
            name.setOnKeyListener(getOnKeyListener());

            continueButton = mView.findViewById(R.id.save_project_continue_cancel);
            continueButton.setOnClickListener(getContinueAndCancelBtnListener());

            deleteButton = mView.findViewById(R.id.delete_project_btn);
            deleteButton.setOnClickListener(getDeleteBtnListener());

            divider = mView.findViewById(R.id.save_project_item_divider);
            uploadButton = mView.findViewById(R.id.save_project_upload_button);
            uploadProgress = mView.findViewById(R.id.save_project_upload_progress);
            uploadProgress.setProgressColor(true);
            surfaceProgressBar = mView.findViewById(R.id.save_project_item_progress_bar);
            compositeDisposable = new b_2();
        }

        /**
         * Checks if current project with photos to upload
         *
         * @return true if there are photos to upload
         */
        private boolean areTherePhotosToUpload() {
            // Wraps the bound project in a one-element list so the list-based util can be reused.
            // Returns true when at least one uploadable photo is reported for this project alone.
            return mUploadUtil.getUploadablePhotos(Collections.singletonList(project), true, true).size() > 0;
        }

        /**
         * Called from renderSurface before a new surface is requested, so surface work started for
         * the row's previous project is dropped along with the rebinding.
         */
        private void clearDisposables() {
            compositeDisposable.e();
        }

        /**
         * Delete a local project
         *
         * @param project
         */
        private void deleteProject(Project project) {
            // The listener hears onProjectChange before the request, then onProjectChanged on
            // success or onProjectChangeError on error.
            if (mProjectChangeListener != null) {
                mProjectChangeListener.onProjectChange();
            }

            // Registered on the adapter-wide mCompositeDisposable, not the holder's, so a
            // renderSurface rebind of this row, which clears the holder's container, does not
            // touch the delete.
            mCompositeDisposable.b(mProjectMgr.deleteProject(mContext, project.getId())
                    .b1(f.a.d1.b_2.d())
                    .G0(f.a.s0.d.a_2.c())
                    .c1(new f_2<Boolean>() {
                        @Override
                        public void onError(@f.a.t0.f_2 Throwable e) {
                            showError(R.string.saved_project_delete_error_message);
                            if (mProjectChangeListener != null) {
                                mProjectChangeListener.onProjectChangeError();
                            }
                        }

                        @Override
                        public void onSuccess(@f.a.t0.f_2 Boolean b) {
                            // The adapter does not refresh its own list here; after a successful
                            // delete only the listener is notified.
                            if (mProjectChangeListener != null) {
                                mProjectChangeListener.onProjectChanged();
                            }
                        }
                    }));
        }

        /**
         * Display alert when user puts the project in edit mode.
         */
        private void displayRenameAlert() {
            // The message fills saved_project_save_message with the text currently typed in the
            // name field, not the project's stored name.
            new AlertDialog.Builder(mContext)
                    .n(String.format(mContext.getString(R.string.saved_project_save_message), name.getText().toString()))
                    .C(mContext.getString(R.string.ok_upper_case), (dialog, which) -> {
                        if (mProjectChangeListener != null) {
                            mProjectChangeListener.onProjectChange();
                        }

                        // The project object is renamed before the update is sent; if the update
                        // fails, updateProject's error path sets the name back from
                        // tempProjectName.
                        project.setProjectName(name.getText().toString());
                        updateProject(project);
                        dialog.dismiss();

                        String projectType = project.getProjectType().getGroup();
                        // Reports the rename together with the group of the project's type.
                        SplunkReporter.getInstance().reportSavedProjectsEvent("saved_projects_rename_project", projectType, AReporter
                                .LogLevel.INFO);
                    })
                    .s(mContext.getString(R.string.exit_upper_case), (dialog, which) -> {
                        // Only closes the dialog; the row stays in edit mode with the typed text,
                        // so the user can keep editing.
                        dialog.dismiss();
                        String projectType = project.getProjectType().getGroup();
                    })
                    .O();
        }

        /**
         * Method to initialize renaming functionality. Once EditText element is enabled, its content
         * can be modified.
         *
         * @param holder
         */
        private void editModeUI(SavedProjectsViewHolder holder) {
            // Save appears, delete is hidden with INVISIBLE so it keeps its space, upload is
            // removed with GONE, and the continue button gets the cancel title. renderSurface
            // calls this on the row whose position matches positionInEditMode.
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.uploadButton.setVisibility(View.GONE);
            holder.continueButton.setText(mContext.getString(R.string.saved_project_cancel_btn_title));
            holder.name.setEnabled(true);
            holder.renameButton.setEnabled(true);
        }

        /**
         * Enables or disables rename, continue and delete functionality for a given Saved Project List item.
         *
         * @param enable
         */
        private void enableEdits(boolean enable) {
            // Used to lock a row while its upload runs: initProjectUploadStatus and
            // uploadProjectImages pass false, and upload errors or rows that never had an upload
            // attempt pass true. Each state also swaps in matching drawables and a matching
            // continue-button background.
            renameButton.setEnabled(enable);
            continueButton.setEnabled(enable);
            deleteButton.setEnabled(enable);
            surfaceViewerContainer.setEnabled(enable);

            if (enable) {
                deleteButton.setImageResource(R.drawable.android_trash_icon);
                continueButton.setBackgroundResource(R.color.app_default_color);
                renameButton.setImageResource(R.drawable.icon_edit_pencil_savedprojects);
            } else {
                deleteButton.setImageResource(R.drawable.android_trash_icon_disabled);
                continueButton.setBackgroundResource(R.color.continue_button_disabled);
                renameButton.setImageResource(R.drawable.icon_edit_pencil_savedprojects_disabled);
            }
        }

        /**
         * Enables or disables upload (cloud icon) button for a given Saved Project List item
         *
         * @param uploadEnabled
         */
        private void enableUpload(boolean uploadEnabled) {
            // The disabled state uses the done icon; initProjectUploadStatus picks it when no
            // uploadable photos remain for the project.
            if (uploadEnabled) {
                uploadButton.setEnabled(true);
                uploadButton.setImageResource(R.drawable.ic_moveupload);
            } else {
                uploadButton.setEnabled(false);
                uploadButton.setImageResource(R.drawable.ic_moveupload_done);
            }
        }

        /**
         * Enter and exit rename mode for the List of Save Projects
         */
        private void enterEditMode() {
            // The shared flag is set first, so listeners on every other row see edit mode at once.
            mIsEditMode = true;
            editModeUI(this);

            // Snapshot used by exitEditMode to restore the field, and by updateProject's error
            // path to roll the project name back.
            tempProjectName = name.getText().toString();
            name.setTextColor(Color.BLACK);
            name.setSelectAllOnFocus(true);
            name.requestFocus();

            // The keyboard request is posted 10 ms later instead of being made at once, so it runs
            // after the requestFocus call above has been handled.
            name.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(name, 0);
                }
            }, 10L);
        }

        /**
         * Because the flags are adapter-wide, calling this leaves every row out of edit mode. On
         * the success path of updateProject, the rebind requested just before this call later
         * replaces the restored text with the renamed project's name.
         */
        private void exitEditMode() {
            exitEditModeUI(this);
            name.clearFocus();
            name.setSelectAllOnFocus(false);
            name.setText(tempProjectName);
            name.setTextColor(mContext.getResources().getColor(R.color.drawer_text_light_grey));
            tempProjectName = "";
            mIsEditMode = false;

            positionInEditMode = -1;
        }

        /**
         * Method to disable rename functionality and restore the default buttons.
         *
         * @param holder
         */
        private void exitEditModeUI(SavedProjectsViewHolder holder) {
            // Also used by renderSurface for rows that are not the one in edit mode while
            // mIsEditMode is set, so they show their normal controls.
            holder.saveButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.uploadButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText(R.string.saved_project_continue_btn_title);
            holder.name.setEnabled(false);
            holder.renameButton.setEnabled(false);
        }

        /**
         * Get the View.OnClickListener for the delete button
         *
         * @return
         */
        private View.OnClickListener getDeleteBtnListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting is blocked on every row while any row is in edit mode, because the
                    // flag is shared.
                    if (!mIsEditMode) {
                        showDeleteWarning();
                    }
                }
            };
        }

        /**
         * Get the OnKeyListener for the EditText field
         *
         * @return
         */
        private View.OnKeyListener getOnKeyListener() {
            return new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter on key down is consumed so the EditText does not act on it; the action
                    // is taken on key up. An empty name consumes the key without showing the
                    // dialog.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        return true;
                    } else if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        if (name.getText().toString().isEmpty()) {
                            return true;
                        }

                        displayRenameAlert();
                        return true;
                    } else {
                        return false;
                    }
                }
            };
        }

        /**
         * Get the OnClickListener for Rename and Done button
         *
         * @return a view attached to the click listener
         */
        private View.OnClickListener getRenameAndSaveBtnListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // positionInEditMode is updated on every click, in either mode. In edit mode
                    // an empty name does nothing, and outside edit mode the click starts renaming.
                    positionInEditMode = position;
                    if (mIsEditMode) {
                        if (!TextUtils.isEmpty(name.getText().toString())) {
                            displayRenameAlert();
                        }
                    } else if (!mIsEditMode) {
                        enterEditMode();
                    }
                }
            };
        }

        /**
         * Get the number of failed files to send to the server
         *
         * @return current number of failed files
         */
        private int getUploaderFailedFileCount() {
            // Counts are looked up by uploaderConfig, so they belong to the project this row was
            // last bound to.
            return ThreadedUploader.getInstance().getNumFailedFiles(uploaderConfig);
        }

        /**
         * Get the total progress to display on the circular progress bar.
         *
         * @return circular progress count number
         */
        private int getUploaderProgress() {
            // Failed files count as processed, so the value measures finished files whichever way
            // they ended. Example: 6 succeeded and 2 failed out of 10 gives (6+2)*100/10 = 80.
            // Integer division truncates, so 1 of 3 gives 33, and a zero total returns 0 instead
            // of dividing.
            int totalSuccessFiles = ThreadedUploader.getInstance().getNumSucceededFiles(uploaderConfig);
            int totalFailedFiles = ThreadedUploader.getInstance().getNumFailedFiles(uploaderConfig);
            int totalFiles = getUploaderTotalFilesCount();

            if (totalFiles > 0) {
                return (totalSuccessFiles + totalFailedFiles) * 100 / totalFiles;
            }

            return 0;
        }

        /**
         * Get total number of files to be sent to the server.
         *
         * @return total number of files
         */
        private int getUploaderTotalFilesCount() {
            return ThreadedUploader.getInstance().getNumTotalFiles(uploaderConfig);
        }

        /**
         * Handle either continue or cancel button clicks.
         *
         * @param project
         * @param skuInfo
         */
        private void handleClick(Project project, SKUInfo skuInfo) {
            // The missing-SKU dialog is shown first; the following check then skips the builder
            // because skuInfo is null.
            if (skuInfo == null) {
                BranetecDialogFragment.showErrorDialog(mParentActivity, R.string.save_project_sku_unavailable_error_msg);
            }

            // Nothing happens in edit mode. A project bound to an order goes through showWarning.
            // Otherwise, when showPhotoDialog asks for it, a missing-images dialog appears whose
            // primary button launches the builder and whose secondary button does nothing; when it
            // does not, the builder launches directly.
            if (project != null && skuInfo != null) {
                if (!mIsEditMode) {
                    if (ProjectUtil.isProjectBoundToOrder(project)) {
                        showWarning();
                    } else {
                        boolean showDialog = GooglePhotosUtil.showPhotoDialog(project, GooglePhotosUtil.getRefreshToken());
                        if (showDialog) {
                            BranetecDialogFragment.showErrorDialog(mParentActivity, R.string.google_missing_images,
                                    new BranetecDialogFragment.DialogFragmentListener() {
                                        @Override
                                        public void clickedPrimaryButton(boolean cancelableDialog) {
                                            launchBuilder();
                                        }

                                        @Override
                                        public void clickedSecondaryButton(boolean cancelableDialog) {
                                        }
                                    });
                        } else {
                            launchBuilder();
                        }
                    }
                }
            }
        }

        /**
         * If upload was previously attempted, show circular progress bar. Otherwise show cloud
         * icon based on photos found for project.
         */
        private void initProjectUploadStatus() {
            // A new config is built on each bind so that it follows the project now in the row. If
            // an upload was attempted, edits are locked and progress is shown. Otherwise edits are
            // unlocked and the cloud button is active only while uploadable photos remain.
            uploaderConfig = new ProjectUploaderConfig(project.getId());
            if (ThreadedUploader.wasUploadAttempted(uploaderConfig)) {
                // Upload have already been initiated for this project
                enableEdits(false);
                showUploadProgress(true);
                updateProjectUploadStatus();
            } else {
                enableEdits(true);
                showUploadProgress(false);
                if (areTherePhotosToUpload()) {
                    enableUpload(true);
                } else {
                    enableUpload(false);
                }
            }
        }

        /**
         * Launches the builder for this project through the builder navigation manager of MainActivity
         */
        private void launchBuilder() {
            // Tracks the click with the product category and project id, then casts the current
            // activity to MainActivity and launches the builder with the SAVED_PROJECTS_REORDER
            // origin.
            TrackingManager.getInstance().trackContinueSavedProjectClicked(TrackingUtil.getProductCategory(project), project.getId());
            ((MainActivity) HpBranetecApp.getCurrentActivity()).getBuilderNavigationManager().launchBuilderForProject(project,
                    BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER);
        }

        /**
         * Method to show retired product
         *
         * @param skuId
         */
        private void showMissingSkuError(String skuId) {
            // The format receives whatever string is passed in; the only caller passes the SKU
            // title from CSKUManager.getSkuTitle.
            String message = mContext.getString(R.string.save_project_sku_unavailable_error_msg, skuId);
            BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
            branetecDialogFragment.setTitleTextResourceId(R.string.sfb_error_dialog_title);
            branetecDialogFragment.setMessageTextString(message);
            branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
            branetecDialogFragment.setCancelable(true);
            // Shown on the parent activity's fragment manager with an empty tag.
            branetecDialogFragment.show(mParentActivity.getSupportFragmentManager(), "");
        }

        /**
         * Shows either the upload circular progress or the upload button.
         *
         * @param show
         */
        private void showUploadProgress(boolean show) {
            // The two views swap, so exactly one of the progress circle and the cloud button is
            // visible.
            uploadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            uploadButton.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        /**
         * Displays alert message, letting user know project is associated with pending cart.
         */
        private void showWarning() {
            // The OK button still launches the builder after closing; only the cancel button stops
            // it.
            new AlertDialog.Builder(mContext)
                    .n(mContext.getString(R.string.saved_project_warning_edit_of_cart_message))
                    .C(mContext.getString(R.string.ok_upper_case), (dialog, which) -> {
                        dialog.dismiss();
                        launchBuilder();
                    })
                    .s(mContext.getString(R.string.cancel_upper_case), (dialog, which) -> dialog.dismiss())
                    .O();
        }

        /**
         * Calls method to update local project database.
         *
         * @param project
         */
        private void updateProject(Project project) {
            // Sent on the adapter-wide container. On success the row is rebound first so it shows
            // the new name, then the listener is notified and edit mode ends. On error the old
            // name is restored and edit mode also ends.
            mCompositeDisposable.b(mProjectMgr.updateProject(mContext, project)
                    .b1(f.a.d1.b_2.d())
                    .G0(f.a.s0.d.a_2.c())
                    .c1(new f_2<Project>() {
                        @Override
                        public void onError(@f.a.t0.f_2 Throwable e) {
                            showError(R.string.saved_project_update_error_message);

                            // Restore previous value on error
                            project.setProjectName(tempProjectName);
                            exitEditMode();

                            if (mProjectChangeListener != null) {
                                mProjectChangeListener.onProjectChanged();
                            }
                        }

                        @Override
                        public void onSuccess(@f.a.t0.f_2 Project updatedProject) {
                            // Goes through the enclosing adapter so the row at the stored position
                            // is rebound and renderSurface shows the updated name.
                            getOuterAdapter().notifyItemChanged(position);

                            if (mProjectChangeListener != null) {
                                mProjectChangeListener.onProjectChanged();
                            }

                            exitEditMode();
                        }
                    }));
        }

        /**
         * Method to update upload progress to user.
         */
        private void updateProjectUploadStatus() {
            // Any failed file makes the indicator receive -1 instead of a percentage, whatever the
            // success count.
            if (wasUploadSuccessful()) {
                int progress = getUploaderProgress();
                uploadProgress.showProgress(progress);
            } else {
                uploadProgress.showProgress(-1);
            }
        }

        /**
         * Checks if photo upload to the server was successful.
         *
         * @return false if we have failed photos otherwise true
         */
        private boolean wasUploadSuccessful() {
            // True only when the failure count for this row's config is exactly zero.
            return getUploaderFailedFileCount() == 0;
        }

        /**
         * Get the OnClickListener for Continue/Cancel button
         *
         * @return a view attached to the click listener
         */
        public View.OnClickListener getContinueAndCancelBtnListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In edit mode the click acts only when the clicked view is a TextView whose
                    // text equals cancel_upper_case, ignoring case. Then edit mode ends and every
                    // row rebinds. Taps on the preview image or the surface viewer do nothing in
                    // this mode.
                    if (mIsEditMode) {
                        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(mContext.getString(R.string
                                .cancel_upper_case))) {
                            exitEditMode();
                            notifyDataSetChanged();
                        }
                    } else {
                        // Outside edit mode, projects the app can edit go to handleClick. For
                        // other projects: if the SKU is found in the catalog and is flagged
                        // unavailable, an error with its title is shown; otherwise the web
                        // listener, if set, receives the project.
                        String skuId = ProjectUtil.getSkuFromProject(project);

                        // Handle mobile/app projects
                        if (mProjectPortabilityUtil.canEditProjectInApp(project)) {
                            handleClick(project, skuInfo);
                        } else {
                            // Handle products unsupported on the app
                            boolean isProductAvailable = getSkuById(skuId, true) != null;
                            if (isProductAvailable && isSkuUnavailable(skuId)) {
                                showMissingSkuError(CSKUManager.getSkuTitle(getSkuById(skuId, true)));
                            } else if (mWebProjectContinueListener != null) {
                                // Handle WebProjects
                                mWebProjectContinueListener.editWebProjectClicked(project);
                            }
                        }
                    }

                    // This runs on every click made out of edit mode.
                    if (!mIsEditMode) {
                        positionInEditMode = -1;
                    }
                }
            };
        }

        /**
         * Show warning message when user attempt to delete a Save Project
         */
        public void showDeleteWarning() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The message fills the saved_project_delete_warning format with the project's stored
            // name.
            SpannableString ss = new SpannableString(mContext.getString(R.string.saved_project_delete_warning, project.getProjectName()));

            builder.J(R.string.saved_project_delete_warning_title)
                    .n(ss.toString())
                    .C(mContext.getString(R.string.yes), (dialog, which) -> {
                        // The yes button closes the dialog, deletes through deleteProject and
                        // tracks the delete with the project type group. The cancel button only
                        // reports a cancel event.
                        dialog.dismiss();
                        deleteProject(project);
                        String projectType = project.getProjectType().getGroup();
                        TrackingManager.getInstance().trackDeleteSavedProjectClicked(projectType);
                    })
                    .s(mContext.getString(R.string.saved_project_cancel_btn_title), (dialog, which) -> {
                        dialog.dismiss();
                        String projectType = project.getProjectType().getGroup();
                        SplunkReporter.getInstance().reportSavedProjectsEvent("saved_projects_delete_cancel", projectType, AReporter
                                .LogLevel.INFO);
                    })
                    .O();
        }

        /**
         * Gives the holder's anonymous callbacks a direct reference to the enclosing adapter for
         * notifyItemChanged.
         */
        final ProjectAdapter getOuterAdapter() {
            return ProjectAdapter.this;
        }
    }

    /**
     * Finds the correct position within adapter to update an item
     *
     * @param id
     */
    private int findProjectIndex(String id) {
        // Linear scan that returns the index of the first project whose id equals the given id and
        // skips null entries. It returns -1 when the list is null or no entry matches. Example: a
        // match on the third item returns 2.
        if (getCurrentList() != null) {
            for (int i = 0; i < getCurrentList().size(); i++) {
                Project project = getCurrentList().get(i);
                if (project != null && project.getId().equals(id)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Method to check for SKUInfo from catalog based off skuId
     *
     * @param skuId
     * @param visible
     * @return
     */
    private SKUInfo getSkuById(String skuId, boolean visible) {
        // Passes the visible flag straight to the catalog lookup; callers treat a null result as
        // the SKU not being found.
        return CatalogDataManager.getInstance().getCatalog().getSku(skuId, visible);
    }

    /**
     * Checks if sku is unavailable
     *
     * @param sku
     * @return
     */
    private boolean isSkuUnavailable(String sku) {
        return CatalogDataManager.getInstance().getCatalog().isSkuUnavailable(sku);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedProjectsViewHolder holder, int position) {
        // A bind without payloads always does the full bindData work.
        bindData(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedProjectsViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Check to see if the data changed will allow us to perform a light update instead of
        // binding a view to show upload state progress
        if (payloads.size() > 0 && payloads.get(0) instanceof String && ((String) payloads.get(0)).equals(UPDATE_UPLOAD_PROGRESS_ONLY)) {
            holder.updateProjectUploadStatus();
            return;
        }

        bindData(holder, position);
    }

    /**
     * Open Photo Upload Dialog for specific project
     *
     * @param holder
     */
    private void openProjectUploadDialog(SavedProjectsViewHolder holder) {
        TrackingManager.getInstance().trackSavedProjectsUploadStatusClicked();
        // The project is read at click time from getAdapterPosition rather than from
        // holder.project, and the dialog is shown only when the factory returns one for its
        // config.
        ProjectUploaderConfig config = new ProjectUploaderConfig(getItem(holder.getAdapterPosition()).getId());
        BasePhotoUploadDialog photoUploadDialog = UploadDialogFactory.getUploadDialog(config);
        if (photoUploadDialog != null) {
            // Relies on mContext being an AppCompatActivity for the fragment manager lookup.
            FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
            photoUploadDialog.showNow(fragmentManager.j());
        }
    }

    /**
     * Method used to render surface image of each Saved Project. Necessary because we are reusing
     * the same RecyclerView.ViewHolder
     *
     * @param holder
     * @param position - position of the item
     */
    private void renderSurface(SavedProjectsViewHolder holder, int position) {
        Log.d("ProjectAdapter", "renderSurface for position " + position);

        // RecyclerView.NO_POSITION is -1, so a holder without a layout position gets no rendering
        // at all.
        if (position == -1) {
            return;
        }

        try {
            // Every visibility below is reset because the recycled holder may still be in the
            // state its previous project left it in.
            int primaryWhiteColorId = mContext.getResources().getColor(R.color.sfb_primary_white);
            holder.mView.setBackgroundColor(primaryWhiteColorId);
            holder.name.setVisibility(View.VISIBLE);

            holder.modifiedDate.setVisibility(View.VISIBLE);
            holder.createdDate.setVisibility(View.VISIBLE);
            holder.renameButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.previewImage.setVisibility(View.GONE);
            holder.position = position;
            holder.continueButton.setVisibility(View.VISIBLE);

            // A null item is drawn as a bare row without a delete button, and the rest of the
            // rendering is skipped.
            if (holder.project == null) {
                holder.deleteButton.setVisibility(View.GONE);
                return;
            }

            // Order-bound projects hide delete with INVISIBLE, keeping its space, and also make it
            // non-clickable.
            if (ProjectUtil.isProjectBoundToOrder(holder.project)) {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setClickable(false);
            } else {
                // Re-enable in case recycler had previously been bound to show no delete option
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setClickable(true);
            }

            Typeface sfFont = FontUtils.getBranetecFont(mContext);
            Typeface customFontBold = FontUtils.getCustomFontBold(mContext);
            holder.continueButton.setTypeface(customFontBold);
            holder.name.setTypeface(sfFont);
            holder.modifiedDate.setTypeface(sfFont);
            holder.createdDate.setTypeface(sfFont);
            holder.name.setText(holder.project.getProjectName());
            holder.modifiedDate.setText(SavedProjectsHelper.getFormattedModifiedDate(mContext, holder.project));
            holder.createdDate.setText(SavedProjectsHelper.getFormattedCreatedDate(mContext, holder.project));
            // Clears the row's pending surface work before a new surface is requested below.
            holder.clearDisposables();

            // Clear views left in surfaceViewerContainer from previous renderings
            holder.surfaceViewerContainer.removeAllViews();

            // While any row is in edit mode, only the row whose position equals positionInEditMode
            // gets the edit controls. Outside edit mode only the continue label is reset.
            if (mIsEditMode) {
                if (positionInEditMode == position) {
                    holder.editModeUI(holder);
                } else {
                    holder.exitEditModeUI(holder);
                }
            } else {
                holder.continueButton.setText(R.string.saved_project_continue_btn_title);
            }

            // Resolve the SkuInfo of the project from the catalog
            holder.skuInfo = getSkuById(ProjectUtil.getSkuFromProject(holder.project), true);

            // shouldUsePreviewUrl decides between the static icon image and the live surface
            // viewer; the log records the SKU whenever the static image is chosen.
            if (ProjectUtil.shouldUsePreviewUrl(holder.project, holder.skuInfo)) {
                Log.d(TAG, "skuInfo missing: " + ProjectUtil.getSkuFromProject(holder.project));
                setPreviewImage(holder);
            } else {
                showSurfaceViewer(holder, position);
            }
        } catch (Exception e) {
            // Any exception during rendering is logged and swallowed, leaving the row as far as
            // rendering got.
            Log.e(TAG, "Error rendering a saved project in Saved Project List");
            e.printStackTrace();
        }
    }

    /**
     * Set the preview image for a given item
     *
     * @param holder
     */
    final void setPreviewImage(SavedProjectsViewHolder holder) {
        // Shows the image view and hides the surface container, so this is also the fallback on
        // every surface viewer failure.
        holder.previewImage.setVisibility(View.VISIBLE);
        holder.surfaceViewerContainer.setVisibility(View.GONE);

        Uri imageUri = ProjectUtil.getProjectIconUri(holder.project);

        // The spinner stays visible until the image load reports either success or error; both
        // callbacks hide it.
        holder.surfaceProgressBar.setVisibility(View.VISIBLE);
        PicassoWrapper.getInstance(mContext)
                .load(imageUri)
                .C(R.drawable.ic_thumbnail_placeholder)
                .c()
                .k()
                .into(holder.previewImage, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        Log.d(TAG, "error loading imageUri: " + imageUri);
                        holder.surfaceProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "imageUri loaded: " + imageUri);
                        holder.surfaceProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Binds data associated to each Saved Project
     *
     * @param holder
     * @param position
     */
    private void bindData(@NonNull final SavedProjectsViewHolder holder, final int position) {
        // The project is stored at once, but rendering waits until the surface container is about
        // to draw. The listener removes itself before rendering, so it fires once per bind, and it
        // uses the position captured here.
        holder.project = getItem(position);
        holder.onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.surfaceViewerContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                renderSurface(holder, position);
                holder.preDrawExecuted = true;
                return true;
            }
        };

        // Reset before registering, so onViewDetachedFromWindow knows a render is still pending
        // for this binding.
        holder.preDrawExecuted = false;
        holder.surfaceViewerContainer.getViewTreeObserver().addOnPreDrawListener(holder.onPreDrawListener);
        // Upload controls are set up immediately rather than waiting for the pre-draw.
        setupProjectUploadOnViewHolder(holder);
    }

    @Override
    public void onViewDetachedFromWindow(SavedProjectsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.d("ProjectAdapter", "onViewDetachedFromWindow for holder: " + holder.getLayoutPosition());
        // ViewTreeObserver methods throw IllegalStateException once the observer is no longer
        // alive, so removal happens only while it is alive.
        if (holder.surfaceViewerContainer.getViewTreeObserver().isAlive()) {
            holder.surfaceViewerContainer.getViewTreeObserver().removeOnPreDrawListener(holder.onPreDrawListener);

            // If the draw required for rendering the surface viewer or the preview image hasn't been done then force
            // it after the restore.
            if (!holder.preDrawExecuted && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                holder.surfaceViewerContainer.post(() -> {
                    renderSurface(holder, holder.getLayoutPosition());
                    holder.preDrawExecuted = true;
                });
            }
        }
    }

    /**
     * Method that launches the SurfaceViewer for a given Saved Project. It handles the complete
     * rendering of the Surface.
     *
     * @param holder
     * @param position
     */
    private void showSurfaceViewer(SavedProjectsViewHolder holder, int position) {
        // The viewer is created asynchronously, and the request is stored in the holder's
        // container so the next rebind of this row can drop it. A creation error falls back to the
        // preview image.
        holder.compositeDisposable.b(mSurfaceViewerFactory.createSurfaceViewer(holder.project, holder.skuInfo, false)
                .b1(f.a.d1.b_2.d()).G0(f.a.s0.d.a_2.c())
                .c1(new f_2<SurfaceViewer>() {
                    @Override
                    public void onError(Throwable e) {
                        setPreviewImage(holder);
                    }

                    @Override
                    public void onSuccess(SurfaceViewer surfaceViewer) {
                        // getDimension returns pixels as a float; the cast truncates them to whole
                        // pixels for the layout params.
                        int surfaceViewerWidthInPx = (int) mContext.getResources().getDimension(R.dimen.save_project_surface_viewer_width);
                        int surfaceViewerHeightInPx = (int) mContext.getResources().getDimension(R.dimen.save_project_surface_viewer_height);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceViewerWidthInPx,
                                surfaceViewerHeightInPx);
                        // Vertically center the image
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        surfaceViewer.setLayoutParams(layoutParams);

                        // Make the preview image watermark respond to click events
                        surfaceViewer.setOnClickListener(holder.getContinueAndCancelBtnListener());

                        // The viewer is added before the surface lookup, so it stays in the
                        // container even when the lookup below returns null and the preview image
                        // takes over.
                        holder.surfaceViewerContainer.addView(surfaceViewer);

                        Surface surface = mSurfaceViewerFactory.getSurfaceForSurfaceViewer(holder.project, holder.skuInfo);

                        if (surface != null) {
                            holder.surface = surface;

                            // Show SurfaceViewer container initially
                            holder.surfaceViewerContainer.setVisibility(View.VISIBLE);
                            holder.previewImage.setVisibility(View.GONE);
                            holder.surfaceProgressBar.setVisibility(View.VISIBLE);

                            // Rendering is posted to the container's queue, so it runs after this
                            // callback returns and the viewer has been added. It passes the
                            // adapter-wide mCompositeDisposable rather than the row's container.
                            holder.surfaceViewerContainer.post(() -> {
                                surfaceViewer.renderSurfaceViewer(surface, holder.skuInfo, mCompositeDisposable, new SurfaceViewer
                                        .SurfaceViewerEventsHandler() {
                                    @Override
                                    public void imageLoadError(String s, IBuilderPhoto builderPhoto) {

                                    }

                                    @Override
                                    public void remoteImageLoadError(int statusCode, String msg, String serverUrl, IBuilderPhoto
                                            builderPhoto) {
                                        // Only status code 100 leads to the missing-images dialog.
                                        // imageErrorShown limits that dialog to one per adapter
                                        // instance, across all rows.
                                        if (statusCode == 100) {
                                            if (!imageErrorShown) {
                                                showError(R.string.google_missing_images, R.string.sfb_image_missing_warning_title);
                                                imageErrorShown = true;
                                            }
                                        }
                                    }

                                    @Override
                                    public void renderSurfaceViewerComplete() {
                                        // The spinner shown before the posted render is hidden
                                        // only here or when a fallback swaps in the preview image.
                                        holder.surfaceProgressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void surfaceViewerError(String s, boolean b) {
                                        // Falls back to the static preview; setPreviewImage hides
                                        // the surface container for this row.
                                        setPreviewImage(holder);
                                    }
                                });
                            });
                        } else {
                            setPreviewImage(holder);
                        }
                    }
                }));
    }

    /**
     * Method to update List of Projects
     *
     * @param id
     * @param uploadOnly - flag indicating whether or not a full list update should take place
     */
    private void updateItem(String id, boolean uploadOnly) {
        if (getCurrentList() != null) {
            // pos is -1 when the id is not in the current list, and it is passed on unchanged.
            // uploadOnly picks the light progress refresh over a full rebind.
            int pos = findProjectIndex(id);

            if (uploadOnly) {
                notifyItemChanged(pos, UPDATE_UPLOAD_PROGRESS_ONLY);
            } else {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Initialize callback to allow current project to be uploaded
     *
     * @param holder
     */
    private void setupProjectUploadOnViewHolder(SavedProjectsViewHolder holder) {
        // Listeners are set again on every bind so that they act on this holder's current project.
        holder.uploadButton.setOnClickListener(view -> {
            uploadProjectImages(holder);
        });

        holder.uploadProgress.setOnClickListener(view -> {
            openProjectUploadDialog(holder);
        });

        // Update the upload button to contain aspects from previous upload state
        holder.initProjectUploadStatus();
    }

    /**
     * Show error dialog
     *
     * @param resId
     */
    private void showError(int resId) {
        BranetecDialogFragment.showErrorDialog(mParentActivity, resId);
    }

    /**
     * Refresh the list when the uploads of a project complete
     *
     * @param project
     */
    @Override
    public void onAllComplete(Project project) {
        // With no failed files the whole list is refreshed from its source, so rows pick up the
        // finished state. Otherwise only this project's row is fully rebound, and
        // initProjectUploadStatus shows the failed state through the -1 indicator.
        if (ThreadedUploader.getInstance().getNumFailedFiles(new ProjectUploaderConfig(project.getId())) == 0) {
            if (getCurrentList() != null) {
                // Load around the first completely visible item
                getCurrentList().a0(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition());

                // Invalidate the data source of the current list
                getCurrentList().Q().invalidate();
            }
        } else {
            updateItem(project.getId(), false);
        }
    }

    /**
     * Handle Upload Cancel
     */
    @Override
    public void onCancel(String id) {
        // A full rebind lets initProjectUploadStatus work out the row's upload state again after
        // cancellation.
        updateItem(id, false);
    }

    /**
     * Handle Individual File Failure
     */
    @Override
    public void onFileFailure(String projectId, ThreadedUploaderItem item) {
        // Per-file events use the progress-only payload, so the indicator updates without
        // rerunning bindData and re-rendering the surface.
        updateItem(projectId, true);
    }

    /**
     * Handle Individual File Progress
     */
    @Override
    public void onFileProgress(String projectId, ThreadedUploaderItem item) {
        // Progress ticks take the same light path and only refresh the row's percentage.
        updateItem(projectId, true);
    }

    /**
     * Handle individual file start
     */
    @Override
    public void onFileStart(String projectId, ThreadedUploaderItem item) {
        // File starts also take the light path, recalculating the shown percentage.
        updateItem(projectId, true);
    }

    /**
     * Handle Individual File success
     */
    @Override
    public void onFileSuccess(String projectId, ThreadedUploaderItem item) {
        // Each successful file refreshes the percentage; a full rebind for the whole project
        // happens in onAllComplete.
        updateItem(projectId, true);
    }

    /**
     * Unregister listener
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Paired with onResume, which sets this adapter as the upload listener again and rebinds
        // every row.
        SaveProjectsUploadManager.getInstance().clearProjectUploadListener();
    }

    /**
     * Display error message when project failed to update
     *
     * @param projectId
     */
    @Override
    public void onProjectUpdateFail(String projectId) {
        // A full rebind refreshes the row's upload state before the error dialog is shown.
        updateItem(projectId, false);
        showError(R.string.saved_project_upload_error_message);
    }

    /**
     * Register listener to receive project upload updates and refresh the list
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Every row is rebound after registering, because each bind reads the upload state from
        // ThreadedUploader again, so progress made while paused shows up.
        SaveProjectsUploadManager.getInstance().setProjectUploadListener(this);
        notifyDataSetChanged();
    }

    /**
     * Handle Upload Ack
     */
    @Override
    public void onUploadAcknowledged(String id) {
        // A full rebind, so the row re-reads whether an upload was attempted and its counts.
        updateItem(id, false);
    }

    /**
     * Handle upload start
     */
    @Override
    public void onUploadStarted(String id) {
        // A full rebind makes initProjectUploadStatus switch the row to the locked progress state.
        updateItem(id, false);
    }

    /**
     * Show error dialog with custom title
     *
     * @param messageResId
     * @param titleResId
     */
    final void showError(int messageResId, int titleResId) {
        // Same as the one-argument showError, but with a custom title resource.
        BranetecDialogFragment.showErrorDialog(mParentActivity, messageResId, titleResId);
    }

    /**
     * Starts uploading the images of the project into the monthly album
     */
    private void uploadProjectImages(SavedProjectsViewHolder holder) {
        TrackingManager.getInstance().trackSavedProjectsUploadStarted();
        // The row is locked and shows progress before any request runs, so repeated taps hit a
        // hidden button.
        holder.enableEdits(false);
        holder.showUploadProgress(true);

        // A separate OrderUploadUtil from mUploadUtil, used only to get the monthly album name
        // passed along below.
        OrderUploadUtil uploadUtil = new OrderUploadUtil();
        String monthlyAlbumName = uploadUtil.getMonthlyAlbumName(mContext);
        final Project project = holder.project;

        // The active session and the collection id for the monthly album are combined into one
        // Pair. The upload starts only after both have arrived, and a failure in either leads to
        // onError.
        mCompositeDisposable.b(SFSessionManager.getActiveSessionObservable(mContext)
                .L1(OrderPlacerHelper.getCollectionIdForOrderUploadsSingle(mContext, monthlyAlbumName),
                        (session, collectionId) -> new Pair<>((CSFSession) session, collectionId))
                .b1(f.a.d1.b_2.d())
                .G0(f.a.s0.d.a_2.c())
                .c1(new f_2<Pair<CSFSession, String>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Undoes exactly the two UI changes made before the request, then reports
                        // the failure.
                        holder.enableEdits(true);
                        holder.showUploadProgress(false);

                        showError(R.string.saved_project_upload_error_message);
                    }

                    @Override
                    public void onSuccess(Pair<CSFSession, String> sessionAndCollectionId) {
                        // The project is the one bound to the row when the button was pressed, not
                        // whatever the row holds when the session and album arrive.
                        SaveProjectsUploadManager.getInstance().startProjectUpload(project,
                                sessionAndCollectionId.first,
                                sessionAndCollectionId.second, monthlyAlbumName);
                    }
                }));
    }
}
