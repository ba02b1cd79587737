package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.Parser;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedInputStream;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class z0 extends
    GeneratedMessageLite<
        z0, z0.b>
    implements a1 {
  private z0() {
  }
  private static final z0 e;
  static {
    e = new z0();
    GeneratedMessageLite.registerDefaultInstance(
        z0.class, e);
  }

  public static z0 z2(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        e, input);
  }
  public static z0 A2(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        e, input, extensionRegistry);
  }
  public static z0 B2(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(e, data);
  }
  public static z0 C2(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        e, data, extensionRegistry);
  }
  public static z0 D2(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(e, input);
  }
  public static z0 E2(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        e, input, extensionRegistry);
  }
  public static z0 F2(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        e, input);
  }
  public static z0 G2(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        e, input, extensionRegistry);
  }
  public static z0 H2(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        e, data);
  }
  public static z0 I2(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        e, data, extensionRegistry);
  }
  public static z0 J2(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(e, data);
  }
  public static z0 K2(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        e, data, extensionRegistry);
  }

  public static Parser<z0> L2() {
    return e.getParserForType();
  }
  public static z0 w2() {
    return e;
  }

  public static z0.b x2() {
    return (z0.b) e.createBuilder();
  }
  public static z0.b y2(z0 prototype) {
    return (z0.b) e.createBuilder(prototype);
  }

  public static final class b extends
      GeneratedMessageLite.Builder<
          z0, z0.b>
      implements
      a1 {
    private b() {
      super(z0.e);
    }
  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new z0();
      }
      case NEW_BUILDER: {
        return new z0.b();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = null;
          String info =
              "\u0000\u0000";
          return GeneratedMessageLite.newMessageInfo(
              e, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return e;
      }
      case GET_PARSER: {
        // The shared parser is created lazily with double-checked locking.
        Parser<z0> parser = f;
        if (parser == null) {
          synchronized (z0.class) {
            parser = f;
            if (parser == null) {
              f = parser = new DefaultInstanceBasedParser<
                  z0>(e);
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static volatile Parser<z0> f;
}
