/*
 * Wraps an int and reports every change to an optional listener. add, minus and setNumber all
 * notify, even when the value ends up unchanged.
 */
package com.telrazo.ixlebex.util;

//监听值变化的数字
public class CustomNumber{
    int number;
    NumberListener numberListener;//接口

    public CustomNumber(int number){
        this.number = number;
    }



    public void setNumberListener(NumberListener numberListener){
        this.numberListener =numberListener;
    }

    public void add(){
        ++number;
        if(numberListener!=null){
            numberListener.numberChange(number);
        }

    }
    public  int getValue(){
        return number;
    }

    public void minus(){

        --number;
        // minus never goes below zero: from 0 it computes -1, resets to 0 and still notifies with
        // 0. setNumber does not clamp, so a negative value can be set directly.
        if(number<=0)
            number=0;
        if(numberListener!=null){
            numberListener.numberChange(number);
        }

    }
    public void  setNumber(int num){
        number = num;
        if(numberListener!=null){
            numberListener.numberChange(number);
        }

    }

    public interface  NumberListener{
        void numberChange(int number);
    }



}
