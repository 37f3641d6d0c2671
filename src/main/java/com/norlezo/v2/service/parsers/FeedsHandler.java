/*
 * Builds a channel model and its list of story models from an RSS-style feed as a SAX parser
 * streams it. startDocument creates the story list and text buffer. startElement clears the
 * buffer, picks which of four container states (channel, item, image, media group) is active, and
 * reads attributes. characters gathers text, and endElement stores it in whichever model the
 * active state owns. Closing an item appends its story to the shared list, closing a media group
 * attaches the group to its story, and closing the channel hands the list to the channel, so the
 * getters are meant to be read after parsing finishes.
 */
package com.norlezo.v2.service.parsers;

import android.util.Log;

import com.norlezo.v2.model.ChannelModel;
import com.norlezo.v2.model.MediaContentModel;
import com.norlezo.v2.model.MediaGroupModel;
import com.norlezo.v2.model.StoryModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeedsHandler extends DefaultHandler{
	
	/**
	 * Log tag, used when a closing media group has no type attribute.
	 */
	private String TAG =  "FeedsHandler";

	/**
	 * Created in startDocument and appended to as each item closes; null until a document starts.
	 */
	private List<StoryModel> stories;
	/**
	 * Replaced at every item start tag; attribute handling and media-group attachment write into
	 * whichever story is current.
	 */
	private StoryModel currentStory;
	private ChannelModel channel;
	/**
	 * Created at a media:group start tag and, when it closes, attached to the current story
	 * according to its type.
	 */
	private MediaGroupModel currentMediaGroup;
	/**
	 * Created at each media:content or media:subtitle start inside a group and added to the group
	 * when that element closes.
	 */
	private MediaContentModel currentMediaContent;
	/**
	 * Reset to empty at each start tag; after an end tag it keeps the last element's text until
	 * the next start.
	 */
	private String elementValue = "";
	/**
	 * True between a start tag and the next end tag.
	 */
	private boolean elementOn = false;
	/**
	 * The four in* flags pick the endElement branch; startElement sets exactly one of them true
	 * whenever a channel, item, image or media group opens.
	 */
	private boolean inChannel = false;
	private boolean inItem = false;
	private boolean inImage = false;
	private boolean inMediaGroup;
	// this is where we collect characters() calls that come in
	private StringBuilder builder;

	/**
	 * Null before startDocument runs; otherwise holds every story whose closing item tag was seen,
	 * in document order.
	 */
	public List<StoryModel> getStories() {
		return stories;
	}
	/**
	 * Null if no channel element has started; a second channel start tag replaces the model.
	 */
	public ChannelModel getChannel() {
		return channel;
	}


	// date formatter
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss zzzz", Locale.US);
	/* Root Node (channel) Attributes */
	private static final String CHANNEL = "channel";
	/**
	 * Element names are compared ignoring case, prefixed ones mostly against the qualified name
	 * and plain ones against the local name; attribute names are compared exactly against
	 * getQName.
	 */
	private static final String TITLE = "title";
	private static final String LINK = "link";
	private static final String DESCRIPTION = "description";
	private static final String LANGUAGE = "language";
	private static final String COPYRIGHT = "copyright";
	private static final String LAST_BUILD_DATE = "lastBuildDate";
	private static final String CATEGORY = "category";


	/* Child Node (item) Attributes */
	private static final String ITEM = "item";
	private static final String GUID = "guid";
	private static final String PUB_DATE = "pubDate";

	/* Child Node (Image) Attributes */
	private static final String IMAGE = "image";
	/**
	 * Used both as the image child element name and as the url attribute of media:content inside a
	 * group.
	 */
	private static final String URL = "url";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";

	/* Guid Node Attributes */
	private static final String GUID_PERMALINK = "isPermaLink";
	/* Enclosure Node Attributes */
	private static final String ENCLOSURE = "enclosure";
	private static final String ENCLOSURE_LENGTH = "length";
	private static final String ENCLOSURE_TYPE = "type";
	private static final String ENCLOSURE_URL = "url";
	private static final String TTL = "ttl";
	private static final String SYNDI_PLAYER = "syndi:mobilePlayer";
	private static final String SYNDI_PLAYER_URL = "url";
	private static final String SYNDI_PLAYER_TITLE = "title";

	/* Media Content Expression */
	private static final String MEDIA_CONTENT = "media:content";
	private static final String MEDIA_EXPRESSION = "expression";

	private static final String MEDIA_PLAYER = "media:player";
	private static final String MEDIA_PLAYER_URL = "url";


	private static final String NS_METADATA = "ns:metadata";
	private static final String CMD = "cmd";
	private static final String INDEX = "index";
	private static final String TOTAL = "total";
	private static final String NS_PROFILE = "ns:profile";
	private static final String TYPE = "type";
	private static final String HREF = "href";
	
	private static final String DC_CREATOR = "dc:creator";
	private static final String CONTENT = "content";
	private static final String MEDIA_TITLE = "media:title";
	private static final String MEDIA_SUBTITLE= "media:subtitle";
	private static final String MEDIA_GROUP = "media:group";
	private static final String NS_TYPE = "ns:type";
	private static final String IS_DEFAULT = "isDefault";
	private static final String MEDIUM = "medium";
	
	
	/* Atom Link Node Attributes */
	private static final String ATOM_LINK = "atom:link";
	private static final String ATOM_LINK_HREF = "href";
	private static final String ATOM_LINK_REL = "rel";

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Text can arrive in several chunks per element; the builder joins them, and startElement
		// clears it so it holds only text since the latest start tag.
		builder.append(ch, start, length);

		// while inside an element, the value is everything collected so far
		if (elementOn) {
			elementValue = builder.toString();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Clearing this first stops whitespace between tags from replacing elementValue before the
		// parent element closes.
		elementOn = false;
		// Only one branch runs, chosen by the state flag, and each also needs its model to exist,
		// so end tags seen before any container opens match nothing.
		if(currentStory != null && inItem) {
			if (localName.equalsIgnoreCase(ITEM)) {
				// Closing an item appends the story and resumes the channel state, so later
				// channel-level tags such as ttl are read again.
				stories.add(currentStory);
				inItem = false;
				inChannel = true;
			} else if (localName.equalsIgnoreCase(GUID)) {
				currentStory.setGuid(elementValue);
			} else if (localName.equalsIgnoreCase(LINK)) {
				currentStory.setLink(elementValue);
			} else if (localName.equalsIgnoreCase(CATEGORY)) {
				currentStory.setCategory(elementValue);
			} else if (localName.equalsIgnoreCase(TITLE) && !name.equalsIgnoreCase(MEDIA_TITLE)) {
					currentStory.setTitle(elementValue);
			} else if (localName.equalsIgnoreCase(DESCRIPTION)) {
				currentStory.setDescription(elementValue);
			} else if (localName.equalsIgnoreCase(CONTENT) && !name.equalsIgnoreCase(MEDIA_CONTENT)) {
				currentStory.setContent(elementValue);
			} else if (localName.equalsIgnoreCase(PUB_DATE)) {
				Date pubDate = null;
				try {
					// A trailing Z is rewritten to UTC so the zzzz zone field can match it;
					// replace changes every Z in the text, not only the last.
					if (elementValue.endsWith("Z"))
						elementValue = elementValue.replace("Z", "UTC");
					// On ParseException the trace is printed and null is stored as the date.
					pubDate = formatter.parse(elementValue);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				currentStory.setPubDate(pubDate);
			} else if (localName.equalsIgnoreCase(ENCLOSURE)) {
				// do nothing, attributes were collected in startElement
			} else if (name.equalsIgnoreCase(MEDIA_TITLE)) {
				currentStory.setMediaTitle(elementValue);
			} else if (name.equalsIgnoreCase(DC_CREATOR)) {
				currentStory.setDc_creator(elementValue);
			} 
			builder.setLength(0);
		} else if (channel != null && inImage) {
			if (localName.equalsIgnoreCase(IMAGE)) {
				// Closing the image hands control back to the channel branch.
				inImage = false;
				inChannel = true;
			} else if (localName.equalsIgnoreCase(URL)) {
				channel.setImageUrl(elementValue);
			} else if (localName.equalsIgnoreCase(TITLE)) {
					channel.setImageTitle(elementValue);
			} else if (localName.equalsIgnoreCase(LINK)) {
				channel.setImageLink(elementValue);
			} else if (localName.equalsIgnoreCase(WIDTH)) {
				// Here builder holds the same text as elementValue, since both cover only the
				// width element's own content.
				channel.setImageWidth(builder.toString());
			} else if (localName.equalsIgnoreCase(HEIGHT)) {
				channel.setImageHeight(elementValue);
			}
			builder.setLength(0);
		} else if (channel != null && inChannel) {
			if (localName.equalsIgnoreCase(CHANNEL)) {
				// Only items closed before this tag are in the list passed here; the channel state
				// ends afterwards.
				channel.setStories(stories);
				inChannel = false;
			} else if (localName.equalsIgnoreCase(TITLE)) {
				channel.setTitle(elementValue);
			} else if (localName.equalsIgnoreCase(LINK) && !name.equalsIgnoreCase(ATOM_LINK)) {
				channel.setLink(elementValue);
			} else if (localName.equalsIgnoreCase(DESCRIPTION)) {
				channel.setDescription(builder.toString());
			} else if (localName.equalsIgnoreCase(LANGUAGE)) {
				channel.setLanguage(elementValue);
			} else if (localName.equalsIgnoreCase(COPYRIGHT)) {
				channel.setCopyright(elementValue);
			} else if (localName.equalsIgnoreCase(LAST_BUILD_DATE)) {
				// Parsed with the shared formatter, without the Z rewrite used for items; a
				// failure is printed and null is stored.
				Date lastBuildDate = null;
				try {
					lastBuildDate = formatter.parse(elementValue);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				channel.setLastBuildDate(lastBuildDate);
			} else if (localName.equalsIgnoreCase(CATEGORY)) {
				channel.setCategory(elementValue);
			} else if (localName.equalsIgnoreCase(ATOM_LINK)) {
				// do nothing, atom:link info is stored in attributes
			} else if (localName.equalsIgnoreCase(PUB_DATE)) {
				Date pubDate = null;
				try {
					pubDate = formatter.parse(elementValue);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				channel.setPubDate(pubDate);
			} else if (localName.equalsIgnoreCase(TTL)) {
				// convert ttl string into 32 bit integer
				channel.setTtl(Integer.valueOf(elementValue));
				// Records when the ttl was read; a ttl that is not a decimal integer makes
				// Integer.valueOf throw NumberFormatException before this line, which propagates
				// out of the parse.
				channel.setLastLoadedDate(new Date());
			}
			builder.setLength(0);
		} else if(currentStory != null && inMediaGroup) {
			// Matched by qualified name; closing the group returns to the item state so the
			// story's remaining tags are still read.
			if(name.equalsIgnoreCase(MEDIA_GROUP)) {
				inMediaGroup = false;
				inItem = true;
				String mediaType = "Image";
				// The ns:type attribute wins; without it the group counts as Video when either
				// video URL is non-empty or hasVideo is true, and otherwise stays Image.
				if(currentMediaGroup.getType() != null) {
					mediaType = currentMediaGroup.getType();
				} else {
					Log.d(TAG, "media group type was null");
					if( currentMediaGroup.getVideoLow().equals("") && 
							currentMediaGroup.getVideoHigh().equals("") &&
							!currentMediaGroup.hasVideo()) {
						
					} else {
						mediaType = "Video";
					}
				}
				// Matching is case-sensitive, so an ns:type of video in lower case, or any other
				// unlisted value, attaches the group to nothing.
				if(mediaType.equals("Image")) {
					currentStory.setImageMediaGroup(currentMediaGroup);
				} else if(mediaType.equals("Video")) {
					currentStory.setVideoMediaGroup(currentMediaGroup);
				} else if(mediaType.equals("Audio")) {
					currentStory.setAudioMediaGroup(currentMediaGroup);
				}

			} else if(name.equalsIgnoreCase(MEDIA_CONTENT) || name.equalsIgnoreCase(MEDIA_SUBTITLE)) {
				// Adds the content object created at this element's start tag; media:content and
				// media:subtitle each produce one.
				currentMediaGroup.addMediaContent(currentMediaContent);
			}

			builder.setLength(0);
		}

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		stories = new ArrayList<StoryModel>();
		builder = new StringBuilder();

	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		elementOn = true;
		// Each start tag discards text gathered since the previous one, so a parent's leading
		// whitespace never reaches a child's value.
		builder.setLength(0);
		elementValue = "";

		if (localName.equalsIgnoreCase(ITEM)) {
			/** Create a new Story object when the start tag is found */
			currentStory = new StoryModel();
			// Opening an item switches off channel state until the item closes.
			inItem = true;
			inChannel = false;
			inImage = false;
			inMediaGroup = false;
		} else if (localName.equalsIgnoreCase(CHANNEL)) {
			// A new channel model replaces any earlier one; the story list is not reset here.
			channel = new ChannelModel();
			inItem = false;
			inChannel = true;
			inImage = false;
			inMediaGroup = false;
		} else if (localName.equalsIgnoreCase(IMAGE)) {
			inItem = false;
			inChannel = false;
			inImage = true;
			inMediaGroup = false;
		} else if(name.equalsIgnoreCase(MEDIA_GROUP)) {
			currentMediaGroup = new MediaGroupModel();
			inItem = false;
			inChannel = false;
			inImage = false;
			inMediaGroup = true;
			
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(NS_TYPE)) {
					currentMediaGroup.setType(avalue);
				} 
			} // end for loop

		} else if (name.equalsIgnoreCase(ATOM_LINK) && inChannel) {
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(ATOM_LINK_REL)) {
					channel.setAtomRel(avalue);
				} else if (aname.equals(ATOM_LINK_HREF)) {
					channel.setAtomLink(avalue);
				}
			} // end for loop
		} else if (localName.equalsIgnoreCase(ENCLOSURE) && inItem) {
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(ENCLOSURE_LENGTH)) {
					// A non-numeric length makes Integer.valueOf throw NumberFormatException,
					// which propagates out of the parse.
					currentStory.setEnclosureLength(Integer.valueOf(avalue));
				} else if (aname.equals(ENCLOSURE_TYPE)) {
					currentStory.setEnclosureType(avalue);
				} else if (aname.equals(ENCLOSURE_URL)) {
					currentStory.setEnclosureUrl(avalue);
				}
			} // end for loop
		} else if (name.equalsIgnoreCase(SYNDI_PLAYER) && inItem) {
			int len = attributes.getLength();
			// Set even when the element has no attributes; title and url are optional.
			currentStory.setMobilePlayer(true);
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(SYNDI_PLAYER_TITLE)) {
					currentStory.setMobilePlayerTitle(avalue);
				} else if (aname.equals(SYNDI_PLAYER_URL)) {
					currentStory.setMobilePlayerUrl(avalue);
				}
			} // end for loop
		} else if (name.equalsIgnoreCase(MEDIA_CONTENT) && inItem) {
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(MEDIA_EXPRESSION)) {
					currentStory.setMediaExpression(avalue);
				}
			} // end for loop
		} else if (name.equalsIgnoreCase(MEDIA_CONTENT) && inMediaGroup) {
			// Each media:content in a group gets a fresh object, filled from attributes and added
			// to the group at its end tag.
			currentMediaContent = new MediaContentModel();
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(TYPE)) {
					currentMediaContent.setType(avalue);
				} else if (aname.equals(NS_PROFILE)) {
					currentMediaContent.setNs_profile(avalue);
				} else if (aname.equals(URL)) {
					currentMediaContent.setUrl(avalue);
				} else if (aname.equals(MEDIUM)) {
					currentMediaContent.setMedium(avalue);
				} else if (aname.equals(WIDTH)) {
					currentMediaContent.setWidth(Integer.valueOf(avalue));
				} else if (aname.equals(HEIGHT)) {
					currentMediaContent.setHeight(Integer.valueOf(avalue));
				} else if (aname.equals(IS_DEFAULT)) {
					// Any value other than true, in any case, stores false.
					if( avalue.equalsIgnoreCase("true")) {
						currentMediaContent.setDefault(true);
					} else {
						currentMediaContent.setDefault(false);
					}
				} 
			} // end for loop
		} else if (name.equalsIgnoreCase(MEDIA_SUBTITLE) && inMediaGroup) {
			// Subtitles reuse the content model, storing href as its url.
			currentMediaContent = new MediaContentModel();
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(TYPE)) {
					currentMediaContent.setType(avalue);
				} else if (aname.equals(HREF)) {
					currentMediaContent.setUrl(avalue);
				}
			} // end for loop
		} else if (name.equalsIgnoreCase(MEDIA_PLAYER) && inItem) {
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(MEDIA_PLAYER_URL)) {
					currentStory.setMediaPlayerUrl(avalue);
				}
			} // end for loop
		} else if (localName.equalsIgnoreCase(GUID) && inItem) {
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(GUID_PERMALINK)) {
					// Boolean.valueOf yields true only for true in any case; any other text gives
					// false.
					currentStory.setPermaLink(Boolean.valueOf(avalue));
				}
			} // end for loop
		} else if (name.equalsIgnoreCase(NS_METADATA) && inItem) {// ns:metadata
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				String aname = attributes.getQName(i);
				String avalue = attributes.getValue(i);
				if (aname.equals(CMD)) {
					currentStory.setCmd(avalue);
				} else if (aname.equals(INDEX)) {
					// index and total must be decimal integers or Integer.valueOf throws
					// NumberFormatException.
					currentStory.setIndex(Integer.valueOf(avalue));
				} else if (aname.equals(TOTAL)) {
					currentStory.setTotal(Integer.valueOf(avalue));
				}
			} // end for loop
		}

	}
}
