package com.telrazo.ixlebex.net;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the JSON services under HttpTool.URL: resultStatus 0 is success.
 */
public class Result<T> {

    /** A Rop error reply has no resultStatus: its code is read instead, so it doesn't count as 0. */
    @SerializedName(value = "resultStatus", alternate = "code")
    public int resultStatus;

    public String message;

    public T data;
}
