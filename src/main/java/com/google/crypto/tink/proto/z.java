package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.x0;

public interface z extends
    x0 {

  int u();
}
