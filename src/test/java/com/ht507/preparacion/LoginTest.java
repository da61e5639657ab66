/*
 * Robolectric tests of the login screen, MainActivity, and of the settings screen it leads to.
 * Each test builds the activity through start(), types into its fields and clicks its buttons,
 * then checks the text shown, the latest toast and the values stored in prefs. Checks that follow
 * a lookup over the network poll with waitFor, because the answer arrives after the click. Checks
 * of local validation read the toast at once. The expected strings come from the settings and
 * sample data the suite starts from, reached through helpers inherited from AppTest.
 */
package com.ht507.preparacion;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /**
     * setup() runs the activity through create, start and resume, so the views already hold what
     * the visible screen shows.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Only sets the text and clicks; an answer that needs the network arrives later, so callers
     * wait for it.
     */
    static void logInAs(MainActivity main, String user) {
        ((EditText) main.findViewById(R.id.etUser)).setText(user);
        main.findViewById(R.id.btLogIn).performClick();
    }

    @Test
    public void loginScreenShowsVersionBranchAndEmptyUser() {
        MainActivity main = start();
        assertEquals("1.1.78", ((TextView) main.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.etUser)).getText().toString());
        // The branch label joins the stored description and the stored server with a slash.
        assertEquals("Bodega de prueba/127.0.0.1", ((TextView) main.findViewById(R.id.tvSucursal)).getText().toString());
    }

    @Test
    public void logInPadsTheIdAndOpensTheMenu() {
        logIn();
        assertEquals("in", prefs.getString("logIn", ""));
        // The stored user ID is checked in three-digit form.
        assertEquals("007", prefs.getString("Lusr", ""));
        assertEquals("Ana Pérez", prefs.getString("Lname", ""));
    }

    @Test
    public void logInRefusesAnEmptyFieldAndUnknownUsers() {
        MainActivity main = start();
        logInAs(main, "");
        // An empty field is refused before any lookup, so its toast is already there when this
        // line reads it.
        assertEquals("Debe ingresar el usuario", ShadowToast.getTextOfLatestToast());
        logInAs(main, "99");
        waitFor(() -> "Este usuario no existe, verifique".equals(ShadowToast.getTextOfLatestToast()));
        // A refused user leaves the logged-in flag unset.
        assertEquals("", prefs.getString("logIn", ""));
    }

    @Test
    public void logInToastsANetworkError() throws Exception {
        // The closed port is stored before the activity is built, and commit() writes it at once.
        prefs.edit().putString("apiPort", closedPort()).commit();
        logInAs(start(), "7");
        // String.valueOf turns a missing toast into "null", so the poll keeps waiting instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error, Verifique: "));
    }

    @Test
    public void settingsAreBehindThePasswordAndSaved() {
        MainActivity main = start();
        main.findViewById(R.id.ivGear).performClick();
        Dialog password = dialogWith(R.id.btPOk);
        type(password, R.id.etPass, "1234");
        click(password, R.id.btPOk);
        // A wrong password keeps the dialog open and clears the field for another try.
        assertEquals("Error de contraseña", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(password, R.id.etPass));
        type(password, R.id.etPass, "4321");
        click(password, R.id.btPOk);

        ConfigActivity config = next(ConfigActivity.class);
        assertEquals("127.0.0.1", ((TextView) config.findViewById(R.id.etServ)).getText().toString());
        ((EditText) config.findViewById(R.id.etDes)).setText("Sucursal Norte");
        ((EditText) config.findViewById(R.id.etApiPort)).setText(" 3001 ");
        // The port was typed with spaces and must be stored as "3001", and the database name, left
        // untouched, must keep its stored value.
        config.findViewById(R.id.btGuardar).performClick();
        assertTrue(config.isFinishing());
        assertEquals("Sucursal Norte", prefs.getString("dbDes", ""));
        assertEquals("3001", prefs.getString("apiPort", ""));
        assertEquals("KenexWH", prefs.getString("dbDB", ""));
    }

    @Test
    public void withoutADatabaseServerTheWarningLeadsToThePassword() {
        // With no database server stored, the screen opens with a warning whose OK leads straight
        // to the password dialog.
        prefs.edit().putString("dbServ", "").commit();
        MainActivity main = start();
        Dialog warning = dialogWith(R.id.btWOk);
        click(warning, R.id.btWOk);
        assertTrue(dialogWith(R.id.etPass).isShowing());

        // Settings saved meanwhile count when the login screen shows again.
        prefs.edit().putString("dbServ", "127.0.0.1").commit();
        // Calling onResume directly re-reads the settings, as returning to the screen would.
        main.onResume();
        assertEquals("Bodega de prueba/127.0.0.1", ((TextView) main.findViewById(R.id.tvSucursal)).getText().toString());
    }
}
