/*
 * An immutable protobuf-lite message holding a single int, ivSize_, which callers can change only
 * through the nested builder b. The static parse methods all hand the shared default instance g to
 * GeneratedMessageLite, which uses it as the template for the decoded result. dynamicMethod
 * supplies the hooks the runtime calls to create instances, builders, the field table and the
 * parser. g must be registered in the static block before the runtime can find this type by class.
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

public final class y extends
    GeneratedMessageLite<
        y, y.b>
    implements z {
  private y() {
  }
  public static final int f = 1;
  // Named to match the field list in the message info.
  private int ivSize_;
  /**
   * Returns 0 when the value was never set or was cleared by y2.
   */
  @Override
  public int u() {
    return ivSize_;
  }
   /**
    * Private, so the only caller is the builder's U1, which calls copyOnWrite first.
    */
   private void P2(int value) {
    
    ivSize_ = value;
  }
   /**
    * Resets to 0, the same value a new instance starts with.
    */
   private void y2() {
    
    ivSize_ = 0;
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can share
   * one stream; returns null if the stream is already at its end.
   */
  public static y C2(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        g, input);
  }
  public static y D2(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        g, input, extensionRegistry);
  }
  public static y E2(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(g, data);
  }
  public static y F2(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        g, data, extensionRegistry);
  }
  public static y G2(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(g, input);
  }
  public static y H2(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        g, input, extensionRegistry);
  }
  /**
   * Unlike C2, consumes the stream up to its end as one message.
   */
  public static y I2(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        g, input);
  }
  public static y J2(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        g, input, extensionRegistry);
  }
  public static y K2(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        g, data);
  }
  public static y L2(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        g, data, extensionRegistry);
  }
  public static y M2(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(g, data);
  }
  public static y N2(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        g, data, extensionRegistry);
  }

  /**
   * The parser comes from the GET_PARSER case and is built on first use.
   */
  public static Parser<y> O2() {
    return g.getParserForType();
  }
  /**
   * Shared by every caller; ivSize_ stays 0 because nothing mutates it.
   */
  public static y z2() {
    return g;
  }

  public static y.b A2() {
    return (y.b) g.createBuilder();
  }
  /**
   * The builder starts with the prototype's values.
   */
  public static y.b B2(y prototype) {
    return (y.b) g.createBuilder(prototype);
  }

  /**
   * Each setter calls copyOnWrite before changing instance, so a message already built from this
   * builder keeps its values.
   */
  public static final class b extends
      GeneratedMessageLite.Builder<
          y, y.b>
      implements
      z {
    private b() {
      super(y.g);
    }


    @Override
    public int u() {
      return instance.u();
    }
    /**
     * For example, A2().U1(16).build().u() returns 16.
     */
    public y.b U1(int value) {
      copyOnWrite();
      instance.P2(value);
      return this;
    }
    public y.b S1() {
      copyOnWrite();
      instance.y2();
      return this;
    }

  }
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new y();
      }
      case NEW_BUILDER: {
        return new y.b();
      }
      case BUILD_MESSAGE_INFO: {
          // The runtime reads and writes the field reflectively by this name, so renaming ivSize_
          // without updating the string breaks parsing.
          Object[] objects = new Object[] {
            "ivSize_",
          };
          String info =
              "";
          return GeneratedMessageLite.newMessageInfo(
              g, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return g;
      }
      case GET_PARSER: {
        // The shared parser is created lazily with double-checked locking.
        Parser<y> parser = h;
        // The second read inside the lock covers another thread having set h between the first
        // check and taking the lock.
        if (parser == null) {
          synchronized (y.class) {
            parser = h;
            if (parser == null) {
              h = parser = new DefaultInstanceBasedParser<
                  y>(g);
            }
          }
        }
        return parser;
      }
      // Always 1, so every instance counts as initialized and nothing needs to be stored.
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


  private static final y g;
  /**
   * Volatile so the unsynchronized first read in GET_PARSER sees a fully built parser.
   */
  private static volatile Parser<y> h;

  static {
    g = new y();
    GeneratedMessageLite.registerDefaultInstance(
        y.class, g);
  }

}
