/*
 * Binds web projects into rows showing a preview thumbnail, name, created and modified dates and a
 * continue button. The DiffUtil callback is passed to the superclass, and getItem supplies each
 * position's project. Pressing continue asks ProjectPortabilityUtil whether the project can be
 * edited in the app and reports in-app editing, web editing or an error to the click listener.
 */
package com.branetec.mobile.ui.projects;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import c.t.k;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.portability.ProjectPortabilityUtil;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;

public class WebProjectsAdapter extends k<Project, WebProjectsAdapter.WebProjectsViewHolder> {

    /**
     * Receives continue presses: in-app editing when canEditProjectInApp returns true, web editing
     * otherwise, projectError when that check or call throws.
     */
    public interface WebProjectsClickListener {
        void editWebProjectClicked(Project project);
        void editWebProjectInAppClicked(Project project);
        void projectError();
    }

    /**
     * Static, so all adapter instances share one click listener, and the most recently constructed
     * adapter's listener handles presses in every one of them.
     */
    private static WebProjectsClickListener mContinueClickListener;
    private ProjectPortabilityUtil mProjectPortabilityUtil;

    public WebProjectsAdapter(ProjectPortabilityUtil projectPortabilityUtil, @NonNull DiffUtil.ItemCallback<Project> diffCallback, WebProjectsClickListener continueClickListener) {
        super(diffCallback);
        this.mContinueClickListener = continueClickListener;
        mProjectPortabilityUtil = projectPortabilityUtil;
    }

    @Override
    public void onBindViewHolder(@NonNull final WebProjectsViewHolder webProjectsViewHolder, int i) {
        // Every bind resets text, fonts, handler and image, since a recycled holder still carries
        // the previous row's state.
        final Project proj = getItem(i);
        Typeface branetecFont = FontUtils.getBranetecFont(webProjectsViewHolder.itemView.getContext());
        Typeface customFontBold = FontUtils.getCustomFontBold(webProjectsViewHolder.itemView.getContext());
        webProjectsViewHolder.name.setTypeface(branetecFont);
        webProjectsViewHolder.date.setTypeface(branetecFont);
        webProjectsViewHolder.continueButton.setTypeface(customFontBold);
        webProjectsViewHolder.name.setText(proj.getProjectName());
        // Created caption, dot string and modified caption joined by single spaces; a caption
        // whose date fails to parse is just its label.
        webProjectsViewHolder.date.setText(SavedProjectsHelper.getFormattedCreatedDate(webProjectsViewHolder.itemView.getContext(), proj) + " " +  webProjectsViewHolder.itemView.getContext().getString(R.string.save_project_dot) + " " + SavedProjectsHelper.getFormattedModifiedDate(webProjectsViewHolder.itemView.getContext(), proj));
        webProjectsViewHolder.continueButton.setText(R.string.save_project_continue);
        // The handler captures this bind's project, so a press acts on the row's current item.
        webProjectsViewHolder.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContinueClickListener != null) {
                    try {
                        // Any exception from the check or either listener call is printed and
                        // turned into projectError, so it does not escape onClick.
                        if (true == mProjectPortabilityUtil.canEditProjectInApp(proj)) {
                            mContinueClickListener.editWebProjectInAppClicked(proj);
                        }
                        else {
                            mContinueClickListener.editWebProjectClicked(proj);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        mContinueClickListener.projectError();
                    }
                }
            }
        });

        // A null or empty icon URL skips loading, shows the placeholder and hides the progress bar.
        if (proj.getIconUrl() != null && !proj.getIconUrl().isEmpty()) {
            // Shown while the thumbnail loads and hidden by both callbacks, so it disappears on
            // failure as well as success.
            webProjectsViewHolder.previewImageProgress.setVisibility(View.VISIBLE);
            // The suffix begins with '&', so it only forms a query parameter when the icon URL
            // already has a query part; the request then goes through C, c and G before p sets the
            // target image and callback.
            PicassoWrapper.getInstance(webProjectsViewHolder.itemView.getContext()).load(proj.getIconUrl() + "&height=150").C(R.drawable.ic_thumbnail_placeholder).c().G(300, 300)
                    .p(webProjectsViewHolder.previewImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            webProjectsViewHolder.previewImageProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            webProjectsViewHolder.previewImageProgress.setVisibility(View.GONE);
                        }
                    });

        }
        else {
            webProjectsViewHolder.previewImageProgress.setVisibility(View.GONE);
            webProjectsViewHolder.previewImage.setImageResource(R.drawable.ic_thumbnail_placeholder);
        }
    }

    @NonNull
    @Override
    public WebProjectsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.saved_web_projects_item_fragment, null);
        return new WebProjectsViewHolder(view);
    }


    /**
     * Looks up each row's views once per holder, so binding only sets their content.
     */
    class WebProjectsViewHolder extends RecyclerView.ViewHolder {

        public ProgressBarCircularIndeterminate previewImageProgress;
        public ImageView previewImage;
        public TextView name;
        public TextView date;
        public TextView continueButton;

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
