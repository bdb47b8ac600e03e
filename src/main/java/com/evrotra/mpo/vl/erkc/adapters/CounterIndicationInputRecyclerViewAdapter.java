/*
 * Lists meters for entering new readings. Each row shows the meter type, an underlined meter
 * number that reports taps, and the previous reading with its date. Each row also has an edit
 * field whose text is parsed into the item's new value on every change. The constructor sets every
 * item's new value to 0, so a value above 0 later means the user entered one. The constructor flag
 * decides whether the edit fields accept input, and it is handed to each holder when the holder is
 * created.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.CounterMini;

import java.util.ArrayList;

public class CounterIndicationInputRecyclerViewAdapter extends RecyclerViewAdapter<CounterMini, CounterIndicationInputRecyclerViewAdapter.CounterIndicationInputViewHolder>
{
    private boolean isInputAvailable;
    /**
     * isNotInactive is stored once and is read only when holders are created, so it applies to
     * every row.
     */
    public CounterIndicationInputRecyclerViewAdapter(Context context, ArrayList<CounterMini> objects, boolean isNotInactive) {
        super(context, objects);
        setInputAvailable(isNotInactive);
        // Resetting to 0.0 puts every row in the "nothing entered" state that showItem tests with
        // getNewVal() > 0.
        clearNewValues();
    }

    @Override
    protected CounterIndicationInputViewHolder createViewHolder(View view, int viewType)
    {
        CounterIndicationInputViewHolder holder =  new CounterIndicationInputViewHolder(getContext(), view, isInputAvailable());
        // The adapter's item click listener is copied into the holder here and fires on taps on
        // the meter number. A listener set on the adapter after this holder exists does not reach
        // it.
        holder.setCounterNumberClickListener(getOnItemClickListener());
        return holder;
    }

    private void clearNewValues()
    {
        for (CounterMini counter: getItems()) {
            counter.setNewVal(0.0);
        }
    }

    private boolean isInputAvailable() {
        return isInputAvailable;
    }
    private void setInputAvailable(boolean inputAvailable) {
        isInputAvailable = inputAvailable;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_counter_indication_input;
    }

    public class CounterIndicationInputViewHolder extends RecyclerViewAdapter<CounterMini, CounterIndicationInputViewHolder>.ItemViewHolder
    {
        private final AppCompatEditText currentIndication;
        private final AppCompatTextView counterTypeName;
        private final AppCompatTextView counterNumber;
        private final AppCompatTextView lastIndication;

        CounterIndicationInputViewHolder(Context context, View view, boolean isNotInactive)
        {
            super(context, view);
            counterTypeName = view.findViewById(R.id.counterTypeName);
            counterNumber = view.findViewById(R.id.counterNumber);
            lastIndication = view.findViewById(R.id.lastIndication);
            currentIndication = view.findViewById(R.id.currentIndication);
            setInputEnabled(isNotInactive);
        }

        @Override
        public CounterMini getItem() {
            return super.getItem();
        }

        @Override
        public void showItem() {
            counterTypeName.setText(getItem().getCounterTypeNameExtended());
            counterNumber.setText(getItem().getCounterNumber());
            // ORing the underline flag into the current paint flags keeps any flags already set.
            counterNumber.setPaintFlags(counterNumber.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
            counterNumber.setOnClickListener((v)-> counterNumberClicked());
            lastIndication.setText(getContext().getString(R.string.lastIndication, getItem().getOldVal(), Constants.getDisplayedDateFormat().format(getItem().getOldDate()) ));
            currentIndication.addTextChangedListener(textWatcher);
            // A new value of 0 or below means nothing was entered, so only a positive value is
            // written into the field; otherwise the field is emptied.
            if (getItem().getNewVal() > 0) {
                // This setText passes through the watcher added above, so the item's new value is
                // parsed back from the formatted text.
                currentIndication.setText(getContext().getString(R.string.indicationFormat, getItem().getNewVal()));
            } else {
                // Clearing the text also goes through the watcher, where parsing the empty string
                // fails and stores 0.
                currentIndication.setText("");
            }
        }

        private final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String val = s.toString().trim();
                    // A comma is accepted as the decimal separator: "12,5" becomes "12.5" and is
                    // stored as 12.5.
                    val = val.replace(",", ".");
                    try {
                        double valToSave = Double.parseDouble(val);
                        // getItem() is read when the text changes, so the value goes to whichever
                        // item the holder shows at that moment.
                        getItem().setNewVal(valToSave);
                    }catch (Exception ex) {
                        getItem().setNewVal(0);
                    }

                }

            }
        };

        private void counterNumberClicked() {
            // Does nothing when the adapter had no item click listener at creation.
            if (getCounterNumberClickListener() != null) {
                getCounterNumberClickListener().onItemClick(getItem());
            }
        }

        private OnItemClickListener<CounterMini> counterNumberClickListener;

        OnItemClickListener<CounterMini> getCounterNumberClickListener() {
            return counterNumberClickListener;
        }

        void setCounterNumberClickListener(OnItemClickListener<CounterMini> counterNumberClickListener) {
            this.counterNumberClickListener = counterNumberClickListener;
        }

        void setInputEnabled(boolean isEditable)
        {
            // A disabled field still shows its text but takes no typing.
            currentIndication.setEnabled(isEditable);
        }
    }

}
