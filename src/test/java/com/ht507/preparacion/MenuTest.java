/*
 * Robolectric tests of the main menu, MenuActivity, reached through logIn(). Its buttons and
 * search field open dialogs that list orders. The tests read each row's fields through the list's
 * adapter, click rows and confirmation dialogs, and follow the activity started next through the
 * application's shadow. Around two lookups they compare volleyThreads() before and after, checking
 * that the count is unchanged once the list shows. Empty or failing lookups are checked by polling
 * the latest toast, and one test drives both order adapters directly to check how a reused row is
 * coloured.
 */
package com.ht507.preparacion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ht507.preparacion.adapters.PedidosAdapter;
import com.ht507.preparacion.adapters.PedidosJsonAdapter;
import com.ht507.preparacion.classes.PedidosClass;
import com.ht507.preparacion.jsonClasses.PedidosJson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    /**
     * Every order dialog here keeps its list under lvPedidos, so one lookup serves the
     * preparation, revision and to-pack lists.
     */
    static ListView list(Dialog dialog) {
        return dialog.findViewById(R.id.lvPedidos);
    }

    @Test
    public void myPreparationOrdersListsTheUsersOrders() {
        MenuActivity menu = logIn();
        // Counted before the click, so the later comparison covers only this lookup.
        long threads = volleyThreads();
        menu.findViewById(R.id.btPrep).performClick();
        Dialog dialog = dialogWith(R.id.btMine);
        ListView orders = list(dialog);
        assertEquals(2, orders.getCount());
        assertEquals("1001", row(orders, 0, R.id.txtPedido));
        assertEquals("Ferretería Central", row(orders, 0, R.id.txtNombre));
        assertEquals("PREPARACIÓN", row(orders, 0, R.id.txtEstado));
        // getView with a null row builds a fresh one, so the colour read is the one set for this
        // state: red for PREPARACIÓN.
        TextView state = orders.getAdapter().getView(0, null, orders).findViewById(R.id.txtEstado);
        assertEquals(Color.RED, state.getCurrentTextColor());
        assertEquals("2", row(orders, 0, R.id.tvUserQty));
        assertEquals("2", row(orders, 0, R.id.tvPaginas));
        // Only the second order is marked for country of origin; the first row's marker is GONE,
        // not merely invisible.
        View origin = orders.getAdapter().getView(1, null, orders).findViewById(R.id.tvCountryRequired);
        assertEquals(View.VISIBLE, origin.getVisibility());
        assertEquals(View.GONE, orders.getAdapter().getView(0, null, orders).findViewById(R.id.tvCountryRequired).getVisibility());
        // The field must hold a plain whole number, or parseLong throws and the test fails.
        assertTrue(Long.parseLong(text(dialog, R.id.tvFinalTime)) < 60000);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void myPreparationOrdersWhenThereAreNoneOrNoConnection() throws Exception {
        MenuActivity menu = logIn();
        // Moving every preparation line to user 012 leaves the logged-in user with no orders, so
        // the lookup answers with the "No hay pedidos" toast.
        sql("UPDATE PREPARACION SET Usuario = '012'");
        menu.findViewById(R.id.btPrep).performClick();
        waitFor(() -> "No hay pedidos".equals(ShadowToast.getTextOfLatestToast()));

        // sApiPort is static, so pointing it at a closed port redirects the menu's next request
        // without rebuilding the activity.
        MenuActivity.sApiPort = closedPort();
        menu.findViewById(R.id.btPrep).performClick();
        waitFor(() -> "Error de conexión, Vuelva a intentarlo".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed request, the progress bar ends INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.progBar).getVisibility());
    }

    @Test
    public void ordersInRevisionAreListedAndNotOpened() {
        MenuActivity menu = logIn();
        menu.findViewById(R.id.btRev).performClick();
        ListView orders = list(dialogWith(R.id.listado_peds));
        assertEquals(1, orders.getCount());
        assertEquals("2001", row(orders, 0, R.id.txtPedido));
        assertEquals("REVISIÓN", row(orders, 0, R.id.txtEstado));
        // A row in revision takes no action, so no activity is started by the click.
        clickRow(orders, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A row shown for a coloured state, then reused for a state without a colour of its own. */
    static void assertRecycledRowTakesTheDefaultColour(ArrayAdapter<?> adapter, ListView parent) {
        View row = adapter.getView(0, null, parent);
        TextView state = row.findViewById(R.id.txtEstado);
        // The first state, REVISIÓN, is drawn blue.
        assertEquals(Color.BLUE, state.getCurrentTextColor());
        // Passing the first row back as the reused view makes the adapter fill those same views,
        // so state now shows the second order.
        adapter.getView(1, row, parent);
        assertEquals("EMPACADO", state.getText().toString());
        // The name's colour serves as the default, so the check does not rest on a fixed colour
        // value.
        assertEquals(((TextView) row.findViewById(R.id.txtNombre)).getCurrentTextColor(), state.getCurrentTextColor());
    }

    @Test
    public void aStateWithoutAColourDoesNotKeepTheColourOfARecycledRow() {
        // The activity only supplies a Context for the adapters, so no login is needed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView parent = new ListView(activity);
        assertRecycledRowTakesTheDefaultColour(new PedidosAdapter(activity, R.layout.pedidos, new ArrayList<>(List.of(
                new PedidosClass("2001", "", "", "REVISIÓN"), new PedidosClass("4001", "", "", "EMPACADO")))), parent);
        Gson gson = new Gson();
        // Gson's fromJson on a string reads leniently, so unquoted names and single-quoted values
        // parse.
        assertRecycledRowTakesTheDefaultColour(new PedidosJsonAdapter(activity, R.layout.pedidos, new ArrayList<>(List.of(
                gson.fromJson("{PEDIDO:'2001',ESTADO:'REVISIÓN'}", PedidosJson.class),
                gson.fromJson("{PEDIDO:'4001',ESTADO:'EMPACADO'}", PedidosJson.class)))), parent);
    }

    @Test
    public void anOrderToPackOpensPackingAfterConfirmation() {
        MenuActivity menu = logIn();
        menu.findViewById(R.id.btLista).performClick();
        // The to-pack list has two orders, and the second, 3002, is REVISADO.
        ListView orders = list(dialogWith(R.id.listado_peds));
        assertEquals(2, orders.getCount());
        assertEquals("REVISADO", row(orders, 1, R.id.txtEstado));
        clickRow(orders, 1);
        Dialog confirm = dialogWith(R.id.txtCPedido);
        assertEquals("3002", text(confirm, R.id.txtCPedido));
        // Confirming starts EmpaqueActivity with the order, client and country passed as extras.
        click(confirm, R.id.btOk);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EmpaqueActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3002", started.getStringExtra("pedido"));
        assertEquals("Distribuidora Norte", started.getStringExtra("cliente"));
        assertEquals("Costa Rica", started.getStringExtra("pais"));
    }

    @Test
    public void searchingAnOrderOpensItsPreparation() {
        MenuActivity menu = logIn();
        long threads = volleyThreads();
        EditText search = menu.findViewById(R.id.etBuscar);
        menu.findViewById(R.id.ivBuscar).performClick();
        // An empty search field gets an error instead of a lookup; getError gives a CharSequence,
        // hence String.valueOf.
        assertEquals("Obligatorio", String.valueOf(search.getError()));

        // A partial number, "100", finds three orders, shown in the same kind of dialog as the
        // user's preparation list.
        search.setText("100");
        menu.findViewById(R.id.ivBuscar).performClick();
        Dialog dialog = dialogWith(R.id.btMine);
        ListView orders = list(dialog);
        assertEquals(3, orders.getCount());
        // The time shown is the request's duration, not a clock reading.
        assertTrue(Long.parseLong(text(dialog, R.id.tvFinalTime)) < 60000);
        clickRow(orders, 0);
        // Confirming the first row starts CapturaActivity with order 1001, its state code "R" and
        // its page count "2".
        click(dialogWith(R.id.txtCPedido), R.id.btOk);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CapturaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("pedido"));
        assertEquals("R", started.getStringExtra("estado"));
        assertEquals("2", started.getStringExtra("paginas"));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void searchFiltersTheRowsShownByOrderNumber() {
        MenuActivity menu = logIn();
        menu.findViewById(R.id.btPrep).performClick();
        Dialog dialog = dialogWith(R.id.btMine);
        // The search icon opens a criteria dialog that reuses the etPass and btPOk ids of the
        // password dialog.
        click(dialog, R.id.ivSearch2);
        Dialog criteria = dialogWith(R.id.etPass);
        type(criteria, R.id.etPass, "2");
        // Filtering by "2" keeps only 1002 of the two orders, 1001 and 1002.
        click(criteria, R.id.btPOk);
        ListView orders = list(dialog);
        assertEquals(1, orders.getCount());
        assertEquals("1002", row(orders, 0, R.id.txtPedido));
        assertEquals("Distribuidora Norte", row(orders, 0, R.id.txtNombre));

        click(dialog, R.id.ivSearch2);
        // Confirming empty criteria brings both rows back.
        click(dialogWith(R.id.etPass), R.id.btPOk);
        assertEquals(2, list(dialog).getCount());

        menu.findViewById(R.id.btLista).performClick();
        Dialog toPack = dialogWith(R.id.listado_peds);
        // The to-pack dialog has its own search, and "3001" keeps one of its two rows.
        click(toPack, R.id.ivSearch2);
        criteria = dialogWith(R.id.etPass);
        type(criteria, R.id.etPass, "3001");
        click(criteria, R.id.btPOk);
        assertEquals(1, list(toPack).getCount());
        assertEquals("3001", row(list(toPack), 0, R.id.txtPedido));
    }

    @Test
    public void logOutGoesBackToLoginWithTheUserFilledIn() {
        MenuActivity menu = logIn();
        // Logging out sets the flag to "out", finishes the menu and returns to the login screen
        // with the last user's ID, "007", already typed.
        menu.findViewById(R.id.btCerrar).performClick();
        assertEquals("out", prefs.getString("logIn", ""));
        assertTrue(menu.isFinishing());
        MainActivity main = next(MainActivity.class);
        assertEquals("007", ((EditText) main.findViewById(R.id.etUser)).getText().toString());
    }
}
