/*
 * Contacts event whose meaning depends on the constructor that built it: a recent-saved flag, a
 * contact count, one shipping destination, a contact list, or a contact list plus recent contacts.
 * Each constructor fills only its own fields, so getters for the rest return null, 0 or false.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.ShippingType;

import java.util.ArrayList;

public class CContactsEvent implements IEvent {

    private static final long serialVersionUID = 4039111305615923441L;

    private ArrayList<ShippingType> mCachedContacts;
    private ArrayList<ShippingType> mCachedRecentContacts;
    private int mContactCount;
    private boolean mIsRecentSaved;
    private ShippingType mSingleDestination;

    public CContactsEvent(boolean isRecentSaved) {
        mIsRecentSaved = isRecentSaved;
    }

    public CContactsEvent(int contactCount) {
        mContactCount = contactCount;
    }

    public CContactsEvent(ShippingType singleDestination) {
        mSingleDestination = singleDestination;
    }

    public CContactsEvent(ArrayList<ShippingType> cachedContacts) {
        mCachedContacts = cachedContacts;
    }

    public CContactsEvent(ArrayList<ShippingType> cachedContacts,
            ArrayList<ShippingType> cachedRecentContacts) {
        mCachedContacts = cachedContacts;
        mCachedRecentContacts = cachedRecentContacts;
    }

    public ArrayList<ShippingType> getAllContacts() {
        return mCachedContacts;
    }
    
    /**
     * Sums both list sizes and treats a null list as empty. Built with 3 contacts and no recent
     * list, it returns 3; after the boolean, int or single-destination constructors it returns 0.
     */
    public int getCombinedContactCount()
    {
        return (mCachedContacts != null?mCachedContacts.size():0) + 
               (mCachedRecentContacts != null?mCachedRecentContacts.size():0);
    }

    /**
     * Has no link to the lists and is nonzero only when the int constructor was used.
     */
    public int getContactCount() {
        return mContactCount;
    }

    public ArrayList<ShippingType> getRecentContacts() {
        return mCachedRecentContacts;
    }

    public ShippingType getSingleShippingDestination() {
        return mSingleDestination;
    }

    public boolean isRecentSaved() {
        return mIsRecentSaved;
    }
}
