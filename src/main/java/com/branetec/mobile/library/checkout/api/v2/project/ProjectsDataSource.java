/*
 * Feeds a paged list of saved projects that are editable, loading each page from ProjectResource
 * on the thread that runs the load methods. Both load callbacks go through getData. It fetches
 * from the server, drops projects that CUiUtils does not allow editing, and shifts later server
 * offsets by the number dropped so far. That running count lives in this instance, so all pages
 * requested from one instance share the shift. loadInitial turns any failure into an empty first
 * page.
 */
package com.branetec.mobile.library.checkout.api.v2.project;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.paging.PositionalDataSource;

import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProjectsDataSource extends PositionalDataSource<Project> {

    private Context mContext;
    /**
     * Number of fetched projects filtered out so far; it only grows and is added to each later
     * offset.
     */
    private int mFilteredOutCount;

    public ProjectsDataSource(Context context) {
        mContext = context;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Project> callback) {
        try {
            List<Project> initialResult = getData(params.requestedStartPosition, params.requestedLoadSize);
            callback.onResult(initialResult, params.requestedStartPosition);
        } catch (Exception e) {
            SplunkReporter.getInstance().reportAppErrorEvent("SavedProjectsLoadInitialError",
                    ProjectsDataSource.class.getSimpleName(),
                    e.getMessage(),
                    e);
            callback.onResult(new ArrayList<>(), params.requestedStartPosition);
        }
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Project> callback) {
        try {
            List<Project> initialResult = getData(params.startPosition, params.loadSize);
            callback.onResult(initialResult);
        } catch (Exception e) {
            SplunkReporter.getInstance().reportAppErrorEvent("SavedProjectsLoadRangeError",
                    ProjectsDataSource.class.getSimpleName(),
                    e.getMessage(),
                    e);
            Logger.e(e);
        }
    }

    @WorkerThread
    private List<Project> getData(int startPosition, int loadSize) {

        List<Project> initialResult = new ArrayList<>();
        // Paging positions start at 0 and are sent one higher, plus the number of projects
        // filtered out of earlier pages, e.g. position 0 becomes queryStart=1. A fetched page
        // that is filtered out whole is followed by the next one, as an empty page ends paging.
        try {
            // Falls back to a guest session when none exists; the session's account id selects
            // whose projects are listed.
            CSFSession ssn = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

            List<Project> fetchedProjects;
            do {
                // For example, startPosition 20 after 3 earlier drops asks for queryStart 24. If
                // 10 projects come back and 4 are editable, the count becomes 9 and those 4 are
                // returned.
                int updatedStartPosition = startPosition + mFilteredOutCount + 1;
                fetchedProjects = ProjectResource.getInstance().getProjects(ssn, ssn.getAccountId(), updatedStartPosition, loadSize);
                initialResult = filterEditableProjects(fetchedProjects);
                // The count is updated inside the loop, so each retry after an all-filtered page
                // moves past that page instead of fetching it again.
                mFilteredOutCount += fetchedProjects.size() - initialResult.size();
            } while (initialResult.isEmpty() && !fetchedProjects.isEmpty());
        } catch (SFException e) {
            SplunkReporter.getInstance().reportAppErrorEvent("SavedProjectsGetDataError",
                    ProjectsDataSource.class.getSimpleName(),
                    e.getMessage(),
                    e);
            Logger.e(e);
        }
        return initialResult;
    }

    /**
     * Keeps input order and drops projects that CUiUtils.isProjectEditableFromSavedProjects
     * rejects; an empty input gives an empty list.
     */
    private List<Project> filterEditableProjects(List<Project> projects){
        List<Project> filteredList = new ArrayList<>();

        for(Project project : projects) {
            if(CUiUtils.isProjectEditableFromSavedProjects(project)){
                filteredList.add(project);
            }
        }

        return filteredList;
    }
}
