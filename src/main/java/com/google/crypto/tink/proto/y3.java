package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.m;
import com.google.crypto.tink.shaded.protobuf.x0;

public interface y3 extends
    x0 {

  String Y();
  m
      o0();

  boolean n0();
  i3 l0();
}
