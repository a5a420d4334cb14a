package com.lordedex.app;

import androidx.annotation.NonNull;

/** Clicks on the main screen's list: a prayer, the "all prayers" item, or an addition post's link. */
public interface OnPrayerClickListener {
    void onPrayerClick(@NonNull Prayer prayer, @NonNull String where);

    void onAllPrayerClick();

    void onAdditionClick(String url);
}
