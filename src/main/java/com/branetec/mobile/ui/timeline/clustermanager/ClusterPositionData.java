/*
 * Describes how photos sit on a cluster's grid: each photo's position, the grid size in cells
 * derived from those positions, and pixel totals and a Transformation that callers set afterwards.
 * Equality uses only the cell size and the position list.
 */
package com.branetec.mobile.ui.timeline.clustermanager;

import com.branetec.mobile.component.util.views.transform.Transformation;
import com.branetec.mobile.ui.timeline.layout.PhotoPositionData;

import java.io.Serializable;
import java.util.ArrayList;

public class ClusterPositionData implements Serializable {

	private static final long serialVersionUID = 1249249891137130426L;

	private ArrayList<PhotoPositionData> photoPositionData;
    /**
     * totalHeight, totalWidth and transformation are not set by the constructor, so they stay 0, 0
     * and null until their setters run.
     */
    private int totalHeight;
    private int totalWidth;
    private int albumHeight;
    private int albumWidth;
    private Transformation transformation;

    public ClusterPositionData(ArrayList<PhotoPositionData> photoPositionData) {
        // calculate the albumWidth and height... given the photoPositionData

        int tempAlbumWidth = 0;
        int tempAlbumHeight = 0;

        // Cell size is the largest x and the largest y, each plus one, with fractional coordinates
        // truncated. For example, positions (0,0), (2,1) and (1,0) give width 3 and height 2, and
        // an empty list gives 1 by 1.
        for(PhotoPositionData tmpPhotoPositionData : photoPositionData){

            if(tmpPhotoPositionData.getPosition().x > tempAlbumWidth){
                tempAlbumWidth = (int)tmpPhotoPositionData.getPosition().x;
            }

            if(tmpPhotoPositionData.getPosition().y > tempAlbumHeight){
                tempAlbumHeight = (int)tmpPhotoPositionData.getPosition().y;
            }
        }

        this.albumHeight = tempAlbumHeight + 1;
        this.albumWidth = tempAlbumWidth + 1;
        // The list is stored as passed, so later changes to it change photoPositionData but not
        // the cell width and height already worked out.
        this.photoPositionData = photoPositionData;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument throws NullPointerException from getClass.
        boolean result = object.getClass().equals(this.getClass());

        if(result) {
            boolean isAlbumHeightSame = ((ClusterPositionData)object).albumHeight == this.albumHeight;
            boolean isAlbumWidthSame = ((ClusterPositionData)object).albumWidth == this.albumWidth;
            // Elements are compared with PhotoPositionData equality; the pixel totals and the
            // transformation play no part.
            boolean isphotoPositionDataSame = ((ClusterPositionData)object).photoPositionData.equals(this.photoPositionData);

           result = isAlbumHeightSame && isAlbumWidthSame && isphotoPositionDataSame;
        }
        return result;
    }

    /**
     * @return album height in terms of image cells
     */
    public int getClusterHeight() {
        return albumHeight;
    }

    /**
     * @return album width in terms of image cells
     */
    public int getClusterWidth() {
        return albumWidth;
    }

    public ArrayList<PhotoPositionData> getPhotoPositionData() {
        return photoPositionData;
    }

    public int getTotalHeight(){
        return totalHeight;
    }

    public int getTotalWidth(){
        return totalWidth;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public void setTotalHeight(int height) {
        this.totalHeight = height;
    }

    public void setTotalWidth(int width) {
        this.totalWidth = width;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }
}
