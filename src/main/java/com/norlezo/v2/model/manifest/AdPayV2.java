/*
 * Immutable Wire protobuf message with a paper id, a search URL format, an upload flag and an
 * upload service endpoint, tags 1 to 4. Messages come from the public constructor or from Builder,
 * whose setters return the builder so calls can be chained before build(). equals and hashCode
 * compare the four fields in tag order and accept nulls.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AdPayV2 extends Message {
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String PaperID;
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String SearchUrlFormat;
  /**
   * A boxed Boolean, so an unset flag is null, which is distinct from false; DEFAULT_ENABLEUPLOAD
   * supplies false.
   */
  @ProtoField(tag = 3, type = Datatype.BOOL)
  public final Boolean EnableUpload;
  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String UploadServiceEndpoint;
  public static final String DEFAULT_PAPERID = "";
  public static final String DEFAULT_SEARCHURLFORMAT = "";
  public static final Boolean DEFAULT_ENABLEUPLOAD = false;
  public static final String DEFAULT_UPLOADSERVICEENDPOINT = "";
  public AdPayV2(String PaperID, String SearchUrlFormat, Boolean EnableUpload, String UploadServiceEndpoint) {
    this.PaperID = PaperID;
    this.SearchUrlFormat = SearchUrlFormat;
    this.EnableUpload = EnableUpload;
    this.UploadServiceEndpoint = UploadServiceEndpoint;
  }
  private AdPayV2(AdPayV2.Builder builder) {
    this(builder.PaperID, builder.SearchUrlFormat, builder.EnableUpload, builder.UploadServiceEndpoint);
    setBuilder(builder);
  }
  public boolean equals(Object other) {
    if(other != this) {
      if(!(other instanceof AdPayV2)) {
        return false;
      } else {
        AdPayV2 that = (AdPayV2)other;
        // A null EnableUpload never equals false, so an unset flag and an explicit false make two
        // messages unequal.
        return this.equals(PaperID, that.PaperID) && this.equals(SearchUrlFormat, that.SearchUrlFormat) && this.equals(EnableUpload, that.EnableUpload) && this.equals(UploadServiceEndpoint, that.UploadServiceEndpoint);
      }
    } else {
      return true;
    }
  }
  public int hashCode() {
    int result = this.hashCode;
    // The fields are final, so a hash cached here stays valid for the life of the message.
    if(result == 0) {
      result = (this.PaperID != null?this.PaperID.hashCode():0);
      result = result * 37 + (this.SearchUrlFormat != null?this.SearchUrlFormat.hashCode():0);
      // Boolean.hashCode is 1231 for true and 1237 for false, so a set flag always changes the
      // hash.
      result = result * 37 + (this.EnableUpload != null?this.EnableUpload.hashCode():0);
      result = result * 37 + (this.UploadServiceEndpoint != null?this.UploadServiceEndpoint.hashCode():0);
      this.hashCode = result;
    }
    return result;
  }
  public static final class Builder extends Message.Builder<AdPayV2> {
    public String PaperID;
    public String SearchUrlFormat;
    public Boolean EnableUpload;
    public String UploadServiceEndpoint;
    public Builder() {
    }
    public Builder(AdPayV2 message) {
      super(message);
      // With a null message, every builder field starts as null.
      if(message != null) {
        this.PaperID = message.PaperID;
        this.SearchUrlFormat = message.SearchUrlFormat;
        this.EnableUpload = message.EnableUpload;
        this.UploadServiceEndpoint = message.UploadServiceEndpoint;
      }
    }
    public AdPayV2.Builder PaperID(String PaperID) {
      this.PaperID = PaperID;
      return this;
    }
    public AdPayV2.Builder SearchUrlFormat(String SearchUrlFormat) {
      this.SearchUrlFormat = SearchUrlFormat;
      return this;
    }
    public AdPayV2.Builder EnableUpload(Boolean EnableUpload) {
      this.EnableUpload = EnableUpload;
      return this;
    }
    public AdPayV2.Builder UploadServiceEndpoint(String UploadServiceEndpoint) {
      this.UploadServiceEndpoint = UploadServiceEndpoint;
      return this;
    }
    /**
     * Each build() creates a new message, so one builder can produce several instances.
     */
    public AdPayV2 build() {
      return new AdPayV2(this);
    }
  }
}
