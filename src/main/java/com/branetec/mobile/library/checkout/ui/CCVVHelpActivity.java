/*
 * Shows a static help screen for the card security code under a header bar whose contacts button
 * is hidden and whose Done button closes the activity.
 */
package com.branetec.mobile.library.checkout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branetec.mobile.library.R;

public class CCVVHelpActivity extends BaseActivity {

  private Button m_bnDone;
  private Button m_contactsList;
  private View.OnClickListener m_doneHandler = new View.OnClickListener() {

    @Override
    public void onClick(View _v) {
      finish();
    }
  };

  @Override
  protected void onCreate(final Bundle _savedInstanceState) {
    super.onCreate(_savedInstanceState);
    hideActionBar();

    setContentView(R.layout.sf_activity_cvv_help);

    m_bnDone = (Button) findViewById(R.id.done_header_bar_done);

    TextView title = (TextView) findViewById(R.id.done_header_bar_title);
    title.setText(R.string.sf_cvv_code_help_header_bar_title);

    m_contactsList = (Button) findViewById(R.id.contactListBtn);
    // GONE rather than invisible, so the hidden contacts button takes no space in the header bar.
    m_contactsList.setVisibility(View.GONE);

    m_bnDone.setOnClickListener(m_doneHandler);
  }

  /**
   * Both analytics hooks return null, giving no screen category or value for this screen.
   */
  @Override
  protected String getAnalyticsReportScreenCategory() {
    return null;
  }

  @Override
  protected String getAnalyticsReportScreenCategoryValue() {
    return null;
  }
}
