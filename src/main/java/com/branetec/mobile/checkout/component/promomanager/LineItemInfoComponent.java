/*
 * Shows one ordered line item (thumbnail, description and price) and, only when hosted by
 * PlacedOrderDetailsActivity, lets the user reorder it. Callers set the description and price
 * text, then call getProjectInfo with a project id. When the project loads, it fills the
 * thumbnail, the comma-joined SKU ids, a fallback name and the web edit URL, which onClick later
 * reads. A click either hands the project id back to PlacedOrderDetailsActivity or, for web
 * projects the app cannot edit, opens the edit URL in a browser, first asking in a dialog unless
 * the user chose not to be asked again. The project, landing-URL and SKU subscriptions are all
 * passed to mDisposable, which is handled on detach.
 */
package com.branetec.mobile.checkout.component.promomanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.builder.util.portability.ProjectPortabilityUtil;
import com.branetec.mobile.builder.util.portability.ProjectValidator;
import com.branetec.mobile.checkout.api.v2.project.ProjectResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.biz.ProjectDataManager;
import com.branetec.mobile.checkout.internal.biz.SkuDataManager;
import com.branetec.mobile.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.product.builder.SFProjectUtils;
import com.branetec.mobile.checkout.ui.CMailOrderConfirmationActivity;
import com.branetec.mobile.checkout.ui.PlacedOrderDetailsActivity;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.FontUtils;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;

import f.a.u0.b_2;
import f.a.z0.d_2;
import f.a.z0.f_2;

import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * When you place an order... where you'd see line item.
 *
 *
 * <p>
 * This view handles displaying the project cartThumbnail plus title.
 * </p>
 *
 */
public class LineItemInfoComponent extends LinearLayout implements View.OnClickListener {
	private static final CLogger sLogger = CLogger.getInstance(LineItemInfoComponent.class.getName());
	/**
	 * Boolean key in the "AppParameters" preferences; true means the user ticked "don't show
	 * again", so the leaving-app dialog is skipped.
	 */
	private final static String REORDER_DIALOG_PREF_FLAG = "WebReorderDialogFlag";

	private TextView mReorderButton;
	private TextView mItemDescription;
	private TextView mItemPrice;
	/**
	 * Stays null until a project with a non-empty id loads, and onClick does nothing while it is
	 * null.
	 */
	private Project mProject;
	private ProgressBar mThumbnailProgress;
	private ProgressBar mLeavingAppProgress;
	private ImageView mProjectThumbnail;
	private View mLineItemInfoContainer;
	private ProjectPortabilityUtil mProjectPortabilityUtil;
	/**
	 * Comma-joined SKU ids of the loaded project; empty or null means no reorder analytics is
	 * sent.
	 */
	private String mProjectSkuID;
	/**
	 * Set only for web projects whose edit URL is non-empty; the web builder path does nothing
	 * while it is empty.
	 */
	private String mWebEditProjectUrl;
	private b_2 mDisposable;

	
	public LineItemInfoComponent(Context context) {
		super(context);
		initInflater(context);
	}
	
	public LineItemInfoComponent(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initInflater(context);
	}
	
	public LineItemInfoComponent(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initInflater(context);
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mDisposable.e();
	}

	protected void initInflater(Context context) {
		// Inflated without a parent and added as this view's only child at the end of the method,
		// after visibility and listeners are set.
		mLineItemInfoContainer = LinearLayout.inflate(context, R.layout.sf_lineitem_info_component, null);
		mDisposable = new b_2();

		mProjectThumbnail = mLineItemInfoContainer.findViewById(R.id.projectThumbnailView);
		mItemDescription = mLineItemInfoContainer.findViewById(R.id.itemDescriptionTxt);
		mItemPrice = mLineItemInfoContainer.findViewById(R.id.itemPriceTxt);

		FontUtils.setCustomFontRegular(mItemDescription);
		FontUtils.setCustomFontRegular(mItemPrice);

		mThumbnailProgress = mLineItemInfoContainer.findViewById(R.id.projectDownloadIconProgress);
		// The spinner stays visible until the thumbnail load succeeds or fails, or until the
		// project turns out to have no icon URI.
		mThumbnailProgress.setVisibility(VISIBLE);

		mLeavingAppProgress = mLineItemInfoContainer.findViewById(R.id.loading_indicator);
		mLeavingAppProgress.setVisibility(GONE);

		mReorderButton = mLineItemInfoContainer.findViewById(R.id.reorderItemBtn);
		FontUtils.setCustomFontBold(mReorderButton);
		
		// Both calls decide by the host context's type, so the reorder button and all click
		// handling appear only inside PlacedOrderDetailsActivity.
		enableReorderButton();
		setOnClickListener();
		addView(mLineItemInfoContainer);
	}

