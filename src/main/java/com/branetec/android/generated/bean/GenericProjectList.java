/*
 * Wraps an ordered list of project list elements and converts it to and from org.json, with the
 * array under the project key. newFromJSON creates an instance whose list starts empty, and
 * setFieldsFromJSON appends one GenericProjectListElement per array entry after Entry has read its
 * own keys. toJSON reverses this: it tags the object with typeName and writes the array only when
 * the list has elements.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericProjectList extends Entry {

    /*
     * Fields
     */
    /** project */
    private List<GenericProjectListElement> mProject = new ArrayList<GenericProjectListElement>();

    public static GenericProjectList newFromJSON(JSONObject json)
            throws JSONException {
        if (null == json) {
            return null;
        }
        return new GenericProjectList().setFieldsFromJSON(json);
    }

    /**
     * Appends in call order with no check for null or duplicates; after setProjectList(null) this
     * throws NullPointerException.
     */
    public GenericProjectList addProject(GenericProjectListElement item) {
        this.mProject.add(item);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof GenericProjectList))
            return false;

        GenericProjectList test = (GenericProjectList) obj;

        if (mProject == null) {
            if (test.mProject != null)
                return false;
        } else {
            if (!mProject.equals(test.mProject))
                return false;
        }

        return true;
    }

    public List<GenericProjectListElement> getProjectList() {
        return this.mProject;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a null list the result is 31*1+0=31, and with an empty list it is 31*1+1=32,
        // because an empty List hashes to 1; this matches equals, which also tells the two apart.
        result = prime * result + ((mProject == null) ? 0 : mProject.hashCode());
        return result;
    }

    @Override
    protected GenericProjectList setFieldsFromJSON(JSONObject json)
            throws JSONException {
        super.setFieldsFromJSON(json);

        JSONArray arr_project = JsonHelper.getJSONArray(json, "project");
        // A null array leaves the list unchanged; any entry that is not a JSON object makes
        // getJSONObject throw JSONException.
        if (arr_project != null) {
            int len = arr_project.length();
            for (int x = 0; x < len; x++) {
                this.addProject(GenericProjectListElement
                        .newFromJSON(arr_project.getJSONObject(x)));
            }
        }

        return this;
    }

    public GenericProjectList setProjectList(List<GenericProjectListElement> list) {
        this.mProject = list;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();

        json.put("typeName", "genericProjectList");

        // A null or empty list writes no project key, and each element must be non-null because
        // its own toJSON is called.
        if (this.mProject != null) {
            int len = this.mProject.size();
            if (len != 0) {
                JSONArray list = new JSONArray();
                for (int x = 0; x < len; x++) {
                    list.put(this.mProject.get(x).toJSON());
                }
                json.put("project", list);
            }
        }

        return json;
    }
}
