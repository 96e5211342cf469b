/*
 * Callback for a tap on an AddressInfo row, given index and list.
 */
package com.brarefen.Interface;

import com.brarefen.bean.AddressInfo;

import java.util.List;

public interface InfoInterface {
    void textClick(int position, List<AddressInfo> list);
}
