/*
 * Holds a listing result: Entity records, an EntityMap, error and result strings, and two counts,
 * read through getters only. Nothing here assigns the fields, so they keep null or 0 unless set
 * reflectively, as a JSON mapper does.
 */
package com.branetec.mobile.library.component.apis.branetec.responses;

import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.Entity;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.EntityMap;

import java.util.ArrayList;

public class AssetResponse extends BaseModel {
    private ArrayList<Entity> entities;
    private EntityMap entityMap;
    private ArrayList<String> errors;
    private int resultCount;
    private ArrayList<String> results;
    private int totalEntitiesCount;

    /**
     * Returns the live list, not a copy; null if absent.
     */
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
