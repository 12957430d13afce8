/*
 * Reads and stores a one-time flag recording whether the first guide has been shown.
 */
package com.quaronia.puzzle.games.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.midelor.prefs.PrefHelper;

public class GamePrefUtils {
    private static final String FIRST_GUIDE_PREF = "first_guide_pref";

    /**
     * @return true为已经显示过了，false为没有显示过
     */
    public static boolean isHadShowFirstGuide(Context context) {
        // Read from the default SharedPreferences, giving false until the flag is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FIRST_GUIDE_PREF, false);
    }

    public static void setHadShowFirstGuide(Context context) {
        // Commits true under the same key, in the preferences file named by PrefHelper.getDefName.
        PrefHelper.with(context).putBooleanCommit(PrefHelper.getDefName(context), FIRST_GUIDE_PREF, true);
    }
}
