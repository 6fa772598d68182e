package com.renteria.android.event;

/**
 * a seriesProductList item click event
 * 
 */
public class SeriesProductListClickEvent extends Event {

	public int pos;

	/**
	 * @param pos
	 */
	public SeriesProductListClickEvent(int pos) {
		// pos is stored without any range check against the list size.
		super();
		this.pos = pos;
	}
}
