/*
 * Runs the in-game screen of a MIDP game as a state machine. update advances one tick and paint
 * draws the matching frame, both switching on the byte field state, which selects play, message,
 * cutscene, dialog, pause, room change or game over. In play, held and pressed keys move the
 * player and open other screens. A queue of collision events is then drained to pick the current
 * pickup, interactable and target, fire room triggers, toggle levers and detect region crossings.
 * showMessage, showDialog, startChoice and startCutscene switch states, the three runStory methods
 * step scripted scenes read word by word from text resources, and enterRoom rebuilds the room and
 * resets per-room state. The player and world are static, so they outlive a single GameScreen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements GameHandler {

    /**
     * Rebuilt by enterRoom on each room entry. Pickups, triggers, levers and cutscenes remove and
     * insert sprites in it.
     */
    public RoomMap map;
    /**
     * Replaced along with map in enterRoom and sized 240 by 320. After the event drain in each
     * play tick it is recentred on the player.
     */
    public SceneView view;
    private InputState keyState;
    /**
     * Static and created only by the first GameScreen, so its position and facing carry over to
     * later instances. Positions are in 1/1024 of a whole unit, as the shift by 10 in enterRoom
     * shows.
     */
    public static Player player;
    private static World world;
    /**
     * Counts play ticks and scripted walk steps since room entry. State 7 reuses it as the step
     * counter of the game-over sequence that paint advances.
     */
    public static int tickCount;
    /**
     * Set by onLeave and onPause. onEnter restarts the music only when this is true.
     */
    private boolean paused = false;
    public final MidiPlayer music;
    /**
     * Collision events drained once per play tick. Types 3, 4 and 5 are handled, each with its
     * objects in args.
     */
    private ActionQueue eventQueue = ActionQueue.create();
    /**
     * Item the player overlaps and can take with the 16777216 press. It is dropped as soon as the
     * player no longer overlaps it.
     */
    private Entity pickup;
    /**
     * State 1 object reported by a type 3 event. The first tick of a facing change clears it.
     */
    private Entity interactable;
    /**
     * Last trap, lever or state 7 object contacted. Leaving its overlap clears it, which is what
     * lets the same lever toggle again on a later contact.
     */
    private Entity target;
    /**
     * Ticks left before a trap may hurt again. applyPenalty sets 16 and each play tick subtracts
     * 1, so damage can repeat once it is negative, 17 ticks later.
     */
    private int stunTimer;
    /**
     * Index into Config.shakeX and Config.shakeY. It cycles 0 to 3 while Config.shaking is on and
     * stays 0 otherwise.
     */
    private int frameIndex;
    /**
     * Screen mode: 0 room change pending, 1 play, 2 message, 3 cutscene, 4 dialog, 5 paused, 7
     * game over.
     */
    private byte state;
    /**
     * Text for the box. Each inner array is passed whole to textBox.setText, and state 4 feeds the
     * entries in order through lineIndex.
     */
    private String[][] dialogLines;
    private final TextBox textBox;
    /**
     * Next entry of dialogLines to load in state 4. Once it reaches dialogLines.length, the last
     * entry is the one showing.
     */
    private int lineIndex;
    /**
     * Region number, 1 to 34, that the player crossed into. Case 0 of update uses it as the index
     * into the EnemyStats target arrays.
     */
    private int exitRegion;
    /**
     * Key hint taken from MenuText.keyHints and drawn at the bottom during play. enterRoom sets it
     * to null.
     */
    private String hudText;
    /**
     * In play this is 1 while a hint applies and counts down once none does. During the intro
     * tutorial it instead picks which HUD part paint points at.
     */
    private byte hintTimer;
    /**
     * How far the hint text has slid up from the bottom edge. It moves 4 per tick and is drawn
     * only while above 0.
     */
    private byte textOffset;
    /**
     * Slide distance that reveals one line of hint text: the font height plus 4.
     */
    private byte textLimit;
    /**
     * Event posted to eventQueue when the current message closes, either in update case 2 or in
     * onPause.
     */
    private CollisionEvent pendingReply;
    private String message;
    private byte messageTimer;
    /**
     * True when state 4 ends in a yes/no choice to use the interactable's required item.
     */
    private boolean hasChoice;
    /**
     * Portraits indexed by sceneStep. paint loads an empty slot from /img/(13+sceneStep).png, and
     * the game-over sequence replaces the array with five frames.
     */
    private Image[] sceneImages = new Image[4];
    /**
     * Portrait index for paint, taken from the leading number of each story line. Values of 4 and
     * up draw no portrait.
     */
    private int sceneStep;
    /**
     * Cutscene selector read in update case 3. Values 1 to 3 run the runStory methods, and 4 to 6
     * run the inline scripted walks.
     */
    private byte sceneType;
    /**
     * Step and tick counter inside the current cutscene. startCutscene resets both to 0.
     */
    private byte subState;
    private int subTimer;
    /**
     * Open story or tutorial script. It is read word by word, and currentLine tells where one
     * script line ends.
     */
    private WordReader storyScript;
    /**
     * Extra sprite placed beside the player during story scenes and removed when each scene ends.
     */
    private Entity sceneSprite;
    /**
     * Countdown state for timed rooms. enterRoom turns it on, at 3:00.00, only for room 10.
     */
    private boolean hasTimer = false;
    private int minutes = 0;
    private int seconds = 0;
    private int centiseconds = 0;
    /**
     * Digit strip drawn with frame (d + 9) % 10 for digit d and frame 10 for the separator.
     */
    private SpriteSheet timerDigits;
    /**
     * Health bar width in pixels, recomputed at the end of every update as 40 * stamina /
     * staminaFull. It can go negative, and drawHud clamps that to 0.
     */
    private int health = 40;
    /**
     * Loaded on first use by drawHud.
     */
    private Image healthIcon;
    private Image batteryIcon;
    private Image batteryFill;
    private Image cornerIcon;
    // Every method returns early unless its check value matches the one in BuildFlags.
    public static int checkKey0 = 60009;
    public static int checkKey1 = 22472;
    public static int checkKey2 = 16434;
    public static int checkKey3 = 5148;
    public static int checkKey4 = 26345;
    public static int checkKey5 = 35400;
    public static int checkKey6 = 17263;
    public static int checkKey7 = 23475;

    /**
     * Loads the image tables and reuses the static player and world if an earlier instance made
     * them. It then loads the music and a 230-pixel-wide text box and enters the start room named
     * in GameState, which leaves the screen in play or in a cutscene.
     */
    public GameScreen() {
        ImageTable.init();
        ImageBank.init();
        if (player == null) {
            player = new Player();
            world = new World();
        }
        frameIndex = 0;
        Config.shaking = false;
        keyState = GameState.input;
        music = MidiPlayer.load("/sound/bgm.mid");
        textBox = new TextBox(230, Config.textBoxHeight, Config.font);
        textLimit = (byte) (4 + Layout.fontHeight);
        message = null;
        enterRoom(GameState.startRoom, GameState.startX, GameState.startY, GameState.startDir);
    }

    /**
     * Advances one tick: counts frames, steps the shake index, runs the handler for the current
     * state and, in every state, recomputes health from stamina at the end.
     */
    public final void update() {
        if (checkKey1 != BuildFlags.values[1]) {
            return;
        }
        Config.frameCount++;
        if (Config.shaking) {
            // (frameIndex + 1) % 4 walks 0, 1, 2, 3 and wraps back to 0.
            frameIndex = (frameIndex + 1) % 4;
        } else {
            frameIndex = 0;
        }
        switch (state) {
            case 0:
                // exitRegion was set by a region crossing. The target arrays give the room it leads
                // to, its entry point in whole units and its facing.
                enterRoom(EnemyStats.targetRoom[exitRegion], EnemyStats.targetX[exitRegion], EnemyStats.targetY[exitRegion], EnemyStats.targetDir[exitRegion]);
                break;
            case 1:
                {
                    // These counters fall on every play tick, so battery and stamina drain even
                    // while the player stands still.
                    GameScreen.tickCount++;
                    Entity.tick++;
                    stunTimer--;
                    if (Config.hurtFlash > 0) {
                        Config.hurtFlash--;
                    }
                    GameState.battery--;
                    GameState.stamina--;
                    // Only the first held bit in this chain counts, so one direction acts per
                    // tick. A new direction first turns the player and drops the interactable
                    // without moving. Holding it on later ticks moves 4096, which is 4 whole
                    // units. world.place runs in both cases.
                    if (keyState.isHeld(1048576)) {
                        if (player.flags != 1048576) {
                            player.flags = 1048576;
                            interactable = null;
                        } else {
                            player.move(0, -4096);
                        }
                        world.place(player);
                    } else if (keyState.isHeld(2097152)) {
                        if (player.flags != 2097152) {
                            player.flags = 2097152;
                            interactable = null;
                        } else {
                            player.move(0, 4096);
                        }
                        world.place(player);
                    } else if (keyState.isHeld(4194304)) {
                        if (player.flags != 4194304) {
                            player.flags = 4194304;
                            interactable = null;
                        } else {
                            player.move(-4096, 0);
                        }
                        world.place(player);
                    } else if (keyState.isHeld(8388608)) {
                        if (player.flags != 8388608) {
                            player.flags = 8388608;
                            interactable = null;
                        } else {
                            player.move(4096, 0);
                        }
                        world.place(player);
                    } else {
                        // No direction bit is held, so the player is marked as not moving.
                        player.moving = false;
                    }
                    // Only one press per tick is handled, since the else-if chain takes the first
                    // matching bit in this order.
                    if (keyState.wasPressed(16777216)) {
                        // A pickup takes priority over the interactable, which takes priority over
                        // a state 7 target. The HUD hint below uses the same order.
                        if (pickup != null) {
                            // Taking an active item sets its flag in GameState.flags, removes its
                            // sprite, adds its id to the inventory and shows a "got <name>"
                            // message, which moves the screen to state 2.
                            if (pickup.isActive(1)) {
                                GameState.flags[pickup.flags] = 1;
                                map.removeSprite(pickup);
                                GameState.inventory.add(ItemRegistry.items[pickup.itemIndex].id);
                                showMessage(new StringBuffer("得到了").append(ItemRegistry.items[pickup.itemIndex].name).toString(), null);
                                pickup = null;
                            }
                        } else if (interactable != null) {
                            if (interactable.isActive(1)) {
                                // Only interactables in state 1 respond, and startChoice opens
                                // their description dialog.
                                switch (interactable.state) {
                                    case 1:
                                        startChoice();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (target != null && target.state == 7) {
                            // For a state 7 target, input passes to a DelayedAction built with
                            // this screen.
                            keyState.switchTo(new DelayedAction(this));
                        }
                    } else if (keyState.wasPressed(262144)) {
                        // This bit pauses from play directly, and update case 5 waits for the
                        // resume keys.
                        state = 5;
                    } else if (keyState.wasPressed(131072)) {
                        // These presses hand input to another screen through keyState.switchTo,
                        // passing this instance so that screen can refer back to it.
                        keyState.switchTo(new GameMenuScreen(this));
                    } else if (keyState.wasPressed(1024)) {
                        keyState.switchTo(new MapScreen(this, this));
                    } else if (keyState.wasPressed(2048)) {
                        keyState.switchTo(new InventoryScreen(this, this));
                    }
                    // Timed rooms drain 5 centiseconds per tick. From 3:00.00 that is 3600 ticks
                    // to zero. Once minutes goes below 0 the time-up message is shown, and case 2
                    // ends the game when it closes.
                    if (hasTimer) {
                        centiseconds -= 5;
                        if (centiseconds < 0) {
                            centiseconds += 100;
                            seconds--;
                            if (seconds < 0) {
                                seconds += 60;
                                minutes--;
                                if (minutes < 0) {
                                    showMessage("时间到了。", null);
                                }
                            }
                        }
                    } else {
                        // This is checked only in rooms without a timer. showMessage moves to
                        // state 2, and when the message closes, case 2 ends the game because
                        // health is still 0 or less.
                        if (health <= 0) {
                            showMessage("没有体力了。", null);
                        }
                        // The first tick under 2000 with flag 22 unset shows the warning dialog
                        // and sets the flag. After that, the out-of-power message appears only
                        // once battery is below 0, and closing that message ends the game.
                        if (GameState.battery < 2000) {
                            if (GameState.flags[22] == 0) {
                                GameState.flags[22] = 1;
                                dialogLines = new String[2][1];
                                dialogLines[0][0] = "电池快要没电了。";
                                dialogLines[1][0] = "我最好更换电池，如果手电筒灭了的话游戏就会失败。";
                                showDialog(dialogLines);
                            } else if (GameState.battery < 0) {
                                showMessage("手电筒没电了。", null);
                            }
                        }
                    }
                    // Standing on a trap keeps hurting. Each tick the target still overlaps, an
                    // active state 3 target deals damage again once stunTimer is negative. Leaving
                    // the target clears it.
                    if (target != null) {
                        if (player.overlaps(target)) {
                            if (target.state == 3 && target.isActive() && stunTimer < 0) {
                                applyPenalty();
                            }
                        } else {
                            target = null;
                        }
                    }
                    if (pickup != null && !player.overlaps(pickup)) {
                        pickup = null;
                    }
                    // While a hint applies, hintTimer holds 1. When none applies, it counts down
                    // to 0, which starts hiding the text.
                    if (pickup != null) {
                        hudText = MenuText.keyHints[0];
                        hintTimer = 1;
                    } else if (interactable != null) {
                        hudText = MenuText.keyHints[1];
                        hintTimer = 1;
                    } else if (target != null && target.state == 7) {
                        hudText = MenuText.keyHints[2];
                        hintTimer = 1;
                    } else if (hintTimer > 0) {
                        hintTimer--;
                    }
                    // Slides the hint in or out by 4 per tick. With a font height of 12, textLimit
                    // is 16, so showing goes -2, 2, 6, 10, 14, 18 and stops. Hiding steps back
                    // down to -2.
                    if (hintTimer > 0) {
                        if (textOffset < textLimit) {
                            textOffset += 4;
                        }
                    } else if (textOffset > -2) {
                        textOffset -= 4;
                    }
                    // Drains every queued event this tick. When the queue is empty, the view is
                    // recentred on the player and the loop ends.
                    do {
                        if (eventQueue.isEmpty()) {
                            view.centerOn(GameScreen.player.x, GameScreen.player.y);
                            break;
                        }
                        CollisionEvent event = eventQueue.next();
                        switch (event.type) {
                            // A type 3 event from the player against a state 1 object makes that
                            // object the interactable.
                            case 3:
                                {
                                    MapObject source = (MapObject) event.args[0];
                                    MapObject other = (MapObject) event.args[1];
                                    if (source == GameScreen.player) {
                                        switch (other.state) {
                                            case 1:
                                                interactable = (Entity) other;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                }
                            case 4:
                                {
                                    MapObject source = (MapObject) event.args[0];
                                    MapObject other = (MapObject) event.args[1];
                                    // A type 4 event counts only when the player is the source and
                                    // really overlaps the other object. The other object's state
                                    // picks the reaction.
                                    if (source == GameScreen.player && source.overlaps(other)) {
                                        switch (other.state) {
                                            case 2:
                                                pickup = (Entity) other;
                                                break;
                                            case 3:
                                                {
                                                    Entity trap = (Entity) other;
                                                    // A trap hurts on first contact, or again once
                                                    // stunTimer has run out. An inactive trap is still
                                                    // stored as target, so the per-tick overlap check
                                                    // can hurt later if it becomes active.
                                                    if (target != trap || stunTimer < 0) {
                                                        if (trap.isActive()) {
                                                            applyPenalty();
                                                        }
                                                        target = trap;
                                                    }
                                                    break;
                                                }
                                            case 4:
                                                {
                                                    Entity trigger = (Entity) other;
                                                    // Room triggers keyed by the entity's flags value.
                                                    // Triggers 17, 18 and 19 are removed after their
                                                    // first contact, while 23, 25 and 26 stay on the map
                                                    // and can fire again whenever their conditions hold.
                                                    switch (trigger.flags) {
                                                        case 17:
                                                            if (GameState.flags[17] == 0) {
                                                                startCutscene(2);
                                                            }
                                                            // Trigger 17 is removed even when flag 17 is already
                                                            // set, so the scene of runStorySeven starts from it
                                                            // at most once per room build.
                                                            map.removeSprite(other);
                                                            break;
                                                        case 18:
                                                            if (GameState.flags[18] == 0) {
                                                                GameState.flags[18] = 1;
                                                                dialogLines = new String[2][];
                                                                dialogLines[0] = new String[1];
                                                                dialogLines[0][0] = "好可怕的机关……";
                                                                dialogLines[1] = new String[2];
                                                                dialogLines[1][0] = "但是对面似乎有什么东西……";
                                                                dialogLines[1][1] = "摸清这个机关的变化规律，抓紧时机跑过去吧。";
                                                                showDialog(dialogLines);
                                                            }
                                                            map.removeSprite(other);
                                                            break;
                                                        case 19:
                                                            if (GameState.flags[19] == 0) {
                                                                GameState.flags[19] = 1;
                                                                dialogLines = new String[2][1];
                                                                dialogLines[0][0] = "这里遍地都是尖刺。";
                                                                dialogLines[1][0] = "通过时要小心一点，不要被刺到。";
                                                                showDialog(dialogLines);
                                                            }
                                                            map.removeSprite(other);
                                                            break;
                                                        case 23:
                                                            startCutscene(5);
                                                            break;
                                                        case 25:
                                                            if (!GameState.inventory.contains(1)) {
                                                                startCutscene(4);
                                                            }
                                                            break;
                                                        case 26:
                                                            if (GameState.flags[27] > 0 && !GameState.inventory.contains(8)) {
                                                                startCutscene(6);
                                                            }
                                                            break;
                                                        case 28:
                                                            // Trigger 28 stops the music and hands input to a
                                                            // ResumeAction.
                                                            if (music.playing) {
                                                                music.stop();
                                                            }
                                                            keyState.switchTo(new ResumeAction());
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                }
                                            case 6:
                                                // A lever acts once per contact, because target !=
                                                // other blocks repeats while the player stays on it.
                                                // rotation steps by 3 in a cycle of 6, so it
                                                // alternates between two values such as 0 and 3.
                                                if (target != other) {
                                                    target = (Entity) other;
                                                    target.rotation = (target.rotation + 3) % 6;
                                                    // Toggles this lever's switch bits, kept to the low 22
                                                    // bits: 0110 with mask 0011 gives 0101.
                                                    GameState.switchState = (GameState.switchState ^ target.switchMask) & 0x3fffff;
                                                    // Config.counter counts toggles for the hint below.
                                                    // runStoryThree's tutorial also writes delays into
                                                    // it, so this count starts from whatever value was
                                                    // left there.
                                                    Config.counter++;
                                                    // When the switch bits equal switchTarget, the door
                                                    // opens once and flag 21 is set. Otherwise, after
                                                    // more than 50 toggles, a one-time hint recorded in
                                                    // flag 20 appears, worded by whether item 9 is held.
                                                    if (GameState.switchState == GameState.switchTarget && GameState.flags[21] == 0) {
                                                        GameState.flags[21] = 1;
                                                        map.removeSprite(map.door);
                                                        dialogLines = new String[1][1];
                                                        dialogLines[0][0] = "听到了开门的声音。";
                                                        showDialog(dialogLines);
                                                        map.door = null;
                                                        sceneImages[0] = null;
                                                    } else if (Config.counter > 50 && GameState.flags[20] == 0) {
                                                        GameState.flags[20] = 1;
                                                        dialogLines = new String[1][1];
                                                        if (GameState.inventory.contains(9)) {
                                                            dialogLines[0][0] = "这机关是不是和刚才捡到的卷轴有所关联？";
                                                        } else {
                                                            dialogLines[0][0] = "真是复杂的机关。不如先折返回去找找线索吧。";
                                                        }
                                                        showDialog(dialogLines);
                                                    }
                                                }
                                                break;
                                            case 7:
                                                target = (Entity) other;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                }
                            case 5:
                                {
                                    // Type 5 carries the mover and its from and to points. State 4
                                    // also queues this type when an item is used, from the
                                    // player's cell to the object's cell, so using an item on an
                                    // object that stands in an exit region sends the player
                                    // through.
                                    MapObject mover = (MapObject) event.args[0];
                                    Point from = (Point) event.args[1];
                                    Point to = (Point) event.args[2];
                                    if (mover == GameScreen.player) {
                                        byte fromRegion = map.getTileType(from.x, from.y);
                                        byte toRegion = map.getTileType(to.x, to.y);
                                        // Crossing into a region numbered 1..34 starts a room
                                        // change. The next tick, in state 0, enters the room
                                        // that exitRegion leads to.
                                        if (toRegion > 0 && fromRegion != toRegion && toRegion < 35) {
                                            ActionQueue.reset();
                                            state = 0;
                                            exitRegion = toRegion;
                                        }
                                    }
                                    break;
                                }
                            default:
                                break;
                        }
                    } while (true);
                    break;
                }
            case 2:
                // The message stays for 20 ticks. After that, play resumes with the pending event
                // queued, unless health, battery or the timed room's time has run out.
                if (--messageTimer < 0) {
                    if (health > 0 && GameState.battery >= 0 && (!hasTimer || minutes >= 0)) {
                        state = 1;
                        message = null;
                        if (pendingReply != null) {
                            eventQueue.post(pendingReply);
                            pendingReply = null;
                        }
                        break;
                    }
                    // tickCount restarts so the game-over sequence in paint begins at its
                    // first step.
                    GameScreen.tickCount = 0;
                    state = 7;
                    break;
                }
                break;
            case 3:
                // Types 1 to 3 run the runStory methods. Types 4 to 6 show one line of text and
                // then walk the player 3000 per tick, about 2.9 units, until a fixed coordinate is
                // passed, and then return to play.
                switch (sceneType) {
                    case 1:
                        runStoryThree();
                        break;
                    case 2:
                        runStorySeven();
                        break;
                    case 3:
                        runStoryTwelve();
                        break;
                    case 4:
                        switch (subState) {
                            case 0:
                                dialogLines = new String[1][1];
                                dialogLines[0][0] = "到达每一个房间，都最好仔细调查一番。先看看这个房间能够找到什么吧！";
                                textBox.setText(dialogLines[0]);
                                subState = 1;
                                sceneStep = 0;
                                break;
                            case 1:
                                // 17170432 is 16777216 | 262144 | 131072, the three bits used
                                // singly in play, so any of them advances the text.
                                if (keyState.wasPressed(17170432)) {
                                    textBox.advance();
                                }
                                if (textBox.isDone()) {
                                    subState = 2;
                                }
                                break;
                            case 2:
                                // Walks along positive y until y reaches 90112, which is 88 units.
                                // Each step also counts a tick.
                                if (GameScreen.player.y < 90112) {
                                    GameScreen.tickCount++;
                                    GameScreen.player.flags = 2097152;
                                    GameScreen.player.move(0, 3000);
                                    GameScreen.player.moving = true;
                                    GameScreen.world.place(GameScreen.player);
                                    view.centerOn(GameScreen.player.x, GameScreen.player.y);
                                } else {
                                    GameScreen.player.moving = false;
                                    state = 1;
                                    dialogLines = null;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        switch (subState) {
                            case 0:
                                dialogLines = new String[1][1];
                                dialogLines[0][0] = "这里快要塌了，赶快逃出去吧。";
                                textBox.setText(dialogLines[0]);
                                subState = 1;
                                sceneStep = 0;
                                break;
                            case 1:
                                if (keyState.wasPressed(17170432) && !textBox.isDone()) {
                                    textBox.advance();
                                }
                                if (textBox.isDone()) {
                                    subState = 2;
                                }
                                break;
                            case 2:
                                // Walks along negative y until y is at most 153600, which is 150
                                // units.
                                if (GameScreen.player.y > 153600) {
                                    GameScreen.tickCount++;
                                    GameScreen.player.flags = 1048576;
                                    GameScreen.player.move(0, -3000);
                                    GameScreen.player.moving = true;
                                    GameScreen.world.place(GameScreen.player);
                                    view.centerOn(GameScreen.player.x, GameScreen.player.y);
                                } else {
                                    GameScreen.player.moving = false;
                                    state = 1;
                                    dialogLines = null;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        switch (subState) {
                            case 0:
                                dialogLines = new String[1][1];
                                dialogLines[0][0] = "我还没有找到钥匙。";
                                textBox.setText(dialogLines[0]);
                                subState = 1;
                                sceneStep = 0;
                                break;
                            case 1:
                                if (keyState.wasPressed(17170432) && !textBox.isDone()) {
                                    textBox.advance();
                                }
                                if (textBox.isDone()) {
                                    subState = 2;
                                }
                                break;
                            case 2:
                                // Walks along negative x until x is at most 460800, which is 450
                                // units.
                                if (GameScreen.player.x > 460800) {
                                    GameScreen.tickCount++;
                                    GameScreen.player.flags = 4194304;
                                    GameScreen.player.move(-3000, 0);
                                    GameScreen.player.moving = true;
                                    GameScreen.world.place(GameScreen.player);
                                    view.centerOn(GameScreen.player.x, GameScreen.player.y);
                                } else {
                                    GameScreen.player.moving = false;
                                    state = 1;
                                    dialogLines = null;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                // While entries remain to load or the box is not on its last page, a confirm press
                // advances the text. Only after the final page do the closing keys below apply.
                if ((lineIndex < dialogLines.length) || !textBox.isLastPage()) {
                    if (keyState.wasPressed(17170432)) {
                        textBox.advance();
                    }
                } else {
                    if (hasChoice) {
                        // 16908288 is 16777216 | 131072, so either bit accepts. Accepting sets the
                        // object's flag, removes it, and shows a "used <item>" message that
                        // carries a type 5 event. That event is posted when the message closes.
                        if (keyState.wasPressed(16908288)) {
                            GameState.flags[interactable.flags] = 1;
                            map.removeSprite(interactable);
                            showMessage(new StringBuffer("使用了").append(ItemRegistry.items[interactable.requiredItem].name).toString(), new CollisionEvent(5, new Object[] {player, map.getTileCell(player), map.getTileCell(interactable)}));
                            interactable = null;
                            sceneImages[0] = null;
                            dialogLines = null;
                        } else if (keyState.wasPressed(262144)) {
                            sceneImages[0] = null;
                            state = 1;
                            dialogLines = null;
                        }
                    } else {
                        // Without a choice, any of the three confirm bits closes the dialog.
                        if (keyState.wasPressed(17170432)) {
                            sceneImages[0] = null;
                            state = 1;
                            dialogLines = null;
                        }
                    }
                }
                // Loads the next entry once the box has shown everything. showDialog and
                // startChoice leave the box done, so entry 0 loads on the first tick in state 4.
                if (textBox.isDone() && lineIndex < dialogLines.length) {
                    textBox.setText(dialogLines[lineIndex++]);
                }
                break;
            case 5:
                // 263168 is 262144 | 1024, so either bit resumes play.
                if (keyState.wasPressed(263168)) {
                    state = 1;
                }
                break;
            case 7:
                // Keys are ignored until paint has drawn the game-over text at step 13. After
                // that, the mask -1, which has every bit set, hands over to a DelayedAction built
                // with null.
                if (GameScreen.tickCount > 13) {
                    if (keyState.wasPressed(-1)) {
                        keyState.switchTo(new DelayedAction(null));
                    }
                }
                break;
            default:
                break;
        }
        // This runs in every state. For example, stamina 30000 of a staminaFull of 60000 gives 40
        // * 30000 / 60000 = 20.
        health = 40 * GameState.stamina / GameState.staminaFull;
    }

    /**
     * Plays the opening scene in steps. It fades to black, places the player and a second sprite,
     * reads /story3.txt, fades out, then runs /tutor.txt with HUD pointers before returning to
     * play. subState selects the step and subTimer counts ticks within it.
     */
    private void runStoryThree() {
        if (checkKey4 != BuildFlags.values[4]) {
            return;
        }
        switch (subState) {
            case 0:
                Config.blackScreen = true;
                subTimer = 0;
                subState = 1;
                return;
            case 1:
                // ++subTimer > 10 first holds on the 11th tick, so the black screen lasts 11
                // ticks.
                if (++subTimer > 10) {
                    subTimer = 0;
                    subState = 2;
                    return;
                }
                break;
            case 2:
                map.removeSprite(player);
                // 225280 and 147456 are 220 and 144 whole units. The sprite stands at 188416, 36
                // units lower in x.
                player.x = 225280;
                player.y = 147456;
                // 4194304 is the flags value play sets when moving along negative x, so the player
                // faces the sprite.
                player.flags = 4194304;
                map.insertSprite(player);
                world.place(player);
                sceneSprite = new Entity((byte) 1);
                sceneSprite.shape = ImageTable.get(21);
                sceneSprite.x = 188416;
                sceneSprite.y = 147456;
                map.insertSprite(sceneSprite);
                view.centerOn(player.x, player.y);
                view.redraw();
                // Slots 0 to 3 get /img/13.png to /img/16.png, the same names paint would load for
                // sceneStep 0 to 3.
                sceneImages[0] = SpriteSheet.loadImage("/img/13.png");
                sceneImages[1] = SpriteSheet.loadImage("/img/14.png");
                sceneImages[2] = SpriteSheet.loadImage("/img/15.png");
                sceneImages[3] = SpriteSheet.loadImage("/img/16.png");
                storyScript = WordReader.open("/story3.txt");
                subTimer = 0;
                // hideMap paints black behind the text box instead of the room.
                Config.hideMap = true;
                Config.blackScreen = false;
                subState = 3;
                return;
            case 3:
                if (keyState.wasPressed(17170432)) {
                    if (!textBox.isDone()) {
                        textBox.advance();
                    }
                }
                if (textBox.isDone()) {
                    try {
                        // Each script line starts with a number. Below 5, the number is the
                        // portrait index and the rest of the line becomes the text. 6 shows the
                        // room again and, with the box still done, reads on next tick. Any other
                        // number ends the scene with a fade.
                        sceneStep = Integer.parseInt(storyScript.nextWord());
                        if (sceneStep < 5) {
                            int lineNum = storyScript.currentLine();
                            int wordCount = 0;
                            String[] buf = new String[3];
                            // Collects the rest of the number's line as the text's parts. buf has
                            // room for three words.
                            while (storyScript.currentLine() == lineNum) {
                                buf[wordCount++] = storyScript.nextWord();
                            }
                            dialogLines = new String[1][wordCount];
                            System.arraycopy(buf, 0, dialogLines[0], 0, wordCount);
                            textBox.setText(dialogLines[0]);
                            break;
                        }
                    } catch (IOException e) {
                        System.out.println("AUTO PLAY :FILE EXCEPTION");
                        e.printStackTrace();
                        break;
                    } catch (NumberFormatException e) {
                        System.out.println("AUTO PLAY :FILE EXCEPTION");
                        e.printStackTrace();
                        break;
                    }
                    if (sceneStep == 6) {
                        Config.hideMap = false;
                        return;
                    }
                    subState = 6;
                    Config.blackScreen = true;
                    subTimer = 0;
                }
                break;
            case 6:
                // After 11 black ticks, the sprite is removed and the player turns to the
                // positive-x flags value. Flag 24 records the scene so that enterRoom does not
                // replay it.
                if (++subTimer > 10) {
                    subTimer = 0;
                    map.removeSprite(sceneSprite);
                    player.flags = 8388608;
                    world.place(player);
                    Config.blackScreen = false;
                    GameState.flags[24] = 1;
                    subState = 7;
                    return;
                }
                break;
            case 7:
                if (++subTimer > 5) {
                    storyScript.close();
                    storyScript = WordReader.open("/tutor.txt");
                    sceneStep = 0;
                    // A fresh portrait array makes paint load portraits again by sceneStep for the
                    // tutorial.
                    sceneImages = new Image[4];
                    hintTimer = 0;
                    // Advancing until done empties the box, so the first tutorial command is read
                    // on the next tick.
                    do {
                        if (textBox.isDone()) {
                            break;
                        }
                        textBox.advance();
                    } while (true);
                    subState = 8;
                    return;
                }
                break;
            case 8:
                // subTimer counts ticks since the current line appeared. A press advances only
                // after more than Config.counter ticks, and the next page is then advanced until
                // complete so it appears whole at once.
                subTimer++;
                if (keyState.wasPressed(17170432)) {
                    if (!textBox.isDone() && subTimer > Config.counter) {
                        textBox.advance();
                        subTimer = 0;
                        if (!textBox.isDone()) {
                            do {
                                if (textBox.isPageComplete()) {
                                    break;
                                }
                                textBox.advance();
                            } while (true);
                        }
                    }
                }
                if (textBox.isDone()) {
                    try {
                        // Commands 0, 1 and 2 set hintTimer, which paint turns into a pointer to
                        // the health bar (1), the battery gauge (2) or nothing (0). The box stays
                        // done, so the next command is read on the following tick. Command 3 ends
                        // the tutorial.
                        int command = Integer.parseInt(storyScript.nextWord());
                        switch (command) {
                            case 0:
                            case 1:
                            case 2:
                                hintTimer = (byte) command;
                                return;
                            case 3:
                                subState = 9;
                                subTimer = 0;
                                hintTimer = 0;
                                return;
                            default:
                                {
                                    // Any other number is the delay before the next line may be skipped
                                    Config.counter = (short) command;
                                    subTimer = 0;
                                    int lineNum = storyScript.currentLine();
                                    int wordCount = 0;
                                    String[] line = new String[3];
                                    while (storyScript.currentLine() == lineNum) {
                                        line[wordCount++] = storyScript.nextWord();
                                    }
                                    dialogLines = new String[1][wordCount];
                                    System.arraycopy(line, 0, dialogLines[0], 0, wordCount);
                                    textBox.setText(dialogLines[0]);
                                    // The new line is advanced until its page is complete, so it
                                    // shows in full rather than gradually.
                                    do {
                                        if (textBox.isPageComplete()) {
                                            break;
                                        }
                                        textBox.advance();
                                    } while (true);
                                    return;
                                }
                        }
                    } catch (IOException e) {
                        System.out.println("AUTO PLAY :FILE EXCEPTION");
                        e.printStackTrace();
                        break;
                    } catch (NumberFormatException e) {
                        System.out.println("AUTO PLAY :FILE EXCEPTION");
                        e.printStackTrace();
                        break;
                    }
                }
                break;
            // Closes the tutorial script and returns to play.
            case 9:
                storyScript.close();
                storyScript = null;
                dialogLines = null;
                state = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Plays the scene started by trigger 17. It fades, places the player and a second sprite,
     * unfades after 11 ticks, and walks the player along negative x to 345 units. It then reads
     * /story7.txt, fades, and grants item 5 with flag 17 set.
     */
    private void runStorySeven() {
        if (checkKey4 != BuildFlags.values[4]) {
            return;
        }
        switch (subState) {
            case 0:
                Config.blackScreen = true;
                subState = 1;
                return;
            case 1:
                map.removeSprite(player);
                // 475136 and 172032 are 464 and 168 units. The sprite stands at 319488, which is
                // 312 units.
                player.x = 475136;
                player.y = 172032;
                player.flags = 4194304;
                map.insertSprite(player);
                world.place(player);
                sceneSprite = new Entity((byte) 1);
                sceneSprite.shape = ImageTable.get(21);
                sceneSprite.x = 319488;
                sceneSprite.y = 172032;
                map.insertSprite(sceneSprite);
                view.centerOn(player.x, player.y);
                view.redraw();
                sceneImages[0] = SpriteSheet.loadImage("/img/13.png");
                // Slot 1 holds /img/15.png, so portrait index 1 in this script shows that image
                // rather than /img/14.png.
                sceneImages[1] = SpriteSheet.loadImage("/img/15.png");
                subState = 2;
                return;
            case 2:
                if (++subTimer > 10) {
                    subState = 3;
                    subTimer = 0;
                    Config.blackScreen = false;
                    return;
                }
                break;
            case 3:
                // Each step moves 3000 until x is at most 353280, which is 345 units. Then the
                // script opens.
                if (player.x > 353280) {
                    GameScreen.tickCount++;
                    player.move(-3000, 0);
                    player.moving = true;
                    world.place(player);
                    view.centerOn(player.x, player.y);
                    return;
                } else {
                    storyScript = WordReader.open("/story7.txt");
                    player.moving = false;
                    subState = 4;
                    return;
                }
            case 4:
                if (keyState.wasPressed(17170432)) {
                    if (!textBox.isDone()) {
                        textBox.advance();
                    }
                }
                if (textBox.isDone()) {
                    try {
                        sceneStep = Integer.parseInt(storyScript.nextWord());
                        // A number below 5 loads a text line as in runStoryThree. Any other
                        // number, 6 included, fades out.
                        if (sceneStep < 5) {
                            int lineNum = storyScript.currentLine();
                            int wordCount = 0;
                            String[] line = new String[3];
                            while (storyScript.currentLine() == lineNum) {
                                line[wordCount++] = storyScript.nextWord();
                            }
                            dialogLines = new String[1][wordCount];
                            System.arraycopy(line, 0, dialogLines[0], 0, wordCount);
                            textBox.setText(dialogLines[0]);
                            break;
                        }
                    } catch (IOException e) {
                        System.out.println("AUTO PLAY :FILE EXCEPTION");
                        e.printStackTrace();
                        break;
                    } catch (NumberFormatException e) {
                        System.out.println("AUTO PLAY :FILE EXCEPTION");
                        e.printStackTrace();
                        break;
                    }
                    subState = 5;
                    Config.blackScreen = true;
                    subTimer = 0;
                }
                break;
            case 5:
                // showMessage moves to state 2, so play resumes when the "got" message closes.
                // Until subTimer exceeds 10, the case falls through to default and waits.
                if (++subTimer > 10) {
                    storyScript.close();
                    storyScript = null;
                    subTimer = 0;
                    map.removeSprite(sceneSprite);
                    player.flags = 8388608;
                    world.place(player);
                    Config.blackScreen = false;
                    GameState.flags[17] = 1;
                    GameState.inventory.add(ItemRegistry.items[5].id);
                    sceneImages = new Image[4];
                    showMessage(new StringBuffer("得到了").append(ItemRegistry.items[5].name).toString(), null);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Plays the room 12 scene, which enterRoom starts until flag 26 is set. It fades, places the
     * player and a sprite, waits 16 ticks, picks a script by flag 27 and item 8, and runs its
     * commands.
     */
    private void runStoryTwelve() {
        if (checkKey0 != BuildFlags.values[0]) {
            return;
        }
        switch (subState) {
            case 0:
                Config.blackScreen = true;
                subState = 1;
                return;
            case 1:
                map.removeSprite(player);
                // 253952 and 90112 are 248 and 88 units. The sprite stands at 204800, which is 200
                // units.
                player.x = 253952;
                player.y = 90112;
                player.flags = 4194304;
                map.insertSprite(player);
                world.place(player);
                sceneSprite = new Entity((byte) 1);
                sceneSprite.shape = ImageTable.get(21);
                sceneSprite.x = 204800;
                sceneSprite.y = 90112;
                map.insertSprite(sceneSprite);
                view.centerOn(player.x, player.y);
                view.redraw();
                sceneImages[0] = SpriteSheet.loadImage("/img/13.png");
                sceneImages[1] = SpriteSheet.loadImage("/img/15.png");
                subState = 2;
                Config.blackScreen = false;
                return;
            case 2:
                if (++subTimer > 15) {
                    subState = 3;
                    subTimer = 0;
                    return;
                }
                break;
            case 3:
                if (GameState.flags[27] == 0) {
                    if (GameState.inventory.contains(8)) {
                        storyScript = WordReader.open("/story12.txt");
                    } else {
                        storyScript = WordReader.open("/story13.txt");
                    }
                } else {
                    storyScript = WordReader.open("/story14.txt");
                }
                player.moving = false;
                subState = 4;
                return;
            case 4:
                if (keyState.wasPressed(17170432)) {
                    if (!textBox.isDone()) {
                        textBox.advance();
                    }
                }
                if (textBox.isDone()) {
                    try {
                        sceneStep = Integer.parseInt(storyScript.nextWord());
                        // Commands 0 to 4 show a text line with that portrait. 5 fades and returns
                        // to play in this room. 6 sets flag 26 and removes the door, so later
                        // entries skip the scene. 7 starts shaking. 8 fades and leaves through
                        // exit 24. After 6 and 7 the box is still done, so the next command
                        // follows on the next tick.
                        switch (sceneStep) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                int lineNum = storyScript.currentLine();
                                int wordCount = 0;
                                String[] line = new String[3];
                                while (storyScript.currentLine() == lineNum) {
                                    line[wordCount++] = storyScript.nextWord();
                                }
                                dialogLines = new String[1][wordCount];
                                System.arraycopy(line, 0, dialogLines[0], 0, wordCount);
                                textBox.setText(dialogLines[0]);
                                return;
                            case 5:
                                subState = 5;
                                Config.blackScreen = true;
                                subTimer = 0;
                                return;
                            case 6:
                                GameState.flags[26] = 1;
                                map.removeSprite(map.door);
                                map.door = null;
                                return;
                            case 7:
                                Config.shaking = true;
                                return;
                            case 8:
                                subState = 8;
                                Config.blackScreen = true;
                                subTimer = 0;
                            default:
                                return;
                        }
                    } catch (IOException e) {
                        System.out.println("AUTO PLAY :FILE EXCEPTION");
                        e.printStackTrace();
                        return;
                    } catch (NumberFormatException e) {
                        System.out.println("AUTO PLAY :FILE EXCEPTION");
                        e.printStackTrace();
                        return;
                    }
                }
                break;
            case 5:
                if (++subTimer > 10) {
                    storyScript.close();
                    storyScript = null;
                    subTimer = 0;
                    map.removeSprite(sceneSprite);
                    map.removeSprite(player);
                    // Puts the player at 224 by 88 units, facing the negative-y flags value. Flag
                    // 27 is set, which trigger 26 and the choice of /story14.txt depend on.
                    player.x = 229376;
                    player.y = 90112;
                    player.flags = 1048576;
                    map.insertSprite(player);
                    world.place(player);
                    Config.blackScreen = false;
                    GameState.flags[27] = 1;
                    sceneImages = new Image[4];
                    state = 1;
                    return;
                }
                break;
            case 8:
                if (++subTimer > 10) {
                    storyScript.close();
                    storyScript = null;
                    subTimer = 0;
                    Config.blackScreen = false;
                    GameState.flags[27] = 1;
                    sceneImages = new Image[4];
                    // Leaves through exit 24, entering its target room 20 units lower in x than
                    // that exit's normal entry point.
                    enterRoom(EnemyStats.targetRoom[24], EnemyStats.targetX[24] - 20, EnemyStats.targetY[24], EnemyStats.targetDir[24]);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Shows msg for 20 ticks in state 2. event, if any, is queued when the message closes, or when
     * onPause cuts it short.
     */
    private void showMessage(String msg, CollisionEvent event) {
        if (checkKey0 != BuildFlags.values[0]) {
            return;
        }
        messageTimer = 20;
        message = msg;
        pendingReply = event;
        textOffset = -2;
        state = 2;
        keyState.clear();
    }

    /**
     * Opens the interactable's description. If its requiredItem is in the inventory, a second
     * entry asks whether to use it and hasChoice enables the yes/no keys. The box is emptied first
     * so that state 4 loads entry 0 on its next tick.
     */
    private void startChoice() {
        if (checkKey7 != BuildFlags.values[7]) {
            return;
        }
        state = 4;
        lineIndex = 0;
        sceneStep = 0;
        keyState.clear();
        do {
            if (textBox.isDone()) {
                break;
            }
            textBox.advance();
        } while (true);
        if (GameState.inventory.contains(interactable.requiredItem)) {
            dialogLines = new String[2][1];
            dialogLines[0][0] = interactable.description;
            dialogLines[1][0] = new StringBuffer("要使用").append(ItemRegistry.items[interactable.requiredItem].name).append("吗？").toString();
            hasChoice = true;
        } else {
            dialogLines = new String[1][1];
            dialogLines[0][0] = interactable.description;
            hasChoice = false;
        }
    }

    /**
     * Sets up the same dialog as startChoice, but for the given entries and without a choice.
     * sceneStep 0 makes paint show portrait slot 0 beside the text.
     */
    private void showDialog(String[][] lines) {
        if (checkKey4 != BuildFlags.values[4]) {
            return;
        }
        state = 4;
        lineIndex = 0;
        sceneStep = 0;
        keyState.clear();
        do {
            if (textBox.isDone()) {
                break;
            }
            textBox.advance();
        } while (true);
        hasChoice = false;
        dialogLines = lines;
    }

    /**
     * Resets cutscene state and clears hideMap and blackScreen. enterRoom sets blackScreen again
     * after calling this for the scenes it starts, so their first frame is black.
     */
    private void startCutscene(int type) {
        if (checkKey2 != BuildFlags.values[2]) {
            return;
        }
        Config.hideMap = false;
        Config.blackScreen = false;
        hasChoice = false;
        sceneType = (byte) type;
        subState = 0;
        subTimer = 0;
        do {
            if (textBox.isDone()) {
                break;
            }
            textBox.advance();
        } while (true);
        state = 3;
    }

    /**
     * Takes 5000 stamina, starts the red flash and the 16-tick cooldown. hurtFlash falls by 1 per
     * play tick and paint fills red on odd values, so the screen flashes at 3 and at 1.
     */
    private void applyPenalty() {
        if (checkKey6 != BuildFlags.values[6]) {
            return;
        }
        GameState.stamina -= 5000;
        Config.hurtFlash = 4;
        stunTimer = 16;
    }

    /**
     * Builds the room, numbered from 1, and places the player at x, y in whole units facing dir.
     * It ends in play unless the room starts a cutscene.
     */
    private void enterRoom(int room, int x, int y, int dir) {
        if (checkKey1 != BuildFlags.values[1]) {
            return;
        }
        // x << 10 converts whole units to the position scale, so x = 5 gives 5120.
        player.x = x << 10;
        player.y = y << 10;
        player.flags = dir;
        map = new RoomMap(room);
        map.insertSprite(player);
        map.setWorld(world);
        world.place(player);
        view = new SceneView(map);
        view.setSize(240, 320);
        view.centerOn(player.x, player.y);
        view.redraw();
        // visitedRooms is indexed from 0, hence room - 1.
        GameState.visitedRooms[room - 1] = true;
        hudText = null;
        GameScreen.tickCount = 0;
        // Switch bits restart at 0 on each entry, and events queued before the move are reset.
        GameState.switchState = 0;
        ActionQueue.reset();
        // Only room 10 is timed. It starts at 3:00.00 with its digit strip loaded.
        if (room == 10) {
            hasTimer = true;
            minutes = 3;
            seconds = 0;
            centiseconds = 0;
            timerDigits = SpriteSheet.fromResource("/img/80.png", 11, 12, 21);
        } else {
            hasTimer = false;
        }
        // Room 1 plays the opening scene until flag 24 records it, and only while Config.showIntro
        // is on.
        if (room == 1 && GameState.flags[24] == 0 && Config.showIntro) {
            startCutscene(1);
            Config.blackScreen = true;
            return;
        }
        // Room 12 plays its scene until flag 26 is set. After that, entering only turns shaking
        // on.
        if (room == 12) {
            if (GameState.flags[26] == 0) {
                startCutscene(3);
                Config.blackScreen = true;
                return;
            }
            Config.shaking = true;
        }
        state = 1;
    }

    /**
     * Draws the frame for the current state. In state 7 it also advances the game-over sequence,
     * so that sequence moves with paint calls rather than with update ticks.
     */
    public final void paint(Graphics g) {
        if (checkKey7 != BuildFlags.values[7]) {
            return;
        }
        switch (state) {
            case 0:
                // While a room change is pending, the screen is plain black.
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                break;
            case 1:
                // Anchor 20 is TOP|LEFT. The room is drawn offset by the current shake entry.
                view.paint(g, Config.shakeX[frameIndex], Config.shakeY[frameIndex], 20);
                g.setClip(0, 0, 240, 320);
                if (hasTimer) {
                    if (minutes >= 0) {
                        // Digit d uses frame (d + 9) % 10, so 0 is frame 9 and 1 is frame 0. For
                        // example, 47 seconds draws frames 3 and 6. The minutes digit disappears
                        // once minutes goes negative.
                        timerDigits.drawFrame(g, (minutes + 9) % 10, 78, 2);
                    }
                    timerDigits.drawFrame(g, 10, 90, 2);
                    timerDigits.drawFrame(g, (seconds / 10 + 9) % 10, 102, 2);
                    timerDigits.drawFrame(g, (seconds + 9) % 10, 114, 2);
                    timerDigits.drawFrame(g, 10, 126, 2);
                    timerDigits.drawFrame(g, (centiseconds / 10 + 9) % 10, 138, 2);
                    timerDigits.drawFrame(g, (centiseconds + 9) % 10, 150, 2);
                } else {
                    drawHud(g);
                }
                // Anchor 40 is BOTTOM|RIGHT, which pins the icon to the screen's bottom-right
                // corner.
                g.drawImage(cornerIcon, 240, 320, 40);
                // Red (0xFF0000) covers the screen on odd hurtFlash values.
                if (Config.hurtFlash % 2 == 1) {
                    g.setColor(16711680);
                    g.fillRect(0, 0, 240, 320);
                }
                g.setColor(16777215);
                if (textOffset > 0 && hudText != null) {
                    g.setFont(Config.font);
                    // Anchor 17 is TOP|HCENTER, so the hint's top edge sits textOffset pixels
                    // above the bottom edge.
                    g.drawString(hudText, 120, 320 - textOffset, 17);
                    break;
                }
                break;
            case 2:
                view.paint(g, Config.shakeX[frameIndex], Config.shakeY[frameIndex], 20);
                drawHud(g);
                g.drawImage(cornerIcon, 240, 320, 40);
                // Clips to the message box, fills it white, and draws the message centred near its
                // top in black with an outline.
                g.setClip(Config.msgBoxX, Config.msgBoxY, Config.msgBoxW, Config.msgBoxH);
                g.setColor(16777215);
                g.fillRect(Config.msgBoxX, Config.msgBoxY, Config.msgBoxW, Config.msgBoxH);
                g.setColor(0);
                g.setFont(Config.font);
                g.drawString(message, 120, Config.msgBoxY + 3, 17);
                g.drawRect(Config.msgBoxX, Config.msgBoxY, Config.msgBoxW, Config.msgBoxH);
                break;
            case 3:
            case 4:
                if (Config.hideMap) {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                } else {
                    view.paint(g, Config.shakeX[frameIndex], Config.shakeY[frameIndex], 20);
                }
                drawHud(g);
                g.drawImage(cornerIcon, 240, 320, 40);
                // blackScreen hides everything and is used for the fades in cutscenes.
                if (Config.blackScreen) {
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    break;
                } else {
                    if (!textBox.isDone()) {
                        // Portraits exist for sceneStep 0 to 3 and are loaded on first use. For
                        // example, sceneStep 2 loads /img/15.png unless a story method already
                        // filled that slot.
                        if (sceneStep < 4) {
                            if (sceneImages[sceneStep] == null) {
                                sceneImages[sceneStep] = SpriteSheet.loadImage(new StringBuffer("/img/").append(13 + sceneStep).append(".png").toString());
                            }
                            g.drawImage(sceneImages[sceneStep], 229, Config.textBoxY, 40);
                        }
                        // In cutscenes, hintTimer 1 or 2 draws a line from under the health bar (x
                        // 6 to 70) or the battery gauge (x 217 to 233) down to the text box.
                        if (state == 3) {
                            g.setColor(14473845);
                            switch (hintTimer) {
                                case 1:
                                    g.drawLine(6, 24, 70, 24);
                                    g.drawLine(26, 24, 120, Config.textBoxY + 4);
                                    break;
                                case 2:
                                    g.drawLine(217, 26, 233, 26);
                                    g.drawLine(228, 26, 120, Config.textBoxY + 4);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Draws the white box, its text and its frame inside a clip, then restores
                        // the full-screen clip.
                        g.setClip(5, Config.textBoxY, 230, Config.textBoxHeight);
                        g.setColor(16777215);
                        g.fillRect(5, Config.textBoxY, 230, Config.textBoxHeight);
                        g.setColor(0);
                        textBox.paint(g, 9, Config.textBoxY + 3);
                        HudPainter.drawFrame(g, 5, Config.textBoxY, 229, Config.textBoxHeight - 1);
                        g.setClip(0, 0, 240, 320);
                        // The yes (是) and no (否) captions appear only on the last page of the last
                        // entry of a choice. Otherwise a complete page shows "continue" (继续),
                        // which in the tutorial waits until subTimer reaches Config.counter.
                        if (textBox.isLastPage()) {
                            if (lineIndex >= dialogLines.length && hasChoice) {
                                HudPainter.drawLeftCaption(g, "是");
                                HudPainter.drawRightCaption(g, "否");
                            }
                        } else {
                            if (textBox.isPageComplete()) {
                                if (!(sceneType == 1 && subState == 8)) {
                                    HudPainter.drawRightNote(g, "继续");
                                } else if (subTimer >= Config.counter) {
                                    HudPainter.drawRightNote(g, "继续");
                                }
                            }
                        }
                    }
                }
                break;
            case 5:
                view.paint(g, Config.shakeX[frameIndex], Config.shakeY[frameIndex], 20);
                drawHud(g);
                g.drawImage(cornerIcon, 240, 320, 40);
                g.setClip(Config.pauseBoxX, Config.pauseBoxY, Config.pauseBoxW, Config.pauseBoxH);
                g.setColor(16777215);
                g.fillRect(Config.pauseBoxX, Config.pauseBoxY, Config.pauseBoxW, Config.pauseBoxH);
                g.setColor(0);
                g.setFont(Config.pauseFont);
                // Anchors 33 (BOTTOM|HCENTER) and 17 (TOP|HCENTER) place the "paused" title just
                // above y 160 and the resume hint just below it.
                g.drawString("游戏暂停", 120, 158, 33);
                g.setFont(Config.font);
                g.drawString("按右软键返回游戏", 120, 162, 17);
                HudPainter.drawFrame(g, Config.pauseBoxX, Config.pauseBoxY, Config.pauseBoxW - 1, Config.pauseBoxH - 1);
                break;
            case 7:
                // Game-over sequence, stepped by tickCount
                switch (GameScreen.tickCount) {
                    // Steps 0 to 3 only count up through the default branch. At 4, frameCount
                    // restarts.
                    case 4:
                        Config.frameCount = 0;
                        GameScreen.tickCount++;
                        break;
                    case 5:
                        // Alternates red and the room on each paint. Once frameCount exceeds 10,
                        // step 6 blacks the screen.
                        if (++Config.frameCount % 2 == 0) {
                            g.setColor(16711680);
                            g.fillRect(0, 0, 240, 320);
                        } else {
                            view.paint(g, Config.shakeX[frameIndex], Config.shakeY[frameIndex], 20);
                        }
                        if (Config.frameCount > 10) {
                            GameScreen.tickCount = 6;
                        }
                        break;
                    case 6:
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                        GameScreen.tickCount++;
                        break;
                    case 7:
                        // Loads /img/20.png to /img/24.png into five fresh slots.
                        sceneImages = new Image[5];
                        for (int i = 0; i < 5; i++) {
                            sceneImages[i] = SpriteSheet.loadImage(new StringBuffer("/img/").append(i + 20).append(".png").toString());
                        }
                        GameScreen.tickCount++;
                        Config.frameCount = 0;
                        break;
                    // Steps 8 to 12 each show image tickCount - 8 for 7 paints, because frameCount
                    // must pass 6 before the step advances.
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                        g.drawImage(sceneImages[GameScreen.tickCount - 8], 132, 170, 40);
                        if (++Config.frameCount > 6) {
                            Config.frameCount = 0;
                            GameScreen.tickCount++;
                            break;
                        }
                        break;
                    // Step 13 draws "game over" in red and the "press any key to load progress"
                    // prompt in yellow once. Later steps draw nothing and only count on.
                    case 13:
                        g.setColor(16711680);
                        g.setFont(Config.gameOverFont);
                        g.drawString("游戏失败", 120, 106, 33);
                        g.setColor(16776960);
                        g.setFont(Config.font);
                        g.drawString("按任意键读取进度", 120, 213, 17);
                        GameScreen.tickCount++;
                        break;
                    default:
                        GameScreen.tickCount++;
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Draws the health bar and battery gauge, loading the icons the first time they are needed.
     */
    public final void drawHud(Graphics g) {
        if (checkKey6 != BuildFlags.values[6]) {
            return;
        }
        if (healthIcon == null) {
            healthIcon = ImageBank.getImage(23);
        }
        if (batteryIcon == null) {
            batteryIcon = ImageBank.getImage(24);
        }
        if (batteryFill == null) {
            batteryFill = ImageBank.getImage(25);
        }
        if (cornerIcon == null) {
            cornerIcon = SpriteSheet.loadImage("/img/42.png");
        }
        // White outline from x 26 to 69, then two lines from x 28 to 28 + health, so a full 40
        // reaches x 68. Negative health is clamped to 0.
        int barWidth = health < 0 ? 0 : health;
        g.setColor(16777215);
        g.drawRect(26, 10, 43, 5);
        g.setColor(735246);
        g.drawRect(27, 11, 41, 3);
        g.setColor(3916869);
        g.drawLine(28, 12, 28 + barWidth, 12);
        g.setColor(6286695);
        g.drawLine(28, 13, 28 + barWidth, 13);
        // Anchor 24 is TOP|RIGHT, so the icon ends at x 22, just left of the bar.
        g.drawImage(healthIcon, 22, 6, 24);
        g.setColor(149);
        // When the battery is low the gauge blinks
        if (GameState.battery >= 2000 || Config.frameCount % 14 >= 7) {
            // Under 2000 the gauge shows only while frameCount % 14 is 7 to 13, which is half of
            // each 14-frame cycle.
            g.drawImage(batteryIcon, 220, 6, 20);
            // Fill height is 16 * battery / batteryFull pixels, clipped upward from y 23. Half
            // charge gives 8, which shows rows 15 to 22 of the fill image.
            int fillHeight = 16 * GameState.battery / GameState.batteryFull;
            if (fillHeight > 0) {
                g.setClip(220, 23 - fillHeight, 11, fillHeight);
                g.drawImage(batteryFill, 220, 6, 20);
            }
            g.setClip(0, 0, 240, 320);
        }
    }

    /**
     * No action is taken here. update polls keyState instead.
     */
    public final void onKeyPressed(int key) {
        if (checkKey1 != BuildFlags.values[1]) {
            return;
        }
    }

    public final void onKeyReleased(int key) {
        if (checkKey7 != BuildFlags.values[7]) {
            return;
        }
    }

    /**
     * Calls music.play(true) when sound is on and the music is not already playing.
     */
    public final void onShow() {
        if (checkKey2 != BuildFlags.values[2]) {
            return;
        }
        if (Config.soundOn) {
            if (!music.playing) {
                music.play(true);
            }
        }
    }

    /**
     * Stops the music and sets paused so that onEnter may restart it.
     */
    public final void onLeave() {
        if (checkKey7 != BuildFlags.values[7]) {
            return;
        }
        if (music.playing) {
            music.stop();
        }
        paused = true;
    }

    /**
     * Restarts music only after onLeave or onPause has run, and only with sound on.
     */
    public final void onEnter() {
        if (checkKey1 != BuildFlags.values[1]) {
            return;
        }
        if (!music.playing && Config.soundOn) {
            // Only a screen that has been left or paused restarts its music here.
            if (paused) {
                music.play(true);
            }
        }
    }

    /**
     * Closes an open message at once and posts its pending event. Because state is then 1, the
     * next check moves it straight to pause, as it does for plain play. The music stops either
     * way.
     */
    public final void onPause() {
        if (checkKey0 != BuildFlags.values[0]) {
            return;
        }
        if (state == 2) {
            state = 1;
            message = null;
            if (pendingReply != null) {
                eventQueue.post(pendingReply);
                pendingReply = null;
            }
        }
        if (state == 1) {
            state = 5;
        }
        if (music.playing) {
            music.stop();
        }
        paused = true;
    }
}
