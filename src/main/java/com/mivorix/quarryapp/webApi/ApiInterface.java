/*
 * Declares the Retrofit endpoints the app calls. Each method maps to one HTTP request whose path
 * is relative to the base URL set where the interface is built, and returns a Call that the caller
 * runs synchronously or asynchronously. Form-encoded methods put their @Field values in the
 * request body, @Query values go in the URL, and @Header values are set per call. Several paths
 * are shared by more than one method; those methods differ only in the parameters they send and in
 * the response class the body is converted to.
 */
package com.mivorix.quarryapp.webApi;

import com.mivorix.quarryapp.datas.AccountInfo.ResponseAccountInfo;
import com.mivorix.quarryapp.datas.ApplyCoupon.ResponseCoupon;
import com.mivorix.quarryapp.datas.ClassifiedCategories.ResponseClassifiedCategories;
import com.mivorix.quarryapp.datas.ContactUs.ResponseContactUs;
import com.mivorix.quarryapp.datas.Credit.ResponsePayCredit;
import com.mivorix.quarryapp.datas.DineIn.ResponseDineIn;
import com.mivorix.quarryapp.datas.DineInInfo.ResponseDineInInfoList;
import com.mivorix.quarryapp.datas.EmailLogin.ResponseEmailLogin;
import com.mivorix.quarryapp.datas.EventDetail.ResponseEventDetail;
import com.mivorix.quarryapp.datas.EventListModel.ResponseEventList;
import com.mivorix.quarryapp.datas.EventsList.ResponseEventsList;
import com.mivorix.quarryapp.datas.FavEvent.ResponseFav;
import com.mivorix.quarryapp.datas.FinalRegister.ResponseFinalRegister;
import com.mivorix.quarryapp.datas.HomePageModel.ResponseHomePage;
import com.mivorix.quarryapp.datas.MaintenanceMode.ResponseMaintenanceMode;
import com.mivorix.quarryapp.datas.Packages.ResponsePackages;
import com.mivorix.quarryapp.datas.PaymentConfirm.ResponseAccountConfirm;
import com.mivorix.quarryapp.datas.Redeem.ResponseRedeem;
import com.mivorix.quarryapp.datas.RegitserStepThreeAndFour.ResponseRegisterThreeAndFour;
import com.mivorix.quarryapp.datas.ResendOtp.ResponseResendOtp;
import com.mivorix.quarryapp.datas.ResgiterOne.ResponseRegisterOne;
import com.mivorix.quarryapp.datas.ResponseSimple;
import com.mivorix.quarryapp.datas.RewardDetails.ResponseRewardDetails;
import com.mivorix.quarryapp.datas.RewardShop.ResponseRewardShop;
import com.mivorix.quarryapp.datas.Totals.ResponseTotals;
import com.mivorix.quarryapp.datas.Transaction.ResponseTransactions;
import com.mivorix.quarryapp.datas.VerifyOtp.ResponseVerifyOtp;
import com.mivorix.quarryapp.datas.Vouchers.ResponseVouchersList;
import com.mivorix.quarryapp.datas.response.CouponResponse;
import com.mivorix.quarryapp.datas.response.EventListing;
import com.mivorix.quarryapp.datas.response.GeneralResponse;
import com.mivorix.quarryapp.datas.response.LogOut;
import com.mivorix.quarryapp.datas.response.NotificationResponse;
import com.mivorix.quarryapp.datas.response.RefreshTokenResponse;
import com.mivorix.quarryapp.datas.response.VerifyOTPResponse;
import com.mivorix.quarryapp.webApi.RefreshMechanism.OldToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * Two overloads send the same login form. This one has no Authorization parameter, so any such
     * header comes only from the HTTP client.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Call<ResponseEmailLogin> emailLogin(@Field("email") String email, @Field("password") String password);

    /**
     * Same request as above, but with an Authorization header value supplied by the caller for
     * this one call.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Call<ResponseEmailLogin> emailLogin(@Header("Authorization") String authorization, @Field("email") String email, @Field("password") String password);

    /**
     * Carries no parameters of its own, so any identifying header must be added by the client.
     */
    @GET("auth/account")
    Call<ResponseAccountInfo> getAccountInfo();

    @FormUrlEncoded
    @POST("contact")
    Call<ResponseContactUs> contactUs(@Field("first_name") String firstName,
                                      @Field("last_name") String lastName, @Field("email") String email,
                                      @Field("mobile") String mobile, @Field("message") String message);

    @GET("common/home")
    Call<ResponseHomePage> getHomePageData();

    /**
     * The dinein path serves two response shapes. With only a page number the body is read as
     * ResponseDineIn; with an id and a page it is read as ResponseDineInInfoList in the method
     * below.
     */
    @GET("dinein")
    Call<ResponseDineIn> getDineInList(@Query("page") int pageNumber);

    @GET("dinein")
    Call<ResponseDineInInfoList> getDineInInfoList(@Query("id") String id, @Query("page") int page);

    /**
     * Sends the mobile number and country code as form fields. The OTP that follows goes through
     * register/verify, with register/resend to request it again.
     */
    @FormUrlEncoded
    @POST("register")
    Call<ResponseRegisterOne> registerStepOne(@Field("mobile") String mobile, @Field("country_code") String countryCode);

    @FormUrlEncoded
    @POST("register/verify")
    Call<ResponseVerifyOtp> SignUpOTPVerifyReq(@Field("otp") String code);

    /**
     * Body-less POST. The later resendOtp overload hits the same path but adds a language header
     * and reads VerifyOTPResponse instead.
     */
    @POST("register/resend")
    Call<ResponseResendOtp> resendOtp();

    /**
     * Three getEvents overloads and getEventDetail all call GET event. The query parameters each
     * one sends determine which response class the body is converted to.
     */
    @GET("event")
    Call<ResponseEventList> getEvents();

    @GET("event")
    Call<ResponseEventsList> getEvents(@Query("category") String category);

    @GET("event")
    Call<ResponseEventDetail> getEventDetail(@Query("event_id") String eventId);

    /**
     * Posts to booking/coupon, a different path from the register/coupon methods further down,
     * with the language header given per call.
     */
    @FormUrlEncoded
    @POST("booking/coupon")
    Call<CouponResponse> applyCoupon(@Header("x-customer-language") String currentLanguage, @Field("coupon") String coupon);

    /**
     * Sends the remaining profile fields, the chosen package and payment method, and the device
     * token and type in one form body, under an explicit Authorization header.
     */
    @FormUrlEncoded
    @POST("register/account")
    Call<ResponseRegisterThreeAndFour> registerStepThreeAndFour(@Header("Authorization") String authoriation, @Field("first_name") String firstname, @Field("last_name") String lastname, @Field("dob") String birthday, @Field("email") String email, @Field("password") String password, @Field("package_id") String packageId, @Field("payment_method") String paymentMethod, @Field("device_id") String fireBaseToken, @Field("device_type") String deviceType);

    /**
     * Body-less POST whose only input is the Authorization header passed in.
     */
    @POST("register/confirm")
    Call<ResponseFinalRegister> registerStepFinalConfirm(@Header("Authorization") String authorization);

    @GET("maintenance")
    Call<ResponseMaintenanceMode> checkMaintenanceMode();

    @GET("favourites")
    Call<ResponseFav> getFavList();

    /**
     * POST and DELETE on favourites add and remove by event_id as a URL query, not a form field.
     * The GeneralResponse pair below does the same with a language header.
     */
    @POST("favourites")
    Call<ResponseSimple> addToWishList(@Query("event_id") String eventId);

    @DELETE("favourites")
    Call<ResponseSimple> removeFromWishList(@Query("event_id") String eventId);

    @DELETE("favourites")
    Call<GeneralResponse> removeFromFav(@Header("x-customer-language") String currentLanguage, @Query("event_id") String eventId);

    @POST("favourites")
    Call<GeneralResponse> addToFav(@Header("x-customer-language") String currentLanguage, @Query("event_id") String eventId);

    @FormUrlEncoded
    @POST("account/update")
    Call<ResponseSimple> editProfile(@Field("first_name") String firstName, @Field("last_name") String lastName, @Field("email") String email);

    @GET("common/packages")
    Call<ResponsePackages> getPackages();

    /**
     * The type query value goes in the URL; Retrofit omits the parameter when the value is null.
     */
    @GET("common/categories")
    Call<ResponseClassifiedCategories> getClassifiedCategories(@Query("type") String type);

    /**
     * Two apply/remove pairs send identical register/coupon requests. They differ only in whether
     * the body is converted to ResponseCoupon or CouponResponse.
     */
    @FormUrlEncoded
    @POST("register/coupon")
    Call<ResponseCoupon> applyCouponCompletePayment(@Field("coupon") String coupon);

    @DELETE("register/coupon")
    Call<ResponseCoupon> removeCouponCompletePayment();

    @FormUrlEncoded
    @POST("register/coupon")
    Call<CouponResponse> applyCouponNew(@Field("coupon") String coupon);

    @DELETE("register/coupon")
    Call<CouponResponse> removeCouponNew();

    /**
     * Four methods post to account/payment, each with its own set of form fields, so the server
     * sees only the fields that method declares.
     */
    @FormUrlEncoded
    @POST("account/payment")
    Call<ResponseTotals> setPaymentMethod(@Field("package_id") String packageId, @Field("payment_method") String paymentMethod, @Field("device_type") String deviceType);

    /**
     * The only account/payment variant that takes an explicit Authorization header; it sends just
     * the package id.
     */
    @FormUrlEncoded
    @POST("account/payment")
    Call<ResponseTotals> totalPrice(@Header("Authorization") String authoriation, @Field("package_id") String packageId);

    @FormUrlEncoded
    @POST("account/payment")
    Call<ResponseTotals> setPaymentConfirmRenew(@Field("package_id") String packageId, @Field("device_type") String deviceType);

    @FormUrlEncoded
    @POST("account/payment")
    Call<ResponseSimple> payment(@Field("package_id") String packageId, @Field("payment_method") String paymentMethod);

    @POST("account/confirm")
    Call<ResponseAccountConfirm> paymentConfirm();

    @GET("account/transactions")
    Call<ResponseTransactions> getTransactionsList();

    /**
     * Body-less POST to auth/remove that relies on whatever headers the client adds.
     */
    @POST("auth/remove")
    Call<ResponseSimple> deleteAccount();

    /*Rewards API*/
    @GET("account/rewards")
    Call<ResponseRewardShop> getRewardList();

    @GET("account/vouchers")
    Call<ResponseVouchersList> getVouchersList();

    /**
     * Same path as getRewardList; adding the id query makes the body be read as a single reward's
     * details.
     */
    @GET("account/rewards")
    Call<ResponseRewardDetails> getRewardDetails(@Query("id") String id);

    /**
     * The reward id travels as a form field here, not as a query parameter.
     */
    @FormUrlEncoded
    @POST("account/redeem")
    Call<ResponseRedeem> redeemReward(@Field("id") String id);

    /**
     * page is a primitive int, so it is always present in the URL, alongside the language header.
     */
    @GET("notification")
    Call<NotificationResponse> getNotification(@Header("x-customer-language") String currentLanguage, @Query("page") int page);

    /**
     * Posts device token, device type, language and notification flag to the same path that
     * getNotification reads with GET.
     */
    @FormUrlEncoded
    @POST("notification")
    Call<NotificationResponse> updateNotification(
            @Header("x-customer-language") String currentLanguage,
            @Field("device_id") String deviceToken,
            @Field("device_type") String deviceType,
            @Field("language") String language,
            @Field("is_notification") String isNotifyPush);

    /**
     * Paged, filtered event listing. The filters are Strings, so a null filter is left out of the
     * URL, while page is always sent.
     */
    @GET("event")
    Call<EventListing> getEvents(@Query("page") int page,
                                 @Header("x-customer-language") String language,
                                 @Query("category") String category,
                                 @Query("city") String cityID,
                                 @Query("latitude") String latitude,
                                 @Query("longitude") String longitude);

    @POST("auth/logout")
    Call<LogOut> getLogOut(@Header("x-customer-language") String currentLanguage);

    /**
     * Same register/resend path as resendOtp() above, adding the language header and reading
     * VerifyOTPResponse.
     */
    @POST("register/resend")
    Call<VerifyOTPResponse> resendOtp(@Header("x-customer-language") String currentLanguage);

    @FormUrlEncoded
    @POST("register/verify")
    Call<VerifyOTPResponse> verifyOtp(@Header("x-customer-language") String currentLanguage, @Field("otp") String otp);

    /**
     * grant_type is fixed in the path string. The caller supplies the complete Authorization
     * value, such as a Basic credential.
     */
    @POST("token/getToken?grant_type=client_credentials")
    Call<RefreshTokenResponse> getAccessToken(@Header("Authorization") String authoriation);

    @FormUrlEncoded
    @POST("auth/change_password")
    Call<GeneralResponse> updatePassword(@Header("x-customer-language") String currentLanguage,
                                         @Field("password") String pass,
                                         @Field("password_confirm") String passConfirm);

    @FormUrlEncoded
    @POST("auth/forgot_password")
    Call<GeneralResponse> forgotPassword(@Header("x-customer-language") String currentLanguage, @Field("email") String email);

    /**
     * Same token endpoint, with the old token object as the request body. Because this method is
     * not form-encoded, the client's converter serializes that object. TokenAuthenticator calls
     * this method.
     */
    @POST("token/getToken?grant_type=client_credentials")
    Call<RefreshTokenResponse> getRefreshToken(@Header("Authorization") String authoriation, @Body OldToken oldToken);

    /**
     * order_id travels in the URL, while card holder, number, CVV, expiry and the token choices go
     * in the form body.
     */
    @FormUrlEncoded
    @POST("credit")
    Call<ResponsePayCredit> getPay(
            @Query("order_id") String orderId,
            @Field("name") String cardHolderName,
            @Field("cc_number") String cardNumber,
            @Field("cvv") String cvv,
            @Field("expiry_month") String expiryMonth,
            @Field("expiry_year") String expiryYear,
            @Field("used_token") String usedToken,
            @Field("save_token") String saveToken,
            @Field("token") String token);
}
