/*
 * Read accessors, via MessageLiteOrBuilder, for a String, a ByteString, a boolean and a
 * KeyTemplate value.
 */
package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public interface y3 extends
    MessageLiteOrBuilder {

  String Y();
  ByteString
      o0();

  boolean n0();
  KeyTemplate l0();
}
