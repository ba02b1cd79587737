/*
 * Wraps the list of name/value fields under the JSON key field; Gson fills it on read and the body
 * factory fills it on write.
 */
package com.branetec.mobile.component.apis.branetec.responses.lookupservice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LookupServiceFields
{
  @SerializedName (value = "field")
  private ArrayList<LookupServiceField> fields;

  public ArrayList<LookupServiceField> getFields()
  {
    return fields;
  }

  public void setFields(ArrayList<LookupServiceField> fields)
  {
    this.fields = fields;
  }
}
