/*
 * Collects request parameters into a map sorted by the string form of each key, which
 * DefaultClient.request sends via getParams. Entries with an empty key or value are dropped
 * silently, and adding a key that already holds a non-empty value throws IllegalArgumentException.
 */
package com.selnenia.adsdk.request;

import com.selnenia.adsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public final class ParamsBuilder {

    TreeMap params = new TreeMap((new Comparator() {

        // Comparing string forms orders keys lexicographically, so "b10" sorts before "b2".
        public int compare(Object first, Object second) {
            if(first != null && second != null)
                return String.valueOf(first).compareTo(String.valueOf(second));
            else
                return 0;
        }

    }));

    List keys = new ArrayList();

    private void addParam(String key, String value) {
        if(StringUtils.isEmpty(key))
            return;
        if(StringUtils.isEmpty(value))
            return;
        if(StringUtils.isEmpty((String)params.get(key)))
            params.put(key, value);
        else
            throw new IllegalArgumentException("该参数名{ " + key + " }不可重复添加.");
    }

    public TreeMap getParams() {
        return params;
    }

    public void putInt(String key, int value) {
        addParam(key, String.valueOf(value));
    }
    
    public void put(String key, String value) {
    	addParam(key, value);
    }
}
