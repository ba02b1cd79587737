/*
 * Holds one response document made of many optional parts: paging numbers, three Boolean flags,
 * single nested objects and six lists of nested items, all kept in private fields. newFromJSON
 * builds a fresh instance and hands it to setFieldsFromJSON, which reads each key and stores the
 * result through the public setters and add methods. toJSON walks the same fields in the same
 * order and writes a JSONObject back. equals and hashCode look at every field, so two instances
 * compare equal only when each part matches. Each JSON key is the field name without its m prefix,
 * with the first letter lowered.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain mutable holder: every setter and add method returns this so calls can be chained, and
 * nothing here locks or synchronizes, so an instance shared between threads needs outside
 * coordination. The field order in equals, hashCode, setFieldsFromJSON and toJSON is the same
 * throughout, which makes it easy to check that a new field has been added in all four places.
 */
public class OpenSocialResponseType {
    /**
     * List fields start as empty ArrayLists, not null, so the add methods and the parse loops can
     * append right away on a fresh instance.
     */
    private List<Album> mAlbum = new ArrayList<Album>();
    private AccountType mAccount;
    private AppMrchInfoType mAppMrchInfo;
    private CodCitiesType mCodCities;
    private CodOptionType mCodOption;
    private DevAppDetailsType mDevappdetails;
    private DiscoveryType mDiscovery;
    private GenericProjectDetail mProject;
    private GenericProjectDetailSpec mProjectSpec;
    private GenericProjectList mProjectList;
    private GrantPromotionType mGrantPromotion;
    private HiResDownload mHiResDownload;
    /**
     * Paging values are boxed so that null stands for "not given"; equals treats null as equal
     * only to null, and hashCode counts it as 0.
     */
    private Integer mItemsPerPage;
    private List<MediaItem> mMediaItem = new ArrayList<MediaItem>();
    private MrchType mMrchInfo;
    private PaypalPaymentType mPaypalPayment;
    /**
     * Read from the "startIndex" key as a Long; like the other boxed numbers it can be null after
     * parsing.
     */
    private Long mStartIndex;
    private Long mTotalResults;
    private Message mMessages;
    private PublisherOrder mOrder;
    private OrderStateResponse mOrderstate;
    private PublisherOrderStores mRetailStore;
    private ShippingOptions mShippingOptions;
    private MrchPrice mMrchPrice;
    /**
     * This field and mOrderHist have different types and separate keys, "orderHistory" and
     * "orderHist", and each is read, written and compared on its own.
     */
    private OrderHistory mOrderHistory;
    private OrderHist mOrderHist;
    private Person mPerson;
    private RestEndpoints mRestEndpoints;
    private ShoppingCart mShoppingCart;
    private List<PublisherEmailList> mPublisherEmailList = new ArrayList<PublisherEmailList>();
    private AccountPromotionList mAccountPromotion;
    private PublisherEmail mPublisherEmail;
    private UserPhotoImage mUserPhotoImage;
    private ForgotPassword mForgotPassword;
    /**
     * mAddressBook holds one ContactType under "addressBook", while mAddressGroup below holds a
     * list of the same type under "addressGroup"; the two never share data.
     */
    private ContactType mAddressBook;
    private List<ContactType> mAddressGroup = new ArrayList<ContactType>();
    private ShippingType mShipping;
    private PaymentType mPayment;
    private List<Entry> mEntry = new ArrayList<Entry>();
    private List<PrefStoreType> mPrefStore = new ArrayList<PrefStoreType>();
    private LocalizedWebsiteType mLocalizedWebsite;
    private TransferResponseType mTransfer;
    /**
     * The three Boolean flags are tri-state: true, false or null, and all three states are kept
     * distinct by equals and hashCode.
     */
    private Boolean mIsFiltered;
    private Boolean mIsSorted;
    private Boolean mIsUpdatedSince;

    /**
     * A null argument gives back null rather than an empty object, so callers must check the
     * result before using it. A non-null object is parsed into a brand-new instance, whose lists
     * are still empty, so array items from the JSON are the only items in the result. A
     * JSONException thrown while parsing propagates and no partly filled instance is returned.
     */
    public static OpenSocialResponseType newFromJSON(JSONObject json) throws JSONException {
        return json == null? null: new OpenSocialResponseType().setFieldsFromJSON(json);
    }

    /**
     * Appends at the end of the current list, so items stay in the order they were added; there is
     * no check for duplicates or null. Each item must be non-null by the time toJSON runs, since
     * toJSON calls toJSON on every element.
     */
    public OpenSocialResponseType addAddressGroup(ContactType item) {
        mAddressGroup.add(item);
        return this;
    }

    /**
     * setFieldsFromJSON calls this once per element of the "album" array, in index order, so list
     * order matches the array order.
     */
    public OpenSocialResponseType addAlbum(Album item) {
        mAlbum.add(item);
        return this;
    }

    /**
     * Filled in the same way from the "entry" array; order matters because equals compares lists
     * element by element.
     */
    public OpenSocialResponseType addEntry(Entry item) {
        mEntry.add(item);
        return this;
    }

    /**
     * Filled from the "mediaItem" array, one call per element, in index order.
     */
    public OpenSocialResponseType addMediaItem(MediaItem item) {
        mMediaItem.add(item);
        return this;
    }

    /**
     * Filled from the "prefStore" array; adding the same item twice stores it twice.
     */
    public OpenSocialResponseType addPrefStore(PrefStoreType item) {
        mPrefStore.add(item);
        return this;
    }

    /**
     * Filled from the "publisherEmailList" array; the item type is a single PublisherEmailList per
     * element.
     */
    public OpenSocialResponseType addPublisherEmailList(PublisherEmailList item) {
        mPublisherEmailList.add(item);
        return this;
    }

