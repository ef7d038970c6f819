// Stand-in for the Baidu search SDK (not served): base of search answers, with the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only four codes here, while the SDK's ERRORNO has many more, such as NETWORK_ERROR.
     */
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, ST_EN_TOO_NEAR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
