/*
 * Lifecycle states a CSFSession can be in; close() moves it to CLOSED.
 */
package com.branetec.internal.datamodel;

public enum CSFSession$State {
  ACTIVE(),
  BACKGROUND(),
  CLOSED();

}
