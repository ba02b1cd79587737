/*
 * Event whose five constructors each fill a different subset of fields: contact lists, a
 * recent-saved flag, a count or one destination. Fields a constructor leaves unset keep Java
 * defaults (null, false, 0), so a receiver must read the getter that matches how the event was
 * built.
 */
package com.branetec.mobile.library.checkout.internal.event;

import com.branetec.android.generated.v2.bean.AddressType;

import java.util.ArrayList;

public class CContactsEvent implements IEvent {
	
	private static final long serialVersionUID = 4039111305615923441L;
	
	private ArrayList<AddressType> mCachedContacts;
	private ArrayList<AddressType> mCachedRecentContacts;
	private boolean mIsRecentSaved;
	private int mContactCount;
	private AddressType mSingleDestination;
	
	public CContactsEvent(ArrayList<AddressType> contacts) {
		mCachedContacts = contacts;
	}
	
	public CContactsEvent(ArrayList<AddressType> contacts, ArrayList<AddressType> recents) {
		mCachedContacts = contacts;
		mCachedRecentContacts = recents;
	}
	
	public CContactsEvent(boolean isRecentSaved) {		
		mIsRecentSaved = isRecentSaved;
	}
	
	public CContactsEvent(int contactsSize) {		
		mContactCount = contactsSize;	
	}
	
	public CContactsEvent(AddressType singleDestination) {		
		mSingleDestination = singleDestination;	
	}
	
	public ArrayList<AddressType> getAllContacts() {
		return mCachedContacts;
	}
	
	/**
	 * Adds the sizes of both lists and counts a null list as zero; for example, 3 contacts with
	 * null recents give 3, and 3 with 2 give 5.
	 */
	public int getCombinedContactCount() {
		int contactSize = 0;
		int recentContactSize = 0;
		if (mCachedRecentContacts != null)
			recentContactSize = mCachedRecentContacts.size();
		if (mCachedContacts != null) 
			contactSize = mCachedContacts.size();
		return (recentContactSize + contactSize); 
	}
	
	/**
	 * Returns only the value given to the int constructor, so it is 0 for events built from lists,
	 * whatever their size.
	 */
	public int getContactCount() {
		return mContactCount; 
	}
	
	public ArrayList<AddressType> getRecentContacts() {
		return mCachedRecentContacts;
	}
	
	public AddressType getSingleShippingDestination() {
		return mSingleDestination;
	}

	public boolean isRecentSaved() {
		return mIsRecentSaved;
	} 
	
	
}
