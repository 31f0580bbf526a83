/*
 * Defers the one-time loadData call until the fragment is both visible to the user and past
 * onActivityCreated, whichever of the two happens last.
 */
package com.alratec.module.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

public abstract class LazyFragment extends BaseFragment {
    private boolean dataLoaded;
    private boolean viewCreated;

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.viewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint that arrives before onActivityCreated does nothing, since viewCreated is
        // still false; onActivityCreated then retries.
        if (getUserVisibleHint()){
            tryLoadData();
        }

    }

    // loads only once, after the activity is created and the page is visible
    private void tryLoadData() {
        if (getUserVisibleHint() && viewCreated && !dataLoaded) {
            loadData();
            // Never reset, so hiding and showing the fragment again does not reload.
            this.dataLoaded = true;
        }
    }

    @VisibleForTesting
    public abstract void loadData();
}
