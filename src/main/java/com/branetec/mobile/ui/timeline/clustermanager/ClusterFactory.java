/*
 * Turns photo albums into Cluster objects, one for each album, in input order. For each album it
 * lays out a small grid of at most eight photos in six columns and two rows. When the album has
 * more than eight photos, it also builds a large layout of all of them in six columns. It also
 * builds a RelativeLayout holding one placeholder image view for each photo beyond the eighth. All
 * layouts come from one shared ClusterPositionGenerator, called with 0L as its last argument.
 */
package com.branetec.mobile.ui.timeline.clustermanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.component.model.Photo;
import com.branetec.mobile.component.model.PhotoAlbum;
import com.branetec.mobile.component.util.Logger;

import java.util.ArrayList;

/**
* This class is responsible for creating Cluster class objects.
*/
public class ClusterFactory {
    private static final String TAG = "ClusterFactory";

    /** grid size of a small cluster */
    public static final int CLUSTER_COLUMNS = 6;
    public static final int CLUSTER_ROWS = 2;

    private static ClusterPositionGenerator mClusterPositionGenerator = new ClusterPositionGenerator();

    /**
     * Above this count, an album gets its own large layout and extra image views.
     */
    public static final int MAX_SMALL_CLUSTER_SIZE = 8;

    /** constructor */
	public ClusterFactory() {
		
	}
	
	private static Cluster createClusterFromPhotoAlbum(PhotoAlbum photoAlbum) {

        Cluster cluster = null;
        ClusterPositionData smallClusterData = mClusterPositionGenerator.generateDynamicLayoutData(
                ClusterFactory.CLUSTER_COLUMNS, ClusterFactory.CLUSTER_ROWS, getSmallPhotoSetFromAlbum(photoAlbum), 0L);

        ClusterPositionData largeClusterData;

        // if photo data large, calculate else simply copy the smallClusterData
        Logger.debug("ClusterFactory", "Photo album size = " + photoAlbum.getPhotos().size());
        // For 12 photos, the small layout covers photos 0 to 7 and the large one covers all 12;
        // with 8 or fewer, the large layout is the same object as the small one.
        if(photoAlbum.getPhotos().size() > MAX_SMALL_CLUSTER_SIZE){
            largeClusterData = mClusterPositionGenerator.generateDynamicLayoutData(
                    ClusterFactory.CLUSTER_COLUMNS, photoAlbum.getPhotos(), 0L);
        } else {
            largeClusterData = smallClusterData;
        }

        View imageViewsLarge = createImageViews(photoAlbum);
        cluster = new Cluster(photoAlbum, smallClusterData, largeClusterData, imageViewsLarge);

        return cluster;
	}

    private static ImageView createImageView() {
        ImageView imageView = new ImageView(HpBranetecApp.getAppContext());	// create
        // Each placeholder is 100 by 100 pixels and is built from the application context, not an
        // activity.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        return imageView;
    }

    /**
     * this method creates a set of views for the light weight listview
     */
    private static View createImageViews(PhotoAlbum photoAlbum) {

        // For an album of 11 photos this holds 3 image views, and for 8 or fewer photos it is
        // empty.
        RelativeLayout relativeLayout = new RelativeLayout(HpBranetecApp.getAppContext());

        // only add above max photos
        for (int i = 8; i < photoAlbum.getPhotos().size(); i++) {
            ImageView imageView = createImageView();
            relativeLayout.addView(imageView);
        }
        return relativeLayout;
    }

    public static ArrayList<Cluster> generateClusters(ArrayList<PhotoAlbum> photoAlbums) {
        ArrayList<Cluster> clusters = new ArrayList<Cluster>();

        for (PhotoAlbum photoAlbum : photoAlbums) {
            clusters.add(createClusterFromPhotoAlbum(photoAlbum));
        }

        return clusters;
    }

    private static ArrayList<Photo> getSmallPhotoSetFromAlbum(PhotoAlbum photoAlbum) {
        ArrayList<Photo> photos = new ArrayList<Photo>();

        // A size above 7 means 8 or more photos, and the first 8 are copied into a new list;
        // smaller albums return the album's own list, not a copy.
        if (photoAlbum.getPhotos().size() > (MAX_SMALL_CLUSTER_SIZE -1)){
            for (int i = 0; i < MAX_SMALL_CLUSTER_SIZE; i ++) {
                photos.add(photoAlbum.getPhotos().get(i));
            }
        } else {
            photos = photoAlbum.getPhotos();
        }
        return photos;
    }
}
