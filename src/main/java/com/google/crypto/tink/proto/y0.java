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

public final class y0 extends
    d0<
        y0, y0.b>
    implements b1 {
  private y0() {
    keyValue_ = m.e_4;
  }
  public static final int g = 1;
  // Named to match the field list in the message info.
  private int version_;
  @Override
  public int getVersion() {
    return version_;
  }
   private void T2(int value) {
    
    version_ = value;
  }
   private void B2() {
    
    version_ = 0;
  }

  public static final int h = 2;
  private m keyValue_;
  @Override
  public m b() {
    return keyValue_;
  }
   private void S2(m value) {
    Class<?> valueClass = value.getClass();
  
    keyValue_ = value;
  }
   private void A2() {
    
    keyValue_ = C2().b();
  }

  public static y0 F2(InputStream input)
      throws IOException {
    return d0.a2(
        i_3, input);
  }
  public static y0 G2(
      InputStream input,
      u extensionRegistry)
      throws IOException {
    return d0.b2(
        i_3, input, extensionRegistry);
  }
  public static y0 H2(
      m data)
      throws InvalidProtocolBufferException {
    return d0.c2(i_3, data);
  }
  public static y0 I2(
      m data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.d2(
        i_3, data, extensionRegistry);
  }
  public static y0 J2(
      n input)
      throws IOException {
    return d0.e2(i_3, input);
  }
  public static y0 K2(
      n input,
      u extensionRegistry)
      throws IOException {
    return d0.f2(
        i_3, input, extensionRegistry);
  }
  public static y0 L2(InputStream input)
      throws IOException {
    return d0.g2(
        i_3, input);
  }
  public static y0 M2(
      InputStream input,
      u extensionRegistry)
      throws IOException {
    return d0.h2(
        i_3, input, extensionRegistry);
  }
  public static y0 N2(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return d0.i2(
        i_3, data);
  }
  public static y0 O2(
      ByteBuffer data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.j2(
        i_3, data, extensionRegistry);
  }
  public static y0 P2(byte[] data)
      throws InvalidProtocolBufferException {
    return d0.k2(i_3, data);
  }
  public static y0 Q2(
      byte[] data,
      u extensionRegistry)
      throws InvalidProtocolBufferException {
    return d0.l2(
        i_3, data, extensionRegistry);
  }

  public static h1<y0> R2() {
    return i_3.M();
  }
  public static y0 C2() {
    return i_3;
  }

  public static y0.b D2() {
    return (y0.b) i_3.t1();
  }
  public static y0.b E2(y0 prototype) {
    return (y0.b) i_3.v1(prototype);
  }

  public static final class b extends
      d0.b<
          y0, y0.b>
      implements
      b1 {
    private b() {
      super(y0.i_3);
    }


    @Override
    public int getVersion() {
      return b_5.getVersion();
    }
    public y0.b W1(int value) {
      J1();
      b_5.T2(value);
      return this;
    }
    public y0.b U1() {
      J1();
      b_5.B2();
      return this;
    }
    @Override
    public m b() {
      return b_5.b();
    }
    public y0.b V1(m value) {
      J1();
      b_5.S2(value);
      return this;
    }
    public y0.b S1() {
      J1();
      b_5.A2();
      return this;
    }

  }
  @Override
  protected final Object y1(
      i method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new y0();
      }
      case NEW_BUILDER: {
        return new y0.b();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "version_",
            "keyValue_",
          };
          String info =
              "";
          return d0.X1(
              i_3, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return i_3;
      }
      case GET_PARSER: {
        // The shared parser is created lazily with double-checked locking.
        h1<y0> parser = j;
        if (parser == null) {
          synchronized (y0.class) {
            parser = j;
            if (parser == null) {
              j = parser = new c<
                  y0>(i_3);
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


  private static final y0 i_3;
  private static volatile h1<y0> j;

  static {
    i_3 = new y0();
    d0.t2(
        y0.class, i_3);
  }

}
