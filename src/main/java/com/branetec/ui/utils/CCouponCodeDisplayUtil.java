/*
 * Shows and edits the coupon-code section of a mail-order screen. displayCouponCondeInfo fills the
 * section, reports success or failure to an analytics reporter and opens the entry dialog when
 * there is an error. The dialog hands input back through onCouponCodeEntry, which writes the code
 * into the customer's mail order, asks the update controller to resend the order and refreshes the
 * running total. getCouponCodeError and resetCouponCodeView read the server's answer from an
 * Order. The description TextView is cached by displayCouponCondeInfo and used by the other view
 * methods, so that call must come first.
 */
package com.branetec.ui.utils;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Discount;
import com.branetec.android.generated.v2.bean.DiscountDetails;
import com.branetec.android.generated.v2.bean.ErrorsType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.DrawableIds;
import com.branetec.internal.controller.CUpdateOrderController;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.reporting.CAnalyticsFactory;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.internal.reporting.IAnalytics;
import com.branetec.ViewIds;
import com.branetec.StringIds;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CCouponCodeDialog;
import com.branetec.ui.view.CMailOrderView;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import java.util.ArrayList;
import java.util.List;

public class CCouponCodeDisplayUtil extends AInfoSectionUtil
{
    /**
     * Returns the static instance when it is set; otherwise each call builds a new one.
     */
    public static CCouponCodeDisplayUtil getInstance(CBranetecCustomer consumer, AOrderDetailView orderView, FragmentManager fragmentManager, ViewGroup parentView)
    {
        sLogger.debug("is instance null: " + (mCouponCodeUtil==null));
        
        return (mCouponCodeUtil == null) ? new CCouponCodeDisplayUtil(consumer, orderView, fragmentManager, parentView) : mCouponCodeUtil;
    }
    
