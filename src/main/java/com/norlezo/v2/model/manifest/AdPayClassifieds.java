/*
 * Immutable Wire protobuf message with two string fields, tags 1 and 2. Instances come from the
 * public constructor or from Builder.build, and Builder(message) copies an existing message for
 * editing. equals compares the fields null-safely, and hashCode caches its result in the hashCode
 * field inherited from Message.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AdPayClassifieds extends Message {
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String AdPayUrl;
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String SearchCategoryID;
  /**
   * These defaults are only declared: neither the constructor nor the builder applies them, so an
   * unset field stays null.
   */
  public static final String DEFAULT_ADPAYURL = "";
  public static final String DEFAULT_SEARCHCATEGORYID = "";
  public AdPayClassifieds(String AdPayUrl, String SearchCategoryID) {
    this.AdPayUrl = AdPayUrl;
    this.SearchCategoryID = SearchCategoryID;
  }
  private AdPayClassifieds(AdPayClassifieds.Builder builder) {
    this(builder.AdPayUrl, builder.SearchCategoryID);
    setBuilder(builder);
  }
  public boolean equals(Object other) {
    if(other != this) {
      if(!(other instanceof AdPayClassifieds)) {
        return false;
      } else {
        AdPayClassifieds that = (AdPayClassifieds)other;
        return this.equals(AdPayUrl, that.AdPayUrl) && this.equals(SearchCategoryID, that.SearchCategoryID);
      }
    } else {
      return true;
    }
  }
  public int hashCode() {
    int result = this.hashCode;
    // Zero means "not yet computed", so a message whose hash really is 0, such as one with both
    // fields null, is recomputed on every call.
    if(result == 0) {
      result = (this.AdPayUrl != null?this.AdPayUrl.hashCode():0);
      // Example: AdPayUrl "a" (hash 97) with SearchCategoryID null gives 97 * 37 + 0 = 3589.
      result = result * 37 + (this.SearchCategoryID != null?this.SearchCategoryID.hashCode():0);
      this.hashCode = result;
    }
    return result;
  }
  public static final class Builder extends Message.Builder<AdPayClassifieds> {
    public String AdPayUrl;
    public String SearchCategoryID;
    public Builder() {
    }
    public Builder(AdPayClassifieds message) {
      super(message);
      // With a null message, both builder fields stay null.
      if(message != null) {
        this.AdPayUrl = message.AdPayUrl;
        this.SearchCategoryID = message.SearchCategoryID;
      }
    }
    public AdPayClassifieds.Builder AdPayUrl(String AdPayUrl) {
      this.AdPayUrl = AdPayUrl;
      return this;
    }
    public AdPayClassifieds.Builder SearchCategoryID(String SearchCategoryID) {
      this.SearchCategoryID = SearchCategoryID;
      return this;
    }
    public AdPayClassifieds build() {
      return new AdPayClassifieds(this);
    }
  }
}
