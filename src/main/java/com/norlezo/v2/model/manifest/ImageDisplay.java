/*
 * Immutable Wire protobuf message describing how a set of images is shown. It holds an animation
 * speed, an animation flag, a hide-captions flag and a repeated list of FixedImage entries, under
 * tags 1 to 4. The public constructor wraps the incoming list with Message.immutableCopyOf. The
 * Builder takes its own list through copyOf, and its list setter checks the list for null
 * elements. equals and hashCode cover all four fields in tag order.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ImageDisplay extends Message {

	public static final Integer DEFAULT_ANIMATIONSPEED = 0;
	public static final Boolean DEFAULT_ISANIMATION = false;
	public static final Boolean DEFAULT_HIDECAPTIONS = false;
	/**
	 * This is the empty-list default for the repeated field; the constructor does not put it in
	 * place of a missing list.
	 */
	public static final List<FixedImage> DEFAULT_FIXEDIMAGES = Collections.emptyList();

	@ProtoField(
			tag = 1,
			type = Message.Datatype.INT32
	)
	public final Integer AnimationSpeed;
	@ProtoField(
			tag = 2,
			type = Message.Datatype.BOOL
	)
	public final Boolean IsAnimation;
	@ProtoField(
			tag = 3,
			type = Message.Datatype.BOOL
	)
	public final Boolean HideCaptions;
	/**
	 * The REPEATED label lets tag 4 appear many times in the encoded form, one FixedImage each
	 * time, and these are gathered into this list in order.
	 */
	@ProtoField(
			tag = 4,
			label = Message.Label.REPEATED
	)
	public final List<FixedImage> FixedImages;

	public ImageDisplay(Integer AnimationSpeed, Boolean IsAnimation, Boolean HideCaptions, List<FixedImage> FixedImages) {
		this.AnimationSpeed = AnimationSpeed;
		this.IsAnimation = IsAnimation;
		this.HideCaptions = HideCaptions;
		this.FixedImages = Message.immutableCopyOf(FixedImages);
	}

	private ImageDisplay(com.norlezo.v2.model.manifest.ImageDisplay.Builder builder) {
		this(builder.AnimationSpeed, builder.IsAnimation, builder.HideCaptions, builder.FixedImages);
		this.setBuilder(builder);
	}

	public boolean equals(Object other) {
		if(other == this) {
			return true;
		} else if(!(other instanceof ImageDisplay)) {
			return false;
		} else {
			ImageDisplay o = (ImageDisplay)other;
			return this.equals(this.AnimationSpeed, o.AnimationSpeed) && this.equals(this.IsAnimation, o.IsAnimation) && this.equals(this.HideCaptions, o.HideCaptions) && this.equals(this.FixedImages, o.FixedImages);
		}
	}

	public int hashCode() {
		int result = this.hashCode;
		if(result == 0) {
			result = this.AnimationSpeed != null?this.AnimationSpeed.hashCode() + 0:0;
			result = result * 37 + (this.IsAnimation != null?this.IsAnimation.hashCode():0);
			result = result * 37 + (this.HideCaptions != null?this.HideCaptions.hashCode():0);
			// A null list adds 1 here instead of 0. Trace with AnimationSpeed 3, IsAnimation
			// false, HideCaptions null and a null list: 3, then 3*37+1237 = 1348, then 49876, then
			// 49876*37+1 = 1845413.
			result = result * 37 + (this.FixedImages != null?this.FixedImages.hashCode():1);
			this.hashCode = result;
		}

		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<ImageDisplay> {
		public Integer AnimationSpeed;
		public Boolean IsAnimation;
		public Boolean HideCaptions;
		public List<FixedImage> FixedImages;

		public Builder() {
		}

		public Builder(ImageDisplay message) {
			super(message);
			if(message != null) {
				this.AnimationSpeed = message.AnimationSpeed;
				this.IsAnimation = message.IsAnimation;
				this.HideCaptions = message.HideCaptions;
				// copyOf gives the builder a list of its own, so edits made through the builder do
				// not touch the source message's list.
				this.FixedImages = ImageDisplay.copyOf(message.FixedImages);
			}

		}

		public com.norlezo.v2.model.manifest.ImageDisplay.Builder AnimationSpeed(Integer AnimationSpeed) {
			this.AnimationSpeed = AnimationSpeed;
			return this;
		}

		public com.norlezo.v2.model.manifest.ImageDisplay.Builder IsAnimation(Boolean IsAnimation) {
			this.IsAnimation = IsAnimation;
			return this;
		}

		public com.norlezo.v2.model.manifest.ImageDisplay.Builder HideCaptions(Boolean HideCaptions) {
			this.HideCaptions = HideCaptions;
			return this;
		}

		public com.norlezo.v2.model.manifest.ImageDisplay.Builder FixedImages(List<FixedImage> FixedImages) {
			// checkForNulls inspects the list for null elements before the builder keeps it.
			this.FixedImages = com.squareup.wire.Message.Builder.checkForNulls(FixedImages);
			return this;
		}

		public ImageDisplay build() {
			return new ImageDisplay(this);
		}
	}
}
