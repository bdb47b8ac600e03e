/*
 * Handles a four-digit PIN in two modes. In createPin mode the PIN is returned to the caller and
 * stored. In authorization mode it is compared with the stored PIN and, on a match, the saved user
 * is logged on. Digit and delete buttons all call updateDots, which keeps the dots and pinCode in
 * step: dot i is checked exactly when pinCode has a character at i.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Toast;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;

public class PinCodeActivity extends LogonActivity {
    public enum WorkMode {
        createPin,
        authorization
    }

    /**
     * The array length sets the PIN length.
     */
    private final CheckBox[] dots = new CheckBox[4];
    /**
     * Authorization is the default when the intent carries no MODE.
     */
    private WorkMode workMode = WorkMode.authorization;

    private final StringBuilder pinCode = new StringBuilder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pincode);

        String mode = getIntent().getStringExtra(EXTRAS.MODE.name());
        // A non-empty mode must match a WorkMode name exactly, or valueOf throws.
        if (mode != null && !mode.equals(""))
            workMode = WorkMode.valueOf(mode);

        findViewById(R.id.pin0).setOnClickListener((v) -> updateDots(0));
        findViewById(R.id.pin1).setOnClickListener((v) -> updateDots(1));
        findViewById(R.id.pin2).setOnClickListener((v) -> updateDots(2));
        findViewById(R.id.pin3).setOnClickListener((v) -> updateDots(3));
        findViewById(R.id.pin4).setOnClickListener((v) -> updateDots(4));
        findViewById(R.id.pin5).setOnClickListener((v) -> updateDots(5));
        findViewById(R.id.pin6).setOnClickListener((v) -> updateDots(6));
        findViewById(R.id.pin7).setOnClickListener((v) -> updateDots(7));
        findViewById(R.id.pin8).setOnClickListener((v) -> updateDots(8));
        findViewById(R.id.pin9).setOnClickListener((v) -> updateDots(9));
        // -1 means delete the last digit.
        findViewById(R.id.pinDel).setOnClickListener((v) -> updateDots(-1));

        dots[0] = findViewById(R.id.dot1);
        dots[1] = findViewById(R.id.dot2);
        dots[2] = findViewById(R.id.dot3);
        dots[3] = findViewById(R.id.dot4);
    }

    @Override
    protected void authorizationSuccessfully() {
        moveToHSCActivity();
    }

    /**
     * Acts on the first unchecked dot i. A digit checks dot i and is appended; at i = 3 the PIN is
     * complete. Delete clears dot i - 1: for example, after 1 and 2, i = 2, so dot 1 is cleared
     * and "1" remains. When no dot is unchecked, the loop ends and the screen finishes.
     */
    public void updateDots(int digit) {
        for (int i = 0; i < dots.length; i++)
            if (!dots[i].isChecked()) {
                if (digit >= 0) {
                    dots[i].setChecked(true);
                    pinCode.append(digit);
                    // if all the dots were checked
                    if (i == dots.length - 1) {
                        if (workMode == WorkMode.createPin) {
                            Intent intent = new Intent();
                            intent.putExtra("pinCode", pinCode.toString());
                            // The result is set before leaving so the caller receives the PIN.
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                            savePinCode();
                        } else if (workMode == WorkMode.authorization) {
                            if (getPinCode().equals(pinCode.toString())) {
                                loginWithPinCode();
                            } else {
                                Toast.makeText(this, "Неверный Пин-код", Toast.LENGTH_LONG).show();

                                dots[3].setChecked(false);
                                dots[2].setChecked(false);
                                dots[1].setChecked(false);
                                dots[0].setChecked(false);

                                // Characters are removed from the highest index down, so each
                                // index is still valid on the shrinking four-character builder.
                                pinCode.deleteCharAt(3);
                                pinCode.deleteCharAt(2);
                                pinCode.deleteCharAt(1);
                                pinCode.deleteCharAt(0);
                            }
                        }
                    }
                } else {
                    int index = i - 1;
                    if (dots.length > index && index >= 0) {
                        dots[index].setChecked(false);
                        pinCode.deleteCharAt(index);
                    }
                }

                return;
            }

        finish();
    }

    public void toNextActivity() {

    }

    public String getPinCode() {
        // The stored PIN is read from the database on every check.
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getApplicationContext());
        return dataBaseHelper.getPinCode();
    }

    public void savePinCode() {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getApplicationContext());
        dataBaseHelper.savePinCode(pinCode.toString());
    }

    private void loginWithPinCode() {
        // The saved user is set before the logon query is sent.
        setUser(getSavedUser());
        sendLogOnForAllQuery(true);
    }
}
