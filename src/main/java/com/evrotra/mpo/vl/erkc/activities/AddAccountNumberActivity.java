/*
 * Collects an address and an account number, builds the address picker level by level from server
 * lookups, and sends a registration query. setupView loads areas, and each pick in
 * AddAccountNumberView fires a listener that queries the next level, showing that level's loader
 * first. onRespondReceived routes replies by the query's tag through setAddress, which fills the
 * list and hides the loader. Two lookup schemes share this flow: area-based modes 10/20/30/40 and
 * FIAS modes 4/7/8/9, each pair mapping to the same picker level. The registration reply may save
 * credentials locally, sets RESULT_OK and offers a jump to login.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.Area;
import com.evrotra.mpo.vl.erkc.models.LocalAddress;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.AddAccountNumberView;
import com.evrotra.mpo.vl.erkc.views.AddressView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;

public class AddAccountNumberActivity extends OnlineActivity implements AddressView.AddressChangeListener{

    private AddAccountNumberView addAccountNumberView;
    private AlertDialog progressBar;
    /**
     * When true, a successful registration stores the user's login and password in the local
     * database.
     */
    private boolean saveMe = false;
    /**
     * Only changes the submit button's label; the query sent is the same.
     */
    private boolean isRegistration = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account_number);

        setSmallActionBar();

        // Index 0 is saveMe and index 1 is isRegistration. A missing or shorter array leaves the
        // defaults of false.
        boolean[] params = getIntent().getBooleanArrayExtra(EXTRAS.SAVE_ME.name());
        if (params != null && params.length > 0) {
            saveMe = params[0];
            if (params.length > 1) isRegistration = params[1];
        }

        setupView();
    }

    @Override
    protected void onRespondReceived(final Query query, Response response) {
        switch (query.getName()) {
            case GetArea:
                ArrayList<Result> result = new Result().parseFromXML(response.getMessage());
                // A reply counts as an error when nothing parses or the first entry has a non-zero
                // status. Its own error text is shown only if an entry exists.
                if (result == null || result.size() <= 0 || result.get(0).getStatusError() != 0) {
                    if (result != null && result.size() > 0) {
                        Toast.makeText(getApplicationContext(), result.get(0).getMessageError(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                    }
                } else {
                    final ArrayList<Area> areas = new Area().parseFromXML(response.getMessage());
                    addAccountNumberView.setAreas(areas);
                    addAccountNumberView.hideAreaContentLoader();
                }
                break;
            case GetAdress:
                // The tag is parsed as the mode number, so the reply lands in the picker level
                // that was queried.
                setAddress(Integer.parseInt(query.getTag().toString()), new LocalAddress().parseFromXML(response.getMessage()));
                break;
            case GetFiasAdress:
                int queryMode = Integer.parseInt(query.getTag().toString());
                ArrayList<LocalAddress> addresses = new LocalAddress().parseFromXML(response.getMessage());
                // An empty entry goes first in a non-empty FIAS list. The change listeners ignore
                // empty selections, so picking it sends no query. An empty reply stays empty, so
                // setApartments hides the room block.
                if (!addresses.isEmpty()) addresses.add(0, LocalAddress.getEmpty());

                setAddress(queryMode, addresses);
                break;
            case Registration:
                result = new Result().parseFromXML(response.getMessage());
                if (result == null || result.size() <= 0) {
                    Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                } else {
                    if (result.get(0).getStatusError() == 0){
                        if (saveMe) saveRegistrationData();
                        // RESULT_OK is set only on status 0. The dialog below is shown on success
                        // and on server-reported failure alike.
                        setResult(RESULT_OK);
                    }

                    // A line break follows each "!" and ".", so "Done. Check mail!" shows as three
                    // lines.
                    Dialogs.alert(this, result.get(0).getMessageError().replace("!","!\n").replace(".",".\n"),
                            new Dialogs.DialogButton(R.string.toAuthorization, (dialog, which) -> toAuthorization()),
                            new Dialogs.DialogButton(R.string.close, null)).show();
                }

                // Reached for every Registration reply, including an unparsable one, so the
                // progress dialog from sendRegistrationQuery always closes.
                hideProgressBar();
                break;
        }
    }

    @Override
    protected void showProgressBar() {
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        progressBar.hide();
    }

    @Override
    public void onAreaChanged(Area area) {
        // Area lookups restart at the locality level (mode 10). The -1 parent means there is no
        // parent below the area.
        sendGetAddressQuery(area, 10, -1);
    }

    @Override
    public void onLocalityChanged(Area area, LocalAddress locality) {
        // In area mode the child list is keyed by the parent's id, and in FIAS mode by its guid.
        if (!locality.isEmpty())
            if (!addAccountNumberView.isFIASMode())
                sendGetAddressQuery(area, 20, locality.getId());
            else sendGetFIASAddressQuery(7, locality.getGuid());

    }

    @Override
    public void onStreetChanged(Area area, LocalAddress street) {
        if (!street.isEmpty())
            if (!addAccountNumberView.isFIASMode())
                sendGetAddressQuery(area, 30, street.getId());
            else sendGetFIASAddressQuery(8, street.getGuid());
    }

    @Override
    public void onHouseChanged(Area area, LocalAddress house) {
        if (!house.isEmpty())
            if (!addAccountNumberView.isFIASMode())
                sendGetAddressQuery(area, 40, house.getId());
            else sendGetFIASAddressQuery(9, house.getGuid());
    }

    @Override
    public void onApartmentChanged(Area area, LocalAddress apartment) { }

    private void setupView() {
        progressBar = Dialogs.progressBarLarge(this);
        AppCompatButton addAccountNumberButton = findViewById(R.id.addAccountNumber);
        addAccountNumberButton.setOnClickListener(v -> toRegister());
        // The label only changes when this screen is opened for registration; the click handler
        // stays toRegister.
        if (isRegistration) addAccountNumberButton.setText(R.string.toRegister);

        addAccountNumberView = findViewById(R.id.addAccountNumberView);
        addAccountNumberView.setAddressChangeListener(this);
        addAccountNumberView.setRegistrationModeChangeListener(this::onRegistrationModeChange);

        // The first lookup runs in area mode. onRegistrationModeChange switches schemes later.
        sendGetAreaQuery();
    }

    public void toRegister() {
        // The address is checked before the account number, so an invalid address is reported
        // first.
        if (addAccountNumberView.isAddressValid()) {
            if (addAccountNumberView.isAccountNumberValid()) {
                sendRegistrationQuery();
            } else Toast.makeText(getApplicationContext(), R.string.enterAccountNumber, Toast.LENGTH_LONG).show();
        } else Toast.makeText(getApplicationContext(), R.string.addressInvalid, Toast.LENGTH_LONG).show();
    }

    private void onRegistrationModeChange(boolean isFIAS) {
        // FIAS mode has no area step. It hides that block and starts from the top level with mode
        // 4 and no parent guid.
        if (isFIAS) {
            addAccountNumberView.setVisibilityAreaBlock(View.GONE);
            sendGetFIASAddressQuery(4, null);
        } else {
            addAccountNumberView.setVisibilityAreaBlock(View.VISIBLE);
            sendGetAreaQuery();
        }
    }

    private void toAuthorization() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes this screen and everything under it, so Back from login cannot
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.entry_from_top, R.anim.exit_to_bottom);
    }

    /**
     * Both schemes map onto the same four pickers: 10 or 4 for locality, 20 or 7 for street, 30 or
     * 8 for house, 40 or 9 for rooms. Other values are ignored.
     */
    private void setAddress(int queryMode, ArrayList<LocalAddress> addresses) {
        switch (queryMode) {
            case 10:
            case 4:
                addAccountNumberView.hideLocalityContentLoader();
                addAccountNumberView.setLocalities(addresses);
                break;
            case 20:
            case 7:
                addAccountNumberView.hideStreetContentLoader();
                addAccountNumberView.setStreets(addresses);
                break;
            case 30:
            case 8:
                addAccountNumberView.hideHouseContentLoader();
                addAccountNumberView.setHouses(addresses);
                break;
            case 40:
            case 9:
                addAccountNumberView.hideRoomContentLoader();
                addAccountNumberView.setApartments(addresses);
                break;
        }
    }

    private void showLoadingAddress(int queryMode) {
        switch (queryMode) {
            case 10:
            case 4:
                addAccountNumberView.showLocalityContentLoader();
                break;
            case 20:
            case 7:
                addAccountNumberView.showStreetContentLoader();
                break;
            case 30:
            case 8:
                addAccountNumberView.showHouseContentLoader();
                break;
            case 40:
            case 9:
                addAccountNumberView.showRoomContentLoader();
                break;
        }
    }

    private void saveRegistrationData() {
        DataBaseHelper db = new DataBaseHelper(getApplicationContext());
        // Saves the credentials of the user held by the base class, not values typed on this
        // screen.
        db.addUser(new User(getUser().getLogin(), getUser().getPassword()));
    }

    /////////////////Query/////////////////
    private void sendGetAreaQuery() {
        addAccountNumberView.showAreaContentLoader();
        sendQuery(LKService.getAreaQuery(getApplicationContext()));
    }

    private void sendGetAddressQuery(Area area, int mode, long parentId) {
        // With no area selected, a generic error toast appears and no loader is shown.
        if (area != null) {
            showLoadingAddress(mode);
            sendQuery(LKService.getAddressQuery(getApplicationContext(), area.getId(), mode, null, parentId));
        } else Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
    }

    private void sendGetFIASAddressQuery(int queryMode, String guid) {
        // No area check here, because FIAS lookups use only the mode and the parent guid.
        showLoadingAddress(queryMode);
        sendQuery(LKService.getFIASAddress(getApplicationContext(), queryMode, guid));
    }
    private void sendRegistrationQuery() {
        showProgressBar();
        sendQuery(LKService.registrationQuery(getApplicationContext(), getUser(), addAccountNumberView.getRegistrationData()));
    }
}
