/*
 * Keeps checkout contacts in two static in-memory lists, a general list and a capped list of
 * recent addresses, and mirrors each one into a per-account JSON file in CFileCache under a
 * URL-shaped key. Reactive entry points load contacts from AddressResource and from the Android
 * contacts provider. They merge each one into the shared general list using a name-plus-zip
 * duplicate key, then write the list back, with or without a country filter. Readers parse a file
 * only while the matching in-memory list is empty, then filter by the app locale's country unless
 * international shipping is enabled. All state is static and shared: resetContactsData empties it
 * whenever the account id or app country differs from the last one recorded, and the two loaders
 * call it before merging.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.util.CFileCache;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Class to store and manage contacts. Contacts can be BraneTec contacts of the user, recently used contacts,
 * as well as contacts from the user's address book*/
public final class CContactManager {
    /**
     * Cache key prefix for the file of recently used addresses; getFileStoreUrl appends the
     * account id, so each account gets its own recent file.
     */
    public static final String MOST_RECENT_CONTACTS = "http://recentContacts-";

    /**
     * Cache key prefix for the combined contacts file (Branetec and address book). The account id
     * is appended in the same way as for the recent file.
     */
    public static final String MULTI_SOURCE_CONTACTS = "http://mixedContacts-";

    /**
     * Account id recorded by the last resetContactsData call that cleared the data; because it
     * starts empty, the first call with a non-empty id clears the data and records that id.
     */
    private static String SESSION_USER_ID = "";
    /**
     * JSON key under which both cache files keep their address array; convertAddressListToJson
     * writes it and convertToShippingType reads it.
     */
    private static final String CONTACT_JSONOBJECT = "contacts";
    /**
     * App-locale country recorded together with SESSION_USER_ID; a change in either value causes
     * all in-memory contact state to be cleared.
     */
    private static String SESSION_COUNTRY = "";

    /**
     * Upper bound on the recent list; saveRecentAddress drops the entry at this index once the
     * list grows past it.
     */
    private static final int MAX_NO_OF_RECENT_ADDRESSES = 5;
    /**
     * Comparable keys (names plus zip) of entries merged into sContactCollection; addContact and
     * addSingleContact use it to refuse duplicates, and only resetContactsData empties it.
     */
    private static final Set<String> sTmpCntHolder = new HashSet<>();
    private static Set<String> sRecentConctactDupeCheck = new HashSet<>();

    /**
     * Shared general list; several methods assign a new list to this field, so a reference handed
     * out earlier by getContactCollection may no longer be the live one.
     */
    private static ArrayList<AddressType> sContactCollection = new ArrayList<>();
    /**
     * Shared recent list, newest first; saveRecentAddress replaces it whenever the recent file
     * exists, and setRecentContactCollection replaces it outright.
     */
    private static ArrayList<AddressType> sRecentContactCollection = new ArrayList<>();

    /**
     * Null input is ignored; a contact whose comparable key is already in sTmpCntHolder is
     * dropped, so the first contact seen for a given name-and-zip key wins.
     */
    private static void addContact(final AddressType aAddressType) {
        if (aAddressType != null) {

            final String key = generateComparableKey(aAddressType);
            if (sTmpCntHolder.add(key)) {
                sContactCollection.add(aAddressType);
            }
        }
    }

