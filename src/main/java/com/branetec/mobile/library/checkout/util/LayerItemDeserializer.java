/*
 * Gson deserializer that reads a layer item's "type" field case-insensitively. It builds a
 * TextLayerItem for "text", a PhotoLayerItem for "photo" and a plain LayerItem for anything else.
 * Each path turns the element back into a JSON string and parses it with that class's
 * objectFromData.
 */
package com.branetec.mobile.library.checkout.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.commons.logging.Logger;

import java.lang.reflect.Type;

public class LayerItemDeserializer implements JsonDeserializer<LayerItem> {
	   @Override
	   public LayerItem deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
	      // Pick the concrete layer item class from the "type" element

		   try {
			   // A non-object element, a missing "type" or any parse error is logged and falls
			   // through to the base-class parse below.
			   JsonObject jobject = je.getAsJsonObject();
			   if (jobject.get("type").getAsString().equalsIgnoreCase("text")) {
				   return TextLayerItem.objectFromData(je.toString());
			   }
			   else if (jobject.get("type").getAsString().equalsIgnoreCase("photo")) {
				   return PhotoLayerItem.objectFromData(je.toString());
			   }
		   } catch (Exception e) {
			   Logger.e(e);
		   }
	      // Fall back to the base layer item
	       return LayerItem.objectFromData(je.toString());
	   }
	}
