package pl.oblevia.fireclock.free.crosspromo;

/**
 * A screen that shows the cross promo set again once new data is downloaded.
 */
public interface CrossPromoRefreshable {
	public void refreshData();
}
