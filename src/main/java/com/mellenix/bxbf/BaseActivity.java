package com.mellenix.bxbf;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's activities' common base; the screens draw their own title bars.
 */
public class BaseActivity extends AppCompatActivity {
}
