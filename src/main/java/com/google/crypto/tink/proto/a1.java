package com.google.crypto.tink.proto;

// The OrBuilder interface of the message z0 beside it (named a1 where z0 implements it); z0 has
// no fields, so it adds nothing to MessageLiteOrBuilder.

import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public interface a1 extends
    MessageLiteOrBuilder {

}
