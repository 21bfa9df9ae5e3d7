/*
 * Shows a 24-hour time picker preset to the current time and writes the chosen time as
 * "hour:minute" into the given EditText. When opentime is an "H:M" string other than "0", the
 * picked time is accepted only if it is strictly later than opentime. Otherwise a toast asks for a
 * proper time and the field keeps its old text. Minutes are not zero-padded, so 9:05 is written as
 * "9:5".
 */
package com.oblafen.project.milkservice.Common;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.oblafen.project.milkservice.R;

import java.util.Calendar;

public class Clockdialouge {

     Context context;

    public void clockshow(Context context, final EditText input, final String opentime) {
        Calendar mcurrentTime = Calendar.getInstance();
        int mhour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int mminute = mcurrentTime.get(Calendar.MINUTE);

        // The final true selects 24-hour mode, so hourOfDay runs 0 to 23 and compares directly
        // with the parsed opentime hour.
        TimePickerDialog mtimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // "0" means there is no lower bound, so any picked time is accepted.
                if (opentime.equals("0")) {
                    input.setText(hourOfDay + ":" + minute);
                } else {
                    String[] res = opentime.split(":");
                    int openHour = Integer.parseInt(res[0]);
                    int openMinute = Integer.parseInt(res[1]);
                    // The hour decides unless it is equal, then the minute decides. With opentime
                    // "10:30", 11:05 and 10:45 are accepted, while 10:30 and 9:50 are rejected.
                    if (openHour != hourOfDay) {
                        if (openHour < hourOfDay) {
                            input.setText(hourOfDay + ":" + minute);
                        } else {
                            Toast.makeText(context, R.string.select_proper_time, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (openMinute != minute) {
                            if (openMinute < minute) {
                                input.setText(hourOfDay + ":" + minute);
                            } else {
                                Toast.makeText(context, R.string.select_proper_time, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, R.string.select_proper_time, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }, mhour, mminute, true);
        mtimePicker.setTitle(R.string.select_time);
        mtimePicker.show();
    }

}
