/*
 * Feedback entry made of five strings: id, text, rating, date and registration id. It has no
 * getters, so the constructor is the only way its fields get values.
 */
package com.velvira.grocery.model;

public class Feedback {
    private String feedback_id;

    private String feedback;

    private String rating;

    private String feedback_date;

    private String reg_id;

    public Feedback(String feedback_id, String feedback, String rating, String feedback_date, String reg_id) {
        this.feedback_id = feedback_id;
        this.feedback = feedback;
        this.rating = rating;
        this.feedback_date = feedback_date;
        this.reg_id = reg_id;
    }
}
