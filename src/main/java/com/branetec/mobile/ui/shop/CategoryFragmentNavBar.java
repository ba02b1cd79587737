/*
 * Provides a horizontal bar of three shortcut buttons (order prints, my photos, saved projects)
 * whose layout is inflated only after the catalog has loaded. Each constructor starts an
 * asynchronous catalog fetch on the IO scheduler and delivers the result on the main thread, where
 * the buttons are inflated and wired. Buttons are told apart in one shared click handler by string
 * tags. The subscription is disposed when the view is detached from its window.
 */
package com.branetec.mobile.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class CategoryFragmentNavBar extends LinearLayout implements View.OnClickListener {

    private static final String PRINTS_TAG = "PRINTS_BUTTON";
    private static final String MY_PHOTOS_TAG = "MY_PHOTOS_BUTTON";
    private static final String SAVED_PROJECTS_TAG = "SAVED_PROJECTS";

    private Button mOrderPrintsBtn;
    private Button mMyPhotosBtn;
    private Button mMyProjectsBtn;
    private Catalog mCatalog;
    /**
     * Holds the catalog subscription so that it can be disposed in onDetachedFromWindow.
     */
    CompositeDisposable mDisposable;

    public CategoryFragmentNavBar(Context context) {
        super(context);
        getCatalog();
    }

    public CategoryFragmentNavBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getCatalog();
    }

    public CategoryFragmentNavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getCatalog();
    }

    /**
     * Runs once per construction. On error only a log entry is written, so the bar stays empty
     * with no buttons. If the view is detached before success, disposal cancels delivery and
     * initView never runs; the fetch is not started again on reattach.
     */
    private void getCatalog() {
        mDisposable = new CompositeDisposable();
        mDisposable.add(CatalogDataManager.getInstance().getCatalogSingle(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Catalog>() {
                    @Override
                    public void onSuccess(Catalog catalog) {
                        mCatalog = catalog;
                        initView(getContext());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e);
                    }
                }));
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to the bar, so the returned
        // view is the bar itself.
        View view = inflater.inflate(R.layout.category_fragment_nav_bar,
                this);

        mOrderPrintsBtn = (Button) view.findViewById(R.id.order_prints_btn);
        mMyPhotosBtn = (Button) view.findViewById(R.id.my_photos_btn);
        mMyProjectsBtn = (Button) view.findViewById(R.id.my_projects_btn);
        setOnClickListeners();
        FontUtils.setCustomFontBoldFromRoot((ViewGroup) view);
    }

    /**
     * The current activity is cast to MainActivity, so this works only while that activity is in
     * front.
     */
    private void navigateToCategoryProducts(String categoryName) {
        ProductFragment productFragment = ProductFragment.newInstance(categoryName);
        ((MainActivity) HpBranetecApp.getCurrentActivity()).showFragment(productFragment, false);
    }

    /**
     * The tags set here are the keys that onClick switches on. Each button must get a tag, because
     * switching on a null String throws.
     */
    private void setOnClickListeners() {
        mOrderPrintsBtn.setTag(PRINTS_TAG);
        mOrderPrintsBtn.setOnClickListener(this);
        mMyPhotosBtn.setTag(MY_PHOTOS_TAG);
        mMyPhotosBtn.setOnClickListener(this);
        mMyProjectsBtn.setTag(SAVED_PROJECTS_TAG);
        mMyProjectsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch ((String) v.getTag()) {
            case PRINTS_TAG:
                // Products are opened by the localized prints category name, not by an id.
                navigateToCategoryProducts(getResources().getString(com.branetec.mobile.library.R.string.prints_category));
                break;
            case MY_PHOTOS_TAG:
                ((MainActivity) HpBranetecApp.getCurrentActivity()).navigateToMyPhotosPicker(false, null, false, true);
                break;
            case SAVED_PROJECTS_TAG:
                // The tracking call casts the context to Activity, so the bar must be created with
                // an activity context.
                TrackingManager.getInstance().trackSavedProjectsClicked((Activity) getContext());
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).navigateToSavedProjects();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the field to null after disposal makes a later detach a no-op.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
