/*
 * Declares the HTTP endpoints as a Retrofit service interface, one method per call, each returning
 * an unstarted Call that ApiRequester can run. Paths start with a slash, so Retrofit resolves them
 * against the host of the base URL and drops any path it has. Every method is a GET with query
 * parameters except updateProfile, a multipart POST, and pushCall, a JSON POST with
 * caller-supplied headers.
 */
package com.pelvoria.vidcon.http;

import com.pelvoria.vidcon.http.model.BaseResponse;
import com.pelvoria.vidcon.http.model.CallAvailabilityResponse;
import com.pelvoria.vidcon.http.model.CheckStatusResponse;
import com.pelvoria.vidcon.http.model.DataFirebase;
import com.pelvoria.vidcon.http.model.GenericResponse;
import com.pelvoria.vidcon.http.model.ListPointResponse;
import com.pelvoria.vidcon.http.model.LoginResponse;
import com.pelvoria.vidcon.http.model.OTPResponse;
import com.pelvoria.vidcon.http.model.PointDeductionResponse;
import com.pelvoria.vidcon.http.model.RegisterResponse;
import com.pelvoria.vidcon.http.model.ResponseFirebase;
import com.pelvoria.vidcon.http.model.UpdateProfileResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiVidCon {

    @GET("/vidcon/api/membership")
    Call<GenericResponse> doMembership(@Query("type") String type, @Query("from") String userType, @Query("to") String status);

    @GET("/pelvoria/api/update_usertype.php")
    Call<LoginResponse> updateUserType(@Query("uid") String uid, @Query("user_type") String userType);

    @GET("/pelvoria/api/check_operator.php")
    Call<CheckStatusResponse> checkUserStats(@Query("uid") String uid, @Query("opt_id") String optId);

    /**
     * The PartMap supplies the text fields as named parts and filePart the file, all in one
     * multipart body.
     */
    @Multipart
    @POST("/pelvoria/api/update_profile.php")
    Call<UpdateProfileResponse> updateProfile(
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part filePart);

    /**
     * Every map entry becomes a query parameter; Retrofit rejects a null key or value.
     */
    @GET("/pelvoria/api/login.php")
    Call<LoginResponse> doLogin(@QueryMap HashMap<String, String> body);

    @GET("/pelvoria/api/reg_user.php")
    Call<RegisterResponse> regUser(@QueryMap HashMap<String, String> body);

    @GET("/pelvoria/api/validate_otp.php")
    Call<OTPResponse> validateOTP(@QueryMap HashMap<String, String> body);

    @GET("/pelvoria/api/logout.php")
    Call<LoginResponse> doLogout(@Query("uid") String uid);

    @GET("/pelvoria/api/profile.php")
    Call<LoginResponse> getProfileUser(@Query("uid") String uid);

    @GET("/pelvoria/api/event.php")
    Call<BaseResponse> sendEvent(
            @Query("event") String event,
            @Query("status") String status,
            @Query("description") String description);

    @GET("/pelvoria/api/list_operator.php")
    Call<LoginResponse> getListUser(@Query("not_uid") String notUid);

    /**
     * The Content-Type and Authorization headers must come in the map, such as
     * RetrofitClient.headers, and the DataFirebase body is written as JSON by the Gson converter
     * the client installs.
     */
    @POST("/fcm/send")
    Call<ResponseFirebase> pushCall(@HeaderMap Map<String, String> headers, @Body() DataFirebase param);

    @GET("/pelvoria/api/sosmed_check.php")
    Call<BaseResponse> doUserCheck(
        @Query("token") String token,
        @Query("type") String typeSosmed);

    @GET("/pelvoria/api/call_status.php")
    Call<CallAvailabilityResponse> setOperatorAvailability(
            @Query("uid_operator") String uidOperator,
            @Query("status") String status);

    @GET("/pelvoria/api/reset.php")
    Call<BaseResponse> resetPassword(@QueryMap HashMap<String, String> body);

    @GET("/pelvoria/api/validate_otp_reset.php")
    Call<RegisterResponse> resetOTP(@QueryMap HashMap<String, String> body);

    @GET("/pelvoria/api/withdraw.php")
    Call<BaseResponse> doWithdraw(@Query("uid") String uid);

    @GET("/pelvoria/api/list_point.php")
    Call<ListPointResponse> getListPoint();

    /**
     * Every value, numbers included, is passed as a string, so callers format amounts before the
     * call.
     */
    @GET("/pelvoria/api/simulate_addpoint.php")
    Call<PointDeductionResponse> addPoint(
            @Query("uid") String uid,
            @Query("point_name") String pointName,
            @Query("point_value") String pointValue,
            @Query("sku_name") String skuName,
            @Query("sku_item") String skuItem);

    @GET("/pelvoria/api/point_deduction.php")
    Call<PointDeductionResponse> deductPoint(
            @Query("uid") String uid,
            @Query("uid_operator") String uidOperator,
            @Query("deduct_point") String point);

    /**
     * Same parameters as deductPoint; only the path differs.
     */
    @GET("/pelvoria/api/love_point_deduction.php")
    Call<PointDeductionResponse> deductLovePoint(
            @Query("uid") String uid,
            @Query("uid_operator") String uidOperator,
            @Query("deduct_point") String point);

}
