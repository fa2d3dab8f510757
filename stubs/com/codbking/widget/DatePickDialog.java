/*
 * Stand-in for the date picker dialog library (no registry here serves it): a Dialog holding Android's
 * DatePicker, which shows year, month and day. The picked date shows above it in the given format, and
 * the confirm button hands it to the sure listener.
 */
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {

    private final DatePicker picker;
    private final TextView dateView;
    private String format = "yyyy-MM-dd";
    private OnChangeLisener changeListener;
    private OnSureLisener sureListener;

    public DatePickDialog(Context context) {
        super(context);
        picker = new DatePicker(context);
        dateView = new TextView(context);
        dateView.setGravity(android.view.Gravity.CENTER);
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureListener != null) {
                    sureListener.onSure(pickedDate());
                }
                dismiss();
            }
        });
        picker.init(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                showDate();
                if (changeListener != null) {
                    changeListener.onChanged(pickedDate());
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(dateView);
        layout.addView(picker);
        layout.addView(sure);
        setContentView(layout);
        showDate();
    }

    private Date pickedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTime();
    }

    private void showDate() {
        dateView.setText(new SimpleDateFormat(format).format(pickedDate()));
    }

    /** Years offered: this many before and after the current one. */
    public void setYearLimt(int yearLimit) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.clear();
        calendar.set(year + yearLimit, Calendar.DECEMBER, 31);
        picker.setMaxDate(calendar.getTimeInMillis());
        calendar.set(year - yearLimit, Calendar.JANUARY, 1);
        picker.setMinDate(calendar.getTimeInMillis());
    }

    /** DatePicker always shows year, month and day, the one type the app asks for. */
    public void setType(DateType type) {
    }

    public void setMessageFormat(String format) {
        this.format = format;
        showDate();
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        changeListener = listener;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        sureListener = listener;
    }

    /** The date the picker starts on. */
    public void setStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
