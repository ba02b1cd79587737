/*
 * Collapsible panel made of a CHeaderImagedSection header over a grid of items. A click on the
 * inflated view shows or hides the grid and flips the header's expanded state and arrow, so the
 * two stay in step.
 */
package com.branetec.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;

public class CFailedImagesComponent extends LinearLayout implements View.OnClickListener {

  private CHeaderImagedSection headerImagedSection;
  private GridView gridView;

  public CFailedImagesComponent(Context context) {
    super(context);
    initInflater(context);
  }

  public CFailedImagesComponent(Context context, AttributeSet attrs) {
    super(context, attrs);
    initInflater(context);
  }

  public CFailedImagesComponent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initInflater(context);
  }

  public CFailedImagesComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initInflater(context);
  }

  /**
   * Every constructor calls this. The layout is inflated without a parent and then added as the
   * only child, so the lookups below search the inflated tree.
   */
  private void initInflater(Context context) {
    View inflatedView = inflate(context, LayoutIds.sf_upload_retry_component, null);
    headerImagedSection = (CHeaderImagedSection)inflatedView.findViewById(ViewIds.Retry_header);
    headerImagedSection.setLeftText(context.getResources().getString(StringIds.sf_upload_retry_activity_component_header_text));
    gridView = (GridView) inflatedView.findViewById(ViewIds.ComponentGridView);
    // The listener is set on the whole inflated view, not just the header, so one handler drives
    // the toggle.
    inflatedView.setOnClickListener(this);
    addView(inflatedView);
  }
  /**
   * The header state is read before changeState: when expanded, the grid is hidden and the header
   * then flips to collapsed. Swapping these steps would invert the grid's visibility.
   */
  @Override
  public void onClick(View view) {
    if (headerImagedSection.isExpanded()) {
          gridView.setVisibility(GONE);
    } else {
          gridView.setVisibility(VISIBLE);
    }
    headerImagedSection.changeState();
  }

  /**
   * Supplies the grid's items; the grid needs this before it can show anything.
   */
  public void setAdapter(ListAdapter adapter){
    gridView.setAdapter(adapter);
  }
}
