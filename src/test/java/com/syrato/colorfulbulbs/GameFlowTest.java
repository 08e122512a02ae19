package com.syrato.colorfulbulbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrato.colorfulbulbs.game.BoardFragment;
import com.syrato.colorfulbulbs.game.LevelFragment;
import com.syrato.colorfulbulbs.game.ScoreFragment;
import com.syrato.colorfulbulbs.tutorial.TutorialFragment;
import com.syrato.colorfulbulbs.fragment.MenuFragment;

import android.content.DialogInterface;
import android.app.AlertDialog;

import org.junit.Test;

public class GameFlowTest extends AppTest {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void newGameRunsTutorialThenLevelOne() {
        launchToMenu();
        click(R.id.action_new_game);
        assertTrue(screen() instanceof TutorialFragment);
        click(R.id.tutorial_continue);
        assertTrue(screen() instanceof LevelFragment);
        assertEquals("Level 1", text(R.id.level_number));
        idleFor(1500);
        assertTrue(screen() instanceof BoardFragment);
        playLevel();
        idle();
        assertTrue(screen() instanceof ScoreFragment);
        idleFor(10000);
        System.out.println("score " + text(R.id.level_score) + " " + text(R.id.penta_bonus) + " " + text(R.id.clean_level_bonus) + " " + text(R.id.total_score));
        assertEquals(View.VISIBLE, view(R.id.tap_to_continue).getVisibility());
        click(R.id.tap_to_continue);
        assertEquals("Level 2", text(R.id.level_number));
        idleFor(1500);
        assertTrue(screen() instanceof BoardFragment);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof MenuFragment);
        assertEquals(View.VISIBLE, view(R.id.action_resume_game).getVisibility());
        click(R.id.action_resume_game);
        assertTrue(screen() instanceof BoardFragment);
        activity.onBackPressed();
        idle();
        click(R.id.action_new_game);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("new_game_confirmation_dialog");
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof TutorialFragment);
        // restart
        controller.pause().stop().destroy();
        launch();
        System.out.println("after restart: " + screen());
        idle();
        System.out.println("after restart idle: " + screen());
    }
}
