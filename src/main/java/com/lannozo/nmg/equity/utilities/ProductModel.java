package com.lannozo.nmg.equity.utilities;

/**
 * Holds one product's id, name, notes, price, SKU and airtime command, all as strings. The
 * constructor sets them together, and plain getters and setters change them afterwards. The price
 * is kept as text, so callers must parse it before any arithmetic.
 */
public class ProductModel {
	String mProductId;
	String mName;
	String mNotes;
	String mPrice;
	String mSku;
	/**
	 * airTimeCmd is the only field without the m prefix, so its accessors are named getAirTimeCmd
	 * and setAirTimeCmd.
	 */
	String airTimeCmd;

	public ProductModel(String productId, String name, String notes,
			String price, String sku,String airtime) {
		this.mProductId = productId;
		this.mName = name;
		this.mNotes = notes;
		this.mPrice = price;
		this.mSku = sku;
		this.airTimeCmd = airtime;
	}

	public String getAirTimeCmd() {
		return airTimeCmd;
	}

	public void setAirTimeCmd(String airTimeCmd) {
		this.airTimeCmd = airTimeCmd;
	}

	public String getmProductId() {
		return mProductId;
	}

	public void setmProductId(String mProductId) {
		this.mProductId = mProductId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmNotes() {
		return mNotes;
	}

	public void setmNotes(String mNotes) {
		this.mNotes = mNotes;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmSku() {
		return mSku;
	}

	public void setmSku(String mSku) {
		this.mSku = mSku;
	}

}
