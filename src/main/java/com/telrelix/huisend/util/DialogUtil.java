/*
 * Builds the app's standard dialogs. confirm and alert show an AlertDialog at once, and
 * getDateDailog shows a date picker and reports the picked day through OnDatePickListener.
 * loadDialog returns a spinner dialog without showing it; the caller shows and dismisses it.
 */
package com.telrelix.huisend.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ProgressBar;

import com.telrelix.huisend.R;

import java.util.Calendar;
import java.util.Date;

public class DialogUtil {
    /**
     * Asks to confirm; the listener runs on "确定".
     */
    public static void confirm(Context context, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", listener)
                .show();
    }

    public static void alert(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * A date picker starting at today; the picked day keeps the current time of day.
     */
    public static void getDateDailog(Context context, final OnDatePickListener listener) {
        // The same Calendar seeds the picker with today and then receives the picked date, so its
        // hour, minute and second are those of when the dialog opened.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based, as Calendar expects, so it passes through unchanged; March
                // arrives as 2.
                calendar.set(year, month, dayOfMonth);
                listener.onDatePick(calendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The loading dialog: a spinner.
     */
    public static Dialog loadDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_alert);
        // The whole content is a ProgressBar built in code; R.style.dialog_alert sets the window's
        // style.
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    public interface OnDatePickListener {
        void onDatePick(Date date);
    }
}
