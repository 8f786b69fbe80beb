/*
 * Shows a two-column grid of the eight vehicle photo categories, each with its uploaded-media
 * count, and leads on to the photo and video lists. onCreateView inflates the layout, wires the
 * buttons, may seed the stored counts JSON, parses it and builds index-aligned per-category lists.
 * onViewCreated then hands those lists to Add_Photos_Adaptor. photo_Detail shows a tip image for
 * the adapter's current position and then opens the photo list. The shared state is the
 * preferences JSON under "imagevideocoun" and the parallel lists.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Add_Photos_Adaptor;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug;
import com.valvoto.cannon_auction.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class Add_Categories_VMT extends Fragment implements View.OnClickListener {


    public Add_Categories_VMT() {
        // Required empty public constructor
    }

    private JSONObject jsonObject,jsonObjMedia;
    private TextView tvMedia_Count;
    private MaterialButton btnBack,btnAddVideos;
    private RecyclerView recyclerView;
    ArrayList<Object> listImages,listImages_red;
    ArrayList<Integer> listImages_Tip;
    private ArrayList<String> listName,listMedia_Count;
    private Add_Photos_Adaptor add_photos_adaptor;
    private boolean isView;
    private View view;

    public static final String
            ADD_PHOTOS_CAT = "addphotoscat",
    ADD_PHOTOS_CAT_COUNT="addphotoscount";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.add_photos_vmt, container, false);
        // Prefs_Operation is initialised with the activity before any read or write below.
        Prefs_Operation.INSTANCE.init(getActivity());
        // Order matters here. initWidgets must come before isImageUploaded, which sets
        // btnAddVideos' text. isImageUploaded must come before getJsonMediaCount, so a freshly
        // seeded JSON is the one parsed. create_List runs last because it reads jsonObjMedia.
        initWidgets(view);
        isImageUploaded();
        getJsonMediaCount();
        create_List();
        isView=true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshes the grid each time the fragment resumes, such as on return from the photo
            // or video lists; any exception is only printed.
            add_photos_adaptor.notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.btnAddVideos:
               // Navigates through the activity's NavHostFragment, found by id, rather than
               // through this fragment's own controller.
               NavHostFragment navHostFragment =
                       (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
               NavController controller = navHostFragment.getNavController();
               controller.navigate(R.id.action_CategoriesVMT_to_addVideos_list);
               break;
           case R.id.btnBack:
               // Pops back to the addCategories_VMT destination inclusively, so this screen also
               // leaves the back stack.
               NavHostFragment.findNavController(this).popBackStack(R.id.addCategories_VMT,true);
               break;
       }
    }

    private void initWidgets(View view){
        tvMedia_Count=view.findViewById(R.id.tv_Count);
        btnBack=view.findViewById(R.id.btnBack);

        btnAddVideos=view.findViewById(R.id.btnAddVideos);

        new SetBackgroundColor(getActivity()).setMaterialButtonColor(btnBack);
        new SetBackgroundColor(getActivity()).setMaterialButtonColor(btnAddVideos);


        btnBack.setOnClickListener(this);
        btnAddVideos.setOnClickListener(this);
    }

     private void getJsonMediaCount(){
        try {
            // Reads the stored counts JSON, defaulting to an empty object. With "{}",
            // getJSONObject throws and the catch swallows it, so jsonObjMedia stays unset and the
            // count text is unchanged.
            jsonObject=new JSONObject(Prefs_Operation.INSTANCE.readString("imagevideocoun","{}"));
            LogCalls_Debug.INSTANCE.d("json", jsonObject.toString());
            jsonObjMedia=jsonObject.getJSONObject("imagevideocount");
            // Shows the category count against a fixed total of eight; for example,
            // categoryimagecount 8 gives "( 8/8 ) Uploaded".
            tvMedia_Count.setText("( "+jsonObject.getString("categoryimagecount")+"/8 ) Uploaded");

            Log.d("json", "jsonImage "+jsonObjMedia);
        }
        catch (Exception e){
            e.getMessage();
        }
    }

     private void create_List(){

        // All five lists share one category order. For example, index 4 is DASHBOARD in listName,
        // dashboard_vmt, dashboard_vmt_red, dashboard_tip_vmt and the "dashboard" count.
        listName=new ArrayList<>(Arrays.asList("FRONT","REAR","DRIVER SIDE","PASSENGER SIDE","DASHBOARD","TIRES"
        ,"FRONT INTERIOR","REAR INTERIOR"));

        listImages=new ArrayList<>(Arrays.asList(R.drawable.front_vmt,R.drawable.rear_vmt,R.drawable.driverside_vmt,
                R.drawable.passenger_vmt,R.drawable.dashboard_vmt,R.drawable.tire_vmt,R.drawable.front_interior_vmt,R.drawable.rear_interior_vmt));

         listImages_red=new ArrayList<>(Arrays.asList(R.drawable.front_vmt_red,R.drawable.rear_vmt_red,R.drawable.driverside_vmt_red,
                 R.drawable.passenger_vmt_red,R.drawable.dashboard_vmt_red,R.drawable.tire_vmt_red,R.drawable.front_interior_vmt_red,R.drawable.rear_interior_vmt_red));

         listImages_Tip=new ArrayList<>(Arrays.asList(R.drawable.front_tip_vmt,R.drawable.rear_tip_vmt,R.drawable.driver_tip_vmt,
                 R.drawable.passenger_tip_vmt,R.drawable.dashboard_tip_vmt,R.drawable.tire_condition_tip_vmt
                 ,R.drawable.frontseats_tip_vmt,R.drawable.rearseats_tip_vmt));

         try {
             // Counts are read as strings in category order. If jsonObjMedia is null or a key is
             // missing, the exception is logged and listMedia_Count keeps its earlier value, which
             // is null on first creation.
             listMedia_Count=new ArrayList<>(Arrays.asList(jsonObjMedia.getString("front"),jsonObjMedia.getString("rear")
                     ,jsonObjMedia.getString("driver_side"),jsonObjMedia.getString("passenger_side"),
                     jsonObjMedia.getString("dashboard"),jsonObjMedia.getString("tires"),jsonObjMedia.getString("front_interior"),
                     jsonObjMedia.getString("rear_interior")));
         }
         catch (Exception e){
             Log.d("json", "onViewCreated: "+e.getMessage());
         }
     }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("json", "viewJson");
        recyclerView = view.findViewById(R.id.rv_grid);
        // Runs after onCreateView, so every list passed here is already built; the adapter also
        // receives the RecyclerView and this fragment.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        add_photos_adaptor = new Add_Photos_Adaptor(getActivity(),listName,listImages,listImages_red,listMedia_Count,recyclerView,this);
        recyclerView.setAdapter(add_photos_adaptor);
    }

     private void isImageUploaded(){
        // When the image_added flag is set, relabels the video button and overwrites the stored
        // JSON. Every category is set to 1, categoryimagecount and total_image to 8, and
        // total_video to 0. The keys are unquoted, which org.json's lenient parser accepts when
        // getJsonMediaCount reads them back.
        if (Prefs_Operation.INSTANCE.readBoolean("image_added",false)){
            btnAddVideos.setText("View Videos");
            Prefs_Operation.INSTANCE.writeString("imagevideocoun","{imagevideocount:{ front:1,\n" +
                    "                        rear:1,\n" +
                    "                        driver_side:1,\n" +
                    "                        passenger_side:1,\n" +
                    "                        dashboard:1,\n" +
                    "                        tires:1,\n" +
                    "                        front_interior:1,\n" +
                    "                        rear_interior:1\n" +
                    "            },\n" +
                    "            categoryimagecount:8,\n" +
                    "                    total_image:8,\n" +
                    "                    total_video:0 }");
        }
    }


     /**
      * Builds a dialog with a custom title view and body. The tip image is taken from
      * listImages_Tip at the adapter's pos, so pos must lie in 0–7.
      */
     public void photo_Detail() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .create();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.photo_detail, null);
        alertDialog.setView(dialogView);
        View titleView = inflater.inflate(R.layout.dialogue_titleview, null);
        alertDialog.setCustomTitle(titleView);
         TextView tvDialogueTitle = titleView.findViewById(R.id.tvDialogueTitle);
         tvDialogueTitle.setText("Tip for taking best photo");
         ImageView imgDialogue=dialogView.findViewById(R.id.imgDialogue);
         imgDialogue.setImageResource(listImages_Tip.get(add_photos_adaptor.pos));
         Button btnClose=dialogView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses the dialog and then opens the photo list, so closing the tip
                // always leads to that navigation.
                alertDialog.dismiss();
                NavHostFragment navHostFragment =
                        (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                NavController controller = navHostFragment.getNavController();
                controller.navigate(R.id.action_CategoriesVMT_to_addphoto_list);
            }
        });
        // The slide animation is set on the window attributes before show().
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_slide;
        alertDialog.show();
    }
}
