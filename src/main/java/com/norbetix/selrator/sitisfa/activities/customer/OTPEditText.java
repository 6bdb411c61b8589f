package com.norbetix.selrator.sitisfa.activities.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * One box of the code entry. It reports the delete key to its OnDeleteKeyClick before the
 * deletion, also when the box is already empty. Soft keyboards that delete through the input
 * connection instead of sending the key are turned into delete key events.
 */
public class OTPEditText extends EditText {

    private OnDeleteKeyClick onDeleteKeyClick;

    public OTPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnDeleteKeyClick {
        void onDeleteKeyClick(boolean isDeleteKeyPressed);
    }

    public void setOnDeleteKeyClick(OnDeleteKeyClick onDeleteKeyClick) {
        this.onDeleteKeyClick = onDeleteKeyClick;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new OTPInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && onDeleteKeyClick != null) {
            onDeleteKeyClick.onDeleteKeyClick(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private class OTPInputConnection extends InputConnectionWrapper {

        OTPInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backspace: sent as the delete key so that onKeyDown sees it
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
