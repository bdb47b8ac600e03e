/*
 * Runs a chain of queries: GetServerTime fills serverDay, then GetInput fills counters, which
 * showCounters puts in an adapter whose editing is allowed only inside the settings window. The
 * send button posts the counters that have a new reading with SetCountersIndication, and a
 * successful send runs GetInput again. An account change from the action bar also runs GetInput.
 * One progress dialog is shown when a chain starts and hidden when a chain ends, either on the
 * list reply or on an error.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.CounterIndicationInputRecyclerViewAdapter;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.CounterMini;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.ServerTime;
import com.evrotra.mpo.vl.erkc.models.Settings;
import com.evrotra.mpo.vl.erkc.views.ActionBarWithAccountNumberView;
import com.evrotra.mpo.vl.erkc.views.RecyclerView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;

/**
 * Передача показаний приборов учёта текущего лицевого счёта. Ввод разрешён только в дни месяца из
 * настроек FromDayCounterIndication..ToDayCounterIndication по времени сервера.
 */
public class InputCounterIndicationsActivity extends OnlineActivity {

    /**
     * Created in setupView and dismissed in onDestroy; the hide calls in between keep it for
     * reuse.
     */
    private AlertDialog progressBar;
    private RecyclerView countersRecyclerView;
    private AppCompatTextView inputPeriodMessage;
    private AppCompatTextView emptyMessage;
    private AppCompatButton sendButton;
    /**
     * Replaced on every GetInput reply. The adapter gets this same list, and sendButtonClicked
     * reads getNewVal from these objects, so readings typed into rows are sent from here.
     */
    private ArrayList<CounterMini> counters = new ArrayList<>();
    // День месяца по времени сервера, -1 пока не получен.
    private int serverDay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_counter_indications);
        setupView();

        showProgressBar();
        // The server time is asked for first so that serverDay is known before the list decides
        // whether input is allowed; its reply starts loadCounters.
        sendQuery(LKService.getServerTimeQuery(getApplicationContext()));
    }

    private void setupView() {
        progressBar = Dialogs.progressBarLarge(this);

        ActionBarWithAccountNumberView actionBarView = findViewById(R.id.actionBarView);
        actionBarView.setTitle(R.string.counterInputTitle);
        actionBarView.setUser(getUser());
        actionBarView.setBackButtonClickListener(v -> onBackPressed());
        actionBarView.setAccountNumberChangeListener(this::onAccountNumberChanged);

        countersRecyclerView = findViewById(R.id.countersRecyclerView);
        countersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        inputPeriodMessage = findViewById(R.id.inputPeriodMessage);
        emptyMessage = findViewById(R.id.emptyMessage);
        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(v -> sendButtonClicked());
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case GetServerTime:
                ArrayList<ServerTime> serverTimes = new ServerTime().parseFromXML(response.getMessage());
                // With no usable time serverDay stays -1, and isInputAllowed then leaves input
                // open.
                if (serverTimes.size() > 0 && serverTimes.get(0).getValue() != null)
                    serverDay = serverTimes.get(0).getDayOfMoth();
                // The list is loaded whether or not the time was parsed.
                loadCounters();
                break;
            case GetInput:
                counters = new CounterMini().parseFromXML(response.getMessage());
                showCounters();
                // The dialog shown in onCreate or in onAccountNumberChanged is hidden only here,
                // after the second query of the chain.
                hideProgressBar();
                break;
            case SetCountersIndication:
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                if (results.size() > 0 && results.get(0).getStatusError() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.counterInputSent, Toast.LENGTH_LONG).show();
                    // The dialog stays up; the new GetInput reply rebuilds the list with the
                    // server's values and hides it.
                    loadCounters();
                } else {
                    showResultError(results);
                    hideProgressBar();
                }
                break;
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber newAccountNumber) {
        super.onAccountNumberChanged(newAccountNumber);
        showProgressBar();
        loadCounters();
    }

    private void loadCounters() {
        // With no current account no query is sent and an empty list is shown.
        if (getUser().getCurrentAccountNumber() == null) {
            counters = new ArrayList<>();
            showCounters();
            // Must come after showCounters, which sets counterInputEmpty and would overwrite this
            // text.
            emptyMessage.setText(R.string.youDoNotHaveAccountNumbers);
            hideProgressBar();
            return;
        }
        sendQuery(LKService.getInputQuery(getApplicationContext(), getUser()));
    }

    private void showCounters() {
        int fromDay = getDaySetting(Settings.AvailablePersonalAreaSettings.FromDayCounterIndication);
        int toDay = getDaySetting(Settings.AvailablePersonalAreaSettings.ToDayCounterIndication);
        boolean inputAllowed = isInputAllowed(fromDay, toDay);
        // A new adapter is built on every call, so the allowed flag follows the latest serverDay
        // and settings.
        CounterIndicationInputRecyclerViewAdapter adapter = new CounterIndicationInputRecyclerViewAdapter(getApplicationContext(), counters, inputAllowed);
        adapter.setOnItemClickListener(this::counterClicked);
        countersRecyclerView.setAdapter(adapter);

        emptyMessage.setText(R.string.counterInputEmpty);
        emptyMessage.setVisibility(counters.isEmpty() ? View.VISIBLE : View.GONE);
        // Sending needs both an open window and at least one counter.
        sendButton.setEnabled(inputAllowed && !counters.isEmpty());

        // The period text appears only when both days are set; the two days fill the string's
        // format arguments.
        if (fromDay > 0 && toDay > 0) {
            inputPeriodMessage.setText(getString(inputAllowed ? R.string.counterInputPeriod : R.string.counterInputClosed, fromDay, toDay));
            inputPeriodMessage.setVisibility(View.VISIBLE);
        } else
            inputPeriodMessage.setVisibility(View.GONE);
    }

    /**
     * Если окно ввода не задано в настройках, ввод разрешён.
     */
    private boolean isInputAllowed(int fromDay, int toDay) {
        if (fromDay <= 0 || toDay <= 0 || serverDay <= 0)
            return true;
        // Both ends count: with days 15 to 25, day 15 and day 25 pass, and day 26 does not.
        return serverDay >= fromDay && serverDay <= toDay;
    }

    /**
     * Настройка дня месяца или -1, если настроек нет.
     */
    private int getDaySetting(Settings.AvailablePersonalAreaSettings setting) {
        // getIntSetting is only called once settings have been loaded.
        return getSettings() != null ? getIntSetting(setting) : -1;
    }

    private void counterClicked(CounterMini counter) {
        Intent intent = new Intent(getApplicationContext(), CounterActivity.class);
        intent.putExtra(AppActivity.EXTRAS.COUNTER.toString(), counter.getId());
        startActivity(intent);
    }

    /**
     * Отправляются только счётчики с введённым показанием.
     */
    private void sendButtonClicked() {
        ArrayList<CounterMini> filled = new ArrayList<>();
        for (CounterMini counter : counters)
            if (counter.getNewVal() > 0)
                filled.add(counter);
        if (filled.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.counterInputEnter, Toast.LENGTH_LONG).show();
            return;
        }
        showProgressBar();
        sendQuery(LKService.setCountersIndicationQuery(getApplicationContext(), getUser(), filled));
    }

    @Override
    protected void showProgressBar() {
        // Also called by the base class around its queries.
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        progressBar.hide();
    }

    @Override
    protected void onDestroy() {
        // dismiss rather than hide so that the dialog's window is released before the activity
        // goes away.
        progressBar.dismiss();
        super.onDestroy();
    }
}
