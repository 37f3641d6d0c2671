/*
 * Builds a submission form inside the UGCDisplayActivity host, with an embedded
 * UGCAddPhotoFragment child for the image, and moves data between the form, the shared
 * AppState.CURRENT_UGC_SELECTED object and a private SharedPreferences file. onCreateView wires
 * the three button listeners, then fills the fields first from the shared selection when the host
 * has a display and then from saved preferences. onPause copies the form into the shared selection
 * and onResume writes it back, which carries input across pauses. Submitting validates every
 * field, copies values into the selection and asks the bound data service to post it.
 */
package com.norlezo.v2.view.ugc.fragments;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.v2.R;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.util.StringUtility;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.ugc.UGCDisplayActivity;
import com.norlezo.v2.view.ugc.UGCTermsActivity;

/**
 * Relies on the inherited isServiceConnected flag, dataService and bindDataService to reach the
 * data service used on submit and resume.
 */
public class UGCSimpleViewFragment extends ServiceBindingFragment
{
  private View view; 
  private LayoutInflater inflater;
  private UGCAddPhotoFragment photoFragment;
  private Button termsButton;
  private UGCDisplayActivity parent;
  private TextView teaserText;
  private EditText nameInput, emailInput, phoneInput, titleInput, descriptionInput;
  private CheckBox termsCheck,saveDataCheck;
  private Button submitButton,clearButton;
  /**
   * Copied from the host only when the host's display is non-null; while it stays null, onResume
   * skips populateTextFields and no display ID is recorded.
   */
  private V2Display display;
  
  /**
   * Name of the private preferences file holding the saved name, email and phone under the keys
   * UGCName, UGCEmail and UGCPhone; clearUserFields erases the whole file.
   */
  private final String USER_PREFS_TAG = "NS_UGCPrefs";
  
