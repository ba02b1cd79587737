/*
 * Declares an empty class with no fields or methods.
 */
package com.branetec.mobile.component.apis.branetec.responses.pojos;

public class EntityMap
{
}
