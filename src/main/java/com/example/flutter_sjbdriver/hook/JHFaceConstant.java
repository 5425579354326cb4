/*
 * Holds a shared flag marking whether face authentication is in progress.
 */
package com.example.flutter_sjbdriver.hook;

public class JHFaceConstant {

    /**是否正在使用人脸认证*/
    public static boolean isFaceAuthing = false;
}
