// Stand-in for the support library's popup menu (obfuscated name): wraps the framework PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class am {
    private final PopupMenu popupMenu;

    public am(Context context, View anchor) {
        popupMenu = new PopupMenu(context, anchor);
    }

    public void a(int menuRes) {
        popupMenu.inflate(menuRes);
    }

    public void a(final b listener) {
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.a(item);
            }
        });
    }

    public void b() {
        popupMenu.show();
    }

    public interface b {
        boolean a(MenuItem item);
    }
}
