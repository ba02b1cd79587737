/*
 * Opens the product builder for one cluster once the reveal animation on its row ends.
 * onMenuItemSelectedMakeSomething in TimelineListAdapter builds this listener with the chosen
 * cluster and sets it on an ItemRevealAnimation, so the builder opens only after that animation
 * reports it has finished.
 */
package com.branetec.mobile.ui.timeline;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.shop.BuilderContext;
import com.branetec.mobile.ui.timeline.animation.AnimationFinishListener;
import com.branetec.mobile.ui.timeline.clustermanager.Cluster;

class TimelineListAdapter$1 implements AnimationFinishListener {
  final TimelineListAdapter adapter;
  
  final Cluster val$selectedCluster;
  
  TimelineListAdapter$1(TimelineListAdapter adapter, Cluster cluster) {
    this.adapter = adapter;

    val$selectedCluster = cluster;
  }
  
  /**
   * The adapter's context is cast to MainActivity, so the adapter must be created with that
   * activity as its context.
   */
  public void onAnimationFinish() {
    Logger.debug(TimelineListAdapter.TAG, String.format("Launch make something"));
    BuilderContext builderContext = BuilderContext.create(val$selectedCluster.getClusterPhotoAlbum().getPhotos(), true);
    ((MainActivity) adapter.getContext()).openBuilder(builderContext, false);
  }
}
