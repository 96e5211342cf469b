/*
 * Callbacks for tapping a Place row's name or voice icon, with index and list.
 */
package com.brarefen.Interface;

import com.brarefen.bean.Place;

import java.util.List;

public interface VoiceInterface {
   public void textClick(int position, List<Place> list);
   public void voiceClick(int position, List<Place> list);
}
