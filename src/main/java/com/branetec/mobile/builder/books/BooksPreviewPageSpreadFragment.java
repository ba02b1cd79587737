/*
 * Shows one landscape spread: either a single front or back cover, or a left and right page where
 * the inside cover can fill one side. The page pair arrives through the arguments bundle and is
 * restored from saved state if present. onCreate makes the disposable container, onCreateView
 * finds the views, and onActivityCreated wires clicks before setupViewModel loads builder data in
 * the background. Once loading completes, renderPage picks the surfaces, toggles the cover or page
 * views and hands each surface to renderSurface, which also shows the low-resolution marker.
 * Tapping a page opens the builder on it; subscriptions are disposed in onDestroy.
 */
package com.branetec.mobile.builder.books;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.UserImageViewHelper;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.ui.SFBaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The fragment for the "dual" page option in the landscape layout
 */

public class BooksPreviewPageSpreadFragment extends SFBaseFragment {

    public static final String TAG = BooksPreviewPageSpreadFragment.class.getName();

    /**
     * These keys serve both the creation arguments and the saved instance state, so setupViewModel
     * can read either bundle the same way.
     */
    private static final String SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY = "userLeftPage";
    private static final String SAVED_INSTANCE_STATE_USER_RIGHT_PAGE_KEY = "userRightPage";

    private CompositeDisposable mDisposables;
    private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerHandler;

    private BooksBuilderViewModel mViewModel;
    /**
     * The -1 defaults mean no user page on that side, which openBuilderOn ignores because it
     * rejects out-of-range pages.
     */
    private int mLeftUserPage = -1;
    private int mRightUserPage = -1;

    /**
     * Built lazily by getInsideCover and reused for both the opening and the closing inside cover
     * of this fragment.
     */
    private Surface mInsideCover;
    private BooksSurfaceViewer mLeftSurfaceView;
    private BooksSurfaceViewer mRightSurfaceView;
    private BooksSurfaceViewer mCoverSurfaceView;

    private View mLeftLowResView;
    private View mRightLowResView;
    private View mCoverLowResView;

    /**
     * Only the page numbers go into the arguments; the handler is set on the field alone, so a
     * fragment the system re-creates from its arguments has a null handler, which is why every
     * forward checks it.
     */
    public static BooksPreviewPageSpreadFragment create(int leftUserPage, int rightUserPage,
                                                        SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerHandler) {
        Bundle arguments = new Bundle();
        arguments.putInt(SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY, leftUserPage);
        arguments.putInt(SAVED_INSTANCE_STATE_USER_RIGHT_PAGE_KEY, rightUserPage);
        BooksPreviewPageSpreadFragment fragment = new BooksPreviewPageSpreadFragment();
        fragment.setArguments(arguments);
        fragment.mSurfaceViewerHandler = surfaceViewerHandler;
        return fragment;
    }

    private Surface getInsideCover() {
        if (mInsideCover == null) {
            // Depends on mViewModel, so this must not run before setupViewModel has assigned it.
            mInsideCover = BooksSurfaceManager.createInsideCoverPageSurface(mViewModel.getSku());
        }
        return mInsideCover;
    }

