/*
 * Gson deserializer that chooses the concrete LayerItem class from the JSON "type" member. "text"
 * and "photo", matched ignoring case, go to the matching subclass factory, and any other value
 * falls back to the base LayerItem factory. Each branch turns the element back into a string and
 * parses it through objectFromData.
 */
package com.branetec.mobile.checkout.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;

import java.lang.reflect.Type;

public class LayerItemDeserializer implements JsonDeserializer<LayerItem>
{
    @Override
    public LayerItem deserialize (JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException
    {
        // A missing "type" member or a non-object element throws here. The error is printed and
        // control falls through to the base-class parse below.
        try
        {
            JsonObject jobject = json.getAsJsonObject();
            if (jobject.get ("type").getAsString().equalsIgnoreCase ("text"))
            {
                return TextLayerItem.objectFromData (json.toString());
            }
            else if (jobject.get ("type").getAsString().equalsIgnoreCase ("photo"))
            {
                return PhotoLayerItem.objectFromData (json.toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return LayerItem.objectFromData (json.toString());
    }
}
