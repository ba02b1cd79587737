/*
 * Records, for one order id, a list of per-project changes, each giving a project id, a suggested
 * description, a count of removed images and whether the project was removed. Entries are appended
 * with addProjectChangedInfo and looked up by project id. Both classes implement Serializable, so
 * the whole record can be serialized together.
 */
package com.branetec.mobile.checkout.checkout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderChangedInfo implements Serializable {

    public static class ProjectChangedInfo implements Serializable {
        private boolean mIsRemoved;

        private int mRemoveImageNum;

        private String mSuggestedDescription;

        private String mProjectId;

        public ProjectChangedInfo(final String aProjectId, final String aSuggestedDescription,
                final int aRemoveImageCount, final boolean aIsRemoved) {

            mProjectId = aProjectId;
            mSuggestedDescription = aSuggestedDescription;
            mRemoveImageNum = aRemoveImageCount;
            mIsRemoved = aIsRemoved;
        }

        public String getDescription() {
            return mSuggestedDescription;
        }

        public String getProjectId() {
            return mProjectId;
        }

        public int getRemovedImageCount() {
            return mRemoveImageNum;
        }

        public boolean isRemoved() {
            return mIsRemoved;
        }

        @Override
        public String toString() {
            return "ProjectChangedInfo{" + "mIsRemoved=" + mIsRemoved + ", mRemoveImageNum="
                    + mRemoveImageNum + ", mSuggestedDescription='" + mSuggestedDescription + '\''
                    + ", mProjectId='" + mProjectId + '\'' + '}';
        }
    }

    /**
     * Keeps insertion order and allows several entries with the same project id.
     */
    private List<ProjectChangedInfo> mProjectChangedInfoList = new ArrayList<ProjectChangedInfo>();

    private final Long mOrderId;

    public OrderChangedInfo(final Long aOrderId) {
        mOrderId = aOrderId;
    }

    public void addProjectChangedInfo(final ProjectChangedInfo aProjectInfo) {
        mProjectChangedInfoList.add(aProjectInfo);
    }

    /**
     * Scans in insertion order and returns the first entry whose id equals aProjectId, so with
     * duplicates later entries are never returned; returns null when nothing matches, including
     * for a null argument.
     */
    public ProjectChangedInfo getChangedInfoByProjectId(final String aProjectId) {
        for (final ProjectChangedInfo changedInfo : mProjectChangedInfoList) {
            if (changedInfo.getProjectId().equals(aProjectId)) {
                return changedInfo;
            }
        }
        return null;
    }

    public Long getOrderId() {
        return mOrderId;
    }

    /**
     * Returns the live list, so changes made by the caller show up in lookups and toString.
     */
    public List<ProjectChangedInfo> getProjectChangedInfoList() {
        return mProjectChangedInfoList;
    }

    /**
     * Lists only the entries, each followed by a semicolon and space; the order id is left out,
     * and an empty list gives just the prefix.
     */
    @Override
    public String toString() {
        final StringBuilder strBuild = new StringBuilder();
        strBuild.append("OrderChangedInfo: ");
        for (final ProjectChangedInfo changeInfo : mProjectChangedInfoList) {
            strBuild.append(changeInfo + "; ");
        }
        return strBuild.toString();
    }
}
