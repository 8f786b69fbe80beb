// Stand-in for AndroidVimeoExtractor's VimeoExtractor (not served by any registry). It resolves a
// video id to the stream URLs of the video that the stand-in server holds for that id: it reads
// <ApiRetrofit.BASE_URL>video/<id>/config, whose "streams" maps resolution labels to URLs, on a
// background thread, and answers the listener on that thread as the library does.
package vimeoextractor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class VimeoExtractor {
    private static final VimeoExtractor instance = new VimeoExtractor();

    public static VimeoExtractor getInstance() {
        return instance;
    }

    /**
     * The referrer is ignored here, unlike the library, which sends it as the Referer header of
     * the config request.
     */
    public void fetchVideoWithIdentifier(final String identifier, final String referrer, final OnVimeoExtractionListener listener) {
        final String config = ApiRetrofit.Companion.getBASE_URL() + "video/" + identifier + "/config";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(config).openConnection();
                    if (connection.getResponseCode() != 200) {
                        throw new java.io.IOException("No video with id " + identifier);
                    }
                    JsonObject body;
                    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        body = JsonParser.parseReader(reader).getAsJsonObject();
                    }
                    Map<String, String> streams = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("streams").entrySet()) {
                        streams.put(e.getKey(), e.getValue().getAsString());
                    }
                    listener.onSuccess(new VimeoVideo(streams));
                } catch (Exception e) {
                    listener.onFailure(e);
                }
            }
        }).start();
    }
}
