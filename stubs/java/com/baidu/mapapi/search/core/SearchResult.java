/*
 * Stand-in for the Baidu search SDK's SearchResult: the outcome of a search, NO_ERROR or
 * RESULT_NOT_FOUND when the stand-in does not know the place (see Place).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
