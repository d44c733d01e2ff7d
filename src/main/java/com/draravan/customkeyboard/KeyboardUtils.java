package com.draravan.customkeyboard;

import android.view.View;
import android.widget.EditText;

public class KeyboardUtils {
	/**
	 * Bind Event to EditText, similar to android default keyboard
	 * 
	 * <pre>
	 * 1. after call bindEditTextEvent, focusing or clicking edittext will show keyboard automatically
	 * 2. call keyboard.showKeyboard() to manually show keyboard 
	 * </pre>
	 * 
	 * @param keyboard the keyboard to attach
	 * @param editText the field the keyboard is bound to
	 */
	public static void bindEditTextEvent(final BaseKeyboard keyboard, final EditText editText) {
		// This replaces any focus or click listener already set on editText, since a View keeps
		// only one of each.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				// Losing focus is ignored, so the keyboard is never detached here.
				if (hasFocus)
				{
					keyboard.attachTo(editText);
				}
			}
		});
		editText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Clicking an already focused field fires no focus change, so a click attaches
				// when needed and otherwise just shows the keyboard again.
				if (keyboard.isAttached)
				{
					keyboard.showKeyboard();
				}
				else
				{
					keyboard.attachTo(editText);
				}
			}
		});
	}
}
