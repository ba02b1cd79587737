package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.net.Uri;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.FontUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * TextView extension that supports user defined text
 */
public class UserTextView extends AppCompatTextView {

    /**
     * Step, in points, by which the font size is reduced until the text fits
     */
    public static final int TEXT_SIZE_ADJUSTMENT = 2;
    /**
     * Smallest point size the fit loop will shrink text to, unless getMinTextSize is overridden.
     */
    public static final int MIN_TEXT_SIZE = 4;
    /**
     * Used with mResolution to turn layer point sizes into pixels for this view.
     */
    protected double mScaleFactorMain;
    protected float mResolution;
    protected TextLayerItem mTextLayerItem;
    private String mFoilTextureURL;

    public UserTextView(Context context) {
        super(context);
    }

    public UserTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Create and configure a text view with preset styling and scale factors
     *
     * @param fontSafeArea      url of the foil texture image, or null
     * @param resolution        resolution of the surface
     * @param scaleFactor       the ratio of the area the surface covers to the area on which it would cover at the project resolution
     * @param context           the context
     */
    public static UserTextView createInstance(String fontSafeArea, float resolution, double scaleFactor, Context context) {
        UserTextView newInstance = new UserTextView(context);
        newInstance.configure(fontSafeArea, resolution, scaleFactor);
        return newInstance;
    }


