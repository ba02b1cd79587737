/*
 * Shows a photo book's surfaces as a RecyclerView grid of page previews. It lets the user open a
 * page for editing, reorder inside pages by dragging, and delete or add inside pages. The adapter
 * keeps its own flat list, mSurfaces, built from a BooksSurfaceManager: instructional card, front
 * cover, inside cover, the inside pages, a second inside cover, then back cover. Inside-page edits
 * are applied both to that list and to the project's second surface category, and offset 3 maps
 * between the two. Toolbar actions arrive through getToolBarActionDisposable and switch delete
 * mode, add pages or replace the whole project.
 */
package com.branetec.mobile.builder.books;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.ui.toolbar.BooksAdditionalOptionsToolbar;
import com.branetec.mobile.builder.util.BooksBuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import f.a.Observable;
import f.a.d1.Schedulers;
import f.a.s0.d.AndroidSchedulers;
import f.a.u0.CompositeDisposable;
import f.a.z0.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BooksPreviewPortraitAdapter extends RecyclerView.Adapter<BooksPreviewPortraitAdapter.BooksPageViewHolder>{
	private static final String TAG = BooksPreviewPortraitAdapter.class.getName();

	/**
	 * Adapter positions: 0 instructional, 1 front cover, 2 inside cover, 3..size-3 inside pages,
	 * size-2 inside cover, size-1 back cover; with 20 inside pages the size is 25 and the back
	 * cover is at 24.
	 */
	private List<Surface> mSurfaces = new ArrayList<>();
	private SKUInfo mSkuInfo;
	private BooksSurfaceManager mBooksServiceMgr;
	private BooksBuilderViewModel mViewModel;
	private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerHandler;
	private BooksPreviewFragment.StartBooksBuilderEvent mStartBooksBuilderEvent;
	/**
	 * Delete mode: when true, inside pages show the trash icon and no surface opens the builder on
	 * click.
	 */
	private boolean mHasToShowDeleteIcon;
	/**
	 * Captured in onCreateViewHolder, so methods that read resources through it only work once a
	 * holder has been created.
	 */
	private Context mContext;
	/**
	 * Set in onAttachedToRecyclerView; onDragDone posts to it, so the adapter must be attached
	 * before a drag completes.
	 */
	private RecyclerView mRecyclerView;
	/**
	 * Supplied through setLayoutManager and needed by reloadViewOnDataSetChanged to start the
	 * smooth scroll.
	 */
	private RecyclerView.LayoutManager mLayoutManager;
	
	public BooksPreviewPortraitAdapter(SKUInfo skuInfo, BooksBuilderViewModel viewModel,
									   SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerHandler) {
		mSkuInfo = skuInfo;
		mViewModel = viewModel;
		mSurfaceViewerHandler = surfaceViewerHandler;

		// The surface manager has to exist before setupBookSurfaces, which builds every entry of
		// mSurfaces from it.
		updateBooksSurfaceManager();
		setupBookSurfaces();
	}

	@Override
	public BooksPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stored before the holder is built because the BooksPageViewHolder constructor reads
		// mContext to load the font.
		mContext = parent.getContext();
		View bookView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.books_surface_view_fragment, parent, false);

		return new BooksPageViewHolder(bookView);
	}

	@Override
	public void onBindViewHolder(final BooksPageViewHolder holder, int position) {
		Surface surface = mSurfaces.get(position);
		// Must be set before renderBooksSurface, which reads holder.surface for rendering and the
		// low-res check.
		holder.surface = surface;

		Logger.d(TAG, "bind holder: " + holder + ", onPreDrawListener: " + this);
		renderBooksSurface(holder, position);
		holder.pageDescription.setText(getPageDescription(position));
	}

	/**
	 * Rebuilds the list from scratch in the fixed cover/page order; two separate inside-cover
	 * surfaces are created so each end of the inside pages has its own cover entry.
	 */
	private void setupBookSurfaces() {
		try {
			mSurfaces = new ArrayList<Surface>();
			Surface instructionalSurface = mBooksServiceMgr.createInstructionalSurface();
			mSurfaces.add(instructionalSurface);
			mSurfaces.add(mBooksServiceMgr.getFrontCoverSurface());
			mSurfaces.add(mBooksServiceMgr.createInsideCoverPageSurface());
			mSurfaces.addAll(mBooksServiceMgr.getInsidePagesSurfaces());
			mSurfaces.add(mBooksServiceMgr.createInsideCoverPageSurface());
			mSurfaces.add(mBooksServiceMgr.getBackCoverSurface());
		} catch (BooksSurfaceManagerException aE) {
			// If the manager throws part way, the list keeps only the surfaces added so far and
			// the error is reported to the viewer handler when one is set.
			if (mSurfaceViewerHandler != null) {
				mSurfaceViewerHandler.surfaceViewerError("Problem getting separate surfaces created for books.", true);
			}
		}
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mRecyclerView = recyclerView;
	}

	@Override
	public int getItemCount() {
		return mSurfaces.size();
	}

	/**
	 * All rows share one layout, so the default view type from the base adapter is kept.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Holds the views of one page cell plus a CompositeDisposable that is passed to the surface
	 * viewer on each render.
	 */
	public class BooksPageViewHolder extends RecyclerView.ViewHolder {
		public PortraitBooksSurfaceViewer booksSurfaceViewer;
		public ImageView lowResImageView;
		public TextView pageDescription;
		public TextView pageInstructions;
		public ImageButton trashCanBtn;
		public Surface surface;
		public ImageView imageView;
		public CompositeDisposable compositeDisposable;

		public BooksPageViewHolder(View bookView) {
			super(bookView);
			booksSurfaceViewer = bookView.findViewById(R.id.books_preview_surface_viewer);
			lowResImageView = bookView.findViewById(R.id.low_res_image_view);
			pageDescription = bookView.findViewById(R.id.page_description);
			pageInstructions = bookView.findViewById(R.id.books_instructions_text_view);
			trashCanBtn = bookView.findViewById(R.id.delete_page_btn);
			Typeface font = FontUtils.getBranetecFont(mContext);
			pageDescription.setTypeface(font);
			pageInstructions.setTypeface(font);

			compositeDisposable = new CompositeDisposable();
		}

		private void clearDisposables() {
			compositeDisposable.e();
		}

		/**
		 * Called while a page is held during a drag: the label is hidden and the cell dimmed to
		 * 80% opacity; onItemDropped restores both.
		 */
		public void onItemSelected() {
			pageDescription.setVisibility(View.INVISIBLE);
			itemView.setAlpha(0.8f);
		}

		public void onItemDropped() {
			pageDescription.setVisibility(View.VISIBLE);
			itemView.setAlpha(1.0f);
		}
	}

	/**
	 * Two previews share a row, so each square viewer gets half of the screen width left after the
	 * list padding on both sides.
	 */
	private int getSurfaceViewerSize() {
		int portraitSurfaceSize;

		try {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Example: width 1080 px with padding 24 px gives (1080 - 48) / 2 = 516 px.
			portraitSurfaceSize = (metrics.widthPixels - (mContext.getResources().getDimensionPixelSize(R.dimen.book_preview_portrait_list_padding) * 2)) / 2;
		} catch (Exception e)	{
			e.printStackTrace();
			// Used when the metrics lookup throws, for example when mContext is not an Activity
			// and the cast fails.
			portraitSurfaceSize = mContext.getResources().getDimensionPixelSize(R.dimen.book_preview_portrait_surface_size);
		}

		return portraitSurfaceSize;
	}

	/**
	 * Configures one cell: position 0 is the instructional card with no surface viewer, every
	 * other position renders its surface at the computed size with a page-type overlay and a click
	 * handler.
	 */
	private void renderBooksSurface(final BooksPageViewHolder holder, final int surfaceIndex) {
		Logger.d(TAG,"execute holder: " + holder + ", surfaceIndex=" + surfaceIndex + ", onPreDrawListener: " + this);

		// A position of -1 leaves the holder untouched.
		if (surfaceIndex == -1)	{
			return;
		}

		if (surfaceIndex == 0) {
			holder.trashCanBtn.setVisibility(View.GONE);
			holder.booksSurfaceViewer.setVisibility(View.GONE);
			holder.pageDescription.setVisibility(View.INVISIBLE);
			holder.pageInstructions.setVisibility(View.VISIBLE);

			alignLowResView(surfaceIndex, holder.lowResImageView);
		} else {
			holder.booksSurfaceViewer.setVisibility(View.VISIBLE);
			holder.pageDescription.setVisibility(View.VISIBLE);
			holder.pageInstructions.setVisibility(View.GONE);

			alignLowResView(surfaceIndex, holder.lowResImageView);

			holder.clearDisposables();
			// Scale is reset to 1 so the viewer is drawn at exactly the square size computed next.
			holder.booksSurfaceViewer.setScaleY(1.0f);
			holder.booksSurfaceViewer.setScaleX(1.0f);
			int size = getSurfaceViewerSize();
			holder.booksSurfaceViewer.renderSurfaceViewer(holder.surface, mSkuInfo,
					holder.compositeDisposable, mSurfaceViewerHandler, size, size);
			holder.booksSurfaceViewer.renderBookOverlay(getSurfaceType(surfaceIndex));

			// The check runs at click time, so entering delete mode after binding still blocks
			// opening the builder.
			holder.booksSurfaceViewer.setOnClickListener((v) -> {
				if (isEditableSurface(surfaceIndex)) {
					TrackingManager.getInstance().trackBooksBuilderEdit(
							mContext, getPageDescriptionForTracking(surfaceIndex), mSkuInfo);
					mStartBooksBuilderEvent.onBooksBuilderFragmentStart(getPagePosition(surfaceIndex));
				}
			});
		}

		// The low-res indicator is evaluated for every position, the instructional card included.
		boolean hasLowRes = UserImageViewHelper.hasLowRes(holder.surface, mSkuInfo);
		holder.lowResImageView.setVisibility(hasLowRes ? View.VISIBLE : View.INVISIBLE);

		showTrashCanIcon(holder.trashCanBtn, surfaceIndex);
	}

	/**
	 * Clicks only reach here for editable positions, so 1 maps to FrontCover, the last to
	 * BackCover and the rest are inside pages.
	 */
	private String getPageDescriptionForTracking(int surfaceIndex) {
		if (surfaceIndex == 1) {
			return "FrontCover";
		} else if (surfaceIndex == mSurfaces.size() - 1) {
			return "BackCover";
		} else {
			return "InsidePage";
		}
	}

	/**
	 * Places the low-res badge on the outer edge of the cell, matching the left/right page split
	 * of getSurfaceType.
	 */
	private void alignLowResView(int surfaceIndex, ImageView lowResImageView) {
		RelativeLayout.LayoutParams lowResParams = (RelativeLayout.LayoutParams) lowResImageView.getLayoutParams();
		if (surfaceIndex % 2 == 0) { // left side
			lowResParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lowResParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			lowResParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lowResParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		lowResImageView.setLayoutParams(lowResParams);
	}

	/**
	 * Label under each cell: covers get string resources and inside pages are numbered from 1, so
	 * position 3 shows "1" and position 10 shows "8".
	 */
	private String getPageDescription(int surfaceIndex) {
		String pageDescription;
		if (surfaceIndex <= 0) {
			pageDescription = "";
		} else if (surfaceIndex == 1) {
			pageDescription = mContext.getResources().getString(R.string.books_preview_front_cover_page_description);
		} else if (surfaceIndex == 2 || surfaceIndex == getItemCount() - 2) {
			pageDescription = mContext.getResources().getString(R.string.books_preview_inside_cover_page_description);
		} else if (surfaceIndex == getItemCount() - 1) {
			pageDescription = mContext.getResources().getString(R.string.books_preview_back_cover_page_description);
		} else {
			pageDescription = String.valueOf(surfaceIndex - 2);
		}

		return pageDescription;
	}

	/**
	 * Maps an adapter position to the position passed to the builder: front cover 0, inside pages
	 * index-2, back cover index-3; with size 25 the back cover at 24 maps to 21.
	 */
	private int getPagePosition(int surfaceIndex) {
		if (surfaceIndex == 1) { // Front Cover
			return 0;
		} else if (surfaceIndex == mSurfaces.size() - 1) { // Back Cover
			return surfaceIndex - 3;
		}

		return surfaceIndex - 2;
	}

	/**
	 * Covers are matched first; the remaining positions alternate even=left and odd=right, so
	 * position 3 renders as a right page and 4 as a left page.
	 */
	private BooksSurfaceViewer.PageType getSurfaceType(int surfaceIndex) {
		if (surfaceIndex == 1) {
			return BooksSurfaceViewer.PageType.FRONTCOVER;
		} else if (surfaceIndex == mSurfaces.size() - 1) {
			return BooksSurfaceViewer.PageType.BACKCOVER;
		}

		return (surfaceIndex % 2 == 0) ? BooksSurfaceViewer.PageType.LEFTPAGE : BooksSurfaceViewer.PageType.RIGHTPAGE;
	}

	/**
	 * Sets the trash button's placement, visibility, handler and enabled state; any exception is
	 * printed and the button keeps whatever state it had reached.
	 */
	private void showTrashCanIcon(ImageButton trashCanBtn, int surfaceIndex) {
		try {
			trashCanBtn.setLayoutParams(getTrashCanGravity(surfaceIndex));
			trashCanBtn.setVisibility(mustShowTrashCan(surfaceIndex) ? View.VISIBLE : View.GONE);
			trashCanBtn.setOnClickListener(onDeletePageButtonClicked(surfaceIndex));

			// A filler surface in the last inside-page slot (size-3) keeps a disabled button, so
			// the padding page cannot be removed on its own.
			boolean isBufferIcon = BooksBuilderUtils.isFillerSurface(mSurfaces.get(surfaceIndex)) &&
					surfaceIndex == mSurfaces.size() - 3;
			// Deleting is also disabled once the book is at its minimum page count.
			boolean isEnabled = !hasReachedMinSurfaceLimit() && !isBufferIcon;
			trashCanBtn.setEnabled(isEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the trash button on the outer edge: odd positions on the right, even on the left.
	 */
	private RelativeLayout.LayoutParams getTrashCanGravity(int surfaceIndex) {
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

		if (surfaceIndex % 2 != 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		return params;
	}

	/**
	 * The button is disabled while the removal runs so a second tap in the same pass is ignored.
	 */
	private View.OnClickListener onDeletePageButtonClicked(final int surfaceIndex) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Logger.d(TAG, "trash can icon clicked - @ page #: " + getPagePosition(surfaceIndex) + ", itemCount=" + getItemCount());
				view.setEnabled(false);
				int insideSurfacesCount = getInsidePages().size() + 3; // inside pages + instructional surface, front cover and inside cover before them
				// Only positions before the trailing inside cover are inside pages; the minimum is
				// checked again because the button state may be stale.
				if (surfaceIndex < insideSurfacesCount && !hasReachedMinSurfaceLimit()) {
					removeSurface(surfaceIndex);
				}
				view.setEnabled(true);
			}
		};
	}

	/**
	 * size-6 is one less than the inside page count, so this is true when inside pages <= minimum;
	 * with a minimum of 20 and 20 pages, 19 < 20 blocks deletion.
	 */
	private boolean hasReachedMinSurfaceLimit() {
		return mSurfaces.size() - 6 <
				mSkuInfo.getAttributes().getMinimumNumberOfSurfaces();
	}

	/**
	 * Trash icon never appears on the instructional card, either cover or either inside cover;
	 * inside pages follow delete mode.
	 */
	private boolean mustShowTrashCan(int index) {
		if (index == 0) {
			return false;
		} else if (index == 1 ||
				index == 2 ||
				index ==  mSurfaces.size() - 1 ||
				index == mSurfaces.size() - 2) {
			return false;
		} else {
			return mHasToShowDeleteIcon;
		}
	}

	/**
	 * Null is ignored; only when more than one page is added does the list scroll smoothly to its
	 * last item.
	 */
	private void addExtraPages(List<Surface> extraSurfaces) {
		if (extraSurfaces == null) {
			return;
		}

		onNewSurfacesAdded(extraSurfaces);

		if (extraSurfaces.size() > 1) {
			reloadViewOnDataSetChanged();
		}
	}

	/**
	 * Each new surface is inserted just before the trailing inside cover and back cover, so the
	 * covers stay last.
	 */
	private void onNewSurfacesAdded(List<Surface> newSurfaces) {
		if (newSurfaces == null) {
			return;
		}

		for (Surface surface : newSurfaces) {
			mSurfaces.add(mSurfaces.size() - 2, surface);
			notifyItemInserted(mSurfaces.size() - 2);
		}

		// Rebinds from the first newly inserted position through the end so labels and left/right
		// placement follow the new indexes.
		notifyItemRangeChanged(mSurfaces.size() - 2 - newSurfaces.size(), getItemCount());
	}

	/**
	 * Removes one inside page from both the adapter list and the project, keeps the inside-page
	 * count even and renumbers the pages after it.
	 */
	private void removeSurface(int surfaceIndex) {
		try {
			List<Surface> insideSurfaces = getInsidePages();
			int pageIndex = surfaceIndex - 3; // page index is 3 less than surface index

			// Both removals happen only when the adapter position and its page index are in range;
			// otherwise the parity and renumbering steps still run.
			if (pageIndex < insideSurfaces.size() && surfaceIndex < mSurfaces.size() && surfaceIndex > -1 && pageIndex > -1) {
				mSurfaces.remove(surfaceIndex);
				insideSurfaces.remove(pageIndex);
			}

			// An odd count is evened out: a trailing filler page is dropped if there is one,
			// otherwise a buffer page is appended.
			if (insideSurfaces.size() % 2 != 0) {
				Surface lastSurface = insideSurfaces.get(insideSurfaces.size() - 1);
				if (BooksBuilderUtils.isFillerSurface(lastSurface)) { // if the last page is a filler, remove it instead
					deleteBufferPage(insideSurfaces.size() - 1);
				} else {
					addBufferPage();
				}
			}

			// Surface numbers are set to each page's index from the removed slot on, so deleting
			// page 5 of 10 renumbers pages 5..8.
			for (int i = pageIndex; i < insideSurfaces.size(); i++) {
				Surface insideSurface = insideSurfaces.get(i);
				insideSurface.setSurfaceNumber(String.valueOf(i));
			}

			// The cover spine is recalculated because the page count changed.
			mBooksServiceMgr.adjustCoverSpineForExtraPages(mViewModel.getProject(), mSkuInfo);
			reloadViewOnDataChanged(surfaceIndex);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "error trying to remove surface");
		}
	}

	/**
	 * Appends a full-photo page tagged with mobile auto-layout metadata; nothing happens when the
	 * project has fewer than two categories or no inside-page list.
	 */
	private void addBufferPage() {
		if (mViewModel.getProject().getSurfaceCategories().size() < 2) {
			return;
		}

		SurfaceCategory insideCategory = mViewModel.getProject().getSurfaceCategories().get(1);
		if (insideCategory.getSurfaces() == null) {
			return;
		}

		// The new page's surface number equals the current inside-page count, making it the next
		// index.
		int surfaceNumber = mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().size();

		Surface bufferSurface = mBooksServiceMgr.createFullPhotoSurface(mSkuInfo);
		Metadata mobileAutolayout = new Metadata();
		mobileAutolayout.setType("AndroidBuilder");
		mobileAutolayout.setName("isMobileAutoLayout");
		mobileAutolayout.setValue(Boolean.TRUE);
		bufferSurface.addSurfaceMetadata(mobileAutolayout);

		Logger.d(TAG, "adding new surface #: " + surfaceNumber);

		bufferSurface.setSurfaceNumber(String.valueOf(surfaceNumber));
		mViewModel.getProject().getSurfaceCategories().get(1).addSurface(bufferSurface);
		// Inserted before the trailing inside cover and back cover, mirroring the project append.
		mSurfaces.add(mSurfaces.size() - 2, bufferSurface);
	}

	/**
	 * The argument is an inside-page index; the matching adapter position is three higher, so page
	 * 7 is adapter position 10.
	 */
	private void deleteBufferPage(int surfaceIndex) {
		mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().remove(surfaceIndex);
		mSurfaces.remove(surfaceIndex + 3);

		notifyItemRemoved(surfaceIndex + 3);
		notifyItemRangeChanged(3, getItemCount());
	}

	/**
	 * Once the minimum is reached every cell from position 3 is rebound so all trash buttons pick
	 * up their disabled state; otherwise only positions from the removed one are rebound.
	 */
	private void reloadViewOnDataChanged(int fromSurfaceIndex) {
		notifyItemRemoved(fromSurfaceIndex);

		if (hasReachedMinSurfaceLimit()) {
			refreshView();
		} else {
			notifyItemRangeChanged(fromSurfaceIndex, getItemCount() - fromSurfaceIndex);
		}
	}

	/**
	 * Smoothly scrolls so the last item, the back cover, snaps to the end of the visible area.
	 */
	private void reloadViewOnDataSetChanged() {
		RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
			@Override protected int getVerticalSnapPreference() {
				return LinearSmoothScroller.SNAP_TO_END;
			}

			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return null;
			}
		};

		smoothScroller.setTargetPosition(getItemCount() - 1);
		mLayoutManager.startSmoothScroll(smoothScroller);
	}

	/**
	 * Rebinds positions 3 onward one by one, leaving the instructional card, front cover and first
	 * inside cover as bound.
	 */
	private void refreshView() {
		for (int i = 3; i < getItemCount(); i++) {
			notifyItemChanged(i);
		}
	}

	public void setOnBooksBuilderStartEvent(BooksPreviewFragment.StartBooksBuilderEvent startEvent) {
		mStartBooksBuilderEvent = startEvent;
	}

	/**
	 * Delete mode makes every surface non-editable; otherwise only the instructional card and the
	 * two inside covers are excluded, so both covers and all inside pages open the builder.
	 */
	public boolean isEditableSurface(int surfaceIndex) {
		if (mHasToShowDeleteIcon) {
			return false;
		}

		return surfaceIndex != 0 &&
				surfaceIndex != 2 &&
				surfaceIndex != mSurfaces.size() - 2;
	}

	/**
	 * Inside pages are the project's second surface category; this assumes at least two categories
	 * exist.
	 */
	private List<Surface> getInsidePages() {
		return mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces();
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		mLayoutManager = layoutManager;
	}

	public void updateBooksSurfaceManager() {
		mBooksServiceMgr = new BooksSurfaceManager(mViewModel.getProject(), mSkuInfo);
	}

	/**
	 * Only inside pages, positions 3..size-3, can be dragged; canDropOverItem applies the same
	 * range to drop targets.
	 */
	public boolean canDragItem(int position) {
		return position > 2 && position < mSurfaces.size() - 2;
	}

	public boolean canDropOverItem(int position) {
		return position > 2 && position < mSurfaces.size() - 2;
	}

	/**
	 * The manager is rebuilt first from the current project so the new list reflects it, then
	 * every cell is rebound.
	 */
	public void refreshSurfaces() {
		updateBooksSurfaceManager();
		setupBookSurfaces();
		notifyDataSetChanged(); // refreshes screen and update SurfaceViewers
	}

	/**
	 * Maps a builder page position back to an adapter position: 0 or less goes to the front cover,
	 * -1 is passed through, and with size 25 page 5 maps to 7 while page 22 or more maps to 24.
	 */
	public int convertPageToSurfaceIndex(int fromPosition) {
		if (fromPosition == -1) {
			return fromPosition;
		} else if (fromPosition <= 0) {
			return 1;
		} else if (fromPosition >= mSurfaces.size() - 3) {
			return mSurfaces.size() - 1;
		} else {
			return fromPosition + 2;
		}
	}

	/**
	 * Inverse of convertPageToSurfaceIndex: front cover and instructional card give 0, the back
	 * cover gives size-4, and inside positions subtract 2.
	 */
	public int convertSurfaceIndexToPageNumber(int surfaceIndex) {
		if(surfaceIndex <= 1) {
			return 0;
		} else if (surfaceIndex >= mSurfaces.size() - 1) {
			return mSurfaces.size() - 4;
		} else {
			return surfaceIndex - 2;
		}
	}

	/**
	 * Only moves the cells on screen during a drag; the data is reordered later in onDragDone.
	 */
	public void onItemMove(int fromPosition, int toPosition) {
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * Replays the drag as adjacent swaps in both mSurfaces and the project's inside pages, posted
	 * to the RecyclerView so it runs after the current drag callback returns.
	 */
	public void onDragDone(int pageStartPosition, final int updatedPagePosition) {
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				if (pageStartPosition < updatedPagePosition) {
					for (int i = pageStartPosition; i < updatedPagePosition; i++) {
						Collections.swap(mSurfaces, i, i + 1);
						// Inside-page indexes are adapter positions minus 3; dragging from 4 to 6
						// swaps adapter (4,5),(5,6) and inside pages (1,2),(2,3), then rebinds
						// positions 4..6.
						swapInsidePagesSurfaces(i - 3, i - 2);
					}

					notifyItemRangeChanged(pageStartPosition, updatedPagePosition - pageStartPosition + 1);
				} else {
					for (int i = pageStartPosition; i > updatedPagePosition; i--) {
						Collections.swap(mSurfaces, i, i - 1);
						// Backward drag from 6 to 4 swaps adapter (6,5),(5,4) and inside pages
						// (3,2),(2,1).
						swapInsidePagesSurfaces(i - 3, i - 4);
					}

					notifyItemRangeChanged(updatedPagePosition, pageStartPosition - updatedPagePosition + 1);
				}
			}
		});
	}

	public Surface getSurface(int position) {
		return mSurfaces.get(position);
	}

	/**
	 * Swaps two inside pages and exchanges their surface numbers so each number still equals the
	 * page's index; out-of-range indexes are ignored and exceptions are printed.
	 */
	private void swapInsidePagesSurfaces(final int fromPosition, final int updatedPagePosition) {
		try {
			if (!mViewModel.getProject().getSurfaceCategories().isEmpty())
			{
				SurfaceCategory insideSurfaces = mViewModel.getProject().getSurfaceCategories().get(1);
				int size = insideSurfaces.getSurfaces().size();
				// Guards against the -1 and past-the-end indexes that come from drags touching
				// positions outside the inside pages.
				if (size > fromPosition && size > updatedPagePosition && fromPosition > -1 && updatedPagePosition > -1) {
					insideSurfaces.getSurfaces().get(fromPosition).setSurfaceNumber(String.valueOf(updatedPagePosition));
					insideSurfaces.getSurfaces().get(updatedPagePosition).setSurfaceNumber(String.valueOf(fromPosition));
					java.util.Collections.swap(insideSurfaces.getSurfaces(), fromPosition, updatedPagePosition);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an observer for the toolbar action stream; it disposes itself when the stream
	 * completes or fails, so no further actions are handled after that.
	 */
	public DisposableObserver<BooksAdditionalOptionsToolbar.ToolbarAction> getToolBarActionDisposable(final Observable<BooksAdditionalOptionsToolbar.ToolbarAction> observableAction) {
		return observableAction
				.H5(Schedulers.d())
				.Z3(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<BooksAdditionalOptionsToolbar.ToolbarAction>() {
					@Override
					public void onComplete() {
						dispose();
					}

					@Override
					public void onError(@NonNull Throwable throwable) {
						dispose();
					}

					@Override
					public void onNext(@NonNull BooksAdditionalOptionsToolbar.ToolbarAction booksAction) {
						// The action data carries a payload per type: a surface list for
						// ADD_PAGES, a boolean for DELETE_PREPARE and DISMISS, a Project for
						// PROJECT.
						if (booksAction.getActionType() == BooksAdditionalOptionsToolbar.ActionType.ADD_PAGES) {
							List<Surface> extraSurfaces = (List)booksAction.getActionData();
							addExtraPages(extraSurfaces);
							notifyDataSetChanged();
						} else if (booksAction.getActionType() == BooksAdditionalOptionsToolbar.ActionType.DELETE_PREPARE) {
							// Toggles delete mode and rebinds from position 3 so inside pages show
							// or hide their trash icons.
							mHasToShowDeleteIcon = (boolean) booksAction.getActionData();
							notifyItemRangeChanged(3, getItemCount());
						} else if (booksAction.getActionType() == BooksAdditionalOptionsToolbar.ActionType.DISMISS) {
							mHasToShowDeleteIcon = (boolean) booksAction.getActionData();
							refreshView();
						} else if (booksAction.getActionType() == BooksAdditionalOptionsToolbar.ActionType.DELETE_CONFIRM) {
							mHasToShowDeleteIcon = false;
							notifyDataSetChanged();
						} else if (booksAction.getActionType() == BooksAdditionalOptionsToolbar.ActionType.PROJECT) {
							mHasToShowDeleteIcon = false;
							// A new project replaces the view model's copy, and the manager,
							// surface list and cells are all rebuilt from it.
							Project activePrjoject = (Project) booksAction.getActionData();
							mViewModel.setProject(activePrjoject);
							refreshSurfaces();
							refreshView();
						}
					}
				});

	}
}
