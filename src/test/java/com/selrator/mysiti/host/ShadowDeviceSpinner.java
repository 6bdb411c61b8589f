package com.selrator.mysiti.host;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A spinner's selection as on a device: setSelection(int) only runs Android's own code, which tells
 * the OnItemSelectedListener later (posted from the next layout), once, and only when the position
 * changed. Robolectric's ShadowAbsSpinner calls the listener at once on every call instead.
 * Registered for all tests and the start runner in robolectric.properties.
 */
@Implements(AbsSpinner.class)
public class ShadowDeviceSpinner extends ShadowAbsSpinner {

	@org.robolectric.annotation.RealObject AbsSpinner spinner;

	@Implementation
	@Override
	protected void setSelection(int position) {
		reflector(SpinnerReflector.class, spinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
