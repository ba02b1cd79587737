/*
 * Shows a modal dialog that previews the envelope surfaces of a mail-for-me project, with an
 * optional icon, title, message, up to two action buttons, a close button, a "don't show again"
 * checkbox and, outside the production API setting, a debug list. Callers configure it through the
 * setters before it is shown, and onCreateDialog builds the views from those fields or from the
 * restored bundle. The recycler is filled from the project's first surface category, together with
 * the commerce option's landscape overlay. Action buttons dismiss the dialog and report the
 * checkbox state to a listener; dismissals also reach a cancel-capable listener, and onCreateView
 * logs an appearance event.
 */
package com.branetec.mobile.library.checkout.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.project.CommerceOptionProject;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.ui.address.EnvelopePreviewDialogAdapter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

/**
 * A simple DialogFragment.
 *
 */
public class EnvelopePreviewDialogFragment extends SFBaseDialogFragment {

	/**
	 * Built in setupEnvelopePreviewAdapter from the project's surfaces and the overlay URI, and
	 * attached to mRecyclerView.
	 */
	private EnvelopePreviewDialogAdapter mEnvelopePreviewAdapter;

	/**
	 * Callbacks for the two action buttons; each receives the "don't show again" checkbox state at
	 * the moment of the click.
	 */
	public interface DialogFragmentListener {
		void clickedPrimaryButton(boolean doNotDisplayAgain);

		void clickedSecondaryButton(boolean doNotDisplayAgain);
	}

	/**
	 * Adds onCancel, which onDismiss calls on every dismissal once the checkbox view has been
	 * found, including dismissals caused by the buttons or the close button.
	 */
	public interface DialogFragmentWithCancelListener extends DialogFragmentListener {
		void onCancel();
	}

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreateDialog, so a renamed key must change
	 * in both places at once.
	 */
	private static String TITLE_TEXT = "titleText";
	private static String TITLE_TEXT_STRING = "titleTextString";
	private static String MESSAGE_TEXT = "messageText";
	private static String MESSAGE_TEXT_CHAR_SEQUENCE = "messageTextCharSequence";
	private static String MESSAGE_TEXT_STRING = "messageTextString";
	private static String PRIMARY_BUTTON_TEXT = "primaryButtonText";
	private static String SECONDARY_BUTTON_TEXT = "secondaryButtonText";

	private static String PRIMARY_BUTTON_VISIBLE = "primaryButtonVisible";
	private static String SECONDARY_BUTTON_VISIBLE = "secondaryButtonVisible";
	private static String DONT_SHOW_AGAIN_CHECKBOX_VISIBLE = "dontShowAgainCheckBoxVisible";

	/**
	 * Set by either listener setter, or filled lazily from the hosting activity by the click
	 * handlers; onDismiss only sees a value that is already stored here.
	 */
	private DialogFragmentListener mListener;

	private CommerceOption mCommerceOption;
	private CheckBox mDontShowAgainCheckBox;
	private Integer mIconResourceId;
	private Integer mTitleTextResourceId;
	private String mTitleTextString;
	private Integer mMessageTextResourceId;
	/**
	 * -1 means no alignment was set, and onCreateDialog then applies its own fixed gravity value
	 * instead.
	 */
	private int mMessageTextAlignment = -1;
	private CharSequence mMessageTextCharSequence;
	private String mMessageTextString;
	/**
	 * Null or 0 both mean the button is left untouched by onCreateDialog, keeping whatever the
	 * layout defines.
	 */
	private Integer mPrimaryButtonTextResourceId;
	private Integer mSecondaryButtonTextResourceId;
	private boolean mPrimaryButtonVisible = true;
	private boolean mSecondaryButtonVisible = true;
	private boolean mDontShowAgainCheckBoxVisible = false;
	private ImageView mSurfaceView;
	private RecyclerView mRecyclerView;
	private Project mProject;

	/**
	 * Supplied by the caller; when null, the debug list is hidden even outside production.
	 */
	private ArrayAdapter<String> mDebugLevelViewAdapter;
	private String mScreenName;
	private ListView mDebugLevelInfoView;

	/**
	 * Returns null when the option, its attributes or the landscape overlay string is missing;
	 * otherwise it parses that string as a URI for the adapter.
	 */
	private Uri getEnvelopeOverlay(CommerceOption option) {
		if (option == null || option.getAttributes() == null || option.getAttributes().getProductOverlayLandscape() == null) {
			return null;
		} else {
			return Uri.parse(option.getAttributes().getProductOverlayLandscape());
		}
	}

