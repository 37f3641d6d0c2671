/*
 * Carries an immutable Wire protobuf message that describes an embedded web page: a URL, a title
 * flag, a toolbar flag, a frame height, zoom-to-fit and native-browser flags, and a tease text. It
 * is built either from the seven-argument public constructor or from the nested Builder, whose
 * build() delegates to the private constructor and then calls setBuilder. equals and the cached
 * hashCode both cover the seven fields in the same order.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WebPage extends Message {

  /**
   * The constructor never substitutes these defaults. An unset Url is null rather than "", and an
   * unset FrameHeight is null rather than 0.
   */
  public static final Boolean DEFAULT_USEWEBPAGETITLE = false;
  public static final String DEFAULT_URL = "";
  public static final Boolean DEFAULT_ALLOWTOOLSBAR = false;
  public static final Integer DEFAULT_FRAMEHEIGHT = 0;
  public static final Boolean DEFAULT_ZOOMTOFIT = false;
  public static final Boolean DEFAULT_OPENINNATIVEBROWSER = false;
  public static final String DEFAULT_TEASETEXT = "";

  @ProtoField(tag = 1, type = Message.Datatype.BOOL)
  public final Boolean UseWebpageTitle;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String Url;

  @ProtoField(tag = 3, type = Message.Datatype.BOOL)
  public final Boolean AllowToolsBar;

  /**
   * FrameHeight is a plain INT32 with no range check in this class, so zero or negative values are
   * stored unchanged.
   */
  @ProtoField(tag = 4, type = Message.Datatype.INT32)
  public final Integer FrameHeight;

  @ProtoField(tag = 5, type = Message.Datatype.BOOL)
  public final Boolean ZoomToFit;

  @ProtoField(tag = 6, type = Message.Datatype.BOOL)
  public final Boolean OpenInNativeBrowser;

  @ProtoField(tag = 7, type = Message.Datatype.STRING)
  public final String TeaseText;

  /**
   * Four of the seven parameters are Boolean, two of them adjacent, so positional mix-ups compile
   * without error; the Builder's named setters avoid that.
   */
  public WebPage(Boolean UseWebpageTitle, String Url, Boolean AllowToolsBar, Integer FrameHeight, Boolean ZoomToFit, Boolean OpenInNativeBrowser, String TeaseText) {
    this.UseWebpageTitle = UseWebpageTitle;
    this.Url = Url;
    this.AllowToolsBar = AllowToolsBar;
    this.FrameHeight = FrameHeight;
    this.ZoomToFit = ZoomToFit;
    this.OpenInNativeBrowser = OpenInNativeBrowser;
    this.TeaseText = TeaseText;
  }

  private WebPage(Builder builder) {
    this(builder.UseWebpageTitle, builder.Url, builder.AllowToolsBar, builder.FrameHeight, builder.ZoomToFit, builder.OpenInNativeBrowser, builder.TeaseText);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WebPage)) return false;
    WebPage o = (WebPage) other;
    return equals(UseWebpageTitle, o.UseWebpageTitle)
        && equals(Url, o.Url)
        && equals(AllowToolsBar, o.AllowToolsBar)
        && equals(FrameHeight, o.FrameHeight)
        && equals(ZoomToFit, o.ZoomToFit)
        && equals(OpenInNativeBrowser, o.OpenInNativeBrowser)
        && equals(TeaseText, o.TeaseText);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With no repeated field, no null adds 1 here, so a message with every field null hashes to
      // 0. Because 0 is also the not-computed marker, that hash is recomputed on every call.
      result = UseWebpageTitle != null ? UseWebpageTitle.hashCode() : 0;
      result = result * 37 + (Url != null ? Url.hashCode() : 0);
      result = result * 37 + (AllowToolsBar != null ? AllowToolsBar.hashCode() : 0);
      result = result * 37 + (FrameHeight != null ? FrameHeight.hashCode() : 0);
      result = result * 37 + (ZoomToFit != null ? ZoomToFit.hashCode() : 0);
      result = result * 37 + (OpenInNativeBrowser != null ? OpenInNativeBrowser.hashCode() : 0);
      result = result * 37 + (TeaseText != null ? TeaseText.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<WebPage> {

    public Boolean UseWebpageTitle;

    public String Url;

    public Boolean AllowToolsBar;

    public Integer FrameHeight;

    public Boolean ZoomToFit;

    public Boolean OpenInNativeBrowser;

    public String TeaseText;

    public Builder() {
    }

    /**
     * A null message returns before any field is read, which leaves the same empty state as the
     * no-argument constructor.
     */
    public Builder(WebPage message) {
      super(message);
      if (message == null) return;
      this.UseWebpageTitle = message.UseWebpageTitle;
      this.Url = message.Url;
      this.AllowToolsBar = message.AllowToolsBar;
      this.FrameHeight = message.FrameHeight;
      this.ZoomToFit = message.ZoomToFit;
      this.OpenInNativeBrowser = message.OpenInNativeBrowser;
      this.TeaseText = message.TeaseText;
    }

    public Builder UseWebpageTitle(Boolean UseWebpageTitle) {
      this.UseWebpageTitle = UseWebpageTitle;
      return this;
    }

    public Builder Url(String Url) {
      this.Url = Url;
      return this;
    }

    public Builder AllowToolsBar(Boolean AllowToolsBar) {
      this.AllowToolsBar = AllowToolsBar;
      return this;
    }

    public Builder FrameHeight(Integer FrameHeight) {
      this.FrameHeight = FrameHeight;
      return this;
    }

    public Builder ZoomToFit(Boolean ZoomToFit) {
      this.ZoomToFit = ZoomToFit;
      return this;
    }

    public Builder OpenInNativeBrowser(Boolean OpenInNativeBrowser) {
      this.OpenInNativeBrowser = OpenInNativeBrowser;
      return this;
    }

    public Builder TeaseText(String TeaseText) {
      this.TeaseText = TeaseText;
      return this;
    }

    @Override
    public WebPage build() {
      return new WebPage(this);
    }
  }
}
