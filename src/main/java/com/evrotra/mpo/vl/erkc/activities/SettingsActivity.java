/*
 * Hosts a preference screen with switches for biometric sign-in and PIN sign-in, and keeps the two
 * from staying on together. Turning biometric on shows a prompt. On success the PIN switch is
 * turned off and the stored PIN deleted; on any error the biometric switch is turned back off.
 * Turning PIN on opens PinCodeActivity in createPin mode and turns biometric off at once, and a
 * cancelled result turns PIN off again. Both change listeners return true, so the new value is
 * saved first and the callbacks correct it afterwards.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;

public class SettingsActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSmallActionBar();
        setContentView(R.layout.settings_activity);
        // Places the preference fragment into the R.id.settings container of settings_activity.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
    }


    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * These keys must match the keys of the switches in root_preferences, or findPreference
         * returns null and the null checks skip the wiring.
         */
        private static final String PREF_BIOMETRIC_AUTHORIZATION = "biometricAuthorization";
        private static final String PREF_PIN_CODE_AUTHORIZATION = "pinCodeAuthorization";
        /**
         * Passed to startActivityForResult; onActivityResult does not compare it, so any cancelled
         * result is treated as the PIN screen's.
         */
        private static final int pinCodeRequestCode = 4;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            // Without a context, neither BiometricManager nor DataBaseHelper can be created, so no
            // listeners are attached.
            if (getContext() != null) {
                SwitchPreferenceCompat biometricAuthorizationPreference =
                        findPreference(PREF_BIOMETRIC_AUTHORIZATION);
                SwitchPreferenceCompat pinCodeAuthorizationPreference =
                        findPreference(PREF_PIN_CODE_AUTHORIZATION);

                if (biometricAuthorizationPreference != null) {
                    biometricAuthorizationPreference.setOnPreferenceChangeListener(
                            (preference, newValue) -> biometricAuthorizationPreferenceChanged(
                                    (boolean) newValue));
                    // The switch is usable only when canAuthenticate reports BIOMETRIC_SUCCESS;
                    // any other status leaves it disabled.
                    biometricAuthorizationPreference.setEnabled(BiometricManager.from(getContext())
                            .canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS);
                }
                if (pinCodeAuthorizationPreference != null) {
                    pinCodeAuthorizationPreference.setOnPreferenceChangeListener(
                            (preference, newValue) ->
                                    pinCodeAuthorizationPreferenceChanged((boolean) newValue));
                    // PIN sign-in restores the kept user, so the PIN switch needs one.
                    pinCodeAuthorizationPreference.setEnabled(new DataBaseHelper(getContext()).getUser() != null);
                }
            }
        }

        /**
         * Switching off is simply accepted. Switching on is also accepted straight away, and the
         * prompt callback may later set the switch back to off.
         */
        private boolean biometricAuthorizationPreferenceChanged(boolean newState) {
            if (newState) {
                Constants.showBiometricPrompt(getActivity(),
                        getAuthorizationBiometricPromptInfo(),
                        getBiometricPromptCallback());
            }
            return true;
        }

        /**
         * Biometric is turned off immediately, without waiting for the PIN screen's result.
         */
        private boolean pinCodeAuthorizationPreferenceChanged(boolean newState) {
            if (newState) {
                toPinCodeActivity();
                offBiometricAuthorization();
            }
            return true;
        }

        private BiometricPrompt.PromptInfo getAuthorizationBiometricPromptInfo() {
            return new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.confirmAction))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .build();
        }

        private BiometricPrompt.AuthenticationCallback getBiometricPromptCallback() {
            return new BiometricPrompt.AuthenticationCallback() {

                // Covers every failure the prompt reports, including the user pressing the
                // negative button, and always ends with the switch off.
                @Override
                public void onAuthenticationError(int errorCode,
                                                  @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    offBiometricAuthorization();
                    showMessage(R.string.confirmationError);
                }

                @Override
                public void onAuthenticationSucceeded(
                        @NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    showMessage(R.string.biometricAuthorizationIncluded);
                    offPinCodeAuthorization();
                }
            };
        }

        /**
         * Work is posted to the UI thread, because this is reached from the biometric callback as
         * well as from onActivityResult.
         */
        private void offPinCodeAuthorization() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    SwitchPreferenceCompat pinCodeAuthorizationPreference =
                            findPreference(PREF_PIN_CODE_AUTHORIZATION);
                    if (pinCodeAuthorizationPreference != null) {
                        pinCodeAuthorizationPreference.setChecked(false);
                    }
                    // The stored PIN is deleted even when the switch itself cannot be found.
                    deletePinCode();
                });
            }
        }

        private void deletePinCode() {
            new DataBaseHelper(getContext()).deletePinCode();
        }

        private void toPinCodeActivity() {
            if (getActivity() != null) {
                Intent intent = new Intent(getContext(), PinCodeActivity.class);
                intent.putExtra(EXTRAS.MODE.name(), PinCodeActivity.WorkMode.createPin.name());
                startActivityForResult(intent, pinCodeRequestCode);
            }
        }

        private void offBiometricAuthorization() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    SwitchPreferenceCompat biometricAuthorizationPreference =
                            findPreference(PREF_BIOMETRIC_AUTHORIZATION);
                    if (biometricAuthorizationPreference != null) {
                        biometricAuthorizationPreference.setChecked(false);
                    }
                });
            }
        }

        private void showMessage(int message) {
            FragmentActivity activity = getActivity();
            // The message is only forwarded when the fragment is hosted by SettingsActivity;
            // otherwise it is dropped.
            if (activity instanceof SettingsActivity)
                ((SettingsActivity) activity).showMessage(message);
        }

        /**
         * Only RESULT_CANCELED undoes the PIN switch; any other result code leaves it on.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_CANCELED) {
                offPinCodeAuthorization();
            }
        }
    }
}
