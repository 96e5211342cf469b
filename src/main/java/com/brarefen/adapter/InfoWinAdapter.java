/*
 * Builds the custom info window AMap shows for a marker. It copies the marker's title, snippet,
 * attached object and position into fields, then wires the window's close, voice, photo and
 * navigation buttons back to a ClickInterface. getInfoWindow must run before any button tap,
 * because onClick reads the fields it fills, and those fields hold only the marker shown most
 * recently. The voice button is hidden when the snippet is null or empty, and the photo button
 * when the object string is.
 */
package com.brarefen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brarefen.Interface.ClickInterface;
import com.brarefen.app.R;

public class InfoWinAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {

    private  Context mContext;
    private LatLng position;
    private String title;
    private String voices;
    private String infodetail = null;
    private ClickInterface clickInterface;
    private String name;
    private String descString;
    private TextView finish;
    private LinearLayout voice,photo,nav;
    private TextView nameTV;

    public InfoWinAdapter(Context mContext,String title,ClickInterface clickInterface) {
        this.mContext = mContext;
        this.clickInterface = clickInterface;
        this.title = title;
    }
    public InfoWinAdapter(Context mContext,String title,String descString,ClickInterface clickInterface) {
        this.mContext = mContext;
        this.clickInterface = clickInterface;
        this.title = title;
        this.descString = descString;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);
        return initView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void initData(Marker marker) {
        position = marker.getPosition();
        // A marker without a title keeps the constructor's title for display, but name below still
        // takes the raw title, possibly null, and passes it to the callbacks.
        if(marker.getTitle() != null)
            title = marker.getTitle();
        voices = marker.getSnippet();
        // The marker's attached object is expected to be a String; any other type makes this cast
        // throw.
        infodetail = (String) marker.getObject();
        name = marker.getTitle();
    }

    @NonNull
    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_infowindow, null);
        finish = view.findViewById(R.id.finish_info);
        finish.setOnClickListener(this);
        nameTV = view.findViewById(R.id.name);
        nameTV.setText(title);
        nav = view.findViewById(R.id.nav);
        nav.setOnClickListener(this);
        voice = view.findViewById(R.id.voice);
        voice.setOnClickListener(this);
        photo = view.findViewById(R.id.photo);
        photo.setOnClickListener(this);
        if(voices == null || "".equals(voices)){
            voice.setVisibility(View.GONE);
        }
        if(infodetail == null || "".equals(infodetail)){
            photo.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.finish_info:
                clickInterface.finishClick();
                break;
            case R.id.voice:
               clickInterface.voiceClick(voices,name);
                break;
            case R.id.nav:
               // The coordinates come from the last marker passed to initData and are boxed for
               // navClick's Double parameters.
               Double lat =  position.latitude;
               Double lon = position.longitude;
                clickInterface.navClick(lat,lon);
                break;
            case R.id.photo:
                clickInterface.photoClick(infodetail,name);
                break;

        }
    }

}
