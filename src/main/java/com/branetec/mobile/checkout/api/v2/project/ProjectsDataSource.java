package com.branetec.mobile.checkout.api.v2.project;

import android.content.Context;

import androidx.annotation.h0;
import androidx.annotation.y0;

import c.t.n;

import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetch and pass data for reviewing projects into the paging library's pagedlist for pagination.
 * As new indexes are requested, the loadRange method is called and it passes the responses back.
 *
 */

public class ProjectsDataSource extends n<Project> {
    private Context mContext;
    private int mFilteredOutCount;

    public ProjectsDataSource(Context context) {
        mContext = context;
    }

    /**
     * Keeps only projects CUiUtils reports as editable, so a page may hold fewer items than
     * requested, even none.
     */
    private List<Project> filterEditableProjects(List<Project> projects) {
        List<Project> filteredProjects = new ArrayList<Project>();
        for (Project p : projects) {
            if (CUiUtils.isProjectEditableFromSavedProjects(p)) {
                filteredProjects.add(p);
            }
        }
        return filteredProjects;
    }

    /**
     * Blocks on the network call. The query start is one past the position plus the projects
     * filtered out of earlier pages: position 0 sends queryStart=1. A fetched page that is
     * filtered out whole is followed by the next one, as an empty page ends paging. On
     * SFException an empty list is returned.
     */
    @y0
    private List<Project> getData(int startPosition, int requestedLoadSize) {
        List<Project> data = new ArrayList<>();
        try {
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);
            List<Project> fetched;
            do {
                fetched = ProjectResource.getInstance().getProjects(session, session.getAccountId(), startPosition + mFilteredOutCount + 1, requestedLoadSize);
                data = filterEditableProjects(fetched);
                mFilteredOutCount += fetched.size() - data.size();
            } while (data.isEmpty() && !fetched.isEmpty());
        } catch (SFException e) {
            SplunkReporter.getInstance().reportAppErrorEvent("SavedProjectsGetDataError", WebProjectsDataSource.class.getSimpleName(), e.getMessage(), e);
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void loadInitial(@h0 n.d_2 params, @h0 n.b_2<Project> callback) {
        try {
            List<Project> data = getData(params.a, params.b);
            // An empty first page is passed to the callback as an empty list.
            if (data.size() > 0) {
                callback.a(data, params.a);
            } else {
                callback.a(new ArrayList<>(), params.a);
            }
        } catch (Exception e) {
            SplunkReporter.getInstance().reportAppErrorEvent("SavedProjectsLoadInitialError", WebProjectsDataSource.class.getSimpleName(), e.getMessage(), e);
            callback.a(new ArrayList<>(), params.a);
        }
    }

    @Override
    public void loadRange(@h0 n.g_2 params, @h0 n.e_2<Project> callback) {
        try {
            List<Project> data = getData(params.a, params.b);
            // Filtered pages may be shorter than params.b. If anything throws, the callback is not
            // called.
            callback.a(data);
        } catch (Exception e) {
            SplunkReporter.getInstance().reportAppErrorEvent("SavedProjectsLoadRangeError", WebProjectsDataSource.class.getSimpleName(), e.getMessage(), e);
            e.printStackTrace();
        }
    }
}
