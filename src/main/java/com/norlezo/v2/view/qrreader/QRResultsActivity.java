/*
 * Shows the scanned QR text from the "actionValue" extra and sorts it into a web link, email
 * address, phone number, vCard or SMS. It sets the title and the action button to match.
 * parseValue runs once in onCreate, sets the has* flags and unknownContent, and may narrow value
 * to the part it extracted. The click listener then reads those flags and value to start the
 * matching intent and close the screen. Kinds are tested as case-insensitive substrings in a fixed
 * order, and the first match decides the kind, even if that match fails its check.
 */
package com.norlezo.v2.view.qrreader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.v2.R;
import com.norlezo.v2.util.AddContactUtil;

import java.util.Locale;
import java.util.regex.Pattern;

public class QRResultsActivity extends FragmentActivity {

    private TextView titleText,actionText;
    private Button actionButton;
    /**
     * Holds the raw scanned text at first. On a successful match parseValue replaces it with the
     * extracted URL, address or number. parseValue needs it to be non-null.
     */
    private String value;
    /**
     * unknownContent starts true and only a successful classification clears it. While it is true
     * the action button closes the screen.
     */
    private boolean hasHttp = false,unknownContent = true,hasMailto = false,hasTel = false,hasVCard = false,hasSMS = false;
    private final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"+
            "\\@"+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"+ "(\\."+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"+")+");
    /**
     * Accepts an optional leading plus followed by 7 to 13 digits only. "+1234567" passes, while
     * "555-1234" fails because of the hyphen.
     */
    private final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("^[+]?[0-9]{7,13}$");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getStringExtra("actionValue") != null) {
            value = intent.getStringExtra("actionValue");

        }
        setContentView(R.layout.qr_reader_results_activity);
        actionButton = (Button)findViewById(R.id.actionButton);
        actionButton.setOnClickListener(new onActionButtonClick());

        titleText = (TextView)findViewById(R.id.titleText);
        // parseValue writes to actionButton and titleText, so both must be found before this call.
        parseValue();

        // This is filled after parseValue, so it shows the narrowed value, such as the bare
        // address.
        actionText = (TextView)findViewById(R.id.valueText);
        actionText.setText(value);

    }

    /**
     * Tests the flags in the same order that parseValue does. The branch taken is therefore the
     * one whose check cleared unknownContent, even when later flags are also true. Failed checks
     * reset their own flag and leave unknownContent true, and that case only closes the screen.
     */
    private class onActionButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!unknownContent){
                if (hasHttp) {
                    // value now starts at its first "http" and has passed URLUtil.isValidUrl.
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                    startActivity(launchBrowser);
                    finish();
                }
                else if (hasMailto) {
                    Intent emailIntent = new Intent(
                            android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/html");
                    // value is the address without "mailto:". It is sent as a one-element
                    // recipient list, and the chooser lets the user pick the mail app.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{value});
                    startActivity(Intent.createChooser(emailIntent, "Email:"));
                    finish();
                }
                else if (hasTel) {
                    // parseValue has already cut value down to the number, so the scheme is added
                    // back here. ACTION_CALL dials at once and needs the CALL_PHONE permission.
                    String uri = "tel:" + value.trim();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Unable to call this number", Toast.LENGTH_LONG).show();
                    }
                    finish();
                }
                else if (hasVCard) {
                    // The vCard branch keeps the whole scanned text, so the full text is handed to
                    // AddContactUtil. A null intent means the contact could not be built.
                    AddContactUtil contactUtil = new AddContactUtil();
                    Intent contactIntent = contactUtil.parseVCardToIntent(value);
                    if (contactIntent != null) {
                        startActivity(contactIntent);
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Unable to create a contact", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                else if (hasSMS) {
                    // Expected form is "sms:number:message"
                    String[] smsArray = value.split(":", 3);
                    // Fewer than two parts means the text has no colon, for example "smsnumber".
                    // There is then no number to send to.
                    if (smsArray.length < 2) {
                        Toast.makeText(getApplicationContext(), "Unable to send a message", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                    smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    // Index 1 holds the number, so "sms:123:hi" gives "sms:123" with body "hi".
                    // Everything after the second colon becomes the body, further colons
                    // included.
                    smsIntent.setData(Uri.parse("sms:" + smsArray[1]));

                    if (smsArray.length > 2 && smsArray[2] != null)
                        smsIntent.putExtra("sms_body", smsArray[2]);
                    startActivity(smsIntent);
                    finish();
                }
            }
            else {
                finish();
            }
        }
    }

    /**
     * matches() requires the whole string to fit the pattern, so trailing text causes a failure.
     */
    private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    private boolean checkPhone(String phone) {
        return PHONE_NUMBER_PATTERN.matcher(phone).matches();
    }

    /**
     * Lowercases with Locale.US only for the substring tests. Positions found in the lowercased
     * copy are used to cut the original-case string. Each branch either sets the button and title
     * for its kind and clears unknownContent, or shows "Unknown Content" with a Cancel button and
     * resets its own flag.
     */
    private String parseValue() {
        String returnString = value;

        String testString = value.toLowerCase(Locale.US);
        // These are plain substring tests, so "https" counts as http and any text containing "sms"
        // sets hasSMS.
        hasHttp = testString.contains("http");
        hasMailto = testString.contains("mailto:");
        hasTel = testString.contains("tel:");
        hasVCard = testString.contains("vcard");
        hasSMS = testString.contains("sms");

        int startIndex;

        if(hasHttp) {
            startIndex = testString.indexOf("http");
            returnString = returnString.substring(startIndex, value.length());
            if (URLUtil.isValidUrl(returnString)){
            actionButton.setText("Launch Browser");
            titleText.setText("Web Link");
            value = returnString;
                unknownContent = false;
            }
            else {
                titleText.setText("Unknown Content");
                hasHttp = false;
                actionButton.setText("Cancel");
            }
        }

        else if(hasMailto) {
            startIndex = testString.indexOf("mailto:")+7;
            returnString = returnString.substring(startIndex, value.length());
            if (checkEmail(returnString)) {
                actionButton.setText("Send Email");
                titleText.setText("Email Address");
                value = returnString;
                unknownContent = false;
            } else {
                titleText.setText("Unknown Content");
                hasMailto = false;
                actionButton.setText("Cancel");
            }
        }

        else if(hasTel) {
            // With "tel:+" only "tel:" is skipped, so "tel:+1234567" becomes "+1234567" and value
            // keeps the plus.
            if (value.contains("+")) {
                startIndex = testString.indexOf("tel:+")+4;
            } else {
                startIndex = testString.indexOf("tel:")+4;
            }

            // "tel:" is four characters long. For example, "TEL:5551234567" becomes "5551234567",
            // which has 10 digits and passes checkPhone.
            returnString = returnString.substring(startIndex, value.length());
            if (checkPhone(returnString)) {
                actionButton.setText("Call");
                titleText.setText("Phone Number");
                value = returnString;
                unknownContent = false;
            } else {
                titleText.setText("Unknown Content");
                hasTel = false;
                actionButton.setText("Cancel");
            }

        }

        else if (hasVCard)

        {
            // No format check is done here. value stays as the whole scanned text for
            // AddContactUtil.
            actionButton.setText("Add Contact");
            titleText.setText("Virtual Card");
            value = returnString;
            unknownContent = false;
        }

        else if (hasSMS)

        {
            // The whole text is kept, and onClick splits it on colons into the number and the
            // body.
            actionButton.setText("Send Message");
            titleText.setText("Text Message");
            value = returnString;
            unknownContent = false;
        }

        // Returns the extracted part, or the untouched text when no kind matched. onCreate ignores
        // this return value.
        return returnString;

    }

}
