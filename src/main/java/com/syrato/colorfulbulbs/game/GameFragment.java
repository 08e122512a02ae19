/*
 * Owns the current GameState and saves and loads it for the game screens. When a save exists,
 * onCreate starts an asynchronous load: GameLoadCallback stores the loaded state and, when the
 * load finishes, clears a save that gave no state and tells the host to show home. The state is
 * saved on pause and on request. newGame replaces it and advanceGame moves it to the next level.
 * getResultBundle closes a level: it takes the bonuses, sends scores to leaderboards and
 * achievements, saves player records and resets the stats.
 */
package com.syrato.colorfulbulbs.game;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.task.ObservableTask;

import app.util.Preconditions;

import com.syrato.colorfulbulbs.gamesync.GameRegistry;
import com.syrato.colorfulbulbs.gamesync.Leaderboards;
import com.syrato.colorfulbulbs.gamesync.PlayerRecords;
import com.syrato.colorfulbulbs.savegame.GameStorage;

import java.lang.ref.WeakReference;

public class GameFragment extends Fragment {
	private GameState        gameState;
	private GameLoadedListener listener;

	/**
	 * Clears the saved game and starts a fresh state at level 1.
	 */
	public void newGame() {
		GameStorage.clear(getContext());
		gameState = new GameState();
	}

	public void advanceGame() {
		gameState.nextLevel();
	}

	public final GameState getGameState() {
		return gameState;
	}

	public boolean shouldLoadGame(final Context context) {
		// True only while no state exists yet and GameStorage reports a save.
		return gameState == null && GameStorage.exists(context);
	}

	public Bundle getResultBundle() {
		final ScoreTracker stats = gameState.getStats();

		final int multiplier = stats.getMultiplier();
		final int pentaBonus = stats.takePentaBonus();
		// The clean-level bonus is taken only when the board is complete; otherwise it counts as
		// zero.
		final int cleanLevelBonus = gameState.getBoard().isComplete() ? stats.takeCleanLevelBonus() : 0;
		final int totalScore = stats.getTotalScore();

		{
			final Leaderboards leaderboards = GameRegistry.leaderboards;
			leaderboards.gameHighScores.setScore(totalScore);
			// The level score sent is the multiplier plus both bonuses, e.g. 4 + 10 + 0 gives 14.
			leaderboards.levelHighScores.setScore(multiplier + pentaBonus + cleanLevelBonus);
		}
		GameRegistry.achievements.onGameFinished(gameState.getLevel().getLevelNumber(), stats.getPentaCount(), gameState.getBoard().isComplete());

		PlayerRecords.saveRecords(getContext());
		// Reset comes after every stats read, so the returned bundle keeps the values captured
		// above.
		stats.reset();

		return ScoreFragment.createArguments(gameState.getLevel().getLevelNumber(), multiplier, pentaBonus, cleanLevelBonus, totalScore);
	}

	public void saveGame() {
		if (gameState != null) {
			GameStorage.save(getContext(), gameState);
		}
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless the host implements GameLoadedListener.
		this.listener = (GameLoadedListener)context;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context context = getContext();
		// The load is asynchronous; gameState stays null until the callback's onResult runs.
		if (GameStorage.exists(context)) {
			final GameLoadCallback callback = new GameLoadCallback(this);
			GameStorage.load(context, callback, callback);
		}
		PlayerRecords.loadRecords(context);
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}

	@Override
	public void onPause() {
		if (gameState != null) {
			GameStorage.save(getContext(), gameState);
		}
		super.onPause();
	}

	public interface GameLoadedListener {
		void onShowHome();
	}

	/**
	 * Holds the fragment weakly so a pending load does not keep a destroyed fragment alive.
	 */
	private static class GameLoadCallback
			implements ObservableTask.ResultObserver<GameState>, ObservableTask.FinishObserver {
		private final WeakReference<GameFragment> fragmentRef;

		GameLoadCallback(final GameFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onFinished(final ObservableTask<?, ?> task) {
			final GameFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.listener != null) {
				// Finishing with no result counts as a failed load: the save is cleared, and home
				// is shown in either case.
				if (fragment.gameState == null) {
					Preconditions.assertTrueWithMessage(false, "Failed to load game.");
					if (fragment.getContext() != null) {
						GameStorage.clear(fragment.getContext());
					}
				}
				fragment.listener.onShowHome();
			}
		}

		@Override
		public void onResult(final ObservableTask<?, ?> task, final GameState result) {
			final GameFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.gameState = result;
			}
		}
	}
}
