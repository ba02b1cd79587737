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

public final class y extends
    d0<
        y, y.b>
    implements z {
  private y() {
  }
  public static final int f = 1;
  // Named to match the field list in the message info.
  private int ivSize_;
  @Override
  public int u() {
    return ivSize_;
  }
   private void P2(int value) {
    
    ivSize_ = value;
  }
   private void y2() {
    
    ivSize_ = 0;
  }

  public static y C2(InputStream input)
      throws IOException {
    return d0.a2(
        g, input);
  }
  public static y D2(
      InputStream input,
      u extensionRegistry)
      throws IOException {
    return d0.b2(
        g, input, extensionRegistry);
  }
  public static y E2(
      m data)
      throws InvalidProtocolBufferException {
    return d0.c2(g, data);
  }
  public static y F2(
      m data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.d2(
        g, data, extensionRegistry);
  }
  public static y G2(
      n input)
      throws IOException {
    return d0.e2(g, input);
  }
  public static y H2(
      n input,
      u extensionRegistry)
      throws IOException {
    return d0.f2(
        g, input, extensionRegistry);
  }
  public static y I2(InputStream input)
      throws IOException {
    return d0.g2(
        g, input);
  }
  public static y J2(
      InputStream input,
      u extensionRegistry)
      throws IOException {
    return d0.h2(
        g, input, extensionRegistry);
  }
  public static y K2(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return d0.i2(
        g, data);
  }
  public static y L2(
      ByteBuffer data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.j2(
        g, data, extensionRegistry);
  }
  public static y M2(byte[] data)
      throws InvalidProtocolBufferException {
    return d0.k2(g, data);
  }
  public static y N2(
      byte[] data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.l2(
        g, data, extensionRegistry);
  }

  public static h1<y> O2() {
    return g.M();
  }
  public static y z2() {
    return g;
  }

  public static y.b A2() {
    return (y.b) g.t1();
  }
  public static y.b B2(y prototype) {
    return (y.b) g.v1(prototype);
  }

  public static final class b extends
      d0.b<
          y, y.b>
      implements
      z {
    private b() {
      super(y.g);
    }


    @Override
    public int u() {
      return b_5.u();
    }
    public y.b U1(int value) {
      J1();
      b_5.P2(value);
      return this;
    }
    public y.b S1() {
      J1();
      b_5.y2();
      return this;
    }

  }
  @Override
  protected final Object y1(
      i method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new y();
      }
      case NEW_BUILDER: {
        return new y.b();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "ivSize_",
          };
          String info =
              "";
          return d0.X1(
              g, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return g;
      }
      case GET_PARSER: {
        // The shared parser is created lazily with double-checked locking.
        h1<y> parser = h;
        if (parser == null) {
          synchronized (y.class) {
            parser = h;
            if (parser == null) {
              h = parser = new c<
                  y>(g);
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


  private static final y g;
  private static volatile h1<y> h;

  static {
    g = new y();
    d0.t2(
        y.class, g);
  }

}
