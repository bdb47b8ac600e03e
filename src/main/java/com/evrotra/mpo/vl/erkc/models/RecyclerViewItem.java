/*
 * Tags list items as header, data or footer through fixed int codes.
 */
package com.evrotra.mpo.vl.erkc.models;

public interface RecyclerViewItem {
    int header = 11;
    int data = 22;
    int footer = 33;

    void setItemType(int type);
    int getItemType();

}
