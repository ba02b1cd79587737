/*
 * Shows the photo timeline: a list of clusters from ClusterManager, an optional auto-backup header
 * chosen by HeaderPolicy, a loading swirl until clusters exist, and the host MainActivity's
 * progress bar while a sync runs. The instance registers with EventBus when constructed and
 * unregisters in onDestroy, and its event methods react to cluster generation, database changes,
 * and sync start, finish or abort. Clusters reach the list on two paths: onClustersGenerated when
 * the list view already exists, and onResume when ClusterManager already holds clusters.
 * mListView, mSwirly and mInflater are set only in onCreateView, so code that reads them must run
 * after it.
 */
package com.branetec.mobile.ui.timeline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.component.database.dao.DatabaseModifiedEvent;
import com.branetec.mobile.component.database.dao.PhotoAlbumDao;
import com.branetec.mobile.component.analytics.Analytics;
import com.branetec.mobile.component.model.PhotoAlbum;
import com.branetec.mobile.component.sync.SyncState;
import com.branetec.mobile.component.util.EventBus;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.events.ClustersGeneratedEvent;
import com.branetec.mobile.component.util.events.sync.BranetecSyncAbortedEvent;
import com.branetec.mobile.component.util.events.sync.BranetecSyncFinishedWithInsertionsEvent;
import com.branetec.mobile.component.util.events.sync.BranetecSyncFinishedWithoutInsertionsEvent;
import com.branetec.mobile.component.util.events.sync.BranetecSyncStartedEvent;
import com.branetec.mobile.ui.settings.AutoBackupSettings;
import com.branetec.mobile.ui.timeline.header.HeaderPolicy;
import com.branetec.mobile.ui.timeline.header.HeaderViewFactory;
import com.branetec.mobile.ui.timeline.clustermanager.Cluster;
import com.branetec.mobile.ui.timeline.clustermanager.ClusterManager;
import com.branetec.mobile.ui.tutorial.TutorialDialogFragment;

import java.util.ArrayList;

public class TimelineMainFragment extends Fragment {

	private static final String TAG = TimelineMainFragment.class.getName();

	/**
	 * Timeline list, set in onCreateView and null before it, which onClustersGenerated checks.
	 */
	private TimelineListView mListView;
	/**
	 * Loading indicator shown until clusters are displayed, then hidden by onClustersGenerated or
	 * onResume.
	 */
	private ProgressBarCircularIndeterminate mSwirly;

	/**
	 * Inflater from the last onCreateView, reused by showHeaderView to build the header.
	 */
	private LayoutInflater mInflater;

	public TimelineMainFragment() {
		// Registering in the constructor means events arrive from construction until onDestroy,
		// even while the fragment has no view or activity, which is why the handlers check for
		// null views and a null activity.
		EventBus.getInstance().register(this);
	}

	/**
	 * do a database query to load all photo albums
	 *
	 * @return the photo albums stored in the database
	 */
	private ArrayList<PhotoAlbum> getClusterMetaDataFromDatabase() {
		// make SQLITE DB call to populate data for UI
		ArrayList<PhotoAlbum> photoAlbums = PhotoAlbumDao.getPhotoAlbums(HpBranetecApp.getDatabaseHelper().getReadableDatabase());
		return photoAlbums;
	}

