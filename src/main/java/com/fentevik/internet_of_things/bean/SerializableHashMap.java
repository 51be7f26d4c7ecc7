/*
 * Serializable box around a HashMap reference; serializing it works only if the keys and values
 * are Serializable too.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableHashMap<T,L> implements Serializable {
    private HashMap<T,L> map;

    public HashMap<T,L> getMap() {
        return map;
    }

    public void setMap(HashMap<T,L> map) {
        this.map = map;
    }
}
