/*
 * Holds a nullable Long mrchId and a nullable Integer quantity, reads them from a JSONObject
 * through newFromJSON and writes them back with toJSON, which adds a "typeName" tag of
 * "mrchQuantity". equals and hashCode compare the same two fields, so equal instances always hash
 * alike.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MrchQuantity implements Serializable {
  private Long m_mrchId;
  private Integer m_quantity;

  public static MrchQuantity newFromJSON(JSONObject json) throws JSONException {
    // A null input yields null rather than an empty instance, so callers must check the result.
    if (json == null) return null;
    return new MrchQuantity().setFieldsFromJSON(json);
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof MrchQuantity)) return false;
    final MrchQuantity that = (MrchQuantity)other;
    if (this.m_mrchId == null) {
      if (that.m_mrchId != null) return false;
    } else if (!this.m_mrchId.equals(that.m_mrchId)) {
      return false;
    }
    if (this.m_quantity == null) {
      if (that.m_quantity != null) return false;
    } else if (!this.m_quantity.equals(that.m_quantity)) {
      return false;
    }
    return true;
  }

  public Long getMrchId() {
    return m_mrchId;
  }

  public Integer getQuantity() {
    return m_quantity;
  }

  /**
   * Folds each field in with the 31 multiplier, a null field counting as 0; for example mrchId 7
   * and quantity 5 give (1*31+7)*31+5 = 1183.
   */
  public int hashCode() {
    int hash = 1;
    hash = hash * 31 + ((m_mrchId == null) ? 0 : m_mrchId.hashCode());
    hash = hash * 31 + ((m_quantity == null) ? 0 : m_quantity.hashCode());
    return hash;
  }

  /**
   * Each setter returns the same object, so the calls chain; the method is protected, so a
   * subclass can extend it.
   */
  protected MrchQuantity setFieldsFromJSON(JSONObject json) throws JSONException {
    setMrchId(JSONUtils.optLong(json, "mrchId"));
    setQuantity(JSONUtils.optInteger(json, "quantity"));
    return this;
  }

  public MrchQuantity setMrchId(Long mrchId) {
    m_mrchId = mrchId;
    return this;
  }

  public MrchQuantity setQuantity(Integer quantity) {
    m_quantity = quantity;
    return this;
  }

  public JSONObject toJSON() throws JSONException {
    final JSONObject json = new JSONObject();
    // The tag is written before the fields, and setFieldsFromJSON never reads it back.
    json.put("typeName", "mrchQuantity");
    JSONUtils.putLong(json, "mrchId", m_mrchId);
    JSONUtils.putInteger(json, "quantity", m_quantity);
    return json;
  }
}
