/*
 * Shows a list of vacation records, one row per item with the person's name, vacation type, start
 * and end dates in the app's long display date format, and the comment.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Vacation;

import java.util.ArrayList;

public class VacationListViewAdapter extends ListViewAdapter<Vacation> {

    public VacationListViewAdapter(Context context, ArrayList<Vacation> vacations) {
        super(context, vacations);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is not reused, so each
        // row starts from the layout's defaults.
        convertView = getLayoutInflater().inflate(R.layout.view_vacation, parent, false);
        Vacation vacation = getItem(position);

        AppCompatTextView fio = convertView.findViewById(R.id.FIO);
        fio.setText(vacation.getPersonName());

        AppCompatTextView type = convertView.findViewById(R.id.typeVacation);
        type.setText(vacation.getVacationFasetName());

        AppCompatTextView beginDate = convertView.findViewById(R.id.beginDate);
        // Both dates go through the same Constants formatter, so start and end always share one
        // display format.
        beginDate.setText(Constants.getDisplayedLongDateFormat().format(vacation.getFromDate()));

        AppCompatTextView endDate = convertView.findViewById(R.id.endDate);
        endDate.setText(Constants.getDisplayedLongDateFormat().format(vacation.getToDate()));

        AppCompatTextView note = convertView.findViewById(R.id.note);
        note.setText(vacation.getComment());

        return convertView;
    }
}
