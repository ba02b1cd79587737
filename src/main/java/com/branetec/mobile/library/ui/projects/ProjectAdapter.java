/*
 * Shows a paged list of saved projects, where each row draws either a live surface viewer or a
 * static preview image and offers rename, delete, continue and photo-upload controls.
 * onCreateViewHolder inflates a row, and bindData sets the holder's project, installs a one-shot
 * pre-draw listener that later calls renderSurface, and wires the upload controls straight away.
 * renderSurface resets the row, fills in its text, applies edit-mode controls, looks up the SKU
 * and then chooses the preview image or an asynchronous surface viewer. All holders share the
 * edit-mode state (mIsEditMode, positionInEditMode). While the lifecycle is resumed, the adapter
 * is the upload manager's listener, and each upload event triggers either a full rebind or a
 * progress-only partial bind through a string payload.
 */
package com.branetec.mobile.library.ui.projects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SavedProjectsSurfaceViewerFactory;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewerFactory;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.library.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploaderItem;
import com.branetec.mobile.library.checkout.uploader.config.ProjectUploaderConfig;
import com.branetec.mobile.library.checkout.util.OrderUploadUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.actiondialog.BasePhotoUploadDialog;
import com.branetec.mobile.library.ui.actiondialog.UploadDialogFactory;
import com.branetec.mobile.library.ui.common.CircularProgressBar;
import com.squareup.picasso.Callback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * Adapter to display the list of Saved Projects
 */

