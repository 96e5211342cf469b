/*
 * Lists places by name and sends each row's name tap and voice-icon tap to the VoiceInterface
 * given at construction, along with the row index and the whole list. The voice icon is hidden
 * when a place's video value is null or empty, so only the other places can raise voiceClick.
 */
package com.brarefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarefen.Interface.VoiceInterface;
import com.brarefen.app.R;
import com.brarefen.bean.Place;

import java.util.List;

public class BottomListAdapter extends BaseAdapter {
    protected List<Place> list;
    protected Context context;
    protected VoiceInterface voiceInterface;
    public BottomListAdapter(Context context, List<Place> list, VoiceInterface voiceInterface){
        this.context = context;
        this.list = list;
        this.voiceInterface = voiceInterface;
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

        // Null and empty strings both count as having no video value; GONE also removes the icon's
        // space from the row.
        if(list.get(position).getVideo()==null || "".equals(list.get(position).getVideo()) ){
           voice.setVisibility(View.GONE);
       }
       // The listeners capture the final position and the adapter's list, so the callback receives
       // the index of the row that was tapped.
       voice.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               voiceInterface.voiceClick(position,list);
           }
       });
       text.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               voiceInterface.textClick(position,list);
           }
       });
        return view;
    }
}
