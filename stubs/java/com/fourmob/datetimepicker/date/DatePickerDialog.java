// Stand-in for the fourmob datetimepicker library (its served version lacks setFreeSelect and
// setOnlyOldtime): a small working replacement, a support DialogFragment that shows Android's own
// android.app.DatePickerDialog. Months are 0-based, as in Calendar.
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    private OnDateSetListener mListener;
    private int mYear, mMonth, mDay;
    private boolean mVibrate;
    private int mMinYear = 1902, mMaxYear = 2037;
    // false: 只能选今天及以后
    private boolean mFreeSelect;
    // true: 只能选今天及以前
    private boolean mOnlyOldtime;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        dialog.mYear = year;
        dialog.mMonth = month;
        dialog.mDay = day;
        dialog.mVibrate = vibrate;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
        mVibrate = vibrate;
    }

    /**
     * There is no check here; the fourmob setYearRange throws IllegalArgumentException when the
     * end year is not after the start year.
     */
    public void setYearRange(int minYear, int maxYear) {
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    /** The system dialog takes the date with its OK button, so a day tap never closes it. */
    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
    }

    public void setFreeSelect(boolean freeSelect) {
        mFreeSelect = freeSelect;
    }

    public void setOnlyOldtime(boolean onlyOldtime) {
        mOnlyOldtime = onlyOldtime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (mVibrate) {
                            ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                        }
                        if (mListener != null) {
                            mListener.onDateSet(DatePickerDialog.this, year, month, day);
                        }
                    }
                }, mYear, mMonth, mDay);

        Calendar today = Calendar.getInstance();
        Calendar min = Calendar.getInstance();
        min.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        if (!mFreeSelect && today.after(min)) {
            min = today;
        }
        if (mOnlyOldtime && today.before(max)) {
            max = today;
        }
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        return dialog;
    }
}
