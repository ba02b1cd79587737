/*
 * Prepares an image and a quadrilateral for OpenGL drawing: one helper rescales a bitmap to 512 by
 * 512, the other parses four corner points from a string into vertex coordinates.
 */
package com.branetec.mobile.ui.shop.productpreview.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class UtilsOpenGL {

    public static Bitmap getOpenGLBitmap(Bitmap bitmap) {
        // Both sides are forced to 512 with filtering, so the aspect ratio is not kept.
        Bitmap value = Bitmap.createScaledBitmap(bitmap, 512,
                512, true);
        return value;
    }

    /**
     * Expects four "_"-separated points in the order ll, lr, ur, ul, each two comma-separated
     * numbers with one wrapping character on each side that is stripped; null or empty input
     * returns null, malformed input throws.
     */
    public static float[] getVertices(String overlayStr) {
        if (!TextUtils.isEmpty(overlayStr)) {
            String[] vertices_str = overlayStr.split("_");
            String[] ll_xy = vertices_str[0].split(",");
            ll_xy[0] = ll_xy[0].substring(1);
            ll_xy[1] = ll_xy[1].substring(0, ll_xy[1].length() - 1);
            // Maps 0..1 to the range -1..1 and flips y, so the point (0.25, 0.5) becomes x = -0.5,
            // y = 0.
            float ll_x = 1 * 2 * Float.parseFloat(ll_xy[0]) - 1;
            float ll_y = 1 * -2 * Float.parseFloat(ll_xy[1]) + 1;
            String[] lr_xy = vertices_str[1].split(",");
            lr_xy[0] = lr_xy[0].substring(1);
            lr_xy[1] = lr_xy[1].substring(0, lr_xy[1].length() - 1);
            float lr_x = 1 * 2 * Float.parseFloat(lr_xy[0]) - 1;
            float lr_y = 1 * -2 * Float.parseFloat(lr_xy[1]) + 1;
            String[] ur_xy = vertices_str[2].split(",");
            ur_xy[0] = ur_xy[0].substring(1);
            ur_xy[1] = ur_xy[1].substring(0, ur_xy[1].length() - 1);
            float ur_x = 1 * 2 * Float.parseFloat(ur_xy[0]) - 1;
            float ur_y = 1 * -2 * Float.parseFloat(ur_xy[1]) + 1;
            String[] ul_xy = vertices_str[3].split(",");
            ul_xy[0] = ul_xy[0].substring(1);
            ul_xy[1] = ul_xy[1].substring(0, ul_xy[1].length() - 1);
            float ul_x = 1 * 2 * Float.parseFloat(ul_xy[0]) - 1;
            float ul_y = 1 * -2 * Float.parseFloat(ul_xy[1]) + 1;

            // Returns 12 floats, three per point with z = 0, reordered to ur, ul, ll, lr.
            float[] vertices = {
                    // order to draw vertex (counter-clockwise direction)
                    ur_x, ur_y, 0f,
                    ul_x, ul_y, 0f,
                    ll_x, ll_y, 0f,
                    lr_x, lr_y, 0f
            };
            return vertices;
        }
        return null;
    }

}
