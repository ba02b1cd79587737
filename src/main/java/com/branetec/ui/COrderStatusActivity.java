/*
 * Shows the order status screen by inflating its layout, with no other behavior of its own.
 */
package com.branetec.ui;

import android.os.Bundle;

import com.branetec.LayoutIds;

public class COrderStatusActivity extends ABaseActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.sf_order_status);

  }
}
