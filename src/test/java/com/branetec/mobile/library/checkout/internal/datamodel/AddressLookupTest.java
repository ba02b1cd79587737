/*
 * Robolectric test of the checkout's address type-ahead against a local look-up server. The class
 * starts the app stub server and an AddressLookupServer, and points AddressResource at the latter
 * through a system property. The test opens a client session so the look-up can take its token
 * from the session's metadata. It then fetches suggestions for a query and formats the first one
 * into an address.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.datamodel.address.AddressSearch;
import com.branetec.mobile.library.checkout.datamodel.address.SearchResult;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.run.AppDriver;
import com.branetec.stubserver.AddressLookupServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The address form's type-ahead as the checkout makes it: suggestions for what the user typed,
 * then the chosen one formatted into an address, from the Experian look-up's replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressLookupTest {

    private static AddressLookupServer addressLookup;

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServer();
        // Port 0 lets the OS choose a free port; baseUrl then reports the actual one.
        addressLookup = AddressLookupServer.start(0);
        System.setProperty(AddressResource.ADDRESS_LOOKUP_URL_PROPERTY, addressLookup.baseUrl());
    }

    @AfterClass
    public static void stopAddressLookup() {
        // The property is cleared so later test classes in the same JVM do not reach this stopped
        // server.
        System.clearProperty(AddressResource.ADDRESS_LOOKUP_URL_PROPERTY);
        addressLookup.stop();
    }

    @Test
    public void typeAheadThenFormat() {
        // The look-up takes its token from the active session's application metadata.
        Context app = RuntimeEnvironment.getApplication();
        // Opening a background client session and caching it gives the look-up the session
        // metadata its token comes from. Without it the look-up has no session to take a token
        // from.
        CSessionManager.updateCacheOnSessionOpened(CSessionManager.openBackgroundClientSession(app,
                new SFAppCredentials(CommonSettingsPreferences.getBranetecContext(app), "prod")));

        // blockingFirst waits for the first emission, the suggestion list for "main" in the USA.
        AddressSearch search = AddressResource.getInstance().getTypeAheadAddressSuggestions("main", "USA").blockingFirst();
        assertEquals(2, search.getResults().size());
        SearchResult first = search.getResults().get(0);
        assertEquals("1 Main St, Springfield IL 62701", first.getSuggestion());

        // The chosen suggestion's format value is what the formatting call takes to build the full
        // address.
        AddressType address = AddressResource.getInstance().getFormattedAddress(first.getFormat()).blockingGet();
        assertEquals("1 Main St", address.getLine1());
        assertEquals("Springfield", address.getCity());
        assertEquals("62701", address.getZip());
    }
}
