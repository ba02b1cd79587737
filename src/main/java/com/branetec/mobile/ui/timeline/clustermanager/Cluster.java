/*
 * Holds one timeline album with its small and large grid layouts and a prebuilt view for the large
 * form, as built by ClusterFactory. Equality compares the album and both layouts, not the view.
 */
package com.branetec.mobile.ui.timeline.clustermanager;

import android.view.View;

import com.branetec.mobile.component.model.PhotoAlbum;

public class Cluster {
    private PhotoAlbum mClusterPhotoAlbum;
    private ClusterPositionData mClusterPositionDataSmall;
    private ClusterPositionData mClusterPositionDataLarge;

    /**
     * One image view for each photo past the eighth, built by ClusterFactory.createImageViews.
     */
    private View mClusterImageViewsLarge;

    public Cluster(PhotoAlbum photoAlbum,
                   ClusterPositionData ClusterPositionDataSmall, ClusterPositionData ClusterPositionDataLarge,
                   View clusterImageViewsLarge) {

        mClusterPhotoAlbum = photoAlbum;
        mClusterPositionDataSmall = ClusterPositionDataSmall;
        mClusterPositionDataLarge = ClusterPositionDataLarge;
        mClusterImageViewsLarge = clusterImageViewsLarge;
    }

    @Override
    public boolean equals(Object object) {
        // The argument must be non-null, since getClass is called on it; an object of any other
        // class, including a subclass, is unequal.
        boolean result = object.getClass().equals(this.getClass());

        if(result) {
            // Each getter result here must be non-null, since equals is called on it; for albums
            // of eight or fewer photos, both layouts are the same object.
            if (          ((Cluster)object).getClusterPhotoAlbum().equals(this.getClusterPhotoAlbum())
                    && ((Cluster)object).getClusterPositionDataLarge().equals(this.getClusterPositionDataLarge())
                    && ((Cluster)object).getClusterPositionDataSmall().equals(this.getClusterPositionDataSmall())){
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public View getClusterImageViewsLarge(){
    	return mClusterImageViewsLarge;
    }
    public PhotoAlbum getClusterPhotoAlbum(){
        return mClusterPhotoAlbum;
    }
    public ClusterPositionData getClusterPositionDataLarge(){
    	return mClusterPositionDataLarge;
    }
    public ClusterPositionData getClusterPositionDataSmall(){
        return mClusterPositionDataSmall;
    }
}
