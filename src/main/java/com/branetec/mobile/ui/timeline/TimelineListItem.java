/*
 * A timeline list row, built on RelativeLayout, that shows one photo cluster: its date, location,
 * sync-state icon, a count of extra photos and a grid of tiles laid out from the cluster's small
 * or large position data. initWithParentViewGroupAndPhotos must run first, because the other
 * methods read mCluster and mPhotoLayoutGenerator without null checks.
 * applyTransitionToPhotoLayout switches between the two position sets, but only when the album
 * holds more than 8 photos. Each switch animates the container, resizes tiles whose positions
 * differ, adds or removes the extra tiles and then requests thumbnails. isShowingFullDataSet
 * records which set is on screen, and the loading code reads it.
 */
package com.branetec.mobile.ui.timeline;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.c.as;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.component.imageloader.ImageScaleType;
import com.branetec.mobile.component.sharedmodels.Photo;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.timeline.animation.AnimationFinishListener;
import com.branetec.mobile.ui.timeline.animation.ExpandAnimation;
import com.branetec.mobile.ui.timeline.animation.HideMoreTextAnimation;
import com.branetec.mobile.ui.timeline.animation.ImageViewResizeAnimation;
import com.branetec.mobile.ui.timeline.animation.ShowMoreTextAnimation;
import com.branetec.mobile.ui.timeline.animation.ShrinkAnimation;
import com.branetec.mobile.ui.timeline.positioning.PhotoPositionData;
import com.branetec.mobile.ui.timeline.clustermanager.Cluster;

import java.util.ArrayList;

public class TimelineListItem extends RelativeLayout {

	public final static int LEFT_MARGIN_IN_DP = 10;
	
	private final static String TAG = TimelineListItem.class.getName();
	
	/**
	 * Package-visible and null until initWithParentViewGroupAndPhotos stores a cluster through
	 * setCluster.
	 */
	Cluster mCluster;
	Context mContext;
	/**
	 * Rebuilt on every init from the cluster's small position data. It turns PhotoPositionData
	 * into image views and reports tile sizes per image type.
	 */
	private PhotoLayoutGenerator mPhotoLayoutGenerator;
	
	ImageView mImageViewMenuButton;
	private ImageView mImageViewSyncState;
	private TextView mTextViewLocation;
	private TextView mTextViewDate;
	private TextView mTextViewImageCount;
	private TextView mTextViewImageCountDescription;
	
	
	/**
	 * Holds the tiles. Child i matches position entry i of the small set. After expanding, one
	 * extra child from getClusterImageViewsLarge is appended last, and getAllImageViewsInLayout
	 * looks inside it.
	 */
	private RelativeLayout mImagesLayout;
	
	
	/**
	 * False means the small set is shown. The toggle in applyTransitionToPhotoLayout flips it
	 * before each transition starts.
	 */
	private boolean isShowingFullDataSet = false;
	
	
	public TimelineListItem(Context context) {
		super(context);
		mContext = context;
		
		/*
		 	the following line makes clicking an item perform the item action instead of 
		 	passing the event down to the item's children
		*/ 
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views directly to this row, so the
		// lookups below search this row's own subtree.
		View view = inflater.inflate(R.layout.timeline_list_item, this);
		mImagesLayout = (RelativeLayout) view.findViewById(R.id.timeline_list_item_cluster_images);
		mTextViewImageCount = (TextView) view.findViewById(R.id.timeline_list_item_cluster_photocount_number);
		mTextViewDate = (TextView) view.findViewById(R.id.timeline_list_item_cluster_date);
		mTextViewLocation = (TextView) view.findViewById(R.id.timeline_list_item_cluster_location);
		mTextViewImageCountDescription = (TextView) view.findViewById(R.id.timeline_list_item_cluster_photocount_description);
		mImageViewSyncState = (ImageView) view.findViewById(R.id.timeline_list_item_cluster_syncstate);
		mImageViewMenuButton = (ImageView) view.findViewById(R.id.timeline_list_item_cluster_menu);
	}

