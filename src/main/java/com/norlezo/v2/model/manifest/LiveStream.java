/*
 * Immutable Wire protobuf message describing a live stream. Its stream type, audio or video, is
 * under tag 1. Six strings follow under tags 2 to 7: an iOS stream URL, an Android stream URL,
 * description HTML, a syndicaster stream URL, syndicaster markup and tease text. Instances come
 * from the seven-argument constructor, or from a Builder whose build goes through the private
 * constructor so that setBuilder can attach the builder's state. Only the declared fields take
 * part in equals and hashCode, in tag order.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LiveStream extends Message {

	/**
	 * These are the proto defaults. The constructors store null for unset fields, so a caller that
	 * needs a default applies it itself. An unset StreamType corresponds to Audio, the enum's 0
	 * value.
	 */
	public static final String DEFAULT_IOSSTREAMURL = "";
	public static final String DEFAULT_ANDROIDSTREAMURL = "";
	public static final String DEFAULT_DESCRIPTIONHTML = "";
	public static final String DEFAULT_SYNDICASTERSTREAMURL = "";
	public static final String DEFAULT_SYNDICASTERMARKUP = "";
	public static final LiveStreamType DEFAULT_STREAMTYPE
			= LiveStreamType.Audio;
	public static final String DEFAULT_TEASETEXT= "";

	/**
	 * Tags 1 to 7 fix where each field sits in the encoded form. The constructor's argument order
	 * follows tag order, so positional callers must match any reordering.
	 */
	@ProtoField(
			tag = 1,
			type = Message.Datatype.ENUM
	)
	public final LiveStreamType StreamType;
	@ProtoField(
			tag = 2,
			type = Message.Datatype.STRING
	)
	public final String IOSStreamUrl;
	@ProtoField(
			tag = 3,
			type = Message.Datatype.STRING
	)
	public final String AndroidStreamUrl;
	@ProtoField(
			tag = 4,
			type = Message.Datatype.STRING
	)
	public final String DescriptionHtml;
	@ProtoField(
			tag = 5,
			type = Message.Datatype.STRING
	)
	public final String SyndicasterStreamUrl;
	@ProtoField(
			tag = 6,
			type = Message.Datatype.STRING
	)
	public final String SyndicasterMarkup;
	@ProtoField(
			tag = 7,
			type = Message.Datatype.STRING
	)
	public final String TeaseText;

	public LiveStream(LiveStreamType StreamType, String IOSStreamUrl, String AndroidStreamUrl, String DescriptionHtml, String SyndicasterStreamUrl, String SyndicasterMarkup, String TeaseText) {
		this.StreamType = StreamType;
		this.IOSStreamUrl = IOSStreamUrl;
		this.AndroidStreamUrl = AndroidStreamUrl;
		this.DescriptionHtml = DescriptionHtml;
		this.SyndicasterStreamUrl = SyndicasterStreamUrl;
		this.SyndicasterMarkup = SyndicasterMarkup;
		this.TeaseText = TeaseText;
	}

	private LiveStream(com.norlezo.v2.model.manifest.LiveStream.Builder builder) {
		this(builder.StreamType, builder.IOSStreamUrl, builder.AndroidStreamUrl, builder.DescriptionHtml, builder.SyndicasterStreamUrl, builder.SyndicasterMarkup, builder.TeaseText);
		this.setBuilder(builder);
	}

	public boolean equals(Object other) {
		if(other == this) {
			return true;
		} else if(!(other instanceof LiveStream)) {
			return false;
		} else {
			LiveStream o = (LiveStream)other;
			// The chain stops at the first field that differs, and a null field equals only
			// another null.
			return this.equals(this.StreamType, o.StreamType) && this.equals(this.IOSStreamUrl, o.IOSStreamUrl) && this.equals(this.AndroidStreamUrl, o.AndroidStreamUrl) && this.equals(this.DescriptionHtml, o.DescriptionHtml) && this.equals(this.SyndicasterStreamUrl, o.SyndicasterStreamUrl) && this.equals(this.SyndicasterMarkup, o.SyndicasterMarkup) && this.equals(this.TeaseText, o.TeaseText);
		}
	}

	public int hashCode() {
		int result = this.hashCode;
		if(result == 0) {
			result = this.StreamType != null?this.StreamType.hashCode() + 0:0;
			result = result * 37 + (this.IOSStreamUrl != null?this.IOSStreamUrl.hashCode():0);
			result = result * 37 + (this.AndroidStreamUrl != null?this.AndroidStreamUrl.hashCode():0);
			result = result * 37 + (this.DescriptionHtml != null?this.DescriptionHtml.hashCode():0);
			result = result * 37 + (this.SyndicasterStreamUrl != null?this.SyndicasterStreamUrl.hashCode():0);
			result = result * 37 + (this.SyndicasterMarkup != null?this.SyndicasterMarkup.hashCode():0);
			// Each step multiplies by 37 and adds the next field's hash. If only TeaseText is set,
			// to "a", every earlier term is 0 and the result is 97. StreamType hashes by identity
			// as an enum, so a message with a stream type can hash differently from one JVM run to
			// the next. equals is not affected by this.
			result = result * 37 + (this.TeaseText != null?this.TeaseText.hashCode():0);
			this.hashCode = result;
		}

		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<LiveStream> {
		public LiveStreamType StreamType;
		public String IOSStreamUrl;
		public String AndroidStreamUrl;
		public String DescriptionHtml;
		public String SyndicasterStreamUrl;
		public String SyndicasterMarkup;
		public String TeaseText;

		public Builder() {
		}

		public Builder(LiveStream message) {
			super(message);
			// A null message gives a builder with all seven fields null; otherwise the values are
			// taken over as they stand.
			if(message != null) {
				this.StreamType = message.StreamType;
				this.IOSStreamUrl = message.IOSStreamUrl;
				this.AndroidStreamUrl = message.AndroidStreamUrl;
				this.DescriptionHtml = message.DescriptionHtml;
				this.SyndicasterStreamUrl = message.SyndicasterStreamUrl;
				this.SyndicasterMarkup = message.SyndicasterMarkup;
				this.TeaseText = message.TeaseText;
			}

		}

		/**
		 * Setters return this so calls can be chained, and build checks nothing, so any subset of
		 * fields may be left unset.
		 */
		public com.norlezo.v2.model.manifest.LiveStream.Builder StreamType(LiveStreamType StreamType) {
			this.StreamType = StreamType;
			return this;
		}

		public com.norlezo.v2.model.manifest.LiveStream.Builder IOSStreamUrl(String IOSStreamUrl) {
			this.IOSStreamUrl = IOSStreamUrl;
			return this;
		}

		public com.norlezo.v2.model.manifest.LiveStream.Builder AndroidStreamUrl(String AndroidStreamUrl) {
			this.AndroidStreamUrl = AndroidStreamUrl;
			return this;
		}

		public com.norlezo.v2.model.manifest.LiveStream.Builder DescriptionHtml(String DescriptionHtml) {
			this.DescriptionHtml = DescriptionHtml;
			return this;
		}

		public com.norlezo.v2.model.manifest.LiveStream.Builder SyndicasterStreamUrl(String SyndicasterStreamUrl) {
			this.SyndicasterStreamUrl = SyndicasterStreamUrl;
			return this;
		}

		public com.norlezo.v2.model.manifest.LiveStream.Builder SyndicasterMarkup(String SyndicasterMarkup) {
			this.SyndicasterMarkup = SyndicasterMarkup;
			return this;
		}

		public com.norlezo.v2.model.manifest.LiveStream.Builder TeaseText(String TeaseText) {
			this.TeaseText = TeaseText;
			return this;
		}

		public LiveStream build() {
			return new LiveStream(this);
		}
	}

}