    /**
     * Compares field by field and returns false at the first mismatch, so a change to one field is
     * enough to make two instances unequal. Nested values and lists are compared through their own
     * equals, so the result is only as precise as those types make it.
     */
    @Override
    public boolean equals(Object obj) {
        // Same reference means equal without looking at any field.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof also accepts subclass instances; only the fields declared in this class are
        // compared.
        if(!(obj instanceof OpenSocialResponseType)) {
            return false;
        }
        final OpenSocialResponseType other = (OpenSocialResponseType) obj;
        // Each field uses the same null-safe pattern: if this side is null the other must be null
        // too, otherwise the value's equals decides. For example, mItemsPerPage of 20 and 20
        // passes, while 20 against null returns false.
        if (mItemsPerPage == null) {
            if (other.mItemsPerPage != null) {
                return false;
            }
        } else {
            if (!mItemsPerPage.equals(other.mItemsPerPage))
                return false;
        }
        if (mStartIndex == null) {
            if (other.mStartIndex != null) {
                return false;
            }
        } else {
            if (!mStartIndex.equals(other.mStartIndex))
                return false;
        }
        if (mTotalResults == null) {
            if (other.mTotalResults != null) {
                return false;
            }
        } else {
            if (!mTotalResults.equals(other.mTotalResults))
                return false;
        }
        // Boolean.equals makes true, false and null three separate states here; Boolean.FALSE does
        // not match null.
        if (mIsFiltered == null) {
            if (other.mIsFiltered != null) {
                return false;
            }
        } else {
            if (!mIsFiltered.equals(other.mIsFiltered))
                return false;
        }
        if (mIsSorted == null) {
            if (other.mIsSorted != null) {
                return false;
            }
        } else {
            if (!mIsSorted.equals(other.mIsSorted))
                return false;
        }
        if (mIsUpdatedSince == null) {
            if (other.mIsUpdatedSince != null) {
                return false;
            }
        } else {
            if (!mIsUpdatedSince.equals(other.mIsUpdatedSince))
                return false;
        }
        // From here on nested objects are compared through their own equals methods.
        if (mPerson == null) {
            if (other.mPerson != null) {
                return false;
            }
        } else {
            if (!mPerson.equals(other.mPerson))
                return false;
        }
        if (mRestEndpoints == null) {
            if (other.mRestEndpoints != null) {
                return false;
            }
        } else {
            if (!mRestEndpoints.equals(other.mRestEndpoints))
                return false;
        }
        if (mHiResDownload == null) {
            if (other.mHiResDownload != null) {
                return false;
            }
        } else {
            if (!mHiResDownload.equals(other.mHiResDownload))
                return false;
        }
        // List.equals is order-sensitive and element-wise: [a, b] is not equal to [b, a], and an
        // empty list is not equal to null. A list set to null therefore differs from a freshly
        // built instance, whose list is empty.
        if (mAlbum == null) {
            if (other.mAlbum != null) {
                return false;
            }
        } else {
            if (!mAlbum.equals(other.mAlbum))
                return false;
        }
        if (mMediaItem == null) {
            if (other.mMediaItem != null) {
                return false;
            }
        } else {
            if (!mMediaItem.equals(other.mMediaItem))
                return false;
        }
        if (mProject == null) {
            if (other.mProject != null) {
                return false;
            }
        } else {
            if (!mProject.equals(other.mProject))
                return false;
        }
        if (mProjectList == null) {
            if (other.mProjectList != null) {
                return false;
            }
        } else {
            if (!mProjectList.equals(other.mProjectList))
                return false;
        }
        if (mProjectSpec == null) {
            if (other.mProjectSpec != null) {
                return false;
            }
        } else {
            if (!mProjectSpec.equals(other.mProjectSpec))
                return false;
        }
        if (mMrchInfo == null) {
            if (other.mMrchInfo != null) {
                return false;
            }
        } else {
            if (!mMrchInfo.equals(other.mMrchInfo))
                return false;
        }
        if (mAppMrchInfo == null) {
            if (other.mAppMrchInfo != null) {
                return false;
            }
        } else {
            if (!mAppMrchInfo.equals(other.mAppMrchInfo))
                return false;
        }
        if (mShoppingCart == null) {
            if (other.mShoppingCart != null) {
                return false;
            }
        } else {
            if (!mShoppingCart.equals(other.mShoppingCart))
                return false;
        }
        if (mMessages == null) {
            if (other.mMessages != null) {
                return false;
            }
        } else {
            if (!mMessages.equals(other.mMessages))
                return false;
        }
        // Compared as a whole list of PublisherEmailList items, not as a single object.
        if (mPublisherEmailList == null) {
            if (other.mPublisherEmailList != null) {
                return false;
            }
        } else {
            if (!mPublisherEmailList.equals(other.mPublisherEmailList))
                return false;
        }
        if (mAccountPromotion == null) {
            if (other.mAccountPromotion != null) {
                return false;
            }
        } else {
            if (!mAccountPromotion.equals(other.mAccountPromotion))
                return false;
        }
        if (mPublisherEmail == null) {
            if (other.mPublisherEmail != null) {
                return false;
            }
        } else {
            if (!mPublisherEmail.equals(other.mPublisherEmail))
                return false;
        }
        if (mUserPhotoImage == null) {
            if (other.mUserPhotoImage != null) {
                return false;
            }
        } else {
            if (!mUserPhotoImage.equals(other.mUserPhotoImage))
                return false;
        }
        if (mOrder == null) {
            if (other.mOrder != null) {
                return false;
            }
        } else {
            if (!mOrder.equals(other.mOrder))
                return false;
        }
        if (mOrderstate == null) {
            if (other.mOrderstate != null) {
                return false;
            }
        } else {
            if (!mOrderstate.equals(other.mOrderstate))
                return false;
        }
        if (mRetailStore == null) {
            if (other.mRetailStore != null) {
                return false;
            }
        } else {
            if (!mRetailStore.equals(other.mRetailStore))
                return false;
        }
        if (mMrchPrice == null) {
            if (other.mMrchPrice != null) {
                return false;
            }
        } else {
            if (!mMrchPrice.equals(other.mMrchPrice))
                return false;
        }
        if (mShippingOptions == null) {
            if (other.mShippingOptions != null) {
                return false;
            }
        } else {
            if (!mShippingOptions.equals(other.mShippingOptions))
                return false;
        }
        if (mOrderHistory == null) {
            if (other.mOrderHistory != null) {
                return false;
            }
        } else {
            if (!mOrderHistory.equals(other.mOrderHistory))
                return false;
        }
        if (mOrderHist == null) {
            if (other.mOrderHist != null) {
                return false;
            }
        } else {
            if (!mOrderHist.equals(other.mOrderHist))
                return false;
        }
        if (mForgotPassword == null) {
            if (other.mForgotPassword != null) {
                return false;
            }
        } else {
            if (!mForgotPassword.equals(other.mForgotPassword))
                return false;
        }
        if (mAddressBook == null) {
            if (other.mAddressBook != null) {
                return false;
            }
        } else {
            if (!mAddressBook.equals(other.mAddressBook))
                return false;
        }
        // A list of ContactType items, checked separately from the single mAddressBook compared
        // just above.
        if (mAddressGroup == null) {
            if (other.mAddressGroup != null) {
                return false;
            }
        } else {
            if (!mAddressGroup.equals(other.mAddressGroup))
                return false;
        }
        if (mAccount == null) {
            if (other.mAccount != null) {
                return false;
            }
        } else {
            if (!mAccount.equals(other.mAccount))
                return false;
        }
        if (mDevappdetails == null) {
            if (other.mDevappdetails != null) {
                return false;
            }
        } else {
            if (!mDevappdetails.equals(other.mDevappdetails))
                return false;
        }
        if (mShipping == null) {
            if (other.mShipping != null) {
                return false;
            }
        } else {
            if (!mShipping.equals(other.mShipping))
                return false;
        }
        if (mPayment == null) {
            if (other.mPayment != null) {
                return false;
            }
        } else {
            if (!mPayment.equals(other.mPayment))
                return false;
        }
        if (mPrefStore == null) {
            if (other.mPrefStore != null) {
                return false;
            }
        } else {
            if (!mPrefStore.equals(other.mPrefStore))
                return false;
        }
        if (mDiscovery == null) {
            if (other.mDiscovery != null) {
                return false;
            }
        } else {
            if (!mDiscovery.equals(other.mDiscovery))
                return false;
        }
        if (mLocalizedWebsite == null) {
            if (other.mLocalizedWebsite != null) {
                return false;
            }
        } else {
            if (!mLocalizedWebsite.equals(other.mLocalizedWebsite))
                return false;
        }
        if (mTransfer == null) {
            if (other.mTransfer != null) {
                return false;
            }
        } else {
            if (!mTransfer.equals(other.mTransfer))
                return false;
        }
        if (mEntry == null) {
            if (other.mEntry != null) {
                return false;
            }
        } else {
            if (!mEntry.equals(other.mEntry))
                return false;
        }
        if (mCodCities == null) {
            if (other.mCodCities != null) {
                return false;
            }
        } else {
            if (!mCodCities.equals(other.mCodCities))
                return false;
        }
        if (mCodOption == null) {
            if (other.mCodOption != null) {
                return false;
            }
        } else {
            if (!mCodOption.equals(other.mCodOption))
                return false;
        }
        if (mPaypalPayment == null) {
            if (other.mPaypalPayment != null) {
                return false;
            }
        } else {
            if (!mPaypalPayment.equals(other.mPaypalPayment))
                return false;
        }
        if (mGrantPromotion == null) {
            if (other.mGrantPromotion != null) {
                return false;
            }
        } else {
            if (!mGrantPromotion.equals(other.mGrantPromotion))
                return false;
        }
        // Reached only when every field has passed its check.
        return true;
    }

