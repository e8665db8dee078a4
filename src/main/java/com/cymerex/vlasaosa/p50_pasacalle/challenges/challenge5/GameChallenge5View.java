/*
 * Runs a challenge where the player crosses a vertical game band holding one horizontal wall per
 * level, each wall fading in and out at its own rate, and is sent back to the start on touching a
 * wall that is opaque enough. loadZoneSizes must run before calculateObjectSizes, which reads its
 * zone bounds, and those sizes feed the graphics, player, walls and paints. update() moves the
 * player and walls, handles collisions and detects the finish; drawPrivate() renders the same
 * state. The attempts counter, raised on each launch from rest, is the score, and getMedalAchieved
 * maps it to a medal where fewer launches rank higher.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge5;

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

public class GameChallenge5View extends AbstractGameChallengeView {

    private GraphicGameView graphicGameMode;
    private GraphicGameView graphicOptions;
    private int widthPlayer;
    private int speedPlayer;
    private Player player;

    private int yMarkerZone;
    private int yFinishZone;
    private int yGameZone;
    private int yStartZone;
    private int yRealStartGameZone;
    private int yRealEndGameZone;
    private int heightGraphicGameMode;
    private int heightGraphicOptions;
    private int heightWall;
    private int heightHeart;

    private Paint paintPlayer;
    private Paint paintObstacle;
    private Paint paintFinishLine;
    private Paint paintGrayBackground;
    private Paint paintWhiteBackground;

    private Paint paintTutorialMarker;
    private TextPaint paintLvlMarker;
    private TextPaint paintTitleMarker;
    private TextPaint paintDescriptionMarker;

    /**
     * Launches made so far; reset only when level 1 loads, so it accumulates across all levels of
     * one run.
     */
    private int attempts;

    /**
     * Unit label appended to the attempts counter and to the medal record texts.
     */
    String measure;


    /**
     * One wall per level number, rebuilt on every initializeObstacles call.
     */
    List<WallDisappear> listWalls;

    public GameChallenge5View(Context context, int screenWidth, int screenHeight, GameplayChallengeOptions gameplayChallengeOptions, PauseChallengeDialogListener pauseChallengeDialogListener) {
        super(context, screenWidth, screenHeight, gameplayChallengeOptions, pauseChallengeDialogListener);
        measure = context.getString(R.string.end_challenge_throws);
    }

    @Override
    protected void loadZoneSizes() {
        // Bands as percentages of screen height: 0–9 header, 9–10 finish line, 10–90 game zone,
        // 90–100 start zone.
        yMarkerZone = 0;
        yFinishZone = 9 * getOnePercentHeight();
        yGameZone = 10 * getOnePercentHeight();
        yStartZone = 90 * getOnePercentHeight();

        // Walls live in a 2% inset at both ends of the game zone; with a one-percent height of 10
        // px this is 120..880.
        yRealStartGameZone = yGameZone + (2 * getOnePercentHeight());
        yRealEndGameZone = yStartZone - (2 * getOnePercentHeight());
    }

    @Override
    protected void calculateObjectSizes() {
        // Player width is the inset zone divided by PLAYERS_BY_HEIGHT; speed is the
        // start-to-finish distance divided by PLAYER_FRAMES_CROSS_SCREEN, giving pixels per frame.
        widthPlayer = (yRealEndGameZone - yRealStartGameZone) / ParametersUtil.PLAYERS_BY_HEIGHT;
        speedPlayer = (yStartZone - yFinishZone) / ParametersUtil.PLAYER_FRAMES_CROSS_SCREEN;

        heightGraphicGameMode = yFinishZone - (4 * getOnePercentHeight());
        heightGraphicOptions = yFinishZone - (4 * getOnePercentHeight());

        heightHeart = yFinishZone - (6 * getOnePercentHeight());
        // Wall thickness is one thirtieth of the inset zone, with integer division: a 760 px zone
        // gives 25 px.
        heightWall = (yRealEndGameZone - yRealStartGameZone) / 30;
    }

    @Override
    protected void loadGraphicsElements() {
        // Null checks make these bitmaps be created once and kept across level reloads.
        if (graphicOptions == null) {
            graphicOptions = new GraphicGameView();
            graphicOptions.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_opciones, heightGraphicOptions));
            graphicOptions.setX(getScreenWidth() - graphicOptions.getBitmap().getWidth() -
                    (2 * getOnePercentWidth()));
            // Centres the icon vertically inside the header band above the finish line.
            graphicOptions.setY(yFinishZone / 2 - graphicOptions.getBitmap().getHeight() / 2);
        }

        if (graphicGameMode == null) {
            graphicGameMode = new GraphicGameView();

            graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros, heightGraphicGameMode));
            graphicGameMode.setX((2 * getOnePercentWidth()));
            graphicGameMode.setY(yFinishZone / 2 - graphicGameMode.getBitmap().getHeight() / 2);
        }
    }

    @Override
    protected void loadLevelPrivate() {
        // Only at level 1 is the attempts count reset, and the medal icon set to the one that zero
        // attempts would earn.
        if (gameplayChallengeOptions.getLevel() == 1) {
            attempts = 0;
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
        // Created once, then moved back to its start position on every call; update() relies on
        // this to send the player back after a hit.
        if (player == null) {
            player = new Player(context, getScreenWidth(), getScreenHeight(), widthPlayer, speedPlayer);
        }
        player.setInitialPosition(getScreenWidth(), getScreenHeight());
    }

    @Override
    protected void initializeObstacles() {
        Random rand = new Random();
        if (listWalls == null) {
            listWalls = new ArrayList<>();
        }
        listWalls.clear();

        // The inset zone is split into as many equal sections as the level number, one wall per
        // section: 760 px at level 4 gives 190 px sections.
        int sectionHeight = (yRealEndGameZone - yRealStartGameZone) / gameplayChallengeOptions.getLevel();
        // Candidate alpha steps from ALPHA_VAR_MIN to ALPHA_VAR_MAX; each chosen step is removed
        // so no two walls share a rate, which needs at least as many candidates as the level
        // number or nextInt(0) throws.
        List<Integer> speeds = new ArrayList<>();
        for (int i = ParametersChallengeUtil.ALPHA_VAR_MIN; i <= ParametersChallengeUtil.ALPHA_VAR_MAX; i++) {
            speeds.add(i);
        }

        int yPosition = yRealStartGameZone;
        for (int i = 0; i < gameplayChallengeOptions.getLevel(); i++) {

            int indexSpeed = rand.nextInt(speeds.size());
            // Random offset in [0, sectionHeight − 2·heightWall), then shifted by the section
            // start plus one wall height, keeping the wall at least one thickness inside its
            // section; with 190 and 25 the centre lands 25..164 px into the section. nextInt
            // throws unless the section is thicker than two walls.
            int yWall = rand.nextInt(sectionHeight - (heightWall * 2));
            yWall += yPosition + heightWall;
            listWalls.add(new WallDisappear(yWall, getScreenWidth(), heightWall, speeds.get(indexSpeed)));
            speeds.remove(indexSpeed);

            yPosition += sectionHeight;
        }
    }

    @Override
    protected void initializeComponents() {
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
        // Text sizes derive from the heart height: 0.8 of it for level and title, two thirds for
        // the description.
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
    }

    @Override
    protected void update() {
        // The player moves before the walls step their alpha, so collisions are tested against
        // this frame's positions and opacity.
        player.update();
        for (WallDisappear wallDisappear : listWalls) {
            wallDisappear.update();

            // Walls at or below WALL_THRESHOLD_ALPHA are passable; only more opaque walls collide.
            if(wallDisappear.getAlpha() > ParametersChallengeUtil.WALL_THRESHOLD_ALPHA) {
                if (RectF.intersects(player.getDetectCollision(), wallDisappear.getDetectCollision())) {
                    // On a hit the header icon switches to the medal the current attempts count
                    // would earn, then the player is reset; the loop continues, so later walls are
                    // checked against the reset player.
                    switch (getMedalAchieved(attempts).getMedal()) {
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

                    initializePlayer();
                }
            }
        }

        // Reaching the top edge of the finish line advances the level.
        if (player.getY() <= yGameZone) {
            nextLevel();
        }
    }

    @Override
    protected void drawPrivate() {
        // Drawn in layers: backgrounds, player, walls, header texts, description, icons, then the
        // attempts counter on top.
        getCanvas().drawColor(Color.WHITE);

        getCanvas().drawRect(0, yMarkerZone, getScreenWidth(), yFinishZone, paintWhiteBackground);
        getCanvas().drawRect(0, yFinishZone, getScreenWidth(), yGameZone, paintFinishLine);
        getCanvas().drawRect(0, yStartZone, getScreenWidth(), getScreenHeight(), paintGrayBackground);

        getCanvas().drawPath(player.getPath(), paintPlayer);

        for (WallDisappear wallDisappear : listWalls) {
            // Opaque walls are drawn full width with their own alpha; faded walls become a 4 px
            // line centred on the screen, with half-width scaled by alpha over the threshold, so
            // on a 1080 px screen half the threshold gives a line from 270 to 810.
            if(wallDisappear.getAlpha() > ParametersChallengeUtil.WALL_THRESHOLD_ALPHA) {
                paintObstacle.setAlpha(wallDisappear.getAlpha());
                getCanvas().drawRect(0, wallDisappear.getY() - wallDisappear.getHeight() / 2, wallDisappear.getWidth(), wallDisappear.getY() + wallDisappear.getHeight() / 2, paintObstacle);
            }else{
                paintObstacle.setAlpha(120);
                float widthDraw = (getScreenWidth()/2 * wallDisappear.getAlpha())/ ParametersChallengeUtil.WALL_THRESHOLD_ALPHA;
                getCanvas().drawRect((getScreenWidth()/2) - widthDraw, wallDisappear.getY() - 2, (getScreenWidth()/2) + widthDraw, wallDisappear.getY() + 2, paintObstacle);
            }

        }

        // After the game finishes, "VV" replaces the level number in the header counter.
        String level = (isGameFinish()) ? "VV" : String.valueOf(gameplayChallengeOptions.getLevel());
        getCanvas().drawText(level + "/" + gameplayChallengeOptions.getChallenge().getTotalLevels(), graphicGameMode.getX() + graphicGameMode.getBitmap().getWidth() + getOnePercentWidth(), yFinishZone / 2 + paintLvlMarker.getTextSize() / 2, paintLvlMarker);

        // Rough centring: shifts left from the screen middle by one percent of width per title
        // character.
        float titleX = (getCanvas().getWidth() / 2) - gameplayChallengeOptions.getChallenge().getTitle().length() * getOnePercentWidth();
        float titleY = yFinishZone / 2 + paintTitleMarker.getTextSize() / 2;
        getCanvas().drawText(gameplayChallengeOptions.getChallenge().getTitle(), titleX, titleY, paintTitleMarker);

        // The description wraps to screen width and is centred; the canvas is moved to just below
        // the start-zone top for drawing and then restored, so later draws use unshifted
        // coordinates.
        StaticLayout textLayout = new StaticLayout(gameplayChallengeOptions.getChallenge().getDescription(), paintDescriptionMarker, getScreenWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        getCanvas().translate(0, yStartZone + getOnePercentHeight());
        textLayout.draw(getCanvas());
        getCanvas().translate(0, -(yStartZone + getOnePercentHeight()));

        // Both header icons are drawn last so they sit above the header background and texts.
        getCanvas().drawBitmap(graphicGameMode.getBitmap(), graphicGameMode.getX(), graphicGameMode.getY(), paintTutorialMarker);
        getCanvas().drawBitmap(graphicOptions.getBitmap(), graphicOptions.getX(), graphicOptions.getY(), paintTutorialMarker);

        float xPoints = (getOnePercentHeight() * 4);
        float yPoints = (getScreenHeight() - (getOnePercentHeight() * 6));
        // The attempts counter sits near the bottom-left inside the start zone, using the title
        // paint.
        getCanvas().drawText(String.format("%d %s", attempts, measure), xPoints, yPoints, paintTitleMarker);
    }

    @Override
    protected boolean onTouchEventPrivate(MotionEvent event) {
        int eventAction = event.getAction();
        float eventPosX = event.getX();
        float eventPosY = event.getY();

        if (eventAction == MotionEvent.ACTION_DOWN) {
            // Any press below the finish line launches; an attempt counts only if the player was
            // stopped, so presses while moving are free. Header presses open the pause dialog only
            // while playing and on the options icon.
            if (eventPosY > yGameZone) {
                if (player.getState() == Player.STATE_STOPPED) {
                    attempts++;
                    SoundController.getInstance(context).playSound(SoundController.SOUND_LAUNCH_ID);
                }
                player.setState(Player.STATE_MOVING);
            } else if (graphicOptions.isTouched(eventPosX, eventPosY) && playing) {
                pause();
                this.gamePaused = true;
                PauseChallengeDialog pauseChallengeDialog = new PauseChallengeDialog(context, gameplayChallengeOptions, getPauseChallengeDialogListener());
                pauseChallengeDialog.show();
            }
        }
        return true;
    }


    /**
     * The level is increased before the check, so passing the last level leaves it at total + 1
     * and ends the game; otherwise loadLevel rebuilds the next level.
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
        SummaryChallengeEnd summaryChallengeEnd = new SummaryChallengeEnd();

        summaryChallengeEnd.setChallenge(gameplayChallengeOptions.getChallenge());
        // The final medal is based on the accumulated attempts of the whole run.
        summaryChallengeEnd.setMedalAchieved(getMedalAchieved(attempts));
        summaryChallengeEnd.setTitle(gameplayChallengeOptions.getChallenge().getTitle());

        summaryChallengeEnd.setRecordGold(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE5_MEDAL_GOLD, measure));
        summaryChallengeEnd.setRecordSilver(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE5_MEDAL_SILVER, measure));
        summaryChallengeEnd.setRecordBronze(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE5_MEDAL_BRONZE, measure));

        return summaryChallengeEnd;
    }

    @Override
    protected MedalAchieved getMedalAchieved(int pointsAchieved) {
        MedalAchieved medalAchieved = new MedalAchieved();
        medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_NO);
        medalAchieved.setText(context.getString(R.string.end_challenge_medal_no));

        // Thresholds are inclusive and tested from gold down, so lower counts rank higher; counts
        // above the bronze limit keep the no-medal default.
        if (pointsAchieved <= ParametersChallengeUtil.CHALLENGE5_MEDAL_GOLD) { //GOLD
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_GOLD);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_gold));
        } else if (pointsAchieved <= ParametersChallengeUtil.CHALLENGE5_MEDAL_SILVER) {      //SILVER
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_SILVER);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_silver));
        } else if (pointsAchieved <= ParametersChallengeUtil.CHALLENGE5_MEDAL_BRONZE) {      //BRONCE
            medalAchieved.setMedal(ParametersChallengeUtil.MEDAL_BRONZE);
            medalAchieved.setText(context.getString(R.string.end_challenge_medal_bronze));
        }
        return medalAchieved;
    }
}
