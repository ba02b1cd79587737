/*
 * Carries an email plus the tempPassword, password and confirmPassword strings, and converts them
 * to and from a JSONObject tagged "resetPasswordRequest". newFromJSON builds an empty instance and
 * fills it through setFieldsFromJSON, while toJSON writes the same four key names. equals and
 * hashCode both walk the fields in the order email, tempPassword, password, confirmPassword, so
 * objects that are equal get equal hashes.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest implements Serializable {
  private String m_confirmPassword;
  private String m_email;
  private String m_password;
  private String m_tempPassword;

  public static ResetPasswordRequest newFromJSON(JSONObject json) throws JSONException {
    // Null input returns null rather than an instance whose fields are all null.
    if (json == null) return null;
    return new ResetPasswordRequest().setFieldsFromJSON(json);
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof ResetPasswordRequest)) return false;
    // The instanceof check also admits subclasses; each field pair counts as equal when both are
    // null or when equals holds on the non-null side.
    final ResetPasswordRequest that = (ResetPasswordRequest)other;
    if (this.m_email == null) {
      if (that.m_email != null) return false;
    } else if (!this.m_email.equals(that.m_email)) {
      return false;
    }
    if (this.m_tempPassword == null) {
      if (that.m_tempPassword != null) return false;
    } else if (!this.m_tempPassword.equals(that.m_tempPassword)) {
      return false;
    }
    if (this.m_password == null) {
      if (that.m_password != null) return false;
    } else if (!this.m_password.equals(that.m_password)) {
      return false;
    }
    if (this.m_confirmPassword == null) {
      if (that.m_confirmPassword != null) return false;
    } else if (!this.m_confirmPassword.equals(that.m_confirmPassword)) {
      return false;
    }
    return true;
  }

  public String getConfirmPassword() {
    return m_confirmPassword;
  }

  public String getEmail() {
    return m_email;
  }

  public String getPassword() {
    return m_password;
  }

  public String getTempPassword() {
    return m_tempPassword;
  }

  /**
   * With all four fields null the hash is 31^4 = 923521, since each null adds 0 after the multiply
   * by 31.
   */
  public int hashCode() {
    int hash = 1;
    hash = hash * 31 + ((m_email == null) ? 0 : m_email.hashCode());
    hash = hash * 31 + ((m_tempPassword == null) ? 0 : m_tempPassword.hashCode());
    hash = hash * 31 + ((m_password == null) ? 0 : m_password.hashCode());
    hash = hash * 31 + ((m_confirmPassword == null) ? 0 : m_confirmPassword.hashCode());
    return hash;
  }

  public ResetPasswordRequest setConfirmPassword(String confirmPassword) {
    m_confirmPassword = confirmPassword;
    return this;
  }

  public ResetPasswordRequest setEmail(String email) {
    m_email = email;
    return this;
  }

  /**
   * The keys read here match the ones toJSON writes, so feeding a toJSON result back in uses the
   * same names; the "typeName" key is ignored.
   */
  protected ResetPasswordRequest setFieldsFromJSON(JSONObject json) throws JSONException {
    setEmail(JSONUtils.optString(json, "email"));
    setTempPassword(JSONUtils.optString(json, "tempPassword"));
    setPassword(JSONUtils.optString(json, "password"));
    setConfirmPassword(JSONUtils.optString(json, "confirmPassword"));
    return this;
  }

  public ResetPasswordRequest setPassword(String password) {
    m_password = password;
    return this;
  }

  public ResetPasswordRequest setTempPassword(String tempPassword) {
    m_tempPassword = tempPassword;
    return this;
  }

  public JSONObject toJSON() throws JSONException {
    final JSONObject json = new JSONObject();
    // The type tag goes in first under "typeName", ahead of the four field keys.
    json.put("typeName", "resetPasswordRequest");
    JSONUtils.putString(json, "email", m_email);
    JSONUtils.putString(json, "tempPassword", m_tempPassword);
    JSONUtils.putString(json, "password", m_password);
    JSONUtils.putString(json, "confirmPassword", m_confirmPassword);
    return json;
  }
}
