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

public final class z0 extends
    d0<
        z0, z0.b>
    implements a1 {
  private z0() {
  }
  private static final z0 e;
  static {
    e = new z0();
    d0.t2(
        z0.class, e);
  }

  public static z0 z2(InputStream input)
      throws IOException {
    return d0.a2(
        e, input);
  }
  public static z0 A2(
      InputStream input,
      u extensionRegistry)
      throws IOException {
    return d0.b2(
        e, input, extensionRegistry);
  }
  public static z0 B2(
      m data)
      throws InvalidProtocolBufferException {
    return d0.c2(e, data);
  }
  public static z0 C2(
      m data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.d2(
        e, data, extensionRegistry);
  }
  public static z0 D2(
      n input)
      throws IOException {
    return d0.e2(e, input);
  }
  public static z0 E2(
      n input,
      u extensionRegistry)
      throws IOException {
    return d0.f2(
        e, input, extensionRegistry);
  }
  public static z0 F2(InputStream input)
      throws IOException {
    return d0.g2(
        e, input);
  }
  public static z0 G2(
      InputStream input,
      u extensionRegistry)
      throws IOException {
    return d0.h2(
        e, input, extensionRegistry);
  }
  public static z0 H2(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return d0.i2(
        e, data);
  }
  public static z0 I2(
      ByteBuffer data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.j2(
        e, data, extensionRegistry);
  }
  public static z0 J2(byte[] data)
      throws InvalidProtocolBufferException {
    return d0.k2(e, data);
  }
  public static z0 K2(
      byte[] data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.l2(
        e, data, extensionRegistry);
  }

  public static h1<z0> L2() {
    return e.M();
  }
  public static z0 w2() {
    return e;
  }

  public static z0.b x2() {
    return (z0.b) e.t1();
  }
  public static z0.b y2(z0 prototype) {
    return (z0.b) e.v1(prototype);
  }

  public static final class b extends
      d0.b<
          z0, z0.b>
      implements
      a1 {
    private b() {
      super(z0.e);
    }
  }
  @Override
  protected final Object y1(
      i method,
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
          return d0.X1(
              e, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return e;
      }
      case GET_PARSER: {
        // The shared parser is created lazily with double-checked locking.
        h1<z0> parser = f;
        if (parser == null) {
          synchronized (z0.class) {
            parser = f;
            if (parser == null) {
              f = parser = new c<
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


  private static volatile h1<z0> f;
}
