/*
 * Groups address-book contacts for an expandable list. An optional recent group comes first, then
 * one group for each upper-cased first letter of a contact's name, in ascending order. The
 * grouping is built once in the constructor into a LinkedHashMap, and every group lookup turns a
 * position into a key by walking that map's insertion order. Each child row shows the name, a
 * formatted address and a coloured badge. Taps on the row, the badge or the edit button call back
 * into the owning contacts fragment.
 */
package com.branetec.mobile.checkout.util;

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
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.address.fragment.ContactsFragment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CExpandableListAdapter extends BaseExpandableListAdapter {

    private static final CLogger sLogger = CLogger.getInstance(CExpandableListAdapter.class.getName());

    /**
     * Maps a group title to its contacts; insertion order defines the group positions.
     */
    private Map<String, ArrayList<AddressType>> mSortedContacts;
    private ArrayList<AddressType> mAllContacts;
    private ArrayList<AddressType> mRecentContacts;
    private ViewHolder mViewHolder;
    private ContactsFragment mParent;
    /**
     * Index of the next swatch colour; it moves on by one for each badge and wraps back to 0.
     */
    private int mColorsUsed;
    private Context mContext;

    public CExpandableListAdapter(Fragment fragment, ArrayList<AddressType> allContacts, ArrayList<AddressType> recentContacts) {
        // Throws ClassCastException unless the fragment is a ContactsFragment; all click callbacks
        // go through this reference.
        mParent = (ContactsFragment) fragment;
        mContext = fragment.getContext();
        mAllContacts = allContacts;
        mRecentContacts = recentContacts;
        // Both contact lists and the context must be set before this call, because
        // getSortedContacts reads them.
        mSortedContacts = getSortedContacts();
        // One holder is shared by every row; getChildView refills it on each call, so every tagged
        // row view points to the same object.
        mViewHolder = new ViewHolder();
    }

    private Collection<String> extractFirstLetter() {
        Collection<String> firstLettersCollection = new HashSet<>();
        int len = mAllContacts.size();
        for (int i = 0; i < len; i++) {
            // The name always has at least the separating space, so charAt(0) has a character.
            // Example: "ana Ruiz" gives "A". The set keeps each letter once.
            firstLettersCollection.add(String.valueOf(getName(mAllContacts.get(i)).charAt(0)).toUpperCase());
        }

        return firstLettersCollection;
    }

    private String getContactAddress(AddressType contactInfo) {
        StringBuffer formattedAddress = new StringBuffer();

        String space = " ";
        String separator = ", ";

        // Each part that is present and not blank is appended with a delimiter after it: a space
        // after the street lines and state, ", " after the city and nothing after the zip.
        // Example: line1 "5 Rue Verte", city "Lyon", blank state and zip "69001" give "5 Rue Verte
        // Lyon, 69001". The blank test trims, but the appended value is not trimmed.
        if (null != contactInfo.getLine1()) {
            String line1 = contactInfo.getLine1().trim().equals("") ? "" : contactInfo.getLine1() + space;
            formattedAddress.append(line1);
        }
        if (null != contactInfo.getLine2()) {
            String line2 = contactInfo.getLine2().trim().equals("") ? "" : contactInfo.getLine2() + space;
            formattedAddress.append(line2);
        }
        if (null != contactInfo.getLine3()) {
            String line3 = contactInfo.getLine3().trim().equals("") ? "" : contactInfo.getLine3() + space;
            formattedAddress.append(line3);
        }
        if (null != contactInfo.getCity()) {
            String city = contactInfo.getCity().trim().equals("") ? "" : contactInfo.getCity() + separator;
            formattedAddress.append(city);
        }
        if (null != contactInfo.getState()) {
            String state = contactInfo.getState().trim().equals("")? "" : contactInfo.getState() + space;
            formattedAddress.append(state);
        }
        if (null != contactInfo.getZip()) {
            String postCode = contactInfo.getZip().trim().equals("")? "" : contactInfo.getZip();
            formattedAddress.append(postCode);
        }

        return formattedAddress.toString();
    }

    @Override
    public Object getChild(int parentPosition, int childPosition) {
        ArrayList<AddressType> chList = (ArrayList<AddressType>) getGroup(parentPosition);
        if (chList.size() < childPosition) {
            return null;
        }
        return chList.get(childPosition);
    }

    @Override
    public long getChildId(int parentPosition, int childPosition) {
        List<AddressType> chList = (List<AddressType>) getGroup(parentPosition);
        // The child id is just its index inside the group.
        if (chList.get(childPosition) != null) {
            return childPosition;
        }
        return 0;
    }

    @Override
    public View getChildView(final int parentPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        AddressType chList = (AddressType) getChild(parentPosition, childPosition);
        if (chList != null) {
            String name = getName(chList);
            String address = getContactAddress(chList);

            // A new row is inflated on every call. When the child is null, the incoming
            // convertView is returned unchanged.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sf_contact_item_layout, parent, false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The contact is looked up again by position when tapped, so the callback gets
                    // whatever sits at that position at click time.
                    mParent.onClickSelectAddress((AddressType)getChild(parentPosition, childPosition));
                }
            });

            mViewHolder.mName = (TextView) convertView.findViewById(R.id.contact_name);
            mViewHolder.mName.setText(name);

            mViewHolder.mAddress = (TextView) convertView.findViewById(R.id.contact_address);
            mViewHolder.mAddress.setText(address);

            mViewHolder.mEditAddress = (ImageButton) convertView.findViewById(R.id.editAddressBtn);
            mViewHolder.mEditAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mParent.onClickEditAddressInfo((AddressType)getChild(parentPosition, childPosition));
                }
            });

            // The group key becomes the badge title, so letter groups show their own letter.
            setContactIcon(convertView, chList, getKeyByPosition(parentPosition));
            convertView.setTag(mViewHolder);
        }

        return convertView;
    }

    /**
     * Walks the keys in insertion order until the counter reaches the position, so each lookup is
     * linear in the group count; a position past the end returns null.
     */
    private String getKeyByPosition(int groupPosition) {
        int counter = 0;
        for (String key : mSortedContacts.keySet()) {
            if (counter == groupPosition) {
                return key;
            }
            counter++;
        }
        return null;
    }

    @Override
    public int getChildrenCount(int parentPosition) {
        List<AddressType> getGlist = mSortedContacts.get(getKeyByPosition(parentPosition));
        return getGlist.size();
    }

    @Override
    public Object getGroup(int parentPosition) {
        String parent = getKeyByPosition(parentPosition);
        List<AddressType> chList = mSortedContacts.get(parent);
        return chList;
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(mContext).inflate(R.layout.sf_contact_sort_header, parent, false);

        TextView mSortText = (TextView) convertView.findViewById(R.id.sorted_by);
        TextView mAllContactsCounter = (TextView) convertView.findViewById(R.id.contacts_counter);

        String headerTitle = getKeyByPosition(groupPosition);
        // Only the first group shows the total count, built from the size of the full contact list
        // plus a localized label, for example "12 contacts".
        if (groupPosition == 0) {
            mAllContactsCounter.setVisibility(View.VISIBLE);
            mAllContactsCounter.setText(mAllContacts.size() + " " + mContext.getResources().getString(R.string.sf_contacts_counter_txt));
            if (null != mRecentContacts) {
                mSortText.setText(mContext.getResources().getString(R.string.sf_most_recent_address));
            } else {
                mSortText.setText(headerTitle);
            }
        }

        mSortText.setText(headerTitle);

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

    private Map<String, ArrayList<AddressType>> getSortedContacts() {
        // Recent contacts are put into the LinkedHashMap first so they become group 0. Letter
        // groups are built in a TreeMap and then appended with putAll, which keeps them in
        // ascending key order after the recent group.
        mSortedContacts = new LinkedHashMap<>();
        Map<String, ArrayList<AddressType>> sortedContacts = new TreeMap<>();

        // The recent group is added only when its list is non-null and holds at least one contact.
        if (null != mRecentContacts && mRecentContacts.size() > 0) {
            String key = mContext.getResources().getString(R.string.sf_most_recent_address);
            mSortedContacts.put(key, mRecentContacts);

            sLogger.debug("recent contacts: " + mSortedContacts);
        }

        Collection<String> collection = extractFirstLetter();
        Iterator<String> it = collection.iterator();

        // For each letter, the whole contact list is scanned and matched case-insensitively
        // against the first character, so the work is letters times contacts; "ana Ruiz" and "Alan
        // Poe" both fall under "A".
        while (it.hasNext()) {
            String key = it.next();

            int len = mAllContacts.size();
            ArrayList<AddressType> arrayList = new ArrayList<>();

            for (int i = 0; i < len; i++) {
                AddressType value = mAllContacts.get(i);
                String firstLetter = String.valueOf(getName(value).charAt(0));

                if (key.equalsIgnoreCase(firstLetter)) {
                    arrayList.add(value);
                }
            }
            sortedContacts.put(key, arrayList);
        }
        mSortedContacts.putAll(sortedContacts);

        sLogger.debug("sorted contacts including RECENT: " + mSortedContacts);

        return mSortedContacts;
    }

    private String getName(AddressType contactInfo) {
        // A null first or last name turns into the text "null" through string concatenation.
        String name = contactInfo.getFirstName() + " " + contactInfo.getLastName();
        return name;
    }

    private String getRandomColor() {

        String color = "";
        String[] colors = mContext.getResources().getStringArray(R.array.sf_swatches_sp_set);

        // Colours repeat in array order. With three swatches, calls four and five return the first
        // and second colours again.
        if (mColorsUsed == colors.length) {
            mColorsUsed = 0;
        }

        color = colors[mColorsUsed];
        mColorsUsed++;
        return color;
    }

    @SuppressLint("InlinedApi")
    private InputStream openPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        Cursor cursor = mContext.getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        if (cursor == null) {
            return null;
        }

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

    private void setContactIcon(View convertView, final AddressType contactInfo, String title) {
        TextView mDefaultImage = (TextView) convertView.findViewById(R.id.cnt_image_view);

        if (mDefaultImage == null) {
            return;
        }

        mDefaultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParent.onClickSelectAddress(contactInfo);
            }
        });
        mDefaultImage.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so each
        // swatch entry must be a colour string it accepts.
        mDefaultImage.setBackgroundColor(Color.parseColor(getRandomColor()));
        mDefaultImage.setVisibility(View.VISIBLE);

        String mostRecentTxt = mContext.getResources().getString(R.string.sf_most_recent_address);

        // The recent group shows only the first character of its title in the badge, while letter
        // groups show the full key.
        if (title.equals(mostRecentTxt)) {
            mDefaultImage.setText(mostRecentTxt.substring(0, 1));
        } else {
            mDefaultImage.setText(title);
        }
    }

    private static class ViewHolder {
        TextView mName;
        TextView mAddress;
        ImageButton mEditAddress;
    }
}
