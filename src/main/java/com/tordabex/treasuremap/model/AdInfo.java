/*
 * Plain mutable record for one ad-settings entry; only adShow and detailBindo can be read back,
 * while no, category and mainBindo can be set but have no getters.
 */
package com.tordabex.treasuremap.model;

/**
 * One entry of the ad settings that Loading_Activity fetches.
 */
public class AdInfo {

	private String no;
	private String category;
	private int adShow;
	private int mainBindo;
	private int detailBindo;

	public void setNo(String no) {
		this.no = no;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getAdShow() {
		return adShow;
	}

	public void setAdShow(int adShow) {
		this.adShow = adShow;
	}

	public void setMainBindo(int mainBindo) {
		this.mainBindo = mainBindo;
	}

	public int getDetailBindo() {
		return detailBindo;
	}

	public void setDetailBindo(int detailBindo) {
		this.detailBindo = detailBindo;
	}
}
