/*
 * Runs a challenge where each level N holds N rotating rings stacked up the play area, and the
 * player is launched by a touch to hit each ring's ball. Every update moves the player, turns the
 * rings and runs two hit tests per uncaught ring: touching a closed shield's bottom edge restarts
 * the level, touching the ball sends the player back and starts that ball's growth animation. When
 * all rings report caught, the level advances or the game ends. attemptsCount is shared by update,
 * restartLevel, drawing and the summary, and getMedalAchieved maps it to the medal icon, where
 * fewer attempts rank higher.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge4;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameChallenge4View extends AbstractGameChallengeView {

    /**
     * Zone bounds are screen-height percentages set in loadZoneSizes; the sizes in
     * calculateObjectSizes and the ring positions are derived from them.
     */
    private int yMarkerZone;
    private int yFinishZone;
    private int yGameZone;
    private int yStartZone;
    private int yRealStartGameZone;
    private int yRealEndGameZone;
    private int attemptsCount;
    private int widthPlayer;
    private int radiusBall;
    private int radiusShield;
    private int speedPlayer;
    private int heightGraphicGameMode;
    private int heightGraphicOptions;
    private int heightHeart;
    private GraphicGameView graphicGameMode;
    private GraphicGameView graphicOptions;
    private Paint paintFinishLine;
    private Paint paintGrayBackground;
    private Paint paintWhiteBackground;
    private Paint paintPlayer;
    private Paint paintObstacle;
    private Paint paintTutorialMarker;
    private TextPaint paintLvlMarker;
    private TextPaint paintAnimation;
    private TextPaint paintTitleMarker;
    private TextPaint paintDescriptionMarker;
    private Player player;
    /**
     * One ring per level number, built from the bottom slot upward by initializeObstacles.
     */
    List<CircleHole> listCircleHole;
    /**
     * Unit label placed after the attempts count in the on-screen counter and the summary records.
     */
    String measure;


    public GameChallenge4View(Context context, int screenX, int screenY,
                              GameplayChallengeOptions gameplayChallengeOptions, PauseChallengeDialogListener pauseChallengeDialogListener) {
        super(context, screenX, screenY, gameplayChallengeOptions, pauseChallengeDialogListener);

        measure = context.getString(R.string.end_challenge_attemps);
    }

    /**
     * With one percent of height = 20 px (a 2000 px screen): finish 180, game 200, start 1800,
     * playable band 240 to 1760.
     */
    protected void loadZoneSizes() {
        yMarkerZone = 0;
        yFinishZone = getOnePercentHeight() * 9;
        yGameZone = getOnePercentHeight() * 10;
        yStartZone = getOnePercentHeight() * 90;
        yRealStartGameZone = yGameZone + getOnePercentHeight() * 2;
        yRealEndGameZone = yStartZone - getOnePercentHeight() * 2;
    }

    protected void calculateObjectSizes() {
        // Using the example band of 1520 px: radiusBall = (int)(1520 / 45.0) = 33 and radiusShield
        // = 99; the shield is always three ball radii.
        widthPlayer = (yRealEndGameZone - yRealStartGameZone) / ParametersUtil.PLAYERS_BY_HEIGHT;
        speedPlayer = (yStartZone - yFinishZone) / ParametersUtil.PLAYER_FRAMES_CROSS_SCREEN;
        heightGraphicGameMode = yFinishZone - getOnePercentHeight() * 4;
        heightGraphicOptions = yFinishZone - getOnePercentHeight() * 4;
        heightHeart = yFinishZone - getOnePercentHeight() * 6;

        radiusBall = (int)((yRealEndGameZone - yRealStartGameZone) / 45d);
        radiusShield = radiusBall * 3;
    }

    protected void loadGraphicsElements() {
        // The null checks create each icon once, so later calls keep the existing bitmaps and
        // positions; both icons are centred vertically in the top band.
        if (graphicOptions == null) {
            graphicOptions = new GraphicGameView();
            graphicOptions.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_opciones, heightGraphicOptions));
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

    protected void loadLevelPrivate() {
        // Attempts are reset only when the run starts at level 1, so they accumulate over all
        // levels of a run; the medal icon shows the rank for zero attempts.
        if (gameplayChallengeOptions.getLevel() == 1) {
            attemptsCount = 0;
            MedalAchieved currentMedalAchieved = getMedalAchieved(attemptsCount);
            switch (currentMedalAchieved.getMedal()) {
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

    protected void initializePlayer() {
        // The player object is created once and only repositioned on later calls, which is how a
        // ball hit or a restart sends it back.
        if (player == null)
            player = new Player(context, getScreenWidth(), getScreenHeight(), widthPlayer, speedPlayer);
        player.setInitialPosition(getScreenWidth(), getScreenHeight());
    }

    protected void initializeObstacles() {
        Random rand = new Random();
        // The band is split into one slot per total level. With a 1520 px band and 5 levels, slots
        // are 304 px; y starts half a slot below the band, so the first ring sits at 1760 + 152 −
        // 304 = 1608 and level 3 gets 1608, 1304 and 1000.
        int spaceLevel = (yRealEndGameZone - yRealStartGameZone)/gameplayChallengeOptions.getChallenge().getTotalLevels();
        if(listCircleHole == null)
            listCircleHole = new ArrayList<>();

        listCircleHole.clear();

        int y = yRealEndGameZone + spaceLevel/2;
        for(int i = 0; i < gameplayChallengeOptions.getLevel(); i++){
            // Step of 1–4 degrees per frame, negated for even indices, so neighbouring rings turn
            // opposite ways and the lowest turns negatively.
            int direccion = rand.nextInt(4) + 1;
            if(i % 2 == 0){
                direccion *= -1;
            }
            // The first ring always starts at 0 degrees; later ones can exceed 359 (index 3
            // reaches up to 1077), which CircleHole.update wraps on its first call.
            int grados = i * rand.nextInt(360);
            y -= spaceLevel;
            // Each ring is horizontally centred with a fixed 60-degree gap.
            CircleHole circle = new CircleHole(getScreenWidth()/2, y, radiusShield, grados, direccion, 60, radiusBall);
            listCircleHole.add(circle);
        }
    }

    protected void initializeComponents() {
        // Create a font for the text
        final Typeface font = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);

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
        paintLvlMarker.setTextSize((int)(heightHeart * .8f));
        paintLvlMarker.setTypeface(font);
        paintLvlMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));

        paintTitleMarker = new TextPaint();
        paintTitleMarker.setTextSize((int)(heightHeart * .8f));
        paintTitleMarker.setTypeface(font);
        paintTitleMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));

        paintDescriptionMarker = new TextPaint();
        paintDescriptionMarker.setTextSize((int)(heightHeart * .66666667f));
        paintDescriptionMarker.setTypeface(font);
        paintDescriptionMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));

        paintAnimation = new TextPaint();
        paintAnimation.setTextSize((int)(heightHeart * .8f));
        paintAnimation.setTypeface(font);
        paintAnimation.setColor(ContextCompat.getColor(context, R.color.black_APP));
    }

    protected void update() {
        player.update();

        // Starts true and is ANDed with every ring's caught flag, so the level ends only when all
        // rings, including ones skipped this pass, are caught.
        boolean haSidoCapturada = true;
        for(CircleHole circle: listCircleHole){
            if(!circle.isCaught()){
                circle.update();
                // While the gap is not facing the right way, a 10 px strip along the bottom of the
                // shield, as wide as the player, is the part that restarts the level; 10 px
                // matches the ring thickness drawn in drawPrivate.
                if(!circle.isOpen()){
                    RectF posible = new RectF();
                    posible.set(player.getDetectCollision().left, circle.getY() + circle.getRadiusShield() - 10, player.getDetectCollision().right, circle.getY() + circle.getRadiusShield());

                    if(RectF.intersects(player.getDetectCollision(), posible)){
                        // restartLevel clears every ring's caught flag mid-loop; the loop keeps
                        // going, and because this ring is no longer caught the all-caught check
                        // ends false for this pass.
                        restartLevel();
                    }
                }

                // Checked whether or not the shield is open. The player is reset at once, but the
                // ring only becomes caught after its growth animation finishes in later updates,
                // so the level does not advance on the same frame.
                if(RectF.intersects(player.getDetectCollision(), circle.getDetectCollision())){
                    initializePlayer();
                    circle.initAnimation();
                }
            }
            haSidoCapturada = haSidoCapturada && circle.isCaught();
        }
        if(haSidoCapturada){
            // A completed level also counts as an attempt, then the icon is refreshed before
            // nextLevel possibly loads the next layout or finishes the game.
            attemptsCount = attemptsCount + 1;
            MedalAchieved currentMedalAchieved = getMedalAchieved(attemptsCount);
            switch (currentMedalAchieved.getMedal()) {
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
            nextLevel();
        }
    }

    private void restartLevel() {
        // A failed try resets the player and every ring, but ring angles and directions are kept,
        // and the attempt counter grows by one.
        initializePlayer();

        for(CircleHole circle: listCircleHole){
            circle.initialize();
        }

        attemptsCount = attemptsCount + 1;

        MedalAchieved currentMedalAchieved = getMedalAchieved(attemptsCount);
        switch (currentMedalAchieved.getMedal()) {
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

    protected void drawPrivate() {
        // Drawn back to front: white fill, top band, pink finish strip between yFinishZone and
        // yGameZone, gray start zone at the bottom, then rings, player and HUD.
        getCanvas().drawColor(Color.WHITE);

        getCanvas().drawRect(0, yMarkerZone, getScreenWidth(), yFinishZone, paintWhiteBackground);
        getCanvas().drawRect(0, yFinishZone, getScreenWidth(), yGameZone, paintFinishLine);
        getCanvas().drawRect(0, yStartZone, getScreenWidth(), getScreenHeight(), paintGrayBackground);

        for(CircleHole circle: listCircleHole) {
            if (!circle.isCaught()) {
                RectF rect = new RectF();
                // Android arc angles run clockwise from the 3 o'clock direction; sweeping 360 −
                // sizeHole from degrees leaves the gap from degrees − 60 to degrees, which faces
                // straight down when degrees is about 90–150.
                rect.set(circle.getX() - circle.getRadiusShield(), circle.getY() - circle.getRadiusShield(), circle.getX() + circle.getRadiusShield(), circle.getY() + circle.getRadiusShield());

                getCanvas().drawArc(rect, circle.getDegrees(), 360 - circle.getSizeHole(), true, paintPlayer);

                // A white wedge inset by 10 px over the black one leaves only a 10 px outline,
                // since useCenter fills both as pie slices.
                rect.set(circle.getX() - circle.getRadiusShield() + 10, circle.getY() - circle.getRadiusShield() + 10, circle.getX() + circle.getRadiusShield() - 10, circle.getY() + circle.getRadiusShield() - 10);

                getCanvas().drawArc(rect, circle.getDegrees(), 360 - circle.getSizeHole(), true, paintWhiteBackground);


                // While animating, the ball is drawn at the growing radius, up to the shield
                // radius.
                getCanvas().drawCircle(circle.getX(), circle.getY(), circle.isAnimation() ? circle.getRadiusAnimation() : circle.getRadiusBall(), paintObstacle);
            }
        }

        getCanvas().drawPath(player.getPath(), paintPlayer);
        // After the game ends the level number is replaced with "VV", followed by "/" and the
        // total.
        String level = isGameFinish() ? "VV" : String.valueOf(gameplayChallengeOptions.getLevel());
        getCanvas().drawText(level + "/" + gameplayChallengeOptions.getChallenge().getTotalLevels(), graphicGameMode.getX() + graphicGameMode.getBitmap().getWidth() + getOnePercentWidth(), yFinishZone / 2 + paintLvlMarker.getTextSize() / 2, paintLvlMarker);
        // Rough centring: each title character is assumed to be one percent of screen width wide,
        // and the text starts that far left of centre.
        float len = gameplayChallengeOptions.getChallenge().getTitle().length() * getOnePercentWidth();
        getCanvas().drawText(gameplayChallengeOptions.getChallenge().getTitle(), getCanvas().getWidth()/2 - len, yFinishZone / 2 + paintTitleMarker.getTextSize() / 2, paintTitleMarker);
        StaticLayout mTextLayout = new StaticLayout(gameplayChallengeOptions.getChallenge().getDescription(), paintDescriptionMarker, getScreenWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // The layout draws at the canvas origin, so the canvas is shifted into the start zone and
        // shifted back; the later absolute-position draws depend on that undo.
        getCanvas().translate(0, yStartZone + getOnePercentHeight());
        mTextLayout.draw(getCanvas());
        getCanvas().translate(0, -(yStartZone + getOnePercentHeight()));

        getCanvas().drawBitmap(graphicGameMode.getBitmap(), graphicGameMode.getX(), graphicGameMode.getY(), paintTutorialMarker);

        getCanvas().drawBitmap(graphicOptions.getBitmap(), graphicOptions.getX(), graphicOptions.getY(), paintTutorialMarker);

        float leftRec = getOnePercentWidth() * 4;
        float topRect = yFinishZone + getOnePercentHeight() * 6;
        // The y value is the text baseline, 6% of height below the finish line.
        getCanvas().drawText(String.format("%d %s", attemptsCount, measure), leftRec, topRect, paintTitleMarker);
    }


    protected boolean onTouchEventPrivate(MotionEvent motionEvent) {
        int keyCode = motionEvent.getAction();
        float clickX = motionEvent.getX();
        float clickY = motionEvent.getY();
        // Only the first finger-down is handled; moves and releases are ignored but still consumed
        // by returning true.
        if (keyCode == MotionEvent.ACTION_DOWN) {
            if (clickY > yGameZone) {
                // The launch sound plays only on the stopped-to-moving transition, so touches
                // while already moving just set the same state again.
                if (player.getState() == Player.STATE_STOPPED)
                    SoundController.getInstance(context).playSound(SoundController.SOUND_LAUNCH_ID);
                player.setState(Player.STATE_MOVING);
            } else if (graphicOptions.isTouched(clickX, clickY) && playing) {
                pause();
                gamePaused = true;
                new PauseChallengeDialog(context, gameplayChallengeOptions, getPauseChallengeDialogListener()).show();
            }
        }
        return true;
    }

    private void nextLevel() {
        // The level is incremented before the check, so finishing the last level makes it total +
        // 1, and gameFinish runs instead of loadLevel.
        gameplayChallengeOptions.setLevel(gameplayChallengeOptions.getLevel() + 1);
        if (gameplayChallengeOptions.getLevel() <= gameplayChallengeOptions.getChallenge().getTotalLevels()) {
            SoundController.getInstance(context).playSound(SoundController.SOUND_NEXT_LEVEL_ID);
            loadLevel();
        } else {
            gameFinish();
        }
    }

    protected SummaryChallengeEnd getSummaryGame() {
        SummaryChallengeEnd summaryChallengeEnd = new SummaryChallengeEnd();
        summaryChallengeEnd.setChallenge(gameplayChallengeOptions.getChallenge());
        // The medal is computed from the attempts accumulated over the whole run; each record line
        // pairs a threshold with the unit label.
        summaryChallengeEnd.setMedalAchieved(getMedalAchieved(attemptsCount));
        summaryChallengeEnd.setTitle(gameplayChallengeOptions.getChallenge().getTitle());
        summaryChallengeEnd.setRecordGold(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE4_MEDAL_GOLD, measure));
        summaryChallengeEnd.setRecordSilver(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE4_MEDAL_SILVER, measure));
        summaryChallengeEnd.setRecordBronze(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE4_MEDAL_BRONZE, measure));
        return summaryChallengeEnd;
    }

    protected MedalAchieved getMedalAchieved(int score) {
        MedalAchieved medalAchieved = new MedalAchieved();
        medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_NO);
        medalAchieved.setText(context.getString(R.string.end_challenge_medal_no));
        // Thresholds are tested gold, silver, bronze, and the first that holds wins; counts above
        // the bronze threshold keep MEDAL_NO, which shows the fail icon.
        if (score <= ParametersChallengeUtil.CHALLENGE4_MEDAL_GOLD) {
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_GOLD);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_gold));
        } else if (score <= ParametersChallengeUtil.CHALLENGE4_MEDAL_SILVER) {
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_SILVER);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_silver));
        } else if (score <= ParametersChallengeUtil.CHALLENGE4_MEDAL_BRONZE) {
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_BRONZE);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_bronze));
        }
        return medalAchieved;
    }
}
