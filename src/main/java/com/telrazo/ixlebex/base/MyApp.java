/*
 * Empty application class with no fields or methods.
 */
package com.telrazo.ixlebex.base;

public class MyApp {
}
