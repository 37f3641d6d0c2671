/*
 * Immutable Wire protobuf message that holds two optional nested messages: a watch configuration
 * under tag 1 and a widget configuration under tag 2. Callers either pass both to the public
 * constructor or fill a Builder and call build. build goes through the private constructor, which
 * also hands the builder to the base class. Equality and hashing look only at the two nested
 * messages and rely on their own equals and hashCode.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ExtensionsV2 extends Message {

	@ProtoField(
			tag = 1
	)
	public final WatchConfigurationV2 WatchConfiguration;
	@ProtoField(
			tag = 2
	)
	public final WidgetConfigurationV2 WidgetConfiguration;

	public ExtensionsV2(WatchConfigurationV2 WatchConfiguration, WidgetConfigurationV2 WidgetConfiguration) {
		this.WatchConfiguration = WatchConfiguration;
		this.WidgetConfiguration = WidgetConfiguration;
	}

	private ExtensionsV2(ExtensionsV2.Builder builder) {
		this(builder.WatchConfiguration, builder.WidgetConfiguration);
		// setBuilder gives the builder to the Wire base class so it can keep whatever the builder
		// holds beyond the two declared fields.
		this.setBuilder(builder);
	}

	public boolean equals(Object other) {
		if(other == this) {
			return true;
		} else if(!(other instanceof ExtensionsV2)) {
			return false;
		} else {
			ExtensionsV2 o = (ExtensionsV2)other;
			return this.equals(this.WatchConfiguration, o.WatchConfiguration) && this.equals(this.WidgetConfiguration, o.WidgetConfiguration);
		}
	}

	public int hashCode() {
		int result = this.hashCode;
		if(result == 0) {
			result = this.WatchConfiguration != null?this.WatchConfiguration.hashCode() + 0:0;
			// With no watch configuration and a widget hash of 5, the result is 0*37+5 = 5. A
			// result of 0 is stored but still reads as not yet computed, so it is worked out again
			// on each call.
			result = result * 37 + (this.WidgetConfiguration != null?this.WidgetConfiguration.hashCode():0);
			this.hashCode = result;
		}

		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<ExtensionsV2> {
		public WatchConfigurationV2 WatchConfiguration;
		public WidgetConfigurationV2 WidgetConfiguration;

		public Builder() {
		}

		public Builder(ExtensionsV2 message) {
			super(message);
			// A null message leaves both fields null; otherwise the builder refers to the same
			// nested instances as the message.
			if(message != null) {
				this.WatchConfiguration = message.WatchConfiguration;
				this.WidgetConfiguration = message.WidgetConfiguration;
			}

		}

		public ExtensionsV2.Builder WatchConfiguration(WatchConfigurationV2 WatchConfiguration) {
			this.WatchConfiguration = WatchConfiguration;
			return this;
		}

		public ExtensionsV2.Builder WidgetConfiguration(WidgetConfigurationV2 WidgetConfiguration) {
			this.WidgetConfiguration = WidgetConfiguration;
			return this;
		}

		public ExtensionsV2 build() {
			return new ExtensionsV2(this);
		}
	}
}