	private void enableReorderButton() {
		if (getContext() instanceof PlacedOrderDetailsActivity) {
			mReorderButton.setVisibility(VISIBLE);
		} else {
			// cm order confirmation activity doesn't need the reorder button
			mReorderButton.setVisibility(GONE);
		} 
    }

	/**
	 * Set the on click listener for the container and some of its child views
	 */
	private void setOnClickListener() {
		// Listeners are attached only for PlacedOrderDetailsActivity. onClick relies on this when
		// it casts the context to that activity.
		if (getContext() instanceof CMailOrderConfirmationActivity) {
			return;
		}

		if (getContext() instanceof PlacedOrderDetailsActivity) {
			// Intercept clicks on some of the child views as well.
            mProjectThumbnail.setOnClickListener(this);
            mItemDescription.setOnClickListener(this);
            mReorderButton.setOnClickListener(this);
            
            setOnClickListener(this);
		}
	}

	/**
	 * Non-web projects leave mWebEditProjectUrl unset. A web project with no edit URL also loses
	 * its reorder button.
	 */
	private void getEditUrlForWebProject(Project project) {
		if (SFProjectUtils.isWebProject(project)) {
			String editUrl = project.getEditProjectUrl();

			if (TextUtils.isEmpty(editUrl)) {
				mReorderButton.setVisibility(GONE);
			} else {
				// The id is appended only when the URL does not already hold it. For example,
				// "edit?" with id "p7" becomes "edit?projectId=p7", while a URL that already
				// contains "p7" is kept unchanged.
				if (!TextUtils.isEmpty(editUrl) && !editUrl.contains(project.getId())) {
					editUrl += "projectId=" + project.getId();
				}
				mWebEditProjectUrl = editUrl;
			}
		}
	}

	private void setProjectThumbnailView(Project project) {
		Uri uri = ProjectUtil.getProjectIconUri(project);
		// With no icon URI there is nothing to load, so the missing thumbnail is reported with the
		// project id and the spinner is hidden.
		if (null == uri) {
			JSONObject eventProperties = new JSONObject();
			try {
				eventProperties.put("projectId", project.getId());
			} catch (Exception e) {
			}
			SplunkReporter.getInstance().reportAppErrorEvent("missingProjectThumbnail", eventProperties);
			mThumbnailProgress.setVisibility(GONE);
			return;
		}

		// Both callbacks hide the spinner, so it never outlives the load. A failure is also
		// reported with the exception message.
		PicassoWrapper.getInstance(getContext())
				.load(uri)
				.C(R.drawable.ic_thumbnail_placeholder_new)
				.k()
				.a()
				.into(mProjectThumbnail, new Callback() {
			@Override
			public void onError(Exception e) {
				SplunkReporter.getInstance().reportAppErrorEvent("failedToLoadProjectThumbnail", LineItemInfoComponent.class.getName(), e.getMessage(), e);
				mThumbnailProgress.setVisibility(GONE);

			}
			
			@Override
			public void onSuccess() {
				mThumbnailProgress.setVisibility(GONE);
			}
		});
	}

	/**
	 * Meant to be called after setOrderedItemDescription, because the fallback name is appended
	 * only if the description then holds just a count.
	 */
	public void getProjectInfo(String projectId) {
        ProjectDataManager mProjectDataManager = new ProjectDataManager(ProjectResource.getInstance());
		mDisposable.b(
				mProjectDataManager.getProjectObservable(getContext(), projectId)
						.b1(f.a.d1.b_2.d())
						.G0(f.a.s0.d.a_2.c())
						.c1(new f_2<Project>() {
						   @Override
						   public void onError(Throwable e) {
							   // On a failed load the reorder button is hidden and the listener on
							   // this view is cleared. mProject stays null, so onClick returns at
							   // once.
							   mReorderButton.setVisibility(View.GONE);
							   // clicks should no longer trigger onClick()
							   setOnClickListener(null);
						   }

						   @Override
						   public void onSuccess(Project project) {
							   // The thumbnail is requested before the validity check, so even an
							   // invalid project can still show an image.
							   setProjectThumbnailView(project);

							   // A null project or one with an empty id hides the reorder button
							   // and leaves mProject unset.
							   if (isValidProject(project)) {
								   mProjectSkuID = getProductSkuIdFromProject(project);
								   mProject = project;
								   // For example, a description of "(1) " becomes "(1) " followed
								   // by the project name. A real product description is left as it
								   // is.
								   if (hasNoItemDescription()) {
									   mItemDescription.append(project.getProjectName());
								   }

								   getEditUrlForWebProject(project);
							   } else {
								   mReorderButton.setVisibility(View.GONE);
							   }
						   }
						})
		);
	}

