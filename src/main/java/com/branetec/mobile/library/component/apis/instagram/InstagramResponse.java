/*
 * Carries one parsed page of Instagram media: its photos, the paging URLs from the reply and, when
 * set after construction, the id of the carousel they came from.
 */
package com.branetec.mobile.library.component.apis.instagram;

import com.branetec.mobile.library.builder.common.Photo;

import java.util.ArrayList;

public class InstagramResponse {

    private ArrayList<Photo> photos;

    private String nextUrl;

    private String previousUrl;

    private String carouselId;

    public InstagramResponse(ArrayList<Photo> photos, String nextUrl, String previousUrl) {
        this.photos = photos;
        this.nextUrl = nextUrl;
        this.previousUrl = previousUrl;
    }

    public String getCarouselId() {
        return carouselId;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    /**
     * Returns the live list, so addAllDistinct edits the response in place.
     */
    public ArrayList<Photo> getPhotos() {
        return photos;

    }

    public String getPreviousUrl() {
        return previousUrl;
    }

    public void setCarouselId(String carouselId) {
        this.carouselId = carouselId;
    }
}