	/**
	 * The host activity must be a MainActivity, or the cast fails. Nothing is done while detached.
	 */
	private void hideProgressBar() {
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.hideProgressBar();
		}
	}

	private void hideSwirly() {
		mSwirly.setVisibility(View.GONE);
	}

	private boolean isShowingHeaderView() {
		// The header is detected by looking up its auto-backup container id inside the list, so a
		// header built without that id counts as absent.
		View headerView = mListView.findViewById(R.id.timeline_infofragment_button_autobackup_container);
		return headerView != null;
	}

	private void removeHeaderView() {
		View headerView = mListView.findViewById(R.id.timeline_infofragment_button_autobackup_container);
		mListView.removeHeaderView(headerView);
	}

	private void setupHeaderView() {
		// Makes header presence match HeaderPolicy in either direction; the presence checks keep
		// repeated calls from adding a second header or removing one that is not there.
		if (HeaderPolicy.shouldShowHeader()) {
			if (!isShowingHeaderView()) {
				showHeaderView();
			}
		} else {
			if (isShowingHeaderView()) {
				removeHeaderView();
			}
		}
	}

	private void setupProgressBar() {
		// Called from onStart so the bar reflects a sync that is already running or already over,
		// instead of waiting for the next sync event.
		if (HpBranetecApp.getSyncManager().getSyncState() == SyncState.SYNCING) {
			showProgressBar();
		} else {
			hideProgressBar();
		}
	}

	private boolean shouldShowTutorial() {
		boolean alreadyShowingTutorial = (getFragmentManager().findFragmentByTag(TutorialDialogFragment.FRAGMENT_TAG) != null);
		boolean hasAutoBackupPreviouslyBeenEnabledForAnyAccount = AutoBackupSettings.hasAutoBackupBeenEnabledForAnyAccount(HpBranetecApp.getAppContext());
		// All three conditions must hold; the tag lookup keeps a second tutorial dialog from being
		// shown while one is already attached.
		boolean shouldShow = !alreadyShowingTutorial && hasAutoBackupPreviouslyBeenEnabledForAnyAccount && HpBranetecApp.isLoggedIn();
		return shouldShow;
	}

	/**
	 * THIS METHOD MUST ONLY BE CALLED FROM THE UI THREAD
	 */
	private void showClustersAndSetupHeaderView() {

		// Reads the list ClusterManager last published; a new adapter is built from it on every
		// call.
		ArrayList<Cluster> clusters = ClusterManager.getClusters();

		// create adapter
		TimelineListAdapter adapter = new TimelineListAdapter(getActivity(),
				R.id.timeline_list_fragment_list_view, clusters);

		// pass the listview to the adapter
		adapter.setListView(mListView);

		// only allow swipe when logged in
		adapter.allowSwipe(HpBranetecApp.isLoggedIn());

		// if no header views were added while we were busy generating clusters then try again
		boolean timelineListHasAHeaderView = mListView.getHeaderViewsCount() != 0;
		// Presence is tested by header count here but by view id in setupHeaderView; when the
		// count is zero and the policy wants a header, it is added before the adapter is set, and
		// the call at the end then finds it and does nothing.
		boolean orangeBranetecBasedHeaderViewShouldBeAdded = HeaderPolicy.shouldShowHeader();
		if (!timelineListHasAHeaderView && orangeBranetecBasedHeaderViewShouldBeAdded) {
			setupHeaderView(); // if here, then setupHeaderView is being called twice
		}

		View parent = (View) mListView.getParent();
		View noPhotos = parent.findViewById(R.id.no_photos);
		// Reset to hidden first, so a list that was empty before and now has clusters does not
		// keep showing the message.
		noPhotos.setVisibility(View.INVISIBLE);

		// The message shows only when the new adapter has no rows, for example when there are zero
		// albums.
		if(adapter.getCount() == 0) {
			noPhotos.setVisibility(View.VISIBLE);
		}

		// populate the list
		mListView.setAdapter(adapter);
		// Raised above its siblings in the parent layout.
		mListView.bringToFront();
		// Runs after the adapter is set, so the header also follows HeaderPolicy when the policy
		// now says to remove it.
		setupHeaderView();
	}

	private void showHeaderView() {
		View headerView = HeaderViewFactory.createHeaderView(mInflater, mListView);
		mListView.addHeaderView(headerView);
	}

	private void showProgressBar() {
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.showProgressBar();
		}
	}

	private void showSwirly() {
		mSwirly.setVisibility(View.VISIBLE);
		// Raised above its siblings so the list, which showClustersAndSetupHeaderView also raises,
		// does not cover it.
		mSwirly.bringToFront();
	}

	private void showTutorial() {
		TutorialDialogFragment tutorial = new TutorialDialogFragment();
		tutorial.show(getFragmentManager(), TutorialDialogFragment.FRAGMENT_TAG);
	}

	@com.d.b.l
	public void onClustersGenerated(ClustersGeneratedEvent e) {
		Logger.debug(TAG, "ClusterManagerGeneratedClustersEvent");

		// mSwirly is null until onCreateView runs, and this event can arrive any time after
		// construction.
		if (mSwirly != null) {
			hideSwirly();
		}

		// Without the list view, onResume shows the clusters once the view exists.
		if (mListView != null) {
			showClustersAndSetupHeaderView();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked in onCreate, so the tutorial is considered once each time the fragment is
		// created.
		if (shouldShowTutorial()) {
			showTutorial();
		}

		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.debug(TAG, "onCreateOptionsMenu");

		// make sure the title is correct
		String title = getString(R.string.actionbar_title_timeline);
		((MainActivity) getActivity()).setActionBarTitle(title, false);

		// Makes the timeline action group visible in the menu built for the host activity.
		if (menu != null) {
			menu.setGroupVisible(R.id.timeline_actionbar_group, true);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// save the state
		mInflater = inflater;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.timeline_fragment, container, false);

		mListView = (TimelineListView) rootView.findViewById(R.id.timeline_list_fragment_list_view);

		mSwirly = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.timeline_list_fragment_swirly);

		return rootView;
	}

	@com.d.b.l
	public void onDatabaseModifiedEvent(DatabaseModifiedEvent e) {
		Logger.debug(TAG, "DatabaseModifiedEvent");
		// A database change hides the activity progress bar, just as a finished or aborted sync
		// does.
		hideProgressBar();
	}

	@Override
	public void onDestroy() {
		// Matches the registration in the constructor; without it, the bus would keep holding this
		// instance after it is destroyed.
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemIsHandled;

		// The photos item swaps in a new BranetecPhotosFragment and counts as handled; any other
		// item goes to the superclass, whose result is returned.
		if (item.getItemId() == R.id.action_item_branetec_photos) {
			Analytics.trackBranetecPhotosSelected();
			((MainActivity) getActivity()).showFragment(com.branetec.mobile.ui.photos.BranetecPhotosFragment.newInstance(), false);
			itemIsHandled = true;
		} else {
			itemIsHandled = super.onOptionsItemSelected(item);
		}

		return itemIsHandled;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Covers clusters that were generated while onClustersGenerated had no list view to fill;
		// otherwise the swirl stays up until ClustersGeneratedEvent arrives.
		if (ClusterManager.isClustersAvailable()) {
			showClustersAndSetupHeaderView();
			hideSwirly();
		}
	}

	@com.d.b.l
	public void onBranetecSyncAborted(BranetecSyncAbortedEvent e) {
		hideProgressBar();
	}

	@com.d.b.l
	public void onBranetecSyncFinishedWithInsertions(BranetecSyncFinishedWithInsertionsEvent e) {
		Logger.debug(TAG, "BranetecSyncFinishedWithInsertionsOrDeletions");
		hideProgressBar();
	}

	@com.d.b.l
	public void onBranetecSyncFinishedWithoutInsertions(BranetecSyncFinishedWithoutInsertionsEvent e) {
		Logger.debug(TAG, "BranetecSyncFinishedWithoutInsertionsOrDeletions");
		hideProgressBar();
	}

	@com.d.b.l
	public void onBranetecSyncStarted(BranetecSyncStartedEvent e) {
		Logger.debug(TAG, "BranetecSyncStarted");
		// Sync start shows the progress bar; the finish and abort events and database changes hide
		// it.
		showProgressBar();
	}

	@Override
	public void onStart() {
		super.onStart();
		setupProgressBar();
	}
}
