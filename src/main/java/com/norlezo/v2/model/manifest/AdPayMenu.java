/*
 * Immutable Wire protobuf message that pairs a search category id, a MenuDisplayMode and tease
 * text, tags 1 to 3. Builder collects the fields and build() freezes them into a new message,
 * while Builder(message) starts from an existing one. equals and hashCode cover all three fields
 * in tag order and allow nulls, and the hash is cached in the Message base once it is nonzero.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AdPayMenu extends Message {
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String SearchCategoryID;
  @ProtoField(tag = 2, type = Datatype.ENUM)
  public final MenuDisplayMode DisplayMode;
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String TeaseText;
  public static final String DEFAULT_SEARCHCATEGORYID = "";
  /**
   * ListView is only the declared default; a message built without DisplayMode holds null.
   */
  public static final MenuDisplayMode DEFAULT_DISPLAYMODE = MenuDisplayMode.ListView;
  public static final String DEFAULT_TEASETEXT = "";
  public AdPayMenu(String SearchCategoryID, MenuDisplayMode DisplayMode, String TeaseText) {
    this.SearchCategoryID = SearchCategoryID;
    this.DisplayMode = DisplayMode;
    this.TeaseText = TeaseText;
  }
  private AdPayMenu(AdPayMenu.Builder builder) {
    this(builder.SearchCategoryID, builder.DisplayMode, builder.TeaseText);
    setBuilder(builder);
  }
  public boolean equals(Object other) {
    if(other != this) {
      if(!(other instanceof AdPayMenu)) {
        return false;
      } else {
        AdPayMenu that = (AdPayMenu)other;
        // The && chain stops at the first field that differs, so all three must match for the
        // messages to be equal.
        return this.equals(SearchCategoryID, that.SearchCategoryID) && this.equals(DisplayMode, that.DisplayMode) && this.equals(TeaseText, that.TeaseText);
      }
    } else {
      return true;
    }
  }
  public int hashCode() {
    int result = this.hashCode;
    if(result == 0) {
      result = (this.SearchCategoryID != null?this.SearchCategoryID.hashCode():0);
      // Each step multiplies the running hash by 37 before adding the next field, so swapping the
      // values of the two string fields changes the hash.
      result = result * 37 + (this.DisplayMode != null?this.DisplayMode.hashCode():0);
      result = result * 37 + (this.TeaseText != null?this.TeaseText.hashCode():0);
      this.hashCode = result;
    }
    return result;
  }
  public static final class Builder extends Message.Builder<AdPayMenu> {
    public String SearchCategoryID;
    public MenuDisplayMode DisplayMode;
    public String TeaseText;
    public Builder() {
    }
    public Builder(AdPayMenu message) {
      super(message);
      // Copying from null leaves all three fields null.
      if(message != null) {
        this.SearchCategoryID = message.SearchCategoryID;
        this.DisplayMode = message.DisplayMode;
        this.TeaseText = message.TeaseText;
      }
    }
    public AdPayMenu.Builder SearchCategoryID(String SearchCategoryID) {
      this.SearchCategoryID = SearchCategoryID;
      return this;
    }
    public AdPayMenu.Builder DisplayMode(MenuDisplayMode DisplayMode) {
      this.DisplayMode = DisplayMode;
      return this;
    }
    public AdPayMenu.Builder TeaseText(String TeaseText) {
      this.TeaseText = TeaseText;
      return this;
    }
    public AdPayMenu build() {
      return new AdPayMenu(this);
    }
  }
}
