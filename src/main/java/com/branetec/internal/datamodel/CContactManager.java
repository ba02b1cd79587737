/*
 * Keeps shipping contacts in two static in-memory lists: a deduplicated list of all contacts, and
 * a short recent list. Contacts come from the person service, the phone's contacts provider and
 * addresses the user saves, and both lists are written to CFileCache as JSON under per-user URL
 * keys. Each public async method enqueues a task on CTaskService that does the work and then
 * publishes a CContactsEvent with the result. The tasks share the static lists and two key sets,
 * which recetData clears when the session user or country changes. asyncStoreContactData calls
 * recetData before extraction, so lists from the previous account are not mixed in.
 */
package com.branetec.internal.datamodel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.provider.ContactsContract;

import com.branetec.BoolResources;
import com.branetec.android.generated.bean.AddressType;
import com.branetec.android.generated.bean.Entry;
import com.branetec.android.generated.bean.OpenSocialResponseType;
import com.branetec.android.generated.bean.Person;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.auth.ISFSession;
import com.branetec.internal.api.PersonResource;
import com.branetec.internal.api.PersonResource.PersonSource;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.event.CContactsEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;
import com.branetec.internal.service.ITask.Priority;
import com.branetec.util.CFileCache;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides cached contact data to consuming entities (SF API/UI)
 * 
 */
public final class CContactManager {
    /**
     * Key of the JSON array that holds the contacts. convertAddressListToJson writes under it and
     * convertToShippingType(String) reads it back.
     */
    private static final String CONTACT_JSONOBJECT = "contacts";
    /**
     * URL prefix for the all-contacts store. getFileStoreUrl appends the namespace user id, so
     * each user gets a separate key.
     */
    public static final String MULTI_SOURCE_CONTACTS = "http://mixedContacts-";
    public static final String MOST_RECENT_CONTACTS = "http://recentContacts-";
    /**
     * Cap used by saveRecentAddress. When the recent list grows past this size, the entry at this
     * index is dropped.
     */
    private static final int MAX_NO_OF_RECENT_ADDRESSES = 5;
    static final CLogger sLogger = CLogger.getInstance(CContactManager.class.getName());
    /**
     * Last seen user id and, below, country, both compared in recetData. They start empty, so the
     * first call with real session values clears every cache.
     */
    private static String SESSION_USER_ID = "";
    private static String SESSION_COUNTRY = "";
    /**
     * Comparable keys of the entries added to sContactCollection. addContact and addSingleContact
     * append an entry only when its key is new here. It is cleared only by recetData.
     */
    private static final Set<String> sTmpCntHolder = new HashSet<String>();
    /**
     * Keys for the recent list, built from first name, last name, street1 and postal code. This
     * differs from generateComparableKey, which leaves out the street.
     */
    private static Set<String> sRecentConctactDupeCheck = new HashSet<String>();
    /**
     * Shared by all tasks. Some methods clear and refill this list, and others assign a new list
     * parsed from the cache. A reference kept by an earlier event may therefore stop reflecting
     * later changes.
     */
    static ArrayList<ShippingType> sContactCollection = new ArrayList<ShippingType>();
    static ArrayList<ShippingType> sRecentContactCollection = new ArrayList<ShippingType>();

    /**
     * Appends the address only when its name-plus-postcode key is new, and ignores null. Two phone
     * entries for "Ann Lee" with postcode 12345 but different streets share the key "AnnLee12345",
     * so only the first one is kept.
     */
    private static void addContact(ShippingType address) {

        if (address != null) {
            final String key = generateComparableKey(address);
            if (sTmpCntHolder.add(key)) {
                sContactCollection.add(address);
            }
        }
    }

    /**
     * Loads the stored all-contacts list for the user, rebuilds the key set from it, adds the
     * address if its key is unseen, then writes the whole list back. IO and JSON failures reach
     * the caller.
     */
    static void addSingleContact(final Context context, final ShippingType address,
            final String namespaceUserId) throws IOException, JSONException {
        // false selects the all-contacts key, not the recent one.
        final URL fileStoreURL = getFileStoreUrl(false, namespaceUserId);
        sLogger.debug("saving contact: " + address.getFirstname() + " - "
                + address.getCountry());
        final String cachedMostRecentContacts = CFileCache.getFileAsString(context,
                fileStoreURL);

        sLogger.debug("contacts from filecache: " + cachedMostRecentContacts);

        if (cachedMostRecentContacts != null) {
            // A stored list replaces the in-memory one. When nothing is stored, the current
            // in-memory list is kept and extended.
            sContactCollection = convertToShippingType(cachedMostRecentContacts);
        }

        // Keys must be rebuilt after the list is replaced, so the check below also sees entries
        // stored by earlier runs.
        populatedNameFilterHolder();

        if (sTmpCntHolder.add(generateComparableKey(address))) {
            sContactCollection.add(address);
        } else {
            sContactCollection.remove(address);
        }

        // The full list is serialized and stored, replacing the previous text under the same key.
        final JSONObject jsonString = convertAddressListToJson(sContactCollection);
        CFileCache.store(context, jsonString.toString(), fileStoreURL);
    }

