/*
 * Removes every match of the regex from an EditText after each edit.
 */
package com.dralaza.myhouse.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 删去输入中与 regex 匹配的字符，例如 "[^a-zA-Z0-9]" 只留字母和数字。
 */
public class MyTextWatcher implements TextWatcher {

	private final EditText editText;
	private final String regex;

	public MyTextWatcher(EditText editText, String regex) {
		this.editText = editText;
		this.regex = regex;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String cleaned = text.replaceAll(regex, "");
		if (!cleaned.equals(text)) {
			// setText triggers this watcher again. That second pass finds nothing to remove and
			// stops, so there is no loop.
			editText.setText(cleaned);
			// The cursor moves to the end after a strip, even when the edit was in the middle.
			editText.setSelection(cleaned.length());
		}
	}
}
