/*
 * String keys; VEHICLE_ID and MEDIA_COUNT serve as preference keys in the media models here.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Model

object AddMediaConstant {
    const val IS_IMAGE_ADDED = "image_added"
    const val IS_VIDEO_ADDED = "video_added"
    const val Category_Image_Count = "categoryimagecount"
    const val MEDIA_COUNT = "imagevideocoun"
    const val VEHICLE_ID = "veh_id"

}
