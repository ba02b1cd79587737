/*
 * Shows a CVV help screen with the action bar hidden. The header title is set, the contact-list
 * button is hidden, and the Done button finishes the activity. Both analytics category hooks
 * return null for this screen.
 */
package com.branetec.mobile.checkout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;

public class CCVVHelpActivity extends BaseActivity {

	//*************************************************************************/
	//DATA FIELDS:
	//*************************************************************************/
	
	private Button m_bnDone;
	private Button m_contactsList;

	//*************************************************************************/
	//HANDLERS:
	//*************************************************************************/
	
	/** Handler called when user hits the 'Done' button. */
	private View.OnClickListener m_doneHandler = new View.OnClickListener() {
			
		@Override
		public void onClick(View view) {

			CCVVHelpActivity.this.finish();
		}
	};

	//*************************************************************************/
	//LIFECYCLE:
	//*************************************************************************/
	
	@Override
	/** Initialize this Activity */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.hideActionBar();

		this.setContentView(R.layout.sf_activity_cvv_help);
		
		//wire up the 'Done' button:
		m_bnDone = (Button) this.findViewById(R.id.done_header_bar_done);

        HeapInternal.suppress_android_widget_TextView_setText((TextView)(this.findViewById(R.id.done_header_bar_title)), R.string.sf_cvv_code_help_header_bar_title);
        
        m_contactsList = (Button) this.findViewById(R.id.contactListBtn);
        // The layout has a contact-list button that this screen hides.
        m_contactsList.setVisibility(View.GONE);
        
		// The Done handler only finishes the activity, so no result is set.
		m_bnDone.setOnClickListener(m_doneHandler);
	}

	//*************************************************************************/
	//BASE CLASS OVERRIDES:
	//*************************************************************************/
	
	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategory() {
		return null;
	}
}
