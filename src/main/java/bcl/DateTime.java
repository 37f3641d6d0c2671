/*
 * Holds a signed 64-bit count and a unit scale as an immutable Wire protobuf message, with a
 * chaining Builder that collects the fields one at a time. Callers either pass both values to the
 * public constructor or fill a Builder and call build(), which goes through the private
 * constructor so the builder's unknown fields are attached too. equals and hashCode compare value
 * and then scale, and the hash is kept in the inherited hashCode field.
 */
package bcl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class DateTime extends Message {

  public static final Long DEFAULT_VALUE = 0L;
  public static final TimeSpanScale DEFAULT_SCALE = TimeSpanScale.DAYS;

  /**
   * SINT64 uses zigzag encoding, so small negative counts stay short on the wire.
   */
  @ProtoField(tag = 1, type = Datatype.SINT64)
  public final Long value;

  @ProtoField(tag = 2, type = Datatype.ENUM)
  public final TimeSpanScale scale;

  public DateTime(final Long value, final TimeSpanScale scale) {
    this.value = value;
    this.scale = scale;
  }

  private DateTime(final Builder builder) {
    this(builder.value, builder.scale);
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
      if (!(other instanceof DateTime)) {
        ret = false;
        break;
      }
      final DateTime o = (DateTime) other;
      ret = equals(value, o.value) && equals(scale, o.scale);
    } while (false);
    return ret;
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a message whose two fields are both null hashes to 0 and is
    // recomputed on every call.
    int ret = hashCode;
    if (ret == 0) {
      ret = value != null ? value.hashCode() : 0;
      ret = ret * 37 + (scale != null ? scale.hashCode() : 0);
      hashCode = ret;
    }
    return ret;
  }

  /**
   * This is a separate type from TimeSpan.TimeSpanScale even though the constants match. getValue,
   * not ordinal(), gives the wire number: MINMAX has ordinal 6 but value 15.
   */
  public enum TimeSpanScale implements ProtoEnum {
    DAYS(0),
    HOURS(1),
    MINUTES(2),
    SECONDS(3),
    MILLISECONDS(4),
    TICKS(5),
    MINMAX(15);

    private final int value;

    private TimeSpanScale(final int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<DateTime> {

    public Long value;
    public TimeSpanScale scale;

    public Builder() {
    }

    public Builder(final DateTime message) {
      super(message);
      if (message != null) {
        value = message.value;
        scale = message.scale;
      }
    }

    public Builder value(final Long value) {
      this.value = value;
      return this;
    }

    public Builder scale(final TimeSpanScale scale) {
      this.scale = scale;
      return this;
    }

    @Override
    public DateTime build() {
      return new DateTime(this);
    }
  }


}
