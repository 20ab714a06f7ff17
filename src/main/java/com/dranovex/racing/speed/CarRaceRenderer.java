/*
 * Drives the game's menu screens on an OpenGL surface. loadResources loads the 2D images,
 * background sprites and car definitions. onDrawFrame redraws whichever screen the static
 * screenState names on every frame. Each touch goes through handleTap, which only records the
 * button under the finger in hoverButton, and then handleRelease, which acts on that button.
 * Screen changes go through switchState. Selection state (level, track, mode, car type, unlock
 * counts) lives in statics on GameData and RaceScene, and coins, ownership and scores live in
 * AppContext keys such as "money", "car<n>" and "score…". Purchases use AlertDialog listener
 * classes, PayManager, and an HTTP pay-code request whose JSON reply credits the reward.
 */
package com.dranovex.racing.speed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.billing.core.util.PayModelHelper;
import com.billing.status.GameStatus;
import com.dranovex.racing.speed.app.AudioSingleton;
import com.dranovex.racing.speed.race.Car;
import com.dranovex.racing.speed.race.CarFactory;
import com.dranovex.racing.speed.data.GameData;
import com.dranovex.racing.speed.engine.AppContext;
import com.dranovex.racing.speed.engine.Renderer;
import com.dranovex.racing.speed.sound.MusicPlayer;
import com.dranovex.racing.speed.sound.SoundPoolManager;
import com.dranovex.racing.speed.engine.text.FontFile;
import com.dranovex.racing.speed.engine.text.TextRenderer;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CarRaceRenderer extends Renderer {
    /**
     * Screen-state values stored in screenState. Values below imageNames.length also pick the row
     * of button images, so STATE_OPTIONS_DIALOG = 6 draws imageNames[6]. STATE_TEACH (55) and
     * STATE_MALL (88) are past the end of imageNames, so the button loop in onDrawFrame skips them
     * and their screens are drawn entirely by their own branches.
     */
    final static int STATE_MAIN_MENU = 1;
    final static int STATE_GAME_LEVEL_MENU = 4;
    final static int STATE_ABOUT_DIALOG = 5;
    final static int STATE_OPTIONS_DIALOG = 6;
    final static int STATE_MODE_SELECT = 7;
    final static int STATE_LEVEL_SELECT = 10;
    final static int STATE_TEACH = 55;
    final static int STATE_SD_LEVEL_SELECT = 2;
    final static int STATE_SOUND_SELECT = 14;
    final static int STATE_MALL = 88;
    /**
     * Shared context for dialogs, resource loading and preferences. The constructor sets it, and
     * every handleRelease replaces it with the context passed in.
     */
    private static Context context;
    public static String targetTag;
    /**
     * Seven car definitions created at the end of loadResources and indexed by RaceScene.carType
     * (0..6) when the car screen draws its stat bars. That screen therefore cannot be drawn before
     * loadResources has finished.
     */
    private static Car[] carConfigs;
    /**
     * Guard flags set to true just before a dialog is built, so a second tap while that dialog is
     * up does not stack another copy on top of it.
     */
    static boolean isExitDialogShow;
    static boolean isBuyDialogShowing;
    static PaySession paySession;
    /**
     * Not read in the code shown here.
     */
    static float animationOffset = 0;
    static int gameLevelIndex = 0;
    /**
     * Not read in the code shown here.
     */
    public static int raceState = 0;
    public static int lastRank = 0;
    static boolean soundPaused = false;
    static View.OnClickListener doDialogsYes = new DialogYesClickListener();
    static View.OnClickListener doDialogsNo = new DialogNoClickListener();
    /**
     * Horizontal offset of the large car picture on the car screen. It rests at -10. A car change
     * throws it to -800 or +800, and each frame moves it 100 back toward -10, which gives the
     * slide-in effect.
     */
    public static int menuScrollX = -10;
    private static int next = 0, cur = 0;
    /**
     * Wrapped to the range 0..65535 every frame in onDrawFrame. Its value grows with frameDelta.
     */
    static float wheelAngle = 0;
    static int tickCounter = 0;
    private static RaceScene raceScene = null;
    static int loadIndex = 0;
    static int cityFlag = 0;
    private static String bestTimeText = null;
    public static int timeOfDay = 1;
    /**
     * Array length for carPrices and tracks.
     */
    static int templatePaletteCount = 20;
    private static int totalStarsPerMode = 5;
    public static int[] touchPoint = new int[2];
    /**
     * Index of the button under the latest press, or -1 for none. handleTap sets it and
     * switchState resets it. handleRelease uses it to choose an action, and onDrawFrame compares
     * it with each button slot to pick highlighted text. Meanings depend on the screen, but 7 is
     * always the back button and 3 the choose/shop/about button.
     */
    static int hoverButton = 0;
    /**
     * Which main-menu or mode-select entry is drawn with its "_01" highlighted image. Unlike
     * hoverButton, switchState does not reset it, so the last highlighted entry stays lit when the
     * user returns to that screen.
     */
    static int highlightedMenuItem = 0;
    /**
     * Overwritten with 320 at the start of every frame, so this initial value is never used while
     * drawing.
     */
    static int viewScale = 64;
    /**
     * Mall selection: 0 to 3 select a prop, 100 selects gold, and -1 means nothing is selected.
     * The purchase panel is drawn only for 0 to 3.
     */
    public static int selectedItem = -1;
    public static String selectedItemName = "";
    private static int screenState = STATE_MAIN_MENU;
    /**
     * Gate read by buyItem. Zero or positive values start a payment. A negative value only shows a
     * "please wait" tip.
     */
    public static int buyResult = 0;
    public static String lastSelectedMenuItem = "";
    public static String buySpeedItemName = "Speed";
    public static String buyAgniItemName = "Agni";
    public static String buyDoubleAgniItemName = "Dual Ray";
    public static String buyShadowItemName = "Shadow";
    public static String buyGoldItemName = "gold";
    static String bondItemName = "Instant speed.";
    static String buyAgniDescription = "Launch a missile, the opponent deceleration.";
    static String buyDoubleAgniDescription = "Launch two missiles, the opponent deceleration.";
    static String buyShadowDescription = "Release mine back, the opponent stagnation.";
    static String buyGoldDescription = "Receive 1.5 million gold coins.";
    /**
     * Unit prices in coins for the four mall props. While the mall is drawn, the selected one is
     * copied into selectedPrice and multiplied by purchaseQuantity when the purchase is confirmed.
     */
    static int speed = 50000;
    static int agni = 60000;
    static int agni2 = 60000;
    static int shadow = 20000;
    static Boolean flag = true;
    public static boolean isDialogShowing = false;
    /**
     * Button image names: one row per screen state, one column per button slot. Empty or missing
     * entries are skipped when drawing. Row 1 is the main menu. Row 7 is the mode select. Rows 6
     * (options) and 14 (sound) start empty and are filled by refreshImageLists from the current
     * settings. Row 14 has no fourth entry, so the sound screen shows three buttons.
     */
    private static String[][] imageNames = {new String[0],
            {"start", "free", "ui_set", "ui_quit", "ui_about", "ui_help",
                    "ui_mall"},
            {"", "", "", "free", "back"}, new String[0],
            {"", "", "", "", "back"}, {"", "", "", ""}, {"", "", "", ""},
            {"ui_standard_mode", "ui_after_the_model", "ui_survival_mode", "",
                    "back"}, {"", "", "", ""}, {"", "", "", ""},
            {"", "", "", "free", "back"}, {"", "", "", ""}, {"", "", "", ""},
            {"", "", "", ""}, {"", "", "", ""}};
    static int[] starsPerLevel = new int[20];
    static float[] carPrices = new float[templatePaletteCount];
    private static Sprite[] tracks = new Sprite[templatePaletteCount];

    private Sprite background2d_3;
    private Sprite lockTexture;
    private Sprite speedBar;
    public int userChosenCar;
    public int randomCarIndex;
    private Sprite ui_name;
    private Sprite background2d;
    private Sprite background2d_1;
    private Sprite background2d_2;
    /**
     * Wall-clock time when the latest pay-code request started. requestPayCode compares it with
     * httpTimeout to decide which failure toast to show.
     */
    long requestStartTime;
    HttpClient httpClient;
    HttpGet httpGet;
    /**
     * Timeout in milliseconds, applied to both the connection and the socket read of the pay-code
     * request. It is also the elapsed-time threshold for the timeout toast.
     */
    int httpTimeout = 8000;
    String payUrl = "http://payments.example/androidpay/payCode.jsp";
    private ProgressDialog pdialog = null;

    /**
     * Receives message 1 from switchState when the main menu is entered and a charge reminder is
     * due.
     */
    Handler handler = new MenuHandler(this);
    private String modeName = "";
    int buyPropIndex = 0;
    int buyPropNumber = 0;
    int buyPropPrice = 0;
    int selMoneyIndex = 0;
    /**
     * Number of props to buy, kept between 0 and 50 by the plus/minus buttons. Selecting a prop
     * resets it to 10, and selecting gold sets it to 0.
     */
    int purchaseQuantity = 10;
    boolean isShowBuyMoney = false;
    /**
     * Price and name of the selected mall item. They are refreshed by onDrawFrame from
     * selectedItem, not by the tap handler, so they reflect the selection as of the last drawn
     * mall frame.
     */
    int selectedPrice = 0;
    String selectedName = "";
    int count = 0;
    int frameIdx = 0;
    private int levelType = 0;
    /**
     * Compared against "sc_left"/"sc_right" and cleared to "" in handleRelease. No code in this
     * class sets it to anything else.
     */
    private String turnstate = "";
    /**
     * Preference key of the best result for the current selection, rebuilt by selectTrack.
     */
    String bestKey = null;
    int payModel;

    /**
     * Stores the context in the shared static so the static dialog helpers can use it, and reads
     * the pay model once per renderer.
     */
    public CarRaceRenderer(Context pContext) {
        CarRaceRenderer.context = pContext;
        payModel = PayModelHelper.getPayModel(pContext);
    }

    // Star rating (0-3) for a stored score in the given race mode.
    private static int starRating(final int raceType, final int trackTime) {
        // Higher stored scores earn more stars, with thresholds that depend on the race type. For
        // example, type 0 with 62000 gives 2 stars and type 2 with 12000 gives 3. A score of 0,
        // meaning no result stored, gives 0 stars, because every branch needs trackTime > 0. A
        // race type other than 0, 1 or 2 always gives 0.
        int star = 0;
        if (raceType == 0) {
            if (trackTime >= 65000) {
                star = 3;
            } else if (trackTime >= 60000 && trackTime < 65000) {
                star = 2;
            } else if (trackTime > 0) {
                star = 1;
            }
        }
        if (raceType == 1) {
            if (trackTime >= 60000) {
                star = 3;
            } else if (trackTime >= 55000 && trackTime < 60000) {
                star = 2;
            } else if (trackTime > 0) {
                star = 1;
            }
        }
        if (raceType == 2) {
            if (trackTime >= 11000) {
                star = 3;
            } else if (trackTime >= 8000 && trackTime < 11000) {
                star = 2;
            } else if (trackTime > 0) {
                star = 1;
            }
        }
        return star;
    }

    /**
     * Switches from the menu to a race by stopping menu music and setting the race mode and state
     * flags on RaceScene and AudioSingleton. It draws nothing itself. Callers set GameData and
     * RaceScene.trackIndex before calling it.
     */
    public static void startGame(final int m) {
        MusicPlayer.stop();
        RaceScene.gameState = 4;
        RaceScene.raceMode = m;
        AudioSingleton.state = 2;
    }

    // Draws the five track thumbnails around the selected level with their stars and locks.
    private static void showLevelStars(final int level,
                                       final int unlockedLevel, final int showType,
                                       final int startType, final int startLevel) {
        // Star count for each of the five visible slots, left to right. -1 marks a locked slot
        // whose star image must be skipped. Slot i's stars are drawn at x = i * 117 + 115.
        final int[] rst = new int[5];
        // Becomes the second field of the score key: 0 in career mode (mode 0), 1 otherwise.
        // Scores saved under one mode are therefore never shown in the other.
        int l_Leval = 0;
        if (GameData.mode != 0) {
            l_Leval = 1;
        }
        final int type = GameData.mode;
        // The five-slot strip keeps the selected level inside the list: it sits in slot 0 when it
        // is first, slot 1 when second, slot 3 when second to last, slot 4 when last, and slot 2
        // otherwise. The selected level is drawn large (the "_a" image) and its neighbours small
        // (the "_b" image).
        if (level == 0) {
            String strbg = "sd" + GameData.levelTracks[level + 1] + "_b";
            images.draw(strbg, 235, 295);
            int l = level + 1;
            int carModel = 0;
            // Chooses which race type rates a slot. In career mode with startType 0, each level is
            // rated by its own entry in GameData.levelModes. Otherwise, as on the free-mode
            // screen, every slot is rated by the mode passed in as startType.
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            // Score key layout: "score<level>_<0 or 1 for mode>_<GameData.mode>_<race type>", with
            // a missing key read as 0, which rates as 0 stars.
            rst[1] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            // A slot is locked when its level is past the stored unlock progress (unlockedLevel)
            // or at or past the unlocked count passed in as startLevel. Locked slots get the small
            // lock icon and no stars.
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 270, 329);
                rst[1] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 2] + "_b";
            images.draw(strbg, 350, 295);
            l = level + 2;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[2] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 385, 329);
                rst[2] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 3] + "_b";
            images.draw(strbg, 465, 295);
            l = level + 3;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[3] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 500, 329);
                rst[3] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 4] + "_b";
            images.draw(strbg, 580, 295);
            l = level + 4;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[4] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 615, 329);
                rst[4] = -1;
            }
            images.draw("xian", -112, 210);
            // In this branch the selected level is not lock-checked, so its stars are always
            // drawn.
            strbg = "sd" + GameData.levelTracks[level] + "_a";
            images.draw(strbg, 50, 295);
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[level];
            } else {
                carModel = startType;
            }
            rst[0] = starRating(carModel,
                    AppContext.getInt("score" + (level) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            for (int i = 0; i < rst.length; i++) {
                if (rst[i] >= 0) {
                    images.draw("star_" + rst[i], i * 117 + 115, 370);
                }
            }
        } else if (level == 1) {
            String strbg = "sd" + GameData.levelTracks[level - 1] + "_b";
            images.draw(strbg, 120, 295);
            int l = level - 1;
            int carModel = 0;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[0] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 155, 329);
                rst[0] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 1] + "_b";
            images.draw(strbg, 350, 295);
            l = level + 1;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[2] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 385, 329);
                rst[2] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 2] + "_b";
            images.draw(strbg, 465, 295);
            l = level + 2;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[3] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 500, 329);
                rst[3] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 3] + "_b";
            images.draw(strbg, 580, 295);
            l = level + 3;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[4] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 615, 329);
                rst[4] = -1;
            }
            images.draw("xian", -112, 210);
            strbg = "sd" + GameData.levelTracks[level] + "_a";
            images.draw(strbg, 168, 295);
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[level];
            } else {
                carModel = startType;
            }
            rst[1] = starRating(carModel,
                    AppContext.getInt("score" + (level) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (level > unlockedLevel || level >= startLevel) {
                images.draw("lock_small", 270, 329);
                rst[1] = -1;
            }
            for (int i = 0; i < rst.length; i++) {
                if (rst[i] >= 0) {
                    images.draw("star_" + rst[i], i * 117 + 115, 370);
                }
            }
        } else if (level == 20 || level == (showType - 1)) {
            String strbg = "sd" + GameData.levelTracks[level - 3] + "_b";
            images.draw(strbg, 120, 295);
            int l = level - 3;
            int carModel = 0;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[0] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 155, 329);
                rst[0] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level - 2] + "_b";
            images.draw(strbg, 235, 295);
            l = level - 2;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[1] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 270, 329);
                rst[1] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level - 1] + "_b";
            images.draw(strbg, 350, 295);
            l = level - 1;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[2] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 385, 329);
                rst[2] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 1] + "_b";
            images.draw(strbg, 580, 295);
            l = level + 1;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[4] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 615, 329);
                rst[4] = -1;
            }
            images.draw("xian", -112, 210);
            strbg = "sd" + GameData.levelTracks[level] + "_a";
            images.draw(strbg, 398, 295);
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[level];
            } else {
                carModel = startType;
            }
            rst[3] = starRating(carModel,
                    AppContext.getInt("score" + (level) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (level > unlockedLevel || level >= startLevel) {
                images.draw("lock_small", 500, 329);
                rst[3] = -1;
            }
            for (int i = 0; i < rst.length; i++) {
                if (rst[i] >= 0) {
                    images.draw("star_" + rst[i], i * 117 + 115, 370);
                }
            }
        } else if (level == 21 || level == (showType)) {
            String strbg = "sd" + GameData.levelTracks[level - 4] + "_b";
            images.draw(strbg, 120, 295);
            int l = level - 4;
            int carModel = 0;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[0] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 155, 329);
                rst[0] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level - 3] + "_b";
            images.draw(strbg, 235, 295);
            l = level - 3;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[1] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 270, 329);
                rst[1] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level - 2] + "_b";
            images.draw(strbg, 350, 295);
            l = level - 2;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[2] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 385, 329);
                rst[2] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level - 1] + "_b";
            images.draw(strbg, 465, 295);
            l = level - 1;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[3] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 500, 329);
                rst[3] = -1;
            }
            images.draw("xian", -112, 210);
            strbg = "sd" + GameData.levelTracks[level] + "_a";
            images.draw(strbg, 513, 295);
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[level];
            } else {
                carModel = startType;
            }
            rst[4] = starRating(carModel,
                    AppContext.getInt("score" + (level) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (level > unlockedLevel || level >= startLevel) {
                images.draw("lock_small", 615, 329);
                rst[4] = -1;
            }
            for (int i = 0; i < rst.length; i++) {
                if (rst[i] >= 0) {
                    images.draw("star_" + rst[i], i * 117 + 115, 370);
                }
            }
        } else {
            String strbg = "sd" + GameData.levelTracks[level - 2] + "_b";
            images.draw(strbg, 120, 295);
            int l = level - 2;
            int carModel = 0;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[0] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 155, 329);
                rst[0] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level - 1] + "_b";
            images.draw(strbg, 235, 295);
            l = level - 1;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[1] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 270, 329);
                rst[1] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 1] + "_b";
            images.draw(strbg, 465, 295);
            l = level + 1;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[3] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 500, 329);
                rst[3] = -1;
            }
            strbg = "sd" + GameData.levelTracks[level + 2] + "_b";
            images.draw(strbg, 580, 295);
            l = level + 2;
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[l];
            } else {
                carModel = startType;
            }
            rst[4] = starRating(carModel,
                    AppContext.getInt("score" + (l) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (l > unlockedLevel || l >= startLevel) {
                images.draw("lock_small", 615, 329);
                rst[4] = -1;
            }
            images.draw("xian", -112, 210);
            strbg = "sd" + GameData.levelTracks[level] + "_a";
            images.draw(strbg, 283, 295);
            if (startType == 0 && GameData.mode != 1) {
                carModel = GameData.levelModes[level];
            } else {
                carModel = startType;
            }
            rst[2] = starRating(carModel,
                    AppContext.getInt("score" + (level) + "_" + l_Leval + "_" + type + "_" + carModel, 0));
            if (level > unlockedLevel || level >= startLevel) {
                images.draw("lock_small", 385, 329);
                rst[2] = -1;
            }
        }
        // Draws stars for every slot not marked -1 with the images "star_0" to "star_3" loaded in
        // loadResources.
        for (int i = 0; i < rst.length; i++) {
            if (rst[i] >= 0) {
                images.draw("star_" + rst[i], i * 117 + 115, 370);
            }
        }
    }

    /**
     * Draws a non-negative integer one decimal digit at a time, 14 px apart, using images named
     * prefix + digit. For example, 1500 with prefix "m" draws m1, m5, m0, m0 at x, x+14, x+28,
     * x+42. Negative input, such as the -1 default for a missing "money" key, is shown as 0. Only
     * the prefixes "", "m", "s", "sm" and "sdm_" have digit images loaded.
     */
    static void drawNumber(int number, int x, int y, String strPre) {
        if (number < 0) {
            number = 0;
        }
        char[] nums = String.valueOf(number).toCharArray();
        for (int i = 0; i < nums.length; ++i) {
            images.draw(strPre + nums[i], i * 14 + x, y);
        }
    }

    /**
     * Tells the player they lack coins and offers a gold purchase. The dialog cannot be cancelled,
     * so only its buttons or its key listener close it. isDialogShowing stops a second copy from
     * being built while one is up.
     */
    private static void showGoldDialog(Context context, int money,
                                       int usePrice, String itemName, String stype) {
        String tips = "Sorry, you currently have[" + money + "]gold,\n"
                + "the props need" + usePrice
                + "gold,gold coin shortage temporarily unable to use the props \n"
                + " You can click on the 'buy gold' button twice to confirm the purchase, you can use the props after the successful purchase!";
        if (!isDialogShowing) {
            isDialogShowing = true;
            new AlertDialog.Builder(context)
                    .setTitle("Gold shortage")
                    .setMessage(tips)
                    .setNegativeButton("continue game",
                            new ContinueGameListener())
                    .setPositiveButton(
                            "buy gold",
                            new BuyGoldListener(context,
                                    itemName, stype, usePrice, money))
                    .setOnKeyListener(new GoldDialogKeyListener())
                    .setCancelable(false).show();
        }

    }

    /**
     * Both non-negative branches forward the same arguments to PayManager. Only a negative
     * buyResult blocks the payment and shows a wait tip instead.
     */
    public static void buyItem(Context context, int goodsId, String goodsName,
                               int isbond, int propsCount) {

        if (buyResult == 0) {
            PayManager.instance
                    .pay(goodsId, goodsName, isbond, propsCount);
        } else if (buyResult > 0) {
            PayManager.instance.pay(goodsId,
                    goodsName, isbond, propsCount);
        } else {
            showTips(context, "Please wait to buy success.");
        }

    }

    /**
     * Checks stored coins against the total price before offering the purchase. A missing "money"
     * key reads as -1, which is below any non-negative price, so a player with no stored balance
     * gets the gold-shortage dialog.
     */
    public static void showBuyPropDialog(Context context, int price,
                                         String itemName, int propId, int propCount, String stype) {
        final int money = AppContext.getInt("money", -1);
        if (money < price) {
            showGoldDialog(context, money, price, itemName,
                    stype);

        } else {
            if (!isBuyDialogShowing) {
                isBuyDialogShowing = true;
                // price here is already the total for propCount items. The mall passes unit price
                // × quantity.
                String buffer = "buy" + propCount + "Months" + itemName + "need"
                        + price + "gold";
                new AlertDialog.Builder(context)
                        .setTitle("Buy props").setMessage(buffer)
                        .setNegativeButton("back", new BuyPropsBackListener())
                        .setPositiveButton(
                                "OK purchase",
                                new BuyPropsConfirmListener(
                                        price, propId, propCount,
                                        context)).setCancelable(false).show();
            }

        }

    }

    /**
     * Shows a one-button, non-cancellable notice with the given message.
     */
    public static void showTips(Context context, String title) {

        new AlertDialog.Builder(context).setTitle("Tips")
                .setMessage(title)
                .setPositiveButton("confirm",
                        new TipsConfirmListener()).setCancelable(false).show();
    }

    // Keeps the dialog open after a button press by flipping its private mShowing flag.
    private static void forceDialogShowing(DialogInterface dialogInterface) {
        // Reaches the dialog's private mShowing field through its superclass by reflection and
        // sets it to true. The lookup depends on the platform's internal Dialog fields, and any
        // failure is printed and ignored, so the dialog then keeps its normal behaviour.
        try {
            Field fieldShown = dialogInterface.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            fieldShown.setAccessible(true);
            fieldShown.set(dialogInterface, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Redeems a pay code at the pay server and applies the returned reward.
    static void requestPayCode(CarRaceRenderer renderer, String payCode, Context context, DialogInterface dialog) {
        // Builds a new HTTP client for each request with the same timeout for connecting and
        // reading. The request blocks the calling thread until the reply arrives or a timeout
        // fires.
        renderer.httpClient = new DefaultHttpClient();
        renderer.httpClient.getParams().setParameter("http.connection.timeout", renderer.httpTimeout);
        renderer.httpClient.getParams().setParameter("http.socket.timeout", renderer.httpTimeout);
        renderer.requestStartTime = System.currentTimeMillis();
        try {
            // The pay code is URL-encoded as UTF-8. The app and game ids come from LogActivity
            // statics.
            renderer.httpGet = new HttpGet(renderer.payUrl + "?appid=" + LogActivity.appId
                    + "&gameid=" + LogActivity.gameId + "&paycode=" + URLEncoder.encode(payCode, "UTF-8")
                    + "&gamename=car3d");
            HttpEntity entity = renderer.httpClient.execute(renderer.httpGet).getEntity();
            if (entity != null) {
                String body = EntityUtils.toString(entity);
                try {
                    // The reply must be a JSON object whose "paycode" array holds a message at 0,
                    // a gold amount at 1 and a reward type at 3. A missing key, a non-numeric gold
                    // value or a short array throws into the inner catch, which shows an empty
                    // toast and credits nothing. An empty array does nothing.
                    JSONArray payInfo = new JSONObject(body).getJSONArray("paycode");
                    if (payInfo.length() > 0) {
                        String message = payInfo.getString(0);
                        int gold = Integer.parseInt(payInfo.getString(1));
                        payInfo.getString(2);
                        String payType = payInfo.getString(3);
                        // The reward type decides the effect. "cash" credits gold only. "game_jh"
                        // and "game_jh_cash" also unlock all tracks and tell PayManager the game
                        // is activated. Any other type credits nothing.
                        if (payType.equals("cash")) {
                            AppContext.putInt("money", AppContext.getInt("money", -1) + gold);
                            forceDialogShowing(dialog);
                            Toast.makeText(context, gold + "gold", Toast.LENGTH_SHORT).show();
                        } else if (payType.equals("game_jh")) {
                            // 1000 is far above any level or track index compared against these
                            // counts (at most 21 here), so every track counts as unlocked in both
                            // career and free mode. The values are written both to storage and to
                            // the live GameData fields so the change takes effect without a
                            // restart.
                            AppContext.putInt("unlockedtracks", 1000);
                            AppContext.putInt("unlockedsolotracks", 1000);
                            GameData.unlockedTracks = 1000;
                            GameData.unlockedSoloTracks = 1000;
                            AppContext.putInt("money", AppContext.getInt("money", -1) + gold);
                            forceDialogShowing(dialog);
                            PayManager.instance.onGameActivated();
                            Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                        } else if (payType.equals("game_jh_cash")) {
                            AppContext.putInt("unlockedtracks", 1000);
                            AppContext.putInt("unlockedsolotracks", 1000);
                            GameData.unlockedTracks = 1000;
                            GameData.unlockedSoloTracks = 1000;
                            AppContext.putInt("money", AppContext.getInt("money", -1) + gold);
                            PayManager.instance.onGameActivated();
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            forceDialogShowing(dialog);
                        } else {
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Failures before the timeout get the generic toast here. Failures at or past the
            // timeout are left to the finally block, so one failure never produces both toasts.
            if (System.currentTimeMillis() - renderer.requestStartTime < renderer.httpTimeout) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
            return;
        } finally {
            // Runs on success, on a caught failure and after the early return, so a reply slower
            // than httpTimeout still reports a timeout. The connection manager is always shut
            // down, releasing this request's client.
            if (System.currentTimeMillis() - renderer.requestStartTime >= renderer.httpTimeout) {
                Toast.makeText(context,
                        " Connection to the server timed out, please check your network or try again later..",
                        Toast.LENGTH_SHORT).show();
            }
            renderer.httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Like drawNumber, but draws any characters 12 px apart without clamping. The car screen uses
     * it for strings such as "8.1", which needs the images "8", "." and "1" loaded with the empty
     * prefix.
     */
    static void drawText(String text, int x, int y, String strPre) {
        char[] nums = text.toCharArray();
        for (int i = 0; i < nums.length; ++i) {
            images.draw(strPre + nums[i], i * 12 + x, y);
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. A missing service or
     * any exception counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static int getState() {
        return screenState;
    }

    /**
     * Stops whatever music is playing and restarts the menu track only if music is enabled. It
     * also disables race touch input and resets the engine loop when one exists.
     */
    public static void stopMusic() {
        MusicPlayer.stop();
        if (MusicPlayer.enabled) {
            MusicPlayer.play("car3d_music.mp3");
        }
        RaceScene.touchEnabled = false;
        if (RaceScene.engineLoop != null) {
            RaceScene.engineLoop.reset();
        }
    }

    /**
     * Rewrites the option and sound rows of imageNames so each button shows the image for the
     * current setting. It must run before those screens draw, and again after every toggle, or the
     * buttons show stale or empty images. Steering mode 0 means gravity, 1 means touch and any
     * other value means keyboard.
     */
    private static void refreshImageLists() {
        imageNames[6][0] = "ui_sound";
        if(RaceScene.steeringMode==0){
            imageNames[6][2] = "ui_gravity_induction";
        }else if (RaceScene.steeringMode==1){
            imageNames[6][2] = "ui_touch";
        }else {
            imageNames[6][2] = "ui_keyboard";
        }
        if (RaceScene.cockpitView) {
            imageNames[6][1] = "ui_view_front";
        } else {
            imageNames[6][1] = "ui_view_behind";
        }
        if (SoundPoolManager.isPaused()) {
            imageNames[14][0] = "ui_sound_close";
        } else {
            imageNames[14][0] = "ui_sound_open";
        }
        if (MusicPlayer.enabled) {
            imageNames[14][1] = "ui_music_open";
        } else {
            imageNames[14][1] = "ui_music_close";
        }
        if (AppContext.vibrateOn) {
            imageNames[14][2] = "ui_vibration_open";
        } else {
            imageNames[14][2] = "ui_vibration_close";
        }
        if (lowEnd) {
            imageNames[6][3] = "ui_display_general";
        } else {
            imageNames[6][3] = "ui_display_best";
        }
    }

    /**
     * Coin icon plus the stored coin balance in "m" digit images, with the numbers starting at x
     * 430.
     */
    private static void drawMoney() {
        int opy = 415;
        int opx = 300;
        images.draw("money02", opx, opy);
        drawNumber(AppContext.getInt("money", -1), 430, 433, "m");
    }

    /**
     * Back-navigation map: main menu quits the app, car screen returns to mode select (free mode)
     * or level select (career), track select returns to the car screen, sound returns to options,
     * and everything else returns to the main menu. The keyboard tips dialog appears when leaving
     * the options screen while steering mode 2 (keyboard) is active.
     */
    public final void navigateBack() {
        if (screenState == STATE_OPTIONS_DIALOG && RaceScene.steeringMode == 2) {
            new AlertDialog.Builder(context).setMessage("Control mode is changed to the keyboard:\n\n"
                    + "Left: Q, A, Or <-\n"
                    + "Right: P, W, Z Or ->\n"
                    + "Release props: Enter or space")
                    .setTitle("Tips").show();
        }
        if (screenState == STATE_MAIN_MENU) {
            AppContext.quit();
        } else if (screenState == STATE_LEVEL_SELECT) {
            switchState(STATE_MAIN_MENU);
        } else if (screenState == STATE_GAME_LEVEL_MENU) {
            Log.w("Car3dSd.mode", GameData.mode + "");
            // GameData.mode is only ever set to 0 or 1 here. Any other value leaves the screen
            // unchanged.
            if (GameData.mode == 1) {
                switchState(STATE_MODE_SELECT);
            } else if (GameData.mode == 0) {
                switchState(STATE_LEVEL_SELECT);
            }
        } else if (screenState == STATE_SD_LEVEL_SELECT) {
            switchState(STATE_GAME_LEVEL_MENU);
        } else if (screenState == STATE_SOUND_SELECT) {
            switchState(STATE_OPTIONS_DIALOG);
        } else if (screenState == STATE_OPTIONS_DIALOG) {
            switchState(STATE_MAIN_MENU);
        } else {
            switchState(STATE_MAIN_MENU);
        }
    }

    public final void handleTap(final float x, final float y, Context context) {
        // Starts from "no button". Each matching rectangle below overwrites the result, so when
        // areas overlap the later test wins.
        hoverButton = -1;

        // Main-menu entries are stacked on the right side. For example, a press at (600, 200)
        // selects button 1 (free mode) and highlights entry 1.
        if (screenState == STATE_MAIN_MENU
                && x < 800f && x > 570f && y > 110f && y < 160f) {
            hoverButton = 0;
            highlightedMenuItem = 0;
        }
        if (screenState == STATE_MAIN_MENU
                && x < 800f && x > 570f && y > 180f && y < 250f) {
            hoverButton = 1;
            highlightedMenuItem = 1;
        }
        if (screenState == STATE_MAIN_MENU
                && x < 800f && x > 570f && y > 260f && y < 330f) {
            hoverButton = 2;
            highlightedMenuItem = 2;
        }
        // The fourth main-menu entry (quit) highlights image slot 3, but hoverButton becomes 5,
        // which handleRelease treats as the exit request.
        if (screenState == STATE_MAIN_MENU
                && x < 800f && x > 570f && y > 350f && y < 420f) {
            hoverButton = 5;
            highlightedMenuItem = 3;
        }
        if (screenState == STATE_MAIN_MENU &&
                x < 340f && x > 220f && y > 410f) {
            hoverButton = 3;
        }
        if (screenState == STATE_MAIN_MENU &&
                x < 480f && x > 370f && y > 410f) {
            hoverButton = 4;
        }
        // This test has no screen check, so the lower-left area sets 8 on any screen.
        // handleRelease acts on 8 only from the main menu, where it opens the mall.
        if (x < 160f && y > 320f && y < 450f) {
            hoverButton = 8;
        }

        // Bottom-left choose/shop button on the level, track and car screens.
        if ((screenState == STATE_LEVEL_SELECT)
                || (screenState == STATE_GAME_LEVEL_MENU)
                || (screenState == STATE_SD_LEVEL_SELECT)) {
            if (x < 210f && x > 10f && y > 400f) {
                hoverButton = 3;
            }
        }
        // Bottom-right back button on every screen except the main menu.
        if ((screenState == STATE_LEVEL_SELECT)
                || (screenState == STATE_GAME_LEVEL_MENU)
                || (screenState == STATE_ABOUT_DIALOG)
                || (screenState == STATE_OPTIONS_DIALOG)
                || (screenState == STATE_MODE_SELECT)
                || (screenState == STATE_SOUND_SELECT)
                || (screenState == STATE_SD_LEVEL_SELECT)
                || (screenState == STATE_TEACH)
                || (screenState == STATE_MALL)
                ) {
            if (x < 790f && x > 640f && y > 420f) {
                hoverButton = 7;
            }
        }
        // The mode screen has three full-height columns, so hoverButton 0, 1 or 2 later becomes
        // GameData.currentMode.
        if (screenState == STATE_MODE_SELECT) {
            if (x < 290f && y > 0f && y < 390f) {
                hoverButton = 0;
                highlightedMenuItem = 0;
                modeName = "Standard Mode ";
            }
        }
        if (screenState == STATE_MODE_SELECT) {
            if (x < 520f && x > 295f && y > 0f && y < 390f) {
                hoverButton = 1;
                highlightedMenuItem = 1;
                modeName = "Catch-up mode ";
            }
        }
        if (screenState == STATE_MODE_SELECT) {
            if (x > 525f && y > 0f && y < 390f) {
                hoverButton = 2;
                highlightedMenuItem = 2;
                modeName = "Survival mode";
            }
        }
        // Four option rows match the four entries of imageNames[6]: sound settings, camera view,
        // steering mode and display quality.
        if (screenState == STATE_OPTIONS_DIALOG) {
            if (x < 360f && x > 70f && y > 110f && y < 180f) {
                hoverButton = 0;
            }
        }
        if (screenState == STATE_OPTIONS_DIALOG) {
            if (x < 360f && x > 70f && y > 200f && y < 260f) {
                hoverButton = 1;
            }
        }
        if (screenState == STATE_OPTIONS_DIALOG) {
            if (x < 360f && x > 70f && y > 270f && y < 320f) {
                hoverButton = 2;
            }
        }
        if (screenState == STATE_OPTIONS_DIALOG) {
            if (x < 360f && x > 70f && y > 350f && y < 410f) {
                hoverButton = 3;
            }
        }
        if (screenState == STATE_SOUND_SELECT) {
            if (x < 360f && x > 70f && y > 110f && y < 180f) {
                hoverButton = 0;
            }
        }
        if (screenState == STATE_SOUND_SELECT) {
            if (x < 360f && x > 70f && y > 200f && y < 260f) {
                hoverButton = 1;
            }
        }
        if (screenState == STATE_SOUND_SELECT) {
            if (x < 360f && x > 70f && y > 270f && y < 320f) {
                hoverButton = 2;
            }
        }

        // The help screen opens the teaching activity on the press itself, not on release.
        if (screenState == STATE_TEACH) {
            if (x < 290f && x > 100f && y > 420f) {
                Intent intent = new Intent();
                intent.setClass(context, Car3DTeachActivity.class);
                targetTag = "tech";
                context.startActivity(intent);
            }
        }
        // Five thumbnail slots along the level strip. userChosenCar records the slot number 1..5,
        // not a car. handleRelease converts it to a level using where the current level sits in
        // the strip.
        if (screenState == STATE_LEVEL_SELECT || screenState == STATE_SD_LEVEL_SELECT) {
            if (x < 228f && x > 128f && y > 300f && y < 400f) {
                userChosenCar = 1;
            }
            if (x < 329f && x > 260f && y > 300f && y < 400f) {
                userChosenCar = 2;
            }
            if (x < 470f && x > 380f && y > 300f && y < 400f) {
                userChosenCar = 3;
            }
            if (x < 580f && x > 480f && y > 300f && y < 400f) {
                userChosenCar = 4;
            }
            if (x < 690f && x > 610f && y > 300f && y < 400f) {
                userChosenCar = 5;
            }
        }
        // Top strip of car icons on the car screen. Each tap sets RaceScene.carType to the car
        // drawn in that slot for the current strip window and userChosenCar to carType + 1, which
        // handleRelease then uses. For example, with carType 3 the strip starts at car 1, so the
        // second slot sets carType 2 and userChosenCar 3.
        if (screenState == STATE_GAME_LEVEL_MENU) {
            if (x < 220f && x > 120f && y > 20f && y < 129f) {
                if (RaceScene.carType == 0 || RaceScene.carType == 1
                        || RaceScene.carType == 2) {
                    RaceScene.carType = 0;
                    userChosenCar = 1;
                } else if (RaceScene.carType == 3) {
                    userChosenCar = 2;
                    RaceScene.carType = 1;
                } else if (RaceScene.carType == 4) {
                    userChosenCar = 3;
                    RaceScene.carType = 2;
                } else if (RaceScene.carType == 5 || RaceScene.carType == 6) {
                    userChosenCar = 4;
                    RaceScene.carType = 3;
                }
            }
            if (x < 320f && x > 240f && y > 20f && y < 129f) {
                if (RaceScene.carType == 0 || RaceScene.carType == 1
                        || RaceScene.carType == 2) {
                    RaceScene.carType = 1;
                    userChosenCar = 2;
                } else if (RaceScene.carType == 3) {

                    userChosenCar = 3;
                    RaceScene.carType = 2;
                } else if (RaceScene.carType == 4) {
                    userChosenCar = 4;
                    RaceScene.carType = 3;
                } else if (RaceScene.carType == 5 || RaceScene.carType == 6) {
                    userChosenCar = 5;
                    RaceScene.carType = 4;
                }
            }
            if (x < 440f && x > 360f && y > 20f && y < 129f) {
                if (RaceScene.carType == 0 || RaceScene.carType == 1
                        || RaceScene.carType == 2) {
                    RaceScene.carType = 2;
                    userChosenCar = 3;
                } else if (RaceScene.carType == 3) {
                    userChosenCar = 4;
                    RaceScene.carType = 3;
                } else if (RaceScene.carType == 4 || RaceScene.carType == 5
                        || RaceScene.carType == 6) {
                    userChosenCar = 5;
                    RaceScene.carType = 4;
                }
            }
            if (x < 570f && x > 470f && y > 20f && y < 129f) {
                if (RaceScene.carType == 0 || RaceScene.carType == 1
                        || RaceScene.carType == 2) {
                    RaceScene.carType = 3;
                    userChosenCar = 4;
                } else if (RaceScene.carType == 3) {
                    userChosenCar = 5;
                    RaceScene.carType = 4;
                } else if (RaceScene.carType == 4 || RaceScene.carType == 5
                        || RaceScene.carType == 6) {
                    userChosenCar = 6;
                    RaceScene.carType = 5;
                }
            }
            if (x < 690f && x > 600f && y > 20f && y < 129f) {
                if (RaceScene.carType == 0 || RaceScene.carType == 1
                        || RaceScene.carType == 2) {
                    RaceScene.carType = 4;
                    userChosenCar = 5;
                } else if (RaceScene.carType == 3) {
                    userChosenCar = 6;
                    RaceScene.carType = 5;
                } else if (RaceScene.carType == 4 || RaceScene.carType == 5
                        || RaceScene.carType == 6) {
                    userChosenCar = 7;
                    RaceScene.carType = 6;
                }
            }
        }
    }


    @Override
    public final void onDrawFrame(GL10 gl) {
        // loadResources marks this texture -1, so the first frame after loading uploads the
        // current level's track image. This has to happen on the GL thread, which is why it is
        // done here rather than in the touch handlers.
        if (ui_name.textures[0] == -1) {
            final int tid = Renderer
                    .loadTexture(GameData.trackImages[GameData.levelTracks[GameData.currentLevel]]);
            ui_name.textures[0] = tid;
        }

        // Stores the GL handle for the base class and runs its per-frame surface and progress
        // updates before anything is drawn.
        glContext = gl;
        viewScale = 320;
        updateSurface();
        updateProgress();
        int cy;
        wheelAngle = (wheelAngle + 2 * frameDelta) % 65536;
        gl.glClearColor(0, 0, 0, 1.0f);
        prepareFrame(gl);
        begin2D(gl);
        // Each group of screens has its own full-screen background sprite. Any unlisted state,
        // such as level or track select, uses background2d_2.
        if (screenState == STATE_MAIN_MENU) {
            background2d.draw(gl, 0, 0);
        } else if (screenState == STATE_TEACH
                || screenState == STATE_MALL
                || screenState == STATE_OPTIONS_DIALOG
                || screenState == STATE_MODE_SELECT
                || screenState == STATE_ABOUT_DIALOG
                || screenState == STATE_SOUND_SELECT) {
            background2d_1.draw(gl, 0, 0);
        } else if (screenState == STATE_GAME_LEVEL_MENU) {
            background2d_3.draw(gl, 0, 0);
        } else {
            background2d_2.draw(gl, 0, 0);
        }
        // Seven slots cover the longest row (the main menu). The guards skip screens without a
        // row, rows with fewer slots, and empty names. Slot ptr's nominal y is ptr * 80 + 160, so
        // slot 0 is at 160 and slot 1 at 240.
        for (int ptr = 0; ptr < 7; ptr++) {
            if (screenState >= imageNames.length) {
                continue;
            }
            if (ptr >= imageNames[screenState].length) {
                continue;
            }
            if (imageNames[screenState][ptr] == null) {
                continue;
            }
            if (imageNames[screenState][ptr].equals("")) {
                continue;
            }
            String strtemp = imageNames[screenState][ptr];
            cy = ptr * 80 + 160;

            final int sel = hoverButton == ptr ? 1 : 0;
            // On the main menu, slots 4 to 6 (about, help, mall) sit at fixed positions. Slots 0
            // to 3 are stacked at x 420, and the highlighted one gets its "_01" image.
            if (screenState == STATE_MAIN_MENU) {
                if (ptr == 6) {
                    images.draw("ui_mall", 2, 320);
                } else if (ptr == 4) {
                    images.draw("ui_about", 150,
                            388);
                } else if (ptr == 5) {
                    images.draw("ui_help", 300,
                            388);
                } else {
                    if (highlightedMenuItem == ptr) {
                        strtemp += "_01";
                    }
                    images.draw(strtemp, 420,
                            cy - 90);
                }

            } else if (screenState == STATE_OPTIONS_DIALOG
                    || (screenState == STATE_SOUND_SELECT)) {

                // Description text for every image name refreshImageLists can place in rows 6 and
                // 14. A name without an entry here would make the lookup below fail, so a new
                // option image needs a matching line.
                Map map = new HashMap();
                map.put("ui_sound", new String[]{"Sound and vibration settings"});
                map.put("ui_view_front", new String[]{"Adjust the game in perspective in front"});
                map.put("ui_view_behind", new String[]{"Adjust the game in perspective in the rear"});
                map.put("ui_gravity_induction", new String[]{"By shaking the phone left and right to control the racing direction"});
                map.put("ui_keyboard", new String[]{"Racing through the keyboard keys to control direction"});
                map.put("ui_touch", new String[]{"By clicking the left and right of the screen to control car direction position"});
                map.put("ui_display_general", new String[]{"Set the image quality is low, improve operational performance gaming"});
                map.put("ui_display_best", new String[]{"Set the image quality is high, the best experience effect"});
                map.put("ui_sound_close", new String[]{"Setting game sounds[close]"});
                map.put("ui_sound_open", new String[]{"Setting game sounds[open]"});
                map.put("ui_music_close", new String[]{"Setting the game background music[close]"});
                map.put("ui_music_open", new String[]{"Setting the game background music[open]"});
                map.put("ui_vibration_close", new String[]{"Set Games shock[close]"});
                map.put("ui_vibration_open", new String[]{"Set Games shock[open]"});
                images.draw(strtemp, -19, cy - 80);
                images.draw("ui_set_logo", 350, 20);
                String strname = ((String[]) map.get(strtemp))[0];
                TextRenderer.draw(gl, strname, 370, cy - 40, 22, sel);
                // The back button is drawn once per frame, tied to slot 0, which always exists in
                // both rows.
                if (ptr == 0) {
                    images.draw("back", 580, 410);
                }
            } else {

                // The three mode panels are laid out 266 px apart starting at x -123. Slot 4 of
                // that row is the back button.
                if (screenState == STATE_MODE_SELECT) {
                    if (ptr == 4) {
                        images.draw("back", 580, 410);
                    } else {
                        if (highlightedMenuItem == ptr) {
                            strtemp += "_01";
                        }
                        images.draw(strtemp, ptr * 266 - 123, -20);
                    }
                } else if ((screenState == STATE_LEVEL_SELECT && ptr == 3)
                        || (screenState == STATE_SD_LEVEL_SELECT && ptr == 3)) {
                    images.draw("ui_choose", -10, 410);
                } else if ((screenState == STATE_LEVEL_SELECT && ptr == 4)
                        || (screenState == STATE_SD_LEVEL_SELECT && ptr == 4)) {
                    images.draw("back", 580, 410);
                } else {
                    TextRenderer.draw(gl, strtemp, 570, cy, 32, sel);
                }

            }

        }

        if (screenState == STATE_MAIN_MENU) {
            images.draw("button_duihuan", 450, 388);
            images.draw("bas", 590, 388);
        } else if (screenState == STATE_TEACH) {

            // Repeats the lazy texture upload in case the help screen is the first screen drawn
            // after loading.
            if (ui_name.textures[0] == -1) {
                final int tid = Renderer
                        .loadTexture(GameData.trackImages[GameData.levelTracks[GameData.currentLevel]]);
                ui_name.textures[0] = tid;
            }
            TextRenderer.draw(gl, "game help", 320, 20,
                    40, 1);
            TextRenderer.draw(gl, "", 20, 90,
                    29, 3);
            TextRenderer
                    .draw(gl,
                            "1.The game to change the direction of travel by swinging around \nin gravity sensor.",
                            20,
                            150,
                            22, 3);
            TextRenderer.draw(gl,
                    "2.If you step on the track will make the car accelerate acceleration flag; if you stepped on the O-sign will randomly get a prop.",
                    20,
                    190, 22, 3);
            TextRenderer.draw(gl,
                    "3.After picking the right side there will be props props icon, click use, you can conduct various interesting experience acceleration, rockets, etc. Bray.",
                    20,
                    230, 22, 3);
            TextRenderer.draw(gl,
                    "4.Game emphasizes the use of operational skills, the use of props in many ways strategy, luck, and so on to get the final victory lane.",
                    20,
                    270, 22, 3);
            TextRenderer.draw(gl,
                    "5.Game Mode vivid, there is racing, there to catch up, survival and other modes for players to experience.",
                    20,
                    310, 22, 3);
            images.draw("back", 580,
                    410);
            images.draw("ui_teach", 40, 410);

        } else if (screenState == STATE_MALL) {
            // Drawing the mall also sets selectedPrice and selectedName from selectedItem. The
            // purchase confirm in handleRelease reads these fields, so it relies on at least one
            // mall frame having been drawn since the selection changed.
            if (selectedItem == 0) {
                images.draw("ui_boostico_01", -40+-100, 90);
                selectedPrice = speed;
                selectedName = buySpeedItemName;
            } else {
                images.draw("ui_boostico", -40+-100, 90);
            }
            if (selectedItem == 1) {
                images.draw("ui_missico_01", -40+-100, 150);
                selectedPrice = agni;
                selectedName = buyAgniItemName;
            } else {
                images.draw("ui_missico", -40+-100, 150);
            }
            if (selectedItem == 2) {
                images.draw("ui_miss2ico_01", -40+-100, 210);
                selectedPrice = agni2;
                selectedName = buyDoubleAgniItemName;
            } else {
                images.draw("ui_miss2ico", -40+-100, 210);
            }
            if (selectedItem == 3) {
                images.draw("ui_minesico_01", -40+-100, 270);
                selectedPrice = shadow;
                selectedName = buyShadowItemName;
            } else {
                images.draw("ui_minesico", -40+-100, 270);
            }
            if (selectedItem == 100) {
                images.draw("ui_money_01", -40+-100, 330);
                selectedName = buyGoldItemName;
            } else {
                images.draw("ui_money", -40+-100, 330);
            }
            TextRenderer.draw(gl, buySpeedItemName, 100, 110, 29,
                    1);
            TextRenderer.draw(gl, buyAgniItemName, 100, 170, 29,
                    1);
            TextRenderer.draw(gl, buyDoubleAgniItemName, 100, 230,
                    29, 1);
            TextRenderer.draw(gl, buyShadowItemName, 100, 290, 29,
                    1);
            TextRenderer.draw(gl, buyGoldItemName, 100, 350, 29,
                    1);

            // Owned prop counts come from AppContext, with a missing key shown as 0.
            TextRenderer.draw(gl, "(" + AppContext.getInt("boost_num", 0) + ")", 225, 118,
                    20, 7);
            TextRenderer.draw(gl, "(" + AppContext.getInt("miss_num", 0) + ")", 225, 178,
                    20, 7);
            TextRenderer.draw(gl, "(" + AppContext.getInt("miss2_num", 0) + ")", 225, 238,
                    20, 7);
            TextRenderer.draw(gl, "(" + AppContext.getInt("mines_num", 0) + ")", 225, 298,
                    20, 7);


            TextRenderer.draw(gl, "", 280, 110, 22, 0);
            TextRenderer.draw(gl, "", 280, 165, 22, 0);
            TextRenderer.draw(gl, "", 280, 185, 22, 0);
            TextRenderer.draw(gl, "", 280,
                    225, 22, 0);
            TextRenderer.draw(gl, "", 280, 245, 22, 0);
            TextRenderer.draw(gl, "", 280, 285, 22, 0);
            TextRenderer.draw(gl, "", 280, 305, 22, 0);
            String tips = "Receive 1500000 $";
            TextRenderer.draw(gl,tips, 280, 350, 22, 0);
            TextRenderer.draw(gl, "50,000 $", 620, 110, 29, 7);
            TextRenderer.draw(gl, "60,000 $", 620, 170, 29, 7);
            TextRenderer.draw(gl, "60,000 $", 620, 230, 29, 7);
            TextRenderer.draw(gl, "20,000 $", 620, 290, 29, 7);

            images.draw("ui_mall_01", 350, 10);

            // Purchase panel for a prop. The total is quantity × unit price, so 10 speed boosts at
            // 50000 show 500000 in "m" digits. The confirm and return buttons drawn here match the
            // tap rectangles checked in handleRelease.
            if (selectedItem >= 0 && selectedItem < 4) {
                int index = selectedItem;
                int price = selectedPrice;
                images.draw("s_buy", 180, 100);
                images.draw("item" + index, 320, 120);
                images.draw("ui_shuliang", 290, 185);

                images.draw("s_left", 400,
                        185);
                drawNumber(purchaseQuantity, 440,
                        185, "sm");
                images.draw("s_right", 500,
                        185);

                images.draw("ui_zongjia", 290,
                        235);

                int total = purchaseQuantity * price;
                drawNumber(total, 400,
                        240, "m");
                images.draw("ui_sure", 280,
                        280);
                images.draw("ui_return", 480,
                        280);
            }

            images.draw("back", 580,
                    410);
            drawMoney();
        }
        else if (screenState == STATE_ABOUT_DIALOG) {
            // The version name comes from the package manager. An empty string is used if the
            // package lookup fails.
            PackageManager packageManager = context.getPackageManager();
            String versionCode;
            try {
                versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = "";
            }
            String name = context.getString(R.string.app_name);
            String about_title = context.getString(R.string.about_title);
            String about_company = context.getString(R.string.about_company);
            String about_version = context.getString(R.string.about_version);
            context.getString(R.string.moregameurl);
            String Gamename = context.getString(R.string.Gamename);
            String GameType = context.getString(R.string.GameType);
            String phone = context.getString(R.string.phone);
            String define = context.getString(R.string.define);
            String define1 = context.getString(R.string.define1);
            TextRenderer.draw(gl, about_title, 40,
                    40, 40, 1);
            TextRenderer.draw(gl, about_company, 40,
                    100, 22, 3);
            String buf = about_version + versionCode;
            TextRenderer.draw(gl, "", 40, 140, 22,
                    3);
            String Gamebuf = Gamename + name;
            TextRenderer.draw(gl, "", 40, 180, 22,
                    3);
            TextRenderer.draw(gl, GameType, 40, 220,
                    22, 3);
            TextRenderer
                    .draw(gl, phone, 40, 260, 22, 3);
            TextRenderer.draw(gl, define, 40, 300,
                    22, 3);
            TextRenderer.draw(gl, define1, 129, 340,
                    22, 3);
            images.draw("back", 580,
                    410);
        }
        else if (screenState == STATE_LEVEL_SELECT) {

            // Career level select. selIndex (the unlocked-track count) and the stored "sdunlock"
            // progress both decide locking, and showType 21 marks the last level index for the
            // thumbnail strip.
            LevelTable lt = new LevelTable();
            drawMoney();
            if (ui_name.textures[0] == -1) {
                final int tid = Renderer
                        .loadTexture(GameData.trackImages[GameData.levelTracks[GameData.currentLevel]]);
                ui_name.textures[0] = tid;
            }
            int selItem = GameData.currentLevel;
            int selIndex = GameData.unlockedTracks;
            int unlockedLevel = AppContext.getInt("sdunlock", -1);
            showLevelStars(selItem, unlockedLevel, 21, 0,
                    selIndex);

            int tid = GameData.levelTracks[selItem];
            images.draw("sd" + tid, -210, -110);

            images.draw("sd_name" + (selItem + 1), 550,
                    10);

            if (GameData.currentLevel > 0) {
                images.draw("left1", 15, 310);
            }
            // The right arrow is hidden on the last level. Before that, it shows whenever
            // stepMillis exceeds 500, and otherwise only at or past the last unlocked level.
            if ((stepMillis > 500 || GameData.currentLevel >= GameData.unlockedTracks - 1)
                    && GameData.currentLevel < GameData.levelCount - 1) {
                images.draw("right1", 700, 310);
            }
            // The large lock appears only while stepMillis exceeds 500, and only for a level past
            // the unlocked count or past the stored progress.
            if ((GameData.currentLevel >= GameData.unlockedTracks || (selItem > unlockedLevel))
                    && stepMillis > 500) {
                images.drawDefault("lock");
            }
            images.draw("best", 500,
                    180);

            TextRenderer.draw(gl, bestTimeText, 560,
                    240, 29, 3);
            // Each race type shows its own record and goal. Type 0 shows the top three records,
            // type 1 the distance record (column 10) with the target × 10 metres (target 30 shows
            // "Over rivals 300M"), and type 2 record column 0 with the target in metres. Records
            // are indexed by level + 1.
            if (GameData.levelModes[GameData.currentLevel] == 0) {
                images.draw("standard_mode", 500,
                        80);
                images.draw("sdm_no1",
                        20, 170);
                drawNumber(lt.records[selItem + 1][1], 120,
                        170, "sdm_");
                images.draw("sdm_no2",
                        20, 200);
                drawNumber(lt.records[selItem + 1][2], 120,
                        200, "sdm_");
                images.draw("sdm_no3",
                        20, 230);
                drawNumber(lt.records[selItem + 1][3], 120,
                        230, "sdm_");
                String strwanc = "Before obtaining "
                        + GameData.levelTargets[GameData.currentLevel];
                TextRenderer.draw(gl, strwanc, 560,
                        140, 29, 3);
            } else if (GameData.levelModes[GameData.currentLevel] == 1) {
                images.draw("afte_the_model", 500,
                        80);
                images.draw("sdm_jl", 0, 200);
                drawNumber(lt.records[selItem + 1][10], 100,
                        200, "sdm_");
                String strwanc = "Over rivals ";
                strwanc += (GameData.levelTargets[GameData.currentLevel])
                        * 10;
                strwanc += "M";
                TextRenderer.draw(gl, strwanc, 560,
                        140, 29, 3);
            } else if (GameData.levelModes[GameData.currentLevel] == 2) {
                images.draw("survival_mode", 500,
                        80);
                images.draw("sdm_jl", 0, 200);
                drawNumber(lt.records[selItem + 1][0], 100,
                        200, "sdm_");
                String strwanc = GameData.levelTargets[GameData.currentLevel]
                        + "";
                strwanc += "M";
                String strwanc1 = "Lossless travel";
                TextRenderer.draw(gl, strwanc1, 560,
                        140, 29, 3);
                TextRenderer.draw(gl, strwanc, 560,
                        170, 29, 3);
            }

        } else if (screenState == STATE_SD_LEVEL_SELECT) {
            // Free-mode track select. It mirrors the career screen but uses currentTrack, the solo
            // unlock count and the per-mode progress key "sdunlock<mode>". showType 7 marks the
            // last track, and the current mode rates every slot.
            drawMoney();
            if (ui_name.textures[0] == -1) {
                final int tid = Renderer
                        .loadTexture(GameData.trackImages[GameData.currentTrack]);
                ui_name.textures[0] = tid;
            }
            int selItem = GameData.currentTrack;
            int selIndex = GameData.unlockedSoloTracks;
            int unlockedLevel = AppContext.getInt(
                    "sdunlock"
                            + GameData.currentMode, -1);
            showLevelStars(selItem, unlockedLevel, 7, GameData.currentMode,
                    selIndex);
            int tid = GameData.levelTracks[selItem];
            images.draw("sd" + tid, -210, -110);
            images.draw("sd_name" + (selItem + 1), 550,
                    10);
            if (GameData.currentTrack > 0) {
                images.draw("left1", 15, 310);
            }
            if ((stepMillis > 500 || GameData.currentTrack >= GameData.unlockedSoloTracks - 1)
                    && GameData.currentTrack < GameData.trackCount - 1) {
                images.draw("right1", 700, 310);
            }

            if ((GameData.currentTrack >= GameData.unlockedSoloTracks || (selItem > unlockedLevel))
                    && stepMillis > 500) {
                images.drawDefault("lock");
            }
            images.draw("best", 500,
                    180);

            TextRenderer.draw(gl, bestTimeText, 560,
                    240, 29, 3);
            if (GameData.currentMode == 0) {
                images.draw("standard_mode", 500,
                        100);
                String strwanc = "Before obtaining "
                        + GameData.levelTargets[GameData.currentLevel];
                TextRenderer.draw(gl, strwanc, 560,
                        160, 29, 3);
            } else if (GameData.currentMode == 1) {
                images.draw("afte_the_model", 500,
                        80);
                String strwanc = "Over rivals ";
                strwanc += 300;
                strwanc += "M";
                TextRenderer.draw(gl, strwanc, 560,
                        140, 29, 3);
            } else if (GameData.currentMode == 2) {
                images.draw("survival_mode", 500,
                        80);
                String strwanc = "Remain damaged";
                TextRenderer.draw(gl, strwanc, 560,
                        140, 29, 3);
            }

        } else if (screenState == STATE_GAME_LEVEL_MENU) {
            drawMoney();
            if (GameData.currentMode == 0)
                modeName = "Standard Mode";
            if (GameData.currentMode == 1)
                modeName = "Catch-up mode";
            if (GameData.currentMode == 2)
                modeName = "Survival mode";

            begin2D(gl);

            int tid = RaceScene.carType;
            String carids = "car0" + tid;
            images.draw(carids, menuScrollX, 87);
            // Slides the car image back to rest at -10 in 100 px steps and clamps at the end. From
            // -800 it takes 8 frames (-700, …, -100, then -10), and from 800 it takes 9 frames.
            if (menuScrollX < -10) {
                menuScrollX += 100;
                if (menuScrollX > -10) {
                    menuScrollX = -10;
                }
            }
            if (menuScrollX > -10) {
                menuScrollX -= 100;
                if (menuScrollX < -10) {
                    menuScrollX = -10;
                }
            }

            int start = 0, index = 0, end = 0;

            // Chooses a five-car window for the icon strip so the current car stays visible: cars
            // 0–4 for types 0–2, 1–5 for type 3, and 2–6 for types 4–6.
            if (RaceScene.carType == 1 || RaceScene.carType == 0
                    || RaceScene.carType == 2) {
                start = 0;
                end = 5;
            } else if (RaceScene.carType == 3) {
                start = 1;
                end = 6;
            } else if (RaceScene.carType == 4 || RaceScene.carType == 5
                    || RaceScene.carType == 6) {
                start = 2;
                end = 7;
            } else {
                start = 0;
                end = 3;
            }

            // The current car's icon uses the "car_a_" image and the others use "car_b_". A car
            // whose "car<i>" key is missing (read as -1) gets a small lock. When the current car
            // is not owned, the bottom button shows the shop image and a large lock appears while
            // stepMillis exceeds 500.
            for (int i = start; i < end; i++) {
                String b = "";
                if(tid==i){
                    b="car_a_0"+i;
                }else{
                    b="car_b_0"+i;
                }
                if(index>5){
                    index = 0;
                }
                images.draw(b, index * 120 + 100, 20);
                int tab = AppContext.getInt("car" + i, -1);
                int tab1 = AppContext.getInt("car" + tid, -1);
                if (tab < 0) {
                    images.draw("lock_small", index * 120 + 129, 50);
                    if (tab1 < 0) {
                        if (stepMillis > 500) {
                            images.draw("lock", 400, 290);
                        }
                    }
                }
                if (tab1 < 0) {
                    images.draw("ui_shop", -10, 410);
                } else {
                    images.draw("ui_choose", -10, 410);
                }
                index++;
            }

            if (RaceScene.carType > 0) {
                images.draw("left", 0, 20);
            }
            // The right arrow stops at car 6, the last of the seven car configs.
            if ((stepMillis > 500 || RaceScene.carType >= GameData.unlockedCars - 1)
                    && RaceScene.carType < 6) {
                images.draw("right", 680, 20);
            }


            // The speed bar fills segments 0..speed1 / 50. For example, stats[3] = 1.0 gives 15 ×
            // 14 − 20 = 190, then 190 / 50 = 3, so four of ten segments light. The printed top
            // speed comes from the fixed startup_speed table, not from stats.
            int speed1 = (int) (15.0f * carConfigs[RaceScene.carType].stats[3] * 14.0f - 20.0f);
            images.draw("maximum_speed", 40,
                    180);

            index = RaceScene.carType;
            int[] startup_speed = new int[]{220, 280, 320, 367, 412, 427, 466};
            int car_nums = startup_speed[index];
            drawNumber(car_nums, 158,
                    182, "");
            images.draw("km", 210, 182);
            int speed = speed1 / 50;
            for (int h = 0; h < 10; h++) {
                int x = h * 20 + 50;
                String strname = "acceleration_1";
                if (h <= speed) {
                    strname = "acceleration_1";
                } else {
                    strname = "acceleration_2";
                }
                images.draw(strname, x, 205);
            }

            String[] name_names = new String[]{"8.1", "6.9", "6.1", "4.9", "2.9", "2.0", "1.0"};
            // The acceleration bar comes from stats[4] as (int)(160 × value) × 8 / 50. The printed
            // seconds come from name_names, indexed by car type.
            int jt = (int) (160.0f * carConfigs[RaceScene.carType].stats[4]) * 8;
            String nname = name_names[RaceScene.carType];

            images.draw("acceleration", 40,
                    235);
            drawText(nname, 170, 237, "");
            images.draw("s", 215, 238);
            speedBar.draw(gl, -10, -10);
            speed = jt / 50;
            for (int h = 0; h < 10; h++) {
                int x = h * 20 + 50;
                String strname = "acceleration_1";
                if (h <= speed) {
                    strname = "acceleration_1";
                } else {
                    strname = "acceleration_2";
                }
                images.draw(strname, x, 260);
            }

            // Handling: stats[1] × 100 is printed, and that value / 3 sets the bar. For example,
            // 20 prints "20" and fills segments 0..6.
            int kz = (int) (100.0f * carConfigs[RaceScene.carType].stats[1]);
            images.draw("control", 40,
                    290);
            drawNumber(kz, 135,
                    291, "");
            speedBar.draw(gl, -10, -10);
            speed = kz / 3;
            for (int h = 0; h < 10; h++) {
                int x = h * 20 + 50;
                String strname = "acceleration_1";
                if (h <= speed) {
                    strname = "acceleration_1";
                } else {
                    strname = "acceleration_2";
                }
                images.draw(strname, x, 315);
            }

            images.draw("back", 580,
                    410);
            return;
        }
    }

    public final void handleRelease(final float x, final float y, Context context) {
        // Acts on the hoverButton left by the most recent handleTap. The mall item list is the
        // exception and is hit-tested here directly from the coordinates.
        Log.w("x=", x + "-----y=" + y);
        CarRaceRenderer.context = context;
        // The mall item rows are checked before anything else on every release. Selecting a prop
        // resets the quantity to 10. Selecting gold sets selectedItem to 100, and the mall block
        // below then requests the gold payment.
        if (screenState == STATE_MALL) {
            if (x >= 25 && x <= 250) {
                if (y >= 95 && y <= 160) {
                    selectedItem = 0;
                    selectedItemName = buySpeedItemName;
                    purchaseQuantity = 10;
                    Log.w("s", "Accelerate");
                }
                if (y >= 165 && y <= 225) {
                    selectedItem = 1;
                    selectedItemName = buyAgniItemName;
                    purchaseQuantity = 10;
                    Log.w("s", "Single missile ");
                }
                if (y >= 230 && y <= 290) {
                    selectedItem = 2;
                    selectedItemName = buyDoubleAgniItemName;
                    purchaseQuantity = 10;
                    Log.w("s", "Dual missile");
                }
                if (y >= 295 && y <= 360) {
                    selectedItem = 3;
                    selectedItemName = buyShadowItemName;
                    purchaseQuantity = 10;
                    Log.w("s", "Landmine");
                }
                if (y >= 365 && y <= 425) {
                    selectedItem = 100;
                    selectedItemName = "gold";
                    purchaseQuantity = 0;
                    Log.w("s", "gold");
                }
            }
        }
        // Takes the race scene from AudioSingleton on the first release that finds it unset.
        if (raceScene == null) {
            raceScene = AudioSingleton.instance;
        }
        if (hoverButton == 7) {
            navigateBack();
        }
        // Exit confirmation. isExitDialogShow stops repeated releases on the quit entry from
        // stacking dialogs.
        if (hoverButton == 5 && screenState == STATE_MAIN_MENU) {
            if (!isExitDialogShow) {
                isExitDialogShow = true;
                new AlertDialog.Builder(context)
                        .setTitle("exit game?")
                        .setMessage("exit game?")
                        .setPositiveButton("confirm", new ExitConfirmListener(context))
                        .setNegativeButton("cancel", new ExitCancelListener())
                        .setOnKeyListener(new ExitKeyListener())
                        .setCancelable(false).create().show();
            }
        }

        int prev = screenState;
        // Each option toggle is saved to AppContext immediately. Steering cycles 0→1→2→0. For
        // button 0, switchState resets hoverButton to -1, so the sound block right after sees no
        // button and toggles nothing on this same release.
        if (screenState == STATE_OPTIONS_DIALOG) {
            if (hoverButton == 2) {
                RaceScene.steeringMode = (RaceScene.steeringMode + 1) % 3;
                AppContext.putInt("controlMode",
                        RaceScene.steeringMode);
            } else if (hoverButton == 0) {
                switchState(STATE_SOUND_SELECT);
            } else if (hoverButton == 1) {
                RaceScene.cockpitView = !RaceScene.cockpitView;
                AppContext.putBoolean("cockpitView",
                        RaceScene.cockpitView);
            } else if (hoverButton == 3) {
                lowEnd = !lowEnd;
                AppContext
                        .putBoolean("lowEnd", lowEnd);
            }
            refreshImageLists();

        }
        if (screenState == STATE_SOUND_SELECT) {

            // Sound effects, music and vibration toggles are each saved under their own key. The
            // music toggle starts or stops the menu track at once.
            if (hoverButton == 2) {
                AppContext.vibrateOn = !AppContext.vibrateOn;
                AppContext.putBoolean("vibrate", AppContext.vibrateOn);
            } else if (hoverButton == 0) {
                if (SoundPoolManager.isPaused()) {
                    SoundPoolManager.resume();
                } else {
                    SoundPoolManager.pause();
                }
                AppContext.putBoolean("soundOn", !SoundPoolManager.isPaused());
            } else if (hoverButton == 1) {
                if (MusicPlayer.enabled) {
                    MusicPlayer.enabled = false;
                    MusicPlayer.stop();
                } else {
                    MusicPlayer.enabled = true;
                    MusicPlayer.play("car3d_music.mp3");
                }
                AppContext.putBoolean("musicOn", MusicPlayer.enabled);
            }
            refreshImageLists();
        } else {
            // && binds tighter than ||, so this branch runs on any main-menu release, or on the
            // options screen only for the top-right area.
            if (screenState == STATE_MAIN_MENU
                    || (screenState == STATE_OPTIONS_DIALOG) && (x > 670f
                    && y < 150)) {
                // The lower area around x 525–640 on the main menu opens a text-entry dialog whose
                // confirm listener receives this renderer, the field and the context.
                if (x > 525 && x < 640 && y > 410 && screenState == STATE_MAIN_MENU) {
                    final EditText editName = new EditText(context);
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setView(editName)
                            .setNegativeButton("cancel",
                                    new ExchangeCancelListener(this))
                            .setPositiveButton("confirm",
                                    new ExchangeConfirmListener(this, editName, context))
                            .show();
                } else {
                    if (x > 740 && x < 820 && y > 388 && screenState == STATE_MAIN_MENU) {
                    } else {
                        // Main-menu dispatch. Button 0 starts career mode at level 0; selectTrack
                        // is called first so the best-time text is ready before the level screen
                        // draws. Button 1 enters free mode through the mode screen.
                        if (hoverButton == 3) {
                            switchState(STATE_ABOUT_DIALOG);

                        } else if (hoverButton == 2) {
                            switchState(STATE_OPTIONS_DIALOG);
                        } else if (hoverButton == 4) {
                            switchState(STATE_TEACH);
                        } else if (hoverButton == 8) {
                            switchState(STATE_MALL);
                        } else if (hoverButton == 1) {
                            GameData.mode = 1;
                            switchState(STATE_MODE_SELECT);
                        } else if (hoverButton == 0) {
                            GameData.mode = 0;
                            GameData.currentLevel = 0;
                            selectTrack(GameData.currentLevel);
                            switchState(STATE_LEVEL_SELECT);
                        }
                    }
                }
            } else if (screenState == STATE_MALL) {
                // Minus and plus buttons of the purchase panel change the quantity by one, kept
                // within 0..50.
                if (y >= 165 && y <= 225) {
                    if (x >= 365 && x <= 435) {
                        purchaseQuantity--;
                    }
                    if (x >= 490 && x <= 565) {
                        purchaseQuantity++;
                    }
                    if (purchaseQuantity < 0)
                        purchaseQuantity = 0;

                    if (purchaseQuantity > 50)
                        purchaseQuantity = 50;
                }
                // Confirm passes the total (unit price × quantity) to showBuyPropDialog. A
                // quantity of 0 only shows a tip. Return clears the selection, which hides the
                // panel.
                if (selectedItem >= 0 && selectedItem < 4) {
                    if (y >= 280 && y <= 350) {
                        if (x >= 300 && x <= 410) {
                            if (purchaseQuantity > 0) {
                                showBuyPropDialog(context, selectedPrice * purchaseQuantity,
                                        selectedName, selectedItem, purchaseQuantity,
                                        "shop");
                            } else {
                                showTips(context,
                                        "Please enter the purchase"
                                                + " quantity.");
                            }

                        }

                        if (x >= 500 && x <= 600) {
                            selectedItem = -1;

                        }
                    }
                }
                // This runs on every mall release while gold is selected, including the release
                // that selected it, because the item rows are checked first.
                if (selectedItem == 100) {
                    PayManager.instance.pay(selectedItem, "shop", 0, 0);
                }
            } else if (screenState == STATE_MODE_SELECT) {
                Log.w("selectedButon7", hoverButton + "");
                // Mode buttons 0 to 2 become GameData.currentMode (standard, catch-up, survival)
                // before showing the car screen.
                if (hoverButton >= 0 && hoverButton < 3) {
                    GameData.currentMode = hoverButton;
                    switchState(STATE_GAME_LEVEL_MENU);
                }
            } else if (screenState == STATE_GAME_LEVEL_MENU) {

                // The arrow areas step the car type within 0..6 and throw the car picture to the
                // side it should slide in from.
                if ((x < 90 && y < 150 || turnstate == "sc_right") && RaceScene.carType > 0) {
                    RaceScene.carType--;
                    turnstate = "";
                    menuScrollX = -800;
                } else if ((x > 710 && y < 150 || turnstate == "sc_left") && RaceScene.carType < 6) {
                    RaceScene.carType++;
                    turnstate = "";
                    menuScrollX = 800;
                }
                // A tap in the icon strip (recorded by handleTap as userChosenCar, 1-based) jumps
                // straight to that car and is consumed by resetting it to 0.
                if (userChosenCar > 0) {
                    if (RaceScene.carType > userChosenCar - 1) {
                        menuScrollX = -800;
                    }
                    if (RaceScene.carType < (userChosenCar - 1)) {
                        menuScrollX = 800;
                    }
                    RaceScene.carType = userChosenCar - 1;
                    userChosenCar = 0;

                } else if (hoverButton == 3) {
                    String goodsName = "";
                    int price = 0;
                    int index = RaceScene.carType;

                    String veh = "car" + index;

                    int carstate = AppContext.getInt(veh, -1);

                    if (index == 0) {
                        goodsName = "Volkswagen";
                        price = 260000;
                    }
                    if (index == 1) {
                        goodsName = "BMW sports car";
                        price = 680000;
                    }
                    if (index == 2) {
                        goodsName = "Porsche ";
                        price = 1680000;
                    }
                    if (index == 3) {
                        goodsName = "Aston Martin";
                        price = 3880000;
                    }
                    if (index == 4) {
                        goodsName = "Lamborghini";
                        price = 8680000;
                    }
                    if (index == 5) {
                        goodsName = "Ferrari";
                        price = 12880000;
                    }
                    if (index == 6) {
                        goodsName = "Brady";
                        price = 18880000;
                    }

                    if (carstate > 0) {
                        // Free mode goes on to track select. Career mode copies the level's race
                        // type, track, car, difficulty and track index from the GameData level
                        // tables and starts the race directly.
                        if (GameData.mode == 1) {
                            selectTrack(GameData.currentTrack);
                            switchState(STATE_SD_LEVEL_SELECT);
                        } else if (GameData.mode == 0) {
                            GameData.currentMode = GameData.levelModes[GameData.currentLevel];
                            GameData.currentTrack = GameData.levelTracks[GameData.currentLevel];
                            GameData.playerCar = GameData.levelCars[GameData.currentLevel];
                            GameData.difficulty = GameData.levelDifficulty[GameData.currentLevel];
                            RaceScene.trackIndex = GameData.trackLevels[GameData.levelTracks[GameData.currentLevel]];
                            startGame(GameData.currentMode);
                        }
                    } else {
                        int money = AppContext.getInt("money", -1);
                        if (money < price) {
                            showGoldDialog(context, money, price,
                                    goodsName, "startgame");

                        } else {
                            String body = "buy" + goodsName + "need"
                                    + price + "gold";
                            if (!isDialogShowing) {
                                isDialogShowing = true;
                                new AlertDialog.Builder(context)
                                        .setTitle("buy car")
                                        .setMessage(body)
                                        .setNegativeButton("cancel",new BuyCarCancelListener())
                                        .setPositiveButton("buy", new BuyCarConfirmListener(price, veh, context))
                                        .setOnKeyListener(new BuyCarKeyListener())
                                        .setCancelable(false).show();
                            }

                        }
                    }
                }
                if (hoverButton == 7) {
                    navigateBack();
                }
            } else if (screenState == STATE_LEVEL_SELECT) {
                Log.w("selectedButon", hoverButton + "");
                Log.w("turnState", turnstate);
                int curLevel = GameData.currentLevel;
                // The left and right arrow areas step one level within 0..levelCount-1 through
                // selectTrack, which also refreshes the best-time text.
                if (x < 110 && y > 300 && y < 400 && curLevel > 0) {
                    if (curLevel > 0) {
                        selectTrack(curLevel - 1);
                        turnstate = "";
                    }
                } else if (x > 720 && y > 300 && y < 400
                        && curLevel < GameData.levelCount - 1) {
                    if (curLevel < GameData.levelCount - 1) {
                        selectTrack(curLevel + 1);
                        turnstate = "";
                    }
                }
                // Turns the tapped slot (1..5) into a level using where the current level sits in
                // the strip. At level 0, slot 4 gives 4 − 1 + 0 = 3. In the middle, at level 5,
                // slot 5 gives 5 − 3 + 5 = 7 and slot 1 gives 3. Slot 3 in the middle is the
                // current level and changes nothing.
                if (userChosenCar > 0) {
                    Log.w("ttsd", curLevel + 1 + "");
                    int tmpsd = (curLevel + 1);
                    if (tmpsd < userChosenCar) {
                        selectTrack(userChosenCar - tmpsd + curLevel);
                    }
                    if (tmpsd >= userChosenCar) {
                        if (curLevel == 21) {
                            selectTrack(userChosenCar - 5 + curLevel);
                        } else if (curLevel == 20) {
                            selectTrack(userChosenCar - 4 + curLevel);
                        } else {
                            int sle = userChosenCar - 3 + curLevel;

                            if (userChosenCar > 3) {
                                if (sle > 21) {
                                    sle = 21;
                                }
                                selectTrack(sle);
                            }
                            if (userChosenCar < 3) {
                                if (sle < 0) {
                                    sle = 0;
                                }
                                selectTrack(sle);
                            }
                        }
                    }
                    userChosenCar = 0;
                }
                // Levels past the unlocked count start the activation payment. Levels past the
                // stored progress show a tip. Otherwise the level's own car is preselected and the
                // car screen opens.
                if (hoverButton == 3) {
                    if (curLevel >= GameData.unlockedTracks) {
                        PayManager.instance.pay(1000, "gamejh", 0, 0);
                    } else {
                        if (curLevel > (AppContext.getInt(
                                "sdunlock", -1))) {
                            showTips(context,
                                    "Please complete the track before a challenge this track");
                        } else {
                            RaceScene.carType = GameData.levelCars[GameData.currentLevel];
                            switchState(STATE_GAME_LEVEL_MENU);
                        }
                    }
                }
                if (hoverButton == 7) {
                    navigateBack();
                }

            } else if (screenState == STATE_SD_LEVEL_SELECT) {

                // Free-mode track select uses the same arrow and slot logic as the level screen,
                // with 7 and 6 as the last and second-to-last track indices.
                int curLevel = GameData.currentTrack;
                Log.w("gameover", "Car3dSd.currentMode =" + GameData.currentMode + "--tsd="
                        + (curLevel) + "--Car3dSd.mode =" + GameData.mode + "--state=" + screenState);
                if (x < 110 && y > 300f && y < 400 && curLevel > 0) {
                    selectTrack(curLevel - 1);
                    turnstate = "";
                } else if (x > 720 && y > 300f && y < 400
                        && curLevel < GameData.trackCount - 1) {
                    selectTrack(curLevel + 1);
                    turnstate = "";
                }
                if (userChosenCar > 0) {
                    if ((curLevel + 1) < userChosenCar) {
                        selectTrack(userChosenCar - (curLevel + 1)
                                + curLevel);
                    }
                    if ((curLevel + 1) >= userChosenCar) {
                        if (curLevel == 7) {
                            selectTrack(userChosenCar - 5 + curLevel);
                        } else if (curLevel == 6) {
                            selectTrack(userChosenCar - 4 + curLevel);
                        } else {
                            if (userChosenCar > 3) {
                                int sle = userChosenCar - 3 + curLevel;
                                if (sle > 21) {
                                    sle = 21;
                                }
                                selectTrack(sle);
                            }
                            if (userChosenCar < 3) {
                                int sle = userChosenCar - 3 + curLevel;
                                if (sle < 0) {
                                    sle = 0;
                                }
                                selectTrack(sle);
                            }

                        }
                    }
                    userChosenCar = 0;
                }

                // Starting a free race uses the car chosen on the car screen, a fixed difficulty
                // of 1.05 and the track's level index, with the mode chosen earlier.
                if (hoverButton == 3) {
                    if (GameData.currentTrack >= GameData.unlockedSoloTracks) {
                        PayManager.instance.pay(1000, "gamejh", 0, 0);
                    } else {
                        if (curLevel > AppContext
                                .getInt(
                                        "sdunlock"
                                                + GameData.currentMode,
                                        -1)) {
                            showTips(context,
                                    "Please complete the task before an Off");
                        } else {
                            GameData.playerCar = RaceScene.carType;
                            GameData.difficulty = 1.05D;
                            RaceScene.trackIndex = GameData.trackLevels[GameData.currentTrack];
                            startGame(GameData.currentMode);
                        }
                    }
                }

                if (hoverButton == 7) {
                    navigateBack();
                }

            }
        }
    }

    /**
     * Selects a career level (mode 0, which also takes that level's race type) or a free-mode
     * track, then formats the stored best result. For example, 125 becomes "02:05", a survival
     * result (mode 2) is shown as the raw number, and a missing key (-1) shows "unfinished".
     */
    public final void selectTrack(int levelIndex) {
        int own = 0;
        if (GameData.mode == 0) {
            GameData.currentLevel = levelIndex;
            GameData.currentMode = GameData.levelModes[GameData.currentLevel];
            own = 1;
        } else {
            GameData.currentTrack = levelIndex;
        }
        // Best-result key: "mBest_<index>_<1 in career, 0 in free mode>_<GameData.mode>_<race
        // type>".
        bestKey = "mBest_" + levelIndex + "_" + own
                + "_" + GameData.mode + "_" + GameData.currentMode;
        final int value = AppContext.getInt(bestKey, -1);
        bestTimeText = "";
        if (value == -1) {
            bestTimeText += "unfinished";
        } else {
            if (GameData.currentMode == 2) {
                bestTimeText += value + "";
            } else {
                if (value / 60 < 10) {
                    bestTimeText += "0";
                }
                bestTimeText += value / 60 + "";
                bestTimeText += ":";
                if (value % 60 < 10) {
                    bestTimeText += "0";
                }
                bestTimeText += value % 60 + "";
            }
        }

    }

    @Override
    public final void applyCamera(GL10 gl) {
        // Applies the base camera and then a fixed menu view. The glTranslatex arguments are 16.16
        // fixed point, so 2.5f × 65536 means 2.5 units. The order is translate, rotate −170° about
        // X, then translate again in the rotated frame, and changing the order moves the view.
        super.applyCamera(gl);
        int x = 0, y, z;
        y = (-(int) (2.5f * 65536));
        z = -(int) (2.0f * 65536);
        gl.glTranslatex(x, y, z);

        gl.glRotatef(-170.0f, 1.0f, 0, 0);

        x = (-(int) ((1.55f) * 65536));

        y = (-(int) (1.70f * 65536));
        z = (int) ((1.10f) * 65536);
        gl.glTranslatex(x, y, z);

    }

    public final void switchState(int state) {
        // Clears the pressed button so a release after a screen change does not trigger a button
        // on the new screen.
        hoverButton = -1;
        Log.w("k", state + "");
        // Option and sound screens get fresh button images before their first frame.
        if (state == STATE_OPTIONS_DIALOG || state == STATE_SOUND_SELECT) {
            refreshImageLists();
        }
        if (state != screenState) {
            screenState = state;

        }
        // On each entry to the main menu, including re-entering it, a charge reminder is sent to
        // the handler unless any of these holds: a "party_pay" flag is set, GameStatus says no
        // reminder is due, a positive "pay_num" is stored, or the pay model is 3.
        if (screenState == STATE_MAIN_MENU && Car3DActivity.remindCharge) {
            Log.w("GameStatus.isReMindCharge()", GameStatus.isReMindCharge()
                    + "");
            if (AppContext.getBoolean("party_pay", false)
                    || !GameStatus
                    .isReMindCharge()
                    || AppContext.getInt("pay_num", -1) > 0
                    || PayModelHelper.getPayModel(context) == 3) {
            } else {
                handler.sendEmptyMessage(1);
            }

        }
    }

    @Override
    public final void loadResources(GL10 gl) {
        // Fonts are set up only once, even when resources are reloaded after the GL context is
        // recreated.
        if (!TextRenderer.initialized) {
            TextRenderer.init(new FontFile("car3d_ziti0.ttf"),
                    new FontFile("car3d_ziti.ttf"));
        }


        // The four 800-pixel background sprites are assigned to the background fields used per
        // screen in onDrawFrame. Car3DActivity.loadProgress is raised step by step through the
        // method so loading progress can be reported.
        this.speedBar = new Sprite(
                gl,
                8,
                16,
                context.getResources().openRawResource(
                        R.drawable.car3d_spbg),
                (byte) 0);

        Sprite logo = new Sprite(
                gl,
                800,
                800,
                context.getResources().openRawResource(
                        R.drawable.logo));


        Sprite logo4 = new Sprite(
                gl,
                800,
                800,
                context.getResources().openRawResource(
                        R.drawable.logo_4));


        Sprite logo3 = new Sprite(
                gl,
                800,
                800,
                context.getResources().openRawResource(
                        R.drawable.logo_3));

        Sprite logo2 = new Sprite(
                gl,
                800,
                800,
                context.getResources().openRawResource(
                        R.drawable.logo_2));


        Car3DActivity.loadProgress = 1;
        this.background2d = logo;
        this.background2d_1 = logo4;
        this.background2d_2 = logo3;
        this.background2d_3 = logo2;
        images.put("fond", background2d);

        Car3DActivity.loadProgress = 2;

        // Each image is registered under the name the drawing code uses. onDrawFrame, drawNumber
        // and drawText build names such as "sd3_b", "m7" or "star_2" at run time, so renaming a
        // key here breaks those lookups.
        images.load("right", R.drawable.car3d_you, 690, 60, 128, 128);
        images.load("left", R.drawable.car3d_zuo, 15, 60, 128, 128);
        images.load("right1", R.drawable.right_01, 690, 60, 100, 100);
        images.load("left1", R.drawable.left_01, 15, 60, 100, 100);
        images.load("lock", R.drawable.err, 250, 120, 96, 96);
        Car3DActivity.loadProgress = 3;
        images.load("back", R.drawable.back, 700, 210, 256, 64);
        images.load("ui_choose", R.drawable.ui_choose, 100, 100, 256, 64);
        images.load("lock_small", R.drawable.err, 250, 120, 64, 64);
        images.load("star_0", R.drawable.star_0, 0, 0, 128, 32);
        images.load("star_1", R.drawable.star_1, 0, 0, 128, 32);
        Car3DActivity.loadProgress = 4;
        images.load("star_2", R.drawable.star_2, 0, 0, 128, 32);
        images.load("star_3", R.drawable.star_3, 0, 0, 128, 32);
        images.load("sd0", R.drawable.sd_l41, 100, 100, 1024, 512);
        images.load("sd1", R.drawable.sd_l31, 100, 100, 1024, 512);
        images.load("sd2", R.drawable.sd_l21, 100, 100, 1024, 512);
        Car3DActivity.loadProgress = 5;
        images.load("sd3", R.drawable.sd_l01, 100, 100, 1024, 512);
        images.load("sd4", R.drawable.sd_l42, 100, 100, 1024, 512);
        images.load("sd5", R.drawable.sd_l32, 100, 100, 1024, 512);
        images.load("sd6", R.drawable.sd_l11, 100, 100, 1024, 512);
        images.load("sd7", R.drawable.sd_l32, 100, 100, 1024, 512);
        Car3DActivity.loadProgress = 6;
        images.load("sd0_a", R.drawable.sd_l41_a, 100, 100, 256, 128);
        images.load("sd1_a", R.drawable.sd_l31_a, 100, 100, 256, 128);
        images.load("sd2_a", R.drawable.sd_l21_a, 100, 100, 256, 128);
        images.load("sd3_a", R.drawable.sd_l01_a, 100, 100, 256, 128);
        Car3DActivity.loadProgress = 7;
        images.load("sd4_a", R.drawable.sd_l42_a, 100, 100, 256, 128);
        images.load("sd5_a", R.drawable.sd_l32_a, 100, 100, 256, 128);
        images.load("sd6_a", R.drawable.sd_l11_a, 100, 100, 256, 128);
        images.load("sd7_a", R.drawable.sd_l32_a, 100, 100, 256, 128);
        Car3DActivity.loadProgress = 8;
        images.load("sd0_b", R.drawable.sd_l41_b, 100, 100, 128, 128);
        images.load("sd1_b", R.drawable.sd_l31_b, 100, 100, 128, 128);
        images.load("sd2_b", R.drawable.sd_l21_b, 100, 100, 128, 128);
        images.load("sd3_b", R.drawable.sd_l01_b, 100, 100, 128, 128);
        images.load("sd4_b", R.drawable.sd_l42_b, 100, 100, 128, 128);
        images.load("sd5_b", R.drawable.sd_l32_b, 100, 100, 128, 128);
        images.load("sd6_b", R.drawable.sd_l11_b, 100, 100, 128, 128);
        images.load("sd7_b", R.drawable.sd_l32_b, 100, 100, 128, 128);
        Car3DActivity.loadProgress = 9;
        images.load("car00", R.drawable.car01, 100, 100, 1024, 512);
        images.load("car01", R.drawable.car02, 100, 100, 1024, 512);
        images.load("car02", R.drawable.car03, 100, 100, 1024, 512);
        images.load("car03", R.drawable.car04, 100, 100, 1024, 512);
        images.load("car04", R.drawable.car05, 100, 100, 1024, 512);
        images.load("car05", R.drawable.car06, 100, 100, 1024, 512);
        images.load("car06", R.drawable.car07, 100, 100, 1024, 512);
        Car3DActivity.loadProgress = 10;
        images.load("car_a_00", R.drawable.car_a_01, 100, 100, 128, 128);
        images.load("car_a_01", R.drawable.car_a_02, 100, 100, 128, 128);
        images.load("car_a_02", R.drawable.car_a_03, 100, 100, 128, 128);
        images.load("car_a_03", R.drawable.car_a_04, 100, 100, 128, 128);
        images.load("car_a_04", R.drawable.car_a_05, 100, 100, 128, 128);
        images.load("car_a_05", R.drawable.car_a_06, 100, 100, 128, 128);
        images.load("car_a_06", R.drawable.car_a_07, 100, 100, 128, 128);
        Car3DActivity.loadProgress = 11;
        images.load("car_b_00", R.drawable.car_b_01, 100, 100, 128, 128);
        images.load("car_b_01", R.drawable.car_b_02, 100, 100, 128, 128);
        images.load("car_b_02", R.drawable.car_b_03, 100, 100, 128, 128);
        images.load("car_b_03", R.drawable.car_b_04, 100, 100, 128, 128);
        images.load("car_b_04", R.drawable.car_b_05, 100, 100, 128, 128);
        images.load("car_b_05", R.drawable.car_b_06, 100, 100, 128, 128);
        images.load("car_b_06", R.drawable.car_b_07, 100, 100, 128, 128);
        Car3DActivity.loadProgress = 12;
        images.load("vcap_l", R.drawable.car3d_spbg_l, 100, 100, 16, 16);
        images.load("vcap_2", R.drawable.car3d_spbg_2, 100, 100, 16, 16);
        images.load("acceleration_2", R.drawable.acceleration_2, 100, 100, 300, 16);
        images.load("speed_2", R.drawable.car3d_speed_2, 100, 100, 168, 32);
        Car3DActivity.loadProgress = 13;
        images.load("start", R.drawable.ui_start, 100, 100, 512, 128);
        images.load("start_01", R.drawable.ui_start_01, 100, 100, 512, 128);
        images.load("free", R.drawable.ui_free_mode, 100, 100, 512, 128);
        images.load("free_01", R.drawable.ui_free_mode_01, 100, 100, 512, 128);
        images.load("ui_set", R.drawable.ui_set, 100, 100, 512, 128);
        images.load("ui_set_01", R.drawable.ui_set_01, 100, 100, 512, 128);
        images.load("ui_quit", R.drawable.ui_quit, 100, 100, 512, 128);
        images.load("ui_quit_01", R.drawable.ui_quit_01, 100, 100, 512, 128);
        Car3DActivity.loadProgress = 14;
        images.load("ui_mall", R.drawable.ui_mall, 100, 100, 150, 150);
        images.load("ui_help", R.drawable.ui_help, 100, 100, 256, 128);
        images.load("ui_about", R.drawable.ui_about, 100, 100, 256, 128);
        images.load("bas", R.drawable.button_more, 450, 388, 256, 128);
        images.load("button_duihuan", R.drawable.button_duihuan, 450, 388, 256, 128);
        images.load("ui_teach", R.drawable.ui_teach, 450, 388, 256, 64);
        Car3DActivity.loadProgress = 15;
        images.load("ui_after_the_model", R.drawable.ui_after_the_model, 100, 100, 512, 512);
        images.load("ui_after_the_model_01", R.drawable.ui_after_the_model_01, 100, 100, 512, 512);
        images.load("ui_standard_mode", R.drawable.ui_standard_mode, 100, 100, 512, 512);
        images.load("ui_standard_mode_01", R.drawable.ui_standard_mode_01, 100, 100, 512, 512);
        images.load("ui_survival_mode", R.drawable.ui_survival_mode, 100, 100, 512, 512);
        images.load("ui_survival_mode_01", R.drawable.ui_survival_mode_01, 100, 100, 512, 512);
        Car3DActivity.loadProgress = 16;
        images.load("ui_sound", R.drawable.ui_sound, 100, 100, 400, 100);
        images.load("ui_view_front", R.drawable.ui_view_front, 100, 100, 400, 100);
        images.load("ui_view_behind", R.drawable.ui_view_behind, 100, 100, 400, 100);
        images.load("ui_gravity_induction", R.drawable.ui_gravity_induction, 100, 100, 400, 100);
        images.load("ui_keyboard", R.drawable.ui_keyboard, 100, 100, 400, 100);
        images.load("ui_touch", R.drawable.ui_touch, 100, 100, 400, 100);
        Car3DActivity.loadProgress = 17;
        images.load("ui_display_general", R.drawable.ui_display_general, 100, 100, 400, 100);
        images.load("ui_display_best", R.drawable.ui_display_best, 100, 100, 400, 100);
        images.load("ui_sound_close", R.drawable.ui_sound_close, 100, 100, 400, 100);
        images.load("ui_sound_open", R.drawable.ui_sound_open, 100, 100, 400, 100);
        images.load("ui_music_close", R.drawable.ui_music_close, 100, 100, 400, 100);
        images.load("ui_music_open", R.drawable.ui_music_open, 100, 100, 400, 100);
        images.load("ui_vibration_close", R.drawable.ui_vibration_close, 100, 100, 400, 100);
        images.load("ui_vibration_open", R.drawable.ui_vibration_open, 100, 100, 400, 100);
        Car3DActivity.loadProgress = 18;
        images.load("maximum_speed", R.drawable.maximum_speed, 100, 100, 128, 32);
        images.load("acceleration", R.drawable.acceleration, 100, 100, 128, 32);
        images.load("control", R.drawable.control, 100, 100, 128, 32);
        images.load("acceleration_1", R.drawable.acceleration_1, 100, 100, 32, 32);
        images.load("acceleration_2", R.drawable.acceleration_2, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 19;
        images.load("0", R.drawable.c0, 100, 100, 32, 32);
        images.load("1", R.drawable.c1, 100, 100, 32, 32);
        images.load("2", R.drawable.c2, 100, 100, 32, 32);
        images.load("3", R.drawable.c3, 100, 100, 32, 32);
        images.load("4", R.drawable.c4, 100, 100, 32, 32);
        images.load("5", R.drawable.c5, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 20;
        images.load("6", R.drawable.c6, 100, 100, 32, 32);
        images.load("7", R.drawable.c7, 100, 100, 32, 32);
        images.load("8", R.drawable.c8, 100, 100, 32, 32);
        images.load("9", R.drawable.c9, 100, 100, 32, 32);
        images.load(".", R.drawable.dot_03, 100, 100, 32, 32);
        images.load("s", R.drawable.s, 100, 100, 32, 32);
        images.load("km", R.drawable.km, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 21;
        images.load("m0", R.drawable.m0, 100, 100, 32, 32);
        images.load("m1", R.drawable.m1, 100, 100, 32, 32);
        images.load("m2", R.drawable.m2, 100, 100, 32, 32);
        images.load("m3", R.drawable.m3, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 22;
        images.load("m4", R.drawable.m4, 100, 100, 32, 32);
        images.load("m5", R.drawable.m5, 100, 100, 32, 32);
        images.load("m6", R.drawable.m6, 100, 100, 32, 32);
        images.load("m7", R.drawable.m7, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 23;
        images.load("m8", R.drawable.m8, 100, 100, 32, 32);
        images.load("m9", R.drawable.m9, 100, 100, 32, 32);
        images.load("s0", R.drawable.s0, 100, 100, 32, 32);
        images.load("s1", R.drawable.s1, 100, 100, 32, 32);
        images.load("s2", R.drawable.s2, 100, 100, 32, 32);
        images.load("s3", R.drawable.s3, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 24;
        images.load("s4", R.drawable.s4, 100, 100, 32, 32);
        images.load("s5", R.drawable.s5, 100, 100, 32, 32);
        images.load("s6", R.drawable.s6, 100, 100, 32, 32);
        images.load("s7", R.drawable.s7, 100, 100, 32, 32);
        images.load("s8", R.drawable.s8, 100, 100, 32, 32);
        images.load("s9", R.drawable.s9, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 25;
        images.load("sm0", R.drawable.sm0, 100, 100, 32, 32);
        images.load("sm1", R.drawable.sm1, 100, 100, 32, 32);
        images.load("sm2", R.drawable.sm2, 100, 100, 32, 32);
        images.load("sm3", R.drawable.sm3, 100, 100, 32, 32);
        images.load("sm4", R.drawable.sm4, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 26;
        images.load("sm5", R.drawable.sm5, 100, 100, 32, 32);
        images.load("sm6", R.drawable.sm6, 100, 100, 32, 32);
        images.load("sm7", R.drawable.sm7, 100, 100, 32, 32);
        images.load("sm8", R.drawable.sm8, 100, 100, 32, 32);
        images.load("sm9", R.drawable.sm9, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 27;
        images.load("sdm_0", R.drawable.sdm_0, 100, 100, 32, 32);
        images.load("sdm_1", R.drawable.sdm_1, 100, 100, 32, 32);
        images.load("sdm_2", R.drawable.sdm_2, 100, 100, 32, 32);
        images.load("sdm_3", R.drawable.sdm_3, 100, 100, 32, 32);
        images.load("sdm_4", R.drawable.sdm_4, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 28;
        images.load("sdm_5", R.drawable.sdm_5, 100, 100, 32, 32);
        images.load("sdm_6", R.drawable.sdm_6, 100, 100, 32, 32);
        images.load("sdm_7", R.drawable.sdm_7, 100, 100, 32, 32);
        images.load("sdm_8", R.drawable.sdm_8, 100, 100, 32, 32);
        images.load("sdm_9", R.drawable.sdm_9, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 29;
        images.load("sdm_jl", R.drawable.sdm_jl, 100, 100, 128, 32);
        images.load("sdm_no1", R.drawable.sdm_no1, 100, 100, 128, 32);
        images.load("sdm_no2", R.drawable.sdm_no2, 100, 100, 128, 32);
        images.load("sdm_no3", R.drawable.sdm_no3, 100, 100, 128, 32);
        Car3DActivity.loadProgress = 30;
        images.load("s_jia", R.drawable.s_jia, 100, 100, 32, 32);
        images.load("s_jian", R.drawable.s_jian, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 31;
        images.load("s_buy", R.drawable.goumai_ui, 100, 100, 512, 256);
        images.load("s_left", R.drawable.left_02, 100, 100, 32, 32);
        images.load("s_right", R.drawable.right_02, 100, 100, 32, 32);
        images.load("item0", R.drawable.ui_jisu, 100, 100, 256, 64);
        Car3DActivity.loadProgress = 32;
        images.load("item1", R.drawable.ui_liehuo, 100, 100, 256, 64);
        images.load("item2", R.drawable.ui_shuanglei, 100, 100, 256, 64);
        images.load("item3", R.drawable.ui_anying, 100, 100, 256, 64);
        images.load("buyMoney", R.drawable.ui_goumai, 100, 100, 256, 64);
        images.load("ui_return", R.drawable.ui_return, 100, 100, 128, 64);
        Car3DActivity.loadProgress = 33;
        images.load("ui_shuliang", R.drawable.ui_shuliang, 100, 100, 128, 32);
        images.load("ui_zongjia", R.drawable.ui_zongjia, 100, 100, 128, 32);
        images.load("ui_sure", R.drawable.ui_sure, 100, 100, 128, 64);
        images.load("wan", R.drawable.wan, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 34;
        images.load("reward01", R.drawable.reward01, 100, 100, 256, 128);
        images.load("reward02", R.drawable.reward02, 100, 100, 256, 128);
        images.load("reward03", R.drawable.reward03, 100, 100, 256, 128);
        Car3DActivity.loadProgress = 35;
        images.load("sd_name1", R.drawable.sd_name01, 100, 100, 256, 64);
        images.load("sd_name2", R.drawable.sd_name02, 100, 100, 256, 64);
        images.load("sd_name3", R.drawable.sd_name03, 100, 100, 256, 64);
        images.load("sd_name4", R.drawable.sd_name04, 100, 100, 256, 64);
        images.load("sd_name5", R.drawable.sd_name05, 100, 100, 256, 64);
        Car3DActivity.loadProgress = 36;
        images.load("sd_name6", R.drawable.sd_name06, 100, 100, 256, 64);
        images.load("sd_name7", R.drawable.sd_name07, 100, 100, 256, 64);
        images.load("sd_name8", R.drawable.sd_name08, 100, 100, 256, 64);
        images.load("sd_name9", R.drawable.sd_name09, 100, 100, 256, 64);
        images.load("sd_name10", R.drawable.sd_name10, 100, 100, 256, 64);
        images.load("sd_name11", R.drawable.sd_name11, 100, 100, 256, 64);
        Car3DActivity.loadProgress = 37;
        images.load("sd_name12", R.drawable.sd_name12, 100, 100, 256, 64);
        images.load("sd_name13", R.drawable.sd_name13, 100, 100, 256, 64);
        images.load("sd_name14", R.drawable.sd_name14, 100, 100, 256, 64);
        images.load("sd_name15", R.drawable.sd_name15, 100, 100, 256, 64);
        images.load("sd_name16", R.drawable.sd_name16, 100, 100, 256, 64);
        Car3DActivity.loadProgress = 38;
        images.load("sd_name17", R.drawable.sd_name17, 100, 100, 256, 64);
        images.load("sd_name18", R.drawable.sd_name18, 100, 100, 256, 64);
        images.load("sd_name19", R.drawable.sd_name19, 100, 100, 256, 64);
        images.load("sd_name20", R.drawable.sd_name20, 100, 100, 256, 64);
        images.load("sd_name21", R.drawable.sd_name21, 100, 100, 256, 64);
        Car3DActivity.loadProgress = 39;
        images.load("sd_name22", R.drawable.sd_name22, 100, 100, 256, 64);
        images.load("money01", R.drawable.money01, 100, 100, 256, 64);
        images.load("money02", R.drawable.money02, 100, 100, 256, 64);
        images.load("s_money04", R.drawable.s_money04, 100, 100, 256, 64);
        images.load("xian", R.drawable.xian, 100, 100, 1024, 256);
        Car3DActivity.loadProgress = 40;
        images.load("best", R.drawable.best, 100, 100, 256, 64);
        images.load("afte_the_model", R.drawable.afte_the_model, 100, 100, 256, 64);
        images.load("standard_mode", R.drawable.standard_mode, 100, 100, 256, 64);
        images.load("survival_mode", R.drawable.survival_mode, 100, 100, 256, 64);
        Car3DActivity.loadProgress = 41;
        images.load("ui_shop", R.drawable.ui_shop, 100, 100, 256, 64);
        images.load("ui_boostico", R.drawable.ui_boostico, 100, 100, 512, 64);
        images.load("ui_minesico", R.drawable.ui_minesico, 100, 100, 512, 64);
        images.load("ui_missico", R.drawable.ui_missico, 100, 100, 512, 64);
        Car3DActivity.loadProgress = 42;
        images.load("ui_miss2ico", R.drawable.ui_miss2ico, 100, 100, 512, 64);
        images.load("ui_money", R.drawable.ui_money, 100, 100, 512, 64);
        images.load("ui_money_01", R.drawable.ui_money_01, 100, 100, 512, 64);
        images.load("ui_boostico_01", R.drawable.ui_boostico_01, 100, 100, 512, 64);
        images.load("ui_minesico_01", R.drawable.ui_minesico_01, 100, 100, 512, 64);
        images.load("ui_missico_01", R.drawable.ui_missico_01, 100, 100, 512, 64);
        Car3DActivity.loadProgress = 43;
        images.load("ui_miss2ico_01", R.drawable.ui_miss2ico_01, 100, 100, 512, 64);
        images.load("ui_mall_01", R.drawable.ui_mall_01, 100, 100, 128, 64);
        images.load("ui_set_logo", R.drawable.ui_set_02, 100, 100, 128, 64);
        Car3DActivity.loadProgress = 44;


        this.lockTexture = images.get("lock");
        // Sprite for the current track's preview image. Its texture id is set to -1 so onDrawFrame
        // uploads the right image lazily on the first frame that needs it.
        this.ui_name = new Sprite(
                gl,
                220,140,context
                .getResources()
                .openRawResource(GameData.trackImages[GameData.levelTracks[0]]),
                (byte) 0);
        this.ui_name.textures[0] = -1;

        Car3DActivity.loadProgress = 45;

        // Forces screenState to the main menu and then switches back to the saved state, so
        // switchState runs its refresh or reminder logic for whatever screen was active before
        // loading.
        final int ss = screenState;
        screenState = STATE_MAIN_MENU;
        switchState(ss);

        carConfigs = new Car[7];
        Car3DActivity.loadProgress = 46;

        // Creates the seven cars after CarFactory is set up. Slots 0–4 use factory ids 0–4, and
        // slots 5 and 6 use ids 7 and 8. loadIndex is a shared static counter that ends at 7.
        CarFactory.init(gl, context);
        loadIndex = 0;
        while (loadIndex < 7) {
            if (loadIndex >= 5) {
                carConfigs[loadIndex] = CarFactory.create(loadIndex + 2);
            } else {
                carConfigs[loadIndex] = CarFactory.create(loadIndex);
            }
            loadIndex = loadIndex + 1;
        }
        Car3DActivity.loadProgress = 58;
    }
}
