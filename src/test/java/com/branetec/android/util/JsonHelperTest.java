package com.branetec.android.util;

import static org.junit.Assert.fail;

import com.branetec.android.generated.v2.bean.LayerItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The rule the beans rely on when a server answer holds a part of the wrong kind. */
public class JsonHelperTest {

    @Test
    public void beanParseStopsOnAWrongKind() throws Exception {
        try {
            LayerItem.newFromJSON(new JSONObject("{\"container\":\"not an object\"}"));
            fail("a string container must stop the parse");
        } catch (JSONException expected) {
        }
    }
}