    /**
     * Three cases: a code with no error is shown and reported as a success; any error is reported
     * as a failure and reopens the dialog with the code and error; no code and no error clears the
     * description and hides it while keeping its space in the layout.
     */
    public void displayCouponCondeInfo(boolean couponCodeTitleNull, String couponCode, String couponCodeError)
    {
        ImageView editCouponCodeIcon = (ImageView)getIncludeContainer().findViewById(ViewIds.editDetailIcon);
        editCouponCodeIcon.setImageResource(DrawableIds.ic_edit_alt);
        TextView sectionTitle = (TextView)getIncludeContainer().findViewById(ViewIds.sectionTitle);
        sectionTitle.setText(couponCodeTitleNull ? StringIds.sf_coupon_code_activity_title_null : StringIds.sf_coupon_code_activity_title);
        
        mCouponCode = (TextView)getIncludeContainer().findViewById(ViewIds.sectionDescription);

        // Null when no reporter is registered under this name, and then reporting is skipped;
        // reporting failures are only logged, so they never stop the display.
        IAnalytics mixPanelAnalyticsReporter = CAnalyticsFactory.getAnalyticsInstance(mActivity.getApplicationContext(), "MixPanel"); 
        
        if ((couponCode != null) && (couponCodeError == null))
        {
            mCouponCode.setVisibility(View.VISIBLE);
            mCouponCode.setText(couponCode);
            
            //for Analytics Report plugin component
            if (mixPanelAnalyticsReporter != null)
            {
                try
                {
                    mixPanelAnalyticsReporter.reportCouponEvent(CAnalyticsUtil.getCouponSuccessProps(couponCode));
                } 
                catch (Exception ex)
                {
                    sLogger.warn(ex.toString(), ex);
                }
            }
        }
        else
        {
            if (couponCodeError != null)
            {
                if (mixPanelAnalyticsReporter != null)
                {
                    try
                    {
                        mixPanelAnalyticsReporter.reportCouponEvent(CAnalyticsUtil.getCouponFailedProps(couponCode, couponCodeError));
                    }
                    catch (Exception ex)
                    {
                        sLogger.warn(ex.toString(), ex);
                    }
                }
                
                openCouponCodeDialog(couponCode, couponCodeError);
            }
            else
            {
                mCouponCode.setText(null);
                mCouponCode.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Only the first promotion code entry and its first error are read, e.g. errors [E1, E2] give
     * "E1". A null or empty list at either level gives null.
     */
    public String getCouponCodeError(Order order)
    {
        String couponCodeError = null;
        List<PromotionCodesType> promotionCodesTypeList = order.getPromotionCodesList();
        
        if ((promotionCodesTypeList != null) && (promotionCodesTypeList.size() > 0))
        {
            List<ErrorsType> errorsList = promotionCodesTypeList.get(0).getErrorsList();
            
            if ((errorsList != null) && (errorsList.size() > 0))
            {
                for (ErrorsType errorType : errorsList)
                {
                    couponCodeError = errorType.getCommerceErrorCode();
                    break;
                }
            }
        }
        
        return couponCodeError;
    }
    
    public void onCouponCodeEntry(String couponCode)
    {
        if (couponCode != null)
        {
            // Only trailing whitespace is removed, e.g. "SAVE10  " becomes "SAVE10"; leading
            // spaces stay, and the unstripped text is what gets stored as the customer's coupon
            // entry.
            String couponCodeStrip = couponCode.replaceAll("\\s+$", "");
            
            // The promotion list must be on the mail order before the update call so that the
            // resent order carries the code.
            applyPromotionCodesList(mConsumer, couponCodeStrip);
            CUpdateOrderController.updateShipBin(this, getParentView().getParentActivity(), getParentView(), getUserSession(), mConsumer);
            mConsumer.setCouponCodeEntry(couponCode);
        }
        else
        {
            // A null entry removes the coupon from the mail order and hides the description.
            mConsumer.getMailOrder().setPromotionCodesList(null);
            mCouponCode.setVisibility(View.INVISIBLE);
        }
        
        // Runs in both branches so that the totals match the order after the change.
        updateRunningTotalView(getParentView(), mConsumer);
    }
    
    public void openCouponCodeDialog(String couponCode, String couponCodeError)
    {   
        // With no code passed, the dialog is prefilled with what the section currently shows.
        if ((couponCode == null) && (mCouponCode.getText() != null))
        {   
            couponCode = mCouponCode.getText().toString();
        }
        
        // Needs the hosting activity to be a CShoppingCartActivity; the dialog calls back into
        // this object.
        new CCouponCodeDialog((CShoppingCartActivity)mActivity, this, couponCode, couponCodeError).show(mSupportFragmentManager, "Enter coupon code");    
    }
    
    private CCouponCodeDisplayUtil(CBranetecCustomer consumer, AOrderDetailView orderView, FragmentManager fragmentManager, ViewGroup parentView)
    {
        super(orderView, parentView);        
        mConsumer = consumer;
        mSupportFragmentManager = fragmentManager;
    }
    
    public static void applyPromotionCodesList(CBranetecCustomer customer, String discountName)
    {
        List<PromotionCodesType> promotionCodesTypeList = new ArrayList<PromotionCodesType>();
        
        Discount discount = new Discount();
        DiscountDetails discoundDetails = new DiscountDetails();
        discoundDetails.setPromotionName(discountName);
        discount.addDetails(discoundDetails);
        
        PromotionCodesType promotionCodes = new PromotionCodesType();
        promotionCodes.setPromotionName(discountName);
        
        promotionCodesTypeList.add(promotionCodes);
        
        // Replaces any existing promotion list with a single entry named discountName.
        customer.getMailOrder().setPromotionCodesList(promotionCodesTypeList);
    }
    
    public void resetCouponCodeView(Order order)
    {
        List<?> couponCodeList = CUiUtils.extractCouponCode(order);
        
        if (couponCodeList.size() > 0)
        {
            // When the order carries a coupon error, the description is blanked instead of showing
            // the rejected code; an order with no coupon codes leaves the text unchanged.
            String couponCode = getCouponCodeError(order) != null ? "" : (String)couponCodeList.get(0);
            mCouponCode.setText(couponCode);
        }
    }
    
    public void updateRunningTotalView(AOrderDetailView orderView, CBranetecCustomer consumer)
    {
        orderView.updateRunningTotalDisplay(consumer);
    }
    
    /**
     * Initialized after the superclass constructor and before the constructor body, so the order
     * view must already be a CMailOrderView or construction fails with a ClassCastException.
     */
    private Activity mActivity = ((CMailOrderView)getParentView()).getParentActivity();
    private FragmentManager mSupportFragmentManager;
    private TextView mCouponCode;
    private CBranetecCustomer mConsumer;
    private static CCouponCodeDisplayUtil mCouponCodeUtil;
    private static final CLogger sLogger = CLogger.getInstance(CCouponCodeDisplayUtil.class.getName());
}