    /**
     * Records an address in both the recent list and the all-contacts list inside the enqueued
     * task. The event carries true only when both saves finish.
     */
    public static void asyncAddContact(final CSFSession session, final ShippingType address) {
        final Context context = session.getContext();

        CTaskService.enqueueTask(context, new ATask(Priority.Normal.getPriority()) {

            @Override
            public void runTask(Context ctx, CDatabase database) {
                boolean isResult = false;
                try {
                    // Recent list first. If this throws, the all-contacts save is skipped and the
                    // event reports false.
                    saveRecentAddress(context, session.getNamespaceUserId(), address);
                    addSingleContact(context, address, session.getNamespaceUserId());
                    isResult = true;
                } catch (JSONException e) {
                    sLogger.error("unable to save contact because of: " + e.getMessage());
                } catch (IOException e) {
                    sLogger.error("unable to save contact because of: " + e.getMessage());
                }

                // Published after both catch blocks, so a JSON or IO failure still produces an
                // event, carrying false.
                CEventManager.publish(context, new CContactsEvent(isResult));
            }
        }, Type.TRANSIENT);
    }

    /**
     * 
     * @param session
     *            - CSFSession, pass it on to store event data
     */
    public static void asyncGetCachedContactsData(final CSFSession session) {
        // Session values are read on the calling thread, before the task is enqueued, and are
        // captured by the task.
        final Context context = session.getContext();
        final String namespaceUserId = session.getNamespaceUserId();
        // The resource flag decides whether contacts from other countries are kept, or filtered to
        // the locale country read below.
        final boolean isI18NSupport = session.getContext()
                .getResources()
                .getBoolean(BoolResources.sf_is_i18n_shipping_support);
        final String country = session.getAppCredentials().getLocale().getCountry();

        CTaskService.enqueueTask(context, new ATask(Priority.Normal.getPriority()) {

            @Override
            public void runTask(Context ctx, CDatabase database) {

                // Both stored lists are read inside the task, using the all-contacts key and then
                // the recent key.
                final String cachedContacts = CFileCache.getFileAsString(ctx,
                        getFileStoreUrl(false, namespaceUserId));
                final String cachedRecentContacts = CFileCache.getFileAsString(ctx,
                        getFileStoreUrl(true, namespaceUserId));
                try {

                    // Recent list first, then all contacts. Each call loads from the stored text
                    // only when its in-memory list is empty; otherwise it re-filters what is
                    // already in memory (see validateAddressCollection).
                    sRecentContactCollection = validateAddressCollection(country,
                            isI18NSupport, cachedRecentContacts, sRecentContactCollection);

                    sContactCollection = validateAddressCollection(country, isI18NSupport,
                            cachedContacts, sContactCollection);

                    sLogger.debug("adding address - sContactCollection.size(): "
                            + sContactCollection);
                } catch (JSONException e) {
                    // On a parse failure the event below is still published, carrying whatever the
                    // lists held at that point.
                    e.printStackTrace();
                }
                // The event receives the static list objects themselves, not copies.
                CEventManager.publish(context, new CContactsEvent(sContactCollection,
                        sRecentContactCollection));
            }

        }, Type.TRANSIENT);
    }

