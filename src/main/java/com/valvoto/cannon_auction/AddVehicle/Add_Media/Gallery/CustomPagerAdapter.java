/*
 * Pages through a list of ImagesItem in a ViewPager, inflating one pager_item view per page. Each
 * page shows the item's getImageOf text as a title and its getThumnail image, loaded by Picasso
 * with a placeholder. instantiateItem adds the view to the container and returns it as the page
 * key, and destroyItem and isViewFromObject treat that key as the same view.
 */
package com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.valvoto.cannon_auction.AddVehicle.Add_Media.Gallery.Model.ImagesItem;
import com.valvoto.cannon_auction.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private List<ImagesItem> imagesItem;

        public CustomPagerAdapter(Context context, List<ImagesItem> imagesItem) {

        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imagesItem = imagesItem;
        }

@Override
public int getCount() {

        return imagesItem.size();
        }

@Override
public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, and the cast requires pager_item's root to be
        // a LinearLayout.
        return view == ((LinearLayout) object);
        }

@Override
public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        TextView tvTitle = itemView.findViewById(R.id.tvTitle);
ImageView iv_Image = itemView.findViewById(R.id.iv_Image);

        // Any exception while setting the title or starting the image load is printed, and the
        // page is still added, possibly without its title or image.
        try{
        tvTitle.setText(imagesItem.get(position).getImageOf());
  Picasso.with(mContext).load(imagesItem.get(position).getThumnail()).placeholder(R.drawable.placeholder_glovie).into(iv_Image);



        }catch (Exception e){
        e.printStackTrace();
        }


        container.addView(itemView);

        return itemView;
        }

@Override
public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
        }
        }
