/*
 * Wraps the platform ExifInterface constructor to read image EXIF metadata from an already open
 * file descriptor.
 */
package com.branetec.mobile.library.component.share;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;

public final class ExifHelper {

public static ExifInterface createExifInterface(FileDescriptor fileDescriptor) throws IOException {
    return new ExifInterface(fileDescriptor);
}
}
