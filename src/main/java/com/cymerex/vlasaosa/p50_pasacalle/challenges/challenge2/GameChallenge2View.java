/*
 * Runs a challenge that splits the screen into level + 1 vertical columns, each with a player near
 * the bottom and a triangular ship at a random height. A tap in a column sets that column's player
 * moving. Each frame, update() checks whether the player's collision box meets its ship. The ship
 * is marked good if the shared landing window framesGood is still open, and bad otherwise. Once
 * every ship is marked, attemptsCount grows, the medal icon is refreshed and a sweep animation
 * runs; after that the level either advances through nextLevel() or restarts with the same ships.
 * The overridden loading hooks read each other's fields, so zone sizes must exist before object
 * sizes, graphics and level data are computed.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge2;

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

public class GameChallenge2View extends AbstractGameChallengeView{

    // GRAPHICS
    private Paint paintFinishLine;
    private Paint paintGrayBackground;
    private Paint paintWhiteBackground;
    private Paint paintPlayer;
    private TextPaint paintLvlMarker;
    private TextPaint paintTitleMarker;
    private TextPaint paintDescriptionMarker;
    private Paint paintTutorialMarker;
    private Paint paintShipPlayerEmpty, paintShipPlayerGood, paintShipPlayerBad;

    /**
     * One player and one ship per column, matched by index; both lists are reused across levels
     * and cleared only when level 1 loads.
     */
    private List<Player> players;
    private List<ShipPlayer> shipPlayers;

    // BITMAPS
    private GraphicGameView graphicGameMode, graphicOptions;

    // DIMENSIONS
    private int yStartZone;
    private int yGameZone;
    private int yFinishZone;
    private int yMarkerZone;
    private int yRealStartGameZone, yRealEndGameZone;
    private int heightHeart;
    private int widthPlayer;
    private int speedPlayer;
    private int heightGraphicGameMode;
    private int heightGraphicOptions;
    private int spaceLevel;
    private int streetWidth;
    private int widthShipPlayer;
    private int stepAnimation;
    private int yInitAnimation;


    /**
     * framesGood is the landing window: it starts at PARAMETER_CHALLENGE2_FRAMES_GOOD and update()
     * lowers it on every frame in which at least one ship is already good, so the other ships must
     * be reached before it hits zero. framesFinished counts the pause frames after the sweep
     * animation.
     */
    private int framesGood = ParametersChallengeUtil.PARAMETER_CHALLENGE2_FRAMES_GOOD, framesFinished;
    /**
     * The two flags give three phases for update() and drawPrivate(): play (both false), sweep
     * animation (animationRunning) and the pause after it (animationFinish); at most one is set at
     * a time.
     */
    private boolean animationRunning = false;
    private boolean animationFinish = false;
    /**
     * Current edge of the sweep, moving from yInitAnimation toward yGameZone by stepAnimation each
     * frame.
     */
    private int yAnimation;
    /**
     * Finished attempts over the whole run, successful or not; cleared only when level 1 loads,
     * and the value graded by getMedalAchieved().
     */
    private int attemptsCount;
    /**
     * Set when the sweep ends; chooses between nextLevel() and a retry, and colours the finish
     * band during the pause.
     */
    boolean allShipsGood;

    /**
     * Unit label shown after attemptsCount on screen and in the medal record texts.
     */
    String measure;

    public GameChallenge2View(Context context, int screenX, int screenY,
                              GameplayChallengeOptions gameplayChallengeOptions, PauseChallengeDialogListener onPauseChallengeDialog) {
        super(context, screenX, screenY, gameplayChallengeOptions, onPauseChallengeDialog);

        measure = context.getString(R.string.end_challenge_attemps);
    }

    @Override
    protected void loadZoneSizes() {
        // Splits the height by percent: marker zone 0–9 %, finish band 9–10 %, game zone 10–90 %,
        // start zone 90–100 %. If getOnePercentHeight() is 20, the finish band spans 180–200, the
        // start zone begins at 1800, and ships are kept between yRealStartGameZone 240 and
        // yRealEndGameZone 1760.
        yMarkerZone = 0;
        yFinishZone = getOnePercentHeight() * 9;
        yGameZone = getOnePercentHeight() * 10;

        yStartZone = getOnePercentHeight() * 90;
        yRealStartGameZone = yGameZone + getOnePercentHeight() * 2;
        yRealEndGameZone = yStartZone - getOnePercentHeight() * 2;

        spaceLevel = (yStartZone - yGameZone) / gameplayChallengeOptions.getChallenge().getTotalLevels();
    }

    @Override
    protected void calculateObjectSizes() {
        // Player size is the usable game height split into PLAYERS_BY_HEIGHT parts, and speed is
        // the finish-to-start distance divided by PLAYER_FRAMES_CROSS_SCREEN. Both read zone
        // fields, so loadZoneSizes() has to run first.
        widthPlayer = (yRealEndGameZone - yRealStartGameZone) / ParametersUtil.PLAYERS_BY_HEIGHT;
        speedPlayer = (yStartZone - yFinishZone) / ParametersUtil.PLAYER_FRAMES_CROSS_SCREEN;
        // Icon and heart heights leave margins inside the marker zone, which is yFinishZone tall;
        // heightHeart also sets the text sizes in initializeComponents().
        heightGraphicGameMode = yFinishZone - getOnePercentHeight() * 4;
        heightGraphicOptions = yFinishZone - getOnePercentHeight() * 4;
        heightHeart = yFinishZone - getOnePercentHeight() * 6;
    }

    @Override
    protected void loadGraphicsElements() {
        // Icons are built only once; later calls keep the existing objects and positions. The
        // options icon sits 2 % from the right edge, and both icons are centred vertically in the
        // marker zone.
        if (graphicOptions == null) {
            graphicOptions = new GraphicGameView();
            graphicOptions.setBitmap(
                    BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_opciones, heightGraphicOptions));
            graphicOptions.setX(getScreenWidth() - graphicOptions.getBitmap().getWidth() - getOnePercentWidth() * 2);
            graphicOptions.setY(yFinishZone / 2 - graphicOptions.getBitmap().getHeight() / 2);
        }

        if (graphicGameMode == null) {
            graphicGameMode = new GraphicGameView();
            graphicGameMode.setBitmap(
                    BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros, heightGraphicGameMode));
            graphicGameMode.setX(getOnePercentWidth() * 2);
            graphicGameMode.setY(yFinishZone / 2 - graphicGameMode.getBitmap().getHeight() / 2);
        }
    }

    @Override
    protected void loadLevelPrivate() {

        // attemptsCount carries across levels and is cleared only on level 1, so the medal grades
        // the whole run. graphicGameMode must already exist, so loadGraphicsElements() has to run
        // before this.
        if (gameplayChallengeOptions.getLevel() == 1) {
            attemptsCount = 0;
        }
        // Each new level, and a restart, begins with the full landing window.
        framesGood = ParametersChallengeUtil.PARAMETER_CHALLENGE2_FRAMES_GOOD;

        // 2 = gold, 1 = silver, 0 = bronze, anything else = no medal
        switch (getMedalAchieved(attemptsCount).getMedal()) {
            case ParametersChallengeUtil.MEDAL_GOLD:
                graphicGameMode.setBitmap(
                        BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_oro, heightGraphicGameMode));
                break;
            case ParametersChallengeUtil.MEDAL_SILVER:
                graphicGameMode.setBitmap(
                        BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_plata, heightGraphicGameMode));
                break;
            case ParametersChallengeUtil.MEDAL_BRONZE:
                graphicGameMode.setBitmap(
                        BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_bronce, heightGraphicGameMode));
                break;
            default:
                graphicGameMode.setBitmap(
                        BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_fail, heightGraphicGameMode));
                break;
        }

        // Columns split the width evenly, one per player: level 2 on a 1080-wide screen gives
        // three streets of 360 px, and the ship width is a percentage of that street.
        streetWidth = getScreenWidth() / (gameplayChallengeOptions.getLevel() + 1);
        widthShipPlayer = (int) (streetWidth * ParametersChallengeUtil.PARAMETER_CHALLENGE2_WIDTH_SHIP_PERCENT / 100);
    }

    @Override
    protected void initializePlayer() {
        // Players start at the centre of each street, one player width above the bottom edge.
        int xPlayer = streetWidth / 2;
        int yPlayer = getScreenHeight() - widthPlayer;

        // Existing players are only repositioned, and one is appended when a level adds a column;
        // on a retry this also moves every player back to its start.
        if (players == null) {
            players = new ArrayList<>();
        } else if (gameplayChallengeOptions.getLevel() == 1) {
            players.clear();
        }

        // Runs level + 1 times, matching the columns of streetWidth.
        for (int i = 0; i <= gameplayChallengeOptions.getLevel(); i++) {
            if (i >= players.size()) {
                players.add(new Player(context, getScreenWidth(), getScreenHeight(),widthPlayer, speedPlayer));
            }
            players.get(i).setPosition(xPlayer, yPlayer);
            xPlayer += streetWidth;
        }
    }

    @Override
    protected void initializeObstacles() {
        int xShipPlayer, yShipPlayer;
        List<Integer> yShipPlayers = new ArrayList<>();
        int counter = 0;
        Random aleatory = new Random();
        boolean addItem, correctItem;
        int speed = speedPlayer;

        // Same reuse rule as the players; ships kept from the previous level get the new, narrower
        // width before being placed.
        if (shipPlayers == null) {
            shipPlayers = new ArrayList<>();
        } else if (gameplayChallengeOptions.getLevel() == 1) {
            shipPlayers.clear();
        }

        xShipPlayer = streetWidth / 2;
        // yInitAnimation collects the largest ship y, that is the lowest ship on screen, where the
        // sweep starts.
        yInitAnimation = 0;
        for (int i = 0; i <= gameplayChallengeOptions.getLevel(); i++) {
            counter = 0;
            addItem = false;
            yShipPlayer = 0;
            // Look for a vertical position far enough from the other ships
            while (!addItem && counter < ParametersChallengeUtil.PARAMETER_CHALLENGE2_MARGIN_ITERATIONS) {
                correctItem = true;
                // Candidates run from yRealStartGameZone + widthShipPlayer to yRealEndGameZone -
                // widthShipPlayer/2 - 1: with 240/1760 and width 80, nextInt(1400) gives 320 up to
                // 1719, so the triangle's base stays above yRealEndGameZone. nextInt needs a
                // positive bound, so the usable height must exceed 1.5 ship widths.
                yShipPlayer = aleatory.nextInt((yRealEndGameZone - yRealStartGameZone) - (int) (widthShipPlayer * 1.5)) + widthShipPlayer + yRealStartGameZone;
                for (Integer item: yShipPlayers) {
                    // A candidate is kept only if it lies more than
                    // PARAMETER_CHALLENGE2_MARGIN_SHIPS from every ship already placed in earlier
                    // columns.
                    correctItem &= Math.abs(item - yShipPlayer) > ParametersChallengeUtil.PARAMETER_CHALLENGE2_MARGIN_SHIPS;
                }

                counter++;
                addItem |= correctItem;
            }

            // If all PARAMETER_CHALLENGE2_MARGIN_ITERATIONS tries fail, the last candidate is used
            // anyway, so every column always gets a ship.
            yShipPlayers.add(yShipPlayer);
            if (yShipPlayer > yInitAnimation) { yInitAnimation = yShipPlayer;}
            if (i >= shipPlayers.size()) {
                shipPlayers.add(new ShipPlayer(context, widthShipPlayer, speed));
            } else {
                shipPlayers.get(i).setWidth(widthShipPlayer);
            }
            // initialize() also resets the ship to EMPTY and rebuilds its path and collision box.
            shipPlayers.get(i).initialize(xShipPlayer, yShipPlayer);

            xShipPlayer += streetWidth;
        }

        // Adding half a width moves the start to the base of the lowest triangle; stepAnimation
        // spreads the distance to yGameZone over PARAMETER_CHALLENGE2_FRAMES_ANIMATION frames.
        yInitAnimation += widthShipPlayer / 2;
        stepAnimation = (yInitAnimation - yGameZone) / ParametersChallengeUtil.PARAMETER_CHALLENGE2_FRAMES_ANIMATION;
    }

    @Override
    protected void initializeComponents() {
        // Text sizes come from heightHeart, so calculateObjectSizes() must have run: title and
        // level text use 80 % of it, the description about two thirds.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);

        paintFinishLine = new Paint();
        paintFinishLine.setColor(ContextCompat.getColor(context, R.color.pink_APP));

        paintGrayBackground = new Paint();
        paintGrayBackground.setColor(ContextCompat.getColor(context, R.color.gray_APP));

        paintWhiteBackground = new Paint();
        paintWhiteBackground.setColor(ContextCompat.getColor(context, R.color.white));

        paintPlayer = new Paint();
        paintPlayer.setColor(ContextCompat.getColor(context, R.color.black_APP));

        paintShipPlayerEmpty = new Paint();
        paintShipPlayerEmpty.setColor(ContextCompat.getColor(context, R.color.blue_challenge));

        paintShipPlayerGood = new Paint();
        paintShipPlayerGood.setColor(ContextCompat.getColor(context, R.color.green));

        paintShipPlayerBad = new Paint();
        paintShipPlayerBad.setColor(ContextCompat.getColor(context, R.color.red));

        paintTutorialMarker = new Paint();
        paintTutorialMarker.setColor(ContextCompat.getColor(context, R.color.tutorial_marker));
        paintTutorialMarker.setStrokeWidth(ParametersUtil.TUTORIAL_TEXT_STROKE_WIDTH);

        paintLvlMarker = new TextPaint();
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

        // Sweep phase: moves the edge each frame until it passes yGameZone, then clamps it, starts
        // the pause and records whether every ship ended good.
        if (animationRunning) {
            yAnimation -= stepAnimation;
            if (yAnimation < yGameZone) {
                yAnimation = yGameZone;
                animationRunning = false;
                animationFinish = true;
                framesFinished = ParametersChallengeUtil.PARAMETER_CHALLENGE2_FRAMES_FINISH_ANIMATION;

                allShipsGood = true;
                for (ShipPlayer item: shipPlayers) {
                    allShipsGood &= (item.getPlayerState() == ShipPlayer.PLAYER_STATE_GOOD);
                }
            }
        } else if (animationFinish) {
            // Pause phase: waits framesFinished frames, then advances on success or retries the
            // same layout. Players go back to the bottom, ships keep their positions but become
            // EMPTY, and the landing window is refilled.
            if (framesFinished > 0) {
                framesFinished --;
            } else {
                animationFinish = false;
                if (allShipsGood) {
                    nextLevel();
                } else {
                    animationFinish = false;
                    initializePlayer();
                    for (ShipPlayer item: shipPlayers) { item.initialize();}
                    framesGood = ParametersChallengeUtil.PARAMETER_CHALLENGE2_FRAMES_GOOD;
                }
            }
        } else {
            // Play phase: moves each column's player and tests it against its own ship only.
            boolean someonePlayerFinishGood = false;
            boolean finishAll = true;

            for (int i = 0; i <= gameplayChallengeOptions.getLevel(); i++) {
                Player player = players.get(i);
                player.update();

                ShipPlayer shipPlayer = shipPlayers.get(i);
                if (shipPlayer.getPlayerState() == ShipPlayer.PLAYER_STATE_EMPTY) {
                    // A landing is judged when it happens: good while framesGood is above zero,
                    // bad after. The player is stopped and snapped onto the ship, and a marked
                    // ship is never tested again.
                    if (RectF.intersects(player.getDetectCollision(), shipPlayer.getDetectCollision())) {
                        if (framesGood > 0) {
                            shipPlayer.setPlayerState(ShipPlayer.PLAYER_STATE_GOOD);
                        } else {
                            shipPlayer.setPlayerState(ShipPlayer.PLAYER_STATE_BAD);
                        }

                        player.setState(Player.STATE_STOPPED);
                        player.setPosition(shipPlayer.getX(), shipPlayer.getY());
                    }
                }

                someonePlayerFinishGood |= (shipPlayer.getPlayerState() == ShipPlayer.PLAYER_STATE_GOOD);
                finishAll &= (shipPlayer.getPlayerState() == ShipPlayer.PLAYER_STATE_GOOD) || (shipPlayer.getPlayerState() == ShipPlayer.PLAYER_STATE_BAD);
            }

            // The window starts closing only after the first good landing. With a window of N, a
            // first landing on frame f brings the count to zero on frame f + N - 1, so a ship
            // reached on frame f + N turns bad.
            if (someonePlayerFinishGood) {
                framesGood --;
            }

            // All columns marked, good or bad, counts as one attempt; the medal icon is refreshed
            // with the new count before the sweep starts.
            if (finishAll) {

                attemptsCount ++;
                switch (getMedalAchieved(attemptsCount).getMedal()) {
                    case ParametersChallengeUtil.MEDAL_GOLD:
                        graphicGameMode.setBitmap(
                                BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_oro, heightGraphicGameMode));
                        break;
                    case ParametersChallengeUtil.MEDAL_SILVER:
                        graphicGameMode.setBitmap(
                                BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_plata, heightGraphicGameMode));
                        break;
                    case ParametersChallengeUtil.MEDAL_BRONZE:
                        graphicGameMode.setBitmap(
                                BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_bronce, heightGraphicGameMode));
                        break;
                    default:
                        graphicGameMode.setBitmap(
                                BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_logros_fail, heightGraphicGameMode));
                        break;
                }

                animationRunning = true;
                yAnimation = yInitAnimation;
            }
        }
    }

    @Override
    protected void drawPrivate() {
        // Layers are drawn back to front: backgrounds, players, column dividers, ships and sweep,
        // then texts and icons on top.
        getCanvas().drawColor(Color.WHITE);
        getCanvas().drawRect(0, yMarkerZone, getScreenWidth(), yFinishZone, paintWhiteBackground);

        // During the pause the finish band shows the outcome: green if every ship was good, red
        // otherwise.
        if (animationFinish) {
            getCanvas().drawRect(0, yFinishZone, getScreenWidth(), yGameZone, (allShipsGood ? paintShipPlayerGood : paintShipPlayerBad));
        } else
        getCanvas().drawRect(0, yFinishZone, getScreenWidth(), yGameZone, paintFinishLine);

        getCanvas().drawRect(0, yStartZone, getScreenWidth(), getScreenHeight(), paintGrayBackground);

        for (Player item: players) {
            getCanvas().drawPath(item.getPath(), paintPlayer);
        }

        // Dividers sit on each street boundary, 10 px wide, from 8 % below the finish band to the
        // bottom, one fewer than there are players.
        for (int i = 1; i < players.size(); i++) {
            int colW = 5;
            int xColDivider = streetWidth * i;
            getCanvas().drawRect(xColDivider - colW, yFinishZone + getOnePercentHeight() * 8, xColDivider + colW, getScreenHeight(), paintFinishLine);
        }


        Paint paintDraw = paintShipPlayerEmpty;
        for (ShipPlayer item:
             shipPlayers) {

            switch (item.getPlayerState()) {
                case ShipPlayer.PLAYER_STATE_EMPTY:
                    paintDraw = paintShipPlayerEmpty;
                    break;
                case ShipPlayer.PLAYER_STATE_GOOD:
                    paintDraw = paintShipPlayerGood;
                    break;
                case ShipPlayer.PLAYER_STATE_BAD:
                    paintDraw = paintShipPlayerBad;
            }

            // The ship paints are shared with the sweep rectangles, which lower their alpha, so
            // alpha is restored to opaque before each ship is drawn.
            paintDraw.setAlpha(255);
            getCanvas().drawPath(item.getPath(), paintDraw);

            // The sweep fills the ship's whole street from the triangle's base to the current
            // edge, in the ship's state colour, once the edge has moved above that base.
            if (animationRunning) {
                int yShipBase = item.getY() + widthShipPlayer / 2;

                if (yAnimation < yShipBase) {
                    paintDraw.setAlpha(ParametersChallengeUtil.PARAMETER_CHALLENGE2_ALPHA_ANIMATION);

                    getCanvas().drawRect(item.getX() - streetWidth / 2, yShipBase, item.getX() + streetWidth / 2, yAnimation, paintDraw);
                }
            }
        }

        // Once isGameFinish() is true, a fixed marker replaces the level number in the level/total
        // text.
        String textToDraw = isGameFinish() ? "VV" : String.valueOf(gameplayChallengeOptions.getLevel());
        getCanvas().drawText(textToDraw + "/" + gameplayChallengeOptions.getChallenge().getTotalLevels(),
                graphicGameMode.getX() + graphicGameMode.getBitmap().getWidth() + getOnePercentWidth(), yFinishZone / 2 + paintLvlMarker.getTextSize() / 2, paintLvlMarker);

        float xPositionToDraw, yPositionToDraw;
        // The title's x is an estimate: half the canvas width minus one percent of the width per
        // character.
        xPositionToDraw = getCanvas().getWidth()/2-gameplayChallengeOptions.getChallenge().getTitle().length() * getOnePercentWidth();
        yPositionToDraw = yFinishZone / 2 + paintTitleMarker.getTextSize() / 2;
        getCanvas().drawText(gameplayChallengeOptions.getChallenge().getTitle(), xPositionToDraw, yPositionToDraw, paintTitleMarker);

        // The description is wrapped to the screen width and centred. The canvas is shifted into
        // the start zone to draw it, then shifted back so the later icons and text keep screen
        // coordinates.
        StaticLayout sl = new StaticLayout(gameplayChallengeOptions.getChallenge().getDescription(), paintDescriptionMarker, getScreenWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        getCanvas().translate(0, yStartZone + getOnePercentHeight());
        sl.draw(getCanvas());
        getCanvas().translate(0, -(yStartZone + getOnePercentHeight()));

        getCanvas().drawBitmap(graphicGameMode.getBitmap(),graphicGameMode.getX() , graphicGameMode.getY(), paintTutorialMarker);
        getCanvas().drawBitmap(graphicOptions.getBitmap(),graphicOptions.getX() , graphicOptions.getY(), paintTutorialMarker);

        xPositionToDraw = getOnePercentWidth() * 4;
        yPositionToDraw = yFinishZone + getOnePercentHeight() * 6;
        // Shows the running attempt count just under the finish band.
        getCanvas().drawText(String.format("%d %s", attemptsCount, measure), xPositionToDraw, yPositionToDraw, paintTitleMarker);
    }

    @Override
    protected boolean onTouchEventPrivate(MotionEvent event) {
        int colToTest;
        int actionCode = event.getAction();
        float positionX = event.getX();
        float positionY = event.getY();
        boolean resultResponse = true;

        if (actionCode == MotionEvent.ACTION_DOWN) {
            if (positionY > yGameZone) { // Yo manejo el click sobre el juego
                // The tap's column selects the player. Any tap below yGameZone counts, including
                // taps in the start zone. A player only starts while its ship is EMPTY, and the
                // sound plays only if the player was stopped. The pixels left over by the rounded
                // streetWidth at the right edge belong to the last column.
                colToTest = Math.min((int) positionX / streetWidth, gameplayChallengeOptions.getLevel());
                if (shipPlayers.get(colToTest).getPlayerState() == ShipPlayer.PLAYER_STATE_EMPTY) {
                    if (players.get(colToTest).getState() == Player.STATE_STOPPED) {
                        SoundController.getInstance(context).playSound(SoundController.SOUND_LAUNCH_ID);
                    }

                    players.get(colToTest).setState(Player.STATE_MOVING);
                }
            } else if (graphicOptions.isTouched(positionX, positionY) && playing) {
                pause();
                gamePaused = true;
                new PauseChallengeDialog(context, gameplayChallengeOptions, getPauseChallengeDialogListener()).show();
            }
        }

        // Every event is reported as handled, including moves, releases and taps that hit nothing.
        return resultResponse;
    }

    private void nextLevel() {
        // Going past getTotalLevels() ends the game; otherwise loadLevel() runs for the new
        // number, and because it is no longer 1, attempts, players and ships carry over.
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
        // Medal and record texts use the same CHALLENGE2 attempt thresholds, labelled with
        // measure.
        SummaryChallengeEnd summaryChallengeEnd = new SummaryChallengeEnd();

        summaryChallengeEnd.setChallenge(gameplayChallengeOptions.getChallenge());
        summaryChallengeEnd.setMedalAchieved(getMedalAchieved(attemptsCount));
        summaryChallengeEnd.setTitle(gameplayChallengeOptions.getChallenge().getTitle());
        summaryChallengeEnd.setRecordGold(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE2_MEDAL_GOLD, measure));
        summaryChallengeEnd.setRecordSilver(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE2_MEDAL_SILVER, measure));
        summaryChallengeEnd.setRecordBronze(ParametersChallengeUtil.getTextRecord(ParametersChallengeUtil.CHALLENGE2_MEDAL_BRONZE, measure));

        return summaryChallengeEnd;
    }

    @Override
    protected MedalAchieved getMedalAchieved(int points) {
        // Fewer attempts is better: thresholds are checked gold, silver, bronze in that order, and
        // the first one that points does not exceed wins. Above all three, the no-medal default
        // stays; a count exactly equal to the gold threshold still earns gold.
        MedalAchieved medal = new MedalAchieved();

        medal.setMedal(ParametersChallengeUtil.MEDAL_NO);
        medal.setText(context.getString(R.string.end_challenge_medal_no));

        if (points <= ParametersChallengeUtil.CHALLENGE2_MEDAL_GOLD) {
            medal.setMedal(ParametersChallengeUtil.MEDAL_GOLD);
            medal.setText(context.getString(R.string.end_challenge_medal_gold));
        } else if (points <= ParametersChallengeUtil.CHALLENGE2_MEDAL_SILVER) {
            medal.setMedal(ParametersChallengeUtil.MEDAL_SILVER);
            medal.setText(context.getString(R.string.end_challenge_medal_silver));
        } else if (points <= ParametersChallengeUtil.CHALLENGE2_MEDAL_BRONZE) {
            medal.setMedal(ParametersChallengeUtil.MEDAL_BRONZE);
            medal.setText(context.getString(R.string.end_challenge_medal_bronze));
        }

        return medal;
    }
}
