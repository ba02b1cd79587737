/*
 * Lists the user's past orders with paging. On each resume it opens a progress dialog and
 * subscribes to a paged-list observable built from the view model's data source factory and
 * config, with notifications delivered on the Android main thread. Each emitted page goes to the
 * adapter, and then either the list or the empty-state layout is shown. An SFException shows a
 * dialog that goes back on confirm; other errors fall through to the empty-state check. The
 * empty-state button returns result 10194. A reorder result carrying the PROJECT extra is passed
 * back to the caller.
 */
package com.branetec.mobile.checkout.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.ui.history.OrderHistoryListAdapter;
import com.branetec.mobile.checkout.ui.history.OrderHistoryViewModel;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.FontUtils;

import f.a.d1.b_2;
import f.a.z0.e_2;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrdersHistoryActivity extends BaseActivity {
    private static final CLogger sLogger = CLogger.getInstance(OrdersHistoryActivity.class.getName());
    private Button mEmptyHistoryButton;
    private LinearLayout mEmptyOrderHistory;
    private RecyclerView mOrdersHistoryListView;
    private OrderHistoryListAdapter mOrderHistoryAdapter;
    private OrderHistoryViewModel mViewModel;

    /**
     * A null savedState adds no extra; otherwise the whole Bundle is nested under
     * Param.CONTINUATION.
     */
    public static Intent createOrderHistoryIntent(Context ctx, Bundle savedState) {
        Intent intent = new Intent(ctx, OrdersHistoryActivity.class);
        if (savedState != null) {
            intent.putExtra(Param.CONTINUATION, savedState);
        }
        return intent;
    }

    /**
     * 10194 is set first so that the back navigation finishes with that result code.
     */
    private void handleCreateAnOrder() {
        setResult(10194);
        onBackPressed();
    }

    /**
     * Runs on every page emission, on completion, and on non-SFException errors. It shows either
     * the list or the empty-state layout, and it always closes the progress dialog opened by loadOrders.
     */
    private void handleEmptyOrderHistory() {
        if (mOrderHistoryAdapter.getItemCount() == 0) {
            mOrdersHistoryListView.setVisibility(View.GONE);
            mEmptyOrderHistory.setVisibility(View.VISIBLE);
        } else {
            mOrdersHistoryListView.setVisibility(View.VISIBLE);
            mEmptyOrderHistory.setVisibility(View.GONE);
        }
        hideProgressDialog();
    }

    /**
     * Runs on every onResume, so returning to the screen rebuilds the paged list, shows the
     * progress dialog again and adds another subscription to mDisposables.
     */
    private void loadOrders() {
        showProgressDialog(getResources().getString(R.string.sf_please_wait),
            getResources().getString(R.string.sf_progress_placed_orders));

        // Notifying on the main thread lets onNext and the error handler change views and the
        // adapter directly.
        mDisposables.b(new RxPagedListBuilder<>(mViewModel.getDataSourceFactory(), mViewModel.getPagedListConfig())
            .setFetchScheduler(b_2.d()).setNotifyScheduler(AndroidSchedulers.mainThread()).buildObservable()
            .subscribeWith(new e_2<PagedList<Order>>() {
                @Override
                public void onComplete() {
                    handleEmptyOrderHistory();
                }

                @Override
                public void onError(Throwable e) {
                    OrdersHistoryActivity.this.onOrderHistoryError(e);
                }

                @Override
                public void onNext(PagedList<Order> orders) {
                    mOrderHistoryAdapter.submitList(orders);
                    // The adapter is attached on every emission rather than once in onCreate, so
                    // the list stays unbound until the first page arrives.
                    mOrdersHistoryListView.setAdapter(mOrderHistoryAdapter);
                    handleEmptyOrderHistory();
                }
            }));
    }

    private void onOrderHistoryError(Throwable t) {
        // This branch does not hide the progress dialog itself; that happens only when the
        // dialog's button calls onBackPressed.
        if (t instanceof SFException) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.sfb_error_dialog_title);
            builder.setMessage(R.string.sfb_error_dialog_generic_msg).setPositiveButton(R.string.sf_order_btn_submit,
                (dialog, id) -> {
                    HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, id);
                    dialog.dismiss();
                    onBackPressed();
                }).show();
        } else {
            handleEmptyOrderHistory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 11002 that carries the reorder project extra is forwarded; its
        // data goes back to the caller with RESULT_OK and this screen closes.
        if (requestCode == 11002 && data != null && data.hasExtra(
            "com.branetec.mobile.Reorder.PROJECT")) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the progress dialog before finishing, so a loading dialog is not left open when
        // leaving during a load.
        hideProgressDialog();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sf_orderhistory);
        // ViewModelProviders keeps the same view model across configuration changes, so the data
        // source factory and paging config persist.
        mViewModel = ViewModelProviders.of(this).get(OrderHistoryViewModel.class);
        mOrdersHistoryListView = findViewById(R.id.order_history_layout);
        mOrdersHistoryListView.setLayoutManager(new LinearLayoutManager(this));
        mEmptyOrderHistory = findViewById(R.id.emptyOrderHistoryLayout);
        TextView emptyOrderHistory = findViewById(R.id.emptyOrderHistory);
        emptyOrderHistory.setTypeface(FontUtils.getCustomFontRegular(getApplicationContext()));
        mEmptyHistoryButton = findViewById(R.id.goBackButton);
        mEmptyHistoryButton.setOnClickListener(v -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
            handleCreateAnOrder();
        });
        mEmptyHistoryButton.setTypeface(FontUtils.getCustomFontRegular(getApplicationContext()));
        mOrderHistoryAdapter = new OrderHistoryListAdapter();
        setTitle(R.string.sf_order_history_list_activity_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the history each time the screen comes
        // back to the foreground.
        loadOrders();
        TrackingManager.getInstance().trackOrderHistorySection(this);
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
