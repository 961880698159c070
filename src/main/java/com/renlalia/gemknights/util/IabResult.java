/*
 * Pairs a response code with a message that ends with that code's description, and only code 0
 * counts as success. For example, IabResult(3, "x") reads "x (response: Billing Unavailable)", and
 * a blank message gives just "Billing Unavailable".
 */
package com.renlalia.gemknights.util;

/**
 * The result of an in-app billing operation: the response code and a readable message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage;
    }
}
