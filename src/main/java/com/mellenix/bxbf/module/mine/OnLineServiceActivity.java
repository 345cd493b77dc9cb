/*
 * An activity that adds nothing to BaseActivity's creation and sets no layout of its own.
 */
package com.mellenix.bxbf.module.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mellenix.bxbf.BaseActivity;

public class OnLineServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
