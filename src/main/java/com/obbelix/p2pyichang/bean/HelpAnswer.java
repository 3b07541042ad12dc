/*
 * Question and answer are set once in the constructor and only read afterwards, since there are no
 * setters.
 */
package com.obbelix.p2pyichang.bean;

/**
 * 帮助中心的一条问答
 */
public class HelpAnswer {

    private String question;
    private String answer;

    public HelpAnswer(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
