/*
 * Lets the user pick a feedback type from a spinner, type a message and an e-mail address, and
 * send them to support. The type list is requested on resume while the spinner has no adapter, and
 * again on every account change; its reply fills the spinner. The send button first requires an
 * e-mail. sendMessageToSupportQuery then checks the other fields and sends a query tagged with the
 * address. onRespondReceived reports the first result of that reply as a dialog or a toast.
 * Replies come back through onRespondReceived because the base class sets this fragment as each
 * query's sender.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.FeedbackTypeSpinnerAdapter;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.FeedbackMessageType;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.views.IlluminatedTextInputEditText;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;
import java.util.Objects;

public class FeedbackFragment extends OnlineFragment implements View.OnClickListener {

    private AppCompatSpinner feedBackTypeSpinner;
    private IlluminatedTextInputEditText feedbackTextIED, email;

    /**
     * Stores the title in the base class so the hosting screen can read it with getTitle.
     */
    public static FeedbackFragment newInstance(String title){
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setTitle(title);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_feedback, container, false);

        feedBackTypeSpinner = fragmentView.findViewById(R.id.feedBackTypeSpinner);
        feedbackTextIED = fragmentView.findViewById(R.id.feedbackTextEditText);
        email = fragmentView.findViewById(R.id.email);

        fragmentView.findViewById(R.id.sendFeedbackButton).setOnClickListener(this);

        // Вставляем в поле ввода email e-mail пользователя из локального
        // хранилища
        if (getUser() != null && getUser().getUserInfo() != null && getUser().getUserInfo().getEmail() != null
        && !getUser().getUserInfo().getEmail().isEmpty()) {
            // Each step of the chain is checked because getUser returns null without an activity;
            // a missing or empty stored address leaves the field as inflated.
            email.setText(getUser().getUserInfo().getEmail());
        }

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // No adapter means the types never arrived, so they are requested again each time the
        // fragment resumes until a reply fills the spinner.
        if (feedBackTypeSpinner.getAdapter() == null) {
            sendGetRequestTypesQuery();
        }
    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        switch (query.getName())
        {
            case GetRequestTypes:
                // Each reply replaces the spinner's adapter with a new one built from the parsed
                // types.
                ArrayList<FeedbackMessageType> feedbackMessageTypes = (new FeedbackMessageType()).parseFromXML(response.getMessage());
                FeedbackTypeSpinnerAdapter feedbackTypeSpinnerAdapter = new FeedbackTypeSpinnerAdapter(getContext(), feedbackMessageTypes);
                feedBackTypeSpinner.setAdapter(feedbackTypeSpinnerAdapter);

                hideProgressBar();
                break;

            case SendMessageToSupport:
                // Only the first parsed result is examined. A null or empty list shows nothing but
                // still hides progress. A null first result shows the unknown-error toast. A
                // status of 0 counts as success; any other value shows the server's error text.
                ArrayList<Result> results = (new Result()).parseFromXML(response.getMessage());
                if (results != null && results.size() > 0)
                {
                    Result result = results.get(0);
                    if (result != null)
                    {
                        if (result.getStatusError() == 0)
                        {
                            // The success dialog names the e-mail that was sent (the query's tag).
                            if (getActivity() != null) {
                                Dialogs.alert(getActivity(), getString(R.string.messageSentSuccessfully, query.getTag().toString()), null)
                                        .show();
                            }
                            else
                                Toast.makeText(getContext(), getString(R.string.messageSentSuccessfully, query.getTag().toString()), Toast.LENGTH_LONG).show();

                            // Only the message is cleared, so the address and the selected type
                            // stay for another message.
                            feedbackTextIED.setText("");
                        }
                        else
                            Toast.makeText(getContext(), result.getMessageError(), Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                }

                hideProgressBar();
                break;
        }
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {
        // The type list is built for the current account, so it is requested again on every
        // change, even while the fragment is not resumed.
        sendGetRequestTypesQuery();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sendFeedbackButton)
        {
            // The field is highlighted before the check so the empty e-mail is marked along with
            // the toast.
            email.illuminateIfEmpty();
            if (email.getText() == null || email.getText().toString().isEmpty())
                Toast.makeText(getContext(), R.string.enterEmail, Toast.LENGTH_LONG).show();
            else
                sendMessageToSupportQuery();
        }
    }

    private void sendGetRequestTypesQuery()
    {
        // Nothing is sent without a context, a user or a current account number, and the spinner
        // then keeps its old adapter or stays empty.
        if (getContext() != null && getUser() != null && getUser().getCurrentAccountNumber() != null) {
            showProgressBar();
            sendQuery(LKService.getRequestTypesQuery(getContext(), getUser().getCurrentAccountNumber()));
        }
    }

    /**
     * Функция отправки обратной связи
     */
    private void sendMessageToSupportQuery()
    {
        // Without a context or user the unknown-error toast is shown and nothing is sent.
        if (getContext() != null && getUser() != null)
        {
            // Sending also needs the typed e-mail, which is what is sent, a non-empty message and a
            // selected type.
            if (getUser() != null && !email.isEmpty() && !feedbackTextIED.isEmpty() &&
                    feedBackTypeSpinner.getSelectedItem() != null)
            {
                showProgressBar();

                FeedbackMessageType feedbackMessageType = (FeedbackMessageType) feedBackTypeSpinner.getSelectedItem();
                String address = email.getText() != null ? email.getText().toString() : "";
                Query query = LKService.sendMessageToSupportQuery(getContext(), getUser(), address, feedbackMessageType,
                        Objects.requireNonNull(feedbackTextIED.getText()).toString());
                // The tag carries the address to the success message, so the reply names what was
                // sent even if the field was edited meanwhile.
                query.setTag(address);
                sendQuery(query);
            }
            else
                Toast.makeText(getContext(), R.string.feelRequiredFields, Toast.LENGTH_LONG).show();

            // Runs whether or not the query was sent, so an empty message field is highlighted
            // together with the required-fields toast.
            feedbackTextIED.illuminateIfEmpty();
        }
        else
            Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
    }
}
