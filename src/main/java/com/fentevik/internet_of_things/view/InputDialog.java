package com.fentevik.internet_of_things.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;

/**
 * A dialog with a title, a label, one text field (with a hint, filled with the current content)
 * and cancel/save buttons. Callers find the field and the buttons by id after show() and wire them.
 */
public class InputDialog extends Dialog {
    public InputDialog(Context context, int theme, String title, String label, String hint, String content) {
        super(context, theme);
        // Must come before setContentView, because the platform rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widgets_input_dialog);
        ((TextView) findViewById(R.id.input_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.input_dialog_label)).setText(label);
        // Callers look this field up by id to read the entered text.
        EditText et = (EditText) findViewById(R.id.input_dialog_et);
        et.setHint(hint);
        et.setText(content);
    }
}
