/*
 * Shows a five-field feedback form (first name, last name, email, phone, feedback) and submits it
 * through the bound DataService. Typed values live in the shared AppState.CURRENT_FEEDBACK_MODEL:
 * onPause copies the fields into it, and populateTextFields copies them back once the service is
 * connected, so a draft survives pausing. The submit listener validates every field, logs a usage
 * stat, and on success calls postFeedbackData with this fragment as listener. The outcome returns
 * through feedbackPosted or feedbackError.
 */
package com.norlezo.v2.view.feedback.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.FeedbackModel;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.service.providers.FeedbackProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.util.TreeMap;

public class FeedbackSimpleViewFragment extends ServiceBindingFragment  implements FeedbackProvider.FeedbackListener{
    private EditText firstNameInput,lastNameInput,emailInput,feedbackInput,phoneInput;
    private Button submitButton;
    private View view;
    private LayoutInflater inflater;
    /**
     * Kept in a field so onDestroyView can clear the listener's back reference to this fragment.
     */
    private submitButtonClick submitButtonClickHandler;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        this.inflater = layoutInflater;
        this.view = this.inflater.inflate(R.layout.feedback_simple_view_fragment, container);

        firstNameInput = (EditText) this.view.findViewById(R.id.firstNameText);
        lastNameInput = (EditText) this.view.findViewById(R.id.lastNameText);
        emailInput = (EditText) this.view.findViewById(R.id.emailText);
        phoneInput = (EditText) this.view.findViewById(R.id.phoneText);
        feedbackInput = (EditText) this.view.findViewById(R.id.feedbackText);
        submitButton = (Button) this.view.findViewById(R.id.submitButton);
        submitButtonClickHandler = new submitButtonClick(this);

        submitButton.setOnClickListener(submitButtonClickHandler);

