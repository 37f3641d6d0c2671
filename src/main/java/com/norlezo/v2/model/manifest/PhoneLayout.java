/*
 * Tiles-or-list layout choice with wire numbers 0 and 1. The layout fields of Menu and MultiCat
 * are typed with PhoneLayoutEnum instead.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum PhoneLayout
  implements ProtoEnum
{
  PhoneLayoutTiles(0), 
  PhoneLayoutList(1);
  
  private final int value;
  
  private PhoneLayout(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
