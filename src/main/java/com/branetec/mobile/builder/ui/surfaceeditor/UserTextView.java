/*
 * Sets up a text view from a TextLayerItem: applyTextOptionsToTextView sets gravity, text, a pixel
 * size converted from the stored point size, line spacing and typeface. It then shrinks the font
 * until the text fits the layer's container, and finally applies a foil texture or a plain font
 * color. configure must run before any of this, because mResolution and mScaleFactorMain feed
 * every point-to-pixel conversion and the container measurement, and mFoilTextureURL decides
 * whether the foil path is possible. createInstance does construction and configure together. The
 * shrink step writes the reduced size back into the layer's user data, so the item itself changes
 * as a side effect.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.util.CLogger;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * UserText View that allows us to apply text content and custom color/foil effects to the view
 */
public class UserTextView extends AppCompatTextView
{
    protected static final String TAG = UserTextView.class.getName();

    protected static final CLogger sLogger = CLogger.getInstance(TAG);

    /**
     * Step by which adjustFontSizeIfTooBig lowers the point size on each pass; for example,
     * starting from 12 it tries 10, 8, 6, then 4.
     */
    public static final int TEXT_SIZE_ADJUSTMENT = 2; // Text size adjusted in this many point units
    /**
     * Lower bound for the shrink loop, read through getMinTextSize so a subclass can change it.
     */
    public static final int MIN_TEXT_SIZE = 4;

    protected TextLayerItem mTextLayerItem;

    /**
     * Resolution passed to every point-to-pixel conversion; set only by configure.
     */
    protected float mResolution;

    /**
     * Scale applied both to the container size when measuring and to the point-to-pixel
     * conversion.
     */
    protected double mScaleFactorMain;

    /**
     * When non-null, layers whose content type is PremiumUserText take the foil path; when null,
     * only the plain font color is applied.
     */
    private String mFoilTextureURL;

    public UserTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public UserTextView(Context context)
    {
        super(context);
    }

    public UserTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Forces an exact measure at the container size times scaleFactor, rounded to the nearest
     * pixel; for example, a width of 301 at 0.5 gives 150.5, which rounds to 151. Being static, it
     * can size any TextView, not only this one.
     */
    public static void measureTextView(LayerItem layerItem, TextView textView, double scaleFactor)
    {
        final int layerWidth = Math.round((float)(layerItem.getContainer().getWidth() * scaleFactor));
        final int layerHeight = Math.round((float)(layerItem.getContainer().getHeight() * scaleFactor));

        textView.measure(MeasureSpec.makeMeasureSpec(layerWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(layerHeight, MeasureSpec.EXACTLY));
    }

    /**
     * The stored value is a multiplier of the current text size, so this must run after
     * setTextSize. The additive term becomes multiplier times size and the multiplier term is 0,
     * so a value of 1.5 at 24 px gives 36 px lines. A null or non-positive value leaves spacing
     * unchanged.
     */
    private void setLineSpacing(LayerItem layerItem)
    {
        final Double lineSpacing = layerItem.getContent().getUserData().getLineSpacing();
        if (lineSpacing != null && lineSpacing > 0)
        {
            Log.d(TAG, "line spacing: " + lineSpacing);
            setLineSpacing(lineSpacing.floatValue() * getTextSize(), 0);
        }
    }

    /**
     * Method factory
     *
     * @param resolution
     * @param scaleFactor
     * @param context
     */
    public static UserTextView createInstance(String foilTextureURL, float resolution, double scaleFactor, Context context)
    {
        final UserTextView userTextView = new UserTextView(context);
        userTextView.configure(foilTextureURL, resolution, scaleFactor);
        return userTextView;
    }

    protected int getMinTextSize()
    {
        return MIN_TEXT_SIZE;
    }

    /**
     * Measures first so that willTextFit sees the container's exact size. Fitting uses the stored
     * spacing, or the view's current multiplier when none is stored. Each pass lowers the size by
     * the step, clamped to the minimum, and the loop stops once the text fits or the size reaches
     * the minimum. For example, a stored size of 9 with a minimum of 4 tries 7, 5, then 4. A
     * stored size already at or below the minimum is never changed.
     */
    protected void adjustFontSizeIfTooBig(final TextLayerItem layerItem)
    {
        measureTextView(layerItem, this, mScaleFactorMain);

        final Double lineSpacing = layerItem.getContent().getUserData().getLineSpacing();
        final float fitLineSpacing = lineSpacing != null ? lineSpacing.floatValue() : getLineSpacingMultiplier();
        final Long storedFontSize = layerItem.getContent().getUserData().getFontSize();
        // If no font size specified, applyTextOptionsToTextView uses 12pt
        long currentFontSize = storedFontSize != null ? storedFontSize : 12;

        while (!FontUtils.willTextFit(getText().toString(), getTypeface(), getTextSize(),
            fitLineSpacing, this) &&
            currentFontSize > getMinTextSize())
        {
            final long fontSize = Math.max(currentFontSize - TEXT_SIZE_ADJUSTMENT, getMinTextSize());
            currentFontSize = fontSize;
            // The fitted size is written back so that the stored item matches what is drawn.
            layerItem.getContent().getUserData().setFontSize(fontSize);
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontUtils.getScaledPixelsFromPointSize(fontSize, mResolution, mScaleFactorMain));
            // Spacing is re-applied because it is derived from the text size that was just
            // reduced.
            setLineSpacing(layerItem);
        }
    }

