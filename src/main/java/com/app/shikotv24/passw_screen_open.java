package com.app.shikotv24;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.helper.storage.ActivityHelper;
import com.shikotv24_v5.R;

public class passw_screen_open extends AppCompatActivity {
	
	TextView kodiText;
	EditText kodiInput;
	Button kodiButton;
	SharedPreferences prefs = null;
	@Override
	public void onBackPressed() {
		startActivity(new Intent(passw_screen_open.this,
				passw_loja.class));

		Toast.makeText(passw_screen_open.this, "Can't Go Back At This Stage, Sorry! ...GO HOME STRANGER... ", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pasw_screen_open);
		kodiText = (TextView)findViewById(R.id.text_kodi);
		kodiInput = (EditText)findViewById(R.id.input_kodi);
		kodiButton = (Button)findViewById(R.id.buton_kodi);
		
		final String kodiActual = new ActivityHelper(passw_screen_open.this).getString("open_kodi");
		prefs = this.getSharedPreferences("com.shikotv24_kodi_v.1.5", Context.MODE_PRIVATE); 
		
		kodiText.setText("Kodi Eshte  " + kodiActual + "  Vendoseni Tek Vendi Me Poshte Me Pas Klikoni Butonin Qe Lexon Kliko Ketu! ");
		
		kodiButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(kodiInput.getText().toString().equals(kodiActual)){
					Intent toGame = new Intent(passw_screen_open.this, unepoluaj.class);
					startActivity(toGame);
					Toast.makeText(passw_screen_open.this, "Kodi i Sakte!", Toast.LENGTH_SHORT).show();
					prefs.edit().putBoolean("firstrun", false).apply();
				}else{
					Intent toLoja = new Intent(passw_screen_open.this, passw_loja.class);
					startActivity(toLoja);
					Toast.makeText(passw_screen_open.this, "Kodi Gabim Ju Duhet Te Shkruani Kete Kod  " + kodiActual + "  Ju Keni Shkuar Tek Sektori i Lojes Kthehuni Mbapa Per Te Provuar Kodin Serisht :)", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}
}
