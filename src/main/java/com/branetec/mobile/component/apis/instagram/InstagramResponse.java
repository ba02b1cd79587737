/*
 * Carries one page of mapped Instagram photos, the paging next and previous URLs (empty strings
 * when absent), and, for a carousel fetch, the id of the carousel these photos belong to.
 */
package com.branetec.mobile.component.apis.instagram;

import com.branetec.mobile.builder.common.Photo;

import java.util.ArrayList;

public class InstagramResponse {

    private ArrayList<Photo> photos;
    private String nextUrl;
    private String previousUrl;
    private String carouselId; //used for carousel albums

    public InstagramResponse(ArrayList<Photo> photos, String next, String previous) {
        this.photos = photos;
        this.nextUrl = next;
        this.previousUrl = previous;
    }

    public String getNextUrl() {
        return nextUrl;
    }
    public String getPreviousUrl() {
        return previousUrl;
    }
    /**
     * Returns the stored list itself, so addAllDistinct's edits change this response directly.
     */
    public ArrayList<Photo> getPhotos () {
        return photos;
    }

    public String getCarouselId() {
        return carouselId;
    }

    public void setCarouselId(String carouselId) {
        this.carouselId = carouselId;
    }
}
