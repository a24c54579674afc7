/*
 * Wraps three authenticated HTTP calls for phone sign-up and referrals: checking whether a contact
 * number is free, checking a referral code, and submitting a referral. Each static method builds a
 * request with a bearer header taken from the session's auth token and enqueues it asynchronously
 * through the Retrofit client. It then reports back through the nested Listener. A non-success
 * response becomes an Exception whose message is the error body text. The two referral calls also
 * read the logged-in user's id from the session, so a user must be signed in before they run.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.viewmodels;

import com.google.gson.JsonObject;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApi;
import com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses.RetrofitApiInterface;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ReferralRequest;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseReferral;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseReferralCodeValidity;
import com.evrerex.kd.aptitudeguru.QuizModule.SessionManager;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneAuthViewModel {

    /**
     * Callback used by every call here; onFailure receives transport errors, non-success responses
     * wrapped as Exception, and errors thrown while reading or parsing the response.
     */
    public interface Listener<T> {
        void onSuccess(T t);
        void onFailure(Throwable error);
    }

    /**
     * Builds the Authorization header value by prefixing the session token; for example, the token
     * "abc" gives "Bearer abc".
     */
    private static String getAuthString() {
        return "Bearer "+ SessionManager.getInstance().getAuthToken();
    }

    /**
     * Reports true through onSuccess when the number is not yet registered, which is the opposite
     * of the flag the server returns.
     */
    public static void isValidNumber(String contactNumber, final Listener<Boolean> listener) {
        RetrofitApiInterface retrofitApiInterface = RetrofitApi.getClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("contactNumber", contactNumber);
        Call<ResponseBody> responseBodyCall = retrofitApiInterface.getNumberValidity(getAuthString(),jsonObject);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The call is typed as a raw ResponseBody, so the text is read and parsed
                        // by hand; a missing key makes getBoolean throw, and the catch below
                        // reports that as a failure.
                        String jsonString = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        boolean isContactAlreadyPresent = jsonObject.getBoolean("isContactAlreadyPresent");
                        // Inverted on purpose: the body {"isContactAlreadyPresent": true} yields
                        // onSuccess(false), meaning the number cannot be used.
                        listener.onSuccess(!isContactAlreadyPresent);
                    }else {
                        // The server's error text becomes the exception message that callers can
                        // show or log.
                        String err = response.errorBody().string();
                        listener.onFailure(new Exception(err));
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                    listener.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures are passed through unchanged.
                listener.onFailure(t);
            }
        });
    }

    /**
     * Sends the code under the key "referrerId", with the user id as a separate path or query
     * argument; the converter deserialises the body into the typed result, which is passed on as
     * is.
     */
    public static void isValidReferralCode(String referralCode, final Listener<ResponseReferralCodeValidity> listener) {
        RetrofitApiInterface retrofitApiInterface = RetrofitApi.getClient();
        String userId = SessionManager.getInstance().getLoggedInUser().getId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("referrerId", referralCode);
        Call<ResponseReferralCodeValidity> responseReferralCodeValidityCall = retrofitApiInterface.getReferralCodeValidy(getAuthString(), userId, jsonObject);
        responseReferralCodeValidityCall.enqueue(new Callback<ResponseReferralCodeValidity>() {
            @Override
            public void onResponse(Call<ResponseReferralCodeValidity> call, Response<ResponseReferralCodeValidity> response) {
                try {
                    if (response.isSuccessful()) {
                        listener.onSuccess(response.body());
                    }else {
                        String err = response.errorBody().string();
                        listener.onFailure(new Exception(err));
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                    listener.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseReferralCodeValidity> call, Throwable t) {
                listener.onFailure(t);
            }
        });
    }

    /**
     * Uses a typed ReferralRequest body instead of a JsonObject. The header is built inline in the
     * same "Bearer " + token format as getAuthString.
     */
    public static void makeReferralRequest(String referrerId, String contactNumber, final Listener<ResponseReferral> listener) {
        RetrofitApiInterface retrofitApiInterface = RetrofitApi.getClient();
        String userId = SessionManager.getInstance().getLoggedInUser().getId();
        ReferralRequest referralRequest = new ReferralRequest();
        referralRequest.setReferrerId(referrerId);
        referralRequest.setContactNumber(contactNumber);
        Call<ResponseReferral> responseReferralCall = retrofitApiInterface.getReferralResponse("Bearer "+SessionManager.getInstance().getAuthToken(), userId, referralRequest);
        responseReferralCall.enqueue(new Callback<ResponseReferral>() {
            @Override
            public void onResponse(Call<ResponseReferral> call, Response<ResponseReferral> response) {
                try {
                    if (response.isSuccessful()) {
                        listener.onSuccess(response.body());
                    }else {
                        String err = response.errorBody().string();
                        listener.onFailure(new Exception(err));
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                    listener.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseReferral> call, Throwable t) {
                listener.onFailure(t);
            }
        });
    }
}
