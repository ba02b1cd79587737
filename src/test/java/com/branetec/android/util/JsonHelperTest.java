package com.branetec.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.branetec.android.generated.v2.bean.LayerItem;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the beans rely on when a server answer is missing, null or of the wrong kind. */
public class JsonHelperTest {

    @Test
    public void missingNullAndAbsentObjectReadAsNull() throws Exception {
        JSONObject json = new JSONObject("{\"a\":null}");
        assertNull(JsonHelper.getString(json, "a"));
        assertNull(JsonHelper.getLong(json, "missing"));
        assertNull(JsonHelper.getJSONObject(null, "a"));
        assertNull(JsonHelper.getStringList(json, "missing"));
    }

    @Test
    public void wrongKindThrowsForGetAndGivesNullForOpt() throws Exception {
        JSONObject json = new JSONObject("{\"n\":\"twelve\",\"o\":[1],\"u\":\"http://bad host/\"}");
        try {
            JsonHelper.getInteger(json, "n");
            fail("a word is no integer");
        } catch (JSONException expected) {
        }
        assertNull(JsonHelper.optInteger(json, "n"));
        try {
            JsonHelper.getJSONObject(json, "o");
            fail("an array is no object");
        } catch (JSONException expected) {
        }
        assertNull(JsonHelper.optJSONObject(json, "o"));
        // Long and URI readers are used where beans declare no JSONException: they give null.
        assertNull(JsonHelper.getLong(json, "n"));
        assertNull(JsonHelper.getUri(json, "u"));
        try {
            JsonHelper.getBigDecimal(json, "n");
            fail("a word is no number");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void decimalsKeepTheirDigitsAndNullWritesNothing() throws Exception {
        JSONObject json = new JSONObject("{\"size\":12.75,\"keep\":\"old\"}");
        assertEquals(new BigDecimal("12.75"), JsonHelper.getBigDecimal(json, "size"));
        JsonHelper.put(json, "keep", null);
        assertEquals("old", json.getString("keep"));
    }

    @Test
    public void beanParseStopsOnAWrongKindAndSkipsAbsentParts() throws Exception {
        // A layer item from a project answer: the nested container is read, the absent photo
        // position stays null and is not written back.
        JSONObject answer = new JSONObject("{\"type\":\"image\","
                + "\"container\":{\"x\":\"1\",\"y\":\"2\",\"w\":\"30\",\"h\":\"40\",\"rot\":\"0\"}}");
        LayerItem item = LayerItem.newFromJSON(answer);
        assertEquals("30", item.getContainer().getW());
        assertNull(item.getPhotoPosition());
        JSONObject written = item.toJSON();
        assertEquals("40", written.getJSONObject("container").getString("h"));
        assertEquals(false, written.has("photoPosition"));

        try {
            LayerItem.newFromJSON(new JSONObject("{\"container\":\"not an object\"}"));
            fail("a string container must stop the parse");
        } catch (JSONException expected) {
        }
    }
}
