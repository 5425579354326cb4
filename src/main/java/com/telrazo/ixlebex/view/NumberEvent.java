/*
 * An event object that carries only an integer type code.
 */
package com.telrazo.ixlebex.view;

public class NumberEvent {
  public int type;

  public NumberEvent(int type) {
    this.type = type;
  }
}
