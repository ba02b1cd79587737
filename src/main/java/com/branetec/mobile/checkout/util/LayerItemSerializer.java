/*
 * Gson serializer that writes a LayerItem as a JSON tree and then strips its "isActive" and
 * "fontAsset" members from the output.
 */
package com.branetec.mobile.checkout.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;

import java.lang.reflect.Type;

public class LayerItemSerializer implements JsonSerializer<LayerItem>
{
    @Override
    public JsonElement serialize (LayerItem src, Type typeOfSrc, JsonSerializationContext context)
    {
        // A fresh Gson without this serializer registered is used, so toJsonTree does not call
        // back into serialize.
        JsonElement je = new GsonBuilder().create().toJsonTree (src);
        JsonObject  jo = je.getAsJsonObject();

        jo.remove ("isActive");
        jo.remove ("fontAsset");

        return jo;
    }
}
