/*
 * Paged RecyclerView adapter that shows web-saved projects as rows with a name, a created/modified
 * date line, a thumbnail and a continue button. The caller's DiffUtil callback decides when items
 * changed. Continue asks ProjectPortabilityUtil whether the project can be edited in the app and
 * calls one of two listener methods accordingly; if that step throws, the error is logged and
 * projectError is called. Thumbnails load through Picasso, and the row's progress bar is hidden
 * whether the load succeeds or fails.
 */
package com.branetec.mobile.library.ui.projects;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.portability.ProjectPortabilityUtil;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.Callback;

public class WebProjectsAdapter extends PagedListAdapter<Project, WebProjectsAdapter.WebProjectsViewHolder> {
    /**
     * The listener is static, so creating another adapter replaces it for every instance; the
     * click lambda reads this field at click time.
     */
    private static WebProjectsClickListener mContinueClickListener;
    private ProjectPortabilityUtil mProjectPortabilityUtil;

    public WebProjectsAdapter(ProjectPortabilityUtil projectPortabilityUtil, @NonNull DiffUtil.ItemCallback<Project> diffCallback,
                              WebProjectsClickListener continueClickListener) {
        super(diffCallback);
        mContinueClickListener = continueClickListener;
        mProjectPortabilityUtil = projectPortabilityUtil;
    }

    @Override
    public void onBindViewHolder(@NonNull final WebProjectsViewHolder holder, int position) {
        final Project project = getItem(position);

        Typeface braneTecTypeface = FontUtils.getBranetecFont(holder.itemView.getContext());
        Typeface boldHelvetica = FontUtils.getCustomFontBold(holder.itemView.getContext());

        holder.name.setTypeface(braneTecTypeface);
        holder.date.setTypeface(braneTecTypeface);
        holder.continueButton.setTypeface(boldHelvetica);

        holder.name.setText(project.getProjectName());

        // The line joins the created and modified texts with the save_project_dot string. An
        // unparseable date leaves only its label in that position.
        String date = SavedProjectsHelper.getFormattedCreatedDate(holder.itemView.getContext(), project) + " " +
                 holder.itemView.getContext().getString(R.string.save_project_dot) + " " +
                 SavedProjectsHelper.getFormattedModifiedDate(holder.itemView.getContext(), project);
        holder.date.setText(date);

        holder.continueButton.setText(R.string.save_project_continue);
        // Each bind sets a new listener on the recycled button, so a click always acts on the
        // project bound most recently.
        holder.continueButton.setOnClickListener(v -> {
            if (mContinueClickListener != null) {
                try {
                    if (mProjectPortabilityUtil.canEditProjectInApp(project)) {
                        mContinueClickListener.editWebProjectInAppClicked(project);
                    } else {
                        mContinueClickListener.editWebProjectClicked(project);
                    }
                }
                catch (Exception e) {
                    Logger.e(e);
                    mContinueClickListener.projectError();
                }
            }
        });

        // With no icon URL no request is made; the placeholder shows and the progress bar is hidden.
        if (project.getIconUrl() != null && !project.getIconUrl().isEmpty()) {
            holder.previewImageProgress.setVisibility(View.VISIBLE);
            // "&height=150" is appended to the icon URL as it stands. Picasso then resizes the
            // image to fit within 300 by 300 with centerInside, keeping its aspect ratio.
            PicassoWrapper.getInstance(holder.itemView.getContext()).load(project.getIconUrl() + "&height=" + 150)
                          .placeholder(R.drawable.ic_thumbnail_placeholder)
                          .centerInside()
                          .resize(300, 300)
                          .into(holder.previewImage, new Callback() {
                              @Override
                              public void onSuccess() {
                                  holder.previewImageProgress.setVisibility(View.GONE);
                              }

                              @Override
                              public void onError(Exception e) {
                                  holder.previewImageProgress.setVisibility(View.GONE);
                              }
                          });
        } else {
            holder.previewImageProgress.setVisibility(View.GONE);
            // A null load cancels any pending request for this view and sets the placeholder.
            PicassoWrapper.getInstance(holder.itemView.getContext())
                    .load((String) null)
                    .placeholder(R.drawable.ic_thumbnail_placeholder)
                    .into(holder.previewImage);
        }
    }

    @NonNull
    @Override
    public WebProjectsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null parent means layout params from the item XML's root are not
        // applied; RecyclerView supplies default params when it adds the view.
        View view = inflater.inflate(R.layout.saved_web_projects_item_fragment, null);
        return new WebProjectsViewHolder(view);
    }

    /**
     * Receives the continue button's outcome: edit in the app, edit on the web, or an error while
     * deciding.
     */
    public interface WebProjectsClickListener {
        void editWebProjectClicked(Project project);

        void editWebProjectInAppClicked(Project project);

        void projectError();
    }

    /**
     * Looks up the row's views once, so each bind reuses them instead of searching the layout
     * again.
     */
    class WebProjectsViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public TextView name;
        public TextView date;
        public TextView continueButton;
        public ProgressBar previewImageProgress;

        public WebProjectsViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.web_project_preview);
            name = itemView.findViewById(R.id.web_project_name);
            date = itemView.findViewById(R.id.web_project_date);
            continueButton = itemView.findViewById(R.id.web_continue_btn_txt);
            previewImageProgress = itemView.findViewById(R.id.save_web_project_item_progress_bar);
        }
    }
}
