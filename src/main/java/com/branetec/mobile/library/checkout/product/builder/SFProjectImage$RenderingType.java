/*
 * Says whether an image is rendered on the server or the client.
 */
package com.branetec.mobile.library.checkout.product.builder;

public enum SFProjectImage$RenderingType {
    SERVER, CLIENT
}
