package com.norbetix.selrator.sitisfa.utilsiti;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Button of R.layout.radio_group_lead_nature. attachData holds the value posted for it (a String).
 */
public class RadioButtonLeadNature extends RadioButton {

    Object attachData;

    public RadioButtonLeadNature(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttachData(Object attachData) {
        this.attachData = attachData;
    }

    public Object getAttachData() {
        return this.attachData;
    }
}
