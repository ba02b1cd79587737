/*
 * Top-level lookup service payload whose single entity key holds a LookupServiceEntity; the same
 * shape is parsed from replies and serialized as request bodies.
 */
package com.branetec.mobile.component.apis.branetec.responses.lookupservice;

import com.google.gson.annotations.SerializedName;

public class LookupServiceResponse
{
  @SerializedName (value = "entity")
  private LookupServiceEntity lookupServiceEntity;

  public LookupServiceEntity getLookupServiceEntity()
  {
    return lookupServiceEntity;
  }

  public void setLookupServiceEntity(LookupServiceEntity entity)
  {
    this.lookupServiceEntity = entity;
  }
}
