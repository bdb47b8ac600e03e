/*
 * Contract for model types that build a list of instances from an XML string.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public interface XMLObject<T> {
    ArrayList<T> parseFromXML(String xml);
}
