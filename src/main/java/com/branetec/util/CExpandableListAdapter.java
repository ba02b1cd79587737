/*
 * Groups ShippingType contacts into sections for an expandable list. An optional leading section
 * holds the recent contacts, followed by one section per upper-cased first letter of the "first
 * last" name, with letter keys in sorted order. The constructor builds the section map once
 * through getSortedContacts. Group lookups then turn a position into a key by walking the map's
 * key order in getKeyByPosition. Each child row is inflated, filled with a name, a one-line
 * address and a colored letter badge, and its taps are passed to the owning CContactsListActivity,
 * which receives select and edit calls.
 */
package com.branetec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.ArrayIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.ui.CContactsListActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class CExpandableListAdapter extends BaseExpandableListAdapter {

	private static final CLogger sLogger = CLogger.getInstance(CExpandableListAdapter.class.getName());
	private Context mContext;
	
	private ArrayList< ShippingType > mAllContacts;
	private ArrayList<ShippingType> mRecentContacts;
	
	// map that contains all contacts sorted by letters
	private Map <String, ArrayList<ShippingType>> mSortedContacts;
		
	/**
	 * A single holder is shared by every row, and each getChildView call overwrites its fields, so
	 * it only refers to the most recently bound row.
	 */
	private ViewHolder mViewHolder;
	/**
	 * Receives the select and edit callbacks from row, badge and edit-button taps.
	 */
	CContactsListActivity mParent;
	
    private String getName(ShippingType contact) {
    	// The separating space is always present, so the result is never empty and charAt(0) on it
    	// cannot fail; an empty first name yields a leading space, which then becomes its own
    	// section key " ".
    	return contact.getFirstname() + " " + contact.getLastname();
    }

    private String getContactAddress(ShippingType contact) {
    	// Skips null or blank parts, but appends the untrimmed value when a part is not blank.
    	// Street lines and state get a trailing space, city gets ", " and the postal code gets
    	// nothing, so "1 Main", city "Springfield", state "IL" and postal "62701" give "1 Main
    	// Springfield, IL 62701".
    	StringBuffer str = new StringBuffer();
    	
    	if (contact.getStreet1() != null) {
    		str.append((contact.getStreet1().trim().equals("")) ? "" : contact.getStreet1() + " ");
    	}
    	
    	if (contact.getStreet2() != null) {
    		str.append((contact.getStreet2().trim().equals("")) ? "" : contact.getStreet2() + " ");
    	}
    	
    	if (contact.getStreet3() != null) {
    		str.append((contact.getStreet3().trim().equals("")) ? "" : contact.getStreet3() + " ");
    	}
    	
    	if (contact.getCity() != null) {
    		str.append((contact.getCity().trim().equals("")) ? "" : contact.getCity() + ", ");
    	}
    	
    	if (contact.getState() != null) {
    		str.append((contact.getState().trim().equals("")) ? "" : contact.getState() + " ");
    	}
    	
    	if(contact.getPostalcode() != null) {
    		str.append((contact.getPostalcode().trim().equals("") ? "" : contact.getPostalcode()));
    	}
    	
    	return str.toString();
    }

	private Map< String, ArrayList<ShippingType>> getSortedContacts(){
		
		// LinkedHashMap keeps insertion order, so the recent section, when added, stays at group
		// position 0 ahead of the letter sections.
		mSortedContacts = new LinkedHashMap <String, ArrayList<ShippingType>>();
		// A TreeMap sorts the letter keys by natural String order before they are appended after
		// the recent entry.
		final Map <String, ArrayList<ShippingType>> tempMap = new TreeMap<String, ArrayList<ShippingType>>();
		
		// adding all recent contacts
		if ( ( mRecentContacts != null ) && (mRecentContacts.size()>0 ) ){
			// The recent section's key is this localized label, and setContactIcon compares
			// against the same resource to recognise that group.
			final String recent_str = mContext.getResources().getString(StringIds.sf_most_recent_address);
			mSortedContacts.put(recent_str, mRecentContacts);
		
			sLogger.debug("recent contacts: " + mSortedContacts );
		}
		
		// Every contact is rescanned for each letter; equalsIgnoreCase lets a lower-case initial
		// match the upper-cased key. For example, "ann b", "Bob c" and "Al d" give A → [ann b, Al
		// d] in their original order and B → [Bob c].
		for ( String letter: extractFirstLetter() ){
			
			int size = mAllContacts.size();
			ArrayList <ShippingType> contactsList = new ArrayList <ShippingType>();
			
			for (int i=0; i<size; i++){
				final ShippingType type = mAllContacts.get(i);
				if ( letter.equalsIgnoreCase( String.valueOf(getName(type).charAt(0)) ) )
					contactsList.add(type);
			}
			
			tempMap.put(letter, contactsList);
		}
		
		// now put all contacts into one map,
		// appending them after RECENT provided not null
		mSortedContacts.putAll(tempMap);
		
		sLogger.debug("sorted contacts including RECENT: " +mSortedContacts );
		
		return mSortedContacts;
	}
	
	private Collection< String > extractFirstLetter(){
		// The HashSet drops duplicate letters, and its order does not matter because
		// getSortedContacts re-sorts the keys through a TreeMap.
		Collection< String > lettersList = new HashSet< String > ();
		int  size = mAllContacts.size();
		for ( int i=0; i<size; i++)
			lettersList.add( String.valueOf ( getName ( mAllContacts.get(i)).charAt(0)).toUpperCase());
		
		return lettersList;
	}
	
	/**
	 * Opens an InputStream for the contact's photo.
	 * @param contactId The contact to open an inputstream for.
	 * @return the photo stream, or null if the contact has no photo.
	 */
	@SuppressLint("InlinedApi")
	private InputStream openPhoto(long contactId) {
		
		// Builds the contact's photo sub-URI from its id and reads the first row's blob. It
		// returns null when there is no cursor, no row or a null blob, and the cursor is closed on
		// every path.
		Uri photoUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactId);

		Uri finalUri = Uri
				.withAppendedPath(photoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

		Cursor cursor = mContext.getContentResolver().query(finalUri,
				new String[] { ContactsContract.Contacts.Photo.PHOTO }, null,
				null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					byte[] data = cursor.getBlob(0);
					if (data != null) {
						return new ByteArrayInputStream(data);
					}
				}
			} finally {
				BranetecUtils.quietlyClose(cursor);
			}
		}

		return null;
	}
	
	// generate background contact's color 
	private int mColorsUsed;
	/**
	 * Despite the name, it cycles through the swatch array in order and wraps to 0 at the end, so
	 * with 4 swatches successive calls use indexes 0, 1, 2, 3, 0. The counter is shared by all
	 * rows, so a row's color depends on how many badges were bound before it. Entries must be
	 * strings Color.parseColor accepts.
	 */
	private String getRandomColor(){
		
		String[] colors_arr = mContext.getResources().getStringArray(ArrayIds.sf_swatches_sp_set);
		
		if ( mColorsUsed == colors_arr.length ) mColorsUsed = 0;
		
		String color = colors_arr[mColorsUsed];
		mColorsUsed++;
		
		return color;
		
	}
	
	private void setContactIcon(View v, final ShippingType contact, final String sortKey){
		
		final ViewGroup image_layout = (ViewGroup) v.findViewById(ViewIds.cnt_image_view);
		
    	// Tapping the badge selects the contact, the same as tapping the row.
    	image_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mParent.onClickSelectAddress(contact);
			}
		});
    	
		if (image_layout != null) {
			RelativeLayout icon_background = (RelativeLayout) image_layout.findViewById(ViewIds.color_background);
			TextView icon_text = (TextView) icon_background.findViewById(ViewIds.cnt_letter);
			icon_background.setVisibility(android.view.View.VISIBLE);
			icon_background.setBackgroundColor(Color.parseColor(getRandomColor()));
			icon_text.setVisibility(android.view.View.VISIBLE);
			
			String recent_str = mContext.getResources().getString(StringIds.sf_most_recent_address);
			
			// For the recent group the badge shows the first character of the recent label; for
			// any other group it shows the section letter itself.
			if ( sortKey.equals(recent_str) ) 
				 icon_text.setText(recent_str.substring(0, 1));
			 else
				 icon_text.setText(sortKey);
		}
		
	}
	
	// -----------------------------------------------------------------------------------------------
    // Adapter methods
	// -----------------------------------------------------------------------------------------------
    
	public CExpandableListAdapter(final Activity activity, 
			final ArrayList<ShippingType> allContacts, 
			final ArrayList<ShippingType> recentContacts ){
		
		// The cast throws ClassCastException unless the activity is a CContactsListActivity.
		mParent = (CContactsListActivity) activity;
		
		// The application context is used for inflating rows, reading resources and querying
		// contacts.
		this.mContext 				= activity.getApplicationContext();
		this.mAllContacts 			= allContacts;
		this.mRecentContacts 		= recentContacts;
		
		// Sections are computed only here; no other method rebuilds them.
		mSortedContacts = getSortedContacts();
		 
		mViewHolder = new ViewHolder();
	}
	
	static class ViewHolder {
	    TextView mName;
	    TextView mAddress;
	    ImageButton mEditAddress;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		final ArrayList<ShippingType> child_contactsList = (ArrayList<ShippingType>) getGroup(groupPosition);
		
		return (child_contactsList.size() < childPosition) ? null : child_contactsList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		final ArrayList<ShippingType> contact = (ArrayList<ShippingType>) getGroup(groupPosition);
		// Child ids are plain positions within the group, matching hasStableIds returning false.
		return contact.get(childPosition) != null ? childPosition : 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final ShippingType contact = (ShippingType) getChild(groupPosition, childPosition);
		
		// When no contact is found, the incoming convertView is returned unchanged.
		if (contact != null){
			
			String contactName 	= getName(contact);
			String contact_dates= getContactAddress(contact);
			
			// A new row is inflated on every call rather than reusing convertView.
			convertView = LayoutInflater.from(mContext).inflate(LayoutIds.sf_contact_item_layout, parent, false);
			
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The contact is looked up again by position when tapped, not taken from the
					// variable captured at bind time.
					mParent.onClickSelectAddress((ShippingType) getChild(groupPosition, childPosition));
				}
			});
			
			mViewHolder.mName = ((TextView) convertView.findViewById(ViewIds.contact_name) );
			mViewHolder.mName.setText(contactName);
			
			mViewHolder.mAddress = ((TextView) convertView.findViewById(ViewIds.contact_address) );
			mViewHolder.mAddress.setText(contact_dates);
			
			mViewHolder.mEditAddress = (ImageButton) convertView.findViewById(ViewIds.editAddressBtn);
			mViewHolder.mEditAddress.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					mParent.onClickEditAddressInfo(
							(ShippingType) getChild(groupPosition, childPosition));
				}
			});
			
			
			// Passing the group key lets setContactIcon tell the recent group apart from letter
			// groups.
			final String sortKey = getKeyByPosition(groupPosition);
			setContactIcon(convertView, contact, sortKey);
			
			convertView.setTag(mViewHolder);
		}
		
		return convertView;

	}
	
	private String getKeyByPosition(final int pos){
		// Walks the keys in insertion order, so each lookup costs time proportional to the
		// position; with a recent section and letters A and B, position 0 is the recent label and
		// position 1 is "A". It returns null past the end, so callers must pass positions below
		// getGroupCount().
		int counter = 0;
		
		for(String key: mSortedContacts.keySet()){
			if ( counter == pos ) return key;
			counter++;
		}
		
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mSortedContacts.get ( getKeyByPosition(groupPosition) ).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mSortedContacts.get ( getKeyByPosition(groupPosition) );
	}

	@Override
	public int getGroupCount() {
		return mSortedContacts.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		convertView = LayoutInflater.from(mContext).inflate(LayoutIds.sf_contact_sort_header, parent, false);

		TextView sorted_by_txt = (TextView) convertView.findViewById(ViewIds.sorted_by);
		TextView counter_txt = (TextView) convertView.findViewById(ViewIds.contacts_counter);
		
		final String title = getKeyByPosition(groupPosition);
	
		// Only the first group's header shows a counter, and that counter is the size of the
		// all-contacts list, not the group's size.
		if ( groupPosition == 0 ){ // header
			counter_txt.setVisibility(android.view.View.VISIBLE);
			counter_txt.setText(mAllContacts.size()+ " " + mContext.getResources().getString(StringIds.sf_contacts_counter_txt));
			
			if ( mRecentContacts!=null )
				 sorted_by_txt.setText(mContext.getResources().getString(StringIds.sf_most_recent_address));
			else
				sorted_by_txt.setText(title);
		}
		
		// After this line every header, including group 0's, displays the group's key.
		sorted_by_txt.setText(title);
			
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

}