    /**
     * Getters return the stored reference as it is; for nested objects, changes made through the
     * returned object show up here.
     */
    public AccountType getAccount() {
        return mAccount;
    }

    public AccountPromotionList getAccountPromotion() {
        return mAccountPromotion;
    }

    public ContactType getAddressBook() {
        return mAddressBook;
    }

    /**
     * Returns the live list, not a copy: adding or removing through it changes this object's
     * contents, so equals and hashCode results change as well.
     */
    public List<ContactType> getAddressGroupList() {
        return mAddressGroup;
    }

    /**
     * Live list; after setFieldsFromJSON on a fresh instance it holds one item per element of the
     * "album" array.
     */
    public List<Album> getAlbumList() {
        return mAlbum;
    }

    public AppMrchInfoType getAppMrchInfo() {
        return mAppMrchInfo;
    }

    public CodCitiesType getCodCities() {
        return mCodCities;
    }

    public CodOptionType getCodOption() {
        return mCodOption;
    }

    public DevAppDetailsType getDevappdetails() {
        return mDevappdetails;
    }

    public DiscoveryType getDiscovery() {
        return mDiscovery;
    }

    public List<Entry> getEntryList() {
        return mEntry;
    }

    public ForgotPassword getForgotPassword() {
        return mForgotPassword;
    }

    public GrantPromotionType getGrantPromotion() {
        return mGrantPromotion;
    }

    public HiResDownload getHiResDownload() {
        return mHiResDownload;
    }

    /**
     * May return null, so unboxing it straight into a boolean throws NullPointerException when the
     * flag was not set.
     */
    public Boolean getIsFiltered() {
        return mIsFiltered;
    }

    public Boolean getIsSorted() {
        return mIsSorted;
    }

    public Boolean getIsUpdatedSince() {
        return mIsUpdatedSince;
    }

    /**
     * May be null when the value was never set or was not in the parsed JSON.
     */
    public Integer getItemsPerPage() {
        return mItemsPerPage;
    }

    public LocalizedWebsiteType getLocalizedWebsite() {
        return mLocalizedWebsite;
    }

    public List<MediaItem> getMediaItemList() {
        return mMediaItem;
    }

    public Message getMessages() {
        return mMessages;
    }

    public MrchType getMrchInfo() {
        return mMrchInfo;
    }

    public MrchPrice getMrchPrice() {
        return mMrchPrice;
    }

