/*
 * Declares the app's REST calls as a Retrofit interface, so a Retrofit instance turns each method
 * into a Call whose relative path is resolved against that instance's base URL. Most methods take
 * the Authorization header value as a plain string, so callers build the whole value themselves,
 * as WithdrawActivity does with "Bearer " plus the stored token. Methods with typed responses are
 * converted by Retrofit's converter. Those returning ResponseBody hand back raw bytes that the
 * caller reads, only once, and parses as JSON. Path parameters fill placeholders such as {id}, so
 * ride 42 gives ride/42/cancel.
 */
package com.zenrira.ecabpassengerapp.API;

import com.zenrira.ecabpassengerapp.API.Requests.CheckInRequest;
import com.zenrira.ecabpassengerapp.API.Requests.CompanyRideRequest;
import com.zenrira.ecabpassengerapp.API.Requests.EmployeeRegisterRequest;
import com.zenrira.ecabpassengerapp.API.Requests.LinkCompanyRequest;
import com.zenrira.ecabpassengerapp.API.Requests.LoginRequest;
import com.zenrira.ecabpassengerapp.API.Requests.PoolingRequest;
import com.zenrira.ecabpassengerapp.API.Requests.RatingRequest;
import com.zenrira.ecabpassengerapp.API.Requests.RegisterRequest;
import com.zenrira.ecabpassengerapp.API.Requests.RideRequest;
import com.zenrira.ecabpassengerapp.API.Responses.BootstrapResponse;
import com.zenrira.ecabpassengerapp.API.Responses.CheckInResponse;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyInfoResponse;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyRideListResponse;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyRideRequestResponse;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyRideResponse;
import com.zenrira.ecabpassengerapp.API.Responses.LoginResponse;
import com.zenrira.ecabpassengerapp.API.Responses.NearbyDriversResponse;
import com.zenrira.ecabpassengerapp.API.Responses.RegisterResponse;
import com.zenrira.ecabpassengerapp.API.Responses.RideListResponse;
import com.zenrira.ecabpassengerapp.Model.VehicleType;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Takes no Authorization header, and the configured converter serializes the RegisterRequest
     * into the body.
     */
    @POST("register")
    Call<RegisterResponse> registerUser(@Body RegisterRequest request);

    /**
     * Like registerUser, it carries no Authorization header, so it can be called before any token
     * is stored.
     */
    @POST("login")
    Call<LoginResponse> loginUser(@Body LoginRequest request);

    // App bootstrap data
    @GET("app/bootstrap")
    Call<BootstrapResponse> getBootstrap(@Header("Authorization") String token);

    // vehicle types
    @GET("vehicle-types")
    Call<List<VehicleType>> getVehicleTypes();

    /**
     * Needs no Authorization header. The coordinates go in the query string, so 1.5 and 2.5
     * produce nearby-drivers?lat=1.5&lng=2.5.
     */
    @GET("nearby-drivers")
    Call<NearbyDriversResponse> getNearbyDrivers(
            @Query("lat") double latitude,
            @Query("lng") double longitude
    );

    @Multipart
    @POST("passenger/edit-profile")
    Call<ResponseBody> editPassengerProfile(
            @Header("Authorization") String token,
            @Part("name") RequestBody name,
            @Part("email") RequestBody email,
            @Part MultipartBody.Part profile_picture
    );

    /**
     * Returns the raw profile JSON, which the caller must parse from the ResponseBody itself.
     */
    @GET("profile")
    Call<ResponseBody> requestUserProfile(@Header("Authorization") String token);

    @POST("ride/request")
    Call<ResponseBody> requestRide(
            @Header("Authorization") String token,
            @Body RideRequest request
    );

    /**
     * Form-encoded, so the password travels as a password field in the body, while rideId fills
     * the {id} segment.
     */
    @POST("ride/{id}/confirm-payment")
    @FormUrlEncoded
    Call<ResponseBody> confirmWalletPayment(
            @Header("Authorization") String token,
            @Path("id") int rideId,
            @Field("password") String password
    );

    /**
     * A POST with no body, where the ride is identified only by the id in the path.
     */
    @POST("ride/{id}/pay")
    Call<ResponseBody> payUpfront(
            @Header("Authorization") String token,
            @Path("id") int rideId
    );



    /**
     * Like payUpfront, a bodiless POST keyed only by the ride id in the path.
     */
    @POST("ride/{id}/cancel")
    Call<ResponseBody> cancelRide(
            @Header("Authorization") String token,
            @Path("id") int rideId
    );

    /**
     * Also a bodiless POST, with rideId as the only input besides the header.
     */
    @POST("ride/{id}/retry")
    Call<ResponseBody> retryRide(
            @Header("Authorization") String token,
            @Path("id") int rideId
    );

    @GET("ride/active")
    Call<ResponseBody> getActiveRide(@Header("Authorization") String token);

    @GET("employee/company-info")
    Call<CompanyInfoResponse> getCompanyInfo(@Header("Authorization") String token);

    @POST("employee/check-in")
    Call<CheckInResponse> checkIn(
            @Header("Authorization") String token,
            @Body CheckInRequest request
    );

    /**
     * Returns the same CompanyRideListResponse type as getEmployeeCompanyRides, but calls the
     * company/rides path instead of employee/company-rides.
     */
    @GET("company/rides")
    Call<CompanyRideListResponse> getCompanyRides(
            @Header("Authorization") String token
    );

    // Company rides for employees
    @GET("employee/company-rides")
    Call<CompanyRideListResponse> getEmployeeCompanyRides(
            @Header("Authorization") String token
    );

    // Company Rides
    @POST("company/ride/request")
    Call<CompanyRideRequestResponse> requestCompanyRide(
            @Header("Authorization") String token,
            @Body CompanyRideRequest request
    );

    @GET("employee/company-rides/{id}")
    Call<CompanyRideResponse> getCompanyRide(
            @Header("Authorization") String token,
            @Path("id") int companyRideId
    );

    /**
     * The fully qualified okhttp3 and retrofit2 names refer to the same types as the imports, and
     * instanceId fills {instanceId}.
     */
    @POST("employee/company-ride/{instanceId}/opt-out")
    Call<okhttp3.ResponseBody> optOutCompanyRide(
            @retrofit2.http.Header("Authorization") String authorization,
            @retrofit2.http.Path("instanceId") int instanceId
    );

    // Passenger ride history
    @GET("passenger/rides")
    Call<RideListResponse> getPassengerRides(
            @retrofit2.http.Header("Authorization") String token
    );

    // Employee Linking/Unlinking
    @POST("employee/link-company")
    Call<RegisterResponse> linkToCompany(
            @Header("Authorization") String token,
            @Body LinkCompanyRequest request
    );

    /**
     * Needs no token, like registerUser, but sends the employee request body.
     */
    @POST("employee/register")
    Call<RegisterResponse> registerEmployee(@Body EmployeeRegisterRequest request);

    /**
     * The PUT reuses EmployeeRegisterRequest as the update body.
     */
    @PUT("employee/profile")
    Call<ResponseBody> updateEmployeeProfile(
            @Header("Authorization") String token,
            @Body EmployeeRegisterRequest request
    );

    @POST("employee/leave-company")
    Call<ResponseBody> leaveCompany(@Header("Authorization") String token);

    @POST("employee/cancel-link-request")
    Call<ResponseBody> cancelLinkRequest(@Header("Authorization") String token);

    // Wallet & Payments
    @GET("wallet")
    Call<ResponseBody> getBalance(@Header("Authorization") String token);

    /**
     * Follows the same multipart pattern as editPassengerProfile: amount is a named text part and
     * receipt is a prebuilt file part.
     */
    @Multipart
    @POST("wallet/topup")
    Call<ResponseBody> topUpWallet(
            @Header("Authorization") String token,
            @Part("amount") RequestBody amount,
            @Part MultipartBody.Part receipt
    );

    @GET("wallet/transactions")
    Call<ResponseBody> getTransactions(@Header("Authorization") String token);

    /**
     * The amount is a string form field. WithdrawActivity passes the trimmed input text rather
     * than a parsed number.
     */
    @POST("wallet/withdraw")
    @FormUrlEncoded
    Call<ResponseBody> withdrawMoney(
            @Header("Authorization") String token,
            @Field("amount") String amount
    );

    /**
     * The phone string becomes a path segment, and Retrofit URL-encodes it by default.
     */
    @GET("wallet/get-receiver/{phone}")
    Call<ResponseBody> getReceiver(@Header("Authorization") String token,
                                   @Path("phone") String phone);

    /**
     * Sends receiver_phone, amount and password as fields of one form-encoded body, with amount a
     * string as in withdrawMoney.
     */
    @POST("wallet/transfer")
    @FormUrlEncoded
    Call<ResponseBody> transferMoney(@Header("Authorization") String token,
                                     @Field("receiver_phone") String receiver_phone,
                                     @Field("amount") String amount,
                                     @Field("password") String password);

    // Pooling / Shared Rides
    @POST("ride/pool/request")
    Call<ResponseBody> requestPoolMatch(
            @Header("Authorization") String token,
            @Body PoolingRequest request
    );

    /**
     * The body is a raw RequestBody, so the caller chooses both its content and its media type.
     */
    @POST("ride/pool/{pooling_id}/passenger-response")
    Call<ResponseBody> respondToPoolRequest(
            @Header("Authorization") String token,
            @Path("pooling_id") int poolingId,
            @Body okhttp3.RequestBody response
    );

    /**
     * A plain DELETE with no body, unlike unregisterFcmToken.
     */
    @DELETE("ride/pool/{pooling_id}/cancel")
    Call<ResponseBody> cancelPoolRequest(
            @Header("Authorization") String token,
            @Path("pooling_id") int poolingId
    );

    // Safety Hub
    @POST("ride/{id}/sos")
    Call<ResponseBody> triggerSos(
            @Header("Authorization") String token,
            @Path("id") int rideId
    );

    // Favorites sync
    @GET("favorites")
    Call<ResponseBody> getFavorites(@Header("Authorization") String token);

    /**
     * Takes a raw RequestBody here too, so the caller serializes the favorites payload and sets
     * its media type.
     */
    @POST("favorites/sync")
    Call<ResponseBody> syncFavorites(@Header("Authorization") String token, @Body okhttp3.RequestBody body);

    // Rating
    @POST("ride/{id}/rate")
    Call<ResponseBody> rateRide(
            @Header("Authorization") String token,
            @Path("id") int rideId,
            @Body RatingRequest request
    );

    // Push Notification registration
    @POST("fcm/register")
    Call<ResponseBody> registerFcmToken(
            @Header("Authorization") String token,
            @Body okhttp3.RequestBody body
    );

    @retrofit2.http.HTTP(method = "DELETE", path = "fcm/register", hasBody = true)
    Call<ResponseBody> unregisterFcmToken(
            @Header("Authorization") String token,
            @Body okhttp3.RequestBody body
    );
}
