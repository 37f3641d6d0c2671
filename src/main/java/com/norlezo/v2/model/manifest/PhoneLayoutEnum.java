/*
 * Tiles-or-list layout enum with wire numbers 0 and 1, used as the type of the PhoneLayout fields
 * of Menu and MultiCat.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum PhoneLayoutEnum
  implements ProtoEnum
{
  PhoneLayoutTiles(0), 
  PhoneLayoutList(1);
  
  private final int value;
  
  private PhoneLayoutEnum(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
