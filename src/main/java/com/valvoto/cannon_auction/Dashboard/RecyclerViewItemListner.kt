/*
 * Tile click callbacks: map and position, or id, object and position.
 */
package com.valvoto.cannon_auction.Dashboard

import java.util.HashMap

interface RecyclerViewItemListner {
    fun onItemClick(
        get: HashMap<String, Any>,
        pos: Int
    )

    fun onItemClickObject(id: Int, any: Any, pos: Int)

}
