/*
 * Uploads the list's pending media entries as one multipart POST and shows the progress and the
 * server's reply on screen. uploadVideo keeps the list and views in fields and starts the inner
 * AsyncTask. onPreExecute sizes the progress bar and blocks the screen. doInBackground sets one
 * header per pending file, writes the fixed form fields, then streams each file. onPostExecute
 * unblocks the screen and passes the JSON reply to the callback. Only entries whose "imageid" is
 * "-2" (ignoring case) are sent, and the counters live on the outer instance, so every task it
 * starts shares them.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvoto.cannon_auction.AppUtils.Comman_Stuff_Interface;
import com.valvoto.cannon_auction.AppUtils.Enable_Disable_Interacation;
import com.valvoto.cannon_auction.Drawer;
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Upload_Media_VMT {

    private JSONObject Auction_jsonObject;
    private ProgressBar progressBarVideo;
    private Activity mActivity;
    private ArrayList<HashMap<String, String>> videoArraylist;
    private ImageView uploadimageGif_Video;
    private TextView tvTotalVideo, tvUploadProgress;
    /**
     * pics and videos count entries while request headers are set, and are then sent as NoImages
     * and NoVideos. picParts and videoParts number the file parts. None of them is ever reset, so a
     * second upload through the same instance keeps counting upward.
     */
    int pics = 0;
    int videos = 0;
    int picParts = 0;
    int videoParts = 0;
    /**
     * Stays 0 unless getResponseCode returns; doInBackground compares it with HTTP_OK to choose
     * between the reply body and the fixed failure JSON.
     */
    private int serverResponseCode;
    private String strFileVideo;
    private Comman_Stuff_Interface mCommanStuffInterface;
    /**
     * Counts pending files as doInBackground starts each one and is shown as the first number of
     * "N of M"; it is never reset, so a second upload from this instance continues from the
     * earlier count.
     */
    private int noOf_Videos;


    /**
     * Returns null at once; the outcome arrives later through mCommonStuffInterface. The list and
     * views are kept by reference, and the task reads the same list object on both the main and
     * background threads.
     */
    public String uploadVideo(String strFileVideo, Activity mActivity, ArrayList<HashMap<String, String>> videoArraylist, ProgressBar progressBarVideo, TextView tvTotalVideo, TextView tvUploadProgress, ImageView uploadimageGif_Video, Comman_Stuff_Interface mCommonStuffInterface) {
        this.mActivity = mActivity;
        this.strFileVideo = strFileVideo;
        this.mCommanStuffInterface = mCommonStuffInterface;

        this.videoArraylist = videoArraylist;
        this.progressBarVideo = progressBarVideo;
        this.uploadimageGif_Video = uploadimageGif_Video;
        this.tvTotalVideo = tvTotalVideo;
        this.tvUploadProgress = tvUploadProgress;
        new UploadImages().execute();

        return null;
    }


    private class UploadImages extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        /**
         * Size of the file being sent, from available(); only the percentage log line uses it.
         */
        int currentFileBytes;

        /**
         * Bytes written across all files so far, not reset per file, so for files of 3000 and 1000
         * bytes it ends at 4000.
         */
        int progress = 0;
        /**
         * Sum of available() over the pending files, taken before streaming; onProgressUpdate uses
         * it as the bar maximum and the percent base.
         */
        private int bytesAvailableTotal;


        @Override
        protected void onPreExecute() {
            // Reads entry 0 even if it is not pending, so the list needs at least one entry or
            // get(0) throws IndexOutOfBoundsException.
            File videoToBeUploaded = new File(videoArraylist.get(0).get("imageAdd"));

            int total = 0;
            for (int i = 0; i < videoArraylist.size(); i++) {

                if (videoArraylist.get(i).get("imageid").equalsIgnoreCase("-2")) {
                    File file = new File(videoArraylist.get(i).get("imageAdd"));
                    total = total + (int) file.length();
                }
            }

            // The max set below is entry 0's size alone; onProgressUpdate replaces it with
            // bytesAvailableTotal on the first update. The secondary progress shows all pending
            // bytes, e.g. 3000 + 1000 = 4000.
            progressBarVideo.setProgress(0);
            progressBarVideo.setSecondaryProgress(total);
            progressBarVideo.setMax((int) videoToBeUploaded.length());

            uploadimageGif_Video.setVisibility(View.VISIBLE);
            Enable_Disable_Interacation mEnableDisable= new Enable_Disable_Interacation(mActivity);
            // Touches stay blocked until onPostExecute calls enable_UserInteraction; a cancelled
            // AsyncTask skips onPostExecute, which leaves the screen blocked.
            mEnableDisable.disble_userInteraction();

         }

        @Override
        protected String doInBackground(String... paths) {
            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(ApiRetrofit.Companion.getBASE_URL());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
                // The boundary is the fixed string "*****", and every part delimiter written below
                // uses the same string.
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");

                // Must run before getOutputStream, because request headers can't be set once
                // connected; it also fills pics and videos, which writeParams sends as NoImages
                // and NoVideos.
                list_IS_VideosImages(urlConnection);


                DataOutputStream request = new DataOutputStream(urlConnection.getOutputStream());


                writeParams("--", "*****", "\r\n", request);

                for (int i = 0; i < videoArraylist.size(); i++) {

                    if (videoArraylist.get(i).get("imageid").equalsIgnoreCase("-2")) {
                        File file = new File(videoArraylist.get(i).get("imageAdd"));

                        FileInputStream fileInputStream = new FileInputStream(file);


                        // This first pass only totals sizes; the stream is opened just to call
                        // available().
                        bytesAvailableTotal += fileInputStream.available();


                    }
                }

                for (int i = 0; i < videoArraylist.size(); i++) {

                    if (videoArraylist.get(i).get("imageid").equalsIgnoreCase("-2")) {

                        noOf_Videos++;
                        Log.d("json", "doInBackground: "+videoArraylist.size());

                        // Each pass wraps the same connection stream again, so all parts go into
                        // the one request body.
                        request = new DataOutputStream(urlConnection.getOutputStream());
                        String sourceFileUri = videoArraylist.get(i).get("imageAdd");

                        File sourceFile = new File(sourceFileUri);
                        // A missing file is only logged; the FileInputStream below then throws
                        // FileNotFoundException, the outer catch takes it, serverResponseCode
                        // stays 0 and the failure JSON is returned.
                        if (!sourceFile.isFile()) {


                            Log.d("json ", "Source File Does not exist");
                        }
                        FileInputStream fileInputStream = new FileInputStream(sourceFile);
                        request.writeBytes("--" + "*****" + "\r\n");
                        list_IS_VideosImages_Name(request, sourceFileUri, "\r\n");
                        request.writeBytes("\r\n");

                        int bytesAvailable = fileInputStream.available();
                        currentFileBytes = fileInputStream.available();

                        Log.d("json", "Initial  available : " + bytesAvailable);

                        int maxBufferSize = 1024;
                        byte[] buffer = new byte[maxBufferSize];
                        int bytesRead = 0;
                        // The bytes are read through this second stream; fileInputStream above
                        // only gives the size.
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(sourceFile));
                        while (true) {
                            // read file and write it into form...
                            bytesRead = bis.read(buffer);
                            if (bytesRead == -1) {
                                break;
                            }

                            request.write(buffer, 0, bytesRead);
                            progress += bytesRead;
                            Log.d("json", "progress: " + progress);
                            publishProgress(String.valueOf(progress));


                            Log.d("json", "progress:  uploaded " + (progress * 100) / currentFileBytes);
                        }

                        // CRLF ends the file part before the next boundary line.
                        request.writeBytes("\r\n");

                        fileInputStream.close();
                    }
                }
                // The closing "--*****--" ends the body once, after the last file.
                request.writeBytes("--" + "*****" + "--" + "\r\n");
                // getResponseCode finishes sending the body and blocks until the status line
                // arrives.
                serverResponseCode = urlConnection.getResponseCode();
                String serverResponseMessage = urlConnection.getResponseMessage();
                Log.d("json Upload file server", "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);

                request.flush();
                request.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If an exception happened, serverResponseCode is still 0, so the task returns a reply
            // with "Could not upload", which onPostExecute hands to the callback and shows.
            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder response = new StringBuilder();
                try {
                    // Runs only on HTTP 200 and reads the reply body from the same connection.
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one string;
                    // if reading fails the string may be empty or partial, and the JSON parse in
                    // onPostExecute then fails.
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }


                return response.toString();
            } else {

                return "{\"success\":0,\"message\":\"Could not upload\"}";
            }

        }


        /**
         * Part names come from separate counters for files containing "mp4" and for the rest, as
         * "uploadvid_N" and "uploadimg_N", the same names as the request headers.
         */
        private void list_IS_VideosImages_Name(DataOutputStream dataOutputStream, String path, String lineEnd) {
            try {
                // contains("mp4") tests the whole path, so a path with "mp4" anywhere, even in a
                // folder name, counts as video. The header loop uses the same test in the same
                // list order, so the k-th header and the k-th part get matching names.
                if (path.contains("mp4")) {
                    videoParts++;
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"uploadvid_" + videoParts + "\";filename=\""
                            + path + "\"" + lineEnd);
                } else {
                    picParts++;
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"uploadimg_" + picParts + "\";filename=\""
                            + path + "\"" + lineEnd);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds one header per pending file, named uploadvid_N or uploadimg_N with the path as its
         * value; the counts it leaves become NoVideos and NoImages.
         */
        private void list_IS_VideosImages(HttpURLConnection urlConnection) {
            for (int i = 0; i < videoArraylist.size(); i++) {

                if (videoArraylist.get(i).get("imageid").equalsIgnoreCase("-2")) {

                    if (videoArraylist.get(i).get("imageAdd").contains("mp4")) {
                        //is it video
                        videos++;
                        urlConnection.setRequestProperty("uploadvid_" + videos, videoArraylist.get(i).get("imageAdd"));

                    } else {
                        pics++;
                        urlConnection.setRequestProperty("uploadimg_" + pics, videoArraylist.get(i).get("imageAdd"));

                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.d("json", "onProgressUpdate: " + values[0]);

            // Replaces the max set in onPreExecute with the total of all pending files.
            progressBarVideo.setMax(bytesAvailableTotal);
            progressBarVideo.setProgress(Integer.parseInt(values[0]));
            // For progress 3000 of bytesAvailableTotal 4000 this gives 75; it reads the progress
            // field, which holds the same number as values[0].
            int percentage = (int) ((progress * 100) / bytesAvailableTotal);

            tvUploadProgress.setText(String.valueOf(percentage) + "%");
            // The second number is the whole list size, pending or not; with 3 entries of which 2
            // are pending, the second file shows "2 of 3".
            tvTotalVideo.setText(noOf_Videos + " of " + videoArraylist.size());
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("json", "onPostExecute: " + result);
            uploadimageGif_Video.setVisibility(View.GONE);
            Enable_Disable_Interacation mEnableDisable;
            // Set before the parse, so it happens even when the reply is not JSON.
            Drawer.Companion.setFRAGEMNT_TRANSCATION("Y");
            // re-enable the screen whether or not the response parses
            mEnableDisable= new Enable_Disable_Interacation(mActivity);
            mEnableDisable.enable_UserInteraction();
            try {
                // If result is not JSON, such as an empty body, JSONException skips both the
                // callback and the toast.
                JSONObject Auction_jsonObject = new JSONObject(result);

                mCommanStuffInterface.comman_Stuff("upload"+Auction_jsonObject.toString());


                // getString throws if "message" is missing; by then the callback above has already
                // run.
                Toast.makeText(mActivity, Auction_jsonObject.getString("message"), Toast.LENGTH_LONG).show();


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Writes the fixed form fields before the files; os is sent as "android" and the other device
     * fields empty.
     */
    private void writeParams(String twoHyphens, String boundary, String lineEnd, DataOutputStream dos) {
        try {
            write_Bytes(new String[]{"role_id", "auth_token", "user_id", "regid", "os"}, new String[]{"", "", "", "", "android"}, twoHyphens, boundary, lineEnd, dos);
            String function = "tempmedaupload";
            // sendCustomerParams reads pics and videos, which list_IS_VideosImages counted before
            // this call.
            sendCustomerParams(function, twoHyphens, boundary, lineEnd, dos);

            write_Bytes(new String[]{"IsGuest", "isAdmin", "ContractID", "CustomerID", "isVcsUser", "ContractNo"}, new String[]{"isGuest", "0", ""}, twoHyphens, boundary, lineEnd, dos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendCustomerParams(String cmd, String twoHyphens, String boundary, String lineEnd, DataOutputStream dos) {
        String[] names = new String[]{"function", "NoImages", "NoVideos", "ImageOf"};
        // Names and values are matched by index; ImageOf is sent empty.
        String[] values = new String[]{cmd, pics + "", videos + "", ""};

        write_Bytes(names, values, twoHyphens, boundary, lineEnd, dos);
    }

    private void write_Bytes(String[] key, String[] value, String s, String boundary, String end, DataOutputStream dos) {
        try {
            // value needs at least as many entries as key; at the first missing one the exception
            // is caught here, the remaining keys are skipped, and the request goes on.
            for (int i = 0; i < key.length; i++) {
                write_Bytes(key[i], value[i], s, boundary, end, dos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one field as a boundary line, a Content-Disposition line, a blank line, the value and
     * CRLF, then a second boundary line; the next field or file writes its own opening boundary
     * after it.
     */
    private void write_Bytes(final String key, final String value, final String s, final String boundary, final String end, final DataOutputStream dos) {
        try {
            dos.writeBytes(s + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + end);
            Log.d("json", "writeParams: " + key + "  " + value);
            dos.writeBytes(end);
            dos.writeBytes(value);
            dos.writeBytes(end);
            dos.writeBytes(s + boundary + end);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
