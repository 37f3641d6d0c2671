/*
 * Holds an immutable message with two optional string fields, tags 1 and 2, built directly or
 * through the nested Builder, whose build goes through the private constructor and then
 * setBuilder. Equality compares both fields, and the hash is cached in the inherited hashCode
 * field after first use.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PreRollVideoConfigurationItemV2 extends Message
{
	/**
	 * The defaults are empty strings, but neither constructor applies them, so an unset field
	 * stays null.
	 */
	public static final String DEFAULT_NAME = "";
	public static final String DEFAULT_VALUE = "";

    @ProtoField(tag=1, type=Datatype.STRING)
    public final String Name;

    @ProtoField(tag=2, type=Datatype.STRING)
    public final String Value;
	
    public PreRollVideoConfigurationItemV2(String Name, String Value)
    {
       this.Name = Name;
       this.Value = Value;
    }
	
    private PreRollVideoConfigurationItemV2(Builder builder)
    {
       this(builder.Name, builder.Value);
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
			if (obj instanceof PreRollVideoConfigurationItemV2)
			{
				PreRollVideoConfigurationItemV2 other = (PreRollVideoConfigurationItemV2) obj;
				equals = equals(Name, other.Name)
						&& equals(Value, other.Value);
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
			// Folds the fields in tag order with multiplier 37, and a null field adds 0; for Name
			// "a" (hash 97) and a null Value the result is (0*37+97)*37+0 = 3589. A result of 0
			// looks uncomputed, so it is recalculated on every call.
			int hashCode = 0;
			hashCode *= 37;
			hashCode += (Name != null) ? Name.hashCode() : 0;
			hashCode *= 37;
			hashCode += (Value != null) ? Value.hashCode() : 0;
			result = hashCode;
			this.hashCode = hashCode;
		}
		return result;
	}
	
	public static final class Builder extends Message.Builder<PreRollVideoConfigurationItemV2>
	{
		public String Name;
		public String Value;
		
		public Builder()
		{
			super();
		}
		
		/**
		 * Copies the fields of an existing message so they can be changed before build; a null
		 * message leaves both fields null.
		 */
		public Builder(PreRollVideoConfigurationItemV2 message)
		{
			super(message);
			if (message != null)
			{
				Name = message.Name;
				Value = message.Value;
			}
		}
		
		public Builder Name(String name)
		{
			Name = name;
			return this;
		}

		public Builder Value(String value)
		{
			Value = value;
			return this;
		}
		
		public PreRollVideoConfigurationItemV2 build()
		{
			return new PreRollVideoConfigurationItemV2(this);
		}
	}
}
