// Stand-in for com.marlonmafra.android.widget.EditTextPassword (edittext-password 1.0.0), which the registry
// does not serve: an EditText whose text is hidden as a password.
package com.marlonmafra.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

public class EditTextPassword extends AppCompatEditText {

    public EditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideText();
    }

    private void hideText() {
        // A password input type also masks the shown text.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
