/*
 * Collects, for one order id, a list of per-project change records: whether each project was
 * removed, how many images were removed, and a suggested description. Records are appended with
 * addProjectChangedInfo and looked up by project id. Both classes implement Serializable, so the
 * whole structure can be passed as a single serialized value.
 */
package com.branetec.mobile.library.checkout.checkout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderChangedInfo implements Serializable {

    /**
     * getProjectChangedInfoList returns this same list object, so changes made through that
     * reference also change this object.
     */
    private List<ProjectChangedInfo> mProjectChangedInfoList = new ArrayList<ProjectChangedInfo>();

    private final Long mOrderId;

    public OrderChangedInfo(Long orderId) {
        mOrderId = orderId;
    }

    public void addProjectChangedInfo(ProjectChangedInfo changedInfo) {
        mProjectChangedInfoList.add(changedInfo);
    }

    /**
     * Searches linearly in insertion order; if several records share an id, the first one added
     * wins, and null is returned when none matches.
     */
    public ProjectChangedInfo getChangedInfoByProjectId(String projectId) {

        for (ProjectChangedInfo info : mProjectChangedInfoList) {
            if (info.getProjectId().equals(projectId)) {
                return info;
            }
        }
        return null;
    }

    public Long getOrderId() {
        return mOrderId;
    }

    public List<ProjectChangedInfo> getProjectChangedInfoList() {
        return mProjectChangedInfoList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OrderChangedInfo: ");
        for (ProjectChangedInfo info : mProjectChangedInfoList) {
            builder.append(info + "; ");
        }
        return builder.toString();
    }

    /**
     * Holds one project's changes; values are fixed at construction because no setters exist.
     */
    public static class ProjectChangedInfo implements Serializable {
        /**
         * suggested image description to be set on the project
         */
        private String mSuggestedDescription;

        /**
         * the number of images removed from project
         */
        private int mRemoveImageNum;

        /**
         * if the project is removed from order
         */
        private boolean mIsRemoved;

        /**
         * the project id
         */
        private String mProjectId;

        public ProjectChangedInfo(String projectId, String suggestedDescription, int removeImageNum,
                boolean isRemoved) {
            mProjectId = projectId;
            mSuggestedDescription = suggestedDescription;
            mRemoveImageNum = removeImageNum;
            mIsRemoved = isRemoved;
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
            return "ProjectChangedInfo{" + "mIsRemoved=" + mIsRemoved + ", mRemoveImageNum=" + mRemoveImageNum + ", mSuggestedDescription='" + mSuggestedDescription + '\'' + ", mProjectId='" + mProjectId + '\'' + '}';
        }
    }
}
