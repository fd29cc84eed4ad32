/*
 * Runs a 4x4 sliding-tile puzzle on sixteen image buttons. Each button's tag holds the name of its
 * tile, and the empty cell is tagged "vazio"; these tags, not the images, are the board state that
 * mover, isSolved and the category menu read and write. Choosing a picture set lays it out solved
 * and calls resetTimer, embaralhar scrambles it with random legal moves and starts the
 * chronometer, and every later tap goes through mover, which counts the move with incrementMoves
 * and checks isSolved. On a win the best local time and move count are updated and a name is asked
 * for before sendScore posts the result. A posted result stays in a second preferences file until
 * the server answers with a positive ID, and sendPendingScore resends it whenever the scoreboard
 * is opened.
 */
package net.drarefen.quebracucaplus;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Holds the whole game in one activity: the board lives in the buttons' tags, and the fields below
 * carry move count, game mode and score-upload state between the click handlers.
 */
public class AtividadePrincipal extends Activity {
    /**
     * Raised by incrementMoves and shown in movesText. It is reset to 0 by embaralhar, resetTimer
     * and the win dialog, and during a shuffle it also counts the random slides until embaralhar
     * clears it.
     */
    Integer moveCount = 0;
    /**
     * True only while embaralhar's loop runs; it mutes the move sound in incrementMoves and keeps
     * mover from checking for a win.
     */
    Boolean shuffling = false;
    /**
     * Set by a shuffle, or by onCreate in debug mode, and cleared by a win or by resetTimer. mover
     * looks for a solved board only while this is true, so a freshly chosen picture, which starts
     * solved, is never scored.
     */
    Boolean playing = false;
    /**
     * When true, onCreate starts a game at once on the unshuffled board, resetTimer does nothing,
     * and sendScore posts to the debugging script instead of the normal one.
     */
    Boolean debugMode = false;
    /**
     * When true, onCreate closes the activity unless isFromPlayStore accepts the installer package
     * name.
     */
    Boolean verifyInstaller = true;
    int versionCode = 14;
    /**
     * Sent with every score as the "versao" field and stored with the pending copy.
     */
    String versionName = "1.0.14";

    /**
     * Set from a string resource on every onCreate; being static, it holds the text from the most
     * recently created instance.
     */
    static public String loadingMessage;

    //VERIFICA SE O APP FOI INSTALADO A PARTIR DA PLAY STORE
    public static boolean isFromPlayStore(Context context) {
        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && installer.startsWith("com.android.vending");
    }

    // Check whether the locale is RTL based on whether the first character of the name
    // is right-to-left or not.
    public static boolean isRtlLocale(Locale locale) {
        // Takes the first character of the locale's display name and asks for its Unicode
        // bidirectional class, so the display name must not be empty or charAt(0) throws. Example:
        // a name that starts with a Hebrew letter gives RIGHT_TO_LEFT, and one that starts with an
        // Arabic letter gives RIGHT_TO_LEFT_ARABIC.
        byte directionality = Character.getDirectionality(locale.getDisplayName()
                .charAt(0));
        // Both right-to-left classes count as RTL. Any other class, such as a Latin letter or a
        // digit as the first character, returns false.
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }
    /**
     * Applies isRtlLocale to the JVM default locale; showMenuCategorias uses the result to choose
     * the grid's layout direction.
     */
    public static boolean isDefaultLocaleRtl() {
        return isRtlLocale(Locale.getDefault());
    }

