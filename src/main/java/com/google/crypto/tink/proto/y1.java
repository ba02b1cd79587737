/*
 * Read accessors, via MessageLiteOrBuilder, for an int version, a ByteString, a boolean and an
 * AesCmacParams value.
 */
package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public interface y1 extends
    MessageLiteOrBuilder {

  int getVersion();

  ByteString b();

  boolean e();
  AesCmacParams d();
}
