// Stand-in for the LoopView wheel (com.weigan.loopview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    /** The user turned the wheel and it came to rest on item index. */
    void onItemSelected(int index);
}
