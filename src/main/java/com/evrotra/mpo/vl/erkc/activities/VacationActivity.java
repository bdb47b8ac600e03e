/*
 * Loads the vacations of one resident, passed in through the RESIDENT extra, and lists them. If
 * the server reports an error, the whole content is replaced with an empty-state layout showing
 * the server's message. onCreate creates the progress dialog before sending the
 * GetVacationsPartial query, because sending it shows that dialog. onRespondReceived reads the
 * status from the reply and, on success, parses the vacation rows from the same message into a
 * VacationListViewAdapter.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.VacationListViewAdapter;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.Resident;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.Vacation;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;
import java.util.List;

public class VacationActivity extends OnlineActivity {

    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation);
        setSmallActionBar();

        // Must exist before sendGetResidentsQuery, which calls showProgressBar.
        alertDialog = Dialogs.progressBarLarge(this);
        // getParcelableExtra returns null when the extra is absent, and that null is passed on
        // unchanged.
        sendGetResidentsQuery(getIntent().getParcelableExtra(AppActivity.EXTRAS.RESIDENT.toString()));
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // Replies to other queries are ignored, and they do not hide the progress dialog.
        if (query.getName() == Query.QueriesEnum.GetVacationsPartial) {
            List<Result> results = new Result().parseFromXML(response.getMessage());
            // A null or empty result list shows nothing new, but the dialog is still hidden below.
            if (results != null && results.size() > 0) {
                if (results.get(0).getStatusError() == 0) {
                    // The same response message is parsed twice: once for the Result status and
                    // once for the Vacation rows.
                    ArrayList<Vacation> vacations = new Vacation().parseFromXML(response.getMessage());
                    VacationListViewAdapter vacationAdapter =
                            new VacationListViewAdapter(
                                    getApplicationContext(),
                                    vacations
                            );
                    ListView vacationList = findViewById(R.id.vacations);
                    vacationList.setAdapter(vacationAdapter);
                } else {
                    // After this swap R.id.vacations no longer exists, so the list is not shown
                    // again for the life of the activity.
                    setContentView(R.layout.layout_empty);
                    AppCompatTextView message = findViewById(R.id.message);
                    message.setText(results.get(0).getMessageError());
                }
            }
            hideProgressBar();
        }
    }

    @Override
    protected void showProgressBar() {
        alertDialog.show();
    }

    @Override
    protected void hideProgressBar() {
        alertDialog.hide();
    }

    @Override
    protected void onDestroy() {
        // hide elsewhere keeps the dialog for reuse; dismiss here releases its window before the
        // activity is destroyed.
        alertDialog.dismiss();
        super.onDestroy();
    }

    private void sendGetResidentsQuery(Resident resident) {
        // If there is no user or no current account number, no query is sent and no progress is
        // shown, so the screen stays empty.
        if (getUser() != null &&
                getUser().getCurrentAccountNumber() != null &&
                getApplicationContext() != null) {
            showProgressBar();
            sendQuery(LKService.getVacationsPartialQuery(
                    getApplicationContext(), getUser(), resident));
        }
    }
}
