/*
 * An immutable pair of a device's name and network address, both fixed at construction and only
 * read afterwards.
 */
package com.obdevo.tv.bean.smb;

/**
 * A computer on the local network that answers on the SMB port.
 */
public class SmbDeviceBean {
	private final String name;
	private final String address;

	public SmbDeviceBean(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
