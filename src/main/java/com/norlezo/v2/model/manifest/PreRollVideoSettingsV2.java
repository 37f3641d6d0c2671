/*
 * Holds an immutable message with a provider name (tag 1), an integer provider id (tag 2) and a
 * repeated list of configuration item messages (tag 3). The Builder collects these in public
 * fields, and build passes them through the private constructor to the public one and then to
 * setBuilder. The list goes through immutableCopyOf on construction. Equality and hashing cover
 * the list as well as the two scalar fields.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PreRollVideoSettingsV2 extends Message
{
	/**
	 * These defaults describe the empty values, but the constructor does not substitute them for
	 * null arguments.
	 */
	public static final String DEFAULT_PROVIDERNAME = "";
    public static final Integer DEFAULT_PROVIDERID = 0;
    public static final List<PreRollVideoConfigurationItemV2> DEFAULT_PREROLLVIDEOCONFIGURATION = Collections.emptyList();

    @ProtoField(tag=1, type=Datatype.STRING)
    public final String ProviderName;

    @ProtoField(tag=2, type=Datatype.INT32)
    public final Integer ProviderId;

    @ProtoField(tag=3, label=Label.REPEATED)
    public final List<PreRollVideoConfigurationItemV2> PreRollVideoConfiguration;

	public PreRollVideoSettingsV2(String ProviderName, Integer ProviderId, List<PreRollVideoConfigurationItemV2> PreRollVideoConfiguration)
	{
	   this.ProviderName = ProviderName;
	   this.ProviderId = ProviderId;
       this.PreRollVideoConfiguration = immutableCopyOf(PreRollVideoConfiguration);
	}
        
	private PreRollVideoSettingsV2(Builder builder)
	{
	   this(builder.ProviderName, builder.ProviderId, builder.PreRollVideoConfiguration);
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
			if (obj instanceof PreRollVideoSettingsV2)
			{
				PreRollVideoSettingsV2 other = (PreRollVideoSettingsV2) obj;
				equals = equals(ProviderName, other.ProviderName)
						&& equals(ProviderId, other.ProviderId)
						&& equals(PreRollVideoConfiguration, other.PreRollVideoConfiguration);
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
			int hashCode = 0;
			hashCode *= 37;
			hashCode += (ProviderName != null) ? ProviderName.hashCode() : 0;
			hashCode *= 37;
			hashCode += (ProviderId != null) ? ProviderId.hashCode() : 0;
			hashCode *= 37;
			// A null list adds 1 rather than 0, so with every field null the hash is
			// ((0*37+0)*37+0)*37+1 = 1, which is non-zero and stays cached.
			hashCode += (PreRollVideoConfiguration != null)?PreRollVideoConfiguration.hashCode() : 1;
			result = hashCode;
			this.hashCode = hashCode;			
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PreRollVideoSettingsV2>
	{
		public String ProviderName;
        public Integer ProviderId;
        public List<PreRollVideoConfigurationItemV2> PreRollVideoConfiguration;
		public Builder()
		{
			super();
		}
				
		public Builder(PreRollVideoSettingsV2 message)
		{
			super(message);
			if (message != null)
			{
				ProviderName = message.ProviderName;
                ProviderId = message.ProviderId;
                PreRollVideoConfiguration = copyOf(message.PreRollVideoConfiguration);
			}
		}
		
		public Builder ProviderName(String name)
		{
			ProviderName = name;
			return this;
		}

        public Builder ProviderId(Integer id)
        {
            ProviderId = id;
            return this;
        }

        public Builder PreRollVideoConfiguration(List<PreRollVideoConfigurationItemV2> list)
        {
            // The setter passes the list through checkForNulls, while the copy constructor uses
            // copyOf, so the two ways of filling the builder handle the list differently.
            PreRollVideoConfiguration = checkForNulls(list);
            return this;
        }

		public PreRollVideoSettingsV2 build()
		{
			return new PreRollVideoSettingsV2(this);
		}
	}
}
