/*
 * Carries a pair of object keys, a pair of type keys, a type name and an opaque byte payload as an
 * immutable Wire protobuf message. A caller fills a Builder field by field, or copies an existing
 * message into one, and calls build(). That passes every builder field to the public constructor
 * and then attaches the builder's unknown fields. Nothing here checks which keys are set together,
 * and all six fields may be null. equals and the memoized hashCode cover all six fields in tag
 * order.
 */
package bcl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class NetObjectProxy extends Message {

  /**
   * These are the values to assume when a field is null. The payload default is ByteString.EMPTY
   * rather than null.
   */
  public static final String DEFAULT_TYPENAME = "";
  public static final Integer DEFAULT_EXISTINGOBJECTKEY = 0;
  public static final Integer DEFAULT_NEWOBJECTKEY = 0;
  public static final Integer DEFAULT_EXISTINGTYPEKEY = 0;
  public static final Integer DEFAULT_NEWTYPEKEY = 0;
  public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer existingObjectKey;

  @ProtoField(tag = 2, type = Datatype.INT32)
  public final Integer newObjectKey;

  @ProtoField(tag = 3, type = Datatype.INT32)
  public final Integer existingTypeKey;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer newTypeKey;

  /**
   * The tags skip 5 to 7 and 9, so the wire numbers come from these annotations, not from field
   * position. Renumbering breaks compatibility with data already encoded.
   */
  @ProtoField(tag = 8, type = Datatype.STRING)
  public final String typeName;

  /**
   * The payload is an okio ByteString, which is immutable, so a builder and the message built from
   * it can share the same instance.
   */
  @ProtoField(tag = 10, type = Datatype.BYTES)
  public final ByteString payload;

  public NetObjectProxy(final Integer existingObjectKey, final Integer newObjectKey,
      final Integer existingTypeKey, final Integer newTypeKey, final String typeName,
      final ByteString payload) {
    this.existingObjectKey = existingObjectKey;
    this.newObjectKey = newObjectKey;
    this.existingTypeKey = existingTypeKey;
    this.newTypeKey = newTypeKey;
    this.typeName = typeName;
    this.payload = payload;
  }

  private NetObjectProxy(final Builder builder) {
    this(builder.existingObjectKey, builder.newObjectKey, builder.existingTypeKey,
        builder.newTypeKey, builder.typeName, builder.payload);
    setBuilder(builder);
  }

  @Override
  public boolean equals(final Object other) {
    boolean ret;
    do {
      if (other == this) {
        ret = true;
        break;
      }
      if (!(other instanceof NetObjectProxy)) {
        ret = false;
        break;
      }
      final NetObjectProxy o = (NetObjectProxy) other;
      // ByteString and String compare by content, so two proxies holding equal bytes in distinct
      // instances are equal.
      ret = equals(existingObjectKey, o.existingObjectKey) && equals(newObjectKey, o.newObjectKey)
          && equals(existingTypeKey, o.existingTypeKey) && equals(newTypeKey, o.newTypeKey)
          && equals(typeName, o.typeName) && equals(payload, o.payload);
    } while (false);
    return ret;
  }

  @Override
  public int hashCode() {
    int ret = hashCode;
    if (ret == 0) {
      // Each null field contributes 0, so a fully null message hashes to 0 and the cache never
      // sticks. An empty typeName also contributes 0, because the hash of "" is 0.
      ret = existingObjectKey != null ? existingObjectKey.hashCode() : 0;
      ret = ret * 37 + (newObjectKey != null ? newObjectKey.hashCode() : 0);
      ret = ret * 37 + (existingTypeKey != null ? existingTypeKey.hashCode() : 0);
      ret = ret * 37 + (newTypeKey != null ? newTypeKey.hashCode() : 0);
      ret = ret * 37 + (typeName != null ? typeName.hashCode() : 0);
      ret = ret * 37 + (payload != null ? payload.hashCode() : 0);
      hashCode = ret;
    }
    return ret;
  }



  public static final class Builder extends Message.Builder<NetObjectProxy> {

    public Integer existingObjectKey;
    public Integer newObjectKey;
    public Integer existingTypeKey;
    public Integer newTypeKey;
    public String typeName;
    public ByteString payload;

    public Builder() {
    }

    /**
     * A null message leaves every field null, which is the same state as the no-argument
     * constructor.
     */
    public Builder(final NetObjectProxy message) {
      super(message);
      if (message != null) {
        existingObjectKey = message.existingObjectKey;
        newObjectKey = message.newObjectKey;
        existingTypeKey = message.existingTypeKey;
        newTypeKey = message.newTypeKey;
        typeName = message.typeName;
        payload = message.payload;
      }
    }

    public Builder existingObjectKey(final Integer existingObjectKey) {
      this.existingObjectKey = existingObjectKey;
      return this;
    }

    public Builder newObjectKey(final Integer newObjectKey) {
      this.newObjectKey = newObjectKey;
      return this;
    }

    public Builder existingTypeKey(final Integer existingTypeKey) {
      this.existingTypeKey = existingTypeKey;
      return this;
    }

    public Builder newTypeKey(final Integer newTypeKey) {
      this.newTypeKey = newTypeKey;
      return this;
    }

    public Builder typeName(final String typeName) {
      this.typeName = typeName;
      return this;
    }

    public Builder payload(final ByteString payload) {
      this.payload = payload;
      return this;
    }

    @Override
    public NetObjectProxy build() {
      return new NetObjectProxy(this);
    }
  }
}