	/**
	 * Needs mProject to be set before the dialog is created; without it, or without a mail-for-me
	 * commerce option project, the dialog dismisses itself instead of showing an empty list.
	 */
	private void setupEnvelopePreviewAdapter(){
		CommerceOptionProject mailForMeCommerceOptionProject = new ShoppingCartUtils().getMailForMeCommerceOptionProject(mProject);
		if (mProject != null && mailForMeCommerceOptionProject != null) {
			// Only the first surface category is previewed, so the project must have at least one
			// category.
			List<Surface> surfaces = mailForMeCommerceOptionProject.getSurfaceCategories().get(0).getSurfaces();
			mEnvelopePreviewAdapter = new EnvelopePreviewDialogAdapter(surfaces, getEnvelopeOverlay(mCommerceOption));
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			mRecyclerView.setAdapter(mEnvelopePreviewAdapter);
		} else {
			dismiss();
		}
	}

	/**
	 * Replaces a null screen name with "unknown" and stores it, so getScreenName returns "unknown"
	 * afterwards as well.
	 */
	private void trackDialogShown() {
		if (mScreenName == null) {
			mScreenName = "unknown";
		}
		TrackingManager.getInstance().trackMailForMeEnvelopePreviewAppeared(getContext(), mScreenName);
	}

	public String getScreenName() {
		return mScreenName;
	}

	/**
	 * The listener found here is cached in mListener, so onDismiss and later clicks use the
	 * activity too. The checkbox state is read even when the checkbox is hidden, in which case it
	 * stays unchecked unless changed elsewhere.
	 */
	public void handlePrimaryButtonClicked() {
		// mListener is usually set by setDialogFragmentListener;
		// otherwise fall back to the hosting activity.
		if (mListener == null) {
			Logger.d("Listener is null");
			if (getActivity() instanceof DialogFragmentListener) {
				mListener = (DialogFragmentListener) getActivity();
				Logger.d("Listener is set to activity");
			}
		}
		if (mListener != null) {
			Logger.d("Listener is set");
			mListener.clickedPrimaryButton(mDontShowAgainCheckBox.isChecked());
		}
	}

	/**
	 * Same listener lookup and caching as the primary handler, but reports through
	 * clickedSecondaryButton.
	 */
	public void handleSecondaryButtonClicked() {
		// mListener is usually set by setDialogFragmentListener;
		// otherwise fall back to the hosting activity.
		if (mListener == null) {
			if (getActivity() instanceof DialogFragmentListener) {
				mListener = (DialogFragmentListener)getActivity();
			}
		}
		if (mListener != null) {
			mListener.clickedSecondaryButton(mDontShowAgainCheckBox.isChecked());
		}

	}

	/**
	 * Each view is looked up and configured only if the layout has it. Text sources are chosen by
	 * precedence: for the title, a non-empty string beats a resource id. For the message, a
	 * CharSequence beats a non-empty string, which beats a resource id; when none is set, that
	 * view is hidden.
	 */
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// Only the values written by onSaveInstanceState come back here. Icon, alignment, project,
		// commerce option, listener, debug adapter and screen name keep their field defaults after
		// the fragment is recreated.
		if (savedInstanceState != null) {
			// containsKey keeps an unsaved title id null rather than turning it into 0.
			mTitleTextResourceId = savedInstanceState.containsKey(TITLE_TEXT) ? savedInstanceState.getInt(TITLE_TEXT) : null;
			mTitleTextString = savedInstanceState.getString(TITLE_TEXT_STRING);
			mMessageTextResourceId = savedInstanceState.containsKey(MESSAGE_TEXT) ? savedInstanceState.getInt(MESSAGE_TEXT) : null;
			mMessageTextString = savedInstanceState.getString(MESSAGE_TEXT_STRING);
			mMessageTextCharSequence = savedInstanceState.getCharSequence(MESSAGE_TEXT_CHAR_SEQUENCE);
			// An absent key yields 0, which the button setup below treats the same as no text, so
			// that button is left unconfigured.
			mPrimaryButtonTextResourceId = savedInstanceState.getInt(PRIMARY_BUTTON_TEXT, 0);
			mSecondaryButtonTextResourceId = savedInstanceState.getInt(SECONDARY_BUTTON_TEXT, 0);

			mPrimaryButtonVisible = savedInstanceState.getBoolean(PRIMARY_BUTTON_VISIBLE, true);
			mSecondaryButtonVisible = savedInstanceState.getBoolean(SECONDARY_BUTTON_VISIBLE, true);
			mDontShowAgainCheckBoxVisible = savedInstanceState.getBoolean(DONT_SHOW_AGAIN_CHECKBOX_VISIBLE, false);
		}

		// A title-less window is requested before setContentView, since window features must be
		// requested before content is added.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.envelope_preview_dialog_layout);

