/*
 * Declares no fields, so a field-based mapper like Gson keeps no data.
 */
package com.branetec.mobile.library.component.apis.branetec.responses.pojos;

public class EntityMap {
}
