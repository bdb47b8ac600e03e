/*
 * Shows one counter's details and its history of indications. onCreate reads the counter id from
 * the intent and sends two queries, one for the counter and one for its indications. Both replies
 * come back through onRespondReceived, which switches on the query name. A counter reply has its
 * status checked before fillView writes the text views, and an indications reply installs a new
 * list adapter. Both progress hooks are empty here, so their calls have no visible effect.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.CounterIndicationsRecyclerViewAdapter;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Counter;
import com.evrotra.mpo.vl.erkc.models.CounterIndication;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.views.RecyclerView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class CounterActivity extends OnlineActivity {

    /**
     * The collapsing title and the small toolbar title get the same "name №number" text, so that
     * one of them is visible whichever way the app bar has scrolled.
     */
    private AppCompatTextView collapsingTollBarTitle;
    private Toolbar toolbar;
    private AppCompatTextView toolbarTitle;
    private RecyclerView counterIndicationsRecyclerView;
    private AppCompatTextView liquidationDate;
    private AppCompatTextView verificationDate;
    private AppCompatTextView installationDate;
    private AppCompatTextView service;
    private AppCompatTextView counterName;
    private AppCompatTextView counterNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);

        setupView();

        // If the extra is missing, the id defaults to 0L, and that value is still sent in both
        // queries.
        long counterId = getIntent().getLongExtra(AppActivity.EXTRAS.COUNTER.toString(), 0L);

        // Both queries go out one after the other. Their replies can come back in either order,
        // because each is handled by its own case in onRespondReceived.
        loadCounter(counterId);
        loadIndications(counterId);
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        ArrayList<Result> results;

        switch (query.getName()) {
            case GetCounterById:
                // The status Result is parsed from the same message first. Only a first result
                // with statusError 0 leads on to parsing a Counter. If the result list is empty or
                // its first entry is null, the fields are cleared and no toast is shown.
                results = new Result().parseFromXML(response.getMessage());
                if (results.size() > 0 && results.get(0) != null) {
                    if (results.get(0).getStatusError() == 0) {
                        // Only the first parsed counter is shown. An empty list clears the fields.
                        ArrayList<Counter> counters = new Counter().parseFromXML(response.getMessage());
                        if (counters.size() > 0)
                            fillView(counters.get(0));
                        else {
                            fillView(null);
                        }
                    } else {
                        fillView(null);
                        // For a non-zero status, the server's own message text is shown to the
                        // user.
                        Toast.makeText(getApplicationContext(), results.get(0).getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    fillView(null);
                }
                break;

            case CounterIndications:
                // This branch does no status check. The parsed list, even an empty one, replaces
                // the adapter that loadIndications had cleared.
                ArrayList<CounterIndication> indications = new CounterIndication().parseFromXML(response.getMessage());
                CounterIndicationsRecyclerViewAdapter adapter = new CounterIndicationsRecyclerViewAdapter(getApplicationContext(), indications);
                counterIndicationsRecyclerView.setAdapter(adapter);
                break;
        }

        // This runs after either case, and also for any query name not listed.
        hideProgressBar();
    }

    private void setupView() {
        collapsingTollBarTitle = findViewById(R.id.collapsingTollBarTitle);
        findViewById(R.id.collapsingToolbarBackButton).setOnClickListener(view -> onBackPressed());
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(view -> onBackPressed());
        ((AppBarLayout) findViewById(R.id.appBarLayout)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> onAppBarOffsetChanged(toolbar, layout, verticalOffset));
        // This activity passes 0.9f here, while HSCActivity passes 1f.
        handleToolbarTitleVisibility(0.9f, toolbar);

        counterIndicationsRecyclerView = findViewById(R.id.counterIndicationsRecyclerView);

        liquidationDate = findViewById(R.id.liquidationDate);
        verificationDate = findViewById(R.id.verificationDate);
        installationDate = findViewById(R.id.installationDate);
        service = findViewById(R.id.service);
        counterName = findViewById(R.id.counterName);
        counterNumber = findViewById(R.id.counterNumber);
    }

    private void fillView(Counter counter) {
        if (counter != null) {
            // The title joins the name and the number with " №". For example, the name "X" and the
            // number "123" give "X №123".
            collapsingTollBarTitle.setText(counter.getCounterName() + " №" + counter.getCounterNumber());
            toolbarTitle.setText(counter.getCounterName() + " №" + counter.getCounterNumber());
            counterNumber.setText(counter.getCounterNumber());
            counterName.setText(counter.getCounterName());
            service.setText(counter.getCounterServiceTypeName());
            // The installation date is formatted with no null check, unlike the verification and
            // liquidation dates.
            installationDate.setText(Constants.getDisplayedLongDateFormat().format(counter.getDateb()));
            verificationDate.setText(counter.getLastCheckIntervalFromDate() != null ? Constants.getDisplayedLongDateFormat().format(counter.getLastCheckIntervalFromDate()) : getString(R.string.notData));
            // The liquidation date uses getDatee first, then getLiquidationRefDate, and shows the
            // notData string when both are null.
            if (counter.getDatee() != null)
                liquidationDate.setText(Constants.getDisplayedLongDateFormat().format(counter.getDatee()));
            else if (counter.getLiquidationRefDate() != null)
                liquidationDate.setText(Constants.getDisplayedLongDateFormat().format(counter.getLiquidationRefDate()));
            else
                liquidationDate.setText(getString(R.string.notData));
        } else {
            // The clearing branch empties the detail fields but leaves both toolbar titles as they
            // were.
            counterNumber.setText("");
            counterName.setText("");
            service.setText("");
            installationDate.setText("");
            verificationDate.setText("");
            liquidationDate.setText("");
        }
    }

    private void loadCounter(long counterId) {
        showProgressBar();
        sendQuery(LKService.getCounterById(getApplicationContext(), getUser(), counterId));
    }

    private void loadIndications(long counterId) {
        // The old adapter is dropped before the request, so no earlier list stays on screen while
        // the new one loads.
        counterIndicationsRecyclerView.setAdapter(null);
        showProgressBar();
        sendQuery(LKService.getCounterIndicationsQuery(getApplicationContext(), getUser(), counterId));
    }

    @Override
    protected void showProgressBar() {
    }

    @Override
    protected void hideProgressBar() {
    }
}
