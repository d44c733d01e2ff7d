// Stand-in for ShortcutBadger under the package com.shortcutbadger, which no registry serves: hands on to the
// served me.leolin:ShortcutBadger 1.1.22, which has the same API under me.leolin.shortcutbadger.
package com.shortcutbadger;

import android.content.Context;

public final class ShortcutBadger {
    private ShortcutBadger() {
    }

    public static boolean applyCount(Context context, int badgeCount) {
        return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
    }

    public static boolean removeCount(Context context) {
        return me.leolin.shortcutbadger.ShortcutBadger.removeCount(context);
    }
}
