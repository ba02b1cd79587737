/*
 * Backs the contacts picker's expandable list. The constructor groups contacts once into
 * mSortedContacts: an optional recent group first, then one group per uppercase first initial.
 * Group order is the map's insertion order, and getKeyByPosition walks the keys to turn a position
 * into the group key that getGroup, getChildrenCount and the view builders depend on. Row and
 * header views are inflated fresh on every request, and taps on a row, its icon or its edit button
 * go to the owning ContactsFragment. Icon colours come from a swatch array, used in turn.
 */
package com.branetec.mobile.library.checkout.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.address.fragment.ContactsFragment;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Expandable List Adapter for contact Spinner
 */

public class CExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * May be null or empty; only a non-empty list produces the recent group.
     */
    private ArrayList<AddressType> mRecentContacts;
    private ArrayList<AddressType> mAllContacts;
    /**
     * Insertion order defines group order: the recent group first, then the initials in sorted
     * order.
     */
    private Map<String, ArrayList<AddressType>> mSortedContacts;
    private ContactsFragment mParent;
    /**
     * Index of the next swatch for contact icons; it goes back to 0 once it reaches the array
     * length.
     */
    private int mColorsUsed;
    private Context mContext;
    /**
     * A single holder shared by every row, so it always refers to the views of the most recently
     * built row, and every row's tag points at this same object.
     */
    private ViewHolder mViewHolder;

    public CExpandableListAdapter(Fragment parent, ArrayList<AddressType> allContacts
            , ArrayList<AddressType> mostRecentContact) {
        // The cast requires the parent to be a ContactsFragment; otherwise construction throws
        // ClassCastException.
        mParent = (ContactsFragment) parent;
        mContext = parent.getContext();
        mAllContacts = allContacts;
        mRecentContacts = mostRecentContact;
        // Must run after the context and both lists are set, because grouping reads mAllContacts,
        // mRecentContacts and a string resource.
        mSortedContacts = getSortedContacts();
        mViewHolder = new ViewHolder();
    }

    /**
     * Static accessor that the click listeners use to reach the fragment receiving selections and
     * edit requests.
     */
    static ContactsFragment getParent(CExpandableListAdapter instance) {
        return instance.mParent;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    private Collection<String> extractFirstLetter() {
        // The set removes duplicate initials. Names "anna Lee", "Adam Fox" and "bob Ray" give
        // {"A", "B"}; their order is settled later by the TreeMap.
        Collection<String> allStartingLetters = new HashSet<String>();
        int allContactSize = mAllContacts.size();

        for (int i = 0; i < allContactSize; i++) {
            // getName always contains at least the space, so charAt(0) never runs on an empty
            // string.
            String firstName = getName(mAllContacts.get(i));
            allStartingLetters.add(String.valueOf(firstName.charAt(0)).toUpperCase());
        }

        return allStartingLetters;
    }

    /**
     * Build a one-line address from the contact's non-empty address fields.
     */
    private String getContactAddress(AddressType aContact) {
        // Whitespace-only fields are skipped, but kept fields are appended untrimmed, and the city
        // is followed by a comma. For example, line1 "1 Rue Haute", city "Paris", state "" and zip
        // "75001" give "1 Rue Haute Paris, 75001".
        StringBuffer address = new StringBuffer();

        if (aContact.getLine1() != null) {
            address.append(aContact.getLine1().trim().equals("") ? "" : (aContact.getLine1() + " "));
        }

        if (aContact.getLine2() != null) {
            address.append(aContact.getLine2().trim().equals("") ? "" : (aContact.getLine2() + " "));
        }

        if (aContact.getLine3() != null) {
            address.append(aContact.getLine3().trim().equals("") ? "" : (aContact.getLine3() + " "));
        }


        if (aContact.getCity() != null) {
            address.append(aContact.getCity().trim().equals("") ? "" : (aContact.getCity() + ", "));
        }

        if (aContact.getState() != null) {
            address.append(aContact.getState().trim().equals("") ? "" : (aContact.getState() + " "));
        }

        if (aContact.getZip() != null) {
            address.append(aContact.getZip().trim().equals("") ? "" : aContact.getZip());
        }


        return address.toString();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the child through the group's list, so child positions index straight into that
        // list.
        ArrayList<AddressType> contacts = (ArrayList<AddressType>) this.getGroup(groupPosition);

        if (contacts.size() < childPosition) {
            return null;
        }
        return contacts.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        ArrayList<AddressType> contacts = (ArrayList<AddressType>) this.getGroup(groupPosition);

        if (contacts.get(childPosition) != null) {
            // Child ids are simply positions within the group, which matches hasStableIds
            // returning false.
            return childPosition;
        }

        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A null child returns convertView unchanged instead of building a row.
        final AddressType aContact = (AddressType) getChild(groupPosition, childPosition);

        if (null != aContact) {
            //cache variable
            String name = getName(aContact);
            String address = getContactAddress(aContact);

            //inflate layout xml each time a view is requested
            View toReturn = LayoutInflater.from(mContext).inflate(R.layout.sf_contact_item_layout, parent, false);
            toReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The child is looked up again by position when the tap happens, so the tap
                    // goes to whichever contact sits at that position then.
                    getParent(CExpandableListAdapter.this).onClickSelectAddress((AddressType) getChild(groupPosition, childPosition));
                }
            });
            toReturn.setContentDescription(mParent
                    .getContext()
                    .getString(R.string.accessibility_contacts_select_contact,
                            new AccessibilityHelper().getToggleContentDescription(aContact)));

            // Fills the shared holder with this row's views; the holder is then set as the row's
            // tag.
            mViewHolder.mName = (TextView) toReturn.findViewById(R.id.contact_name);
            mViewHolder.mName.setText(name);

            mViewHolder.mAddress = (TextView) toReturn.findViewById(R.id.contact_address);
            mViewHolder.mAddress.setText(address);

            mViewHolder.mEditAddress = (ImageButton) toReturn.findViewById(R.id.editAddressBtn);

            mViewHolder.mEditAddress.setContentDescription(mViewHolder.mAddress
                    .getContext()
                    .getString(R.string.accessibility_contacts_edit_button, address));

            mViewHolder.mEditAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getParent(CExpandableListAdapter.this)
                            .onClickEditAddressInfo((AddressType) getChild(groupPosition, childPosition));
                }
            });

            // The group key is passed as the icon text, so rows under "A" show "A" and rows in the
            // recent group show the first character of its title.
            setContactIcon(toReturn, aContact, getKeyByPosition(groupPosition));
            toReturn.setTag(mViewHolder);
            return toReturn;
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Finds the group key by walking the map, then returns that group's list size.
        return mSortedContacts.get(getKeyByPosition(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSortedContacts.get(getKeyByPosition(groupPosition));
    }

    @Override
    public int getGroupCount() {
        // Counts the recent group when it exists, e.g. a recent list plus initials A and B gives
        // 3.
        return mSortedContacts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View result = LayoutInflater.from(mContext).inflate(R.layout.sf_contact_sort_header, parent, false);

        TextView mMostRecentContact = (TextView) result.findViewById(R.id.sorted_by);
        TextView mCounter = (TextView) result.findViewById(R.id.contacts_counter);
        String titleKey = getKeyByPosition(groupPosition);

        // Only the first header shows the counter, and it counts all contacts without adding
        // recents; 12 contacts give "12 " followed by the counter text.
        if (groupPosition == 0) {
            mCounter.setVisibility(View.VISIBLE);
            mCounter.setText(mAllContacts.size() + " " + mContext.getResources().getString(R.string.sf_contacts_counter_txt));

            if (mRecentContacts != null) {
                mMostRecentContact.setText(mContext.getResources().getString(R.string.sf_most_recent_address));
            } else {
                mMostRecentContact.setText(titleKey);
            }
        }

        mMostRecentContact.setText(titleKey);

        return result;
    }

    /**
     * Sorting by the first letter of contact's first name and sort them
     * in ascending order
     */
    private Map<String, ArrayList<AddressType>> getSortedContacts() {
        // Rebuilds the field from scratch and also returns it, so the constructor's assignment
        // stores the same map.
        mSortedContacts = new LinkedHashMap<String, ArrayList<AddressType>>();
        Map<String, ArrayList<AddressType>> resultMap = new TreeMap<String, ArrayList<AddressType>>();

        //Sorting most recent to the top
        if (mRecentContacts != null && mRecentContacts.size() > 0) {
            // The recent group's key is the localized title string, which setContactIcon compares
            // against to tell it apart from initials.
            final String recent = mContext.getResources().getString(R.string.sf_most_recent_address);
            mSortedContacts.put(recent, mRecentContacts);
            Logger.d("recent contacts: " + mSortedContacts);
        }

        Collection<String> allStartingLetters = extractFirstLetter();
        // Each letter scans every contact, so the cost grows with letters × contacts. Matching
        // ignores case, so "anna" and "Adam" both join "A".
        for (String letter : allStartingLetters) {
            int allContactSize = mAllContacts.size();
            ArrayList<AddressType> contactsForLetter = new ArrayList<AddressType>();

            for (int i = 0; i < allContactSize; i++) {
                AddressType targetContact = mAllContacts.get(i);
                String firstName = getName(targetContact);
                if (letter.equalsIgnoreCase(String.valueOf(firstName.charAt(0)))) {
                    contactsForLetter.add(targetContact);
                }
            }


            // TreeMap orders keys in natural String order, so digits and symbols sort before
            // letters, e.g. "1" comes ahead of "A".
            resultMap.put(letter, contactsForLetter);
        }

        // Adding the sorted initials after the recent entry keeps the recent group at position 0.
        mSortedContacts.putAll(resultMap);
        Logger.d("sorted contacts including RECENT: " + mSortedContacts);
        return mSortedContacts;
    }

    /**
     * Get the group key at the given position in the sorted contacts map
     */
    private String getKeyByPosition(int index) {
        // Walks the insertion-ordered keys one by one; an index at or past the group count returns
        // null.
        int counter = 0;
        for (String key : mSortedContacts.keySet()) {
            if (counter == index) {
                return key;
            } else {
                counter++;
            }
        }

        return null;
    }

    private String getName(AddressType aContact) {
        // A null first or last name becomes the text "null" through string concatenation.
        return (aContact.getFirstName() + " " + aContact.getLastName());
    }

    private String getRandomColor() {
        // Not random: colours are handed out in array order, e.g. with three swatches, successive
        // calls return indexes 0, 1, 2, 0.
        String[] hexColors = mContext.getResources().getStringArray(R.array.sf_swatches_sp_set);

        // The reset is checked before reading, so after the last swatch the next call starts again
        // at 0.
        if (this.mColorsUsed == hexColors.length) {
            mColorsUsed = 0;
        }
        return hexColors[mColorsUsed++];
    }

    @SuppressLint("InlinedApi")
    private InputStream openPhoto(long contactId) {
        // Builds the contact's photo sub-URI and queries only the photo column.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = mContext.getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }

        // The cursor is closed in finally even when a stream is returned, since the stream reads
        // from the byte array already copied out of the cursor. The result is null when there is
        // no cursor, no row or no blob.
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
        return null;
    }

    private void setContactIcon(View v, final AddressType aContact, String firstNameInitial) {
        TextView contactIcon = (TextView) v.findViewById(R.id.cnt_image_view);

        if (contactIcon == null) {
            return;
        }

        // Unlike the row listener, this one captures the contact object when the row is built
        // rather than looking it up by position.
        contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParent(CExpandableListAdapter.this).onClickSelectAddress(aContact);
            }
        });

        contactIcon.setVisibility(View.VISIBLE);

        String iconColor = getRandomColor();
        // Color.parseColor needs each swatch string in a format it accepts; otherwise it throws
        // IllegalArgumentException.
        contactIcon.setBackgroundColor(Color.parseColor(iconColor));
        contactIcon.setVisibility(View.VISIBLE);

        final String mostRecentTitle = mContext.getResources().getString(R.string.sf_most_recent_address);
        // The recent group's key is the whole title, so only its first character is shown; other
        // keys are already a single initial.
        if (firstNameInitial.equals(mostRecentTitle)) {
            contactIcon.setText(mostRecentTitle.substring(0, 1));
        } else {
            contactIcon.setText(firstNameInitial);
        }

    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not stay the same across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the three views filled for each row; see mViewHolder for how it is shared.
     */
    private static class ViewHolder {
        ImageButton mEditAddress;
        TextView mName;
        TextView mAddress;
    }
}
