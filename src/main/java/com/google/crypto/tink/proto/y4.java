/*
 * Marker interface with no accessors, implemented by a message that declares no fields.
 */
package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public interface y4 extends
    MessageLiteOrBuilder {

}
