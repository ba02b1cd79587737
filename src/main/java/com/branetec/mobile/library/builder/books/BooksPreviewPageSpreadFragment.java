package com.branetec.mobile.library.builder.books;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.ui.UserImageViewHelper;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;

/**
 * This class displays a page spread used in photo book preview.  If it is currently the
 * front cover or back cover, a single cover page is displayed.  If it is not a cover page,
 * the pages are displayed side by side from left to right in the standard way.
 */
public class BooksPreviewPageSpreadFragment extends SFBaseFragment {

  private static final String SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY = "userLeftPage";
  private static final String SAVED_INSTANCE_STATE_USER_RIGHT_PAGE_KEY = "userRightPage";

  private BooksSurfaceViewer mCoverSurfaceView;
  private View mCoverLowResView;
  private BooksSurfaceViewer mLeftSurfaceView;
  private View mLeftLowResView;
  private BooksSurfaceViewer mRightSurfaceView;
  private View mRightLowResView;
  private BookSpineSurfaceViewer mSpineCoverSurfaceView;

  private CompositeDisposable mDisposables;

  private BooksBuilderViewModel mViewModel;
  private BooksSurfaceManager mBooksSurfaceManager;
  private Surface mInsideCover;

  private int mLeftUserPage = -1;
  private int mRightUserPage = -1;

  private SurfaceViewer.SurfaceViewerEventsHandler mSurfaceViewerHandler;

  public BooksPreviewPageSpreadFragment() {
    super();
  }

  /**
   * static factory method to build instances of this class.
   *
   * @param left index of user page to display on left side of screen
   * @param right index of user page to display on right side of screen
   * @param surfaceViewerHandler callback for SurfaceViewer
   * @return instance of this fragment
   */
  public static BooksPreviewPageSpreadFragment create(
      int left,
      int right,
      SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerHandler) {
    Bundle bundle = new Bundle();
    bundle.putInt(SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY, left);
    bundle.putInt(SAVED_INSTANCE_STATE_USER_RIGHT_PAGE_KEY, right);
    BooksPreviewPageSpreadFragment instance = new BooksPreviewPageSpreadFragment();
    instance.setArguments(bundle);
    // The handler is not stored in the Bundle, so a fragment the system recreates through the
    // no-argument constructor has it null. Every use of it therefore checks for null.
    instance.mSurfaceViewerHandler = surfaceViewerHandler;
    return instance;
  }

  /**
   * Method to get or create the inside cover page surface
   * @return Surface inside cover page surface
   */
  private Surface getInsideCover() {
    // Created once and reused, so the inside front and inside back cover share this one Surface.
    if (mInsideCover == null) {
      mInsideCover = BooksSurfaceManager.createInsideCoverPageSurface(mViewModel.getSku());
    }

    return mInsideCover;
  }

  /**
   * Get the handler for a SurfaceViewer
   *
   * @param surface the surface in the SurfaceViewer
   * @param lowResView the lowResView associated with the surface
   * @return the SurfaceEventHandler
   */
  private SurfaceViewer.SurfaceViewerEventsHandler getSurfaceViewerHandler(
      final Surface surface,
      final View lowResView) {
    return new SurfaceViewer.SurfaceViewerEventsHandler() {
      @Override
      public void surfaceViewerError(
          InvalidProjectDataException exception,
          boolean isFatal) {
        if (mSurfaceViewerHandler != null) {
          mSurfaceViewerHandler.surfaceViewerError(exception, isFatal);
        }
      }

      @Override
      public void imageLoadError(String message, IBuilderPhoto photo) {
        if (mSurfaceViewerHandler != null) {
          mSurfaceViewerHandler.imageLoadError(message, photo);
        }
      }

      @Override
      public void remoteImageLoadError(
          int errorCode,
          String sourceType,
          String errorMsg,
          IBuilderPhoto photo) {
        if (mSurfaceViewerHandler != null) {
          mSurfaceViewerHandler.remoteImageLoadError(errorCode, sourceType, errorMsg, photo);
        }
      }

      @Override
      public void renderSurfaceViewerComplete() {
        // The low-res marker is set after each render. INVISIBLE keeps its layout space, unlike
        // GONE.
        if (UserImageViewHelper.hasLowRes(surface, mViewModel.getSku())) {
          lowResView.setVisibility(View.VISIBLE);
        } else {
          lowResView.setVisibility(View.INVISIBLE);
        }

        if (mSurfaceViewerHandler != null) {
          mSurfaceViewerHandler.renderSurfaceViewerComplete();
        }
      }
    };
  }

