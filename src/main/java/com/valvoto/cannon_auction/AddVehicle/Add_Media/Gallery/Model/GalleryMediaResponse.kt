/*
 * Typed gallery reply filled by Gson through exact key names; any key that is absent stays null.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.Model

data class GalleryMediaResponse(

	val imagevideocount: Imagevideocount? = null,

	val images: List<ImagesItem?>? = null,

	val totalImage: Int? = null,

	val success: Int? = null,

	val categoryimagecount: Int? = null,

	val totalVideo: Int? = null,

	val fucntion: String? = null
)
