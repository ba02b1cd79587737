/*
 * Holds a collection query result with the same shape as AssetResponse, filled from outside since
 * it has no setters. CollectionToPhotoAlbumMapper reads only getEntities and treats a null list as
 * no albums, so the entity map, errors, results and counts go unused by that mapper.
 */
package com.branetec.mobile.component.apis.branetec.responses;

import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.component.apis.branetec.responses.pojos.Entity;
import com.branetec.mobile.component.apis.branetec.responses.pojos.EntityMap;

import java.util.ArrayList;

public class CollectionResponse extends BaseModel {
    private EntityMap entityMap;
    private ArrayList<Entity> entities;
    private ArrayList<String> errors;
    private int resultCount;
    private ArrayList<String> results;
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
