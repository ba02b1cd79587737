package com.branetec.android.generated.bean;

import com.branetec.android.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the Person type.
 */
public class Person extends Entry {

    /**
     * A null object yields null. A JSONException from any nested read, including the groups array,
     * is passed on.
     */
    public static Person newFromJSON(JSONObject jsonObject) throws JSONException {
        return jsonObject == null ? null : new Person().setFieldsFromJSON(jsonObject);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {

        // Only the eleven fields declared here are compared, and inherited Entry state is not
        // consulted. groups is compared with List.equals, so the same groups in a different order
        // make two persons unequal.
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof Person)) {
            return false;
        }
        Person other = (Person) o;
        if (mDisplayName == null) {
            if (other.mDisplayName != null)
                return false;
        }
        else if (!mDisplayName.equals(other.mDisplayName))
            return false;
        if (mHasApp == null) {
            if (other.mHasApp != null)
                return false;
        }
        else if (!mHasApp.equals(other.mHasApp))
            return false;
        if (mEmail == null) {
            if (other.mEmail != null)
                return false;
        }
        else if (!mEmail.equals(other.mEmail))
            return false;
        if (mLastName == null) {
            if (other.mLastName != null)
                return false;
        }
        else if (!mLastName.equals(other.mLastName))
            return false;
        if (mAddress == null) {
            if (other.mAddress != null)
                return false;
        }
        else if (!mAddress.equals(other.mAddress))
            return false;
        if (mId == null) {
            if (other.mId != null)
                return false;
        }
        else if (!mId.equals(other.mId))
            return false;
        if (mName == null) {
            if (other.mName != null)
                return false;
        }
        else if (!mName.equals(other.mName))
            return false;
        if (mNickname == null) {
            if (other.mNickname != null)
                return false;
        }
        else if (!mNickname.equals(other.mNickname))
            return false;
        if (mPreferredUsername == null) {
            if (other.mPreferredUsername != null)
                return false;
        }
        else if (!mPreferredUsername.equals(other.mPreferredUsername))
            return false;
        if (mGroups == null) {
            if (other.mGroups != null)
                return false;
        }
        else if (!mGroups.equals(other.mGroups))
            return false;
        if (mIsSharee == null) {
            if (other.mIsSharee != null)
                return false;
        }
        else if (!mIsSharee.equals(other.mIsSharee))
            return false;
        return true;
    }

    /**
     * Get the value of the address property.
     * 
     * @return the address value (may be null).
     */
    public AddressType getAddress() {
        return this.mAddress;
    }

    /**
     * Get the value of the displayName property.
     * 
     * @return the displayName value (may be null).
     */
    public String getDisplayName() {
        return this.mDisplayName;
    }

    /**
     * Get the value of the email property.
     * 
     * @return the email value (may be null).
     */
    public String getEmail() {
        return this.mEmail;
    }

    /**
     * Get the value of the groups property.
     * 
     * @return the groups value (may be null)
     */
    public List<PersonGroups> getGroupsList() {
        // Returns the live list, not a copy. Adding to it or clearing it changes this person, its
        // equality and its hash.
        return this.mGroups;
    }

    /**
     * Get the value of the hasApp property.
     * 
     * @return the hasApp value (may be null).
     */
    public Boolean getHasApp() {
        return this.mHasApp;
    }

    /**
     * Get the value of the id property.
     * 
     * @return the id value (may be null).
     */
    public String getId() {
        return this.mId;
    }

    /**
     * Get the value of the isSharee property.
     * 
     * @return the isSharee value (may be null).
     */
    public Boolean getIsSharee() {
        return this.mIsSharee;
    }

    /**
     * Get the value of the lastName property.
     * 
     * @return the lastName value (may be null).
     */
    public String getLastName() {
        return this.mLastName;
    }

    /**
     * Get the value of the name property.
     * 
     * @return the name value (may be null).
     */
    public Name getName() {
        return this.mName;
    }

    /**
     * Get the value of the nickname property.
     * 
     * @return the nickname value (may be null).
     */
    public String getNickname() {
        return this.mNickname;
    }

    /**
     * Get the value of the preferredUsername property.
     * 
     * @return the preferredUsername value (may be null).
     */
    public String getPreferredUsername() {
        return this.mPreferredUsername;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        // Keep this in step with equals. The list hash depends on order, which matches the
        // order-sensitive list comparison. Reordering these lines changes every hash value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDisplayName == null) ? 0 : mDisplayName.hashCode());
        result = prime * result + ((mHasApp == null) ? 0 : mHasApp.hashCode());
        result = prime * result + ((mEmail == null) ? 0 : mEmail.hashCode());
        result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
        result = prime * result + ((mAddress == null) ? 0 : mAddress.hashCode());
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mNickname == null) ? 0 : mNickname.hashCode());
        result = prime * result + ((mPreferredUsername == null) ? 0 : mPreferredUsername.hashCode());
        result = prime * result + ((mGroups == null) ? 0 : mGroups.hashCode());
        result = prime * result + ((mIsSharee == null) ? 0 : mIsSharee.hashCode());

        return result;
    }

    /**
     * Set the value of the address property.
     * 
     * @param address The address value to set.
     */
    public Person setAddress(AddressType address) {

        mAddress = address;
        return this;
    }

    /**
     * Set the value of the displayName property.
     * 
     * @param displayName The displayName value to set.
     */
    public Person setDisplayName(String displayName) {

        mDisplayName = displayName;
        return this;
    }

    /**
     * Set the value of the email property.
     * 
     * @param email The email value to set.
     */
    public Person setEmail(String email) {

        mEmail = email;
        return this;
    }

    @Override
    protected Person setFieldsFromJSON(JSONObject json) throws JSONException {

        // Inherited fields are read before the fields declared here.
        super.setFieldsFromJSON(json);
        setDisplayName(JsonHelper.getString(json, "displayName"));
        setHasApp(JsonHelper.getBoolean(json, "hasApp"));
        setEmail(JsonHelper.getString(json, "email"));
        setLastName(JsonHelper.getString(json, "lastName"));
        setAddress(AddressType.newFromJSON(JsonHelper.getJSONObject(json, "address")));
        setId(JsonHelper.getString(json, "id"));
        setName(Name.newFromJSON(JsonHelper.getJSONObject(json, "name")));
        setNickname(JsonHelper.getString(json, "nickname"));
        setPreferredUsername(JsonHelper.getString(json, "preferredUsername"));
        // The loop appends to whatever mGroups already holds. Calling this on an instance that
        // already has groups therefore duplicates them instead of replacing them. An absent groups
        // array leaves the list unchanged.
        JSONArray groups = JsonHelper.getJSONArray(json, "groups");
        if (groups != null) {
            for (int i = 0, l = groups.length(); i < l; i++) {
                // getJSONObject throws JSONException when an element is not an object. That aborts
                // the read, and the fields above stay set.
                addGroups(PersonGroups.newFromJSON(groups.getJSONObject(i)));
            }
        }
        setIsSharee(JsonHelper.getBoolean(json, "isSharee"));
        return this;
    }

    /**
     * Set the value of the groups property.
     * 
     * @param groups The groups value to set.
     */
    public Person setGroupsList(List<PersonGroups> groups) {

        // Stores the caller's list itself, so later changes to that list show up here. After
        // passing null, addGroups throws NullPointerException and toJSON writes no groups key.
        mGroups = groups;
        return this;
    }

    /**
     * Set the value of the hasApp property.
     * 
     * @param hasApp The hasApp value to set.
     */
    public Person setHasApp(Boolean hasApp) {

        mHasApp = hasApp;
        return this;
    }

    /**
     * Set the value of the id property.
     * 
     * @param id The id value to set.
     */
    public Person setId(String id) {

        mId = id;
        return this;
    }

    /**
     * Set the value of the isSharee property.
     * 
     * @param isSharee The isSharee value to set.
     */
    public Person setIsSharee(Boolean isSharee) {

        mIsSharee = isSharee;
        return this;
    }

    /**
     * Set the value of the lastName property.
     * 
     * @param lastName The lastName value to set.
     */
    public Person setLastName(String lastName) {

        mLastName = lastName;
        return this;
    }

    /**
     * Set the value of the name property.
     * 
     * @param name The name value to set.
     */
    public Person setName(Name name) {

        mName = name;
        return this;
    }

    /**
     * Set the value of the nickname property.
     * 
     * @param nickname The nickname value to set.
     */
    public Person setNickname(String nickname) {

        mNickname = nickname;
        return this;
    }

    /**
     * Set the value of the preferredUsername property.
     * 
     * @param preferredUsername The preferredUsername value to set.
     */
    public Person setPreferredUsername(String preferredUsername) {

        mPreferredUsername = preferredUsername;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {

        JSONObject jsonObject = super.toJSON();
        jsonObject.put("typeName", "Person");
        JsonHelper.put(jsonObject, "displayName", mDisplayName);
        JsonHelper.put(jsonObject, "hasApp", mHasApp);
        JsonHelper.put(jsonObject, "email", mEmail);
        JsonHelper.put(jsonObject, "lastName", mLastName);
        // Nested beans are written only when present, so a null address or name produces no key at
        // all.
        if (mAddress != null)
            jsonObject.put("address", mAddress.toJSON());
        JsonHelper.put(jsonObject, "id", mId);
        if (mName != null)
            jsonObject.put("name", mName.toJSON());
        JsonHelper.put(jsonObject, "nickname", mNickname);
        JsonHelper.put(jsonObject, "preferredUsername", mPreferredUsername);
        // An empty list is left out entirely. Reading that output back gives the default empty
        // list, so an empty list still round-trips. Every entry must be non-null, because toJSON
        // is called on each one.
        if (mGroups != null) {
            int size = mGroups.size();
            if (size != 0) {
                JSONArray groups = new JSONArray();
                for (int i = 0; i < size; i++) {
                    PersonGroups entry = mGroups.get(i);
                    groups.put(entry.toJSON());
                }
                jsonObject.put("groups", groups);
            }
        }
        JsonHelper.put(jsonObject, "isSharee", mIsSharee);
        return jsonObject;
    }

    /**
     * Add the supplied item
     * 
     * @param entry The value to add.
     */
    public Person addGroups(PersonGroups entry) {

        // mGroups must be non-null here. It starts as an empty ArrayList, but after
        // setGroupsList(null) this throws NullPointerException. Duplicates are kept.
        mGroups.add(entry);
        return this;
    }

    private AddressType mAddress;

    private String mDisplayName;

    private String mEmail;

    /**
     * Starts empty so that addGroups works on a fresh instance without a prior setGroupsList.
     */
    private List<PersonGroups> mGroups = new ArrayList<PersonGroups>();

    private Boolean mHasApp;

    private String mId;

    private Boolean mIsSharee;

    private String mLastName;

    private Name mName;

    private String mNickname;

    private String mPreferredUsername;
}
