/*
 * Lists AddressInfo entries by name in the same row layout as the place list, but always hides the
 * voice icon, so a name tap is the only action. That tap passes the row index and the full list to
 * the InfoInterface from the constructor.
 */
package com.brarefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarefen.Interface.InfoInterface;
import com.brarefen.app.R;
import com.brarefen.bean.AddressInfo;

import java.util.List;

public class BottomListAdapterInfo extends BaseAdapter {
    protected List<AddressInfo> list;
    protected Context context;
    protected InfoInterface infoInterface;
    public BottomListAdapterInfo(Context context, List<AddressInfo> list, InfoInterface infoInterface){
        this.context = context;
        this.list = list;
        this.infoInterface = infoInterface;
    }

    public BottomListAdapterInfo() {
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
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_list_items,null);
        TextView text = view.findViewById(R.id.list_text);
        text.setText(list.get(position).getName());
        ImageView voice = view.findViewById(R.id.voice);
        // The layout's voice icon is hidden on every row because these entries offer no voice
        // action.
        voice.setVisibility(View.GONE);
       // Position is final, so the listener reports the index this row was built for.
       text.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               infoInterface.textClick(position,list);
           }
       });
        return view;
    }
}
