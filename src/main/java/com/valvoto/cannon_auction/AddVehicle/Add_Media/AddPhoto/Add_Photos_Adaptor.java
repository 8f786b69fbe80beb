/*
 * Backs a RecyclerView list of media categories, where each row shows a name and an icon picked by
 * that row's media count, and a tap or long press acts on that category. Both click paths first
 * save the row's name and count in Prefs_Operation under "addphotoscat" and "addphotoscount",
 * which later screens read. When the count is "1", a tap navigates to the gallery list and a long
 * press to the add-photo list. Otherwise, unless the "image_added" flag is set, both call
 * photo_Detail on the Add_Categories_VMT passed in. The lists are kept by reference, so a caller
 * that changes them must notify the adapter.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.valvoto.cannon_auction.AddVehicle.Add_Media.Add_Categories_VMT;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.R;

import java.util.ArrayList;

/**
 * Shows one row per category; the icon is taken from listImages_Red when that row's media count
 * is "1", otherwise from listImages. All four lists are read by the same position, so they must
 * stay the same length and order.
 */
public class Add_Photos_Adaptor extends RecyclerView.Adapter<Add_Photos_Adaptor.View_Holder_Profile> {

    private Activity activity;
    private ArrayList<String>listName;
    private ArrayList<String>list_Media_Count;
    private SharedPreferences sharedPreferences;
    private RecyclerView recyclerView;
    private Add_Categories_VMT add_photos_vmt;
    /**
     * Both image lists hold Object, but onBindViewHolder casts their entries to Integer, so each
     * entry must be a boxed drawable resource id or binding throws ClassCastException.
     */
    ArrayList<Object> listImages;
    ArrayList<Object> listImages_Red;

    private Boolean isHide_Show=false;


    /**
     * Position of the last clicked or long-pressed row, written by the holder's listeners before
     * they look anything up; it is public, so outside code can read it.
     */
    public int pos;

    public Add_Photos_Adaptor(Activity activity, ArrayList<String> listName, ArrayList<Object> listImages, ArrayList<Object> listImages_Red, ArrayList<String> list_Media_Count, RecyclerView recyclerView, Add_Categories_VMT add_photos_vmt) {
        this.listName = listName;
        this.listImages = listImages;
        this.listImages_Red = listImages_Red;
        this.list_Media_Count = list_Media_Count;
        this.add_photos_vmt = add_photos_vmt;
        this.activity = activity;
        this.recyclerView = recyclerView;
    }



    @NonNull
    @Override
    public View_Holder_Profile onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from( activity)
                .inflate(R.layout.add_photos_layout_vmt, parent, false);
         return new  View_Holder_Profile(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull View_Holder_Profile holder, int position) {

        holder.tvName.setText(listName.get(position));
        // The count is compared as a string, so only an exact "1" (any case) selects the red
        // icon; "01" or "2" fall to the default icon.
        if(list_Media_Count.get(position).equalsIgnoreCase("1")){
            holder.img.setImageResource((Integer) listImages_Red.get(position));
        }else{
            holder.img.setImageResource((Integer) listImages.get(position));
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from listName alone, so the other three lists need at least this
        // many entries or binding and clicking throw IndexOutOfBoundsException.
        return listName.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses
        // one row's holder for a different position and each row gets its own inflated view.
        return position;
    }

    public class View_Holder_Profile extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        TextView tvName;
        ImageView img;
        LinearLayout layout;

        public View_Holder_Profile(@NonNull View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tvProfile_Name);
            img=itemView.findViewById(R.id.imgProfileNew);

            layout=itemView.findViewById(R.id.layout_rv_Profile);
            // Listeners sit on the row's container, not the whole itemView, which is why the id
            // switch in onClick and onLongClick only matches R.id.layout_rv_Profile.
            layout.setOnClickListener(this);
            layout.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the adapter, so it stays correct
            // after items move without a full rebind.
            pos=getAdapterPosition();
            int id=view.getId();
            switch (id)
            {
                case R.id.layout_rv_Profile:

                    Prefs_Operation.INSTANCE.writeString("addphotoscat", listName.get(pos));
                    Prefs_Operation.INSTANCE.writeString("addphotoscount", list_Media_Count.get(pos));
                   if(list_Media_Count.get(pos).equalsIgnoreCase("1")){
                       Navigation.findNavController(view).navigate(R.id.action_CategoriesVMT_to_Gallery_list);
                   }else{
                       // When "image_added" is already true, a tap on this row does nothing beyond
                       // saving the two preferences.
                       if (!Prefs_Operation.INSTANCE.readBoolean("image_added",false)){
                           add_photos_vmt.photo_Detail();
                       }

                   }

                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            pos=getAdapterPosition();
            int id=view.getId();
            switch (id)
            {
                case R.id.layout_rv_Profile:

                    Prefs_Operation.INSTANCE.writeString("addphotoscat", listName.get(pos));
                    Prefs_Operation.INSTANCE.writeString("addphotoscount", list_Media_Count.get(pos));

                    if(list_Media_Count.get(pos).equalsIgnoreCase("1")) {
                        // Unlike a tap, which opens the gallery, a long press on a category with
                        // count "1" opens the add-photo list.
                        Navigation.findNavController(view).navigate(R.id.action_CategoriesVMT_to_addphoto_list);
                    }else{
                        if (!Prefs_Operation.INSTANCE.readBoolean("image_added",false)){
                            add_photos_vmt.photo_Detail();
                        }
                    }

                    return true;
            }
            // The press is consumed even for other view ids, so a normal click never follows a
            // long press.
            return true;
        }
    }
}
