/*
 * Checks that the launch intent the package manager gives for the app names LoginActivity, and
 * that the screen built from that intent has its user field and login button.
 */
package com.dralarex.educationcph;

import android.content.Context;
import android.content.Intent;

import com.dralarex.educationcph.ui.activity.LoginActivity;
import com.myron.educationcph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentStartsTheLoginScreen() throws Exception {
        TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so this fails if that entry moves to
        // another activity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertNotNull(activity.findViewById(R.id.et_user));
        assertNotNull(activity.findViewById(R.id.btn_login));
    }
}
