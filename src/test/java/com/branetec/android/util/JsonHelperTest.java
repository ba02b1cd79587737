package com.branetec.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.branetec.android.generated.v2.bean.LayerItem;
import com.branetec.android.generated.v2.bean.Payment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the beans rely on when a server answer holds a part of the wrong kind, or a JSON null. */
public class JsonHelperTest {

    @Test
    public void beanParseStopsOnAWrongKind() throws Exception {
        try {
            LayerItem.newFromJSON(new JSONObject("{\"container\":\"not an object\"}"));
            fail("a string container must stop the parse");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void jsonNullFlagReadsAsAbsent() throws Exception {
        Payment payment = Payment.newFromJSON(new JSONObject("{\"_id\":7,\"deleted\":null}"));
        assertEquals(Long.valueOf(7), payment.get_id());
        assertNull(payment.getDeleted());
    }
}
