/*
 * AdLoader tries handlers by descending getPriority, skips disabled ones and stops at the first
 * attach that returns true; the position is the placement ordinal or -1.
 */
package com.mivorio.dev660523.app672018;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A source of views for an ad slot.
 */
public abstract class ViewHandler {
	protected abstract boolean isEnabled();

	protected abstract int getPriority();

	/**
	 * Places this handler's view in the slot; false when it has none.
	 */
	public abstract boolean attach(Activity activity, ViewGroup viewGroup, int position);

	protected abstract boolean bindView(Activity activity, View view);
}
