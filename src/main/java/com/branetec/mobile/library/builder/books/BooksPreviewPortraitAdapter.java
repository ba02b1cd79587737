/*
 * Shows a photo book as a vertical list of page previews and keeps the book's project data in step
 * with edits made in the list. The adapter holds a flat list of surfaces: an instruction item, the
 * front cover, an inside cover, the inside pages, a second inside cover and the back cover. The
 * inside-page slice of that list mirrors the project's second surface category, so deletes, drags
 * and toolbar additions change both. Toolbar actions arrive through an observable on the main
 * thread and can switch delete mode, add pages or replace the whole project. setLayoutManager and
 * setOnBooksBuilderStartEvent must be called before several pages are added or a page is clicked.
 */
package com.branetec.mobile.library.builder.books;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.ui.toolbar.BooksAdditionalOptionsToolbar;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BooksPreviewPortraitAdapter extends RecyclerView.Adapter<BooksPreviewPortraitAdapter.BooksPageViewHolder>
{
	/**
	 * Layout rule: index 0 is the instruction item, 1 the front cover, 2 an inside cover, 3 up to
	 * size-3 the inside pages, size-2 the second inside cover and size-1 the back cover, so
	 * inside-page index = adapter position - 3 and 20 inside pages give 25 items.
	 */
	private List<Surface> mSurfaces = new ArrayList<>();
	/**
	 * Built with the SKUInfo passed to the constructor; it builds the item list, creates buffer
	 * pages and adjusts the spine.
	 */
	private BooksSurfaceManager mBooksServiceMgr;
	private SKUInfo mSkuInfo;
	private BooksBuilderViewModel mViewModel;
	/**
	 * Delete mode flag: while true, inside pages show the trash can and no page opens the editor.
	 */
	private boolean mHasToShowDeleteIcon;
	private RecyclerView.LayoutManager mLayoutManager;
	private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerHandler;
	private BooksPreviewFragment.StartBooksBuilderEvent mStartBooksBuilderEvent;
	private RecyclerView mRecyclerView;
	/**
	 * Taken from the parent in onCreateViewHolder, so it is null until the first view holder is
	 * created.
	 */
	private Context mContext;
	/**
	 * Separate manager built from the view model's SKU; here it is only read for the front cover's
	 * spine surface.
	 */
	private BooksSurfaceManager mBooksSurfaceManager;

	public BooksPreviewPortraitAdapter(SKUInfo skuInfo, BooksBuilderViewModel viewModel,
									   SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler)
	{
		this.mSkuInfo = skuInfo;
		mViewModel = viewModel;
		mSurfaceViewerHandler = surfaceViewerEventsHandler;
		mBooksSurfaceManager = new BooksSurfaceManager(mViewModel.getProject(), mViewModel.getSku());
		// updateBooksSurfaceManager must run before setupBookSurfaces, which reads
		// mBooksServiceMgr.
		updateBooksSurfaceManager();
		setupBookSurfaces();
	}

	/**
	 * Appends a full-photo surface to the project's inside pages and inserts it into the adapter
	 * list, restoring an even page count; it is numbered with the old page count, so with 21 pages
	 * (numbered 0-20) it gets 21. It does not notify the adapter; the caller does.
	 */
	private void addBufferPage()
	{
		// There is no need to add a buffer page if there is no second surface category
		if (mViewModel.getProject().getSurfaceCategories().size() < 2)
		{
			return;
		}
		// The second surface category may have no surfaces
		if (mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces() == null)
		{
			// nothing to do
			return;
		}
		int lastItemIndex = mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().size();
		Surface surface = mBooksServiceMgr.createFullPhotoSurface(mSkuInfo);
		Metadata metadata = new Metadata();
		metadata.setType("AndroidBuilder");
		metadata.setName("isMobileAutoLayout");
		metadata.setValue(true);
		surface.addSurfaceMetadata(metadata);
		Logger.d("adding new surface #: " + lastItemIndex);
		surface.setSurfaceNumber(String.valueOf(lastItemIndex));
		mViewModel.getProject().getSurfaceCategories().get(1).addSurface(surface);

		// Inserting at size()-2 keeps the inside cover and back cover as the last two items.
		mSurfaces.add(mSurfaces.size() - 2, surface);
	}

	/**
	 * Adds surfaces sent by the toolbar and, when more than one was added, smooth-scrolls to the
	 * last item; a single page is added without scrolling.
	 */
	private void addExtraPages(List<Surface> surfaces)
	{
		if (surfaces == null)
		{
			return;
		}
		onNewSurfacesAdded(surfaces);
		if (surfaces.size() > 1)
			reloadViewOnDataSetChanged();
	}

	/**
	 * Pins the low-res badge to the parent start on even positions (left pages) and to the parent
	 * end on odd ones; 0 is ConstraintLayout's PARENT_ID and -1 is UNSET.
	 */
	private void alignLowResView(int position, ImageView lowResImageView)
	{
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) lowResImageView.getLayoutParams();
		if ((position % 2 == 0))
		{
			lp.startToStart = 0;
			lp.endToEnd = -1;
		}
		else
		{
			lp.startToStart = -1;
			lp.endToEnd = 0;
		}
		lowResImageView.setLayoutParams(lp);
	}

	/**
	 * Removes the inside page at this index from both the project and the adapter list, then
	 * rebinds from position 3 so labels and captured trash-can positions shift with it.
	 */
	private void deleteBufferPage(int deleteBufferPageIndex)
	{
		int adjustedIndex = deleteBufferPageIndex + 3;              // Offset by the three leading items before the inside pages

		mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces().remove(deleteBufferPageIndex);
		mSurfaces.remove(adjustedIndex);
		notifyItemRemoved(adjustedIndex);
		notifyItemRangeChanged(3, getItemCount());
	}

	/**
	 * Returns the surfaces of the book's inside pages.
	 */
	private List<Surface> getInsidePages()
	{
		return mViewModel.getProject().getSurfaceCategories().get(1).getSurfaces();
	}

	/**
	 * Position 0 gets no label; 1 is the front cover, 2 and size-2 inside covers, size-1 the back
	 * cover, and others are numbered position-2, so position 3 reads "1" and position 7 reads "5".
	 */
	private String getPageDescription(int position)
	{
		if (position <= 0)
		{
			return "";
		}
		else if (position == 1)
		{
			return mContext.getResources().getString(R.string.books_preview_front_cover_page_description);
		}
		else if (position == 2 || position == getItemCount() - 2)
		{
			return mContext.getResources().getString(R.string.books_preview_inside_cover_page_description);
		}
		else if (position == getItemCount() - 1)
		{
			return mContext.getResources().getString(R.string.books_preview_back_cover_page_description);
		}
		else
		{
			int pageNum1 = position - 2;
			return String.valueOf(pageNum1);
		}
	}

	/**
	 * Inside covers also report "InsidePage", though they are not editable, so the click path
	 * never tracks them.
	 */
	private String getPageDescriptionForTracking(int position)
	{
		if (position == 1)
		{
			return "FrontCover";
		}
		else if (position == mSurfaces.size() - 1)
		{
			return "BackCover";
		}
		else
		{
			return "InsidePage";
		}
	}

	/**
	 * Maps an adapter position to the page index handed to the editor: front cover 0, inside pages
	 * position-2 (position 3 gives 1), back cover position-3, so with 25 items the back cover at
	 * 24 gives 21, right after the last inside page's 20.
	 */
	private int getPagePosition(int surfaceIndex)
	{
		if (surfaceIndex == 1)
		{
			return 0;
		}
		else if (surfaceIndex == mSurfaces.size() - 1)
		{
			return surfaceIndex - 3;
		}
		else
		{
			return surfaceIndex - 2;
		}
	}

	/**
	 * Covers are checked first and the rest alternate by parity, so position 3 (the first inside
	 * page) is a right page and 4 a left page.
	 */
	private BooksSurfaceViewer.PageType getSurfaceType(int position)
	{
		if (position == 1)
		{
			return BooksSurfaceViewer.PageType.FRONTCOVER;
		}
		else if (position == mSurfaces.size() - 1)
		{
			return BooksSurfaceViewer.PageType.BACKCOVER;
		}
		else if ((position % 2 == 0))
		{
			return BooksSurfaceViewer.PageType.LEFTPAGE;
		}
		else
		{
			return BooksSurfaceViewer.PageType.RIGHTPAGE;
		}
	}

	/**
	 * Side of one of two square previews in a row: screen width minus the list padding on both
	 * sides, halved, so 1080 px with 24 px padding gives (1080 - 48) / 2 = 516. If mContext is not
	 * an Activity the cast throws and the fixed dimension resource is used.
	 */
	private int getSurfaceViewerSize()
	{
		try
		{
			DisplayMetrics metrics = new DisplayMetrics();
			Activity activity = (Activity) mContext;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.book_preview_portrait_list_padding);
			int width = metrics.widthPixels - (padding * 2);
			return width / 2;
		}
		catch (Exception e)
		{
			Logger.e(e);
			return mContext.getResources().getDimensionPixelSize(R.dimen.book_preview_portrait_surface_size);
		}
	}

	/**
	 * Builds fresh wrap-content params placing the trash can at the parent start on even positions
	 * and at the end on odd ones, matching alignLowResView.
	 */
	private ConstraintLayout.LayoutParams getTrashCanGravity(int position)
	{

		ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
				ConstraintLayout.LayoutParams.WRAP_CONTENT);
		if ((position % 2 == 0))
		{
			lp.startToStart = 0;
			lp.endToEnd = -1;
		}
		else
		{
			lp.startToStart = -1;
			lp.endToEnd = 0;
		}
		return lp;
	}

	/**
	 * Uses the base type, so every item shares one layout.
	 */
	@Override
	public int getItemViewType(int position)
	{

		return super.getItemViewType(position);
	}

	/**
	 * size - 6 is the inside page count minus one, so this is true once pages are at or below the
	 * SKU minimum: with a minimum of 20, 20 pages (25 items) block deletion while 21 pages (26
	 * items) allow one more.
	 */
	private boolean hasReachedMinSurfaceLimit()
	{
		return mSurfaces.size() - 6 < mSkuInfo.getAttributes().getMinimumNumberOfSurfaces();
	}

	/**
	 * The instruction item, both covers and both inside covers never show the trash can; inside
	 * pages show it only in delete mode.
	 */
	private boolean mustShowTrashCan(int position)
	{
		if (position == 0)
		{
			return false;
		}
		else if (position == 1 || position == 2)
		{
			return false;
		}
		else if (position == mSurfaces.size() - 1 || position == mSurfaces.size() - 2)
		{
			return false;
		}
		else
		{
			return mHasToShowDeleteIcon;
		}
	}

	/**
	 * The position is captured at bind time, so later items must be rebound after a removal for
	 * their captured positions to match the list again.
	 */
	private View.OnClickListener onDeletePageButtonClicked(int adapterPosition)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				Logger.d("trash can icon clicked - @ page #: " + getPagePosition(adapterPosition) + ", itemCount=" + getItemCount());
				v.setEnabled(false);
				// A page is removed only if the position lies within the inside pages and the
				// count is above the minimum.
				if (adapterPosition < getInsidePages().size() + 3)
				{
					if (!hasReachedMinSurfaceLimit())
						removeSurface(adapterPosition);
				}
				v.setEnabled(true);
			}
		};
	}

	/**
	 * Inserts each surface ahead of the two trailing cover items, then rebinds from the first new
	 * item to the end: 25 items plus 2 surfaces give 27, and (27 - 2) - 2 = 23, the first inserted
	 * position.
	 */
	private void onNewSurfacesAdded(List<Surface> surfaces)
	{
		if (surfaces == null)
		{
			return;
		}
		for (Surface surface : surfaces)
		{
			mSurfaces.add(mSurfaces.size() - 2, surface);
			notifyItemInserted(mSurfaces.size() - 2);
		}
		notifyItemRangeChanged((mSurfaces.size() - 2) - surfaces.size(), getItemCount());
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so onDragDone can post its work onto the list's queue.
		mRecyclerView = recyclerView;
	}

	/**
	 * Only inside pages (positions 3 to size-3) can be dragged or dropped on, so the instruction
	 * item, covers and inside covers stay fixed.
	 */
	public boolean canDragItem(int adapterPosition)
	{
		return adapterPosition > 2 && adapterPosition < mSurfaces.size() - 2;
	}

	public boolean canDropOverItem(int adapterPosition)
	{
		return adapterPosition > 2 && adapterPosition < mSurfaces.size() - 2;
	}

	/**
	 * Applies a finished drag by walking adjacent swaps from originPos to targetPos and mirroring
	 * each in the project, shifted by 3: moving 3 to 5 swaps items (3,4) and (4,5) and pages (0,1)
	 * and (1,2), then rebinds 3..5. The work is posted, so it runs after the current callback.
	 */
	public void onDragDone(final int originPos, final int targetPos)
	{
		mRecyclerView.post(new Runnable()
		{
			@Override
			public void run()
			{
				int i = originPos;
				if (originPos < targetPos)
				{
					for ( ; i < targetPos; i++)
					{
						Collections.swap(mSurfaces, i, i + 1);
						swapInsidePagesSurfaces(i - 3, i - 2);
					}
					notifyItemRangeChanged(originPos, targetPos - originPos + 1);
				}
				else
				{
					for (i = originPos; i > targetPos; i--)
					{
						Collections.swap(mSurfaces, i, i - 1);
						swapInsidePagesSurfaces(i - 3, i - 4);
					}
					notifyItemRangeChanged(targetPos, originPos - targetPos + 1);
				}
			}
		});
	}

	/**
	 * Only moves views during the drag; mSurfaces and the project stay unchanged until onDragDone.
	 */
	public void onItemMove(int originPos, int targetPos)
	{
		notifyItemMoved(originPos, targetPos);
	}

	/**
	 * Rebinds every item from position 3 onward, one call per item.
	 */
	private void refreshView()
	{
		for (int i = 3; i < getItemCount(); i++)
		{
			notifyItemChanged(i);
		}
	}

	/**
	 * When the minimum is now reached, every item from 3 is rebound so all trash cans become
	 * disabled; otherwise only the removed position to the end is rebound, refreshing labels and
	 * captured click positions.
	 */
	private void reloadViewOnDataChanged(int adapterPosition)
	{
		notifyItemRemoved(adapterPosition);
		if (hasReachedMinSurfaceLimit())
			refreshView();
		else
			notifyItemRangeChanged(adapterPosition, (getItemCount() - adapterPosition));
	}

	/**
	 * Smooth-scrolls to the last item, aligning it to the bottom edge through SNAP_TO_END;
	 * mLayoutManager must already be set.
	 */
	private void reloadViewOnDataSetChanged()
	{
		RecyclerView.SmoothScroller recyclerSmoothScroller = new LinearSmoothScroller(mContext)
		{
			@Override
			protected int getVerticalSnapPreference()
			{
				return SNAP_TO_END;
			}

			@Override
			public PointF computeScrollVectorForPosition(int targetPosition)
			{
				return null;
			}
		};

		recyclerSmoothScroller.setTargetPosition(getItemCount() - 1);
		mLayoutManager.startSmoothScroll(recyclerSmoothScroller);
	}

	/**
	 * Removes an inside page, then keeps the page count even: deleting one of 22 leaves 21, so a
	 * trailing filler is removed (20) or a buffer page is added (22). Pages from the removed index
	 * are renumbered to their list index and the spine is resized; exceptions are logged, not
	 * thrown.
	 */
	private void removeSurface(int adapterPosition)
	{
		try
		{
			List<Surface> surfaces = getInsidePages();
			int arrayIndex = adapterPosition - 3;
			// Both removals happen together only when both indices are in range, so the two lists
			// stay aligned.
			if (arrayIndex < surfaces.size() && adapterPosition < mSurfaces.size() && adapterPosition > -1 && arrayIndex > -1)
			{
				mSurfaces.remove(adapterPosition);
				surfaces.remove(arrayIndex);
			}
			if (surfaces.size() % 2 != 0)
			{
				if (BooksBuilderUtils.isFillerSurface(surfaces.get(surfaces.size() - 1)))
				{
					deleteBufferPage(surfaces.size() - 1);
				}
				else
				{
					addBufferPage();
					notifyItemInserted(mSurfaces.size() - 2);
				}
			}
			for (int i = arrayIndex; i < surfaces.size(); i++)
			{
				surfaces.get(i).setSurfaceNumber(String.valueOf(i));
			}
			mBooksServiceMgr.adjustCoverSpineForExtraPages(mViewModel.getProject(), mSkuInfo);

			reloadViewOnDataChanged(adapterPosition);
		}
		catch (Exception ex)
		{
			Logger.e(ex);
			Logger.e("error trying to remove surface");
		}
	}

	/**
	 * Position 0 shows only the instruction text. Other positions render their surface at the
	 * square size, draw the page overlay and, if needed, the spine, and open the editor on click
	 * when editable. Every position sets the low-res badge and trash can.
	 */
	private void renderBooksSurface(final BooksPageViewHolder holder, final int surfaceIndex)
	{
		Logger.d("execute holder: " + holder + ", surfaceIndex=" + surfaceIndex + ", onPreDrawListener: " + this);
		if (surfaceIndex == -1)
		{
			return;
		}
		if (surfaceIndex == 0)
		{

			holder.trashCanBtn.setVisibility(View.GONE);
			holder.booksSurfaceViewer.setVisibility(View.GONE);
			holder.pageDescription.setVisibility(View.INVISIBLE);
			holder.pageInstructions.setVisibility(View.VISIBLE);
			alignLowResView(surfaceIndex, holder.lowResImageView);
		}
		else
		{
			holder.booksSurfaceViewer.setVisibility(View.VISIBLE);
			holder.pageDescription.setVisibility(View.VISIBLE);
			holder.pageInstructions.setVisibility(View.GONE);
			alignLowResView(surfaceIndex, holder.lowResImageView);
			// A recycled holder may still have renders running for its previous surface, so its
			// subscriptions are cleared first.
			holder.clearDisposables();
			holder.booksSurfaceViewer.setScaleY(1f);
			holder.booksSurfaceViewer.setScaleX(1f);
			int surfaceViewerSize = getSurfaceViewerSize();
			holder.booksSurfaceViewer.renderSurfaceViewer(holder.surface, mSkuInfo, holder.compositeDisposable,
					mSurfaceViewerHandler, surfaceViewerSize, surfaceViewerSize);
			holder.booksSurfaceViewer.renderBookOverlay(getSurfaceType(surfaceIndex));
			renderSpineIfNeeded(holder);

			holder.booksSurfaceViewer.setOnClickListener((v) -> {
				// Editability is checked at click time, so a later change of delete mode applies
				// without rebinding.
				if (isEditableSurface(surfaceIndex))
				{
					TrackingManager.getInstance().trackBooksBuilderEdit(mContext, getPageDescriptionForTracking(surfaceIndex),
							mSkuInfo);
					mStartBooksBuilderEvent.onBooksBuilderFragmentStart(getPagePosition(surfaceIndex));
				}
			});
		}
		boolean hasLowRes = UserImageViewHelper.hasLowRes(holder.surface, mSkuInfo);

		holder.lowResImageView.setVisibility((!hasLowRes) ? View.INVISIBLE : View.VISIBLE);

		showTrashCanIcon(holder.trashCanBtn, surfaceIndex);
	}

	/**
	 * Draws the spine beside the front cover when the SKU shows spine text and a spine surface
	 * exists; on other surfaces, or without spine text, the spine viewer is hidden. Errors such as
	 * an unparsable fill color are reported rather than thrown.
	 */
	private void renderSpineIfNeeded(BooksPageViewHolder holder)
	{
		try
		{
			if (BooksSurfaceManager.isSurfaceFrontCover(holder.surface) && BooksBuilderUtils.doesBookUseTextInSpine(mContext,
					mViewModel.getSku()))
			{
				Surface spineSurface = mBooksSurfaceManager.getSpineCoverSurface();
				if (spineSurface != null)
				{
					// Posted, so the main viewer's scale factor is read after binding finishes and
					// the spine is drawn at that same scale.
					holder.itemView.post(() -> {

						final boolean hideBleedArea = BooksBuilderUtils.shouldHideBleedArea(mViewModel.getSku(),
								holder.surface);
						holder.booksSpineSurfaceViewer.renderSurfaceViewer(spineSurface, mSkuInfo,
								holder.booksSurfaceViewer.getMainScaleFactor(), hideBleedArea, holder.compositeDisposable, mSurfaceViewerHandler);
					});
					holder.booksSpineSurfaceViewer.setVisibility(View.VISIBLE);
					// The main viewer's own left inside corner and spine are hidden while the
					// separate spine viewer shows.
					holder.booksSurfaceViewer.findViewById(R.id.left_inside_corner).setVisibility(View.GONE);
					holder.booksSurfaceViewer.findViewById(R.id.left_book_spine).setVisibility(View.GONE);
					// The divider takes the spine's first layer fill only when the spine has a
					// background layer and the front cover has no design background.
					if (spineSurface.hasBackgroundLayer() && !holder.surface.hasDesignBackgroundLayer())
					{
						List<LayerItem> layerItems = spineSurface.getSurfaceData().getLayeredItems();
						holder.booksSpineSurfaceViewer.findViewById(R.id.spine_divider).setBackgroundColor(Color
								.parseColor(
										layerItems.get(0).getContent().getUserData().getFill()));
						holder.booksSpineSurfaceViewer.findViewById(R.id.spine_divider).setVisibility(View.VISIBLE);
					}
					else
					{
						holder.booksSpineSurfaceViewer.findViewById(R.id.spine_divider).setVisibility(View.GONE);
					}
				}
			}
			else
			{
				holder.booksSpineSurfaceViewer.setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{
			SplunkReporter.getInstance().reportAppErrorEvent("BookSpineError", BooksPreviewPortraitAdapter.class
					.getSimpleName(), ex.getMessage(), ex);
		}
	}

	/**
	 * NO_POSITION passes through and must be checked before pageIndex <= 0, which maps to the
	 * front cover at 1; size-3 or more maps to the back cover, and other pages add 2, so with 25
	 * items page 5 gives 7 and page 22 gives 24.
	 */
	public int convertPageToSurfaceIndex(int pageIndex)
	{
		if (pageIndex == RecyclerView.NO_POSITION)
		{
			return pageIndex;
		}
		if (pageIndex <= 0)
		{
			return 1;
		}
		if (pageIndex >= mSurfaces.size() - 3)
		{
			return mSurfaces.size() - 1;
		}

		return pageIndex + 2;
	}

	/**
	 * Positions 0 and 1 give 0, the back cover gives size-4 (21 with 25 items), and other
	 * positions subtract 2.
	 */
	public int convertSurfaceIndexToPageNumber(int surfaceIndex)
	{
		if (surfaceIndex <= 1)
		{
			return 0;
		}
		if (surfaceIndex >= mSurfaces.size() - 1)
		{
			return mSurfaces.size() - 4;
		}
		return surfaceIndex - 2;
	}

	@Override
	public int getItemCount()
	{

		return mSurfaces.size();
	}

	public Surface getSurface(int adapterPosition)
	{
		return mSurfaces.get(adapterPosition);
	}

	/**
	 * Delivers toolbar actions on the main thread, so every adapter change below runs on the UI
	 * thread; the observer disposes itself on completion or error, and the caller holds the result
	 * to stop it. Each action's data must match its branch's cast: a surface list, a boolean or a
	 * Project.
	 */
	public DisposableObserver<BooksAdditionalOptionsToolbar.ToolbarAction> getToolBarActionDisposable(Observable<BooksAdditionalOptionsToolbar.ToolbarAction> toolBarOptionsSubject)
	{
		DisposableObserver<BooksAdditionalOptionsToolbar.ToolbarAction> disposable =

				toolBarOptionsSubject
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeWith(new DisposableObserver<BooksAdditionalOptionsToolbar.ToolbarAction>()
						{
							@Override
							public void onComplete()
							{
								dispose();
							}

							@Override
							public void onError(@NonNull Throwable e)
							{
								dispose();
							}

							@Override
							public void onNext(@NonNull BooksAdditionalOptionsToolbar.ToolbarAction value)
							{
								if (value.getActionType() == BooksAdditionalOptionsToolbar.ActionType.ADD_PAGES)
								{
									List<Surface> surfaces = (List<Surface>) value.getActionData();
									addExtraPages(surfaces);
									notifyDataSetChanged();
								}
								else if (value.getActionType() == BooksAdditionalOptionsToolbar.ActionType.DELETE_PREPARE)
								{
									// DELETE_PREPARE sets delete mode from the action and rebinds
									// from position 3 so trash cans appear or disappear.
									mHasToShowDeleteIcon = (boolean) value.getActionData();
									notifyItemRangeChanged(3, getItemCount());
								}
								else if (value.getActionType() == BooksAdditionalOptionsToolbar.ActionType.DISMISS)
								{
									mHasToShowDeleteIcon = (boolean) value.getActionData();
									refreshView();
								}
								else if (value.getActionType() == BooksAdditionalOptionsToolbar.ActionType.DELETE_CONFIRM)
								{
									// DELETE_CONFIRM leaves delete mode and rebinds every item.
									mHasToShowDeleteIcon = false;
									notifyDataSetChanged();
								}
								else if (value.getActionType() == BooksAdditionalOptionsToolbar.ActionType.PROJECT)
								{
									mHasToShowDeleteIcon = false;
									// PROJECT replaces the view model's project, then rebuilds
									// both managers and the item list from it.
									Project p = (Project) value.getActionData();
									mViewModel.setProject(p);
									refreshSurfaces();

									refreshView();
								}
							}

						});
		return disposable;
	}

	/**
	 * Nothing is editable in delete mode, nor are the instruction item and the two inside covers;
	 * the covers and every inside page open the editor.
	 */
	public boolean isEditableSurface(final int surfaceIndex)
	{
		if (mHasToShowDeleteIcon)
		{
			return false;
		}
		if (surfaceIndex == 0)
		{
			return false;
		}
		else if (surfaceIndex == 2 || surfaceIndex == mSurfaces.size() - 2)
		{
			return false;
		}
		return true;
	}

	@Override
	public void onBindViewHolder(BooksPageViewHolder holder, int position)
	{
		// The holder keeps its surface for the rendering, spine and low-res checks.
		holder.surface = mSurfaces.get(position);
		Logger.d("bind holder: " + holder + ", onPreDrawListener: " + this);
		renderBooksSurface(holder, position);
		holder.pageDescription.setText(getPageDescription(position));
	}

	/**
	 * Rebuilds both managers and the item list from the view model's current project, so it must
	 * follow any project replacement.
	 */
	public void refreshSurfaces()
	{
		mBooksSurfaceManager = new BooksSurfaceManager(mViewModel.getProject(), mViewModel.getSku());
		updateBooksSurfaceManager();
		setupBookSurfaces();
		notifyDataSetChanged();
	}

	@Override
	public BooksPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Set before the holder is built because the holder's constructor reads it for the font.
		mContext = parent.getContext();
		return new BooksPageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R
				.layout.books_surface_view_fragment, parent, false));
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager)
	{
		this.mLayoutManager = layoutManager;
	}

	public void setOnBooksBuilderStartEvent(BooksPreviewFragment.StartBooksBuilderEvent startBooksBuilderEvent)
	{
		this.mStartBooksBuilderEvent = startBooksBuilderEvent;
	}

	/**
	 * Builds a fresh list in the order given on mSurfaces, creating each inside cover separately.
	 * If the manager throws, the list keeps the items added so far and the error goes to the
	 * handler when one is set.
	 */
	private void setupBookSurfaces()
	{

		try
		{
			mSurfaces = new ArrayList<>();
			mSurfaces.add(mBooksServiceMgr.createInstructionalSurface());
			mSurfaces.add(mBooksServiceMgr.getFrontCoverSurface());
			mSurfaces.add(mBooksServiceMgr.createInsideCoverPageSurface());
			mSurfaces.addAll(mBooksServiceMgr.getInsidePagesSurfaces());
			mSurfaces.add(mBooksServiceMgr.createInsideCoverPageSurface());
			mSurfaces.add(mBooksServiceMgr.getBackCoverSurface());
		}
		catch (BooksSurfaceManagerException error)
		{
			if (mSurfaceViewerHandler != null)
			{
				mSurfaceViewerHandler.surfaceViewerError(new InvalidProjectDataException("Problem getting separate surfaces created for books."),
						true);
			}
		}
	}

	/**
	 * Places, shows and wires the trash can; it is disabled at the minimum page count and for a
	 * filler surface in the last inside-page slot (size-3). Failures are logged.
	 */
	private void showTrashCanIcon(ImageButton imageButton, int position)
	{

		try
		{
			imageButton.setLayoutParams(getTrashCanGravity(position));

			imageButton.setVisibility(mustShowTrashCan(position) ? View.VISIBLE : View.GONE);
			imageButton.setOnClickListener(onDeletePageButtonClicked(position));

			// do not allow to delete the filler surface
			boolean isFillerSurface = BooksBuilderUtils.isFillerSurface(mSurfaces.get(position)) && position == mSurfaces.size() - 3;
			imageButton.setEnabled(!hasReachedMinSurfaceLimit() && !isFillerSurface);
		}
		catch (Exception ex)
		{
			Logger.e(ex);
		}
	}

	/**
	 * Swaps two pages in the project's second category along with their surface numbers, so each
	 * number keeps matching its list index; out-of-range indices are ignored.
	 */
	private void swapInsidePagesSurfaces(final int fromIndex, final int toIndex)
	{
		try
		{
			if (mViewModel.getProject().getSurfaceCategories().isEmpty())
			{
				return;
			}
			SurfaceCategory surfaceCategory = mViewModel.getProject().getSurfaceCategories().get(1);
			int surfaceCount = surfaceCategory.getSurfaces().size();
			if (surfaceCount > fromIndex && surfaceCount > toIndex && fromIndex > -1 && toIndex > -1)
			{
				Surface surface1 = surfaceCategory.getSurfaces().get(fromIndex);
				Surface surface2 = surfaceCategory.getSurfaces().get(toIndex);
				surface1.setSurfaceNumber(String.valueOf(toIndex));
				surface2.setSurfaceNumber(String.valueOf(fromIndex));
				Collections.swap(surfaceCategory.getSurfaces(), fromIndex, toIndex);
			}
		}
		catch (Exception e)
		{
			Logger.e(e);
		}
	}

	/**
	 * Must run before setupBookSurfaces whenever the project changes, since that method reads this
	 * manager.
	 */
	public void updateBooksSurfaceManager()
	{
		this.mBooksServiceMgr = new BooksSurfaceManager(mViewModel.getProject(), mSkuInfo);
	}

	/**
	 * Holds one page item's views, the surface bound to it and a per-holder subscription set that
	 * is cleared on each rebind.
	 */
	public class BooksPageViewHolder extends RecyclerView.ViewHolder
	{
		public PortraitBooksSurfaceViewer booksSurfaceViewer;
		public TextView pageDescription;
		public TextView pageInstructions;
		public BookSpineSurfaceViewer booksSpineSurfaceViewer;
		public ImageView imageView;
		public Surface surface;
		public ImageButton trashCanBtn;
		public ImageView lowResImageView;
		public CompositeDisposable compositeDisposable;

		public BooksPageViewHolder(View itemView)
		{
			super(itemView);
			booksSpineSurfaceViewer = itemView.findViewById(R.id.books_spine_surface_viewer);
			booksSurfaceViewer = itemView.findViewById(R.id.books_preview_surface_viewer);
			lowResImageView = itemView.findViewById(R.id.low_res_image_view);
			pageDescription = itemView.findViewById(R.id.page_description);
			pageInstructions = itemView.findViewById(R.id.books_instructions_text_view);
			trashCanBtn = itemView.findViewById(R.id.delete_page_btn);
			// Reads the adapter's mContext, which onCreateViewHolder sets just before constructing
			// the holder.
			Typeface typeface = FontUtils.getBranetecFont(mContext);
			pageDescription.setTypeface(typeface);
			pageInstructions.setTypeface(typeface);
			compositeDisposable = new CompositeDisposable();
		}

		private void clearDisposables()
		{
			compositeDisposable.clear();
		}

		/**
		 * Undoes onItemSelected, which dims the item and hides its label while it is dragged.
		 */
		public void onItemDropped()
		{
			pageDescription.setVisibility(View.VISIBLE);
			itemView.setAlpha(1.0f);
		}

		public void onItemSelected()
		{

			pageDescription.setVisibility(View.INVISIBLE);
			itemView.setAlpha(0.8f);
		}

	}
}