public class ProjectAdapter extends PagedListAdapter<Project, ProjectAdapter.SavedProjectsViewHolder>
        implements LifecycleObserver, ProjectUploadListener {
    /**
     * Payload sent with notifyItemChanged so the three-argument onBindViewHolder redraws only the
     * upload progress ring, instead of rebinding the whole row and rebuilding its surface viewer.
     */
    private static final String UPDATE_UPLOAD_PROGRESS_ONLY = "UPDATE_UPLOAD_PROGRESS_ONLY";
    /**
     * Set after the first Google-not-logged-in dialog and never cleared in this class, so every
     * row shares it.
     */
    private boolean imageErrorShown = false;
    /**
     * Adapter position of the row that shows edit controls, or -1 for none. The rename listener
     * sets it, and exitEditMode and the continue listener reset it.
     */
    private int positionInEditMode = -1;
    private final ProjectDataManager mProjectMgr;
    private final OrderUploadUtil mUploadUtil;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created. Resources, fonts, dialogs and Picasso all read it.
     */
    private Context mContext;
    private FragmentActivity mParentActivity;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * A single flag for the whole adapter. While it is true, delete clicks do nothing and
     * continue/preview clicks act as cancel, on every row.
     */
    private boolean mIsEditMode;
    /**
     * Layout resource inflated for every row in onCreateViewHolder.
     */
    private final int mResource;
    private SurfaceViewerFactory mSurfaceViewerFactory;

    private ProjectNavigationHelper mProjectNavigationHelper;
    private final ProjectChangeListener mProjectChangeListener;
    /**
     * Used only by onAllComplete to find the first fully visible row before the list reloads.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Callbacks around delete and rename requests. onProjectChange fires before a request starts,
     * onProjectChanged after a delete or rename succeeds and also after a rename fails, and
     * onProjectChangeError only after a delete fails.
     */
    public interface ProjectChangeListener {
        void onProjectChange();

        void onProjectChangeError();

        void onProjectChanged();
    }

    public ProjectAdapter(@LayoutRes final int res,
                          final LinearLayoutManager llm,
                          final WebProjectsAdapter.WebProjectsClickListener clickListener,
                          final @NonNull CompositeDisposable compositeDisposable,
                          final @Nullable ProjectChangeListener projectChangeListener,
                          DiffUtil.ItemCallback<Project> diffCallback,
                          FragmentActivity parentActivity) {
        // The item callback lets PagedListAdapter work out which rows changed when a new paged
        // list is submitted.
        super(diffCallback);

        mResource = res;
        mLinearLayoutManager = llm;
        mCompositeDisposable = compositeDisposable;
        mProjectChangeListener = projectChangeListener;
        // Each adapter creates its own project data manager and upload helper. Both are used by
        // the holders for server updates and for counting uploadable photos.
        mProjectMgr = new ProjectDataManager(new ProjectResource());
        mUploadUtil = new OrderUploadUtil();
        mParentActivity = parentActivity;
        mSurfaceViewerFactory = new SavedProjectsSurfaceViewerFactory(mParentActivity);
        mProjectNavigationHelper = new ProjectNavigationHelper(mParentActivity, clickListener);
    }

    @Override
    public SavedProjectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for later use; openProjectUploadDialog casts it to AppCompatActivity, so the
        // RecyclerView must sit in an AppCompatActivity context.
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(mResource, parent, false);
        return new SavedProjectsViewHolder(v);
    }

    @Override
    public void onViewDetachedFromWindow(final SavedProjectsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Logger.d("onViewDetachedFromWindow for holder: " + holder.getLayoutPosition());

        // removeOnPreDrawListener on a dead ViewTreeObserver throws IllegalStateException, hence
        // the isAlive guard. Removing the listener stops a stale bind from rendering into a row
        // that is no longer attached.
        if (holder.surfaceViewerContainer.getViewTreeObserver().isAlive()) {
            holder.surfaceViewerContainer.getViewTreeObserver().removeOnPreDrawListener(holder.onPreDrawListener);
            // The posted render uses getLayoutPosition at run time, so if the holder has lost its
            // position by then, renderSurface returns at its NO_POSITION check.
            if (!holder.preDrawExecuted && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                //the pre-draw listener never ran, so render the surface from a posted runnable
                //instead of waiting for the next onPreDraw
                holder.surfaceViewerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        renderSurface(holder, holder.getLayoutPosition());
                        holder.preDrawExecuted = true;
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(final @NonNull ProjectAdapter.SavedProjectsViewHolder holder, final int position) {
        bindData(holder, position);
    }

    @Override
    public void onBindViewHolder(final @NonNull ProjectAdapter.SavedProjectsViewHolder holder, final int position, final @NonNull List<Object> payloads) {
        // Only the first payload is checked. With any other payload, or with none, the row is
        // fully rebound. For example, notifyItemChanged(3, UPDATE_UPLOAD_PROGRESS_ONLY) reaches
        // here as ["UPDATE_UPLOAD_PROGRESS_ONLY"] and only refreshes the progress ring.
        if (payloads.size() > 0
                && payloads.get(0) instanceof String
                && ((String) payloads.get(0)).equals(UPDATE_UPLOAD_PROGRESS_ONLY)) {
            holder.updateProjectUploadStatus();
        } else {
            bindData(holder, position);
        }
    }

    private void bindData(final @NonNull ProjectAdapter.SavedProjectsViewHolder holder, final int position) {
        // getItem can return null for a paged placeholder. renderSurface and
        // initProjectUploadStatus both check for a null project.
        holder.project = getItem(position);
        // Rendering waits until the row is about to draw, so the surface viewer is built after
        // layout. The listener removes itself so it runs once per bind, and it captures the
        // position from bind time.
        holder.onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.surfaceViewerContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                renderSurface(holder, position);
                holder.preDrawExecuted = true;
                return true;
            }
        };
        // Reset on every bind so onViewDetachedFromWindow can tell whether this bind has rendered
        // yet.
        holder.preDrawExecuted = false;
        holder.surfaceViewerContainer.getViewTreeObserver().addOnPreDrawListener(holder.onPreDrawListener);
        // Upload controls are wired now rather than at pre-draw, so the upload status shows before
        // the surface finishes rendering.
        setupProjectUploadOnViewHolder(holder);
    }

    private void renderSurface(final SavedProjectsViewHolder holder, final int position) {
        Logger.d("renderSurface for position " + position);

        // NO_POSITION (-1) reaches here from the detached-view path, where the position is read
        // only when the posted runnable runs.
        if (position == RecyclerView.NO_POSITION) { //no position available
            return;
        }

        try {
            // Holders are recycled, so every visibility and colour is reset first. Without this, a
            // row could keep the edit, preview or hidden state of the project it showed before.
            int bgColor = mContext.getResources().getColor(R.color.sfb_primary_white);
            holder.mView.setBackgroundColor(bgColor);

            holder.name.setVisibility(ImageView.VISIBLE);
            holder.modifiedDate.setVisibility(ImageView.VISIBLE);
            holder.createdDate.setVisibility(ImageView.VISIBLE);

            holder.renameButton.setVisibility(ImageView.VISIBLE);

            holder.divider.setVisibility(ImageView.VISIBLE);
            holder.deleteButton.setVisibility(ImageView.VISIBLE);
            holder.previewImage.setVisibility(ImageView.GONE);

            // Saved so the rename listener and updateProject know which row this holder shows.
            holder.position = position;
            holder.continueButton.setVisibility(ImageView.VISIBLE);

            // A placeholder row keeps only the generic views and hides delete, because there is no
            // project to act on.
            if (holder.project == null) { // no project loaded for this position
                holder.deleteButton.setVisibility(View.GONE);
                return;
            }

            //disable delete button if this project is bound to an order
            if (ProjectUtil.isProjectBoundToOrder(holder.project)) {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setClickable(false);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setClickable(true);
            }

            Typeface typeFaceRegular = FontUtils.getBranetecFont(mContext);
            Typeface typeFaceBold = FontUtils.getCustomFontBold(mContext);

            holder.continueButton.setTypeface(typeFaceBold);
            holder.name.setTypeface(typeFaceRegular);
            holder.modifiedDate.setTypeface(typeFaceRegular);
            holder.createdDate.setTypeface(typeFaceRegular);

            holder.name.setText(holder.project.getProjectName());
            String modifiedDate = SavedProjectsHelper.getFormattedModifiedDate(mContext, holder.project);
            holder.modifiedDate.setText(modifiedDate);
            String createdDate = SavedProjectsHelper.getFormattedCreatedDate(mContext, holder.project);
            holder.createdDate.setText(createdDate);

            // Disposes any surface-viewer creation still running for this holder's previous
            // project. removeAllViews then drops the previous viewer before a new one may be
            // added.
            holder.clearDisposables();

            holder.surfaceViewerContainer.removeAllViews();

            // During edit mode only the row at positionInEditMode gets edit controls, and every
            // other row is forced back to normal controls. Outside edit mode only the continue
            // text is reset.
            if (mIsEditMode) {
                if (positionInEditMode == position) {
                    holder.editModeUI(holder);
                } else {
                    holder.exitEditModeUI(holder);
                }
            } else {
                holder.continueButton.setText(R.string.saved_project_continue_btn_title);
            }

            // Passes true as fetchFreshIfRequestedSkuMissing to the catalog lookup. The result is
            // stored on the holder because both the preview decision and the surface viewer need
            // it.
            holder.skuInfo = getSkuById(ProjectUtil.getSkuFromProject(holder.project), true);

            // ProjectUtil decides from the project and its SKU info. When it says to use the
            // preview URL, a static image is shown; otherwise a live viewer is built
            // asynchronously.
            if (ProjectUtil.shouldUsePreviewUrl(holder.project, holder.skuInfo)) {
                Logger.d("skuInfo missing: " + ProjectUtil.getSkuFromProject(holder.project));
                setPreviewImage(holder);
            } else {
                //Show surface viewer
                showSurfaceViewer(holder, position);
            }
        } catch (final Exception e) {
            Logger.d("Error rendering a saved project in Saved Project List");
            Logger.e(e);
        }

    }

    /**
     * Reads the SKU from the catalog held by the CatalogDataManager singleton, passing the fetch
     * flag through unchanged.
     */
    private SKUInfo getSkuById(final String requestedSkuId, boolean fetchFreshIfRequestedSkuMissing) {
        return CatalogDataManager.getInstance().getCatalog().getSku(requestedSkuId,
                fetchFreshIfRequestedSkuMissing);
    }

    /**
     * Shows the static preview image and hides the viewer container. This is also the fallback for
     * every surface-viewer failure in showSurfaceViewer.
     */
    private void setPreviewImage(final SavedProjectsViewHolder holder) {
        holder.previewImage.setVisibility(ImageView.VISIBLE);
        holder.surfaceViewerContainer.setVisibility(ImageView.GONE);

        final Uri imageUri = ProjectUtil.getProjectIconUri(holder.project);

        // The spinner stays visible until Picasso reports success or error, and both callbacks
        // hide it.
        holder.surfaceProgressBar.setVisibility(ImageView.VISIBLE);

        // fit() waits until previewImage has been measured, then scales the image to those bounds;
        // centerInside keeps its aspect ratio within them.
        PicassoWrapper.getInstance(mContext)
                .load(imageUri)
                .placeholder(R.drawable.ic_thumbnail_placeholder)
                .centerInside()
                .fit()
                .into(holder.previewImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.d("imageUri loaded: " + imageUri);
                        holder.surfaceProgressBar.setVisibility(ImageView.GONE);
                    }

                    @Override
                    public void onError(final Exception e) {
                        Logger.d("error loading imageUri: " + imageUri);
                        holder.surfaceProgressBar.setVisibility(ImageView.GONE);
                    }
                });
    }

    /**
     * Listeners are set again on every bind so they act on this holder. initProjectUploadStatus
     * needs holder.project, which bindData sets just before this call.
     */
    private void setupProjectUploadOnViewHolder(final SavedProjectsViewHolder target) {
        target.uploadButton.setOnClickListener(v -> uploadProjectImages(target));
        target.uploadProgress.setOnClickListener(v -> openProjectUploadDialog(target));
        target.initProjectUploadStatus();
    }

    /**
     * Reads the project id from the current list at the holder's adapter position, builds an
     * upload config from it, and shows the factory's dialog only if the factory returned one.
     */
    private void openProjectUploadDialog(final SavedProjectsViewHolder holder) {
        TrackingManager.getInstance().trackSavedProjectsUploadStatusClicked();
        ProjectUploaderConfig uploadConfig = new ProjectUploaderConfig(
                getItem(holder.getAdapterPosition()).getId());
        BasePhotoUploadDialog dialog = UploadDialogFactory.getUploadDialog(uploadConfig);
        if (dialog != null) {
            // showNow commits the dialog transaction at once on the activity's fragment manager.
            dialog.showNow(((AppCompatActivity) mContext).getSupportFragmentManager()
                    .beginTransaction());
        }
    }

    /**
     * Locks the row and shows the progress ring before any network work, so the user cannot edit
     * or re-upload while the session and album are resolved. Later progress arrives through this
     * adapter's ProjectUploadListener callbacks.
     */
    private void uploadProjectImages(final SavedProjectsViewHolder target) {
        TrackingManager.getInstance().trackSavedProjectsUploadStarted();
        target.enableEdits(false);
        target.showUploadProgress(true);
        // A monthly album name from a fresh OrderUploadUtil names the collection that the photos
        // are uploaded into.
        final String albumName = new OrderUploadUtil().getMonthlyAlbumName(mContext);
        final Project uploadProject = target.project;
        // zipWith waits for both the active session and the collection id; if either fails,
        // onError runs instead. The work runs on the io scheduler, results arrive on the main
        // thread, and the subscription is kept in the adapter-wide disposable.
        mCompositeDisposable.add(SFSessionManager.getActiveSessionObservable(mContext)
                .zipWith(OrderPlacerHelper.getCollectionIdForOrderUploadsSingle(mContext, albumName),
                        (ISFSession session, String collectionId) -> new Pair<>((CSFSession) session, collectionId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Pair<CSFSession, String>>() {
                    @Override
                    public void onSuccess(final Pair<CSFSession, String> sessionIdPair) {
                        // The project is the one the holder showed when the upload button was
                        // pressed.
                        SaveProjectsUploadManager.getInstance().startProjectUpload(uploadProject,
                                sessionIdPair.first, sessionIdPair.second, albumName);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        target.enableEdits(true);
                        target.showUploadProgress(false);
                        showError(R.string.saved_project_upload_error_message);
                    }
                }));

    }

    /**
     * Progress-only updates use the payload so just the ring is redrawn. Other events rebind the
     * whole row, so initProjectUploadStatus re-checks the uploader state and locks or unlocks the
     * controls.
     */
    private void updateItem(final String projectId, boolean updateProgressOnly) {
        if (getCurrentList() == null) {
            return;
        }
        final int index = findProjectIndex(projectId);
        if (updateProgressOnly) {
            notifyItemChanged(index, UPDATE_UPLOAD_PROGRESS_ONLY);
        } else {
            notifyItemChanged(index);
        }
    }

    /**
     * Linear search of the loaded list for the first project with this id. Null placeholders are
     * skipped. For example, with list [A, null, C] and id "C", index 2 is returned; an unknown id
     * gives -1.
     */
    private int findProjectIndex(final String projectId) {
        if (getCurrentList() == null) {
            return -1;
        }

        for (int i = 0; i < getCurrentList().size(); i++) {
            final Project storedProject = getCurrentList().get(i);
            if (storedProject != null && storedProject.getId().equals(projectId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Error dialogs are shown on the parent activity rather than on the row's context.
     */
    private void showError(final int id) {
        BranetecDialogFragment.showErrorDialog(mParentActivity, id);
    }

    private void showError(final int id, final int title) {
        BranetecDialogFragment.showErrorDialog(mParentActivity, id, title);
    }

    /**
     * Views are looked up once per holder. The click listeners set in the constructor read fields
     * such as project and position at click time, so they always act on whatever project the
     * holder currently shows.
     */
    public class SavedProjectsViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout surfaceViewerContainer;
        public ImageView previewImage;
        public EditText name;
        public TextView createdDate;
        public TextView modifiedDate;
        public ImageView renameButton;
        public ImageView deleteButton;
        public ProgressBar surfaceProgressBar;
        public View divider;
        public TextView message;
        public Surface surface;
        public SKUInfo skuInfo;
        public View mView;
        public TextView continueButton;
        public TextView saveButton;
        public Project project;
        /**
         * The name from before editing. exitEditMode writes it back into the field, and a failed
         * update restores it on the project.
         */
        public String tempProjectName;
        public int position;
        public ImageView uploadButton;
        public CircularProgressBar uploadProgress;
        /**
         * Created from the project id in initProjectUploadStatus. Every uploader count this holder
         * reads goes through it, so it must be set before updateProjectUploadStatus runs.
         */
        public ProjectUploaderConfig uploaderConfig;
        /**
         * Per-row disposables, cleared on each render so a surface viewer still loading for a
         * recycled row is cancelled.
         */
        public CompositeDisposable compositeDisposable;

        public ViewTreeObserver.OnPreDrawListener onPreDrawListener;
        public boolean preDrawExecuted;

        public SavedProjectsViewHolder(final View view) {
            super(view);
            mView = view;
            surfaceViewerContainer = (RelativeLayout) mView.findViewById(R.id.surface_viewer_holder);
            previewImage = mView.findViewById(R.id.save_project_preview_image);
            // The preview image shares the continue/cancel listener. Because an ImageView is not a
            // TextView, a click on it during edit mode reads empty text and does nothing.
            previewImage.setOnClickListener(getContinueAndCancelBtnListener());
            name = mView.findViewById(R.id.save_project_name);
            createdDate = mView.findViewById(R.id.save_project_created_date);
            modifiedDate = mView.findViewById(R.id.save_project_modified_date);

            saveButton = mView.findViewById(R.id.save_project_continue_save);
            // Save opens the rename confirmation directly, without checking for an empty name as
            // the rename button and the ENTER key do.
            saveButton.setOnClickListener(v -> displayRenameAlert());
            renameButton = mView.findViewById(R.id.rename_project_btn);
            renameButton.setOnClickListener(getRenameAndSaveBtnListener());

            name.setOnKeyListener(getOnKeyListener());

            continueButton = mView.findViewById(R.id.save_project_continue_cancel);
            continueButton.setOnClickListener(getContinueAndCancelBtnListener());

            deleteButton = mView.findViewById(R.id.delete_project_btn);
            deleteButton.setOnClickListener(getDeleteBtnListener());

            divider = view.findViewById(R.id.save_project_item_divider);

            uploadButton = (ImageView) view.findViewById(R.id.save_project_upload_button);
            uploadProgress = (CircularProgressBar) view.findViewById(R.id.save_project_upload_progress);
            uploadProgress.setProgressColor(true);

            surfaceProgressBar = mView
                    .findViewById(R.id.save_project_item_progress_bar);

            compositeDisposable = new CompositeDisposable();
        }

        private void clearDisposables() {
            compositeDisposable.clear();
        }

        /**
         * Asks for confirmation before deleting. Yes deletes and tracks the project type group,
         * and cancel reports a cancel event with the same group.
         */
        public void showDeleteWarning() {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            String message = mContext
                    .getString(R.string.saved_project_delete_warning, project.getProjectName());
            SpannableString projectNameSpannable = new SpannableString(message);
            alert.setTitle(R.string.saved_project_delete_warning_title)
                    .setMessage(projectNameSpannable.toString())
                    .setPositiveButton(mContext.getString(R.string.yes), (dialog, which) -> {
                        dialog.dismiss();
                        deleteProject(project);
                        final String projectTypeTrackingString = project.getProjectType()
                                .getGroup();
                        TrackingManager.getInstance()
                                .trackDeleteSavedProjectClicked(projectTypeTrackingString);
                    })
                    .setNegativeButton(mContext.getString(R.string.saved_project_cancel_btn_title),
                            (dialog, which) -> {
                                dialog.dismiss();
                                final String projectValue = project.getProjectType()
                                        .getGroup();
                                SplunkReporter.getInstance().reportSavedProjectsEvent("saved_projects_delete_cancel", projectValue, AReporter.LogLevel.INFO);
                            }).show();
        }

        /**
         * Turns on the adapter-wide edit flag and keeps the current name for restoring later. The
         * keyboard request is posted 10 ms later so it runs after the focus request has been
         * processed.
         */
        private void enterEditMode() {
            mIsEditMode = true;
            editModeUI(this);
            tempProjectName = name.getText().toString();
            name.setTextColor(Color.BLACK);
            name.setSelectAllOnFocus(true);
            name.requestFocus();

            name.postDelayed(() -> ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(name, 0), 10L);

        }

        /**
         * Delete is ignored while any row is in edit mode, not just this one.
         */
        private View.OnClickListener getDeleteBtnListener() {
            return v -> {
                if (!mIsEditMode) {
                    showDeleteWarning();
                }
            };
        }

        /**
         * On key listener that looks for the ENTER key and then starts saving the project name
         */
        private View.OnKeyListener getOnKeyListener() {
            // ENTER down is consumed so the EditText does not insert a line break. On ENTER up, an
            // empty name is consumed silently and otherwise the rename confirmation opens. Other
            // keys return false so the field handles them as usual.
            return (v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (name.getText()
                            .toString()
                            .isEmpty()) {
                        return true;
                    } else {
                        displayRenameAlert();
                        return true;
                    }
                }
                return false;
            };
        }

        /**
         * The listener hears about the change before the request and about its outcome afterwards.
         * Nothing here removes the row from the current list.
         */
        private void deleteProject(final Project mProject) {
            if (mProjectChangeListener != null) {
                mProjectChangeListener.onProjectChange();
            }
            mCompositeDisposable.add(mProjectMgr.deleteProject(mContext, mProject.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(@io.reactivex.annotations.NonNull final Boolean aBoolean) {
                            if (mProjectChangeListener != null) {
                                mProjectChangeListener.onProjectChanged();
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull final Throwable e) {
                            showError(R.string.saved_project_delete_error_message);
                            if (mProjectChangeListener != null) {
                                mProjectChangeListener.onProjectChangeError();
                            }
                        }
                    }));
        }

        /* Display alert for Save */
        private void displayRenameAlert() {
            // The confirmation shows the name typed in the field. OK writes the name onto the
            // project and starts the server update; the negative button only dismisses the dialog.
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setMessage(String.format(mContext.getString(R.string.saved_project_save_message), name
                    .getText()
                    .toString()))
                    .setPositiveButton(mContext.getString(R.string.ok_upper_case), (dialog, which) -> {
                        if (mProjectChangeListener != null) {
                            mProjectChangeListener.onProjectChange();
                        }
                        // The project object is renamed before the server call. If the call fails,
                        // updateProject puts tempProjectName back.
                        project.setProjectName(name.getText()
                                .toString());
                        updateProject(project);
                        dialog.dismiss();
                        String value = project.getProjectType()
                                .getGroup();
                        SplunkReporter.getInstance().reportSavedProjectsEvent("saved_projects_rename_project", value, AReporter.LogLevel.INFO);
                    })
                    .setNegativeButton(mContext.getString(R.string.exit_upper_case), (dialog, which) -> {
                        dialog.dismiss();
                        final String value = project.getProjectType()
                                .getGroup();

                    }).show();
        }

        /* Update project after the name is changed */
        private void updateProject(final Project mProject) {
            // On success the row is rebound at its stored position, listeners are told, and edit
            // mode ends. On failure an error dialog is shown, the old name is restored, edit mode
            // ends, and onProjectChanged is still called.
            mCompositeDisposable.add(mProjectMgr.updateProject(mContext, mProject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Project>() {
                        @Override
                        public void onSuccess(@io.reactivex.annotations.NonNull final Project project) {
                            notifyItemChanged(position);
                            if (mProjectChangeListener != null) {
                                mProjectChangeListener.onProjectChanged();
                            }
                            exitEditMode();
                        }

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull final Throwable e) {
                            showError(R.string.saved_project_update_error_message);
                            mProject.setProjectName(tempProjectName);
                            exitEditMode();
                            if (mProjectChangeListener != null) {
                                mProjectChangeListener.onProjectChanged();
                            }
                        }
                    }));
        }

        /**
         * Restores the field and its grey colour, then clears the edit flag and edit position for
         * the whole adapter, so edit mode ends for all rows at once.
         */
        private void exitEditMode() {
            exitEditModeUI(this);
            name.clearFocus();
            name.setSelectAllOnFocus(false);
            name.setText(tempProjectName);
            name.setTextColor(mContext.getResources()
                    .getColor(R.color.drawer_text_light_grey));
            tempProjectName = "";
            mIsEditMode = false;
            positionInEditMode = -1;
        }

        /**
         * The row is marked as the edit row before branching. If editing is already on, a
         * non-empty name opens the save confirmation; if not, this row enters edit mode.
         */
        private View.OnClickListener getRenameAndSaveBtnListener() {
            return v -> {
                positionInEditMode = position;
                if (mIsEditMode) { //already editing so save
                    if (!TextUtils.isEmpty(name.getText()
                            .toString())) {
                        displayRenameAlert();
                    }
                } else if (!mIsEditMode) { // enable text field to be edited
                    enterEditMode();
                }
            };
        }

        /**
         * Shared by the continue button, the preview image and the surface viewer. Outside edit
         * mode it opens the project through the navigation helper. In edit mode only a TextView
         * whose text matches the cancel string, ignoring case, ends editing.
         */
        public View.OnClickListener getContinueAndCancelBtnListener() {
            return v -> {
                if (mIsEditMode) {
                    String text = "";
                    if (v instanceof TextView) {
                        text = ((TextView) v).getText()
                                .toString();
                    }
                    if (text.equalsIgnoreCase(mContext.getString(R.string.cancel_upper_case))) {
                        exitEditMode();
                        // Rebinds every row so all of them drop edit-mode controls; other rows
                        // were bound with the exited state while edit mode was on.
                        notifyDataSetChanged();
                    }
                } else {
                    mProjectNavigationHelper.projectSelected(project);
                    positionInEditMode = -1;
                }
            };
        }

        /**
         * Delete is made INVISIBLE rather than GONE, so the row layout keeps its space. Upload is
         * hidden so an upload cannot start mid-rename.
         */
        private void editModeUI(final SavedProjectsViewHolder holder) {
            holder.saveButton.setVisibility(TextView.VISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.uploadButton.setVisibility(View.GONE);
            holder.continueButton.setText(mContext.getString(R.string.saved_project_cancel_btn_title));
            holder.name.setEnabled(true);
            holder.renameButton.setEnabled(true);
        }

        private void exitEditModeUI(final SavedProjectsViewHolder holder) {
            holder.saveButton.setVisibility(TextView.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.uploadButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText(R.string.saved_project_continue_btn_title);
            holder.name.setEnabled(false);
            holder.renameButton.setEnabled(false);
        }

        /**
         * The progress ring and the upload button always have opposite visibility.
         */
        private void showUploadProgress(final boolean flag) {
            uploadProgress.setVisibility(flag ? View.VISIBLE : View.GONE);
            uploadButton.setVisibility(!flag ? View.VISIBLE : View.GONE);
        }

        /**
         * An enabled button shows the upload icon. A disabled one shows the done icon, which
         * initProjectUploadStatus uses when the project has no uploadable photos.
         */
        private void enableUpload(final boolean flag) {
            if (flag) {
                uploadButton.setEnabled(true);
                uploadButton.setImageResource(R.drawable.ic_moveupload);
            } else {
                uploadButton.setEnabled(false);
                uploadButton.setImageResource(R.drawable.ic_moveupload_done);
            }
        }

        /**
         * Besides enabling or disabling, it swaps icons and the continue background to their
         * disabled variants, so a locked row looks locked during an upload.
         */
        private void enableEdits(final boolean flag) {
            renameButton.setEnabled(flag);
            continueButton.setEnabled(flag);
            deleteButton.setEnabled(flag);
            surfaceViewerContainer.setEnabled(flag);

            if (flag) {
                deleteButton.setImageResource(R.drawable.android_trash_icon);
                continueButton.setBackgroundResource(R.color.app_default_color);
                renameButton.setImageResource(R.drawable.icon_edit_pencil_savedprojects);
            } else {
                deleteButton.setImageResource(R.drawable.android_trash_icon_disabled);
                continueButton.setBackgroundResource(R.color.continue_button_disabled);
                renameButton.setImageResource(R.drawable.icon_edit_pencil_savedprojects_disabled);
            }
        }

        private int getUploaderTotalFilesCount() {
            return ThreadedUploader.getInstance()
                    .getNumTotalFiles(uploaderConfig);
        }

        private int getUploaderFailedFileCount() {
            return ThreadedUploader.getInstance()
                    .getNumFailedFiles(uploaderConfig);
        }

        /**
         * Percent of files finished, whether they succeeded or failed, using integer division. For
         * example, 3 succeeded and 1 failed out of 8 gives (4*100)/8 = 50. A total of zero returns
         * 0, which avoids dividing by zero.
         */
        private int getUploaderProgress() {
            final int successCount = ThreadedUploader.getInstance()
                    .getNumSucceededFiles(uploaderConfig);
            final int failureCount = ThreadedUploader.getInstance()
                    .getNumFailedFiles(uploaderConfig);
            final int totalFiles = getUploaderTotalFilesCount();
            if (totalFiles > 0) {
                return ((successCount + failureCount) * 100) / totalFiles;
            }
            return 0;
        }

        /**
         * True whenever the failed count is zero, including before any file has been counted.
         */
        private boolean wasUploadSuccessful() {
            return (getUploaderFailedFileCount() == 0);
        }


        /**
         * With a null project the row keeps whatever upload controls it had before. Otherwise the
         * static wasUploadAttempted check decides between a locked row with progress and an
         * unlocked row whose upload button depends on whether there are photos to upload.
         */
        private void initProjectUploadStatus() {
            if (project == null) {
                return;
            }
            uploaderConfig = new ProjectUploaderConfig(project.getId());
            if (ThreadedUploader.wasUploadAttempted(uploaderConfig)) {
                //disable all edits such as delete and renaming since we have an active upload underway
                enableEdits(false);
                showUploadProgress(true);
                updateProjectUploadStatus();
            } else { //Enable project edits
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
         * Runs on full binds and on progress-only binds. A single failed file shows the failed
         * state even while other files are still uploading; for example, 1 failure out of 10 shows
         * -1, not 10%.
         */
        private void updateProjectUploadStatus() {
            if (wasUploadSuccessful() == false) {
                // -1 shows the failed state
                uploadProgress.showProgress(-1);
            } else {
                final int progress = getUploaderProgress();
                uploadProgress.showProgress(progress);
            }
        }

        /**
         * Wraps the project in a one-element list for the upload helper and passes true for both
         * flags. Any uploadable photo enables the upload button.
         */
        private boolean areTherePhotosToUpload() {
            List<Project> projectList = Collections.singletonList(project);
            return mUploadUtil.getUploadablePhotos(projectList, true, true).size() > 0;
        }

    }

    /**
     * Project-level upload events trigger a full rebind so the row's locked or unlocked state is
     * checked again.
     */
    @Override
    public void onUploadAcknowledged(final String projectId) {
        updateItem(projectId, false);
    }

    @Override
    public void onUploadStarted(final String projectId) {
        updateItem(projectId, false);
    }

    /**
     * File-level events refresh only the progress ring through the payload.
     */
    @Override
    public void onFileStart(final String projectId, final ThreadedUploaderItem item) {
        updateItem(projectId, true);
    }

    @Override
    public void onFileProgress(final String projectId, final ThreadedUploaderItem item) {
        updateItem(projectId, true);
    }

    @Override
    public void onFileSuccess(final String projectId, final ThreadedUploaderItem item) {
        updateItem(projectId, true);
    }

    @Override
    public void onFileFailure(final String projectId, final ThreadedUploaderItem item) {
        updateItem(projectId, true);
    }

    @Override
    public void onAllComplete(final Project project) {
        // When no file failed, the list is reloaded from its data source. Otherwise only this row
        // is rebound, and it shows the failed state.
        if (ThreadedUploader.getInstance().getNumFailedFiles(new ProjectUploaderConfig(project.getId())) == 0) {
            //invalidate the data source so the list reloads
            if (getCurrentList() != null) {
                // Passes the first completely visible position before the reload. Skipped when
                // no item is fully visible.
                final int firstVisible = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisible != RecyclerView.NO_POSITION) {
                    getCurrentList().loadAround(firstVisible);
                }
                getCurrentList().getDataSource().invalidate();
            }
        } else {
            updateItem(project.getId(), false);
        }
    }

    @Override
    public void onCancel(final String projectId) {
        updateItem(projectId, false);
    }

    @Override
    public void onProjectUpdateFail(final String projectId) {
        // The row is rebound so its controls reflect the uploader state, then the upload error
        // dialog is shown.
        updateItem(projectId, false);
        showError(R.string.saved_project_upload_error_message);
    }

    /**
     * While resumed, this adapter receives upload events. The full refresh on resume redraws every
     * row, so progress made while paused appears.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        SaveProjectsUploadManager.getInstance().setProjectUploadListener(this);
        notifyDataSetChanged();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // After pause, upload events no longer reach this adapter until the next resume registers
        // it again.
        SaveProjectsUploadManager.getInstance().clearProjectUploadListener();
    }

    /**
     * Creates the viewer off the main thread, then adds it to the row at a fixed size and asks the
     * factory for the surface to draw. A creation error, a null surface or a viewer error all fall
     * back to the preview image.
     */
    private void showSurfaceViewer(final SavedProjectsViewHolder holder, final int position) {
        final DisposableSingleObserver<SurfaceViewer> surfaceViewCreatorSubscriberWrapper = new DisposableSingleObserver<SurfaceViewer>() {
            @Override
            public void onError(final Throwable onErrorException) {
                setPreviewImage(holder);
            }

            @Override
            public void onSuccess(final SurfaceViewer surfaceViewer) {
                // getDimension returns pixels as a float, and the cast truncates them to whole
                // pixels.
                int surfaceViewerWeight = (int) mContext.getResources()
                        .getDimension(R.dimen.save_project_surface_viewer_width);
                int surfaceViewerHeight = (int) mContext.getResources()
                        .getDimension(R.dimen.save_project_surface_viewer_height);
                ViewGroup.LayoutParams rl = new RelativeLayout.LayoutParams(
                        surfaceViewerWeight, surfaceViewerHeight);
                ((RelativeLayout.LayoutParams) rl).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                surfaceViewer.setLayoutParams(rl);
                surfaceViewer.setOnClickListener(holder.getContinueAndCancelBtnListener());
                // The viewer is added before the surface is checked, so in the null-surface case
                // setPreviewImage hides the container with the viewer still inside it.
                holder.surfaceViewerContainer.addView(surfaceViewer);
                final SurfaceViewerFactory surfaceViewerFactory = mSurfaceViewerFactory;
                final Surface surface = surfaceViewerFactory
                        .getSurfaceForSurfaceViewer(holder.project, holder.skuInfo);
                if (surface == null) {
                    setPreviewImage(holder);
                } else {
                    holder.surface = surface;
                    holder.surfaceViewerContainer.setVisibility(RelativeLayout.VISIBLE);
                    holder.previewImage.setVisibility(RelativeLayout.GONE);
                    holder.surfaceProgressBar.setVisibility(ImageView.VISIBLE);
                    // Posting lets the container handle the newly added viewer before rendering
                    // starts.
                    holder.surfaceViewerContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter-wide disposable is handed to the viewer, so its image
                            // loading is tied to the adapter's subscriptions rather than to the
                            // row's.
                            surfaceViewer.renderSurfaceViewer(surface, holder.skuInfo, mCompositeDisposable, new SurfaceViewer.SurfaceViewerEventsHandler() {
                                @Override
                                public void remoteImageLoadError(final int errorCode, final String sourceType, final String errorMsg, final IBuilderPhoto builderPhoto) {
                                    // imageErrorShown is adapter-wide, so this dialog appears at
                                    // most once for the adapter's life, and only for
                                    // GOOGLE_NOT_LOGGED_IN_ERROR.
                                    if (errorCode == SurfaceViewer.GOOGLE_NOT_LOGGED_IN_ERROR && !imageErrorShown) {
                                        showError(R.string.google_missing_images, R.string.sfb_image_missing_warning_title);
                                        imageErrorShown = true;
                                    }
                                }

                                @Override
                                public void imageLoadError(final String errorMsg, final IBuilderPhoto builderPhoto) {
                                }

                                @Override
                                public void renderSurfaceViewerComplete() {
                                    // The spinner shown before rendering is hidden only here or
                                    // through the preview fallback.
                                    holder.surfaceProgressBar.setVisibility(ImageView.GONE);
                                }

                                @Override
                                public void surfaceViewerError(final InvalidProjectDataException exception, boolean isFatal) {
                                    // Every viewer error, fatal or not, switches the row to the
                                    // static preview.
                                    setPreviewImage(holder);
                                }
                            });
                        }
                    });
                }
            }
        };

        // Held in the adapter-wide disposable and the holder's, so clearing the holder on rebind
        // cancels it.
        mCompositeDisposable.add(mSurfaceViewerFactory
                .createSurfaceViewer(holder.project, holder.skuInfo, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(surfaceViewCreatorSubscriberWrapper));
        // The observer itself is the disposable, so this adds the same subscription to the row's
        // container.
        holder.compositeDisposable.add(surfaceViewCreatorSubscriberWrapper);
    }
}
