/*
 * Simulates and draws one racer on a segmented track, either the player's car or a computer-driven
 * one. update runs once per tick. It counts down effect timers, then builds an input bitmask from
 * the keys or from chooseAction and aiWantsItem, and applies speed, drift, item and collision
 * rules. It then clips the step against the road edges while counting segment lines crossed, calls
 * handleItems for coins, item boxes, pads and traps on those segments, and has updateBody rewrite
 * the collision quad. Units affect each other by writing fields of other entries in
 * CarUpgradeScreen.raceScene.cars, and the code treats an index into that array and a characterId
 * as the same value. draw reads the same state each frame to choose sprite frames and overlays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Position, yaw, scale, projected screen point, projected size and mesh parts used throughout come
 * from ModelLayer. The constructor passes 22 as this layer's type, the same way new ModelLayer(16)
 * later yields a layer whose type is checked as 16.
 */
public final class BattleUnit extends ModelLayer {
    /**
     * Difficulty 0 to 5, read only by chooseAction and aiWantsItem. At 0 every chance in
     * aiWantsItem stays 0 and the free-item rolls grant nothing, so the unit never fires items by
     * its own choice, and the steering filter drops no steer.
     */
    private byte aiLevel = 0;
    /**
     * Picks the stat columns, sprite sets and special rules. For example, 2 lengthens guard,
     * battery and stop watch and shifts its shadow, 3 recovers from stuns twice as fast, and 4
     * knocks down any car it rams. It is also this unit's index in raceScene.cars.
     */
    public int characterId;
    /**
     * Race position where 0 is the leader: missiles lock onto rank 0, units at rank 0 cannot fire
     * a missile or a pass ring, and the air cannon only hits lower ranks. The constructor seeds it
     * with characterId.
     */
    public int rank;
    /**
     * Speed in thousandths of a position unit per tick, because movement multiplies speed / 1000
     * by the heading's sine or cosine. A speed of 216000 therefore moves 216 units a tick.
     */
    public int speed;
    /**
     * Nitro gauge, filled by refillNitro and by well-timed drifts and drained by 1080 per tick
     * while nitroTimer runs. Starting a burn needs at least half of maxNitro.
     */
    public int nitro;
    /**
     * Both are fixed in the constructor from upgrade stats and scaled by 1080, the same step nitro
     * drains by each tick.
     */
    public int topSpeed, maxNitro;
    /**
     * Per-car physics fixed in the constructor, except airVelocity. That is the vertical speed in
     * thousandths of a unit per tick, used only while bounces is 0 or more.
     */
    private int airVelocity, acceleration, steerSpeedLoss, mass, wallSpeedPercent;
    public int coinRank;

    /**
     * Index of the track segment the unit is on. The road quad it must stay inside runs from this
     * segment's left and right points to those of the next segment.
     */
    public int pathIndex;
    /**
     * Working direction for this tick: update copies yaw into it, steers, collides and clips with
     * it, then writes it back to yaw.
     */
    private int heading;

    /**
     * Set when this tick's planned step crossed the current segment's left or right edge; either
     * one costs speed and boosts at the end of update.
     */
    private boolean hitLeft = false;
    private boolean hitRight = false;

    /**
     * Scratch points in a flat plane of (x, -z). update, handleItems and chooseAction each set
     * them before reading. chooseAction overwrites moveFrom and moveTo, so it has to run before
     * update fills them for the movement step, as it does.
     */
    private Vec2 moveFrom = new Vec2();
    private Vec2 moveTo = new Vec2();
    private Vec2 edgeFrom = new Vec2();
    private Vec2 edgeTo = new Vec2();
    private Vec2 leftWall = new Vec2();
    private Vec2 rightWall = new Vec2();
    private Vec2 stepBack = new Vec2();
    private Vec2 stepAhead = new Vec2();
    private Vec2 hitPoint = new Vec2();

    /**
     * Scratch offset of another object from this unit, rotated into this unit's frame so z points
     * ahead and x sideways for the hit boxes.
     */
    private Transform relPos = new Transform();
    /**
     * Makes the first arrival on segment index 2 after the start not count as the end of a lap.
     */
    private boolean firstMove = true;

    /**
     * Screen point of the spring trap that was hit, kept so the splash drawn during the respawn
     * stays where the trap was after its layer is removed.
     */
    private Vec2 springScreenPos = new Vec2();
    private Transform tmpPos = new Transform();
    /**
     * True while sunk by a spring trap. It makes the respawn at timer 20 lift the unit back up
     * where it stands instead of moving it to the next segment, and it suppresses the drop-off
     * check.
     */
    private boolean inHotSpring = false;

    /**
     * Two held items by id 0 to 9, -1 when empty. Slot A is filled first, except for character 1,
     * which fills every empty slot with the same item at once.
     */
    public byte itemSlotA = -1, itemSlotB = -1;
    /**
     * Lap counter, raised each time the unit lands on segment index 1; three are needed to finish,
     * two in the tutorial.
     */
    public byte lap;
    /**
     * Effect timers whose idle value is -1, with 0 or above meaning running. whirlwindTimer counts
     * up from 0; passRingTimer, guardTimer and stopWatchTimer count down.
     */
    private short passRingTimer = -1, guardTimer, stopWatchTimer, whirlwindTimer;
    /**
     * coinPopupTimer and springDropTimer are idle at 0: the badge timer runs 3 down to 0 and the
     * drop timer runs 2, 1, 0, placing a trap at 0. missileTimer runs 6 down to -1 and hits
     * missileTarget as it passes 0.
     */
    private short coinPopupTimer, springDropTimer, missileTimer;
    /**
     * airCannonTimer runs 7 down and fires when it reaches -1; the brick and bomb drop timers work
     * like springDropTimer.
     */
    private short airCannonTimer, brickDropTimer, bombDropTimer;
    /**
     * Public so other code can read boost state; both are -1 when idle. nitroTimer counts up while
     * nitro burns, and startBoostTimer counts down from 80.
     */
    public short startBoostTimer, nitroTimer;
    /**
     * batteryTimer counts down from the item's length (120 or 150). speedPadTimer counts down from
     * 40 and ends when it hits 0.
     */
    private short batteryTimer, speedPadTimer;
    /**
     * missileTarget is the cars index a fired missile will strike. missileWarnTimer counts 6 down
     * on the target itself so draw can show the incoming missile.
     */
    private byte missileTarget, missileWarnTimer;
    /**
     * Fuse of a carried bomb, -1 when none. It is set to 300 on pickup and handed to another car
     * on contact.
     */
    private int bombTimer;
    /**
     * Ticks before a bomb just received can be passed on again. It is set to 10 on the receiver,
     * so two touching cars cannot swap the bomb back and forth every tick.
     */
    private int bombPassCooldown = 0;
    /**
     * moving is set by draw from speed > 0. knockedDown and stunned each end when stunFrames runs
     * out.
     */
    private boolean moving, knockedDown, stunned;
    /**
     * While set, input only slows the unit and no item can be used. Traps and hits set it, and it
     * clears when the matching recovery ends.
     */
    private boolean downed;
    /**
     * Recovery ticks shared by knockdown, stun and whirlwind; character 3 spends two per tick.
     */
    private int stunFrames;
    /**
     * -1 while racing. It counts down while the unit is out of play after a fall, a spring or
     * leaving the road, and update skips all driving while it is 0 or above.
     */
    public short respawnTimer = -1;
    /**
     * Set when the final lap ends; finishTime then holds raceClock at that moment.
     */
    public boolean finished;
    /**
     * finishTime is the raceClock value at the finish. raceCoins counts coins collected, and no
     * coin is added once finished is set.
     */
    public int finishTime, raceCoins;
    /**
     * True from the first drift tick until the drift is released or reset.
     */
    private boolean drifting = false;
    /**
     * Ticks of the post-drift speed floor, -1 when off. A full resetDrift clears it, a partial one
     * keeps it.
     */
    private int driftBoostTimer = -1;
    /**
     * 0 for no drift; 1 or 2 for the side chosen from the bend ahead when the drift began.
     */
    private byte driftDir = 0;
    /**
     * driftCharge counts held drift ticks. turnSpeed is derived from it on release and decides the
     * turn and the reward.
     */
    private int driftCharge = 0, turnSpeed = 0;
    /**
     * Per-item hold counters for computer decisions, -1 when reset. aiWantsItem raises one on each
     * call and fires only at set counts.
     */
    private int passRingWait = -1, missileWait = -1, fanWait = -1, stopWatchWait = -1, batteryWait = -1;
    /**
     * Distance tier from the projected size. Tiers 0 to 6 are drawn and 7 or more are hidden, and
     * frame rows and overlay offsets are picked by it.
     */
    private byte sizeTier;
    /**
     * Position in frameSeq, stepped once per drawn frame; mirrorFlags is read at the same
     * position.
     */
    private byte frameIndex;
    private boolean[] mirrorFlags;
    private byte[] frameSeq;
    /**
     * Facing sector 0 to 11 folded to 0 to 6, so the two mirrored views of one angle share a
     * number.
     */
    private int facingIndex;
    /**
     * Ground contacts left in a hop, -1 on the ground. Hits and edge layers set it to 2.
     */
    private byte bounces;
    /**
     * Segment where this unit last dropped a trap. Together with droppedItem, it keeps the unit
     * from setting off its own trap until it moves to another segment.
     */
    private int dropSegment;
    private ModelLayer droppedItem;

    /**
     * Frame sequence for the player's drift pose at tier 0; draw plays it once and holds the last
     * entry.
     */
    private static byte[] driftFrames = new byte[]{6,7,8,4,3,2};
    private static boolean[] driftNoMirror = new boolean[]{false,false,false,false,false,false};
    /**
     * driftDir 1 uses these flags, mirroring every frame but the first; driftDir 2 uses
     * driftNoMirror.
     */
    private static boolean[] driftMirror = new boolean[]{false,true,true,true,true,true};

    static {
        byte[] danceRestA = {2,3,4,8,7,6};
        boolean[] danceMirrorA = {false,false,false,false,false,false};
        boolean[] danceMirrorB = {true,true,true,true,true,false};
    }

    /**
     * Only stored; the value takes effect through chooseAction and aiWantsItem.
     */
    public final void setAiLevel(byte level) {
        this.aiLevel = level;
    }

    /**
     * Returns the level of stat statId for car char_. The player's car uses its own upgrade level,
     * and other cars use the upgrade table too when mode is not 0. In mode 0, other cars take the
     * default plus one per band of three levels, so level 5 adds 1 and level 14 adds 4. Levels
     * outside 0 to 15 keep the upgrade level. Results for other cars are capped at maxLevels, so
     * default 2 at level 8 gives 4, or 3 when the cap is 3.
     */
    private static int effectiveStat(int statId, int char_) {
        int val = CarUpgradeScreen.levels[statId][char_];
        // The player's car returns before the cap, so its value is not limited by maxLevels here.
        if (char_ == CarUpgradeScreen.playerCar) return val;
        if(CarUpgradeScreen.mode!=0){
            val = CarUpgradeScreen.levels[statId][char_];
        } else if (CarUpgradeScreen.level >= 0 && CarUpgradeScreen.level <= 3) {
            val = CarUpgradeScreen.defaultCarStats[statId][char_];
        } else if (CarUpgradeScreen.level > 3 && CarUpgradeScreen.level <= 6) {
            val = CarUpgradeScreen.defaultCarStats[statId][char_] + 1;
        } else if (CarUpgradeScreen.level > 6 && CarUpgradeScreen.level <= 9) {
            val = CarUpgradeScreen.defaultCarStats[statId][char_] + 2;
        } else if (CarUpgradeScreen.level > 9 && CarUpgradeScreen.level <= 12) {
            val = CarUpgradeScreen.defaultCarStats[statId][char_] + 3;
        } else if (CarUpgradeScreen.level > 12 && CarUpgradeScreen.level <= 15) {
            val = CarUpgradeScreen.defaultCarStats[statId][char_] + 4;
        }
        // The cap applies to every non-player path, including the mode-not-0 path that reads the
        // upgrade table.
        if (val >= CarUpgradeScreen.maxLevels[statId][char_]) {
            val = CarUpgradeScreen.maxLevels[statId][char_];
        }
        return val;
    }

    /**
     * Builds a racer with physics stats from effectiveStat and every timer in its idle state. load
     * builds the mesh that updateBody later rewrites, so it comes before the unit is updated or
     * drawn.
     */
    public BattleUnit(int carId) {
        super(22);
        characterId = carId;

        // Stat 0 sets top speed as (200 + 20 per level) × 1080, so level 0 gives 216000 and level
        // 5 gives 324000.
        topSpeed = (200 + effectiveStat(0, characterId) * 20) * 1080;
        // Stat 1 lowers this divisor source: level 0 gives 8000 and level 5 gives 6000, since the
        // multiplication by 4000 happens before the division by 10.
        int regenSpeedPercent = 8000 - effectiveStat(1, characterId) * 4000 / 10;
        // Acceleration is top speed split over regenSpeedPercent / 50 ticks. At level 0 stats,
        // 216000 / 160 = 1350 per tick, so a standing car reaches top speed in about 160 ticks.
        acceleration = topSpeed / (regenSpeedPercent / 50);
        // Stat 3 adds 5 mass per level over a base of 20, or 10 per level for character 5. Level 4
        // gives 40, or 60 for character 5.
        mass = 20 + effectiveStat(3, characterId) * 5 * (characterId == 5 ? 2 : 1);
        // Stat 4 sets nitro capacity as (80 + 10 per level) × 1080, so level 2 holds 108000.
        maxNitro = (80 + effectiveStat(4, characterId) * 10) * 1080;
        // Stat 2 cuts the speed the player's car loses per steering tick: level 0 costs 10800 and
        // level 10 costs nothing.
        steerSpeedLoss = (10 - effectiveStat(2, characterId)) * 1080;
        // Share of speed kept after a wall hit: mass 40 keeps 60 percent and mass 60 keeps 65.
        wallSpeedPercent = 50 + mass / 4;
        lap = 0;
        pathIndex = 1;
        speed = 0;
        nitro = 0;
        hitLeft = false;
        hitRight = false;
        itemSlotA = -1;
        itemSlotB = -1;
        // All four boost timers must start at -1, since hasSpeedBoost, the drift key and draw
        // treat any other value as a running boost.
        resetTimers();
        bombDropTimer = 0;
        bombTimer = -1;
        bombPassCooldown = 0;
        // A full reset also sets driftBoostTimer to -1.
        resetDrift(true);
        guardTimer = -1;
        stopWatchTimer = -1;
        raceCoins = 0;
        coinPopupTimer = 0;
        knockedDown = false;
        stunned = false;
        springDropTimer = 0;
        brickDropTimer = 0;
        coinRank = 0;
        downed = false;
        respawnTimer = -1;
        // -1 marks the unit as grounded, so the vertical step in update is skipped until something
        // sets bounces.
        bounces = -1;
        stunFrames = 0;
        // The starting rank equals the character index.
        rank = characterId;
        finished = false;
        moving = false;
        whirlwindTimer = -1;
        passRingTimer = -1;
        missileTimer = -1;
        passRingWait = -1;
        missileWait = -1;
        airCannonTimer = -1;
        stopWatchWait = -1;
        batteryWait = -1;
        fanWait = -1;
        missileTarget = -1;
        missileWarnTimer = -1;
        // A shared race statistic, cleared by every unit built. Any unit touching a wall, or the
        // player's car ramming another, sets it back to false during the race.
        CarUpgradeScreen.noCollisionThisRace = true;
        inHotSpring = false;
        firstMove = true;
    }

    /**
     * Builds the body as a quad from Assets, links part 0 back to this unit, then places the
     * points with updateBody. update rewrites the same part every tick.
     */
    public final void load() {
        build(Assets.quadVertices, Assets.quadFaces, Assets.quadColors[2]);
        this.parts[0].owner = this;
        updateBody();
    }

    /**
     * Steps along the closed track and wraps at nodeCount. With non-negative inputs the result
     * stays in 0 to nodeCount - 1; for example, with 40 nodes wrapIndex(39, 2) is 1.
     */
    public static int wrapIndex(int idx, int delta) {
        return (idx + delta) % CarUpgradeScreen.raceScene.nodeCount;
    }

    /**
     * Next segment index, wrapping to 0 after the last node.
     */
    public final int nextIndex(int idx) {
        return wrapIndex(idx, 1);
    }

    /**
     * Ends the battery, pad, nitro and start boosts at once. Drift boost, guard and stop-watch
     * timers are left alone.
     */
    private void resetTimers() {
        batteryTimer = -1; speedPadTimer = -1; nitroTimer = -1; startBoostTimer = -1;
    }

    /**
     * speedPadTimer is not counted, so a new pad can restart a pad boost but not replace a
     * battery, nitro or start boost, and the drift key still works on a pad.
     */
    public final boolean hasSpeedBoost() {
        return batteryTimer != -1 || nitroTimer != -1 || startBoostTimer != -1;
    }

    /**
     * Turns by 5 in the decreasing direction. Only the player's car pays steerSpeedLoss, and only
     * while speed is at least three times that loss, so steering alone never takes speed below
     * twice the loss.
     */
    public final void steerRight() {
        this.heading = Trig.normalize(this.heading - 5);
        if (CarUpgradeScreen.playerCar == this.characterId && this.speed >= this.steerSpeedLoss * 3) {
            this.speed -= this.steerSpeedLoss;
        }
    }

    /**
     * Returns how much the track bends after segment i: the direction from i+1 to i+2 minus the
     * direction from i to i+1, passed through Trig.normalize. update starts a drift with driftDir
     * 1 when the result is 180 or more, else with driftDir 2.
     */
    public final int relativeAngle(int i) {
        int currentAngle = Trig.atan2(CarUpgradeScreen.raceScene.segments[wrapIndex(i, 1)].center.x - CarUpgradeScreen.raceScene.segments[i].center.x,
                CarUpgradeScreen.raceScene.segments[wrapIndex(i, 1)].center.z - CarUpgradeScreen.raceScene.segments[i].center.z);
        int futureAngle = Trig.atan2(CarUpgradeScreen.raceScene.segments[wrapIndex(wrapIndex(i, 1), 1)].center.x - CarUpgradeScreen.raceScene.segments[wrapIndex(i, 1)].center.x,
                CarUpgradeScreen.raceScene.segments[wrapIndex(wrapIndex(i, 1), 1)].center.z - CarUpgradeScreen.raceScene.segments[wrapIndex(i, 1)].center.z);
        return Trig.normalize(futureAngle - currentAngle);
    }

