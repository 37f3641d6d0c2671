/*
 * Holds a signed 64-bit count and a unit scale as an immutable Wire protobuf message. It has the
 * same layout and tag numbers as DateTime but is a separate type. Builder collects the two fields,
 * and build() creates the message and also attaches unknown fields. equals and the memoized hash
 * compare value and then scale.
 */
package bcl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class TimeSpan extends Message {

  public static final Long DEFAULT_VALUE = 0L;
  /**
   * These are the defaults to use when a field is null: a count of zero in DAYS.
   */
  public static final TimeSpanScale DEFAULT_SCALE = TimeSpanScale.DAYS;

  @ProtoField(tag = 1, type = Datatype.SINT64)
  public final Long value;

  @ProtoField(tag = 2, type = Datatype.ENUM)
  public final TimeSpanScale scale;

  public TimeSpan(final Long value, final TimeSpanScale scale) {
    this.value = value;
    this.scale = scale;
  }

  private TimeSpan(final Builder builder) {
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
      if (!(other instanceof TimeSpan)) {
        ret = false;
        break;
      }
      final TimeSpan o = (TimeSpan) other;
      ret = equals(value, o.value) && equals(scale, o.scale);
    } while (false);
    return ret;
  }

  @Override
  public int hashCode() {
    int ret = hashCode;
    if (ret == 0) {
      ret = value != null ? value.hashCode() : 0;
      // Enum hashCode is identity-based, so this cached hash can differ between JVM runs and
      // should not be persisted.
      ret = ret * 37 + (scale != null ? scale.hashCode() : 0);
      hashCode = ret;
    }
    return ret;
  }

  /**
   * This enum is separate from DateTime.TimeSpanScale, so values cannot be assigned across the
   * two. Wire numbers 0 to 5 are contiguous, and MINMAX jumps to 15.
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

  public static final class Builder extends Message.Builder<TimeSpan> {

    public Long value;
    public TimeSpanScale scale;

    public Builder() {
    }

    public Builder(final TimeSpan message) {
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
    public TimeSpan build() {
      return new TimeSpan(this);
    }
  }
}
