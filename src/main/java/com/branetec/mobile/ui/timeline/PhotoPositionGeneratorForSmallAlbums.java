/*
 * Chooses a fixed tile arrangement for albums of one to seven photos. It returns one
 * PhotoPositionData per photo, in photo order, each holding the photo, a start cell, an inclusive
 * end cell and a layout type. One and two photos are laid out against the given cluster size. From
 * three to seven, coordinates are fixed and span columns 0–5 and rows 0–1, with every arrangement
 * filling all twelve cells.
 */
package com.branetec.mobile.ui.timeline;

import android.graphics.PointF;

import com.branetec.mobile.component.model.Photo;
import com.branetec.mobile.ui.timeline.pojos.ImageLayoutType;
import com.branetec.mobile.ui.timeline.pojos.PhotoPositionData;

import java.util.ArrayList;

public class PhotoPositionGeneratorForSmallAlbums
{

    /**
     * The cluster height comes before the width. Any count outside 1 to 7, including 0, returns
     * the empty list made below.
     */
    public static ArrayList<PhotoPositionData> createLayouts(ArrayList<Photo> photos,
                                                                    int mClusterUnitHeight, int mClusterUnitWidth)
    {

        ArrayList<PhotoPositionData> photoPositionData = new ArrayList<PhotoPositionData>();

        switch (photos.size())
        {
            case 1:
                photoPositionData = createPhotoPositionData_1(photos, mClusterUnitHeight, mClusterUnitWidth);
                break;
            case 2:
                photoPositionData = createPhotoPositionData_2(photos, mClusterUnitHeight, mClusterUnitWidth);
                break;
            case 3:
                photoPositionData = createPhotoPositionData_3(photos);
                break;
            case 4:
                photoPositionData = createPhotoPositionData_4(photos);
                break;
            case 5:
                photoPositionData = createPhotoPositionData_5(photos);
                break;
            case 6:
                photoPositionData = createPhotoPositionData_6(photos);
                break;
            case 7:
                photoPositionData = createPhotoPositionData_7(photos);
                break;
        }
        return photoPositionData;
    }

    /**
     * The end cell is the start plus the type's span minus one. LARGE covers two by two, VERTICAL
     * one wide by two tall, HORIZONTAL two wide by one tall, and SMALL a single cell. Types
     * missing from the switch keep end equal to start. Example: (2, 0, LARGE) gives start (2, 0)
     * and end (3, 1).
     */
    private static PhotoPositionData createPhotoPositionData(int xMark, int yMark, ImageLayoutType imageSize, Photo photo)
    {
        int ptDx = xMark;
        int ptDy = yMark;

        switch (imageSize)
        {
            case LARGE:
                ptDx += 1;
                ptDy += 1;
                break;
            case VERTICAL:
                ptDy += 1;
                break;
            case HORIZONTAL:
                ptDx += 1;
                break;
            case SMALL:
                // do nothing
                break;
        }

        PointF ptC = new PointF(xMark, yMark);
        PointF ptD = new PointF(ptDx, ptDy);

        return new PhotoPositionData(photo, ptC, ptD, imageSize);
    }


    private static ArrayList<PhotoPositionData> createPhotoPositionData_1(ArrayList<Photo> photos,
                                                                                 int height, int width)
    {
        ArrayList<PhotoPositionData> photoPositionData = new ArrayList<PhotoPositionData>();

        // A single photo covers the whole grid, from (0, 0) to the last cell (width - 1, height -
        // 1).
        PhotoPositionData data0 = new PhotoPositionData(photos.get(0),
                new PointF(0, 0), new PointF(width - 1, height - 1), ImageLayoutType.XX_LARGE);

        photoPositionData.add(data0);

        return photoPositionData;
    }

    private static ArrayList<PhotoPositionData> createPhotoPositionData_2(ArrayList<Photo> photos,
                                                                                 int mClusterUnitHeight, int mClusterUnitWidth)
    {

        ArrayList<PhotoPositionData> photoPositionData = new ArrayList<PhotoPositionData>();

        float aaX = 0;
        float aaY = 0;
        // The split column is width / 2 as a float, so an odd width gives a fractional value.
        // Example: width 6, height 2 gives (0,0)–(3,1) for the first photo and (3,0)–(5,1) for the
        // second.
        float abX = mClusterUnitWidth / (float) 2;
        float baY = mClusterUnitHeight - 1;

        float acX = abX;
        float acY = aaY;
        float adX = mClusterUnitWidth - 1;
        float bdY = mClusterUnitHeight - 1;

        PhotoPositionData data_aa = new PhotoPositionData(photos.get(0),
                new PointF(aaX, aaY), new PointF(abX, baY), ImageLayoutType.X_LARGE);
        PhotoPositionData data_bb = new PhotoPositionData(photos.get(1),
                new PointF(acX, acY), new PointF(adX, bdY), ImageLayoutType.X_LARGE);

        photoPositionData.add(data_aa);
        photoPositionData.add(data_bb);

        return photoPositionData;
    }

    private static ArrayList<PhotoPositionData> createPhotoPositionData_3(ArrayList<Photo> photos)
    {
        ArrayList<PhotoPositionData> photoPositionData = new ArrayList<PhotoPositionData>();

        // Three two-by-two tiles at columns 0, 2 and 4.
        PhotoPositionData aa = createPhotoPositionData(0, 0, ImageLayoutType.LARGE, photos.get(0));
        PhotoPositionData ba = createPhotoPositionData(2, 0, ImageLayoutType.LARGE, photos.get(1));
        PhotoPositionData ca = createPhotoPositionData(4, 0, ImageLayoutType.LARGE, photos.get(2));

        photoPositionData.add(aa);
        photoPositionData.add(ba);
        photoPositionData.add(ca);

        return photoPositionData;
    }

