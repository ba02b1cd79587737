package com.branetec.mobile.checkout.api.v2.project;

import android.content.Context;

import c.t.d_2;

import com.branetec.mobile.checkout.datamodel.project.Project;

/**
 * Creates the projects data source for the requested source type.
 */
public class ProjectsDataSourceFactory extends d_2.b_2<Integer, Project> {

    private final Context mContext;
    private final SourceType mSourceType;

    //Specifies which type of project we are fetching from the application
    public enum SourceType {
        APP,
        WEB,
    }

    public ProjectsDataSourceFactory(Context context, SourceType sourceType) {
        mContext = context;
        mSourceType = sourceType;
    }

    @Override
    public d_2<Integer, Project> create() {
        // Any type other than WEB, including null, gets ProjectsDataSource, which keeps only
        // editable projects.
        if(mSourceType == SourceType.WEB) {
            return new com.branetec.mobile.checkout.api.v2.project.WebProjectsDataSource(mContext);
        }
        return new com.branetec.mobile.checkout.api.v2.project.ProjectsDataSource(mContext);
    }
}
