/*
 * Builds the app's home screen. On create, it starts the push-notification and crash-reporting
 * libraries, reads server-driven settings from the "DATABASE" shared preferences, runs a signature
 * check and requests storage permission. It then shows at most one styled announcement dialog
 * chosen from those settings. Next it loads a no-cache web page into a WebView, hides it when
 * offline, and fills a two-tab ViewPager. The back key asks for confirmation before closing, and
 * onResume reloads the WebView, so it relies on onCreate having assigned webView. As a permission
 * observer it warns the user when notifications go from enabled to disabled.
 */
package com.app.shikotv24;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dialogs.styled.StyledDialog;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.PiracyCheckerUtils;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OneSignal;
import com.shikotv24_v5.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements OSPermissionObserver {
	android.support.v7.widget.Toolbar toolbar;
	WebView webView;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Icons are indexed by tab position, so their order must match the order fragments are added
	 * in setupViewPager: index 0 for CategoryFragment, index 1 for WebLinksFragment.
	 */
	private int[] tabIcons = {
			R.drawable.shikotv241,
			R.drawable.filseriale
	};

	/**
	 * The order of addFragment calls fixes the page positions: position 0 is CategoryFragment
	 * titled "ShikoTv 24", position 1 is WebLinksFragment titled "Filma".
	 */
	private void setupViewPager(ViewPager viewPager) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new CategoryFragment(), "ShikoTv 24");
		adapter.addFragment(new WebLinksFragment(), "Filma");
		viewPager.setAdapter(adapter);
	}
	/**
	 * getTabAt(0) and getTabAt(1) only return tabs after setupWithViewPager has created them from
	 * the adapter's two pages, so onCreate calls this last.
	 */
	private void setupTabIcons() {
		tabLayout.getTabAt(0).setIcon(tabIcons[0]);
		tabLayout.getTabAt(1).setIcon(tabIcons[1]);
	}
	/**
	 * Keeps two parallel lists so that a fragment and its title share one index; addFragment
	 * appends to both, which keeps them aligned.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions 0 to getCount()-1; any other index would throw
			// from ArrayList.get.
			return fragments.get(position);
		}
		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
	/**
	 * The type decides the buttons. With "update", the negative button exits the app and the
	 * positive one opens url and then exits. With "njoftim", a single positive button labelled
	 * with OpenWithBrowser only dismisses. With "urlnjoftime", the negative button dismisses and
	 * the positive one opens url while the app keeps running. Any other type shows the dialog with
	 * no buttons set here. type must be non-null because equals is called on it.
	 */
	public void showAlertDialog(Context context,
								String title,
								String textTittle,
								String subtitle,
								String urlpositive,
								String OpenWithBrowser,
								final String url,
									final String type) {
		StyledDialog.Builder mBuilder = new StyledDialog.Builder(MainActivity.this);
		mBuilder.setTitle(title);
		mBuilder.setSubtitle(textTittle);
		mBuilder.setBody(subtitle);
		mBuilder.setHeaderColor(R.color.m_tab_clr);

		if (type.equals("update")) {
			mBuilder.setNegativeText(OpenWithBrowser);
			mBuilder.setNegativeColor(R.color.black);
			mBuilder.setOnNegativeClicked(new StyledDialog.OnNegativeClicked() {
				@Override
				public void onClick(View view, Dialog dialog) {
					// finish plus System.exit(0) ends the whole process, not just this activity,
					// so an update notice cannot be dismissed back into the app.
					finish();
					System.exit(0);
				}
			});
			mBuilder.setPositiveText(urlpositive);
			mBuilder.setPositiveColor(R.color.m_tab_clr);
			mBuilder.setOnPositiveClicked(new StyledDialog.OnPositiveClicked() {
				@Override
				public void onClick(View view, Dialog dialog) {
					// Uri.parse on an empty url still builds an intent; if no app handles it, the
					// app still closes.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					finish();
					System.exit(0);
				}
			});

		} else if(type.equals("njoftim")) {
			// In this case the OpenWithBrowser text labels the only button, and it does nothing
			// but close the dialog.
			mBuilder.setPositiveText(OpenWithBrowser);
			mBuilder.setPositiveColor(R.color.m_tab_clr);
			mBuilder.setOnPositiveClicked(new StyledDialog.OnPositiveClicked() {
				@Override
				public void onClick(View view, Dialog dialog) {
					dialog.dismiss();
				}
			});
		} else if(type.equals("urlnjoftime")) {
			mBuilder.setNegativeText(OpenWithBrowser);
			mBuilder.setNegativeColor(R.color.black);
			mBuilder.setOnNegativeClicked(new StyledDialog.OnNegativeClicked() {
				@Override
				public void onClick(View view, Dialog dialog) {
					dialog.dismiss();
				}
			});
			mBuilder.setPositiveText(urlpositive);
			mBuilder.setPositiveColor(R.color.m_tab_clr);
			mBuilder.setOnPositiveClicked(new StyledDialog.OnPositiveClicked() {
				@Override
				public void onClick(View view, Dialog dialog) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}
		mBuilder.show();
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Notifications that arrive while the app is in front are shown in the notification shade
		// rather than as an in-app alert.
		OneSignal.startInit(this).a(false).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).b(false).init();
		// Registers this activity so that onOSPermissionChanged runs when the user changes
		// notification permission.
		OneSignal.addPermissionObserver(this);
		Fabric fabric = new Fabric.Builder(this).kits(new Crashlytics()).debuggable(false).build();
		Fabric.with(fabric);
		// Mode 0 is MODE_PRIVATE. Every key is read with a "" default, so a missing key yields an
		// empty string, not null, and simply fails the "aktive" comparisons below.
		SharedPreferences prefsuser = getSharedPreferences("DATABASE", 0);
		prefsuser.getString("bannerid", "");
			final   String popsecaktive = prefsuser.getString("popsecaktive", "");
				final String njoftimBox = prefsuser.getString("njoftimebox", "");
		final String urlNjoftimBox = prefsuser.getString("urlnjoftimebox", "");
		final	String updateBox = prefsuser.getString("updatebox", "");

			final String title = prefsuser.getString("title", "");
			final String textTittle = prefsuser.getString("subtitle", "");
			final String subtitle = prefsuser.getString("body", "");
		final String url = prefsuser.getString("urlopen", "");
		final String OpenWithBrowser = prefsuser.getString("butonnegativtxt", "");
		final String urlpositive = prefsuser.getString("butonpositivtxt", "");
        final String userIP = prefsuser.getString("userIP", "");
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_main);
		toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.app_name_Title));
		setSupportActionBar(toolbar);

		// Runs the signature check. If it fails, dontAllow shows a blocking dialog and sends the
		// Android ID, a fresh random UUID, the build serial and the stored userIP as a custom
		// analytics event. If the check cannot complete, onError logs an event and shows a toast.
		// If it passes, allow does nothing.
		PiracyChecker checker = new PiracyChecker(this).a("czs/FDS3pjkHRlIMuGBXSyZCFds=").a().callback(new PiracyCheckerCallback() {
			@Override
			public void dontAllow(PiracyCheckerError piracyCheckerError, PirateApp app) {
				AlertDialog.Builder builder;
				// The Material alert theme exists only from Lollipop (API 21), so older devices
				// fall back to the default dialog theme.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
				} else {
					builder = new AlertDialog.Builder(MainActivity.this);
				}
				builder.setTitle("ERROR!");
				builder.setIcon(io.vov.vitamio.R.drawable.ic_launcher);
				// Without cancelling, back presses and outside taps cannot close the dialog; only
				// its button, which opens a link and finishes the activity, leaves it.
				builder.setCancelable(false);
				builder.setMessage("Ky App Eshte Modifikuar Perdorimi NUK Lejohet! Nese Deshironi Te Shtoni Siguri Ne App Tuaj Me Kontaktoni Duke Prekur Butonin Me Poshte \n\n Kjo Siguri Eshte Shtuar Nga Ardit Shembull Nese Doni Kete Metode Ose Programin Tuaj Personal Me Kontaktoni Me Poshte :)")
						.setPositiveButton("Click Me!", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("https://m.me/arditshembull"));
								startActivity(intent);
								finish();
							}
						});
				builder.show();
				String android_id = android.provider.Settings.Secure.getString(getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
				Log.e("AndroidID", android_id);
				UUID uuid = UUID.randomUUID();
				String myRandom = uuid.toString();
				Log.e("UUID", myRandom);
				Log.i("TAG", "android.os.Build.SERIAL: " + android.os.Build.SERIAL);
				String serialNumber = Build.SERIAL;
				Answers.getInstance().logCustom(new CustomEvent("App HACKUUID: " + myRandom + "Serial Number: "+serialNumber + "IP:" + userIP));
			}

			@Override
			public void onError(PiracyCheckerError piracyCheckerError) {
				Answers.getInstance().logCustom(new CustomEvent("App Hack OnError "));
				Toast.makeText(MainActivity.this, "ERROR KONTROLLI APP E MODIFIKUAR", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void allow() {

			}
		});
		checker.b();
		String sign = PiracyCheckerUtils.a(this);
		Log.e("SIGNATURE", sign);

		// Both callbacks are empty, so the app carries on the same way whether storage permission
		// is granted or denied.
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
			}
			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {

			}
		};
		// The settings button lets the user grant storage permission by hand after denying it; the
		// rationale and denied texts are shown by the library at the matching steps.
		TedPermission.with(this).setPermissionListener(permissionlistener).setDeniedCloseButtonText("Mbylle").setGotoSettingButton(true)
				.setGotoSettingButtonText("Lejo Manualisht").setRationaleConfirmText("Garanto Lejen")
				.setRationaleMessage("Ju Lutem Lejoni Akses " + getResources().getString(R.string.app_name)
				+ " Qe Te Mund Te Shfaqen Logot e Kanaleve/Kategorive :)")
				.setDeniedMessage("Ju Lutem Lejoni Aksesin. Mos e Keni Problem Pasi Ne e Perdorim Ate Vetem Per Te Shfaqur Logot e Kategorive/Kanaleve\n\n " +
						"Nese Deshironi Te Na Lejoni Qe Te Shfaqin Logot e Kategorive/Kanaleve Shkoni Tek Settings Duke Prek Butonin Me Poshte ose hapni dhe Mbylleni "
						+ getResources().getString(R.string.app_name) + " Qe Te Dali Serisht Tabela Per Te Garantuar Lejen :)")
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();


				// At most one dialog appears per launch, in this precedence: njoftim, then update,
				// then urlnjoftime. toLowerCase makes the match case-insensitive. For example,
				// with njoftimebox "AKTIVE" and updatebox "aktive", only the njoftim dialog is
				// shown.
				if(njoftimBox.toLowerCase().equals("aktive")) {
					showAlertDialog(this,
							title,
							textTittle,
							subtitle,
							urlpositive,
							OpenWithBrowser,
							url,"njoftim");
				} else {
					if(updateBox.toLowerCase().equals("aktive")) {
						// The update variant is given an empty negative label, so its exit button
						// is shown with no text.
						showAlertDialog(this,
								title,
								textTittle,
								subtitle,
								urlpositive,
								"",
								url,"update");
					} else {
						if(urlNjoftimBox.toLowerCase().equals("aktive")) {
							showAlertDialog(this,
									title,
									textTittle,
									subtitle,
									urlpositive,
									OpenWithBrowser,
									url,"urlnjoftime");
						}
					}
				}


		// getActiveNetworkInfo returns null when there is no default network, which is why both
		// checks below test for null before isConnected.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

		// Check for network connections
		if (activeNetwork != null && activeNetwork.isConnected() &&
				popsecaktive.equals("aktive")) {
			AdPopupCounter.show(MainActivity.this);
		}
		webView = (WebView) findViewById(R.id.webview_onusers);
		// The app cache is turned off and no-cache headers are sent, so each load fetches the page
		// from the server instead of a stored copy.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// The address is built from ServerConfig's static server URL and subdomain path plus
		// "singlech.html".
		String urlToLoad = com.util.ServerConfig.httpServerUrl + com.util.ServerConfig.subdomainPath+ "singlech.html";
		Map<String, String> extraHeaders = new HashMap<String, String>(2);
		extraHeaders.put("Pragma", "no-cache");
		extraHeaders.put("Cache-Control", "no-cache");
		webView.loadUrl(urlToLoad, extraHeaders);
		// The page load has already been requested either way; going offline only hides the
		// WebView with GONE, so it also takes no layout space.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			Log.e("Internet", "Interneti Aktiv");
		} else {
			Log.e("Internet", "Interneti Jo Aktiv");
			webView.setVisibility(View.GONE);
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		setupViewPager(viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Tabs are created from the adapter set in setupViewPager, so the adapter must be attached
		// before this call and before setupTabIcons.
		tabLayout.setupWithViewPager(viewPager);
		setupTabIcons();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key, so the activity stays open unless the user taps
		// "Po", which calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				builder = new AlertDialog.Builder(MainActivity.this);
			}
			builder.setMessage("Jeni Te Sigurte Qe Deshironi Te Hiqni "
					+ getResources().getString(R.string.app_name) +"?");
			builder.setPositiveButton("Po", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			// The negative listener adds no action; tapping it just closes the dialog and the app
			// stays open.
			builder.setNegativeButton("Jo", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled the dialog
				}
			});
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {
		// Only the transition from enabled to disabled shows the warning. Enabling notifications,
		// or a change that keeps them disabled, is only logged.
		if (stateChanges.getFrom().getEnabled() && !stateChanges.getTo().getEnabled()) {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder
						(MainActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				builder = new AlertDialog.Builder(MainActivity.this);
			}
			builder.setMessage("Njoftimet Jane Caktivizuar Nga Ju\n\nJu Lutem Aktivizojini Ato Pasi Ne Do Tju Informojme Per Gjera Te Rendesishme Ne App Si Psh:Ndeshjet Live Te Momentit, Per Kanalet, Shtimin Ose Heqjen e Kanaleve, Si Dhe Per Cdo Gje Qe Ka Lidhje Me App-ne :) \n\nPrandaj Ju Lutem Aktivizojeni Ate Perseri :)");
			builder.show();
		}
		Log.i("Debug", "onOSPermissionChanged: " + stateChanges);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.about) {
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the page on every return to the foreground, including the first onResume
		// straight after onCreate has started the initial load.
		webView.reload();
	}

}
