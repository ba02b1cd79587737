package com.branetec.asset;

import android.net.Uri;

import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents an item to be uploaded to user's cloud account
 */

public class UploadItem
{
    
    public static enum TagValueType {STRING, BOOLEAN, NUMBER};
    
    private static final CLogger sLogger = CLogger.getInstance(UploadItem.class.getName());
    
    private Map<String, Tag> m_systemTags;
    private Map<String, Tag> m_userTags;
    private Uri m_uri;
    private CollectionInfo m_targetCollection;

    /**
     * 
     * @param uri the online content to be uploaded
     * @param targetCollection the collection info for account to upload to, if null then use the default collection
     */

    public UploadItem(Uri uri, CollectionInfo targetCollection){
    	// The maps are created before the uri check, but a null uri still aborts construction with
    	// no object.
    	m_systemTags = new HashMap<String, Tag>();
        m_userTags = new HashMap<String, Tag>();
        if (uri==null){
        	throw new IllegalArgumentException("Uri for upload cannot be null");
        }
        m_uri = uri;
        m_targetCollection =  targetCollection;
    }
    
    /**
     * Only add system tag if it is recognized by the service
     */
    public UploadItem addSystemTag(Tag tag){
        // The tag must be non-null because its key is read here. A later tag with the same key
        // overwrites the earlier one.
        m_systemTags.put(tag.getKey(), tag);
        return this;
    }

    /**
     * Only add user tag if it is recognized by the service
     */
    public UploadItem addUserTag(Tag tag){
        m_userTags.put(tag.getKey(), tag);
        return this;
    }
    public List<Tag> getSystemTags () {
        // Returns a fresh list each call, so changing it does not affect the item. HashMap gives
        // no order.
        return new ArrayList<Tag>(m_systemTags.values());
    }

    public CollectionInfo getTargetCollection() {
        return m_targetCollection;
    }
    
    public Uri getUri() {
         return m_uri;
    }

    public List<Tag> getUserTags () {
        return new ArrayList<Tag>(m_userTags.values());
    }

    @Override
    public String toString() {
        return "UploadItem [m_uri=" + m_uri + ", m_systemTags="
                + m_systemTags + ", m_userTags=" + m_userTags + "]";
    }

    /**
     * Holds one value; getValueType tells which getter is meaningful. The other fields keep their
     * defaults: null, 0 or false.
     */
    public static class Tag
    {
        private String m_key;
        private String m_StringValue;
        private long m_longValue;
        private boolean m_booleanValue;
        private TagValueType m_ValueType;
        /** Constructor for string value tag */
        public Tag(String key, String value){
            BranetecUtils.verifyNotEmpty("Tag key", key);
        	// String tags check their value as well as the key. Boolean and number tags check only
        	// the key.
        	BranetecUtils.verifyNotEmpty("Tag value", value);
        	m_key = key;
            m_StringValue = value;
            m_ValueType = TagValueType.STRING;
        }
        /** Constructor for boolean value tag */
        public Tag(String key, boolean value){
            BranetecUtils.verifyNotEmpty("Tag key", key);
        	m_key = key;
            m_booleanValue = value;
            m_ValueType = TagValueType.BOOLEAN;
        }
        /** Constructor for number value tag */
        public Tag(String key, long value){
            BranetecUtils.verifyNotEmpty("Tag key", key);
        	m_key = key;
            m_longValue = value;
            m_ValueType = TagValueType.NUMBER;
        }

        public boolean getBooleanValue(){
        	return m_booleanValue;
        }
        
        public String getKey(){
        	return m_key;
        }
        
        public long getLongValue(){
        	return m_longValue;
        }
        public String getStringValue() {
            return m_StringValue;
        }
        
        public TagValueType getValueType(){
        	return m_ValueType;
        }
        
        @Override
        public String toString() {
            return "Tag [m_key=" + m_key + ", m_StringValue=" + m_StringValue + ", m_longValue=" + m_longValue + ", m_booleanValue=" + m_booleanValue + ", m_ValueType=" + m_ValueType + "]";
        }
    }

}
