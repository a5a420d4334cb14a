/*
 * Base activity that applies the theme FlavorUtils picks before super.onCreate, so every view
 * inflated afterwards uses it.
 */
package com.lordedex.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordedex.utils.FlavorUtils;

public abstract class StyledActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(FlavorUtils.INSTANCE.getTheme(this));
        super.onCreate(savedInstanceState);
    }
}