    public PublisherOrder getOrder() {
        return mOrder;
    }

    public OrderHist getOrderHist() {
        return mOrderHist;
    }

    public OrderHistory getOrderHistory() {
        return mOrderHistory;
    }

    public OrderStateResponse getOrderstate() {
        return mOrderstate;
    }

    public PaymentType getPayment() {
        return mPayment;
    }

    public PaypalPaymentType getPaypalPayment() {
        return mPaypalPayment;
    }

    public Person getPerson() {
        return mPerson;
    }

    public List<PrefStoreType> getPrefStoreList() {
        return mPrefStore;
    }

    public GenericProjectDetail getProject() {
        return mProject;
    }

    public GenericProjectList getProjectList() {
        return mProjectList;
    }

    public GenericProjectDetailSpec getProjectSpec() {
        return mProjectSpec;
    }

    public PublisherEmail getPublisherEmail() {
        return mPublisherEmail;
    }

    /**
     * Returns the live list of PublisherEmailList items, with the same sharing as the other list
     * getters.
     */
    public List<PublisherEmailList> getPublisherEmailListList() {
        return mPublisherEmailList;
    }

    public RestEndpoints getRestEndpoints() {
        return mRestEndpoints;
    }

    public PublisherOrderStores getRetailStore() {
        return mRetailStore;
    }

    public ShippingType getShipping() {
        return mShipping;
    }

    public ShippingOptions getShippingOptions() {
        return mShippingOptions;
    }

    public ShoppingCart getShoppingCart() {
        return mShoppingCart;
    }

    /**
     * May be null, like every boxed number here.
     */
    public Long getStartIndex() {
        return mStartIndex;
    }

    public Long getTotalResults() {
        return mTotalResults;
    }

    public TransferResponseType getTransfer() {
        return mTransfer;
    }

    public UserPhotoImage getUserPhotoImage() {
        return mUserPhotoImage;
    }

    /**
     * Standard 31-multiplier fold over the same fields that equals checks, so instances that are
     * equal get the same hash, as long as the nested types keep their own equals and hashCode
     * consistent. int overflow simply wraps, as Java defines.
     */
    @Override
    public int hashCode() {
        // Worked start: result is 1; with mItemsPerPage 20, Integer.hashCode gives 20 and result
        // becomes 31 * 1 + 20 = 51; a startIndex of 0L hashes to 0, giving 51 * 31 + 0 = 1581.
        final int prime = 31;
        int result = 1;
        // Null fields contribute 0, which keeps the hash in step with equals treating null as
        // equal to null.
        int temp = mItemsPerPage == null? 0 : mItemsPerPage.hashCode();
        result = prime * result + temp;
        temp = mStartIndex == null? 0 : mStartIndex.hashCode();
        result = prime * result + temp;
        temp = mTotalResults == null? 0 : mTotalResults.hashCode();
        result = prime * result + temp;
        // Boolean.hashCode is 1231 for true and 1237 for false, so the three flag states give
        // three different contributions: null 0, true 1231, false 1237.
        temp = mIsFiltered == null? 0 : mIsFiltered.hashCode();
        result = prime * result + temp;
        temp = mIsSorted == null? 0 : mIsSorted.hashCode();
        result = prime * result + temp;
        temp = mIsUpdatedSince == null? 0 : mIsUpdatedSince.hashCode();
        result = prime * result + temp;
        temp = mPerson == null? 0 : mPerson.hashCode();
        result = prime * result + temp;
        temp = mRestEndpoints == null? 0 : mRestEndpoints.hashCode();
        result = prime * result + temp;
        temp = mHiResDownload == null? 0 : mHiResDownload.hashCode();
        result = prime * result + temp;
        // An empty list hashes to 1 under the List contract, while a null list gives 0, matching
        // equals, which tells them apart.
        temp = mAlbum == null? 0 : mAlbum.hashCode();
        result = prime * result + temp;
        temp = mMediaItem == null? 0 : mMediaItem.hashCode();
        result = prime * result + temp;
        temp = mProject == null? 0 : mProject.hashCode();
        result = prime * result + temp;
        temp = mProjectList == null? 0 : mProjectList.hashCode();
        result = prime * result + temp;
        temp = mProjectSpec == null? 0 : mProjectSpec.hashCode();
        result = prime * result + temp;
        temp = mMrchInfo == null? 0 : mMrchInfo.hashCode();
        result = prime * result + temp;
        temp = mAppMrchInfo == null? 0 : mAppMrchInfo.hashCode();
        result = prime * result + temp;
        temp = mShoppingCart == null? 0 : mShoppingCart.hashCode();
        result = prime * result + temp;
        temp = mMessages == null? 0 : mMessages.hashCode();
        result = prime * result + temp;
        temp = mPublisherEmailList == null? 0 : mPublisherEmailList.hashCode();
        result = prime * result + temp;
        temp = mAccountPromotion == null? 0 : mAccountPromotion.hashCode();
        result = prime * result + temp;
        temp = mPublisherEmail == null? 0 : mPublisherEmail.hashCode();
        result = prime * result + temp;
        temp = mUserPhotoImage == null? 0 : mUserPhotoImage.hashCode();
        result = prime * result + temp;
        temp = mOrder == null? 0 : mOrder.hashCode();
        result = prime * result + temp;
        temp = mOrderstate == null? 0 : mOrderstate.hashCode();
        result = prime * result + temp;
        temp = mRetailStore == null? 0 : mRetailStore.hashCode();
        result = prime * result + temp;
        temp = mMrchPrice == null? 0 : mMrchPrice.hashCode();
        result = prime * result + temp;
        temp = mShippingOptions == null? 0 : mShippingOptions.hashCode();
        result = prime * result + temp;
        temp = mOrderHistory == null? 0 : mOrderHistory.hashCode();
        result = prime * result + temp;
        temp = mOrderHist == null? 0 : mOrderHist.hashCode();
        result = prime * result + temp;
        temp = mForgotPassword == null? 0 : mForgotPassword.hashCode();
        result = prime * result + temp;
        temp = mAddressBook == null? 0 : mAddressBook.hashCode();
        result = prime * result + temp;
        temp = mAddressGroup == null? 0 : mAddressGroup.hashCode();
        result = prime * result + temp;
        temp = mAccount == null? 0 : mAccount.hashCode();
        result = prime * result + temp;
        temp = mDevappdetails == null? 0 : mDevappdetails.hashCode();
        result = prime * result + temp;
        temp = mShipping == null? 0 : mShipping.hashCode();
        result = prime * result + temp;
        temp = mPayment == null? 0 : mPayment.hashCode();
        result = prime * result + temp;
        temp = mPrefStore == null? 0 : mPrefStore.hashCode();
        result = prime * result + temp;
        temp = mDiscovery == null? 0 : mDiscovery.hashCode();
        result = prime * result + temp;
        temp = mLocalizedWebsite == null? 0 : mLocalizedWebsite.hashCode();
        result = prime * result + temp;
        temp = mTransfer == null? 0 : mTransfer.hashCode();
        result = prime * result + temp;
        temp = mEntry == null? 0 : mEntry.hashCode();
        result = prime * result + temp;
        temp = mCodCities == null? 0 : mCodCities.hashCode();
        result = prime * result + temp;
        temp = mCodOption == null? 0 : mCodOption.hashCode();
        result = prime * result + temp;
        temp = mPaypalPayment == null? 0 : mPaypalPayment.hashCode();
        result = prime * result + temp;
        temp = mGrantPromotion == null? 0 : mGrantPromotion.hashCode();
        result = prime * result + temp;
        // Because every step multiplies by 31, the position of a field matters: swapping two
        // values between fields usually changes the result.
        return result;
    }

