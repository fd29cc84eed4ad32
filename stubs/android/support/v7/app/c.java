// Stand-in for the support library's activity base class, which no registry serves under this
// obfuscated name: a plain framework Activity whose e() hands out its action bar.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
    public a e() {
        return new a(getActionBar());
    }
}
