/*
 * Immutable Wire message holding two optional 32-bit integers, a child display ID and a load
 * count, with a Builder, field-wise equality and a cached hash.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MultiCatInfo
  extends Message
{
  /**
   * Both defaults are 0, but the constructors leave an unset field null, so equals treats a null
   * field and a 0 field as different.
   */
  public static final Integer DEFAULT_CHILDDISPLAYID = Integer.valueOf(0);
  
  public static final Integer DEFAULT_LOADCOUNT = Integer.valueOf(0);
  
  /**
   * INT32 fields carry signed 32-bit values. Negative numbers are legal but take ten bytes under
   * protobuf's varint encoding.
   */
  @ProtoField(tag=1, type=Message.Datatype.INT32)
  public final Integer ChildDisplayID;
  
  @ProtoField(tag=2, type=Message.Datatype.INT32)
  public final Integer LoadCount;
  
  private MultiCatInfo(Builder builder)
  {
    this(builder.ChildDisplayID, builder.LoadCount);
    setBuilder(builder);
  }
  
  public MultiCatInfo(Integer ChildDisplayID, Integer LoadCount)
  {
    this.ChildDisplayID = ChildDisplayID;
    this.LoadCount = LoadCount;
  }
  
  public boolean equals(Object other) {
    boolean isEqual = true;
    if (other == this) {
      return true;
    }if (!(other instanceof MultiCatInfo)) {
      return false;
    }
    MultiCatInfo that = (MultiCatInfo)other;
    if ((!equals(this.ChildDisplayID, that.ChildDisplayID)) || (!equals(this.LoadCount, that.LoadCount)))
    {
      isEqual = false;
    }
    return isEqual;
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    if (result == 0) {
      // For example, ChildDisplayID 2 and LoadCount 3 give 2*37+3 = 77. With both fields 0 or both
      // null the result is 0, which reads as not cached, so it is recomputed on each call.
      int i = this.ChildDisplayID != null ? this.ChildDisplayID.hashCode() : 0;
      result = i * 37 + (this.LoadCount != null ? this.LoadCount.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<MultiCatInfo>
  {
    public Integer ChildDisplayID;
    public Integer LoadCount;
    
    public Builder() {}
    
    /**
     * Takes both Integers from the given message. With a null message it returns an empty builder
     * once the base constructor has run.
     */
    public Builder(MultiCatInfo message)
    {
      super(message);
      if (message == null) {
        return;
      }
      this.ChildDisplayID = message.ChildDisplayID;
      this.LoadCount = message.LoadCount;
    }
    
    public Builder ChildDisplayID(Integer ChildDisplayID)
    {
      this.ChildDisplayID = ChildDisplayID;
      return this;
    }
    
    public Builder LoadCount(Integer LoadCount)
    {
      this.LoadCount = LoadCount;
      return this;
    }
    
    public MultiCatInfo build()
    {
      return new MultiCatInfo(this);
    }
  }
}
