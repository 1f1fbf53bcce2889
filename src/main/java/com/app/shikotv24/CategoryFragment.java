/*
 * Shows a grid of categories fetched as JSON from the server, and opens the category screen when
 * one is tapped. When the device is online, a background task fetches the endpoint each time the
 * view is created and each time the fragment resumes. Its result is parsed into the shared
 * categories list, and a fresh adapter then binds that list to the grid. A tap copies the chosen
 * item's fields into static ServerConfig fields, which is how they reach the next activity, since
 * the intent carries no extras.
 */
package com.app.shikotv24;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.data.model.category.CategoryItem;
import com.shikotv24_v5.R;
import com.ui.adapter.CategoryAdapter;
import com.util.AlertDialogHelper;
import com.util.NetworkHelper;
import com.util.ServerConfig;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

	ProgressBar progressBar;
	GridView gridView;
	/**
	 * Filled only in the load task's onPostExecute and read by position in the click listener, so
	 * grid positions must match list order.
	 */
	List<CategoryItem> categories;
	CategoryAdapter adapter;

	private CategoryItem selected;
	AlertDialogHelper dialogHelper = new AlertDialogHelper();

	/**
	 * The selected category's ads value up to its first colon, e.g. "1:30" gives "1"; it is set
	 * and tested in the click listener.
	 */
	String typePrefix = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.category_fragment, container, false);

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		gridView = (GridView) v.findViewById(R.id.lsv_latest);

		// Created before the task starts, so onPostExecute always has a list to clear and fill.
		categories = new ArrayList<CategoryItem>();


		// With no connection nothing is fetched, no message is shown here, and the grid stays
		// empty.
		if (NetworkHelper.isNetworkConnected(getActivity())) {
			new LoadCategoriesTask().execute(ServerConfig.apiEndpointHttps);
		}

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				selected = categories.get(position);

				

				// The next activity is started without extras, so these static fields carry the
				// choice, and they must be set before startActivity below.
				ServerConfig.categoryId = selected.getCid();
				ServerConfig.categoryName = selected.getCategoryName();
				ServerConfig.categoryHasAds = selected.getCategoryHasAds();
				ServerConfig.appActive = selected.getAppActive();
				ServerConfig.appTitle = selected.getAppTitle();
				ServerConfig.appMessage = selected.getAppMessage();
				ServerConfig.appPackage = selected.getAppPackage();
				ServerConfig.appLink = selected.getAppLink();

				try {
					// A value with no colon splits to itself, so "1" gives "1", and "1:30" gives
					// "1" too.
					String[] split = ServerConfig.categoryHasAds.split(":");
					typePrefix = split[0];
				}catch (Exception e){
					e.printStackTrace();
				}

				Log.e("FUNKSION1 U NJOH? : "+typePrefix);


				// Either form turns the timer on: "1" passes the first test and "1:30" the second.
				// Only then is the category timer parsed into timeoutMillis; otherwise the earlier
				// value stays.
				if (ServerConfig.categoryHasAds.toLowerCase().equals("1") || typePrefix.equals("1")){
					ServerConfig.timeoutMillis = Integer.parseInt(selected.getCategoryTimer());
				}

				Intent intent = new Intent(getActivity(), CategoryItemActivityTib.class);
				startActivity(intent);
			}

		});
		return v;
	}

	/**
	 * Builds a new adapter over the current categories list on each call, replacing whatever
	 * adapter the grid had.
	 */
	public void bindAdapter(){
		adapter = new CategoryAdapter(getActivity(),
				R.layout.list_row_new, categories);
		gridView.setAdapter(adapter);
	}



	private class LoadCategoriesTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL given to execute; onPostExecute treats a null or empty return
			// as a failure.
			return NetworkHelper.fetchUrl(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);

			// Cleared before the isAdded check, so even a discarded result leaves the list empty.
			categories.clear();

			// Left before the answer came: there is no activity to show it in.
			if (!isAdded()) {
				return;
			}

			if (result == null || result.length() == 0) {
				
					// Shows both a toast and a dialog, then returns without rebinding the adapter.
					showToast(getString(R.string.conn_msg3));
					dialogHelper.showAlert(getActivity(), getString(R.string.conn_msg4),
							getString(R.string.conn_msg2), false);
				return;
			}

			try {
				JSONObject responseObject = new JSONObject(result);
				// The response must be an object holding an array under this key; each element
				// becomes one CategoryItem, and all ten fields are required.
				JSONArray entryObjects = responseObject
						.getJSONArray("shikotv24_API");

				for (int i = 0; i < entryObjects.length(); i++) {
					JSONObject catObj = entryObjects.getJSONObject(i);
					CategoryItem item = new CategoryItem();

					item.setCategoryName(catObj.getString("category_name"));
					item.setCid(catObj.getInt("cid"));
					item.setCategoryImage(catObj.getString("category_image"));
					item.setCategoryHasAds(catObj.getString("category_hasads"));
					item.setCategoryTimer(catObj.getString("category_timer"));
					item.setAppActive(catObj.getString("app_active"));
					item.setAppTitle(catObj.getString("app_title"));
					item.setAppMessage(catObj.getString("app_message"));
					item.setAppPackage(catObj.getString("app_package"));
					item.setAppLink(catObj.getString("app_link"));

					categories.add(item);
				}
			} catch (JSONException e) {
				// A missing key or wrong type stops the loop, but items already added are kept and
				// bound below, so if the third entry lacks cid the grid shows the first two.
				e.printStackTrace();
			}
			bindAdapter();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResume() {
		
		super.onResume();

		// Fetches again on every resume, so coming back from the category screen reloads the list.
		if (NetworkHelper.isNetworkConnected(getActivity())) {
			new LoadCategoriesTask().execute(ServerConfig.apiEndpointHttps);
		}
	}

}
