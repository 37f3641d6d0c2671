/*
 * Dialog fragment that shows a date picker, seeds it from its arguments bundle, and reports the
 * chosen date to the host activity as a Date at the start of that day. The arguments give the
 * year, the zero-based month and the day, plus optional max and min bounds in epoch milliseconds;
 * 0 means unset in each case. The host activity must implement DatePickerFragmentCallbacks,
 * because the result is delivered by casting the activity to that type.
 */
package com.norlezo.v2.UI;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private final String TAG = DatePickerFragment.class.getSimpleName();
    private DatePickerDialog datePicker;
    /**
     * One pattern serves two jobs: trimming the minimum bound to a whole day, and turning the
     * picked numbers back into a Date.
     */
    private SimpleDateFormat sdfin = new SimpleDateFormat("M-d-yyyy");

    public interface DatePickerFragmentCallbacks {
        void dateSelected(Date inputDate);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year;
        int month;
        int day;

        // Arguments must be set before the dialog is created, because the bundle is read without a
        // null check. A dateYear of 0, or no dateYear at all, means today.
        Bundle b = getArguments();
        if ( b.getInt("dateYear",0) == 0) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        else{
            year = b.getInt("dateYear",0);
            month = b.getInt("dateMonth",0);
            day = b.getInt("dateDay",0);
            c.set(year, month, day);
        }

        // Create a new instance of DatePickerDialog and return it
        datePicker = new DatePickerDialog(getActivity(), this, year, month, day);
        Log.d(TAG, "year=" + year + " month=" + month + " day=" + day);

        if (b.getLong("dateMax", 0)!=0) {
                datePicker.getDatePicker().setMaxDate(b.getLong("dateMax", 0));
        }
        if (b.getLong("dateMin", 0)!=0) {
            Date temp1 = null;
            try {
                // Formatting and then parsing again drops the time of day. A minimum given as an
                // afternoon instant becomes midnight of that day in the default zone, so that
                // whole day stays selectable.
                temp1 = sdfin.parse(sdfin.format(new Date(b.getLong("dateMin", 0))));
                datePicker.getDatePicker().setMinDate(temp1.getTime());
                if(datePicker.getDatePicker().getCalendarView()!=null)
                    datePicker.getDatePicker().setCalendarViewShown(false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return datePicker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        if (getActivity() != null) {
            // The date goes out only while the host activity is attached and the picker view is on
            // screen; otherwise it is dropped.
            if (view.isShown()) {
                DatePickerFragmentCallbacks parent = (DatePickerFragmentCallbacks) getActivity();
                Date inputDate = null;
                try {
                    // The picker's month is zero-based, so month 0 and day 7 give text starting
                    // with 1-7-, which parses to midnight of that day.
                    inputDate = sdfin.parse((month + 1) + "-" + day + "-" +year);
                    if (parent != null) parent.dateSelected(inputDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
