/*
 * Runs a throwing challenge on a canvas. The screen is split by height into a header, a finish
 * line, a play area and a bottom start zone. A tap in the lower part launches the player upward
 * and counts a throw. A ball bounces horizontally at a height set by the level, higher for later
 * levels. When the player hits the ball, the player is reset and the ball shatters. Once the ball
 * is broken the level advances, and a player that reaches the finish line without a hit is simply
 * reset. The throw count sets the medal: fewer throws earn a better one. It drives the medal icon,
 * the on-screen counter and the end summary.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.cymerex.vlasaosa.p50_pasacalle.BitmapUtil;
import com.cymerex.vlasaosa.p50_pasacalle.GraphicGameView;
import com.cymerex.vlasaosa.p50_pasacalle.ParametersUtil;
import com.cymerex.vlasaosa.p50_pasacalle.Player;
import com.cymerex.vlasaosa.p50_pasacalle.R;
import com.cymerex.vlasaosa.p50_pasacalle.SoundController;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.AbstractGameChallengeView;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.GameplayChallengeOptions;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.MedalAchieved;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.ParametersChallengeUtil;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.PauseChallengeDialog;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.PauseChallengeDialogListener;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.SummaryChallengeEnd;

import java.util.Random;

public class GameChallenge1View extends AbstractGameChallengeView {
    private Paint paintFinishLine;
    private Paint paintGrayBackground;
    private Paint paintWhiteBackground;
    private int yGameZone;
    private int yStartZone;
    private int yMarkerZone;
    private int yFinishZone;
    private Paint paintPlayer;
    private Player player;
    private int widthPlayer;
    private int speedPlayer;
    private int spaceLevel;
    private int heightGraphicGameMode;
    private int heightGraphicOptions;
    private GraphicGameView graphicGameMode;
    private TextPaint paintLvlMarker;
    private TextPaint paintTitleMarker;
    private TextPaint paintDescriptionMarker;
    private GraphicGameView graphicOptions;
    private Paint paintTutorialMarker;
    private int heightHeart;
    private int attemptsCount;
    private int radiusObstacle;
    private int yRealStartGameZone;
    private int yRealEndGameZone;
    BreakableBall breakableBall;
    private Paint paintObstacle;
    private int speedUnitObstacle;
    String measure;
    public GameChallenge1View(Context context, int screenX, int screenY,
                              GameplayChallengeOptions gameplayChallengeOptions,
                              PauseChallengeDialogListener pauseChallengeDialogListener) {
        super(context, screenX, screenY, gameplayChallengeOptions, pauseChallengeDialogListener);
        // The unit word shown after every throw count, both on screen and in the medal record
        // texts.
        measure = context.getString(R.string.end_challenge_throws);
    }

    @Override
    protected void loadZoneSizes() {
        // Bands by screen height: the header runs from the top to 9%, the finish line from 9% to
        // 10%, the play area from 10% to 90%, and the start zone from 90% to the bottom. The
        // usable area trims a further 2% from each end of the play area.
        yMarkerZone = 0;
        yFinishZone = getOnePercentHeight() * 9;
        yGameZone = getOnePercentHeight() * 10;
        yStartZone = getOnePercentHeight() * 90;

        yRealStartGameZone = yGameZone + getOnePercentHeight() * 2;
        yRealEndGameZone = yStartZone - getOnePercentHeight() * 2;


        // Ball heights step down evenly from the start zone. With onePercentHeight 10 and 8
        // levels, the play band is 800 so spaceLevel is 100, and initializeObstacles puts level 1
        // at y 800 and level 8 at y 100, the top of the play area.
        spaceLevel = (yStartZone - yGameZone) / gameplayChallengeOptions.getChallenge().getTotalLevels();
    }

    @Override
    protected void calculateObjectSizes() {
        // Every size here derives from the zone values, so loadZoneSizes must already have run, or
        // they all come out as zero.
        widthPlayer = (yRealEndGameZone - yRealStartGameZone) / ParametersUtil.PLAYERS_BY_HEIGHT;
        speedPlayer = (yStartZone - yFinishZone) / ParametersUtil.PLAYER_FRAMES_CROSS_SCREEN;
        heightGraphicGameMode = yFinishZone - getOnePercentHeight() * 4;
        heightGraphicOptions = yFinishZone - getOnePercentHeight() * 4;
        heightHeart = yFinishZone - getOnePercentHeight() * 6;
        // With onePercentHeight 10 the usable band is 880 - 120 = 760, giving a ball radius of 760
        // / 60 = 12 after integer division.
        radiusObstacle = (yRealEndGameZone - yRealStartGameZone) / 60;
        speedUnitObstacle = getScreenWidth() / ParametersUtil.BALL_FRAMES_CROSS_SCREEN;
    }

    @Override
    protected void loadGraphicsElements() {
        if (graphicOptions == null) {
            graphicOptions = new GraphicGameView();
            graphicOptions.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_opciones, heightGraphicOptions));
            // The options icon is right-aligned with a 2% margin and centred vertically in the
            // header. The medal icon sits mirrored on the left.
            graphicOptions.setX(getScreenWidth() - graphicOptions.getBitmap().getWidth() - getOnePercentWidth() * 2);
            graphicOptions.setY(yFinishZone / 2 - graphicOptions.getBitmap().getHeight() / 2);
        }
        if (graphicGameMode == null) {
            graphicGameMode = new GraphicGameView();
            graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros, heightGraphicGameMode));
            graphicGameMode.setX(getOnePercentWidth() * 2);
            graphicGameMode.setY(yFinishZone / 2 - graphicGameMode.getBitmap().getHeight() / 2);
        }
    }

    @Override
    protected void loadLevelPrivate() {
        // The throw counter resets only when play starts at level 1, so throws accumulate across
        // levels. The medal icon is refreshed for a count of zero. graphicGameMode must already be
        // loaded here.
        if (gameplayChallengeOptions.getLevel() == 1) {
            attemptsCount = 0;
            switch (getMedalAchieved(0).getMedal()) {
                case ParametersChallengeUtil.MEDAL_BRONZE:
                    graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_bronce, heightGraphicGameMode));
                    break;
                case ParametersChallengeUtil.MEDAL_SILVER:
                    graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_plata, heightGraphicGameMode));
                    break;
                case ParametersChallengeUtil.MEDAL_GOLD:
                    graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_oro, heightGraphicGameMode));
                    break;
                default:
                    graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_fail, heightGraphicGameMode));
            }
        }
    }

    @Override
    protected void initializePlayer() {
        if (player == null) {
            player = new Player(context, getScreenWidth(), getScreenHeight(), widthPlayer, speedPlayer);
        }
        // The Player object is reused, and each call only moves it back to its start position.
        player.setInitialPosition(getScreenWidth(), getScreenHeight());

    }

    @Override
    protected void initializeObstacles() {
        // nextInt(MAX) yields 0..MAX-1, so the factor ranges from MIN to MIN+MAX-1. The ball then
        // moves factor times speedUnitObstacle pixels per frame, starting rightward from the
        // screen centre.
        int factorSpeed = new Random().nextInt(ParametersUtil.MAX_SPEED_OBSTACLE) + ParametersUtil.MIN_SPEED_OBSTACLE;
        // A new ball is created for every call, so its broken and animation flags start cleared.
        breakableBall = new BreakableBall(context, 0, getScreenWidth(), getScreenHeight(), radiusObstacle, factorSpeed * speedUnitObstacle, 1);
        breakableBall.setX(getScreenWidth() / 2);
        // setX runs before setY, and setY rebuilds the collision box at the final position.
        breakableBall.setY(yStartZone - gameplayChallengeOptions.getLevel() * spaceLevel);
    }

    @Override
    protected void initializeComponents() {
        Typeface typefaceNunitoBold = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        paintFinishLine = new Paint();
        paintFinishLine.setColor(ContextCompat.getColor(context, R.color.pink_APP));
        paintGrayBackground = new Paint();
        paintGrayBackground.setColor(ContextCompat.getColor(context, R.color.gray_APP));
        paintWhiteBackground = new Paint();
        paintWhiteBackground.setColor(ContextCompat.getColor(context, R.color.white));
        paintPlayer = new Paint();
        paintPlayer.setColor(ContextCompat.getColor(context, R.color.black_APP));
        paintObstacle = new Paint();
        paintObstacle.setColor(ContextCompat.getColor(context, R.color.blue_challenge));
        paintTutorialMarker = new Paint();
        paintTutorialMarker.setColor(ContextCompat.getColor(context, R.color.tutorial_marker));
        paintTutorialMarker.setStrokeWidth(ParametersUtil.TUTORIAL_TEXT_STROKE_WIDTH);
        paintLvlMarker = new TextPaint();
        // Text sizes scale from heightHeart, so calculateObjectSizes must run before this method.
        paintLvlMarker.setTextSize((int) (heightHeart * 0.8f));
        paintLvlMarker.setTypeface(typefaceNunitoBold);
        paintLvlMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));
        paintTitleMarker = new TextPaint();
        paintTitleMarker.setTextSize((int) (heightHeart * 0.8f));
        paintTitleMarker.setTypeface(typefaceNunitoBold);
        paintTitleMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));
        paintDescriptionMarker = new TextPaint();
        paintDescriptionMarker.setTextSize((int) (heightHeart * 0.66666667f));
        paintDescriptionMarker.setTypeface(typefaceNunitoBold);
        paintDescriptionMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));
    }

    @Override
    protected void update() {
        // Both objects move before any checks. When the ball finished breaking in this frame, the
        // level advances before collisions are tested.
        player.update();
        breakableBall.update();
        if (breakableBall.isBroken()) {
            nextLevel();
        }
        // A hit sends the player back to the start and starts the shatter. Touches then stop
        // counting throws until the animation ends.
        if (RectF.intersects(player.getDetectCollision(), breakableBall.getDetectCollision())) {
            initializePlayer();
            breakableBall.initAnimation();
        }
        // Reaching the finish line without a hit only resets the player. The throw still counts
        // toward the total.
        if (player.getY() <= yGameZone) {
            initializePlayer();
        }
    }

    @Override
    protected void drawPrivate() {
        getCanvas().drawColor(Color.WHITE);
        getCanvas().drawRect(0, yMarkerZone, getScreenWidth(), yFinishZone, paintWhiteBackground);
        getCanvas().drawRect(0, yFinishZone, getScreenWidth(), yGameZone, paintFinishLine);
        getCanvas().drawRect(0, yStartZone, getScreenWidth(), getScreenHeight(), paintGrayBackground);
        getCanvas().drawPath(player.getPath(), paintPlayer);
        // The ball's fading alpha is set on the shared paint before either the whole ball or its
        // fragments are drawn.
        paintObstacle.setAlpha(breakableBall.getAlpha());
        // The four fragments move diagonally away from the centre by distancePieces each frame.
        // Once the ball is broken, nothing is drawn for it.
        if (breakableBall.isAnimation()) {
            getCanvas().drawCircle(breakableBall.getX() - breakableBall.getDistancePieces(), breakableBall.getY() - breakableBall.getDistancePieces(), breakableBall.getRadiusAnimation(), paintObstacle);
            getCanvas().drawCircle(breakableBall.getX() + breakableBall.getDistancePieces(), breakableBall.getY() - breakableBall.getDistancePieces(), breakableBall.getRadiusAnimation(), paintObstacle);
            getCanvas().drawCircle(breakableBall.getX() - breakableBall.getDistancePieces(), breakableBall.getY() + breakableBall.getDistancePieces(), breakableBall.getRadiusAnimation(), paintObstacle);
            getCanvas().drawCircle(breakableBall.getX() + breakableBall.getDistancePieces(), breakableBall.getY() + breakableBall.getDistancePieces(), breakableBall.getRadiusAnimation(), paintObstacle);
        } else if (!breakableBall.isBroken()) {
            getCanvas().drawCircle(breakableBall.getX(), breakableBall.getY(), breakableBall.getRadius(), paintObstacle);
        }
        // Shows "VV" in place of the level number once the game is finished. Otherwise it shows a
        // marker such as "3/8".
        String levelDataStr = isGameFinish() ? "VV" : String.valueOf(gameplayChallengeOptions.getLevel());
        getCanvas().drawText(levelDataStr + "/" + gameplayChallengeOptions.getChallenge().getTotalLevels(),
                graphicGameMode.getX() + graphicGameMode.getBitmap().getWidth() + getOnePercentWidth(), yFinishZone / 2 + paintLvlMarker.getTextSize() / 2f, paintLvlMarker);
        // Approximate centring that treats each character as about 2% of the screen width wide. It
        // does not measure the text.
        float xTitle = getCanvas().getWidth() / 2 - gameplayChallengeOptions.getChallenge().getTitle().length() * getOnePercentWidth();
        float yTitle = yFinishZone / 2 + paintTitleMarker.getTextSize() / 2f;
        getCanvas().drawText(gameplayChallengeOptions.getChallenge().getTitle(), xTitle, yTitle, paintTitleMarker);
        StaticLayout staticTutorial = new StaticLayout(
                gameplayChallengeOptions.getChallenge().getDescription(),
                paintDescriptionMarker,
                getScreenWidth(),
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
        );
        // StaticLayout draws from the canvas origin, so the canvas is shifted to just below the
        // start zone's top edge. It is then shifted back so later draws use screen coordinates
        // again.
        getCanvas().translate(0, yStartZone + getOnePercentHeight());
        staticTutorial.draw(getCanvas());
        getCanvas().translate(0, -(yStartZone + getOnePercentHeight()));
        getCanvas().drawBitmap(graphicGameMode.getBitmap(), graphicGameMode.getX(), graphicGameMode.getY(), paintTutorialMarker);
        getCanvas().drawBitmap(graphicOptions.getBitmap(), graphicOptions.getX(), graphicOptions.getY(), paintTutorialMarker);
        float xAttemptsCount = getOnePercentWidth() * 4;
        float yAttemptsCount = yFinishZone + getOnePercentHeight() * 6;
        // Prints the running throw count followed by the unit word, just below the finish line.
        getCanvas().drawText(String.format("%d %s", attemptsCount, measure), xAttemptsCount, yAttemptsCount, paintTitleMarker);
    }

    @Override
    protected boolean onTouchEventPrivate(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float xTouch = motionEvent.getX();
                float yTouch = motionEvent.getY();
                // Only ACTION_DOWN is handled. A tap anywhere below the finish line counts as a
                // launch tap, and taps in the header are only checked against the options icon.
                if (yTouch > yGameZone) {
                    // A throw is counted, with sound and a medal icon refresh, only when the
                    // player is standing still and the ball is not shattering. This keeps a tap
                    // during flight from adding to the count.
                    if (player.getState() == Player.STATE_STOPPED && !breakableBall.isAnimation()) {
                        SoundController.getInstance(context).playSound(SoundController.SOUND_LAUNCH_ID);
                        attemptsCount++;
                        switch (getMedalAchieved(attemptsCount).getMedal()) {
                            case ParametersChallengeUtil.MEDAL_BRONZE:
                                graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_bronce, heightGraphicGameMode));
                                break;
                            case ParametersChallengeUtil.MEDAL_SILVER:
                                graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_plata, heightGraphicGameMode));
                                break;
                            case ParametersChallengeUtil.MEDAL_GOLD:
                                graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_oro, heightGraphicGameMode));
                                break;
                            default:
                                graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_fail, heightGraphicGameMode));
                        }

                    }
                    // The state is set to moving on every launch-area tap, even ones that did not
                    // count as a throw.
                    player.setState(Player.STATE_MOVING);
                } else if (graphicOptions.isTouched(xTouch, yTouch)) {
                    // The pause dialog opens only while the game is running, and it gets the base
                    // class's listener.
                    if (playing) {
                        pause();
                        gamePaused = true;
                        PauseChallengeDialog pauseChallengeDialog = new PauseChallengeDialog(context, gameplayChallengeOptions, getPauseChallengeDialogListener());
                        pauseChallengeDialog.show();
                    }
                }
                break;
        }
        // The event is always reported as consumed.
        return true;
    }

    private void nextLevel() {
        gameplayChallengeOptions.setLevel(gameplayChallengeOptions.getLevel() + 1);
        // Advancing past the last level ends the game. Otherwise the next level is loaded with its
        // sound.
        if (gameplayChallengeOptions.getLevel() > gameplayChallengeOptions.getChallenge().getTotalLevels()) {
            gameFinish();
        } else {
            SoundController.getInstance(context).playSound(SoundController.SOUND_NEXT_LEVEL_ID);
            loadLevel();
        }
    }

    @Override
    protected SummaryChallengeEnd getSummaryGame() {
        SummaryChallengeEnd summaryChallengeEnd = new SummaryChallengeEnd();
        summaryChallengeEnd.setChallenge(gameplayChallengeOptions.getChallenge());
        // The final medal is computed from the total throws across all levels.
        summaryChallengeEnd.setMedalAchieved(getMedalAchieved(attemptsCount));
        summaryChallengeEnd.setTitle(gameplayChallengeOptions.getChallenge().getTitle());
        summaryChallengeEnd.setRecordGold(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE1_MEDAL_GOLD, measure));
        summaryChallengeEnd.setRecordSilver(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE1_MEDAL_SILVER, measure));
        summaryChallengeEnd.setRecordBronze(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE1_MEDAL_BRONZE, measure));
        return summaryChallengeEnd;
    }

    @Override
    protected MedalAchieved getMedalAchieved(int total) {
        MedalAchieved medalAchieved = new MedalAchieved();
        medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_NO);
        medalAchieved.setText(context.getString(R.string.end_challenge_medal_no));
        // Thresholds are checked from best to worst, so a total at or below the gold limit gets
        // gold even though it also satisfies silver and bronze. A total above the bronze limit
        // keeps the no-medal default.
        if (total <= ParametersChallengeUtil.CHALLENGE1_MEDAL_GOLD) {
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_GOLD);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_gold));
        } else if (total <= ParametersChallengeUtil.CHALLENGE1_MEDAL_SILVER) {
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_SILVER);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_silver));
        } else if (total <= ParametersChallengeUtil.CHALLENGE1_MEDAL_BRONZE) {
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_BRONZE);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_bronze));
        }
        return medalAchieved;
    }
}
