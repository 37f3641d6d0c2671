/*
 * Keeps the feedback form's five text fields, with "unknown" as the empty value. A field therefore
 * reads null only if a setter is handed null.
 */
package com.norlezo.v2.model;

/**
 * The feedback form. Every field reads "unknown" until it is set, and again after clearData.
 */
public class FeedbackModel {
    /**
     * "unknown" is a real string, so a null or empty check does not reveal an unfilled field;
     * compare with "unknown".
     */
    private String firstName = "unknown";
    private String lastName = "unknown";
    private String email = "unknown";
    private String phone = "unknown";
    private String feedback = "unknown";

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * Writes the same default as the field initializers, so the form can be reused; a new field
     * needs adding in both places.
     */
    public void clearData() {
        firstName = "unknown";
        lastName = "unknown";
        email = "unknown";
        phone = "unknown";
        feedback = "unknown";
    }
}
