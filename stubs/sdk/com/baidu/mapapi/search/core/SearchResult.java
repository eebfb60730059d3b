// Stand-in for the Baidu map search service (a map server): the base of every search result.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
