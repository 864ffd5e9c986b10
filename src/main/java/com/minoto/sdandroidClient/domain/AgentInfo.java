package com.minoto.sdandroidClient.domain;

/**
 * 经销商信息：名称、电话、充值卡价格（元/年/站点）。
 * Filled by ParseAgentInfo from the getAgentInfo reply; values stay as the service sent them.
 */
public class AgentInfo {

	private String agentName;

	private String agentTel;

	private String cardPrice;

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentTel() {
		return agentTel;
	}

	public void setAgentTel(String agentTel) {
		this.agentTel = agentTel;
	}

	public String getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(String cardPrice) {
		this.cardPrice = cardPrice;
	}
}