	/**
	 * Builds a throwaway view from the target position data only to read its LayoutParams, then
	 * animates the existing view toward them. The existing view is resized in place, not replaced.
	 */
	private void adjustImageViewSize(View imageView, PhotoPositionData photoPositionData) {
		View newPhotoImageView = mPhotoLayoutGenerator.createImageViewFromPhotoPositionData(photoPositionData);
		Animation imageViewResizeAnimation = new ImageViewResizeAnimation(imageView, (LayoutParams) newPhotoImageView.getLayoutParams());
		imageView.startAnimation(imageViewResizeAnimation);
	}

	/**
	 * Picks the thumbnail height to request for a tile of mWidth by mHeight. If the photo has no
	 * positive size, the tile height is returned as it is. Example: a 4000x3000 photo (ratio 1.33)
	 * on a 200x100 tile gives 200 / 1.33 = 150.
	 */
	private int calcRequestHeight(Photo p, int mWidth, int mHeight) {
		// determine desired thumbnail size
		int requestHeight = mHeight;
		// Both photo dimensions must be positive, or the ratio would divide by zero.
		if (p.getWidth() > 0 && p.getHeight() > 0) {
			float requestAspectRatio = (float) p.getWidth() / (float) p.getHeight();
	
			float ivAspectRatio = (float) mWidth / (float) mHeight;
			// A landscape photo changes the request only on a landscape tile. On a square or
			// portrait tile it keeps the tile height.
			if (requestAspectRatio > 1) {
				if (ivAspectRatio > 1) {
					requestHeight = (int) (mWidth / requestAspectRatio);
				}
			} else if (requestAspectRatio < 1) {
				// For a portrait photo (ratio below 1), dividing by the ratio makes the request
				// taller than the tile. Example: 3000x4000 (0.75) on a 200x100 tile gives 200 /
				// 0.75 = 266, and on a 100x100 tile gives 133. The int cast truncates.
				if (ivAspectRatio < 1) {
					requestHeight = mHeight;
				} else if (ivAspectRatio > 1) {
					requestHeight = (int) (mWidth / requestAspectRatio);
				} else {
					requestHeight = (int) (mHeight / requestAspectRatio);
				}
			} else {
				// A square photo on a square or portrait tile requests the tile height. On a
				// landscape tile it requests the tile width, the larger side.
				if (ivAspectRatio <= 1) {
					requestHeight = mHeight;
				} else {
					requestHeight = mWidth;
				}
			}
		}
		return requestHeight;
	}
	
	
	private float getAlbumViewUnitSize() {
		return mPhotoLayoutGenerator.getLayoutUnitSize();
	}
	
	
	/**
	 * Collects the direct ImageView children in order, then the ImageView children of the last
	 * child if that child is a RelativeLayout. This order must match the position-data order that
	 * loadImagesIntoLayoutImageViews indexes. On an empty layout, getChildAt(-1) returns null and
	 * the second step is skipped.
	 */
	private ArrayList<ImageView> getAllImageViewsInLayout() {
		
		ArrayList<ImageView> loadedImageViewList = new ArrayList<ImageView>();
		
		for (int x = 0; x < mImagesLayout.getChildCount(); x++) {
			if (mImagesLayout.getChildAt(x) instanceof ImageView) {
				loadedImageViewList.add((ImageView) mImagesLayout.getChildAt(x));
			}
		}
		
		if (mImagesLayout.getChildAt(mImagesLayout.getChildCount() - 1) instanceof RelativeLayout) {
			ViewGroup relativeLayout = (ViewGroup) mImagesLayout.getChildAt(mImagesLayout.getChildCount() - 1);
			for (int x = 0; x < relativeLayout.getChildCount(); x++) {
				if (relativeLayout.getChildAt(x) instanceof ImageView) {
					loadedImageViewList.add((ImageView)relativeLayout.getChildAt(x));
				}
			}
		}
		return loadedImageViewList;
	}
	
		
	/**
	 * Returns an empty string instead of null when the album location is null or empty, so the
	 * location text is simply cleared.
	 */
	private String getLocationStringForAlbum() {
		String locationString = "";

		if (!TextUtils.isEmpty(mCluster.getClusterPhotoAlbum().getLocation())) {
			locationString = mCluster.getClusterPhotoAlbum().getLocation();
		}

		return locationString;
	}


