/*
 * Holds a decimal value split into a 64-bit low part, a 32-bit high part and a combined sign and
 * scale word, as an immutable Wire protobuf message with a chaining Builder. Values arrive either
 * through the public constructor or through Builder.build(), which also attaches the builder's
 * unknown fields. equals and the memoized hashCode compare all three fields, and two nulls count
 * as equal.
 */
package bcl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Decimal extends Message {

  /**
   * These are the values to assume for a field that is null, that is, absent from the encoding.
   */
  public static final Long DEFAULT_LO = 0L;
  public static final Integer DEFAULT_HI = 0;
  public static final Integer DEFAULT_SIGNSCALE = 0;

  /**
   * First 64 bits.
   */
  @ProtoField(tag = 1, type = Datatype.UINT64)
  public final Long lo;

  /**
   * Next 32 bits.
   */
  @ProtoField(tag = 2, type = Datatype.UINT32)
  public final Integer hi;

  /**
   * Sign and scale of the value.
   */
  @ProtoField(tag = 3, type = Datatype.SINT32)
  public final Integer signScale;

  /**
   * lo and hi are unsigned on the wire but held in signed boxed types, so a lo above
   * Long.MAX_VALUE reads back as negative. No range or consistency check is done here.
   */
  public Decimal(final Long lo, final Integer hi, final Integer signScale) {
    this.lo = lo;
    this.hi = hi;
    this.signScale = signScale;
  }

  private Decimal(final Builder builder) {
    this(builder.lo, builder.hi, builder.signScale);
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
      if (!(other instanceof Decimal)) {
        ret = false;
        break;
      }
      final Decimal o = (Decimal) other;
      ret = equals(lo, o.lo) && equals(hi, o.hi) && equals(signScale, o.signScale);
    } while (false);
    return ret;
  }

  @Override
  public int hashCode() {
    int ret = hashCode;
    if (ret == 0) {
      // Example: lo=1L, hi=2, signScale=3 gives (1*37+2)*37+3 = 1446, which is then cached.
      ret = lo != null ? lo.hashCode() : 0;
      ret = ret * 37 + (hi != null ? hi.hashCode() : 0);
      ret = ret * 37 + (signScale != null ? signScale.hashCode() : 0);
      hashCode = ret;
    }
    return ret;
  }

  public static final class Builder extends Message.Builder<Decimal> {

    public Long lo;
    public Integer hi;
    public Integer signScale;

    public Builder() {
    }

    public Builder(final Decimal message) {
      super(message);
      if (message != null) {
        lo = message.lo;
        hi = message.hi;
        signScale = message.signScale;
      }
    }

    public Builder lo(final Long lo) {
      this.lo = lo;
      return this;
    }

    public Builder hi(final Integer hi) {
      this.hi = hi;
      return this;
    }

    public Builder signScale(final Integer signScale) {
      this.signScale = signScale;
      return this;
    }

    @Override
    public Decimal build() {
      return new Decimal(this);
    }
  }
}
