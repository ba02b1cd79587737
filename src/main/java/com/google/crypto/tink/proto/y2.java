package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

public final class y2 {

  private y2() {
  }

  // There are no extensions to register.
  public static void a(
      ExtensionRegistryLite registry) {
  }
}
