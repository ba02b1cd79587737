package com.google.crypto.tink.proto;

// The OrBuilder interface of the message y0 beside it (named b1 where y0 implements it): the
// getters of y0's two fields, version (1) and key_value (2), under the names y0 overrides.

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public interface b1 extends
    MessageLiteOrBuilder {

  int getVersion();

  ByteString b();
}
