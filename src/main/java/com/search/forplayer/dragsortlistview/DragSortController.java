package com.search.forplayer.dragsortlistview;

import com.mobeta.android.dslv.DragSortListView;

/**
 * The drag-sort list's touch controller under the name the fragments use.
 */
public class DragSortController extends com.mobeta.android.dslv.DragSortController {

	public DragSortController(DragSortListView listView) {
		super(listView);
	}
}
