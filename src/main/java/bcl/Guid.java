/*
 * Holds a 128-bit identifier as two fixed 64-bit halves in an immutable Wire protobuf message. It
 * is built either directly or through a chaining Builder whose build() also attaches unknown
 * fields. equals and a memoized hash compare both halves.
 */
package bcl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Guid extends Message {

  public static final Long DEFAULT_LO = 0L;
  public static final Long DEFAULT_HI = 0L;

  /**
   * Least significant 64 bits.
   */
  @ProtoField(tag = 1, type = Datatype.FIXED64)
  public final Long lo;

  /**
   * Most significant 64 bits.
   */
  @ProtoField(tag = 2, type = Datatype.FIXED64)
  public final Long hi;

  /**
   * FIXED64 always takes eight bytes per half, so the encoded size does not depend on the bit
   * pattern.
   */
  public Guid(final Long lo, final Long hi) {
    this.lo = lo;
    this.hi = hi;
  }

  private Guid(final Builder builder) {
    this(builder.lo, builder.hi);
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
      if (!(other instanceof Guid)) {
        ret = false;
        break;
      }
      final Guid o = (Guid) other;
      ret = equals(lo, o.lo) && equals(hi, o.hi);
    } while (false);
    return ret;
  }

  @Override
  public int hashCode() {
    int ret = hashCode;
    if (ret == 0) {
      // Example: lo=1L, hi=2L hashes to 1*37+2 = 39. If both halves are null the result is 0,
      // which is never treated as cached.
      ret = lo != null ? lo.hashCode() : 0;
      ret = ret * 37 + (hi != null ? hi.hashCode() : 0);
      hashCode = ret;
    }
    return ret;
  }



  public static final class Builder extends Message.Builder<Guid> {

    public Long lo;
    public Long hi;

    public Builder() {
    }

    public Builder(final Guid message) {
      super(message);
      if (message != null) {
        lo = message.lo;
        hi = message.hi;
      }
    }

    public Builder lo(final Long lo) {
      this.lo = lo;
      return this;
    }

    public Builder hi(final Long hi) {
      this.hi = hi;
      return this;
    }

    @Override
    public Guid build() {
      return new Guid(this);
    }
  }
}