    /**
     * Setters replace the stored value outright, and null is accepted; a null nested value is
     * later left out by toJSON.
     */
    public OpenSocialResponseType setAccount(AccountType account) {
        mAccount = account;
        return this;
    }

    public OpenSocialResponseType setAccountPromotion(AccountPromotionList accountPromotion) {
        mAccountPromotion = accountPromotion;
        return this;
    }

    public OpenSocialResponseType setAddressBook(ContactType addressBook) {
        mAddressBook = addressBook;
        return this;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up in this object.
     */
    public OpenSocialResponseType setAddressGroupList(List<ContactType> items) {
        mAddressGroup = items;
        return this;
    }

    /**
     * Replaces the whole list; items added earlier through addAlbum are no longer held once the
     * old list is dropped.
     */
    public OpenSocialResponseType setAlbumList(List<Album> items) {
        mAlbum = items;
        return this;
    }

    public OpenSocialResponseType setAppMrchInfo(AppMrchInfoType appMrchInfo) {
        mAppMrchInfo = appMrchInfo;
        return this;
    }

    public OpenSocialResponseType setCodCities(CodCitiesType codCities) {
        mCodCities = codCities;
        return this;
    }

    public OpenSocialResponseType setCodOption(CodOptionType codOption) {
        mCodOption = codOption;
        return this;
    }

    public OpenSocialResponseType setDevappdetails(DevAppDetailsType devappdetails) {
        mDevappdetails = devappdetails;
        return this;
    }

    public OpenSocialResponseType setDiscovery(DiscoveryType discovery) {
        mDiscovery = discovery;
        return this;
    }

    /**
     * Same reference-keeping rule as the other list setters.
     */
    public OpenSocialResponseType setEntryList(List<Entry> items) {
        mEntry = items;
        return this;
    }

    /**
     * Fills this instance from json in the fixed field order. Scalar and nested fields are always
     * overwritten by whatever the helper and the nested factory return, while array items are
     * appended to the lists already present. On a fresh instance from newFromJSON the lists start
     * empty; calling this a second time on the same object replaces the single values but adds the
     * array items a second time.
     */
    protected OpenSocialResponseType setFieldsFromJSON(JSONObject json) throws JSONException {
        // Each scalar setter runs whether or not the key is present, so an earlier value never
        // survives a parse.
        setItemsPerPage(JsonHelper.optInteger(json, "itemsPerPage"));
        setStartIndex(JsonHelper.optLong(json, "startIndex"));
        setTotalResults(JsonHelper.optLong(json, "totalResults"));
        setIsFiltered(JsonHelper.optBoolean(json, "isFiltered"));
        setIsSorted(JsonHelper.optBoolean(json, "isSorted"));
        setIsUpdatedSince(JsonHelper.optBoolean(json, "isUpdatedSince"));
        // Nested objects are read with optObject and turned into values by each type's own
        // newFromJSON, and the result is stored without a check.
        setPerson(Person.newFromJSON(JsonHelper.optObject(json, "person")));
        setRestEndpoints(RestEndpoints.newFromJSON(JsonHelper.optObject(json, "restEndpoints")));
        setHiResDownload(HiResDownload.newFromJSON(JsonHelper.optObject(json, "hiResDownload")));
        // Array keys are optional: a missing array skips the loop and leaves the list as it was.
        JSONArray jsonAlbum = JsonHelper.optArray(json, "album");
        if (jsonAlbum != null) {
            int jsonAlbumLength = jsonAlbum.length();
            for (int n = 0; n < jsonAlbumLength; n++) {
                // getJSONObject throws JSONException when an element is not a JSON object; parsing
                // then stops partway, with earlier fields already set, and the exception reaches
                // the caller. Example: "album": [{..}, {..}] makes two calls, for n = 0 and n = 1,
                // adding two items in that order.
                addAlbum(Album.newFromJSON(jsonAlbum.getJSONObject(n)));
            }
        }
        JSONArray jsonMediaItem = JsonHelper.optArray(json, "mediaItem");
        if (jsonMediaItem != null) {
            int jsonMediaItemLength = jsonMediaItem.length();
            for (int n = 0; n < jsonMediaItemLength; n++) {
                addMediaItem(MediaItem.newFromJSON(jsonMediaItem.getJSONObject(n)));
            }
        }
        // The remaining keys are read in the same order in which equals and toJSON handle the
        // fields; keeping that order makes field additions easier to check.
        setProject(GenericProjectDetail.newFromJSON(JsonHelper.optObject(json, "project")));
        setProjectList(GenericProjectList.newFromJSON(JsonHelper.optObject(json, "projectList")));
        setProjectSpec(GenericProjectDetailSpec.newFromJSON(JsonHelper.optObject(json, "projectSpec")));
        setMrchInfo(MrchType.newFromJSON(JsonHelper.optObject(json, "mrchInfo")));
        setAppMrchInfo(AppMrchInfoType.newFromJSON(JsonHelper.optObject(json, "appMrchInfo")));
        setShoppingCart(ShoppingCart.newFromJSON(JsonHelper.optObject(json, "shoppingCart")));
        setMessages(Message.newFromJSON(JsonHelper.optObject(json, "messages")));
        JSONArray jsonPublisherEmailList = JsonHelper.optArray(json, "publisherEmailList");
        if (jsonPublisherEmailList != null) {
            int jsonPublisherEmailListLength = jsonPublisherEmailList.length();
            for (int n = 0; n < jsonPublisherEmailListLength; n++) {
                // Each array element becomes one PublisherEmailList item, appended in index order.
                addPublisherEmailList(PublisherEmailList.newFromJSON(jsonPublisherEmailList.getJSONObject(n)));
            }
        }
        setAccountPromotion(AccountPromotionList.newFromJSON(JsonHelper.optObject(json, "accountPromotion")));
        setPublisherEmail(PublisherEmail.newFromJSON(JsonHelper.optObject(json, "publisherEmail")));
        setUserPhotoImage(UserPhotoImage.newFromJSON(JsonHelper.optObject(json, "userPhotoImage")));
        setOrder(PublisherOrder.newFromJSON(JsonHelper.optObject(json, "order")));
        setOrderstate(OrderStateResponse.newFromJSON(JsonHelper.optObject(json, "orderstate")));
        setRetailStore(PublisherOrderStores.newFromJSON(JsonHelper.optObject(json, "retailStore")));
        setMrchPrice(MrchPrice.newFromJSON(JsonHelper.optObject(json, "mrchPrice")));
        setShippingOptions(ShippingOptions.newFromJSON(JsonHelper.optObject(json, "shippingOptions")));
        setOrderHistory(OrderHistory.newFromJSON(JsonHelper.optObject(json, "orderHistory")));
        setOrderHist(OrderHist.newFromJSON(JsonHelper.optObject(json, "orderHist")));
        setForgotPassword(ForgotPassword.newFromJSON(JsonHelper.optObject(json, "forgotPassword")));
        // "addressBook" is one object parsed with ContactType.newFromJSON, while the
        // "addressGroup" loop just below parses each array element with the same factory into the
        // list.
        setAddressBook(ContactType.newFromJSON(JsonHelper.optObject(json, "addressBook")));
        JSONArray jsonAddressGroup = JsonHelper.optArray(json, "addressGroup");
        if (jsonAddressGroup != null) {
            int jsonAddressGroupLength = jsonAddressGroup.length();
            for (int n = 0; n < jsonAddressGroupLength; n++) {
                addAddressGroup(ContactType.newFromJSON(jsonAddressGroup.getJSONObject(n)));
            }
        }
        setAccount(AccountType.newFromJSON(JsonHelper.optObject(json, "account")));
        setDevappdetails(DevAppDetailsType.newFromJSON(JsonHelper.optObject(json, "devappdetails")));
        setShipping(ShippingType.newFromJSON(JsonHelper.optObject(json, "shipping")));
        setPayment(PaymentType.newFromJSON(JsonHelper.optObject(json, "payment")));
        // An empty "prefStore" array runs the loop zero times, leaving the list unchanged.
        JSONArray jsonPrefStore = JsonHelper.optArray(json, "prefStore");
        if (jsonPrefStore != null) {
            int jsonPrefStoreLength = jsonPrefStore.length();
            for (int n = 0; n < jsonPrefStoreLength; n++) {
                addPrefStore(PrefStoreType.newFromJSON(jsonPrefStore.getJSONObject(n)));
            }
        }
        setDiscovery(DiscoveryType.newFromJSON(JsonHelper.optObject(json, "discovery")));
        setLocalizedWebsite(LocalizedWebsiteType.newFromJSON(JsonHelper.optObject(json, "localizedWebsite")));
        setTransfer(TransferResponseType.newFromJSON(JsonHelper.optObject(json, "transfer")));
        // Entry items are appended in array order; with an array of three objects the list grows
        // by exactly three.
        JSONArray jsonEntry = JsonHelper.optArray(json, "entry");
        if (jsonEntry != null) {
            int jsonEntryLength = jsonEntry.length();
            for (int n = 0; n < jsonEntryLength; n++) {
                addEntry(Entry.newFromJSON(jsonEntry.getJSONObject(n)));
            }
        }
        setCodCities(CodCitiesType.newFromJSON(JsonHelper.optObject(json, "codCities")));
        setCodOption(CodOptionType.newFromJSON(JsonHelper.optObject(json, "codOption")));
        setPaypalPayment(PaypalPaymentType.newFromJSON(JsonHelper.optObject(json, "paypalPayment")));
        setGrantPromotion(GrantPromotionType.newFromJSON(JsonHelper.optObject(json, "grantPromotion")));
        // Returning this lets newFromJSON hand back the filled instance in a single expression.
        return this;
    }

    public OpenSocialResponseType setForgotPassword(ForgotPassword forgotPassword) {
        mForgotPassword = forgotPassword;
        return this;
    }

    public OpenSocialResponseType setGrantPromotion(GrantPromotionType grantPromotion) {
        mGrantPromotion = grantPromotion;
        return this;
    }

    public OpenSocialResponseType setHiResDownload(HiResDownload hiResDownload) {
        mHiResDownload = hiResDownload;
        return this;
    }

    public OpenSocialResponseType setIsFiltered(Boolean isFiltered) {
        mIsFiltered = isFiltered;
        return this;
    }

    public OpenSocialResponseType setIsSorted(Boolean isSorted) {
        mIsSorted = isSorted;
        return this;
    }

    public OpenSocialResponseType setIsUpdatedSince(Boolean isUpdatedSince) {
        mIsUpdatedSince = isUpdatedSince;
        return this;
    }

    /**
     * Accepts null, which clears the paging value; toJSON then passes null to JsonHelper.putValue
     * for "itemsPerPage".
     */
    public OpenSocialResponseType setItemsPerPage(Integer itemsPerPage) {
        mItemsPerPage = itemsPerPage;
        return this;
    }

    public OpenSocialResponseType setLocalizedWebsite(LocalizedWebsiteType localizedWebsite) {
        mLocalizedWebsite = localizedWebsite;
        return this;
    }

    /**
     * Replaces the media list with the given reference; an empty list leaves the "mediaItem" key
     * out of toJSON.
     */
    public OpenSocialResponseType setMediaItemList(List<MediaItem> items) {
        mMediaItem = items;
        return this;
    }

    public OpenSocialResponseType setMessages(Message messages) {
        mMessages = messages;
        return this;
    }

    public OpenSocialResponseType setMrchInfo(MrchType mrchInfo) {
        mMrchInfo = mrchInfo;
        return this;
    }

    public OpenSocialResponseType setMrchPrice(MrchPrice mrchPrice) {
        mMrchPrice = mrchPrice;
        return this;
    }

    public OpenSocialResponseType setOrder(PublisherOrder order) {
        mOrder = order;
        return this;
    }

    public OpenSocialResponseType setOrderHist(OrderHist orderHist) {
        mOrderHist = orderHist;
        return this;
    }

    public OpenSocialResponseType setOrderHistory(OrderHistory orderHistory) {
        mOrderHistory = orderHistory;
        return this;
    }

    public OpenSocialResponseType setOrderstate(OrderStateResponse orderstate) {
        mOrderstate = orderstate;
        return this;
    }

    public OpenSocialResponseType setPayment(PaymentType payment) {
        mPayment = payment;
        return this;
    }

    public OpenSocialResponseType setPaypalPayment(PaypalPaymentType paypalPayment) {
        mPaypalPayment = paypalPayment;
        return this;
    }

    public OpenSocialResponseType setPerson(Person person) {
        mPerson = person;
        return this;
    }

    /**
     * Replaces the preferred-store list; later changes the caller makes to that same list affect
     * this object.
     */
    public OpenSocialResponseType setPrefStoreList(List<PrefStoreType> items) {
        mPrefStore = items;
        return this;
    }

    public OpenSocialResponseType setProject(GenericProjectDetail project) {
        mProject = project;
        return this;
    }

    public OpenSocialResponseType setProjectList(GenericProjectList projectList) {
        mProjectList = projectList;
        return this;
    }

    public OpenSocialResponseType setProjectSpec(GenericProjectDetailSpec projectSpec) {
        mProjectSpec = projectSpec;
        return this;
    }

    public OpenSocialResponseType setPublisherEmail(PublisherEmail publisherEmail) {
        mPublisherEmail = publisherEmail;
        return this;
    }

    /**
     * Stores the given reference without copying, like the other list setters.
     */
    public OpenSocialResponseType setPublisherEmailListList(List<PublisherEmailList> items) {
        mPublisherEmailList = items;
        return this;
    }

    public OpenSocialResponseType setRestEndpoints(RestEndpoints restEndpoints) {
        mRestEndpoints = restEndpoints;
        return this;
    }

    public OpenSocialResponseType setRetailStore(PublisherOrderStores retailStore) {
        mRetailStore = retailStore;
        return this;
    }

    public OpenSocialResponseType setShipping(ShippingType shipping) {
        mShipping = shipping;
        return this;
    }

    public OpenSocialResponseType setShippingOptions(ShippingOptions shippingOptions) {
        mShippingOptions = shippingOptions;
        return this;
    }

    public OpenSocialResponseType setShoppingCart(ShoppingCart shoppingCart) {
        mShoppingCart = shoppingCart;
        return this;
    }

    public OpenSocialResponseType setStartIndex(Long startIndex) {
        mStartIndex = startIndex;
        return this;
    }

    public OpenSocialResponseType setTotalResults(Long totalResults) {
        mTotalResults = totalResults;
        return this;
    }

    public OpenSocialResponseType setTransfer(TransferResponseType transfer) {
        mTransfer = transfer;
        return this;
    }

    public OpenSocialResponseType setUserPhotoImage(UserPhotoImage userPhotoImage) {
        mUserPhotoImage = userPhotoImage;
        return this;
    }

    /**
     * Builds a new JSONObject each time, so changing the result does not touch this instance.
     * Scalars go through JsonHelper.putValue, nested values are written through their own toJSON
     * only when not null, and lists are written only when not null and not empty.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The "typeName" marker is written on every call, but setFieldsFromJSON never reads it, so
        // it does not survive a parse into any field.
        json.put("typeName", "openSocialResponseType");
        JsonHelper.putValue(json, "itemsPerPage", mItemsPerPage);
        JsonHelper.putValue(json, "startIndex", mStartIndex);
        JsonHelper.putValue(json, "totalResults", mTotalResults);
        JsonHelper.putValue(json, "isFiltered", mIsFiltered);
        JsonHelper.putValue(json, "isSorted", mIsSorted);
        JsonHelper.putValue(json, "isUpdatedSince", mIsUpdatedSince);
        if (mPerson != null) {
            json.put("person", mPerson.toJSON());
        }
        if (mRestEndpoints != null) {
            json.put("restEndpoints", mRestEndpoints.toJSON());
        }
        if (mHiResDownload != null) {
            json.put("hiResDownload", mHiResDownload.toJSON());
        }
        // Null and empty lists both leave the "album" key out. Parsing that output gives an empty
        // list, so a round trip keeps equality for an empty list, but a list that was null comes
        // back empty, and equals then reports a difference.
        if (mAlbum != null) {
            int mAlbumSize = mAlbum.size();
            if (mAlbumSize != 0) {
                JSONArray jsonAlbum = new JSONArray();
                for (int n = 0; n < mAlbumSize; n++) {
                    // Elements are written in list order, so parsing the array back rebuilds the
                    // list in the same order and equals still holds for the list.
                    jsonAlbum.put(mAlbum.get(n).toJSON());
                }
                json.put("album", jsonAlbum);
            }
        }
        if (mMediaItem != null) {
            int mMediaItemSize = mMediaItem.size();
            if (mMediaItemSize != 0) {
                JSONArray jsonMediaItem = new JSONArray();
                for (int n = 0; n < mMediaItemSize; n++) {
                    jsonMediaItem.put(mMediaItem.get(n).toJSON());
                }
                json.put("mediaItem", jsonMediaItem);
            }
        }
        if (mProject != null) {
            json.put("project", mProject.toJSON());
        }
        if (mProjectList != null) {
            json.put("projectList", mProjectList.toJSON());
        }
        if (mProjectSpec != null) {
            json.put("projectSpec", mProjectSpec.toJSON());
        }
        if (mMrchInfo != null) {
            json.put("mrchInfo", mMrchInfo.toJSON());
        }
        if (mAppMrchInfo != null) {
            json.put("appMrchInfo", mAppMrchInfo.toJSON());
        }
        if (mShoppingCart != null) {
            json.put("shoppingCart", mShoppingCart.toJSON());
        }
        if (mMessages != null) {
            json.put("messages", mMessages.toJSON());
        }
        // Same rule: the "publisherEmailList" key appears only when at least one item is held.
        if (mPublisherEmailList != null) {
            int mPublisherEmailListSize = mPublisherEmailList.size();
            if (mPublisherEmailListSize != 0) {
                JSONArray jsonPublisherEmailList = new JSONArray();
                for (int n = 0; n < mPublisherEmailListSize; n++) {
                    jsonPublisherEmailList.put(mPublisherEmailList.get(n).toJSON());
                }
                json.put("publisherEmailList", jsonPublisherEmailList);
            }
        }
        if (mAccountPromotion != null) {
            json.put("accountPromotion", mAccountPromotion.toJSON());
        }
        if (mPublisherEmail != null) {
            json.put("publisherEmail", mPublisherEmail.toJSON());
        }
        if (mUserPhotoImage != null) {
            json.put("userPhotoImage", mUserPhotoImage.toJSON());
        }
        if (mOrder != null) {
            json.put("order", mOrder.toJSON());
        }
        if (mOrderstate != null) {
            json.put("orderstate", mOrderstate.toJSON());
        }
        if (mRetailStore != null) {
            json.put("retailStore", mRetailStore.toJSON());
        }
        if (mMrchPrice != null) {
            json.put("mrchPrice", mMrchPrice.toJSON());
        }
        if (mShippingOptions != null) {
            json.put("shippingOptions", mShippingOptions.toJSON());
        }
        if (mOrderHistory != null) {
            json.put("orderHistory", mOrderHistory.toJSON());
        }
        if (mOrderHist != null) {
            json.put("orderHist", mOrderHist.toJSON());
        }
        if (mForgotPassword != null) {
            json.put("forgotPassword", mForgotPassword.toJSON());
        }
        if (mAddressBook != null) {
            json.put("addressBook", mAddressBook.toJSON());
        }
        // Written under "addressGroup" as an array, apart from the single "addressBook" object
        // written just above.
        if (mAddressGroup != null) {
            int mAddressGroupSize = mAddressGroup.size();
            if (mAddressGroupSize != 0) {
                JSONArray jsonAddressGroup = new JSONArray();
                for (int n = 0; n < mAddressGroupSize; n++) {
                    jsonAddressGroup.put(mAddressGroup.get(n).toJSON());
                }
                json.put("addressGroup", jsonAddressGroup);
            }
        }
        if (mAccount != null) {
            json.put("account", mAccount.toJSON());
        }
        if (mDevappdetails != null) {
            json.put("devappdetails", mDevappdetails.toJSON());
        }
        if (mShipping != null) {
            json.put("shipping", mShipping.toJSON());
        }
        if (mPayment != null) {
            json.put("payment", mPayment.toJSON());
        }
        if (mPrefStore != null) {
            int mPrefStoreSize = mPrefStore.size();
            if (mPrefStoreSize != 0) {
                JSONArray jsonPrefStore = new JSONArray();
                for (int n = 0; n < mPrefStoreSize; n++) {
                    jsonPrefStore.put(mPrefStore.get(n).toJSON());
                }
                json.put("prefStore", jsonPrefStore);
            }
        }
        if (mDiscovery != null) {
            json.put("discovery", mDiscovery.toJSON());
        }
        if (mLocalizedWebsite != null) {
            json.put("localizedWebsite", mLocalizedWebsite.toJSON());
        }
        if (mTransfer != null) {
            json.put("transfer", mTransfer.toJSON());
        }
        // An empty entry list produces no "entry" key at all, rather than an empty array.
        if (mEntry != null) {
            int mEntrySize = mEntry.size();
            if (mEntrySize != 0) {
                JSONArray jsonEntry = new JSONArray();
                for (int n = 0; n < mEntrySize; n++) {
                    jsonEntry.put(mEntry.get(n).toJSON());
                }
                json.put("entry", jsonEntry);
            }
        }
        if (mCodCities != null) {
            json.put("codCities", mCodCities.toJSON());
        }
        if (mCodOption != null) {
            json.put("codOption", mCodOption.toJSON());
        }
        if (mPaypalPayment != null) {
            json.put("paypalPayment", mPaypalPayment.toJSON());
        }
        if (mGrantPromotion != null) {
            json.put("grantPromotion", mGrantPromotion.toJSON());
        }
        // The returned object holds only the keys for fields that were set, plus the constant
        // "typeName".
        return json;
    }
}
