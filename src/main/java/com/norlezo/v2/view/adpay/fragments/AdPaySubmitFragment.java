/*
 * Builds an ad submission form with four image slots, a chain of category spinners, text fields
 * and a terms checkbox, then posts the ad to a web service. When the view is created, an
 * AdUploadTask in category-load mode fetches categories through Category.parse and adds the first
 * spinner. Each spinner choice trims the spinners after it and either adds a child spinner or
 * records a leaf in the category field. Image taps open a gallery or camera; onActivityResult
 * stores the file path in imageMap, keyed by the slot's view id, and shows a thumbnail. Submit
 * validates the form, packs the fields into a map, runs a second AdUploadTask in upload mode, then
 * clears the form and finishes the activity while the upload goes on in the background.
 */
package com.norlezo.v2.view.adpay.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Category;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.util.MediaUtility;
import com.norlezo.v2.util.StringUtility;
import com.norlezo.v2.view.adpay.AdPaySubmitActivity;
import com.norlezo.v2.view.adpay.AdPayTermsActivity;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlSerializer;

public class AdPaySubmitFragment extends ServiceBindingFragment {
	
	/**
	 * Request codes passed to getActivity().startActivityForResult, so the result reaches the
	 * hosting activity first. onActivityResult handles both codes the same way.
	 */
	private static final int ACTIVITY_TAKE_PHOTO = 2500;
	private static final int ACTIVITY_CHOOSE_PICTURE = 2502;
	
	/**
	 * Set in onAttach. The upload task uses it for preferences, the application context and
	 * DisplayID, because it runs after this fragment's activity is finished.
	 */
	private AdPaySubmitActivity parent;
	
	private String server;
	private String paperId;
	private Category category;
	/**
	 * Output URI for a camera capture. It is reset to null on every dialog choice, so a gallery
	 * pick never reuses an earlier camera file.
	 */
	private Uri mMediaUri;
	/**
	 * Maps an image slot's view id to the picked file's path. There is one entry per slot, so with
	 * four slots it holds at most four paths.
	 */
	private HashMap<Integer, String> imageMap;	
	private AdUploadTask adPayUploadTask;
	private LinearLayout mContainer;
	/**
	 * View id of the last tapped image slot. It is null until a slot is tapped, and both
	 * onActivityResult and the remove option check it before use.
	 */
	private Integer imageViewClicked;
	
