package com.valvoto.cannon_auction.Network_Stuff

import com.valvoto.cannon_auction.AddNewBidder.Model.AddBidderResponse
import com.valvoto.cannon_auction.BidderList.Model.BidderChangeStatus
import com.valvoto.cannon_auction.AddVehicle.AddVehicleCreateResponse
import com.valvoto.cannon_auction.AddVehicle.Model.MakeAgainstModel
import com.valvoto.cannon_auction.AddVehicle.Model.VehicleAddedResponse
import com.valvoto.cannon_auction.AddVehicle.Model.VinDecode
import com.valvoto.cannon_auction.BidderList.Model.BidderListResponse
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.AppDesignResponse
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Url

/**
 * The backend's calls. getAnyResponse takes its path from the caller; the typed calls have
 * theirs here.
 */
interface ApiInterface {
    @FormUrlEncoded
    @POST("bid/appdesign")
    fun getAppdesign(@FieldMap params: MutableMap<String, String?>): Call<AppDesignResponse?>

    @FormUrlEncoded
    @POST("bid/login")
    fun getLogin(@FieldMap params: HashMap<String, String>): Call<LoginResponse>

    @FormUrlEncoded
    @POST("bid/login")
    fun getLoginb(@FieldMap params: HashMap<String, String>): Call<LoginResponse>

    @FormUrlEncoded
    @POST
    fun getAnyResponse(
        @HeaderMap headers: Map<String, String?>,
        @Url url: String,
        @FieldMap fields: Map<String, String>
    ): Call<Any>

    /** Adds a bidder, or edits the one whose BidderID it carries; the photo is optional. */
    @Multipart
    @POST("bid/bidders/addbidder")
    fun uploadgetAddBidder(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @PartMap files: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<AddBidderResponse>
    @Multipart
    @POST("bid/groupchat/addgroup")
    fun createGroup(
        @HeaderMap headers: Map<String, String>,
        @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>,
        @PartMap files: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<Any>

    /** The bidders the logged-in admin manages, narrowed by SearchText. */
    @FormUrlEncoded
    @POST("bid/bidders/bidderlist")
    fun getBidderList(@FieldMap params: HashMap<String, String>): Call<BidderListResponse>

    /** Sets a bidder's BidderStatus ("1" active, "0" inactive). */
    @FormUrlEncoded
    @POST("bid/bidders/changebidderstatus")
    fun changeBidderStatus(@FieldMap params: HashMap<String, String>): Call<BidderChangeStatus>

    /** Deletes the bidder with the given BidderID. */
    @FormUrlEncoded
    @POST("bid/bidders/deletebidder")
    fun deleteBidder(@FieldMap params: HashMap<String, String>): Call<BidderChangeStatus>

    /** The add-vehicle form: dealers, makes and the vehicle drop-downs. */
    @FormUrlEncoded
    @POST("bid/vehicles/makevehicle")
    fun getMakeVehicle(@FieldMap params: HashMap<String, String>): Call<AddVehicleCreateResponse>

    @FormUrlEncoded
    @POST("bid/vehicles/modelagainstmake")
    fun getModelAgainstMake(@FieldMap params: HashMap<String, String>): Call<MakeAgainstModel>

    @FormUrlEncoded
    @POST("bid/vehicles/vindecode")
    fun getVIN_response(@FieldMap params: HashMap<String, String>): Call<VinDecode>

    /** Adds a vehicle, or edits the one whose VehicleID it carries. */
    @FormUrlEncoded
    @POST("bid/vehicles/addvehicle")
    fun getVehicleAddResponse(@FieldMap params: HashMap<String, String>): Call<VehicleAddedResponse>

    /** The bidders a vehicle can still be sent to. */
    @FormUrlEncoded
    @POST("bid/vehicles/vehiclebidderlist")
    fun getVehiclebidderList(@FieldMap params: HashMap<String, String>): Call<BidderListResponse>
    /** Uploads a vehicle's photos or videos (UploadMedias[i]) with VehicleID, IsVideo and ImageOf. */
    @Multipart
    @POST("bid/vehicles/uploadmedia")
    fun uploadMedia(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @PartMap files: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<Any>
}
