/*
 * Takes over the paste action of a text field. When a listener is set, the first clipboard item is
 * coerced to text, trimmed and handed to the listener, and the field's own text is left unchanged.
 * Other context-menu actions, and pastes when no listener is set, go to the normal handling.
 */
package com.evrerex.kd.aptitudeguru.QuizModule.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that hands a paste to its listener instead of inserting the text, so a pasted code
 * can be spread over several boxes. Without a listener a paste works as usual.
 */
public class OTPEditText extends AppCompatEditText {
    private Listener listener;

    public OTPEditText(Context context) {
        super(context);
    }

    public OTPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OTPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && listener != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                // Only the first clip item is read, and surrounding whitespace is removed, so "
                // 1234\n" arrives as "1234". The listener gets null only when coerceToText gives
                // null.
                listener.onPaste(text == null ? null : text.toString().trim());
            }
            // True marks the paste as handled even when the clipboard is unavailable or empty, so
            // nothing is inserted in that case either.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public interface Listener {
        void onPaste(String pastedText);
    }
}
