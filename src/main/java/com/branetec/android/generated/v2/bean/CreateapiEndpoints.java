/*
 * Holds a URI, a cookie domain and a list of sharded URIs, and converts them to and from org.json
 * objects. The string list is not built element by element. On parse it is replaced with whatever
 * JSONUtils.optStringList returns, and on output it is passed whole to JSONUtils.putStringList.
 * equals and hashCode cover all three fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * end points returning from the createapi
 * 
 */
public class CreateapiEndpoints implements Serializable {
  private String mUri ;
  private String mCookie_domain ;
  /**
   * Starts empty so addShardedUri works on a new instance. setFieldsFromJSON and setShardedUriList
   * replace the reference, so later appends go to the list they installed, and a null installed
   * there makes addShardedUri throw.
   */
  private List<String> mShardedUri = new ArrayList<String>();

  public static CreateapiEndpoints newFromJSON(JSONObject json) throws JSONException {
    if (json == null)
      return null;
    return new CreateapiEndpoints().setFieldsFromJSON(json);
  }

  public CreateapiEndpoints addShardedUri(String t) {
    mShardedUri.add(t);
    return this;
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (!(o instanceof CreateapiEndpoints))
      return false;
    CreateapiEndpoints other = (CreateapiEndpoints) o;

    if (mUri == null) {
      if (other.mUri != null)
        return false;
    } else if (!mUri.equals(other.mUri))
      return false;
    if (mCookie_domain == null) {
      if (other.mCookie_domain != null)
        return false;
    } else if (!mCookie_domain.equals(other.mCookie_domain))
      return false;
    // List.equals is order-sensitive, so the same URIs in another order make two endpoint sets
    // unequal.
    if (mShardedUri == null) {
      if (other.mShardedUri != null)
        return false;
    } else if (!mShardedUri.equals(other.mShardedUri))
      return false;
    return true;
  }

  public String getCookie_domain() {
    return mCookie_domain;
  }

  public List<String> getShardedUriList() {
    return mShardedUri;
  }

  public String getUri() {
    return mUri;
  }

  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
    result = prime * result + ((mCookie_domain == null) ? 0 : mCookie_domain.hashCode());
    result = prime * result + ((mShardedUri == null) ? 0 : mShardedUri.hashCode());
    return result;
  }

  public CreateapiEndpoints setCookie_domain(String cookie_domain) {
    this.mCookie_domain = cookie_domain;
    return this;
  }

  protected CreateapiEndpoints setFieldsFromJSON(JSONObject json) throws JSONException {
    setUri(JSONUtils.optString(json, "uri"));
    setCookie_domain(JSONUtils.optString(json, "cookie_domain"));
    // Replaces the list rather than appending to it, so parsing twice into the same instance does
    // not duplicate entries.
    setShardedUriList(JSONUtils.optStringList(json, "shardedUri"));
    return this;
  }

  public CreateapiEndpoints setShardedUriList(List<String> shardedUri) {
    this.mShardedUri = shardedUri;
    return this;
  }

  public CreateapiEndpoints setUri(String uri) {
    this.mUri = uri;
    return this;
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("typeName", "createapiEndpoints");
    JSONUtils.putString(json, "uri" , mUri);
    JSONUtils.putString(json, "cookie_domain" , mCookie_domain);
    JSONUtils.putStringList(json, "shardedUri", mShardedUri);

    return json;
  }
}
