/*
 * Carries one store worker identifier as a string, with no behavior.
 */
package com.telrazo.ixlebex.bean;

public class StoreWorker {
   public String workerid;
}
