package com.branetec.mobile.ui.timeline.clustermanager;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.component.model.PhotoAlbum;
import com.branetec.mobile.component.util.EventBus;
import com.branetec.mobile.component.util.events.ClustersGeneratedEvent;

import java.util.ArrayList;

/**
 * Holds the clusters in a static field shared by all callers. Null means not generated or
 * invalidated.
 */
public class ClusterManager {
    private static final String TAG = "ClusterManager";
    static ArrayList<Cluster> mClusters = null;

    /**
     * entry method. activates the cluster generator process.
     * populates the internal mClusters variable.
     *
     * @param photoAlbums albums to build the clusters from
     */
    public static void generateClusters(final ArrayList<PhotoAlbum> photoAlbums) {
        // Building runs off the UI thread. The field is set to null first, so isClustersAvailable
        // reports false while the build runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // invalidate the cluster
                mClusters = null;
                mClusters = ClusterFactory.generateClusters(photoAlbums);
                // The event goes through the main handler, so the fragment can touch its views
                // when handling it.
                EventBus.getInstance().post(new ClustersGeneratedEvent(), HpBranetecApp.getMainHandler());
            }
        }).start();
    }

    /**
     * get list of clusters to be displayed
     *
     * @return ArrayList<Cluster> list of clusters available
     */
    public static ArrayList<Cluster> getClusters() {
        return mClusters;
    }

    public static void init() {
        EventBus.getInstance().register(ClusterManager.class);
    }

    /**
     * invalidate clusters metadata.
     */
    public static void invalidate() {
        // The field is cleared on another thread, so isClustersAvailable may still return true
        // right after this call returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mClusters = null;
            }
        }).start();
    }

    /**
     * whether clusters have been generated
     */
    public static boolean isClustersAvailable() {
        boolean isAvailable = false;

        if (mClusters != null) {
            isAvailable = true;
        }

        return isAvailable;
    }
}
