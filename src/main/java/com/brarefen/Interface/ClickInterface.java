/*
 * Callbacks fired by map info window buttons: photo, voice, close, navigate.
 */
package com.brarefen.Interface;

public interface ClickInterface {
    void photoClick( String info,String str);
    void voiceClick( String info,String str);
    void finishClick();
    void navClick(Double lat,Double lon);
}
