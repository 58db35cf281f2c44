/*
 * Declares the app's REST calls as a Retrofit interface: each method maps one HTTP verb and
 * relative path onto a typed Call, with the parameters becoming the request body, form parts or
 * query string. Calling a method sends nothing; the returned Call must be executed or enqueued,
 * and each Call can run only once. Several paths are shared by more than one method, so the
 * parameter list and declared result type decide which reply shape is expected. Most write calls
 * share RegistrationResponse as their reply type.
 */
package com.velvira.grocery.interfaces;

import com.velvira.grocery.model.AddProduct;
import com.velvira.grocery.model.CalendarDate;
import com.velvira.grocery.model.Feedback;
import com.velvira.grocery.model.Holiday;
import com.velvira.grocery.model.Login;
import com.velvira.grocery.model.LoginResponse;
import com.velvira.grocery.model.MobileVerification;
import com.velvira.grocery.model.PaymentHistory;
import com.velvira.grocery.model.PaymentRequest;
import com.velvira.grocery.model.RegistrationRequest;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.model.SendError;
import com.velvira.grocery.model.Subscription;
import com.velvira.grocery.model.TimeSlot;
import com.velvira.grocery.model.UpdateAllSubscription;
import com.velvira.grocery.model.WalletRequest;
import com.velvira.grocery.model.homepage.Category;
import com.velvira.grocery.model.homepage.HomepageResponse;
import com.velvira.grocery.model.homepage.Product;
import com.velvira.grocery.model.order.OrderHistory;
import com.velvira.grocery.model.order.OrderRequest;
import com.velvira.grocery.model.registration.Area;
import com.velvira.grocery.model.registration.Customer;
import com.velvira.grocery.model.registration.Society;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {

    @POST("Errors")
    Call<RegistrationResponse> sendError(@Body SendError data);


    @POST("Login")
    Call<LoginResponse> login(@Body Login data);


    @POST("Customer")
    Call<RegistrationResponse> registration(@Body RegistrationRequest data);


    /**
     * JSON-body variant of the customer update. Java picks this overload when a Customer is
     * passed, and the multipart one below when RequestBody parts are passed.
     */
    @PUT("Customer")
    Call<LoginResponse> updateCustomer(@Body Customer customer);


    /**
     * Multipart form of the same PUT: each field travels as a named text part, and the photo as an
     * unnamed MultipartBody.Part that must carry its own form name. Parts are written in parameter
     * order. Retrofit skips a part whose argument is null, so a caller can omit the photo or any
     * field by passing null.
     */
    @Multipart
    @PUT("Customer")
    Call<LoginResponse> updateCustomer(
            @Part("reg_id") RequestBody reg_id,
            @Part("customer_name") RequestBody customer_name,
            @Part("customer_email") RequestBody customer_email,
            @Part("customer_mobile") RequestBody customer_mobile,
            @Part("flat_no") RequestBody flat_no,
            @Part("pin_code") RequestBody pin_code,
            @Part("area") RequestBody area,
            @Part MultipartBody.Part imageFile,
            @Part("city") RequestBody city,
            @Part("landmark") RequestBody landmark,
            @Part("address_state") RequestBody address_state,
            @Part("customer_reg_status") RequestBody customer_reg_status,
            @Part("customer_wallet") RequestBody customer_wallet,
            @Part("subscrib_status") RequestBody subscrib_status,
            @Part("customer_society_name") RequestBody customer_society_name,
            @Part("cust_type") RequestBody cust_type,
            @Part("deliverypreferences") RequestBody deliverypreferences,
            @Part("Wing") RequestBody Wing,
            @Part("societyId") RequestBody societyId,
            @Part("reg_date") RequestBody reg_date,
            @Part("customer_location") RequestBody customer_location,
            @Part("customer_lat") RequestBody customer_lat,
            @Part("customer_long") RequestBody customer_long
    );



    /**
     * Sends only the registration id and a photo; the image part's form name comes from how the
     * caller builds the MultipartBody.Part.
     */
    @Multipart
    @POST("UploadFile")
    Call<RegistrationResponse> uploadProfile(
            @Part("reg_id") RequestBody reg_id,
            @Part MultipartBody.Part imageFile
    );


    @POST("PaymentRequest")
    Call<RegistrationResponse> sendRequest(@Body PaymentRequest request);



    @POST("CustomerOrder")
    Call<RegistrationResponse> sendOrder(@Body OrderRequest request);



    @POST("Feedback")
    Call<RegistrationResponse> sendFeedback(@Body Feedback request);


    @POST("SubscriptionHoliday")
    Call<RegistrationResponse> submitHoliday(@Body Holiday request);



    @POST("User_Subscription")
    Call<RegistrationResponse> sendSubscription(@Body Subscription request);


    @POST("Wallet")
    Call<RegistrationResponse> updateWallet(@Body WalletRequest walletRequest);

    /**
     * Uses the same OrderHistory path as getCalendarDate below, but with only a start date, and it
     * reads the reply as a list of OrderHistory.
     */
    @GET("OrderHistory")
    Call<ArrayList<OrderHistory>> getCalendarDateData(
            @Query("fDate") String fromDate,
            @Query("regId") String customer_id
    );



    /**
     * Adds an end date and reads the reply as CalendarDate items, so the two OrderHistory calls
     * are not interchangeable.
     */
    @GET("OrderHistory")
    Call<ArrayList<CalendarDate>> getCalendarDate(
            @Query("fDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("regId") String regId
    );


    @GET("CustomerOrder")
    Call<ArrayList<OrderHistory>> getCustomerOrder(
            @Query("fDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("regId") String regId
    );


    /**
     * Wallet is read two ways: with a date range here for a payment list, and with only regId in
     * getWallet, which expects a single RegistrationResponse.
     */
    @GET("Wallet")
    Call<ArrayList<PaymentHistory>> getCustomerPayment(
            @Query("fDate") String fromDate,
            @Query("toDate") String toDate,
            @Query("regId") String regId
    );



    @GET("HomePage")
    Call<HomepageResponse> getHomepage();


    /**
     * The raw ResponseBody comes back without conversion, so the caller parses it and should
     * close it.
     */
    @GET("GenerateOrder")
    Call<ResponseBody> generateOrder(
            @Query("date") String date,
            @Query("day") String day
    );

    @GET("Wallet")
    Call<RegistrationResponse> getWallet(@Query("regId") String id);



    @GET("Product")
    Call<ArrayList<Product>> getAllProduct();



    @GET("Product")
    Call<ArrayList<Product>> getProduct(@Query("cateId") String categoryId,
                                        @Query("subCatId") String subCategoryId );


    @GET("Area")
    Call<ArrayList<Area>> getArea();



    @GET("Category")
    Call<ArrayList<Category>> getCategory();


    @GET("Society")
    Call<ArrayList<Society>> getSociety(@Query("areaId") String areaId);



    @GET("TimeSlot")
    Call<ArrayList<TimeSlot>> getDeliveryTime();


    /**
     * This lookup takes the id under the reg_id key, not the regId key the other lookups use.
     */
    @GET("PaymentRequest")
    Call<ArrayList<PaymentRequest>> getPayment(@Query("reg_id") String reg_id);


    @GET("User_Subscription")
    Call<ArrayList<Subscription>> getSubscriptionList(@Query("regId") String regId);


    @GET("SubscriptionHoliday")
    Call<ArrayList<Holiday>> getHoliday(@Query("regId") String regId);



    /**
     * Reads the order for one date, customer and day as a single OrderRequest, the same type
     * sendOrder posts.
     */
    @GET("SubscriptionOrder")
    Call<OrderRequest> getSubscriptionData(
            @Query("date") String date,
            @Query("regId") String regId,
            @Query("day") String day
    );


    @PUT("User_Subscription")
    Call<RegistrationResponse> updateSubscription(@Body Subscription subscription);



    /**
     * Both the item and the new quantity travel in the query string; this PUT carries no body.
     */
    @PUT("SubscriptionOrder")
    Call<RegistrationResponse> updateSubscriptionQty(
            @Query("itemId") String itemId,
            @Query("qty") String qty);

    /**
     * Deletes are keyed by query parameters, SubId here and hId for holidays, not by path
     * segments.
     */
    @DELETE("User_Subscription")
    Call<RegistrationResponse> deleteSubscription(@Query("SubId") String subId);


    @POST("SubscriptionOrder")
    Call<RegistrationResponse> addProduct(@Body AddProduct data);


    @DELETE("SubscriptionHoliday")
    Call<RegistrationResponse> deleteHoliday(@Query("hId") String hId);



    /**
     * forgotPassword is overloaded: this one sends a Login to the Login path with PUT, and the
     * next posts a MobileVerification to OTP, so the argument type selects the endpoint.
     */
    @PUT("Login")
    Call<RegistrationResponse> forgotPassword(@Body Login data);


    @POST("OTP")
    Call<RegistrationResponse> forgotPassword(@Body MobileVerification data);


    /**
     * Same OTP path and body type as the forgotPassword overload above, but sent as PUT.
     */
    @PUT("OTP")
    Call<RegistrationResponse> mobileVerification(@Body MobileVerification data);


    /**
     * Overloads updateSubscription: a single Subscription goes to User_Subscription, and an
     * UpdateAllSubscription goes to Updatesubscription.
     */
    @PUT("Updatesubscription")
    Call<RegistrationResponse> updateSubscription(@Body UpdateAllSubscription all);


    @DELETE("SubscriptionOrder")
    Call<RegistrationResponse> deleteSubscriptionHome(@Query("itemId") String itemId);
}
