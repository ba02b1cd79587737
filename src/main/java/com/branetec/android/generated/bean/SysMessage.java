/*
 * Wraps a list of ProjectNotificationMessage objects and moves it to and from org.json.
 * newFromJSON builds an instance, and setFieldsFromJSON appends one parsed message per element of
 * the projectNotification array. toJSON writes the array back under a sysMessage typeName.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMessage {

  /**
   * Initialised empty so addProjectNotification works at once; a list given to
   * setProjectNotificationList replaces it and must accept additions.
   */
  private List<ProjectNotificationMessage> mProjectNotification = new ArrayList<ProjectNotificationMessage>();

  /**
   * A null input returns null, not an empty message.
   */
  public static SysMessage newFromJSON(JSONObject jsonObject) throws JSONException {
    return (jsonObject == null) ? null : new SysMessage().setFieldsFromJSON(jsonObject);
  }

  public SysMessage addProjectNotification(ProjectNotificationMessage element) {
    mProjectNotification.add(element);
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof SysMessage)) return false;
    SysMessage other = (SysMessage) obj;
    if (mProjectNotification == null) {
      if (other.mProjectNotification != null) return false;
    } else if (!mProjectNotification.equals(other.mProjectNotification)) return false;
    return true;
  }

  public List<ProjectNotificationMessage> getProjectNotificationList() {
    return mProjectNotification;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Equal lists give equal hashes; an empty list hashes to 1, so a fresh instance hashes to 31·1
    // + 1 = 32.
    result = prime * result + ((mProjectNotification == null) ? 0 : mProjectNotification.hashCode());
    return result;
  }

  protected SysMessage setFieldsFromJSON(JSONObject jo) throws JSONException {

    // getJSONObject throws JSONException if an element is not an object, leaving earlier elements
    // already added.
    JSONArray jsonArrayProjectNotification = JsonHelper.getJSONArray(jo, "projectNotification");
    if (jsonArrayProjectNotification != null) {
      int arrayLength = jsonArrayProjectNotification.length();
      for (int index = 0; index < arrayLength; index++) {
        addProjectNotification(ProjectNotificationMessage.newFromJSON(jsonArrayProjectNotification.getJSONObject(index)));
      }
    }

    return this;
  }

  public SysMessage setProjectNotificationList(List<ProjectNotificationMessage> value) {
    mProjectNotification = value;
    return this;
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject jo = new JSONObject();

    jo.put("typeName", "sysMessage");

    if (mProjectNotification != null) {
      int arrayLength = mProjectNotification.size();
      // An empty list writes no projectNotification key, so a fresh instance serialises to just
      // its typeName.
      if (arrayLength != 0) {
        JSONArray jsonProjectNotification = new JSONArray();
        for (int index = 0; index < arrayLength; index++) {
          jsonProjectNotification.put(mProjectNotification.get(index).toJSON());
        }
        jo.put("projectNotification", jsonProjectNotification);
      }
    }

    return jo;
  }

}
