/*
 * Holds a result code and message, both kept as strings.
 */
package com.example.flutter_sjbdriver.bean;

public class ResultDetail {
    public String code;
    public String message;
}
