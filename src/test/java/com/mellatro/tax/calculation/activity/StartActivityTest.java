/*
 * Tests StartActivity's privacy dialog across three starts in one process, so the stored choice
 * carries from one start to the next. Declining finishes without starting anything, agreeing
 * finishes and starts LauncherActivity, and a later start shows no dialog and goes straight to the
 * launcher.
 */
package com.mellatro.tax.calculation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    // Privacy dialog on first start; decline closes, accept opens the launcher, then it is not shown again.
    @Test
    public void privacyDialogOnFirstStart() {
        StartActivity first = TestSupport.start(StartActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.privacy_disagree).performClick();
        assertTrue(first.isFinishing());
        // Declining starts no activity at all.
        assertNull(shadowOf(first).getNextStartedActivity());

        StartActivity second = TestSupport.start(StartActivity.class);
        // Two dialogs so far, the declined one and this one, so declining recorded no consent.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree).performClick();
        assertTrue(second.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        StartActivity third = TestSupport.start(StartActivity.class);
        // Still two: after consent, the third start shows no dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(third.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }
}
