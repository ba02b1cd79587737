/*
 * View model for the book builder, holding the current user page, the sort-by-date flag and an
 * upsell flag. User page numbers map to surfaces in this order: 0 is the front cover, 1 to n are
 * the n inside pages, and n+1 is the back cover. createProject builds the project asynchronously
 * from a copy of the picked photos. The copy is ordered by date taken when mSortByDate is set, and
 * the same ordering feeds updateSelectedPhotos.
 */
package com.branetec.mobile.builder.books;

import android.app.Application;
import android.util.Log;

import androidx.annotation.h0;

import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.common.ProjectGenerator;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;

import f.a.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BooksBuilderViewModel extends ProductBuilderViewModel {

    /**
     * User page number using the 0 = front cover, n+1 = back cover scheme; the activity saves and
     * restores it.
     */
    private int mCurrentUserPageNum;
    private boolean mSortByDate;
    private boolean mShouldDoUpsellNow;

    public BooksBuilderViewModel(@h0 Application application) {
        super(application);
    }

    private List<IBuilderPhoto> getCurrentSelectedPhotosSorted() {
        // Copies the picker's list, so sorting never reorders the picker's own photos.
        List<IBuilderPhoto> photoList = new ArrayList<>(PhotoPicker.getInstance().getPickedPhotos());

        if (mSortByDate) {
            // Ascending by getDate_taken, so the earliest photo comes first; without the flag the
            // picker's order is kept.
            Collections.sort(photoList, (photo1, photo2) ->  Long.compare(photo1.getDate_taken(), photo2.getDate_taken()));
        }

        return photoList;
    }

    @Override
    protected c_2 createProject() {
        // Set on every call, before the generation work runs.
        mIsInitialLaunch = true;
        return c_2.z(emitter -> {
            List<IBuilderPhoto> photoList = getCurrentSelectedPhotosSorted();

            if (mSortByDate) {
                Collections.sort(photoList,(photo1, photo2) ->  Long.compare(photo1.getDate_taken(), photo2.getDate_taken()));
            }

            // Generation uses the current mSku, so the SKU must be set before the returned work
            // runs.
            BooksProjectGenerator projectGenerator = new BooksProjectGenerator(getApplication().getApplicationContext(), photoList, mSku);
            projectGenerator.createProject(new ProjectGenerator.ProjectBuilderCallbacks() {
                @Override
                public void projectGenerationComplete(Project project) {
                    // The project is stored before completion is signalled, so anything reacting
                    // to completion can read mProject.
                    mProject = project;
                    emitter.onComplete();
                }

                @Override
                public void projectGenerationFailed() {
                    // Generation failure is passed on as an error carrying a generic Exception.
                    emitter.onError(new Exception("failed to create gift product"));
                }
            });
        });
    }

    public int getCurrentUserPageNumber() {
        return mCurrentUserPageNum;
    }

    /**
     * Example with 3 inside pages: pageNum 0 or any negative gives the front cover, 1 to 3 give
     * inside indexes 0 to 2, and 4 or more give the back cover. A BooksSurfaceManagerException is
     * logged and returns null.
     */
    public Surface getUserPage(int pageNum) {
        Surface userSurface = null;
        try {
            if (pageNum <= 0) {
                userSurface = BooksSurfaceManager.getFrontCoverSurface(mProject);
            } else {

                // Get the list of user surfaces (non-cover surfaces)
                List<Surface> surfaceList = BooksSurfaceManager.getInsidePagesSurfaces(mProject);

                // Reduce the 'user page' index by 1 to create the index into the surface list
                int surfaceIndex = pageNum - 1;

                if (surfaceIndex < surfaceList.size()) {

                    // User page is a non-cover surface
                    userSurface = surfaceList.get(surfaceIndex);
                } else {

                    // User page index is larger than the non-cover surface list so get the back cover one
                    userSurface = BooksSurfaceManager.getBackCoverSurface(mProject);
                }
            }
        } catch (BooksSurfaceManagerException e) {
            Log.e(BooksBuilderViewModel.class.getName(), "Exception while retrieving page number", e);
        }

        return userSurface;
    }

    public int getUserPageCount() {

        int pageCount = 0;

        try {
            pageCount = BooksSurfaceManager.getInsidePagesSurfaces(getProject()).size();
        } catch (BooksSurfaceManagerException e) {
            Log.e(BooksBuilderViewModel.class.getName(), "Exception while setting up surfaces list", e);
            return 0;
        }

        // Example: 3 inside pages give 5. On a BooksSurfaceManagerException the count is 0, not 2.
        // This method reads getProject() while its neighbours read mProject.
        return pageCount + 2;   // adding 2 to account for the front and back covers.
    }

    /**
     * Inverse of getUserPage, matching surfaces by identity (==), not equals. A surface found
     * nowhere, or an exception, returns 0, the same value as the front cover.
     */
    public int getUserPageNumberOf(Surface userSurface) {

        int pageNum = 0;

        try {
            if (userSurface == BooksSurfaceManager.getFrontCoverSurface(mProject)) {
                pageNum = 0;
            } else {

                List<Surface> surfaceList = BooksSurfaceManager.getInsidePagesSurfaces(mProject);
                int i = 0;

                // start custom page # at 1
                for (Surface surface : surfaceList) {
                    i++;
                    if (userSurface == surface) {
                        pageNum = i;
                        break;
                    }
                }

                // After a full loop, i equals the number of inside pages, so with 3 inside pages
                // the back cover becomes page 4.
                if (pageNum == 0 && userSurface == BooksSurfaceManager.getBackCoverSurface(mProject)) {
                    pageNum = i + 1;
                }
            }
        } catch (BooksSurfaceManagerException e) {
            Log.e(BooksBuilderViewModel.class.getName(), "Exception while searching for user surface", e);
        }

        return pageNum;
    }

    public boolean isSortByDate() {
        return mSortByDate;
    }

    public void setCurrentUserPage(Surface userPageSurface) {
        // A surface not in the project sets the page to 0, the front cover.
        setCurrentUserPageNumber(getUserPageNumberOf(userPageSurface));
    }

    public void setCurrentUserPageNumber(int currentPage) {
        mCurrentUserPageNum = currentPage;
    }

    public void setShouldDoUpsellNow(boolean shouldDoUpsellNow) {
        mShouldDoUpsellNow = shouldDoUpsellNow;
    }

    public void setSortByDate(boolean sortByDate) {
        mSortByDate = sortByDate;
        // Each change of the flag reorders the photo well right away through updateSelectedPhotos.
        updateSelectedPhotos();
    }

    public boolean shouldDoUpsellNow() {
        return mShouldDoUpsellNow;
    }

    public void updateSelectedPhotos() {
        ProjectUtil.regeneratePhotoWell(mProject, getCurrentSelectedPhotosSorted());
    }

}
