package com.fentevik.internet_of_things.location.bean;

import com.baidu.mapapi.search.sug.SuggestionResult;

import java.io.Serializable;

/**
 * A suggested place in the address picker's search list, and whether it is the chosen one.
 */
public class SuggestionResultBean implements Serializable {
    /**
     * resetState sets this so that at most one row of a list is true.
     */
    public boolean isSelect;
    public SuggestionResult.SuggestionInfo suggestionInfo;
}
