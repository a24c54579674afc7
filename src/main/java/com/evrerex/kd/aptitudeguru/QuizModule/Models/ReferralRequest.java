/*
 * Carries a referrer id and a contact number for a referral call; it has no Gson annotations, so
 * default Gson uses the field names as the JSON keys.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.Models;

public class ReferralRequest {

    String referrerId;

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    String contactNumber;

    public String getReferrerId() {
        return referrerId;
    }

    public void setReferrerId(String referrerId) {
        this.referrerId = referrerId;
    }
}
