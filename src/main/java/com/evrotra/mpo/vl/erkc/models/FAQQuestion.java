/*
 * Holds one question with its answer and an isShow flag. The getters return whatever
 * parseFromXML's XMLParser set, and isShow decides whether the question is shown.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

/**
 * Вопрос и ответ из ShowQuestionAnswers. Вопросы с isShow = false не показываются.
 */
public class FAQQuestion implements XMLObject<FAQQuestion> {
    private String question;
    private String answer;
    private boolean isShow;

    @Override
    public ArrayList<FAQQuestion> parseFromXML(String xml) {
        // Each call builds a new parser that reads "FAQQuestion" elements into this class.
        return new XMLParser<>(FAQQuestion.class, new String[]{"FAQQuestion"}).parseFromXML(xml);
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isShow() {
        return isShow;
    }
}