    /**
     * Builds a new address that keeps the input's names and takes street, city, state, postcode
     * and country code from the first Geocoder match for the address text. With no match, or on
     * IOException, the published address carries only the names.
     */
    public static void asyncRunAddressByGeocoder(final Context context,
            final ShippingType addressToValidate) {

        CTaskService.enqueueTask(context, new ATask(Priority.Normal.getPriority()) {

            @Override
            public void runTask(Context ctx, CDatabase database) {

                // A fresh object leaves the caller's address unchanged.
                final ShippingType validatedAddress = new ShippingType();
                validatedAddress.setFirstname(addressToValidate.getFirstname());
                validatedAddress.setLastname(addressToValidate.getLastname());

                final Geocoder geoCoder = new Geocoder(context);
                final String locationToReverse = CUiUtils
                        .getUnformattedAddress(addressToValidate);
                List<Address> address = null;
                sLogger.debug("unformatted address: " + locationToReverse);
                try {
                    // maxResults of 1 limits the lookup to a single candidate. Geocoder lookups
                    // block, which is why this runs inside a task.
                    address = geoCoder.getFromLocationName(locationToReverse, 1);
                    if (address.size() > 0) {
                        final Address value = address.get(0);
                        final String addressStreetLine = value.getAddressLine(0);

                        sLogger.debug("formatted address (geocoder output): "
                                + addressStreetLine);

                        // Only the first address line of the match becomes street1. Country is the
                        // code from getCountryCode, not a country name.
                        validatedAddress.setStreet1(value.getAddressLine(0));
                        validatedAddress.setCity(value.getLocality());
                        validatedAddress.setState(value.getAdminArea());
                        validatedAddress.setPostalcode(value.getPostalCode());
                        validatedAddress.setCountry(value.getCountryCode());

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                CEventManager.publish(context, new CContactsEvent(validatedAddress));

            }

        }, Type.TRANSIENT);
    }

    /**
     * Runs searchResult over the in-memory all-contacts list inside the task and publishes the
     * matches.
     */
    public static void asyncSearchContacts(final Context context, final String searchString) {
        CTaskService.enqueueTask(context, new ATask(Priority.Normal.getPriority()) {

            @Override
            public void runTask(Context ctx, CDatabase database) {
                final ArrayList<ShippingType> searchResult = searchResult(searchString);

                CEventManager.publish(context, new CContactsEvent(searchResult));
            }
        }, Type.TRANSIENT);

    }

    /**
     * 
     * @param session
     *            - CSFSession, pass it on to store event data
     * @param source
     *            - 1: Branetec contacts, 2: phone address book, 3: both
     * @param isI18NSupport
     *            - to support i18n shipping; when false, contacts are filtered
     *            by the session country
     */
    public static void asyncStoreContactData(final CSFSession session, final int source,
            final boolean isI18NSupport) {
        final Context context = session.getContext();

        // Runs on the calling thread before enqueueing. A user or country switch therefore empties
        // the lists before extraction appends to them.
        recetData(session);
        CTaskService.enqueueTask(context, new ATask(Priority.Normal.getPriority()) {

            @Override
            public void runTask(Context ctx, CDatabase database) {
                final String namespaceUserId = session.getNamespaceUserId();
                // An empty country makes saveContacts store the list unfiltered. Without i18n
                // support, the locale country limits what is written.
                final String country = isI18NSupport ? ""
                        : session.getAppCredentials().getLocale().getCountry();

                try {
                    switch (source) {
                        case 1:
                            if (extractBranetecContacts(session, isI18NSupport)) {
                            }
                            // Stores the gathered contacts, filtered by the country chosen above.
                            saveContacts(ctx, session.getNamespaceUserId(), country);
                            break;

                        // Phone book only. An empty country is passed, so these contacts are
                        // stored unfiltered even without i18n support.
                        case 2:

                            if (extractPhoneAddressBook(session, namespaceUserId)) {
                                saveContacts(ctx, session.getNamespaceUserId(), "");
                            }
                            break;

                        case 3:

                            // The && short-circuits: person contacts are fetched only after the
                            // phone extraction returns true. Both sources add to the same list and
                            // share the same key set, so a duplicate across sources is kept once.
                            if (extractPhoneAddressBook(session, namespaceUserId)
                                    && extractBranetecContacts(session, isI18NSupport)) {
                                saveContacts(ctx, session.getNamespaceUserId(), country);
                            }

                            break;

                        default:
                            break;
                    }
                    // Reports the in-memory list size. This can exceed the stored count, because
                    // saveContacts filters only the copy it writes.
                    CEventManager.publish(context, new CContactsEvent(sContactCollection.size()));
                } catch (JSONException e) {
                    // On either failure the error is logged and no event is published for this
                    // request.
                    sLogger.error("failed to parse contact data from file store: "
                            + e.getStackTrace());
                } catch (IOException e) {
                    sLogger.error("unable to open/read file: " + e.getStackTrace());
                }
            }
        }, Type.TRANSIENT);

    }

    /**
     * Wraps each entry's toJSON in an array under "contacts", giving {"contacts":[{...},{...}]}.
     * An empty list gives an empty array.
     */
    private static JSONObject convertAddressListToJson(
            final ArrayList<ShippingType> cachedContacts) throws JSONException {
        final JSONObject response = new JSONObject();
        final JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < cachedContacts.size(); i++) {
            jsonArray.put(cachedContacts.get(i).toJSON());
        }

        response.put(CONTACT_JSONOBJECT, jsonArray);
        sLogger.debug("contacts test - saving contacts: " + response.toString());
        return response;
    }

    /**
     * This method converts the personEntryList data in to Person object
     * 
     * @param personEntryList
     *            - List<Entry>
     * @return returns the list of Person objects
     * @throws JSONException
     */

    private static ArrayList<Person> convertResponseToPerson(List<Entry> personEntryList)
            throws JSONException {
        final ArrayList<Person> persons = new ArrayList<Person>();

        // Each Entry is round-tripped through its JSON form to build a Person.
        for (int i = 0; i < personEntryList.size(); i++) {
            persons.add(Person.newFromJSON(personEntryList.get(i).toJSON()));
        }

        return persons;
    }

    /**
     * 
     * @param person
     * @return ShippingType object, or null if the person has no address
     */
    private static ShippingType convertToShippingType(final Person person) {
        // Names pass through removeUnwantedChars, which trims, so display name and last name must
        // be non-null here.
        ShippingType address = new ShippingType();
        address.setFirstname(removeUnwantedChars(person.getDisplayName()));
        address.setLastname(removeUnwantedChars(person.getLastName()));

        final AddressType contactAddress = person.getAddress();

        if (contactAddress != null) {
            address.setStreet1(contactAddress.getStreet1());
            address.setStreet2(contactAddress.getStreet2());
            address.setStreet3(contactAddress.getStreet3());
            address.setCity(contactAddress.getCity());

            // getProvince must be non-null. This exact province value is stored as an empty state;
            // any other value is copied as is.
            if (contactAddress.getProvince().equals("--SFNA--")) {
                address.setState("");
            } else {
                address.setState(contactAddress.getProvince());
            }

            address.setPostalcode(contactAddress.getPostalCode());
            address.setCountry(contactAddress.getCountry());
            // The same type code is set on phone entries built from a formatted address.
            address.setAddresstype("2");
        } else {
            // null tells extractBranetecContacts to skip a person without an address.
            address = null;
        }

        return address;
    }

    private static ShippingType convertToShippingType(final ISFSession session, String name,
            String formattedAddress) {
        final String removedStr = "null";
        final String removedStr2 = "null,";
        // Literal "null" text is removed from the formatted address before it becomes street1.
        formattedAddress = formattedAddress.replace(removedStr, "");
        formattedAddress = formattedAddress.replace(removedStr2, "");

        final ShippingType address = new ShippingType();
        // getName splits the display name: the first token becomes the first name and the
        // remaining tokens become the last name.
        address.setFirstname(getName(name, true));
        address.setLastname(getName(name, false));
        address.setStreet1(formattedAddress);
        address.setStreet2("");
        address.setStreet3("");
        address.setCity("");
        address.setState("");
        // The country comes from the session locale, because a formatted-only phone address
        // carries no separate country column here.
        address.setCountry(session.getAppCredentials().getLocale().getCountry());
        address.setPostalcode("");
        address.setAddresstype("2");

        return address;
    }

    private static ArrayList<ShippingType> convertToShippingType(String contacts)
            throws JSONException {
        // Returns null when no text is given; callers check for that before use. An object holding
        // a "contacts" array yields one entry per element. Any other object is parsed as a single
        // address.
        ArrayList<ShippingType> contactCollection = null;
        ShippingType address;
        if (contacts != null) {
            contactCollection = new ArrayList<ShippingType>();
            final JSONObject jObject = new JSONObject(contacts);
            if (jObject.optJSONArray(CONTACT_JSONOBJECT) != null) {
                final JSONArray jsonArray = jObject.getJSONArray(CONTACT_JSONOBJECT);
                for (int i = 0; i < jsonArray.length(); i++) {
                    address = ShippingType.newFromJSON(jsonArray.getJSONObject(i));

                    if ((new HashSet<String>()).add(generateComparableKey(address))) {
                        contactCollection.add(address);
                    }
                }
            } else {
                contactCollection.add(ShippingType.newFromJSON(jObject));
            }

        }

        return contactCollection;
    }

    /**
     * Keys each contact by its comparable key. When two contacts share a key, the later one wins.
     * Iteration order is the HashMap's, not the list order.
     */
    private static Map<String, ShippingType> createSearchableMapEntries() {
        Map<String, ShippingType> searchableEntries = new HashMap<String, ShippingType>();

        for (int i = 0; i < sContactCollection.size(); i++) {
            ShippingType address = sContactCollection.get(i);
            searchableEntries.put(generateComparableKey(address), address);
        }

        return searchableEntries;
    }

    /**
     * To get contact details from phone's address book
     * 
     * @param session
     * @param namespaceUserId
     * @return - true if a contact fetch without any failure.
     */
    static boolean extractPhoneAddressBook(ISFSession session, String namespaceUserId) {

        final ContentResolver contactResolver = session.getContext().getContentResolver();
        // Queries every contact, sorted by upper-cased display name, so the phone order is
        // case-insensitive.
        final Cursor cursor = contactResolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ") ASC");

        ShippingType addressBookAddress;
        final int contactCount = cursor.getCount();

        sLogger.debug("contact count in the DB: " + contactCount);

        if (contactCount > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // Only contacts whose IN_VISIBLE_GROUP column is 1 get their postal rows queried
                // below.
                int hasAddress = cursor.getInt(cursor
                        .getColumnIndex(ContactsContract.Contacts.IN_VISIBLE_GROUP));

                if (hasAddress == 1) {

                    // Binds the contact id and the structured-postal MIME type, so the query
                    // returns only this contact's postal rows. A contact with several addresses
                    // can yield several entries.
                    final String[] selectionArgs = {
                            id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                    };

                    Cursor phoneCursor = contactResolver
                            .query(ContactsContract.Data.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
                                            + " = ? AND "
                                            + ContactsContract.Data.MIMETYPE + " = ?",
                                    selectionArgs, null);

                    int phoneAddressnumbers = phoneCursor.getCount();
                    for (int j = 0; j < phoneAddressnumbers; j++) {
                        phoneCursor.moveToPosition(j);

                        addressBookAddress = null;
                        String street = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                        String city = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                        String state = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));

                        String zipcode = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));

