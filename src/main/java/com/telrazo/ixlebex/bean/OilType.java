/*
 * Adapts a fuel grade to ListPopInterf: goodsname is shown as text, goodscode serves as the ID,
 * isCheck holds the selection, and no hint text is given.
 */
package com.telrazo.ixlebex.bean;

public class OilType implements ListPopInterf{
	public String goodscode;
	public String goodsname;
	
	public boolean isCheck;

	@Override
	public String getHintText() {
		return null;
	}

	@Override
	public String getText() {
		return goodsname;
	}

	@Override
	public boolean isCheck() {
		return isCheck;
	}

	@Override
	public void setCheck(boolean check) {
		isCheck=check;
	}

	@Override
	public String getId() {
		return goodscode;
	}
}
