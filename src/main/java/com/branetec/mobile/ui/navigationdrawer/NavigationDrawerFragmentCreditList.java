/*
 * Shows the account's credit entries in a list, with a progress overlay while they load.
 * onCreateView inflates the loading layout, keeps the progress views and starts loadPromoData.
 * That method fetches the promotion wallet and then queries promotions by the filtered name list,
 * working on an io thread and handling results on the main thread. When the query completes, it
 * hides the progress views, sets the title and back arrow, and builds the adapter from
 * WalletManager's credits list. The host activity must be an SFActivity, since it is cast to one
 * here and in onResume.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.WalletEntry;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseListFragment;
import com.branetec.mobile.library.ui.common.AccountCreditsLayout;
import com.branetec.mobile.library.ui.navigationdrawer.NavigationDrawerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NavigationDrawerFragmentCreditList extends SFBaseListFragment {

    private ProgressBar mProgressDialog;
    private View mProgressGrayout;
    private List<WalletEntry> mAccountPromoList;

    private ArrayAdapter getArrayAdapter() {
        return new PromotionViewAdapter(getContext(), getResourceId(), mAccountPromoList);
    }

    private int getResourceId() {
        return R.layout.account_promo_wallet_view;
    }

    private void loadPromoData() {
        showProgress(true);

        // The subscription is added to mDisposables. The wallet value is dropped by
        // flatMapCompletable, and the empty subscribe callbacks only end the chain, because
        // success and failure are handled in doOnComplete and doOnError.
        mDisposables.add(WalletManager.getInstance().getAccountPromotionWallet(getContext())
                .flatMapCompletable(promotionWallet ->
                        WalletManager.getInstance().queryPromoByNameList(getContext(), WalletManager.getInstance().getFilteredPromoNameList())
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                    showProgress(false);
                    ((SFActivity) getActivity()).updateTitle(NavigationDrawerUtils.getCreditsStringWithCount(getContext()));
                    ((SFActivity) getActivity()).showBackArrow(true);
                    // The list is read only after the query completes, so mAccountPromoList stays
                    // null until then and the adapter is never built from an unloaded list.
                    mAccountPromoList = WalletManager.getInstance().getAccountCreditsList();
                    setListAdapter(getArrayAdapter());
                }).doOnError(throwable -> {
                    showProgress(false);
                    reportError("Error getting credits for credits screen.", R.string.sfb_error_dialog_generic_msg, throwable);
                }).subscribe(() -> { }, throwable -> { }));
    }

    /**
     * Helper method to show progress on long running processes.
     * @param show = true to show progress indicator; to hide, pass false.
     */
    private void showProgress(boolean show) {
        // Nothing happens if either view is null, for example when the layout lacks the
        // listLoadProgress or listGreyout id.
        if (mProgressDialog != null && mProgressGrayout != null) {
            mProgressDialog.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressGrayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.loading_list_fragment, container, false);
        mProgressDialog = rootView.findViewById(R.id.listLoadProgress);
        mProgressGrayout = rootView.findViewById(R.id.listGreyout);
        loadPromoData();
        return rootView;
    }

    @Override
    public void onResume() {
        ((SFActivity)getActivity()).updateTitle(NavigationDrawerUtils.getCreditsStringWithCount(getContext()));
        ((SFActivity)getActivity()).showBackArrow(true);
        super.onResume();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    private class PromotionViewAdapter extends ArrayAdapter<WalletEntry> {


        public PromotionViewAdapter(Context context, int resource, List<WalletEntry> objects) {
            super(context, resource, objects);

        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A new AccountCreditsLayout is built for every row and convertView is ignored. The
            // deep link scheme comes from the app's own R, not the library's R.
            return new AccountCreditsLayout(getContext(), getItem(position), getContext().getString(com.branetec.mobile.R.string.deep_link_scheme)).getRootView();
        }

        @Override
        public int getViewTypeCount() {
            // An empty list reports one view type rather than deferring to the base adapter.
            if (getCount() < 1) {
                return 1;
            }
            return super.getViewTypeCount();
        }

        @Override
        public int getItemViewType(final int position) {
            return position;
        }
    }

}
