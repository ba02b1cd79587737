/*
 * Paging factory that picks which project source backs a list. Each create call returns a new
 * WebProjectsDataSource for WEB and a new ProjectsDataSource otherwise, both given the stored
 * context.
 */
package com.branetec.mobile.library.checkout.api.v2.project;

import android.content.Context;

import androidx.paging.DataSource;

import com.branetec.mobile.library.checkout.datamodel.project.Project;

public class ProjectsDataSourceFactory extends DataSource.Factory<Integer, Project> {

    /**
     * APP and any value other than WEB, including null, fall through to ProjectsDataSource.
     */
    public enum SourceType{
        APP,
        WEB
    }

    private final SourceType mSourceType;
    private final Context mContext;

    public ProjectsDataSourceFactory(Context context, SourceType sourceType) {
        mContext = context;
        mSourceType = sourceType;
    }

    @Override
    public DataSource<Integer, Project> create() {
        DataSource<Integer, Project> projectsDataSource;
        if (mSourceType == SourceType.WEB) {
            projectsDataSource = new WebProjectsDataSource(mContext);
        } else {
            projectsDataSource = new ProjectsDataSource(mContext);
        }
        return projectsDataSource;
    }
}
