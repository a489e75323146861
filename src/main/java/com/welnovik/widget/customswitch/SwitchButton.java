package com.welnovik.widget.customswitch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * An on/off switch: a tap toggles it; it shows "开" on the app colour when on, "关" on grey when off.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text is centred, and white is used on both the on and off colours.
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    @Override
    public void setChecked(boolean checked) {
        // A tap toggles through setChecked too, so the text and colour follow taps as well as
        // calls from code.
        super.setChecked(checked);
        setText(checked ? "开" : "关");
        setBackgroundColor(checked ? Color.parseColor("#3F7FD9") : Color.parseColor("#AAAAAA"));
    }
}
