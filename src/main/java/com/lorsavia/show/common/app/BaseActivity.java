/*
 * An empty FragmentActivity subclass that adds no behaviour of its own.
 */
package com.lorsavia.show.common.app;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
