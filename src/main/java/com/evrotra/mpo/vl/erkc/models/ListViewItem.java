/*
 * Lets a list row report and change whether it is a header, data or total entry.
 */
package com.evrotra.mpo.vl.erkc.models;

public interface ListViewItem {
    enum ItemType { header, data, total};

    ItemType getType();
    void setType(ItemType type);
}