  /**
   * This method get the size for the SurfaceViewer such that the books preview spreads
   * are decent sized
   * @return a Pair containing width and height integer respectively for the SurfaceViewer
   */
  private Pair<Integer, Integer> getSurfaceViewerSize() {
    try {
      DisplayMetrics metrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

      int surfaceWidth = metrics.widthPixels - (getResources().getDimensionPixelSize(R.dimen.books_landscape_surface_view_horizontal_margins) * 2);
      int surfaceHeight = metrics.heightPixels
                          - getResources().getDimensionPixelSize(R.dimen.books_landscape_bottom_nav_height)
                          - getResources().getDimensionPixelSize(R.dimen.books_landscape_action_bar_height);
      // Two pages share the screen width, so each viewer gets half of what remains. For example, a
      // 1920 px width with 32 px margins gives (1920 - 64) / 2 = 928 px. The height is the full
      // height minus the bottom nav and the action bar.
      surfaceWidth /= 2;
      return new Pair<Integer,Integer>(surfaceWidth, surfaceHeight);
    } catch (Exception exception) {
      Logger.e(exception);
    }

    // fallback to the default dimensions
    return new Pair<Integer,Integer>(getContext().getResources().getDimensionPixelSize(R.dimen.book_preview_landscape_surface_size),
                                     getContext().getResources().getDimensionPixelSize(R.dimen.book_preview_portrait_surface_size));
  }

  /**
   * Method to open the builder on the page index. If the pageIndex is negative or not less
   * than the user page count, no builder is opened.
   * @param pageIndex index of the user page to open the builder on
   */
  private void openBuilderOn(int pageIndex) {
    // This also rejects the -1 left index used for the front cover spread.
    if (pageIndex < 0 || pageIndex >= mViewModel.getUserPageCount()) {
      return;
    }

    Surface surface = mViewModel.getUserPage(pageIndex);

    if (surface == null) {
      return;
    }

    FragmentActivity activity = getActivity();

    // Only a BooksBuilderActivity host can open the builder. In any other host the click does
    // nothing.
    if (activity instanceof BooksBuilderActivity) {
      mViewModel.setCurrentUserPage(surface);
      ((BooksBuilderActivity)activity).launchBooksBuilderFragment();
    }

  }

  /**
   * Method that renders either the front or back cover, or the left and right pages of
   * the spread.  The inside cover surface is used next to the first and the second to last
   * user pages.
   */
  private void renderPage() {

    Surface leftSurface = null;
    Surface rightSurface = null;
    Surface backCover = null;
    Surface frontCover = null;

    boolean isFirstPage = false;
    boolean isLastPage = false;

    // The order of these checks fixes which spread gets the inside cover. With 10 user pages,
    // right 0 is the front cover alone, right 1 puts the inside cover on the left, left 8 puts
    // page 8 beside the inside cover, and left 9 is the back cover alone.
    if (mRightUserPage == 0) {
      // front cover page
      frontCover = mViewModel.getUserPage(0);
      isFirstPage = true;
    } else if (mRightUserPage == 1) {
      // inside front cover page
      leftSurface = frontCover = getInsideCover();
      rightSurface = mViewModel.getUserPage(mRightUserPage);
    } else if (mLeftUserPage == mViewModel.getUserPageCount() - 2) {
      // inside back cover
      leftSurface = mViewModel.getUserPage(mLeftUserPage);
      rightSurface = backCover = getInsideCover();
    } else if (mLeftUserPage == mViewModel.getUserPageCount() - 1) {
      // back cover
      backCover = mViewModel.getUserPage(mViewModel.getUserPageCount() - 1);
      isLastPage = true;
    } else {
      leftSurface = mViewModel.getUserPage(mLeftUserPage);
      rightSurface = mViewModel.getUserPage(mRightUserPage);
    }

    if (isFirstPage || isLastPage) {
      //
      // Render cover page
      //
      if (isLastPage) {
        // Only the back cover calls showCover. The front cover layout never looks up the left and
        // right viewers, so they are null there and showCover would fail.
        showCover();
        mCoverSurfaceView.renderBookOverlay(BooksSurfaceViewer.PageType.BACKCOVER);
      }

      renderSurface(
        isFirstPage ? frontCover : backCover,
        mCoverSurfaceView,
        mCoverLowResView);

      if (isFirstPage) {
        renderSpineIfNeeded(frontCover);
      }
    } else {
      //
      // Render spread
      //
      showPages();

      renderSurface(
        leftSurface,
        mLeftSurfaceView,
        mLeftLowResView);

      mLeftSurfaceView.renderBookOverlay(BooksSurfaceViewer.PageType.LEFTPAGE);

      renderSurface(
        rightSurface,
        mRightSurfaceView,
        mRightLowResView);

      mRightSurfaceView.renderBookOverlay(BooksSurfaceViewer.PageType.RIGHTPAGE);
    }
  }

