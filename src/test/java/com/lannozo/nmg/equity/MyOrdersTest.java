/*
 * Signs in through the real screens, opens My Orders from HomeActivity and inspects the rows that
 * the list adapter builds from the server's order data. A second account with no orders covers the
 * empty case. The info button covers navigation to the terms screen.
 */
package com.lannozo.nmg.equity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyOrdersTest extends AppTestBase {

	@Test
	public void listsTheOrdersOfTheSignedInAccount() {
		ListView list = (ListView) openOrders(signedInHome()).findViewById(R.id.orderList);
		// The signed-in account has four orders in the server data, and row 0 is order 1001.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1001", text(row, R.id.id));
		assertEquals("01/01/2015", text(row, R.id.date));
		assertEquals("R 120.00", text(row, R.id.type));
		assertEquals("Price", text(row, R.id.typeLabel));
		// Colours are compared as ints: Color.parseColor turns #1f98d0 into the same int that
		// getCurrentTextColor reports.
		assertStatus(row, "Processing", "#1f98d0");
	}

	@Test
	public void eachStatusShowsInItsColour() {
		ListView list = (ListView) openOrders(signedInHome()).findViewById(R.id.orderList);
		assertStatus(list.getAdapter().getView(1, null, list), "Completed", "#8bd01f");
		// Checkout and Shipped share the same red, so only Processing and Completed have colours
		// of their own.
		assertStatus(list.getAdapter().getView(2, null, list), "Checkout", "#d01f1f");
		assertStatus(list.getAdapter().getView(3, null, list), "Shipped", "#d01f1f");
	}

	@Test
	public void accountWithoutOrdersShowsNoOrderFound() {
		HomeActivity home = next(signIn("bob@example.com", "secret2"), HomeActivity.class);
		ListView list = (ListView) openOrders(home).findViewById(R.id.orderList);
		// When there are no orders, no adapter is set at all, and only the toast tells the user.
		assertEquals("No order found", ShadowToast.getTextOfLatestToast());
		assertNull(list.getAdapter());
	}

	@Test
	public void infoButtonOpensTheTerms() {
		MyOrdersActivity orders = openOrders(signedInHome());
		orders.findViewById(R.id.btn_info).performClick();
		next(orders, InfoActivitySingup.class);
	}

	private MyOrdersActivity openOrders(HomeActivity home) {
		home.findViewById(R.id.my_orders).performClick();
		MyOrdersActivity orders = next(home, MyOrdersActivity.class);
		// drain lets the orders request finish before the list is read.
		drain();
		return orders;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertStatus(View row, String status, String colour) {
		TextView view = (TextView) row.findViewById(R.id.status);
		assertEquals(status, view.getText().toString());
		assertEquals(Color.parseColor(colour), view.getCurrentTextColor());
	}
}
