package com.telrazo.ixlebex.net;

/**
 * Reply of the JSON services under HttpTool.URL: resultStatus 0 is success.
 */
public class Result<T> {

    public int resultStatus;

    public String message;

    public T data;
}