	/**
	 * Only indexes below the small set's size are compared, because only those tiles already
	 * exist. Tiles whose position data differs between the two sets are animated to their large
	 * placement.
	 */
	private void handleImageViewManipulationWhenTransitioningToLargeDataSet() {
		for (int i = 0; i < mCluster.getClusterPositionDataLarge().getPhotoPositionData().size(); i++) {
			// If the tile already exists in the scroll view, adjust its size as necessary
			if (i < mCluster.getClusterPositionDataSmall().getPhotoPositionData().size()) {
				if (shouldAdjustImageSize(mCluster.getClusterPositionDataSmall().getPhotoPositionData().get(i), mCluster.getClusterPositionDataLarge().getPhotoPositionData().get(i))) {
					adjustImageViewSize(mImagesLayout.getChildAt(i), mCluster.getClusterPositionDataLarge().getPhotoPositionData().get(i));
				}
			}
		}
		
		long start = System.currentTimeMillis();
		// The prebuilt large image-view group is repositioned with the full large position list,
		// then appended to the container as a single child.
		mPhotoLayoutGenerator.updatePreexistingImageViewWithPhotoPositionData(mCluster.getClusterImageViewsLarge(), mCluster.getClusterPositionDataLarge().getPhotoPositionData());
		try {
			mImagesLayout.addView(mCluster.getClusterImageViewsLarge());
		} catch (Exception e){
			Logger.debug(TAG, String.format("Pause here"));
		}
		long duration = System.currentTimeMillis() - start;
		Logger.debug(TAG, String.format("Duration: %d",duration));
	}
		