    /**Saves the address to the recent addresses and to the contacts in the file cache of the current session's
     * account.*/
    public static Completable addRecentAddressToFileCache(final Context aContext, final AddressType aAddressType) {
        // Both saves run on subscribe, in order; any exception, including a failed cast of the
        // session to CSFSession, goes to onError instead of completing.
        return Completable.create(emitter -> {
            try {
                final CSFSession currentSession =
                        (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(aContext);

                // The recent file is written before the general one, so a failure in the second
                // save still leaves the recent entry stored.
                saveRecentAddress(aContext, currentSession.getAccountId(), aAddressType);
                addSingleContact(aContext, aAddressType, currentSession.getAccountId());

                emitter.onComplete();
            } catch (Exception aE) {
                emitter.onError(aE);
            }
        });
    }

    /**saves a single contact to the file cache.<br><br>
     * Contacts stored to the File Store are converted from and into a JSON Objects.*/
    private static void addSingleContact(final Context aContext, final AddressType aAddressType, final String aUserId)
            throws JSONException, IOException {
        // Targets the account's combined-contacts file, not the recent one.
        final String myCacheFileStorUrl = getFileStoreUrl(false, aUserId);
        Logger.d("saving contact: " + aAddressType.getFirstName() + " - " + aAddressType.getCountry());
        final String myContacts = CFileCache.getFileAsString(aContext, myCacheFileStorUrl);

        Logger.d("contacts from filecache: " + myContacts);
        // A stored file replaces the in-memory list as a whole; with no file, the contact is
        // merged into whatever list is already in memory.
        if (myContacts != null) {
            sContactCollection = convertToShippingType(myContacts);
        }

        // we need to popualatedNameFilteHolder
        populatedNameFilterHolder();

        // now check for uniqueness of multisource contact
        if (sTmpCntHolder.add(generateComparableKey(aAddressType))) {
            // Reached only when the key is not yet in sTmpCntHolder, which has just been refilled
            // from the loaded list, so the list gains at most one entry per name-and-zip key.
            sContactCollection.add(aAddressType);
        } else {
            // A contact whose key is already known is passed to remove rather than added;
            // ArrayList.remove matches by equals, so whether a stored entry goes depends on
            // AddressType equality, not on the key.
            sContactCollection.remove(aAddressType);
        }
        // The whole list is written back unfiltered under the general key, including entries from
        // any country.
        CFileCache.store(aContext, convertAddressListToJson(sContactCollection).toString(), myCacheFileStorUrl);
    }

    /**
     * Returns the live list reference rather than a copy.
     */
    static ArrayList getContactCollection() {
        return sContactCollection;
    }

    /**
     * Wraps the list as an object whose contacts array holds each entry's toJSON output in list
     * order; an empty list gives an empty array.
     */
    private static JSONObject convertAddressListToJson(ArrayList<AddressType> sContactCollection)
            throws JSONException {
        final JSONObject myJsonObject = new JSONObject();
        final JSONArray myJsonArray = new JSONArray();
        for (int i = 0; i < sContactCollection.size(); i++) {
            final AddressType myAddressType = sContactCollection.get(i);
            myJsonArray.put(myAddressType.toJSON());
        }
        myJsonObject.put(CONTACT_JSONOBJECT, myJsonArray);
        Logger.d("contacts test - saving contacts: " + myJsonObject.toString());
        return myJsonObject;
    }

    /**
     * Parses minute-precision timestamps: year-month-day, a literal T, then hour:minute. Any parse
     * failure is logged and the method returns null.
     */
    private static Date convertStringToDate(final String aCreateDate) {
        Date date = null;
        final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        try {
            date = formatter.parse(aCreateDate);
        } catch (final Exception aE) {
            Logger.e(aE);
        }
        return date;
    }

    /**
     * Accepts either a wrapper object holding a contacts array or a single bare address object;
     * null input gives null, and malformed JSON throws JSONException.
     */
    private static ArrayList<AddressType> convertToShippingType(final String aFileString) throws JSONException {
        if (aFileString != null) {
            final ArrayList<AddressType> tempContacts = new ArrayList<>();
            final JSONObject myJsonObject = new JSONObject(aFileString);
            // optJSONArray is checked first so that a file holding one bare address does not
            // throw; getJSONArray then reads that same array.
            if (myJsonObject.optJSONArray(CONTACT_JSONOBJECT) != null) {
                final JSONArray myContacts = myJsonObject.getJSONArray(CONTACT_JSONOBJECT);

                AddressType tmpAddress = null;
                final Set<String> tmpCntHolder = new HashSet<>();
                for (int i = 0; i < myContacts.length(); i++) {
                    final JSONObject myContactObject = myContacts.getJSONObject(i);
                    tmpAddress = AddressType.newFromJSON(myContactObject);
                    // Duplicates inside one file are dropped by comparable key, keeping the first
                    // occurrence; for example, Ann/Lee/12345 and Ann./Lee/12345 both key to
                    // AnnLee12345, so only the first is returned.
                    if (tmpCntHolder.add(generateComparableKey(tmpAddress))) {
                        tempContacts.add(tmpAddress);
                    }
                }
            } else {
                // a single stored contact
                tempContacts.add(AddressType.newFromJSON(myJsonObject));
            }
            return tempContacts;
        }
        return null;
    }

    /**
     * Maps each contact's comparable key to the contact; contacts that share a key collapse to the
     * last one in list order.
     */
    private static Map<String, AddressType> createSearchableMapEntries() {
        final Map<String, AddressType> searchableEntries = new HashMap<>();
        for (int i = 0; i < sContactCollection.size(); i++) {
            final AddressType contact = sContactCollection.get(i);
            searchableEntries.put(generateComparableKey(contact), contact);
        }

        return searchableEntries;
    }

    static ArrayList getRecentContactCollection() {
        return sRecentContactCollection;
    }

    /**
     * Replaces the list reference without touching sTmpCntHolder, so the duplicate keys still
     * describe the earlier entries until resetContactsData or populatedNameFilterHolder runs.
     */
    static void setContactCollection(final ArrayList aContactCollection) {
        sContactCollection = aContactCollection;
    }

    /**
     * Walks every contact in the device provider, sorted by upper-cased display name, and merges
     * each usable postal address into sContactCollection through addContact; every path that
     * returns gives true, so callers always go on to save.
     */
    private static boolean extractPhoneAddressBook(final ISFSession aSession, final String aUserId) {
        final ContentResolver cr = aSession.getContext().getContentResolver();
        final Cursor localCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                new StringBuilder().append("UPPER(").append(ContactsContract.Contacts.DISPLAY_NAME).append(
                        ") ASC").toString());

        final int contactsSize = localCursor.getCount();
        Logger.d("contact count in the DB: " + contactsSize);
        if (contactsSize > 0) {
            while (localCursor.moveToNext()) {

                // Reads the _ID column of the contact row; the postal query below matches it
                // against the data rows' CONTACT_ID.
                final String contactId =
                        localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                final String checkContact =
                        localCursor.getString(localCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                final int visibilityCheck = localCursor.getInt(localCursor.getColumnIndex(ContactsContract.Contacts
                        .IN_VISIBLE_GROUP));

                // Only contacts in a visible group are read; IN_VISIBLE_GROUP holds 1 for those.
                if (visibilityCheck == 1) {
                    final String[] addrWhereParams =
                            new String[] { contactId, ContactsContract.CommonDataKinds.StructuredPostal
                                    .CONTENT_ITEM_TYPE };
                    // Selects the contact's structured-postal data rows; the id and the MIME type
                    // go in as bound arguments, not as SQL text.
                    final Cursor addrCur =
                            cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract
                                    .CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " +
                                    ContactsContract.Data.MIMETYPE + " = ?", addrWhereParams, null);
                    // Each postal row becomes its own candidate, so a contact with a home and a
                    // work address yields two, unless both share the name-and-zip key.
                    final int contactcount = addrCur.getCount();
                    for (int i = 0; i < contactcount; i++) {
                        addrCur.moveToPosition(i);
                        final String line1 =
                                addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                        .StructuredPostal.STREET));
                        final String city =
                                addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                        .StructuredPostal.CITY));
                        final String state =
                                addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                        .StructuredPostal.REGION));
                        final String zip =
                                addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                        .StructuredPostal.POSTCODE));
                        final String formatedAddress =
                                addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                        .StructuredPostal.FORMATTED_ADDRESS));
                        final String country =
                                addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                        .StructuredPostal.COUNTRY));

                        AddressType myShippingAddress = null;
                        if (line1 != null && city != null && state != null && zip != null) {
                            myShippingAddress = new AddressType();
                            // For example, the display name Ann Marie Lee gives first name Ann and
                            // last name MarieLee; see getName.
                            myShippingAddress.setFirstName(getName(checkContact, true));
                            myShippingAddress.setLastName(getName(checkContact, false));
                            myShippingAddress.setCountry(country);
                            myShippingAddress.setLine1(line1);
                            myShippingAddress.setZip(zip);
                            myShippingAddress.setState(state);
                            myShippingAddress.setCity(city);
                        } else {
                            if (formatedAddress != null && ! formatedAddress.equals("")) {
                                myShippingAddress =
                                        convertToShippingType(aSession, checkContact, formatedAddress);
                            }
                        }
                        if (myShippingAddress != null) {
                            Logger.d("phone address book contact: " + myShippingAddress.getFirstName() + " " +
                                    myShippingAddress.getLastName() + " " + myShippingAddress.getLine1());
                        }

                        addContact(myShippingAddress);
                    }
                    addrCur.close();

                }
            }

        }
        localCursor.close();
        return true;
    }

    /**
     * Fetches the account's addresses through AddressResource and merges them into
     * sContactCollection. The returned list holds every accepted entry, including ones addContact
     * skipped as duplicates. A RuntimeException is logged and ends the loop, returning what was
     * gathered so far, so the result is never null.
     */
    public static List<AddressType> extractBranetecContacts(final CSFSession aSession, final boolean extractAll,
                                                           final boolean aForceRefresh) {
        final List<AddressType> contacts = new ArrayList<>();
        try {
            final List<AddressType> addrs = AddressResource.getInstance().get(aSession, aForceRefresh, false);

            for (int i = 0; i < addrs.size(); i++) {
                final AddressType entry = addrs.get(i);
                if (entry != null) {
                    // The locale country is read again for each entry but is used only when
                    // extractAll is false.
                    final String myCountry = CommonSettingsPreferences.getAppLocale(aSession.getContext()).getCountry();
                    Logger.d("Contacts Country: " + entry.getCountry());
                    if (extractAll) {
                        addContact(entry);
                        contacts.add(entry);
                    } else {
                        // Country matching ignores case, so locale GB matches an entry stored as
                        // gb but not one stored as UK.
                        if (myCountry.equalsIgnoreCase(entry.getCountry())) {
                            addContact(entry);
                            contacts.add(entry);
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            Logger.e("Error resolving user contacts ", ex);
        }

        return contacts;
    }

    static void setRecentContactCollection(ArrayList aRecentContacts) {
        sRecentContactCollection = aRecentContacts;
    }

    /**
     * Same row parsing as extractPhoneAddressBook, for the row the cursor currently points at; the
     * caller owns and advances localCursor, while addrCur is opened and closed here.
     */
    private static void fetchContactData(final CSFSession session, final ContentResolver cr, final Cursor localCursor) {
        final String contactId =
                localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
        final String[] addrWhereParams =
                new String[] { contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
        final String checkContact =
                localCursor.getString(localCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        final Cursor addrCur =
                cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds
                        .StructuredPostal.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        addrWhereParams, null);

        final int contactcount = addrCur.getCount();
        for (int i = 0; i < contactcount; i++) {
            addrCur.moveToPosition(i);
            final String line1 =
                    addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal
                            .STREET));
            final String city =
                    addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            final String state =
                    addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal
                            .REGION));
            final String zip =
                    addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal
                            .POSTCODE));
            final String country =
                    addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal
                            .COUNTRY));
            final String formatedAddress =
                    addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal
                            .FORMATTED_ADDRESS));

            AddressType myShippingAddress = null;
            if (line1 != null && city != null && state != null && zip != null) {
                myShippingAddress = new AddressType();
                myShippingAddress.setFirstName(getName(checkContact, true));
                myShippingAddress.setLastName(getName(checkContact, false));
                myShippingAddress.setCountry(country);
                myShippingAddress.setLine1(line1);
                myShippingAddress.setZip(zip);
                myShippingAddress.setState(state);
                myShippingAddress.setCity(city);
            } else {
                // TextUtils.isEmpty treats null and the empty string alike, matching the explicit
                // checks in the other two parsers.
                if (! TextUtils.isEmpty(formatedAddress)) {
                    myShippingAddress = convertToShippingType(session, checkContact, formatedAddress);
                }

            }

            if (myShippingAddress != null) {
                addContact(myShippingAddress);
            }

        }
        addrCur.close();
    }

    /**
     * On subscribe, clears cached contacts only if there is an active session whose account or
     * country changed. It then merges every visible address-book contact and writes the general
     * file.
     */
    public static Single<Boolean> fetchLocalAddressBookContacts(final Context aContext) {
      return Single.create(new SingleOnSubscribe<Boolean>() {
          @Override public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
              final ContentResolver cr = aContext.getContentResolver();
              final Cursor localCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                      new StringBuilder().append("UPPER(").append(ContactsContract.Contacts.DISPLAY_NAME).append(
                              ") ASC").toString());
              // Without an active session, no contact is read or saved, and the Single still
              // reports true.
              final CSFSession session = CSessionManager.getActiveSession();
              if (session != null) clearContactsCache(session);
              if (localCursor.getCount() == 0) {
                  emitter.onSuccess(true);
              }
              while (localCursor.moveToNext()) {
                  final int visibilityCheck = localCursor.getInt(localCursor.getColumnIndex(ContactsContract.Contacts
                          .IN_VISIBLE_GROUP));

                  if (session != null && visibilityCheck == 1) {
                      fetchContactFromCursor(session, cr, localCursor);
                  }
              }
              localCursor.close();
              // The empty country code skips the filter in saveContacts, so every merged contact
              // is written, whatever its country.
              if (session != null) saveContactsQuietly(aContext, session.getAccountId(), "");
              emitter.onSuccess(true);
          }
      });
    }

    /**
     * Keeps contacts whose country is null, empty or a single space, plus those whose country
     * equals aCountryCode ignoring case; with code us, for example, US and empty are kept and CA
     * is dropped. aCountryCode must be non-null once any contact has a real country.
     */
    private static ArrayList<AddressType> filterByCountry(final ArrayList<AddressType> aCollection,
                                                         final String aCountryCode) {
        final ArrayList<AddressType> filteredCollection = new ArrayList<>();
        Logger.d("filterByCountry - countryCode: " + aCountryCode);
        for (int i = 0; i < aCollection.size(); i++) {
            final AddressType contact = aCollection.get(i);
            if (contact.getCountry() == null || contact.getCountry().equals("") ||
                    contact.getCountry().equals(" ")) {
                filteredCollection.add(contact);
            } else {
                if (contact.getCountry().toLowerCase().equals(aCountryCode.toLowerCase())) {
                    filteredCollection.add(contact);
                }
            }

        }
        return filteredCollection;
    }

    /**
     * Package-level entry point that reads the cursor's current row without moving the cursor.
     */
    static void fetchContactFromCursor(final CSFSession aSession, final ContentResolver aContentResolver,
                                      final Cursor aCursor) {
        fetchContactData(aSession, aContentResolver, aCursor);
    }

    private static String generateComparableKey(final AddressType aAddressType) {
        final StringBuffer key = new StringBuffer();
        key.append(removeUnwantedChars(aAddressType.getFirstName()).trim());
        key.append(removeUnwantedChars(aAddressType.getLastName()).trim());
        if (aAddressType.getZip() != null) {
            key.append(aAddressType.getZip().trim());
        }
        return key.toString();
    }

    /**
     * Mode 1 counts the general list, mode 2 the recent list, and any other value both; when not
     * all countries are supported, each list is first narrowed by getContactsByCountry, which also
     * rewrites contact countries.
     */
    public static int getContactCount(final int aFetchMode, final boolean isAllSupported, final String[]
                                                        aSupportedCountryCodes) {
        switch (aFetchMode) {
        // stored contacts
            case 1:
                if (isAllSupported) {
                    return sContactCollection.size();
                } else {
                    return getContactsByCountry(sContactCollection, aSupportedCountryCodes).size();
                }
                // recent contacts
            case 2:
                if (isAllSupported) {
                    return sRecentContactCollection.size();
                } else {
                    return getContactsByCountry(sRecentContactCollection, aSupportedCountryCodes).size();
                }
                // recent contacts and stored contacts
            default:
                if (isAllSupported) {
                    // Sums both sizes, so a contact present in both lists is counted twice.
                    return sRecentContactCollection.size() + sContactCollection.size();
                } else {
                    return getContactsByCountry(sRecentContactCollection, aSupportedCountryCodes).size() +
                            getContactsByCountry(sContactCollection, aSupportedCountryCodes).size();
                }
        }

    }

    public static Single<List<AddressType>> getContacts(final CSFSession aSession) {
        /* the session values are read when getContacts is called; the cached contacts are read from the file store
        * and filtered by country (unless i18n shipping is supported) upon subscribe.
        * */
        final Context ctx = aSession.getContext();
        final String userId = aSession.getAccountId();
        final boolean isI18NSupport =
                aSession.getContext().getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
        final String country = CommonSettingsPreferences.getAppLocale(ctx).getCountry();

        return Single.create(new SingleOnSubscribe<List<AddressType>>() {

            @Override public void subscribe(SingleEmitter<List<AddressType>> emitter) throws Exception {
                final String myRecentAddressString =
                        CFileCache.getFileAsString(ctx, getCacheFileUrl(false, userId));
                try {
                    // validateAddressCollectionSafely works on the current list in place and
                    // returns that same list, so the field keeps its reference; the file is parsed
                    // only while the list is empty.
                    sContactCollection =
                            validateAddressCollectionSafely(country, isI18NSupport, myRecentAddressString,
                                    sContactCollection);

                    Logger.d("adding address - sContactCollection.size(): " + sContactCollection);
                } catch (Exception aE) {
                    Logger.e(aE);
                } finally {
                    // The outcome is decided in finally, so a parse failure is only logged and the
                    // Single succeeds with whatever the list holds; it fails only if the field is
                    // null.
                    if (sContactCollection == null) {
                        emitter.onError(new Throwable("Contacts null"));
                    } else {
                        emitter.onSuccess(sContactCollection);
                    }
                }
            }
        });
    }

    /**
     * Keeps contacts whose country is in aCountryCodeList, compared case-sensitively, or is empty.
     * Along the way it writes back into each contact: null becomes empty and UK becomes GB, so a
     * supported list of just GB keeps a UK contact and leaves it marked GB.
     */
    private static ArrayList<AddressType> getContactsByCountry(final ArrayList<AddressType> aCollection,
                                                              final String[] aCountryCodeList) {
        final ArrayList<AddressType> filteredList = new ArrayList<>();
        final ArrayList<String> countryCodes = new ArrayList<>(Arrays.asList(aCountryCodeList));
        for (int i = 0; i < aCollection.size(); i++) {
            final AddressType contact = aCollection.get(i);
            Logger.d("contact name: " + contact.getFirstName() + " & contact country: " + contact.getCountry());

            Logger.d("list of supported country codes contains country " + contact.getCountry() + " == " + countryCodes
                    .contains(contact.getCountry()));

            if (contact.getCountry() == null) {
                contact.setCountry("");
            }

            if (contact.getCountry().equals("UK")) {
                contact.setCountry("GB");
            }

            if (countryCodes.contains(contact.getCountry()) || contact.getCountry().equals("")) {
                filteredList.add(contact);
            }
        }
        Logger.d("filtered list size: " + filteredList.size());
        return filteredList;
    }

    /**
     * UK or GB locales, ignoring case, use the UK filter; every other locale, such as DE, falls
     * through to the US filter.
     */
    private static List<AddressType> getContactsByCurrentLocale(final CSFSession aSession) {

        final String locale = CommonSettingsPreferences.getAppLocale(aSession.getContext()).getCountry();
        if (locale.equalsIgnoreCase("uk") || locale.equalsIgnoreCase("gb")) {
            return getUKLocaleContacts(aSession);
        }
        return getUSLocaleContacts(aSession);
    }

    private static String getFileStoreUrl(final boolean isRecent, final String aUserId) {
        URL myCacheUrl = null;
        try {
            if (isRecent) {
                myCacheUrl = new URL((MOST_RECENT_CONTACTS + aUserId));
            } else {
                myCacheUrl = new URL((MULTI_SOURCE_CONTACTS + aUserId));
            }

        } catch (MalformedURLException aE) {
            Logger.e(aE);
        }
        return myCacheUrl.toString();
    }

    /**
     * On subscribe, geocodes the address's unformatted text and copies the first match's address
     * line, locality, admin area, postal code and country code into a new address that keeps the
     * original names. It always succeeds: with no match or an IOException, the result holds only
     * the names.
     */
    public static Single<AddressType> getGeocoderAddress(final Context ctx, final AddressType addressToValidate) {
        return Single.create(new SingleOnSubscribe<AddressType>() {
            @Override public void subscribe(SingleEmitter<AddressType> emitter) throws Exception {
                final AddressType tmpAddress = new AddressType();

                tmpAddress.setFirstName(addressToValidate.getFirstName());
                tmpAddress.setLastName(addressToValidate.getLastName());
                final Geocoder geocoder = new Geocoder(ctx);
                final String addrString = CUiUtils.getUnformattedAddress(addressToValidate);
                Logger.d("unformatted address: " + addrString);
                try {
                    // Asks for at most one result, so only the top match is used.
                    final List<Address> addresses = geocoder.getFromLocationName(addrString, 1);
                    if (addresses.size() > 0) {
                        final Address addr = addresses.get(0);

                        Logger.d("formatted address (geocoder output): " + addr.getAddressLine(0));
                        tmpAddress.setLine1(addr.getAddressLine(0));
                        tmpAddress.setCity(addr.getLocality());
                        tmpAddress.setState(addr.getAdminArea());
                        tmpAddress.setZip(addr.getPostalCode());
                        tmpAddress.setCountry(addr.getCountryCode());

                        try {
                            Logger.d("formatted address (geocoder output): " + tmpAddress.toJSON());
                        } catch (JSONException aE) {
                            Logger.e(aE);
                        }
                    }
                } catch (IOException e) {
                    Logger.e(e);
                } finally {
                    emitter.onSuccess(tmpAddress);
                }
            }
        });
    }

    /**
     * Same provider walk as extractPhoneAddressBook, but it collects into a fresh list and leaves
     * shared state and duplicate keys untouched, so the result may hold duplicates; it also reads
     * contacts outside visible groups, since it never checks IN_VISIBLE_GROUP.
     */
    private static List<AddressType> getLocalContacts(final ISFSession aSession) {
        final List<AddressType> localAddresses = new ArrayList<>();
        final ContentResolver cr = aSession.getContext().getContentResolver();
        final Cursor localCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                new StringBuilder().append("UPPER(").append(ContactsContract.Contacts.DISPLAY_NAME).append(
                        ") ASC").toString());

        final int contactsSize = localCursor.getCount();
        Logger.d("contact count in the DB: " + contactsSize);
        if (contactsSize > 0) {
            while (localCursor.moveToNext()) {

                final String contactId =
                        localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                final String[] addrWhereParams =
                        new String[] { contactId, ContactsContract.CommonDataKinds.StructuredPostal
                                .CONTENT_ITEM_TYPE };
                final String checkContact =
                        localCursor.getString(localCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                final Cursor addrCur =
                        cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract
                                .CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " +
                                ContactsContract.Data.MIMETYPE + " = ?", addrWhereParams, null);

                final int contactcount = addrCur.getCount();
                for (int i = 0; i < contactcount; i++) {
                    addrCur.moveToPosition(i);
                    final String line1 =
                            addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                    .StructuredPostal.STREET));
                    final String city =
                            addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                    .StructuredPostal.CITY));
                    final String state =
                            addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                    .StructuredPostal.REGION));
                    final String zip =
                            addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                    .StructuredPostal.POSTCODE));
                    final String formatedAddress =
                            addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                    .StructuredPostal.FORMATTED_ADDRESS));
                    final String country =
                            addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds
                                    .StructuredPostal.COUNTRY));

                    AddressType myShippingAddress = null;
                    if (line1 != null && city != null && state != null && zip != null) {
                        myShippingAddress = new AddressType();
                        myShippingAddress.setFirstName(getName(checkContact, true));
                        myShippingAddress.setLastName(getName(checkContact, false));
                        myShippingAddress.setCountry(country);
                        myShippingAddress.setLine1(line1);
                        myShippingAddress.setZip(zip);
                        myShippingAddress.setState(state);
                        myShippingAddress.setCity(city);
                    } else {
                        if (formatedAddress != null && ! formatedAddress.equals("")) {
                            myShippingAddress = convertToShippingType(aSession, checkContact, formatedAddress);
                        }
                    }

                    if (myShippingAddress != null) {
                        Logger.d("phone address book contact: " + myShippingAddress.getFirstName() + " " +
                                myShippingAddress.getLastName() + " " + myShippingAddress.getLine1());

                        localAddresses.add(myShippingAddress);
                    }
                }
                addrCur.close();

            }
        }

        localCursor.close();
        return localAddresses;
    }

    /**address books entries can be combined - meaning a single entry could contain a full name
     * or a first name only or a first name space and last name...The aim of this method is to extract
     * the first name or last name from a string and return to the caller<br><br> Additionally the
     * parts of the extracted last name will be truncated just in case they are appended with a full stop*/
    private static String getName(final String aName, final boolean aIsFirstName) {
        // Splits on a space, a comma-space pair or a comma; Lee, Ann gives the fragments Lee and
        // Ann, so the first name is Lee.
        final String[] nameFrags = aName.split(" |, |,");
        if (nameFrags.length > 1) {
            if (aIsFirstName) {
                return nameFrags[0];
            } else {
                // Last-name fragments are joined without a separator after their trailing dots are
                // removed; Ann Marie Lee. gives MarieLee.
                final StringBuffer lastNames = new StringBuffer();
                for (int i = 1; i < nameFrags.length; i++) {
                    final String partialLN = removeUnwantedChars(nameFrags[i]);
                    lastNames.append(partialLN);
                }
                return lastNames.toString();
            }
        }
        // A one-word name stays as the first name and gets a single space as the last name; aName
        // must not be null.
        if (! aIsFirstName) {
            return " ";
        } else {
            return nameFrags[0];
        }
    }

    /**
     * On subscribe, resolves the session through SFSessionManager and filters the in-memory recent
     * list, or the recent file while that list is empty, by the locale country unless
     * international shipping is enabled.
     */
    public static Single<ArrayList<AddressType>> getRecentContacts(final Context aContext) {
        return Single.create(new SingleOnSubscribe<ArrayList<AddressType>>() {

            @Override public void subscribe(SingleEmitter<ArrayList<AddressType>> emitter) throws Exception {

                try {
                    final CSFSession session =
                            (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(aContext);

                    final String userId = session.getAccountId();
                    final boolean isI18NSupport =
                            session.getContext().getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
                    final String locale = CommonSettingsPreferences.getAppLocale(aContext).getCountry();

                    final String myRecentAddressString =
                            CFileCache.getFileAsString(aContext, getCacheFileUrl((true), userId));
                    sRecentContactCollection =
                            validateAddressCollectionSafely(locale, isI18NSupport, myRecentAddressString,
                                    sRecentContactCollection);
                } catch (Exception aE) {
                    Logger.e(aE);
                } finally {
                    // As in getContacts, errors are only logged, and the Single fails only when
                    // the list field is null.
                    if (sRecentContactCollection == null) {
                        emitter.onError(new Throwable("Recent Contacts null"));
                    } else {
                        emitter.onSuccess(sRecentContactCollection);
                    }
                }
            }
        });
    }

    /** Address book contacts whose country is empty or the United Kingdom.*/
    private static List<AddressType> getUKLocaleContacts(final CSFSession aSession) {
        final List<AddressType> localAddresses = getLocalContacts(aSession);
        final List<AddressType> returnedAddresses = new ArrayList<>();
        for (final AddressType addy : localAddresses) {
            final String country = addy.getCountry();
            // Only these spellings, plus null or empty, are kept; a contact whose country is
            // England, for example, is dropped.
            if (country == null || country.isEmpty() ||
                    country.equalsIgnoreCase("uk") || country.equalsIgnoreCase("gb") || country.equalsIgnoreCase
                    ("united kingdom") ||
                    country.equalsIgnoreCase("great britain")) {
                returnedAddresses.add(addy);
            }
        }

        return returnedAddresses;
    }

    /** Address book contacts whose country is empty or the United States.*/
    private static List<AddressType> getUSLocaleContacts(final CSFSession aSession) {

        final List<AddressType> localAddresses = getLocalContacts(aSession);
        final List<AddressType> returnedAddresses = new ArrayList<>();
        for (final AddressType addy : localAddresses) {
            final String country = addy.getCountry();
            // Only these spellings, plus null or empty, are kept; a contact whose country is U.S.,
            // for example, is dropped.
            if (country == null || country.isEmpty() || country.equalsIgnoreCase("us") || country.equalsIgnoreCase
                    ("usa") ||
                    country.equalsIgnoreCase("united states") || country.equalsIgnoreCase("united states of america")) {
                returnedAddresses.add(addy);
            }
        }
        return returnedAddresses;
    }

    /**
     * Picks the UK or the US address-book filter based on the app locale's country.
     */
    static List getCurrentLocaleContacts(final CSFSession aSession) {
        return getContactsByCurrentLocale(aSession);
    }

    static String getCacheFileUrl(final boolean isRecent, final String aUserId) {
        return getFileStoreUrl(isRecent, aUserId);
    }

    static List getLocalAddressContacts(final ISFSession aSession) {
        return getLocalContacts(aSession);
    }

    static void clearContactsCache(final CSFSession aSession) {
        resetContactsData(aSession);
    }

    /**
     * Rethrows any failure from saveContacts unchanged, so callers that cannot declare
     * JSONException or IOException still pass it on.
     */
    static void saveContactsQuietly(final Context aContext, final String aUserId, final String locale) {
        try {
            saveContacts(aContext, aUserId, locale);
        } catch (Throwable aE) {
            throw sneakyThrow(aE);
        }
    }

    static ArrayList validateAddressCollectionSafely(final String country, final boolean isI18NSupport, final String
            aRecentAddresses, final ArrayList aContactCollection) {
        try {
            return validateAddressCollection(country, isI18NSupport, aRecentAddresses, aContactCollection);
        } catch (Throwable aE) {
            throw sneakyThrow(aE);
        }
    }

    /**adds the keys of all current contacts to the set used for the duplicate check*/
    private static void populatedNameFilterHolder() {
        for (int i = 0; i < sContactCollection.size(); i++) {
            final AddressType contact = sContactCollection.get(i);
            final String key = generateComparableKey(contact);
            // The set ignores repeated adds anyway, so every current contact's key ends up in it;
            // keys of contacts no longer in the list are never removed here.
            if (! sTmpCntHolder.contains(key) || sTmpCntHolder.size() == 0) {
                sTmpCntHolder.add(generateComparableKey(contact));
            }
        }
    }

    /** trims the name and removes trailing full stops, a null name gives an empty string*/
    private static String removeUnwantedChars(final String aName) {
        // Trimming happens before dot removal, and only trailing dots go: Jr.. becomes Jr, and
        // J.R. becomes J.R.
        return aName != null ? aName.trim().replaceAll("(\\.+)$", "") : "";
    }

    /** clears the recent and the actual contact cache when the account or the app's country code has changed*/
    private static void resetContactsData(final CSFSession aSession) {
        final String userId = aSession.getAccountId();
        final String locale = CommonSettingsPreferences.getAppLocale(aSession.getContext()).getCountry();
        // With the same account and country, all lists are kept, so merges from later fetches
        // accumulate on top of earlier ones.
        if (! SESSION_USER_ID.equals(userId) || ! SESSION_COUNTRY.equals(locale)) {
            SESSION_COUNTRY = locale;
            SESSION_USER_ID = userId;
            Logger.d("account changed - clearing cache");
            sRecentConctactDupeCheck.clear();
            sRecentContactCollection.clear();
            sContactCollection.clear();
            sTmpCntHolder.clear();
        }
    }

    /**
     * On subscribe, resolves the session, clears state if the account or country changed, then
     * fetches and saves according to the mode. JSON and IO failures are logged with their own
     * messages, and every throwable ends in onError.
     */
    public static Completable retrieveAndCacheContacts(final Context aContext, final int aFetchMode,
                                                      final boolean extractAll, final boolean aForceRefresh) {
        return Completable.create(emitter -> {
            final CSFSession session =
                    (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(aContext);
            // resetContactsData runs before the try block, so an exception from it is not logged
            // by the handlers below.
            resetContactsData(session);
            try {
                final String userId = session.getAccountId();
                // an empty country saves the contacts without filtering them by country.
                String locale = extractAll ? "" : CommonSettingsPreferences.getAppLocale(aContext).getCountry();
                // Mode 1 fetches Branetec contacts, mode 2 the phone address book, mode 3 both.
                // Any other value saves nothing and still completes.
                switch (aFetchMode) {
                    // Contacts from AddressResource are saved filtered by the locale country
                    // unless extractAll is set; the null check always passes because
                    // extractBranetecContacts always returns a list.
                    case 1:
                        if (extractBranetecContacts(session, extractAll, aForceRefresh) != null) {
                            saveContacts(aContext, session.getAccountId(), locale);
                        }
                        break;
                    case 2:

                        // extractPhoneAddressBook gives true whenever it returns, so the
                        // unfiltered save always follows.
                        if (extractPhoneAddressBook(session, userId)) {
                            // the following will prevent from a country switch filtering unwanted contacts by country.
                            saveContacts(aContext, session.getAccountId(), "");
                        }
                        break;
                    // Both saves write the same general file; the second, unfiltered one replaces
                    // the first, so the file ends up holding contacts from both sources and every
                    // country.
                    case 3:
                        if (extractBranetecContacts(session, extractAll, aForceRefresh) != null) {
                            saveContacts(aContext, session.getAccountId(), locale);
                        }
                        if (extractPhoneAddressBook(session, userId)) {
                            // the following will prevent from a country switch filtering unwanted contacts by
                            // country.
                            saveContacts(aContext, session.getAccountId(), "");
                        }
                        break;
                    default:
                        break;
                }
                emitter.onComplete();
            } catch (final JSONException aE) {
                Logger.e("failed to parse contact data from file store: ", aE);
                emitter.onError(aE);
            } catch (final IOException aE) {
                Logger.e("unable to open/read file: ", aE);
                emitter.onError(aE);
            } catch (Throwable aE) {
                Logger.e("unexpected error:", aE);
                emitter.onError(aE);
            }
        });
    }

    private static void rotateAddressList(final AddressType aAddrToResurface) {
        for (int j = 0; j < sRecentContactCollection.size(); j++) {
            final String key1 = generateComparableKey(sRecentContactCollection.get(j));
            final String key2 = generateComparableKey(aAddrToResurface);
            if (key1.equalsIgnoreCase(key2)) {
                sRecentContactCollection.remove(j);
                sRecentContactCollection.add(0, aAddrToResurface);
            }
        }
    }

    /**
     * An empty aCountryCode writes the whole list; any other code writes only the contacts that
     * pass filterByCountry, which keeps country-less entries. The in-memory list itself is never
     * filtered here.
     */
    private static void saveContacts(final Context aContext, final String aUserId, final String aCountryCode)
            throws JSONException, IOException {
        final String myCache;
        if (aCountryCode.equals("")) {
            myCache = convertAddressListToJson(sContactCollection).toString();
        } else {
            final ArrayList<AddressType> myFilteredCache = new ArrayList<>();
            myFilteredCache.addAll(filterByCountry(sContactCollection, aCountryCode));
            myCache = convertAddressListToJson(myFilteredCache).toString();
        }

        CFileCache.store(aContext, myCache, getFileStoreUrl(false, aUserId));
    }

    /**
     * Loads the recent file into the shared list and puts the address first, unless an identical
     * entry exists, which is moved to the front instead. It then trims to the cap and writes back:
     * with five stored entries, a new address makes six, and the oldest, now at index 5, is
     * dropped.
     */
    private static final void saveRecentAddress(final Context aContext, final String aUserId,
                                               final AddressType aAddressType) throws JSONException, IOException {
        final String myRecentAddressString = CFileCache.getFileAsString(aContext, getFileStoreUrl((true), aUserId));

        if (myRecentAddressString != null) {
            sRecentContactCollection = convertToShippingType(myRecentAddressString);
        }
        sRecentConctactDupeCheck.clear();
        for (final AddressType recent : sRecentContactCollection) {
            // String concatenation turns null parts into the text null, so a missing zip still
            // yields a stable key.
            sRecentConctactDupeCheck.add(recent.getFirstName() + recent.getLastName() + recent.getLine1() + recent.getZip());
        }
        final String key =
                aAddressType.getFirstName() + aAddressType.getLastName() + aAddressType.getLine1() + aAddressType
                        .getZip();
        // The set is rebuilt from the recent list above, so it matches what the list holds.
        if (sRecentConctactDupeCheck.add(key)) {
            sRecentContactCollection.add(0, aAddressType);
        } else {
            // recent addy already present, move it to the front
            rotateAddressList(aAddressType);
        }
        if (sRecentContactCollection.size() > MAX_NO_OF_RECENT_ADDRESSES) {
            sRecentContactCollection.remove(MAX_NO_OF_RECENT_ADDRESSES);
        }

        CFileCache.store(aContext,
                convertAddressListToJson(sRecentContactCollection).toString(),
                getFileStoreUrl(true, aUserId));
    }

    /**
     * Case-insensitive substring search over comparable keys, so the query doe1 matches key
     * JDoe12345; result order follows HashMap iteration, not list order.
     */
    private static ArrayList<AddressType> searchResult(final String aQueryString) {
        final ArrayList<AddressType> results = new ArrayList<>();
        final Map<String, AddressType> searchableEntries = createSearchableMapEntries();
        final Set<String> keys = searchableEntries.keySet();

        for (final String key : keys) {
            if (key.toLowerCase().contains(aQueryString.toLowerCase())) {
                results.add(searchableEntries.get(key));
            }
        }

        return results;
    }

    /**
     * With a file string and an empty list, parses the file and appends all entries, or only those
     * passing filterByCountry. Otherwise it refilters the list's current entries in place. It
     * always returns the list it was given; an empty list with no file stays empty.
     */
    private static ArrayList<AddressType> validateAddressCollection(final String locale, final boolean isI18NSupport,
                                                                 final String myDraftString,
                                                                 final ArrayList<AddressType> aContactCollection)
            throws JSONException {
        // A non-empty list is never refreshed from the file here, so the file is read only while
        // the list is empty.
        if (myDraftString != null && aContactCollection.size() == 0) {
            final ArrayList<AddressType> draftContactCollection = convertToShippingType(myDraftString);
            if (isI18NSupport) {
                aContactCollection.addAll(draftContactCollection);
            } else {
                // now we need to filter the draft addresses based on country
                aContactCollection.addAll(filterByCountry(draftContactCollection, locale));
            }
        } else {
            Logger.d("have cached contacts");
            // we have a local cache made up of contacts that are from different countries
            // what we want to do here is to :
            // 1.) copy the existing local cache into currentContactAddresses and empty aContactCollection
            // 2.) filter the addresses based on country.
            // 3.) add the newly filtered addresses to the aContactCollection.
            ArrayList<AddressType> currentContactAddresses = new ArrayList<>(aContactCollection);
            // The list is cleared and refilled rather than replaced, so the caller's reference
            // stays valid.
            aContactCollection.clear();
            if (isI18NSupport) {
                aContactCollection.addAll(currentContactAddresses);
            } else {
                if (currentContactAddresses.size() != 0) {
                    final AddressType contact = currentContactAddresses.get(0);
                    Logger.d("no I18N Support - contact address: " + contact.getCountry());
                }
                aContactCollection.addAll(filterByCountry(currentContactAddresses, locale));
            }
        }
        return aContactCollection;
    }

    /**
     * Branetec contacts are always included. Address-book contacts are added only when allContacts
     * is set, filtered by locale unless international shipping is supported. No duplicate check is
     * done across the two sources.
     */
    public static Single<List<AddressType>> getContacts(final boolean allContacts, final CSFSession session,
                                                      final boolean internationalShippingSupported,
                                                      final boolean refresh) {
        return Single.create(new SingleOnSubscribe<List<AddressType>>() {
            @Override public void subscribe(SingleEmitter<List<AddressType>> emitter) throws Exception {
                try {
                    final List<AddressType> contacts = new ArrayList<>();
                    // internationalShippingSupported is passed as extractAll, so without
                    // international shipping only locale-country contacts from AddressResource are
                    // included; they are also merged into sContactCollection as a side effect.
                    contacts.addAll(extractBranetecContacts(session, internationalShippingSupported, refresh));

                    if (allContacts) {
                        // Address-book contacts come from getLocalContacts, either all of them or
                        // only the UK or US ones by locale; none of them pass through the shared
                        // duplicate set.
                        contacts.addAll(internationalShippingSupported ? getLocalAddressContacts(session) :
                                getCurrentLocaleContacts(session));
                    }
                    emitter.onSuccess(contacts);
                } catch (Exception aE) {
                    emitter.onError(aE);
                }
            }
        });
    }

    private static AddressType convertToShippingType(final ISFSession aSession, final String aName, final String
            aAddress) {
        final String myAddress = aAddress.replace("null", "").replace("null,", "");
        final AddressType address = new AddressType();
        address.setFirstName(getName(aName, true));
        address.setLastName(getName(aName, false));
        address.setLine1(myAddress);
        address.setLine2("");
        address.setLine3("");
        address.setCity("");
        address.setState("");
        address.setCountry(CommonSettingsPreferences.getAppLocale(aSession.getContext()).getCountry());
        address.setZip("");
        return address;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable aThrowable) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is;
        // callers write throw sneakyThrow(e) so the compiler sees the statement end.
        throw (T) aThrowable;
    }

}
