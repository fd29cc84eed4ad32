/*
 * Follows a score from a win to the score server and back into the scoreboard screen, with a
 * ScoreServer started on loopback for each test. The win comes from the AtividadePrincipalTest
 * helpers, and the positive button of the name dialog sends the record. A failed send keeps the
 * record in the pendentedeenvio preferences, and opening the scoreboard sends it again. Answers
 * are handled after background requests, so the tests poll with esperar() until the main looper
 * has run what they posted. A fixed ANDROID_ID is set so the record's aid field can be checked.
 */
package net.drarefen.quebracucaplus;

import static net.drarefen.quebracucaplus.AtividadePrincipalTest.abrir;
import static net.drarefen.quebracucaplus.AtividadePrincipalTest.escolher;
import static net.drarefen.quebracucaplus.AtividadePrincipalTest.vencer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class PlacarTest {
    ScoreServer servidor;

    @Before
    public void servidorNoAr() throws Exception {
        servidor = ScoreServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "aid-teste");
    }

    @After
    public void pararServidor() throws Exception {
        servidor.stop();
    }

    /** Lets the main looper run until the request's answer has been handled there. */
    static void esperar(BooleanSupplier pronto) throws InterruptedException {
        // Allows up to 400 rounds of 25 ms, about 10 s; each round drains the main looper so
        // results posted from a background request get handled.
        for (int i = 0; i < 400 && !pronto.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the allowed rounds.
        assertTrue(pronto.getAsBoolean());
    }

    static void mostrou(int texto) throws InterruptedException {
        // Holds once any toast has shown the given string, whether before or during the wait.
        esperar(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(texto)));
    }

    static SharedPreferences pendente() {
        // An empty file means no record is waiting to be sent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("net.drarefen.quebracucaplus.pendentedeenvio", 0);
    }

    static void enviarNome(String nome) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(nome);
        // The idle after the click runs whatever the positive button posted to the main looper.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a record the way the server stores it, with 40 moves and a fixed timestamp;
     * temporizador is in milliseconds, so 41000 shows as 41 s.
     */
    static Map<String, String> registro(String nome, String temporizador, String quebracabeca) {
        Map<String, String> r = new HashMap<>();
        r.put("nome", nome);
        r.put("temporizador", temporizador);
        r.put("movimentos", "40");
        r.put("estampa", "2026-12-01 10:00:00");
        r.put("quebracabeca", quebracabeca);
        return r;
    }

    static PlacarGlobal abrirPlacar() {
        return Robolectric.buildActivity(PlacarGlobal.class).setup().get();
    }

    static ListAdapter lista(PlacarGlobal p) throws InterruptedException {
        ListView lista = p.findViewById(R.id.listaPlacar);
        esperar(() -> lista.getAdapter() != null);
        return lista.getAdapter();
    }

    @SuppressWarnings("unchecked")
    static String campo(ListAdapter lista, int linha, String chave) {
        // Each list row is a map of display strings keyed by field name, hence the unchecked cast.
        return ((Map<String, String>) lista.getItem(linha)).get(chave);
    }

    static File copia(PlacarGlobal p) {
        // The scoreboard keeps the last fetched list in scores.json under the app's external files
        // directory; the tests read this file, or write it to feed the list when no server is up.
        return new File(p.getExternalFilesDir(null), "scores.json");
    }

    @Test
    public void vencerEEnviarGuardaORegistroNoServidor() throws Exception {
        AtividadePrincipal a = abrir(AtividadePrincipalTest.LOJA);
        vencer(a);
        String nome = "Fulano de Tal com um nome bem comprido que passa de cinquenta letras";
        enviarNome(nome);
        // The stand-in takes scores over HTTPS only, so this also shows that the score went out encrypted.
        mostrou(R.string.sucessoenvio);

        assertEquals(1, servidor.records.size());
        Map<String, String> r = servidor.records.get(0);
        // The 69-character name arrives cut to its first 50 characters.
        assertEquals(nome.substring(0, 50), r.get("nome"));
        // The time is sent in milliseconds; dividing by 1000 gives 83 whatever the millisecond
        // remainder.
        assertEquals(83, Integer.parseInt(r.get("temporizador")) / 1000);
        assertEquals("1", r.get("movimentos"));
        assertEquals("padrao", r.get("quebracabeca"));
        assertEquals("1.0.14", r.get("versao"));
        assertEquals("aid-teste", r.get("aid"));
        // The timestamp has the form yyyy-MM-dd HH:mm:ss.
        assertTrue(r.get("estampa").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A successful send leaves nothing pending.
        assertTrue(pendente().getAll().isEmpty());
    }

    @Test
    public void nomeVazioNaoEnviaEFalhaGuardaOPendente() throws Exception {
        AtividadePrincipal a = abrir(AtividadePrincipalTest.LOJA);
        vencer(a);
        enviarNome("");
        // An empty name sends nothing and stores nothing as pending.
        assertTrue(pendente().getAll().isEmpty());

        // With the server down, the next send fails: the failure toast shows, the success toast
        // does not, and the name stays pending.
        servidor.stop();
        vencer(a);
        enviarNome("Bia");
        mostrou(R.string.falhaenvio);
        assertFalse(ShadowToast.showedToast(a.getString(R.string.sucessoenvio)));
        assertEquals("Bia", pendente().getString("nome", ""));
        assertTrue(servidor.records.isEmpty());
    }

    @Test
    public void abrirOPlacarReenviaOPendente() throws Exception {
        // Fills in every field a send carries, so the resend can be checked against the server's
        // record.
        pendente().edit().putString("aid", "aid-teste").putString("nome", "Caio").putString("temporizador", "50000")
                .putString("estampa", "2026-12-01 10:00:00").putString("movimentos", "70").putString("quebracabeca", "leao")
                .putString("versao", "1.0.14").commit();
        AtividadePrincipal a = abrir(AtividadePrincipalTest.LOJA);
        escolher(a, R.id.botaoMenu, R.id.item1);
        // The pending notice is already shown without waiting, while the resend's success comes
        // later through esperar().
        assertTrue(ShadowToast.showedToast(a.getString(R.string.enviopendente)));
        mostrou(R.string.sucessoenvio);
        assertEquals("Caio", servidor.records.get(0).get("nome"));
        assertEquals("leao", servidor.records.get(0).get("quebracabeca"));
        assertTrue(pendente().getAll().isEmpty());
    }

    @Test
    public void placarMostraRecordeLocalEListaDoServidor() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("net.drarefen.quebracucaplus.recordelocal", 0).edit()
                .putString("temporizador", "41500").putString("movimentos", "37").commit();
        // The server sorts by temporizador, so the alfa record at 20000 comes first in its answer;
        // the padrao list leaves it out and puts 41000 at position 1 and 83500 at position 2.
        servidor.records.add(registro("Ana", "83500", "padrao"));
        servidor.records.add(registro("Caio", "20000", "alfa"));
        servidor.records.add(registro("Bia", "41000", "padrao"));

        PlacarGlobal p = abrirPlacar();
        assertEquals("Melhor tempo: 41 segundos", ((TextView) p.findViewById(R.id.textoMelhortempo)).getText().toString());
        assertEquals("Menor número de movimentos: 37", ((TextView) p.findViewById(R.id.textoMelhormovimentos)).getText().toString());
        ListAdapter lista = lista(p);
        assertEquals(2, lista.getCount());
        assertEquals("Posição: 1", campo(lista, 0, "posicao"));
        assertEquals("Nome: Bia", campo(lista, 0, "nome"));
        assertEquals("Tempo: 41 segundos", campo(lista, 0, "temporizador"));
        assertEquals("Movimentos: 40", campo(lista, 0, "movimentos"));
        assertEquals("Data: 2026-12-01 10:00:00", campo(lista, 0, "estampa"));
        assertEquals("Quebra-cabeça: Números", campo(lista, 0, "quebracabeca"));
        assertEquals("Nome: Ana", campo(lista, 1, "nome"));
        assertEquals("Tempo: 83 segundos", campo(lista, 1, "temporizador"));
        // The copy holds the server's full answer, including the alfa record that the list left
        // out.
        assertTrue(new String(Files.readAllBytes(copia(p).toPath()), StandardCharsets.UTF_8).contains("\"Caio\""));
    }

    @Test
    public void semServidorListaACopiaGuardadaOuNada() throws Exception {
        servidor.stop();
        PlacarGlobal p = abrirPlacar();
        // With no server and no saved copy, the list is empty and a toast beginning with the
        // errojson string appears.
        assertEquals(0, lista(p).getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(p.getString(R.string.errojson)));

        // A copy written by hand is listed the next time the scoreboard opens while the server is
        // unreachable.
        Files.write(copia(p).toPath(), "[{\"nome\":\"Ana\",\"temporizador\":\"83500\",\"movimentos\":\"40\",\"estampa\":\"2026-12-01\",\"quebracabeca\":\"padrao\"}]"
                .getBytes(StandardCharsets.UTF_8));
        ListAdapter lista = lista(abrirPlacar());
        assertEquals(1, lista.getCount());
        assertEquals("Nome: Ana", campo(lista, 0, "nome"));
    }

    @Test
    public void categoriaRefazAListaSoComAquelePlacar() throws Exception {
        servidor.records.add(registro("Ana", "83500", "padrao"));
        servidor.records.add(registro("Caio", "20000", "alfa"));
        servidor.records.add(registro("Davi", "30000", "leao"));
        PlacarGlobal p = abrirPlacar();
        lista(p);
        // The server is stopped after the first list arrives, so the alfa rows after the switch
        // must come from data fetched before the stop.
        servidor.stop();

        escolher(p, R.id.selecaoPlacar, R.id.item4);
        ListAdapter lista = lista(p);
        assertEquals(1, lista.getCount());
        assertEquals("Nome: Caio", campo(lista, 0, "nome"));
        assertEquals("Quebra-cabeça: Alfabeto", campo(lista, 0, "quebracabeca"));
        // The selector button takes the label of the chosen category.
        assertEquals(p.getString(R.string.alfabeto), ((Button) p.findViewById(R.id.selecaoPlacar)).getText().toString());
    }

    @Test
    public void listaVaiAteOFimDaTelaAoGanharFoco() {
        PlacarGlobal p = abrirPlacar();
        ListView lista = p.findViewById(R.id.listaPlacar);
        // Called directly to run the resize the screen makes when it gains focus.
        p.onWindowFocusChanged(true);
        int[] onde = new int[2];
        lista.getLocationInWindow(onde);
        Point tela = new Point();
        p.getWindowManager().getDefaultDisplay().getSize(tela);
        assertTrue(onde[1] > 0);
        // The list is sized to end at the bottom of the screen: the screen's height minus the
        // status bar minus the list's top position in the window.
        assertEquals(tela.y - p.getStatusBarHeight() - onde[1], lista.getLayoutParams().height);
    }
}
