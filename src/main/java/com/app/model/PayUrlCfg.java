/*
 * Holder of one page address string, with a getter only.
 */
package com.app.model;

/** Pay page addresses. */
public class PayUrlCfg {
	private String serviceApplyModeUrl;

	public String getServiceApplyModeUrl() {
		return serviceApplyModeUrl;
	}
}
