/*
 * Loads nine saved strings into their matching text fields when the screen is created, then writes
 * the trimmed field texts back in one batch when Guardar is tapped and closes the screen.
 */
package com.ht507.preparacion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Connection settings, opened from the login screen after the password. Each field shows and saves
 * the preference of the same position in KEYS; the other screens read those keys.
 */
public class ConfigActivity extends AppCompatActivity {
    /**
     * KEYS and IDS must keep the same length and order, since both loops index them with one
     * counter: a missing id throws out of bounds, and a swapped pair saves a value under the wrong
     * key.
     */
    static final String[] KEYS = {"dbDes", "dbServ", "dbInst", "dbUser", "dbPass", "dbDB", "dbPort", "apiServ", "apiPort"};
    static final int[] IDS = {R.id.etDes, R.id.etServ, R.id.etInst, R.id.etUser, R.id.etPass, R.id.etDB, R.id.etPort, R.id.etApiServ, R.id.etApiPort};
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        // Android gives a different file for a different name, so any code reading these keys must
        // use this exact name.
        sharedPreferences = getSharedPreferences("com.ht507.preparacion", Context.MODE_PRIVATE);
        for (int i = 0; i < KEYS.length; i++) {
            EditText mEtSetting = findViewById(IDS[i]);
            // A key never saved shows as an empty field, so saving without typing stores "" for
            // it.
            mEtSetting.setText(sharedPreferences.getString(KEYS[i], ""));
        }
        Button mBtGuardar = findViewById(R.id.btGuardar);
        mBtGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (int i = 0; i < KEYS.length; i++) {
                    EditText mEtSetting = findViewById(IDS[i]);
                    // Surrounding spaces are dropped, so " 8080 " is stored as "8080".
                    editor.putString(KEYS[i], mEtSetting.getText().toString().trim());
                }
                // apply updates the in-memory values at once and writes to disk later, so code
                // reading the keys after finish already sees the new values.
                editor.apply();
                Toast.makeText(ConfigActivity.this, "Configuración guardada", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
