/*
 * Two menu display modes, ListView and IconGridView, each encoded as its protobuf enum number 0 or
 * 1 via getValue.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.ProtoEnum;

public enum MenuDisplayMode
  implements ProtoEnum
{
  ListView(0), 
  IconGridView(1);
  
  private final int value;
  
  private MenuDisplayMode(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
