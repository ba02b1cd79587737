package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.m;
import com.google.crypto.tink.shaded.protobuf.x0;

public interface y1 extends
    x0 {

  int getVersion();

  m b();

  boolean e();
  z1 d();
}
