// Stand-in for the app's own fork of the materialdatetimepicker date picker (not served here): only the members this app calls.
package com.wdullaer.materialdatetimepicker.date;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class DatePickerFragment extends Fragment implements CalendarView.OnDateChangeListener {

    public interface OnDateSetListener {
        void onDateSet(DatePickerFragment view, int year, int monthOfYear, int dayOfMonth);

        void onDepartureDateSelected();

        void onReturnDateSelected();
    }

    private Calendar departureDate;
    private Calendar returnDate;
    private boolean selectingReturnDate;
    private boolean oneWayTrip;
    private boolean canSelectPreviousDate;
    private int startYear;
    private OnDateSetListener listener;

    public static DatePickerFragment newInstance(Calendar departureDate, Calendar returnDate, boolean isDepartureDateSelected,
                                                 boolean oneWayTrip, boolean canSelectPreviousDate, int startYear) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.departureDate = departureDate;
        fragment.returnDate = returnDate;
        fragment.oneWayTrip = oneWayTrip;
        fragment.selectingReturnDate = isDepartureDateSelected && !oneWayTrip && departureDate != null;
        fragment.canSelectPreviousDate = canSelectPreviousDate;
        fragment.startYear = startYear;
        return fragment;
    }

    public Calendar getDepartureDate() {
        return departureDate;
    }

    public Calendar getReturnDate() {
        return returnDate;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnDateSetListener) {
            listener = (OnDateSetListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CalendarView calendarView = new CalendarView(inflater.getContext());
        calendarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar minDate = startOfDay(Calendar.getInstance());
        if (canSelectPreviousDate) {
            minDate.set(startYear, Calendar.JANUARY, 1);
        }
        calendarView.setMinDate(minDate.getTimeInMillis());

        Calendar shown = selectingReturnDate && returnDate != null ? returnDate : departureDate;
        if (shown != null && shown.getTimeInMillis() >= minDate.getTimeInMillis()) {
            calendarView.setDate(shown.getTimeInMillis(), false, true);
        }
        calendarView.setOnDateChangeListener(this);
        return calendarView;
    }

    @Override
    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, dayOfMonth);

        if (selectingReturnDate && !date.before(startOfDay((Calendar) departureDate.clone()))) {
            returnDate = date;
            selectingReturnDate = false;
            if (listener != null) {
                listener.onDateSet(this, year, month, dayOfMonth);
                listener.onReturnDateSelected();
            }
            return;
        }

        departureDate = date;
        if (returnDate != null && returnDate.before(date)) {
            returnDate = null;
        }
        selectingReturnDate = !oneWayTrip;
        if (listener != null) {
            listener.onDateSet(this, year, month, dayOfMonth);
            listener.onDepartureDateSelected();
        }
    }

    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
