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
    static volatile ArrayList<Cluster> mClusters = null;
    // Guarded by ClusterManager.class. Each generate or invalidate call takes a new value.
    private static int sGeneration = 0;

    /**
     * entry method. activates the cluster generator process.
     * populates the internal mClusters variable.
     *
     * @param photoAlbums albums to build the clusters from
     */
    public static void generateClusters(final ArrayList<PhotoAlbum> photoAlbums) {
        final int generation;
        synchronized (ClusterManager.class) {
            generation = ++sGeneration;
        }
        // Building runs off the UI thread. The field is set to null first, so isClustersAvailable
        // reports false while the build runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // invalidate the cluster
                synchronized (ClusterManager.class) {
                    if (generation == sGeneration) mClusters = null;
                }
                ArrayList<Cluster> clusters = ClusterFactory.generateClusters(photoAlbums);
                synchronized (ClusterManager.class) {
                    if (generation != sGeneration) return;
                    mClusters = clusters;
                }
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
        final int generation;
        synchronized (ClusterManager.class) {
            generation = ++sGeneration;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ClusterManager.class) {
                    if (generation == sGeneration) mClusters = null;
                }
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
