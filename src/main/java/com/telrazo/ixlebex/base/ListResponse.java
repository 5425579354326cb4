/*
 * Response holding a list payload in list or dtoList, plus sum and count fields.
 */
package com.telrazo.ixlebex.base;

import com.telrazo.net.RopResult;

import java.util.List;

public class ListResponse<T> extends RopResult {

    public List<T> list;
    boolean state;
    public List<T> dtoList;
    public int sum;
    public int count;
    String tips;

}
