/*
 * Drives the packing screen for orders 3001 and 3002, reached through the menu's list of orders.
 * Each test first calls open, which sets the shared empaque field and waits until the list is
 * filled and the static progress dialog is hidden. listMode, opcion, capture and pack then press
 * the screen's buttons and dialogs in the order a user does. Results are checked in the views and
 * read back from LISTDATA, ListPedido and REVISIONPEDIDO over SQL, and once from the activity's
 * local database. Some tests change rows before a click, to show how the screen reacts to data
 * changed elsewhere.
 */
package com.ht507.preparacion;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EmpaqueTest extends AppTest {
    /**
     * Set by open and read by lista and the helpers; each call to open replaces it.
     */
    EmpaqueActivity empaque;

    /** Opens an order to pack from the menu's list, with its items and revision lines loaded. */
    EmpaqueActivity open(int row) {
        MenuActivity menu = logIn();
        menu.findViewById(R.id.btLista).performClick();
        // In the orders dialog, found by listado_peds, row 0 is order 3001 and row 1 is 3002.
        clickRow(MenuTest.list(dialogWith(R.id.listado_peds)), row);
        click(dialogWith(R.id.txtCPedido), R.id.btOk);
        empaque = next(EmpaqueActivity.class);
        // The adapter is set once the lines arrive. EmpaqueActivity.dialog is static, so the test
        // waits until it is hidden before going on.
        waitFor(() -> lista().getAdapter() != null && !EmpaqueActivity.dialog.isShowing());
        return empaque;
    }

    ListView lista() {
        return empaque.findViewById(R.id.lvLista);
    }

    void listMode(int rows) {
        empaque.findViewById(R.id.btLista).performClick();
        // Waits for both sMode and the row count, because the switch to the packing list does not
        // happen at once.
        waitFor(() -> "l".equals(EmpaqueActivity.sMode) && lista().getCount() == rows);
    }

    /** Presses a button of the Opciones dialog. */
    void opcion(int button) {
        empaque.findViewById(R.id.btOpciones).performClick();
        click(dialogWith(button), button);
    }

    /** Opens the capture dialog for a range of bultos. */
    Dialog capture(String from, String to) {
        empaque.findViewById(R.id.fab).performClick();
        Dialog range = dialogWith(R.id.btCapturar);
        type(range, R.id.etBultoIni, from);
        type(range, R.id.etBultoFin, to);
        click(range, R.id.btCapturar);
        // After Capturar, the capture dialog is the one that holds btCambBulto.
        return dialogWith(R.id.btCambBulto);
    }

    /** Scans a code and, when asked for a quantity, gives it; waits for the line to be saved. */
    static void pack(Dialog dialog, String code, String quantity) {
        EditText field = dialog.findViewById(R.id.etCodigo);
        field.setText(code);
        enter(field);
        EditText cant = dialog.findViewById(R.id.etCant);
        // etCant is enabled only once the code resolves to a product of the order, so the quantity
        // is never typed too early.
        waitFor(cant::isEnabled);
        cant.setText(quantity);
        enter(cant);
        // An empty code field marks the line as saved.
        waitFor(() -> text(dialog, R.id.etCodigo).isEmpty());
    }

    static String packed(String pedido, String from, String ref) throws Exception {
        // Returns the quantity for one order, starting bulto and reference, or null when no row
        // matches, because sql returns null for an empty result.
        return sql("SELECT CANTIDAD FROM LISTDATA WHERE PEDIDO = ? AND BULTOINI = ? AND REFERENCIA = ?", pedido, from, ref);
    }

    @Test
    public void openingAnOrderLoadsItsItemsAndRevisionLines() {
        open(0);
        // Revision mode shows three lines, with ARA-300 first and 15 captured.
        assertEquals(3, lista().getCount());
        assertEquals("ARA-300", row(lista(), 0, R.id.tvRef));
        assertEquals("15", row(lista(), 0, R.id.tvCantCap));
        // The order's items are also kept in the activity's local SQLite database; sorted by
        // reference, the last is TUE-200 with 20.
        try (Cursor items = EmpaqueActivity.localDB.rawQuery("SELECT REFERENCIA, CANTIDAD FROM ItemsPedido WHERE PEDIDO = '3001' ORDER BY REFERENCIA", null)) {
            assertEquals(3, items.getCount());
            items.moveToLast();
            assertEquals("TUE-200", items.getString(0));
            assertEquals(20, items.getInt(1));
        }
        // The packing list has two rows; btRevision switches back to the three revision lines.
        listMode(2);
        empaque.findViewById(R.id.btRevision).performClick();
        waitFor(() -> lista().getCount() == 3);
    }

    @Test
    public void anOrderWithoutItemsOrWithoutTheServerDoesNotLeaveTheScreenWaiting() throws Exception {
        MenuActivity menu = logIn();
        menu.findViewById(R.id.btLista).performClick();
        // This orders dialog is reused below to open a second order.
        ListView orders = MenuTest.list(dialogWith(R.id.listado_peds));
        // Removing 3002's revision lines after the list is shown means that opening it finds
        // nothing.
        sql("DELETE FROM REVISIONPEDIDO WHERE Pedido = '3002'");
        clickRow(orders, 1);
        click(dialogWith(R.id.txtCPedido), R.id.btOk);
        next(EmpaqueActivity.class);
        waitFor(() -> "No hay registros para este pedido".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(EmpaqueActivity.dialog.isShowing());

        // A port with nothing listening makes the next request fail.
        prefs.edit().putString("apiPort", closedPort()).commit();
        clickRow(orders, 0);
        click(dialogWith(R.id.txtCPedido), R.id.btOk);
        next(EmpaqueActivity.class);
        waitFor(() -> "Error de conexión, Vuelva a intentarlo".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(EmpaqueActivity.dialog.isShowing());
    }

    @Test
    public void thePackingListIsShownAndSearchedByReference() {
        open(0);
        listMode(2);
        assertEquals("TUE-200", row(lista(), 0, R.id.tvRef));
        // Bultos are shown padded to four digits: TUE-200 spans 0002 to 0003 with 15.
        assertEquals("0002", row(lista(), 0, R.id.tvBultoIni));
        assertEquals("0003", row(lista(), 0, R.id.tvBultoFin));
        assertEquals("15", row(lista(), 0, R.id.tvCant));

        empaque.findViewById(R.id.ivSearch).performClick();
        Dialog search = dialogWith(R.id.etPass);
        // The search ignores case, so tor finds TOR-100 only.
        type(search, R.id.etPass, "tor");
        click(search, R.id.btPOk);
        assertEquals(1, lista().getCount());
        assertEquals("TOR-100", row(lista(), 0, R.id.tvRef));

        empaque.findViewById(R.id.ivSearch).performClick();
        // An empty search brings both rows back.
        click(dialogWith(R.id.etPass), R.id.btPOk);
        waitFor(() -> lista().getCount() == 2);
    }

    @Test
    public void capturingIntoBultosInsertsThenAddsToTheLine() throws Exception {
        open(0);
        Dialog dialog = capture("1", "7");
        // The range typed as 1 and 7 shows as 0001 and 0007.
        assertEquals("0001", text(dialog, R.id.tvBultoIni));
        assertEquals("0007", text(dialog, R.id.tvBultoFin));
        pack(dialog, "7501003", "5");
        // The first pack of ARA-300 inserts a row with 5. That reference, range and quantity
        // become the last ones shown, and the quantity is also kept in the ultcant preference.
        assertEquals("5", packed("3001", "0001", "ARA-300"));
        assertEquals("ARA-300", text(dialog, R.id.tvUltRef));
        assertEquals("0001 - 0007", text(dialog, R.id.tvUltBultos));
        assertEquals("5", prefs.getString("ultcant", ""));

        pack(dialog, "ara-300", "2");
        // The lowercase reference finds the same product and adds 2 to the existing row, making 7,
        // with still a single row.
        assertEquals("7", packed("3001", "0001", "ARA-300"));
        assertEquals("1", sql("SELECT COUNT(*) FROM LISTDATA WHERE PEDIDO = '3001' AND REFERENCIA = 'ARA-300'"));

        ((CheckBox) dialog.findViewById(R.id.cbOne)).performClick();
        // With cbOne ticked, Enter saves one unit without asking for a quantity, so the wait is on
        // tvUltCant reaching 8 and not on etCant.
        EditText field = dialog.findViewById(R.id.etCodigo);
        field.setText("7501003");
        enter(field);
        waitFor(() -> "8".equals(text(dialog, R.id.tvUltCant)));
        assertEquals("8", packed("3001", "0001", "ARA-300"));
    }

    @Test
    public void theBultoRangeIsPaddedAndBothEndsAreRequired() {
        open(0);
        empaque.findViewById(R.id.fab).performClick();
        Dialog range = dialogWith(R.id.btCapturar);
        type(range, R.id.etBultoIni, "12");
        click(range, R.id.btCapturar);
        // Capturar pads the start to 0012 but refuses the empty end with Obligatorio, so the
        // dialog stays open.
        assertEquals("0012", text(range, R.id.etBultoIni));
        assertEquals("Obligatorio", String.valueOf(((EditText) range.findViewById(R.id.etBultoFin)).getError()));
        assertTrue(range.isShowing());

        Dialog dialog = capture("3", "4");
        // btCambBulto goes back to the range dialog to pick other bultos.
        click(dialog, R.id.btCambBulto);
        assertTrue(dialogWith(R.id.btCapturar).isShowing());
    }

    @Test
    public void anAlternateCodeIsFoundInSqlServerOrTheApi() throws Exception {
        open(0);
        Dialog dialog = capture("1", "1");
        pack(dialog, "7509991", "1");
        // This code resolves to TOR-100, whose row in bulto 0001 already held 10, so one more
        // makes 11.
        assertEquals("11", packed("3001", "0001", "TOR-100"));
        dialog.findViewById(R.id.etCodigo).performClick();
        EditText field = dialog.findViewById(R.id.etCodigo);
        field.setText("999");
        enter(field);
        // An unknown code shows the not-exists message and never enables etCant, so pack cannot be
        // used here.
        waitFor(() -> text(dialog, R.id.tvDescripcion).equals("PRODUCTO NO EXISTE, REVISAR"));

        // The rest repeats the lookups after the stored dbDB value is changed and open has
        // reopened 3001 from the start.
        prefs.edit().putString("dbDB", "Bodega").commit();
        open(0);
        Dialog api = capture("2", "2");
        pack(api, "7509993", "3");
        // 7509993 resolves to ARA-300, which is new in bulto 0002: 3 inserts the row, and 2 more
        // make 5.
        assertEquals("3", packed("3001", "0002", "ARA-300"));
        pack(api, "7509993", "2");
        assertEquals("5", packed("3001", "0002", "ARA-300"));
        field = api.findViewById(R.id.etCodigo);
        field.setText("7509995");
        enter(field);
        // A known product that is not in 3001 gets its own message, different from the one for an
        // unknown code.
        waitFor(() -> text(api, R.id.tvDescripcion).equals("PRODUCTO NO PERTENECE A ESTE PEDIDO, REVISAR"));
        field.setText("999");
        enter(field);
        waitFor(() -> text(api, R.id.tvDescripcion).equals("PRODUCTO NO EXISTE, REVISAR"));
    }

    @Test
    public void aPackingLineIsCorrectedOrDeleted() throws Exception {
        open(0);
        listMode(2);
        clickRow(lista(), 0);
        // The correction dialog, found by cbEditBultos, fills the reference and quantity; the
        // bulto fields stay off until that box is ticked.
        Dialog correc = dialogWith(R.id.cbEditBultos);
        assertEquals("TUE-200", text(correc, R.id.tvRef));
        assertEquals("15", text(correc, R.id.etCant));
        assertFalse(correc.findViewById(R.id.etBultoIni).isEnabled());
        click(correc, R.id.cbEditBultos);
        assertTrue(correc.findViewById(R.id.etBultoIni).isEnabled());
        type(correc, R.id.etBultoIni, "0004");
        type(correc, R.id.etBultoFin, "0005");
        type(correc, R.id.etCant, "");
        click(correc, R.id.btUpdate);
        // An empty quantity is refused with Obligatorio on the field.
        assertEquals("Obligatorio", String.valueOf(((EditText) correc.findViewById(R.id.etCant)).getError()));
        type(correc, R.id.etCant, "12");
        click(correc, R.id.btUpdate);
        // Saving 12 with 0004-0005 moves the row: the dialog closes and the list shows the new
        // start.
        waitFor(() -> !correc.isShowing() && lista().getCount() == 2 && row(lista(), 0, R.id.tvBultoIni).equals("0004"));
        assertEquals("12", packed("3001", "0004", "TUE-200"));

        clickRow(lista(), 0);
        click(dialogWith(R.id.btElim), R.id.btElim);
        waitFor(() -> lista().getCount() == 1);
        // btElim deletes the row, leaving one row in the list and no match in LISTDATA.
        assertNull(packed("3001", "0004", "TUE-200"));
    }

    @Test
    public void weightsAreSavedForABultoAndTheOrder() throws Exception {
        open(0);
        opcion(R.id.btPesos);
        Dialog pesos = dialogWith(R.id.lvBultos);
        ListView bultos = pesos.findViewById(R.id.lvBultos);
        waitFor(() -> bultos.getAdapter() != null);
        // One entry for each bulto range of 3001; weights are shown with two decimals.
        assertEquals(2, bultos.getCount());
        assertEquals("0.00", row(bultos, 0, R.id.tvPesoBulto));

        click(pesos, R.id.btSavPesoBul);
        // Saving with no bulto selected only shows a toast.
        assertEquals("Debe seleccionar un bulto", ShadowToast.getTextOfLatestToast());
        clickRow(bultos, 1);
        assertEquals("0002-0003", text(pesos, R.id.tvSelBulto));
        click(pesos, R.id.btSavPesoBul);
        // Once row 1 is selected as 0002-0003, an empty weight is refused as not above zero.
        assertEquals("Mayor a cero", String.valueOf(((EditText) pesos.findViewById(R.id.etPesoBulto)).getError()));
        type(pesos, R.id.etPesoBulto, "2.5");
        click(pesos, R.id.btSavPesoBul);
        waitFor(() -> "Actualizados los datos".equals(ShadowToast.getTextOfLatestToast()));
        // 2.5 is shown as 2.50, and saving clears the selection.
        assertEquals("2.50", row(bultos, 1, R.id.tvPesoBulto));
        assertEquals("", text(pesos, R.id.tvSelBulto));

        type(pesos, R.id.etPesoPedido, "");
        click(pesos, R.id.btSavPesoPedido);
        assertEquals("Mayor a cero", String.valueOf(((EditText) pesos.findViewById(R.id.etPesoPedido)).getError()));
        type(pesos, R.id.etPesoPedido, "7.25");
        click(pesos, R.id.btSavPesoPedido);
        waitFor(() -> "Se han registrado los cambios".equals(ShadowToast.getTextOfLatestToast()));
        // The order weight is written to each LISTDATA row of 3001, so both rows hold 7.25.
        assertEquals("2", sql("SELECT COUNT(*) FROM LISTDATA WHERE PEDIDO = '3001' AND PESOPEDIDOREAL = 7.25"));
    }

    @Test
    public void comparingListsTheDifferencesOrSaysThereAreNone() {
        open(0);
        opcion(R.id.btComparar);
        Dialog comparar = dialogWith(R.id.lvComp);
        ListView diferencias = comparar.findViewById(R.id.lvComp);
        assertEquals("Diferencias en lista: 3001", text(comparar, R.id.tvtTitle));
        // 3001 has two differences: ARA-300 with 15 ordered and 0 captured, and a second line
        // showing 15 captured.
        assertEquals(2, diferencias.getCount());
        assertEquals("ARA-300", row(diferencias, 0, R.id.tvRef));
        assertEquals("15", row(diferencias, 0, R.id.tvCantOrig));
        assertEquals("0", row(diferencias, 0, R.id.tvCantCap));
        assertEquals("15", row(diferencias, 1, R.id.tvCantCap));

        open(1);
        opcion(R.id.btComparar);
        Dialog sinDif = dialogWith(R.id.tvSinDif);
        // 3002 has none, so the list turns invisible and the no-differences text shows; the test
        // waits because this changes only after the dialog is already up.
        waitFor(() -> sinDif.findViewById(R.id.lvComp).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, sinDif.findViewById(R.id.tvSinDif).getVisibility());
    }

    @Test
    public void remarksAreLoadedCountedAndSaved() throws Exception {
        open(0);
        opcion(R.id.btAgregarCom);
        Dialog remarks = dialogWith(R.id.etObserv4);
        assertEquals("Frágil", text(remarks, R.id.etObserv1));
        // Stored remarks are loaded; the counter counts characters, so Frágil, with its accented
        // letter, gives 6.
        assertEquals("Caracteres: 6", text(remarks, R.id.tvtObserv1));
        type(remarks, R.id.etObserv2, "Llamar antes");
        // The counter follows typing: Llamar antes, space included, has 12.
        assertEquals("Caracteres: 12", text(remarks, R.id.tvtObserv2));
        click(remarks, R.id.btGuardar);
        waitFor(() -> "Se han registrado los cambios".equals(ShadowToast.getTextOfLatestToast()));
        // Saving writes the edited remark and keeps the loaded one.
        assertEquals("Llamar antes", sql("SELECT OBSERV2 FROM ListPedido WHERE PEDIDO = '3001'"));
        assertEquals("Frágil", sql("SELECT OBSERV1 FROM ListPedido WHERE PEDIDO = '3001'"));
    }

    @Test
    public void finishingTheListMarksTheOrderPacked() throws Exception {
        open(0);
        // With no packing rows for 3001 the finish fails with the error toast, and the order's
        // state stays Y.
        sql("DELETE FROM LISTDATA WHERE PEDIDO = '3001'");
        opcion(R.id.btFinalizar);
        click(dialogWith(R.id.btQSi), R.id.btQSi);
        waitFor(() -> "Error al guardar, Vuelva a intentarlo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Y", sql("SELECT TOP 1 Estado FROM REVISIONPEDIDO WHERE Pedido = '3001'"));

        open(1);
        opcion(R.id.btFinalizar);
        click(dialogWith(R.id.btQSi), R.id.btQSi);
        // 3002 finishes: the menu starts, the screen closes and the state becomes L.
        next(MenuActivity.class);
        assertTrue(empaque.isFinishing());
        assertEquals("L", sql("SELECT TOP 1 Estado FROM REVISIONPEDIDO WHERE Pedido = '3002'"));
    }
}
