/*
 * Callback that passes a single string to whoever implements it.
 */
package com.valvoto.cannon_auction.AppUtils;

public interface Comman_Stuff_Interface {
    public void comman_Stuff(String str);


}