  @Override
  public View onCreateView (LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState)
  {
    inflater = _inflater;
    // The fragment must be hosted by UGCDisplayActivity, otherwise this cast fails.
    parent = (UGCDisplayActivity) getActivity();
    
    view = inflater.inflate(R.layout.ugc_simple_view_fragment, container);
    // The child is looked up by id in the inflated layout; it receives forwarded activity results
    // and is cleared after submit, on clear and on destroy.
    photoFragment = (UGCAddPhotoFragment)getChildFragmentManager().findFragmentById(R.id.ugcAddPhotoFragment);
    teaserText = (TextView) view.findViewById(R.id.ugcTeaserText);
    
    nameInput = (EditText) view.findViewById(R.id.nameText);
    emailInput = (EditText) view.findViewById(R.id.emailText);
    phoneInput = (EditText) view.findViewById(R.id.phoneText);
    titleInput = (EditText) view.findViewById(R.id.titleText);
    descriptionInput = (EditText) view.findViewById(R.id.descriptionText);
    
    termsCheck = (CheckBox)view.findViewById(R.id.termsCheck);
    saveDataCheck = (CheckBox)view.findViewById(R.id.saveDataCheck);
    
    submitButton = (Button)view.findViewById(R.id.submitButton);
    submitButton.setOnClickListener(new submitButtonClick());
    
    clearButton = (Button)view.findViewById(R.id.clearDataButton);
    clearButton.setOnClickListener(new clearButtonClick());
    
    termsButton = (Button) view.findViewById(R.id.termsButton);
    termsButton.setOnClickListener(new termsButtonClick());
    
    if(parent.display != null)
    {
      display = parent.display;
      populateTextFields();
    }
    // Preferences are applied after populateTextFields, so a non-empty saved name, email or phone
    // replaces what the shared selection put there, while an empty saved string leaves the field
    // alone.
    SharedPreferences settings = getActivity().getSharedPreferences(USER_PREFS_TAG, Context.MODE_PRIVATE);
    if(settings !=null)
    {
      if(StringUtility.isNotEmpty(settings.getString("UGCName", "")))
        nameInput.setText(settings.getString("UGCName", "").toString());
      if(StringUtility.isNotEmpty(settings.getString("UGCEmail", "")))
        emailInput.setText(settings.getString("UGCEmail", "").toString());
      if(StringUtility.isNotEmpty(settings.getString("UGCPhone", "")))
        phoneInput.setText(settings.getString("UGCPhone", "").toString());
    }      
    return view;
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void reloadData()
  {
    return;
  }
  
  private class termsButtonClick implements View.OnClickListener
  {
    @Override
    public void onClick (View v)
    {
      Intent i = new Intent (getActivity(), UGCTermsActivity.class);
      // Started from the activity rather than the fragment, so the result for request code 1 goes
      // to the activity's onActivityResult.
      getActivity().startActivityForResult(i, 1);
    }
    
  }
  
  private class clearButtonClick implements View.OnClickListener
  {

    @Override
    public void onClick(View v)
    {
       clearUserFields();
    }
     
  }
  
  private class submitButtonClick implements View.OnClickListener
  {

    @Override
    public void onClick(View v)
    {
       // Every check runs even after one fails, so msg collects one line per problem; for example,
       // unchecked terms plus an empty email give two lines in one toast.
       boolean isValid = true;
       String msg ="";
       
       // The image counts as missing only when there is no selected image and the media path is
       // also the string unknown; either one present passes.
       if(AppState.CURRENT_UGC_SELECTED.selectedImage == null && AppState.CURRENT_UGC_SELECTED.getMediaPath().equals("unknown") )
       {
         isValid = false;
         msg += getActivity().getString(R.string.ugc_image_validation_error) + "\n";
       }
       
       if(!termsCheck.isChecked() )
       {
         isValid = false;
         msg += getActivity().getString(R.string.ugc_terms_validation_error) + "\n";
       }   
       
       // Each field that passes is copied into the shared selection at once, so a rejected submit
       // still leaves its valid fields stored there.
       if(emailInput.getEditableText() != null && emailInput.getEditableText().length() >= 1 )
       {
         AppState.CURRENT_UGC_SELECTED.setEmail(emailInput.getEditableText().toString());
       }
       else
       {
         isValid = false;
         msg += getActivity().getString(R.string.ugc_email_validation_error) + "\n";
       }
       
       if(nameInput.getEditableText() != null && nameInput.getEditableText().length() >= 1)
       {
         AppState.CURRENT_UGC_SELECTED.setName(nameInput.getEditableText().toString());
       }
       else
       {
         isValid = false;
         msg += getActivity().getString(R.string.ugc_name_validation_error) + "\n";
       }
       
       if(descriptionInput.getEditableText() != null && descriptionInput.getEditableText().length() >= 1)
       {
         AppState.CURRENT_UGC_SELECTED.setDescription(descriptionInput.getEditableText().toString());
       }
       else
       {
         isValid = false;
         msg += getActivity().getString(R.string.ugc_description_validation_error) + "\n";
       }
       
       if(phoneInput.getEditableText() != null && phoneInput.getEditableText().length() >= 1)
       {
         AppState.CURRENT_UGC_SELECTED.setPhone(phoneInput.getEditableText().toString());
       }
       else
       {
         isValid = false;
         msg += getActivity().getString(R.string.ugc_phone_validation_error) + "\n";
       }
       
       if(titleInput.getEditableText() != null && titleInput.getEditableText().length() >= 1)
       {
         AppState.CURRENT_UGC_SELECTED.setTitle(titleInput.getEditableText().toString());
       }
       else
       {
         isValid = false;
         msg += getActivity().getString(R.string.ugc_title_validation_error) + "\n";
       }
       
       // Set the display ID
       if(display != null && display.DisplayID != -1)
         AppState.CURRENT_UGC_SELECTED.setDisplayID(String.valueOf(display.DisplayID));
      
       // Posting also needs the bound service; if it is not connected, nothing is posted and the
       // else branch runs even when every check passed.
       if(isValid && isServiceConnected)
       {
         // All fields were copied into the shared selection above before this call.
         dataService.postUGCData();
         String toastString = getActivity().getString(R.string.ugc_upload_started_msg);
         Toast submittoast = Toast.makeText(getActivity(), toastString, Toast.LENGTH_LONG);
         submittoast.setGravity(Gravity.CENTER, 0, 0);
         submittoast.show();
         
         // With saving on, name, email and phone are stored for the next onCreateView; otherwise
         // clearUserFields empties the form and wipes the preference file.
         if(saveDataCheck.isChecked())
         {
           
           SharedPreferences settings = getActivity().getSharedPreferences(USER_PREFS_TAG, Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = settings.edit();
           editor.putString("UGCName", nameInput.getText().toString());
           editor.putString("UGCEmail", emailInput.getText().toString());
           editor.putString("UGCPhone", phoneInput.getText().toString());
           editor.commit();
         }
         else
           clearUserFields();
         // After a post the image is cleared both in the child and in the shared selection, so the
         // next submission needs a new image even when the text fields are kept.
         photoFragment.clearSelectedImage();
         AppState.CURRENT_UGC_SELECTED.selectedImage = null;
         AppState.CURRENT_UGC_SELECTED.setMediaUri(null);
         
       }
       else
       {
         Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
       }
    }
    
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results so the child photo fragment receives them; the null check covers calls made
    // before onCreateView has found the child.
    if(photoFragment != null)
     photoFragment.onActivityResult(requestCode,resultCode,data);
  }
  
  private void populateTextFields()
  {
    // Falls back to the default tease string when Settings, Settings.UGC or TeaseText is null.
    if(display.Settings != null && display.Settings.UGC != null && display.Settings.UGC.TeaseText != null)
       teaserText.setText(parent.display.Settings.UGC.TeaseText);
     else
       teaserText.setText (getActivity().getString(R.string.ugc_default_tease_text));
    
    // Fields whose stored value is null or the literal unknown are left untouched, and the
    // checkboxes are only ever set to checked, so this method never clears anything already shown.
    if(AppState.CURRENT_UGC_SELECTED.getName() != null && !AppState.CURRENT_UGC_SELECTED.getName().equals("unknown"))
      nameInput.setText(AppState.CURRENT_UGC_SELECTED.getName());
    if(AppState.CURRENT_UGC_SELECTED.getEmail() != null && !AppState.CURRENT_UGC_SELECTED.getEmail().equals("unknown"))
      emailInput.setText(AppState.CURRENT_UGC_SELECTED.getEmail());
    if(AppState.CURRENT_UGC_SELECTED.getPhone() != null && !AppState.CURRENT_UGC_SELECTED.getPhone().equals("unknown"))
      phoneInput.setText(AppState.CURRENT_UGC_SELECTED.getPhone());
    if(AppState.CURRENT_UGC_SELECTED.getTitle() != null && !AppState.CURRENT_UGC_SELECTED.getTitle().equals("unknown"))
      titleInput.setText(AppState.CURRENT_UGC_SELECTED.getTitle());
    if(AppState.CURRENT_UGC_SELECTED.getDescription() != null && !AppState.CURRENT_UGC_SELECTED.getDescription().equals("unknown"))
      descriptionInput.setText(AppState.CURRENT_UGC_SELECTED.getDescription());
    if(AppState.CURRENT_UGC_SELECTED.isAcceptTerms())
      termsCheck.setChecked(true);
    if(AppState.CURRENT_UGC_SELECTED.isSaveData())
      saveDataCheck.setChecked(true);
  }
  /**
   * Resets every input, both checkboxes and the child's image, then removes all keys from the
   * preference file, so saved name, email and phone are lost too; the shared selection is not
   * changed here.
   */
  private void clearUserFields()
  {
    titleInput.setText("");
    nameInput.setText("");
    emailInput.setText("");
    phoneInput.setText("");
    titleInput.setText("");
    descriptionInput.setText("");
    termsCheck.setChecked(false);
    saveDataCheck.setChecked(false);
    photoFragment.clearSelectedImage();
    SharedPreferences settings = getActivity().getSharedPreferences(USER_PREFS_TAG, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.clear();
    editor.commit();
  }
  
  /**
   * Copies the form into the shared selection so populateTextFields can restore it when the
   * fragment resumes. The terms and save-data flags follow their checkboxes.
   */
  private void commitValues()
  {
    AppState.CURRENT_UGC_SELECTED.setAcceptTerms(termsCheck.isChecked());
    AppState.CURRENT_UGC_SELECTED.setSaveData(saveDataCheck.isChecked());
    if(emailInput.getEditableText() != null || emailInput.getEditableText().length() > 1)
      AppState.CURRENT_UGC_SELECTED.setEmail(emailInput.getEditableText().toString());
    if(nameInput.getEditableText() != null || nameInput.getEditableText().length() > 1)
      AppState.CURRENT_UGC_SELECTED.setName(nameInput.getEditableText().toString());
    if(descriptionInput.getEditableText() != null || descriptionInput.getEditableText().length() > 1)
      AppState.CURRENT_UGC_SELECTED.setDescription(descriptionInput.getEditableText().toString());
    if(phoneInput.getEditableText() != null || phoneInput.getEditableText().length() > 1)
      AppState.CURRENT_UGC_SELECTED.setPhone(phoneInput.getEditableText().toString());
    if(titleInput.getEditableText() != null || titleInput.getEditableText().length() > 1)
      AppState.CURRENT_UGC_SELECTED.setTitle(titleInput.getEditableText().toString());
    // As in submit, the display ID is recorded only when a display exists and its ID is not -1.
    if(display != null && display.DisplayID != -1)
      AppState.CURRENT_UGC_SELECTED.setDisplayID(String.valueOf(display.DisplayID));
  }
  @Override
  public void onPause()
  {
    super.onPause();
    // Saving here puts the latest input into the shared selection before the fragment may be
    // stopped or recreated; onResume reads it back through populateTextFields.
    commitValues();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    
    // An existing binding is reused by calling serviceConnected directly; otherwise a new bind is
    // started.
    if(isServiceConnected)
    {
      serviceConnected();
    }
    else
    {
      bindDataService();
    }
    
    // Only refills when a display was set in onCreateView; saved preferences are not applied again
    // here.
    if(display != null)
      populateTextFields();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Clear the current selection of image
    AppState.CURRENT_UGC_SELECTED.selectedImage = null;
    // Only the image is reset on destroy; text values and flags in the shared selection stay for
    // the next instance to restore.
    if(photoFragment != null)
     photoFragment.clearSelectedImage();
  }
}
