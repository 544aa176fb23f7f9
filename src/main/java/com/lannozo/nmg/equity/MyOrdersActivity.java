/*
 * Shows the user's orders in a list. onCreate sets up the header, the info button and a custom
 * action bar, then starts getMyOderDetails. That task fetches a JSON array in the background and,
 * back on the UI thread, either shows a toast for an error or empty result or hands the array to
 * OrderListAdapter. The adapter reads each row straight from that array by position, reuses row
 * views through ViewHolder tags and maps the raw status to a label and colour.
 */
package com.lannozo.nmg.equity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannozo.nmg.equity.utilities.JSONParser;
import com.lannozo.nmg.equity.utilities.Preferences;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersActivity extends ActionBarActivity {

	ListView myOrders;
	Typeface myTypeface;
	Preferences prefs;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		
		myOrders = (ListView) findViewById(R.id.orderList);
		
		prefs = new Preferences(this);
		
		((TextView) findViewById(R.id.tv_date)).setText("Order Details");
        // Loaded once here and read by every adapter row for its label text, so it must be set
        // before the task that creates the adapter starts.
        myTypeface = Typeface.createFromAsset(getAssets(),"font/lato_light.ttf");
        
        ImageView btn_info = (ImageView)findViewById(R.id.btn_info);
        
        // The info button opens the terms screen.
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyOrdersActivity.this, InfoActivitySingup.class);
                startActivity(i);
            }
        });
        
        // Together these steps hide the default title and icon, give the bar a white background
        // and replace its content with the inflated action_bar_items view.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        LayoutInflater inflater  = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.action_bar_items, null);
        getSupportActionBar().setCustomView(v);
        Typeface myTypefaceBlack = Typeface.createFromAsset(getAssets(),"font/lato_black.ttf");
        
        // The header gets the heavier Lato face while the row labels use the light one.
        TextView header = (TextView)findViewById(R.id.header);
        header.setTypeface(myTypefaceBlack);
        
        // Started last, so that prefs, the list view and myTypeface are already assigned when the
        // result arrives.
        new getMyOderDetails().execute();
	}
	
	/**
	 * Background Async Task to get order details
	 * */
	class getMyOderDetails extends AsyncTask<String, String, Boolean> {
		/**
		 * Each task instance builds its own dialog, so running the task again does not reuse an
		 * earlier one.
		 */
		private ProgressDialog pDialog;
		String json = null;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MyOrdersActivity.this);
			pDialog.setMessage(getString(R.string.pls_wait));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Getting order details from url
		 * */
		protected Boolean doInBackground(String... args) {
			Boolean res = true;
			try {
				JSONParser parser = new JSONParser(MyOrdersActivity.this);
				// Any exception during the fetch becomes a false result, which onPostExecute
				// reports as server-not-found.
				json = parser.getOrderDetails(ORDER_URL);

			} catch (Exception e) {
				res = false;
			}
			return res;
		}

		/**
		 * After completing background task Dismiss the progress dialog *
		 **/
		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before any branch, so every exit path below removes it,
			// including the early return.
			pDialog.dismiss();

			try {

				if (result) {

					System.out.println("Json " + json);
					// Starts empty only so the variable has a value; a reply that does not parse
					// as an array shows a toast and returns before the list is touched.
					JSONArray orders = new JSONArray();

					try {
						orders = new JSONArray(json);

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MyOrdersActivity.this, "Could not load your orders. Please try again later.",
								Toast.LENGTH_LONG).show();
						return;
					}

					// An empty array leaves the list without an adapter and only shows a toast.
					if (orders.length() == 0)
						Toast.makeText(MyOrdersActivity.this, "No order found",
								Toast.LENGTH_LONG).show();
					else 
						myOrders.setAdapter(new OrderListAdapter(MyOrdersActivity.this,orders));
					
				} else
					Toast.makeText(MyOrdersActivity.this, R.string.server_not_found,
							Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				// The outer catch absorbs failures from the toasts or from setting the adapter.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds rows directly from the JSON array. The row count is the array length, and each row's
	 * fields are read by index each time the row is shown.
	 */
	public class OrderListAdapter extends BaseAdapter {
		private final Activity context;
		private final  JSONArray obj;

		public OrderListAdapter(Activity context, JSONArray obj) {
			this.context = context;
			this.obj = obj;
		}


        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
            View rowView=convertView;

            // A new row is inflated only when no recycled view is offered; its child views are
            // looked up once and kept in the tag for later calls.
            if (rowView == null)
            {

                LayoutInflater inflater = context.getLayoutInflater();
                rowView= inflater.inflate(R.layout.my_orders_item, null);

                ViewHolder viewHolder = new ViewHolder();

                viewHolder.id = (TextView)rowView.findViewById(R.id.id);
                viewHolder.type = (TextView)rowView.findViewById(R.id.type);
                viewHolder.date = (TextView)rowView.findViewById(R.id.date);
                viewHolder.status = (TextView)rowView.findViewById(R.id.status);

                viewHolder.idLabel = (TextView)rowView.findViewById(R.id.idLabel);
                viewHolder.typeLabel = (TextView)rowView.findViewById(R.id.typeLabel);
                viewHolder.dateLabel = (TextView)rowView.findViewById(R.id.dateLabel);

                rowView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) rowView.getTag();
            try {

                // A missing key throws JSONException, which is caught below. Fields set before the
                // failure show the new order, while later fields keep whatever a recycled row
                // showed before.
                JSONObject orderObj = obj.getJSONObject(position);
                holder.id.setText(orderObj.getString("order_id"));

                // server sends the date in seconds; Date expects milliseconds
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                // Appending three zeros multiplies the seconds by 1000, e.g. "1500" becomes
                // 1500000 milliseconds.
                String dateString = formatter.format(new Date(Long.parseLong(orderObj.getString("date")+"000")));
                holder.date.setText(dateString);

                // The "type" view shows the price, which is why its label is set to "Price" below.
                holder.type.setText(orderObj.getString("price"));

                String status = orderObj.getString("status");

                // Statuses are compared without regard to case: Pending shows as Processing,
                // Completed as itself, and checkout_payment as Checkout, each in its own colour.
                // Any other status shows its raw text in the same colour as Checkout.
                if(status.equalsIgnoreCase("Pending")){
                    holder.status.setText("Processing");
                    holder.status.setTextColor(Color.parseColor("#1f98d0"));
                }

                else if(status.equalsIgnoreCase("Completed")){
                    holder.status.setText("Completed");
                    holder.status.setTextColor(Color.parseColor("#8bd01f"));
                }
                else if(status.equalsIgnoreCase("checkout_payment")){
                    holder.status.setText("Checkout");
                    holder.status.setTextColor(Color.parseColor("#d01f1f"));
                }
                else{
                    holder.status.setText(status);
                    holder.status.setTextColor(Color.parseColor("#d01f1f"));
                }

                holder.typeLabel.setText("Price");

                holder.idLabel.setTypeface(myTypeface);
                holder.typeLabel.setTypeface(myTypeface);
                holder.dateLabel.setTypeface(myTypeface);

            } catch (JSONException e) {
                e.printStackTrace();
            }

			return rowView;
		}

		@Override
		public int getCount() {
			// getCount follows the array length, so each position passed to getView is a valid
			// array index.
			return obj.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

	private String ORDER_URL = "https://equity.example/apiV2/orders";

	/**
	 * Static, so holders keep no reference to the activity; they cache the row's child views
	 * between getView calls.
	 */
	static class ViewHolder {
		public TextView id, type, date, status, idLabel, typeLabel, dateLabel;
	}
	
	 @Override
	    public void onStart() {
	        super.onStart();
	        // Paired with the stop calls in onStop, so analytics sessions follow the activity's
	        // visible lifetime.
	        EasyTracker.getInstance(this).activityStart(this); // Google Analytics
	        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    }


	    @Override
	    public void onStop() {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this); // Google Analytics
	         FlurryAgent.onEndSession(this);
	    }
		
		
}
