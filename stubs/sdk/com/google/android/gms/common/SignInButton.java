// Stand-in for Play services' com.google.android.gms.common.SignInButton: the "Sign in with
// Google" button, a focusable, clickable frame holding its label. setSize picks the label
// (SIZE_WIDE: "Sign in with Google", otherwise "Sign in"); setColorScheme picks dark (COLOR_DARK:
// Google blue with white text) or light colours.
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {
    public static final int SIZE_WIDE = 1;
    public static final int COLOR_DARK = 0;

    private final TextView label;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setClickable(true);
        setSize(0);
        setColorScheme(-1);
    }

    public void setSize(int buttonSize) {
        // Every size but SIZE_WIDE, including Play services' icon-only size 2, shows the short
        // text in this stub; the real button draws the Google logo.
        label.setText(buttonSize == SIZE_WIDE ? "Sign in with Google" : "Sign in");
    }

    public void setColorScheme(int colorScheme) {
        boolean dark = colorScheme == COLOR_DARK;
        setBackgroundColor(dark ? Color.rgb(0x42, 0x85, 0xF4) : Color.WHITE);
        label.setTextColor(dark ? Color.WHITE : Color.DKGRAY);
    }
}