    /**
     * full = false keeps driftBoostTimer, so a drift that has just earned its boost can clear its
     * charge without losing the boost.
     */
    private void resetDrift(boolean full) {
        drifting = false;
        if (full) driftBoostTimer = -1;
        driftDir = 0;
        driftCharge = 0;
        turnSpeed = 0;
    }

    /**
     * On ticks where raceClock is a multiple of 8, adds 1 percent of maxNitro, then caps at
     * maxNitro. With maxNitro 108000, each such tick adds 1080.
     */
    private void refillNitro() {
        if (CarUpgradeScreen.raceScene.raceClock % 8 == 0) {
            nitro += maxNitro / 100;
        }
        if (nitro > maxNitro) nitro = maxNitro;
    }

    /**
     * Applies the effect of item for this unit and returns true when it was used, so the caller
     * can empty the slot; false keeps the item for a later try. Nothing is used while airborne,
     * downed, frozen or respawning.
     */
    private boolean useItem(byte item) {
        if (this.origin.y != 0 || downed || stopWatchTimer >= 0 || respawnTimer >= 0) return false;
        switch (item) {
            case 0:
                // Drop items only arm a two-tick countdown here. update places the trap at the
                // unit's position on its current segment when the countdown reaches 0.
                if (springDropTimer == 0) {
                    springDropTimer = 2;
                    // showMessage receives character names wrapped in '#' and item names wrapped
                    // in '*'.
                    CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[0]).append('*').toString());
                    return true;
                }
                break;
            case 1:
                // The flag ends at 0 when some car other than the player's, ranked at or ahead of
                // this unit, has not finished. For a computer-driven unit that has not finished,
                // its own entry also satisfies this.
                int allFinished = 1;
                for (int i = 0; i < CarUpgradeScreen.raceScene.carCount; i++) {
                    if (i != CarUpgradeScreen.playerCar && CarUpgradeScreen.raceScene.cars[i].rank <= this.rank && !CarUpgradeScreen.raceScene.cars[i].finished) {
                        allFinished = 0;
                        break;
                    }
                }
                // The ring is used only in that case, never by the leader, and not while one is
                // already counting down.
                if (rank != 0 && passRingTimer < 0 && allFinished == 0) {
                    passRingTimer = 4;
                    CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[1]).append('*').toString());
                    return true;
                }
                break;
            case 2:
                if (brickDropTimer == 0) {
                    brickDropTimer = 2;
                    CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[2]).append('*').toString());
                    return true;
                }
                break;
            case 3:
                if (bombDropTimer == 0) {
                    bombDropTimer = 2;
                    CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[3]).append('*').toString());
                    return true;
                }
                break;
            case 4:
                if (guardTimer == -1) {
                    // Guard length in ticks: 300 for character 2, 240 for the rest.
                    guardTimer = (short) (characterId == 2 ? 100 * 3 : 80 * 3);
                    CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[4]).append('*').toString());
                    return true;
                }
                break;
            case 5:
                if (batteryTimer == -1) {
                    // Battery length is 150 ticks for character 2 and 120 otherwise; update also
                    // raises character 2's battery speed by a quarter.
                    batteryTimer = (short) (characterId == 2 ? 50 * 3 : 40 * 3);
                    CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[5]).append('*').toString());
                    return true;
                }
                break;
            case 6:
                // Locks onto the first car whose rank is 0 and starts a six-tick flight, with a
                // matching six-tick warning on the target. A leader, or a race with no rank-0 car,
                // keeps the item.
                if (missileTimer == -1 && rank != 0) {
                    for (byte i = 0; i < CarUpgradeScreen.raceScene.carCount; i++) {
                        if (CarUpgradeScreen.raceScene.cars[i].rank == 0) {
                            missileTarget = i;
                            missileTimer = 6;
                            CarUpgradeScreen.raceScene.cars[i].missileWarnTimer = 6;
                            CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[5]).append('*').append(TextPanel.itemNames[6]).append('*').append(TextPanel.actionVerbs[6]).append('#').append(TextPanel.characterNames[missileTarget]).append('#').toString());
                            return true;
                        }
                    }
                }
                break;
            case 7:
                if (airCannonTimer == -1) {
                    // The air cannon resolves in update when airCannonTimer runs out seven ticks
                    // later; no message is shown here.
                    airCannonTimer = 7;
                    return true;
                }
                break;
            case 8:
                // Freezes every other car: its speed goes to 0, its boosts and drift clear, and
                // its stopWatchTimer rises by 100 for character 2 or 80 otherwise. From the idle
                // value -1 the timer becomes 79 or 99, and that car's update then spends 80 or 100
                // ticks only counting it down.
                for (int i = 0; i < CarUpgradeScreen.raceScene.carCount; i++) {
                    if (i != characterId) {
                        CarUpgradeScreen.raceScene.cars[i].speed = 0;
                        CarUpgradeScreen.raceScene.cars[i].stopWatchTimer += characterId == 2 ? 100 : 80;
                        CarUpgradeScreen.raceScene.cars[i].resetTimers();
                        CarUpgradeScreen.raceScene.cars[i].resetDrift(true);
                    }
                }
                CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[8]).append('*').toString());
                return true;
            case 9:
                // Starts the whirlwind on every other car. Whether a guard blocks it is decided in
                // that car's update, not here.
                for (int i = 0; i < CarUpgradeScreen.raceScene.carCount; i++) {
                    if (i != characterId) CarUpgradeScreen.raceScene.cars[i].whirlwindTimer = 0;
                }
                CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[9]).append('*').toString());
                return true;
        }
        return false;
    }

    /**
     * Reacts to everything on segment segIdx that this unit overlaps this tick. It collects coins
     * and item boxes, starts speed pads, falls into springs, hits bricks and picks up bombs, and
     * throws the unit into a hop when its step crosses a type 12, 13 or 14 layer. update calls it
     * for each segment passed, or for the current one when none were.
     */
    private void handleItems(int segIdx) {
        ModelLayer[] items = CarUpgradeScreen.raceScene.segments[segIdx].layers;
        // A segment with no layers has nothing to touch.
        if (items == null) return;
        for (int i = 0; i < items.length; i++) {
            switch (items[i].type) {
                case 5: case 10: case 11: case 15: case 16: case 17:
                    // Only layers still shown, with hiddenTimer 0 or above, can be collected; a
                    // collected coin or box gets -100.
                    if (items[i].hiddenTimer >= 0) {
                        // The offset is rotated by -yaw so z runs along this unit's direction and
                        // x across it.
                        this.relPos.set(items[i].origin.minus(this.origin));
                        this.relPos.rotate(-this.yaw);
                        // Hit box: height within 50, and from 2·scaleX behind to 2·scaleX beyond
                        // this tick's travel of speed / 1000, so a fast unit cannot skip a pickup
                        // between ticks. At speed 216000 with scaleX 10, z runs from -20 to 236.
                        if (Math.abs(relPos.y) < 50 && relPos.z >= -(scaleX << 1) && relPos.z < (speed / 1000) + (scaleX << 1)) {
                            // The sideways reach is 2·scaleZ on either side.
                            if (Math.abs(relPos.x) < (scaleZ << 1)) {
                                switch (items[i].type) {
                                    case 5:
                                        // Hides the coin and adds one coin unless finished; the
                                        // coin badge then rises for three ticks.
                                        items[i].hiddenTimer = -100;
                                        if (!finished) raceCoins++;
                                        coinPopupTimer = 3;
                                        break;
                                    case 10:
                                        items[i].hiddenTimer = -100;
                                        // With both slots full, the box pays 5 coins instead and
                                        // the scan of this segment stops there.
                                        if (itemSlotA != -1 && itemSlotB != -1) {
                                            if (!finished) raceCoins += 5;
                                            coinPopupTimer = 3;
                                            return;
                                        }
                                        // Item roll by rank: a roll from randomBelow(100) falls
                                        // into rank-specific bands that each cover 100. Item 6
                                        // appears from rank 1, item 1 from rank 2, item 9 from
                                        // rank 3, and item 8 only at ranks 4 and 5. For example,
                                        // rank 0 with roll 42 lands in 35 to 49 and gives item 7,
                                        // and a rank above 5 always gets item 0.
                                        int roll = GameCanvas.randomBelow(100);
                                        int item = 0;
                                        switch (this.rank) {
                                            case 0:
                                                if (roll < 5) item = 5;
                                                else if (roll >= 5 && roll < 15) item = 3;
                                                else if (roll >= 15 && roll < 35) item = 4;
                                                else if (roll >= 35 && roll < 50) item = 7;
                                                else if (roll >= 50 && roll < 70) item = 0;
                                                else if (roll >= 70 && roll < 100) item = 2;
                                                break;
                                            case 1:
                                                if (roll < 10) item = 5;
                                                else if (roll >= 10 && roll < 20) item = 6;
                                                else if (roll >= 20 && roll < 30) item = 3;
                                                else if (roll >= 30 && roll < 50) item = 4;
                                                else if (roll >= 50 && roll < 65) item = 7;
                                                else if (roll >= 65 && roll < 85) item = 0;
                                                else if (roll >= 85 && roll < 100) item = 2;
                                                break;
                                            case 2:
                                                if (roll < 5) item = 1;
                                                else if (roll >= 5 && roll < 20) item = 5;
                                                else if (roll >= 20 && roll < 30) item = 3;
                                                else if (roll >= 30 && roll < 50) item = 4;
                                                else if (roll >= 50 && roll < 65) item = 7;
                                                else if (roll >= 65 && roll < 80) item = 6;
                                                else if (roll >= 80 && roll < 95) item = 0;
                                                else if (roll >= 95 && roll < 100) item = 2;
                                                break;
                                            case 3:
                                                if (roll < 5) item = 0;
                                                else if (roll >= 5 && roll < 20) item = 7;
                                                else if (roll >= 20 && roll < 40) item = 4;
                                                else if (roll >= 40 && roll < 50) item = 3;
                                                else if (roll >= 50 && roll < 65) item = 6;
                                                else if (roll >= 65 && roll < 85) item = 5;
                                                else if (roll >= 85 && roll < 95) item = 1;
                                                else if (roll >= 95 && roll < 100) item = 9;
                                                break;
                                            case 4:
                                                if (roll < 5) item = 3;
                                                else if (roll >= 5 && roll < 20) item = 6;
                                                else if (roll >= 20 && roll < 30) item = 7;
                                                else if (roll >= 30 && roll < 40) item = 4;
                                                else if (roll >= 40 && roll < 65) item = 5;
                                                else if (roll >= 65 && roll < 80) item = 1;
                                                else if (roll >= 80 && roll < 90) item = 9;
                                                else if (roll >= 90 && roll < 100) item = 8;
                                                break;
                                            case 5:
                                                if (roll < 5) item = 7;
                                                else if (roll >= 5 && roll < 10) item = 4;
                                                else if (roll >= 10 && roll < 25) item = 6;
                                                else if (roll >= 25 && roll < 50) item = 5;
                                                else if (roll >= 50 && roll < 70) item = 1;
                                                else if (roll >= 70 && roll < 85) item = 9;
                                                else if (roll >= 85 && roll < 100) item = 8;
                                                break;
                                        }
                                        // Until tip bit 1 is set, any unit's box gives item 5, so
                                        // the player's first item is always the one described by
                                        // the first tip.
                                        if ((CarUpgradeScreen.itemTipsShown & 1) == 0) item = 5;
                                        // First-time tips for the player's car with a free slot.
                                        // Each item id has its own bit in itemTipsShown, and the
                                        // first box holding an unseen item sets that bit and opens
                                        // that item's description popup. popupOpen then ends this
                                        // call once the item is stored.
                                        if ((itemSlotA == -1 || itemSlotB == -1) && CarUpgradeScreen.playerCar == characterId) {
                                            if ((CarUpgradeScreen.itemTipsShown & 1) == 0 && item == 5) {
                                                CarUpgradeScreen.itemTipsShown |= 1;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[0], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 2) == 0 && item == 0) {
                                                CarUpgradeScreen.itemTipsShown |= 2;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[1], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 4) == 0 && item == 1) {
                                                CarUpgradeScreen.itemTipsShown |= 4;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[2], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 8) == 0 && item == 2) {
                                                CarUpgradeScreen.itemTipsShown |= 8;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[3], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 16) == 0 && item == 3) {
                                                CarUpgradeScreen.itemTipsShown |= 16;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[4], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 32) == 0 && item == 4) {
                                                CarUpgradeScreen.itemTipsShown |= 32;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[5], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 64) == 0 && item == 6) {
                                                CarUpgradeScreen.itemTipsShown |= 64;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[6], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 128) == 0 && item == 7) {
                                                CarUpgradeScreen.itemTipsShown |= 128;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[7], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 256) == 0 && item == 8) {
                                                CarUpgradeScreen.itemTipsShown |= 256;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[8], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            } else if ((CarUpgradeScreen.itemTipsShown & 512) == 0 && item == 9) {
                                                CarUpgradeScreen.itemTipsShown |= 512;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[9], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.popupOpen = true;
                                            }
                                        }
                                        // Character 1 puts the rolled item into every empty slot,
                                        // so with both empty it gets two copies; the others fill
                                        // slot A, else slot B. For the player's car, each filled
                                        // slot starts a seven-tick fly-in from the box's screen
                                        // point.
                                        if (characterId == 1) {
                                            if (itemSlotA == -1) {
                                                if (characterId == CarUpgradeScreen.playerCar) {
                                                    CarUpgradeScreen.raceScene.slotAFlyTimer = 7;
                                                    CarUpgradeScreen.raceScene.slotAFlyX = items[i].projX;
                                                    CarUpgradeScreen.raceScene.slotAFlyY = items[i].projY;
                                                }
                                                itemSlotA = (byte) item;
                                            }
                                            if (itemSlotB == -1) {
                                                if (characterId == CarUpgradeScreen.playerCar) {
                                                    CarUpgradeScreen.raceScene.slotBFlyTimer = 7;
                                                    CarUpgradeScreen.raceScene.slotBFlyX = items[i].projX;
                                                    CarUpgradeScreen.raceScene.slotBFlyY = items[i].projY;
                                                }
                                                itemSlotB = (byte) item;
                                            }
                                        } else {
                                            if (itemSlotA == -1) {
                                                if (characterId == CarUpgradeScreen.playerCar) {
                                                    CarUpgradeScreen.raceScene.slotAFlyTimer = 7;
                                                    CarUpgradeScreen.raceScene.slotAFlyX = items[i].projX;
                                                    CarUpgradeScreen.raceScene.slotAFlyY = items[i].projY;
                                                }
                                                itemSlotA = (byte) item;
                                            } else if (itemSlotB == -1) {
                                                if (characterId == CarUpgradeScreen.playerCar) {
                                                    CarUpgradeScreen.raceScene.slotBFlyTimer = 7;
                                                    CarUpgradeScreen.raceScene.slotBFlyX = items[i].projX;
                                                    CarUpgradeScreen.raceScene.slotBFlyY = items[i].projY;
                                                }
                                                itemSlotB = (byte) item;
                                            }
                                        }
                                        // After a tip popup the rest of this segment is left for a
                                        // later call.
                                        if(CarUpgradeScreen.popupOpen) return;
                                        break;
                                    case 11:
                                        // A pad does nothing during a battery, nitro or start
                                        // boost. Otherwise it clears boosts and starts a fresh
                                        // 40-tick pad boost.
                                        if (!this.hasSpeedBoost()) {
                                            this.resetTimers();
                                            speedPadTimer = 40;
                                        }
                                        break;
                                    case 15:
                                        // The unit's own freshly dropped trap is ignored until
                                        // droppedItem is cleared on leaving that segment.
                                        if (items[i]==droppedItem) break;
                                        // Acts only when the unit is not already respawning.
                                        if (respawnTimer == -1) {
                                            if (guardTimer >= 0) guardTimer = -1;
                                            // The trap's screen point is kept for the splash
                                            // before its layer is taken off the segment.
                                            springScreenPos.set(items[i].projX, items[i].projY);
                                            CarUpgradeScreen.raceScene.segments[segIdx].removeLayer(items[i]);
                                            this.resetDrift(true);
                                            this.resetTimers();
                                            if (guardTimer >= 0) guardTimer = -1;
                                            // Character 0 earns 5 coins when caught, as it does
                                            // when hit by bricks, bombs, the cannon, missiles,
                                            // whirlwinds or a ramming car.
                                            if (this.characterId == 0) {
                                                if (!this.finished) this.raceCoins += 5;
                                            }
                                            inHotSpring = true;
                                            speed = 0;
                                            // Sinks the unit 2000 below its spot. respawnTimer 50
                                            // leaves ten ticks of splash in draw, then at 20
                                            // update lifts the unit back to height 0 where it
                                            // stands.
                                            tmpPos.set(this.origin.x, this.origin.y - 2000, this.origin.z);
                                            this.origin.set(tmpPos);
                                            respawnTimer = 50;
                                            this.updateBody();
                                            CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[this.characterId]).append('#').append(TextPanel.actionVerbs[0]).append('*').append(TextPanel.itemNames[0]).append('*').toString());
                                        }
                                        break;
                                    case 16:
                                        // A brick cancels any guard first, so the guard does not
                                        // protect against it. The unit is then knocked down for 20
                                        // frames at speed 0, with no respawn.
                                        if (items[i]==droppedItem) break;
                                        if (guardTimer >= 0) guardTimer = -1;
                                        CarUpgradeScreen.raceScene.segments[segIdx].removeLayer(items[i]);
                                        this.resetDrift(true);
                                        this.resetTimers();
                                        this.downed = true;
                                        if (this.characterId == 0) {
                                            this.coinPopupTimer = 3;
                                            if (!this.finished) this.raceCoins += 5;
                                            // consolationCoins is a shared total, also fed by
                                            // bombs and whirlwinds.
                                            CarUpgradeScreen.consolationCoins += 5;
                                        }
                                        this.knockedDown = true;
                                        this.stunFrames = 20;
                                        this.speed = 0;
                                        CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[this.characterId]).append('#').append(TextPanel.actionVerbs[2]).append('*').append(TextPanel.itemNames[2]).append('*').toString());
                                        break;
                                    case 17:
                                        if (items[i]==droppedItem) break;
                                        // A bomb is picked up only when none is carried. It starts
                                        // a 300-tick fuse that can be passed on straight away.
                                        if (bombTimer == -1) {
                                            CarUpgradeScreen.raceScene.segments[segIdx].removeLayer(items[i]);
                                            bombTimer = 300;
                                            bombPassCooldown = 0;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    break;
                // Edge layers: the unit's step runs from speed / 1000 units behind it to as far
                // ahead along yaw, in (x, -z). If it crosses the line between the layer's points 1
                // and 2 below height 600, the unit starts a two-bounce hop with upward speed
                // 300000 plus its speed.
                case 12: case 13: case 14:
                    stepBack.set(origin.x + (speed / 1000 * Trig.sin(yaw) >> 16), -origin.z - (speed / 1000 * Trig.cos(yaw) >> 16));
                    stepAhead.set(origin.x - (speed / 1000 * Trig.sin(yaw) >> 16), -origin.z + (speed / 1000 * Trig.cos(yaw) >> 16));
                    edgeFrom.set(items[i].parts[0].points[1].x, -items[i].parts[0].points[1].z);
                    edgeTo.set(items[i].parts[0].points[2].x, -items[i].parts[0].points[2].z);
                    if (Trig.intersects(stepBack, stepAhead, edgeFrom, edgeTo) && origin.y < 600) {
                        bounces = 2;
                        airVelocity = 300000 + speed;
                    }
                    break;
            }
        }
    }

    /**
     * One simulation tick, in a fixed order. Freeze and respawn return early, falls and leaving
     * the road start a respawn, and timed effects resolve, some on other cars. Then come input,
     * car contacts, wall clipping, segment counting with pickups, lap and finish checks, the
     * vertical hop, the mesh update and trap drops.
     */
    public final void update() {
        int i;
        // A frozen unit only counts down; its position and every other timer pause.
        if (stopWatchTimer >= 0) {
            stopWatchTimer--;
            return;
        }

        // While out of play the unit only counts down. Starting values 21, 40 and 50 keep it sunk
        // first; at 20 it is put back, and the last 20 ticks are the drop-in shown by draw.
        if (respawnTimer >= 0) {
            respawnTimer--;
            // Reaching 0 ends the respawn in the same tick, so 0 is never left stored.
            if (respawnTimer <= 0) respawnTimer = -1;
            // Put back at 20. After a spring the unit rises in place; after a fall or leaving the
            // road, it is placed on the next segment below and pathIndex advances.
            if (respawnTimer == 20) {
                if (inHotSpring) {
                    inHotSpring = false;
                    tmpPos.set(this.origin.x, 0, this.origin.z);
                    this.origin.set(tmpPos);
                    this.updateBody();
                } else {
                    airVelocity = 0;
                    // Cancels any hop so the unit lands grounded at the new spot.
                    bounces = -1;
                    // place the unit on the next segment, each car at its own spot across the road
                    this.origin.set(new Segment(
                            new Segment(CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].left,
                                    CarUpgradeScreen.raceScene.segments[nextIndex(nextIndex(this.pathIndex))].left).pointAt(20),
                            new Segment(CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].right,
                                    CarUpgradeScreen.raceScene.segments[nextIndex(nextIndex(this.pathIndex))].right).pointAt(20)).pointAt((characterId + 1) * 11));
                    // pathIndex follows the unit onto the segment it was placed on.
                    pathIndex = nextIndex(this.pathIndex);
                    this.updateBody();
                }
            }
            return;
        }

        // On a type 2 segment, a unit at or below height 500 that is not already sunk falls
        // through. It loses boosts, drift, guard and speed and stays out of play for 40 ticks: 20
        // sunk, then 20 dropping in.
        if (CarUpgradeScreen.raceScene.segmentTypes[this.pathIndex] == 2 && !this.inHotSpring && this.origin.y <= 500) {
            this.resetDrift(true);
            this.resetTimers();
            if (this.guardTimer >= 0) {
                this.guardTimer = -1;
            }
            this.speed = 0;
            tmpPos.set(this.origin.x, this.origin.y - 2000, this.origin.z);
            this.origin.set(tmpPos);
            this.respawnTimer = 40;
            this.updateBody();
            return;
        }

        // The unit must stay inside the quad of its segment and the next. Outside it, the unit is
        // sunk below the segment centre with respawnTimer 21, so the next tick counts down to 20
        // and places it back on the road at once.
        if (!Trig.inRoad(this.origin,
                CarUpgradeScreen.raceScene.segments[this.pathIndex].left,
                CarUpgradeScreen.raceScene.segments[this.pathIndex].right,
                CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].right,
                CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].left)) {
            this.resetDrift(true);
            this.resetTimers();
            this.speed = 0;
            this.origin.set(CarUpgradeScreen.raceScene.segments[this.pathIndex].center.x,
                    CarUpgradeScreen.raceScene.segments[this.pathIndex].center.y - 2000,
                    CarUpgradeScreen.raceScene.segments[this.pathIndex].center.z);
            this.respawnTimer = 21;
            return;
        }

        // Once on another segment, the unit's own dropped trap can trigger for it again.
        if (droppedItem != null && dropSegment != this.pathIndex) {
            droppedItem = null;
        }

        // The drift boost counts down and ends at -1.
        if (driftBoostTimer >= 0) {
            driftBoostTimer--;
            if (driftBoostTimer <= -1) driftBoostTimer = -1;
        }

        // The cannon fires on the tick its timer reaches -1. It can hit only cars ranked ahead
        // whose screen points fall in the rectangle given to Painter.overlaps: 48 wide, centred on
        // this unit, and one screen height tall, ending at its screen point.
        if (airCannonTimer >= 0) {
            airCannonTimer--;
            if (airCannonTimer == -1) {
                airCannonTimer = -1;
                boolean[] hits = new boolean[CarUpgradeScreen.raceScene.carCount];
                for (int i1 = 0; i1 < CarUpgradeScreen.raceScene.carCount; i1++) {
                    hits[i1] = false;
                    if (i1 != characterId && CarUpgradeScreen.raceScene.cars[i1].rank < this.rank
                            && Painter.overlaps(CarUpgradeScreen.raceScene.cars[i1].projX, CarUpgradeScreen.raceScene.cars[i1].projY, projX - 24, projY - GameCanvas.screenHeight, 48, GameCanvas.screenHeight)) {
                        hits[i1] = true;
                    }
                }
                int minDist = CarUpgradeScreen.raceScene.segments.length;
                int closest = -1;
                // Among those, the car with the smallest pathIndex lead over this unit is struck.
                for (int i2 = 0; i2 < CarUpgradeScreen.raceScene.carCount; i2++) {
                    if (hits[i2] && CarUpgradeScreen.raceScene.cars[i2].pathIndex - this.pathIndex < minDist) {
                        minDist = CarUpgradeScreen.raceScene.cars[i2].pathIndex - this.pathIndex;
                        closest = i2;
                    }
                }
                // The target is always stunned for 30 frames. A running guard is topped up to at
                // least 30 ticks and absorbs the rest; without a guard the target is knocked down
                // below.
                if (closest != characterId && closest != -1) {
                    if (CarUpgradeScreen.playerCar == characterId) CarUpgradeScreen.cannonHitsThisRace++;
                    CarUpgradeScreen.raceScene.cars[closest].stunned = true;
                    SoundPlayer.play(16);
                    CarUpgradeScreen.raceScene.cars[closest].stunFrames = 30;
                    if (CarUpgradeScreen.raceScene.cars[closest].guardTimer >= 0 && CarUpgradeScreen.raceScene.cars[closest].guardTimer < 30) {
                        CarUpgradeScreen.raceScene.cars[closest].guardTimer = 30;
                    }
                    // The player's hit count rises once more when slot B holds another cannon.
                    if (itemSlotB == 7 && CarUpgradeScreen.playerCar == characterId) CarUpgradeScreen.cannonHitsThisRace++;
                    // Unguarded: a full knockdown with boosts and drift lost and 30 stun frames,
                    // plus a two-bounce hop with 200000 plus this unit's speed added upward.
                    if (CarUpgradeScreen.raceScene.cars[closest].guardTimer < 0) {
                        CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[5]).append('*').append(TextPanel.itemNames[7]).append('*').append(TextPanel.actionVerbs[6]).append('#').append(TextPanel.characterNames[closest]).append('#').toString());
                        CarUpgradeScreen.raceScene.cars[closest].downed = true;
                        CarUpgradeScreen.raceScene.cars[closest].resetTimers();
                        CarUpgradeScreen.raceScene.cars[closest].resetDrift(true);
                        CarUpgradeScreen.raceScene.cars[closest].stunFrames = 30;
                        SoundPlayer.play(16);
                        CarUpgradeScreen.raceScene.cars[closest].bounces = 2;
                        CarUpgradeScreen.raceScene.cars[closest].airVelocity += 200000 + speed;
                        CarUpgradeScreen.raceScene.cars[closest].speed = 0;
                        if (CarUpgradeScreen.raceScene.cars[closest].characterId == 0) {
                            CarUpgradeScreen.raceScene.cars[closest].coinPopupTimer = 3;
                            if (!CarUpgradeScreen.raceScene.cars[closest].finished) CarUpgradeScreen.raceScene.cars[closest].raceCoins += 5;
                        }
                    }
                }
            }
        }

        // Counts the incoming-missile warning down on the target for draw.
        if (missileWarnTimer >= 0) {
            missileWarnTimer--;
            if (missileWarnTimer < 0) missileWarnTimer = -1;
        }

        // When the six-tick flight ends, the missile hits missileTarget. A guarded target is
        // stunned for 30 frames with its guard topped up to 30; an unguarded one is downed,
        // stopped and thrown into a hop.
        if (missileTimer >= 0) {
            missileTimer--;
            if (missileTimer < 0) {
                missileTimer = -1;
                if (CarUpgradeScreen.raceScene.cars[missileTarget].guardTimer >= 0) {
                    CarUpgradeScreen.raceScene.cars[missileTarget].stunned = true;
                    CarUpgradeScreen.raceScene.cars[missileTarget].stunFrames = 30;
                    if (CarUpgradeScreen.raceScene.cars[missileTarget].guardTimer < 30) {
                        CarUpgradeScreen.raceScene.cars[missileTarget].guardTimer = 30;
                    }
                    SoundPlayer.play(16);
                    CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[missileTarget]).append('#').append("\u7684").append('*').append(TextPanel.itemNames[4]).append('*').append(TextPanel.actionVerbs[7]).append('#').append(TextPanel.characterNames[characterId]).append('#').append("\u7684").append('*').append(TextPanel.itemNames[6]).append('*').toString());
                } else {
                    CarUpgradeScreen.raceScene.cars[missileTarget].downed = true;
                    if (CarUpgradeScreen.raceScene.cars[missileTarget].characterId == 0) {
                        CarUpgradeScreen.raceScene.cars[missileTarget].coinPopupTimer = 3;
                        if (!CarUpgradeScreen.raceScene.cars[missileTarget].finished) CarUpgradeScreen.raceScene.cars[missileTarget].raceCoins += 5;
                    }
                    CarUpgradeScreen.raceScene.cars[missileTarget].resetTimers();
                    CarUpgradeScreen.raceScene.cars[missileTarget].resetDrift(true);
                    CarUpgradeScreen.raceScene.cars[missileTarget].stunFrames = 30;
                    CarUpgradeScreen.raceScene.cars[missileTarget].stunned = true;
                    SoundPlayer.play(16);
                    CarUpgradeScreen.raceScene.cars[missileTarget].bounces = 2;
                    CarUpgradeScreen.raceScene.cars[missileTarget].airVelocity += 200000 + speed;
                    CarUpgradeScreen.raceScene.cars[missileTarget].speed = 0;
                    // For the player's missile, the race scene's sign shows the target and
                    // missileTarget is cleared; the stun recovery below clears the sign again.
                    if (CarUpgradeScreen.playerCar == characterId) {
                        CarUpgradeScreen.raceScene.showSign = true;
                        CarUpgradeScreen.raceScene.leadCar = missileTarget;
                        missileTarget = -1;
                    }
                }
            }
        }

        // Pass ring: when the four-tick timer passes 0, the unit jumps to the centre of the
        // segment of the car whose rank equals the number of finished cars. It takes that car's
        // lap count if higher and a heading from atan2 of the segment's right-minus-left z and x
        // differences, then ends the tick.
        if (passRingTimer >= 0) {
            passRingTimer--;
            if (passRingTimer < 0) {
                int finishedCount = 0;
                for (int i4 = 0; i4 < CarUpgradeScreen.raceScene.carCount; i4++) {
                    if (CarUpgradeScreen.raceScene.cars[i4].finished) finishedCount++;
                }
                for (int i5 = 0; i5 < CarUpgradeScreen.raceScene.carCount; i5++) {
                    // With two cars finished, the car at rank 2 is the one copied.
                    if (CarUpgradeScreen.raceScene.cars[i5].rank == finishedCount) {
                        this.pathIndex = CarUpgradeScreen.raceScene.cars[i5].pathIndex;
                        if (CarUpgradeScreen.raceScene.cars[i5].lap > lap) lap = CarUpgradeScreen.raceScene.cars[i5].lap;
                        this.heading = Trig.atan2(CarUpgradeScreen.raceScene.segments[this.pathIndex].right.z - CarUpgradeScreen.raceScene.segments[this.pathIndex].left.z,
                                CarUpgradeScreen.raceScene.segments[this.pathIndex].right.x - CarUpgradeScreen.raceScene.segments[this.pathIndex].left.x);
                        this.origin.set(CarUpgradeScreen.raceScene.segments[this.pathIndex].center);
                        this.updateBody();
                        passRingTimer = -1;
                        return;
                    }
                }
            }
        }

        if (coinPopupTimer > 0) {
            coinPopupTimer--;
            if (coinPopupTimer < 0) coinPopupTimer = 0;
        }

        // A pad boost stays active while the timer runs from 40 down to 1; reaching 0 ends it.
        if (speedPadTimer >= 0) {
            speedPadTimer--;
            if (speedPadTimer == 0) speedPadTimer = -1;
        }

        if (startBoostTimer >= 0) {
            startBoostTimer--;
            if (startBoostTimer == 0) startBoostTimer = -1;
        }

        // nitroTimer counts up only to mark the burn as running. The gauge loses 1080 per tick,
        // except at tutorial stage 10 in tutorial mode, and the burn stops when it is empty;
        // starting from half of a 108000 gauge gives 50 ticks.
        if (nitroTimer >= 0) {
            nitroTimer++;
            if (!CarUpgradeScreen.tutorialMode || CarUpgradeScreen.tutorialStage != 10) {
                nitro -= 1080;
            }
            if (nitro <= 0) nitro = 0;
            if (nitro == 0) nitroTimer = -1;
        }

        // The guard counts down and ends at -1.
        if (guardTimer >= 0) {
            guardTimer--;
            if (guardTimer < 0) guardTimer = -1;
        }

        // Knockdown recovery: stunFrames drops by 1 per tick, or 2 for character 3, and reaching 0
        // clears knockedDown and downed together.
        if (knockedDown) {
            if (stunFrames > 0) {
                if (characterId == 3) stunFrames -= 2;
                else stunFrames--;
                if (stunFrames <= 0) {
                    stunFrames = 0;
                    knockedDown = false;
                    downed = false;
                }
            } else {
                stunFrames = 0;
                knockedDown = false;
                downed = false;
            }
        }

        // Stun recovery works the same way and also clears the race scene's sign and leadCar,
        // undoing what a player missile set.
        if (stunned) {
            if (stunFrames > 0) {
                if (characterId == 3) stunFrames -= 2;
                else stunFrames--;
                if (stunFrames <= 0) {
                    stunFrames = 0;
                    stunned = false;
                    downed = false;
                    CarUpgradeScreen.raceScene.showSign = false;
                    CarUpgradeScreen.raceScene.leadCar = 0;
                }
            } else {
                stunFrames = 0;
                stunned = false;
                downed = false;
                CarUpgradeScreen.raceScene.showSign = false;
                CarUpgradeScreen.raceScene.leadCar = 0;
            }
        }

        // Whirlwind: on its first tick an unguarded unit is downed, stopped and loses boosts and
        // drift. The timer then counts up, and at 5 it sets 30 stun frames and tops a running
        // guard up to 30, or with no guard throws the unit into a hop with 600000 plus its speed.
        // The whirlwind ends when those stun frames run out.
        if (whirlwindTimer >= 0) {
            if (whirlwindTimer == 0 && guardTimer == -1) {
                downed = true;
                speed = 0;
                resetTimers();
                resetDrift(true);
            }
            whirlwindTimer++;
            if (whirlwindTimer == 5) {
                stunFrames = 30;
                if (guardTimer < 30 && guardTimer >= 0) guardTimer = 30;
                if (guardTimer == -1) {
                    if (characterId == 0) {
                        coinPopupTimer = 3;
                        if (!finished) raceCoins += 5;
                        CarUpgradeScreen.consolationCoins += 5;
                    }
                    bounces = 2;
                    airVelocity += 600000 + speed;
                }
            }
            if (stunFrames > 0) {
                if (characterId == 3) stunFrames -= 2;
                else stunFrames--;
                if (stunFrames <= 0) {
                    stunFrames = 0;
                    whirlwindTimer = -1;
                    downed = false;
                }
            }
        }

        // A carried bomb's fuse and pass cooldown count down each tick. At 0 the bomb goes off on
        // its carrier, who is stunned for 42 frames either way.
        if (bombTimer > 0) {
            bombTimer--;
            if (bombTimer < 0) bombTimer = -1;
            if (bombPassCooldown > 0) {
                bombPassCooldown--;
                if (bombPassCooldown <= 0) bombPassCooldown = 0;
            }
            if (bombTimer == 0) {
                bombTimer = -1;
                // With a guard, the carrier only loses guard time below 42; without one, it is
                // downed, loses boosts and drift, stops and hops with 100000 plus its speed.
                if (guardTimer >= 0) {
                    if (guardTimer < 42) guardTimer = 42;
                    stunFrames = 42;
                    stunned = true;
                } else {
                    CarUpgradeScreen.raceScene.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[characterId]).append('#').append(TextPanel.actionVerbs[3]).append('*').append(TextPanel.itemNames[3]).append('*').append(TextPanel.actionVerbs[4]).toString());
                    downed = true;
                    resetTimers();
                    resetDrift(true);
                    if (characterId == 0) {
                        coinPopupTimer = 3;
                        if (!finished) raceCoins += 5;
                        CarUpgradeScreen.consolationCoins += 5;
                    }
                    stunFrames = 42;
                    stunned = true;
                    SoundPlayer.play(16);
                    bounces = 2;
                    airVelocity += 100000 + speed;
                    speed = 0;
                }
            }
        }

        // The battery boost counts down and ends at -1.
        if (batteryTimer >= 0) {
            batteryTimer--;
            if (batteryTimer <= -1) batteryTimer = -1;
        }

        // Starts from the stored yaw; steering, car contact and clipping below adjust heading
        // before it is written back.
        heading = yaw;

        // Input applies only in phase 4 while the race runs, or in phase 5; otherwise the unit
        // keeps its current speed.
        if ((CarUpgradeScreen.phase == 4 && CarUpgradeScreen.raceScene.raceRunning) || CarUpgradeScreen.phase == 5) {
            // Input bits: 1 accelerate, 2 nitro or start boost, 4 brake, 8 and 16 steer in
            // opposite directions, 32 and 64 use slot A or B, and 128 drift.
            int input = 0;
            // An unfinished player's car reads keys. Each mask for steering and braking counts
            // whether fresh or held; items and nitro need a fresh press. Once the player's car has
            // finished, it takes the computer branch, where chooseAction returns 0.
            if (characterId == CarUpgradeScreen.playerCar && !finished) {
                if (GameCanvas.wasPressed(4112) || GameCanvas.isDown(4112)) {
                    input = 8;
                }
                if (GameCanvas.wasPressed(8256) || GameCanvas.isDown(8256)) {
                    input |= 16;
                }
                if (GameCanvas.wasPressed(2304) || GameCanvas.isDown(2304)) {
                    input |= 4;
                }
                if (GameCanvas.wasPressed(2)) {
                    input |= 32;
                }
                if (GameCanvas.wasPressed(8)) {
                    input |= 64;
                }
                if (GameCanvas.wasPressed(1028)) {
                    input |= 2;
                }
                // A drift needs the key held, speed at least 80 percent of top (172800 for 216000)
                // or a drift already running, and no battery, nitro or start boost.
                if (GameCanvas.isDown(16416) && GameCanvas.isDown(16416) && (speed >= topSpeed * 80 / 100 || drifting) && !hasSpeedBoost()) {
                    input |= 128;
                }
                // With no key at all the unit accelerates. Any key, including steering, replaces
                // acceleration for that tick, though the speed caps below still apply.
                if (input == 0) input |= 1;
            } else {
                // Computer cars act through chooseAction, whose result is the bit position to set:
                // 0 accelerate, 1 nitro, 3 and 4 steer, 5 and 6 use a slot. In the tutorial they
                // brake until the player's car has reached lap 1.
                if ((CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].lap >= 1 || !CarUpgradeScreen.tutorialMode)) {
                    input |= 1 << this.chooseAction();
                } else {
                    input = 4;
                }
            }

            // Nothing below applies while frozen.
            if (stopWatchTimer == -1) {
                if (this.downed) {
                    this.resetTimers();
                    // A downed unit coasts: above one eighth of top speed it loses 1/32 per tick,
                    // so with top speed 216000 it decays toward 27000 and then holds.
                    if (this.speed > this.topSpeed >> 3) this.speed -= this.speed >> 5;
                    if (this.speed < 0) this.speed = 0;
                } else if (this.respawnTimer < 0) {
                    // Steering in the increasing direction costs the player's car speed under the
                    // same rule as steerRight, and each steering tick may refill nitro.
                    if ((input & 8) != 0) {
                        this.heading = Trig.normalize(this.heading + 5);
                        if (CarUpgradeScreen.playerCar == this.characterId && this.speed >= this.steerSpeedLoss * 3) {
                            this.speed -= this.steerSpeedLoss;
                        }
                        this.refillNitro();
                    }
                    if ((input & 16) != 0) {
                        this.steerRight();
                        this.refillNitro();
                    }
                    // Nitro starts only when idle, at least half full and on the ground. The same
                    // key also takes the 80-tick start boost inside the start window: in mode 2,
                    // the ten ticks before coinTimeLimits[level] on lap 0; otherwise raceClock 0
                    // to 9.
                    if ((input & 2) != 0) {
                        if (this.nitroTimer == -1 && this.nitro >= this.maxNitro / 2 && this.origin.y == 0) {
                            if (CarUpgradeScreen.playerCar == this.characterId) {
                                CarUpgradeScreen.nitroUseCount++;
                                if (CarUpgradeScreen.nitroUseCount >= 1000) CarUpgradeScreen.nitroUseCount = 1000;
                            }
                            this.nitroTimer = 0;
                        }
                        if (CarUpgradeScreen.mode == 2) {
                            if (CarUpgradeScreen.raceScene.raceClock >= RaceScene.coinTimeLimits[CarUpgradeScreen.level] - 10 && CarUpgradeScreen.raceScene.raceClock < RaceScene.coinTimeLimits[CarUpgradeScreen.level] && this.startBoostTimer == -1 && this.lap == 0) {
                                this.startBoostTimer = 80;
                            }
                        } else if (CarUpgradeScreen.raceScene.raceClock >= 0 && CarUpgradeScreen.raceScene.raceClock < 10 && this.startBoostTimer == -1) {
                            this.startBoostTimer = 80;
                        }
                    }
                    // Braking clears drift and boosts and sheds 1/16 of top speed per tick.
                    if ((input & 4) != 0) {
                        this.resetDrift(true);
                        this.resetTimers();
                        this.speed -= this.topSpeed >> 4;
                        if (this.speed < 0) this.speed = 0;
                    }
                    // A slot is emptied only when useItem reports the item used; otherwise it
                    // stays for a later try.
                    if ((input & 32) != 0) {
                        if (this.itemSlotA > -1 && this.useItem(this.itemSlotA)) {
                            this.itemSlotA = -1;
                            if (CarUpgradeScreen.playerCar == this.characterId) { CarUpgradeScreen.itemUseCount++; CarUpgradeScreen.itemsUsedThisRace++; }
                        }
                    }
                    if ((input & 64) != 0) {
                        if (this.itemSlotB > -1 && this.useItem(this.itemSlotB)) {
                            this.itemSlotB = -1;
                            if (CarUpgradeScreen.playerCar == this.characterId) { CarUpgradeScreen.itemUseCount++; CarUpgradeScreen.itemsUsedThisRace++; }
                        }
                    }
                    // The first drift tick picks the side from the bend after the next segment and
                    // plays a sound. Each later tick adds one charge and sheds 10800 speed.
                    if ((input & 128) != 0) {
                        if (!this.drifting) {
                            this.drifting = true;
                            SoundPlayer.play(15);
                            if (this.relativeAngle(nextIndex(this.pathIndex)) >= 180) {
                                this.driftDir = 1;
                                Painter.announce("\u5F00\u59CB\u5411\u5DE6\u6F02\u79FB");
                            } else {
                                this.driftDir = 2;
                                Painter.announce("\u5F00\u59CB\u5411\u53F3\u6F02\u79FB");
                            }
                        } else {
                            this.driftCharge++;
                            this.speed -= 10800;
                            if (this.speed <= 0) this.speed = 0;
                        }
                    } else if (this.driftCharge > 0) {
                        // Releasing the drift turns the heading by 10 per charge, up to 90 with
                        // turnSpeed bottoming at 10, toward driftDir's side. For example, six
                        // charges give turnSpeed 40 and a turn of 60.
                        this.turnSpeed = 100 - 10 * this.driftCharge;
                        if (this.turnSpeed <= 10) this.turnSpeed = 10;
                        if (this.driftDir == 1) {
                            this.heading = Trig.normalize(this.heading + 100 - this.turnSpeed);
                        } else if (this.driftDir == 2) {
                            this.heading = Trig.normalize(this.heading - 100 + this.turnSpeed);
                        }
                        // Seven or more charges, at a speed no lower than 80 percent of top minus
                        // 162000 (10800 for top 216000), earn an eighth of the nitro gauge and an
                        // 80-tick drift boost.
                        if (this.turnSpeed <= 30 && this.speed >= this.topSpeed * 80 / 100 - 162000) {
                            if (this.characterId == CarUpgradeScreen.playerCar) {
                                if (++CarUpgradeScreen.driftCount >= 500) CarUpgradeScreen.driftCount = 500;
                                CarUpgradeScreen.driftsThisRace++;
                            }
                            this.nitro += this.maxNitro / 8;
                            this.resetDrift(false);
                            // After a full reset driftBoostTimer is -1, so it becomes 79; the
                            // partial reset just before keeps any boost left, which this adds to.
                            this.driftBoostTimer += 80;
                        } else {
                            // A short or slow drift just ends, with no reward.
                            this.resetDrift(true);
                        }
                    } else {
                        // No drift input and no charge: clear the drift state but keep any boost
                        // already earned.
                        this.resetDrift(false);
                    }
                    // Acceleration follows a priority order: a frozen unit stops, then the drift
                    // boost floor of 130 percent, the battery floor of 160 percent (200 for
                    // character 2), the nitro, pad or start floor of 140 percent, and otherwise
                    // normal acceleration.
                    if ((input & 1) != 0) {
                        if (this.stopWatchTimer >= 0) this.speed = 0;
                        else if (this.driftBoostTimer > 0) {
                            if (this.speed < this.topSpeed * 130 / 100) this.speed = this.topSpeed * 130 / 100;
                        } else if (this.batteryTimer >= 0) {
                            if (this.speed < this.topSpeed * 160 / 100) {
                                this.speed = this.topSpeed * 160 / 100;
                                if (this.characterId == 2) this.speed = this.speed * 125 / 100;
                            }
                            this.refillNitro();
                        } else if (this.nitroTimer >= 0 || this.speedPadTimer >= 0 || this.startBoostTimer >= 0) {
                            if (this.speed < this.topSpeed * 140 / 100) this.speed = this.topSpeed * 140 / 100;
                            if (this.nitroTimer == -1) this.refillNitro();
                        } else {
                            // Normal acceleration. Above top speed the excess bleeds off by 1/16
                            // of top per tick, never below top; with top 216000 and acceleration
                            // 1350, 280000 becomes 267850.
                            this.speed += this.acceleration;
                            if (this.speed >= this.topSpeed) this.speed = Math.max(this.topSpeed, this.speed - (this.topSpeed >> 4));
                            this.refillNitro();
                        }
                    }
                    // Caps after every input: 160 percent during a battery (200 for character 2),
                    // 140 percent during nitro, pad or start boost, and top speed otherwise.
                    if (this.batteryTimer >= 0) {
                        if (this.speed >= this.topSpeed * 160 / 100) {
                            this.speed = this.topSpeed * 160 / 100;
                            if (this.characterId == 2) this.speed = this.speed * 125 / 100;
                        }
                    } else if (this.nitroTimer >= 0 || this.speedPadTimer >= 0 || this.startBoostTimer >= 0) {
                        if (this.speed >= this.topSpeed * 140 / 100) this.speed = this.topSpeed * 140 / 100;
                    } else {
                        if (this.speed >= this.topSpeed) this.speed = this.topSpeed;
                    }
                }
            }
        }

        // Car contact: this unit handles at most one car per tick, the first in array order found
        // in its front hit box. Neither car may be hopping or downed.
        for (i = 0; i < CarUpgradeScreen.raceScene.cars.length; i++) {
            if (i != characterId && bounces == -1 && !downed && CarUpgradeScreen.raceScene.cars[i].bounces == -1 && !CarUpgradeScreen.raceScene.cars[i].downed) {
                this.relPos.set(CarUpgradeScreen.raceScene.cars[i].origin.minus(this.origin));
                this.relPos.rotate(-heading);
                // relPos.y must be exactly 0, so a car at another height is passed over. The box
                // reaches as far ahead as this tick's travel, like the pickup box.
                if (this.relPos.y == 0 && this.relPos.z >= -(this.scaleX << 1) && this.relPos.z < (this.speed / 1000) + (this.scaleX << 1)) {
                    if (Math.abs(relPos.x) < (scaleZ << 1)) {
                        int angle = Trig.angleOf(this.relPos);
                        // Only a car in the front half, within 90 of straight ahead, counts, so in
                        // a rear-end contact the car behind is the one that resolves it.
                        if (Trig.angleDiff(0, angle) < 90) {
                            if (characterId == CarUpgradeScreen.playerCar) CarUpgradeScreen.noCollisionThisRace = false;
                            // A live bomb passes to the car hit unless this unit received it
                            // within the last 10 ticks.
                            if (bombTimer > 0 && bombPassCooldown == 0) {
                                CarUpgradeScreen.raceScene.cars[i].bombTimer = bombTimer;
                                CarUpgradeScreen.raceScene.cars[i].bombPassCooldown = 10;
                                bombTimer = -1;
                            }
                            // The two units trade directions: this one takes the other's yaw, and
                            // the other's heading is set to this unit's yaw.
                            heading = CarUpgradeScreen.raceScene.cars[i].yaw;
                            CarUpgradeScreen.raceScene.cars[i].heading = yaw;
                            boolean bump = false;
                            // A knockdown needs speed above twice the other's mass times 1080
                            // (86400 against mass 40) and at least 1.2 times its mass. A running
                            // guard on the other car blocks it, but character 4 knocks down any
                            // car it touches.
                            if (speed > (CarUpgradeScreen.raceScene.cars[i].mass * 1080 << 1)) {
                                if (mass * 5 >= CarUpgradeScreen.raceScene.cars[i].mass * 6) bump = true;
                            }
                            if (CarUpgradeScreen.raceScene.cars[i].guardTimer >= 0) bump = false;
                            if (bump || characterId == 4) {
                                CarUpgradeScreen.raceScene.cars[i].resetDrift(true);
                                CarUpgradeScreen.raceScene.cars[i].resetTimers();
                                CarUpgradeScreen.raceScene.cars[i].downed = true;
                                if (CarUpgradeScreen.raceScene.cars[i].characterId == 0) {
                                    CarUpgradeScreen.raceScene.cars[i].coinPopupTimer = 3;
                                    if (!CarUpgradeScreen.raceScene.cars[i].finished) CarUpgradeScreen.raceScene.cars[i].raceCoins += 5;
                                }
                                if (characterId == CarUpgradeScreen.playerCar) CarUpgradeScreen.knockOffsThisRace++;
                                CarUpgradeScreen.raceScene.cars[i].knockedDown = true;
                                // Knockdown length comes from the mass gap: 60 against 40 gives
                                // (300 - 240) / 4 + 5 = 20 frames.
                                CarUpgradeScreen.raceScene.cars[i].stunFrames = (mass * 5 - CarUpgradeScreen.raceScene.cars[i].mass * 6) / 4 + 5;
                                // The victim keeps four fifths of its nitro.
                                CarUpgradeScreen.raceScene.cars[i].nitro = (CarUpgradeScreen.raceScene.cars[i].nitro << 2) / 5;
                                // Speeds are mixed 80/20: with this unit at 300000 and the other
                                // at 100000, this unit drops to 140000 and the other rises to
                                // 260000.
                                int e1 = (CarUpgradeScreen.raceScene.cars[i].speed << 2) / 5 + speed / 5;
                                int e2 = CarUpgradeScreen.raceScene.cars[i].speed / 5 + (speed << 2) / 5;
                                speed = e1;
                                CarUpgradeScreen.raceScene.cars[i].speed = e2;
                            }
                            // After any contact, the heading is pushed 15 away on the side given
                            // by Trig.isClockwise.
                            if (Trig.isClockwise(0, angle)) {
                                heading = Trig.normalize(heading + 15);
                            } else {
                                heading = Trig.normalize(heading - 15);
                            }
                            break;
                        }
                    }
                }
            }
        }

        {
            // keep the heading within 90 degrees of the road direction
            int roadAngle = Trig.angleOf(CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].center.minus(CarUpgradeScreen.raceScene.segments[this.pathIndex].center));
            // When the heading is 90 or more off the road direction, it is reset to 45 from that
            // direction on the side it strayed to.
            if (Trig.angleDiff(roadAngle, this.heading) >= 90) {
                if (Trig.isClockwise(roadAngle, this.heading)) {
                    this.heading = Trig.normalize(roadAngle - 45);
                } else {
                    this.heading = Trig.normalize(roadAngle + 45);
                }
            }
        }

        // Wall check: the planned step from the current point, in (x, -z), is tested against the
        // current segment's left edge, then its right edge. A crossing sets the heading 3 inward
        // from that edge's direction and replans the step.
        hitLeft = false;
        hitRight = false;
        this.moveFrom.set(this.origin.x, -this.origin.z);
        // The step length is speed / 1000; the products with Trig.sin and Trig.cos are shifted
        // right 16 bits.
        this.moveTo.set(this.origin.x - (this.speed / 1000 * Trig.sin(this.heading) >> 16), -this.origin.z + (this.speed / 1000 * Trig.cos(this.heading) >> 16));
        this.edgeFrom.set(CarUpgradeScreen.raceScene.segments[this.pathIndex].left.x, -CarUpgradeScreen.raceScene.segments[this.pathIndex].left.z);
        this.edgeTo.set(CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].left.x, -CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].left.z);
        if (Trig.intersects(this.moveFrom, this.moveTo, this.edgeFrom, this.edgeTo)) {
            hitLeft = true;
            this.heading = Trig.normalize(Trig.angleOf(CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].left.minus(CarUpgradeScreen.raceScene.segments[this.pathIndex].left)) - 3);
            this.moveTo.set(this.origin.x - (this.speed / 1000 * Trig.sin(this.heading) >> 16), -this.origin.z + (this.speed / 1000 * Trig.cos(this.heading) >> 16));
        } else {
            this.edgeFrom.set(CarUpgradeScreen.raceScene.segments[this.pathIndex].right.x, -CarUpgradeScreen.raceScene.segments[this.pathIndex].right.z);
            this.edgeTo.set(CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].right.x, -CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].right.z);
            if (Trig.intersects(this.moveFrom, this.moveTo, this.edgeFrom, this.edgeTo)) {
                hitRight = true;
                this.heading = Trig.normalize(Trig.angleOf(CarUpgradeScreen.raceScene.segments[nextIndex(this.pathIndex)].right.minus(CarUpgradeScreen.raceScene.segments[this.pathIndex].right)) + 3);
                this.moveTo.set(this.origin.x - (this.speed / 1000 * Trig.sin(this.heading) >> 16), -this.origin.z + (this.speed / 1000 * Trig.cos(this.heading) >> 16));
            }
        }

        // checkIdx walks forward from the current segment, and passedCount ends as the number of
        // segment start lines the final step crosses.
        int checkIdx = this.pathIndex;
        int passedCount = 0;
        int iterations = 0;
        int phase;
        int segHit;

        // slide along the road edges and count the segment lines crossed this step
        do {
            // Each pass clears both flags; the loop repeats only while an edge was hit or a line
            // crossed, with nine passes at most.
            phase = 0;
            segHit = 0;
            this.edgeFrom.set(CarUpgradeScreen.raceScene.segments[checkIdx].left.x, -CarUpgradeScreen.raceScene.segments[checkIdx].left.z);
            this.edgeTo.set(CarUpgradeScreen.raceScene.segments[nextIndex(checkIdx)].left.x, -CarUpgradeScreen.raceScene.segments[nextIndex(checkIdx)].left.z);
            if (Trig.intersects(this.moveFrom, this.moveTo, this.edgeFrom, this.edgeTo)) {
                segHit = 1;
                this.hitPoint.set(Trig.intersection(this.moveFrom, this.moveTo, this.edgeFrom, this.edgeTo));
                // The step end is pulled back 100 units from the hit point at a right angle to the
                // heading, and the check restarts from the current segment with the count reset.
                this.moveTo.set(this.hitPoint.x - (100 * Trig.sin(this.heading - 90) >> 16), this.hitPoint.y + (100 * Trig.cos(this.heading - 90) >> 16));
                checkIdx = this.pathIndex;
                passedCount = 0;
            }
            this.edgeFrom.set(CarUpgradeScreen.raceScene.segments[checkIdx].right.x, -CarUpgradeScreen.raceScene.segments[checkIdx].right.z);
            this.edgeTo.set(CarUpgradeScreen.raceScene.segments[nextIndex(checkIdx)].right.x, -CarUpgradeScreen.raceScene.segments[nextIndex(checkIdx)].right.z);
            if (Trig.intersects(this.moveFrom, this.moveTo, this.edgeFrom, this.edgeTo)) {
                segHit = 1;
                this.hitPoint.set(Trig.intersection(this.moveFrom, this.moveTo, this.edgeFrom, this.edgeTo));
                this.moveTo.set(this.hitPoint.x - (100 * Trig.sin(this.heading + 90) >> 16), this.hitPoint.y + (100 * Trig.cos(this.heading + 90) >> 16));
                checkIdx = this.pathIndex;
                passedCount = 0;
            }
            this.leftWall.set(CarUpgradeScreen.raceScene.segments[nextIndex(checkIdx)].left.x, -CarUpgradeScreen.raceScene.segments[nextIndex(checkIdx)].left.z);
            this.rightWall.set(CarUpgradeScreen.raceScene.segments[nextIndex(checkIdx)].right.x, -CarUpgradeScreen.raceScene.segments[nextIndex(checkIdx)].right.z);
            // Crossing the next segment's start line, from its left point to its right, moves the
            // check onto that segment and counts one, so a long step over several segments counts
            // each line.
            if (Trig.intersects(this.moveFrom, this.moveTo, this.leftWall, this.rightWall)) {
                checkIdx = nextIndex(checkIdx);
                passedCount++;
                phase = 1;
            }
        } while ((phase != 0 || segHit != 0) && ++iterations <= 8);

        // yaw takes the final heading before pickups, so handleItems' hit boxes face the new
        // direction.
        this.yaw = this.heading;
        {
            if (passedCount > 0) {
                // Pickups are checked on the current segment and each segment passed before the
                // new one. The segment the unit lands on is checked on a later tick.
                for (i = 0; i < passedCount; i++) {
                    handleItems(wrapIndex(this.pathIndex, i));
                }
                boolean raceEnd = false;
                // Landing on index 1 adds a lap, and landing on index 2 ends a lap, except the
                // first time after the start. Starting on index 1 with lap 0, the third return to
                // index 2 comes with lap 3, which finishes a normal race; the tutorial needs 2.
                if (wrapIndex(this.pathIndex, passedCount) == 1) {
                    this.lap++;
                }
                if (wrapIndex(this.pathIndex, passedCount) == 2) {
                    if (firstMove) firstMove = false;
                    else raceEnd = true;
                }
                if (!this.finished && raceEnd) {
                    // A unit can finish only while the player's car has not. For the player's car,
                    // a lap end that is not the finish starts a 22-tick lap banner and, in mode 2,
                    // resets raceClock to the level's limit.
                    if (this.lap >= (CarUpgradeScreen.tutorialMode ? 2 : 3) && !CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].finished) {
                        this.finished = true;
                        this.finishTime = CarUpgradeScreen.raceScene.raceClock;
                    } else if (characterId == CarUpgradeScreen.playerCar) {
                        CarUpgradeScreen.raceScene.lapBannerTimer = 7 * 3 + 1;
                        if (CarUpgradeScreen.mode == 2) {
                            CarUpgradeScreen.raceScene.raceClock = RaceScene.coinTimeLimits[CarUpgradeScreen.level];
                        }
                    }
                }
                // Moving from a normal segment onto a type 2 segment, while not hopping,
                // multiplies speed by 1.5, for example 200000 to 300000.
                if (CarUpgradeScreen.raceScene.segmentTypes[wrapIndex(this.pathIndex, passedCount)] == 2 && CarUpgradeScreen.raceScene.segmentTypes[this.pathIndex] != 2 && bounces == -1) {
                    speed = speed * 3 / 2;
                }
                // pathIndex moves only after the pickup and lap checks, which work from the old
                // index plus passedCount.
                this.pathIndex = wrapIndex(this.pathIndex, passedCount);
            } else {
                // No line crossed, so only the current segment is checked.
                handleItems(this.pathIndex);
            }
        }

        if (hitLeft || hitRight) {
            CarUpgradeScreen.noCollisionThisRace = false;
            this.resetDrift(true);
            this.resetTimers();
            // Wall contact clears drift and boosts and keeps wallSpeedPercent of the speed: 300000
            // at 60 percent becomes 180000.
            this.speed = Math.min(this.speed, this.speed * wallSpeedPercent / 100);
            if (this.speed < 0) this.speed = 0;
        }

        {
            // Vertical motion: while bounces is 0 or more, airVelocity / 1000 is added to the
            // height and 55000 is taken off each tick. With 300000 the heights go 300, 545, 735
            // and onward.
            long yPos = this.origin.y;
            if (bounces >= 0){
                yPos = this.origin.y + airVelocity / 1000;
                airVelocity -= 55000;
                // On reaching the ground, the height is reflected and the velocity reverses at a
                // quarter of its size; when bounces drops to -1 the unit lands at height 0.
                if (yPos <= 0) {
                    yPos = -yPos;
                    airVelocity = -airVelocity / 4;
                    bounces--;
                    if(bounces == -1){
                        airVelocity = 0;
                        yPos = 0;
                    }
                }
            }
            // The new position is the clipped step end, converted back from (x, -z), at the
            // computed height.
            this.origin.set(moveTo.x, yPos, -moveTo.y);
        }

        // Rebuilds the collision quad at the new origin and yaw.
        this.updateBody();

        // Trap drops: each drop countdown reaches 0 two ticks after use and creates a layer of
        // type 15, 17 or 16. If more than one ends on the same tick, the later check wins and only
        // that trap is placed.
        ModelLayer createdPart = null;
        if (springDropTimer > 0) {
            springDropTimer--;
            if (springDropTimer == 0) {
                createdPart = new ModelLayer(15);
            }
        }
        if (bombDropTimer > 0) {
            bombDropTimer--;
            if (bombDropTimer == 0) {
                createdPart = new ModelLayer(17);
            }
        }
        if (brickDropTimer > 0) {
            brickDropTimer--;
            if (brickDropTimer == 0) {
                createdPart = new ModelLayer(16);
            }
        }

        if (createdPart != null) {
            // Traps sit at height 0 at the unit's x and z.
            tmpPos.set(this.origin.x, 0, this.origin.z);
            // Type 16 uses the mine mesh at scale 4, turned to the unit's yaw. The others use a 50
            // by 50 by 400 quad whose part 0 is linked back to the new layer.
            if (createdPart.type == 16) {
                createdPart.setOrigin(tmpPos, 4, 4, 4, yaw);
                createdPart.build(Assets.mineVertices, Assets.mineFaces, Assets.mineColors);
            } else {
                createdPart.setOrigin(tmpPos, 50, 50, 400, 0);
                createdPart.build(Assets.quadVertices, Assets.quadFaces, Assets.quadColors[2]);
                createdPart.parts[0].owner = createdPart;
            }

            SoundPlayer.play(17);
            Segment owner = CarUpgradeScreen.raceScene.segments[this.pathIndex];
            ModelLayer[] newArr;
            // The trap goes in front of the segment's existing layers, in a new array one entry
            // longer.
            if (owner.layers == null) {
                newArr = new ModelLayer[]{createdPart};
            } else {
                newArr = new ModelLayer[owner.layers.length + 1];
                System.arraycopy(owner.layers, 0, newArr, 1, owner.layers.length);
                newArr[0] = createdPart;
            }
            owner.layers = newArr;
            // Remembers the trap so this unit does not trigger it before leaving the segment.
            dropSegment = this.pathIndex;
            droppedItem = createdPart;
        }

        // Tracks the player's best speed for race statistics.
        if (CarUpgradeScreen.playerCar == characterId && CarUpgradeScreen.topSpeedReached < speed) CarUpgradeScreen.topSpeedReached = speed;
    }

    /**
     * Rebuilds part 0 from the template quad: each vertex is scaled, rotated by yaw and moved to
     * origin. update calls it after each change to origin or yaw.
     */
    private void updateBody() {
        for (int i = 0; i < this.parts[0].points.length; i++) {
            this.parts[0].points[i].set(Assets.quadVertices[i][0], Assets.quadVertices[i][1], Assets.quadVertices[i][2]);
            this.parts[0].points[i].scale(this.scaleX, this.scaleY, this.scaleZ);
            this.parts[0].points[i].rotate(this.yaw);
            this.parts[0].points[i].translate(this.origin);
        }
    }

    /**
     * Chooses one action for a computer-driven unit, returned as a bit position for update's input
     * mask. It aims at a segment centre as far ahead as a straight line stays on the road, steers
     * when off by more than 6, and decides on nitro from gauge, rank and speed. Item use then
     * overrides driving, and steering is thinned out by aiLevel. A finished unit always gets 0,
     * which accelerates.
     */
    private int chooseAction() {
        int rand;
        int action = 0;
        if (finished) return 0;
        int lookAhead = 1;
        boolean stop = false;
        // Look-ahead: the target moves one segment further each pass until the straight line from
        // the unit to the target centre crosses a left or right edge of any segment in between. It
        // also stops when a roll from 0 to 100 falls below lookAhead × 10, so longer looks grow
        // less likely.
        this.moveFrom.set(this.origin.x, -this.origin.z);
        while (true) {
            this.moveTo.set(CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, lookAhead + 1)].center.x, -CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, lookAhead + 1)].center.z);
            for (int j = 0; j < lookAhead+1; j++) {
                this.edgeFrom.set(CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, j)].left.x, -CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, j)].left.z);
                this.edgeTo.set(CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, j+1)].left.x, -CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, j+1)].left.z);
                if (Trig.intersects(this.moveFrom, this.moveTo, this.edgeFrom, this.edgeTo)) {
                    stop = true;
                }
                this.edgeFrom.set(CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, j)].right.x, -CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, j)].right.z);
                this.edgeTo.set(CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, j+1)].right.x, -CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, j+1)].right.z);
                if (Trig.intersects(this.moveFrom, this.moveTo, this.edgeFrom, this.edgeTo)) {
                    stop = true;
                }
            }
            if (finished) {
                rand = 50;
            } else {
                rand = GameCanvas.randomRange(0, 100);
            }
            if (stop || rand < lookAhead * 10) break;
            lookAhead++;
        }
        // Steps back one segment from the target that was blocked or rolled, keeping at least 1.
        if (lookAhead > 1) lookAhead--;
        int targetAngle = Trig.atan2(CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, lookAhead)].center.x - this.origin.x,
                -CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, lookAhead)].center.z + this.origin.z);
        int diff = Trig.angleDiff(this.heading, targetAngle);
        // A clockwise target more than 6 off gives action 4, the same turn as steerRight, and
        // otherwise action 3. Within 6 the unit drives straight.
        if (Trig.isClockwise(this.heading, targetAngle)) {
            if (diff > 6) {
                action = 4;
            }
        } else {
            if (diff > 6) {
                action = 3;
            }
        }
        // In the first eight ticks, half the rolls ask for a start boost, though most of these are
        // cancelled below.
        if (CarUpgradeScreen.raceScene.raceClock >= 0 && CarUpgradeScreen.raceScene.raceClock < 8) {
            if (GameCanvas.randomRange(0, 1000) < 500 && this.startBoostTimer == -1) {
                action = 1;
            }
        }
        // Nitro choice when idle: a full gauge always fires. At two thirds, ranks 0 and 1 fire
        // only below half top speed and others on half the rolls. At one half, the leader fires
        // only when slow and others on a quarter of the rolls.
        if (this.nitroTimer == -1) {
            if (finished) {
                rand = 0;
            } else {
                rand = GameCanvas.randomRange(0, 100);
            }
            if (this.nitro >= this.maxNitro) {
                action = 1;
            } else if (this.nitro >= (this.maxNitro << 1) / 3) {
                if (this.rank < 2) {
                    if (this.speed < this.topSpeed / 2) {
                        action = 1;
                    }
                } else if (rand < 50) {
                    action = 1;
                }
            } else if (this.nitro >= this.maxNitro / 2) {
                if (this.rank == 0) {
                    if (this.speed < this.topSpeed / 2) {
                        action = 1;
                    }
                } else if (rand < 25) {
                    action = 1;
                }
            }
        }

        // On the lap where lap is 2, within the last ten node indices, a third of a gauge is
        // enough to fire.
        if (lap == 2) {
            if (this.pathIndex > CarUpgradeScreen.raceScene.nodeCount-10) {
                if (this.nitro >= this.maxNitro / 3) {
                    if (this.nitroTimer == -1) {
                        action = 1;
                    }
                }
            }
        }
        // During the first eight ticks, 975 in 1000 nitro choices are dropped.
        if (CarUpgradeScreen.raceScene.raceClock >= 0 && CarUpgradeScreen.raceScene.raceClock < 8) {
            if (action == 1 && GameCanvas.randomRange(0, 1000) < 975) {
                action = 0;
            }
        }
        // Lower difficulty: level 0 and the tutorial drop a nitro choice on a randomBelow(100)
        // roll of 25 or less, and levels 1 to 7 on 50 or less.
        if (action == 1){
            if(CarUpgradeScreen.level==0 || CarUpgradeScreen.tutorialMode){
                if(GameCanvas.randomBelow(100)<=25){
                    action = 0;
                }
            }
        }
        if (action == 1){
            if(CarUpgradeScreen.level>=1 && CarUpgradeScreen.level<8){
                if(GameCanvas.randomBelow(100)<=50){
                    action = 0;
                }
            }
        }

        // Item use overrides driving, and slot B wins when both are wanted. aiWantsItem runs for
        // both slots every call, so both wait counters advance.
        if (this.aiWantsItem(itemSlotA)) {
            action = 5;
        }
        if (this.aiWantsItem(itemSlotB)) {
            action = 6;
        }
        // Free items: outside the tutorial and above level 2, each unit rolls once every 240
        // raceClock ticks at an offset of 10 per character, so character 3 rolls on 30, 270, 510
        // and so on. Mode 2 stops granting 400 ticks before its limit; other modes start at tick
        // 400.
        if (action != 6 && action != 5) {
            if(!CarUpgradeScreen.tutorialMode){
                if(CarUpgradeScreen.level>2){
                    if(CarUpgradeScreen.mode==2){
                        if(CarUpgradeScreen.raceScene.raceClock<RaceScene.coinTimeLimits[CarUpgradeScreen.level]-400){
                            if (CarUpgradeScreen.raceScene.raceClock % 240 == characterId * 1000 / 50 / 2) {
                                int itemRand = GameCanvas.randomBelow(100);
                                int item = -1;
                                // The item depends on rank and aiLevel. Ranks 0, 2 and 3 may get
                                // item 5 with a chance of aiLevel × 10 percent. Rank 1 may get
                                // item 5 or 6, rank 4 item 1 or 8, and rank 5 item 1 or 9. aiLevel
                                // 0 or a rank above 5 gets nothing.
                                switch(this.rank){
                                    case 0: case 2: case 3:
                                        switch(this.aiLevel){
                                            case 1:
                                                if(itemRand<10){
                                                    item = 5;
                                                }
                                                break;
                                            case 2:
                                                if(itemRand<20){
                                                    item = 5;
                                                }
                                                break;
                                            case 3:
                                                if(itemRand<30){
                                                    item = 5;
                                                }
                                                break;
                                            case 4:
                                                if(itemRand<40){
                                                    item = 5;
                                                }
                                                break;
                                            case 5:
                                                if(itemRand<50){
                                                    item = 5;
                                                }
                                                break;
                                        }
                                        break;
                                    case 1:
                                        switch(this.aiLevel){
                                            case 1:
                                                if(itemRand<10){
                                                    item = 5;
                                                }else if(itemRand>=10 && itemRand<20){
                                                    item = 6;
                                                }
                                                break;
                                            case 2:
                                                if(itemRand<20){
                                                    item = 5;
                                                }else if(itemRand>=20 && itemRand<40){
                                                    item = 6;
                                                }
                                                break;
                                            case 3:
                                                if(itemRand<30){
                                                    item = 5;
                                                }else if(itemRand>=30 && itemRand<60){
                                                    item = 6;
                                                }
                                                break;
                                            case 4:
                                                if(itemRand<40){
                                                    item = 5;
                                                }else if(itemRand>=40 && itemRand<80){
                                                    item = 6;
                                                }
                                                break;
                                            case 5:
                                                if(itemRand<50){
                                                    item = 5;
                                                }else if(itemRand>=50 && itemRand<100){
                                                    item = 6;
                                                }
                                                break;
                                        }
                                        break;
                                    case 4:
                                        switch(this.aiLevel){
                                            case 1:
                                                if(itemRand<10){
                                                    item = 1;
                                                }else if(itemRand>=10 && itemRand<20){
                                                    item = 8;
                                                }
                                                break;
                                            case 2:
                                                if(itemRand<10){
                                                    item = 1;
                                                }else if(itemRand>=10 && itemRand<20){
                                                    item = 8;
                                                }
                                                break;
                                            case 3:
                                                if(itemRand<20){
                                                    item = 1;
                                                }else if(itemRand>=20 && itemRand<40){
                                                    item = 8;
                                                }
                                                break;
                                            case 4:
                                                if(itemRand<20){
                                                    item = 1;
                                                }else if(itemRand>=20 && itemRand<40){
                                                    item = 8;
                                                }
                                                break;
                                            case 5:
                                                if(itemRand<20){
                                                    item = 1;
                                                }else if(itemRand>=20 && itemRand<40){
                                                    item = 8;
                                                }
                                                break;
                                        }
                                        break;
                                    case 5:
                                        switch(this.aiLevel){
                                            case 1:
                                                if(itemRand<10){
                                                    item = 1;
                                                }else if(itemRand>=10 && itemRand<20){
                                                    item = 9;
                                                }
                                                break;
                                            case 2:
                                                if(itemRand<20){
                                                    item = 1;
                                                }else if(itemRand>=20 && itemRand<30){
                                                    item = 9;
                                                }
                                                break;
                                            case 3:
                                                if(itemRand<30){
                                                    item = 1;
                                                }else if(itemRand>=30 && itemRand<40){
                                                    item = 9;
                                                }
                                                break;
                                            case 4:
                                                if(itemRand<30){
                                                    item = 1;
                                                }else if(itemRand>=30 && itemRand<50){
                                                    item = 9;
                                                }
                                                break;
                                            case 5:
                                                if(itemRand<40){
                                                    item = 1;
                                                }else if(itemRand>=40 && itemRand<60){
                                                    item = 9;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                // A granted item overwrites slot A and is tried at once through
                                // action 5.
                                if(item!=-1){
                                    this.itemSlotA = (byte)item;
                                    action = 5;
                                }
                            }
                        }
                    } else {
                        // Outside mode 2, the same tables apply from raceClock 400 onward.
                        if (CarUpgradeScreen.raceScene.raceClock >= 400) {
                            if (CarUpgradeScreen.raceScene.raceClock % 240 == characterId * 1000 / 50 / 2) {
                                int itemRand = GameCanvas.randomBelow(100);
                                int item = -1;
                                switch(this.rank){
                                    case 0: case 2: case 3:
                                        switch(this.aiLevel){
                                            case 1:
                                                if(itemRand<10){
                                                    item = 5;
                                                }
                                                break;
                                            case 2:
                                                if(itemRand<20){
                                                    item = 5;
                                                }
                                                break;
                                            case 3:
                                                if(itemRand<30){
                                                    item = 5;
                                                }
                                                break;
                                            case 4:
                                                if(itemRand<40){
                                                    item = 5;
                                                }
                                                break;
                                            case 5:
                                                if(itemRand<50){
                                                    item = 5;
                                                }
                                                break;
                                        }
                                        break;
                                    case 1:
                                        switch(this.aiLevel){
                                            case 1:
                                                if(itemRand<10){
                                                    item = 5;
                                                }else if(itemRand>=10 && itemRand<20){
                                                    item = 6;
                                                }
                                                break;
                                            case 2:
                                                if(itemRand<20){
                                                    item = 5;
                                                }else if(itemRand>=20 && itemRand<40){
                                                    item = 6;
                                                }
                                                break;
                                            case 3:
                                                if(itemRand<30){
                                                    item = 5;
                                                }else if(itemRand>=30 && itemRand<60){
                                                    item = 6;
                                                }
                                                break;
                                            case 4:
                                                if(itemRand<40){
                                                    item = 5;
                                                }else if(itemRand>=40 && itemRand<80){
                                                    item = 6;
                                                }
                                                break;
                                            case 5:
                                                if(itemRand<50){
                                                    item = 5;
                                                }else if(itemRand>=50 && itemRand<100){
                                                    item = 6;
                                                }
                                                break;
                                        }
                                        break;
                                    case 4:
                                        switch(this.aiLevel){
                                            case 1:
                                                if(itemRand<10){
                                                    item = 1;
                                                }else if(itemRand>=10 && itemRand<20){
                                                    item = 8;
                                                }
                                                break;
                                            case 2:
                                                if(itemRand<10){
                                                    item = 1;
                                                }else if(itemRand>=10 && itemRand<20){
                                                    item = 8;
                                                }
                                                break;
                                            case 3:
                                                if(itemRand<20){
                                                    item = 1;
                                                }else if(itemRand>=20 && itemRand<40){
                                                    item = 8;
                                                }
                                                break;
                                            case 4:
                                                if(itemRand<20){
                                                    item = 1;
                                                }else if(itemRand>=20 && itemRand<40){
                                                    item = 8;
                                                }
                                                break;
                                            case 5:
                                                if(itemRand<20){
                                                    item = 1;
                                                }else if(itemRand>=20 && itemRand<40){
                                                    item = 8;
                                                }
                                                break;
                                        }
                                        break;
                                    case 5:
                                        switch(this.aiLevel){
                                            case 1:
                                                if(itemRand<10){
                                                    item = 1;
                                                }else if(itemRand>=10 && itemRand<20){
                                                    item = 9;
                                                }
                                                break;
                                            case 2:
                                                if(itemRand<20){
                                                    item = 1;
                                                }else if(itemRand>=20 && itemRand<30){
                                                    item = 9;
                                                }
                                                break;
                                            case 3:
                                                if(itemRand<30){
                                                    item = 1;
                                                }else if(itemRand>=30 && itemRand<40){
                                                    item = 9;
                                                }
                                                break;
                                            case 4:
                                                if(itemRand<30){
                                                    item = 1;
                                                }else if(itemRand>=30 && itemRand<50){
                                                    item = 9;
                                                }
                                                break;
                                            case 5:
                                                if(itemRand<40){
                                                    item = 1;
                                                }else if(itemRand>=40 && itemRand<60){
                                                    item = 9;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                if(item!=-1){
                                    this.itemSlotA = (byte)item;
                                    action = 5;
                                }
                            }
                        }
                    }
                }
            }
        }

        // A steering choice survives only when randomBelow(100) is at most 30, 50, 60, 80 or 90
        // for aiLevel 1 to 5. At any other aiLevel every steer is kept.
        switch (action) {
            case 3: case 4:
                switch (aiLevel) {
                    case 1:
                        if (GameCanvas.randomBelow(100) > 30) {
                            action = 0;
                        }
                        break;
                    case 2:
                        if (GameCanvas.randomBelow(100) > 50) {
                            action = 0;
                        }
                        break;
                    case 3:
                        if (GameCanvas.randomBelow(100) > 60) {
                            action = 0;
                        }
                        break;
                    case 4:
                        if (GameCanvas.randomBelow(100) > 80) {
                            action = 0;
                        }
                        break;
                    case 5:
                        if (GameCanvas.randomBelow(100) > 90) {
                            action = 0;
                        }
                        break;
                }
                break;
        }

        return action;
    }

    /**
     * Decides whether a computer unit should use item now. One roll from randomBelow(100) is drawn
     * each call and compared with up to three chances set by aiLevel; at aiLevel 0 all stay 0, so
     * the answer is always false. Items with a wait counter fire only at fixed counts since that
     * counter was last reset.
     */
    private boolean aiWantsItem(byte item) {
        if (item == -1) return false;
        int roll = GameCanvas.randomBelow(100);
        // The bend ahead is the change in direction from segment pathIndex→+1 to +1→+2, computed
        // the same way as relativeAngle.
        int futureAngle = Trig.atan2(CarUpgradeScreen.raceScene.segments[wrapIndex(wrapIndex(this.pathIndex, 1), 1)].center.x - CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, 1)].center.x,
                CarUpgradeScreen.raceScene.segments[wrapIndex(wrapIndex(this.pathIndex, 1), 1)].center.z - CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, 1)].center.z);
        int currentAngle = Trig.atan2(CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, 1)].center.x - CarUpgradeScreen.raceScene.segments[this.pathIndex].center.x,
                CarUpgradeScreen.raceScene.segments[wrapIndex(this.pathIndex, 1)].center.z - CarUpgradeScreen.raceScene.segments[this.pathIndex].center.z);
        int chance0 = 0, chance5 = 0, chance3 = 0;

        switch (item) {
            case 0: case 2:
                switch (aiLevel) {
                    case 1:
                    case 2:
                        chance0 = 30;
                        chance5 = 15;
                        chance3 = 5;
                        break;
                    case 3:
                    case 4:
                        chance0 = 60;
                        chance5 = 30;
                        chance3 = 10;
                        break;
                    case 5:
                        chance0 = 60;
                        chance5 = 60;
                        chance3 = 40;
                        break;
                }
                // A bend counts when the normalized change lies in 270 to 344 or in 45 to 89.
                // Items 0 and 2 then fire on a roll under chance0, for example under 60 at aiLevel
                // 3.
                if ((Trig.normalize(futureAngle - currentAngle) >= 270 && Trig.normalize(futureAngle - currentAngle) < 345) || (Trig.normalize(futureAngle - currentAngle) >= 45 && Trig.normalize(futureAngle - currentAngle) < 90)) {
                    if (roll < chance0) return true;
                }
                // Otherwise they fire when the current segment holds a coin, item box or pad
                // (types 5, 10, 11) on chance5, or an edge layer of types 12 to 14 on chance3.
                for (int i2 = 0; CarUpgradeScreen.raceScene.segments[this.pathIndex].layers != null && i2 < CarUpgradeScreen.raceScene.segments[this.pathIndex].layers.length; i2++) {
                    if (roll < chance5 && (CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i2].type == 10 || CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i2].type == 5 || CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i2].type == 11)) {
                        return true;
                    }
                    if (roll < chance3 && (CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i2].type == 12 || CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i2].type == 13 || CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i2].type == 14)) {
                        return true;
                    }
                }
                break;
            case 1:
                switch (aiLevel) {
                    case 1:
                    case 2:
                        chance0 = 10;
                        chance5 = 20;
                        chance3 = 20;
                        break;
                    case 3:
                    case 4:
                        chance0 = 20;
                        chance5 = 40;
                        chance3 = 40;
                        break;
                    case 5:
                        chance0 = 40;
                        chance5 = 60;
                        chance3 = 60;
                        break;
                }
                // Pass ring: the counter rises on every call from -1. Units ranked 2 or worse fire
                // at counts 0, 120 and 240 with rising chances, and the counter resets after 240;
                // at ranks 0 and 1 it only climbs.
                passRingWait++;
                if (this.rank >= 2) {
                    if (roll < chance0 && passRingWait == 0) {
                        passRingWait = -1;
                        return true;
                    } else if (roll < chance5 && passRingWait == 40 * 3) {
                        passRingWait = -1;
                        return true;
                    } else if (roll < chance3 && passRingWait == 80 * 3) {
                        passRingWait = -1;
                        return true;
                    } else if (passRingWait >= 80 * 3) {
                        passRingWait = -1;
                    }
                }
                break;
            // Bomb: the same bend and nearby-layer tests, with chance5 also used for edge layers.
            case 3:
                switch (aiLevel) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        chance0 = 40;
                        chance5 = 40;
                        break;
                    case 5:
                        chance0 = 80;
                        chance5 = 80;
                        break;
                }
                if ((Trig.normalize(futureAngle - currentAngle) >= 270 && Trig.normalize(futureAngle - currentAngle) < 345) || (Trig.normalize(futureAngle - currentAngle) >= 45 && Trig.normalize(futureAngle - currentAngle) < 90)) {
                    if (roll < chance0) return true;
                }
                for (int i = 0; CarUpgradeScreen.raceScene.segments[this.pathIndex].layers != null && i < CarUpgradeScreen.raceScene.segments[this.pathIndex].layers.length; i++) {
                    if (roll < chance5 && (CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i].type == 10 || CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i].type == 5 || CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i].type == 11)) {
                        return true;
                    }
                    if (roll < chance5 && (CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i].type == 12 || CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i].type == 13 || CarUpgradeScreen.raceScene.segments[this.pathIndex].layers[i].type == 14)) {
                        return true;
                    }
                }
                break;
            // Guard: ranks 0 to 3 use it on a roll under chance0, which always succeeds at aiLevel
            // 3 or more.
            case 4:
                switch (aiLevel) {
                    case 1: case 2:
                        chance0 = 30;
                        break;
                    case 3: case 4: case 5:
                        chance0 = 100;
                        break;
                }
                if (rank <= 3) {
                    if (roll < chance0) return true;
                }
                break;
            // Battery: fires at wait counts 0, 120 and 240 and resets after 240, at any rank.
            case 5:
                switch (aiLevel) {
                    case 1: case 2:
                        chance0 = 20;
                        chance5 = 40;
                        chance3 = 40;
                        break;
                    case 3: case 4:
                        chance0 = 30;
                        chance5 = 60;
                        chance3 = 60;
                        break;
                    case 5:
                        chance0 = 50;
                        chance5 = 80;
                        chance3 = 80;
                        break;
                }
                batteryWait++;
                if (roll < chance0 && batteryWait == 0) {
                    batteryWait = -1;
                    return true;
                } else if (roll < chance5 && batteryWait == 40 * 3) {
                    batteryWait = -1;
                    return true;
                } else if (roll < chance3 && batteryWait == 80 * 3) {
                    batteryWait = -1;
                    return true;
                } else if (batteryWait >= 80 * 3) {
                    batteryWait = -1;
                }
                break;
            // Missile: fires at wait counts 0, 80 and 160 and resets after 160; useItem still
            // refuses it for the leader.
            case 6:
                switch (aiLevel) {
                    case 1: case 2:
                        chance0 = 20;
                        chance5 = 30;
                        chance3 = 30;
                        break;
                    case 3: case 4:
                        chance0 = 40;
                        chance5 = 60;
                        chance3 = 60;
                        break;
                    case 5:
                        chance0 = 60;
                        chance5 = 80;
                        chance3 = 80;
                        break;
                }
                missileWait++;
                if (roll < chance0 && missileWait == 0) {
                    missileWait = -1;
                    return true;
                } else if (roll < chance5 && missileWait == 80) {
                    missileWait = -1;
                    return true;
                } else if (roll < chance3 && missileWait == 160) {
                    missileWait = -1;
                    return true;
                } else if (missileWait >= 160) {
                    missileWait = -1;
                }
                break;
            // Air cannon: fires when some other car has a higher pathIndex and its screen point
            // lies in the same strip the cannon tests when it goes off.
            case 7:
                switch (aiLevel) {
                    case 1: case 2:
                        chance0 = 40;
                        break;
                    case 3: case 4:
                        chance0 = 70;
                        break;
                    case 5:
                        chance0 = 80;
                        break;
                }
                for (int i = 0; i < CarUpgradeScreen.raceScene.carCount; i++) {
                    if (i != characterId) {
                        if (roll < chance0 && CarUpgradeScreen.raceScene.cars[i].pathIndex > pathIndex && Painter.overlaps(CarUpgradeScreen.raceScene.cars[i].projX, CarUpgradeScreen.raceScene.cars[i].projY, projX - 24, projY - GameCanvas.screenHeight, 48, GameCanvas.screenHeight)) {
                            return true;
                        }
                    }
                }
                break;
            // Stop watch: counts 0, 200 and 400 all use chance5, and the counter resets after 400.
            case 8:
                switch (aiLevel) {
                    case 1: case 2:
                        chance0 = 5;
                        chance5 = 5;
                        break;
                    case 3: case 4:
                        chance0 = 10;
                        chance5 = 10;
                        break;
                    case 5:
                        chance0 = 20;
                        chance5 = 20;
                        break;
                }
                stopWatchWait++;
                if (roll < chance0 && stopWatchWait == 0) {
                    stopWatchWait = -1;
                    return true;
                } else if (roll < chance5 && stopWatchWait == 40 * 5) {
                    stopWatchWait = -1;
                    return true;
                } else if (roll < chance5 && stopWatchWait == 80 * 5) {
                    stopWatchWait = -1;
                    return true;
                } else if (stopWatchWait >= 80 * 5) {
                    stopWatchWait = -1;
                }
                break;
            // Whirlwind: fires at counts 0, 150 and 400 and resets after 400.
            case 9:
                switch (aiLevel) {
                    case 1: case 2:
                        chance0 = 10;
                        chance5 = 10;
                        chance3 = 10;
                        break;
                    case 3: case 4:
                        chance0 = 20;
                        chance5 = 20;
                        chance3 = 20;
                        break;
                    case 5:
                        chance0 = 40;
                        chance5 = 40;
                        chance3 = 40;
                        break;
                }
                fanWait++;
                if (roll < chance0 && fanWait == 0) {
                    fanWait = -1;
                    return true;
                } else if (roll < chance5 && fanWait == 30 * 5) {
                    fanWait = -1;
                    return true;
                } else if (roll < chance3 && fanWait == 80 * 5) {
                    fanWait = -1;
                    return true;
                } else if (fanWait >= 80 * 5) {
                    fanWait = -1;
                }
                break;
        }

        return false;
    }

    /**
     * Draws this unit for one frame. It picks the distance tier and sprite frame from the
     * projected size and the angle between camera and yaw, then layers the pass ring, shadow,
     * spring splash, body, missile, exhaust, dust, stun, whirlwind, boost, guard, coin, bomb and
     * stop-watch overlays and the player's speed rays. Anchor 33 is Graphics.HCENTER |
     * Graphics.BOTTOM, 40 is RIGHT | BOTTOM, 36 is LEFT | BOTTOM and 3 is HCENTER | VCENTER.
     */
    public final void draw(Graphics g) {
        int screenX = this.projX;
        int screenY = this.projY;
        // The tier is 7 minus the slot findSlot gives for the projected size; 7 or more, or below
        // 0, draws nothing.
        this.sizeTier = (byte) (7 - CarUpgradeScreen.findSlot(this.projSize, RaceScene.sizeThresholds));
        // Offsets the camera-to-car angle by 15 and splits it into 30-wide sectors. With camera
        // angle 200 and yaw 50, (15 + 150) / 30 gives sector 5.
        int facing = Trig.normalize(15 + CarUpgradeScreen.raceScene.camera.angle - this.yaw) / 30;
        // Sectors 7 to 11 fold onto 5 to 1, so sector 10 becomes 2.
        this.facingIndex = facing <= 6 ? facing : 12 - facing;

        if (this.sizeTier < 7) {
            if (this.drifting) {
                // Only the player's car at tier 0 switches to the drift sequence; other drifting
                // units keep whatever sequence they last had.
                if (CarUpgradeScreen.playerCar == this.characterId && this.sizeTier == 0) {
                    if (this.driftDir == 2) {
                        this.frameSeq = driftFrames;
                        this.mirrorFlags = driftNoMirror;
                    } else if (this.driftDir == 1) {
                        this.frameSeq = driftFrames;
                        this.mirrorFlags = driftMirror;
                    }
                }
            } else if (this.downed) {
                // A downed unit cycles through all twelve facings of its tier, which makes it
                // spin.
                this.frameSeq = animFrames[this.sizeTier];
                this.mirrorFlags = animMirror[this.sizeTier];
            } else {
                // Normal driving shows the single frame for the current facing; frameIndex always
                // ends back at 0 below.
                this.frameSeq = new byte[]{animFrames[this.sizeTier][facing]};
                this.mirrorFlags = new boolean[]{animMirror[this.sizeTier][facing]};
                this.frameIndex = 0;
            }
            this.frameIndex++;
            // A drift plays once and holds its last frame; other sequences loop.
            if (this.drifting) {
                if (this.frameIndex >= this.frameSeq.length) {
                    this.frameIndex = (byte) (this.frameSeq.length - 1);
                }
            } else if (this.frameIndex >= this.frameSeq.length) {
                this.frameIndex = 0;
            }
            this.moving = this.speed > 0;
        }

        if (this.sizeTier >= 7) return;

        if (this.sizeTier < 0) return;
        int i;

        // The pass-ring sprite sinks 10 per tick as passRingTimer runs from 4 to 0, changing frame
        // on the way.
        if (passRingTimer >= 0 && sizeTier <= 4) {
            switch (passRingTimer) {
                case 0: g.drawImage(CarUpgradeScreen.ob1Sheet.getFrame(2), screenX, screenY + 40, 33); break;
                case 1: g.drawImage(CarUpgradeScreen.ob1Sheet.getFrame(2), screenX, screenY + 30, 33); break;
                case 2: g.drawImage(CarUpgradeScreen.ob1Sheet.getFrame(1), screenX, screenY + 20, 33); break;
                case 3: g.drawImage(CarUpgradeScreen.ob1Sheet.getFrame(0), screenX, screenY + 10, 33); break;
                case 4: g.drawImage(CarUpgradeScreen.ob1Sheet.getFrame(0), screenX, screenY, 33); break;
            }
        }

        // The shadow is drawn only on the ground and not during a respawn. Character 2's shadow
        // sits lower by 10 minus half the tier.
        if (this.origin.y == 0 && this.respawnTimer == -1) {
            CarUpgradeScreen.drawShadow(g, screenX, screenY + (this.characterId == 2 ? 10 - this.sizeTier / 2 : 0), this.sizeTier, CarUpgradeScreen.shadowPixels[this.sizeTier], CarUpgradeScreen.playerCar == this.characterId);
        }

        // Spring splash while respawnTimer runs from 50 to 40, giving effect ticks 0 to 10. Ticks
        // 0 and 1 show the burst, 2 and 3 a single frame, 4 to 8 smoke, and 9 and 10 draw nothing.
        if (this.inHotSpring && this.respawnTimer >= 40) {
            i = (int) springScreenPos.x;
            int springY = (int) springScreenPos.y;
            // segType from tierOf picks the frame set; sets 3 and 4 have no frames for effect
            // ticks 2, 3, 6 and 8.
            int segType = CarUpgradeScreen.tierOf(new Transform(this.origin.x, 0, this.origin.z), (byte)5);
            int effectFrame = 50 - respawnTimer;
            switch(effectFrame){
                case 0:
                    drawSmoke(g, i, springY, segType);
                    switch(segType){
                        case 0:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(3), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(0)/2, 33);
                            break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(7), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(4)/2, 33);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(11), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(8)/2, 33);
                            break;
                        case 3:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(14), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(12)/2, 33);
                            break;
                        case 4:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(17), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(15)/2, 33);
                            break;
                    }
                    break;
                case 1:
                    drawSmoke(g, i, springY, segType);
                    switch(segType){
                        case 0:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(2), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(0)/2, 33);
                            break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(6), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(4)/2, 33);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(10), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(8)/2, 33);
                            break;
                        case 3:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(13), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(12)/2, 33);
                            break;
                        case 4:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(16), i, springY-CarUpgradeScreen.ob0Sheet.getWidth(15)/2, 33);
                            break;
                    }
                    break;
                case 2:
                case 3:
                    switch(segType){
                        case 0:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(1), i, springY, 33);
                            break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(5), i, springY, 33);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(9), i, springY, 33);
                            break;
                    }
                    break;
                case 4:
                case 5:
                case 7:
                    drawSmoke(g, i, springY, segType);
                    break;
                case 6:
                case 8:
                    drawSmoke(g, i, springY, segType);
                    switch(segType){
                        case 0:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(1), i, springY, 33);
                            break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(5), i, springY, 33);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(9), i, springY, 33);
                            break;
                    }
                    break;
            }
        }

        // Above 20 the unit is still sunk, so nothing more is drawn.
        if (this.respawnTimer > 20) {
            return;
        }

        // The cannon shell moves through frames 3 to 9 as airCannonTimer goes from 7 to 1, rising
        // from 40 to 100 above the car.
        if (airCannonTimer > 0) {
            g.drawImage(CarUpgradeScreen.ob5Sheet.getFrame(3 + (7 - airCannonTimer)), screenX, screenY - 40 - 10 * (7 - airCannonTimer), 33);
        }

        // Drop-in: the car is drawn 10 pixels higher per tick of respawnTimer, so 200 higher at 20
        // and on its spot at 0.
        if (respawnTimer >= 0 && respawnTimer <= 20) {
            screenY = screenY - 10 * respawnTimer;
            CarUpgradeScreen.drawUnit(g, characterId, screenX, screenY, frameSeq[frameIndex], moving, mirrorFlags[frameIndex]);
            // Above 4, a flickering frame shows under the car. From 4 down, two halves slide out
            // from the car toward the screen edges by centerX × (4 - respawnTimer) / 4.
            if (respawnTimer > 4) {
                switch (this.sizeTier) {
                    case 0:
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(8 + GameCanvas.tickCount % 2), screenX, screenY + 4, 33);
                        break;
                    case 1: case 2:
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(11 + GameCanvas.tickCount % 2), screenX, screenY + 4, 33);
                        break;
                    case 3: case 4:
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(14 + GameCanvas.tickCount % 2), screenX, screenY + 4, 33);
                        break;
                }
            } else {
                switch (this.sizeTier) {
                    case 0:
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(7), screenX - GameCanvas.centerX * (4 - respawnTimer) / 4, screenY + 10 * respawnTimer / 2 + 4, 40);
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(7), screenX + GameCanvas.centerX * (4 - respawnTimer) / 4, screenY + 10 * respawnTimer / 2 + 4, 36);
                        break;
                    case 1: case 2:
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(10), screenX - GameCanvas.centerX * (4 - respawnTimer) / 4, screenY + 10 * respawnTimer / 2 + 4, 40);
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(10), screenX + GameCanvas.centerX * (4 - respawnTimer) / 4, screenY + 10 * respawnTimer / 2 + 4, 36);
                        break;
                    case 3: case 4:
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(13), screenX - GameCanvas.centerX * (4 - respawnTimer) / 4, screenY + 10 * respawnTimer / 2 + 4, 40);
                        g.drawImage(CarUpgradeScreen.raceSheet.getFrame(13), screenX + GameCanvas.centerX * (4 - respawnTimer) / 4, screenY + 10 * respawnTimer / 2 + 4, 36);
                        break;
                }
            }
        } else if (this.downed || this.drifting) {
            // Downed or drifting: the plain body, with the layered sprite added on even ticks
            // while downed, which makes it flicker.
            CarUpgradeScreen.drawUnit(g, characterId, screenX, screenY, frameSeq[frameIndex], moving, mirrorFlags[frameIndex]);
            if (downed && GameCanvas.tickCount % 2 == 0) {
                CarUpgradeScreen.drawLayeredSprite(g, characterId, frameSeq[frameIndex], screenX, screenY, facingIndex, moving, mirrorFlags[frameIndex], this.sizeTier);
            }
        } else if (nitroTimer >= 0 || speedPadTimer >= 0 || batteryTimer >= 0) {
            // Boosted units use drawPiece instead of the layered sprite.
            CarUpgradeScreen.drawPiece(g, characterId, frameSeq[frameIndex], screenX, screenY, facingIndex, moving, mirrorFlags[frameIndex], this.sizeTier);
        } else {
            CarUpgradeScreen.drawLayeredSprite(g, characterId, frameSeq[frameIndex], screenX, screenY, facingIndex, moving, mirrorFlags[frameIndex], this.sizeTier);
        }

        int auraFrame;
        // Frame size, used below to place overlays around the body.
        int frameW = CarUpgradeScreen.carFrames[characterId].getWidth(frameSeq[frameIndex]);
        int frameH;
        // Character 2's offset row is empty, so its height is never trimmed. For other characters,
        // frames below 23 lose their frameOffsets entry.
        if (characterId != 2) {
            if (frameSeq[frameIndex] < 23) {
                frameH = CarUpgradeScreen.carFrames[characterId].getHeight(frameSeq[frameIndex]) - frameOffsets[characterId][frameSeq[frameIndex]];
            } else {
                frameH = CarUpgradeScreen.carFrames[characterId].getHeight(frameSeq[frameIndex]);
            }
        } else {
            frameH = CarUpgradeScreen.carFrames[characterId].getHeight(frameSeq[frameIndex]);
        }

        // The fired missile leaves upward, drawn rotated 180 and 15 pixels higher for each tick
        // since launch. Tiers 1 and 2, and tiers 3 and 4, share a frame.
        if (missileTimer >= 0 && sizeTier <= 4) {
            auraFrame = 0;
            switch (this.sizeTier) {
                case 0: auraFrame = 0; break;
                case 1: auraFrame = 1; break;
                case 2: auraFrame = 1; break;
                case 3: auraFrame = 2; break;
                case 4: auraFrame = 2; break;
            }
            Painter.drawRegion(g, CarUpgradeScreen.ob4Sheet.getFrame(auraFrame + 0), 0, 0, CarUpgradeScreen.ob4Sheet.getWidth(auraFrame + 0), CarUpgradeScreen.ob4Sheet.getHeight(auraFrame + 0), Sprite.TRANS_ROT180, screenX, screenY - (6 - missileTimer) * 15, 33);
        }

        // The target's incoming missile comes down from 15 × missileWarnTimer above and reaches
        // the car as the warning ends.
        if (missileWarnTimer >= 0 && sizeTier <= 4) {
            auraFrame = 0;
            switch (this.sizeTier) {
                case 0: auraFrame = 0; break;
                case 1: auraFrame = 1; break;
                case 2: auraFrame = 1; break;
                case 3: auraFrame = 2; break;
                case 4: auraFrame = 2; break;
            }
            g.drawImage(CarUpgradeScreen.ob4Sheet.getFrame(auraFrame + 0), screenX, screenY - missileWarnTimer * 15, 33);
        }

        // Exhaust puffs appear only without nitro and when facing straight on; each check matches
        // the tier's facing-0 frame in animFrames. The unit must also be moving on the ground, not
        // downed, and not character 2.
        if (nitroTimer == -1) {
            if ((this.sizeTier == 0 && frameSeq[0] == 6) || (this.sizeTier == 1 && frameSeq[0] == 15) || (this.sizeTier == 2 && frameSeq[0] == 22) || (this.sizeTier == 4 && frameSeq[0] == 36) || (this.sizeTier == 3 && frameSeq[0] == 29)) {
                if (moving && origin.y == 0 && !downed) {
                    if (characterId != 2) {
                        // Ticks 0 and 1, and ticks 3 to 6, of every 20 pick different puff frames,
                        // drawn at both rear corners.
                        if (GameCanvas.tickCount % 20 < 2) {
                            int numOffset = 0;
                            switch (this.sizeTier) {
                                case 0: numOffset = 0; break;
                                case 1: case 2: numOffset = 4; break;
                                case 3: case 4: numOffset = 8; break;
                            }
                            g.drawImage(CarUpgradeScreen.raceSheet.getFrame(numOffset + 55 + GameCanvas.tickCount % 20), screenX - frameW / 2 + 4, screenY, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.raceSheet.image, 0, 0, CarUpgradeScreen.raceSheet.image.getWidth(), CarUpgradeScreen.raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, screenX + frameW / 2 - 4, screenY, 36);
                        } else if (GameCanvas.tickCount % 20 < 7 && GameCanvas.tickCount % 20 >= 3) {
                            int numOffset = 0;
                            switch (this.sizeTier) {
                                case 0: numOffset = 0; break;
                                case 1: case 2: numOffset = 7; break;
                                case 3: case 4: numOffset = 14; break;
                            }
                            g.drawImage(CarUpgradeScreen.raceSheet.getFrame(numOffset + 17 + (GameCanvas.tickCount % 20 - 3)), screenX - frameW / 2 + 6, screenY, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.raceSheet.image, 0, 0, CarUpgradeScreen.raceSheet.image.getWidth(), CarUpgradeScreen.raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, screenX + frameW / 2 - 6, screenY, 36);
                        }
                    }
                }
            }
        }

        // Start-boost prompt over the player's car while the boost window is open and unused, with
        // the same window rules as update's nitro key.
        if (CarUpgradeScreen.playerCar == characterId) {
            if (CarUpgradeScreen.mode == 2) {
                if (CarUpgradeScreen.raceScene.raceClock >= RaceScene.coinTimeLimits[CarUpgradeScreen.level] - 10 && CarUpgradeScreen.raceScene.raceClock < RaceScene.coinTimeLimits[CarUpgradeScreen.level] && this.startBoostTimer == -1 && CarUpgradeScreen.raceScene.raceRunning && lap == 0) {
                    // Draws the right third of sprite 72 and then frame 0, both centred 60 above
                    // the car.
                    Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(72), 2 * CarUpgradeScreen.sprites.getWidth(72) / 3, 0, CarUpgradeScreen.sprites.getWidth(72) / 3, CarUpgradeScreen.sprites.getHeight(72), Sprite.TRANS_NONE, screenX, screenY - 60, 3);
                    g.drawImage(CarUpgradeScreen.sprites.getFrame(0), screenX, screenY - 60, 3);
                }
            } else if (CarUpgradeScreen.raceScene.raceClock >= 0 && CarUpgradeScreen.raceScene.raceClock < 10 && this.startBoostTimer == -1 && CarUpgradeScreen.raceScene.raceRunning) {
                Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(72), 2 * CarUpgradeScreen.sprites.getWidth(72) / 3, 0, CarUpgradeScreen.sprites.getWidth(72) / 3, CarUpgradeScreen.sprites.getHeight(72), Sprite.TRANS_NONE, screenX, screenY - 60, 3);
                g.drawImage(CarUpgradeScreen.sprites.getFrame(0), screenX, screenY - 60, 3);
            }
        }

        // Half the frame height sets where the guard bubble is centred.
        int halfH = frameH >> 1;
        // Dust under the car while downed, or while drifting with 2 to 8 charges.
        if ((this.downed || (this.drifting && this.driftCharge >= 2 && this.driftCharge <= 8)) && this.sizeTier <= 4) {
            int i2 = 0;
            switch (this.sizeTier) {
                case 0: i2 = 0; break;
                case 1: case 2: i2 = 3; break;
                case 3: case 4: i2 = 6; break;
            }
            g.drawImage(CarUpgradeScreen.raceSheet.getFrame(i2 + 41 + GameCanvas.tickCount % 3), screenX, screenY, 33);
        }

        // Three stun icons for tiers 0 to 4; a single tier-4 icon for farther tiers.
        if (this.stunned) {
            if (sizeTier <= 4) {
                drawHeart(g, screenX, screenY, this.sizeTier);
                drawHeart(g, screenX - frameW / 2, screenY - 4, this.sizeTier);
                drawHeart(g, screenX + frameW / 2, screenY - 4, this.sizeTier);
            } else {
                drawHeart(g, screenX, screenY, 4);
            }
        }

        // Whirlwind splash during whirlwindTimer ticks 0 to 10.
        if ((this.whirlwindTimer <= 10) && this.whirlwindTimer != -1) {
            if (this.sizeTier <= 4) {
                drawSplash(g, screenX, screenY, this.sizeTier);
            } else {
                drawSplash(g, screenX, screenY, 4);
            }
        }

        // Side sparks appear while drifting, or when moving without nitro on the ground at facings
        // 1 to 3 or 9 to 11, which are the tier frames checked here; never for character 2. Ticks
        // 0 and 1 of every 20 add a second pair.
        if (this.drifting || (this.nitroTimer == -1 && ((this.sizeTier == 0 && (frameSeq[0] == 3 || frameSeq[0] == 5 || frameSeq[0] == 4))
        || (this.sizeTier == 1 && (frameSeq[0] == 12 ||  frameSeq[0] == 14 || frameSeq[0] == 13))
        || (this.sizeTier == 2 && (frameSeq[0] == 19 || frameSeq[0] == 21 || frameSeq[0] == 20))
        || (this.sizeTier == 4 && (frameSeq[0] == 33 || frameSeq[0] == 35 || frameSeq[0] == 34))
        || (this.sizeTier == 3 && (frameSeq[0] == 26 || frameSeq[0] == 28 || frameSeq[0] == 27))) && moving && origin.y == 0 && !downed)) {
            if (this.characterId != 2) {
                int i2 = 0;
                switch (this.sizeTier) {
                    case 0: i2 = 0; break;
                    case 1: case 2: i2 = 4; break;
                    case 3: case 4: i2 = 8; break;
                }
                g.drawImage(CarUpgradeScreen.raceSheet.getFrame(i2 + 53 + GameCanvas.tickCount % 2), screenX - frameW / 2 + 4, screenY, 40);
                Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(i2 + 53 + GameCanvas.tickCount % 2), 0, 0, CarUpgradeScreen.raceSheet.getWidth(i2 + 53 + GameCanvas.tickCount % 2), CarUpgradeScreen.raceSheet.getHeight(i2 + 53 + GameCanvas.tickCount % 2), Sprite.TRANS_MIRROR, screenX + frameW / 2 - 4, screenY, 36);
                if (GameCanvas.tickCount % 20 < 2) {
                    i2 = 0;
                    switch (this.sizeTier) {
                        case 0: i2 = 0; break;
                        case 1: case 2: i2 = 7; break;
                        case 3: case 4: i2 = 14; break;
                    }
                    g.drawImage(CarUpgradeScreen.raceSheet.getFrame(i2 + 21 + GameCanvas.tickCount % 20), screenX - frameW / 2 + 6, screenY, 40);
                    Painter.drawRegion(g, CarUpgradeScreen.raceSheet.image, 0, 0, CarUpgradeScreen.raceSheet.image.getWidth(), CarUpgradeScreen.raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, screenX + frameW / 2 - 6, screenY, 36);
                }
            }
        }

        // Boost rays during nitro or the start boost, for the player's car only.
        if ((this.nitroTimer >= 0 || this.startBoostTimer >= 0) && sizeTier <= 4 && sizeTier >= 0) {
            drawAura(g);
        }

        // Because batteryTimer >= 0 is also required, this fires only for a battery boost without
        // nitro; a pad alone draws no rays.
        if ((this.speedPadTimer >= 0 || this.batteryTimer >= 0) && nitroTimer == -1 && sizeTier <= 4 && sizeTier >= 0 && batteryTimer >= 0) {
            drawAura(g);
        }

        // Guard bubble for tiers 0 to 6: an 8-frame loop centred half a frame height up, and a
        // bobbing icon above it that sits 40 to 10 higher as the tier rises.
        if (this.guardTimer >= 0) {
            if (this.sizeTier <= 6) {
                switch (this.sizeTier) {
                    case 0:
                        g.drawImage(CarUpgradeScreen.ob3Sheet.getFrame(32), screenX, screenY - halfH - GameCanvas.tickCount % 3 - 40, 3);
                        g.drawImage(CarUpgradeScreen.ob3Sheet.getFrame(0 + GameCanvas.tickCount % 8), screenX, screenY - halfH, 3);
                        break;
                    case 1:
                    case 2:
                        g.drawImage(CarUpgradeScreen.ob3Sheet.getFrame(33), screenX, screenY - halfH - GameCanvas.tickCount % 3 - 30, 3);
                        g.drawImage(CarUpgradeScreen.ob3Sheet.getFrame(8 + GameCanvas.tickCount % 8), screenX, screenY - halfH, 3);
                        break;
                    case 3:
                    case 4:
                        g.drawImage(CarUpgradeScreen.ob3Sheet.getFrame(34), screenX, screenY - halfH - GameCanvas.tickCount % 3 - 20, 3);
                        g.drawImage(CarUpgradeScreen.ob3Sheet.getFrame(16 + GameCanvas.tickCount % 8), screenX, screenY - halfH, 3);
                        break;
                    case 5:
                    case 6:
                        g.drawImage(CarUpgradeScreen.ob3Sheet.getFrame(35), screenX, screenY - halfH - GameCanvas.tickCount % 3 - 10, 3);
                        g.drawImage(CarUpgradeScreen.ob3Sheet.getFrame(24 + GameCanvas.tickCount % 8), screenX, screenY - halfH, 3);
                        break;
                }
            }
        }

        // The coin badge rises 6 pixels per tick, starting a frame height above the car.
        if (this.coinPopupTimer > 0) {
            drawBadge(g, screenX, screenY - frameH - (3 - this.coinPopupTimer) * 6, this.sizeTier, false);
        }

        // The bomb is drawn at the carrier, at tier-4 size beyond tier 4.
        if (this.bombTimer > 0) {
            if (this.sizeTier <= 4) {
                drawBomb(g, screenX, screenY, this.sizeTier, false, true);
            } else {
                drawBomb(g, screenX, screenY, 4, false, true);
            }
        }

        // Stop watch over frozen units. At tier 0 the hand steps through nine stages, one per 8
        // ticks of (80 - stopWatchTimer) / 8: 80 gives stage 0 and 16 gives stage 8. Values
        // outside those stages draw only the base frame.
        if (this.stopWatchTimer >= 0) {
            int startY = screenY - frameH - 3 - GameCanvas.tickCount % 3;
            switch (this.sizeTier) {
                case 0:
                    g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(0), screenX, startY, 33);
                    switch ((80 - stopWatchTimer) / 8) {
                        case 0: g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(3), screenX, startY - 20, 33); break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(4), screenX + 2, startY - 18, 36);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(3), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(3), CarUpgradeScreen.ob2Sheet.getHeight(3), Sprite.TRANS_ROT90, screenX + 3, startY - 17, 36);
                            break;
                        case 3:
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_MIRROR_ROT180, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(4), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(4), CarUpgradeScreen.ob2Sheet.getHeight(4), Sprite.TRANS_MIRROR_ROT180, screenX + 2, startY - 7, 36);
                            break;
                        case 4:
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_MIRROR_ROT180, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_MIRROR_ROT180, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(3), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(3), CarUpgradeScreen.ob2Sheet.getHeight(3), Sprite.TRANS_MIRROR_ROT180, screenX, startY - 3, 33);
                            break;
                        case 5:
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_MIRROR_ROT180, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_MIRROR_ROT180, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_ROT180, screenX, startY - 5, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(4), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(4), CarUpgradeScreen.ob2Sheet.getHeight(4), Sprite.TRANS_ROT180, screenX - 2, startY - 7, 40);
                            break;
                        case 6:
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_MIRROR_ROT180, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_MIRROR_ROT180, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_ROT180, screenX, startY - 5, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_ROT180, screenX - 6, startY - 9, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(3), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(3), CarUpgradeScreen.ob2Sheet.getHeight(3), Sprite.TRANS_ROT270, screenX - 3, startY - 17, 40);
                            break;
                        case 7:
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_MIRROR_ROT180, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_MIRROR_ROT180, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_ROT180, screenX, startY - 5, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_ROT180, screenX - 6, startY - 9, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_MIRROR, screenX - 6, startY - 16, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(4), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(4), CarUpgradeScreen.ob2Sheet.getHeight(4), Sprite.TRANS_MIRROR, screenX - 2, startY - 18, 40);
                            break;
                        case 8:
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_MIRROR_ROT180, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_MIRROR_ROT180, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_ROT180, screenX, startY - 5, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_ROT180, screenX - 6, startY - 9, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(6), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(6), CarUpgradeScreen.ob2Sheet.getHeight(6), Sprite.TRANS_MIRROR, screenX - 6, startY - 16, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(5), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(5), CarUpgradeScreen.ob2Sheet.getHeight(5), Sprite.TRANS_MIRROR, screenX, startY - 23, 40);
                            g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(3), screenX, startY - 20, 33);
                            break;
                    }
                    break;
                case 1:
                    g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(7), screenX, startY, 33);
                    break;
                case 2:
                    g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(9), screenX, startY, 33);
                    break;
                case 3:
                    g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(11), screenX, startY, 33);
                    break;
                default:
                    g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(13), screenX, startY, 33);
                    break;
            }
        }

        // Speed rays for the player's car at or above top speed with no boost: 6 rays at exactly
        // top speed and 12 above it.
        if(!hasSpeedBoost() && speed >= topSpeed){
            if(speed == topSpeed){
                drawRays(g, 6);
            } else {
                drawRays(g, 12);
            }
        }
    }

    /**
     * Boost rays for the player's car on two of every three ticks: 12 to 16 filled triangles, one
     * in each equal angle slice. Each runs from half of centerX out from the screen centre to a
     * random radius between centerX and the half diagonal, widened by a small random angle on each
     * side.
     */
    private void drawAura(Graphics g) {
        if (CarUpgradeScreen.playerCar != this.characterId) return;
        g.setColor(0xB5BACC);
        if (GameCanvas.tickCount % 3 == 0 || GameCanvas.tickCount % 3 == 1) {
            int rayCount = GameCanvas.randomRange(12, 16);
            for (int i2 = 0; i2 < rayCount; i2++) {
                int angle1 = GameCanvas.randomRange((i2 * 360) / rayCount, (360 * (i2 + 1)) / rayCount);
                // The half diagonal is the integer square root of centerX² + centerY².
                int radius = GameCanvas.randomRange(GameCanvas.centerX, (int) Trig.sqrt((long) (GameCanvas.centerX * GameCanvas.centerX + GameCanvas.centerY * GameCanvas.centerY)));
                g.fillTriangle(GameCanvas.centerX + (GameCanvas.centerX / 2 * Trig.sin(angle1) >> 16),
                        GameCanvas.centerY + (GameCanvas.centerX / 2 * Trig.cos(angle1) >> 16),
                        GameCanvas.centerX + (radius * Trig.sin(angle1 - GameCanvas.randomRange(1, 3)) >> 16),
                        GameCanvas.centerY + (radius * Trig.cos(angle1 - GameCanvas.randomRange(1, 3)) >> 16),
                        GameCanvas.centerX + (radius * Trig.sin(angle1 + GameCanvas.randomRange(1, 3)) >> 16),
                        GameCanvas.centerY + (radius * Trig.cos(angle1 + GameCanvas.randomRange(1, 3)) >> 16));
            }
        }
    }

    /**
     * Draws numRays thin lines in the same slices and radii as drawAura, for the player's car
     * only.
     */
    private void drawRays(Graphics g, int numRays) {
        if (CarUpgradeScreen.playerCar != this.characterId) return;
        g.setColor(0xB5BACC);
        if (GameCanvas.tickCount % 3 == 0 || GameCanvas.tickCount % 3 == 1) {
            for (int i2 = 0; i2 < numRays; i2++) {
                int angle1 = GameCanvas.randomRange((i2 * 360) / numRays, (360 * (i2 + 1)) / numRays);
                int radius = GameCanvas.randomRange(GameCanvas.centerX, (int) Trig.sqrt((long) (GameCanvas.centerX * GameCanvas.centerX + GameCanvas.centerY * GameCanvas.centerY)));
                g.drawLine(GameCanvas.centerX + (GameCanvas.centerX / 2 * Trig.sin(angle1) >> 16),
                        GameCanvas.centerY + (GameCanvas.centerX / 2 * Trig.cos(angle1) >> 16),
                        GameCanvas.centerX + (radius * Trig.sin(angle1) >> 16),
                        GameCanvas.centerY + (radius * Trig.cos(angle1) >> 16));
            }
        }
    }

    public final void release() {
        super.release();
    }

    /**
     * Coin badge for sizes 0 to 6. Sizes 0 to 4 loop three frames starting at 14 + 3 × size, and
     * sizes 5 and 6 loop two. The badge floats 6 - size above y, and isShadow adds a ground
     * shadow, frame 33 + size, for sizes 0 to 5.
     */
    public static void drawBadge(Graphics g, int x, int y, int size, boolean isShadow) {
        switch (size) {
            case 0:
                if (isShadow) g.drawImage(CarUpgradeScreen.obSheet.getFrame(33), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(14 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 1:
                if (isShadow) g.drawImage(CarUpgradeScreen.obSheet.getFrame(34), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(17 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 2:
                if (isShadow) g.drawImage(CarUpgradeScreen.obSheet.getFrame(35), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(20 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 3:
                if (isShadow) g.drawImage(CarUpgradeScreen.obSheet.getFrame(36), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(23 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 4:
                if (isShadow) g.drawImage(CarUpgradeScreen.obSheet.getFrame(37), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(26 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 5:
                if (isShadow) g.drawImage(CarUpgradeScreen.obSheet.getFrame(38), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(29 + GameCanvas.tickCount % 2), x, y - (6 - size), 33);
                break;
            case 6:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(31 + GameCanvas.tickCount % 2), x, y - (6 - size), 33);
                break;
        }
    }

    /**
     * Marker: ground shadow frames 33 to 38 for sizes 0 to 5, and icon frame equal to size, raised
     * 5 - size and bobbing up to 2 pixels with the tick.
     */
    public static void drawMarker(Graphics g, int x, int y, int size) {
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(33), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(0), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(34), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(1), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(35), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(2), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(36), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(3), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(37), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(4), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 5:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(38), x, y, 33);
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(5), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 6:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(6), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
        }
    }

    /**
     * Smoke base frame for types 0 to 4; any other type draws nothing.
     */
    public static void drawSmoke(Graphics g, int x, int y, int type) {
        switch (type) {
            case 0:
                g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(0), x, y, 33);
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(4), x, y, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(8), x, y, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(12), x, y, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.ob0Sheet.getFrame(15), x, y, 33);
                break;
        }
    }

    /**
     * Shadow plus an ob2Sheet frame for sizes 0 to 4, bobbing with the tick like drawMarker.
     */
    public static void drawStar(Graphics g, int x, int y, int size) {
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(33), x, y, 33);
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(1), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(34), x, y, 33);
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(8), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(35), x, y, 33);
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(10), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(36), x, y, 33);
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(12), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.obSheet.getFrame(37), x, y, 33);
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(14), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
        }
    }

    /**
     * At size 0: the body, a fuse flash every third tick, and a hand stepping through nine
     * positions as the fuse burns. Sizes 1 to 4 draw a single frame.
     */
    private void drawBomb(Graphics g, int x, int y, int size, boolean isShadow, boolean countDown) {
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(1), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);

                if (GameCanvas.tickCount % 3 == 0) g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(2), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                // The stage is (300 - bombTimer) / 37: a fresh bomb is stage 0, 200 ticks left
                // gives stage 2, and stage 8 covers the last 4 ticks.
                switch ((300 - this.bombTimer) / 37) {
                    case 0: g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(3), x, y - 20 - (5 - size) - GameCanvas.tickCount % 3, 33); break;
                    case 1: g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(4), x + 2, y - 18 - (5 - size) - GameCanvas.tickCount % 3, 36); break;
                    case 2:
                        Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(3), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(3), CarUpgradeScreen.ob2Sheet.getHeight(3), Sprite.TRANS_ROT90, x + 3, y - 17 - (5 - size) - GameCanvas.tickCount % 3, 36);
                        break;
                    case 3: Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(4), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(4), CarUpgradeScreen.ob2Sheet.getHeight(4), Sprite.TRANS_MIRROR_ROT180, x + 2, y - 7 - (5 - size) - GameCanvas.tickCount % 3, 36); break;
                    case 4: Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(3), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(3), CarUpgradeScreen.ob2Sheet.getHeight(3), Sprite.TRANS_MIRROR_ROT180, x, y - 3 - (5 - size) - GameCanvas.tickCount % 3, 33); break;
                    case 5: Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(4), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(4), CarUpgradeScreen.ob2Sheet.getHeight(4), Sprite.TRANS_ROT180, x - 2, y - 7 - (5 - size) - GameCanvas.tickCount % 3, 40); break;
                    case 6: Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(3), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(3), CarUpgradeScreen.ob2Sheet.getHeight(3), Sprite.TRANS_ROT270, x - 3, y - 17 - (5 - size) - GameCanvas.tickCount % 3, 40); break;
                    case 7:
                        Painter.drawRegion(g, CarUpgradeScreen.ob2Sheet.getFrame(4), 0, 0, CarUpgradeScreen.ob2Sheet.getWidth(4), CarUpgradeScreen.ob2Sheet.getHeight(4), Sprite.TRANS_MIRROR, x - 2, y - 18 - (5 - size) - GameCanvas.tickCount % 3, 40);
                        break;
                    case 8:
                        g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(3), x, y - 20 - (5 - size) - GameCanvas.tickCount % 3, 33); break;
                }
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(8), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(10), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(12), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.ob2Sheet.getFrame(14), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
        }
    }

    /**
     * Stun icon with five-frame loops for size 0, sizes 1 and 2, and sizes 3 and 4; larger sizes
     * draw nothing.
     */
    public static void drawHeart(Graphics g, int x, int y, int size) {
        if (size > 4) return;
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.ob4Sheet.getFrame(3 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 1:
            case 2:
                g.drawImage(CarUpgradeScreen.ob4Sheet.getFrame(8 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 3:
            case 4:
                g.drawImage(CarUpgradeScreen.ob4Sheet.getFrame(13 + GameCanvas.tickCount % 5), x, y, 33);
                break;
        }
    }

    /**
     * Five-frame splash loop for sizes 0 to 4, each size with its own block of five frames.
     */
    private static void drawSplash(Graphics g, int x, int y, int size) {
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.ob6Sheet.getFrame(0 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.ob6Sheet.getFrame(5 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.ob6Sheet.getFrame(10 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.ob6Sheet.getFrame(15 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.ob6Sheet.getFrame(20 + GameCanvas.tickCount % 5), x, y, 33);
                break;
        }
    }

    /**
     * Per-character pixel trim, subtracted from the height of frames 0 to 22 when placing
     * overlays, with 37 entries per row. Row 2 is empty, which is why draw skips the lookup for
     * character 2.
     */
    public static final int[][] frameOffsets = {
        {8,7,8,10,9,9,10,7,9,8,6,10,9,8,8,9,7,6,8,8,7,8,9,0,0,0,7,7,7,7,0,0,0,6,6,6,6},
        {7,7,14,13,13,13,13,13,13,6,6,13,11,12,12,10,5,5,11,11,11,10,10,0,0,0,9,8,8,8,0,0,0,7,7,7,7},
        {},
        {8,7,10,10,9,9,10,7,9,7,7,9,9,8,8,9,7,5,9,8,7,7,8,0,0,0,7,7,7,7,0,0,0,6,6,6,6},
        {8,7,5,6,11,11,14,11,11,7,7,4,5,10,10,12,6,6,4,5,9,9,12,0,0,0,9,9,9,9,0,0,0,8,8,8,8},
        {9,7,5,6,9,8,10,7,8,7,6,4,6,7,8,9,5,6,5,5,7,7,8,0,0,0,7,7,7,7,0,0,0,6,6,6,6}
    };

    /**
     * Frame index for each tier (rows) and facing sector (columns 0 to 11). Sectors 7 to 11 reuse
     * the frames of sectors 5 to 1 and flip them through animMirror. Tiers 5 and 6 use only three
     * frames each.
     */
    public static final byte[][] animFrames = {
        {6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5},
        {15, 14, 13, 12, 11, 10, 9, 10, 11, 12, 13, 14},
        {22, 21, 20, 19, 18, 17, 16, 17, 18, 19, 20, 21},
        {29, 28, 27, 26, 25, 24, 23, 24, 25, 26, 27, 28},
        {36, 35, 34, 33, 32, 31, 30, 31, 32, 33, 34, 35},
        {39, 39, 38, 38, 38, 37, 37, 37, 38, 38, 38, 39},
        {42, 42, 41, 41, 41, 40, 40, 40, 41, 41, 41, 42}
    };

    /**
     * Whether the matching animFrames entry is drawn flipped. Tiers 5 and 6 leave sectors 7 and 11
     * unflipped.
     */
    public static final boolean[][] animMirror = {
        {false, false, false, false, false, false, false, true, true, true, true, true},
        {false, false, false, false, false, false, false, true, true, true, true, true},
        {false, false, false, false, false, false, false, true, true, true, true, true},
        {false, false, false, false, false, false, false, true, true, true, true, true},
        {false, false, false, false, false, false, false, true, true, true, true, true},
        {false, false, false, false, false, false, false, false, true, true, true, false},
        {false, false, false, false, false, false, false, false, true, true, true, false}
    };
}
