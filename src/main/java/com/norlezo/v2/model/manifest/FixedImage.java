/*
 * Immutable Wire protobuf message for one image, with a URL string under tag 1 and a title string
 * under tag 2. It is built directly or through its Builder, and ImageDisplay holds a repeated list
 * of these.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class FixedImage extends Message {

	/**
	 * These are the proto defaults for the two strings. Neither constructor applies them, so a
	 * field left unset stays null and a caller that wants the default must substitute it.
	 */
	public static final String DEFAULT_URL = "";
	public static final String DEFAULT_TITLE= "";

	@ProtoField(
			tag = 1,
			type = Message.Datatype.STRING
	)
	public final String Url;
	@ProtoField(
			tag = 2,
			type = Message.Datatype.STRING
	)
	public final String Title;

	public FixedImage(String Url, String Title) {
		this.Url = Url;
		this.Title = Title;
	}

	private FixedImage(com.norlezo.v2.model.manifest.FixedImage.Builder builder) {
		this(builder.Url, builder.Title);
		this.setBuilder(builder);
	}

	public boolean equals(Object other) {
		if(other == this) {
			return true;
		} else if(!(other instanceof FixedImage)) {
			return false;
		} else {
			FixedImage o = (FixedImage)other;
			return this.equals(this.Url, o.Url) && this.equals(this.Title, o.Title);
		}
	}

	public int hashCode() {
		int result = this.hashCode;
		if(result == 0) {
			result = this.Url != null?this.Url.hashCode() + 0:0;
			// For Url "a" and a null Title the hash is 97*37+0 = 3589, which is then cached in the
			// base class's hashCode field.
			result = result * 37 + (this.Title != null?this.Title.hashCode():0);
			this.hashCode = result;
		}

		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<FixedImage> {
		public String Url;
		public String Title;

		public Builder() {
		}

		public Builder(FixedImage message) {
			super(message);
			if(message != null) {
				this.Url = message.Url;
				this.Title = message.Title;
			}

		}

		public com.norlezo.v2.model.manifest.FixedImage.Builder Url(String Url) {
			this.Url = Url;
			return this;
		}

		public com.norlezo.v2.model.manifest.FixedImage.Builder Title(String Title) {
			this.Title = Title;
			return this;
		}

		public FixedImage build() {
			return new FixedImage(this);
		}
	}
}
