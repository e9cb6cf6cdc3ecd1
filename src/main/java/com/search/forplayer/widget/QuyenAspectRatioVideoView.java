/*
 * Measures a VideoView so the video keeps its width-to-height ratio and fits within the view's
 * last laid-out size. Without a known video size, it measures like a plain VideoView.
 */
package com.search.forplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that keeps the video's aspect ratio when measured.
 */
public class QuyenAspectRatioVideoView extends VideoView {

	private int videoWidth = 0;
	private int videoHeight = 0;

	public QuyenAspectRatioVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuyenAspectRatioVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (videoWidth > 0 && videoHeight > 0) {

			int width, height;

			float heightRatio = (float) videoHeight / (float) getHeight();
			float widthRatio = (float) videoWidth / (float) getWidth();
			// The larger ratio marks the side that overflows more, and dividing both sides by it
			// fits the video inside. For example, 1280x720 in 640x480 gives ratios 1.5 and 2, so
			// 640x360.
			if (heightRatio > widthRatio) {
				height = (int) Math.ceil((float) videoHeight / heightRatio);
				width = (int) Math.ceil((float) videoWidth / heightRatio);
			} else {
				height = (int) Math.ceil((float) videoHeight / widthRatio);
				width = (int) Math.ceil((float) videoWidth / widthRatio);
			}

			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
