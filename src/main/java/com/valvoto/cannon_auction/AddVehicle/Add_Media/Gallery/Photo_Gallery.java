/*
 * Fragment that loads the media for the category saved under "addphotoscat" and shows it in a
 * ViewPager through CustomPagerAdapter. It builds its presenter in onViewCreated and asks it for
 * that category. The presenter reports back through the GalleryMediaView callbacks for progress,
 * success, server error and failure. The inflated view is kept in a field and reused when the
 * fragment's view is recreated, and the isView flag then stops the request from being sent again.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valvoto.cannon_auction.AddVehicle.Add_Media.AddPhoto.Presenter.Gallery_Presenetr_Impl;
import com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.Model.GalleryMediaResponse;
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation;
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor;
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug;
import com.valvoto.cannon_auction.R;

import net.bohush.geometricprogressview.GeometricProgressView;

import org.json.JSONObject;

public class Photo_Gallery extends Fragment implements GalleryMediaContracts.GalleryMediaView {
  private View view;
  private GalleryMediaContracts.GalleryMediaPresenter presenter;
  private JSONObject jsonObject;
  private ViewPager viewPager;
private boolean isView;
  private GeometricProgressView progressBar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // onCreateView runs before onViewCreated, so isView is already set when onViewCreated decides
    // whether to fetch.
    if (view==null){
      view=inflater.inflate(R.layout.photos_gallery,container,false); //Inflate the layout for this fragment
      initWidgets(view);
    }else{
      isView=true;
    }

    return view;
  }

  private void initWidgets(View view) {
    progressBar=view.findViewById(R.id.progressBar);
    viewPager=view.findViewById(R.id.view_Pager);

    SetBackgroundColor setBackgroundColor=new SetBackgroundColor(getActivity());
    setBackgroundColor.setpBarColor(progressBar);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
if (!isView){
  initPresenter();
}

  }

  private void initPresenter() {
    presenter=new Gallery_Presenetr_Impl(this);
    // The first argument is always "0", and the second is the saved category, or an empty string
    // if none was saved.
    presenter.onClicked("0", Prefs_Operation.INSTANCE.readString("addphotoscat",""));
  }

  @Override
  public void showError(JSONObject jsonObject) {
    try {

      // The error body must carry a "message" key; without it getString throws, and the problem is
      // only logged, with no toast shown.
      Toast.makeText(getActivity(), ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
    } catch (Exception e) {

      LogCalls_Debug.INSTANCE.d("json",e.getMessage());
    }

  }

  @Override
  public void showResponseSuccess(GalleryMediaResponse galleryResponse) {
    LogCalls_Debug.INSTANCE.d("json",Prefs_Operation.INSTANCE.readString("addphotoscat",""));
    // A reply without an images list has nothing to page through.
    if (galleryResponse.getImages() == null) return;
    CustomPagerAdapter adapter = new CustomPagerAdapter(getActivity(),galleryResponse.getImages());
    viewPager.setAdapter(adapter);
    viewPager.setVisibility(View.VISIBLE);
    // Jumps to the first image whose getImageOf equals the saved category; if none matches, the
    // pager stays on page 0. An image without a category matches none.
    for (int i=0;i<galleryResponse.getImages().size();i++){
      if (Prefs_Operation.INSTANCE.readString("addphotoscat","").equals(galleryResponse.getImages().get(i).getImageOf())){
        viewPager.setCurrentItem(i);
        return;
      }
    }

  }

  @Override
  public void showFailureError(Throwable throwable) {
    // The empty-string prefix turns a null message into the text "null" instead of failing.
    Toast.makeText(getActivity(), ""+throwable.getMessage(), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showProgressbar() {
// progressBar is bound in initWidgets, which runs only on the first onCreateView; later views are
// that same cached view, so the field stays valid.
progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideProgressbar() {
progressBar.setVisibility(View.GONE);
  }
}
