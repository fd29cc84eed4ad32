/*
 * Shows a score board: the player's own best time and move count from shared preferences, plus a
 * list of scores for one puzzle type. onCreate fills in the personal record, then fetch posts to a
 * server through PostRequestTask. A usable reply is cached to scores.json in the app's external
 * files directory and parsed by lerScores; a failed or empty reply falls back to that cached file.
 * The popup menu re-reads only the cache, filtered to the chosen puzzle type. Each load appends to
 * placarList, which backs the list adapter, so the menu clears it before every reload.
 */
package net.drarefen.quebracucaplus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacarGlobal extends Activity {

    TextView textoSeupersonal;
    TextView textoMelhortempo;
    TextView textoMelhormovimentos;
    SharedPreferences pref;
    /**
     * Rows for the list adapter, one map per score, keyed by the adapter's from-names; onCreate
     * creates it before fetch, and lerScores only ever appends to it.
     */
    ArrayList<HashMap<String, String>> placarList = null;
    public Button selecaoPlacar;
    /**
     * Chooses which server script fetch posts to.
     */
    Boolean debug = false;

    /**
     * Reads the whole stream line by line and appends a newline after every line, including the
     * last. Closing the reader also closes is.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null)
            sb.append(line).append("\n");
        reader.close();
        return sb.toString();
    }

    /**
     * Parses output as a JSON array and keeps only entries whose quebracabeca equals tipo. Each
     * kept entry becomes a map of labeled display strings, numbered by its rank among the kept
     * entries, and placarList is then bound to the listaPlacar view. Every entry needs the string
     * keys nome, movimentos, temporizador, estampa and quebracabeca, or getString throws.
     */
    public void lerScores(final String output, String tipo) {

        // declarar a listview
        ListView listaScores = (ListView) findViewById(R.id.listaPlacar);

        // Rises only for entries that match tipo, so the third matching entry gets position 3 even
        // if it is the tenth in the array.
        int ptodo = 0;
        try {
            // converter a resposta da string pra um array json
            JSONArray scores = new JSONArray(output);

            // mantém o último tempo lido quando uma pontuação vem sem tempo
            int temporizadoratual = 0;

            // ler e salvar os parâmetros de cada pontuação
            for (int i = 0; i < scores.length(); i++) {

                JSONObject c = scores.getJSONObject(i);

                // Entries of other puzzle types are skipped and use no position number.
                if (tipo.equals(c.getString("quebracabeca"))) {

                    // armazenar cada registração numa variável
                    ptodo = ptodo + 1;
                    String posicao = getResources().getString(R.string.posicao) + String.valueOf(ptodo);
                    String nome = getResources().getString(R.string.nome) + c.getString("nome");
                    String movimentos = getResources().getString(R.string.movimentos) + c.getString("movimentos");
                    String temporizador = "";
                    if (!c.getString("temporizador").equals("")) {
                        // Stored times are milliseconds, and integer division truncates to whole
                        // seconds, so "45300" shows as 45.
                        temporizadoratual = Integer.valueOf(c.getString("temporizador")) / 1000;
                    }
                    // An empty temporizador reuses the previous entry's seconds, or 0 for the
                    // first entry.
                    temporizador = String.valueOf(temporizadoratual);

                    temporizador = getResources().getString(R.string.tempo) + temporizador + getResources().getString(R.string.segundos);

                    String estampa = getResources().getString(R.string.data) + c.getString("estampa");
                    String quebracabeca = "";
                    // Only these four values get a name; any other value leaves it empty, so only
                    // the R.string.quebracabeca prefix is shown.
                    switch (c.getString("quebracabeca")) {
                        case "padrao":
                            quebracabeca = getResources().getString(R.string.numeros);
                            break;
                        case "alfa":
                            quebracabeca = getResources().getString(R.string.alfabeto);
                            break;
                        case "cisne":
                            quebracabeca = getResources().getString(R.string.cisne);
                            break;
                        case "leao":
                            quebracabeca = getResources().getString(R.string.leao);
                            break;
                    }

                    quebracabeca = getResources().getString(R.string.quebracabeca) + quebracabeca;

                    // tmp hashmap para cada registração
                    HashMap<String, String> posicoes = new HashMap<>();

                    // adicionar cada valor
                    posicoes.put("posicao", posicao);
                    posicoes.put("nome", nome);
                    posicoes.put("movimentos", movimentos);
                    posicoes.put("temporizador", temporizador);
                    posicoes.put("estampa", estampa);
                    posicoes.put("quebracabeca", quebracabeca);

                    // adicionar a hashlist
                    placarList.add(posicoes);

                }

            }

        } catch (final JSONException e) {

            // A parse error stops the loop, but entries added before it stay in placarList and are
            // still shown by the adapter set below.
            Log.e(getResources().getString(R.string.erro), getResources().getString(R.string.errojson) + e.getMessage());
            // printar erro em um toast
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.errojson) + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        }

        // Maps each key to the view at the same index in the second array; the adapter is built
        // even after a parse error.
        ListAdapter adapter = new SimpleAdapter(
                this, placarList,
                R.layout.list_item, new String[]{"posicao", "nome", "temporizador", "movimentos", "estampa", "quebracabeca"},
                new int[]{R.id.posicao, R.id.nome, R.id.temporizador, R.id.movimentos, R.id.estampa, R.id.quebracabeca}
        );

        listaScores.setAdapter(adapter);
    }

    /**
     * Posts an empty parameter map and handles the reply on the main thread in onResponse. The
     * literal "failed" or an empty reply switches to the cached file; sendPost returns empty text
     * on a non-200 code or on an exception.
     */
    public void fetch() {
        HashMap<String, String> params = new HashMap<>();

        PostRequestTask downloadTask = new PostRequestTask(PlacarGlobal.this, params, new ResponseCallback() {
            @Override
            public void onResponse(String output) {

                if (!output.equals("failed") && !output.equals("")) {
                    try {
                        // false overwrites the cache rather than appending. If the write throws,
                        // the downloaded scores are still displayed below.
                        FileOutputStream fos = new FileOutputStream(getExternalFilesDir(null) + "/scores.json", false);
                        fos.write(output.getBytes());
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    lerScores(output, "padrao");

                } else {
                    // The cache is read only when the network reply is unusable; before any reply
                    // has been saved, this is the built-in placeholder array from readLocalScores.
                    lerScores(readLocalScores(), "padrao");
                }

            }
        });

        // Only the first URL in the array is posted, as doRequest sends just url[0].
        if (debug) {
            downloadTask.execute(new String[]{"http://game-server.example/listardebug.php"});
        } else {
            downloadTask.execute(new String[]{"http://game-server.example/listar.php"});
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if it isn't found,
     * getIdentifier returns 0 and the height stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the cached server reply, or a one-entry placeholder array when no cache file exists
     * yet. When the file exists, its contents replace the placeholder only if readStream succeeds.
     */
    public String readLocalScores() {

        String result = "[{\"nome\":\"Vazio\",\"temporizador\":\"9999999\",\"movimentos\":\"9999999\",\"estampa\":\"2017-07-24 10:10:10\"}]";

        File f = new File(getExternalFilesDir(null) + "/scores.json");

        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                result = readStream(fis);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placar_global);

        // Must exist before fetch below, whose callback appends rows through lerScores.
        placarList = new ArrayList<>();

        textoMelhortempo = (TextView) findViewById(R.id.textoMelhortempo);
        textoMelhormovimentos = (TextView) findViewById(R.id.textoMelhormovimentos);
        textoSeupersonal = (TextView) findViewById(R.id.textoSeumelhorplacar);
        selecaoPlacar = (Button) findViewById(R.id.selecaoPlacar);

        Typeface fontbold = Typeface.createFromAsset(getAssets(), "fonts/LDFComicSansBold.ttf");
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/LDFComicSans.ttf");

        textoSeupersonal.setTypeface(fontbold);
        textoMelhortempo.setTypeface(font);
        textoMelhormovimentos.setTypeface(font);

        this.getActionBar().hide();

        // ler recorde pessoal
        pref = getSharedPreferences("net.drarefen.quebracucaplus.recordelocal", MODE_PRIVATE);
        String temporizadorprovisorio = "";
        int temporizador = 0;

        // The personal record time is stored in milliseconds as a string; a missing or empty value
        // shows as 0 seconds, and "12500" shows as 12.
        temporizadorprovisorio = pref.getString("temporizador", "");
        if (!(temporizadorprovisorio.equals(""))) {
            temporizador = Integer.valueOf(temporizadorprovisorio) / 1000;
        }
        temporizadorprovisorio = String.valueOf(temporizador);

        String movimentos = "";

        // Shown as stored; a missing value leaves only the label with nothing after it.
        movimentos = pref.getString("movimentos", "");

        temporizadorprovisorio = getResources().getString(R.string.melhortempo) + temporizadorprovisorio + getResources().getString(R.string.segundos);
        movimentos = getResources().getString(R.string.menornumeromovimentos) + movimentos;

        textoMelhortempo.setText(temporizadorprovisorio);
        textoMelhormovimentos.setText(movimentos);

        // Starts the network request last, after the personal record is on screen.
        fetch();

    }

    /**
     * Runs on each focus change, after the list has been laid out and its position on screen is
     * known, and stretches the list down to the bottom of the display.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // redimensionar a listview até o fim da tela
        ListView listaScores = (ListView) findViewById(R.id.listaPlacar);
        int[] location = new int[2];
        listaScores.getLocationInWindow(location);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;

        int statusbarheight = getStatusBarHeight();

        ViewGroup.LayoutParams params = listaScores.getLayoutParams();

        // Example: a 1920 px tall display, a 72 px status bar and a list top at 600 px give 1920 -
        // 72 - 600 = 1248 px.
        params.height = screenHeight - statusbarheight - location[1];

        listaScores.setLayoutParams(params);
    }

    /**
     * Shows the category popup anchored at v. Choosing a type reloads the list from the cached
     * file only, with no new request.
     */
    public void showMenuCategorias(View v) {
        PopupMenu p = new PopupMenu(this, v);
        p.inflate(R.menu.menu_categorias);
        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ((ListView) findViewById(R.id.listaPlacar)).setAdapter(null);
                // Clearing the adapter and the rows first keeps scores of the previous type from
                // piling up, since lerScores only appends.
                placarList.clear();

                switch (item.getItemId()) {
                    case R.id.item3:
                        lerScores(readLocalScores(), "padrao");
                        selecaoPlacar.setText(getResources().getString(R.string.numeros));
                        return true;
                    case R.id.item4:
                        lerScores(readLocalScores(), "alfa");
                        selecaoPlacar.setText(getResources().getString(R.string.alfabeto));
                        return true;
                    case R.id.item5:
                        lerScores(readLocalScores(), "cisne");
                        selecaoPlacar.setText(getResources().getString(R.string.cisne));
                        return true;
                    case R.id.item6:
                        lerScores(readLocalScores(), "leao");
                        selecaoPlacar.setText(getResources().getString(R.string.leao));
                        return true;
                }

                // Unrecognized items are not consumed, and the list stays empty because it was
                // already cleared.
                return false;
            }
        });

        p.show();
    }

}
