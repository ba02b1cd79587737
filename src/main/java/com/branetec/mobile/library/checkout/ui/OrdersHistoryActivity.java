/*
 * Shows the user's past orders in a paged list, or an empty-state layout whose button returns to
 * the caller. onCreate builds the view model, views and adapter, and loadOrders runs on every
 * onResume. loadOrders shows a progress dialog and subscribes to a paged list built from the view
 * model's data source factory and config, fetched on the io scheduler and delivered on the main
 * thread. Each real page list goes to the adapter, and handleEmptyOrderHistory then picks which
 * layout to show and hides the dialog. An SFException shows a dialog that leaves the screen. A
 * reorder result from a launched screen is passed back to this screen's caller.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;
import androidx.paging.InitialPagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.IntentRequestCode;
import com.branetec.mobile.library.checkout.checkout.SFCartManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.history.OrderHistoryListAdapter;
import com.branetec.mobile.library.checkout.ui.history.OrderHistoryViewModel;
import com.branetec.mobile.library.commons.Util.FontUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class OrdersHistoryActivity extends BaseActivity {
    private RecyclerView mOrdersHistoryListView;
    private OrderHistoryViewModel mViewModel;
    private LinearLayout mEmptyOrderHistory;
    private Button mEmptyHistoryButton;
    private OrderHistoryListAdapter mOrderHistoryAdapter;

    /**
     * Builds the launch intent. The continuation bundle is attached under Param.CONTINUATION only
     * when it is non-null, so a reader of that extra can get null.
     */
    public static Intent createOrderHistoryIntent(Context context, Bundle continuation) {
        Intent intent = new Intent(context, OrdersHistoryActivity.class);

        if (continuation != null) {
            intent.putExtra(Param.CONTINUATION, continuation);
        }

        return intent;
    }

    /**
     * Both analytics category hooks return null; the screen's own tracking call is made in
     * onResume.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    private void loadOrders() {
        // The dialog stays up until handleEmptyOrderHistory or onBackPressed hides it.
        showProgressDialog(getResources().getString(
                R.string.sf_please_wait),
                getResources().getString(R.string.sf_progress_placed_orders));

        // The subscription is kept in mDisposables. Because loadOrders runs on every resume, each
        // resume adds a new subscription and reloads from the data source factory.
        mDisposables.add(new RxPagedListBuilder<>(mViewModel.getDataSourceFactory(),mViewModel.getPagedListConfig())
                .setFetchScheduler(Schedulers.io())
                .setNotifyScheduler(AndroidSchedulers.mainThread())
                .buildObservable().subscribeWith(new DisposableObserver<PagedList<Order>>() {
                    @Override
                    public void onComplete() {
                        handleEmptyOrderHistory();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onOrderHistoryError(throwable);
                    }

                    @Override
                    public void onNext(PagedList<Order> orders) {
                        // The builder can first emit an InitialPagedList placeholder. Skipping it
                        // keeps the empty layout from showing, and the progress dialog stays up
                        // until real data arrives.
                        if(orders instanceof InitialPagedList)
                            return;

                        // submitList comes before the count check in handleEmptyOrderHistory, so
                        // the check sees the new list. The adapter is attached here rather than in
                        // onCreate, and it is set again on every emission.
                        mOrderHistoryAdapter.submitList(orders);
                        mOrdersHistoryListView.setAdapter(mOrderHistoryAdapter);
                        handleEmptyOrderHistory();
                    }
                }));
    }

    /**
     * Shows either the list or the empty-state layout. It always hides the progress dialog.
     */
    private void handleEmptyOrderHistory() {
        // An emitted list with no orders gives a count of 0, so the list is GONE and the empty
        // layout with the go-back button is VISIBLE.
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
     * For an SFException, the dialog's button dismisses it and calls onBackPressed, which also
     * hides the progress dialog. Any other throwable falls through to handleEmptyOrderHistory, so
     * the user sees whatever the adapter already holds, or the empty layout if nothing loaded.
     */
    private void onOrderHistoryError(Throwable exception) {
        if (exception instanceof SFException) {
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.sfb_error_dialog_title);
            dialogBuilder.setMessage(R.string.sfb_error_dialog_generic_msg)
                    .setPositiveButton(R.string.sf_order_btn_submit, (dialog, id) -> {
                        dialog.dismiss();
                        onBackPressed();
                    }).show();
        } else {
            handleEmptyOrderHistory();
        }
    }

    /**
     * The GO_TO_SHOP result code tells the caller to go to the shop. onBackPressed then hides the
     * dialog and closes this screen.
     */
    private void handleCreateAnOrder(){
        setResult(IntentRequestCode.GO_TO_SHOP);
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for ORDER_HISTORY_REQUEST_CODE that carry a reorder project are forwarded, as RESULT_OK.
        // All other results leave this screen open.
        if (requestCode == SFCartManager.ORDER_HISTORY_REQUEST_CODE && data != null) {
            if (data.hasExtra("com.branetec.mobile.Reorder.PROJECT")) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * The progress dialog is hidden before the activity goes away, so it is not left showing over
     * a finishing screen.
     */
    @Override
    public void onBackPressed() {
        hideProgressDialog();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle p_savedInstanceState) {
        super.onCreate(p_savedInstanceState);
        setContentView(R.layout.sf_orderhistory);
        // The view model is scoped to this activity and outlives configuration changes, so the
        // data source factory and config are kept across rotation.
        mViewModel = new ViewModelProvider(this).get(OrderHistoryViewModel.class);
        mOrdersHistoryListView = findViewById(R.id.order_history_layout);
        mOrdersHistoryListView.setLayoutManager(new LinearLayoutManager(this));
        mEmptyOrderHistory = findViewById(R.id.emptyOrderHistoryLayout);
        TextView emptyHistoryText = findViewById(R.id.emptyOrderHistory);
        emptyHistoryText.setTypeface(FontUtils.getCustomFontRegular(getApplicationContext()));

        mEmptyHistoryButton = findViewById(R.id.goBackButton);
        mEmptyHistoryButton.setOnClickListener(view -> handleCreateAnOrder());
        mEmptyHistoryButton.setTypeface(FontUtils.getCustomFontRegular(getApplicationContext()));

        // The adapter is created here but attached to the RecyclerView only on the first
        // non-placeholder emission in loadOrders.
        mOrderHistoryAdapter = new OrderHistoryListAdapter();
        setTitle(R.string.sf_order_history_list_activity_title);
        // With true, the override below sets the action bar's title to null and uses the white
        // back arrow as the up indicator.
        showBackArrow(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item, including the up arrow, is handled as a back press.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the user comes back to this screen, and the
        // tracking call fires on each resume as well.
        loadOrders();
        TrackingManager.getInstance().trackOrderHistorySection(this);
    }

    @Override
    public void showBackArrow(boolean p_show) {
        // Does nothing when there is no support action bar. Passing false does not remove an arrow
        // that is already shown.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (p_show) {
                actionBar.setTitle(null);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}
