/*
 * Builds FAQ rows, each showing a question and its answer in a newly inflated view_question
 * layout.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.FAQQuestion;

import java.util.ArrayList;

public class FAQListViewAdapter extends ListViewAdapter<FAQQuestion> {
    public FAQListViewAdapter(Context context, ArrayList<FAQQuestion> objects) {
        super(context, objects);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View qView = getLayoutInflater().inflate(R.layout.view_question, parent, false);
        LinearLayout qLinearLayout = (LinearLayout) qView;
        // Requires the layout root to be a LinearLayout that already has a LayoutTransition, or
        // this line fails. Enabling CHANGING animates the row when its children change size.
        qLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        FAQQuestion question = getItem(position);
        AppCompatTextView questionText = qView.findViewById(R.id.questionText);
        questionText.setText(question.getQuestion());
        AppCompatTextView answerText = qView.findViewById(R.id.answerText);
        answerText.setText(question.getAnswer());
        return qView;
    }
}
