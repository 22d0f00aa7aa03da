package com.norvilio.music.bean.my.address;

/**
 * A row of an address list: its text, and whether it is the marked (default) one.
 */
public interface AddressItem {
    String getAddress();

    boolean isChecked();
}
