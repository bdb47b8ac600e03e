/*
 * Filters a list of operations in the background down to those created within one calendar month
 * from the period's start. The result is then handed to a listener on the main thread. The
 * caller's Period is changed on the way: its end date is overwritten with the start plus one
 * month.
 */
package com.evrotra.mpo.vl.erkc.common;

import android.os.AsyncTask;

import com.evrotra.mpo.vl.erkc.models.Operation;
import com.evrotra.mpo.vl.erkc.models.Period;

import java.util.ArrayList;
import java.util.Calendar;

public class OperationSorter extends AsyncTask<OperationSorter.OperationSorterParams, Void, ArrayList<Operation>> {
    public static class OperationSorterParams{
        private ArrayList<Operation> operations;
        private Period period;
        public OperationSorterParams(ArrayList<Operation> operations, Period period){
            this.operations = operations;
            this.period = period;
        }
        private Period getPeriod() {
            return period;
        }
        ArrayList<Operation> getOperations() {
            return operations;
        }
    }
    public interface EndWorkListener{
        void workEnded(ArrayList<Operation> operations);
    }
    private EndWorkListener endWorkListener;
    public OperationSorter(EndWorkListener endWorkListener){
        super();
        this.endWorkListener = endWorkListener;
    }
    @Override
    protected ArrayList<Operation> doInBackground(OperationSorterParams... params) {
        // Only the first params object is used; any extra ones are ignored.
        OperationSorterParams operationSorterParams = params[0];
        Period period = operationSorterParams.getPeriod();
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps month overflow, so a start on 31 January ends on the last day of
        // February, while a start on 1 March ends on 1 April.
        calendar.setTime(period.getFromDate());
        calendar.add(Calendar.MONTH, 1);
        period.setToDate(calendar.getTime());

        ArrayList<Operation> operations = new ArrayList<>();
        for(Operation operation : operationSorterParams.getOperations()){
            // The window is half-open, so an operation created exactly at the end date is
            // excluded. Input order is preserved in the result.
            if(operation.getCreated().getTime() >= period.getFromDate().getTime() && operation.getCreated().getTime() < period.getToDate().getTime()){
                operations.add(operation);
            }
        }

        return operations;
    }
    @Override
    protected void onPostExecute(ArrayList<Operation> response) {
        if(endWorkListener != null)
            endWorkListener.workEnded(response);
    }
}
