/*
 * Deprecated single-method callback taking two int values when scrolling changes.
 */
package com.bravano.findar.ui;

@Deprecated
public interface IOnScrollListner {

	void onScrollChanged(int l, int t);
}
