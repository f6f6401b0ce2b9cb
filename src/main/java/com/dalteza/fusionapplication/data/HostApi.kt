/*
 * Declares each backend endpoint as a method of a Retrofit interface; ApiClient builds the
 * instance, and every path is relative to the configured base URL. Each method only returns an
 * unstarted Call, which deliverTo enqueues, and Gson converts bodies in both directions. Retrofit
 * leaves query arguments passed as null out of the URL and URL-encodes path arguments into their
 * segment.
 */
package com.dalteza.fusionapplication.data

import com.dalteza.fusionapplication.customview.customfields.CustomForm
import com.dalteza.fusionapplication.data.model.request.PolicyRequestUnit
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest
import com.dalteza.fusionapplication.data.model.request.ordering.OrderRequest
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.data.model.response.adhocorder.AdHocOrderCostResponse
import com.dalteza.fusionapplication.data.model.response.concierge.ConciergeResponse
import com.dalteza.fusionapplication.data.model.response.events.BookEventResponse
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanResponse
import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse
import com.dalteza.fusionapplication.data.model.response.qrscan.SetServiceResponse
import com.dalteza.fusionapplication.data.model.response.settings.FloorsResponse
import com.dalteza.fusionapplication.data.model.response.settings.Groups
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.loadingbay.model.BayRequest
import com.dalteza.fusionapplication.feature.loadingbay.model.LoadingBay
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.servicerequest.ITRequestCategoryModel
import com.google.gson.JsonObject
import model.ToastResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface HostApi {

    /**
     * A null category sends no category parameter.
     */
    @GET("events")
    fun getEvents(@Query("category") category: String?): Call<Events>

    /**
     * A single-event lookup parses into the same Events wrapper as the list.
     */
    @GET("events/{eventId}")
    fun getEventDetails(@Path("eventId") eventId: String): Call<Events>

    /**
     * Bookings parse into the same Events wrapper.
     */
    @GET("bookings")
    fun getMyBookings(): Call<Events>

    @POST("bookings")
    fun bookEvent(@Body data: Map<String, @JvmSuppressWildcards Any?>): Call<BookEventResponse>

    @POST("bookings/{bookingId}/cancel")
    fun cancelBooking(@Path("bookingId") bookingId: String): Call<EventCancellationResponse>

    /**
     * Fetches one registration form by id into CustomForm.
     */
    @GET("forms/{formId}")
    fun getForm(@Path("formId") formId: String): Call<CustomForm>

    /**
     * Requests a cost quote for an ad hoc order, sent as an AdHocOrderCostRequest JSON body.
     */
    @POST("adhoc-orders/cost")
    fun fetchAdHocOrderCost(@Body request: AdHocOrderCostRequest): Call<AdHocOrderCostResponse>

    @GET("policies")
    fun getPolicies(): Call<List<Policy>>

    /**
     * The body is a JSON array of objects, each holding one policyId; the reply is read as a
     * String.
     */
    @POST("policies/accept")
    fun acceptPolicies(@Body units: List<PolicyRequestUnit>): Call<String>

    @GET("cards")
    fun getCards(): Call<List<CardModel>>

    @POST("cards")
    fun addCard(@Body card: CardModel): Call<CardModel>

    /**
     * Both query values are required non-null strings here.
     */
    @GET("payments/status")
    fun checkPaymentStatus(@Query("type") type: String, @Query("id") id: String): Call<ResponseModel>

    /**
     * The body is a raw JsonObject, sent exactly as the caller built it.
     */
    @POST("payments")
    fun makePayment(@Body request: JsonObject): Call<ResponseModel>

    /**
     * Either filter may be null, which drops that parameter.
     */
    @GET("concierge/services")
    fun getServices(@Query("itemId") itemId: String?, @Query("category") category: String?): Call<ConciergeResponse>

    /**
     * The requests and loans calls take similar bodies that differ only by bannerBoardText.
     */
    @POST("concierge/requests")
    fun putServices(@Body request: PutServicesRequest): Call<PutServiceResponse>

    @POST("concierge/loans")
    fun setServices(@Body request: SetServiceRequest): Call<SetServiceResponse>

    @GET("it/categories")
    fun getITCategories(): Call<ITRequestCategoryModel>

    /**
     * Like makePayment, this takes a prebuilt JsonObject body.
     */
    @POST("it/requests")
    fun submitITService(@Body request: JsonObject): Call<ResponseModel>

    /**
     * Returns the vendor list filtered by building and category; either filter may be null.
     */
    @GET("vendors")
    fun getVendors(@Query("buildingId") buildingId: String?, @Query("category") category: String?): Call<List<Vendor>>

    @GET("vendors/{vendorId}")
    fun getVendor(@Path("vendorId") vendorId: String): Call<Vendor>

    @GET("vendors/{vendorId}/delivery-locations")
    fun getDeliveryLocations(@Path("vendorId") vendorId: String): Call<List<OrderDeliveryLocationModel>>

    @GET("vendors/{vendorId}/delivery-times")
    fun getDeliveryTimes(@Path("vendorId") vendorId: String): Call<List<OrderDeliveryTimesModel>>

    /**
     * Price check and order placement post the same OrderRequest type, so a priced request can be
     * placed unchanged.
     */
    @POST("orders/price")
    fun getOrderPriceDetails(@Body request: OrderRequest): Call<OrderPriceDetails>

    @POST("orders")
    fun placeOrder(@Body request: OrderRequest): Call<OrderHistoryModel>

    @GET("orders")
    fun getOrderHistory(): Call<List<OrderHistoryModel>>

    /**
     * The order id goes in the path; the cancellation reply is a plain ResponseModel.
     */
    @POST("orders/{orderId}/cancel")
    fun cancelOrder(@Path("orderId") orderId: String): Call<ResponseModel>

    /**
     * Floor plans and floors take no parameters.
     */
    @GET("floorplans")
    fun getFloorPlans(): Call<List<FloorPlanResponse>>

    @GET("floors")
    fun getFloors(): Call<FloorsResponse>

    /**
     * The body is a JSON object with integer values, built from the map.
     */
    @PUT("floors/default")
    fun updateDefaultFloor(@Body body: Map<String, Int>): Call<ResponseModel>

    @GET("groups")
    fun getGroups(): Call<Groups>

    /**
     * Sends the selected groups as a bare JSON array of strings.
     */
    @PUT("groups")
    fun saveGroups(@Body selectedGroups: List<String>): Call<ResponseModel>

    /**
     * The email travels in the query string, URL-encoded.
     */
    @GET("winhms/ledger")
    fun getWinHmsLedger(@Query("email") email: String): Call<WinHmsLedgerResponse>

    @GET("polls")
    fun getPendingPolls(): Call<List<CsatQuestionResponse>>

    @POST("polls/{id}/dismiss")
    fun dismissCsat(@Path("id") id: String): Call<ToastResponse>

    /**
     * The answer map may hold null values; the id picks the poll in the path.
     */
    @POST("polls/{id}/submit")
    fun submitCsat(@Path("id") id: String, @Body body: Map<String, String?>): Call<ToastResponse>

    /**
     * A null vehicle omits the filter.
     */
    @GET("loadingbay/bays")
    fun getLoadingBays(@Query("vehicle") vehicle: String?): Call<List<LoadingBay>>

    @GET("loadingbay/requests")
    fun getBayRequests(): Call<List<BayRequest>>

    @POST("loadingbay/requests")
    fun requestBay(@Body body: Map<String, String>): Call<ResponseModel>

    /**
     * All the Dallanex calls post string maps; only verification returns a DallanexUserModel.
     */
    @POST("dallanex/register")
    fun registerDallanex(@Body body: Map<String, String>): Call<ResponseModel>

    @POST("dallanex/verify")
    fun verifyDallanexCode(@Body body: Map<String, String>): Call<DallanexUserModel>

    @POST("dallanex/resetpin")
    fun resetDallanexPin(@Body body: Map<String, String>): Call<ResponseModel>

    /**
     * Posts with no body at all.
     */
    @POST("dallanex/credentials/clear")
    fun clearDallanexCredentials(): Call<ResponseModel>

    /**
     * The trouble report fields go as one flat JSON object of strings.
     */
    @POST("mobileaccess/trouble")
    fun submitTroubleReport(@Body fields: Map<String, String>): Call<ResponseModel>
}
