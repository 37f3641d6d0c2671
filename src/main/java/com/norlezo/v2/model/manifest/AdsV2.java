/*
 * Immutable Wire protobuf message holding three ad keyword strings for the phone home, local info
 * and local alert screens, tags 1 to 3. Builder gathers the values, and build() passes them
 * through the private constructor, which also hands the builder to the Message base.
 * Builder(message) copies an existing message for modification. Equality and hashing cover the
 * three fields in tag order, null-safely, and the hash is cached after it is first computed.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AdsV2 extends Message {
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String PhoneHomeScreenAdKeywords;
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String LocalInfoScreenAdKeyWords;
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String LocalAlertScreenAdKeywords;
  /**
   * Unset fields stay null, because neither the constructor nor the builder applies these
   * defaults.
   */
  public static final String DEFAULT_PHONEHOMESCREENADKEYWORDS = "";
  public static final String DEFAULT_LOCALINFOSCREENADKEYWORDS = "";
  public static final String DEFAULT_LOCALALERTSCREENADKEYWORDS = "";
  public AdsV2(String PhoneHomeScreenAdKeywords, String LocalInfoScreenAdKeyWords, String LocalAlertScreenAdKeywords) {
    this.PhoneHomeScreenAdKeywords = PhoneHomeScreenAdKeywords;
    this.LocalInfoScreenAdKeyWords = LocalInfoScreenAdKeyWords;
    this.LocalAlertScreenAdKeywords = LocalAlertScreenAdKeywords;
  }
  private AdsV2(AdsV2.Builder builder) {
    this(builder.PhoneHomeScreenAdKeywords, builder.LocalInfoScreenAdKeyWords, builder.LocalAlertScreenAdKeywords);
    setBuilder(builder);
  }
  public boolean equals(Object other) {
    if(other != this) {
      if(!(other instanceof AdsV2)) {
        return false;
      } else {
        AdsV2 that = (AdsV2)other;
        // All three keyword fields must match; the identity check above returns true before any
        // field is compared.
        return this.equals(PhoneHomeScreenAdKeywords, that.PhoneHomeScreenAdKeywords) && this.equals(LocalInfoScreenAdKeyWords, that.LocalInfoScreenAdKeyWords) && this.equals(LocalAlertScreenAdKeywords, that.LocalAlertScreenAdKeywords);
      }
    } else {
      return true;
    }
  }
  public int hashCode() {
    int result = this.hashCode;
    // The hash is cached in the inherited field, but a computed hash of 0, as when all three
    // fields are null, is never cached.
    if(result == 0) {
      result = (this.PhoneHomeScreenAdKeywords != null?this.PhoneHomeScreenAdKeywords.hashCode():0);
      // Example: first field "a" (97) and the others null give 97 * 37 = 3589, then 3589 * 37 =
      // 132793.
      result = result * 37 + (this.LocalInfoScreenAdKeyWords != null?this.LocalInfoScreenAdKeyWords.hashCode():0);
      result = result * 37 + (this.LocalAlertScreenAdKeywords != null?this.LocalAlertScreenAdKeywords.hashCode():0);
      this.hashCode = result;
    }
    return result;
  }
  public static final class Builder extends Message.Builder<AdsV2> {
    public String PhoneHomeScreenAdKeywords;
    public String LocalInfoScreenAdKeyWords;
    public String LocalAlertScreenAdKeywords;
    public Builder() {
    }
    public Builder(AdsV2 message) {
      super(message);
      // Copying from null leaves every keyword null.
      if(message != null) {
        this.PhoneHomeScreenAdKeywords = message.PhoneHomeScreenAdKeywords;
        this.LocalInfoScreenAdKeyWords = message.LocalInfoScreenAdKeyWords;
        this.LocalAlertScreenAdKeywords = message.LocalAlertScreenAdKeywords;
      }
    }
    public AdsV2.Builder PhoneHomeScreenAdKeywords(String PhoneHomeScreenAdKeywords) {
      this.PhoneHomeScreenAdKeywords = PhoneHomeScreenAdKeywords;
      return this;
    }
    public AdsV2.Builder LocalInfoScreenAdKeyWords(String LocalInfoScreenAdKeyWords) {
      this.LocalInfoScreenAdKeyWords = LocalInfoScreenAdKeyWords;
      return this;
    }
    public AdsV2.Builder LocalAlertScreenAdKeywords(String LocalAlertScreenAdKeywords) {
      this.LocalAlertScreenAdKeywords = LocalAlertScreenAdKeywords;
      return this;
    }
    /**
     * Each call returns a new message that reflects the builder's current values.
     */
    public AdsV2 build() {
      return new AdsV2(this);
    }
  }
}