  /**
   * This method renders any spine needed for the front cover
   * @param frontCover the front cover surface
   */
  private void renderSpineIfNeeded(Surface frontCover) {
    try {
      if (BooksSurfaceManager.isSurfaceFrontCover(frontCover) &&
        BooksBuilderUtils.doesBookUseTextInSpine(getContext(), mViewModel.getSku())) {
        Surface spine = mBooksSurfaceManager.getSpineCoverSurface();

        if (spine != null) {
          boolean hideBleedArea = BooksBuilderUtils.shouldHideBleedArea(mViewModel.getSku(), frontCover);

          // The spine takes the cover viewer's scale factor so that both draw at the same scale.
          // renderPage renders the cover just before calling this method.
          mSpineCoverSurfaceView.renderSurfaceViewer(spine, mViewModel.getSku(), mCoverSurfaceView.getMainScaleFactor(),
            hideBleedArea, mDisposables, getSurfaceViewerHandler(frontCover, mCoverLowResView));
          mSpineCoverSurfaceView.setVisibility(View.VISIBLE);
          // The spine viewer takes the place of the cover's own spine and inside-corner overlays,
          // so those are hidden.
          mCoverSurfaceView.findViewById(R.id.left_book_spine).setVisibility(View.GONE);
          mCoverSurfaceView.findViewById(R.id.left_inside_corner).setVisibility(View.GONE);

          if (spine.hasBackgroundLayer() && !frontCover.hasDesignBackgroundLayer()) {
            // This assumes the spine's first layered item is a LayerItem whose fill is a colour
            // string Color.parseColor accepts. A cast, index or parse failure lands in the catch
            // below.
            mSpineCoverSurfaceView.findViewById(R.id.spine_divider)
                .setBackgroundColor(Color.parseColor(
                    spine.getSurfaceData().getLayeredItems().get(0)
                        .getContent().getUserData().getFill()));
            mSpineCoverSurfaceView.findViewById(R.id.spine_divider).setVisibility(View.VISIBLE);
          } else {
            mSpineCoverSurfaceView.findViewById(R.id.spine_divider).setVisibility(View.GONE);
          }
        }
      } else {
        mSpineCoverSurfaceView.setVisibility(View.GONE);
        // With no text spine, the plain front cover overlay is drawn instead.
        mCoverSurfaceView.renderBookOverlay(BooksSurfaceViewer.PageType.FRONTCOVER);
      }
    } catch (Exception e) {
      // Spine errors are reported and swallowed, so the cover stays on screen even if the spine
      // fails.
      SplunkReporter.getInstance()
          .reportAppErrorEvent(
              "BookSpineError",
              BooksPreviewPageSpreadFragment.class.getSimpleName(),
              e.getMessage(),
              e);
    }
  }

  /**
   * Render a surface using a surface viewer along with the argument low res view
   *
   * @param surface the surface to be rendered in the surface viewer
   * @param surfaceViewer the surface viewer for the surface
   * @param lowResView the low res view
   */
  private void renderSurface(Surface surface, BooksSurfaceViewer surfaceViewer, View lowResView) {
    // A null surface, for example a missing user page, leaves that viewer empty without an error.
    if (surface != null && surfaceViewer != null) {
      Pair<Integer, Integer> size = getSurfaceViewerSize();

      surfaceViewer.renderSurfaceViewer(
        surface,
        mViewModel.getSku(),
        mDisposables,
        getSurfaceViewerHandler(surface, lowResView),
        size.first,
        size.second);
    }
  }

  /**
   * Method to setup the view model holding the BooksBuilderData
   * @param savedInstanceState the saved instance state, not used here
   */
  private void setupViewModel(Bundle savedInstanceState) {
    mViewModel = new ViewModelProvider(requireActivity()).get(BooksBuilderViewModel.class);
    // Data loads off the main thread and the result is handled on the main thread. Rendering waits
    // for onComplete because BooksSurfaceManager needs the loaded project. The subscription is
    // added to mDisposables so that onDestroy disposes it.
    mDisposables.add(mViewModel.loadBuilderData()
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(new DisposableCompletableObserver() {
        @Override
        public void onComplete() {
          mBooksSurfaceManager = new BooksSurfaceManager(mViewModel.getProject(), mViewModel.getSku());
          renderPage();
        }

        @Override
        public void onError(Throwable e) {
          if (mSurfaceViewerHandler != null) {
            // A load failure is passed on as a surface viewer error with the flag set to true.
            mSurfaceViewerHandler.surfaceViewerError(new InvalidProjectDataException(e.getMessage()), true);
          }
        }
      }));
  }