    private Pair<Integer,Integer> getSurfaceViewerSize() {
        int width = 0;
        int height = 0;

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Each side gets half of the screen width left after the margin on both sides; at 2000
            // px wide with 40 px margins that is (2000 - 80) / 2 = 960. Height is the screen minus
            // bottom navigation and action bar.
            width = (displayMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.books_landscape_surface_view_horizontal_margins) * 2)/2;
            height = displayMetrics.heightPixels - getResources().getDimensionPixelSize(R.dimen.books_landscape_bottom_nav_height) - getResources().getDimensionPixelSize(R.dimen.books_landscape_action_bar_height);
        }
        catch (Exception e) {
            e.printStackTrace();
            // If reading the display fails, fixed dimension resources are used instead.
            width = getContext().getResources().getDimensionPixelSize(R.dimen.book_preview_landscape_surface_size);
            height = getContext().getResources().getDimensionPixelSize(R.dimen.book_preview_portrait_surface_size);
        }
        return new Pair<>(width, height);
    }

    private void openBuilderOn(int userPage) {
        // Rejects the -1 markers and any page outside the current page count before asking the
        // view model.
        if (userPage < 0 || userPage >= mViewModel.getUserPageCount()) return;

        Surface surface = mViewModel.getUserPage(userPage);
        if (surface != null) {
            FragmentActivity activity = getActivity();
            // The builder is only launched when the host is BooksBuilderActivity; the current page
            // is set first so the launched builder opens on it.
            if (activity instanceof BooksBuilderActivity) {
                mViewModel.setCurrentUserPage(surface);
                ((BooksBuilderActivity) activity).launchBooksBuilderFragment();
            }
        }
    }

    private void renderPage() {
        // normal page
        Surface leftSurface = null;
        Surface rightSurface = null;

        // front & back covers
        Surface coverSurface = null;
        boolean isFrontCover = false;
        boolean isBackCover = false;

        // The right page is tested first because the first two spreads carry -1 on the left. With
        // 10 user pages, left 8 pairs page 8 with the inside cover and left 9 is the back cover.
        if (mRightUserPage == 0) {
            isFrontCover = true;
            coverSurface = mViewModel.getUserPage(0);
        } else if (mRightUserPage == 1) {
            leftSurface = getInsideCover();
            rightSurface = mViewModel.getUserPage(mRightUserPage);
        } else if (mLeftUserPage == mViewModel.getUserPageCount() - 2) {
            leftSurface = mViewModel.getUserPage(mLeftUserPage);
            rightSurface = getInsideCover();
        } else if (mLeftUserPage == mViewModel.getUserPageCount() - 1) {
            isBackCover = true;
            coverSurface = mViewModel.getUserPage(mViewModel.getUserPageCount() - 1);
        } else {
            leftSurface = mViewModel.getUserPage(mLeftUserPage);
            rightSurface = mViewModel.getUserPage(mRightUserPage);
        }

        // Covers use the single centred viewer with a cover overlay, while spreads use the left
        // and right viewers with page overlays.
        if (isFrontCover || isBackCover) {
            showCover();
            renderSurface(coverSurface, mCoverSurfaceView, mCoverLowResView);
            mCoverSurfaceView.renderBookOverlay(isFrontCover ? BooksSurfaceViewer.PageType.FRONTCOVER : BooksSurfaceViewer.PageType.BACKCOVER);
        } else {
            showPages();
            renderSurface(leftSurface, mLeftSurfaceView, mLeftLowResView);
            mLeftSurfaceView.renderBookOverlay(BooksSurfaceViewer.PageType.LEFTPAGE);
            renderSurface(rightSurface, mRightSurfaceView, mRightLowResView);
            mRightSurfaceView.renderBookOverlay(BooksSurfaceViewer.PageType.RIGHTPAGE);
        }
    }

    private void renderSurface(Surface surface, BooksSurfaceViewer booksSurfaceViewer, View lowResView) {
        // A null surface or a missing viewer leaves that side unrendered.
        if (surface == null || booksSurfaceViewer == null)
            return;

        Pair<Integer, Integer> sizePair = getSurfaceViewerSize();
        booksSurfaceViewer.renderSurfaceViewer(surface, mViewModel.getSku(),
                mDisposables,
                new SurfaceViewer.SurfaceViewerEventsHandler() {
                    @Override
                    public void surfaceViewerError(String errorText, boolean projectPricingChangedError) {
                        if (mSurfaceViewerHandler != null)
                            mSurfaceViewerHandler.surfaceViewerError(errorText, projectPricingChangedError);
                    }

                    @Override
                    public void renderSurfaceViewerComplete() {
                        // The marker is shown only after rendering completes, because the
                        // low-resolution check is made against this surface and the book's SKU.
                        if (UserImageViewHelper.hasLowRes(surface, mViewModel.getSku()))
                            lowResView.setVisibility(View.VISIBLE);
                        else
                            lowResView.setVisibility(View.INVISIBLE);
                        if (mSurfaceViewerHandler != null)
                            mSurfaceViewerHandler.renderSurfaceViewerComplete();
                    }

                    @Override
                    public void imageLoadError(String imageId, IBuilderPhoto imageUrl) {
                        if (mSurfaceViewerHandler != null)
                            mSurfaceViewerHandler.imageLoadError(imageId, imageUrl);
                    }

                    @Override
                    public void remoteImageLoadError(int surfaceID, String imageId, String errorMessage, IBuilderPhoto imageUrl) {
                        if (mSurfaceViewerHandler != null)
                            mSurfaceViewerHandler.remoteImageLoadError(surfaceID, imageId, errorMessage, imageUrl);
                    }
                }, sizePair.first, sizePair.second);
    }

    private void setupViewModel(@Nullable Bundle savedInstanceState) {
        // Saved state wins over arguments so a re-created fragment keeps the spread it showed;
        // with neither, it falls back to the front cover (-1, 0).
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();

        if (bundle != null && bundle.containsKey(SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY)) {
            mLeftUserPage = bundle.getInt(SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY, -1);
            mRightUserPage = bundle.getInt(SAVED_INSTANCE_STATE_USER_RIGHT_PAGE_KEY, 0);
        } else {
            mLeftUserPage = -1;
            mRightUserPage = 0;
        }

        // The view model is scoped to the activity, so every spread fragment shares the same book
        // data.
        mViewModel = ViewModelProviders.of(getActivity()).get(BooksBuilderViewModel.class);
        // Loading runs on the IO scheduler and results arrive on the main thread, where renderPage
        // touches views. The subscription is kept in mDisposables so onDestroy can cancel it
        // before a late render.
        mDisposables.add(mViewModel.loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        renderPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mSurfaceViewerHandler != null)
                            mSurfaceViewerHandler.surfaceViewerError(e.getMessage(), true);
                    }
                })
        );
    }

    private void showCover() {
        mLeftSurfaceView.setVisibility(View.GONE);
        mRightSurfaceView.setVisibility(View.GONE);

        mCoverSurfaceView.setVisibility(View.VISIBLE);
        mLeftLowResView.setVisibility(View.GONE);
        // Only the side markers are hidden here; showPages leaves them as they are because
        // renderSurface sets them once each page finishes rendering.
        mRightLowResView.setVisibility(View.GONE);
    }

    private void showPages() {
        mLeftSurfaceView.setVisibility(View.VISIBLE);
        mRightSurfaceView.setVisibility(View.VISIBLE);

        mCoverSurfaceView.setVisibility(View.GONE);
        mCoverLowResView.setVisibility(View.GONE);
    }

    // Implementing SFBaseFragment Provided Virtual Methods
    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics hooks return null for this fragment.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mLeftSurfaceView != null) {
            mLeftSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBuilderOn(mLeftUserPage);
                }
            });
        }


        if (mRightSurfaceView != null) {
            mRightSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBuilderOn(mRightUserPage);
                }
            });
        }

        if (mCoverSurfaceView != null) {
            mCoverSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back cover carries its page on the left and the front cover carries page
                    // 0 on the right, so the non-negative side is the cover to open.
                    if (mLeftUserPage != -1) {
                        openBuilderOn(mLeftUserPage);
                    } else {
                        openBuilderOn(mRightUserPage);
                    }
                }
            });
        }

        // Runs after the views exist and after onCreate has made mDisposables, both of which
        // setupViewModel and renderPage need.
        setupViewModel(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposables = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the pager adds the root itself. Left views use the
        // even-page ids because middle spreads put even pages on the left.
        View rootView = inflater.inflate(R.layout.books_preview_spread, null);

        mLeftSurfaceView = rootView.findViewById(R.id.books_even_page_view);
        mRightSurfaceView = rootView.findViewById(R.id.books_odd_page_view);
        mCoverSurfaceView = rootView.findViewById(R.id.books_cover_page_view);

        mLeftLowResView = rootView.findViewById(R.id.low_res_image_even_page);
        mRightLowResView = rootView.findViewById(R.id.low_res_image_odd_page);
        mCoverLowResView = rootView.findViewById(R.id.low_res_image_cover_page);

        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Disposing here stops a pending load from calling renderPage once the fragment is gone.
        mDisposables.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saving the page pair lets setupViewModel restore the same spread when the fragment is
        // re-created.
        outState.putInt(SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY, mLeftUserPage);
        outState.putInt(SAVED_INSTANCE_STATE_USER_RIGHT_PAGE_KEY, mRightUserPage);

        super.onSaveInstanceState(outState);
    }

}
