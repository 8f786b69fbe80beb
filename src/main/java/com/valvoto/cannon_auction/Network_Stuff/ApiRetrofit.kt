/*
 * Builds Retrofit clients for the auction API, with Gson converting response bodies.
 */
package com.valvoto.cannon_auction.Network_Stuff

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiRetrofit {
    companion object{
        var BASE_URL="https://auction-api.example/v/"
        /**
         * Builds a new client on each call, using BASE_URL as it is at that moment.
         */
        fun getRetrofitInstance(): Retrofit {
            return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }
}
