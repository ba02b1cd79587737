/*
 * Builds a layered preview: a mask view of type PreviewImageView is stacked under an ImageView
 * that it is pinned to edge for edge, both centred in this layout. An image is requested through
 * an ImageLoader using the last URL passed to loadImage and a listener built around this view. The
 * current bitmap and vertex array are kept in fields and handed to the mask when non-null, and the
 * bitmap is recycled by recycleImage or clear. All methods except the id helper expect initViews
 * to have run, which the constructors guarantee.
 */
package com.branetec.mobile.ui.shop.productpreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.t;
import com.branetec.mobile.component.image.ImageLoader;
import com.branetec.mobile.component.image.ImageLoadRequest;
import com.branetec.mobile.component.image.ImageLoadListener;
import com.branetec.mobile.component.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class ProductPreviewView extends RelativeLayout
{
    /**
     * Static counter shared by every instance and thread; it starts at 1 so the first id handed
     * out is 1.
     */
    private static final AtomicInteger ID_COUNTER = new AtomicInteger(1);
    private static final String LOG_TAG = "ProductPreviewView";
    private PreviewImageView cropMask;
    ImageView imageView;
    private Bitmap image;
    private ImageLoadListener loadListener;
    ProductPreviewBuilderViewListener builderViewListener;
    private float[] vertices;
    private String imageUrl;

    public ProductPreviewView(Context context)
    {
        this(context, null, 0);
    }

    public ProductPreviewView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ProductPreviewView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Generate a value suitable for use in setId(int). The counter rolls over
     * to 1 after 0x00FFFFFF.
     *
     * @return the next id from the counter.
     */
    public static int nextViewId()
    {
        // Compare-and-set loop: read the counter, compute the next value, and retry if another
        // thread changed it in between, so no two callers get the same id. Example: with the
        // counter at 0x00FFFFFF the call returns 0x00FFFFFF and stores 1.
        for(;;)
        {
            final int result = ID_COUNTER.get();
            int newValue = result + 1;
            if(newValue > 0x00FFFFFF)
            {
                newValue = 1; // Roll over to 1, not 0.
            }
            if(ID_COUNTER.compareAndSet(result, newValue))
            {
                return result;
            }
        }
    }

    private ImageLoadRequest requestImage(ImageLoader imageLoader)
    {
        // Reads the imageUrl field and the listener created in initViews, and returns the loader's
        // request so the caller can track it.
        return imageLoader.load(imageUrl, t.NORMAL, loadListener);
    }

    public ImageLoadRequest loadImage(ImageLoader imageLoader, String imageUrl)
    {
        // Stored before the request because requestImage reads the field rather than a parameter.
        this.imageUrl = imageUrl;
        return requestImage(imageLoader);
    }

    public void clear()
    {
        // Detaches both child views added in initViews; the cropMask and imageView fields still
        // point to them afterwards.
        removeAllViews();
        imageUrl = null;
        recycleImage();
    }


    public void recycleImage()
    {
        Logger.log(LOG_TAG, "Recycle image = " + image);
        // Only a held bitmap is recycled, and the mask is then given null in place of it.
        if(image != null)
        {
            image.recycle();
            image = null;

            if (cropMask != null)
                cropMask.applyImage(null);
        }
    }

    public void setBuilderViewListener(ProductPreviewBuilderViewListener buliderViewListener)
    {
        builderViewListener = buliderViewListener;
    }

    public void setImage(Bitmap value)
    {
        Logger.log(LOG_TAG, "Setting image = " + value);
        // A null value still replaces the field, but the mask is only updated for non-null
        // bitmaps, so null leaves the mask's previous image in place.
        image = value;
        if(cropMask != null && value != null)
            cropMask.applyImage(value);
    }

    public void setVertices(float[] value)
    {
        // Same pattern as setImage: the field always takes the value, while the mask only receives
        // a non-null array.
        vertices = value;
        if (cropMask != null && value != null)
            cropMask.setVertices(value);
    }

    @Override
    public void setVisibility(int value)
    {
        Logger.log(LOG_TAG, "Set visibility = " + value);
        super.setVisibility(value);
        // Both children follow this layout's visibility; this relies on initViews having created
        // them.
        imageView.setVisibility(value);
        cropMask.setVisibility(value);
        // re-apply the current image when becoming visible
        if (value == View.VISIBLE)
        {
            // Hands the mask whatever bitmap is currently held, which is null after recycleImage.
            cropMask.applyImage(image);
        }
    }

    private void initViews()
    {
        cropMask = new PreviewImageView(getContext());
        imageView = new ImageView(getContext());
        // The image view needs an id before the mask's layout rules below can refer to it.
        imageView.setId(nextViewId());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        loadListener = new ProductPreviewLoadListener(this);

        LayoutParams cropMaskParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The four align rules give the mask the same left, right, top and bottom edges as the
        // image view.
        cropMaskParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
        cropMaskParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        cropMaskParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        cropMaskParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
        // -1 is RelativeLayout.TRUE, so this rule is switched on.
        cropMaskParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // The mask is added first, so the image view added below is drawn over it.
        addView(cropMask, cropMaskParams);

        LayoutParams imageViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(imageView, imageViewParams);
    
    }
}
