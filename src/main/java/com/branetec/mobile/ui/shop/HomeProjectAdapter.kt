/*
 * Shows a horizontal strip of saved projects, each with a name, a modified date and a thumbnail
 * loaded by Glide. Tapping an item records analytics with its position. The project is then handed
 * to ProjectNavigationHelper through projectSelected and navigateToSelectedProject. The projects
 * list comes in at construction, and the adapter only reads it.
 */
package com.branetec.mobile.ui.shop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.ui.projects.ProjectNavigationHelper
import com.branetec.mobile.library.ui.projects.SavedProjectsHelper

class HomeProjectAdapter(var projects: List<Project>, var context: Context, var projectNavigationHelper: ProjectNavigationHelper) : RecyclerView.Adapter<HomeProjectAdapter.HomeProjectVH>() {

    inner class HomeProjectVH(view: View) : RecyclerView.ViewHolder(view) {

        val projectNameTextView: TextView
        val projectModifiedData: TextView
        val projectImage: ImageView

        init {
            // View ids come from the app module's R, while the placeholder drawable comes from the
            // imported library R.
            projectNameTextView = view.findViewById(com.branetec.mobile.R.id.home_project_name)
            projectModifiedData = view.findViewById(com.branetec.mobile.R.id.home_project_modified_data_text_view)
            projectImage = view.findViewById(com.branetec.mobile.R.id.home_project_image)
        }
    }

    override fun getItemCount(): Int {
        return projects.size
    }

    override fun onBindViewHolder(holder: HomeProjectVH, position: Int) {
        // The position indexes the projects list directly, and getItemCount bounds it to
        // projects.size.
        val savedProject = projects[position]
        holder.projectNameTextView.text = savedProject.projectName
        holder.projectModifiedData.text = SavedProjectsHelper.getSimpleModifiedDateFromProject(holder.itemView.context, savedProject)
        // Glide shows the placeholder until the icon URL loads, and it replaces any earlier
        // request on this ImageView when the holder is rebound.
        Glide.with(holder.itemView.context).load(savedProject.cartIconUrl).placeholder(R.drawable.ic_thumbnail_placeholder).into(holder.projectImage)
        FontUtils.setCustomFontRegular(holder.projectNameTextView)
        FontUtils.setCustomFontRegular(holder.projectModifiedData)

        // The tracked position is the one captured when this holder was bound.
        holder.itemView.setOnClickListener {
            TrackingManager.getInstance().trackHomeSavedProjectTap(holder.itemView.context, position, savedProject)
            projectSelected(savedProject)
        }
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeProjectVH {

        val view = LayoutInflater.from(parent.context)
                .inflate(com.branetec.mobile.R.layout.home_project_list_item_layout, null)

        return HomeProjectVH(view)
    }

    /**
     * Selection goes through two private steps before reaching
     * ProjectNavigationHelper.projectSelected.
     */
    private fun projectSelected(savedProject: Project) {
        navigateToSelectedProject(savedProject)
    }

    private fun navigateToSelectedProject(savedProject: Project) {
        projectNavigationHelper.projectSelected(savedProject)
    }
}
