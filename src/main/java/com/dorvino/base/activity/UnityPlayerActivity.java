/*
 * Minimal AppCompat base class holding one shared animation flag.
 */
package com.dorvino.base.activity;

import android.support.v7.app.AppCompatActivity;

public class UnityPlayerActivity extends AppCompatActivity {
    protected static boolean SHOW_UNITY_BUTTON_ANIMATION = false;
}
