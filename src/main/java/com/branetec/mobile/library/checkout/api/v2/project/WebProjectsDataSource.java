/*
 * Feeds a paged list of projects from the sf-store source group by calling
 * ProjectResource.getWebProjectsSlim from the load callbacks. No filter is applied, so the only
 * offset change turns zero-based paging positions into one-based queryStart values. Session
 * failures are reported and yield an empty page, and an exception during the initial load delivers
 * an empty first page.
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
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class WebProjectsDataSource extends PositionalDataSource<Project> {
    
    private Context mContext;

    public WebProjectsDataSource(Context context) {
        mContext = context;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Project> callback) {
        try {
            List<Project> initialResult = getData(params.requestedStartPosition, params.requestedLoadSize);
            // An empty first page is passed to the callback as an empty list.
            callback.onResult(initialResult, params.requestedStartPosition);
        } catch (Exception e) {
            SplunkReporter.getInstance().reportAppErrorEvent("WebSavedProjectsLoadInitialError",
                    WebProjectsDataSource.class.getSimpleName(),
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
            SplunkReporter.getInstance().reportAppErrorEvent("WebSavedProjectsLoadRangeError",
                    WebProjectsDataSource.class.getSimpleName(),
                    e.getMessage(),
                    e);
            Logger.e(e);
        }
    }

    @WorkerThread
    private List<Project> getData(int startPosition, int loadSize) {
        List<Project> initialResult = new ArrayList<>();
        // Paging positions start at 0 and queryStart is sent one higher, so position 40 becomes
        // queryStart 41.
        int updatedStartPosition = startPosition+1;
        try { 
            // The current session, or a new guest session, supplies the account id.
            CSFSession ssn = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext);

            initialResult = ProjectResource.getInstance().getWebProjectsSlim(ssn, ssn.getAccountId(), updatedStartPosition, loadSize);
        } catch (SFException e) {
            SplunkReporter.getInstance().reportAppErrorEvent("WebSavedProjectsGetDataError",
                    WebProjectsDataSource.class.getSimpleName(),
                    e.getMessage(),
                    e);
            Logger.e(e);
        }
        return initialResult;
    }
}
