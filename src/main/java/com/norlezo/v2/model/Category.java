/*
 * Models a tree of categories and builds it from a category XML document fetched over the network.
 * parse opens the URL from buildCategoryRequest and, while reading, keeps a current and a parent
 * node: each category start tag creates a child of the parent and becomes the new parent, and each
 * category end tag steps back up. A root named Top collects the top level, and only its children
 * are returned.
 */
package com.norlezo.v2.model;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Category {

  private static final String CATEGORY = "category";

  private static final String ID = "id";
  
  private static final String DESC = "desc";
  
  private static final String LAST_UPDATE = "lastUpdate";
	
  /**
   * Starts empty, never null, so hasChildren and addChild work on a fresh instance.
   */
  private ArrayList<Category> children = new ArrayList<Category>();

  private int id;

  private String name;
  
  private Category parent;
  
  /**
   * The copy shares the same children list object, so a child added to one shows in both; its
   * parent is left null.
   */
  public Category copy() {
		Category cat = new Category();
		cat.children = children;
		cat.id = id;
		cat.name = name;
		return cat;
	}

  /**
   * Resets to an empty list, id -1 and no name; the parent link is kept.
   */
  public void clear() {
	  children = new ArrayList<Category>();
	  id = -1;
	  name = null;
  }	
  
  public boolean hasChildren() {
	  return children.size() > 0;
  }
  
  public void addChild(Category category) {
	  children.add(category);
  }
  
  /**
   * @return the child categories
   */
  public ArrayList<Category> getChildren() {
	return children;
  }
  
  /**
   * @param children the child categories to set
   */
  public void setChildren(ArrayList<Category> children) {
	  this.children = children;
  }
  
  /**
   * @return the id
   */
  public int getId() {
    return id;
  }

  /**
   * @param id
   *          the id to set
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name
   *          the name to set
   */
  public void setName(String name) {
    this.name = name;
  }
	
  public String toString() {
	  return name;
  }
  
  public void setParent(Category parent) {
	  this.parent = parent;
  }
  
  public Category getParent() {
	  return this.parent;
  }
  
  /**
   * Downloads and parses the category XML tree, returning the top-level categories.
   * @param paperId
   */
  public static ArrayList<Category> parse(Context context, String source, String paperId) {
		   // The root itself is not returned, but top-level categories keep it as their parent, so
		   // walking up from any node ends at Top.
		   Category root = new Category();
		   root.setName("Top");
		   Category current = root;
		   Category parent = root;
		   InputStream in = null;
		   try {
			    XmlPullParser xpp = Xml.newPullParser(); 
			    in = new URL(buildCategoryRequest(context, source, paperId)).openStream();
			    // A null encoding lets the parser detect it from the document.
			    xpp.setInput(in, null);
			    int eventType = xpp.getEventType();
			    while (eventType != XmlPullParser.END_DOCUMENT) {
				      switch (eventType) {
					        case XmlPullParser.START_DOCUMENT:
					          break;

					        case XmlPullParser.START_TAG:
					        	 String tagName = xpp.getName();
					        	 // The lastUpdate element's text is read and discarded.
					        	 if (tagName.equalsIgnoreCase(LAST_UPDATE)) {
					        		 // Ignore
					        		 xpp.nextText(); // Just read the date
					        	 } else if (tagName.equalsIgnoreCase(CATEGORY)) { 
					        		current = new Category();
					        		// A missing or non-numeric id throws NumberFormatException,
					        		// which the catch below rethrows wrapped.
					        		current.setId(Integer.parseInt(xpp.getAttributeValue("", ID)));
				        		    current.setName(xpp.getAttributeValue("", DESC));
									
					        		// Add parent/previous category
				        		    current.setParent(parent);
					        		// The new node is linked both ways before it becomes the
					        		// parent for any nested categories.
					        		parent.addChild(current);
									
				        		    // Set to new parent
				        		    parent = current;
								}
					          break;
					          
					        case XmlPullParser.END_TAG:
					        	// Trace for Top holding A, which holds B: at B's end, parent and
					        	// current become A; at A's end they become Top, so a following
					        	// sibling of A is again added under Top.
					        	if (xpp.getName().equalsIgnoreCase(CATEGORY)) {
					        		// Return to old parent
					        		parent = current.getParent();
					        		current = parent;
								} 
								break;
								
					        case XmlPullParser.TEXT:
					          break;
				      }
				      eventType = xpp.next();
			    }
		   } catch (Throwable t) {
			   // Every failure, whether network, XML or number, is rethrown unchecked, so callers
			   // get no partial tree.
			   throw new RuntimeException(t);
		   } finally {
			   if (in != null) {
				   try {
					   in.close();
				   } catch (IOException e) {
					   // Nothing more to release.
				   }
			   }
		   }
		   return root.getChildren();   
  }
  
  /**
   * Produces source, then "/GetMobileCats?paperId=" and the paperId as given, then a fixed
   * lastUpdate parameter; context is not read.
   */
  public static String buildCategoryRequest(Context context, String source, String paperId) {
	    StringBuilder sb = new StringBuilder();
	    	sb.append(source)
	          .append("/GetMobileCats?")
	          .append("paperId=")
	    	  .append(paperId)
	    	  .append("&lastUpdate=1999-09-09T01:00:00Z");
	    return sb.toString();
  }
}
