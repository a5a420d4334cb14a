// Stand-in for the Play Store's asset-pack confirmation dialog (Play asset delivery, not served): a screen that answers
// at once as a user who accepts the download.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.os.Bundle;

public class AssetPackConfirmationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
