/*
 * Fills a grid of place-type buttons, loading each icon through Glide under its type name, and
 * highlights the entry whose index equals the selected position. setSelectedPosition changes that
 * index, and it shows only when the grid redraws; index 0 is selected until then.
 */
package com.brarefen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarefen.app.R;
import com.brarefen.bean.PlaceType;

import java.util.List;

public class BottomGridAdapter extends BaseAdapter {
    protected List<PlaceType> list;
    protected Context context;
    /**
     * Index of the highlighted entry; an index outside the list highlights nothing.
     */
    private int location =0;
    public  BottomGridAdapter(Context context, List<PlaceType> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottum_grid_item,null);
        ImageView btnImage = view.findViewById(R.id.img);
        TextView btnText = view.findViewById(R.id.text);

        // The same bundled drawable stands in while the icon loads and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.jingdian)
                .error(R.drawable.jingdian);
        Glide.with(context)
                .load(list.get(position).getSite_icon())
                .apply(options)
                .into(btnImage);
        btnText.setText(list.get(position).getType_name());
        if(location==position){
            btnText.setTextColor(Color.parseColor("#0e9350"));
            btnImage.setColorFilter(Color.parseColor("#0e9350"));
            // For the entry named "景点", the selected state swaps the remote icon for a bundled
            // drawable; this second load into the same ImageView supersedes the first.
            if(list.get(position).getType_name().equals("景点")){
                Glide.with(context)
                        .load(context.getResources().getDrawable(R.drawable.new_jingdian))
                        .into(btnImage);
            }
        }else{
            btnText.setTextColor(Color.parseColor("#FFC5C2C2"));
            btnImage.setColorFilter(Color.parseColor("#FFC5C2C2"));
        }
        return view;
    }
/**
 * Only stores the index; the adapter must be redrawn, for example through notifyDataSetChanged,
 * before the highlight moves.
 */
public void setSelectedPosition(int location){
            this.location = location;
}
}
