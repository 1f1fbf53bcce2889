package com.app.shikotv24;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dialogs.styled.StyledDialog;
import com.github.javiersantos.adblockeradvise.AdBlockerAdvise;
import com.helper.storage.ActivityHelper;
import com.shikotv24_v5.R;
import com.util.ServerConfig;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class unepoluaj extends AppCompatActivity {
	private static String logTag = "unepoluaj";
	private static String dataUrl = ServerConfig.serverUrl + ServerConfig.subdomainPathAlias + "shikotv_1.5.json";
	private static String fallbackDataUrl = ServerConfig.serverUrlHttp + ServerConfig.subdomainPathAlias + "shikotv_1.5.json";
	private static String currentDataUrl = dataUrl;

	public static void fetchAlbanianTvData(final Context ctx) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		final ActivityHelper helper = new ActivityHelper(ctx);

		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.GET,
					helper.getString("albaniantv_urldata"), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.d(logTag, response.toString());

							try {
								String json_ua = response.getString(helper.getString("albaniantv_uastring"));
								String json_tok = response.getString(helper.getString("albaniantv_tokstring"));
								helper.putString("albaniantv_useragent", json_ua);
								helper.putString("albaniantv_tokendown", json_tok);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(logTag, "Error: " + error.getMessage());
						}
					});
			AppController.getInstance().addToRequestQueue(jsObjRequest);
		}
	}

	SharedPreferences prefs = null;
	SharedPreferences kodiPrefs = null;
	
	String gameUrl = "https://html5.gamedistribution.com/6fbc352322e748ec883ac0126ec38b9f/";
	String isNeeded = "yes";
	String kodiCode  = "45670";
	
	private boolean isPackageInstalled(String packagename, PackageManager pm) {
		try {
			pm.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void loadRemoteConfig(final Context ctx) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		final SharedPreferences.Editor editor = getSharedPreferences("DATABASE",
				0).edit();
		final ActivityHelper helper = new ActivityHelper(ctx);

		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.GET,
					currentDataUrl, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.d(logTag, response.toString());
							fetchUserInfo();
							showAdBlockerOrSplash();
							
							try {
								final String popupId = response.getString("popupid");
								final String bannerId = response.getString("bannerid");
								final String popupBannerId = response
										.getString("banneridmesekonda");
								final String popupTime = response
										.getString("kohaadspop");
								final String popupActive = response
										.getString("popsecaktive");
								editor.putString("popsecaktive", popupActive);
								final String popupInCategory = response.getString("popupnkategori");
								editor.putString("popupnkategori", popupInCategory);
								editor.putInt("kohaadspop", Integer.parseInt(popupTime));
								editor.putString("banneridmesekonda", popupBannerId);
								editor.putString("popupid", popupId);
								editor.putString("bannerid", bannerId);
								final String elitelink = response.getString("elitelinkreq");
								editor.putString("elitelinkreq", elitelink);
								final String newagent = response.getString("useragenkan");
								
								final String ndryshemim =  response.getString("useragentim");
								final String ndryshemtv =  response.getString("useragenttv");
								editor.putString("useragentim", ndryshemim);
								editor.putString("useragenttv", ndryshemtv);
								editor.putString("useragenkan", newagent);
								final String kanatkive = response.getString("kanaktive");
								
								editor.putString("kanaktive", kanatkive);
								final String vidakt = response.getString("kanaktivevidurl");
								editor.putString("kanaktivevidurl", vidakt);
								
								final String njoftimebox = response.getString("njoftimebox");
								
								editor.putString("njoftimebox", njoftimebox);
								
								final String urlnjoftim = response.getString("urlnjoftimebox");
								
								editor.putString("urlnjoftimebox", urlnjoftim);
								
								final String updatebox = response.getString("updatebox");
								
								editor.putString("updatebox", updatebox);
								
								
								final String title = response.getString("title");
								
								editor.putString("title", title);
								
								final String subtitle = response.getString("subtitle");
								
								editor.putString("subtitle", subtitle);
								
								final String body = response.getString("body");
								
								editor.putString("body", body);
								
								final String urlopen = response.getString("urlopen");
								
								editor.putString("urlopen", urlopen);
								
								final String butonnegativtxt = response.getString("butonnegativtxt");
								
								editor.putString("butonnegativtxt", butonnegativtxt);
								
								final String butonpositivtxt = response.getString("butonpositivtxt");
								
								editor.putString("butonpositivtxt", butonpositivtxt);
								
								
								final String developedby = response.getString("developedby");
								
								editor.putString("developedby", developedby);
								
								final String fblink = response.getString("fblink");
								
								editor.putString("fblink", fblink);
								
								
								final String fbpg = response.getString("fbpgID");
								
								editor.putString("fbpgID", fbpg);
								
								String albaniantv_urltitle = response.getString("albaniantv_urldata");
								helper.putString("albaniantv_urldata", albaniantv_urltitle);
								String albaniantv_uastring = response.getString("albaniantv_uastring");
								helper.putString("albaniantv_uastring", albaniantv_uastring);
								String albaniantv_tokenstring = response.getString("albaniantv_tokstring");
								helper.putString("albaniantv_tokstring", albaniantv_tokenstring);
								
								final String filma24titulli = response.getString("filma24titulli");
								
								editor.putString("filma24titulli", filma24titulli);
								
								final String filma24link = response.getString("filma24link");
								
								editor.putString("filma24link", filma24link);
								
								final String filmaontitulli = response.getString("filmaontitulli");
								
								editor.putString("filmaontitulli", filmaontitulli);
								
								final String filmaonlink = response.getString("filmaonlink");
								
								editor.putString("filmaonlink", filmaonlink);
								
								
								final String abfilmtitulli = response.getString("abfilmtitulli");
								
								editor.putString("abfilmtitulli", abfilmtitulli);
								
								final String abfilmlink = response.getString("abfilmlink");
								
								editor.putString("abfilmlink", abfilmlink);
								
								final String shikohindititulli = response.getString("shikohindititulli");
								
								editor.putString("shikohindititulli", shikohindititulli);
								
								final String shikohindilink = response.getString("shikohindilink");
								
								editor.putString("shikohindilink", shikohindilink);
								
								final String albkinotitulli = response.getString("albkinotitulli");
								
								editor.putString("albkinotitulli", albkinotitulli);
								
								final String albkinolink = response.getString("albkinolink");
								
								editor.putString("albkinolink", albkinolink);
								
								final String filma24orgtitulli = response.getString("filma24orgtitulli");
								
								editor.putString("filma24orgtitulli", filma24orgtitulli);
								
								final String filma24orglink = response.getString("filma24orglink");
								
								editor.putString("filma24orglink", filma24orglink);
								
								final String deshtakutitulli = response.getString("deshtakutitulli");
								
								editor.putString("deshtakutitulli", deshtakutitulli);
								
								final String deshtakulink = response.getString("deshtakulink");
								
								editor.putString("deshtakulink", deshtakulink);
								
								final String filma24hdtitulli = response.getString("filma24hdtitulli");
								
								editor.putString("filma24hdtitulli", filma24hdtitulli);
								
								final String filma24hdlink = response.getString("filma24hdlink");
								
								editor.putString("filma24hdlink", filma24hdlink);
								
								fetchAlbanianTvData(ctx);
								editor.commit();

								
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),
										"Error: " + e.getMessage(),
										Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(logTag, "Error: " + error.getMessage());
							Toast.makeText(getApplicationContext(),
									error.getMessage(), Toast.LENGTH_SHORT)
									.show();

							// Older devices retry once with the fallback URL
							if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT && !currentDataUrl.equals(fallbackDataUrl)) {
								currentDataUrl = fallbackDataUrl;
								loadRemoteConfig(ctx);
							} else {
								new StyledDialog.Builder(unepoluaj.this)
								
										.setTitle("INFO")
										.setSubtitle(getString(R.string.app_name)
												+ " eshte Bllokuar Nga ISP(Kompania Juaj e Internetit) Ju Rekomandoj Qe Te Perdorni Nje VPN Si Psh. Super VPN, Trubo VPN ose kush tju punoje me mire ju rekomandojme qe te provoni derisas te jeni rehat dhe nese ju hapet programi por jo kanalet perdorni VPN serisht pasi Serverat e "+ getString(R.string.app_name) + "jane bllokuar qe te mos punojne kanalet :)")
										.setPositiveText("Mbylle")
										.setPositiveColor(R.color.m_tab_clr)
										.setOnPositiveClicked(new StyledDialog.OnPositiveClicked() {

											@Override
											public void onClick(View paramView,
													Dialog paramDialog) {
												finish();
												System.exit(0);
											}
										})
										.setBodyGravity(StyledDialog.TextGravity.CENTER)
										.setTitleGravity(StyledDialog.TextGravity.CENTER)
										.setSubtitleGravity(StyledDialog.TextGravity.CENTER)
										.setCancelable(false).build().show();
							}
						}
					});
			AppController.getInstance().addToRequestQueue(jsObjRequest);
		} else {
			startActivity(new Intent(unepoluaj.this, MainActivity.class));
		}
	}

	private void promptUninstallOldVersion(final String pkg) {
		new StyledDialog.Builder(this)

				.setTitle("Kujdes!")

				.setSubtitle("Ju Duhet Te Vshini Versionin e Kaluar Te ShikoTv 24 Per Te Perdorur Kete Version :)")

				.setPositiveText("Fshije :)").setPositiveColor(R.color.m_tab_clr)

				.setOnPositiveClicked(new StyledDialog.OnPositiveClicked() {

					@Override
					public void onClick(View paramView, Dialog paramDialog) {

						Intent intent = new Intent(Intent.ACTION_DELETE);
						intent.setData(Uri.parse("package:" + pkg));
						startActivity(intent);
						finish();
						System.exit(0);
					}
				}).setBodyGravity(StyledDialog.TextGravity.CENTER)
				.setTitleGravity(StyledDialog.TextGravity.CENTER).setSubtitleGravity(StyledDialog.TextGravity.CENTER)
				.setCancelable(false).build().show();

	}

	private void showForbiddenAppDialog(final String pkg) {
		android.support.v7.app.AlertDialog.Builder builder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new android.support.v7.app.AlertDialog.Builder(
					unepoluaj.this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new android.support.v7.app.AlertDialog.Builder(
					unepoluaj.this);
		}

		builder.setTitle("Access Denied!");
		builder.setIcon(io.vov.vitamio.R.drawable.ic_launcher);
		builder.setCancelable(false);
		builder.setMessage("You have a forbidden application installed on your device Please Uninstall This Application With The Package Name: " + pkg);
		builder.setPositiveButton("Mbylle!", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_DELETE);
				intent.setData(Uri.parse("package:" + pkg));
				startActivity(intent);
				finish();
				System.exit(0);
			}
		});
		builder.show();
	}

	private void showAdBlockerOrSplash() {
		if (AdBlockerAdvise.a()) { 
			android.support.v7.app.AlertDialog.Builder builder;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new android.support.v7.app.AlertDialog.Builder(
						unepoluaj.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				builder = new android.support.v7.app.AlertDialog.Builder(
						unepoluaj.this);
			}

			builder.setTitle("Kujdes!");
			builder.setCancelable(false);
			builder.setIcon(io.vov.vitamio.R.drawable.ic_launcher);
			builder.setMessage("Çkemi.\nPra ... ju përdorni një bllokues Reklamash!. Kjo është Ne Rregull. Ndonjëherë edhe ne e perdorim atë.\nPor pa fitimet nga reklamat, ne nuk do të ishim këtu. Dhe ne nuk Mund të Mbajme "
					+ getResources().getString(R.string.app_name)
					+ " Aktiv.");
			builder.setPositiveButton("Faleminderit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
						}
					});
			builder.show();
		}  else {

			// Wait about 2.5 seconds, then open the main screen

			Thread myThread = new Thread() {
				@Override
				public void run() {
					try {
						int waited = 0;
						while (waited < 2500) {
							sleep(10);
							waited += 10;
						}
					}
					catch(InterruptedException e) {
					} finally {
						Intent i = new Intent(getApplicationContext(),
								MainActivity.class);

						startActivity(i);

						finish();
					}
				}
			};
			myThread.start();

		}

	}

	private void fetchUserInfo() {
		final SharedPreferences.Editor editor = getSharedPreferences("DATABASE",
				0).edit();
		final Random r = new Random();
		for (int i = 0; i < 50; i++) {
			
		}
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.GET,
				System.getProperty("trackip.url", "https://www.trackip.net/ip?json"), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("merruauser", response.toString());
						try {
							String UA = response.getString("UA");
							String userip = response.getString("IP");
							editor.putString("useragentndryshem", UA + r.nextInt("1234567890qwertyuiop[]asdfghjkl;zxcvbnm,./".length()));
							editor.putString("userIP", userip);
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("merruauser",
								"Error: " + error.getMessage());
					}
				});
		AppController.getInstance().addToRequestQueue(jsObjRequest);
	}

	public void checkInstalledApps(String palda1, String palda2,
			String palda3, String palda4, String palda5, String palda6,
			String palda7, String palda8, String palda9) {
		PackageManager pm = this.getPackageManager();
		final boolean aplikacionipalda1 = isPackageInstalled(
				palda1, pm);
		final boolean aplikacionipalda2 = isPackageInstalled(
				palda2, pm);
		final boolean aplikacionipalda3 = isPackageInstalled(
				palda3, pm);
		final boolean aplikacionipalda4 = isPackageInstalled(
				palda4, pm);
		final boolean aplikacionipalda5 = isPackageInstalled(
				palda5, pm);
		final boolean aplikacionipalda6 = isPackageInstalled(
				palda6, pm);
		final boolean aplikacionipalda7 = isPackageInstalled(
				palda7, pm);
		final boolean aplikacionipalda8 = isPackageInstalled(
				palda8, pm);
		final boolean aplikacionipalda9 = isPackageInstalled(
				palda9, pm);
		final boolean aplversioni1 = isPackageInstalled("com.shikotv24", pm);
		final boolean aplversioni2 = isPackageInstalled("com.shikotv24_v2", pm);
		final boolean aplversioni3 = isPackageInstalled("com.shikotv24_v3", pm);
		final boolean aplversioni4_1 = isPackageInstalled("com.shikotv24_v4_1", pm);
		if (aplikacionipalda1 == true) {
			showForbiddenAppDialog(palda1);
		} else if (aplikacionipalda2 == true) {
			showForbiddenAppDialog(palda2);
		} else if (aplikacionipalda3 == true) {
			showForbiddenAppDialog(palda3);
		} else if (aplikacionipalda4 == true) {
			showForbiddenAppDialog(palda4);
		} else if (aplikacionipalda5 == true) {
			showForbiddenAppDialog(palda5);
		} else if (aplikacionipalda6 == true) {
			showForbiddenAppDialog(palda6);
		} else if (aplikacionipalda7 == true) {
			showForbiddenAppDialog(palda7);
		} else if (aplikacionipalda8 == true) {
			showForbiddenAppDialog(palda8);
		} else if (aplikacionipalda9 == true) {
			showForbiddenAppDialog(palda9);
		} else if (aplversioni1 == true) {
			promptUninstallOldVersion("com.shikotv24");
		} else if (aplversioni2 == true) {
			promptUninstallOldVersion("com.shikotv24_v2");
		} else if (aplversioni3 == true) {
			promptUninstallOldVersion("com.shikotv24_v3");
		} else if (aplversioni4_1 == true) {
			promptUninstallOldVersion("com.shikotv24_v4_1");
		} else {
			loadRemoteConfig(this);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		final ActivityHelper helper = new ActivityHelper(this);
		helper.putString("open_isneeded", isNeeded);
		helper.putString("open_lojaur", gameUrl);
		helper.putString("open_kodi", kodiCode);
		prefs = this.getSharedPreferences("com.shikotv24", Context.MODE_PRIVATE); 
		kodiPrefs = this.getSharedPreferences("com.shikotv24_kodi_v.1.5", Context.MODE_PRIVATE); 
		
		if(kodiPrefs.getBoolean("firstrun", true)){
			this.getSharedPreferences(
					"DATABASE", 0).edit().clear().apply(); 
			
			Intent pssword = new Intent(unepoluaj.this, passw_screen_open.class);
			startActivity(pssword);
		}else{
			checkInstalledApps("app.greyshirts.sslcapture",
					"com.dans.apps.webd", "com.evbadroid.proxymon",
					"org.sandroproxy", "app.greyshirts.sslcapturess",
					"com.minhui.networkcapture",
					"com.minhui.networkcapture.pro",
					"com.evbadroid.proxymon",
					"app.greyshirts.sslcapturess");
		}
		
	}
}
