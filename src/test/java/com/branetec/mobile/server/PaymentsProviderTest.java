package com.branetec.mobile.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource;
import com.branetec.mobile.library.checkout.api.v3.OnlinePaymentConfigResource;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.datamodel.payment.OnlinePaymentConfig;
import com.branetec.mobile.library.checkout.datamodel.payment.PayPalTokenResponse;
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayConfiguration;
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayTokenResponse;
import com.branetec.mobile.library.checkout.internal.biz.PaymentMethodDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.mobile.run.AppDriver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ecommerce payment calls of checkout (K6 to K9, P1) through the library's own resources and
 * data managers against the stubs/ server: the payment settings are read, Afterpay and PayPal
 * tokens are asked for the signed-in user's cart, and a token handed back to be stored as a
 * payment is declined, which the app takes as a payment error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentsProviderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private CSFSession user;

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    @Before
    public void signIn() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0003");
        SettingsPreferences.setDefaultEnvironment(app, "prod");
        SFAppCredentials credentials = BranetecLoginFactory.getAppCredentials(app);
        SFSdk.init(app, credentials, new SFNativeAppConfig());
        SFSessionManager.getCurrentSessionOrCreateGuestSession(app);
        user = CSessionManager.accountLoginObservable(app, credentials, "demo@example.com", "demo1234".toCharArray())
                .blockingGet().getSession();
    }

    @After
    public void signOut() {
        user.close();
    }

    /** The user's cart holding one mug, as the order API keeps it. */
    private Order cartWithAMug() {
        Order cart = OrderResource.getInstance().getCartForLabel(user, "cart_pay_" + UUID.randomUUID().toString().substring(0, 8));
        List<LineItem> items = new ArrayList<>();
        items.add(new LineItem().setSkuId("GIFT_MUG_11OZ").setQuantity(1));
        List<ShipBin> bins = new ArrayList<>();
        bins.add(new ShipBin().setDeliveryMethod("MailOrder").setLineItemsList(items));
        cart.setShipBinsList(bins);
        return OrderResource.getInstance().post(user, cart);
    }

    @Test
    public void settingsAreReadTokensAreGivenAndStoringOneIsDeclined() throws Exception {
        assertTrue(EcommerceResource.getInstance().getPaymentOptions(user, false).getPaymentMethods().contains("AFTERPAY"));
        PaymentAfterpayResource afterpay = new PaymentAfterpayResource(new CSFNetworkUtils());
        AfterpayConfiguration limits = afterpay.getAfterpayConfiguration(user, false);
        assertTrue(limits.isValid());
        OnlinePaymentConfig pickup = new OnlinePaymentConfigResource(new CSFNetworkUtils())
                .getOnlinePaymentConfigForRetailer(user, 12.5f, "photocorner");
        assertEquals("RetailPickup", pickup.getDeliverymethod());
        assertEquals(12.5, pickup.getOrderTotal(), 0.001);

        Order cart = cartWithAMug();
        AfterpayDataManager afterpayData = new AfterpayDataManager(app, afterpay, EcommerceResource.getInstance(),
                new SFSessionManager(), new AppUpgradeHelper(), new CommonSettingsPreferences(), SplunkReporter.getInstance());
        AfterpayTokenResponse checkout = afterpayData.getAfterpayToken(cart.get_id()).blockingGet();
        assertEquals(cart.get_id(), checkout.getOrderId());
        assertTrue(checkout.getRequestAmount() > Double.parseDouble(limits.getMinimumAmount()));
        assertNotNull(checkout.getPaymentToken());
        try {
            afterpayData.storeAfterpayToken(checkout.getPaymentToken()).blockingGet();
            fail("an Afterpay payment was stored");
        } catch (RuntimeException declined) {
            assertTrue(String.valueOf(declined.getMessage()), String.valueOf(declined.getMessage()).contains("Declined"));
        }

        PaymentMethodDataManager payments = new PaymentMethodDataManager();
        PayPalTokenResponse payPal = payments.getPayPalToken(app, cart, null).blockingGet();
        assertTrue(payPal.getPaymentToken().startsWith("EC-"));
        assertEquals("sandbox", payPal.getProcessorServer());
        try {
            payments.savePayPalToken(app, payPal.getPaymentToken(), payPal.getPaymentMethod()).blockingGet();
            fail("a PayPal payment was stored");
        } catch (RuntimeException declined) {
            assertTrue(String.valueOf(declined.getMessage()), String.valueOf(declined.getMessage()).contains("PayPal"));
        }
    }
}
