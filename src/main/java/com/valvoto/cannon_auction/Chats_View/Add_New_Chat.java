/*
 * An empty Fragment subclass with no layout, fields or behavior.
 */
package com.valvoto.cannon_auction.Chats_View;

import androidx.fragment.app.Fragment;

public class Add_New_Chat extends Fragment {
}
