/*
 * Drives the capture screen for orders 1001 and 1002 the way a user does. Each test logs in, opens
 * an order through the menu's preparation list, then acts on the screen or its dialogs. Results
 * are checked both in the views and in the REVISIONPEDIDO rows read back over SQL. Some tests
 * change rows straight in the database before a click, to show how the screen reacts to work done
 * elsewhere. In 1001 the sample lines start with TOR-100 at 0 captured, TUE-200 at 5 and ARA-300
 * complete at 15.
 */
package com.ht507.preparacion;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CapturaTest extends AppTest {
    /**
     * Set by open and read by total and lines, so every test must call open before using them.
     */
    CapturaActivity captura;

    /** Opens order 1001 from the user's preparation orders, with its lines loaded. */
    CapturaActivity open() {
        return open(0);
    }

    /** Opens the order in that row of the user's preparation orders: 0 is 1001, 1 is 1002. */
    CapturaActivity open(int row) {
        MenuActivity menu = logIn();
        menu.findViewById(R.id.btPrep).performClick();
        // The orders dialog is found by its btMine view; clicking a row asks for confirmation in a
        // dialog holding txtCPedido, and its OK button starts the capture activity.
        clickRow(MenuTest.list(dialogWith(R.id.btMine)), row);
        click(dialogWith(R.id.txtCPedido), R.id.btOk);
        // next builds a new activity from the intent the menu started, so each call to open
        // replaces captura.
        captura = next(CapturaActivity.class);
        // tvTotal stays empty until the order's lines have arrived over the network, so its first
        // text marks the screen as loaded.
        waitFor(() -> total().length() > 0);
        return captura;
    }

    /**
     * Reads the captured-over-total count, for example 2 / 3 while TOR-100 is still at 0.
     */
    String total() {
        return ((TextView) captura.findViewById(R.id.tvTotal)).getText().toString();
    }

    ListView lines() {
        return captura.findViewById(R.id.lvItems);
    }

    /** Scans a code in the capture dialog and waits for the product to show. */
    static void scan(Dialog dialog, String code) {
        EditText field = dialog.findViewById(R.id.etCodigo);
        // Enter sends the code; callers then wait on the view that shows the product, because the
        // answer arrives later.
        field.setText(code);
        enter(field);
    }

    @Test
    public void orderLinesAreTheUsersWithPageAndTextFilters() throws Exception {
        open();
        // Two of the three lines have a capture above zero: TUE-200 and ARA-300.
        assertEquals("2 / 3", total());
        assertEquals("1001", ((TextView) captura.findViewById(R.id.txtPedido)).getText().toString());
        assertEquals(3, lines().getCount());

        Spinner pages = captura.findViewById(R.id.spPagina);
        assertEquals(3, pages.getCount());
        // After the third page is selected the list changes only once waitFor has run the main
        // looper, and then only ARA-300 is left.
        pages.setSelection(2);
        waitFor(() -> lines().getCount() == 1);
        assertEquals("ARA-300", row(lines(), 0, R.id.tvRef));

        ((EditText) captura.findViewById(R.id.etFilter)).setText("tue");
        // The filter ignores case, so tue finds TUE-200, whose capture is 5.
        assertEquals(1, lines().getCount());
        assertEquals("TUE-200", row(lines(), 0, R.id.tvRef));
        assertEquals("5", row(lines(), 0, R.id.tvCantCap));

        // Raising TOR-100 from 0 to 3 in the database shows only after the refresh button reloads,
        // and then all three lines count as captured.
        sql("UPDATE REVISIONPEDIDO SET CantCap = 3 WHERE Pedido = '1001' AND Referencia = 'TOR-100'");
        captura.findViewById(R.id.fbRefresh).performClick();
        waitFor(() -> total().equals("3 / 3"));
    }

    @Test
    public void checkBoxesFilterByCapture() {
        open();
        CheckBox sinCapt = captura.findViewById(R.id.cbSinCapt);
        // Only-uncaptured leaves TOR-100. Ticking captured unticks it and shows the two captured
        // lines. Differences then leaves TUE-200, whose 5 is below what was ordered, while ARA-300
        // is complete.
        sinCapt.performClick();
        assertEquals(1, lines().getCount());
        assertEquals("TOR-100", row(lines(), 0, R.id.tvRef));
        ((CheckBox) captura.findViewById(R.id.cbCapt)).performClick();
        assertFalse(sinCapt.isChecked());
        assertEquals(2, lines().getCount());
        ((CheckBox) captura.findViewById(R.id.cbDif)).performClick();
        assertEquals(1, lines().getCount());
        assertEquals("TUE-200", row(lines(), 0, R.id.tvRef));
    }

    @Test
    public void captureWithQuantitySavesAndMovesToTheNextReference() throws Exception {
        open();
        // Taken before the dialog opens, so the last check shows that saving, Next and Back
        // started no new Volley dispatcher threads.
        long threads = volleyThreads();
        captura.findViewById(R.id.btCapQuant).performClick();
        Dialog dialog = dialogWith(R.id.etQuant);
        assertEquals("TOR-100", row(dialog.findViewById(R.id.lvRef), 0, R.id.tvRef));
        // The code resolves to TOR-100 with 10 ordered; because cbOne is unticked, etQuant is
        // enabled and a toast asks for the quantity.
        scan(dialog, "7501001");
        waitFor(() -> text(dialog, R.id.tvQRef).equals("TOR-100"));
        assertEquals("10", text(dialog, R.id.tvQCantPed));
        assertEquals("Ingrese la cantidad", ShadowToast.getTextOfLatestToast());
        EditText quantity = dialog.findViewById(R.id.etQuant);
        assertTrue(quantity.isEnabled());
        // Entering 10, exactly the ordered amount, saves it: the row then holds 10 and the total
        // becomes 3 / 3.
        quantity.setText("10");
        enter(quantity);
        waitFor(() -> "Captura guardada".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'TOR-100'"));
        waitFor(() -> total().equals("3 / 3"));
        // The last-captured views and the lref preference keep TOR-100, while the reference list
        // moves on to TUE-200.
        assertEquals("TOR-100", text(dialog, R.id.tvQLRef));
        assertEquals("10", text(dialog, R.id.tvQLCantCap));
        assertEquals("TUE-200", row(dialog.findViewById(R.id.lvRef), 0, R.id.tvRef));
        assertEquals("TOR-100", prefs.getString("lref", ""));

        // Next walks to ARA-300, the last line, where Next turns off; Back then returns to
        // TUE-200.
        dialog.findViewById(R.id.btNext).performClick();
        waitFor(() -> row(dialog.findViewById(R.id.lvRef), 0, R.id.tvRef).equals("ARA-300"));
        assertFalse(dialog.findViewById(R.id.btNext).isEnabled());
        dialog.findViewById(R.id.btBack).performClick();
        waitFor(() -> row(dialog.findViewById(R.id.lvRef), 0, R.id.tvRef).equals("TUE-200"));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void withNoApiPortStoredTheLinesAreAskedOnTheDefaultPort() {
        open();
        // Removing apiPort after open means that only the activity rebuilt below finds it missing.
        prefs.edit().remove("apiPort").commit();
        ShadowLog.clear();
        // Built from the same intent, so it asks for the same order; the URL log tag records the
        // request on port 3001 with opc=21.
        Robolectric.buildActivity(CapturaActivity.class, captura.getIntent()).setup();
        assertTrue(ShadowLog.getLogsForTag("URL").get(0).msg.startsWith("http://127.0.0.1:3001/preparacion/?opc=21"));
        // The test expects that request to fail and show the connection-error toast.
        waitFor(() -> "Error de conexión, Vuelva a intentarlo".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveWaitsForTheProductAndNextAndBackStayWithinTheLines() throws Exception {
        open(1);
        captura.findViewById(R.id.btCapQuant).performClick();
        Dialog dialog = dialogWith(R.id.etQuant);
        // Save stays off until a product has been looked up. Typing a code without Enter and
        // ticking cbOne are not enough.
        assertFalse(dialog.findViewById(R.id.btQSave).isEnabled());
        type(dialog, R.id.etCodigo, "7501005");
        click(dialog, R.id.cbOne);
        assertFalse(dialog.findViewById(R.id.btQSave).isEnabled());

        // 1002 has one line for this user.
        click(dialog, R.id.btNext);
        assertFalse(dialog.findViewById(R.id.btNext).isEnabled());
        // With cbOne ticked, Enter on the typed code looks it up and saves one unit at once, with
        // no quantity asked.
        enter(dialog.findViewById(R.id.etCodigo));
        waitFor(() -> "Captura guardada".equals(ShadowToast.getTextOfLatestToast()));
        // btQBack hides the dialog, and the next press shows the same Dialog object again, which
        // is why the old reference still works.
        click(dialog, R.id.btQBack);
        // Opened again on the line captured last, with Back enabled.
        captura.findViewById(R.id.btCapQuant).performClick();
        waitFor(dialog::isShowing);
        click(dialog, R.id.btBack);
        assertFalse(dialog.findViewById(R.id.btBack).isEnabled());
        // Back from the only line goes to MAR-500 and then turns off, because no line comes before
        // it.
        assertEquals("MAR-500", row(dialog.findViewById(R.id.lvRef), 0, R.id.tvRef));
    }

    @Test
    public void captureWithQuantityRefusesMoreThanOrderedAndOtherProducts() throws Exception {
        open();
        captura.findViewById(R.id.btCapQuant).performClick();
        Dialog dialog = dialogWith(R.id.etQuant);
        scan(dialog, "0750100100028");
        // The wait shows that this code resolves to TUE-200.
        waitFor(() -> text(dialog, R.id.tvQRef).equals("TUE-200"));
        ((EditText) dialog.findViewById(R.id.etQuant)).setText("16");
        // 16 is more than TUE-200 ordered. Typing it raises the warning without Enter, save stays
        // off and the row keeps 5.
        assertEquals("La cantidad es mayor al pedido", text(dialogWith(R.id.tvWDescrip), R.id.tvWDescrip));
        assertFalse(dialog.findViewById(R.id.btQSave).isEnabled());
        assertEquals("5", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'TUE-200'"));

        // CLA-400 is in the order, but another user prepares it.
        scan(dialog, "7501004");
        // This refusal uses the message dialog found by txtMessage, not the quantity warning.
        assertEquals("Este producto no corresponde a este pedido o no está asignado a usted", text(dialogWith(R.id.txtMessage), R.id.txtMessage));
    }

    @Test
    public void captureWithOneTickedSavesOneAtOnce() throws Exception {
        open();
        captura.findViewById(R.id.btCapQuant).performClick();
        Dialog dialog = dialogWith(R.id.etQuant);
        ((CheckBox) dialog.findViewById(R.id.cbOne)).performClick();
        // Ticking cbOne stores 1 in the one preference; a scan by reference then saves a single
        // unit, taking TUE-200 from 5 to 6.
        assertEquals("1", prefs.getString("one", ""));
        scan(dialog, "TUE-200");
        waitFor(() -> "Captura guardada".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'TUE-200'"));
    }

    @Test
    public void aCaptureIsRefusedWhenTheOrderChangedState() throws Exception {
        open();
        // The state is changed in the database after the screen opened, and the capture button
        // notices it.
        sql("UPDATE REVISIONPEDIDO SET Estado = 'Y' WHERE Pedido = '1001'");
        captura.findViewById(R.id.btCapQuant).performClick();
        Dialog warning = dialogWith(R.id.tvWDescrip);
        assertEquals("Este pedido ha cambiado de estado. Por favor verificar", text(warning, R.id.tvWDescrip));
        // Confirming the warning leaves for the menu.
        click(warning, R.id.btWOk);
        next(MenuActivity.class);
    }

    @Test
    public void captureOneByOneAddsOneForEachScan() throws Exception {
        // As when the app has just started: no capture-with-quantity dialog has set these views.
        CapturaActivity.mTvCodAlter = null;
        CapturaActivity.mTvUPC = null;
        CapturaActivity.sCod = null;
        open();
        // btCapOne opens the one-by-one dialog, which is found by its tvQCantCap view.
        captura.findViewById(R.id.btCapOne).performClick();
        Dialog dialog = dialogWith(R.id.tvQCantCap);
        scan(dialog, "7501001");
        waitFor(() -> "Se ha guardado exitosamente".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'TOR-100'"));
        assertEquals("TOR-100", text(dialog, R.id.tvQLRef));
        // Clearing the toasts lets the next wait see the second save's toast rather than the first
        // one's.
        ShadowToast.reset();
        scan(dialog, "7501001");
        waitFor(() -> "Se ha guardado exitosamente".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'TOR-100'"));

        // ARA-300 is complete: one more is refused.
        scan(dialog, "7501003");
        // ARA-300 already has its full 15, so the extra unit brings a warning and the row stays at
        // 15.
        assertEquals("La cantidad es mayor al pedido", text(dialogWith(R.id.tvWDescrip), R.id.tvWDescrip));
        assertEquals("15", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'ARA-300'"));
    }

    @Test
    public void aCapturedLineIsEditedOrDeleted() throws Exception {
        open();
        // Row 1 is TUE-200; saving 12 in its edit dialog sets the value outright instead of adding
        // it to 5.
        clickRow(lines(), 1);
        Dialog edit = dialogWith(R.id.etConfirm);
        assertEquals("TUE-200", text(edit, R.id.tvCRef));
        type(edit, R.id.etCCapt, "12");
        click(edit, R.id.btCSave);
        waitFor(() -> "Captura guardada".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'TUE-200'"));

        clickRow(lines(), 2);
        edit = dialogWith(R.id.etConfirm);
        type(edit, R.id.etConfirm, "yes");
        click(edit, R.id.btDeleteData);
        // Delete needs the confirmation YES in capitals: yes is refused with a toast.
        assertEquals("Ingrese YES para confirmar", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.etConfirm, "YES");
        click(edit, R.id.btDeleteData);
        waitFor(() -> "Captura eliminada".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting keeps the ARA-300 row and sets its capture back to 0.
        assertEquals("0", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'ARA-300'"));
    }

    @Test
    public void editingRefusesEmptyTooMuchAndLinesNotCaptured() throws Exception {
        open();
        clickRow(lines(), 0);
        // Row 0 is TOR-100 with 0 captured, so only a toast shows and no edit dialog opens.
        assertEquals("No puede editar si la captura es 0", ShadowToast.getTextOfLatestToast());

        clickRow(lines(), 1);
        Dialog edit = dialogWith(R.id.etConfirm);
        type(edit, R.id.etCCapt, "");
        click(edit, R.id.btCSave);
        assertEquals("Ingrese una cantidad", ShadowToast.getTextOfLatestToast());
        // 21 is more than TUE-200 ordered; the dialog stays open and the database keeps 5.
        type(edit, R.id.etCCapt, "21");
        click(edit, R.id.btCSave);
        assertEquals("La cantidad capturada no puede ser mayor a la cantidad pedida", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertEquals("5", sql("SELECT CantCap FROM REVISIONPEDIDO WHERE Pedido = '1001' AND Referencia = 'TUE-200'"));
    }

    @Test
    public void finishingMovesTheOrderToRevision() throws Exception {
        open();
        // Finished already elsewhere: the API changes nothing and the screen says so.
        sql("UPDATE REVISIONPEDIDO SET Estado = 'V' WHERE Pedido = '1001'");
        captura.findViewById(R.id.btFinalizar).performClick();
        // The finish fails, and the screen stays open.
        waitFor(() -> "Error al guardar, Vuelva a intentarlo".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(captura.isFinishing());

        sql("UPDATE REVISIONPEDIDO SET Estado = 'A' WHERE Pedido = '1001'");
        // Back in state A, the finish succeeds: the menu starts, the activity closes and the
        // order's state becomes V.
        captura.findViewById(R.id.btFinalizar).performClick();
        next(MenuActivity.class);
        assertTrue(captura.isFinishing());
        assertEquals("V", sql("SELECT TOP 1 Estado FROM REVISIONPEDIDO WHERE Pedido = '1001'"));
    }
}
