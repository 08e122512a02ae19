/*
 * Shows the game board, the mix of colors for the level's bonus color and the running score, and
 * turns each cell tap into a move. The host activity must implement GameHost: onAttach stores it,
 * and getGameState and each bind method read game state through it, so they need the fragment
 * attached. Only getAffectedCells checks for a missing host. When the view is created, the board,
 * color mix and score are bound once. After each tap that lights cells they are bound again and a
 * fading bonus status appears, while a tap that uses up the color hands control to the host's
 * score screen.
 */
package com.syrato.colorfulbulbs.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.syrato.colorfulbulbs.R;
import com.syrato.colorfulbulbs.board.BoardView;

import app.util.Preconditions;

import java.util.List;

public class BoardFragment extends Fragment implements BoardView.CellTouchListener {
	/**
	 * Gold text color for the penta bonus message that follows a five-bulb move.
	 */
	private static final int GOLD_COLOR = Color.rgb(255, 223, 0);

	private GameHost listener;

	/**
	 * Shows the two colors that the move finder pairs for the level's bonus color, so the bar
	 * shows what mixes into it.
	 */
	private void bindColorMix(final View view) {
		final View colorMixViewHolder = view.findViewById(R.id.current_color);
		Preconditions.checkNotNull(colorMixViewHolder);
		final ColorMixView colorMixView = (ColorMixView)colorMixViewHolder;

		final GameState gameState = getGameState();
		Preconditions.assertNotNull(gameState);

		final ColorChainGame colorChainGame = gameState.getMoveFinder();
		final Level level = gameState.getLevel();
		final Pair<Integer, Integer> colorPair = colorChainGame.findPairForKey(level.getBonusColor());
		colorMixView.setColors(colorPair.first, colorPair.second);
	}

	private void bindScore(final View view) {
		final View scoreViewHolder = view.findViewById(R.id.score);
		Preconditions.checkNotNull(scoreViewHolder);
		final ScoreView scoreView = (ScoreView) scoreViewHolder;
		// Animated updates run only on API 14 and up, where ScoreView's ObjectAnimator path
		// exists; older devices get the text set directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			final GameState gameState = getGameState();
			Preconditions.assertNotNull(gameState);
			scoreView.setScore(gameState.getStats().getTotalScore());
		} else {
			final GameState gameState = getGameState();
			Preconditions.assertNotNull(gameState);
			scoreView.setScoreWithoutAnimation(gameState.getStats().getTotalScore());
		}
	}

	/**
	 * Maps a move's bulb count to its status string, e.g. 3 gives the x3 text; Integer.MAX_VALUE
	 * marks the penta bonus message, and any other count, including 1, throws.
	 */
	private void showBonusStatus(final View view, final int bulbCount, final int bonusColor) {
		final View statusHolder = view.findViewById(R.id.status);
		Preconditions.checkNotNull(statusHolder);
		final TextView status = (TextView)statusHolder;

		final int stringId;
		switch (bulbCount) {
			case 2:
				stringId = R.string.status_x2;
				break;
			case 3:
				stringId = R.string.status_x3;
				break;
			case 4:
				stringId = R.string.status_x4;
				break;
			case 5:
				stringId = R.string.status_x5;
				break;
			case Integer.MAX_VALUE:
				stringId = R.string.status_penta_bonus;
				break;
			default:
				throw new IllegalArgumentException("bulb_count=" + bulbCount);
		}
		status.setText(stringId);
		status.setTextColor(bonusColor);
		status.setVisibility(View.VISIBLE);

		// Holds the status for one second, then fades it from opaque to transparent over two
		// seconds.
		final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(2000);
		animation.setStartOffset(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// A five-bulb move runs this method again to show the penta bonus in gold; the
				// view is fetched anew because the fragment may have lost it during the three
				// seconds of animation.
				if (bulbCount == 5) {
					final View view = getView();
					if (view != null) {
						showBonusStatus(view, Integer.MAX_VALUE, GOLD_COLOR);
					}
				} else {
					// INVISIBLE rather than GONE keeps the status's space in the layout.
					status.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}
		});
		status.startAnimation(animation);
	}

	protected GameState getGameState() {
		return listener.getGameState();
	}

	protected void bindBoard(final View view) {
		final View boardHolder = view.findViewById(R.id.board_view);
		Preconditions.checkNotNull(boardHolder);
		final BoardView boardView = (BoardView) boardHolder;

		final GameState gameState = getGameState();
		Preconditions.assertNotNull(gameState);
		boardView.setBoard(gameState.getBoard(), this);

		bindColorMix(view);
		bindScore(view);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindBoard(view);
	}

	@Override
	public List<Point> getAffectedCells(final int x, final int y) {
		// Taps that arrive while detached return null instead of calling a missing host.
		if (listener == null) {
			return null;
		}
		final GameState gameState = getGameState();
		Preconditions.assertNotNull(gameState);

		final ColorChainGame moveFinder = gameState.getMoveFinder();
		// Captured before onBulbTapped runs, so the status uses the bonus color as it was when the
		// tap happened.
		final int initialColor = gameState.getLevel().getBonusColor();
		final List<Point> affectedCells = moveFinder.onBulbTapped(x, y);
		// A null result counts as zero bulbs, which skips the view refresh below.
		final int bulbCount = affectedCells != null ? affectedCells.size() : 0;
		// Once the color is used up, the host shows the score instead of this fragment refreshing
		// its views.
		if (moveFinder.isColorEmpty()) {
			listener.onShowScore();
		} else {
			final View view = getView();
			if (view != null && bulbCount > 0) {
				bindColorMix(view);
				bindScore(view);
				showBonusStatus(view, bulbCount, initialColor);
			}
		}
		return affectedCells;
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the hosting activity does not implement GameHost.
		this.listener = (GameHost)context;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game_fragment, container, false);
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}

	/**
	 * Implemented by the hosting activity to supply the shared game state and to switch to the
	 * score screen.
	 */
	public interface GameHost {

		void onShowScore();

		GameState getGameState();
	}
}
