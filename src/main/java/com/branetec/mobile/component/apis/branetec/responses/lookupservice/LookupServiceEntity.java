/*
 * Holds the entity the lookup service sends and receives: an id, an expiry string, the index key
 * names and a nested field list, with Gson mapping each field to the JSON key named in its
 * annotation.
 */
package com.branetec.mobile.component.apis.branetec.responses.lookupservice;

import com.google.gson.annotations.SerializedName;

public class LookupServiceEntity
{
  @SerializedName (value = "uuid") private String uuid;
  @SerializedName (value = "expires") private String expires;
  /**
   * The JSON key is spelled indexkeyList with a lower-case k, so changing the annotation value
   * changes the wire format.
   */
  @SerializedName (value = "indexkeyList") private String indexKeyList;
  @SerializedName (value = "fieldList") private LookupServiceFields fieldList;

  public String getExpires()
  {
    return expires;
  }

  public LookupServiceFields getFieldList()
  {
    return fieldList;
  }

  public String getIndexKeyList()
  {
    return indexKeyList;
  }

  public String getUuid()
  {
    return uuid;
  }

  public void setExpires(String expires)
  {
    this.expires = expires;
  }

  public void setFieldList(LookupServiceFields fields)
  {
    this.fieldList = fields;
  }

  public void setIndexKeyList(String indexKeyList)
  {
    this.indexKeyList = indexKeyList;
  }

  public void setUuid(String uuid)
  {
    this.uuid = uuid;
  }
}
