package com.search.forplayer.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

/**
 * The drag-sort list under the name the layouts use.
 */
public class QuyenDragSortListView extends DragSortListView {

	public QuyenDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
