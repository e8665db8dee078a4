/*
 * Runs one timed challenge. A circle target appears at a random height in mid-screen and keeps
 * fading in and out. A tap launches the player upward. If the player hits the target while it is
 * opaque enough, the points scale with its opacity and a floating score animation plays. When that
 * animation ends, the next level loads. If the player reaches the top band without a hit, the
 * level still advances and a penalty is subtracted. The overridden hooks depend on each other in
 * sequence: zone bounds feed object and icon sizes, those sizes feed the bitmaps and paints, and
 * update and drawPrivate then share the target, player and running score every frame.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge3;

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

public class GameChallenge3View extends AbstractGameChallengeView {

    // Player settings
    private Player player;
    /**
     * Player size in pixels, taken from the playable height so that a fixed number of players
     * would fill it.
     */
    private int widthPlayer;

    // Target settings
    private int radiusTarget;
    /**
     * Replaced with a new instance each time initializeObstacles runs, so its state never carries
     * over between levels.
     */
    TargetDisappear target;

    /**
     * Pixels the player moves per frame.
     */
    private int speedPlayer;

    // Zones of the game
    private int yMarkerZone, yRealEndGameZone, yRealStartGameZone;
    /**
     * All zone values are absolute y coordinates set in loadZoneSizes. Each one is a whole
     * multiple of one percent of the screen height.
     */
    private int yStartZone;
    private int yGameZone;
    private int yFinishZone;

    // Sizes for the graphics of zones
    private int heightGraphicOptions;
    private int heightGraphicGameMode;
    private int heightHeart;

    // Paint styles
    private Paint paintFinishLine;
    private Paint paintGrayBackground;
    private Paint paintWhiteBackground;
    private Paint paintPlayer;
    private Paint paintObstacle;
    private Paint paintTutorialMarker;
    private TextPaint paintAnimation;

    private TextPaint paintLvlMarker;
    private TextPaint paintTitleMarker;
    private TextPaint paintDescriptionMarker;

    // Bitmaps
    private GraphicGameView graphicGameMode, graphicOptions;

    /**
     * Running score across all levels. It is reset only when level 1 loads, and the fail penalty
     * can drive it below zero.
     */
    private int points;
    /**
     * Unit label appended to the on-screen score and to each medal record text in the summary.
     */
    String measure;

    public GameChallenge3View(Context context, int width, int height, GameplayChallengeOptions gameplayChallengeOptions, PauseChallengeDialogListener pauseChallengeDialogListener) {
        super(context, width, height, gameplayChallengeOptions, pauseChallengeDialogListener);
        measure = context.getString(R.string.end_challenge_points);
    }

    @Override
    protected void loadZoneSizes() {
        // Example with getOnePercentHeight() = 20: finish band 180, game zone 200, start 1800,
        // real start 240, real end 1760. The 2% insets keep target spawns clear of the zone
        // borders.
        yMarkerZone = 0;
        yFinishZone = getOnePercentHeight() * 9;
        yGameZone = getOnePercentHeight() * 10;
        yStartZone = getOnePercentHeight() * 90;
        yRealStartGameZone = yGameZone + (getOnePercentHeight() * 2);
        yRealEndGameZone = yStartZone - (getOnePercentHeight() * 2);
    }

    @Override
    protected void calculateObjectSizes() {
        // With the zones above, the playable span is 1520. The speed uses the full 1620 from
        // finish to start, so a crossing takes about PLAYER_FRAMES_CROSS_SCREEN frames.
        widthPlayer = (yRealEndGameZone - yRealStartGameZone) / ParametersUtil.PLAYERS_BY_HEIGHT;
        speedPlayer = (yStartZone - yFinishZone) / ParametersUtil.PLAYER_FRAMES_CROSS_SCREEN;

        // Icon heights are taken from the top band height minus a margin, so the icons fit inside
        // it.
        heightGraphicGameMode = yFinishZone - (getOnePercentHeight() * 4);
        heightGraphicOptions = yFinishZone - (getOnePercentHeight() * 4);
        heightHeart = yFinishZone - (getOnePercentHeight() * 6);

        // Example: 1520 / 45.0 = 33.78, which is truncated to a radius of 33.
        radiusTarget = (int) ((yRealEndGameZone - yRealStartGameZone) / 45.0);
    }

    @Override
    protected void loadGraphicsElements() {
        // The null checks mean each bitmap and its position are created only on the first call,
        // even if this hook runs again.
        if (graphicOptions == null) {
            graphicOptions = new GraphicGameView();
            graphicOptions.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_opciones, heightGraphicOptions));
            // Right-aligned with a 2% margin and centred vertically in the top band; the mode icon
            // below mirrors this on the left.
            graphicOptions.setX((getScreenWidth() - graphicOptions.getBitmap().getWidth()) - (getOnePercentWidth() * 2));
            graphicOptions.setY((yFinishZone / 2) - (graphicOptions.getBitmap().getHeight() / 2));

        }
        if (graphicGameMode == null) {
            graphicGameMode = new GraphicGameView();
            graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros, heightGraphicGameMode));
            graphicGameMode.setX(getOnePercentWidth() * 2);
            graphicGameMode.setY((yFinishZone / 2) - (graphicGameMode.getBitmap().getHeight() / 2));
        }
    }

    @Override
    protected void loadLevelPrivate() {
        // Only level 1 resets the score and resets the medal icon to the one for a 0-point score.
        // This uses graphicGameMode, so loadGraphicsElements must already have run.
        if (gameplayChallengeOptions.getLevel() == 1) {
            points = 0;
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
                    break;
            }
        }
    }

    @Override
    protected void initializePlayer() {
        // The player is created once; later calls only put it back at its start position.
        if (player == null) {
            player = new Player(context, getScreenWidth(), getScreenHeight(), widthPlayer, speedPlayer);
        }
        player.setInitialPosition(getScreenWidth(), getScreenHeight());
    }

    @Override
    protected void initializeObstacles() {
        // The fade step is 1 to 4 alpha units per frame. The y value is uniform in
        // [yRealStartGameZone, yRealEndGameZone), and Random.nextInt throws if that span is not
        // positive. The x value is always the screen centre.
        Random random = new Random();
        int step = random.nextInt(4) + 1;
        int yTarget = (random.nextInt(yRealEndGameZone - yRealStartGameZone)) + yRealStartGameZone;
        target = new TargetDisappear(getScreenWidth() / 2, yTarget, radiusTarget, step);
    }

    @Override
    protected void initializeComponents() {
        // The font is loaded from assets on every call and shared by all four text paints.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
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
        // Text sizes scale with heightHeart: 0.8 for the level, title and animation text, and two
        // thirds for the description.
        paintLvlMarker.setTextSize((int) (heightHeart * 0.8f));
        paintLvlMarker.setTypeface(typeface);
        paintLvlMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));

        paintTitleMarker = new TextPaint();
        paintTitleMarker.setTextSize((int) (heightHeart * 0.8f));
        paintTitleMarker.setTypeface(typeface);
        paintTitleMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));
        paintDescriptionMarker = new TextPaint();

        paintDescriptionMarker.setTextSize((int) (heightHeart * 0.6666667f));
        paintDescriptionMarker.setTypeface(typeface);
        paintDescriptionMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));

        // The size set here is only a start value; drawPrivate overwrites it every frame during
        // the score animation.
        paintAnimation = new TextPaint();
        paintAnimation.setTextSize((int) (heightHeart * 0.8f));
        paintAnimation.setTypeface(typeface);
        paintAnimation.setColor(ContextCompat.getColor(context, R.color.black_APP));
    }

    @Override
    protected void update() {
        // The target advances every frame, even during its animation; the caught state it reaches
        // afterwards is what triggers the level change.
        target.update();

        if (target.isCaught()) {
            nextLevel();
        } else if (!target.isAnimation()) {
            player.update();
            // Hits count only above the same alpha threshold that drawPrivate uses to draw the
            // circle, so a target that is not drawn cannot be hit.
            if (target.getAlpha() > ParametersChallengeUtil.TARGET_THRESHOLD_ALPHA && RectF.intersects(player.getDetectCollision(), target.getDetectCollision())) {
                // This local shadows the field; this.points holds the running total.
                int points = calculatePoints(target.getAlpha());
                this.points += points;
                target.initAnimation(points);
                // The medal icon is refreshed after every hit so it shows the medal the new total
                // would earn.
                switch (getMedalAchieved(this.points).getMedal()) {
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
                        break;
                }
            }
            // Reaching the top band counts as a miss. The level advances first, and the penalty is
            // subtracted afterwards.
            if (player.getY() <= yGameZone) {
                nextLevel();
                this.points -= ParametersChallengeUtil.POINT_PER_FAIL;
            }
        }
    }

    /**
     * Points grow linearly with how far alpha exceeds the threshold. Example: 35 above gives 3500
     * / 175 = 20. Integer division truncates, so 1 above gives 0.
     */
    private int calculatePoints(int alpha) {
        return ((alpha - ParametersChallengeUtil.TARGET_THRESHOLD_ALPHA) * 100) / 175;
    }

    @Override
    protected void drawPrivate() {
        // Layers are drawn back to front: background, zone bands, then the player and target, then
        // the HUD text and icons.
        getCanvas().drawColor(Color.WHITE);

        getCanvas().drawRect(0, yMarkerZone, getScreenWidth(), yFinishZone, paintWhiteBackground);
        getCanvas().drawRect(0, yFinishZone, getScreenWidth(), yGameZone, paintFinishLine);
        getCanvas().drawRect(0, yStartZone, getScreenWidth(), getScreenHeight(), paintGrayBackground);

        // During the animation only the score number is drawn, at the target centre with the
        // animated size. Once the target is caught, neither the player nor the target is drawn.
        if (target.isAnimation()) {
            paintAnimation.setTextSize(target.getSizeAnimation());
            getCanvas().drawText(String.valueOf(target.getPointsAnimation()), target.getX(), target.getY(), paintAnimation);
        } else if (!target.isCaught()) {
            getCanvas().drawPath(player.getPath(), paintPlayer);
            if (target.getAlpha() > ParametersChallengeUtil.TARGET_THRESHOLD_ALPHA) {
                paintObstacle.setAlpha(target.getAlpha());
                getCanvas().drawCircle(target.getX(), target.getY(), target.getRadius(), paintObstacle);
            }
        }

        // The "VV" text replaces the level number once the game has finished.
        String level = isGameFinish() ? "VV" : String.valueOf(gameplayChallengeOptions.getLevel());
        getCanvas().drawText(level + "/" + gameplayChallengeOptions.getChallenge().getTotalLevels(), graphicGameMode.getX() + graphicGameMode.getBitmap().getWidth() + getOnePercentWidth(), (yFinishZone / 2) + paintLvlMarker.getTextSize() / 2, paintLvlMarker);

        // Centring is approximate: one percent of the width is subtracted for each title
        // character.
        float x = (getCanvas().getWidth() / 2) - (gameplayChallengeOptions.getChallenge().getTitle().length() * getOnePercentWidth());
        float y = (yFinishZone / 2) + (paintTitleMarker.getTextSize() / 2);
        getCanvas().drawText(gameplayChallengeOptions.getChallenge().getTitle(), x, y, paintTitleMarker);

        // The layout is rebuilt every frame and wraps the description centred to the screen width.
        // The canvas is shifted to just below the start line and then shifted back, so later draws
        // keep screen coordinates.
        StaticLayout staticLayout = new StaticLayout(gameplayChallengeOptions.getChallenge().getDescription(), paintDescriptionMarker, getScreenWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
        getCanvas().translate(0, yStartZone + getOnePercentHeight());
        staticLayout.draw(getCanvas());
        getCanvas().translate(0, -(yStartZone + getOnePercentHeight()));

        getCanvas().drawBitmap(graphicGameMode.getBitmap(), graphicGameMode.getX(), graphicGameMode.getY(), paintTutorialMarker);
        getCanvas().drawBitmap(graphicOptions.getBitmap(), graphicOptions.getX(), graphicOptions.getY(), paintTutorialMarker);

        x = getOnePercentWidth() * 4;
        y = yFinishZone + (getOnePercentHeight() * 6);

        // The score is drawn just below the finish band.
        getCanvas().drawText(String.format("%d %s", points, measure), x, y, paintTitleMarker);
    }

    @Override
    protected boolean onTouchEventPrivate(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // Only ACTION_DOWN is handled. Any tap below yGameZone launches the player, and the launch
        // sound plays only if it was stopped. In the top band, only the options icon reacts, and
        // only while playing; it pauses the game and opens the pause dialog. Returning true
        // consumes every event.
        if (action == MotionEvent.ACTION_DOWN) {
            if (y > yGameZone) {
                if (player.getState() == Player.STATE_STOPPED) {
                    SoundController.getInstance(context).playSound(SoundController.SOUND_LAUNCH_ID);
                }
                player.setState(Player.STATE_MOVING);
            } else if (graphicOptions.isTouched(x, y) && playing) {
                pause();
                gamePaused = true;
                PauseChallengeDialog dialog = new PauseChallengeDialog(context, gameplayChallengeOptions, getPauseChallengeDialogListener());
                dialog.show();
            }
        }
        return true;
    }

    /**
     * The level is incremented before the check. Example with 10 total levels: level 10 becomes
     * 11, which is over the total, so the game ends instead of loading a level.
     */
    private void nextLevel() {
        gameplayChallengeOptions.setLevel(gameplayChallengeOptions.getLevel() + 1);
        if (gameplayChallengeOptions.getLevel() > gameplayChallengeOptions.getChallenge().getTotalLevels()) {
            gameFinish();
        } else {
            SoundController.getInstance(context).playSound(SoundController.SOUND_NEXT_LEVEL_ID);
            loadLevel();
        }
    }

    @Override
    protected SummaryChallengeEnd getSummaryGame() {
        SummaryChallengeEnd summary = new SummaryChallengeEnd();

        summary.setChallenge(gameplayChallengeOptions.getChallenge());
        summary.setMedalAchieved(getMedalAchieved(points));
        summary.setTitle(gameplayChallengeOptions.getChallenge().getTitle());
        summary.setRecordGold(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE3_MEDAL_GOLD, measure));
        summary.setRecordSilver(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE3_MEDAL_SILVER, measure));
        summary.setRecordBronze(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE3_MEDAL_BRONZE, measure));

        return summary;
    }

    @Override
    protected MedalAchieved getMedalAchieved(int points) {
        // Starts as no medal, then checks gold, silver and bronze in that order, so the first
        // threshold the score meets decides the result.
        MedalAchieved medal = new MedalAchieved();
        medal.setMedal(ParametersChallengeUtil.MEDAL_NO);
        medal.setText(context.getString(R.string.end_challenge_medal_no));

        if (points >= ParametersChallengeUtil.CHALLENGE3_MEDAL_GOLD) {
            medal.setMedal(ParametersChallengeUtil.MEDAL_GOLD);
            medal.setText(context.getString(R.string.end_challenge_medal_gold));
        } else if (points >= ParametersChallengeUtil.CHALLENGE3_MEDAL_SILVER) {
            medal.setMedal(ParametersChallengeUtil.MEDAL_SILVER);
            medal.setText(context.getString(R.string.end_challenge_medal_silver));
        } else if (points >= ParametersChallengeUtil.CHALLENGE3_MEDAL_BRONZE) {
            medal.setMedal(ParametersChallengeUtil.MEDAL_BRONZE);
            medal.setText(context.getString(R.string.end_challenge_medal_bronze));
        }

        return medal;
    }

}
