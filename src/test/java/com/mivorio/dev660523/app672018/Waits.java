/*
 * Shared test helpers: until polls a condition while running the main looper, and contextMenu
 * builds the menu a view would show on a long press.
 */
package com.mivorio.dev660523.app672018;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: waiting on the main looper, and a view's long-press menu. */
final class Waits {
	/** Runs the main looper until the condition holds (background loads post to it). */
	static void until(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of 10 ms, about ten seconds. The sleep gives background threads time
		// to post their results.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more after the loop, so a result that arrives during the last round still
		// counts.
		if (!condition.call()) {
			throw new AssertionError("condition not reached");
		}
	}

	/** The items of the context menu that a long press on the view opens. */
	static List<MenuItem> contextMenu(View view) {
		ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
		// createContextMenu calls the view's own context-menu listener, so the items are the ones
		// the app adds, without simulating a press.
		view.createContextMenu((ContextMenu) menu);
		List<MenuItem> items = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			items.add(menu.getItem(i));
		}
		return items;
	}
}
