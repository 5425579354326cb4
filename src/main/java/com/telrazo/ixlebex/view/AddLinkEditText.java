package com.telrazo.ixlebex.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AddLinkEditText extends EditText {

	public AddLinkEditText(Context context) {
		super(context);
	}

	public AddLinkEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddLinkEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Before a paste, a primary clip whose first item has text is replaced by a plain-text copy of it, so
		// the paste below inserts only that text, without styling or further items.
		if (id == android.R.id.paste) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasPrimaryClip()) {
				CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
				if (text != null) {
					ClipData data = ClipData.newPlainText("nihao", text.toString() + "");
					clipboard.setPrimaryClip(data);
				}
			}
		}
		return super.onTextContextMenuItem(id);
	}
}
