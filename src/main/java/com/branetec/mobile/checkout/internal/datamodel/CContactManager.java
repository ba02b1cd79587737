/*
 * Keeps the user's shipping contacts in two static in-memory lists, one for the address book and
 * one for up to five recent addresses, and persists each as JSON in CFileCache under a key built
 * from a prefix plus the account id. Contacts come from the server through AddressResource, from
 * the device contacts provider, or from single saves, and are de-duplicated by a name-plus-zip key
 * held in sTmpCntHolder. Most public entry points either enqueue an ATask on CTaskQueue and report
 * through CEventManager events, or return RxJava Single/Completable values whose work runs on
 * subscribe. recetData clears all shared state when the session account or app locale country
 * changes, and the store and address-book paths call it before collecting. Without i18n shipping
 * support, lists are narrowed to contacts whose country matches the app locale or is blank.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.api.v2.AddressResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.event.CAddressTypeEvent;
import com.branetec.mobile.checkout.internal.event.CContactsEvent;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.service.ATask;
import com.branetec.mobile.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.checkout.internal.service.ITask;
import com.branetec.mobile.checkout.util.CFileCache;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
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

public final class CContactManager {


	private static final CLogger sLogger = CLogger.getInstance(CContactManager.class.getName());
	/**
	 * Prefix of the file cache key for the recent-addresses file; getFileStoreUrl appends the
	 * account id, so each account gets its own file.
	 */
	public static final String MOST_RECENT_CONTACTS = "http://recentContacts-";
	/**
	 * Prefix of the file cache key for the full contacts file, combined with the account id the
	 * same way as the recent prefix.
	 */
	public static final String MULTI_SOURCE_CONTACTS = "http://mixedContacts-";
	
	/**
	 * Comparable keys (see generateComparableKey) of contacts already in sContactCollection;
	 * addContact and addSingleContact add to the list only when the key is new. Only recetData
	 * empties it, so it can outlive reassignments of sContactCollection.
	 */
	private static final Set<String> sTmpCntHolder= new HashSet<String>();
	/**
	 * Duplicate check for the recent list; saveRecentAddress rebuilds it on each call with
	 * firstName+lastName+line1+zip, a different key from generateComparableKey.
	 */
	private static Set<String> sRecentConctactDupeCheck = new HashSet<String>();
	/**
	 * Shared by every path in this class and replaced by reassignment in several methods, so a
	 * list reference handed out earlier may no longer be the one held here.
	 */
	private static ArrayList<AddressType> sContactCollection = new ArrayList<AddressType>();
	/**
	 * Recent addresses with the newest at index 0, capped at MAX_NO_OF_RECENT_ADDRESSES by
	 * saveRecentAddress.
	 */
	private static ArrayList<AddressType> sRecentContactCollection = new ArrayList<AddressType>();
	/**
	 * Account id and locale country seen by the last recetData call; both start empty, so the
	 * first call with a non-empty account id clears the caches.
	 */
	private static String SESSION_USER_ID = "";
	private static String SESSION_COUNTRY = "";
    
	// key of the address array in the cached JSON
	private static final String CONTACT_JSONOBJECT = "contacts";
	/**
	 * Upper bound on the recent list; saveRecentAddress trims back to this after inserting.
	 */
	private static final int MAX_NO_OF_RECENT_ADDRESSES = 5;
	
	/**
	 * Appends to sContactCollection only when the contact's comparable key is new; a null contact
	 * is ignored. For example, a second "John Smith" with zip 94105 produces the same key as the
	 * first and is dropped.
	 */
	private static void addContact(AddressType contact) {
			if(contact != null){				
				String comparableKey = generateComparableKey(contact);
				if(sTmpCntHolder.add(comparableKey)){	
					sContactCollection.add(contact);
				}
			}
			
	}
	
	
	/** 
	 * Saves the address as a recent contact and as a contact in the file cache.
	 * @param context the application context
	 * @param contact the contact being saved
	 * @return a Completable that performs the save
	 */
	public static Completable addRecentAddressToFileCache(final Context context, final AddressType contact){
		// The work runs on the subscribing thread; the recent list is saved before the full
		// contact list, and any exception, including from either file write, becomes onError so
		// the caller sees the failure.
		return Completable.create(emitter -> {
			    try{
				CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
				saveRecentAddress(context, session.getAccountId(), contact);//save recent contact
				addSingleContact(context, contact, session.getAccountId());//save contact
				emitter.onComplete();
			    }catch(Exception e){ emitter.onError(e); }
		});
	}
	/**
	 * Reads the stored contacts file, merges the given contact into it and writes the whole list
	 * back. The contact must be non-null because its first name is read for logging before any
	 * check.
	 */
	private static void addSingleContact(Context context, AddressType contact, String accountId) throws JSONException, IOException{
		String accountURL = getFileStoreUrl(false, accountId);
		sLogger.debug("saving contact: "+contact.getFirstName()+" - "+contact.getCountry());
		String dataFromFileCache = CFileCache.getFileAsString(context, accountURL);
		sLogger.debug("contacts from filecache: " +dataFromFileCache);
		if (dataFromFileCache != null) {
			// Replaces the in-memory list with the file contents so the write below keeps what is
			// already stored; when no file exists the current in-memory list is kept and written
			// instead.
			sContactCollection = convertToShippingType(dataFromFileCache);
		}
		
		// Registers keys for every contact just loaded, so the new contact is compared against
		// stored entries and not only against earlier additions in memory.
		populatedNameFilterHolder();
		
		String comparableKey = generateComparableKey(contact);
		if (sTmpCntHolder.add(comparableKey)) {
			sContactCollection.add(contact);
		} else {
			// key already known - drop the address from the list
			sContactCollection.remove(contact);
			
		}
		// The whole list is serialized under the "contacts" key and overwrites the previous file.
		String contacts = convertAddressListToJson(sContactCollection).toString();
		CFileCache.store(context, contacts, accountURL);
	}
	
	
	/**
	 * Saves the contact to the FileCache in the background
	 * and publishes a CContactsEvent telling whether it succeeded.
	 * 
	 * @param session
	 * @param contact
	 */
	public static void asyncAddContact(final CSFSession session, final AddressType contact) {
		// Captured before enqueueing so the task publishes to the session's context rather than
		// the one the queue passes to runTask.
		final Context ctx = session.getContext();

		// Runs on the task queue at normal priority; a JSONException or IOException is logged and
		// reported as a false result, while other exceptions escape runTask, and then no event is
		// published.
		ATask aTask = new ATask(ITask.Priority.Normal.getPriority())
		{
			@Override
			public void runTask(Context context, CDatabase iDatabase) throws MalformedURLException{
				boolean resultFlag = false;
				try {
					saveRecentAddress(ctx, session.getAccountId(), contact);//save recent contact				
					addSingleContact(ctx, contact, session.getAccountId());//save contact
					resultFlag = true;
				} catch (JSONException sContactJSONException) {
					sLogger.error("unable to save contact because of: "+sContactJSONException.getMessage());
				} catch (IOException sContactIOException) {
					sLogger.error("unable to save contact because of: "+sContactIOException.getMessage());
				} 	
							
				// Listeners receive only the success flag; the saved contact is not part of the
				// event.
				CEventManager.publish(ctx, new CContactsEvent(resultFlag));
			}
		};
		CTaskQueue.enqueueTask(ctx, aTask, CTaskQueue.Type.TRANSIENT);
	}
	
	/**
	 * Account id, i18n flag and locale country are read on the calling thread, before the task is
	 * queued.
	 */
	public static void asyncGetCachedContactsData (final CSFSession session) {
		final Context ctx = session.getContext();
		final String userId = session.getAccountId();
		final boolean isI18NSupport = session.getContext().getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
		final String country = CommonSettingsPreferences.getAppLocale(ctx).getCountry();

		ATask aTask = new ATask(ITask.Priority.Normal.getPriority())
		{
			@Override
			public void runTask(Context context, CDatabase iDatabase) throws MalformedURLException {
				// A missing file yields null, which validateAddressCollection treats as nothing to
				// load.
				String cachedAddressBook = CFileCache.getFileAsString(context, getFileStoreUrl(false, userId));
				String recentContactsFromFileCache = CFileCache.getFileAsString(context, getFileStoreUrl(true, userId));
				
				try {	
					// Recent list first, then full list; each result is stored back into its
					// static field so later calls such as getContactCount see the filtered lists.
					sRecentContactCollection = validateAddressCollection(country, isI18NSupport, recentContactsFromFileCache, sRecentContactCollection);	
					sContactCollection = validateAddressCollection(country, isI18NSupport, cachedAddressBook, sContactCollection);	
					sLogger.debug("adding address - sContactCollection.size(): "+String.valueOf(sContactCollection));
				} catch (JSONException e) {	
					e.printStackTrace();
				}

				CEventManager.publish(ctx, new CContactsEvent(sContactCollection, sRecentContactCollection));
				
			}
		};
		CTaskQueue.enqueueTask(ctx, aTask, CTaskQueue.Type.TRANSIENT);
		
	}
	

	/**
	 * Fills or refilters the given list in place and returns the same list. When the list is empty
	 * and cached JSON exists, it loads from the cache; otherwise it refilters what is already in
	 * memory. With showAllCountries false only contacts whose country matches currentLocale or is
	 * blank survive, e.g. locale "US" keeps "us" and "" but drops "CA".
	 */
	private static ArrayList<AddressType> validateAddressCollection(final String currentLocale, final boolean showAllCountries, final String addressStringFromCache, ArrayList<AddressType> collection) throws JSONException{
		
		// The cache is read only into an empty list, so a populated in-memory list takes
		// precedence over the file.
		if(addressStringFromCache != null && collection.size() == 0){	
			
			ArrayList<AddressType> addressTypeList = convertToShippingType(addressStringFromCache);
			if(showAllCountries){
				collection.addAll(addressTypeList);
			}else{
				collection.addAll(filterByCountry(addressTypeList, currentLocale));
			}
			
		}else{
			sLogger.debug("have cached contacts");
			// A copy is needed because the list is cleared before being refilled from it.
			ArrayList<AddressType> tempList = new ArrayList<AddressType>(collection);
			collection.clear();
			if(showAllCountries){
				collection.addAll(tempList);
			}else {
				if(tempList.size()!=0) sLogger.debug("no I18N Support - contact address: "+tempList.get(0).getCountry());
				collection.addAll(filterByCountry(tempList, currentLocale));
			}
			
		}
		return collection;
	}
	/**
	 * Invokes the Geocoder to validate the address in the background
	 * and publishes the result as a CContactsEvent.
	 * @param ctx
	 * @param addressToValidate
	 */
	public static void asyncRunAddressByGeocoder(final Context ctx, final AddressType addressToValidate) {
		
		ATask aTask = new ATask(ITask.Priority.Normal.getPriority())
		{
			@Override
			public void runTask(Context context, CDatabase iDatabase) throws MalformedURLException {
				
				// Starts with only the names; if the geocoder finds nothing or fails, the
				// published address carries just the first and last name.
				AddressType tmpAddress = new AddressType();
				tmpAddress.setFirstName(addressToValidate.getFirstName());
				tmpAddress.setLastName(addressToValidate.getLastName());
				
				// Geocoder lookups are blocking network calls, which is why this runs inside a
				// queued task.
				Geocoder geocoder = new Geocoder(ctx);
				String addrUnformatted = CUiUtils.getUnformattedAddress(addressToValidate);
				sLogger.debug("unformatted address: "+addrUnformatted);
				try {
				    // At most one match is requested, and only the first address line is used as
				    // line1.
				    List<Address> list=geocoder.getFromLocationName(addrUnformatted,1);  
				    if(list.size()>0){
				       Address address = list.get(0);
				       sLogger.debug("formatted address (geocoder output): "+address.getAddressLine(0));
				       tmpAddress.setLine1(address.getAddressLine(0));
				  	   tmpAddress.setCity(address.getLocality());
				       tmpAddress.setState(address.getAdminArea());
				  	   tmpAddress.setZip(address.getPostalCode());
				  	   // Country is taken as the ISO country code from the geocoder result.
				  	   tmpAddress.setCountry(address.getCountryCode());
				  	   try {
						sLogger.debug("formatted address (geocoder output): "+tmpAddress.toJSON());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				    }  
				  } catch (IOException e) {  
				    e.printStackTrace();  
				  }  
				CEventManager.publish(ctx, new CContactsEvent(tmpAddress));
				
				
			}
		};
		CTaskQueue.enqueueTask(ctx, aTask, CTaskQueue.Type.TRANSIENT);
	}
	
	public static void asyncSearchContacts(final Context ctx, final String searchString){
		ATask aTask = new ATask(ITask.Priority.Normal.getPriority())
		{
			@Override
			public void runTask(Context context, CDatabase iDatabase) throws MalformedURLException {
				// Searches only the in-memory sContactCollection; nothing is read from the file
				// cache here.
				ArrayList<AddressType> searchResults = searchResult(searchString);
				CEventManager.publish(ctx, new CContactsEvent(searchResults));
			}
		};
		CTaskQueue.enqueueTask(ctx, aTask, CTaskQueue.Type.TRANSIENT);	
	}
	
	/**
	 * Matches case-insensitively as a substring of each contact's comparable key, so "smith" finds
	 * the key "JohnSmith94105" and an empty string matches every contact. A null search string
	 * throws NullPointerException from toLowerCase.
	 */
	private static ArrayList<AddressType> searchResult(String searchString){
		
		ArrayList<AddressType> result = new ArrayList<AddressType>();
		Map<String, AddressType> searchableMap = createSearchableMapEntries();
		
		Set<String> keys= searchableMap.keySet();
		for(String key:keys){
			if(key.toLowerCase().contains(searchString.toLowerCase())){
				result.add(searchableMap.get(key));
			}
		}
		return result;
	}
	
  /**
   * Indexes contacts by comparable key; a later contact with the same key replaces the earlier
   * one, and HashMap iteration gives search results in no particular order.
   */
  private static Map<String, AddressType> createSearchableMapEntries(){
	  Map<String, AddressType> searchableAddressMap = new HashMap<String, AddressType>();
	  for(int index = 0; index < sContactCollection.size(); index++){
		  AddressType tmpContact = sContactCollection.get(index);
		  String comparableKey = generateComparableKey(tmpContact);
		  searchableAddressMap.put(comparableKey, tmpContact);
	  }
	  
	  return searchableAddressMap;
	  
  }
  
  /**
   * 
   * @return a Single emitting the cached contacts (sContactCollection) filtered by the app locale
   */
  public static Single<ArrayList<AddressType>> getContacts(final CSFSession session){
	  // Session values are read when getContacts is called, not when the Single is subscribed.
	  final Context ctx = session.getContext();
	  final String userId = session.getAccountId();
	  final boolean isI18NSupport = session.getContext().getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
	  final String country = CommonSettingsPreferences.getAppLocale(ctx).getCountry();
	  return Single.create(new SingleOnSubscribe<ArrayList<AddressType>>() {
			@Override
			public void subscribe(SingleEmitter<ArrayList<AddressType>> emitter) throws Exception {
				// Only the full contacts file is read; the recent list is not touched.
				String cachedAddressBook = CFileCache.getFileAsString(ctx, getFileStoreUrl(false, userId));
				try{
					sContactCollection = validateAddressCollection(country, isI18NSupport, cachedAddressBook, sContactCollection);	
					sLogger.debug("adding address - sContactCollection.size(): "+String.valueOf(sContactCollection));
					}
				catch(JSONException e)
					{	e.printStackTrace(); }
				finally{
					// Runs after a JSONException as well, so subscribers get the list as it stood
					// when parsing stopped instead of an error.
					if(sContactCollection==null) emitter.onError(new Throwable("Contacts null"));
					else emitter.onSuccess(sContactCollection);
				}
				
			}
		});
	  
  }
  
  /**
   * Keeps contacts whose country is in countryCodesList or is empty, and edits contacts in place:
   * a null country becomes "" and "UK" becomes "GB" before the check. For example, with codes
   * {"GB","US"}, a contact stored as "UK" is kept and rewritten to "GB".
   */
  private static ArrayList<AddressType> getContactsByCountry(ArrayList<AddressType> collection, String[] countryCodesList){
	  ArrayList<AddressType> filteredCollection = new ArrayList<AddressType>();
	  ArrayList<String> supportedCountriesList = new ArrayList<String>(Arrays.asList(countryCodesList));
	  for(int i = 0; i < collection.size(); i++){
		  AddressType contact = collection.get(i);
		  sLogger.debug("contact name: "+contact.getFirstName() +" & contact country: "+contact.getCountry());
		  sLogger.debug("list of supported country codes contains country "+contact.getCountry() +" == "+ supportedCountriesList.contains(contact.getCountry()));
		  if(contact.getCountry() == null) contact.setCountry("");
		  if(contact.getCountry().equals("UK")){
			contact.setCountry("GB");//making sure that the country code will never be UK and will always be GB 
		  }
		  if(supportedCountriesList.contains(contact.getCountry()) || contact.getCountry().equals("")){
			filteredCollection.add(contact);
		  }
	  }
	  sLogger.debug("filtered list size: "+filteredCollection.size());
	  return filteredCollection;
  }
  /**
   * Counts in-memory lists only: contactType 1 counts contacts, 2 counts recent addresses, any
   * other value the sum of both. Without i18n support the counts go through getContactsByCountry,
   * which also normalizes country fields of the listed contacts as a side effect.
   */
  public static int getContactCount(int contactType,boolean isI18NSupported, String[] countryCodes){
	 int contactCount = 0;
	 switch (contactType) {
		case 1:
			if (isI18NSupported) {
				contactCount = sContactCollection.size();
			} else {
				contactCount = getContactsByCountry(sContactCollection,
						countryCodes).size();
			}
			break;
		case 2:
			if (isI18NSupported) {
				contactCount = sRecentContactCollection.size();
			} else {
				contactCount = getContactsByCountry(sRecentContactCollection,
						countryCodes).size();
			}
			break;
		default:
			if (isI18NSupported) {
				contactCount = sRecentContactCollection.size()
						+ sContactCollection.size();
			} else {
				contactCount = getContactsByCountry(sRecentContactCollection,
						countryCodes).size()
						+ getContactsByCountry(sContactCollection,
								countryCodes).size();
			}

			break;
		}
	  return contactCount;
  }
  public static Single<ArrayList<AddressType>> getRecentContacts(final Context context){
	  return Single.create(new SingleOnSubscribe<ArrayList<AddressType>>() {
			@Override
			public void subscribe(SingleEmitter<ArrayList<AddressType>> emitter) throws Exception {
				try{

					// The session is fetched here, on the subscribing thread, so a guest session
					// can be created at that point.
					CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
					String accountID = session.getAccountId();
					boolean isI18NSupport = session.getContext().getResources().getBoolean(R.bool.sf_is_i18n_shipping_support);
					String country = CommonSettingsPreferences.getAppLocale(context).getCountry();
					String recentAddressCache = CFileCache.getFileAsString(context, getFileStoreUrl(true, accountID));
					// Any exception is printed and swallowed, and the finally block emits the
					// current recent list.
					sRecentContactCollection = validateAddressCollection(country, isI18NSupport, recentAddressCache, sRecentContactCollection);
					}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					if(sRecentContactCollection==null)
						emitter.onError(new Throwable("Recent Contacts null"));
					else emitter.onSuccess(sRecentContactCollection);
				}
			}
		});
  }
	/**
	 * Scans the device contacts sorted by upper-cased display name, collects postal addresses of
	 * visible contacts into sContactCollection and writes the unfiltered list to the file cache.
	 */
	public static Single<Boolean> fetchLocalAddressBookContacts(final Context context) {
	    return Single.create(new SingleOnSubscribe<Boolean>() {
	        @Override
	        public void subscribe(SingleEmitter<Boolean> singleEmitter) throws Exception {
				ContentResolver cr = context.getContentResolver();
				final int sdk = Build.VERSION.SDK_INT;
				String sortOrder = "UPPER("+ContactsContract.Contacts.DISPLAY_NAME+")" + " ASC";
				Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, sortOrder);
				// With no active session the rows are still walked but nothing is collected or
				// saved.
				CSFSession branetecSession = CSessionManager.getActiveSession();
				// Clears the caches first when the account or locale changed, so addresses of a
				// previous account are not merged in.
				if (branetecSession != null) recetData(branetecSession);
				if (cur.getCount() == 0) singleEmitter.onSuccess(true);
				while (cur.moveToNext()) {
					// Contacts with IN_VISIBLE_GROUP other than 1 are skipped.
					int inVisibleGroupColumn = cur.getColumnIndex(ContactsContract.Contacts.IN_VISIBLE_GROUP);
					int inVisibleGroup = cur.getInt(inVisibleGroupColumn);
					if (branetecSession != null && inVisibleGroup == 1) {
						fetchContactData(branetecSession, cr, cur);
					}
				}
				cur.close();
				// An empty locale makes saveContacts write the full list without country
				// filtering.
				if (branetecSession != null) saveContacts(context,branetecSession.getAccountId(),"");
				singleEmitter.onSuccess(true);
			}
		});
	}
  /**
   * Runs a second query on the Data table for the postal rows of the current contact id. A row
   * becomes a contact when street, city, region and postcode are all non-null; otherwise, if the
   * row's DATA1 value is non-empty, it is placed in line1 through the three-argument
   * convertToShippingType. Rows that fit neither case are skipped.
   */
  private static void fetchContactData(CSFSession session, ContentResolver cr, Cursor cursor){
	  Cursor contact_address;
	  String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	  String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	  
	  // The two ? placeholders are bound in order to the contact id and the StructuredPostal item
	  // type.
	  String whereAddress = "contact_id = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	  String[] whereAddressArgs = {id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
	   
	  contact_address = cr.query(ContactsContract.Data.CONTENT_URI, null, whereAddress, whereAddressArgs, null);
	  int gg = contact_address.getCount();
	  for (int j = 0; j < gg; j++) {
		  contact_address.moveToPosition(j);
		  String streetAddr = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
		  String city = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
		  String state = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
		  String zip = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
		  String countryStr = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));   
		  String phoneNumber = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1));
		  AddressType curContact = null;
		   
		  if (streetAddr != null && city != null && state != null && zip != null) {
			  curContact = new AddressType();
			  // getName splits the display name, so "Smith, John" gives first name "Smith" and
			  // last name "John".
			  curContact.setFirstName(getName(name, true));
			  curContact.setLastName(getName(name, false));
			  curContact.setCountry(countryStr);
			  curContact.setLine1(streetAddr);
			  curContact.setZip(zip);
			  curContact.setState(state);
			  curContact.setCity(city);
		  }else {
			  if(!TextUtils.isEmpty(phoneNumber)){
				  curContact = convertToShippingType(session, name, phoneNumber);
			  }
		  }

		  if (curContact != null) {
			  // addContact applies the name-plus-zip de-duplication, so two postal rows with the
			  // same name and zip keep only the first.
			  addContact(curContact);        				 
		  }
	  }
	  contact_address.close();
  }
	/**
	 * Walks every contact in the provider, like the loop in fetchLocalAddressBookContacts, adding
	 * the postal rows of visible contacts through addContact. Returns true once the walk
	 * completes, whether or not any contact was added; exceptions from the queries propagate to
	 * the caller.
	 */
	private static boolean extractPhoneAddressBook(final ISFSession session, final String userLocaleCountry) {

		boolean contactsCreated = false;

		ContentResolver cr = session.getContext().getContentResolver();
	    Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "UPPER("+ContactsContract.Contacts.DISPLAY_NAME+")"+" ASC");
	    int count = cur.getCount();
	    sLogger.debug("contact count in the DB: "+count);
	    if (count > 0) {
	        while (cur.moveToNext()) {
	            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
	            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	            int haveVisableGroups = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.IN_VISIBLE_GROUP));
	            if(haveVisableGroups == 1){
	            	String[] selectionArgs = { id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
	            	// Same selection as in fetchContactData, built from
	            	// ContactsContract.Data.CONTACT_ID.
	            	Cursor contact_address = cr.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", selectionArgs, null);
	            	int gg = contact_address.getCount();
	            	for(int j=0;j<gg;j++){
	            		contact_address.moveToPosition(j);
	          		  	String streetAddr = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
	        		    String city = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
	        		    String state = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
	        		    String zip = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
	        		    String phoneNumber = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1));
	        		    String countryStr = contact_address.getString(contact_address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
	        		    AddressType curContact = null;
	        		    
	        		    if (streetAddr != null && city != null && state != null && zip != null) {
	        		    	curContact = new AddressType();
	        		    	curContact.setFirstName(getName(name, true));
	        		    	curContact.setLastName(getName(name, false));
	        		    	curContact.setCountry(countryStr);
	        		    	curContact.setLine1(streetAddr);
	        		    	curContact.setZip(zip);
	        		    	curContact.setState(state);
	        		    	curContact.setCity(city);
	        		    }else {
	        		    	// Same fallback as fetchContactData: an incomplete postal row becomes
	        		    	// a contact only if its DATA1 value is non-empty.
	        		    	if(phoneNumber != null && !phoneNumber.equals("")){
	        		    		curContact = convertToShippingType(session, name, phoneNumber);
	        		    	}
	        		    }
	          		  
						if (curContact != null) {
							sLogger.debug("phone address book contact: "+curContact.getFirstName() + " "+ curContact.getLastName() +" "+curContact.getLine1());
							addContact(curContact);        				 
						}
	            	}
	              contact_address.close();	                    
	            }
	        }//while (cur.moveToNext()) 
	    } 
	    cur.close();
		contactsCreated = true;
		return contactsCreated;
	}
	
	/**
	 * Adds the comparable key of every contact in sContactCollection to sTmpCntHolder; existing
	 * keys are unaffected because it is a Set.
	 */
	private static void populatedNameFilterHolder(){
		for(int j=0; j<sContactCollection.size(); ++j){
			AddressType curCnt = sContactCollection.get(j);
			String comparableKey = generateComparableKey(curCnt);		
			if(!sTmpCntHolder.contains(comparableKey) || sTmpCntHolder.size() == 0){
				sTmpCntHolder.add(generateComparableKey(curCnt));		
			}
		}
	}

	/**
	 * Clears both lists and both duplicate sets when the session account id or app locale country
	 * differs from the last one seen, and records the new pair first. For example, switching the
	 * locale country from US to CA for the same account clears everything, while calling again
	 * with the same pair changes nothing.
	 */
	private static void recetData(CSFSession session){
		String session_userId = session.getAccountId();
		String country = CommonSettingsPreferences.getAppLocale(session.getContext()).getCountry();
		if(!SESSION_USER_ID.equals(session_userId) || !SESSION_COUNTRY.equals(country)){
			CContactManager.SESSION_COUNTRY = country;
			CContactManager.SESSION_USER_ID = session_userId;
			sLogger.debug("account changed - clearing cache");
			sRecentConctactDupeCheck.clear();
			sRecentContactCollection.clear();
			sContactCollection.clear();
			sTmpCntHolder.clear();
		}
	}
	
	/**
	 * Keeps contacts whose country is null, "" or a single space, or equals locale ignoring case
	 * ("us" matches "US"). Unlike getContactsByCountry it does not map UK to GB and does not
	 * modify the contacts.
	 */
	private static ArrayList<AddressType> filterByCountry(ArrayList<AddressType> contactsList, String locale){
        ArrayList<AddressType> filteredList = new ArrayList<AddressType>();
        sLogger.debug("filterByCountry - countryCode: "+locale);
		 for(int i = 0; i < contactsList.size(); i++){
        	 AddressType contact = contactsList.get(i);
        	 if(contact.getCountry() == null || contact.getCountry().equals("") || contact.getCountry().equals(" ")){
        		 filteredList.add(contact);
        	 }else if(contact.getCountry().toLowerCase().equals(locale.toLowerCase())){
        		 filteredList.add(contact);
        	 }
         }
		return filteredList;
	}
	
	/**
	 * An empty locale writes the whole in-memory list; otherwise a filtered copy is written and
	 * sContactCollection itself stays unfiltered in memory.
	 */
	private static void saveContacts(Context context, String userId, String locale) throws JSONException, IOException{
        String contacts;
		if(locale.equals("")){
			 contacts = convertAddressListToJson(sContactCollection).toString();
		}else{
			ArrayList<AddressType> filteredAddressList = new ArrayList<AddressType>();
			filteredAddressList.addAll(filterByCountry(sContactCollection, locale));
			 contacts = convertAddressListToJson(filteredAddressList).toString();
		}

        CFileCache.store(context, contacts, getFileStoreUrl(false, userId));

	}

	/**
	 * Produces {"contacts": [...]} with one element per address from toJSON, the shape that
	 * convertToShippingType reads back.
	 */
	private static JSONObject convertAddressListToJson(ArrayList<AddressType> collection) throws JSONException{
		JSONObject masterContactsCollection = new JSONObject();
		JSONArray contactsCollection = new JSONArray();
    		 for(int i = 0; i < collection.size(); i++){
    			 AddressType city = collection.get(i);
    			 contactsCollection.put(city.toJSON());
    		 }
    		 masterContactsCollection.put(CONTACT_JSONOBJECT, contactsCollection);
             sLogger.debug("contacts test - saving contacts: "+masterContactsCollection.toString());

             return masterContactsCollection;
	}
	
	/**
	 * Reloads the stored recent list, rebuilds the duplicate set, puts a new address at index 0 or
	 * moves a known one to the front, trims and writes back. Only index 5 is removed, which holds
	 * the list at 5 because each call adds at most one entry: five stored plus one new gives six,
	 * and the oldest at index 5 is dropped.
	 */
	private static final void saveRecentAddress(Context context, String userId, AddressType address) throws JSONException, IOException{
		String cachedRecentAddress = CFileCache.getFileAsString(context, getFileStoreUrl(true, userId));
		if (cachedRecentAddress != null) {
			sRecentContactCollection = convertToShippingType(cachedRecentAddress);
		}
		sRecentConctactDupeCheck.clear();
		for (AddressType recent : sRecentContactCollection) {
			sRecentConctactDupeCheck.add(recent.getFirstName()+recent.getLastName()+recent.getLine1()+recent.getZip());
		}
		
		// The duplicate key here joins names, line1 and zip untrimmed, while rotateAddressList
		// matches by generateComparableKey, which uses names and zip only.
		String comparableKey = address.getFirstName()+address.getLastName()+address.getLine1()+address.getZip();
		if (sRecentConctactDupeCheck.add(comparableKey)) {
			sRecentContactCollection.add(0, address);
		}else{
			rotateAddressList(address);//move most recent address to top
		}
		if(sRecentContactCollection.size() > MAX_NO_OF_RECENT_ADDRESSES){
			sRecentContactCollection.remove(MAX_NO_OF_RECENT_ADDRESSES);
		}
		String contacts = convertAddressListToJson(sRecentContactCollection).toString();
		CFileCache.store(context, contacts, getFileStoreUrl(true, userId));

	}
	
	/**
	 * Moves every entry whose comparable key equals the given contact's, ignoring case, to the
	 * front, replacing it with the given contact object.
	 */
	private static void rotateAddressList(AddressType recentContact){
		for(int index = 0; index < sRecentContactCollection.size(); index++){
			AddressType fileCacheContact = sRecentContactCollection.get(index);
			String fileCacheComparableKey = generateComparableKey(fileCacheContact);
			String recentComparableKey = generateComparableKey(recentContact);
			if(fileCacheComparableKey.equalsIgnoreCase(recentComparableKey)){
				sRecentContactCollection.remove(index);//remove the address
				sRecentContactCollection.add(0, recentContact);
			}
		}
	}
	
	/**
	 * Returns null for null input. Accepts either a wrapper object holding a "contacts" array, as
	 * written by convertAddressListToJson, or a bare single address object. Malformed JSON throws
	 * JSONException.
	 */
	private static ArrayList<AddressType> convertToShippingType(String data) throws JSONException {
		if(data != null){
			ArrayList<AddressType> contacts = new ArrayList<AddressType>();
			JSONObject mainContactsObject = new JSONObject(data);
			String key2Check = CONTACT_JSONOBJECT;
			if(mainContactsObject.optJSONArray(key2Check) != null){
				JSONArray contactsFromPhone = mainContactsObject.getJSONArray(key2Check);
				for (int i = 0; i < contactsFromPhone.length(); i++) {
					JSONObject contact = contactsFromPhone.getJSONObject(i);
					AddressType cnt = AddressType.newFromJSON(contact);
					Set<String> inBoundHolder = new HashSet<String>();
					if (inBoundHolder.add(generateComparableKey(cnt))) {
						contacts.add(cnt);
					}
				}
			}else{
				// a single address object
				contacts.add(AddressType.newFromJSON(mainContactsObject));
			}
			return contacts;
		}else{
			return null;
		}
	}
	
	/**
	 * Joins first name, last name and zip with no separators; names have trailing dots removed and
	 * are trimmed, the zip is trimmed and left out when null. For example "John.", "Smith" and
	 * "94105 " give "JohnSmith94105"; case is preserved, so "john" and "John" differ.
	 */
	private static String generateComparableKey(AddressType contact){
		StringBuffer comparableKey = new StringBuffer();
		comparableKey.append(removeUnwantedChars(contact.getFirstName()).trim());
		comparableKey.append(removeUnwantedChars(contact.getLastName()).trim());
		if(contact.getZip() != null){
			comparableKey.append(contact.getZip().trim());
		}
		return comparableKey.toString();
	}
	
	/**
	 * Splits on a space, ", " or ",". The first token is the first name; the remaining tokens,
	 * with trailing dots removed, are concatenated without spaces as the last name, so "Mary Ann
	 * Lee" gives "Mary" and "AnnLee". A single-token name gets a last name of one space.
	 */
	private static String getName(String name, boolean isFirstName){
		String[] tmpName = name.split(" |, |,");
		if(tmpName.length > 1){
			if(isFirstName){
				return tmpName[0];
			}else{
				StringBuffer lastName = new StringBuffer();
				for(int i = 1; i < tmpName.length; i++){
					lastName.append(removeUnwantedChars(tmpName[i]));
				}
				return lastName.toString();
			}
		}else{
			if(isFirstName){
				return tmpName[0];
			}else{
				return " ";
			}
		}
	
	}
	
	
	/**
	 * Returns "" for null; otherwise trims and removes any trailing run of dots, so " Jr.. "
	 * becomes "Jr". Dots inside the value stay.
	 */
	private static String removeUnwantedChars(String addressValue){
		String sTmp ="";
		if(addressValue != null){
			// trims and drops trailing dots
			return addressValue.trim().replaceAll("(\\.+)$","");
		}
		return sTmp;
	}
    /**
     * Builds a contact from a display name and one line of text placed in line1; other address
     * fields are set to "" and the country comes from the app locale. Occurrences of the text
     * "null" are removed from that line first.
     */
    private static AddressType convertToShippingType(ISFSession session, String name, String phoneNumber) {
    	phoneNumber = phoneNumber.replace ("null", "");
    	phoneNumber = phoneNumber.replace ("null,", "");
    	AddressType outBoundCnt = new AddressType();
    	outBoundCnt.setFirstName(getName(name, true));
    	outBoundCnt.setLastName(getName(name, false));
    	outBoundCnt.setLine1(phoneNumber);
    	outBoundCnt.setLine2("");
    	outBoundCnt.setLine3("");
    	
    	outBoundCnt.setCity("");
    	outBoundCnt.setState("");
    	outBoundCnt.setCountry(CommonSettingsPreferences.getAppLocale(session.getContext()).getCountry());
    	outBoundCnt.setZip("");
    	return outBoundCnt;
	}
    

	/**
	 * Builds the cache key as the chosen prefix followed by the account id, e.g.
	 * MULTI_SOURCE_CONTACTS followed by "42" for account 42 and isRecentContacts false; the value
	 * is passed through URL and returned as its string.
	 */
	private static String getFileStoreUrl(boolean isRecentContacts, String accountID){
    	URL fileStoreUrl = null;
    	try {
    		if(isRecentContacts){
      		fileStoreUrl = new URL(CContactManager.MOST_RECENT_CONTACTS+accountID);
    		}else{
    			fileStoreUrl = new URL(MULTI_SOURCE_CONTACTS+accountID);
    			
    		}
    	} catch (MalformedURLException e) {
    		e.printStackTrace();
    	}
    	return fileStoreUrl.toString();
    }
	/**
	 * Picks one address to publish: among contacts tagged "ShippingAddress", the most recently
	 * updated, or else the first contact. A CAddressTypeEvent with null is published when there is
	 * none or, without i18n support, when its country differs from the locale country.
	 */
	private static void getRecentShippingAddress(Context context, List<AddressType> contacts, boolean i18nSupport){
		List<AddressType> aTypeList = new ArrayList<>();
		AddressType aType = null;
		String locale = CommonSettingsPreferences.getAppLocale(context).getCountry();
		if(contacts != null && contacts.size() > 0){
			for (AddressType cnt: contacts){
				if(cnt.getTagsList() != null && cnt.getTagsList().contains("ShippingAddress")){
						aTypeList.add(cnt);
					}

			}
			if(aTypeList.size() > 0){
				aType = getRecentlyUpdatedAddress(aTypeList);
		    }else{
			    aType = contacts.get(0);
		    }
		}
		if(aType == null){
			CEventManager.publish(context, new CAddressTypeEvent(null));
		}
		else if(!locale.equals(aType.getCountry()) && !i18nSupport){
			CEventManager.publish(context, new CAddressTypeEvent(null));
		}
		else {
			CEventManager.publish(context, new CAddressTypeEvent(aType));
		}
	}
	/**
	 * Scans for the latest parsed update date; entries whose dates don't parse are skipped, and
	 * ties keep the earlier entry. If no date parses, the first element is returned.
	 */
	private static AddressType getRecentlyUpdatedAddress(List<AddressType> contact){
		AddressType mostRecentContact = contact.get(0);
		Date updatedDate = null;
		Date mostRecentContactUpdatedDate = convertStringToDate(mostRecentContact.getUpdateDate());
		for(int i=0;i<contact.size();i++){
		 updatedDate = convertStringToDate(contact.get(i).getUpdateDate());
		 if(updatedDate != null && (mostRecentContactUpdatedDate == null || mostRecentContactUpdatedDate.compareTo(updatedDate)<0)){
			 mostRecentContactUpdatedDate = updatedDate;
			 mostRecentContact = contact.get(i);
		 }
	  }
		return mostRecentContact;
	}
	/**
	 * Parses with the pattern yyyy-MM-dd'T'HH:mm and returns null on any failure, including null
	 * input; parse reads only the leading part it needs, so extra text such as seconds after the
	 * minutes is ignored.
	 */
	private static Date convertStringToDate(String strDate){
		String JAVA_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(JAVA_DATE_FORMAT);	
		Date fileDate = null;
		try {

			fileDate = sdf.parse(strDate);
		} catch (Exception e) {
				e.printStackTrace();
			}
		return fileDate;

	}
	/**
	 * Fetches the account's addresses through AddressResource and adds each non-null one to
	 * sContactCollection through addContact when i18n is on, or when its country equals the locale
	 * country ignoring case. Returns the full fetched list, unfiltered, or null if a
	 * RuntimeException is caught before the assignment.
	 */
	private static List<AddressType> extractBranetecContacts(CSFSession session, boolean isI18NSupported, boolean isForcefully)
	{
		List<AddressType> results = null;
		try
		{
			List<AddressType> contacts = AddressResource.getInstance().get(session,isForcefully,false);
			results = contacts;
					for (int count = 0; count < contacts.size(); count++) {
						AddressType contact = contacts.get(count);
						if (contact != null) {
							String locale = CommonSettingsPreferences.getAppLocale(session.getContext()).getCountry();
							if(isI18NSupported){
								addContact(contact);
							}
							else if(locale.equalsIgnoreCase(contact.getCountry())){
								addContact(contact);
							}
						}
					}
		} catch (RuntimeException ex) {
			sLogger.error("Error resolving user contacts ", ex);
		}
		return results;
	}

	  /**
	   * Populates sContactCollection asynchronously and stores it in the file cache.
	   * 
	   * @param session The current live session
	   * @param contactSources Which contacts to collect
	   * @param isI18NSupported whether addresses of all countries are kept
	   * @param isForcefully whether the server contacts are fetched again
	   */
	  public static void asyncStoreContactData(CSFSession session, int contactSources,final boolean isI18NSupported, final boolean isForcefully)
	  {
	    // Session values and recetData run on the calling thread, so the caches are cleared before
	    // the task is queued.
	    final Context ctx = session.getContext();
	    final int contactType = contactSources;
	    CContactManager.recetData(session);
	    
		ATask aTask = new ATask(ITask.Priority.Normal.getPriority())
		{
			@Override
			public void runTask(Context context, CDatabase iDatabase) throws MalformedURLException {

				try {
					String userId = session.getAccountId();
					// Empty when i18n is supported, which makes saveContacts skip country
					// filtering.
					String userLocaleCountry = (isI18NSupported ? "":CommonSettingsPreferences.getAppLocale(ctx).getCountry());
					
					// 1 collects server contacts and saves them filtered, 2 collects the device
					// address book and saves unfiltered, 3 fetches server contacts only to publish
					// the recent shipping address without saving; any other value does nothing
					// before the count event.
					switch(contactType){
					case 1:
		            	
						List<AddressType> serverContacts = extractBranetecContacts(session, isI18NSupported, isForcefully);
						if(serverContacts != null){
							// A null result means the fetch failed, so the file is left untouched.
							saveContacts(context, session.getAccountId(), userLocaleCountry);
						}
						break;
					case 2:
		            	if(extractPhoneAddressBook(session, userId)){
		            		saveContacts(context, session.getAccountId(), "");
		            	}
						break;
					case 3:
					     List<AddressType> allSFAContacts = extractBranetecContacts(session, isI18NSupported, isForcefully);
						 getRecentShippingAddress(ctx, allSFAContacts, isI18NSupported);
					break;
					}
					
			        // Reached for every contact type, including unknown ones; when an exception is
			        // caught above, no count event is published.
			        CEventManager.publish(ctx, new CContactsEvent(sContactCollection.size()));
			        	

            	} catch (JSONException jsonException) {
            		sLogger.error("failed to parse contact data from file store: ",  jsonException); 
            	}
            	catch (IOException ioException) {
            		sLogger.error("unable to open/read file: ", ioException); 
            	}
				catch (Throwable exception){
					sLogger.error("unexpected error:", exception);
				}

			}			
		};
		
		CTaskQueue.enqueueTask(ctx, aTask, CTaskQueue.Type.TRANSIENT);
		
	  }

    /**
     * Runs the same contact-type switch as asyncStoreContactData, but synchronously on the
     * subscribing thread. onComplete is signalled before the count event is published, and caught
     * errors go to onError without an event. recetData sits outside the try, so its exceptions
     * reach Completable.create, which also delivers them as onError.
     */
    public static Completable storeContactDataCompletable(Context context, int contactSources, final boolean isI18NSupported, final boolean isForcefully){
		return Completable.create(forEmitter -> {
			CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
			CContactManager.recetData(session);
			try {
				String userId = session.getAccountId();
				int contactType = contactSources;
				// Empty when i18n is supported, so case 1 saves the unfiltered list.
				String userLocaleCountry = (isI18NSupported ? "" : CommonSettingsPreferences.getAppLocale(context).getCountry());
				switch (contactType) {
					case 1:

						List<AddressType> serverContacts = extractBranetecContacts(session, isI18NSupported, isForcefully);
						if (serverContacts != null) {
							saveContacts(context, session.getAccountId(), userLocaleCountry);
						}
						break;
					case 2:
						if (extractPhoneAddressBook(session, userId)) {
							saveContacts(context, session.getAccountId(), "");
						}
						break;
					case 3:
						List<AddressType> allSFAContacts = extractBranetecContacts(session, isI18NSupported, isForcefully);
						getRecentShippingAddress(context, allSFAContacts, isI18NSupported);
						break;
				}
				forEmitter.onComplete();
				CEventManager.publish(context, new CContactsEvent(sContactCollection.size()));
			} catch (JSONException jsonException) {
				sLogger.error("failed to parse contact data from file store: ", jsonException);
				forEmitter.onError(jsonException);
			} catch (IOException ioException) {
				sLogger.error("unable to open/read file: ", ioException);
				forEmitter.onError(ioException);
			} catch (Throwable exception) {
				sLogger.error("unexpected error:", exception);
				forEmitter.onError(exception);
			}
		});
	  }
	
}//end class
