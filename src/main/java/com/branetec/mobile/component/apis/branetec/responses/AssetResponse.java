/*
 * Holds the result of an asset query: the entity list, an entity map, error strings, result ids, a
 * result count and a total entity count, all exposed only through getters. Nothing here assigns
 * the fields, so they are filled from outside, such as by a JSON deserializer, and any list may be
 * null when the payload omits it.
 */
package com.branetec.mobile.component.apis.branetec.responses;

import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.component.apis.branetec.responses.pojos.Entity;
import com.branetec.mobile.component.apis.branetec.responses.pojos.EntityMap;

import java.util.ArrayList;

public class AssetResponse extends BaseModel {
    private EntityMap entityMap;
    private ArrayList<Entity> entities;
    private ArrayList<String> errors;
    private int resultCount;
    private ArrayList<String> results;
    private int totalEntitiesCount;

    public ArrayList<Entity> getEntities() {
        return entities;
    }

    public EntityMap getEntityMap() {
        return entityMap;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    public int getResultCount() {
        return resultCount;
    }

    public ArrayList<String> getResults() {
        return results;
    }

    public int getTotalEntitiesCount() {
        return totalEntitiesCount;
    }
}
