/*
 * Backs the timeline list with photo clusters and drives the row gestures. getView builds each
 * TimelineListItem once and attaches the $3 touch and $4 click listeners. Those listeners read and
 * change the shared mCurrentMoveState, mCurrentlyMovingViews and expanded-row fields here. A
 * horizontal slide moves the dragged row one way and the other visible rows the opposite way,
 * fading them by distance. resetAllListItems animates everything back and returns the state to
 * NULL. Releasing a row dragged past half the screen, or a menu event, opens the builder for that
 * cluster.
 */
package com.branetec.mobile.ui.timeline;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d.b.l;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.component.util.EventBus;
import com.branetec.mobile.component.util.ViewUtils;
import com.branetec.mobile.component.util.event.MenuItemSelectedEvent;
import com.branetec.mobile.component.util.views.DisplayUtil;
import com.branetec.mobile.ui.shop.BuilderContext;
import com.branetec.mobile.ui.timeline.animation.FadeTextAnimation;
import com.branetec.mobile.ui.timeline.animation.ItemRevealAnimation;
import com.branetec.mobile.ui.timeline.animation.ResetItemAnimation;
import com.branetec.mobile.ui.timeline.animation.ScrollingItemAnimation;
import com.branetec.mobile.ui.timeline.clustermanager.Cluster;

import java.util.ArrayList;

public class TimelineListAdapter extends ArrayAdapter<Cluster> {
	static final String TAG = TimelineListAdapter.class.getName();

	public static final int DURATION_SCROLL_TO_ITEM_ANIMATION_TIME = 300;
	public static final int DURATION_SCROLL_TO_ITEM_WAIT_TIME = 700;
	/**
	 * Set by setListView; its visible children are what the reset, move and fade helpers walk.
	 */
	TimelineListView mListView;

	private ArrayList<Cluster> mClusters;

	/**
	 * Read by the touch listener on each move; false lets a slide state start but stops rows
	 * moving.
	 */
	boolean allowSwipe = true;
	/**
	 * Position of the last recycled row passed to isScrollingUp, used to tell the scroll
	 * direction.
	 */
	private int mLastRequestedPosition = 0;
	/**
	 * Current holds the expanded row or null. Old holds the last row collapsed to make room for
	 * another, which getView will not reuse.
	 */
	TimelineListItem mExpandedListItemCurrent, mExpandedListItemOld;


	/**
	 * Screen width in pixels, read once at construction; every slide ratio divides by it.
	 */
	private final int mWindowWidth;
	/**
	 * Shared gesture state for all rows. Only resetAllListItems sets it back to NULL after a
	 * gesture.
	 */
	MoveState mCurrentMoveState = MoveState.NULL;
	/**
	 * Rows taking part in the current combine or separate gesture; the first entry decides which
	 * row ends SEPARATE.
	 */
	ArrayList<TimelineListItem> mCurrentlyMovingViews = new ArrayList(); 
	private static final boolean ALLOW_PINCH_AND_SEPARATE = false;

	public TimelineListAdapter(Context context, int textViewResourceId,
			ArrayList<Cluster> clusters) {
		super(context, textViewResourceId, clusters);
		mClusters = clusters;
		mWindowWidth = getWindowWidth();

		// Registers with the app's EventBus, under which onMenuItemSelectedMakeSomething takes
		// menu events.
		EventBus.getInstance().register(this);
	}

	private int getWindowWidth() {
		WindowManager wm = (WindowManager) 
				getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}

	@Override
	public int getCount() {
		// A null cluster list reports zero rows.
		return mClusters == null ? 0 : mClusters.size();
	}

	@Override
	public Cluster getItem(int position) {
		return mClusters.get(position);
	}

	/**
	 * Judges the horizontal offset of the row's album part (or of the view itself) as a share of
	 * the screen width. With width 1080, an offset of 600 gives 0.56 and returns true, while -500
	 * gives -0.46 and returns false.
	 */
	final boolean isAlbumScrolledToEdge(View picLayout) {
		float xpos;

		if(picLayout instanceof TimelineListItem) {
			xpos = picLayout.findViewById(R.id.timeline_list_item_cluster).getX();
		} else { 
			xpos = picLayout.getX();
		}

		float percentAcrossScreen = xpos / mWindowWidth;		

		if(percentAcrossScreen > 0.5 || percentAcrossScreen < -0.5) { 
			return true;
		} else {
			return false;
		}
	}


