/*
 * Declares the Retrofit HTTP endpoints used by the quiz module: Facebook and Google sign-up,
 * reading and adding coins, referral and contact checks, and quiz listing, details, registration,
 * submission and results. Each method returns a Call that the caller must execute or enqueue.
 * Relative paths resolve against the base URL of the Retrofit instance that creates the
 * implementation. Authenticated methods take the whole Authorization header value, such as "Bearer
 * " plus the session token, as PastQuizFragment sends it.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.ApiClasses;

import com.google.gson.JsonObject;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ReferralRequest;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseQuiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseQuizList;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseReferral;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseReferralCodeValidity;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseResult;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseSignUp;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseSubmitQuiz;
import com.evrerex.kd.aptitudeguru.QuizModule.Models.ResponseWallet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitApiInterface {
    /**
     * The user_id value is put into the path, so a user id of 42 requests api/coins/42.
     */
    @GET("api/coins/{user_id}")
    Call<ResponseWallet> getCoins(@Header("Authorization") String authHeader, @Path("user_id") String userId);

    /**
     * The token is sent as the form field access_token, and no Authorization header is sent.
     */
    @FormUrlEncoded
    @POST("api/auth/facebook")
    Call<ResponseSignUp> getFbSignUpResponse(@Field("access_token") String accessToken);

    /**
     * The Google ID token is sent as the form field id_token, with no Authorization header.
     */
    @FormUrlEncoded
    @POST("api/auth/google")
    Call<ResponseSignUp> getGSignUpResponse(@Field("id_token") String id_token);

    /**
     * The ReferralRequest is written as the JSON body by the converter, and the Content-Type
     * header is fixed by the annotation.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PATCH("api/referral/{user_id}")
    Call<ResponseReferral> getReferralResponse(@Header("Authorization") String authHeader, @Path("user_id") String userId, @Body ReferralRequest request);

    /**
     * The reply comes back as a raw ResponseBody, so the caller must read and parse it, and close
     * it when done.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PATCH("api/referral/contact")
    Call<ResponseBody> getNumberValidity(@Header("Authorization") String authHeader , @Body JsonObject requestJsonObject);

    @Headers({
            "Content-Type:application/json"
    })
    @PATCH("api/referral/referrer/{user_id}")
    Call<ResponseReferralCodeValidity> getReferralCodeValidy(@Header("Authorization") String authHeader , @Path("user_id") String userId,@Body JsonObject requestJsonObject);

    /**
     * The coin count goes in the query string rather than the body, so coinToAdd 50 sends
     * ?coins=50.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PATCH("api/coins/{user_id}")
    Call<ResponseSubmitQuiz> addCoins(@Header("Authorization") String authHeader ,@Path("user_id") String userId, @Query("coins") int coinToAdd);

    /**
     * The leading slash makes this path start at the host root instead of being added to a path in
     * the base URL, unlike the other endpoints.
     */
    @GET("/api/quiz/")
    Call<ResponseQuizList> getUpcomingQuiz(@Header("Authorization") String authHeader);

    /**
     * The limit of 10 is written into the path, so callers cannot change it.
     */
    @GET("api/quiz/past?limit=10")
    Call<ResponseQuizList> getPastQuiz(@Header("Authorization") String authHeader);

    @GET("api/quiz/{quiz_id}/user/{user_id}")
    Call<ResponseQuiz> getQuizDetails(@Header("Authorization") String authHeader, @Path("quiz_id") String quizId, @Path("user_id") String userId);

    /**
     * Results are also capped at 10 by the fixed query in the path.
     */
    @GET("api/quiz/{quiz_id}/result/{user_id}?limit=10")
    Call<ResponseResult> getResult(@Header("Authorization") String authHeader, @Path("quiz_id") String quizId, @Path("user_id") String userId);

    @Headers({
            "Content-Type:application/json"
    })
    @POST("api/quiz/{quiz_id}/submit/{user_id}")
    Call<ResponseSubmitQuiz> submitQuiz(@Header("Authorization") String authHeader,@Path("quiz_id") String quizId, @Path("user_id") String userId, @Body JsonObject requestJsonObject);

    /**
     * The PATCH has no body; the quiz and user ids in the path are all it sends, and the reply is
     * the user's wallet.
     */
    @PATCH("api/quiz/{quiz_id}/register/{user_id}")
    Call<ResponseWallet> registerForQuiz(@Header("Authorization") String authHeader,@Path("quiz_id") String quizId, @Path("user_id") String userId);

}
