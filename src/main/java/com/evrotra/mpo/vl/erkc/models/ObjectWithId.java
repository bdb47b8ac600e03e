/*
 * Gives models a long identifier that callers can read and reassign.
 */
package com.evrotra.mpo.vl.erkc.models;

public interface ObjectWithId {
    long getId();
    void setId(long id);
}
