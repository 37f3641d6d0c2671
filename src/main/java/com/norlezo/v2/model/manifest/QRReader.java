/*
 * Wraps one optional string, tag 1, as an immutable message with a Builder, value equality and a
 * cached hash.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class QRReader extends Message
{
	public static final String DEFAULT_TEASETEXT = "";

    @ProtoField(tag=1, type=Datatype.STRING)
    public final String TeaseText;

    public QRReader(String TeaseText)
    {
       this.TeaseText = TeaseText;
    }
	
    private QRReader(Builder builder)
    {
       this(builder.TeaseText);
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
			if (obj instanceof QRReader)
			{
				QRReader other = (QRReader) obj;
				equals = equals(TeaseText, other.TeaseText);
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
			// With one field the result equals TeaseText's own hash, since 0*37 is 0. A null text
			// gives 0, which cannot be told apart from the uncomputed state, so it is recalculated
			// on each call.
			int hashCode = 0;
			hashCode *= 37; 
			hashCode += (TeaseText != null) ? TeaseText.hashCode() : 0;
			result = hashCode;
			this.hashCode = hashCode;
		}
		return result;
	}
	
	public static final class Builder extends Message.Builder<QRReader>
	{
		public String TeaseText;
		
		public Builder()
		{
			super();
		}
		
		/**
		 * A null message leaves TeaseText null, the same as the no-argument constructor.
		 */
		public Builder(QRReader message)
		{
			super(message);
			if (message != null)
			{
				TeaseText = message.TeaseText;
			}
		}
		
		public Builder TeaseText(String text)
		{
			TeaseText = text;
			return this;
		}
		
		public QRReader build()
		{
			return new QRReader(this);
		}
	}
}
