/*
 * Generic response envelope with public status, info and data fields. JsonConvert deserializes
 * BaseResponse<X> responses into it, with data taking type X.
 */
package com.talratix.bus.shop.http;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;
    public int status;
    public String info;
    public T data;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "\n\tstatus=" + status +
                "\n\tinfo='" + info + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
