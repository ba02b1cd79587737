package com.branetec.internal.datamodel;

/**
 * Declares no fields or methods.
 */
public class CUploadItems {
}