        return view;
    }

   /**
    * Saves the current field text into the shared model; onPause calls it so populateTextFields
    * can restore the draft later. Whenever a field's editable text is non-null, the first test
    * alone decides the branch, so its text is stored even when empty.
    */
   private void commitValues(){
       if(emailInput.getEditableText()!=null || emailInput.getEditableText().length() > 1){
           AppState.CURRENT_FEEDBACK_MODEL.setEmail(emailInput.getEditableText().toString());
       }
       if(firstNameInput.getEditableText()!=null || firstNameInput.getEditableText().length() > 1){
           AppState.CURRENT_FEEDBACK_MODEL.setFirstName(firstNameInput.getEditableText().toString());
       }
       if(lastNameInput.getEditableText()!=null || lastNameInput.getEditableText().length() > 1){
           AppState.CURRENT_FEEDBACK_MODEL.setLastName(lastNameInput.getEditableText().toString());
       }
       if(feedbackInput.getEditableText()!=null || feedbackInput.getEditableText().length() > 1){
           AppState.CURRENT_FEEDBACK_MODEL.setFeedback(feedbackInput.getEditableText().toString());
       }
      if(phoneInput.getEditableText()!=null || phoneInput.getEditableText().length() > 1){
           AppState.CURRENT_FEEDBACK_MODEL.setPhone(phoneInput.getEditableText().toString());
       }
   }

   /**
    * Fills each input from the shared model, skipping values that are null or exactly "unknown"; a
    * field whose model value is skipped keeps whatever it already shows.
    */
   private void populateTextFields(){
       if(AppState.CURRENT_FEEDBACK_MODEL.getFirstName()!= null && !AppState.CURRENT_FEEDBACK_MODEL.getFirstName().equals("unknown")){
           firstNameInput.setText(AppState.CURRENT_FEEDBACK_MODEL.getFirstName());
       }
       if(AppState.CURRENT_FEEDBACK_MODEL.getLastName()!= null && !AppState.CURRENT_FEEDBACK_MODEL.getLastName().equals("unknown")){
           lastNameInput.setText(AppState.CURRENT_FEEDBACK_MODEL.getLastName());
       }
       if(AppState.CURRENT_FEEDBACK_MODEL.getEmail()!= null && !AppState.CURRENT_FEEDBACK_MODEL.getEmail().equals("unknown")){
           emailInput.setText(AppState.CURRENT_FEEDBACK_MODEL.getEmail());
       }
       if(AppState.CURRENT_FEEDBACK_MODEL.getPhone()!= null && !AppState.CURRENT_FEEDBACK_MODEL.getPhone().equals("unknown")){
           phoneInput.setText(AppState.CURRENT_FEEDBACK_MODEL.getPhone());
       }
       if(AppState.CURRENT_FEEDBACK_MODEL.getFeedback()!= null && !AppState.CURRENT_FEEDBACK_MODEL.getFeedback().equals("unknown")){
           feedbackInput.setText(AppState.CURRENT_FEEDBACK_MODEL.getFeedback());
       }
   }

    public void onStart(){
        super.onStart();
    }

    public void onPause(){
        super.onPause();
        // Copies what was typed into the shared model before the screen is left, for
        // populateTextFields to put back on resume.
        commitValues();
    }
    public void onResume(){
        super.onResume();
        // Without a connection, the fields are filled later from serviceConnected once binding
        // completes; with one, they are filled right away, so both paths end in
        // populateTextFields.
        if(!this.isServiceConnected){
        bindDataService();
        }else{
            populateTextFields();
        }
    }


    @Override
    public void serviceConnected() {
        populateTextFields();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // The listener's parent reference is dropped and the button is detached; submitButton is
        // null afterwards, so nothing may touch it until onCreateView runs again.
        submitButtonClickHandler.onDestroy();
        submitButtonClickHandler = null;
        submitButton.setOnClickListener(null);
        submitButton = null;
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void feedbackPosted(String success) {
        // The callback can arrive after the fragment is detached, when getActivity is null, so the
        // dialog is only built while attached; pressing Continue finishes the hosting activity.
        if(getActivity() != null) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setTitle("Thank You");
            adb.setMessage("Your feedback has been received.");
            adb.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            adb.show();
        }
    }

    @Override
    public void feedbackError(String error) {
        // Uses the same detached-fragment guard as feedbackPosted; the error text passed in is not
        // shown, only a fixed failure string resource.
        if(getActivity() == null) {
            return;
        }
        String toastString = getActivity().getString(R.string.feedback_upload_failure_msg);
        Toast submittoast =  Toast.makeText(getActivity(), toastString, Toast.LENGTH_LONG );
        submittoast.show();
    }

    /**
     * Inner class, so it reads the outer input fields and dataService directly; parent is the
     * fragment handed to postFeedbackData as its FeedbackListener.
     */
    private class submitButtonClick implements Button.OnClickListener{
        private FeedbackSimpleViewFragment parent;
        private submitButtonClick(FeedbackSimpleViewFragment parent){
            this.parent = parent;
        }
        public void onDestroy(){
            parent = null;
        }
        @Override
        public void onClick(View v) {
            // Every field needs at least one character. Filled fields are written to the shared
            // model even if others fail, and each empty one appends its message plus a newline.
            // With only email and phone empty, msg becomes the email error, a newline, the phone
            // error and a newline, and isValid is false.
            boolean isValid = true;
            String msg = "";
            if(emailInput.getEditableText()!=null && emailInput.getEditableText().length() >= 1){
                AppState.CURRENT_FEEDBACK_MODEL.setEmail(emailInput.getEditableText().toString());
            }else{
                isValid = false;
                msg+= getActivity().getString(R.string.feedback_email_validation_error)+"\n";
            }
            if(firstNameInput.getEditableText()!=null && firstNameInput.getEditableText().length() >= 1){
                AppState.CURRENT_FEEDBACK_MODEL.setFirstName(firstNameInput.getEditableText().toString());
            }else{
                isValid = false;
                msg += getActivity().getString(R.string.feedback_first_name_validation_error)+"\n";
            }
            if(lastNameInput.getEditableText()!=null && lastNameInput.getEditableText().length() >= 1){
                AppState.CURRENT_FEEDBACK_MODEL.setLastName(lastNameInput.getEditableText().toString());
            }else{
                isValid = false;
                msg += getActivity().getString(R.string.feedback_last_name_validation_error) + "\n";
            }
            if(feedbackInput.getEditableText()!=null && feedbackInput.getEditableText().length() >= 1){
                AppState.CURRENT_FEEDBACK_MODEL.setFeedback(feedbackInput.getEditableText().toString());
            }else{
                isValid = false;
                msg += getActivity().getString(R.string.feedback_feedback_validation_error) + "\n";
            }

            if(phoneInput.getEditableText()!=null && phoneInput.getEditableText().length() >= 1){
                AppState.CURRENT_FEEDBACK_MODEL.setPhone(phoneInput.getEditableText().toString());
            }else{
                isValid = false;
                msg += getActivity().getString(R.string.feedback_phone_validation_error) + "\n";
            }
            // The stat is sent on every click, valid or not, carrying the current feedback text
            // under the key "feedback".
            StatUsageHandler stats = ((NorleZoApplication)getActivity().getApplication()).getStatsHandler();
            TreeMap<String,String> statParams = new TreeMap<String,String>();
            statParams.put("feedback", feedbackInput.getEditableText().toString());
            stats.onMiscViewed(getString(R.string.feedback), statParams);


            //validate and post data!
            if(isValid && isServiceConnected){
                // postFeedbackData is called before the model is replaced with a fresh
                // FeedbackModel, and only the feedback box is cleared, so the name, email and
                // phone fields keep their text for a later submission.
                dataService.postFeedbackData(this.parent);
                String toastString = getActivity().getString(R.string.feedback_upload_started_msg);
                Toast submittoast =  Toast.makeText(getActivity(), toastString, Toast.LENGTH_LONG );
                submittoast.show();
                feedbackInput.setText("");
                AppState.CURRENT_FEEDBACK_MODEL = new FeedbackModel();
            }else{
                // Also reached when every field is valid but the service is not connected; msg is
                // then empty, so the toast has no text.
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG );
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }
}
