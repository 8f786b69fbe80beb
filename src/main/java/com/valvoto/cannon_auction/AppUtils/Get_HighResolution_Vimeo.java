/*
 * Finds the highest stream resolution a VimeoVideo offers by parsing the keys of its streams map.
 */
package com.valvoto.cannon_auction.AppUtils;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import vimeoextractor.VimeoVideo;

public class Get_HighResolution_Vimeo {
    Activity activity;

    public Get_HighResolution_Vimeo(FragmentActivity activity) {
        this.activity = activity;
    }

    public int getHigh_Resolution(VimeoVideo vimeoVideo) {
        int avaiable_resolution = 240;

        Map<String, String> streams = vimeoVideo.getStreams();
        Log.d("json", "onSuccess: " + streams);
        // keys look like "720p"; the trailing character is dropped before parsing
        for (String key : streams.keySet()) {


            Log.d("json", "key resolution: " + key.substring(0, key.length() - 1));
            // Example: the keys "360p" and "1080p" give 360 and 1080, so 1080 is returned; with no
            // streams, or none above 240, the result is 240. A key whose remaining text is not a
            // number throws NumberFormatException.
            int get_Resolution = Integer.parseInt(key.substring(0, key.length() - 1));
            if (avaiable_resolution < get_Resolution) {
                Log.d("json", "avaiable_resolution: " + get_Resolution);
                avaiable_resolution = get_Resolution;
            }

        }
        return avaiable_resolution;
    }
}
