/*
 * Declares one method returning an item's address name as text.
 */
package com.evrotra.mpo.vl.erkc.models;

public interface AddressItem {
    String getAddressName();
}
