/*
 * An immutable protobuf-lite message holding an int version_ and a ByteString keyValue_, which
 * callers can change only through the nested builder b. Parsing of byte arrays, buffers and
 * streams goes through GeneratedMessageLite with the shared default instance i_3 as the template.
 * The builder's setters copy the message before writing, and dynamicMethod supplies the runtime
 * hooks for instances, builders, the field table and a lazily created parser.
 */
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

public final class y0 extends
    GeneratedMessageLite<
        y0, y0.b>
    implements b1 {
  private y0() {
    // Starting at ByteString.EMPTY means b() never returns null on a fresh instance.
    keyValue_ = ByteString.EMPTY;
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
   /**
    * Resets to 0, the value a new instance starts with.
    */
   private void B2() {
    
    version_ = 0;
  }

  public static final int h = 2;
  private ByteString keyValue_;
  @Override
  public ByteString b() {
    return keyValue_;
  }
   /**
    * Calling getClass on value throws NullPointerException for null, so a null value is never
    * assigned.
    */
   private void S2(ByteString value) {
    Class<?> valueClass = value.getClass();
  
    keyValue_ = value;
  }
   /**
    * Copies the default instance's value, which is ByteString.EMPTY because i_3 is built by the
    * constructor and never changed.
    */
   private void A2() {
    
    keyValue_ = C2().b();
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes; returns null if the stream is
   * already at its end.
   */
  public static y0 F2(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        i_3, input);
  }
  public static y0 G2(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        i_3, input, extensionRegistry);
  }
  public static y0 H2(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(i_3, data);
  }
  public static y0 I2(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        i_3, data, extensionRegistry);
  }
  public static y0 J2(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(i_3, input);
  }
  public static y0 K2(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        i_3, input, extensionRegistry);
  }
  /**
   * Unlike F2, treats everything up to the end of the stream as one message.
   */
  public static y0 L2(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        i_3, input);
  }
  public static y0 M2(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        i_3, input, extensionRegistry);
  }
  public static y0 N2(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        i_3, data);
  }
  public static y0 O2(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        i_3, data, extensionRegistry);
  }
  public static y0 P2(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(i_3, data);
  }
  public static y0 Q2(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        i_3, data, extensionRegistry);
  }

  /**
   * The parser comes from the GET_PARSER case and is built on first use.
   */
  public static Parser<y0> R2() {
    return i_3.getParserForType();
  }
  /**
   * Shared default, with version 0 and an empty key value.
   */
  public static y0 C2() {
    return i_3;
  }

  public static y0.b D2() {
    return (y0.b) i_3.createBuilder();
  }
  /**
   * The builder starts with the prototype's field values.
   */
  public static y0.b E2(y0 prototype) {
    return (y0.b) i_3.createBuilder(prototype);
  }

  /**
   * Every setter and clear calls copyOnWrite first, so messages built earlier from this builder
   * stay unchanged.
   */
  public static final class b extends
      GeneratedMessageLite.Builder<
          y0, y0.b>
      implements
      b1 {
    private b() {
      super(y0.i_3);
    }


    @Override
    public int getVersion() {
      return instance.getVersion();
    }
    /**
     * For example, D2().W1(1).build().getVersion() returns 1.
     */
    public y0.b W1(int value) {
      copyOnWrite();
      instance.T2(value);
      return this;
    }
    public y0.b U1() {
      copyOnWrite();
      instance.B2();
      return this;
    }
    @Override
    public ByteString b() {
      return instance.b();
    }
    /**
     * Passing null throws NullPointerException from S2.
     */
    public y0.b V1(ByteString value) {
      copyOnWrite();
      instance.S2(value);
      return this;
    }
    /**
     * Afterwards b() returns an empty ByteString.
     */
    public y0.b S1() {
      copyOnWrite();
      instance.A2();
      return this;
    }

  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new y0();
      }
      case NEW_BUILDER: {
        return new y0.b();
      }
      case BUILD_MESSAGE_INFO: {
          // The runtime reads and writes these fields reflectively by name, so the entries must
          // match the Java field names.
          Object[] objects = new Object[] {
            "version_",
            "keyValue_",
          };
          String info =
              "";
          return GeneratedMessageLite.newMessageInfo(
              i_3, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return i_3;
      }
      case GET_PARSER: {
        // The shared parser is created lazily with double-checked locking.
        Parser<y0> parser = j;
        // The second read inside the lock covers another thread having set j after the first
        // check.
        if (parser == null) {
          synchronized (y0.class) {
            parser = j;
            if (parser == null) {
              j = parser = new DefaultInstanceBasedParser<
                  y0>(i_3);
            }
          }
        }
        return parser;
      }
      // Always 1, so every instance counts as initialized.
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    // Any other method kind is rejected.
    throw new UnsupportedOperationException();
  }


  private static final y0 i_3;
  /**
   * Volatile so the unlocked first read in GET_PARSER sees a fully built parser.
   */
  private static volatile Parser<y0> j;

  static {
    i_3 = new y0();
    GeneratedMessageLite.registerDefaultInstance(
        y0.class, i_3);
  }

}
