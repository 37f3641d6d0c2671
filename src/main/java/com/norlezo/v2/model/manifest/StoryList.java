/*
 * Holds an immutable message of seven story-list display settings: a byline label, four enum modes
 * and two booleans, tags 1 to 7. The Builder gathers them in public fields, and build passes them
 * through the private constructor to the public one and then to setBuilder. Equality compares all
 * seven fields. The hash folds them in tag order with multiplier 37 and is cached in the inherited
 * hashCode field once it is non-zero.
 */
package com.norlezo.v2.model.manifest;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class StoryList extends Message
{
	/**
	 * The defaults are false for both flags, an empty label and one constant per enum,
	 * StoryDisplayMode's being the constant with value 0. The constructors do not apply them, so
	 * fields that are not supplied stay null.
	 */
	public static final Boolean DEFAULT_USEDISPLAYTILE = false;
	public static final Boolean DEFAULT_ISADINJECTIONENABLED = false;
	public static final StoryDisplayMode DEFAULT_DISPLAYMODE = StoryDisplayMode.AppDefaultStoryDisplayMode;
	public static final DetailImageDisplayMode DEFAULT_DETAILIMAGEMODE = DetailImageDisplayMode.DisplayStoryImage;
	public static final ThumbnailZoomMode DEFAULT_THUMBZOOM = ThumbnailZoomMode.AppDefaultThumbnailZoomMode;
	public static final ThumbnailDisplayMode DEFAULT_THUMBMODE = ThumbnailDisplayMode.AlwaysDisplayThumbnails;
	public static final String DEFAULT_BYLINELABEL = "";

    @ProtoField(tag=1, type=Datatype.STRING)
    public final String BylineLabel;

    /**
     * ENUM fields hold constants of ProtoEnum types such as StoryDisplayMode, whose getValue gives
     * the number written for the tag.
     */
    @ProtoField(tag=2, type=Datatype.ENUM)
    public final ThumbnailDisplayMode ThumbMode;
    
    @ProtoField(tag=3, type=Datatype.ENUM)
    public final ThumbnailZoomMode ThumbZoom;
    
    @ProtoField(tag=4, type=Datatype.ENUM)
    public final DetailImageDisplayMode DetailImageMode;

    @ProtoField(tag=5, type=Datatype.ENUM)
    public final StoryDisplayMode DisplayMode;

    /**
     * The Boolean fields are boxed, so null stays distinct from false.
     */
    @ProtoField(tag=6, type=Datatype.BOOL)
    public final Boolean IsAdInjectionEnabled;
    
    @ProtoField(tag=7, type=Datatype.BOOL)
    public final Boolean UseDisplayTile;

    /**
     * The label parameter is spelled ByLineLabel but fills BylineLabel; the parameters follow tag
     * order 1 to 7.
     */
    public StoryList(String ByLineLabel, ThumbnailDisplayMode ThumbMode, ThumbnailZoomMode ThumbZoom, DetailImageDisplayMode DetailImageMode, StoryDisplayMode DisplayMode, Boolean IsAdInjectionEnabled, Boolean UseDisplayTile)
    {
       this.BylineLabel = ByLineLabel;
       this.ThumbMode = ThumbMode;
       this.ThumbZoom = ThumbZoom;
       this.DetailImageMode = DetailImageMode;
       this.DisplayMode = DisplayMode;
       this.IsAdInjectionEnabled = IsAdInjectionEnabled;
       this.UseDisplayTile = UseDisplayTile;
    }
    
    private StoryList(Builder builder)
	{
	   this(builder.BylineLabel, builder.ThumbMode, builder.ThumbZoom, builder.DetailImageMode, builder.DisplayMode, builder.IsAdInjectionEnabled, builder.UseDisplayTile);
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
			if (obj instanceof StoryList)
			{
				StoryList other = (StoryList) obj;
				equals = equals(BylineLabel, other.BylineLabel)
						&& equals(ThumbMode, other.ThumbMode)
						&& equals(ThumbZoom, other.ThumbZoom)
						&& equals(DetailImageMode, other.DetailImageMode)
						&& equals(DisplayMode, other.DisplayMode)
						&& equals(IsAdInjectionEnabled, other.IsAdInjectionEnabled)
						&& equals(UseDisplayTile, other.UseDisplayTile);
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
			// With only BylineLabel set, and h as its hash, h is multiplied by 37 six times,
			// giving h*37^6 with int wraparound, while every other term adds 0.
			int hashCode = 0;
			hashCode *= 37;
			hashCode += (BylineLabel != null) ? BylineLabel.hashCode() : 0;
			hashCode *= 37;
			// Enum hash codes are identity-based and can differ between runs, so this hash should
			// not be stored or compared across processes; Boolean hashes are fixed values.
			hashCode += (ThumbMode != null) ? ThumbMode.hashCode() : 0;
			hashCode *= 37;
			hashCode += (ThumbZoom != null) ? ThumbZoom.hashCode() : 0;
			hashCode *= 37;
			hashCode += (DetailImageMode != null) ? DetailImageMode.hashCode() : 0;
			hashCode *= 37;
			hashCode += (DisplayMode != null) ? DisplayMode.hashCode() : 0;
			hashCode *= 37;
			hashCode += (IsAdInjectionEnabled != null) ? IsAdInjectionEnabled.hashCode() : 0;
			hashCode *= 37;
			hashCode += (UseDisplayTile != null) ? UseDisplayTile.hashCode() : 0;
			result = hashCode;
			this.hashCode = hashCode;
		}
		return result;
	}
	
	public static final class Builder extends Message.Builder<StoryList>
	{
		public String BylineLabel;
		public ThumbnailDisplayMode ThumbMode;
        public ThumbnailZoomMode ThumbZoom;
        public DetailImageDisplayMode DetailImageMode;
        public StoryDisplayMode DisplayMode;
        public Boolean IsAdInjectionEnabled;
        public Boolean UseDisplayTile;
		public Builder()
		{
			super();
		}
				
		/**
		 * Copies all seven fields from the message so a variant can be built; a null message
		 * leaves them all null.
		 */
		public Builder(StoryList message)
		{
			super(message);
			if (message != null)
			{
				BylineLabel = message.BylineLabel;
				ThumbMode = message.ThumbMode;
				ThumbZoom = message.ThumbZoom;
                DetailImageMode = message.DetailImageMode;
                DisplayMode = message.DisplayMode;
                IsAdInjectionEnabled = message.IsAdInjectionEnabled;
                UseDisplayTile = message.UseDisplayTile;
			}
		}
		
		public Builder BylineLabel(String label)
		{
			BylineLabel = label;
			return this;
		}
		
		public Builder ThumbMode(ThumbnailDisplayMode mode)
		{
			ThumbMode = mode;
			return this;
		}
		
		public Builder ThumbZoom(ThumbnailZoomMode mode)
		{
			ThumbZoom = mode;
			return this;
		}

		public Builder DetailImageMode(DetailImageDisplayMode mode)
		{
			DetailImageMode = mode;
			return this;
		}

		public Builder DisplayMode(StoryDisplayMode mode)
		{
			DisplayMode = mode;
			return this;
		}

		/**
		 * Takes a boxed Boolean, so passing null clears a flag that was set earlier.
		 */
		public Builder IsAdInjectionEnabled(Boolean enable)
		{
			IsAdInjectionEnabled = enable;
			return this;
		}
		
		public Builder UseDisplayTile(Boolean use)
		{
			UseDisplayTile = use;
			return this;
		}

		/**
		 * Builds from the current public fields without checking that any of them are set, so an
		 * untouched builder yields a message whose seven fields are all null.
		 */
		public StoryList build()
		{
			return new StoryList(this);
		}

	}
}
