// Stand-in for the mesh sample's ProvisioningStatusLiveData: the steps of the current
// provisioning, observable; it publishes itself on every step.
package com.brinovia.feasymesh.viewmodels;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.brinovia.feasymesh.utils.ProvisionerStates;

import java.util.ArrayList;
import java.util.List;

public class ProvisioningStatusLiveData extends LiveData<ProvisioningStatusLiveData> {

    private final List<ProvisionerProgress> progress = new ArrayList<>();

    /** The latest step, or null before provisioning started. */
    public ProvisionerProgress getProvisionerProgress() {
        return progress.isEmpty() ? null : progress.get(progress.size() - 1);
    }

    void clear() {
        progress.clear();
        publish();
    }

    void onStateChanged(ProvisionerStates state) {
        progress.add(new ProvisionerProgress(state));
        publish();
    }

    private void publish() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(this);
        } else {
            postValue(this);
        }
    }

    @Override
    public String toString() {
        return "ProvisioningStatusLiveData" + progress;
    }
}
