/*
 * Job that builds the volume list through the owning DirectoryLoader. An exception is logged and
 * returns null, while a null volume list returns an empty list.
 */
package com.obdevo.tv.business.browse;

import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.business.Job;
import com.obdevo.tv.view.model.VolumeInfo;

import java.util.List;

class VolumeLoadTask implements Job {

    final DirectoryLoader owner;

    VolumeLoadTask(DirectoryLoader loader) {
        this.owner = loader;
    }

    @Override
    public Object call() {
        List<VolumeInfo> result = null;
        try {
            result = owner.getVolumeItems();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }
}
