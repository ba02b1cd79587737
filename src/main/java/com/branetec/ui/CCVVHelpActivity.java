/*
 * Screen showing help about the card CVV code. Its layout carries its own header bar, so the
 * activity's action bar is hidden. In that header, the Done button finishes the activity and the
 * contact list button is removed from view.
 */
package com.branetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;

public class CCVVHelpActivity extends ABaseActivity {

	private Button m_bnDone;
	private Button m_contactsList;

	/**
	 * Finishing returns to whichever screen started this help page.
	 */
	private View.OnClickListener m_doneHandler = new Button.OnClickListener() {
		@Override
		public void onClick(View view) {
			CCVVHelpActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// no action bar - we include an action bar in our layout
		hideActionBar();

		// Get our layout
		setContentView(LayoutIds.sf_activity_cvv_help);

		m_bnDone = (Button) findViewById(ViewIds.done_header_bar_done);
		((TextView) findViewById(ViewIds.done_header_bar_title))
				.setText(StringIds.sf_cvv_code_help_header_bar_title);
		// hide contact list button
		m_contactsList = (Button) findViewById(ViewIds.contactListBtn);
		// GONE rather than INVISIBLE, so the hidden button takes no space in the header bar.
		m_contactsList.setVisibility(View.GONE);
		m_bnDone.setOnClickListener(m_doneHandler);
	}
}
