/*
 * Turns vCard text into an Android contact-insert Intent. parseVCardToIntent builds a fresh cardme
 * engine, parses the text into the vcard field, then calls populateValues. populateValues reads
 * that field and writes extras for up to three phone numbers, up to three email addresses and a
 * joined display name. Both the parsed card and the resulting Intent live in instance fields, so
 * each call overwrites what the previous call left there.
 */
package com.norlezo.v2.util;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import net.sourceforge.cardme.engine.VCardEngine;
import net.sourceforge.cardme.vcard.VCard;
import net.sourceforge.cardme.vcard.features.EmailFeature;
import net.sourceforge.cardme.vcard.features.NameFeature;
import net.sourceforge.cardme.vcard.features.TelephoneFeature;

/**	<p>Utility for adding a contact based on a vCard.</p>
 */
public class AddContactUtil {
	
	String name = "";
	String phone = "";
	String email = "";
	String company = "";
	String jobtitle = "";

	/**
	 * Written by parseVCardToIntent and read by populateValues, so populateValues is only
	 * meaningful after a successful parse.
	 */
	private VCard vcard;
	private VCardEngine vcardEngine = null;
	Intent insertIntent = null;
	
	/**
	 * On IOException the stack trace is printed and null is returned.
	 */
	public Intent parseVCardToIntent(String vcardin) {
		vcardEngine = new VCardEngine();
		try {
			vcard = vcardEngine.parse(vcardin);
			// populateValues also assigns insertIntent itself; this assignment stores the same
			// object it returns.
			insertIntent = populateValues();
			
		} catch (IOException e) {
			e.printStackTrace();
			// Clearing the field keeps a failed parse from returning the Intent built by an
			// earlier call.
			insertIntent = null;
		} 
		return insertIntent;
	}
	
	/**
	 * Starts a new insert Intent typed as a single contact item, then copies phones, name and
	 * emails from the parsed card into its extras before returning it.
	 */
	private Intent populateValues() {
		insertIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
		insertIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

		// Nothing is added to this list before it is attached under the DATA key at the end.
		ArrayList<ContentValues> contactData = new ArrayList<ContentValues>();
		
		// ********* Address ******************
		if (vcard.hasAddresses()) {
		}
		
		// ********* Phone ******************
		if (vcard.hasTelephoneNumbers()) {
			Iterator<TelephoneFeature> telit = vcard.getTelephoneNumbers();
			// count picks the slot: 0 fills the primary phone extras, 1 the secondary, 2 the
			// tertiary. With four numbers, the fourth arrives with count 3, matches no branch and
			// is dropped.
			int count = 0;
			while (telit.hasNext()) {
				TelephoneFeature tel = telit.next();
				if(count == 0) {
					insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, tel.getTypeString());
					insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, tel.getTelephone());
					
					count++;
					
				} else if(count == 1) {
					insertIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, tel.getTypeString());
					insertIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, tel.getTelephone());
					count++;
					
				} else if(count == 2) {
					insertIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, tel.getTypeString());
					insertIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, tel.getTelephone());
					count++;
				} 
				
			}
		}
		
		// ********* organization, jobtitle, photo ******************
		if (vcard.hasOrganizations()) {
		}
	
		if (vcard.hasTitle()) {
		}
		if (vcard.hasProfile()) {
		}	
		
		// ********* Name ******************
		if(vcard.getName() != null) {
			// With both given and family names null, the joined string is " ", and trim turns it
			// into an empty NAME extra.
			NameFeature name = vcard.getName();
			// Given and family names are joined by one space; a null part is left out.
			insertIntent.putExtra(ContactsContract.Intents.Insert.NAME, ((name.getGivenName() != null ? name.getGivenName() : "") + " " + (name.getFamilyName() != null ? name.getFamilyName() : "")).trim());
			
		}
		
		// ********* Email ******************
		if (vcard.hasEmails()) {
			Iterator<EmailFeature> emailit = vcard.getEmails();
			// Emails use the same three-slot scheme as phones; any address after the third is
			// skipped.
			int count = 0;
			while (emailit.hasNext()) {
				EmailFeature mail = emailit.next();
				if (count == 0) {
					insertIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, mail.getTypeString());
					insertIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, mail.getEmail());
					count++;
				} else if (count == 1) {
					insertIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, mail.getTypeString());
					insertIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, mail.getEmail());
					count++;
				} else if (count == 2) {
					insertIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE, mail.getTypeString());
					insertIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL, mail.getEmail());
					count++;

				}
			}
		}
	
		 
		// add all the data values now...
		try{
			// the DATA key is looked up by reflection
			Field f = ContactsContract.Intents.Insert.class.getDeclaredField("DATA");
			// DATA is a static field, so get takes null as its target; the string it holds is the
			// extra key.
			String data = (String) f.get(null);
			insertIntent.putParcelableArrayListExtra(data, contactData);

		} catch (NoSuchFieldException nse ) {

		} catch (IllegalAccessException iae) {

		} catch (Exception e) {

		}

		// If the DATA lookup or the put throws, the empty catches swallow it and the Intent is
		// returned without the list extra.
		return insertIntent;
	}
	
}
