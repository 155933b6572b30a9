// Stand-in for Material Components' com.google.android.material.snackbar.Snackbar. The message
// is shown as a Toast in the view's context, short for LENGTH_SHORT and long otherwise.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        // A LENGTH_INDEFINITE Snackbar, which Material keeps shown, here hides itself like any
        // long Toast.
        return new Snackbar(Toast.makeText(view.getContext(), text,
                duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG));
    }

    public void show() {
        toast.show();
    }
}
