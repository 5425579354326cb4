/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.telrazo.ixlebex.ylyy.bean;

public class SignSuccessEvent {

}