    //MENU DE COMPARTILHAR
    public void Compartilhar ( View view )
    {
        // Builds a plain-text ACTION_SEND whose body is the app's store page address, offered
        // through a chooser titled with the share string.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String textototranslate = "https://play.google.com/store/apps/details?id=net.drarefen.quebracucaplus";
        sendIntent.putExtra(Intent.EXTRA_TEXT, textototranslate);
        sendIntent.setType("text/plain");
        // resolveActivity returns null when no installed app accepts text/plain. Skipping
        // startActivity then avoids an ActivityNotFoundException, and the click is still logged
        // below.
        if ( sendIntent.resolveActivity(getPackageManager()) != null ) {
            startActivity (Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
        }
        logClick("btn_click", "Compartilhar", "Button");
    }

    //GOOGLE ANALYTICS
    public void logClick(String itemId, String itemName, String contentType) {
        // Sends one "select_content" event whose three string parameters come straight from the
        // arguments. Every caller here passes "btn_click" as the id and "Button" as the type, and
        // the name tells which action happened.
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", contentType);
        // analytics is assigned only at the end of onCreate, so this method must not be reached
        // before onCreate has run.
        analytics.logEvent(
                "select_content" , bundle);
    }
    /**
     * Obtained once in onCreate and reused by every logClick call.
     */
    private FirebaseAnalytics analytics;

    //ENVIAR PLACAR
    SharedPreferences pendingPrefs;
    /**
     * Shared by sendScore, its response callback and onCreate. It writes to the same
     * "pendentedeenvio" file that pendingPrefs reads, and since every save overwrites the same
     * seven keys, the file holds at most one unsent score.
     */
    SharedPreferences.Editor pendingEditor;
    /**
     * Posts one result and keeps a copy until the server confirms it. The seven strings go into
     * the POST map and, under the same keys, into the pending file, so sendPendingScore can read
     * them back and call this method again with identical arguments.
     */
    public void sendScore(String androidId, String nome, String temporizador, String estampa, String movimentos, String quebracabeca, String versionName) {
        //Prepare POST data
        HashMap<String, String> postData = new HashMap<>();
        // The map keys are the field names the server script receives; the pending copy below uses
        // the same names, so the two must change together.
        postData.put("aid", androidId);
        postData.put("nome", nome);
        postData.put("temporizador", temporizador);
        postData.put("estampa", estampa);
        postData.put("movimentos", movimentos);
        postData.put("quebracabeca", quebracabeca);
        postData.put("versao", versionName);

        //Save as pending until the server confirms the insertion
        pendingEditor.putString("aid", androidId);
        pendingEditor.putString("nome", nome);
        pendingEditor.putString("temporizador", temporizador);
        pendingEditor.putString("estampa", estampa);
        pendingEditor.putString("movimentos", movimentos);
        pendingEditor.putString("quebracabeca", quebracabeca);
        pendingEditor.putString("versao", versionName);
        // commit writes synchronously before the request starts, so the result stays stored even
        // if the app is closed before an answer arrives. sendPendingScore takes a non-empty "aid"
        // as the sign that such a result exists.
        pendingEditor.commit();

        //Call the PHP script, which returns the new record's ID on success
        PostRequestTask post = new PostRequestTask(this, postData, new ResponseCallback() {
            // Receives the server's reply as a string; only a reply that parses to a positive
            // integer counts as success.
            @Override
            public void onResponse(String response) {
                int autoIncrementID;
                try
                {
                    // Integer.valueOf throws NumberFormatException on null, empty or non-numeric
                    // text, and the catch maps all of those to 0. Example: "57" gives 57 and
                    // clears the pending copy, while "0", "-1" or "erro" leave it in place.
                    autoIncrementID = Integer.valueOf(response);
                }
                catch(Exception e)
                {
                    autoIncrementID = 0;
                }
                if(autoIncrementID > 0) {
                    // clear removes every key in the pending file, so after a confirmed insert
                    // sendPendingScore finds an empty "aid" and sends nothing.
                    pendingEditor.clear();
                    pendingEditor.commit();
                    Toast.makeText(AtividadePrincipal.this, getResources().getString(R.string.sucessoenvio), Toast.LENGTH_LONG).show();
                }
                else {
                    // On failure the pending copy stays, and the next opening of the scoreboard
                    // retries it.
                    Toast.makeText(AtividadePrincipal.this, getResources().getString(R.string.falhaenvio), Toast.LENGTH_LONG).show();
                }
            }
        });
        //reconfigure URL for debug
        if(debugMode) {
            //execute debugging INSERTION test
            post.execute("https://developer.example/postarnovodebugando.php");
        }
        else {
            //execute NORMAL INSERTION
            post.execute("https://developer.example/postarnovo.php");
        }
    }

    //VARIÁVEIS PRINCIPAIS
    public TextView movesText;
    /**
     * Its base is set to elapsedRealtime when a game starts, and showSaveScoreDialog derives the
     * play time from that base.
     */
    public Chronometer timer;
    /**
     * Grid holding the sixteen buttons; showMenuCategorias uses it only to set its layout
     * direction.
     */
    GridLayout puzzleGrid;

    //FUNÇÃO EMBARALHAR
    public void embaralhar(View view) {
        // Shuffles by making 1000 taps on random cells through mover, so the board changes only by
        // legal slides and stays solvable. Many taps hit a cell with no empty neighbour and do
        // nothing.
        // playing is set so moves after the shuffle are checked for a win. shuffling mutes the
        // move sound and holds back the win check while the loop runs.
        playing = true;
        shuffling = true;
        // The tap count is fixed, so how far the board drifts from solved varies from run to run.
        for(Integer jogadas = 1; jogadas <= 1000; jogadas++) {
            //Criar um número aleatório
            int number = new Random().nextInt(16) + 1;
            // number runs from 1 to 16 inclusive. Values below 10 get a leading zero to match the
            // two-digit id names, so 7 becomes "botao_07" and 12 stays "botao_12".
            String pecaString = String.valueOf(number);
            String pecaVazio;
            if(number < 10) {
                pecaVazio = "botao_0" + pecaString;
            }
            else {
                pecaVazio = "botao_" + pecaString;
            }
            // getIdentifier resolves the id name at run time, and mover then receives the button
            // just as if it had been tapped.
            ImageButton Peca1 = (ImageButton) findViewById(getResources().getIdentifier(pecaVazio, "id", getPackageName()));
            mover(Peca1);
        }
        // Cleared before the counter reset, so later taps play the move sound and can trigger the
        // win check.
        shuffling = false;
        // The loop's moves went through incrementMoves and were counted. The chronometer and
        // counter are therefore restarted only after the loop, so the game's time and moves start
        // from the shuffled board.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        moveCount = 0;
        movesText.setText("0");
        logClick("btn_click", "Embaralhou", "Button");
    }

    //FUNÇÃO VERIFICAR SE RESOLVEU
    public boolean isSolved() {
        // Starts as solved and turns false at any mismatch. The loop does not stop early, so all
        // fifteen cells are always read.
        Boolean solved = true;
        // Only cells 1 to 15 are checked: when each holds its own tile, the remaining cell can
        // only hold the empty tile.
        for(Integer contador = 1; contador <= 15; contador++) {
            String pecaVazio;
            String contadorString = String.valueOf(contador);
            if(contador < 10) {
                pecaVazio = "botao_0" + contadorString;
            }
            else {
                pecaVazio = "botao_" + contadorString;
            }
            ImageButton Peca1 = (ImageButton) findViewById(getResources().getIdentifier(pecaVazio, "id", getPackageName()));
            // The tag is the board state; the image is never read.
            String Peca2 = (String) Peca1.getTag();
            // Keeps the text after the first underscore, so "cisne_07" gives "07". For "vazio",
            // indexOf returns -1, and substring(0) keeps the whole word.
            String teste = Peca2.substring(Peca2.indexOf("_")+1);
            int teste2 = 0;
            // Text that is not a number, such as "vazio", leaves teste2 at 0. Since contador is at
            // least 1, that always counts as a mismatch.
            try {
                teste2 = Integer.parseInt(teste);
            } catch (NumberFormatException nfe) {
            }
            // Only the number is compared, not the prefix; "07" parses to 7 and matches cell 7.
            if(teste2 != contador) {
                solved = false;
            }
        }
        // true means cells 01 to 15 hold tiles 1 to 15 in row order.
        return solved;
    }

    //FUNÇÃO TOCAR FANFARE
    public void playFanfare() {
        // Create the Player object and init with song
        MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.tadafanfareg);

        // Start the song
        mPlayer.start();

        // Set and implement a listener that will fire if and when the song is finished
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Each call creates a new player for the clip, and this listener frees it when
            // playback ends, so overlapping calls each release their own player.
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clean up the Player to release the resources
                mp.release();
            }
        });
    }

    //FUNÇÃO TOCAR SOM DE MADEIRA
    public void playWoodMove() {
        // Create the Player object and init with song
        MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.movimentomadeira);

        // Start the song
        mPlayer.start();

        // Set and implement a listener that will fire if and when the song is finished
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Called on every counted move outside a shuffle. As with the fanfare, every player
            // releases itself when its clip finishes.
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clean up the Player to release the resources
                mp.release();
            }
        });
    }

    //FUNÇÃO ABRIR CAIXA DE SOBRE
    public void showAbout() {
        // The about text resource is followed by an HTML anchor, so the message must be parsed as
        // HTML for the link to appear.
        String aboutHtml = getResources().getString(R.string.about) + "<a href=\"http://developer.example\">http://developer.example</a>";
        Spanned aboutSpanned;
        // The fromHtml overload that takes a mode flag exists from API 24; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            aboutSpanned = Html.fromHtml(aboutHtml, Html.FROM_HTML_MODE_COMPACT);
        } else {
            //noinspection deprecation
            aboutSpanned = Html.fromHtml(aboutHtml);
        }
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getResources().getString(R.string.abouttitle));
        // The neutral button opens the store page through openRating, and the positive button only
        // closes the dialog.
        builder1.setNeutralButton(getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openRating();
            }
        });
        builder1.setPositiveButton(getResources().getString(R.string.close), null);
        builder1.setMessage(aboutSpanned);
        AlertDialog alert11 = builder1.create();
        // The message TextView is looked up only after show(), once the dialog's views exist.
        // LinkMovementMethod is what makes the anchor in the message respond to taps.
        alert11.show();
        ((TextView)alert11.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        logClick("btn_click", "Sobre", "Button");
    }

    //FUNÇÃO OPEN RATING
    public void openRating() {
        // Asks the package manager which activities can view the market: URI, then uses the first
        // one that belongs to the store app package, if any.
        Intent intentRating = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "net.drarefen.quebracucaplus"));
        // A flags value of 0 applies no extra filtering to the query.
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intentRating, 0);
        boolean opened = false;
        for (ResolveInfo resolveInfo : resolveInfoList) {
            // Only the store app is accepted, so other apps that also handle market: links are
            // skipped.
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // These flags start the store in its own task and, if that activity is already
                // running there, clear what sits above it. setComponent then sends the intent to
                // that one activity.
                intentRating.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentRating.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intentRating.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentRating.setComponent(name);
                startActivity(intentRating);
                // opened stops the fallback below from starting a second activity, and break keeps
                // only the first match.
                opened = true;
                break;
            }
        }
        // When no store app was found, the same page is opened through its https address, which a
        // browser can handle.
        if(!opened) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "net.drarefen.quebracucaplus")));
        }
        // Logged whether or not a store app was found.
        logClick("btn_click", "Avaliar", "Button");
    }

    //FUNÇÃO MOVIMENTAR
    public void mover( View view ) {
        // theTag names both the tile and its drawable, so identificador is the image of the tapped
        // tile. It is read before any cell changes.
        ImageButton myButton = (ImageButton) findViewById(view.getId());
        String theTag = (String) myButton.getTag();
        int identificador = getResources().getIdentifier(theTag, "drawable", getPackageName());
        // Neighbour tags start as empty strings. Edge and corner cells fill only two or three of
        // them, and the unused ones then never equal "vazio" in the test after the switch.
        String outro1 = "";
        String outro2 = "";
        String outro3 = "";
        String outro4 = "";
        // Cells are numbered row by row on a 4x4 grid, so each case lists the existing cells at
        // n-4, n-1, n+1 and n+4. Example: cell 06 has 02, 05, 07 and 10, corner cell 01 has only
        // 02 and 05, and cell 04 has 03 and 08 but not 05, which starts the next row.
        switch (view.getId()) {
            case R.id.botao_01: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_02);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_05);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                // A neighbour tagged "vazio" receives the tapped tile's image and tag. While the
                // board has exactly one empty cell, at most one branch of each case fires, so a
                // tap counts at most one move.
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            // Top-edge cells 02 and 03 have three neighbours: left, right and the cell below.
            case R.id.botao_02: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_01);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_03);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_06);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_03: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_02);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_04);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_07);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_04: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_03);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_08);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            // Left-edge cells 05 and 09 have the cells above, below and to the right; none to the
            // left.
            case R.id.botao_05: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_01);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_06);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_09);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            // Inner cells 06, 07, 10 and 11 are the only ones with four neighbours, and the only
            // cases that fill outro4.
            case R.id.botao_06: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_02);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_05);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_07);
                ImageButton Peca4 = (ImageButton) findViewById(R.id.botao_10);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                outro4 = (String) Peca4.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                if (outro4.equals("vazio")) {
                    Peca4.setImageResource(identificador);
                    Peca4.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_07: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_03);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_06);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_08);
                ImageButton Peca4 = (ImageButton) findViewById(R.id.botao_11);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                outro4 = (String) Peca4.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                if (outro4.equals("vazio")) {
                    Peca4.setImageResource(identificador);
                    Peca4.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            // Right-edge cells 08 and 12 have the cells above, below and to the left.
            case R.id.botao_08: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_04);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_07);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_12);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_09: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_05);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_10);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_13);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_10: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_06);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_09);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_11);
                ImageButton Peca4 = (ImageButton) findViewById(R.id.botao_14);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                outro4 = (String) Peca4.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                if (outro4.equals("vazio")) {
                    Peca4.setImageResource(identificador);
                    Peca4.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_11: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_07);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_10);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_12);
                ImageButton Peca4 = (ImageButton) findViewById(R.id.botao_15);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                outro4 = (String) Peca4.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                if (outro4.equals("vazio")) {
                    Peca4.setImageResource(identificador);
                    Peca4.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_12: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_08);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_11);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_16);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            // Bottom-left corner: only 09 above and 14 to the right.
            case R.id.botao_13: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_09);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_14);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_14: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_10);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_13);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_15);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            case R.id.botao_15: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_11);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_14);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_16);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                outro3 = (String) Peca3.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                if (outro3.equals("vazio")) {
                    Peca3.setImageResource(identificador);
                    Peca3.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            // Bottom-right corner: only 12 above and 15 to the left.
            case R.id.botao_16: {
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_12);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_15);
                outro1 = (String) Peca1.getTag();
                outro2 = (String) Peca2.getTag();
                if (outro1.equals("vazio")) {
                    Peca1.setImageResource(identificador);
                    Peca1.setTag(theTag);
                    incrementMoves();
                }
                if (outro2.equals("vazio")) {
                    Peca2.setImageResource(identificador);
                    Peca2.setTag(theTag);
                    incrementMoves();
                }
                break;
            }
            // Any view whose id is not one of the sixteen cells ends here with an exception.
            default:
                throw new RuntimeException("Unknow button ID");
        }
        // If any neighbour was empty, the tile has now moved there, so the tapped cell becomes the
        // empty one, in both image and tag. Tapping the empty cell itself changes nothing while it
        // is the only empty cell, because none of its neighbours is "vazio".
        if (outro1.equals("vazio") || outro2.equals("vazio") || outro3.equals("vazio") || outro4.equals("vazio")) {
            myButton.setImageResource(R.drawable.vazio);
            myButton.setTag("vazio");
        }
        // Checked after the tapped cell has been emptied, so isSolved sees the finished board.
        // During a shuffle, or when no game has been started, a solved board is ignored.
        if (!shuffling && playing && isSolved()) {
            timer.stop();
            playFanfare();
            playExplosion();
            // playing is cleared before the dialog, so further taps on the solved board do not
            // trigger another win.
            playing = false;
            showSaveScoreDialog();
            logClick("btn_click", "ResolveuQuebraCabeca", "Button");
        }
    }

    //FUNÇÃO ANIMAÇÃO EXPLOSÃO
    public void playExplosion () {
        final ImageView polvo = (ImageView)findViewById(R.id.polvoDrarefen);
        polvo.setVisibility(View.VISIBLE);
        // true makes both scale animations share the set's interpolator. Each pivots at 0.5 of the
        // view's own width and height, its centre, and setDuration on the set applies 800 ms to
        // both.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation expand = new ScaleAnimation(1, 40, 1, 40, ScaleAnimation.RELATIVE_TO_SELF, (float)0.5, ScaleAnimation.RELATIVE_TO_SELF, (float)0.5);
        ScaleAnimation expand2 = new ScaleAnimation(40, 1, 40, 1, ScaleAnimation.RELATIVE_TO_SELF, (float)0.5, ScaleAnimation.RELATIVE_TO_SELF, (float)0.5);
        set.addAnimation(expand);
        set.addAnimation(expand2);
        set.setDuration(800);
        polvo.startAnimation(set);
        polvo.setVisibility(View.INVISIBLE);
    }

    //FUNÇÃO MOSTRAR CAIXA DE SALVAR PLACAR
    public void showSaveScoreDialog() {
        //obter placar local
        SharedPreferences myPrefs = this.getSharedPreferences("net.drarefen.quebracucaplus.recordelocal", MODE_PRIVATE);
        // The records and the last name sent are kept in the "recordelocal" file as strings and
        // parsed with Integer.valueOf.
        final SharedPreferences.Editor editor = myPrefs.edit();
        // The defaults are far above any real result, so the first win always sets a new record;
        // 999999999 ms is more than eleven days.
        int melhorTempo = Integer.valueOf(myPrefs.getString("temporizador", "999999999"));
        int melhorMovimento = Integer.valueOf(myPrefs.getString("movimentos", "99999999"));

        //salvar placar local
        int tempoAtual = (int) (SystemClock.elapsedRealtime() - timer.getBase());
        // tempoAtual is elapsedRealtime minus the chronometer base, in milliseconds. The int cast
        // holds up to about 24 days.
        final String tempoAtualString = String.valueOf(tempoAtual);
        // The move count is read from the text on screen, which incrementMoves updates on every
        // move.
        final String movimentoAtualString = movesText.getText().toString();
        int movimentoAtual = Integer.valueOf(movimentoAtualString);
        // Time and moves are kept as separate bests, so they may come from different games.
        // Example: stored 90000 ms and 120 moves, this game 80000 ms and 150 moves; only the time
        // is replaced.
        if(tempoAtual<melhorTempo) {
            editor.putString("temporizador", tempoAtualString);
        }
        if(movimentoAtual<melhorMovimento) {
            editor.putString("movimentos", movimentoAtualString);
        }
        // Committed before the name dialog, so the local record is kept even if the dialog is
        // cancelled.
        editor.commit();
        // Only the field is reset; movesText keeps showing the finished game's count until the
        // next shuffle or category change.
        moveCount = 0;

        //enviar placar
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The name field is prefilled with the last name sent, stored under "ultimonome".
        builder.setTitle(getResources().getString(R.string.nomeenviar));
        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(myPrefs.getString("ultimonome", ""));
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nome = input.getText().toString();
                String androidId;
                // ANDROID_ID identifies the device to the server and is stored with the pending
                // copy under "aid".
                androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // Names are cut to at most 50 characters; shorter ones are kept as typed.
                nome = nome.substring(0,Math.min(nome.length(),50));
                Calendar c = Calendar.getInstance();
                // The timestamp uses the device clock and default locale, in year-month-day
                // hours:minutes:seconds with a 24-hour clock.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                // After a win, cell 01 holds tile 01, so its tag is a prefix plus "_01", and the
                // text before the underscore names the picture set. Example: "leao_01" gives
                // posicao 4 and nomepadrao "leao".
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_01);
                String nomepadrao = (String) Peca1.getTag();
                int posicao = nomepadrao.indexOf("_");
                nomepadrao = nomepadrao.substring(0,Math.min(nomepadrao.length(),posicao));
                // An empty name neither updates "ultimonome" nor sends the score, but the click is
                // still logged, and the local record saved above stands either way.
                if(!nome.equals("")) {
                    editor.putString("ultimonome",nome);
                    editor.commit();
                    // The time and move strings were fixed when the dialog was built, so the time
                    // sent does not include how long the player took to type a name.
                    sendScore(androidId, nome, tempoAtualString, formattedDate, movimentoAtualString, nomepadrao, versionName);
                }
                logClick("btn_click", "EnviouPlacar", "Button");

            }
        });
        // Cancel only closes the dialog; the local record has already been committed.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    //FUNÇÃO ON CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Check if application is from Play Store, close activity if not
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atividade_principal);
        // finish() only asks for the activity to close, and the rest of onCreate still runs in
        // this call.
        if(verifyInstaller) {
            if(!isFromPlayStore(this)) {
                finish();
            }
        }

        // Refreshed on each creation, so it follows the language of the current resources.
        loadingMessage = getResources().getString(R.string.carregando);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // These views are looked up once and kept in fields. mover, embaralhar, incrementMoves and
        // the score code then use them without checking for null.
        movesText = (TextView) findViewById(R.id.textoMovimentos);
        timer = (Chronometer) findViewById(R.id.cronometro);
        puzzleGrid = (GridLayout) findViewById(R.id.gridQuebracabeca);
        titleView = (TextView) findViewById(R.id.textoTitulo);

        // lightFont is loaded from the Bold font file and boldFont from the plain one, so the
        // title gets the bold face and the timer and move counter get the plain face.
        Typeface lightFont = Typeface.createFromAsset(this.getAssets(), "fonts/LDFComicSansBold.ttf");
        Typeface boldFont = Typeface.createFromAsset(this.getAssets(), "fonts/LDFComicSans.ttf");
        titleView.setTypeface(lightFont);
        timer.setTypeface(boldFont);
        movesText.setTypeface(boldFont);
        // The action bar is hidden, so only the layout's own views show.
        ActionBar actionbar = getActionBar();
        actionbar.hide();


        // The pending file and its editor are opened here, before any score can be sent; sendScore
        // and sendPendingScore depend on both.
        pendingPrefs = this.getSharedPreferences("net.drarefen.quebracucaplus.pendentedeenvio", MODE_PRIVATE);
        pendingEditor = pendingPrefs.edit();


        // In debug mode a game starts on the unshuffled board, with playing set, so any later move
        // that leaves the board solved counts as a win.
        if(debugMode) {
            playing=true;
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
            moveCount = 0;
            movesText.setText("0");
        }


        // Assigned last. logClick relies on this field, so a click logged before this point would
        // find it null.
        analytics = FirebaseAnalytics.getInstance(this);
    }
    /**
     * Title text view, set in onCreate only so that its typeface can be applied.
     */
    public TextView titleView;

    //FUNÇÃO ACRESCENTAR MOVIMENTO
    public void incrementMoves() {
        // The sound is skipped while shuffling, but the count still rises; embaralhar resets it
        // after its loop.
        if(!shuffling) {
            playWoodMove();
        }
        moveCount++;
        // The on-screen counter is refreshed on every move, and showSaveScoreDialog reads the
        // final count from this text.
        movesText.setText(String.valueOf(moveCount));
    }

    //SEND PENDING SCORE
    public void sendPendingScore() {
        String aid;
        String nome;
        String temporizador;
        String estampa;
        String movimentos;
        String quebracabeca;
        String versao;
        // Missing keys read as empty strings, and an empty "aid" is taken to mean that nothing is
        // pending.
        aid = pendingPrefs.getString("aid", "");
        nome = pendingPrefs.getString("nome", "");
        temporizador = pendingPrefs.getString("temporizador", "");
        estampa = pendingPrefs.getString("estampa", "");
        movimentos = pendingPrefs.getString("movimentos", "");
        quebracabeca = pendingPrefs.getString("quebracabeca", "");
        versao = pendingPrefs.getString("versao", "");
        if(!aid.equals("")) {
            Toast.makeText(AtividadePrincipal.this, getResources().getString(R.string.enviopendente), Toast.LENGTH_LONG).show();
            // sendScore writes the same values back as pending before posting, so a failed resend
            // leaves them for the next try.
            sendScore(aid, nome, temporizador, estampa, movimentos, quebracabeca, versao);
        }
    }

    //FUNÇÃO ABRIR PLACAR GLOBAL
    public void openScoreboard() {
        // The scoreboard activity is started first; the pending resend and its toasts run
        // afterwards, from this activity.
        Intent intent = new Intent(this, PlacarGlobal.class);
        startActivity(intent);
        sendPendingScore();
        logClick("btn_click", "Placar", "Button");
    }

    //FUNÇÃO REINICIAR TEMPORIZADOR
    public void resetTimer() {
        // In debug mode this returns at once and leaves timer, counter and playing untouched.
        if(!debugMode) {
            timer.stop();
            // Setting the base to now makes the stopped chronometer show zero.
            timer.setBase(SystemClock.elapsedRealtime());
            moveCount = 0;
            movesText.setText("0");
            // Clearing playing means taps on the new, already solved picture are not checked for a
            // win until embaralhar starts a game.
            if (playing) {
                playing = false;
            }
        }
    }

    //MOSTRAR MENU PRINCIPAL
    public void showMenu(View v) {
        // In main_menu, item1 opens the scoreboard and item2 the about box. Returning true marks
        // the click as handled, and false leaves any other item unhandled here.
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.main_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item1:
                        openScoreboard();
                        break;
                    case R.id.item2:
                        showAbout();
                        break;
                    default:
                        return false;
                }
                return true;
            }

        });
        popup.show();
    }
    //versao pro, chamado do menu
    public void versaopro(View v) {
        // Shows a toast and changes nothing else.
        Toast.makeText(AtividadePrincipal.this, getResources().getString(R.string.proversion), Toast.LENGTH_LONG).show();
    }

    //MOSTRAR MENU QUEBRA-CABEÇAS
    public void showMenuCategorias (View v) {
        // Each item lays out one picture set already solved: tiles prefix_01 to prefix_15 go in
        // cells 01 to 15, and the empty tile goes in cell 16.
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.menu_categorias);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                // All sixteen buttons are looked up on every click, before the switch, so each
                // case can set them.
                ImageButton Peca1 = (ImageButton) findViewById(R.id.botao_01);
                ImageButton Peca2 = (ImageButton) findViewById(R.id.botao_02);
                ImageButton Peca3 = (ImageButton) findViewById(R.id.botao_03);
                ImageButton Peca4 = (ImageButton) findViewById(R.id.botao_04);
                ImageButton Peca5 = (ImageButton) findViewById(R.id.botao_05);
                ImageButton Peca6 = (ImageButton) findViewById(R.id.botao_06);
                ImageButton Peca7 = (ImageButton) findViewById(R.id.botao_07);
                ImageButton Peca8 = (ImageButton) findViewById(R.id.botao_08);
                ImageButton Peca9 = (ImageButton) findViewById(R.id.botao_09);
                ImageButton Peca10 = (ImageButton) findViewById(R.id.botao_10);
                ImageButton Peca11 = (ImageButton) findViewById(R.id.botao_11);
                ImageButton Peca12 = (ImageButton) findViewById(R.id.botao_12);
                ImageButton Peca13 = (ImageButton) findViewById(R.id.botao_13);
                ImageButton Peca14 = (ImageButton) findViewById(R.id.botao_14);
                ImageButton Peca15 = (ImageButton) findViewById(R.id.botao_15);
                ImageButton Peca16 = (ImageButton) findViewById(R.id.botao_16);
                switch (item.getItemId()) {
                    case R.id.item3:
                        // setLayoutDirection exists from API 17. For the first two sets, an RTL
                        // default locale flips the grid right to left, so the cells appear
                        // mirrored on screen while their ids and tags keep the same order.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if(isDefaultLocaleRtl()) {
                                puzzleGrid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            }
                        }
                        // Image and tag use the same name, and mover later turns the tag back into
                        // a drawable id with getIdentifier. The two must therefore stay equal for
                        // tiles to keep their pictures when they move.
                        Peca1.setImageResource(getResources().getIdentifier("padrao_01", "drawable", getPackageName()));
                        Peca2.setImageResource(getResources().getIdentifier("padrao_02", "drawable", getPackageName()));
                        Peca3.setImageResource(getResources().getIdentifier("padrao_03", "drawable", getPackageName()));
                        Peca4.setImageResource(getResources().getIdentifier("padrao_04", "drawable", getPackageName()));
                        Peca5.setImageResource(getResources().getIdentifier("padrao_05", "drawable", getPackageName()));
                        Peca6.setImageResource(getResources().getIdentifier("padrao_06", "drawable", getPackageName()));
                        Peca7.setImageResource(getResources().getIdentifier("padrao_07", "drawable", getPackageName()));
                        Peca8.setImageResource(getResources().getIdentifier("padrao_08", "drawable", getPackageName()));
                        Peca9.setImageResource(getResources().getIdentifier("padrao_09", "drawable", getPackageName()));
                        Peca10.setImageResource(getResources().getIdentifier("padrao_10", "drawable", getPackageName()));
                        Peca11.setImageResource(getResources().getIdentifier("padrao_11", "drawable", getPackageName()));
                        Peca12.setImageResource(getResources().getIdentifier("padrao_12", "drawable", getPackageName()));
                        Peca13.setImageResource(getResources().getIdentifier("padrao_13", "drawable", getPackageName()));
                        Peca14.setImageResource(getResources().getIdentifier("padrao_14", "drawable", getPackageName()));
                        Peca15.setImageResource(getResources().getIdentifier("padrao_15", "drawable", getPackageName()));
                        // Cell 16 takes the empty image and the "vazio" tag, which makes it the
                        // board's one empty cell for mover.
                        Peca16.setImageResource(getResources().getIdentifier("vazio", "drawable", getPackageName()));
                        Peca1.setTag("padrao_01");
                        Peca2.setTag("padrao_02");
                        Peca3.setTag("padrao_03");
                        Peca4.setTag("padrao_04");
                        Peca5.setTag("padrao_05");
                        Peca6.setTag("padrao_06");
                        Peca7.setTag("padrao_07");
                        Peca8.setTag("padrao_08");
                        Peca9.setTag("padrao_09");
                        Peca10.setTag("padrao_10");
                        Peca11.setTag("padrao_11");
                        Peca12.setTag("padrao_12");
                        Peca13.setTag("padrao_13");
                        Peca14.setTag("padrao_14");
                        Peca15.setTag("padrao_15");
                        Peca16.setTag("vazio");
                        // resetTimer runs after the board is laid out, ending any game in progress
                        // and zeroing time and moves.
                        resetTimer();
                        break;
                    case R.id.item4:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if(isDefaultLocaleRtl()) {
                                puzzleGrid.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            }
                        }
                        Peca1.setImageResource(getResources().getIdentifier("alfa_01", "drawable", getPackageName()));
                        Peca2.setImageResource(getResources().getIdentifier("alfa_02", "drawable", getPackageName()));
                        Peca3.setImageResource(getResources().getIdentifier("alfa_03", "drawable", getPackageName()));
                        Peca4.setImageResource(getResources().getIdentifier("alfa_04", "drawable", getPackageName()));
                        Peca5.setImageResource(getResources().getIdentifier("alfa_05", "drawable", getPackageName()));
                        Peca6.setImageResource(getResources().getIdentifier("alfa_06", "drawable", getPackageName()));
                        Peca7.setImageResource(getResources().getIdentifier("alfa_07", "drawable", getPackageName()));
                        Peca8.setImageResource(getResources().getIdentifier("alfa_08", "drawable", getPackageName()));
                        Peca9.setImageResource(getResources().getIdentifier("alfa_09", "drawable", getPackageName()));
                        Peca10.setImageResource(getResources().getIdentifier("alfa_10", "drawable", getPackageName()));
                        Peca11.setImageResource(getResources().getIdentifier("alfa_11", "drawable", getPackageName()));
                        Peca12.setImageResource(getResources().getIdentifier("alfa_12", "drawable", getPackageName()));
                        Peca13.setImageResource(getResources().getIdentifier("alfa_13", "drawable", getPackageName()));
                        Peca14.setImageResource(getResources().getIdentifier("alfa_14", "drawable", getPackageName()));
                        Peca15.setImageResource(getResources().getIdentifier("alfa_15", "drawable", getPackageName()));
                        Peca16.setImageResource(getResources().getIdentifier("vazio", "drawable", getPackageName()));
                        Peca1.setTag("alfa_01");
                        Peca2.setTag("alfa_02");
                        Peca3.setTag("alfa_03");
                        Peca4.setTag("alfa_04");
                        Peca5.setTag("alfa_05");
                        Peca6.setTag("alfa_06");
                        Peca7.setTag("alfa_07");
                        Peca8.setTag("alfa_08");
                        Peca9.setTag("alfa_09");
                        Peca10.setTag("alfa_10");
                        Peca11.setTag("alfa_11");
                        Peca12.setTag("alfa_12");
                        Peca13.setTag("alfa_13");
                        Peca14.setTag("alfa_14");
                        Peca15.setTag("alfa_15");
                        Peca16.setTag("vazio");
                        resetTimer();
                        break;
                    case R.id.item5:
                        // The last two sets force left-to-right under an RTL default locale, which
                        // undoes the flip an earlier choice of the first two sets may have
                        // applied.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if(isDefaultLocaleRtl()) {
                                puzzleGrid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                            }
                        }
                        Peca1.setImageResource(getResources().getIdentifier("cisne_01", "drawable", getPackageName()));
                        Peca2.setImageResource(getResources().getIdentifier("cisne_02", "drawable", getPackageName()));
                        Peca3.setImageResource(getResources().getIdentifier("cisne_03", "drawable", getPackageName()));
                        Peca4.setImageResource(getResources().getIdentifier("cisne_04", "drawable", getPackageName()));
                        Peca5.setImageResource(getResources().getIdentifier("cisne_05", "drawable", getPackageName()));
                        Peca6.setImageResource(getResources().getIdentifier("cisne_06", "drawable", getPackageName()));
                        Peca7.setImageResource(getResources().getIdentifier("cisne_07", "drawable", getPackageName()));
                        Peca8.setImageResource(getResources().getIdentifier("cisne_08", "drawable", getPackageName()));
                        Peca9.setImageResource(getResources().getIdentifier("cisne_09", "drawable", getPackageName()));
                        Peca10.setImageResource(getResources().getIdentifier("cisne_10", "drawable", getPackageName()));
                        Peca11.setImageResource(getResources().getIdentifier("cisne_11", "drawable", getPackageName()));
                        Peca12.setImageResource(getResources().getIdentifier("cisne_12", "drawable", getPackageName()));
                        Peca13.setImageResource(getResources().getIdentifier("cisne_13", "drawable", getPackageName()));
                        Peca14.setImageResource(getResources().getIdentifier("cisne_14", "drawable", getPackageName()));
                        Peca15.setImageResource(getResources().getIdentifier("cisne_15", "drawable", getPackageName()));
                        Peca16.setImageResource(getResources().getIdentifier("vazio", "drawable", getPackageName()));
                        Peca1.setTag("cisne_01");
                        Peca2.setTag("cisne_02");
                        Peca3.setTag("cisne_03");
                        Peca4.setTag("cisne_04");
                        Peca5.setTag("cisne_05");
                        Peca6.setTag("cisne_06");
                        Peca7.setTag("cisne_07");
                        Peca8.setTag("cisne_08");
                        Peca9.setTag("cisne_09");
                        Peca10.setTag("cisne_10");
                        Peca11.setTag("cisne_11");
                        Peca12.setTag("cisne_12");
                        Peca13.setTag("cisne_13");
                        Peca14.setTag("cisne_14");
                        Peca15.setTag("cisne_15");
                        Peca16.setTag("vazio");
                        resetTimer();
                        break;
                    case R.id.item6:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if(isDefaultLocaleRtl()) {
                                puzzleGrid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                            }
                        }
                        Peca1.setImageResource(getResources().getIdentifier("leao_01", "drawable", getPackageName()));
                        Peca2.setImageResource(getResources().getIdentifier("leao_02", "drawable", getPackageName()));
                        Peca3.setImageResource(getResources().getIdentifier("leao_03", "drawable", getPackageName()));
                        Peca4.setImageResource(getResources().getIdentifier("leao_04", "drawable", getPackageName()));
                        Peca5.setImageResource(getResources().getIdentifier("leao_05", "drawable", getPackageName()));
                        Peca6.setImageResource(getResources().getIdentifier("leao_06", "drawable", getPackageName()));
                        Peca7.setImageResource(getResources().getIdentifier("leao_07", "drawable", getPackageName()));
                        Peca8.setImageResource(getResources().getIdentifier("leao_08", "drawable", getPackageName()));
                        Peca9.setImageResource(getResources().getIdentifier("leao_09", "drawable", getPackageName()));
                        Peca10.setImageResource(getResources().getIdentifier("leao_10", "drawable", getPackageName()));
                        Peca11.setImageResource(getResources().getIdentifier("leao_11", "drawable", getPackageName()));
                        Peca12.setImageResource(getResources().getIdentifier("leao_12", "drawable", getPackageName()));
                        Peca13.setImageResource(getResources().getIdentifier("leao_13", "drawable", getPackageName()));
                        Peca14.setImageResource(getResources().getIdentifier("leao_14", "drawable", getPackageName()));
                        Peca15.setImageResource(getResources().getIdentifier("leao_15", "drawable", getPackageName()));
                        Peca16.setImageResource(getResources().getIdentifier("vazio", "drawable", getPackageName()));
                        Peca1.setTag("leao_01");
                        Peca2.setTag("leao_02");
                        Peca3.setTag("leao_03");
                        Peca4.setTag("leao_04");
                        Peca5.setTag("leao_05");
                        Peca6.setTag("leao_06");
                        Peca7.setTag("leao_07");
                        Peca8.setTag("leao_08");
                        Peca9.setTag("leao_09");
                        Peca10.setTag("leao_10");
                        Peca11.setTag("leao_11");
                        Peca12.setTag("leao_12");
                        Peca13.setTag("leao_13");
                        Peca14.setTag("leao_14");
                        Peca15.setTag("leao_15");
                        Peca16.setTag("vazio");

                        resetTimer();
                        break;
                    // Unknown items return false and leave the board as it was.
                    default:
                        return false;
                }
                return true;
            }

        });
        // The menu is anchored to the tapped view; the board changes only when an item is chosen.
        popup.show();
    }
}
