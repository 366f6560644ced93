/* Stand-in for the UC game SDK: what a pay call asks for. */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private boolean allowContinuousPay = true;
	private String customInfo;
	private int serverId;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String toString() {
		return "customInfo=" + customInfo + " serverId=" + serverId + " allowContinuousPay=" + allowContinuousPay;
	}
}