  /**
   * Method to show the cover view and hide left/right view.
   */
  private void showCover() {
    mLeftSurfaceView.setVisibility(View.GONE);
    mRightSurfaceView.setVisibility(View.GONE);
    mCoverSurfaceView.setVisibility(View.VISIBLE);
    mLeftLowResView.setVisibility(View.GONE);
    mRightLowResView.setVisibility(View.GONE);
  }

  /**
   * Method to show left/right view and hide cover view.
   */
  private void showPages() {
    mLeftSurfaceView.setVisibility(View.VISIBLE);
    mRightSurfaceView.setVisibility(View.VISIBLE);
    mCoverSurfaceView.setVisibility(View.GONE);
    mCoverLowResView.setVisibility(View.GONE);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mDisposables = new CompositeDisposable();

    // Saved state wins over the creation arguments. Both use the same keys.
    Bundle parsedBundle = savedInstanceState != null
      ? savedInstanceState :
      getArguments();

    if (parsedBundle != null && parsedBundle.containsKey(SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY)) {
      mLeftUserPage = parsedBundle.getInt(SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY, -1);
      // With no stored right index, the fragment falls back to 0, the front cover.
      mRightUserPage = parsedBundle.getInt(SAVED_INSTANCE_STATE_USER_RIGHT_PAGE_KEY, 0);
    } else {
      // Without arguments or saved state, the fragment shows the front cover.
      mLeftUserPage = -1;
      mRightUserPage = 0;
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View containerView;

    // The layout depends only on whether this is the front cover spread. The front cover layout
    // has no left or right page views, so those fields stay null and onViewCreated checks them
    // before adding listeners.
    if (mRightUserPage == 0) {
      containerView = inflater.inflate(R.layout.books_preview_landscape_front_cover, null);
      mSpineCoverSurfaceView = (BookSpineSurfaceViewer) containerView.findViewById(R.id.books_spine_surface_viewer);
    } else {
      containerView = inflater.inflate(R.layout.books_preview_spread, null);

      mLeftSurfaceView = containerView.findViewById(R.id.books_even_page_view);
      mRightSurfaceView = containerView.findViewById(R.id.books_odd_page_view);
      mLeftLowResView = containerView.findViewById(R.id.low_res_image_even_page);
      mRightLowResView = containerView.findViewById(R.id.low_res_image_odd_page);
    }

    mCoverSurfaceView = containerView.findViewById(R.id.books_cover_page_view);
    mCoverLowResView = containerView.findViewById(R.id.low_res_image_cover_page);

    return containerView;
  }

  @Override
  public void onDestroy() {
    Logger.d("onDestroy");
    super.onDestroy();
    // Disposing here stops any pending data load from calling back into a destroyed fragment.
    mDisposables.clear();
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
    outState.putInt(SAVED_INSTANCE_STATE_USER_LEFT_PAGE_KEY, mLeftUserPage);
    outState.putInt(SAVED_INSTANCE_STATE_USER_RIGHT_PAGE_KEY, mRightUserPage);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (mLeftSurfaceView != null) {
      mLeftSurfaceView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v) {
          openBuilderOn(mLeftUserPage);
        }
      });
    }

    if (mRightSurfaceView != null) {
      mRightSurfaceView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v) {
          openBuilderOn(mRightUserPage);
        }
      });
    }

    if (mCoverSurfaceView != null) {
      mCoverSurfaceView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v) {
          // The front cover spread has left -1, so its click opens page 0 through the right index.
          // The back cover opens its left index, the last user page.
          if (mLeftUserPage != -1) {
            openBuilderOn(mLeftUserPage);
          } else {
            // use right page if left page is not available
            openBuilderOn(mRightUserPage);
          }
        }
      });
    }

    setupViewModel(savedInstanceState);
  }

  @Override
  protected String getAnalyticsReportScreenCategory() {
    return null;
  }

  @Override
  protected String getAnalyticsReportScreenCategoryValue() {
    return null;
  }
}
