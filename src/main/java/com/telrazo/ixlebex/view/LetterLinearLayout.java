/*
 * A vertical index bar with 28 entries: an arrow, then #, then A through Z. The vertical position
 * of a touch is mapped to an entry, and the listener is told whenever the entry under the finger
 * changes. When the finger lifts, the selection is reset and the listener's OnUp is called. The
 * background is tinted while a touch is in progress and transparent otherwise.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.R;

public class LetterLinearLayout extends LinearLayout {

  /** 是否显示背景 */
  private boolean showBkg = false;
  /** 对外的接口 */
  private OnAlphaChangedListener listener;

  // 字母表
  private String[] ALPHAS;
  /**
   * Index of the entry last reported to the listener; -1 means none is chosen.
   */
  private int choose = -1;

  public LetterLinearLayout(Context context) {
    super(context);
    initAlphaView();
  }

  public LetterLinearLayout(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    initAlphaView();
  }

  public LetterLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    initAlphaView();
  }

  private void initAlphaView() {

    setBackgroundColor(getResources().getColor(R.color.transparent));
    
    ALPHAS=new String[28];
    ALPHAS[0]="↑";
    ALPHAS[1]="#";
    for (int i = 0; i < 26; i++) {
      // 65 is the code of 'A', so i from 0 to 25 fills indexes 2 to 27 with A to Z.
      ALPHAS[i+2]=(String.valueOf((char) (65 + i)));
    }
  }

  private void setMaxTextSize(int w, int h) {
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // showBkg is set by ACTION_DOWN and cleared by ACTION_UP; each case calls invalidate so this
    // redraw picks up the change.
    if (showBkg) {
      setBackgroundColor(getResources().getColor(R.color.lettertiao));
    } else {
      setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    canvas.save();
    super.onDraw(canvas);
    canvas.restore();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    final float y = event.getY();
    final int oldChoose = choose;
    // Scales y to an index. For example, with a height of 560 and y of 100: 100/560*28 = 5.0, so
    // the index is 5, which is "D". A y just above the top, such as -10, gives -0.5, which
    // truncates to 0.
    final int c = (int) (y / getHeight() * ALPHAS.length);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        showBkg = true;
        // choose is updated only when a listener is set and the index is in range, so with no
        // listener choose stays -1.
        if (oldChoose != c) {
          if (listener != null && c>=0 && c<ALPHAS.length) {
            listener.OnAlphaChanged(ALPHAS[c],c);
            choose = c;
          }
        }
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        if (oldChoose != c) {
          if (listener != null && c>=0 && c<ALPHAS.length) {
            listener.OnAlphaChanged(ALPHAS[c],c);
            choose = c;
          }
        }
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        showBkg = false;
        choose = -1;
        if (listener != null) {
          listener.OnUp();
        }
        invalidate();
        break;
    }
    // super is never called and true is always returned, so this view takes every touch event and
    // its children receive none.
    return true;
  }

  public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
    this.listener = listener;
  }

  /**
   * 向外公开的接口
   * 
   */
  public interface OnAlphaChangedListener {
    public void OnAlphaChanged(String alpha, int position);

    public void OnUp();
  }

}