	/**
	 * Runs when the shrink animation finishes. It walks from the last index down so that
	 * removeViewAt does not shift children not yet visited. Example: with 8 small tiles and a
	 * large set of 20, indexes 19 to 9 are null and skipped, index 8 (the appended group) is
	 * removed, and tiles 7 to 0 are resized back if their data differs.
	 */
	final void handleImageViewManipulationWhenTransitioningToSmallDataSet() {
		for (int i = (mCluster.getClusterPositionDataLarge().getPhotoPositionData().size() - 1); i >= 0; i--) {
			// Adjust existing images in scroll view as necessary
			if (i < mCluster.getClusterPositionDataSmall().getPhotoPositionData().size()) {
				if (shouldAdjustImageSize(mCluster.getClusterPositionDataSmall().getPhotoPositionData().get(i), mCluster.getClusterPositionDataLarge().getPhotoPositionData().get(i))) {
					adjustImageViewSize(mImagesLayout.getChildAt(i), mCluster.getClusterPositionDataSmall().getPhotoPositionData().get(i));
				}
			} else {
				if (mImagesLayout.getChildAt(i) != null) {
					mImagesLayout.removeViewAt(i);
				}
			}
		}
	}

	
	private void hideTextMoreImages() {
		Animation mTextViewImageCountAnimation = new HideMoreTextAnimation(mTextViewImageCount);
		Animation mTextViewImageCountDescriptionAnimation = new HideMoreTextAnimation(mTextViewImageCountDescription);
		mTextViewImageCount.startAnimation(mTextViewImageCountAnimation);
		mTextViewImageCountDescription.startAnimation(mTextViewImageCountDescriptionAnimation);
	}
	
	
	/**
	 * Requests a thumbnail for each tile of the current set. Only min(positions, image views)
	 * tiles are handled, so a mismatch between the two counts never indexes past either list.
	 */
	private void loadImagesIntoLayoutImageViews() {
		Logger.verbose(TAG, "Is showing full data set = " + this.isShowingFullDataSet);
		int numImagesToShow;
		ArrayList<PhotoPositionData> photoPositionDataToShow;
		
		if (isShowingFullDataSet) {
			numImagesToShow = mCluster.getClusterPositionDataLarge().getPhotoPositionData().size();
			photoPositionDataToShow = mCluster.getClusterPositionDataLarge().getPhotoPositionData();
		} else {
			numImagesToShow = mCluster.getClusterPositionDataSmall().getPhotoPositionData().size();
			photoPositionDataToShow = mCluster.getClusterPositionDataSmall().getPhotoPositionData();
		}
		
		ArrayList<ImageView> allImageViews = getAllImageViewsInLayout();
		for (int x = 0; x < Math.min(numImagesToShow, allImageViews.size()); x++) {
			ImageView imageView = allImageViews.get(x);
			
			// The tile size comes from the layout generator by image type, not from the view,
			// which may still be animating.
			int tileHeight = mPhotoLayoutGenerator.getHeightForImageType(photoPositionDataToShow.get(x).getImageType());
			int tileWidth = mPhotoLayoutGenerator.getWidthForImageType(photoPositionDataToShow.get(x).getImageType());
			Photo photo = photoPositionDataToShow.get(x).getPhoto();
			int requestHeight = calcRequestHeight(photo, tileWidth,
					tileHeight);

			Logger.info(TAG, "Sized photo (" + photo.getWidth() + "x" + photo.getHeight() + ") thumbnail " + requestHeight + " path for (" + tileWidth + "x" + tileHeight + ") = " + photo.getThumbnailPath(requestHeight));
			Logger.info(TAG, "Orientation = " + photo.getOrientation());
			// The request uses the tile width and height, centre cropping and the photo's
			// orientation. The thumbnail path is chosen by the height from calcRequestHeight.
			HpBranetecApp.getImageLoader().loadImage(photo.getThumbnailPath(requestHeight), imageView, as.NORMAL, -1, -1, true, tileWidth, tileHeight, ImageScaleType.CENTRE_CROP, null, null, photo.getOrientation(), 0);
		}
	}
	
	
	/**
	 * Adds tiles only when the container is empty. resetLayout empties it first during init, so
	 * the small set's views are built exactly once per init.
	 */
	private void loadInitialImageViews() {
		if(mImagesLayout.getChildCount()==0) {
			for (int i = 0; i < mCluster.getClusterPositionDataSmall().getPhotoPositionData().size(); i++) {
				View photoImageView = mPhotoLayoutGenerator.createImageViewFromPhotoPositionData(mCluster.getClusterPositionDataSmall().getPhotoPositionData().get(i));
					mImagesLayout.addView(photoImageView);
			}
		}
	}
	
	
	/**
	 * Clears all tiles and returns to the small state, so the next init starts from an empty
	 * container.
	 */
	private void resetLayout() {
		this.mImagesLayout.removeAllViews();
		this.isShowingFullDataSet = false;
	}
	

