/*
 * Drives the listener that GreenPlayHelper hands out, under Robolectric. Tip states 2 and 1 must
 * each show a non-cancelable anti-addiction dialog over the resumed activity, and each new dialog
 * replaces the last. State 3 opens no dialog. Every state is still forwarded, in order, to the
 * callback set with setOutCallback. The helper is a shared singleton, so the test clears that
 * callback at the end.
 */
package com.velsatro.rh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GreenPlayHelperTest {

    @Test
    public void tipStatesShowTheirDialogOverTheResumedActivity() {
        // setup() takes the activity through to resumed. The assertSame below expects the helper
        // to have taken this activity as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GreenPlayHelper helper = GreenPlayHelper.getInstance();
        final List<Integer> told = new ArrayList<>();
        helper.setOutCallback(new AntiAddictionListener() {
            @Override
            public void showAddictionTip(int state) {
                told.add(state);
            }

            @Override
            public void onFinish() {
            }
        });
        AntiAddictionListener states = helper.getAntiAddictionListener();

        states.showAddictionTip(2);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(activity, helper.context);
        assertTrue(first.isShowing());
        assertEquals("游戏防沉迷提示", shadowOf(first).getTitle().toString());
        assertTrue(shadowOf(first).getMessage().toString().contains("其他时间不得超过1.5小时"));
        assertFalse(shadowOf(first).isCancelable());

        states.showAddictionTip(1);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // The state-1 dialog must dismiss the state-2 dialog instead of stacking on top of it.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertTrue(shadowOf(second).getMessage().toString().contains("22:00至次日8:00内不允许进行游戏"));

        states.showAddictionTip(3);
        // Only two dialogs were ever shown, so state 3 reached the outside callback without
        // opening a dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(Arrays.asList(2, 1, 3), told);
        // Clears the callback on the singleton so that later tests do not record states into this
        // list.
        helper.setOutCallback(null);
    }
}
