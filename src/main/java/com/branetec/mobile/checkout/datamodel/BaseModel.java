package com.branetec.mobile.checkout.datamodel;

import com.google.gson.Gson;

public abstract class BaseModel {
    /**
     * Used to convert a JSON to the Class that extends BaseModel
     */
    public static <T> T fromString(String json, Class<T> cls) {
        // Default Gson ignores unknown JSON keys and leaves fields of missing keys null.
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }

    /**
     * Used to convert any class to json.
     */
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
