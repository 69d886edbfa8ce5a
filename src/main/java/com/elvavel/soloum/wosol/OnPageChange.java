/*
 * Callback through which the pager adapter reports the index of each newly selected page.
 */
package com.elvavel.soloum.wosol;

public interface OnPageChange {
	void pageChange(int pageNumber);
}