	/**
	 * The option list is built per tap, so the dialog's indexes shift. The dialog handler
	 * therefore matches labels rather than positions.
	 */
	private View.OnClickListener imageViewClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
	        imageViewClicked = v.getId();
            ArrayList<String> addMediaOptions = new ArrayList<String>();
            addMediaOptions.add("Image Library");
            PackageManager pm = getActivity().getPackageManager();
            try {
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    addMediaOptions.add("Camera");
                }
            }catch (Exception e) { /* ignore */ }
            // Remove Image is offered only when this slot already holds a path.
            if (imageMap.containsKey(imageViewClicked)) {
                addMediaOptions.add("Remove Image");
            }
            final CharSequence[] items = addMediaOptions.toArray(new CharSequence[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Pick a media source");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichItem) {
                    // Clearing mMediaUri here makes onActivityResult fall back to the intent's
                    // data for a gallery pick, since it prefers mMediaUri whenever that is
                    // non-null.
                    mMediaUri = null;
                    if (items[whichItem].equals("Image Library")) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        getActivity().startActivityForResult(Intent.createChooser(intent, "Select Picture"), ACTIVITY_CHOOSE_PICTURE);
                    }else if (items[whichItem].equals("Camera")) {
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to this URI, and onActivityResult reads
                        // the file from it instead of from the returned intent.
                        mMediaUri = MediaUtility.getNewMediaFilePath(MediaUtility.MEDIA_IMAGE, getActivity().getContentResolver());
                        i.putExtra(MediaStore.EXTRA_OUTPUT, mMediaUri);
                        getActivity().startActivityForResult(i, ACTIVITY_TAKE_PHOTO);
                    }else if (items[whichItem].equals("Remove Image")) {
                        if (imageViewClicked != null) {
                                // Restores the placeholder icon and drops the path, so this slot
                                // is no longer sent on submit.
                                ImageView imageView = (ImageView)getView().findViewById(imageViewClicked);
                                imageView.setImageResource(R.drawable.add_file_icon);
                                imageMap.remove(imageViewClicked);
                        }
                    }
                }
            });

            builder.show();

	    }
    };
    
    /**
     * Shared by every category spinner. The parent argument is the spinner that fired, which tells
     * removeTrailing where to cut.
     */
    private OnItemSelectedListener catSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            
            // Spinners after this one belong to the old choice. For example, with three spinners
            // shown, a change in the first removes the second and third.
            removeTrailing(parent);
            
            // Position 0 is the "Select Ad Category" placeholder (id -1), so picking it adds no
            // child spinner. Any choice first drops the category, so only a leaf picked in the
            // spinners still shown is kept.
            category = null;
            if (position > 0) {
            
                Category selectedCat = (Category)parent.getAdapter().getItem(position);
            
                // A category with children adds a new spinner and leaves category null, so
                // validateInput rejects the form until a leaf is chosen.
                if (selectedCat.hasChildren()) {
                
                    category = null;
                    addSpinner(selectedCat.getChildren());

                }else {
                    category = selectedCat;
                }
                
            }
                    
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) { }    	
    };
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstaceState)
	{				
		// Create the view for display
		View v = inflater.inflate(R.layout.ad_pay_submit_fragment, container, false);
		
		// All four slots share one listener, which tells them apart by view id.
		ImageView image1 = (ImageView)v.findViewById(R.id.add_image_image1);
		image1.setOnClickListener(imageViewClickListener);
		image1.setImageResource(R.drawable.add_file_icon);
		ImageView image2 = (ImageView)v.findViewById(R.id.add_image_image2);
		image2.setOnClickListener(imageViewClickListener);
		image2.setImageResource(R.drawable.add_file_icon);
		ImageView image3 = (ImageView)v.findViewById(R.id.add_image_image3);
		image3.setOnClickListener(imageViewClickListener);
		image3.setImageResource(R.drawable.add_file_icon);
		ImageView image4 = (ImageView)v.findViewById(R.id.add_image_image4);
		image4.setOnClickListener(imageViewClickListener);
		image4.setImageResource(R.drawable.add_file_icon);

		// Captured by the focus listener below.
		ScrollView scrollView = (ScrollView)v.findViewById(R.id.ugc_scroll);
		
		// Scrolls so the focused field's top edge is at the top of the scroll view. getTop() is
		// measured within the field's own parent.
		OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
                    scrollView.scrollTo(0, v.getTop());
				}
				
			}
		};
		
		TextView tou = (TextView)v.findViewById(R.id.tou_text);
		// Underlines the whole terms text. Tapping it opens AdPayTermsActivity.
		SpannableString content = new SpannableString(tou.getText());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0); 
		tou.setText(content);
		tou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
		        Intent i=new Intent(getActivity(), AdPayTermsActivity.class);
		        startActivity(i);
				
			}
			
		});
		
		EditText emailText = (EditText)v.findViewById(R.id.email_text);
		EditText zipText = (EditText)v.findViewById(R.id.zip_text);
		EditText priceText = (EditText)v.findViewById(R.id.price_text);
		EditText titleText = (EditText)v.findViewById(R.id.title_text);
		EditText descText = (EditText)v.findViewById(R.id.description_text);

		CheckBox box = (CheckBox)v.findViewById(R.id.tou_checkbox);
		TextView view = (TextView)v.findViewById(R.id.tease_text);
		
		//set values from preference storage, if available
		SharedPreferences settings = getActivity().getSharedPreferences("NS_UGCPrefs", 0);
		
		// Pre-fills the email that an earlier upload saved under UGCEmail when the save-data box
		// was ticked. Mode 0 is the private mode.
		if (settings != null && StringUtility.isNotEmpty(settings.getString("UGCEmail", ""))) {
			emailText.setText(settings.getString("UGCEmail", "").toString());
		}
		
		//setup focus listeners to handle instances of input field view locations
		emailText.setOnFocusChangeListener(focusChangeListener);
		zipText.setOnFocusChangeListener(focusChangeListener);
		priceText.setOnFocusChangeListener(focusChangeListener);
		titleText.setOnFocusChangeListener(focusChangeListener);
		descText.setOnFocusChangeListener(focusChangeListener);
        // Enter or D-pad center in the description hides the soft keyboard and consumes the key,
        // so no line break is typed.
        descText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // hide the soft keyboard
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(  
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(descText.getWindowToken(), 0);  
                        return true;
                    }
                }
                
                // Other keys reach the field.
                return false;
            }
            
        });
		
		Button submitBtn = (Button)v.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				onSubmit(view);				
			}
			
		});
		
		Button clearBtn = (Button)v.findViewById(R.id.clear_btn);
		clearBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				onClear(view);				
			}
			
		});
		
		// set element containers
		mContainer = (LinearLayout)v.findViewById(R.id.cat_container);;		
		
		// this is an async task and once the categories are returned or set it will populate the box.				                        									
		adPayUploadTask = new AdUploadTask();
		// Runs in category-load mode. Its result arrives after onCreateView returns.
		adPayUploadTask.execute();
		
		return v;
	}	
	
	@Override
	public void onAttach(Activity _parent) {
	    super.onAttach(_parent);
	    
	    // The host must be an AdPaySubmitActivity; any other host makes this cast throw.
	    parent = (AdPaySubmitActivity)_parent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Read once. The category load and the upload both use this paper id and endpoint.
	    paperId = Model.getManifest().AdPay.PaperID;
	    server = Model.getManifest().AdPay.UploadServiceEndpoint;
	    category = null;

	    // Created in onCreate, before onCreateView, so the image listener and onActivityResult
	    // always find a map.
	    imageMap = new HashMap<Integer, String>();
	}

	/**
	 * Backs each category spinner. With addHolder set, the list gets a "Select Ad Category" entry
	 * with id -1 at position 0.
	 */
	private class CategoryAdapter extends BaseAdapter implements SpinnerAdapter {
	    
	    private ArrayList<Category> mCategories = new ArrayList<Category>();
	    private int mMainLayout;
	    
        public CategoryAdapter(ArrayList<Category> categories, int mainLayout, boolean addHolder) {
            // Inserts into the passed list itself, so the caller's list gains the entry. The id
            // check keeps a list that is adapted again from getting a second placeholder.
            if (addHolder && categories.get(0).getId() != -1 ) {
                Category none = new Category();
                none.setId(-1);
                none.setName("Select Ad Category");
                
                categories.add(0, none);
            }
            
            mCategories = categories;
            mMainLayout = mainLayout;
        }
	    
	    @Override
	    public int getCount() {
            return mCategories.size();
	    }

	    @Override
	    public Object getItem(int position) {            
            return mCategories.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
            // Returns the category id, which is -1 for the placeholder.
            return mCategories.get(position).getId();
	    }
	    
	    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
	        // Reuses convertView when given; the layout's root must be a TextView for this cast.
	        TextView tv = (TextView)(convertView == null ? LayoutInflater.from(parent.getContext()).inflate(mMainLayout, parent, false) : convertView);
            
	        Category cat = mCategories.get(position);
	        
	        if (cat.hasChildren()) {
	            // Shows the child count for branches. For example, "Autos" with three children
	            // reads "Autos (3)".
	            tv.setText(cat.getName() + " (" + cat.getChildren().size() + ")");
	        }else {
	            tv.setText(cat.getName());
	        }
	        
            return tv;
	    }

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        // The dropdown rows show the bare name, without the child count.
	        TextView tv = (TextView)(convertView == null ? LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false) : convertView);
	        tv.setText(mCategories.get(position).getName());
	        return tv;
	    }
	}

    /**
     * Appends a spinner at the end of the container, so the order of the views matches the depth
     * of the category tree.
     */
    private void addSpinner(ArrayList<Category> cats) {
        CategoryAdapter ca = new CategoryAdapter(cats, android.R.layout.simple_spinner_item, true);
        Spinner sp = (Spinner)LayoutInflater.from(mContainer.getContext()).inflate(R.layout.ad_pay_cat_spinner, mContainer, false);
        sp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sp.setAdapter(ca);        
        sp.setPrompt("Select Ad Category");
        sp.setOnItemSelectedListener(catSelectedListener);
        
        mContainer.addView(sp);        
    }
    
    /**
     * Removes every container child after the given view; if the view is not in the container,
     * nothing is removed. Views are collected first and removed in a second loop, because removing
     * them inside the index loop would shift the indexes and skip children.
     */
    protected void removeTrailing(View view) {
        
        ArrayList<View> toRemove = new ArrayList<View>();
        
        boolean found = false;
        
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (found) {
                toRemove.add(mContainer.getChildAt(i));
            }else if (mContainer.getChildAt(i) == view) {
                found = true;
            }
        }
        
        for (View v : toRemove) {
            mContainer.removeView(v);
        }
    }
 
    /**
     * Looks up the file path in the DATA column of the first row. It returns null when the URI or
     * the cursor is null. The activity manages the cursor, so it is not closed here.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        if (contentUri != null) {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
            if(cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                res = cursor.getString(column_index);
            }
        }
        
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
        // A cancelled pick leaves the slot and imageMap as they were.
        if (resultCode == Activity.RESULT_OK) {
        
            switch (requestCode) {
                case ACTIVITY_CHOOSE_PICTURE:
                case ACTIVITY_TAKE_PHOTO:
                    if (imageViewClicked != null) {
                        String imgPath = null;
                        boolean useURI = false;
                        
                        // A camera pick has mMediaUri set. A non-empty file at its path means the
                        // camera wrote there; otherwise the intent's data URI is used, as for a
                        // gallery pick.
                        if (mMediaUri != null) {
                            imgPath = getRealPathFromURI(mMediaUri);
                            if (new java.io.File(imgPath).length() > 0) {
                                useURI = true;
                            }
                        }
                        
                        if (!useURI) {
                            Uri imageUri = intent.getData();
                            mMediaUri = imageUri;
                            imgPath = getRealPathFromURI(imageUri);
                        }
                        
                        // put replaces any earlier path for the same slot.
                        imageMap.put(imageViewClicked, imgPath);
                        
                        
                        try {
                        
                            // Decodes at about 128 px. If the result is still wider, it is shrunk
                            // by the smaller of the two ratios: a 256x192 decode gives 0.5 and
                            // 0.667, so it scales by 0.5 to 128x96.
                            int maxSampleWidth = 128;
                            int maxSampleHeight = 128;
                            Bitmap photoBitmap = MediaUtility.decodeFile(new java.io.File(imgPath), maxSampleHeight, maxSampleWidth);
                            
                            // Only the width triggers this scaling; a decode that is narrow but
                            // taller than 128 px is shown as it is.
                            if (photoBitmap.getWidth() > maxSampleWidth) {
                                float scaleWidth = ((float) maxSampleWidth) / photoBitmap.getWidth();
                                float scaleHeight = ((float)maxSampleHeight) / photoBitmap.getHeight();
                                float scale = Math.min(scaleWidth, scaleHeight);
                                
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);                        
                            }
                            
                            ImageView adImage = (ImageView)getView().findViewById(imageViewClicked);
                            // Pins the maximum size to the slot's current size, so the thumbnail
                            // does not enlarge the slot.
                            adImage.setMaxWidth(adImage.getWidth());
                            adImage.setMaxHeight(adImage.getHeight());
                            adImage.setImageBitmap(photoBitmap);
                            adImage.invalidate();
                        }catch (Exception ex) {
                            // the photo couldn't be resampled, so warn the user
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Unable to use the selected picture.")
                              .setTitle("Picture Error")
                              .setPositiveButton("Continue", null);
                                            
                            builder.show();
                        }
                    }
                default:
                    break;
            }
        }
    }
	
	/**
	 * Runs the checks in a fixed order, and each later check runs only while message is still
	 * null. So only the first problem is reported, in a single dialog.
	 */
	private boolean validateInput() {
		boolean validated = true;
		String message = null;
		EditText emailText = (EditText)getView().findViewById(R.id.email_text);
		EditText zipText = (EditText)getView().findViewById(R.id.zip_text);
	    EditText priceText = (EditText)getView().findViewById(R.id.price_text);
	    EditText titleText = (EditText)getView().findViewById(R.id.title_text);
	    EditText descText = (EditText)getView().findViewById(R.id.description_text);
	    CheckBox touCheckBox = (CheckBox)getView().findViewById(R.id.tou_checkbox);
	    
	    // Rejects both a missing leaf and the -1 placeholder.
	    if (category == null || category.getId() == -1) {
	        message = "Please select a category.";
	        validated = false;
	    }
	    
	    if (message == null && emailText.getText().length() == 0) {
	        message = "Please enter an e-mail address.";
	        validated = false;
	    }
	    
	    if (message == null && zipText.getText().length() == 0) {
	        message = "Please enter a valid zip code.";
	        validated = false;
	    }
	    
	    if (message == null && priceText.getText().length() == 0) {
	        message = "Please enter a valid price code.";
	        validated = false;
	    }
	    
	    if (message == null && titleText.getText().length() == 0) {
	        message = "Please enter a title.";
	        validated = false;
	    }
	    
	    if (message == null && descText.getText().length() == 0) {
	        message = "Please enter a description.";
	        validated = false;
	    }
	    
	    if (message == null && !touCheckBox.isChecked()) {
	        message = "Please accept the terms of use.";
	        validated = false;
	    }
	    
	    if (!validated) {
	        
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage(message)
	          .setTitle("Validation Error")
	          .setPositiveButton("Continue", null);
	                        
	        builder.show();
	        
	    }	    
	    
		return validated;	
	}
	
	/**
	 * On OK, clears the five text fields, the whole NS_UGCPrefs file and the category chain.
	 * Images and the terms box are left as they are.
	 */
	public void onClear(View v) {
	    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle("Clear User Data");
        adb.setMessage("Do you wish to clear all user data? This affects all user data used in submission forms for this app.");
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dlg, int whcih) {

                View v = getView();

                ((EditText) v.findViewById(R.id.email_text)).setText("");
                ((EditText) v.findViewById(R.id.zip_text)).setText("");
                ((EditText) v.findViewById(R.id.price_text)).setText("");
                ((EditText) v.findViewById(R.id.title_text)).setText("");
                ((EditText) v.findViewById(R.id.description_text)).setText("");
                
                SharedPreferences settings = getActivity().getSharedPreferences("NS_UGCPrefs", 0);
                SharedPreferences.Editor editor = settings.edit();
                // clear() removes every key in this preferences file, not only UGCEmail.
                editor.clear();            
                editor.commit();

                // clear category spinners and set first to default
                if (mContainer != null && mContainer.getChildCount() > 0) {
                    // Drops every spinner after the first. The next step moves the first spinner
                    // back to its placeholder.
                    removeTrailing(mContainer.getChildAt(0));
                }

                if (mContainer != null && mContainer.getChildCount() > 0) {
                    ((Spinner)mContainer.getChildAt(0)).setSelection(0);
                }
            }

        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int whcih) {

                dlg.dismiss();
            }

        });
        adb.show();
	}
	
	public void onSubmit(View v) {

		if (validateInput()) {

			// Every value is stored as a String, because uploadAd casts each one it reads back to
			// String.
			TreeMap<String, Object> adParams = new TreeMap<String, Object>();
			EditText emailText = (EditText)getView().findViewById(R.id.email_text);
			EditText zipText = (EditText)getView().findViewById(R.id.zip_text);
		    EditText priceText = (EditText)getView().findViewById(R.id.price_text);
		    EditText titleText = (EditText)getView().findViewById(R.id.title_text);
		    EditText descText = (EditText)getView().findViewById(R.id.description_text);
		    			    
		    adParams.put("ServerURL", server);
		    adParams.put("PaperID", paperId);
		    adParams.put("Email", emailText.getText().toString());
		    adParams.put("Zip", zipText.getText().toString());
		    adParams.put("Price", priceText.getText().toString());
		    adParams.put("Title", titleText.getText().toString());
		    
		    if (category != null) {
		        adParams.put("Category", String.valueOf(category.getId()));
		    }
		    
		    adParams.put("Description", descText.getText().toString());
		    
		    // Paths are numbered from 0 in imageMap's iteration order, not in slot order. Two
		    // images give MediaPath0, MediaPath1 and NumMediaPaths "2". With no images,
		    // NumMediaPaths is absent.
		    if (imageMap.size() > 0) {
                int idx = 0;
                for (String s : imageMap.values()) {
                    adParams.put("MediaPath" + idx, s);
                    idx++;
                }
                adParams.put("NumMediaPaths", String.valueOf(idx));
		    }
		    
		    adParams.put("MimeType", "image/jpeg");
		    adParams.put("MediaType", "image");
		    // Taken from the host activity's display.
		    adParams.put("DisplayID", parent.display.DisplayID);
		    
		    // Decides whether the task saves the email or clears the stored preferences.
		    boolean addUserData = ((CheckBox)getView().findViewById(R.id.save_data_checkbox)).isChecked();
		    
		    // Replaces the category-load task reference. The earlier task is not cancelled here.
		    adPayUploadTask = new AdUploadTask(adParams, addUserData);
		    adPayUploadTask.execute();
		    
		    //notify user that upload will take time and upload is still in progress
		    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		    adb.setTitle("Thank You");
		    adb.setMessage("Your information is being uploaded.");
		    adb.setPositiveButton("Continue", null);
		    adb.show();
		    
		    // The form is cleared and the activity finished at once; the result of the upload is
		    // reported later only as a toast.
		    clearForm();
		    getActivity().finish();		    
		}
	}
	
	/**
	 * Resets the text fields and the terms box. Images, the category and the stored preferences
	 * are not touched.
	 */
	private void clearForm() {
	    mMediaUri = null;
		EditText emailText = (EditText)getView().findViewById(R.id.email_text);
		EditText zipText = (EditText)getView().findViewById(R.id.zip_text);
	    EditText priceText = (EditText)getView().findViewById(R.id.price_text);
	    EditText titleText = (EditText)getView().findViewById(R.id.title_text);
	    EditText descText = (EditText)getView().findViewById(R.id.description_text);
	    CheckBox touCheckBox = (CheckBox)getView().findViewById(R.id.tou_checkbox);
	    
	    emailText.setText("");
	    zipText.setText("");
	    priceText.setText("");
	    titleText.setText("");
	    descText.setText("");
	    touCheckBox.setChecked(false);
	}
	
	/**
	 * One task class with two modes, chosen by the constructor. Only category-load mode returns a
	 * list; upload mode returns null and reports through uploaded.
	 */
	public class AdUploadTask extends AsyncTask<Void, Void, ArrayList<Category>> {
	    
        /**
         * Mode labels, compared with equals against taskType.
         */
        private final String UPLOAD = "UPLOAD";
        private final String CATEGORY_LOAD = "CATEGORY_LOAD";	    
	    private String taskType;
	    private Map<String, Object> adParams;
	    private boolean addUserData;
	    /**
	     * Written on the worker thread by uploadAd's result and read in onPostExecute.
	     */
	    private boolean uploaded;

        public AdUploadTask() {
            taskType = CATEGORY_LOAD;
        }

        public AdUploadTask(Map<String, Object> adParams, boolean addUserData) {
            taskType = UPLOAD;
            this.adParams = adParams;
            this.addUserData = addUserData;
        }
        
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<Category> doInBackground(Void... params) {
            ArrayList<Category> categories = null;
            
            if (UPLOAD.equals(taskType)) {
            
                // parent, because the activity finishes right after submit and the fragment may be
                // detached by the time this runs.
                SharedPreferences settings = parent.getSharedPreferences("NS_UGCPrefs", 0);                
                SharedPreferences.Editor editor = settings.edit();

                // If the box is ticked, only the email is saved; otherwise the whole preferences
                // file is emptied.
                if (addUserData) {            
                    editor.putString("UGCEmail", (String)adParams.get("Email"));
                }else {
                    editor.clear();
                }            
                editor.commit();

                // upload ad
                uploaded = uploadAd(adParams);
                
            }else if (CATEGORY_LOAD.equals(taskType)) {
                // Fetches the categories on the worker thread, using the endpoint and paper id
                // read in onCreate.
                categories = Category.parse(parent.getApplicationContext(), server, paperId);
            }

            return categories;
        }
        
        @Override
        protected void onProgressUpdate(Void... values) {
            
        }

        @Override
        protected void onPostExecute(ArrayList<Category> catList) {            
            // An upload returns null, so neither branch below shows anything for it; a failed
            // upload is told with a toast, as the form is already closed. A non-empty category
            // list adds the top-level spinner unless the task was cancelled.
            if (UPLOAD.equals(taskType) && !uploaded) {
                Toast.makeText(parent.getApplicationContext(), "Unable to upload your ad at this time. Please try again later.", Toast.LENGTH_LONG).show();
            }
            if (CATEGORY_LOAD.equals(taskType) && catList.size() > 0) {                                
                            
                if (!isCancelled()) {
                    addSpinner(catList);
                }

            }else if (catList != null && catList.size() == 0) {
                // Shows a dialog that can only be closed with Ok, and whose Ok does nothing more.
                // No spinner is added, so validateInput keeps failing on the category.
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setTitle("No categories found");
                adb.setCancelable(false);
                adb.setMessage("Unable to upload ads at this time. No categories were located.");
                adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int which) {

                    }
                });

                adb.show();
            }

        }
	}


	/**
	 * Does nothing here.
	 */
	@Override
	public void reloadData() {
		
	}

	/**
	 * Posts the ad as a form-encoded body to ServerURL + "/InsertMobileAd". Every field is
	 * URL-encoded except deviceInfo. phone is always sent empty. Returns whether the server
	 * answered 200.
	 */
	public boolean uploadAd(Map<String, Object> adParams) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// The URL is ServerURL with "/InsertMobileAd" appended as plain text.
			HttpPost httpPost = new HttpPost(adParams.get("ServerURL") + "/InsertMobileAd");

			StringBuilder pb = new StringBuilder();
			pb.append("paperId=");
			pb.append(URLEncoder.encode((String)adParams.get("PaperID"), "UTF-8"));
			pb.append("&desc=");
			pb.append(URLEncoder.encode((String)adParams.get("Description"), "UTF-8"));
			pb.append("&catId=");
			// Category is present because validateInput requires a leaf category before the map is
			// built. A missing key would make the encode throw, and the method would return false.
			pb.append(URLEncoder.encode((String)adParams.get("Category"), "UTF-8"));
			pb.append("&email=");
			pb.append(URLEncoder.encode((String)adParams.get("Email"), "UTF-8"));
			pb.append("&price=");
			pb.append(URLEncoder.encode((String)adParams.get("Price"), "UTF-8"));
			pb.append("&adTitle=");
			pb.append(URLEncoder.encode((String)adParams.get("Title"), "UTF-8"));
			pb.append("&locationZip=");
			pb.append(URLEncoder.encode((String)adParams.get("Zip"), "UTF-8"));
			pb.append("&phone=");
			pb.append("&images=");
            String images = "";
            ArrayList<String> mediaPaths = new ArrayList<String>();
            
            // The loop reads MediaPath0 up to NumMediaPaths minus one; for "2" it reads MediaPath0
            // and MediaPath1. Without NumMediaPaths, the images field is sent empty.
            if (adParams.get("NumMediaPaths") != null) {
                for (int ctr = 0; ctr < Integer.parseInt((String)adParams.get("NumMediaPaths")); ctr++) {
                    if (adParams.get("MediaPath"+ctr) != null) {
                        mediaPaths.add((String)adParams.get("MediaPath"+ctr));
                    }
                }
                // The XML built from the images is URL-encoded as a whole on the next line.
                images = buildImagesField(mediaPaths);
            }
            
            pb.append(URLEncoder.encode(images, "UTF-8"));            
			pb.append("&deviceType=1");
			pb.append("&deviceInfo=");
			// PRODUCT and DEVICE are joined with "|" and appended as they are.
			pb.append(android.os.Build.PRODUCT).append("|").append(android.os.Build.DEVICE);
			
			httpPost.setEntity(new StringEntity(pb.toString()));		
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");		
			
			// Execute HTTP Post Request
			HttpResponse response = httpClient.execute(httpPost);
			    
		    // The body is read to the end, but only the status code decides the result.
		    InputStream is = response.getEntity().getContent();		    
		    BufferedReader br = new BufferedReader(new InputStreamReader(is));  
            StringBuffer sb = new StringBuffer();
            String line;
            
            while( ( line = br.readLine() ) != null )
                sb.append( line).append("\n");
            
            return response.getStatusLine().getStatusCode() == 200;
		}catch (Exception e) {
			// Any exception here, from network or encoding alike, ends in a false return, which
			// onPostExecute turns into a toast.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds an images element holding one image element per decodable path, each with a base64
	 * JPEG as content and "jpg" as extension. Null paths and failed decodes are skipped. If an
	 * exception occurs, whatever the writer holds so far is returned.
	 */
	private String buildImagesField(ArrayList<String> mediaPaths) {
        final String IMAGE = "image";
        final String CONTENT = "content";
        final String EXTENSION = "extension";
        
        Bitmap bitmap;
        ByteArrayOutputStream bos = null;
        StringWriter writer = new StringWriter();
        
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            
            serializer.startTag("", "images");
            
            byte[] bytes;
            
            for (String mediaPath : mediaPaths) {
                
                bitmap = null;
                
                if (mediaPath != null) {
                    // Decodes the image at about 400 by 300 to bound the upload size; a null
                    // result skips this path.
                    bitmap = MediaUtility.decodeFile(new java.io.File(mediaPath), 400, 300);
                }
                
                if (bitmap != null) {
                    bos = new ByteArrayOutputStream();
                    // Re-encodes the image as JPEG at quality 100, whatever format the source file
                    // had.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bytes = bos.toByteArray();
                    serializer.startTag("", IMAGE);
                    // Base64.DEFAULT inserts line breaks into the encoded text, and these become
                    // part of the content element.
                    textTag(serializer, CONTENT, new String(Base64.encode(bytes, Base64.DEFAULT)));
                    textTag(serializer, EXTENSION, "jpg");
                    serializer.endTag("", IMAGE);                    
                    
                    // Frees the bitmap's memory before the next path is decoded, so only one
                    // decoded image is held at a time.
                    bitmap.recycle();
                }
            }
            
            serializer.endTag("", "images");
            serializer.endDocument();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                }catch (Exception ex) { }
            }
        }
        
        return writer.toString();
    }
	
    /**
     * Writes a single element as tag, text, end tag; the serializer escapes the text.
     */
    private void textTag(XmlSerializer serializer, String tag, String text) throws IOException {
        serializer.startTag("", tag);
        serializer.text(text);
        serializer.endTag("", tag);;
    }
    
}