	// true if the description holds no product name, only a count such as "(1) "
	protected boolean hasNoItemDescription() {
		// A null view counts as having no description. Only a single digit matches: "(1) "
		// matches, but "(12) " does not.
		if (mItemDescription != null) {
			final String itemDescription = mItemDescription.getText().toString();
			final String regexp = "\\(\\d\\)\\s\\z";
			return Pattern.compile(regexp).matcher(itemDescription).matches();
		}
		return true;

	}

	private String saneString(String s) {
		if (s == null) {
			return "";
		}
		return s;
	}

	private boolean isValidProject(Project project) {
		return project != null && !TextUtils.isEmpty(project.getId());
	}

	/**
	 * Joins the set in its iteration order. For example, {"A","B"} gives "A,B", {"A"} gives "A",
	 * and an empty set gives "".
	 */
	private String getProductSkuIdFromProject(Project project) {
		Set<String> projectSKUs = SFProjectUtils.getProjectSKUs(project);
		StringBuilder skuIDList = new StringBuilder();

		int index = 0;
		for (String sku : projectSKUs) {
			if (index > 0 && index < projectSKUs.size()) {
				skuIDList.append(",");
			}
			skuIDList.append(sku);
			index++;
		}

		return skuIDList.toString();
	}

	@Override
	public void onClick(View view) {
		HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
		// Only sets the pressed state here; nothing in this class clears it.
		mLineItemInfoContainer.setPressed(true);

		if (!isValidProject(mProject)) {
			return;
		} else if (mProjectPortabilityUtil == null) {
			// Built lazily on the first click with a valid project, then reused for later clicks.
			mProjectPortabilityUtil = new ProjectPortabilityUtil(getContext(),
																CatalogDataManager.getInstance().getCatalog(),
																SFSessionManager.getActiveSession(),
																new CSKUManager(),
																new ProjectUtil(SplunkReporter.getInstance()),
																new ProjectValidator(),
																new CommonSettingsPreferences(),
																new AppUpgradeHelper());
		}

		boolean isWebProject = SFProjectUtils.isWebProject(mProject);
		// True only for a web project the app cannot edit. App projects and in-app-editable web
		// projects take the else branch.
		boolean launchBuilder = isWebProject && !mProjectPortabilityUtil.canEditProjectInApp(mProject);

		if (launchBuilder) {
			// With no edit URL the click ends here, with no navigation and no analytics.
			if (!TextUtils.isEmpty(mWebEditProjectUrl)) {
				openWebProjectBuilder();
			}
		} else {
			if (isWebProject) {
				// report Continue Saved Project or "Edit" button
				TrackingManager.getInstance().trackContinueWebSavedProjectInApp(TrackingUtil.getProductCategory(mProject), ProjectUtil.getSkuFromProject(mProject));
			}

			((PlacedOrderDetailsActivity)getContext()).setResultAndExit(mProject.getId());

			// report Re-Order event for App Project
			sendAnalyticsReport(false, true);
		}
	}

	private void openWebProjectBuilder() {
		final SharedPreferences preferences = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        // The preference defaults to false, so the dialog is shown until the user ticks its
        // checkbox and presses either button.
        boolean isDontShowDialog = preferences.getBoolean(REORDER_DIALOG_PREF_FLAG, false);
		
		if (!isDontShowDialog) {
			final BranetecDialogFragment infoDialog = new BranetecDialogFragment();
			infoDialog.setPrimaryButtonTextResourceId(R.string.proceed_button);
			infoDialog.setSecondaryButtonTextResourceId(R.string.cancel_button);
			infoDialog.setMessageTextResourceId(R.string.reorder_leaving_app_dialog_txt);
			infoDialog.setTitleTextResourceId(R.string.web_projects_leave_app);
			infoDialog.setDontShowAgainCheckBoxVisible(true);

			// Both buttons store the checkbox state. Proceed reports a web reorder with isBuyNew
			// true and opens the browser; Cancel reports isBuyNew false and only dismisses.
			infoDialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
				@Override
				public void clickedPrimaryButton(boolean isPreferenceChecked) {
					saveDialogPreference(preferences, isPreferenceChecked);
					sendAnalyticsReport( true, true);
					openProjectInWebBrowser();
				}

				@Override
				public void clickedSecondaryButton(boolean isPreferenceChecked) {
					saveDialogPreference(preferences, isPreferenceChecked);
					sendAnalyticsReport( true, false);
					infoDialog.dismiss();
				}
			});

