package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.x0;

public interface y4 extends
    x0 {

}
