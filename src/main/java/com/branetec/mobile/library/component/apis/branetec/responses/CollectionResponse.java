/*
 * Same shape as AssetResponse: entities, an EntityMap, errors, results and two counts behind
 * getters. Nothing here assigns them, so they stay null or 0 unless set reflectively.
 */
package com.branetec.mobile.library.component.apis.branetec.responses;

import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.Entity;
import com.branetec.mobile.library.component.apis.branetec.responses.pojos.EntityMap;

import java.util.ArrayList;

public class CollectionResponse extends BaseModel {
    private ArrayList<Entity> entities;
    private EntityMap entityMap;
    private ArrayList<String> errors;
    private int resultCount;
    private ArrayList<String> results;
    /**
     * If read by Gson with its default naming, this binds only to the key totalEntiesCount, so
     * renaming the field changes which key is read.
     */
    private int totalEntiesCount;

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

    public int getTotalEntiesCount() {
        return totalEntiesCount;
    }
}