		if (mIconResourceId != null) {
			ImageView iconView = (ImageView) dialog.findViewById(R.id.branetec_dialog_icon);
			if (iconView != null) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageDrawable(getActivity().getDrawable(mIconResourceId));
			}
		}

		TextView titleTextView = (TextView) dialog.findViewById(R.id.branetec_dialog_title_text);
		if (titleTextView != null) {
			titleTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
			if (TextUtils.isEmpty(mTitleTextString)) {
				if (mTitleTextResourceId != null) {
					titleTextView.setText(mTitleTextResourceId);
				} else {
					titleTextView.setVisibility(View.GONE);
				}
			} else {
				titleTextView.setText(mTitleTextString);
			}
		}

		TextView messageTextView = (TextView) dialog.findViewById(R.id.branetec_dialog_message_text);
		if (messageTextView != null) {
			messageTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
			if (mMessageTextCharSequence != null) {
				messageTextView.setText(mMessageTextCharSequence);
			} else if (!TextUtils.isEmpty(mMessageTextString)) {
				messageTextView.setText(mMessageTextString);
				// Only plain-string messages get a scrolling movement method, so long strings can
				// scroll inside the view.
				messageTextView.setMovementMethod(new ScrollingMovementMethod());
			} else if (mMessageTextResourceId != null) {
				messageTextView.setText(mMessageTextResourceId);
			} else {
				messageTextView.setVisibility(View.GONE);
			}
			if (mMessageTextAlignment != -1) {
				messageTextView.setGravity(mMessageTextAlignment);
			} else {
				messageTextView.setGravity(4);
			}
		}

		TextView envelopeDisclaimerView = (TextView) dialog.findViewById(R.id.envelope_preview_disclaimer);
		if (envelopeDisclaimerView != null) {
			envelopeDisclaimerView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
		}

		// The visibility flag applies only when a text id is present; for example, id 0 with
		// mPrimaryButtonVisible false leaves the button as the layout defines it.
		if (mPrimaryButtonTextResourceId != null && mPrimaryButtonTextResourceId != 0) {
			final Button primaryButton = (Button) dialog.findViewById(R.id.branetec_primary_btn);
			primaryButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
			primaryButton.setText(mPrimaryButtonTextResourceId);
			primaryButton.setVisibility(mPrimaryButtonVisible ? View.VISIBLE : View.GONE);
			primaryButton.setOnClickListener(v -> {
				// Disabling the button first stops a quick second tap from running the handler
				// twice. The listener is called after the dismiss request.
				primaryButton.setEnabled(false);
				dialog.dismiss();
				handlePrimaryButtonClicked();
			});
		}

		// The close button only dismisses; any listener hears about it solely through onDismiss.
		final ImageButton closeButton = dialog.findViewById(R.id.close_dialog_x_button);
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(v -> {
				closeButton.setEnabled(false);
				dialog.dismiss();
			});
		}

		if (mSecondaryButtonTextResourceId != null && mSecondaryButtonTextResourceId != 0) {
			final Button secondaryButton = (Button) dialog.findViewById(R.id.branetec_secondary_btn);
			secondaryButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
			secondaryButton.setText(mSecondaryButtonTextResourceId);
			secondaryButton.setVisibility(mSecondaryButtonVisible ? View.VISIBLE : View.GONE);
			secondaryButton.setOnClickListener(v -> {
				secondaryButton.setEnabled(false);
				dialog.dismiss();
				handleSecondaryButtonClicked();
			});
		}

		// The checkbox is kept in a field because the click handlers and onDismiss read it later;
		// onDismiss skips onCancel while it is still null.
		mDontShowAgainCheckBox = (CheckBox)dialog.findViewById(R.id.branetec_dont_show_again_cb);
		if (mDontShowAgainCheckBox != null) {
			mDontShowAgainCheckBox.setTypeface(FontUtils.getCustomFontRegular(getContext()));
			mDontShowAgainCheckBox.setVisibility(mDontShowAgainCheckBoxVisible ? View.VISIBLE : View.GONE);
			mDebugLevelInfoView = (ListView)dialog.findViewById(R.id.debugLevelItemsView);
			// The debug list is configured only inside this branch, so it also depends on the
			// layout having the checkbox.
			if (!CommonSettingsPreferences.isUsingBranetecAPI_Production(getContext())) {
				mDebugLevelInfoView.setVisibility(mDebugLevelViewAdapter == null ? View.GONE : View.VISIBLE);
				mDebugLevelInfoView.setAdapter(mDebugLevelViewAdapter);
			}

		}
		// The envelope list is built last, after the other views; setupEnvelopePreviewAdapter may
		// dismiss the dialog at this point.
		mRecyclerView = dialog.findViewById(R.id.envelope_recycler_view);
		if (mRecyclerView != null) {
			setupEnvelopePreviewAdapter();
		}
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Tracking happens here rather than in onCreateDialog, once per view creation.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		trackDialogShown();
		return view;
	}

	/**
	 * The base dismissal logic runs first; onCancel then fires for button clicks as well as for
	 * closing, so listeners get both callbacks on a button click.
	 */
	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null &&
				mListener instanceof DialogFragmentWithCancelListener &&
				mDontShowAgainCheckBox != null) {
			((DialogFragmentWithCancelListener)mListener).onCancel();
		}
	}

	/**
	 * Both analytics overrides return null, giving the base class no category or value for this
	 * screen.
	 */
	@Override
	protected String getAnalyticsReportScreenCategory() {
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}

	/**
	 * Null fields are skipped, so restoring can tell an unset id or string apart from a stored
	 * one. The three visibility flags are always written.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		if (mTitleTextResourceId != null) {
			savedInstanceState.putInt(TITLE_TEXT, mTitleTextResourceId);
		}
		if (mTitleTextString != null) {
			savedInstanceState.putString(TITLE_TEXT_STRING, mTitleTextString);
		}
		if (mMessageTextResourceId != null) {
			savedInstanceState.putInt(MESSAGE_TEXT, mMessageTextResourceId);
		}
		if (mMessageTextString != null) {
			savedInstanceState.putString(MESSAGE_TEXT_STRING, mMessageTextString);
		}
		if (mMessageTextCharSequence != null) {
			savedInstanceState.putCharSequence(MESSAGE_TEXT_CHAR_SEQUENCE, mMessageTextCharSequence);
		}
		if (mPrimaryButtonTextResourceId != null) {
			savedInstanceState.putInt(PRIMARY_BUTTON_TEXT, mPrimaryButtonTextResourceId);
		}
		if (mSecondaryButtonTextResourceId != null) {
			savedInstanceState.putInt(SECONDARY_BUTTON_TEXT, mSecondaryButtonTextResourceId);
		}
		savedInstanceState.putBoolean(PRIMARY_BUTTON_VISIBLE, mPrimaryButtonVisible);
		savedInstanceState.putBoolean(SECONDARY_BUTTON_VISIBLE, mSecondaryButtonVisible);
		savedInstanceState.putBoolean(DONT_SHOW_AGAIN_CHECKBOX_VISIBLE, mDontShowAgainCheckBoxVisible);
	}

	/**
	 * The option is read only by setupEnvelopePreviewAdapter, so it must be set before the dialog
	 * is created to supply an overlay.
	 */
	public void setCommerceOption(CommerceOption commerceOption) {
		mCommerceOption = commerceOption;
	}

	/**
	 * Must be set before the dialog is created; a later call does not update an already shown
	 * list.
	 */
	public void setDialogDebugLevelViewAdapter(ArrayAdapter<String> debugLevelViewAdapter) {
		mDebugLevelViewAdapter = debugLevelViewAdapter;
	}

	/**
	 * Replaces any listener already stored, including one cached from the activity.
	 */
	public void setDialogFragmentListener(DialogFragmentListener DialogFragmentListener) {
		mListener = DialogFragmentListener;
	}

	/**
	 * Needed instead of the plain setter for onDismiss to deliver onCancel.
	 */
	public void setDialogFragmentWithCancelListener(DialogFragmentWithCancelListener DialogFragmentListener) {
		mListener = DialogFragmentListener;
	}

	public void setDontShowAgainCheckBoxVisible(boolean visible) {
		mDontShowAgainCheckBoxVisible = visible;
	}

	public void setIconResourceId(Integer id) {
		mIconResourceId = id;
	}

	public void setImageView(Drawable drawable) { mSurfaceView.setImageDrawable(drawable); }

	/**
	 * Takes a gravity value for the message view; passing -1 restores the default.
	 */
	public void setMessageTextAlignment(int alignment) {
		mMessageTextAlignment = alignment;
	}

	public void setMessageTextCharSequence(CharSequence text) {
		mMessageTextCharSequence = text;
	}

	public void setMessageTextResourceId(Integer id) {
		mMessageTextResourceId = id;
	}

	public void setMessageTextString(String text) {
		mMessageTextString = text;
	}

	public void setPrimaryButtonTextResourceId(Integer id) {
		mPrimaryButtonTextResourceId = id;
	}

	public void setPrimaryButtonVisible(boolean visible) {
		mPrimaryButtonVisible = visible;
	}

	public void setProject(Project project) {this.mProject = project;}

	/**
	 * Read when the view is created, so it must be set before showing for the tracking event to
	 * carry it.
	 */
	public void setScreenName(String screenName) {mScreenName = screenName;}

	public void setSecondaryButtonTextResourceId(Integer id) {
		mSecondaryButtonTextResourceId = id;
	}

	public void setSecondaryButtonVisible(boolean visible) { mSecondaryButtonVisible = visible;	}

	public void setTitleTextResourceId(Integer id) {
		mTitleTextResourceId = id;
	}

	public void setTitleTextString(String text) {
		mTitleTextString = text;
	}
}
