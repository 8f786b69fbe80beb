/*
 * Binds the fragment's video row maps to grid cells, each with a thumbnail and a delete icon. The
 * list is the fragment's own object, so rows change only when the fragment edits it and notifies
 * this adapter. A tap stores the row index in the public pos field. A thumbnail tap then sends "P"
 * plus the row's imageURl to the callback, and a delete-icon tap opens a confirmation dialog that
 * is given the same callback. The fragment reads pos when that answer arrives.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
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

public class Add_Video_List_Adaptor extends RecyclerView.Adapter<Add_Video_List_Adaptor.View_Holder_Profile> {



    private Activity activity;

    //Variables and objects
    private ArrayList<HashMap<String, String>> listVideos;
    private RecyclerView recyclerView;
    private Comman_Stuff_Interface comman_stuff_interface;
    /**
     * The last tapped row, read later by the fragment; a second tap before a delete completes
     * changes which row is removed.
     */
    public int pos;
    private Boolean isHide_Show = false;

    public Add_Video_List_Adaptor(Activity activity, ArrayList<HashMap<String, String>> listVideos, RecyclerView recyclerView, Comman_Stuff_Interface comman_stuff_interface) {
        this.listVideos = listVideos;
        this.comman_stuff_interface = comman_stuff_interface;
        this.activity = activity;
        this.recyclerView = recyclerView;

    }


    @NonNull
    @Override
    public View_Holder_Profile onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.add_video_list_layout_vmt, parent, false);
        return new View_Holder_Profile(view);
    }

    @Override
    public void onBindViewHolder(@NonNull View_Holder_Profile holder, int position) {
        Log.d("json", "onBindViewHolder: "+listVideos.get(position));
        HashMap<String, String> map = listVideos.get(position);

        // URL thumbnails load through Picasso with a placeholder. Anything else is treated as a
        // local recording, and a thumbnail is built on the binding thread from the file path in
        // imageURl; if none can be made, the cell image is cleared.
        if (map.get("imageAdd").startsWith("http")) {
            Picasso.with(activity).load(map.get("imageAdd"))
                    .placeholder(R.drawable.placeholder_glovie)
                    .into(holder.imgCameraView);
        } else {


            Bitmap bmThumbnail;
            String vidPath = listVideos.get(position).get("imageURl");
            bmThumbnail = ThumbnailUtils.createVideoThumbnail(vidPath, MediaStore.Video.Thumbnails.MINI_KIND);

            holder.imgCameraView.setImageBitmap(bmThumbnail);
        }
        holder.imgCameraView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The delete icon shows unless the "image_added" preference is true, and the preference is
        // read again on every bind.
        holder.imgDelete.setVisibility(Prefs_Operation.INSTANCE.readBoolean("image_added", false) ? View.GONE : View.VISIBLE);


    }


    @Override
    public int getItemCount() {
        return listVideos.size();
    }


    /**
     * Each position gets its own view type, so holders are never reused between positions and each
     * row inflates its own cell.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class View_Holder_Profile extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView tvName;
        ImageView imgCameraView;
        ImageView imgDelete;
        LinearLayout layout1;



        public View_Holder_Profile(View itemView) {
            super(itemView);

            imgDelete = itemView.findViewById(R.id.imgCloseVideo);
            imgCameraView = itemView.findViewById(R.id.imgCamera_View);


            imgDelete.setOnClickListener(this);
            imgCameraView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // Taken when the tap happens, so it follows earlier inserts and removals. A tap while
            // the row has no position (NO_POSITION, e.g. the row just deleted) is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            pos = getAdapterPosition();

            switch (view.getId()) {

                case R.id.imgCamera_View:

                    comman_stuff_interface.comman_Stuff("P"+listVideos.get(pos).get("imageURl"));
                    break;
                case R.id.imgCloseVideo:
on_Panel_Visible();
  break;


            }
        }


    }


    /**
     * The dialog receives the fragment's callback, whose "y" branch in comman_Stuff deletes the
     * row at pos.
     */
    private void on_Panel_Visible() {
        AlertDialog_Utils alertDialog_utils = new AlertDialog_Utils(activity);
        alertDialog_utils.dilague_Delete("Delete Picture ", "Are you sure you to want delete this video?", "Delete", "Close", comman_stuff_interface);

    }

}
