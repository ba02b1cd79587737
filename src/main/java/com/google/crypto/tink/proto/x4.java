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

public final class x4 extends
    GeneratedMessageLite<
        x4, x4.b>
    implements y4 {
  private x4() {
  }
  private static final x4 e;
  static {
    e = new x4();
    GeneratedMessageLite.registerDefaultInstance(
        x4.class, e);
  }

  public static x4 z2(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        e, input);
  }
  public static x4 A2(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        e, input, extensionRegistry);
  }
  public static x4 B2(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(e, data);
  }
  public static x4 C2(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        e, data, extensionRegistry);
  }
  public static x4 D2(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(e, input);
  }
  public static x4 E2(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        e, input, extensionRegistry);
  }
  public static x4 F2(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        e, input);
  }
  public static x4 G2(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        e, input, extensionRegistry);
  }
  public static x4 H2(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        e, data);
  }
  public static x4 I2(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        e, data, extensionRegistry);
  }
  public static x4 J2(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(e, data);
  }
  public static x4 K2(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        e, data, extensionRegistry);
  }

  public static Parser<x4> L2() {
    return e.getParserForType();
  }
  public static x4 w2() {
    return e;
  }

  public static x4.b x2() {
    return (x4.b) e.createBuilder();
  }
  public static x4.b y2(x4 prototype) {
    return (x4.b) e.createBuilder(prototype);
  }

  public static final class b extends
      GeneratedMessageLite.Builder<
          x4, x4.b>
      implements
      y4 {
    private b() {
      super(x4.e);
    }
  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new x4();
      }
      case NEW_BUILDER: {
        return new x4.b();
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
        Parser<x4> parser = f;
        if (parser == null) {
          synchronized (x4.class) {
            parser = f;
            if (parser == null) {
              f = parser = new DefaultInstanceBasedParser<
                  x4>(e);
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


  private static volatile Parser<x4> f;
}