    /**
     * Performs a measure operation on TextView that corresponds to the size spec of the
     * layer item that the TextView represents
     *
     * @param layerItem the layer item whose dimensions are used
     * @param textView the TextView to measure
     * @param scaleFactor the ratio of the area the surface covers to the area on which it would cover at the project resolution
     */
    public static void measureTextView(LayerItem layerItem, TextView textView, double scaleFactor) {
        // The container's dimensions are scaled and rounded to whole pixels, e.g. 300 × 1.5 = 450.
        // EXACTLY forces the view to that size whatever the text needs.
        final int widthSpec = Math.round((float) (layerItem.getContainer().getWidth() * scaleFactor));
        final int heightSpec = Math.round((float) (layerItem.getContainer().getHeight() * scaleFactor));
        textView.measure(View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightSpec, View.MeasureSpec.EXACTLY));
    }

    private void setLineSpacing(LayerItem layerItem) {
        final Double layerLineSpacing = layerItem.getContent().getUserData().getLineSpacing();
        // A missing or non-positive spacing leaves the view's current spacing as it is. Because
        // the extra space is derived from the current text size, this must run again after every
        // size change. For example, 1.2 × 40 px adds 48 px, and with a multiplier of 0 that extra
        // space alone sets the distance between lines.
        if(layerLineSpacing != null && layerLineSpacing > 0d) {
            Logger.d("line spacing: " + layerLineSpacing);
            // line spacing is a multiplier of the font size
            setLineSpacing(layerLineSpacing.floatValue() * getTextSize(), 0);
        }
    }

    /**
     * Measures the textView to determine whether the text fits.  If not, reduces the font size
     * until the text fits.
     *
     * @param textLayerItem the text to measure
     */
    protected void adjustFontSizeIfTooBig(TextLayerItem textLayerItem) {
        // measure with container width from layer
        measureTextView(textLayerItem, this, mScaleFactorMain);

        final Double lineSpacing = textLayerItem.getContent().getUserData().getLineSpacing();
        final float fitLineSpacing = lineSpacing != null ? lineSpacing.floatValue() : getLineSpacingMultiplier();
        final Long storedFontSize = textLayerItem.getContent().getUserData().getFontSize();
        // If no font size is stored, applyTextOptionsToTextView uses 12 pt.
        long currentFontSize = storedFontSize != null ? storedFontSize : 12;

        // Measured once, before the loop, so every pass tests against the same fixed width and
        // height. The loop stops when the text fits or the size is no longer above the minimum.
        while (!FontUtils.willTextFit(getText().toString(), getTypeface(),
                getTextSize(), fitLineSpacing, this) &&
                (currentFontSize > getMinTextSize())) {
            // Steps down by 2 pt but never below the minimum, e.g. 9 → 7 → 5 → 4, and then stops.
            final long newFontSize = Math.max(
                    (currentFontSize - TEXT_SIZE_ADJUSTMENT),
                    getMinTextSize());
            currentFontSize = newFontSize;
            // The reduced size is written back into the layer's user data, so the model keeps the
            // fitted size.
            textLayerItem.getContent().getUserData().setFontSize(newFontSize);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, FontUtils.getScaledPixelsFromPointSize(newFontSize,
                    mResolution, mScaleFactorMain));
            // Line spacing depends on text size and has to follow the new size.
            setLineSpacing(textLayerItem);
        }
    }

    /**
     * Order matters. Text, size, spacing and typeface must all be set before the fit check
     * measures them, and the color step runs last.
     */
    public Completable applyTextOptionsToTextView(final TextLayerItem textLayerItem) {

        // text formatting.
        setGravity(textLayerItem.getHorizontalAlignment() | textLayerItem.getVerticalAlignment());
        setText(textLayerItem.getText());

        final Long fontSize = textLayerItem.getContent().getUserData().getFontSize();
        // A missing or non-positive size falls back to 12 pt for display only. The layer's stored
        // size is not changed.
        if ((fontSize != null) && (fontSize > 0)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    FontUtils.getScaledPixelsFromPointSize(fontSize, mResolution,
                            mScaleFactorMain));
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    FontUtils.getScaledPixelsFromPointSize(12, mResolution, mScaleFactorMain));
        }

        //apply line spacing
        setLineSpacing(textLayerItem);

        // set font style
        FontUtils.applyTypefaceToTextView(getContext(), textLayerItem.getFontAsset(), this);

        // adjust font size as necessary to fit width
        adjustFontSizeIfTooBig(textLayerItem);

        //apply background color if one is present
        applyTextBackgroundColor(textLayerItem);

        // set color and shader of the text
        return applyColorOptionsToTextView(textLayerItem);
    }

    /**
     * Applies the layer's background color if one is set
     *
     * @param textLayerItem the text layer item
     */
    private void applyTextBackgroundColor(TextLayerItem textLayerItem) {
        // An empty value means no background, and the view's background is left as it is.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (textLayerItem.getBackgroundColorWithOpacity().isEmpty()) {
            return;
        }
        setBackgroundColor(Color.parseColor(textLayerItem.getBackgroundColorWithOpacity()));
    }

    /**
     * @param textLayerItem the text layer item
     * @return Completable that completes once the text color or foil shader is applied
     */
    private Completable applyColorOptionsToTextView(final TextLayerItem textLayerItem) {

        // Foil is used only when a texture URL was configured and the content type is exactly
        // "PremiumUserText". Every other case uses the plain font color.
        if (mFoilTextureURL != null && textLayerItem.getContent().getContentType().equals("PremiumUserText")) {

            return FoilUtil
                    .getFoilTextureBitmap(Uri.parse(mFoilTextureURL), getContext())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(bitmap -> {
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        // Under a shader the paint color still supplies alpha, so white keeps the
                        // foil texture fully opaque.
                        this.setTextColor(Color.WHITE);

                        // REPEAT tiles the texture across text larger than the bitmap.
                        final BitmapShader textShader = new BitmapShader(bitmap,
                                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        this.getPaint().setShader(textShader);
                        this.setVisibility(VISIBLE);

                    })
                    .doOnError(e -> {
                        // If the texture fails to load, the shader is dropped, and the font color,
                        // when present, is used instead.
                        this.getPaint().setShader(null);
                        if (textLayerItem.getContent().getUserData().getFontColor() != null) {
                            this.getPaint().setShader(null);
                            this.setTextColor(Color.parseColor(textLayerItem.getContent().getUserData().getFontColor()));
                        }
                        this.setVisibility(VISIBLE);
                    })
                    .ignoreElement();
        }

        // Clears any shader left from an earlier foil render so the plain color shows.
        if (textLayerItem.getContent().getUserData().getFontColor() != null) {
            this.getPaint().setShader(null);
            this.setTextColor(Color.parseColor(textLayerItem.getContent().getUserData().getFontColor()));
        }
        // Every path ends with the view visible.
        this.setVisibility(VISIBLE);
        return Completable.complete();
    }

    /**
     * The URL is kept as the foil texture source. A null value disables foil in
     * applyColorOptionsToTextView.
     */
    protected void configure(String fontSafeAreaImageUrl, float resolution, double scaleFactor) {
        //disable line breaking and hyphenation logic of the text layout
        setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        mResolution = resolution;
        mScaleFactorMain = scaleFactor;
        mFoilTextureURL = fontSafeAreaImageUrl;
    }

    /**
     * Lower bound, in points, for the fit loop. Subclasses may override it.
     */
    protected int getMinTextSize() {
        return MIN_TEXT_SIZE;
    }
}
