/*
 * A ViewHandler that never takes part: isEnabled is false, getPriority is 0, and attach and
 * bindView return false without reading or changing their arguments.
 */
package com.mivorio.dev660523.app672018;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpHandlerF extends ViewHandler {
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getPriority() {
        return 0;
    }

    @Override
    public final boolean attach(Activity activity, ViewGroup viewGroup, int position) {
        return false;
    }

    @Override
    protected final boolean bindView(Activity activity, View view) {
        return false;
    }
}
