package com.renvozo.beautyplusme.home.fcm;

import com.renvozo.beautyplusme.common.activity.BaseActivity;

/**
 * Base of the screens that start from the home (NavigationActivity, HomeActivity): a BaseActivity
 * whose subclasses use its support fragment manager and its destroy flag.
 */
public class GCMActivity extends BaseActivity {
}
