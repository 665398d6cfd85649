/*
 * Listener interface that receives discovered SMB devices, one bean per call.
 */
package com.obdevo.tv.business.smb.callback;

import com.obdevo.tv.bean.smb.SmbDeviceBean;

public interface SmbDeviceCallback {
    /** 发现设备 */
    void onSmbDeviceFound(SmbDeviceBean smbDeviceBean);
}
