/*
 * Checks how AppLinkManager rewrites web links on the shop's host into deep links on the app
 * scheme. Each case wraps a parsed URI in an ACTION_VIEW intent. Conversion rewrites the intent's
 * data in place and keeps the web link in the "originalDeepLink" extra. The cases cover keeping
 * the query, an encoded ampersand inside a value, the bare host, SEO paths, cart links that count
 * as order links, and links that are already deep links or use another scheme.
 */
package com.branetec.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.branetec.mobile.component.util.AppLinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules by which the app turns web and app links into the deep links the shop routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkRulesTest {

    /**
     * The scheme and host given here are the ones every link below is written against, so changing
     * either means changing the expected strings too.
     */
    private final AppLinkManager links = new AppLinkManager("branetec", "www.branetec.example");

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void appLinkBecomesDeepLinkKeepingItsQuery() {
        Intent intent = view("https://www.branetec.example/androidmobile/category/Cards?couponcode=SAVE");
        links.convertAppLinkToDeepLink(intent);
        assertEquals("branetec://category/Cards?couponcode=SAVE", intent.getDataString());
        assertEquals("https://www.branetec.example/androidmobile/category/Cards?couponcode=SAVE",
                intent.getStringExtra("originalDeepLink"));
    }

    @Test
    public void appLinkKeepsAnEncodedAmpersandInsideAValue() {
        // The %26 must stay encoded through conversion; decoded too early, it would split the
        // query so that target read only "Cards " and a stray " Invitations" parameter appeared.
        Intent intent = view("https://www.branetec.example/androidmobile/category/Cards?target=Cards%20%26%20Invitations&couponcode=SAVE");
        links.convertAppLinkToDeepLink(intent);
        assertEquals("Cards & Invitations", intent.getData().getQueryParameter("target"));
        assertEquals("SAVE", intent.getData().getQueryParameter("couponcode"));
    }

    @Test
    public void bareAppLinkHostOpensTheCategories() {
        // A /mobile_app link with no further path maps to the category root, with no category
        // name.
        assertEquals("branetec://category", links.getDeepLinkFromAppLink(view("https://www.branetec.example/mobile_app")));
    }

    @Test
    public void seoLinkBecomesSeoPathDeepLink() {
        // A path without an app prefix is carried over whole as the seoPath of the deep link.
        Intent intent = view("https://www.branetec.example/photo-books");
        links.convertAppLinkToDeepLink(intent);
        assertEquals("branetec://seoPath/photo-books", intent.getDataString());
    }

    @Test
    public void cartLinkIsAnOrderLinkNotAShopLink() {
        // The cart path counts as an order link and not as a shop link, so the two checks tell the
        // two kinds apart.
        Intent cart = view("https://www.branetec.example/mobile_app/cart");
        assertTrue(links.hasOrderAppLink(cart));
        assertFalse(links.hasAppLink(cart));
    }

    @Test
    public void deepLinkIsLeftAsItIs() {
        // A link already on the app scheme is left as it is, and a mailto link is not taken for a
        // deep link at all.
        Intent intent = view("branetec://category/Prints");
        links.convertAppLinkToDeepLink(intent);
        assertEquals("branetec://category/Prints", intent.getDataString());
        assertFalse(links.hasDeepLink(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:someone"))));
    }
}
