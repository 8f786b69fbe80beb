/*
 * Parses a fixed string into a LoginResponse with Gson, taking the target type from an anonymous
 * TypeToken subclass.
 */
package com.valvoto.cannon_auction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse;

public class Example {

    private void func() {
        Gson gson = new Gson();

        gson.fromJson("d", new TypeToken<LoginResponse>() {
        }.getType());
    }
}