			// Requires the host to be an AppCompatActivity in order to reach its support fragment
			// manager.
			infoDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "ReorderDialog");
		} else {
			sendAnalyticsReport( true, true);
			openProjectInWebBrowser();
		}
	}

	private void saveDialogPreference(SharedPreferences preferences, boolean isDontShowDialogChecked) {
		if (getContext() != null) {
			SharedPreferences.Editor editor = preferences.edit();
			// An unticked checkbox writes false, so the dialog keeps appearing. apply() writes
			// asynchronously.
			editor.putBoolean(REORDER_DIALOG_PREF_FLAG, isDontShowDialogChecked);
			editor.apply();
		}
	}

	private void openProjectInWebBrowser() {
		// The leaving-app spinner is hidden again only in launchWebBrowser.
		mLeavingAppProgress.setVisibility(VISIBLE);

		XChannelIdentityDataManager xChannelDataManager = new XChannelIdentityDataManager();
		// One lambda launches the browser with the string it receives; the other launches it with
		// mWebEditProjectUrl itself. Either way the spinner is hidden.
		mDisposable.b(xChannelDataManager.getLandingUrl(getContext(), mWebEditProjectUrl).b1(f.a.d1.b_2.d())
				.G0(f.a.s0.d.a_2.c())
				.U(s -> launchWebBrowser(s))
				.R(e -> launchWebBrowser(mWebEditProjectUrl))
				.W0());
	}

	private void launchWebBrowser(String url) {
		mLeavingAppProgress.setVisibility(GONE);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// Starts the activity from this view's context, which in this flow is the hosting
		// activity.
		getContext().startActivity(i);
	}

	/**
	 * Based on Dialog Button pressed and link to order item,
	 * we will report different events for the first SKU of the project.
	 */
	private void sendAnalyticsReport(boolean isWebSourceOrder, boolean isBuyNew) {
		// Nothing is reported when no project loaded or the project has no SKUs. Otherwise only
		// the first SKU is looked up.
		if (TextUtils.isEmpty(mProjectSkuID)) return;

		String firstSkuID = getFirstSkuId(mProjectSkuID);
		SkuDataManager skuManager = new SkuDataManager();

		mDisposable.b(skuManager.getSkuById(getContext(), firstSkuID, true)
				.subscribeOn(f.a.d1.b_2.d())
				.subscribeWith(new d_2<SKUInfo>() {
			@Override
			public void onSuccess(SKUInfo skuInfo) {
				// The product category read from the SKU's attributes is combined with both flags
				// and mProject into the event properties.
				String productCategory = skuInfo.getAttributes().getProductCategory();
				JSONObject results = TrackingUtil.getReorderReportProps(isWebSourceOrder, isBuyNew, productCategory, mProject);
				TrackingManager.getInstance().reportReorderAnalyticsEvent(getContext(), isWebSourceOrder, isBuyNew, results);
			}

			@Override
			public void onError(Throwable e) {
				// A failed SKU lookup only logs, so the reorder itself goes ahead unreported.
				sLogger.error("unable to produce Reorder Analytics report");
				e.printStackTrace();
			}

			@Override
			public void onComplete() {
			}
		}));
	}

	/**
	 * Returns the text before the first comma. For example, "A,B,C" gives "A", and "A" stays "A".
	 */
	private String getFirstSkuId(String skuIdString) {
		String firstSkuId = skuIdString;
		if (firstSkuId.contains(",")) {
			firstSkuId = firstSkuId.substring(0, firstSkuId.indexOf(","));
		}

		return firstSkuId;
	}


	public void setOrderedItemDescription(String orderedItemDescription) {
		// A null value shows as empty text, because saneString maps null to "".
		HeapInternal.suppress_android_widget_TextView_setText(mItemDescription, saneString(orderedItemDescription));
	}
	
	public void setOrderedItemPrice(String orderedItemPrice) {
		HeapInternal.suppress_android_widget_TextView_setText(mItemPrice, saneString(orderedItemPrice));
	}
}
