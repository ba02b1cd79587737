package com.branetec.mobile.ui.shop.productpreview.util;

/**
 * Told by CropMaskView each time a measure pass has placed its crop window (the window's size and
 * offset are then up to date).
 */
public interface CropMaskMeasureCallback
{
    void onMeasured();
}
