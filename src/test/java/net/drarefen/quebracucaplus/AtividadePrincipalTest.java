/*
 * Drives the puzzle screen under Robolectric from its launcher intent and checks the board, the
 * move counter, the chronometer, the sounds, the menus and the dialogs. Before each test a score
 * server starts on loopback, and it is stopped after the test. Every MediaPlayer shadow is
 * recorded as it is created, so sound checks can read the players in order. Board state is read
 * through each cell's tag, which names its drawable, with "vazio" marking the empty cell. The
 * opening, reading and winning helpers are static so the scoreboard tests reuse them.
 */
package net.drarefen.quebracucaplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class AtividadePrincipalTest {
    /**
     * This is the only installer package under which the activity stays open; with any other name,
     * abrir() returns a finishing activity.
     */
    static final String LOJA = "com.android.vending";
    /**
     * The share text carries this link, and the about dialog's neutral button opens it when
     * nothing handles the market: URI.
     */
    static final String LINK_LOJA = "https://play.google.com/store/apps/details?id=net.drarefen.quebracucaplus";

    /**
     * Players are added in creation order, so the last entry is the most recently created player;
     * JUnit builds a new test instance per test, so the list starts empty each time.
     */
    final List<ShadowMediaPlayer> sons = new ArrayList<>();
    ScoreServer servidor;

    @Before
    public void servidorNoAr() throws Exception {
        // The app starts with the stand-in score server up, as the README's start command runs it.
        servidor = ScoreServer.start();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sons.add(shadow));
    }

    @After
    public void pararServidor() throws Exception {
        // Stopping releases the loopback ports so the next test's start() can bind the same ones
        // again.
        servidor.stop();
    }

    /** Starts the app from its launcher intent, installed by the given installer. */
    static AtividadePrincipal abrir(String instalador) {
        Application app = RuntimeEnvironment.getApplication();
        // The installer must be set before the activity is built, because the check that makes it
        // finish runs during startup.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), instalador);
        // Gives each sound's resource URI a 100 ms media entry, which the shadow player needs
        // before a player can use that source.
        for (int som : new int[]{R.raw.movimentomadeira, R.raw.tadafanfareg}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + som),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        AtividadePrincipal a = Robolectric.buildActivity(AtividadePrincipal.class, launcher).setup().get();
        // What the window manager tells a shown app, which Robolectric leaves out: the chronometer
        // ticks only in a visible window.
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs whatever startup posted to the main looper, so the board and the chronometer are in
        // place before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static ImageButton celula(AtividadePrincipal a, int n) {
        // Cells are found by resource name: n = 3 looks up "botao_03", with the zero padding
        // coming from %02d.
        return a.findViewById(a.getResources().getIdentifier(String.format("botao_%02d", n), "id", a.getPackageName()));
    }

    static String[] tags(AtividadePrincipal a) {
        String[] tags = new String[16];
        for (int n = 1; n <= 16; n++) {
            // Cell n lands at index n - 1, so the array lines up with resolvido().
            tags[n - 1] = (String) celula(a, n).getTag();
        }
        return tags;
    }

    /**
     * For "cisne", cells 1 to 15 get cisne_01 to cisne_15 and cell 16 gets "vazio".
     */
    static String[] resolvido(String conjunto) {
        String[] tags = new String[16];
        for (int n = 1; n <= 15; n++) {
            tags[n - 1] = String.format("%s_%02d", conjunto, n);
        }
        tags[15] = "vazio";
        return tags;
    }

    static String texto(AtividadePrincipal a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void passar(Duration tempo) {
        // Advances only the main looper's clock and runs everything that falls due on it within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(tempo);
    }

    /** Opens the popup menu through its button and picks an item through the menu's own listener. */
    static void escolher(android.app.Activity a, int botao, int item) {
        a.findViewById(botao).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The chosen item goes to the listener the activity registered, so the app's own handler
        // runs rather than a simulated tap on a menu row.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Shuffles, lets 83 s pass, lays the board one slide from solved and makes that slide. */
    static void vencer(AtividadePrincipal a) {
        // Shuffling starts the chronometer, so the 83 s that follow become the winning time that
        // the scoreboard tests read back as 83.
        a.findViewById(R.id.botaoEmbaralhar).performClick();
        passar(Duration.ofSeconds(83));
        String[] quase = resolvido("padrao");
        // Swapping the last two entries leaves cell 15 empty and padrao_15 in cell 16, so clicking
        // cell 16 slides that piece back and solves the board in one move.
        quase[14] = "vazio";
        quase[15] = "padrao_15";
        for (int n = 1; n <= 16; n++) {
            celula(a, n).setTag(quase[n - 1]);
            // Tag and image are set together so the board stays consistent whichever of the two
            // the app reads.
            celula(a, n).setImageResource(a.getResources().getIdentifier(quase[n - 1], "drawable", a.getPackageName()));
        }
        celula(a, 16).performClick();
    }

    static int imagem(ImageButton b) {
        // Returns the drawable resource the shadow was created from, which lets a cell's picture
        // be compared with R.drawable ids.
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void abreOQuadroResolvido() {
        AtividadePrincipal a = abrir(LOJA);
        assertFalse(a.isFinishing());
        assertArrayEquals(resolvido("padrao"), tags(a));
        assertEquals("0", texto(a, R.id.textoMovimentos));
        assertFalse(a.getActionBar().isShowing());
    }

    @Test
    public void fechaQuandoNaoVeioDaLoja() {
        assertTrue(abrir("com.android.packageinstaller").isFinishing());
    }

    @Test
    public void deslizaSoAPecaVizinhaDoVazio() {
        AtividadePrincipal a = abrir(LOJA);
        // Cell 1 does not touch the empty cell 16, so the click changes nothing: no move is
        // counted and no player is created.
        celula(a, 1).performClick();
        assertArrayEquals(resolvido("padrao"), tags(a));
        assertEquals("0", texto(a, R.id.textoMovimentos));
        assertTrue(sons.isEmpty());

        // In rows of four, cell 12 sits directly above cell 16, so its piece moves down into 16
        // and cell 12 becomes empty.
        celula(a, 12).performClick();
        String[] esperado = resolvido("padrao");
        esperado[11] = "vazio";
        esperado[15] = "padrao_12";
        assertArrayEquals(esperado, tags(a));
        assertEquals(R.drawable.padrao_12, imagem(celula(a, 16)));
        assertEquals(R.drawable.vazio, imagem(celula(a, 12)));
        assertEquals("1", texto(a, R.id.textoMovimentos));
        assertEquals(1, sons.size());
        assertEquals(R.raw.movimentomadeira, sons.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sons.get(0).getState());
    }

    @Test
    public void embaralharMisturaSemContarNemVencer() {
        AtividadePrincipal a = abrir(LOJA);
        a.findViewById(R.id.botaoEmbaralhar).performClick();
        String[] depois = tags(a);
        // The arrays are wrapped in lists because assertNotEquals on two arrays would compare
        // their identity, not their contents.
        assertNotEquals(Arrays.asList(resolvido("padrao")), Arrays.asList(depois));
        // Sorting both sides checks that the shuffle kept the same fifteen pieces and one empty
        // cell and only moved them.
        Arrays.sort(depois);
        String[] pecas = resolvido("padrao");
        Arrays.sort(pecas);
        assertArrayEquals(pecas, depois);
        assertEquals("0", texto(a, R.id.textoMovimentos));
        assertTrue(sons.isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 5.5 s of looper time reads as 00:05 on the chronometer.
        passar(Duration.ofMillis(5500));
        assertEquals("00:05", texto(a, R.id.cronometro));
    }

    @Test
    public void vencerParaORelogioGuardaORecordeEPedeONome() {
        AtividadePrincipal a = abrir(LOJA);
        SharedPreferences recorde = a.getSharedPreferences("net.drarefen.quebracucaplus.recordelocal", 0);
        // Preloading a best time and a last name lets the test see that a slower win leaves the
        // time unchanged and that the name dialog comes filled with the stored name.
        recorde.edit().putString("temporizador", "1000").putString("ultimonome", "Ana").commit();

        vencer(a);
        // The fanfare is the newest player, created after the slide's sound.
        ShadowMediaPlayer fanfarra = sons.get(sons.size() - 1);
        assertEquals(R.raw.tadafanfareg, fanfarra.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, fanfarra.getState());
        assertNotNull(a.findViewById(R.id.polvoDrarefen).getAnimation());
        String relogio = texto(a, R.id.cronometro);
        // The chronometer text is the same five seconds later, which shows that the win stopped
        // it.
        passar(Duration.ofSeconds(5));
        assertEquals(relogio, texto(a, R.id.cronometro));
        // 83 s does not beat the stored 1 s; 1 move beats no stored count.
        assertEquals("1000", recorde.getString("temporizador", ""));
        assertEquals("1", recorde.getString("movimentos", ""));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Ana", ((EditText) shadowOf(dialogo).getView()).getText().toString());
    }

    @Test
    public void conjuntoRecemCarregadoNaoVence() {
        AtividadePrincipal a = abrir(LOJA);
        // After a shuffle, item5 lays out a solved "cisne" board; sliding cell 12 down and back
        // counts two moves and returns the board to solved, yet no dialog is shown.
        a.findViewById(R.id.botaoEmbaralhar).performClick();
        escolher(a, R.id.botaoCategorias, R.id.item5);
        celula(a, 12).performClick();
        celula(a, 16).performClick();
        assertArrayEquals(resolvido("cisne"), tags(a));
        assertEquals("2", texto(a, R.id.textoMovimentos));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cadaItemCarregaSeuConjuntoEZeraORelogio() {
        AtividadePrincipal a = abrir(LOJA);
        // These two arrays are parallel: item3 loads padrao, item4 alfa, item5 cisne and item6
        // leao.
        int[] itens = {R.id.item3, R.id.item4, R.id.item5, R.id.item6};
        String[] conjuntos = {"padrao", "alfa", "cisne", "leao"};
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.botaoEmbaralhar).performClick();
            passar(Duration.ofSeconds(3));
            // Finds the empty cell's 1-based number and clicks the cell above it, or below it when
            // the empty cell is in the top row. For example, an empty cell at 7 clicks 3 and one
            // at 2 clicks 6, so exactly one move counts whatever the shuffle gave.
            int vazio = Arrays.asList(tags(a)).indexOf("vazio") + 1;
            celula(a, vazio > 4 ? vazio - 4 : vazio + 4).performClick();
            assertEquals("1", texto(a, R.id.textoMovimentos));

            escolher(a, R.id.botaoCategorias, itens[i]);
            String[] esperado = resolvido(conjuntos[i]);
            assertArrayEquals(esperado, tags(a));
            for (int n = 1; n <= 16; n++) {
                assertEquals(a.getResources().getIdentifier(esperado[n - 1], "drawable", a.getPackageName()), imagem(celula(a, n)));
            }
            // Loading a set resets the counter to 0, and the chronometer still reads 00:00 two
            // seconds later, so loading also stops and resets it.
            assertEquals("0", texto(a, R.id.textoMovimentos));
            passar(Duration.ofSeconds(2));
            assertEquals("00:00", texto(a, R.id.cronometro));
        }
    }

    @Test
    public void emLocaleDaDireitaParaAEsquerdaSoNumerosEAlfabetoEspelham() {
        Locale antes = Locale.getDefault();
        // Arabic is a right-to-left locale; the old default is restored in finally so later tests
        // in the same JVM are unaffected.
        Locale.setDefault(new Locale("ar"));
        try {
            AtividadePrincipal a = abrir(LOJA);
            View grade = a.findViewById(R.id.gridQuebracabeca);
            // With item3 and item5 taken in alternation with item4 and item6, each check follows a
            // change of direction: padrao and alfa lay out right to left, cisne and leao left to
            // right.
            int[] itens = {R.id.item3, R.id.item5, R.id.item4, R.id.item6};
            int[] direcoes = {View.LAYOUT_DIRECTION_RTL, View.LAYOUT_DIRECTION_LTR, View.LAYOUT_DIRECTION_RTL, View.LAYOUT_DIRECTION_LTR};
            for (int i = 0; i < 4; i++) {
                escolher(a, R.id.botaoCategorias, itens[i]);
                // Runs anything the menu choice posted before the grid's direction is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(direcoes[i], grade.getLayoutDirection());
            }
        } finally {
            Locale.setDefault(antes);
        }
    }

    @Test
    public void menuAbrePlacarESobreComAvaliacao() {
        AtividadePrincipal a = abrir(LOJA);
        escolher(a, R.id.botaoMenu, R.id.item1);
        assertEquals(PlacarGlobal.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        escolher(a, R.id.botaoMenu, R.id.item2);
        AlertDialog sobre = ShadowAlertDialog.getLatestAlertDialog();
        TextView mensagem = sobre.findViewById(android.R.id.message);
        // The about message's link is live: LinkMovementMethod is set, and the first URLSpan holds
        // the developer address.
        assertTrue(mensagem.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) mensagem.getText()).getSpans(0, mensagem.length(), URLSpan.class);
        assertEquals("http://developer.example", links[0].getURL());
        // No activity answers the market: URI yet, so the neutral button falls back to the web
        // store link.
        sobre.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse(LINK_LOJA), shadowOf(a).getNextStartedActivity().getData());

        // Registering a store activity for the market: details intent makes it resolvable, and the
        // same button then targets that package with the market URI.
        ResolveInfo loja = new ResolveInfo();
        loja.activityInfo = new ActivityInfo();
        loja.activityInfo.name = "com.android.vending.Detalhes";
        loja.activityInfo.applicationInfo = new ApplicationInfo();
        loja.activityInfo.applicationInfo.packageName = LOJA;
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.drarefen.quebracucaplus")), loja);
        escolher(a, R.id.botaoMenu, R.id.item2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent avaliar = shadowOf(a).getNextStartedActivity();
        assertEquals(LOJA, avaliar.getComponent().getPackageName());
        assertEquals("market://details?id=net.drarefen.quebracucaplus", avaliar.getDataString());
    }

    @Test
    public void compartilharSoQuandoAlgumAppRecebeTexto() {
        AtividadePrincipal a = abrir(LOJA);
        a.findViewById(R.id.botaoCompartilhar).performClick();
        // With no activity that takes a text/plain send, the click starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        ResolveInfo recebe = new ResolveInfo();
        recebe.activityInfo = new ActivityInfo();
        recebe.activityInfo.name = "com.example.Recebe";
        recebe.activityInfo.packageName = "com.example";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), recebe);
        a.findViewById(R.id.botaoCompartilhar).performClick();
        Intent escolha = shadowOf(a).getNextStartedActivity();
        // Once a receiver exists, the click starts a chooser that wraps a text/plain send carrying
        // the store link.
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent enviar = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", enviar.getType());
        assertEquals(LINK_LOJA, enviar.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versaoProMostraAviso() {
        AtividadePrincipal a = abrir(LOJA);
        a.findViewById(R.id.botaoPro).performClick();
        // The pro button only shows the proversion string as a toast.
        assertEquals(a.getString(R.string.proversion), ShadowToast.getTextOfLatestToast());
    }
}
