package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.d0;
import com.google.crypto.tink.shaded.protobuf.h1;
import com.google.crypto.tink.shaded.protobuf.m;
import com.google.crypto.tink.shaded.protobuf.n;
import com.google.crypto.tink.shaded.protobuf.u;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class x4 extends
    d0<
        x4, x4.b>
    implements y4 {
  private x4() {
  }
  private static final x4 e;
  static {
    e = new x4();
    d0.t2(
        x4.class, e);
  }

  public static x4 z2(InputStream input)
      throws IOException {
    return d0.a2(
        e, input);
  }
  public static x4 A2(
      InputStream input,
      u extensionRegistry)
      throws IOException {
    return d0.b2(
        e, input, extensionRegistry);
  }
  public static x4 B2(
      m data)
      throws InvalidProtocolBufferException {
    return d0.c2(e, data);
  }
  public static x4 C2(
      m data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.d2(
        e, data, extensionRegistry);
  }
  public static x4 D2(
      n input)
      throws IOException {
    return d0.e2(e, input);
  }
  public static x4 E2(
      n input,
      u extensionRegistry)
      throws IOException {
    return d0.f2(
        e, input, extensionRegistry);
  }
  public static x4 F2(InputStream input)
      throws IOException {
    return d0.g2(
        e, input);
  }
  public static x4 G2(
      InputStream input,
      u extensionRegistry)
      throws IOException {
    return d0.h2(
        e, input, extensionRegistry);
  }
  public static x4 H2(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return d0.i2(
        e, data);
  }
  public static x4 I2(
      ByteBuffer data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.j2(
        e, data, extensionRegistry);
  }
  public static x4 J2(byte[] data)
      throws InvalidProtocolBufferException {
    return d0.k2(e, data);
  }
  public static x4 K2(
      byte[] data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.l2(
        e, data, extensionRegistry);
  }

  public static h1<x4> L2() {
    return e.M();
  }
  public static x4 w2() {
    return e;
  }

  public static x4.b x2() {
    return (x4.b) e.t1();
  }
  public static x4.b y2(x4 prototype) {
    return (x4.b) e.v1(prototype);
  }

  public static final class b extends
      d0.b<
          x4, x4.b>
      implements
      y4 {
    private b() {
      super(x4.e);
    }
  }
  @Override
  protected final Object y1(
      i method,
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
          return d0.X1(
              e, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return e;
      }
      case GET_PARSER: {
        // The shared parser is created lazily with double-checked locking.
        h1<x4> parser = f;
        if (parser == null) {
          synchronized (x4.class) {
            parser = f;
            if (parser == null) {
              f = parser = new c<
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


  private static volatile h1<x4> f;
}