    private static ArrayList<PhotoPositionData> createPhotoPositionData_4(ArrayList<Photo> photos)
    {
        ArrayList<PhotoPositionData> photoPositionData = new ArrayList<PhotoPositionData>();

        // Vertical at column 0, large at columns 1–2, vertical at column 3 and large at columns
        // 4–5.
        PhotoPositionData aa = createPhotoPositionData(0, 0, ImageLayoutType.VERTICAL, photos.get(0));
        PhotoPositionData ba = createPhotoPositionData(1, 0, ImageLayoutType.LARGE, photos.get(1));
        PhotoPositionData ca = createPhotoPositionData(3, 0, ImageLayoutType.VERTICAL, photos.get(2));
        PhotoPositionData da = createPhotoPositionData(4, 0, ImageLayoutType.LARGE, photos.get(3));

        photoPositionData.add(aa);
        photoPositionData.add(ba);
        photoPositionData.add(ca);
        photoPositionData.add(da);

        return photoPositionData;
    }

    private static ArrayList<PhotoPositionData> createPhotoPositionData_5(ArrayList<Photo> photos)
    {
        ArrayList<PhotoPositionData> photoPositionData = new ArrayList<PhotoPositionData>();

        // Horizontals sit at columns 0-1 in each row, a large tile at 2-3, and verticals at
        // columns 4 and 5.
        PhotoPositionData aa = createPhotoPositionData(0, 0, ImageLayoutType.HORIZONTAL, photos.get(0));
        PhotoPositionData ba = createPhotoPositionData(2, 0, ImageLayoutType.LARGE, photos.get(1));
        PhotoPositionData ca = createPhotoPositionData(4, 0, ImageLayoutType.VERTICAL, photos.get(2));
        PhotoPositionData da = createPhotoPositionData(5, 0, ImageLayoutType.VERTICAL, photos.get(3));
        // The second-row horizontal fills (0,1)–(1,1), under the first photo's tile.
        PhotoPositionData ea = createPhotoPositionData(0, 1, ImageLayoutType.HORIZONTAL, photos.get(4));

        photoPositionData.add(aa);
        photoPositionData.add(ba);
        photoPositionData.add(ca);
        photoPositionData.add(da);
        photoPositionData.add(ea);

        return photoPositionData;
    }

    private static ArrayList<PhotoPositionData> createPhotoPositionData_6(ArrayList<Photo> photos)
    {
        ArrayList<PhotoPositionData> photoPositionData = new ArrayList<PhotoPositionData>();

        // Vertical at column 0 and large at columns 1–2. On the right, a horizontal (3,0)–(4,0)
        // and a small (5,0) sit above a small (3,1) and a horizontal (4,1)–(5,1).
        PhotoPositionData aa = createPhotoPositionData(0, 0, ImageLayoutType.VERTICAL, photos.get(0));
        PhotoPositionData ba = createPhotoPositionData(1, 0, ImageLayoutType.LARGE, photos.get(1));
        PhotoPositionData ca = createPhotoPositionData(3, 0, ImageLayoutType.HORIZONTAL, photos.get(2));
        PhotoPositionData da = createPhotoPositionData(5, 0, ImageLayoutType.SMALL, photos.get(3));
        PhotoPositionData ea = createPhotoPositionData(3, 1, ImageLayoutType.SMALL, photos.get(4));
        PhotoPositionData fa = createPhotoPositionData(4, 1, ImageLayoutType.HORIZONTAL, photos.get(5));
        photoPositionData.add(aa);
        photoPositionData.add(ba);
        photoPositionData.add(ca);
        photoPositionData.add(da);
        photoPositionData.add(ea);
        photoPositionData.add(fa);

        return photoPositionData;
    }

    private static ArrayList<PhotoPositionData> createPhotoPositionData_7(ArrayList<Photo> photos)
    {
        ArrayList<PhotoPositionData> photoPositionData = new ArrayList<PhotoPositionData>();

        // The top row has horizontals at columns 0–1 and 3–4, and verticals fill columns 2 and 5
        // down both rows. The bottom row has smalls at (0,1) and (1,1) and a horizontal at
        // (3,1)–(4,1).
        PhotoPositionData aa = createPhotoPositionData(0, 0, ImageLayoutType.HORIZONTAL, photos.get(0));
        PhotoPositionData ba = createPhotoPositionData(2, 0, ImageLayoutType.VERTICAL, photos.get(1));
        PhotoPositionData ca = createPhotoPositionData(3, 0, ImageLayoutType.HORIZONTAL, photos.get(2));
        PhotoPositionData da = createPhotoPositionData(5, 0, ImageLayoutType.VERTICAL, photos.get(3));
        PhotoPositionData ea = createPhotoPositionData(0, 1, ImageLayoutType.SMALL, photos.get(4));
        PhotoPositionData fa = createPhotoPositionData(1, 1, ImageLayoutType.SMALL, photos.get(5));
        PhotoPositionData ga = createPhotoPositionData(3, 1, ImageLayoutType.HORIZONTAL, photos.get(6));
        photoPositionData.add(aa);
        photoPositionData.add(ba);
        photoPositionData.add(ca);
        photoPositionData.add(da);
        photoPositionData.add(ea);
        photoPositionData.add(fa);
        photoPositionData.add(ga);

        return photoPositionData;
    }

}
