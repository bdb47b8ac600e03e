/*
 * Shows a list of frequently asked questions fetched from the service, with a pull-to-refresh
 * control and two text links that open documents in another app. loadQuestions runs from onResume
 * when the list has no adapter, or from a swipe. It turns the swipe spinner on, sends the query
 * through the base class with this fragment as sender, and empties the list. onRespondReceived
 * parses the XML reply, keeps only entries flagged to be shown, installs a new adapter and stops
 * the spinner. Tapping a row shows or hides the answer inside that row, and the swipe container's
 * spinner doubles as the progress indicator.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.FAQListViewAdapter;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.FAQQuestion;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;

public class FAQFragment extends OnlineFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeContainer;
    private TextView privacyPolicy, userTerms;
    private ListView faqListView;

    /**
     * Stores the title in the base class; the public no-argument constructor stays available so
     * the framework can recreate the fragment.
     */
    public static FAQFragment newInstance(String title) {
        FAQFragment fragment = new FAQFragment();
        fragment.setTitle(title);

        return fragment;
    }

    public FAQFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_faq, container, false);

        faqListView = fragmentView.findViewById(R.id.faqListView);
        // A null divider removes the separators between rows.
        faqListView.setDivider(null);
        faqListView.setOnItemClickListener(this);

        swipeContainer = fragmentView.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeColors(getSwipeRefreshColors());
        swipeContainer.setOnRefreshListener(this);

        privacyPolicy = fragmentView.findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener((view)-> privacyPolicyClicked());

        userTerms = fragmentView.findViewById(R.id.userTerms);
        userTerms.setOnClickListener((view)-> userTermsClicked());

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An adapter means questions are already on screen, so coming back to the fragment does
        // not refetch. loadQuestions clears the adapter, so a load whose reply never arrived is
        // sent again on the next resume.
        if (faqListView.getAdapter() == null)
            loadQuestions();
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        switch (query.getName())
        {
            case ShowQuestionAnswers:
                // A fresh list is parsed from the reply's XML message on every reply and then
                // filtered, so the new adapter never holds hidden entries.
                ArrayList<FAQQuestion> questions = (new FAQQuestion()).parseFromXML(response.getMessage());
                questions = removeHidden(questions);
                FAQListViewAdapter faqListViewAdapter = new FAQListViewAdapter(getContext(), questions);
                faqListView.setAdapter(faqListViewAdapter);

                hideProgressBar();
                break;
        }
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {

    }

    /**
     * Функция обработки нажатия на кнопку политики конфиденциальности
     */
    private void privacyPolicyClicked() {
        // Hands the document address to whatever app handles ACTION_VIEW for it, usually a
        // browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://lk.billing.example/Public/vendor/theme/images/PrivacyPolicy.pdf"));
        startActivity(browserIntent);
    }

    /**
     * Функция обработки нажатия на кнопку условий пользования
     */
    private void userTermsClicked() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://lk.billing.example/Public/vendor/theme/images/AceptPolice.pdf"));
        startActivity(browserIntent);
    }

    @Override
    public void showProgressBar() {
        swipeContainer.setRefreshing(true);
    }

    @Override
    public void hideProgressBar() {
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        TextView answerText = view.findViewById(R.id.answerText);

        // Anything other than VISIBLE, GONE or INVISIBLE, becomes VISIBLE, so repeated taps
        // alternate between showing and collapsing the answer.
        if (answerText.getVisibility() == View.VISIBLE)
            answerText.setVisibility(View.GONE);
        else
            answerText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A swipe always reloads, even when questions are already shown.
        loadQuestions();
    }

    /**
     * Функция загрузки вопросов FAQ
     */
    private void loadQuestions() {
        // Without a context nothing is sent and the spinner is left as it was.
        if (getContext() != null) {
            showProgressBar();

            sendQuery(LKService.showQuestionAnswersQuery(getContext()));

            // Emptying the list hides old entries while the reply is pending and marks the
            // fragment as not loaded for onResume.
            faqListView.setAdapter(null);
        }
    }

    /**
     * Функция удаления скрытых вопросов
     */
    private ArrayList<FAQQuestion> removeHidden(ArrayList<FAQQuestion> questions) {
        // Keeps questions whose isShow() is true, in their order, in a new list; flags true,
        // false, true give the first and third. Empty input gives an empty list.
        ArrayList<FAQQuestion> visibleQuestions = new ArrayList<>();
        for (FAQQuestion question : questions) {
            if (question.isShow()) {
                visibleQuestions.add(question);
            }
        }

        return visibleQuestions;
    }
}
