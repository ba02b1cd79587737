/*
 * Describes one surface: an oid, a number, four ordered child lists (attributes, text elements,
 * user photos, stock photos), a design, a rendered output and a delete flag. setFieldsFromJSON
 * reads the scalars, builds each array element with its type's newFromJSON and appends it through
 * the add methods. toJSON mirrors this by calling toJSON on every child. Lists are handed out and
 * replaced by reference, so callers of the list getters and setters share them with this object.
 * equals and hashCode cover all nine fields in one order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Surface {
    private Boolean mDeleteFlag;
    private DesignType mDesign;
    private RenderedOutputSurfaceType mRenderedOutput;
    private Long mSurfaceNumber;
    private Long mSurfaceOid;
    /**
     * The four lists start empty rather than null, so parsing and the add methods can append at
     * once. The list setters can still store null here, and equals, hashCode and toJSON each check
     * for that.
     */
    private List<Attribute> mSurfaceAttributes = new ArrayList<>();
    private List<TextElement> mTextElements = new ArrayList<>();
    private List<UserPhotoImage> mUserPhotoImages = new ArrayList<>();
    private List<StockPhotoImage> mStockPhotoImages = new ArrayList<>();

    public static Surface newFromJSON(JSONObject json) throws JSONException {
        return json == null ? null : new Surface().setFieldsFromJSON(json);
    }

    /**
     * Appends to whatever list is currently held, so after setStockPhotoImagesList the caller's
     * own list grows too.
     */
    public Surface addStockPhotoImages(StockPhotoImage stockPhotoImage) {
        this.mStockPhotoImages.add(stockPhotoImage);
        return this;
    }

    public Surface addSurfaceAttributes(Attribute surfaceAttribute) {
        this.mSurfaceAttributes.add(surfaceAttribute);
        return this;
    }

    public Surface addTextElements(TextElement textElement) {
        this.mTextElements.add(textElement);
        return this;
    }

    public Surface addUserPhotoImages(UserPhotoImage userPhotoImage) {
        this.mUserPhotoImages.add(userPhotoImage);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Fields are compared in order, and each check runs only while result is still true.
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (!(obj instanceof Surface)) {
            result = false;
        } else {
            Surface other = (Surface) obj;
            if (this.mSurfaceOid == null) {
                if (other.mSurfaceOid != null) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (!this.mSurfaceOid.equals(other.mSurfaceOid)) {
                result = false;
            } else {
                result = true;
            }
            if (result) {
                if (this.mSurfaceNumber == null) {
                    if (other.mSurfaceNumber != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mSurfaceNumber.equals(other.mSurfaceNumber)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                // List.equals compares sizes and then each pair of elements in order through their
                // own equals, so the same children in a different order make the surfaces unequal.
                if (this.mSurfaceAttributes == null) {
                    if (other.mSurfaceAttributes != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mSurfaceAttributes.equals(other.mSurfaceAttributes)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mTextElements == null) {
                    if (other.mTextElements != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mTextElements.equals(other.mTextElements)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mUserPhotoImages == null) {
                    if (other.mUserPhotoImages != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mUserPhotoImages.equals(other.mUserPhotoImages)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mStockPhotoImages == null) {
                    if (other.mStockPhotoImages != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mStockPhotoImages.equals(other.mStockPhotoImages)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mDesign == null) {
                    if (other.mDesign != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mDesign.equals(other.mDesign)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mRenderedOutput == null) {
                    if (other.mRenderedOutput != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mRenderedOutput.equals(other.mRenderedOutput)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mDeleteFlag == null) {
                    if (other.mDeleteFlag != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mDeleteFlag.equals(other.mDeleteFlag)) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public Boolean getDeleteFlag() {
        return this.mDeleteFlag;
    }

    public DesignType getDesign() {
        return this.mDesign;
    }

    public RenderedOutputSurfaceType getRenderedOutput() {
        return this.mRenderedOutput;
    }

    /**
     * Returns the live list, not a copy. Changes made through it show up in equals, hashCode and
     * toJSON.
     */
    public List<StockPhotoImage> getStockPhotoImagesList() {
        return this.mStockPhotoImages;
    }

    public List<Attribute> getSurfaceAttributesList() {
        return this.mSurfaceAttributes;
    }

    public Long getSurfaceNumber() {
        return this.mSurfaceNumber;
    }

    public Long getSurfaceOid() {
        return this.mSurfaceOid;
    }

    public List<TextElement> getTextElementsList() {
        return this.mTextElements;
    }

    public List<UserPhotoImage> getUserPhotoImagesList() {
        return this.mUserPhotoImages;
    }

    @Override
    public int hashCode() {
        int i;
        int i2 = 0;
        // An empty ArrayList hashes to 1, so for a new Surface this gives 961, then 29791 after
        // the null surfaceNumber, then (29791+1)*31 = 923552 after the empty attributes list.
        int result = ((this.mSurfaceOid == null ? 0 : this.mSurfaceOid.hashCode()) + 31) * 31;
        if (this.mSurfaceNumber == null) {
            i = 0;
        } else {
            i = this.mSurfaceNumber.hashCode();
        }
        result = (result + i) * 31;
        if (this.mSurfaceAttributes == null) {
            i = 0;
        } else {
            i = this.mSurfaceAttributes.hashCode();
        }
        result = (result + i) * 31;
        if (this.mTextElements == null) {
            i = 0;
        } else {
            i = this.mTextElements.hashCode();
        }
        result = (result + i) * 31;
        if (this.mUserPhotoImages == null) {
            i = 0;
        } else {
            i = this.mUserPhotoImages.hashCode();
        }
        result = (result + i) * 31;
        if (this.mStockPhotoImages == null) {
            i = 0;
        } else {
            i = this.mStockPhotoImages.hashCode();
        }
        result = (result + i) * 31;
        if (this.mDesign == null) {
            i = 0;
        } else {
            i = this.mDesign.hashCode();
        }
        result = (result + i) * 31;
        if (this.mRenderedOutput == null) {
            i = 0;
        } else {
            i = this.mRenderedOutput.hashCode();
        }
        result = (result + i) * 31;
        if (this.mDeleteFlag != null) {
            i2 = this.mDeleteFlag.hashCode();
        }
        return result + i2;
    }

    public Surface setDeleteFlag(Boolean deleteFlag) {
        this.mDeleteFlag = deleteFlag;
        return this;
    }

    public Surface setDesign(DesignType design) {
        this.mDesign = design;
        return this;
    }

    /**
     * Appends rather than replaces: calling this twice, or on a Surface that already holds
     * children, leaves duplicate entries in the lists.
     */
    protected Surface setFieldsFromJSON(JSONObject json) throws JSONException {
        int i;
        setSurfaceOid(JsonHelper.getLong(json, "surfaceOid"));
        setSurfaceNumber(JsonHelper.getLong(json, "surfaceNumber"));
        // When JsonHelper.getArray yields null, the list keeps its current contents, which for a
        // new instance is empty.
        JSONArray surfaceAttributes = JsonHelper.getArray(json, "surfaceAttributes");
        if (surfaceAttributes != null) {
            int length = surfaceAttributes.length();
            for (i = 0; i < length; i += 1) {
                // getJSONObject throws JSONException when an element is not a JSON object. The
                // parse then stops with earlier fields and children already set. Because it throws
                // rather than returning null, each newFromJSON call here receives a real object.
                addSurfaceAttributes(Attribute.newFromJSON(surfaceAttributes.getJSONObject(i)));
            }
        }
        JSONArray textElements = JsonHelper.getArray(json, "textElements");
        if (textElements != null) {
            // i is reused here: after indexing the first loop, it holds each later array's length.
            i = textElements.length();
            for (int i2 = 0; i2 < i; i2 += 1) {
                addTextElements(TextElement.newFromJSON(textElements.getJSONObject(i2)));
            }
        }
        JSONArray userPhotoImages = JsonHelper.getArray(json, "userPhotoImages");
        if (userPhotoImages != null) {
            i = userPhotoImages.length();
            for (int i3 = 0; i3 < i; i3 += 1) {
                addUserPhotoImages(UserPhotoImage.newFromJSON(userPhotoImages.getJSONObject(i3)));
            }
        }
        JSONArray stockPhotoImages = JsonHelper.getArray(json, "stockPhotoImages");
        if (stockPhotoImages != null) {
            i = stockPhotoImages.length();
            for (int i4 = 0; i4 < i; i4 += 1) {
                addStockPhotoImages(StockPhotoImage.newFromJSON(stockPhotoImages.getJSONObject(i4)));
            }
        }
        // Design and rendered output come from nested objects through their own readers. What they
        // produce when the key is absent depends on those readers.
        setDesign(DesignType.newFromJSON(JsonHelper.getObject(json, "design")));
        setRenderedOutput(RenderedOutputSurfaceType.newFromJSON(JsonHelper.getObject(json, "renderedOutput")));
        setDeleteFlag(JsonHelper.getBoolean(json, "deleteFlag"));
        return this;
    }

    public Surface setRenderedOutput(RenderedOutputSurfaceType renderedOutput) {
        this.mRenderedOutput = renderedOutput;
        return this;
    }

    /**
     * Stores the given list itself, so later changes made by the caller appear in this Surface,
     * and vice versa.
     */
    public Surface setStockPhotoImagesList(List<StockPhotoImage> stockPhotoImages) {
        this.mStockPhotoImages = stockPhotoImages;
        return this;
    }

    public Surface setSurfaceAttributesList(List<Attribute> list) {
        this.mSurfaceAttributes = list;
        return this;
    }

    public Surface setSurfaceNumber(Long surfaceNumber) {
        this.mSurfaceNumber = surfaceNumber;
        return this;
    }

    public Surface setSurfaceOid(Long surfaceOid) {
        this.mSurfaceOid = surfaceOid;
        return this;
    }

    public Surface setTextElementsList(List<TextElement> textElements) {
        this.mTextElements = textElements;
        return this;
    }

    public Surface setUserPhotoImagesList(List<UserPhotoImage> userPhotoImages) {
        this.mUserPhotoImages = userPhotoImages;
        return this;
    }

    /**
     * Each list is written only when it is non-null and non-empty. A null list and an empty list
     * therefore both produce no key, and parsing that output gives back an empty list. Every
     * element must be non-null, because toJSON is called on it.
     */
    public JSONObject toJSON() throws JSONException {
        int i;
        JSONObject json = new JSONObject();
        json.put("typeName", "surface");
        JsonHelper.put(json, "surfaceOid", this.mSurfaceOid);
        JsonHelper.put(json, "surfaceNumber", this.mSurfaceNumber);
        int size;
        JSONArray array;
        if (this.mSurfaceAttributes != null) {
            size = this.mSurfaceAttributes.size();
            if (size != 0) {
                array = new JSONArray();
                for (i = 0; i < size; i += 1) {
                    array.put(this.mSurfaceAttributes.get(i).toJSON());
                }
                json.put("surfaceAttributes", array);
            }
        }
        if (this.mTextElements != null) {
            size = this.mTextElements.size();
            if (size != 0) {
                array = new JSONArray();
                for (i = 0; i < size; i += 1) {
                    array.put(this.mTextElements.get(i).toJSON());
                }
                json.put("textElements", array);
            }
        }
        if (this.mUserPhotoImages != null) {
            size = this.mUserPhotoImages.size();
            if (size != 0) {
                array = new JSONArray();
                for (i = 0; i < size; i += 1) {
                    array.put(this.mUserPhotoImages.get(i).toJSON());
                }
                json.put("userPhotoImages", array);
            }
        }
        if (this.mStockPhotoImages != null) {
            size = this.mStockPhotoImages.size();
            if (size != 0) {
                array = new JSONArray();
                for (i = 0; i < size; i += 1) {
                    array.put(this.mStockPhotoImages.get(i).toJSON());
                }
                json.put("stockPhotoImages", array);
            }
        }
        // Design and rendered output are left out entirely when null and otherwise nested as their
        // own JSON objects. deleteFlag, by contrast, always goes through JsonHelper.put.
        if (this.mDesign != null) {
            json.put("design", this.mDesign.toJSON());
        }
        if (this.mRenderedOutput != null) {
            json.put("renderedOutput", this.mRenderedOutput.toJSON());
        }
        JsonHelper.put(json, "deleteFlag", this.mDeleteFlag);
        return json;
    }
}
