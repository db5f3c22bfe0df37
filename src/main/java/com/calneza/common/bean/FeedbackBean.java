/*
 * One feedback reason in the feedback dialog's grid: its text and whether the user has ticked it.
 * FeedbackAdapter creates and toggles these; FeedbackDialog reads isSelected when submitting.
 */
package com.calneza.common.bean;

public class FeedbackBean {
    public String text;
    public boolean isSelected;

    public FeedbackBean() {
    }
}