	/**
	 * Sets the underlying Cluster data for this list item. This method must be called before multiple methods in this class can be called. 
	 * 
	 * @param currentCluster
	 */
	private void setCluster(Cluster currentCluster) {
		this.mCluster = currentCluster;
	}
	
	
	/**
	 * When the cluster menu is enabled, each click inflates the menu resource into a PopupMenu
	 * only to read its item titles. The titles are then shown in a ListPopupWindow anchored to the
	 * button, whose clicks go to TimelineContextMenu. mContext must be a MainActivity for that
	 * cast to succeed.
	 */
	private void setupMenuButton() {
		
			if (HpBranetecApp.isClusterMenuEnabled()) {
				mImageViewMenuButton.setVisibility(View.VISIBLE);
				mImageViewMenuButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View menuButtonView) {
						PopupMenu makeCardButtonMenu = new PopupMenu(mContext, mImageViewMenuButton);
						makeCardButtonMenu.getMenuInflater().inflate(R.menu.timeline_list_item_menu, makeCardButtonMenu.getMenu());
						Menu clusterMenu = makeCardButtonMenu.getMenu();
						
						/* Populate an array with the titles of all objects in clusterMenu */
						String[] clusterMenuItems = new String[clusterMenu.size()];
						for(int x = 0; x < clusterMenu.size(); x++) {
							clusterMenuItems[x] = clusterMenu.getItem(x).getTitle().toString();
						}
						
						final ListPopupWindow popup = new ListPopupWindow(mContext);
						popup.setAnchorView(mImageViewMenuButton);
						ClusterMenuListAdapter adapter = new ClusterMenuListAdapter(mContext,
								android.R.layout.simple_list_item_1, clusterMenuItems);
						popup.setAdapter(adapter);
						
						/**
						 * Measures the make_something string and sets the list popup's content
						 * width to accommodate for the size of that string and additional padding.
						 */
						Paint paint = new Paint();
						// The width is the make_something string measured at 20 times the display
						// density, plus 50 px of padding. Example: density 2 gives 40 px text.
						float currentlySetTextSize = 20 * mContext.getResources().getDisplayMetrics().density;
						paint.setTextSize(currentlySetTextSize);
						String make_something = getResources().getString(R.string.make_something);
						int textWidth = (int) paint.measureText(make_something);
						int padding = 50; // padding added to the measured text width
						popup.setContentWidth(textWidth + padding);
						popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
						popup.setOnItemClickListener(new TimelineContextMenu(mCluster, TimelineListItem.this, (MainActivity) mContext, popup));
						popup.show();
					}
				});
			} else {
				mImageViewMenuButton.setVisibility(View.GONE);
			}
	}


	private void setupPhotoLayoutGenerator(ViewGroup rootView) {
		mPhotoLayoutGenerator = new PhotoLayoutGenerator(mContext, rootView, mCluster.getClusterPositionDataSmall(), true);
	}
	
	
	private void setupSyncState() {
		int resourceId = 0;
		
		// Maps each of the four sync states to its icon drawable.
		switch (mCluster.getClusterPhotoAlbum().getSyncState()) {
		case ALL_BRANETEC: {
			resourceId = R.drawable.timeline_listitem_syncstate_branetec;
			break;
		}
		case PARTIAL_BRANETEC: {
			resourceId = R.drawable.timeline_listitem_syncstate_partial;
			break;
		}
		case ALL_LOCAL_AND_BRANETEC: {
			resourceId = R.drawable.timeline_listitem_syncstate_full;
			break;
		}
		case ALL_LOCAL: {
			resourceId = R.drawable.timeline_listitem_syncstate_phone;
			break;
		}
		default:
			break;
		}
		
		mImageViewSyncState.setImageDrawable(this.getResources().getDrawable(resourceId));
	}
	
	private void setupTextViews() {
		// Shows how many photos lie beyond the first 8 of the large set. Example: 20 positions
		// display "12". Both texts are cleared when there are 8 or fewer.
		if (mCluster.getClusterPositionDataLarge().getPhotoPositionData().size() > 8) {
			mTextViewImageCount.setText(String.valueOf(mCluster.getClusterPositionDataLarge().getPhotoPositionData().size() - 8));
			int resourceId = R.string.timeline_list_item_text_image;
			if (mCluster.getClusterPositionDataLarge().getPhotoPositionData().size() > 1) {
				resourceId = R.string.timeline_list_item_text_images;
			}
			
			mTextViewImageCountDescription.setText(this.getResources().getString(resourceId));
		} else {
			mTextViewImageCount.setText("");
			mTextViewImageCountDescription.setText("");
		}
		mTextViewDate.setText(mCluster.getClusterPhotoAlbum().getDateText());
		mTextViewLocation.setText(this.getLocationStringForAlbum());
	}
	
	
	/**
	 * Relies on PhotoPositionData.equals: equal placements need no resize animation.
	 */
	private boolean shouldAdjustImageSize(PhotoPositionData imageSizeInSmallDataset, PhotoPositionData imageSizeInLargeDataset) {
		if (imageSizeInSmallDataset.equals(imageSizeInLargeDataset)) {
			return false;
		} else {
			return true;
		}
	}
	
	
	private void showTextMoreImages() {

		Animation mTextViewImageCountAnimation = new ShowMoreTextAnimation(
				mTextViewImageCount);
		Animation mTextViewImageCountDescriptionAnimation = new ShowMoreTextAnimation(
				mTextViewImageCountDescription);
		mTextViewImageCount.startAnimation(mTextViewImageCountAnimation);
		mTextViewImageCountDescription
				.startAnimation(mTextViewImageCountDescriptionAnimation);
	}
	
	
	/**
	 * Hides the count text and starts the expand animation. The tiles are resized and added at
	 * once, then thumbnails are loaded for the large set; the caller has already set the flag to
	 * true.
	 */
	private void transitionToLargeDataSet() {
		this.hideTextMoreImages();
		ExpandAnimation expandAnimation = new ExpandAnimation(
				this.mImagesLayout,
				mCluster.getClusterPositionDataLarge(), this.getAlbumViewUnitSize());
		mImagesLayout.startAnimation(expandAnimation);

		this.handleImageViewManipulationWhenTransitioningToLargeDataSet();

		loadImagesIntoLayoutImageViews();
	}
	
	
	/**
	 * The shrink animation runs first. Removing the extra tiles waits for its finish listener, so
	 * those tiles stay attached while the container shrinks. Thumbnails are reloaded right away,
	 * but only for the small set's count.
	 */
	private void transitionToSmallDataSet() {
		this.showTextMoreImages();
		Animation shrinkAnimation = new ShrinkAnimation(this.mImagesLayout,
				mCluster.getClusterPositionDataLarge(), this.getAlbumViewUnitSize());
		((ShrinkAnimation) shrinkAnimation)
				.setAnimationFinishListener(new AnimationFinishListener() {

					@Override
					public void onAnimationFinish() {
						handleImageViewManipulationWhenTransitioningToSmallDataSet();
					}
				});
		mImagesLayout.startAnimation(shrinkAnimation);
		loadImagesIntoLayoutImageViews();
	}

	/**
	 * The flag is flipped before the transition because loadImagesIntoLayoutImageViews reads it to
	 * choose the set. Albums of 8 or fewer photos never toggle.
	 */
	public void applyTransitionToPhotoLayout() {
		
		if(mCluster.getClusterPhotoAlbum().getPhotos().size()>8) {
		
			if (isShowingFullDataSet) {
				isShowingFullDataSet = false;
	
				transitionToSmallDataSet();
				
			} else {
				isShowingFullDataSet = true;
	
				transitionToLargeDataSet();
			}
		}
	}
	
	
	/**
	 * @return Albumview's current underlying {@link Cluster}.
	 */
	public Cluster getCluster() {
		return mCluster;
	}

	
	/**
	 * The order matters. The reset comes before the new cluster is stored. The cluster must be set
	 * before the texts, generator, sync icon and menu read it. The generator must exist before
	 * tiles are created, and tiles must exist before thumbnails load.
	 */
	public void initWithParentViewGroupAndPhotos(ViewGroup rootView, Cluster cluster) {
			this.resetLayout();
			this.setCluster(cluster);
			this.setupTextViews();
			this.setupPhotoLayoutGenerator(rootView);
			this.setupSyncState();
			this.setupMenuButton();
			
			this.loadInitialImageViews();
			this.loadImagesIntoLayoutImageViews();
	}
	
	public boolean isShowingFullDataSet() {
		return isShowingFullDataSet;
	}
}
