/*
 * Gives each child of a radio group a segment background once the group is inflated from layout. A
 * lone child gets the single-button drawable, and two or more children each get the middle-segment
 * drawable.
 */
package com.search.forplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.search.forplayer.R;

public class QuyenSegmentedRadioGroup extends RadioGroup {

	public QuyenSegmentedRadioGroup(Context context) {
		super(context);
	}

	public QuyenSegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation so that children declared in XML exist; views added later keep
		// their own background.
		applySegmentBackgrounds();
	}
	
	
	private void applySegmentBackgrounds() {
		int count = super.getChildCount();
		
		if (count <= 1) {
			if (count == 1) {
				super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
			}
		} else {
			super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_middle);
			for (int i = 1; i < count - 1; i++) {
				super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
			}
			super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_middle);
		}
		
	}
}
