/*
 * Shows terms and conditions from a raw HTML resource in a WebView, styled to match the app's
 * dimension and color resources. onCreate reads the whole resource into a string and builds a CSS
 * block whose paddings, paragraph spacing and colors come from those resources. It inserts that
 * block just before the first <div in the HTML and loads the result. The Up action finishes the
 * activity; other menu items go to the delegate.
 */
package com.branetec.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.branetec.ColorIds;
import com.branetec.DimenIds;
import com.branetec.LayoutIds;
import com.branetec.RawResourceIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides a UI for displaying terms and conditions on the device. The class extends
 * ABaseActivity.
 */
public class CTermsConditionsActivity extends ABaseActivity
{
    /**
     *  WebView that holds the T&C text
     */
    private WebView m_webviewTC;
    
    /**
     * Font family written into the injected CSS body rule.
     */
    private final String FONT_FAMILY = "Roboto";
    
    /**
     * Multiplies by the display density; 8dp at density 2.0 gives 16px.
     */
    private float dpToPixels(final Context context, final Float dp)
    {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * Inverse of dpToPixels: 16px at density 2.0 gives 8, and the result is written into the CSS
     * as px values.
     */
    private float pixelsToDp(final Context context, final Float px) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / metrics.density;
    }

    /**
     * Divides by scaledDensity, which also reflects the user's font-size setting.
     */
    private float pixelsToSp(final Context context, final Float px) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / metrics.scaledDensity;
    }

    /**
     * Converts pixels to points at 72 per inch using the horizontal dpi; 320px at 320 xdpi gives
     * 72pt.
     */
    private float pixelToPt( final Context context, final int pixels )
    {
        float pt = (float) (pixels * 72.0 / (float) context.getResources().getDisplayMetrics().xdpi);

        return pt;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Enable the up navigation icon
        super.enableUp(true);

        setContentView(LayoutIds.sf_terms_conditions);

        // Set the title bar's title string
        setTitle(StringIds.sf_terms_conditions_activity_title);

        int rid = RawResourceIds.sf_terms_conditions;
        InputStream in_s = getResources().openRawResource(rid);

        byte[] b;
        try {
            // The buffer is sized from available() and filled with one read call; an IOException
            // returns before the WebView is touched.
            b = new byte[in_s.available()];
            in_s.read(b);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Decodes with the platform default charset, which on Android is UTF-8.
        String htmlData = new String(b);

        // load web page
        m_webviewTC = (WebView) findViewById(ViewIds.webview_tc);
        WebSettings settings = m_webviewTC.getSettings();

        // add formatting style
        int fontSize = (int) pixelsToSp(this, getResources().getDimension(DimenIds.sf_small_font_dim));
        // The small-font dimension becomes an sp value truncated to int; 28px at scaledDensity 2.0
        // gives 14.
        settings.setDefaultFontSize( fontSize );
        settings.setDefaultTextEncodingName("utf-8");

        float sectionSpace = pixelsToDp(this, getResources().getDimension(DimenIds.sf_tc_section_space));

        float margin = pixelsToDp(this, getResources().getDimension(DimenIds.sf_activity_vertical_margin));
        float marginRight = pixelsToDp(this, getResources().getDimension(DimenIds.sf_activity_vertical_margin));

        float marginTop = pixelsToDp(this, getResources().getDimension(DimenIds.sf_module_size4));
        float marginBottom = pixelsToDp(this, getResources().getDimension(DimenIds.sf_form_field_std_margin));

        // Each paragraph already adds sectionSpace as its bottom margin, so it is taken off the
        // body's bottom padding; 16 minus 8 leaves 8, and a larger sectionSpace gives a negative
        // value.
        marginBottom -= sectionSpace;

        String tcFontColor;
        // Masking with 0xFFFFFF drops the alpha byte so the ARGB int prints as a six-digit CSS hex
        // color; 0xFF3366CC becomes #3366CC.
        tcFontColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(ColorIds.sf_weblink_txt_color)));
        String boldFontColor;
        boldFontColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(ColorIds.sf_general_info_text)));

        int tcNormalFontColor;
        tcNormalFontColor = getResources().getColor(ColorIds.sf_strd_edit_txt_color);

        // CSS padding order is top, right, bottom, left, so margin ends up as the left padding.
        String tcPageFormat =
                    "body{font-family:"+FONT_FAMILY+
                    ";padding:"+marginTop+"px "+marginRight+"px "+marginBottom+"px "+margin+"px"+";margin:0}";
                    
        String pFormat = "p{margin-top:0.0;margin-bottom:" + sectionSpace +
                "px;text-align:left;color:" + String.format("#%06X", (0xFFFFFF & tcNormalFontColor)) + ";}";
        String aFormat = "a{text-decoration:none;color:" + tcFontColor + ";}";
        String bFormat = "b{color:" + boldFontColor + ";}";

        // The four rules are wrapped in one style element so they can be inserted as a single
        // string.
        tcPageFormat = "<style>" + tcPageFormat + pFormat + aFormat + bFormat + "</style>";

        // If the HTML has no <div, indexOf returns -1 and insert throws
        // StringIndexOutOfBoundsException.
        int divIndex = htmlData.indexOf("<div");
        StringBuilder strBuilder = new StringBuilder(htmlData);
        strBuilder.insert(divIndex, tcPageFormat);
        htmlData = strBuilder.toString();

        // A null base URL gives the page the about:blank origin.
        m_webviewTC.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean rc;

        // The home id comes from the Up button enabled in onCreate and closes the screen; every
        // other item is handled by the delegate.
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
            rc = true;
            break;
        default:
            rc = m_delegate.onOptionsItemSelected(item);
            break;
        }
        return rc;
    }

}
