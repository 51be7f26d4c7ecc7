package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map search's result base (an outside search service, not rebuilt).
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
