/*
 * Lets models supply the text that is shown for them.
 */
package com.evrotra.mpo.vl.erkc.models;

public interface ObjectWithName {
    String getDisplayedName();
}
