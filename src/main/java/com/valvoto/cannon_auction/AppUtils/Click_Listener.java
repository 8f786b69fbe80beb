/*
 * Callback that passes a list of strings to whoever implements it.
 */
package com.valvoto.cannon_auction.AppUtils;

import java.util.ArrayList;

public interface Click_Listener {
    public void click_listener(ArrayList<String> arrayList);
}