    /**
     * Apply text options to the TextView
     *
     * @param textLayerItem
     */
    public Completable applyTextOptionsToTextView(final TextLayerItem textLayerItem)
    {
        // Horizontal and vertical gravity flags are combined with a bitwise OR.
        setGravity(textLayerItem.getHorizontalAlignment() | textLayerItem.getVerticalAlignment());

        setText(textLayerItem.getText());
        final Long fontSize = textLayerItem.getContent().getUserData().getFontSize();
        // A null, zero or negative stored size falls back to 12pt.
        if (fontSize != null && fontSize > 0)
        {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontUtils.getScaledPixelsFromPointSize(fontSize, mResolution, mScaleFactorMain));
        }
        else
        // If no font size specified use 12pt
        {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontUtils.getScaledPixelsFromPointSize(12, mResolution, mScaleFactorMain));

        }

        // Applied after setTextSize, since the spacing is relative to the new size.
        setLineSpacing(textLayerItem);

        // The typeface is set before fitting so that the fit check measures the real font.
        FontUtils.applyTypefaceToTextView(getContext(),
            textLayerItem.getFontAsset(),
            this);

        // Fitting runs only after size, spacing and typeface are all in place; the color step
        // follows it.
        adjustFontSizeIfTooBig(textLayerItem);

        return applyColorOptionsToTextView(textLayerItem);
    }

    private Completable applyColorOptionsToTextView(final TextLayerItem textLayerItem)
    {
        // Foil needs both a configured texture URL and a content type exactly equal to
        // PremiumUserText. Otherwise only the stored font color, if any, is applied.
        if (mFoilTextureURL != null && textLayerItem.getContent().getContentType().equals("PremiumUserText"))
        {
            return FoilUtil.getFoilTextureBitmap(Uri.parse(mFoilTextureURL), getContext())
                .b1(Schedulers.d())
                .b1(Schedulers.d())
                .G0(AndroidSchedulers.mainThread())
                .U(foilTextureBitmap ->
                {
                    // Inside the callback that receives the texture bitmap, the text turns white
                    // and the paint shader tiles the texture in both directions. This covers text
                    // larger than the bitmap.
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    setTextColor(Color.WHITE);
                    final Shader shader = new BitmapShader(foilTextureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    getPaint().setShader(shader);

                    setVisibility(View.VISIBLE);
                }).R(throwable ->
                {
                    // Inside the callback that receives a failure, the shader is cleared and the
                    // stored font color is applied when present; otherwise the existing color
                    // stays. Either way the view is shown.
                    getPaint().setShader(null);

                    if (textLayerItem.getContent().getUserData().getFontColor() != null)
                    {
                        getPaint().setShader(null);
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse.
                        setTextColor(Color.parseColor(textLayerItem.getContent().getUserData().getFontColor()));
                    }

                    setVisibility(View.VISIBLE);
                }).o0();
        }
        else if (textLayerItem.getContent().getUserData().getFontColor() != null)
        {
            getPaint().setShader(null);
            setTextColor(Color.parseColor(textLayerItem.getContent().getUserData().getFontColor()));
        }

        // Reached only by the non-foil branches, including when no font color is stored.
        setVisibility(View.VISIBLE);
        return Completable.s();
    }

    protected void configure(final String foilTextureURL, final float resolution, final double scaleFactor)
    {
        // Break strategy and hyphenation setters exist only from API 23; older devices keep their
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Use simple line breaking without hyphenation
            setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        mResolution = resolution;
        mScaleFactorMain = scaleFactor;
        mFoilTextureURL = foilTextureURL;
    }
}