	/**
	 * When this returns true, click scrolling adds one to the position.
	 */
	final boolean isHeaderInListView() {
		// If headerview exist in list view
		if (mListView.findViewById(R.id.timeline_infofragment_button_autobackup_container) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stricter than isHeaderInListView: the header must also be shown.
	 */
	private boolean isHeaderOnScreen() {
		View headerView = mListView.findViewById(R.id.timeline_infofragment_button_autobackup_container);
		if (headerView!= null && headerView.isShown()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares with the position from the previous call, then stores this one, so each call
	 * changes the answer of the next. For example, 5 then 3 gives true, and 3 then 3 gives false.
	 */
	private boolean isScrollingUp(int position) {
		int lastPos = mLastRequestedPosition;
		mLastRequestedPosition = position; // always track last position

		if(position < lastPos) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Opens the builder for the row's cluster whichever side it was dragged to. Views that are not
	 * a TimelineListItem do nothing, and with no network a dialog is shown instead.
	 */
	final void launchFragmentForScrollDirection(View picLayout) {
		Cluster selectedCluster;
		
		if (HpBranetecApp.isNetworkAvailable()) {
			if (picLayout instanceof TimelineListItem) {
				selectedCluster = ((TimelineListItem) picLayout).getCluster();
				BuilderContext builderContext = BuilderContext.create(selectedCluster.getClusterPhotoAlbum().getPhotos(), true);
				((MainActivity) getContext()).openBuilder(builderContext, false);

			}
		} else {
			new AlertDialog.Builder((MainActivity) getContext())
			.setTitle(getContext().getResources().getString(R.string.load_products_failed))
			.setMessage(
					getContext().getResources().getString(
							R.string.no_internet))
							.setPositiveButton(android.R.string.yes, new TimelineListAdapter$2(this))
							.setIcon(android.R.drawable.ic_dialog_alert).show();
		}	
	}

	/**
	 * Animates every visible child back, then empties the moving list and sets the state to NULL
	 * so new gestures and taps are accepted.
	 */
	final void resetAllListItems() {
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View listItem = mListView.getChildAt(i);
			resetListItem(listItem);
		}
		mCurrentlyMovingViews.clear();
		mCurrentMoveState = MoveState.NULL; 
	}

	/**
	 * Timeline rows fade their three labels and reset only the album part with 10 dp padding;
	 * other rows reset the whole view with no padding.
	 */
	private void resetListItem(View listItemView) {
		int paddingInSide = 0;
		
		if(listItemView instanceof TimelineListItem) {
			TextView makeSomethingLength_pos;
			TextView makeSomethingLength_neg;
			TextView createStory;
			View listItemAlbum;

			makeSomethingLength_pos = (TextView) listItemView.findViewById(R.id.timeline_album_list_item_makesomething);
			makeSomethingLength_neg = (TextView) listItemView.findViewById(R.id.timeline_album_list_item_makesomething_alt);
			createStory = (TextView) listItemView.findViewById(R.id.timeline_album_list_item_createstory);
			listItemAlbum = listItemView.findViewById(R.id.timeline_list_item_cluster);

			Animation createStoryRevert = new FadeTextAnimation(createStory);
			Animation makeSomethingLengthRevert_pos = new FadeTextAnimation(makeSomethingLength_pos);
			Animation makeSomethingLengthRevert_neg = new FadeTextAnimation(makeSomethingLength_neg);

			createStory.startAnimation(createStoryRevert);
			makeSomethingLength_pos.startAnimation(makeSomethingLengthRevert_pos);
			makeSomethingLength_neg.startAnimation(makeSomethingLengthRevert_neg);

			// From here on the reset targets the album part instead of the whole row.
			listItemView = listItemAlbum;
			paddingInSide = DisplayUtil.dpToPx(10);
		}

		ResetItemAnimation resetAnimation = new ResetItemAnimation(listItemView, paddingInSide);
		listItemView.startAnimation(resetAnimation);
	}

	private void setupOnClickListener(TimelineListItem listItemView) {
		listItemView.setOnClickListener(new TimelineListAdapter$4(this));
	}

	public void setupOnTouchListener(View listItemView) {
		listItemView.setOnTouchListener(new TimelineListAdapter$3(this, listItemView));
	}

	/**
	 *  Fades every list item except the moving one by how far the moving item has been swiped.
	 */
	final void updateAllListItemOpacity(View movingItem) {
		// A TimelineListItem is measured by its album part, which is also the part the loop fades.
		if(movingItem instanceof TimelineListItem) {
			movingItem = movingItem.findViewById(R.id.timeline_list_item_cluster);
		}
		// For example, width 1080 and offset 360 give 1 - 0.5 = 0.5, and at 720 the other rows
		// reach 0.
		float opacity = 1.0f - Math.abs(movingItem.getX() * 1.5f / mWindowWidth);
		for(int i = 0; i < mListView.getChildCount(); i ++) {
			if(mListView.getChildAt(i) instanceof TimelineListItem) {
				mListView.getChildAt(i).findViewById(R.id.timeline_list_item_cluster).setAlpha(opacity);
			} else {
				mListView.getChildAt(i).setAlpha(opacity);
			}
		}
		// The loop also faded the moving item, so it is set back to full opacity last.
		movingItem.setAlpha(1.0f);
	}
	
	/**
	 *  Moves the given item by xDiff and all other items by -xDiff.
	 */
	final void updateAllListItemPositionXValues(View movingItem, float xDiff) {
		// Other rows move first by -xDiff. The dragged row is skipped by reference, so it only
		// gets +xDiff.
		updateNonSelectedListItemPositions(movingItem, xDiff);

		updateSingleListItemPositionX(movingItem, xDiff);
	}

	private void updateNonSelectedListItemPositions(View movingItem, float xDiff) {
		for(int i = 0; i < mListView.getChildCount(); i ++) {
			if(mListView.getChildAt(i) != movingItem) {
				updateSingleListItemPositionX(mListView.getChildAt(i), -xDiff);
			}
		}
	}

	/**
	 * TimelineListItem rows move only their album part, and requestLayout follows each setX.
	 */
	final void updateSingleListItemPositionX(View itemToMove, float xDiff) {
		if(itemToMove instanceof TimelineListItem) {
			itemToMove = itemToMove.findViewById(R.id.timeline_list_item_cluster);
		}
		itemToMove.setX(itemToMove.getX() + xDiff);
		itemToMove.requestLayout();
	}

	/**
	 * Shows one label per drag direction by tripling the album offset ratio. For example, offset
	 * 180 of width 1080 gives 0.5. A right drag sets the makesomething label to that value and the
	 * other two labels to its negative; a left drag does the reverse.
	 */
	final void updateTimelineListItemPictureOpacity(TimelineListItem listItemView) {
		View picLayout = listItemView.findViewById(R.id.timeline_list_item_cluster);

		float percentFromCenter = picLayout.getX() / mWindowWidth;

		TextView makeSomethingLength_pos;
		TextView makeSomethingLength_neg;
		TextView createStory;

		makeSomethingLength_pos = (TextView) listItemView.findViewById(R.id.timeline_album_list_item_makesomething);
		makeSomethingLength_neg = (TextView) listItemView.findViewById(R.id.timeline_album_list_item_makesomething_alt);
		createStory = (TextView) listItemView.findViewById(R.id.timeline_album_list_item_createstory);
		float lengthScalar = 3.0f;
		float pos_percentFromCenter = percentFromCenter * lengthScalar;
		if (pos_percentFromCenter > 0.0f) {
			makeSomethingLength_pos.setAlpha(pos_percentFromCenter);
			makeSomethingLength_neg.setAlpha(-pos_percentFromCenter);
			createStory.setAlpha(-pos_percentFromCenter);
		} else {
			pos_percentFromCenter = Math.abs(pos_percentFromCenter);
			makeSomethingLength_pos.setAlpha(-pos_percentFromCenter);
			makeSomethingLength_neg.setAlpha(pos_percentFromCenter);
			createStory.setAlpha(pos_percentFromCenter);
		}
	}

	/**
	 * Read by the touch listener on each move.
	 */
	public void allowSwipe(boolean v) {
		allowSwipe = v;
	}
	
	/**
	 * Dismisses the event's popup, plays a reveal animation on the event's view, and opens the
	 * builder for the event's cluster only when that animation finishes.
	 */
	@l
	public void onMenuItemSelectedMakeSomething(final MenuItemSelectedEvent e) {
		final Cluster selectedCluster = e.cluster;		
		View selectedView = e.view;
		e.popup.dismiss();
		
		ItemRevealAnimation hideItemAnimation = new ItemRevealAnimation(selectedView);
		hideItemAnimation.setAnimationFinishListener(new TimelineListAdapter$1(this, selectedCluster));

		selectedView.startAnimation(hideItemAnimation);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimelineListAdapter$ViewHolder viewHolder;
		Animation scaleAnimation = null;

		// The row last collapsed to make room for another is removed from the list and rebuilt
		// instead of reused.
		if(convertView != null && convertView == mExpandedListItemOld) {
			mListView.removeViewInLayout(convertView);
			convertView = null;
		}

		if (convertView == null) {
			convertView = new TimelineListItem(getContext());
			viewHolder = new TimelineListAdapter$ViewHolder();
			viewHolder.timelineListItem = (TimelineListItem) convertView;
			convertView.setTag(viewHolder);
			ViewUtils.setupViewGroup((ViewGroup) convertView);

			// only add touch listeners on construction
			setupOnClickListener(viewHolder.timelineListItem);
			setupOnTouchListener(viewHolder.timelineListItem);
		} else {
			// Recycled rows get a scroll animation whose direction comes from isScrollingUp, which
			// also records this position.
			viewHolder = (TimelineListAdapter$ViewHolder) convertView.getTag();

			scaleAnimation = new ScrollingItemAnimation(convertView,
					mWindowWidth, convertView.getMeasuredHeight(),
					isScrollingUp(position));
		}
		TimelineListItem listItem = viewHolder.timelineListItem;
		if(listItem != null) {
			viewHolder.timelineListItem = listItem;
			viewHolder.timelineListItem.setTag(listItem.getTag());
		}

		// The expanded row is not re-initialised, so its content is left as it is.
		if(listItem != mExpandedListItemCurrent) {
			viewHolder.timelineListItem
			.initWithParentViewGroupAndPhotos(parent, getItem(position));
		}

		if (scaleAnimation != null) {
			convertView.startAnimation(scaleAnimation);
		}

		return convertView;
	}

	public void notifyMultiTouchEventOccurred() {
		if(mCurrentMoveState.equals(MoveState.NULL)) {
		}
	}

	/**
	 * Must be set before rows are tapped or dragged, since those paths use mListView.
	 */
	public void setListView(TimelineListView listView) {
		mListView = listView;
	}
}
