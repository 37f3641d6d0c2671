/*
 * Immutable Wire protobuf message holding two string ids: a selected league under tag 1 and a
 * selected league sport under tag 2. It is made either through the public constructor or through a
 * Builder. The Builder's build passes through the private constructor so that setBuilder can
 * attach the builder's state to the new message. equals and hashCode both use exactly these two
 * fields, so equal messages always hash alike.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class HighSchoolSports extends Message {

	/**
	 * These are the proto defaults for the two ids. The constructors do not apply them, so ids
	 * left unset stay null.
	 */
	public static final String DEFAULT_HIGHSCHOOLSELECTEDLEAGUEID = "";
	public static final String DEFAULT_HIGHSCHOOLSELECTEDLEAGUESPORTID = "";

	@ProtoField(
			tag = 1,
			type = Message.Datatype.STRING
	)
	public final String HighSchoolSelectedLeagueId;
	@ProtoField(
			tag = 2,
			type = Message.Datatype.STRING
	)
	public final String HighSchoolSelectedLeagueSportId;

	public HighSchoolSports(String HighSchoolSelectedLeagueId, String HighSchoolSelectedLeagueSportId) {
		this.HighSchoolSelectedLeagueId = HighSchoolSelectedLeagueId;
		this.HighSchoolSelectedLeagueSportId = HighSchoolSelectedLeagueSportId;
	}

	private HighSchoolSports(com.norlezo.v2.model.manifest.HighSchoolSports.Builder builder) {
		this(builder.HighSchoolSelectedLeagueId, builder.HighSchoolSelectedLeagueSportId);
		this.setBuilder(builder);
	}

	public boolean equals(Object other) {
		if(other == this) {
			return true;
		} else if(!(other instanceof HighSchoolSports)) {
			return false;
		} else {
			HighSchoolSports o = (HighSchoolSports)other;
			return this.equals(this.HighSchoolSelectedLeagueId, o.HighSchoolSelectedLeagueId) && this.equals(this.HighSchoolSelectedLeagueSportId, o.HighSchoolSelectedLeagueSportId);
		}
	}

	public int hashCode() {
		int result = this.hashCode;
		if(result == 0) {
			result = this.HighSchoolSelectedLeagueId != null?this.HighSchoolSelectedLeagueId.hashCode() + 0:0;
			// With ids "a" and "b" the hash is 97*37+98 = 3687. When both ids are null the result
			// is 0, which reads as not computed, so it is worked out again on every call.
			result = result * 37 + (this.HighSchoolSelectedLeagueSportId != null?this.HighSchoolSelectedLeagueSportId.hashCode():0);
			this.hashCode = result;
		}

		return result;
	}

	public static final class Builder extends com.squareup.wire.Message.Builder<HighSchoolSports> {
		public String HighSchoolSelectedLeagueId;
		public String HighSchoolSelectedLeagueSportId;

		public Builder() {
		}

		public Builder(HighSchoolSports message) {
			super(message);
			if(message != null) {
				this.HighSchoolSelectedLeagueId = message.HighSchoolSelectedLeagueId;
				this.HighSchoolSelectedLeagueSportId = message.HighSchoolSelectedLeagueSportId;
			}

		}

		/**
		 * Each setter returns the same builder so calls can be chained before build. Because build
		 * checks nothing, any subset of fields may be set.
		 */
		public com.norlezo.v2.model.manifest.HighSchoolSports.Builder HighSchoolSelectedLeagueId(String HighSchoolSelectedLeagueId) {
			this.HighSchoolSelectedLeagueId = HighSchoolSelectedLeagueId;
			return this;
		}

		public com.norlezo.v2.model.manifest.HighSchoolSports.Builder HighSchoolSelectedLeagueSportId(String HighSchoolSelectedLeagueSportId) {
			this.HighSchoolSelectedLeagueSportId = HighSchoolSelectedLeagueSportId;
			return this;
		}

		public HighSchoolSports build() {
			return new HighSchoolSports(this);
		}
	}
}
