/*
 * Binds the fragment's photo rows into grid cells, loading remote images with Picasso and local
 * files by decoding them and rotating them from their EXIF orientation. It holds the fragment's
 * own list, so it sees the fragment's changes directly. Before it opens the view or delete dialog
 * it records the tapped row in pos. The delete dialog reports through the Comman_Stuff_Interface
 * passed in, and the fragment uses pos to act on that answer.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils;
import com.valvoto.cannon_auction.AppUtils.Comman_Stuff_Interface;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Add_Photo_List_Adaptor extends RecyclerView.Adapter<Add_Photo_List_Adaptor.View_Holder_Profile> {

    private ArrayList<HashMap<String, String>> listImages;
    private Activity activity;
    private SharedPreferences sharedPreferences;
    private RecyclerView recyclerView;
    private Boolean isHide_Show = false;
    private Bitmap bitmap;
    private Comman_Stuff_Interface comman_stuff_interface;
    /**
     * Row of the last tap, read by AddPhoto_List when the delete dialog is confirmed and again
     * when the server delete succeeds.
     */
    public int pos;

    public Add_Photo_List_Adaptor(@NonNull Activity activity, ArrayList<HashMap<String, String>> listImages, RecyclerView recyclerView, Comman_Stuff_Interface comman_stuff_interface) {
        this.listImages = listImages;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.comman_stuff_interface = comman_stuff_interface;
    }

    @NonNull
    @Override
    public View_Holder_Profile onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_photo_list_layout_vmt, parent, false);
        return new View_Holder_Profile(view);
    }

    @Override
    public void onBindViewHolder(@NonNull View_Holder_Profile holder, int i) {
        Log.d("json", "onBindViewHolder: " + listImages.get(i));
        HashMap<String, String> map = listImages.get(i);
        // A value starting with "http" is loaded from the network; anything else is treated as a
        // local file path.
        if (map.get(AddPhoto_List.IMAGE).startsWith("http")) {
            Picasso.with(activity)
                    .load(map.get(AddPhoto_List.IMAGE))
                    .placeholder(R.drawable.placeholder_glovie)
                    .into(holder.imgCameraView);
        } else {
            // The decoded bitmap must be stored in the bitmap field before rotateImage runs,
            // because rotateImage rotates that field instead of loading the file.
            bitmap = BitmapFactory.decodeFile(listImages.get(i).get(AddPhoto_List.IMAGE));
            holder.imgCameraView.setImageBitmap(rotateImage(listImages.get(i).get(AddPhoto_List.IMAGE)));
        }
        holder.imgCameraView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // When "image_added" is true every delete icon is hidden, matching the hidden camera
        // button in AddPhoto_List.
        boolean imageAdded = Prefs_Operation.INSTANCE.readBoolean("image_added", false);
        holder.imgDelete.setVisibility(imageAdded ? View.GONE : View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return listImages.size();
    }

    public class View_Holder_Profile extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView imgCameraView, imgDelete;
        LinearLayout layout1;
        TextView tvName;


        public View_Holder_Profile(@NonNull View itemView) {
            super(itemView);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgCameraView = itemView.findViewById(R.id.imgCamera_View);
            imgDelete.setOnClickListener(this);
            imgCameraView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The row is recorded before the dialog opens, because the confirm callback does not
            // get a position. A tap while the row has no position (NO_POSITION during a removal
            // or update) is ignored and keeps the last recorded row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            pos = getAdapterPosition();
            switch (v.getId()) {
                case R.id.imgCamera_View:
                    new AlertDialog_Utils(activity).dialogueShow_Image(activity, listImages.get(pos).get(AddPhoto_List.IMAGE), "G");

                    break;
                case R.id.imgDelete:
                    new AlertDialog_Utils(activity)
                            .dilague_Delete("Delete Picture ", "Are you sure you to want delete this pic?", "Delete", "Close", comman_stuff_interface);
                    break;
            }
        }
    }


    /**
     * Reads the EXIF orientation from path and returns the bitmap field rotated to match. For
     * example, a 4000x3000 image tagged ROTATE_90 comes back as 3000x4000, and other orientations
     * get an unrotated copy. Any failure, such as a null bitmap from decodeFile, is printed and
     * the field is returned as it was, which may be null.
     */
    public Bitmap rotateImage(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                default:
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Each position is its own view type, so RecyclerView never reuses one position's holder for
     * another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