                        final String formattedAddress = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));

                        final String countryCode = phoneCursor
                                .getString(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));

                        // If any of street, city, state or postcode is missing, the formatted
                        // address is used instead. If that is empty too, the row is skipped. For
                        // example, street and city present but no postcode takes the formatted
                        // path.
                        if ((street == null || city == null || state == null || zipcode == null)) {
                            if (formattedAddress != null && !formattedAddress.equals("")) {

                                // configure/convert formatted address in to address
                                // object.
                                addressBookAddress = convertToShippingType(session, name,
                                        formattedAddress);

                            } else {
                                continue;
                            }
                        } else {

                            // All four structured parts are present, so fields are copied
                            // directly. Country is whatever the COUNTRY column holds, and street2
                            // and street3 stay unset.
                            addressBookAddress = new ShippingType();
                            addressBookAddress.setFirstname(getName(name, true));
                            addressBookAddress.setLastname(getName(name, false));
                            addressBookAddress.setCountry(countryCode);
                            addressBookAddress.setStreet1(street);
                            addressBookAddress.setPostalcode(zipcode);
                            addressBookAddress.setState(state);
                            addressBookAddress.setCity(city);
                        }

                        sLogger.debug("phone address book contact: "
                                + addressBookAddress.getFirstname() + " "
                                + addressBookAddress.getLastname() + " "
                                + addressBookAddress.getStreet1());

                        if (addressBookAddress != null) {
                            // Deduplicated by name and postcode through the shared key set.
                            addContact(addressBookAddress);
                        }
                    }

                    // Each per-contact cursor is closed after its rows are read.
                    phoneCursor.close();
                }
            }
        }

        cursor.close();
        // Returns true in every path that reaches here. A failing query surfaces as an exception,
        // not as false.
        return true;
    }

    /**
     * 
     * @param session
     *            Current logged in session to access context.
     * @param isI18NSupport
     *            - to support i18n shipping; when false, only contacts from
     *            the session country are added
     * @return
     */
    static boolean extractBranetecContacts(CSFSession session, boolean isI18NSupport) {
        try {
            // Fetches the person list from PersonResource for the BRANETEC source, parses the
            // response and converts its entries.
            ArrayList<Person> persons = convertResponseToPerson(OpenSocialResponseType
                    .newFromJSON(PersonResource.get(session, PersonSource.BRANETEC))
                    .getEntryList());

            for (int i = 0; i < persons.size(); i++) {
                final ShippingType addressBookAddress = convertToShippingType(persons.get(i));
                if (addressBookAddress != null) {
                    // The session's locale country, compared case-insensitively with each
                    // contact's country.
                    final String countryCode = session.getAppCredentials().getLocale()
                            .getCountry();

                    if (isI18NSupport) {
                        // i18n shipping supported, add the contact regardless
                        // of its country.
                        addContact(addressBookAddress);
                    } else {
                        // show this contact only if, contact address country
                        // matched with country from session
                        if (countryCode.equalsIgnoreCase(addressBookAddress.getCountry())) {
                            addContact(addressBookAddress);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // A parse failure stops the loop. Contacts added before it stay in the list, and the
            // method still returns true.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Keeps entries whose country is null, empty or a single space, plus those that match
     * countryCode ignoring case. Order is kept. With "us", entries "US" and "" are kept and "CA"
     * is dropped. countryCode must be non-null.
     */
    private static ArrayList<ShippingType> filterByCountry(
            ArrayList<ShippingType> contactCollection, String countryCode) {

        ShippingType tmpContact;
        final ArrayList<ShippingType> filteredContacts = new ArrayList<ShippingType>();

        sLogger.debug("filterByCountry - countryCode: " + countryCode);

        for (int i = 0; i < contactCollection.size(); i++) {
            tmpContact = contactCollection.get(i);

            if (tmpContact.getCountry() == null || tmpContact.getCountry().equals("")
                    || tmpContact.getCountry().equals(" ")) {
                // All phone contacts which are unfiltered.
                filteredContacts.add(tmpContact);
            } else {
                if (tmpContact.getCountry().toLowerCase()
                        .equals(countryCode.toLowerCase())) {
                    filteredContacts.add(tmpContact);
                }
            }

        }

        return filteredContacts;
    }

    /**
     * Joins the first name and last name, each trimmed with trailing dots removed, then the
     * trimmed postcode if present. Names "Ann." and "Lee" with postcode " 12345 " give
     * "AnnLee12345". Both names must be non-null.
     */
    private static String generateComparableKey(ShippingType address) {
        final StringBuffer key = new StringBuffer();

        key.append(removeUnwantedChars(address.getFirstname()).trim());
        key.append(removeUnwantedChars(address.getLastname()).trim());

        if (address.getPostalcode() != null) {
            key.append(address.getPostalcode().trim());
        }

        return key.toString();
    }

    /**
     * 
     * @param filterBy
     *            - 1: all contacts, 2: recent contacts, otherwise both
     * @param isI18NSupport
     * @param countryCodes
     * @return
     */
    public static int getContactCount(int filterBy, boolean isI18NSupport,
            String[] countryCodes) {

        // filterBy 1 counts all contacts, 2 counts recent ones, and any other value counts both.
        // Without i18n support, the country filter below runs, and it also changes the country
        // fields of the entries in place.
        int count = 0;

        switch (filterBy) {
            case 1:
                count = isI18NSupport ? sContactCollection.size() : getContactsByCountry(
                        sContactCollection, countryCodes).size();
                break;

            case 2:
                count = isI18NSupport ? sRecentContactCollection.size()
                        : getContactsByCountry(sRecentContactCollection, countryCodes)
                                .size();
                break;

            default:
                count = isI18NSupport ? (sRecentContactCollection.size() + sContactCollection
                        .size()) : (getContactsByCountry(sRecentContactCollection,
                        countryCodes).size() + getContactsByCountry(sContactCollection,
                        countryCodes).size());
                break;
        }

        return count;
    }

    private static ArrayList<ShippingType> getContactsByCountry(
            final ArrayList<ShippingType> contacts, String[] countryCodes) {

        ShippingType tmpContact;
        // Matching is exact and case-sensitive. With codes {"GB","US"}, a "UK" contact is
        // rewritten to "GB" and kept, "gb" is dropped, and a null country becomes "" and is kept.
        // countryCodes must be non-null for Arrays.asList.
        final ArrayList<ShippingType> tmp = new ArrayList<ShippingType>();
        // convert supported country object to set of values.
        final ArrayList<String> localeCountryCodes = new ArrayList<String>(
                Arrays.asList(countryCodes));

        for (int i = 0; i < contacts.size(); i++) {
            tmpContact = contacts.get(i);
            sLogger.debug("contact name: " + tmpContact.getFirstname()
                    + " & contact country: " + tmpContact.getCountry());
            sLogger.debug("list of supported country codes contains country "
                    + tmpContact.getCountry() + " == "
                    + localeCountryCodes.contains(tmpContact.getCountry()));
            if (tmpContact.getCountry() == null) {
                tmpContact.setCountry("");
            }
            if (tmpContact.getCountry().equals("UK")) {
                tmpContact.setCountry("GB");
            }

            if (localeCountryCodes.contains(tmpContact.getCountry())
                    || tmpContact.getCountry().equals("")) {

                tmp.add(tmpContact);
            }
        }
        sLogger.debug("filtered list size: " + tmp.size());
        return tmp;
    }

    /**
     * Provides store specific url to access contact data
     * 
     * @param mostRecent
     *            - to make differenciate, have two urls: one for most recent
     *            contacts, the other all contacts (unfiltered)
     * @param namespaceUserId
     *            - user id
     * @return
     */
    static URL getFileStoreUrl(boolean mostRecent, final String namespaceUserId) {

        // Returns null only if the URL constructor throws. Otherwise the key is the chosen prefix
        // followed by the user id.
        URL contactsURL = null;
        try {
            if (mostRecent) {
                contactsURL = new URL(MOST_RECENT_CONTACTS + namespaceUserId);
            } else {
                contactsURL = new URL(MULTI_SOURCE_CONTACTS + namespaceUserId);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return contactsURL;
    }

    /**
     * Splits a full name into first name (first token) or last name (remaining
     * tokens joined).
     * 
     * @param fullName
     * @param first
     * @return
     */
    private static String getName(final String fullName, boolean first) {

        // The regex alternation tries a single space first at each position. "Lee, Ann" splits
        // into "Lee" and "Ann", so the first name is "Lee". fullName must be non-null.
        final String[] fullNames = fullName.split(" |, |,");

        String finalName = null;
        if (fullNames.length > 1) {
            if (first) {
                finalName = fullNames[0];
            } else {
                // Remaining tokens are joined with no separator: "Mary Ann Lee" gives first name
                // "Mary" and last name "AnnLee". An empty token from a double space adds nothing.
                final StringBuffer lastName = new StringBuffer();
                for (int i = 1; i < fullNames.length; i++) {
                    lastName.append(removeUnwantedChars(fullNames[i]));
                }
                finalName = lastName.toString();

            }

        } else if (!first) {
            // not having anything reliable source info
            finalName = " ";

        } else {
            finalName = fullNames[0];
        }

        return finalName;
    }

    /**
     * Adds the key of every entry in sContactCollection to sTmpCntHolder. Existing keys are kept,
     * so keys from entries no longer in the list remain.
     */
    private static void populatedNameFilterHolder() {
        ShippingType address;

        for (int i = 0; i < sContactCollection.size(); i++) {
            address = sContactCollection.get(i);
            String key = generateComparableKey(address);
            if (!sTmpCntHolder.contains(key) || sTmpCntHolder.size() == 0) {
                sTmpCntHolder.add(generateComparableKey(address));
            }
        }
    }

    private static void recetData(CSFSession session) {
        final String namespaceUserId = session.getNamespaceUserId();
        final String country = session.getAppCredentials().getLocale().getCountry();

        // A change of either the user id or the country triggers the reset. A user switching the
        // locale from US to GB clears all four structures.
        if (!SESSION_USER_ID.equals(namespaceUserId) || !SESSION_COUNTRY.equals(country)) {
            SESSION_COUNTRY = country;
            SESSION_USER_ID = namespaceUserId;
            sLogger.debug("account changed - clearing cache");
            sRecentConctactDupeCheck.clear();
            sRecentContactCollection.clear();
            sContactCollection.clear();
            sTmpCntHolder.clear();
        }
    }

    /**
     * Trims, then strips a trailing run of dots: " J.R.. " becomes "J.R". Null input throws.
     */
    private static String removeUnwantedChars(String data) {
        data = data.trim();
        data = data.replaceAll("(\\.+)$", "");

        return data;
    }

    /**
     * Finds recent entries whose comparable key matches the given address, ignoring case, and
     * moves the new address object to the front in their place. With [A,B,C] and C matching, the
     * list becomes [C',A,B].
     */
    private static void rotateAddressList(ShippingType recentContact) {
        for (int i = 0; i < sRecentContactCollection.size(); i++) {
            if (generateComparableKey(sRecentContactCollection.get(i)).equalsIgnoreCase(
                    generateComparableKey(recentContact))) {
                sRecentContactCollection.remove(i);
                sRecentContactCollection.add(0, recentContact);
            }

        }

    }

    static void saveContacts(final Context context, final String namespaceUserId,
            final String countryCode) throws IOException, JSONException {

        final JSONObject jsonString;

        // An empty countryCode stores the whole list. Otherwise only the filterByCountry result is
        // written, and the in-memory list keeps every entry.
        if (countryCode.equals("")) {
            jsonString = convertAddressListToJson(sContactCollection);
        } else {
            final ArrayList<ShippingType> tmpContacts = new ArrayList<ShippingType>();

            tmpContacts.addAll(filterByCountry(sContactCollection, countryCode));

            jsonString = convertAddressListToJson(tmpContacts);
        }

        sLogger.debug("saving contacts to file system: " + jsonString.toString());
        CFileCache.store(context, jsonString.toString(),
                getFileStoreUrl(false, namespaceUserId));
    }

    /**
     * Synchronous call; stores the address at the top of the recent contacts
     * list.
     * 
     * @param context
     * @param userId
     * @param address
     * @throws JSONException
     * @throws IOException
     */
    static final void saveRecentAddress(Context context, final String userId,
            final ShippingType address) throws IOException, JSONException {

        // The stored recent list, when present, replaces the in-memory one before the new address
        // is placed.
        String cachedRecentAddress = CFileCache.getFileAsString(context,
                getFileStoreUrl(true, userId));

        if (cachedRecentAddress != null) {
            sRecentContactCollection = convertToShippingType(cachedRecentAddress);
        }

        // Plain concatenation, so a null field contributes the text "null" to the key.
        final String key = (address.getFirstname() + address.getLastname()
                + address.getStreet1() + address.getPostalcode());

        // A new key puts the address at the front. A known key moves the matching entry to the
        // front instead.
        if (sRecentConctactDupeCheck.add(key)) {
            sRecentContactCollection.add(0, address);
        } else {
            // move it to top of recent contact list
            rotateAddressList(address);
        }

        // With five entries held and a new address saved, the size reaches six, and the entry at
        // index 5 (the oldest) is removed along with its dupe-check key.
        if (sRecentContactCollection.size() > MAX_NO_OF_RECENT_ADDRESSES) {
            final ShippingType evicted = sRecentContactCollection.remove(MAX_NO_OF_RECENT_ADDRESSES);
            sRecentConctactDupeCheck.remove(evicted.getFirstname() + evicted.getLastname()
                    + evicted.getStreet1() + evicted.getPostalcode());
        }

        // The trimmed list is serialized and written under the recent key, replacing the previous
        // text.
        cachedRecentAddress = convertAddressListToJson(sRecentContactCollection).toString();

        // write back to store
        CFileCache.store(context, cachedRecentAddress, getFileStoreUrl(true, userId));
    }

    /**
     * NOTE: performing search via java not by DB, synch method run by a async
     * thread
     * 
     * @param searchString
     * @return
     */
    static ArrayList<ShippingType> searchResult(final String searchString) {
        // Searches keys rather than fields, case-insensitively. "lee" matches "AnnLee12345", and
        // so does "123" through the postcode. An empty search string matches every entry, and
        // searchString must be non-null.
        ArrayList<ShippingType> result = new ArrayList<ShippingType>();
        Map<String, ShippingType> searchableMap = createSearchableMapEntries();

        for (String key : searchableMap.keySet()) {

            if (key.toLowerCase().contains(searchString.toLowerCase())) {
                result.add(searchableMap.get(key));
            }
        }

        return result;
    }

    static ArrayList<ShippingType> validateAddressCollection(String country,
            boolean isI18NSupport, String recentCachedContacts,
            ArrayList<ShippingType> contactCollection) throws JSONException {

        ArrayList<ShippingType> collection;
        // First case: stored text exists and the in-memory list is empty. The text is parsed and
        // appended, either unfiltered or filtered by country.
        if (recentCachedContacts != null && (contactCollection.size() == 0)) {
            collection = convertToShippingType(recentCachedContacts);
            if (isI18NSupport) {
                contactCollection.addAll(collection);
            } else {
                contactCollection.addAll(filterByCountry(collection, country));
            }
        } else {
            sLogger.debug("have cached contacts");
            // Second case: the in-memory list is copied, cleared and refilled, so it is
            // re-filtered in place. Stored text is ignored whenever the list already holds
            // entries.
            collection = new ArrayList<ShippingType>(contactCollection);
            contactCollection.clear();
            if (isI18NSupport) {
                contactCollection.addAll(collection);
            } else {

                if (collection.size() != 0) {
                    sLogger.debug("no I18N Support - contact address: "
                            + collection.get(0).getCountry());
                }
                contactCollection.addAll(filterByCountry(collection, country));
            }
        }

        // Returns the same list object that was passed in, so callers that assign the result keep
        // their existing reference.
        return contactCollection;
    }
}
