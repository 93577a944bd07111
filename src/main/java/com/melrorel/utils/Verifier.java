package com.melrorel.utils;

import android.util.Patterns;
import android.widget.EditText;

/** Form checks; a failing field gets an error mark. */
public class Verifier {

    /** True when any of the fields is empty or blank. */
    public static boolean checkIsAnyEditTextEmpty(EditText... fields) {
        boolean empty = false;
        // Every field is checked instead of stopping at the first, so all empty fields get marked.
        for (EditText field : fields) {
            // A null field counts as empty but can't be marked.
            if (field == null || field.getText() == null || field.getText().toString().trim().isEmpty()) {
                if (field != null) {
                    field.setError("Required");
                }
                empty = true;
            }
        }
        return empty;
    }

    /** True when the field does not hold an e-mail address. */
    public static boolean isEmailWrong(EditText field) {
        // Trimmed, so surrounding spaces don't fail the check.
        String text = field.getText() == null ? "" : field.getText().toString().trim();
        boolean wrong = !Patterns.EMAIL_ADDRESS.matcher(text).matches();
        if (wrong) {
            field.setError("Invalid e-mail address");
        }
        return wrong;
    }
}
