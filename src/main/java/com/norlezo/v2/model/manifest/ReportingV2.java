/*
 * Holds seven optional string settings, tags 1 through 7, as an immutable message. Values come
 * either from the seven-argument constructor, in tag order, or from the Builder. The Builder's
 * public fields mirror the message fields, and its build goes through the private constructor and
 * setBuilder. Equality requires all seven fields to match, and the hash folds them in tag order
 * with multiplier 37, cached in the inherited hashCode field.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReportingV2 extends Message
{
	/**
	 * Each default is an empty string, but the constructors leave unset fields null and do not
	 * apply these.
	 */
	public static final String DEFAULT_FLURRYPHONEKEY = "";
	public static final String DEFAULT_FLURRYTABLETKEY = "";
	public static final String DEFAULT_COMSCOREC2VALUE = "";
	public static final String DEFAULT_COMSCORESECRETCODE = "";
	public static final String DEFAULT_OMNITUREACCOUNTID = "";
	public static final String DEFAULT_OMNITURETRACKINGSERVER = "";
	public static final String DEFAULT_ADMINISTRATIVEMOBILEAPPGOOGLEANALYTICSID = "";

    @ProtoField(tag=1, type=Datatype.STRING)
    public final String FlurryPhoneKey;

    @ProtoField(tag=2, type=Datatype.STRING)
    public final String FlurryTabletKey;

    @ProtoField(tag=3, type=Datatype.STRING)
    public final String ComScoreC2Value;

    @ProtoField(tag=4, type=Datatype.STRING)
    public final String ComScoreSecretCode;

    @ProtoField(tag=5, type=Datatype.STRING)
    public final String OmnitureAccountID;
    
    @ProtoField(tag=6, type=Datatype.STRING)
    public final String OmnitureTrackingServer;
    
    @ProtoField(tag=7, type=Datatype.STRING)
    public final String AdministrativeMobileAppGoogleAnalyticsID;

    /**
     * Every parameter is a String taken in tag order, so the compiler cannot catch two arguments
     * given in the wrong order; the Builder's named setters do not depend on position.
     */
    public ReportingV2(String FlurryPhoneKey, String FlurryTabletKey, String ComScoreC2Value, String ComScoreSecretCode, String OmnitureAccountID, String OmnitureTrackingServer, String AdministrativeMobileAppGoogleAnalyticsID)
    {
       this.FlurryPhoneKey = FlurryPhoneKey;
       this.FlurryTabletKey = FlurryTabletKey;
       this.ComScoreC2Value = ComScoreC2Value;
       this.ComScoreSecretCode = ComScoreSecretCode;
       this.OmnitureAccountID = OmnitureAccountID;
       this.OmnitureTrackingServer = OmnitureTrackingServer;
       this.AdministrativeMobileAppGoogleAnalyticsID = AdministrativeMobileAppGoogleAnalyticsID;
    }
    
    private ReportingV2(Builder builder)
	{
	   // Passes the builder fields in the public constructor's parameter order, which is also tag
	   // order.
	   this(builder.FlurryPhoneKey, builder.FlurryTabletKey, builder.ComScoreC2Value, builder.ComScoreSecretCode, builder.OmnitureAccountID, builder.OmnitureTrackingServer, builder.AdministrativeMobileAppGoogleAnalyticsID);
	   setBuilder(builder);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean equals = obj == this;
		if (!equals)
		{
			if (obj instanceof ReportingV2)
			{
				ReportingV2 other = (ReportingV2) obj;
				// The comparison stops at the first field that differs, checking in tag order; the
				// identity check above skips all seven comparisons when the same instance is
				// passed.
				equals = equals(FlurryPhoneKey, other.FlurryPhoneKey)
						&& equals(FlurryTabletKey, other.FlurryTabletKey)
						&& equals(ComScoreC2Value, other.ComScoreC2Value)
						&& equals(ComScoreSecretCode, other.ComScoreSecretCode)
						&& equals(OmnitureAccountID, other.OmnitureAccountID)
						&& equals(OmnitureTrackingServer, other.OmnitureTrackingServer)
						&& equals(AdministrativeMobileAppGoogleAnalyticsID, other.AdministrativeMobileAppGoogleAnalyticsID);
			}
		}
		return equals;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// Each step multiplies the running value by 37 and then adds the next field's hash,
			// with null adding 0. The first field therefore ends up weighted by 37 to the sixth
			// power and the last by 1, and int overflow simply wraps.
			int hashCode = 0;
			hashCode *= 37;
			hashCode += (FlurryPhoneKey != null) ? FlurryPhoneKey.hashCode() : 0;
			hashCode *= 37;
			hashCode += (FlurryTabletKey != null) ? FlurryTabletKey.hashCode() : 0;
			hashCode *= 37;
			hashCode += (ComScoreC2Value != null) ? ComScoreC2Value.hashCode() : 0;
			hashCode *= 37;
			hashCode += (ComScoreSecretCode != null) ? ComScoreSecretCode.hashCode() : 0;
			hashCode *= 37;
			hashCode += (OmnitureAccountID != null) ? OmnitureAccountID.hashCode() : 0;
			hashCode *= 37;
			hashCode += (OmnitureTrackingServer != null) ? OmnitureTrackingServer.hashCode() : 0;
			hashCode *= 37;
			hashCode += (AdministrativeMobileAppGoogleAnalyticsID != null) ? AdministrativeMobileAppGoogleAnalyticsID.hashCode() : 0;
			// The local variable shadows the inherited hashCode field, so the explicit this is
			// what stores the cache that the top of the method reads.
			result = hashCode;
			this.hashCode = hashCode;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ReportingV2>
	{
		public String FlurryPhoneKey;
		public String FlurryTabletKey;
        public String ComScoreC2Value;
        public String ComScoreSecretCode;
        public String OmnitureAccountID;
        public String OmnitureTrackingServer;
        public String AdministrativeMobileAppGoogleAnalyticsID;
		public Builder()
		{
			super();
		}
				
		/**
		 * Starts from an existing message so chosen fields can be overwritten before build; with a
		 * null message all seven fields stay null.
		 */
		public Builder(ReportingV2 message)
		{
			super(message);
			if (message != null)
			{
				FlurryPhoneKey = message.FlurryPhoneKey;
				FlurryTabletKey = message.FlurryTabletKey;
                ComScoreC2Value = message.ComScoreC2Value;
                ComScoreSecretCode = message.ComScoreSecretCode;
                OmnitureAccountID = message.OmnitureAccountID;
                OmnitureTrackingServer = message.OmnitureTrackingServer;
                AdministrativeMobileAppGoogleAnalyticsID = message.AdministrativeMobileAppGoogleAnalyticsID;
			}
		}
		
		/**
		 * Each setter assigns one public field and returns the same builder, so calls can be
		 * chained before build.
		 */
		public Builder FlurryPhoneKey(String key)
		{
			FlurryPhoneKey = key;
			return this;
		}
		
		public Builder FlurryTabletKey(String key)
		{
			FlurryTabletKey = key;
			return this;
		}
		
		public Builder ComScoreC2Value(String c2)
		{
			ComScoreC2Value = c2;
			return this;
		}
		
		public Builder ComScoreSecretCode(String code)
		{
			ComScoreSecretCode = code;
			return this;
		}
		
		public Builder OmnitureAccountID(String id)
		{
			OmnitureAccountID = id;
			return this;
		}
		
		public Builder OmnitureTrackingServer(String server)
		{
			OmnitureTrackingServer = server;
			return this;
		}
		
		public Builder AdministrativeMobileAppGoogleAnalyticsID(String id)
		{
			AdministrativeMobileAppGoogleAnalyticsID = id;
			return this;
		}

		/**
		 * Creates a new message from whatever the public fields hold at this moment, including
		 * fields that were assigned directly rather than through the setters.
		 */
		public ReportingV2 build()
		{
			return new ReportingV2(this);
		}

	}
    
    
}
