/*
 * Shows recorded videos as thumbnails in a RecyclerView and passes taps back to the
 * VideoRecord_VMT that created it. Each row draws its thumbnail from the entry's "imageAdd" path.
 * Taps on the image or the close icon send the entry's "imageURl" value to playVideo or to
 * deleteVideo, the latter with the row position. The list is held by reference, so the owner's
 * changes to it show here once the adapter is notified.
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

import androidx.recyclerview.widget.RecyclerView;

import com.valvoto.cannon_auction.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Video_Record_RecycleAdaptor_VMT extends RecyclerView.Adapter<Video_Record_RecycleAdaptor_VMT.ViewHolder> {
    /**
     * Position of the last tapped row, shared by all holders and set in onClick.
     */
    private int pos ;
    Activity context;
    private ArrayList<HashMap<String, String>> arrayList;
    private VideoRecord_VMT video_record;

    public Video_Record_RecycleAdaptor_VMT(Activity context, ArrayList<HashMap<String, String>> arrayList, VideoRecord_VMT video_record) {
        this.context = context;
        this.arrayList = arrayList;
        this.video_record = video_record;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_record_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.d("json", "onBindViewHolder: " + arrayList.get(position));

        // Builds the thumbnail on the calling thread at every bind; createVideoThumbnail returns
        // null when no frame can be read, which leaves the image empty.
        Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(arrayList.get(position).get("imageAdd"),
                MediaStore.Video.Thumbnails.MINI_KIND);

        holder.imghorizontal.setImageBitmap(myBitmap);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a view is never reused for
        // another position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imghorizontal, imgDelete;


        public ViewHolder(View itemView) {
            super(itemView);
            imghorizontal = itemView.findViewById(R.id.imgVideorecord_Rv);
            imgDelete = itemView.findViewById(R.id.imgCloseVideo);
            imghorizontal.setOnClickListener(this);
            imgDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {


            // getAdapterPosition() returns NO_POSITION (-1) during layout changes, for example
            // on the row just deleted; such a tap is ignored.
            pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            Log.d("json", "onClick: " + pos);


            switch (v.getId()) {
                case R.id.imgVideorecord_Rv:
                    video_record.playVideo(arrayList.get(pos).get("imageURl"));
                    break;
                case R.id.imgCloseVideo:
                    // Passes pos so the owner can remove that index as well as the file.
                    video_record.deleteVideo(arrayList.get(pos).get("imageURl"), pos);
                    break;


            }


        }
    }
}
