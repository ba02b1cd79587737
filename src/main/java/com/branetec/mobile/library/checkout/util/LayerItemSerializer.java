/*
 * Gson serializer that writes a layer item with default Gson rules and then drops its "isActive"
 * and "fontAsset" keys.
 */
package com.branetec.mobile.library.checkout.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;

import java.lang.reflect.Type;

public class LayerItemSerializer implements JsonSerializer<LayerItem>{
	@Override
	public JsonElement serialize(LayerItem layerItem, Type type, JsonSerializationContext context) {
		// A fresh Gson with no registered adapters is used instead of the context, so this
		// serializer is not invoked again on the same object.
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		JsonElement element = gson.toJsonTree(layerItem);
		JsonObject object = (JsonObject) element;
		object.remove("isActive");
		object.remove("fontAsset");
		return object;
	}
}
