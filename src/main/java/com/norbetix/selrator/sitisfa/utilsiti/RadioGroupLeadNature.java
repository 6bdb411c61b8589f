package com.norbetix.selrator.sitisfa.utilsiti;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Root of R.layout.radio_group_lead_nature (cold/warm/hot). A type of its own so that form
 * posting and filling can tell the lead-nature group from an XMWRadioGroup.
 */
public class RadioGroupLeadNature extends RadioGroup {

    public RadioGroupLeadNature(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
