package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleUnit extends ModelLayer {
    private byte level = 0;
    public int team;
    public int kind;
    public int energy;
    public int shield;
    public int maxEnergy, maxShield;
    private int airVelocity, regen, dashCost, mass, recoveryPercent;
    public int tally;

    public int pathIndex;
    private int heading;

    private boolean hitLeft = false;
    private boolean hitRight = false;

    private Vec2 unitPoint = new Vec2();
    private Vec2 tipPoint = new Vec2();
    private Vec2 leftRay = new Vec2();
    private Vec2 rightRay = new Vec2();
    private Vec2 leftWall = new Vec2();
    private Vec2 rightWall = new Vec2();
    private Vec2 frontLeft = new Vec2();
    private Vec2 frontRight = new Vec2();
    private Vec2 hitPoint = new Vec2();

    private Transform velocity = new Transform();
    private boolean firstMove = true;

    private Vec2 lastHitPoint = new Vec2();
    private Transform tmpVelocity = new Transform();
    private boolean respawning = false;

    public byte weaponA = -1, weaponB = -1;
    public byte kills;
    private short rushTimer = -1, guardTimer, stunTimer, deathTimer;
    private short hitFlash, cooldownA, rescueTimer;
    private short delayTimer, cooldownB, cooldownC;
    public short boostTimer, sprintTimer;
    private short bashTimer, lockTimer;
    private byte rescueTarget, tauntTimer;
    private int frozenTimer;
    private int frozenAux = 0;
    private boolean onGround, knockedDown, stunned;
    private boolean downed;
    private int stunFrames;
    public short animTimer = -1;
    public boolean finished;
    public int joinTime, score;
    private boolean flipping = false;
    private int turnTimer = -1;
    private byte turnDir = 0;
    private int turnCount = 0, turnSpeed = 0;
    private int counter1 = -1, counter6 = -1, counter9 = -1, counter8 = -1, counter5 = -1;
    private byte animState;
    private byte frameIndex;
    private boolean[] mirrorFlags;
    private byte[] frameSeq;
    private int swayPhase;
    private byte bounces;
    private int lastIndex;
    private ModelLayer pendingItem;

    private static byte[] dancePhases = new byte[]{6,7,8,4,3,2};
    private static boolean[] noFlipLeft = new boolean[]{false,false,false,false,false,false};
    private static boolean[] noFlipRight = new boolean[]{false,true,true,true,true,true};

    static {
        byte[] danceRestA = {2,3,4,8,7,6};
        boolean[] danceMirrorA = {false,false,false,false,false,false};
        boolean[] danceMirrorB = {true,true,true,true,true,false};
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    private static int effectiveStat(int statId, int char_) {
        int val = CarUpgradeScreen.levels[statId][char_];
        if (char_ == CarUpgradeScreen.draws) return val;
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
        if (val >= CarUpgradeScreen.maxLevels[statId][char_]) {
            val = CarUpgradeScreen.maxLevels[statId][char_];
        }
        return val;
    }

    public BattleUnit(int carId) {
        super(22);
        team = carId;

        maxEnergy = (200 + effectiveStat(0, team) * 20) * 1080;
        int regenSpeedPercent = 8000 - effectiveStat(1, team) * 4000 / 10;
        regen = maxEnergy / (regenSpeedPercent / 50);
        mass = 20 + effectiveStat(3, team) * 5 * (team == 5 ? 2 : 1);
        maxShield = (80 + effectiveStat(4, team) * 10) * 1080;
        dashCost = (10 - effectiveStat(2, team)) * 1080;
        recoveryPercent = 50 + mass / 4;
        kills = 0;
        pathIndex = 1;
        energy = 0;
        shield = 0;
        hitLeft = false;
        hitRight = false;
        weaponA = (byte)-1;
        weaponB = (byte)-1;
        resetTimers();
        cooldownC = (short)0;
        frozenTimer = -1;
        frozenAux = 0;
        resetTurnState(true);
        guardTimer = (short)-1;
        stunTimer = (short)-1;
        score = 0;
        hitFlash = (short)0;
        knockedDown = false;
        stunned = false;
        cooldownA = (short)0;
        cooldownB = (short)0;
        tally = 0;
        downed = false;
        animTimer = (short)-1;
        bounces = (byte)-1;
        stunFrames = 0;
        kind = team;
        finished = false;
        onGround = false;
        deathTimer = (short)-1;
        rushTimer = (short)-1;
        rescueTimer = (short)-1;
        counter1 = -1;
        counter6 = -1;
        delayTimer = (short)-1;
        counter8 = -1;
        counter5 = -1;
        counter9 = -1;
        rescueTarget = (byte)-1;
        tauntTimer = (byte)-1;
        CarUpgradeScreen.fullClear = true;
        respawning = false;
        firstMove = true;
    }

    public final void load() {
        build(Assets.coords, Assets.indices, Assets.sizes[2]);
        this.parts[0].owner = this;
        updateBody();
    }

    public static int wrapIndex(int idx, int delta) {
        return (idx + delta) % CarUpgradeScreen.carController.nodeCount;
    }

    public final int nextIndex(int idx) {
        return wrapIndex(idx, 1);
    }

    private void resetTimers() {
        bashTimer = (short)-1; lockTimer = (short)-1; sprintTimer = (short)-1; boostTimer = (short)-1;
    }

    public final boolean hasActiveTimer() {
        return bashTimer != (short)-1 || sprintTimer != (short)-1 || boostTimer != (short)-1;
    }

    public final void decelerate() {
        this.heading = Trig.normalize(this.heading - 5);
        if (CarUpgradeScreen.draws == this.team && this.energy >= this.dashCost * 3) {
            this.energy -= this.dashCost;
        }
    }

    public final int relativeAngle(int i) {
        int currentAngle = Trig.atan2(CarUpgradeScreen.carController.segments[wrapIndex(i, 1)].center.x - CarUpgradeScreen.carController.segments[i].center.x,
                CarUpgradeScreen.carController.segments[wrapIndex(i, 1)].center.z - CarUpgradeScreen.carController.segments[i].center.z);
        int futureAngle = Trig.atan2(CarUpgradeScreen.carController.segments[wrapIndex(wrapIndex(i, 1), 1)].center.x - CarUpgradeScreen.carController.segments[wrapIndex(i, 1)].center.x,
                CarUpgradeScreen.carController.segments[wrapIndex(wrapIndex(i, 1), 1)].center.z - CarUpgradeScreen.carController.segments[wrapIndex(i, 1)].center.z);
        return Trig.normalize(futureAngle - currentAngle);
    }

    private void resetTurnState(boolean full) {
        flipping = false;
        if (full) turnTimer = -1;
        turnDir = 0;
        turnCount = 0;
        turnSpeed = 0;
    }

    private void regenShield() {
        if (CarUpgradeScreen.carController.progress % 8 == 0) {
            shield += maxShield / 100;
        }
        if (shield > maxShield) shield = maxShield;
    }

    private boolean useAbility(byte item) {
        if (this.origin.y != 0 || downed || stunTimer >= 0 || animTimer >= 0) return false;
        switch (item) {
            case 0:
                if (cooldownA == 0) {
                    cooldownA = 2;
                    CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[0]).append('*').toString());
                    return true;
                }
                break;
            case 1:
                int allFinished = 1;
                for (int i = 0; i < CarUpgradeScreen.carController.carCount; i++) {
                    if (i != CarUpgradeScreen.draws && CarUpgradeScreen.carController.cars[i].kind <= this.kind && !CarUpgradeScreen.carController.cars[i].finished) {
                        allFinished = 0;
                        break;
                    }
                }
                if (kind != 0 && rushTimer < 0 && allFinished == 0) {
                    rushTimer = 4;
                    CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[1]).append('*').toString());
                    return true;
                }
                break;
            case 2:
                if (cooldownB == 0) {
                    cooldownB = 2;
                    CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[2]).append('*').toString());
                    return true;
                }
                break;
            case 3:
                if (cooldownC == 0) {
                    cooldownC = 2;
                    CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[3]).append('*').toString());
                    return true;
                }
                break;
            case 4:
                if (guardTimer == -1) {
                    guardTimer = (short) (team == 2 ? 100 * 3 : 80 * 3);
                    CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[4]).append('*').toString());
                    return true;
                }
                break;
            case 5:
                if (bashTimer == -1) {
                    bashTimer = (short) (team == 2 ? 50 * 3 : 40 * 3);
                    CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[5]).append('*').toString());
                    return true;
                }
                break;
            case 6:
                if (rescueTimer == -1 && kind != 0) {
                    for (byte i = 0; i < CarUpgradeScreen.carController.carCount; i++) {
                        if (CarUpgradeScreen.carController.cars[i].kind == 0) {
                            rescueTarget = i;
                            rescueTimer = 6;
                            CarUpgradeScreen.carController.cars[i].tauntTimer = 6;
                            CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[5]).append('*').append(TextPanel.itemNames[6]).append('*').append(TextPanel.actionVerbs[6]).append('#').append(TextPanel.characterNames[rescueTarget]).append('#').toString());
                            return true;
                        }
                    }
                }
                break;
            case 7:
                if (delayTimer == -1) {
                    delayTimer = 7;
                    return true;
                }
                break;
            case 8:
                for (int i = 0; i < CarUpgradeScreen.carController.carCount; i++) {
                    if (i != team) {
                        CarUpgradeScreen.carController.cars[i].energy = 0;
                        CarUpgradeScreen.carController.cars[i].stunTimer += team == 2 ? 100 : 80;
                        CarUpgradeScreen.carController.cars[i].resetTimers();
                        CarUpgradeScreen.carController.cars[i].resetTurnState(true);
                    }
                }
                CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[8]).append('*').toString());
                return true;
            case 9:
                for (int i = 0; i < CarUpgradeScreen.carController.carCount; i++) {
                    if (i != team) CarUpgradeScreen.carController.cars[i].deathTimer = 0;
                }
                CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[1]).append('*').append(TextPanel.itemNames[9]).append('*').toString());
                return true;
        }
        return false;
    }

    private void handleItems(int segIdx) {
        ModelLayer[] items = CarUpgradeScreen.carController.segments[segIdx].layers;
        if (items == null) return;
        for (int i = 0; i < items.length; i++) {
            switch (items[i].type) {
                case 5: case 10: case 11: case 15: case 16: case 17:
                    if (items[i].current >= 0) {
                        this.velocity.set(items[i].origin.minus(this.origin));
                        this.velocity.rotate(-this.layer);
                        if (Math.abs(velocity.y) < 50 && velocity.z >= -(originX << 1) && velocity.z < (energy / 1000) + (originX << 1)) {
                            if (Math.abs(velocity.x) < (originY << 1)) {
                                switch (items[i].type) {
                                    case 5:
                                        items[i].current = -100;
                                        if (!finished) score++;
                                        hitFlash = 3;
                                        break;
                                    case 10:
                                        items[i].current = -100;
                                        if (weaponA != -1 && weaponB != -1) {
                                            if (!finished) score += 5;
                                            hitFlash = 3;
                                            return;
                                        }
                                        int roll = GameCanvas.randomBelow(100);
                                        int item = 0;
                                        switch (this.kind) {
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
                                        if ((CarUpgradeScreen.bonusTotal & 1) == 0) item = 5;
                                        if ((weaponA == -1 || weaponB == -1) && CarUpgradeScreen.draws == team) {
                                            if ((CarUpgradeScreen.bonusTotal & 1) == 0 && item == 5) {
                                                CarUpgradeScreen.bonusTotal |= 1;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[0], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 2) == 0 && item == 0) {
                                                CarUpgradeScreen.bonusTotal |= 2;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[1], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 4) == 0 && item == 1) {
                                                CarUpgradeScreen.bonusTotal |= 4;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[2], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 8) == 0 && item == 2) {
                                                CarUpgradeScreen.bonusTotal |= 8;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[3], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 16) == 0 && item == 3) {
                                                CarUpgradeScreen.bonusTotal |= 16;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[4], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 32) == 0 && item == 4) {
                                                CarUpgradeScreen.bonusTotal |= 32;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[5], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 64) == 0 && item == 6) {
                                                CarUpgradeScreen.bonusTotal |= 64;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[6], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 128) == 0 && item == 7) {
                                                CarUpgradeScreen.bonusTotal |= 128;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[7], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 256) == 0 && item == 8) {
                                                CarUpgradeScreen.bonusTotal |= 256;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[8], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            } else if ((CarUpgradeScreen.bonusTotal & 512) == 0 && item == 9) {
                                                CarUpgradeScreen.bonusTotal |= 512;
                                                TextPanel.openSizedPopup(TextPanel.itemDescriptions[9], GameCanvas.screenWidth-8, (byte)0);
                                                CarUpgradeScreen.debugOverlay = true;
                                            }
                                        }
                                        if (team == 1) {
                                            if (weaponA == -1) {
                                                if (team == CarUpgradeScreen.draws) {
                                                    CarUpgradeScreen.carController.sparkTimer = 7;
                                                    CarUpgradeScreen.carController.sparkX = items[i].count;
                                                    CarUpgradeScreen.carController.sparkY = items[i].extra;
                                                }
                                                weaponA = (byte) item;
                                            }
                                            if (weaponB == -1) {
                                                if (team == CarUpgradeScreen.draws) {
                                                    CarUpgradeScreen.carController.hitTimer = 7;
                                                    CarUpgradeScreen.carController.hitX = items[i].count;
                                                    CarUpgradeScreen.carController.hitY = items[i].extra;
                                                }
                                                weaponB = (byte) item;
                                            }
                                        } else {
                                            if (weaponA == -1) {
                                                if (team == CarUpgradeScreen.draws) {
                                                    CarUpgradeScreen.carController.sparkTimer = 7;
                                                    CarUpgradeScreen.carController.sparkX = items[i].count;
                                                    CarUpgradeScreen.carController.sparkY = items[i].extra;
                                                }
                                                weaponA = (byte) item;
                                            } else if (weaponB == -1) {
                                                if (team == CarUpgradeScreen.draws) {
                                                    CarUpgradeScreen.carController.hitTimer = 7;
                                                    CarUpgradeScreen.carController.hitX = items[i].count;
                                                    CarUpgradeScreen.carController.hitY = items[i].extra;
                                                }
                                                weaponB = (byte) item;
                                            }
                                        }
                                        if(CarUpgradeScreen.debugOverlay) return;
                                        break;
                                    case 11:
                                        if (!this.hasActiveTimer()) {
                                            this.resetTimers();
                                            lockTimer = 40;
                                        }
                                        break;
                                    case 15:
                                        if (items[i]==pendingItem) break;
                                        if (animTimer == -1) {
                                            if (guardTimer >= 0) guardTimer = (short) -1;
                                            lastHitPoint.set(items[i].count, items[i].extra);
                                            CarUpgradeScreen.carController.segments[segIdx].removeLayer(items[i]);
                                            this.resetTurnState(true);
                                            this.resetTimers();
                                            if (guardTimer >= 0) guardTimer = (short) -1;
                                            if (this.team == 0) {
                                                if (!this.finished) this.score += 5;
                                            }
                                            respawning = true;
                                            energy = 0;
                                            tmpVelocity.set(this.origin.x, this.origin.y - 2000, this.origin.z);
                                            this.origin.set(tmpVelocity);
                                            animTimer = 50;
                                            this.updateBody();
                                            CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[this.team]).append('#').append(TextPanel.actionVerbs[0]).append('*').append(TextPanel.itemNames[0]).append('*').toString());
                                        }
                                        break;
                                    case 16:
                                        if (items[i]==pendingItem) break;
                                        if (guardTimer >= 0) guardTimer = (short) -1;
                                        CarUpgradeScreen.carController.segments[segIdx].removeLayer(items[i]);
                                        this.resetTurnState(true);
                                        this.resetTimers();
                                        this.downed = true;
                                        if (this.team == 0) {
                                            this.hitFlash = 3;
                                            if (!this.finished) this.score += 5;
                                            CarUpgradeScreen.height += 5;
                                        }
                                        this.knockedDown = true;
                                        this.stunFrames = 20;
                                        this.energy = 0;
                                        CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[this.team]).append('#').append(TextPanel.actionVerbs[2]).append('*').append(TextPanel.itemNames[2]).append('*').toString());
                                        break;
                                    case 17:
                                        if (items[i]==pendingItem) break;
                                        if (frozenTimer == -1) {
                                            CarUpgradeScreen.carController.segments[segIdx].removeLayer(items[i]);
                                            frozenTimer = 300;
                                            frozenAux = 0;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 12: case 13: case 14:
                    frontLeft.set(origin.x + (energy / 1000 * Trig.sin(layer) >> 16), -origin.z - (energy / 1000 * Trig.cos(layer) >> 16));
                    frontRight.set(origin.x - (energy / 1000 * Trig.sin(layer) >> 16), -origin.z + (energy / 1000 * Trig.cos(layer) >> 16));
                    leftRay.set(items[i].parts[0].points[1].x, -items[i].parts[0].points[1].z);
                    rightRay.set(items[i].parts[0].points[2].x, -items[i].parts[0].points[2].z);
                    if (Trig.intersects(frontLeft, frontRight, leftRay, rightRay) && origin.y < 600) {
                        bounces = 2;
                        airVelocity = 300000 + energy;
                    }
                    break;
            }
        }
    }

    public final void update() {
        int i;
        if (stunTimer >= 0) {
            stunTimer--;
            return;
        }

        if (animTimer >= 0) {
            animTimer--;
            if (animTimer <= 0) animTimer = (short)-1;
            if (animTimer == 20) {
                if (respawning) {
                    respawning = false;
                    tmpVelocity.set(this.origin.x, 0, this.origin.z);
                    this.origin.set(tmpVelocity);
                    this.updateBody();
                } else {
                    airVelocity = 0;
                    bounces = (byte)-1;
                    // place the unit on the next segment, each team at its own spot across the road
                    this.origin.set(new Segment(
                            new Segment(CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].left,
                                    CarUpgradeScreen.carController.segments[nextIndex(nextIndex(this.pathIndex))].left).pointAt(20),
                            new Segment(CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].right,
                                    CarUpgradeScreen.carController.segments[nextIndex(nextIndex(this.pathIndex))].right).pointAt(20)).pointAt((team + 1) * 11));
                    pathIndex = nextIndex(this.pathIndex);
                    this.updateBody();
                }
            }
            return;
        }

        if (CarUpgradeScreen.carController.segmentTypes[this.pathIndex] == 2 && !this.respawning && this.origin.y <= 500) {
            this.resetTurnState(true);
            this.resetTimers();
            if (this.guardTimer >= 0) {
                this.guardTimer = (short) -1;
            }
            this.energy = 0;
            tmpVelocity.set(this.origin.x, this.origin.y - 2000, this.origin.z);
            this.origin.set(tmpVelocity);
            this.animTimer = 40;
            this.updateBody();
            return;
        }

        if (!Trig.inRoad(this.origin,
                CarUpgradeScreen.carController.segments[this.pathIndex].left,
                CarUpgradeScreen.carController.segments[this.pathIndex].right,
                CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].right,
                CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].left)) {
            this.resetTurnState(true);
            this.resetTimers();
            this.energy = 0;
            this.origin.set(CarUpgradeScreen.carController.segments[this.pathIndex].center.x,
                    CarUpgradeScreen.carController.segments[this.pathIndex].center.y - 2000,
                    CarUpgradeScreen.carController.segments[this.pathIndex].center.z);
            this.animTimer = 21;
            return;
        }

        if (pendingItem != null && lastIndex != this.pathIndex) {
            pendingItem = null;
        }

        if (turnTimer >= 0) {
            turnTimer--;
            if (turnTimer <= -1) turnTimer = -1;
        }

        if (delayTimer >= 0) {
            delayTimer--;
            if (delayTimer == -1) {
                delayTimer = -1;
                boolean[] hits = new boolean[CarUpgradeScreen.carController.carCount];
                for (int i1 = 0; i1 < CarUpgradeScreen.carController.carCount; i1++) {
                    hits[i1] = false;
                    if (i1 != team && CarUpgradeScreen.carController.cars[i1].kind < this.kind
                            && Painter.overlaps(CarUpgradeScreen.carController.cars[i1].count, CarUpgradeScreen.carController.cars[i1].extra, count - 24, extra - GameCanvas.screenHeight, 48, GameCanvas.screenHeight)) {
                        hits[i1] = true;
                    }
                }
                int minDist = CarUpgradeScreen.carController.segments.length;
                int closest = -1;
                for (int i2 = 0; i2 < CarUpgradeScreen.carController.carCount; i2++) {
                    if (hits[i2] && CarUpgradeScreen.carController.cars[i2].pathIndex - this.pathIndex < minDist) {
                        minDist = CarUpgradeScreen.carController.cars[i2].pathIndex - this.pathIndex;
                        closest = i2;
                    }
                }
                if (closest != team && closest != -1) {
                    if (CarUpgradeScreen.draws == team) CarUpgradeScreen.bonusCount++;
                    CarUpgradeScreen.carController.cars[closest].stunned = true;
                    SoundPlayer.play(16);
                    CarUpgradeScreen.carController.cars[closest].stunFrames = 30;
                    if (CarUpgradeScreen.carController.cars[closest].guardTimer >= 0 && CarUpgradeScreen.carController.cars[closest].guardTimer < 30) {
                        CarUpgradeScreen.carController.cars[closest].guardTimer = (short)30;
                    }
                    if (weaponB == 7 && CarUpgradeScreen.draws == team) CarUpgradeScreen.bonusCount++;
                    if (CarUpgradeScreen.carController.cars[closest].guardTimer < 0) {
                        CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[5]).append('*').append(TextPanel.itemNames[7]).append('*').append(TextPanel.actionVerbs[6]).append('#').append(TextPanel.characterNames[closest]).append('#').toString());
                        CarUpgradeScreen.carController.cars[closest].downed = true;
                        CarUpgradeScreen.carController.cars[closest].resetTimers();
                        CarUpgradeScreen.carController.cars[closest].resetTurnState(true);
                        CarUpgradeScreen.carController.cars[closest].stunFrames = 30;
                        SoundPlayer.play(16);
                        CarUpgradeScreen.carController.cars[closest].bounces = 2;
                        CarUpgradeScreen.carController.cars[closest].airVelocity += 200000 + energy;
                        CarUpgradeScreen.carController.cars[closest].energy = 0;
                        if (CarUpgradeScreen.carController.cars[closest].team == 0) {
                            CarUpgradeScreen.carController.cars[closest].hitFlash = 3;
                            if (!CarUpgradeScreen.carController.cars[closest].finished) CarUpgradeScreen.carController.cars[closest].score += 5;
                        }
                    }
                }
            }
        }

        if (tauntTimer >= 0) {
            tauntTimer--;
            if (tauntTimer < 0) tauntTimer = (byte)-1;
        }

        if (rescueTimer >= 0) {
            rescueTimer--;
            if (rescueTimer < 0) {
                rescueTimer = (short)-1;
                if (CarUpgradeScreen.carController.cars[rescueTarget].guardTimer >= 0) {
                    CarUpgradeScreen.carController.cars[rescueTarget].stunned = true;
                    CarUpgradeScreen.carController.cars[rescueTarget].stunFrames = 30;
                    if (CarUpgradeScreen.carController.cars[rescueTarget].guardTimer < 30) {
                        CarUpgradeScreen.carController.cars[rescueTarget].guardTimer = (short)30;
                    }
                    SoundPlayer.play(16);
                    CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[rescueTarget]).append('#').append("\u7684").append('*').append(TextPanel.itemNames[4]).append('*').append(TextPanel.actionVerbs[7]).append('#').append(TextPanel.characterNames[team]).append('#').append("\u7684").append('*').append(TextPanel.itemNames[6]).append('*').toString());
                } else {
                    CarUpgradeScreen.carController.cars[rescueTarget].downed = true;
                    if (CarUpgradeScreen.carController.cars[rescueTarget].team == 0) {
                        CarUpgradeScreen.carController.cars[rescueTarget].hitFlash = 3;
                        if (!CarUpgradeScreen.carController.cars[rescueTarget].finished) CarUpgradeScreen.carController.cars[rescueTarget].score += 5;
                    }
                    CarUpgradeScreen.carController.cars[rescueTarget].resetTimers();
                    CarUpgradeScreen.carController.cars[rescueTarget].resetTurnState(true);
                    CarUpgradeScreen.carController.cars[rescueTarget].stunFrames = 30;
                    CarUpgradeScreen.carController.cars[rescueTarget].stunned = true;
                    SoundPlayer.play(16);
                    CarUpgradeScreen.carController.cars[rescueTarget].bounces = 2;
                    CarUpgradeScreen.carController.cars[rescueTarget].airVelocity += 200000 + energy;
                    CarUpgradeScreen.carController.cars[rescueTarget].energy = 0;
                    if (CarUpgradeScreen.draws == team) {
                        CarUpgradeScreen.carController.showSign = true;
                        CarUpgradeScreen.carController.leadCar = rescueTarget;
                        rescueTarget = (byte)-1;
                    }
                }
            }
        }

        if (rushTimer >= 0) {
            rushTimer--;
            if (rushTimer < 0) {
                int i3 = 0;
                for (int i4 = 0; i4 < CarUpgradeScreen.carController.carCount; i4++) {
                    if (CarUpgradeScreen.carController.cars[i4].finished) i3++;
                }
                for (int i5 = 0; i5 < CarUpgradeScreen.carController.carCount; i5++) {
                    if (CarUpgradeScreen.carController.cars[i5].kind == i3) {
                        this.pathIndex = CarUpgradeScreen.carController.cars[i5].pathIndex;
                        if (CarUpgradeScreen.carController.cars[i5].kills > kills) kills = CarUpgradeScreen.carController.cars[i5].kills;
                        this.heading = Trig.atan2(CarUpgradeScreen.carController.segments[this.pathIndex].right.z - CarUpgradeScreen.carController.segments[this.pathIndex].left.z,
                                CarUpgradeScreen.carController.segments[this.pathIndex].right.x - CarUpgradeScreen.carController.segments[this.pathIndex].left.x);
                        this.origin.set(CarUpgradeScreen.carController.segments[this.pathIndex].center);
                        this.updateBody();
                        rushTimer = (short)-1;
                        return;
                    }
                }
            }
        }

        if (hitFlash > 0) {
            hitFlash--;
            if (hitFlash < 0) hitFlash = 0;
        }

        if (lockTimer >= 0) {
            lockTimer--;
            if (lockTimer == 0) lockTimer = (short)-1;
        }

        if (boostTimer >= 0) {
            boostTimer--;
            if (boostTimer == 0) boostTimer = (short)-1;
        }

        if (sprintTimer >= 0) {
            sprintTimer++;
            if (!CarUpgradeScreen.confirmPending || CarUpgradeScreen.combo != 10) {
                shield -= 1080;
            }
            if (shield <= 0) shield = 0;
            if (shield == 0) sprintTimer = (short)-1;
        }

        if (guardTimer >= 0) {
            guardTimer--;
            if (guardTimer < 0) guardTimer = (short)-1;
        }

        if (knockedDown) {
            if (stunFrames > 0) {
                if (team == 3) stunFrames -= 2;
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

        if (stunned) {
            if (stunFrames > 0) {
                if (team == 3) stunFrames -= 2;
                else stunFrames--;
                if (stunFrames <= 0) {
                    stunFrames = 0;
                    stunned = false;
                    downed = false;
                    CarUpgradeScreen.carController.showSign = false;
                    CarUpgradeScreen.carController.leadCar = 0;
                }
            } else {
                stunFrames = 0;
                stunned = false;
                downed = false;
                CarUpgradeScreen.carController.showSign = false;
                CarUpgradeScreen.carController.leadCar = 0;
            }
        }

        if (deathTimer >= 0) {
            if (deathTimer == 0 && guardTimer == -1) {
                downed = true;
                energy = 0;
                resetTimers();
                resetTurnState(true);
            }
            deathTimer++;
            if (deathTimer == 5) {
                stunFrames = 30;
                if (guardTimer < 30 && guardTimer >= 0) guardTimer = (short)30;
                if (guardTimer == -1) {
                    if (team == 0) {
                        hitFlash = 3;
                        if (!finished) score += 5;
                        CarUpgradeScreen.height += 5;
                    }
                    bounces = 2;
                    airVelocity += 600000 + energy;
                }
            }
            if (stunFrames > 0) {
                if (team == 3) stunFrames -= 2;
                else stunFrames--;
                if (stunFrames <= 0) {
                    stunFrames = 0;
                    deathTimer = (short)-1;
                    downed = false;
                }
            }
        }

        if (frozenTimer > 0) {
            frozenTimer--;
            if (frozenTimer < 0) frozenTimer = -1;
            if (frozenAux > 0) {
                frozenAux--;
                if (frozenAux <= 0) frozenAux = 0;
            }
            if (frozenTimer == 0) {
                frozenTimer = -1;
                if (guardTimer >= 0) {
                    if (guardTimer < 42) guardTimer = (short)42;
                    stunFrames = 42;
                    stunned = true;
                } else {
                    CarUpgradeScreen.carController.showMessage(new StringBuffer().append('#').append(TextPanel.characterNames[team]).append('#').append(TextPanel.actionVerbs[3]).append('*').append(TextPanel.itemNames[3]).append('*').append(TextPanel.actionVerbs[4]).toString());
                    downed = true;
                    resetTimers();
                    resetTurnState(true);
                    if (team == 0) {
                        hitFlash = 3;
                        if (!finished) score += 5;
                        CarUpgradeScreen.height += 5;
                    }
                    stunFrames = 42;
                    stunned = true;
                    SoundPlayer.play(16);
                    bounces = 2;
                    airVelocity += 100000 + energy;
                    energy = 0;
                }
            }
        }

        if (bashTimer >= 0) {
            bashTimer--;
            if (bashTimer <= -1) bashTimer = (short)-1;
        }

        heading = layer;

        if ((CarUpgradeScreen.phase == 4 && CarUpgradeScreen.carController.finished) || CarUpgradeScreen.phase == 5) {
            int input = 0;
            if (team == CarUpgradeScreen.draws && !finished) {
                if (GameCanvas.isHeld(4112) || GameCanvas.isPressed(4112)) {
                    input = 8;
                }
                if (GameCanvas.isHeld(8256) || GameCanvas.isPressed(8256)) {
                    input |= 16;
                }
                if (GameCanvas.isHeld(2304) || GameCanvas.isPressed(2304)) {
                    input |= 4;
                }
                if (GameCanvas.isHeld(2)) {
                    input |= 32;
                }
                if (GameCanvas.isHeld(8)) {
                    input |= 64;
                }
                if (GameCanvas.isHeld(1028)) {
                    input |= 2;
                }
                if (GameCanvas.isPressed(16416) && GameCanvas.isPressed(16416) && (energy >= maxEnergy * 80 / 100 || flipping) && !hasActiveTimer()) {
                    input |= 128;
                }
                if (input == 0) input |= 1;
            } else {
                if ((CarUpgradeScreen.carController.cars[CarUpgradeScreen.draws].kills >= 1 || !CarUpgradeScreen.confirmPending)) {
                    input |= 1 << this.chooseAction();
                } else {
                    input = 4;
                }
            }

            if (stunTimer == -1) {
                BattleUnit car = this;
                if (car.downed) {
                    car.resetTimers();
                    if (car.energy > car.maxEnergy >> 3) car.energy -= car.energy >> 5;
                    if (car.energy < 0) car.energy = 0;
                } else if (car.animTimer < 0) {
                    if ((input & 8) != 0) {
                        car.heading = Trig.normalize(car.heading + 5);
                        if (CarUpgradeScreen.draws == car.team && car.energy >= car.dashCost * 3) {
                            car.energy -= car.dashCost;
                        }
                        car.regenShield();
                    }
                    if ((input & 16) != 0) {
                        this.decelerate();
                        this.regenShield();
                    }
                    if ((input & 2) != 0) {
                        if (car.sprintTimer == -1 && car.shield >= car.maxShield / 2 && car.origin.y == 0) {
                            if (CarUpgradeScreen.draws == car.team) {
                                CarUpgradeScreen.distanceTotal++;
                                if (CarUpgradeScreen.distanceTotal >= 1000) CarUpgradeScreen.distanceTotal = 1000;
                            }
                            car.sprintTimer = 0;
                        }
                        if (CarUpgradeScreen.mode == 2) {
                            if (CarUpgradeScreen.carController.progress >= RaceScene.startOffsets[CarUpgradeScreen.level] - 10 && CarUpgradeScreen.carController.progress < RaceScene.startOffsets[CarUpgradeScreen.level] && car.boostTimer == -1 && car.kills == 0) {
                                car.boostTimer = 80;
                            }
                        } else if (CarUpgradeScreen.carController.progress >= 0 && CarUpgradeScreen.carController.progress < 10 && car.boostTimer == -1) {
                            car.boostTimer = 80;
                        }
                    }
                    if ((input & 4) != 0) {
                        car.resetTurnState(true);
                        car.resetTimers();
                        car.energy -= car.maxEnergy >> 4;
                        if (car.energy < 0) car.energy = 0;
                    }
                    if ((input & 32) != 0) {
                        if (car.weaponA > -1 && car.useAbility(car.weaponA)) {
                            car.weaponA = (byte)-1;
                            if (CarUpgradeScreen.draws == car.team) { CarUpgradeScreen.coinCount++; CarUpgradeScreen.stage++; }
                        }
                    }
                    if ((input & 64) != 0) {
                        if (car.weaponB > -1 && car.useAbility(car.weaponB)) {
                            car.weaponB = (byte)-1;
                            if (CarUpgradeScreen.draws == car.team) { CarUpgradeScreen.coinCount++; CarUpgradeScreen.stage++; }
                        }
                    }
                    if ((input & 128) != 0) {
                        if (!car.flipping) {
                            car.flipping = true;
                            SoundPlayer.play(15);
                            if (car.relativeAngle(nextIndex(car.pathIndex)) >= 180) {
                                car.turnDir = 1;
                                Painter.announce("\u5F00\u59CB\u5411\u5DE6\u6F02\u79FB");
                            } else {
                                car.turnDir = 2;
                                Painter.announce("\u5F00\u59CB\u5411\u53F3\u6F02\u79FB");
                            }
                        } else {
                            car.turnCount++;
                            car.energy -= 10800;
                            if (car.energy <= 0) car.energy = 0;
                        }
                    } else if (car.turnCount > 0) {
                        car.turnSpeed = 100 - 10 * car.turnCount;
                        if (car.turnSpeed <= 10) car.turnSpeed = 10;
                        if (car.turnDir == 1) {
                            car.heading = Trig.normalize(car.heading + 100 - car.turnSpeed);
                        } else if (car.turnDir == 2) {
                            car.heading = Trig.normalize(car.heading - 100 + car.turnSpeed);
                        }
                        if (car.turnSpeed <= 30 && car.energy >= car.maxEnergy * 80 / 100 - 162000) {
                            if (car.team == CarUpgradeScreen.draws) {
                                if (++CarUpgradeScreen.kills >= 500) CarUpgradeScreen.kills = 500;
                                CarUpgradeScreen.comboCount++;
                            }
                            car.shield += car.maxShield / 8;
                            car.resetTurnState(false);
                            car.turnTimer += 80;
                        } else {
                            car.resetTurnState(true);
                        }
                    } else {
                        car.resetTurnState(false);
                    }
                    if ((input & 1) != 0) {
                        if (car.stunTimer >= 0) car.energy = 0;
                        else if (car.turnTimer > 0) {
                            if (car.energy < car.maxEnergy * 130 / 100) car.energy = car.maxEnergy * 130 / 100;
                        } else if (car.bashTimer >= 0) {
                            if (car.energy < car.maxEnergy * 160 / 100) {
                                car.energy = car.maxEnergy * 160 / 100;
                                if (car.team == 2) car.energy = car.energy * 125 / 100;
                            }
                            car.regenShield();
                        } else if (car.sprintTimer >= 0 || car.lockTimer >= 0 || car.boostTimer >= 0) {
                            if (car.energy < car.maxEnergy * 140 / 100) car.energy = car.maxEnergy * 140 / 100;
                            if (car.sprintTimer == -1) car.regenShield();
                        } else {
                            car.energy += car.regen;
                            if (car.energy >= car.maxEnergy) car.energy = Math.max(car.maxEnergy, car.energy - (car.maxEnergy >> 4));
                            car.regenShield();
                        }
                    }
                    if (car.bashTimer >= 0) {
                        if (car.energy >= car.maxEnergy * 160 / 100) {
                            car.energy = car.maxEnergy * 160 / 100;
                            if (car.team == 2) car.energy = car.energy * 125 / 100;
                        }
                    } else if (car.sprintTimer >= 0 || car.lockTimer >= 0 || car.boostTimer >= 0) {
                        if (car.energy >= car.maxEnergy * 140 / 100) car.energy = car.maxEnergy * 140 / 100;
                    } else {
                        if (car.energy >= car.maxEnergy) car.energy = car.maxEnergy;
                    }
                }
            }
        }

        for (i = 0; i < CarUpgradeScreen.carController.cars.length; i++) {
            if (i != team && bounces == -1 && !downed && CarUpgradeScreen.carController.cars[i].bounces == -1 && !CarUpgradeScreen.carController.cars[i].downed) {
                this.velocity.set(CarUpgradeScreen.carController.cars[i].origin.minus(this.origin));
                this.velocity.rotate(-heading);
                if (this.velocity.y == 0 && this.velocity.z >= -(this.originX << 1) && this.velocity.z < (this.energy / 1000) + (this.originX << 1)) {
                    if (Math.abs(velocity.x) < (originY << 1)) {
                        int angle = Trig.angleOf(this.velocity);
                        if (Trig.angleDiff(0, angle) < 90) {
                            if (team == CarUpgradeScreen.draws) CarUpgradeScreen.fullClear = false;
                            if (frozenTimer > 0 && frozenAux == 0) {
                                CarUpgradeScreen.carController.cars[i].frozenTimer = frozenTimer;
                                CarUpgradeScreen.carController.cars[i].frozenAux = 10;
                                frozenTimer = -1;
                            }
                            heading = CarUpgradeScreen.carController.cars[i].layer;
                            CarUpgradeScreen.carController.cars[i].heading = layer;
                            boolean bump = false;
                            if (energy > (CarUpgradeScreen.carController.cars[i].mass * 1080 << 1)) {
                                if (mass * 5 >= CarUpgradeScreen.carController.cars[i].mass * 6) bump = true;
                            }
                            if (CarUpgradeScreen.carController.cars[i].guardTimer >= 0) bump = false;
                            if (bump || team == 4) {
                                CarUpgradeScreen.carController.cars[i].resetTurnState(true);
                                CarUpgradeScreen.carController.cars[i].resetTimers();
                                CarUpgradeScreen.carController.cars[i].downed = true;
                                if (CarUpgradeScreen.carController.cars[i].team == 0) {
                                    CarUpgradeScreen.carController.cars[i].hitFlash = 3;
                                    if (!CarUpgradeScreen.carController.cars[i].finished) CarUpgradeScreen.carController.cars[i].score += 5;
                                }
                                if (team == CarUpgradeScreen.draws) CarUpgradeScreen.dropCount++;
                                CarUpgradeScreen.carController.cars[i].knockedDown = true;
                                CarUpgradeScreen.carController.cars[i].stunFrames = (mass * 5 - CarUpgradeScreen.carController.cars[i].mass * 6) / 4 + 5;
                                CarUpgradeScreen.carController.cars[i].shield = (CarUpgradeScreen.carController.cars[i].shield << 2) / 5;
                                int e1 = (CarUpgradeScreen.carController.cars[i].energy << 2) / 5 + energy / 5;
                                int e2 = CarUpgradeScreen.carController.cars[i].energy / 5 + (energy << 2) / 5;
                                energy = e1;
                                CarUpgradeScreen.carController.cars[i].energy = e2;
                            }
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
            int roadAngle = Trig.angleOf(CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].center.minus(CarUpgradeScreen.carController.segments[this.pathIndex].center));
            if (Trig.angleDiff(roadAngle, this.heading) >= 90) {
                if (Trig.isClockwise(roadAngle, this.heading)) {
                    this.heading = Trig.normalize(roadAngle - 45);
                } else {
                    this.heading = Trig.normalize(roadAngle + 45);
                }
            }
        }

        hitLeft = false;
        hitRight = false;
        this.unitPoint.set(this.origin.x, -this.origin.z);
        this.tipPoint.set(this.origin.x - (this.energy / 1000 * Trig.sin(this.heading) >> 16), -this.origin.z + (this.energy / 1000 * Trig.cos(this.heading) >> 16));
        this.leftRay.set(CarUpgradeScreen.carController.segments[this.pathIndex].left.x, -CarUpgradeScreen.carController.segments[this.pathIndex].left.z);
        this.rightRay.set(CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].left.x, -CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].left.z);
        if (Trig.intersects(this.unitPoint, this.tipPoint, this.leftRay, this.rightRay)) {
            hitLeft = true;
            this.heading = Trig.normalize(Trig.angleOf(CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].left.minus(CarUpgradeScreen.carController.segments[this.pathIndex].left)) - 3);
            this.tipPoint.set(this.origin.x - (this.energy / 1000 * Trig.sin(this.heading) >> 16), -this.origin.z + (this.energy / 1000 * Trig.cos(this.heading) >> 16));
        } else {
            this.leftRay.set(CarUpgradeScreen.carController.segments[this.pathIndex].right.x, -CarUpgradeScreen.carController.segments[this.pathIndex].right.z);
            this.rightRay.set(CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].right.x, -CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].right.z);
            if (Trig.intersects(this.unitPoint, this.tipPoint, this.leftRay, this.rightRay)) {
                hitRight = true;
                this.heading = Trig.normalize(Trig.angleOf(CarUpgradeScreen.carController.segments[nextIndex(this.pathIndex)].right.minus(CarUpgradeScreen.carController.segments[this.pathIndex].right)) + 3);
                this.tipPoint.set(this.origin.x - (this.energy / 1000 * Trig.sin(this.heading) >> 16), -this.origin.z + (this.energy / 1000 * Trig.cos(this.heading) >> 16));
            }
        }

        int checkIdx = this.pathIndex;
        int passedCount = 0;
        int iterations = 0;
        int phase;
        int segHit;

        // slide along the road edges and count the segment lines crossed this step
        do {
            phase = 0;
            segHit = 0;
            this.leftRay.set(CarUpgradeScreen.carController.segments[checkIdx].left.x, -CarUpgradeScreen.carController.segments[checkIdx].left.z);
            this.rightRay.set(CarUpgradeScreen.carController.segments[nextIndex(checkIdx)].left.x, -CarUpgradeScreen.carController.segments[nextIndex(checkIdx)].left.z);
            if (Trig.intersects(this.unitPoint, this.tipPoint, this.leftRay, this.rightRay)) {
                segHit = 1;
                this.hitPoint.set(Trig.intersection(this.unitPoint, this.tipPoint, this.leftRay, this.rightRay));
                this.tipPoint.set(this.hitPoint.x - (100 * Trig.sin(this.heading - 90) >> 16), this.hitPoint.y + (100 * Trig.cos(this.heading - 90) >> 16));
                checkIdx = this.pathIndex;
                passedCount = 0;
            }
            this.leftRay.set(CarUpgradeScreen.carController.segments[checkIdx].right.x, -CarUpgradeScreen.carController.segments[checkIdx].right.z);
            this.rightRay.set(CarUpgradeScreen.carController.segments[nextIndex(checkIdx)].right.x, -CarUpgradeScreen.carController.segments[nextIndex(checkIdx)].right.z);
            if (Trig.intersects(this.unitPoint, this.tipPoint, this.leftRay, this.rightRay)) {
                segHit = 1;
                this.hitPoint.set(Trig.intersection(this.unitPoint, this.tipPoint, this.leftRay, this.rightRay));
                this.tipPoint.set(this.hitPoint.x - (100 * Trig.sin(this.heading + 90) >> 16), this.hitPoint.y + (100 * Trig.cos(this.heading + 90) >> 16));
                checkIdx = this.pathIndex;
                passedCount = 0;
            }
            this.leftWall.set(CarUpgradeScreen.carController.segments[nextIndex(checkIdx)].left.x, -CarUpgradeScreen.carController.segments[nextIndex(checkIdx)].left.z);
            this.rightWall.set(CarUpgradeScreen.carController.segments[nextIndex(checkIdx)].right.x, -CarUpgradeScreen.carController.segments[nextIndex(checkIdx)].right.z);
            if (Trig.intersects(this.unitPoint, this.tipPoint, this.leftWall, this.rightWall)) {
                checkIdx = nextIndex(checkIdx);
                passedCount++;
                phase = 1;
            }
        } while ((phase != 0 || segHit != 0) && ++iterations <= 8);

        this.layer = this.heading;
        {
            if (passedCount > 0) {
                for (i = 0; i < passedCount; i++) {
                    handleItems(wrapIndex(this.pathIndex, i));
                }
                boolean raceEnd = false;
                if (wrapIndex(this.pathIndex, passedCount) == 1) {
                    this.kills++;
                }
                if (wrapIndex(this.pathIndex, passedCount) == 2) {
                    if (firstMove) firstMove = false;
                    else raceEnd = true;
                }
                if (!this.finished && raceEnd) {
                    if (this.kills >= (CarUpgradeScreen.confirmPending ? 2 : 3) && !CarUpgradeScreen.carController.cars[CarUpgradeScreen.draws].finished) {
                        this.finished = true;
                        this.joinTime = CarUpgradeScreen.carController.progress;
                    } else if (team == CarUpgradeScreen.draws) {
                        CarUpgradeScreen.carController.flashTimer = 7 * 3 + 1;
                        if (CarUpgradeScreen.mode == 2) {
                            CarUpgradeScreen.carController.progress = RaceScene.startOffsets[CarUpgradeScreen.level];
                        }
                    }
                }
                if (CarUpgradeScreen.carController.segmentTypes[wrapIndex(this.pathIndex, passedCount)] == 2 && CarUpgradeScreen.carController.segmentTypes[this.pathIndex] != 2 && bounces == -1) {
                    energy = energy * 3 / 2;
                }
                this.pathIndex = wrapIndex(this.pathIndex, passedCount);
            } else {
                handleItems(this.pathIndex);
            }
        }

        if (hitLeft || hitRight) {
            CarUpgradeScreen.fullClear = false;
            this.resetTurnState(true);
            this.resetTimers();
            this.energy = Math.min(this.energy, this.energy * recoveryPercent / 100);
            if (this.energy < 0) this.energy = 0;
        }

        {
            long yPos = this.origin.y;
            if (bounces >= 0){
                yPos = this.origin.y + airVelocity / 1000;
                airVelocity -= 55000;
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
            this.origin.set(tipPoint.x, yPos, -tipPoint.y);
        }

        this.updateBody();

        ModelLayer createdPart = null;
        if (cooldownA > 0) {
            cooldownA--;
            if (cooldownA == 0) {
                createdPart = new ModelLayer(15);
            }
        }
        if (cooldownC > 0) {
            cooldownC--;
            if (cooldownC == 0) {
                createdPart = new ModelLayer(17);
            }
        }
        if (cooldownB > 0) {
            cooldownB--;
            if (cooldownB == 0) {
                createdPart = new ModelLayer(16);
            }
        }

        if (createdPart != null) {
            tmpVelocity.set(this.origin.x, 0, this.origin.z);
            if (createdPart.type == 16) {
                createdPart.setOrigin(tmpVelocity, 4, 4, 4, layer);
                createdPart.build(Assets.coordsB, Assets.indicesB, Assets.sizesB);
            } else {
                createdPart.setOrigin(tmpVelocity, 50, 50, 400, 0);
                createdPart.build(Assets.coords, Assets.indices, Assets.sizes[2]);
                createdPart.parts[0].owner = createdPart;
            }

            SoundPlayer.play(17);
            Segment owner = CarUpgradeScreen.carController.segments[this.pathIndex];
            ModelLayer[] newArr;
            if (owner.layers == null) {
                newArr = new ModelLayer[]{createdPart};
            } else {
                newArr = new ModelLayer[owner.layers.length + 1];
                System.arraycopy(owner.layers, 0, newArr, 1, owner.layers.length);
                newArr[0] = createdPart;
            }
            owner.layers = newArr;
            lastIndex = this.pathIndex;
            pendingItem = createdPart;
        }

        if (CarUpgradeScreen.draws == team && CarUpgradeScreen.playTimeMs < energy) CarUpgradeScreen.playTimeMs = energy;
    }

    private void updateBody() {
        for (int i = 0; i < this.parts[0].points.length; i++) {
            this.parts[0].points[i].set(Assets.coords[i][0], Assets.coords[i][1], Assets.coords[i][2]);
            this.parts[0].points[i].scale(this.originX, this.scaleX, this.originY);
            this.parts[0].points[i].rotate(this.layer);
            this.parts[0].points[i].translate(this.origin);
        }
    }

    private int chooseAction() {
        int rand;
        int action = 0;
        if (finished) return 0;
        int lookAhead = 1;
        boolean stop = false;
        this.unitPoint.set(this.origin.x, -this.origin.z);
        while (true) {
            this.tipPoint.set(CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, lookAhead + 1)].center.x, -CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, lookAhead + 1)].center.z);
            for (int j = 0; j < lookAhead+1; j++) {
                this.leftRay.set(CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, j)].left.x, -CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, j)].left.z);
                this.rightRay.set(CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, j+1)].left.x, -CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, j+1)].left.z);
                if (Trig.intersects(this.unitPoint, this.tipPoint, this.leftRay, this.rightRay)) {
                    stop = true;
                }
                this.leftRay.set(CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, j)].right.x, -CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, j)].right.z);
                this.rightRay.set(CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, j+1)].right.x, -CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, j+1)].right.z);
                if (Trig.intersects(this.unitPoint, this.tipPoint, this.leftRay, this.rightRay)) {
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
        if (lookAhead > 1) lookAhead--;
        int targetAngle = Trig.atan2(CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, lookAhead)].center.x - this.origin.x,
                -CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, lookAhead)].center.z + this.origin.z);
        int diff = Trig.angleDiff(this.heading, targetAngle);
        if (Trig.isClockwise(this.heading, targetAngle)) {
            if (diff > 6) {
                action = 4;
            }
        } else {
            if (diff > 6) {
                action = 3;
            }
        }
        if (CarUpgradeScreen.carController.progress >= 0 && CarUpgradeScreen.carController.progress < 8) {
            if (GameCanvas.randomRange(0, 1000) < 500 && this.boostTimer == -1) {
                action = 1;
            }
        }
        if (this.sprintTimer == -1) {
            if (finished) {
                rand = 0;
            } else {
                rand = GameCanvas.randomRange(0, 100);
            }
            if (this.shield >= this.maxShield) {
                action = 1;
            } else if (this.shield >= (this.maxShield << 1) / 3) {
                if (this.kind < 2) {
                    if (this.energy < this.maxEnergy / 2) {
                        action = 1;
                    }
                } else if (rand < 50) {
                    action = 1;
                }
            } else if (this.shield >= this.maxShield / 2) {
                if (this.kind == 0) {
                    if (this.energy < this.maxEnergy / 2) {
                        action = 1;
                    }
                } else if (rand < 25) {
                    action = 1;
                }
            }
        }

        if (kills == 2) {
            if (this.pathIndex > CarUpgradeScreen.carController.nodeCount-10) {
                if (this.shield >= this.maxShield / 3) {
                    if (this.sprintTimer == -1) {
                        action = 1;
                    }
                }
            }
        }
        if (CarUpgradeScreen.carController.progress >= 0 && CarUpgradeScreen.carController.progress < 8) {
            if (action == 1 && GameCanvas.randomRange(0, 1000) < 975) {
                action = 0;
            }
        }
        if (action == 1){
            if(CarUpgradeScreen.level==0 || CarUpgradeScreen.confirmPending){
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

        if (this.shouldUseAbility(weaponA)) {
            action = 5;
        }
        if (this.shouldUseAbility(weaponB)) {
            action = 6;
        }
        if (action != 6 && action != 5) {
            if(!CarUpgradeScreen.confirmPending){
                if(CarUpgradeScreen.level>2){
                    if(CarUpgradeScreen.mode==2){
                        if(CarUpgradeScreen.carController.progress<RaceScene.startOffsets[CarUpgradeScreen.level]-400){
                            if (CarUpgradeScreen.carController.progress % 240 == team * 1000 / 50 / 2) {
                                int itemRand = GameCanvas.randomBelow(100);
                                int item = -1;
                                switch(this.kind){
                                    case 0: case 2: case 3:
                                        switch(this.level){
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
                                        switch(this.level){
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
                                        switch(this.level){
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
                                        switch(this.level){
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
                                    this.weaponA = (byte)item;
                                    action = 5;
                                }
                            }
                        }
                    } else {
                        if (CarUpgradeScreen.carController.progress >= 400) {
                            if (CarUpgradeScreen.carController.progress % 240 == team * 1000 / 50 / 2) {
                                int itemRand = GameCanvas.randomBelow(100);
                                int item = -1;
                                switch(this.kind){
                                    case 0: case 2: case 3:
                                        switch(this.level){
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
                                        switch(this.level){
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
                                        switch(this.level){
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
                                        switch(this.level){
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
                                    this.weaponA = (byte)item;
                                    action = 5;
                                }
                            }
                        }
                    }
                }
            }
        }

        switch (action) {
            case 3: case 4:
                switch (level) {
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

    private boolean shouldUseAbility(byte item) {
        if (item == -1) return false;
        int roll = GameCanvas.randomBelow(100);
        int futureAngle = Trig.atan2(CarUpgradeScreen.carController.segments[wrapIndex(wrapIndex(this.pathIndex, 1), 1)].center.x - CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, 1)].center.x,
                CarUpgradeScreen.carController.segments[wrapIndex(wrapIndex(this.pathIndex, 1), 1)].center.z - CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, 1)].center.z);
        int currentAngle = Trig.atan2(CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, 1)].center.x - CarUpgradeScreen.carController.segments[this.pathIndex].center.x,
                CarUpgradeScreen.carController.segments[wrapIndex(this.pathIndex, 1)].center.z - CarUpgradeScreen.carController.segments[this.pathIndex].center.z);
        int chance0 = 0, chance5 = 0, chance3 = 0;

        switch (item) {
            case 0: case 2:
                switch (level) {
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
                if ((Trig.normalize(futureAngle - currentAngle) >= 270 && Trig.normalize(futureAngle - currentAngle) < 345) || (Trig.normalize(futureAngle - currentAngle) >= 45 && Trig.normalize(futureAngle - currentAngle) < 90)) {
                    if (roll < chance0) return true;
                }
                for (int i2 = 0; CarUpgradeScreen.carController.segments[this.pathIndex].layers != null && i2 < CarUpgradeScreen.carController.segments[this.pathIndex].layers.length; i2++) {
                    if (roll < chance5 && (CarUpgradeScreen.carController.segments[this.pathIndex].layers[i2].type == 10 || CarUpgradeScreen.carController.segments[this.pathIndex].layers[i2].type == 5 || CarUpgradeScreen.carController.segments[this.pathIndex].layers[i2].type == 11)) {
                        return true;
                    }
                    if (roll < chance3 && (CarUpgradeScreen.carController.segments[this.pathIndex].layers[i2].type == 12 || CarUpgradeScreen.carController.segments[this.pathIndex].layers[i2].type == 13 || CarUpgradeScreen.carController.segments[this.pathIndex].layers[i2].type == 14)) {
                        return true;
                    }
                }
                break;
            case 1:
                switch (level) {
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
                counter1++;
                if (this.kind >= 2) {
                    if (roll < chance0 && counter1 == 0) {
                        counter1 = -1;
                        return true;
                    } else if (roll < chance5 && counter1 == 40 * 3) {
                        counter1 = -1;
                        return true;
                    } else if (roll < chance3 && counter1 == 80 * 3) {
                        counter1 = -1;
                        return true;
                    } else if (counter1 >= 80 * 3) {
                        counter1 = -1;
                    }
                }
                break;
            case 3:
                switch (level) {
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
                for (int i = 0; CarUpgradeScreen.carController.segments[this.pathIndex].layers != null && i < CarUpgradeScreen.carController.segments[this.pathIndex].layers.length; i++) {
                    if (roll < chance5 && (CarUpgradeScreen.carController.segments[this.pathIndex].layers[i].type == 10 || CarUpgradeScreen.carController.segments[this.pathIndex].layers[i].type == 5 || CarUpgradeScreen.carController.segments[this.pathIndex].layers[i].type == 11)) {
                        return true;
                    }
                    if (roll < chance5 && (CarUpgradeScreen.carController.segments[this.pathIndex].layers[i].type == 12 || CarUpgradeScreen.carController.segments[this.pathIndex].layers[i].type == 13 || CarUpgradeScreen.carController.segments[this.pathIndex].layers[i].type == 14)) {
                        return true;
                    }
                }
                break;
            case 4:
                switch (level) {
                    case 1: case 2:
                        chance0 = 30;
                        break;
                    case 3: case 4: case 5:
                        chance0 = 100;
                        break;
                }
                if (kind <= 3) {
                    if (roll < chance0) return true;
                }
                break;
            case 5:
                switch (level) {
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
                counter5++;
                if (roll < chance0 && counter5 == 0) {
                    counter5 = -1;
                    return true;
                } else if (roll < chance5 && counter5 == 40 * 3) {
                    counter5 = -1;
                    return true;
                } else if (roll < chance3 && counter5 == 80 * 3) {
                    counter5 = -1;
                    return true;
                } else if (counter5 >= 80 * 3) {
                    counter5 = -1;
                }
                break;
            case 6:
                switch (level) {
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
                counter6++;
                if (roll < chance0 && counter6 == 0) {
                    counter6 = -1;
                    return true;
                } else if (roll < chance5 && counter6 == 80) {
                    counter6 = -1;
                    return true;
                } else if (roll < chance3 && counter6 == 160) {
                    counter6 = -1;
                    return true;
                } else if (counter6 >= 160) {
                    counter6 = -1;
                }
                break;
            case 7:
                switch (level) {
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
                for (int i = 0; i < CarUpgradeScreen.carController.carCount; i++) {
                    if (i != team) {
                        if (roll < chance0 && CarUpgradeScreen.carController.cars[i].pathIndex > pathIndex && Painter.overlaps(CarUpgradeScreen.carController.cars[i].count, CarUpgradeScreen.carController.cars[i].extra, count - 24, extra - GameCanvas.screenHeight, 48, GameCanvas.screenHeight)) {
                            return true;
                        }
                    }
                }
                break;
            case 8:
                switch (level) {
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
                counter8++;
                if (roll < chance0 && counter8 == 0) {
                    counter8 = -1;
                    return true;
                } else if (roll < chance5 && counter8 == 40 * 5) {
                    counter8 = -1;
                    return true;
                } else if (roll < chance5 && counter8 == 80 * 5) {
                    counter8 = -1;
                    return true;
                } else if (counter8 >= 80 * 5) {
                    counter8 = -1;
                }
                break;
            case 9:
                switch (level) {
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
                counter9++;
                if (roll < chance0 && counter9 == 0) {
                    counter9 = -1;
                    return true;
                } else if (roll < chance5 && counter9 == 30 * 5) {
                    counter9 = -1;
                    return true;
                } else if (roll < chance3 && counter9 == 80 * 5) {
                    counter9 = -1;
                    return true;
                } else if (counter9 >= 80 * 5) {
                    counter9 = -1;
                }
                break;
        }

        return false;
    }

    public final void draw(Graphics g) {
        int screenX = this.count;
        int screenY = this.extra;
        this.animState = (byte) (7 - CarUpgradeScreen.findSlot(this.extra2, RaceScene.scoreWeights));
        int facing = Trig.normalize(15 + CarUpgradeScreen.carController.camera.angle - this.layer) / 30;
        this.swayPhase = facing <= 6 ? facing : 12 - facing;

        if (this.animState < 7) {
            if (this.flipping) {
                if (CarUpgradeScreen.draws == this.team && this.animState == 0) {
                    if (this.turnDir == 2) {
                        this.frameSeq = dancePhases;
                        this.mirrorFlags = noFlipLeft;
                    } else if (this.turnDir == 1) {
                        this.frameSeq = dancePhases;
                        this.mirrorFlags = noFlipRight;
                    }
                }
            } else if (this.downed) {
                this.frameSeq = animFrames[this.animState];
                this.mirrorFlags = animMirror[this.animState];
            } else {
                this.frameSeq = new byte[]{animFrames[this.animState][facing]};
                this.mirrorFlags = new boolean[]{animMirror[this.animState][facing]};
                this.frameIndex = 0;
            }
            this.frameIndex++;
            if (this.flipping) {
                if (this.frameIndex >= this.frameSeq.length) {
                    this.frameIndex = (byte) (this.frameSeq.length - 1);
                }
            } else if (this.frameIndex >= this.frameSeq.length) {
                this.frameIndex = 0;
            }
            this.onGround = this.energy > 0;
        }

        if (this.animState >= 7) return;

        if (this.animState < 0) return;
        int i;

        if (rushTimer >= 0 && animState <= 4) {
            switch (rushTimer) {
                case 0: g.drawImage(CarUpgradeScreen.buttonLayer.getFrame(2), screenX, screenY + 40, 33); break;
                case 1: g.drawImage(CarUpgradeScreen.buttonLayer.getFrame(2), screenX, screenY + 30, 33); break;
                case 2: g.drawImage(CarUpgradeScreen.buttonLayer.getFrame(1), screenX, screenY + 20, 33); break;
                case 3: g.drawImage(CarUpgradeScreen.buttonLayer.getFrame(0), screenX, screenY + 10, 33); break;
                case 4: g.drawImage(CarUpgradeScreen.buttonLayer.getFrame(0), screenX, screenY, 33); break;
            }
        }

        if (this.origin.y == 0 && this.animTimer == -1) {
            CarUpgradeScreen.drawPixelBall(g, screenX, screenY + (this.team == 2 ? 10 - this.animState / 2 : 0), this.animState, CarUpgradeScreen.grid[this.animState], CarUpgradeScreen.draws == this.team);
        }

        if (this.respawning && this.animTimer >= 40) {
            i = (int) lastHitPoint.x;
            int lastZ = (int) lastHitPoint.y;
            int segType = CarUpgradeScreen.tierOf(new Transform(this.origin.x, 0, this.origin.z), (byte)5);
            int effectFrame = 50 - animTimer;
            switch(effectFrame){
                case 0:
                    drawSmoke(g, i, lastZ, segType);
                    switch(segType){
                        case 0:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(3), i, lastZ-CarUpgradeScreen.ball.getWidth(0)/2, 33);
                            break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(7), i, lastZ-CarUpgradeScreen.ball.getWidth(4)/2, 33);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(11), i, lastZ-CarUpgradeScreen.ball.getWidth(8)/2, 33);
                            break;
                        case 3:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(14), i, lastZ-CarUpgradeScreen.ball.getWidth(12)/2, 33);
                            break;
                        case 4:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(17), i, lastZ-CarUpgradeScreen.ball.getWidth(15)/2, 33);
                            break;
                    }
                    break;
                case 1:
                    drawSmoke(g, i, lastZ, segType);
                    switch(segType){
                        case 0:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(2), i, lastZ-CarUpgradeScreen.ball.getWidth(0)/2, 33);
                            break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(6), i, lastZ-CarUpgradeScreen.ball.getWidth(4)/2, 33);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(10), i, lastZ-CarUpgradeScreen.ball.getWidth(8)/2, 33);
                            break;
                        case 3:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(13), i, lastZ-CarUpgradeScreen.ball.getWidth(12)/2, 33);
                            break;
                        case 4:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(16), i, lastZ-CarUpgradeScreen.ball.getWidth(15)/2, 33);
                            break;
                    }
                    break;
                case 2:
                case 3:
                    switch(segType){
                        case 0:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(1), i, lastZ, 33);
                            break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(5), i, lastZ, 33);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(9), i, lastZ, 33);
                            break;
                    }
                    break;
                case 4:
                case 5:
                case 7:
                    drawSmoke(g, i, lastZ, segType);
                    break;
                case 6:
                case 8:
                    drawSmoke(g, i, lastZ, segType);
                    switch(segType){
                        case 0:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(1), i, lastZ, 33);
                            break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(5), i, lastZ, 33);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.ball.getFrame(9), i, lastZ, 33);
                            break;
                    }
                    break;
            }
        }

        if (this.animTimer > 20) {
            return;
        }

        if (delayTimer > 0) {
            g.drawImage(CarUpgradeScreen.effectLayer.getFrame(3 + (7 - delayTimer)), screenX, screenY - 40 - 10 * (7 - delayTimer), 33);
        }

        if (animTimer >= 0 && animTimer <= 20) {
            screenY = screenY - 10 * animTimer;
            CarUpgradeScreen.drawUnit(g, team, screenX, screenY, frameSeq[frameIndex], onGround, mirrorFlags[frameIndex]);
            if (animTimer > 4) {
                switch (this.animState) {
                    case 0:
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(8 + GameCanvas.tickCount % 2), screenX, screenY + 4, 33);
                        break;
                    case 1: case 2:
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(11 + GameCanvas.tickCount % 2), screenX, screenY + 4, 33);
                        break;
                    case 3: case 4:
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(14 + GameCanvas.tickCount % 2), screenX, screenY + 4, 33);
                        break;
                }
            } else {
                switch (this.animState) {
                    case 0:
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(7), screenX - GameCanvas.centerX * (4 - animTimer) / 4, screenY + 10 * animTimer / 2 + 4, 40);
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(7), screenX + GameCanvas.centerX * (4 - animTimer) / 4, screenY + 10 * animTimer / 2 + 4, 36);
                        break;
                    case 1: case 2:
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(10), screenX - GameCanvas.centerX * (4 - animTimer) / 4, screenY + 10 * animTimer / 2 + 4, 40);
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(10), screenX + GameCanvas.centerX * (4 - animTimer) / 4, screenY + 10 * animTimer / 2 + 4, 36);
                        break;
                    case 3: case 4:
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(13), screenX - GameCanvas.centerX * (4 - animTimer) / 4, screenY + 10 * animTimer / 2 + 4, 40);
                        g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(13), screenX + GameCanvas.centerX * (4 - animTimer) / 4, screenY + 10 * animTimer / 2 + 4, 36);
                        break;
                }
            }
        } else if (this.downed || this.flipping) {
            CarUpgradeScreen.drawUnit(g, team, screenX, screenY, frameSeq[frameIndex], onGround, mirrorFlags[frameIndex]);
            if (downed && GameCanvas.tickCount % 2 == 0) {
                CarUpgradeScreen.drawLayeredSprite(g, team, frameSeq[frameIndex], screenX, screenY, swayPhase, onGround, mirrorFlags[frameIndex], this.animState);
            }
        } else if (sprintTimer >= 0 || lockTimer >= 0 || bashTimer >= 0) {
            CarUpgradeScreen.drawPiece(g, team, frameSeq[frameIndex], screenX, screenY, swayPhase, onGround, mirrorFlags[frameIndex], this.animState);
        } else {
            CarUpgradeScreen.drawLayeredSprite(g, team, frameSeq[frameIndex], screenX, screenY, swayPhase, onGround, mirrorFlags[frameIndex], this.animState);
        }

        int auraFrame;
        int frameW = CarUpgradeScreen.carFrames[team].getWidth(frameSeq[frameIndex]);
        int frameH;
        if (team != 2) {
            if (frameSeq[frameIndex] < 23) {
                frameH = CarUpgradeScreen.carFrames[team].getHeight(frameSeq[frameIndex]) - frameOffsets[team][frameSeq[frameIndex]];
            } else {
                frameH = CarUpgradeScreen.carFrames[team].getHeight(frameSeq[frameIndex]);
            }
        } else {
            frameH = CarUpgradeScreen.carFrames[team].getHeight(frameSeq[frameIndex]);
        }

        if (rescueTimer >= 0 && animState <= 4) {
            auraFrame = 0;
            switch (this.animState) {
                case 0: auraFrame = 0; break;
                case 1: auraFrame = 1; break;
                case 2: auraFrame = 1; break;
                case 3: auraFrame = 2; break;
                case 4: auraFrame = 2; break;
            }
            Painter.drawRegion(g, CarUpgradeScreen.buttonSet.getFrame(auraFrame + 0), 0, 0, CarUpgradeScreen.buttonSet.getWidth(auraFrame + 0), CarUpgradeScreen.buttonSet.getHeight(auraFrame + 0), 3, screenX, screenY - (6 - rescueTimer) * 15, 33);
        }

        if (tauntTimer >= 0 && animState <= 4) {
            auraFrame = 0;
            switch (this.animState) {
                case 0: auraFrame = 0; break;
                case 1: auraFrame = 1; break;
                case 2: auraFrame = 1; break;
                case 3: auraFrame = 2; break;
                case 4: auraFrame = 2; break;
            }
            g.drawImage(CarUpgradeScreen.buttonSet.getFrame(auraFrame + 0), screenX, screenY - tauntTimer * 15, 33);
        }

        if (sprintTimer == -1) {
            if ((this.animState == 0 && frameSeq[0] == 6) || (this.animState == 1 && frameSeq[0] == 15) || (this.animState == 2 && frameSeq[0] == 22) || (this.animState == 4 && frameSeq[0] == 36) || (this.animState == 3 && frameSeq[0] == 29)) {
                if (onGround && origin.y == 0 && !downed) {
                    if (team != 2) {
                        if (GameCanvas.tickCount % 20 < 2) {
                            int numOffset = 0;
                            switch (this.animState) {
                                case 0: numOffset = 0; break;
                                case 1: case 2: numOffset = 4; break;
                                case 3: case 4: numOffset = 8; break;
                            }
                            g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(numOffset + 55 + GameCanvas.tickCount % 20), screenX - frameW / 2 + 4, screenY, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.backgroundLayer.image, 0, 0, CarUpgradeScreen.backgroundLayer.image.getWidth(), CarUpgradeScreen.backgroundLayer.image.getHeight(), 2, screenX + frameW / 2 - 4, screenY, 36);
                        } else if (GameCanvas.tickCount % 20 < 7 && GameCanvas.tickCount % 20 >= 3) {
                            int numOffset = 0;
                            switch (this.animState) {
                                case 0: numOffset = 0; break;
                                case 1: case 2: numOffset = 7; break;
                                case 3: case 4: numOffset = 14; break;
                            }
                            g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(numOffset + 17 + (GameCanvas.tickCount % 20 - 3)), screenX - frameW / 2 + 6, screenY, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.backgroundLayer.image, 0, 0, CarUpgradeScreen.backgroundLayer.image.getWidth(), CarUpgradeScreen.backgroundLayer.image.getHeight(), 2, screenX + frameW / 2 - 6, screenY, 36);
                        }
                    }
                }
            }
        }

        if (CarUpgradeScreen.draws == team) {
            if (CarUpgradeScreen.mode == 2) {
                if (CarUpgradeScreen.carController.progress >= RaceScene.startOffsets[CarUpgradeScreen.level] - 10 && CarUpgradeScreen.carController.progress < RaceScene.startOffsets[CarUpgradeScreen.level] && this.boostTimer == -1 && CarUpgradeScreen.carController.finished && kills == 0) {
                    Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(72), 2 * CarUpgradeScreen.sprites.getWidth(72) / 3, 0, CarUpgradeScreen.sprites.getWidth(72) / 3, CarUpgradeScreen.sprites.getHeight(72), 0, screenX, screenY - 60, 3);
                    g.drawImage(CarUpgradeScreen.sprites.getFrame(0), screenX, screenY - 60, 3);
                }
            } else if (CarUpgradeScreen.carController.progress >= 0 && CarUpgradeScreen.carController.progress < 10 && this.boostTimer == -1 && CarUpgradeScreen.carController.finished) {
                Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(72), 2 * CarUpgradeScreen.sprites.getWidth(72) / 3, 0, CarUpgradeScreen.sprites.getWidth(72) / 3, CarUpgradeScreen.sprites.getHeight(72), 0, screenX, screenY - 60, 3);
                g.drawImage(CarUpgradeScreen.sprites.getFrame(0), screenX, screenY - 60, 3);
            }
        }

        int halfH = frameH >> 1;
        if ((this.downed || (this.flipping && this.turnCount >= 2 && this.turnCount <= 8)) && this.animState <= 4) {
            int i2 = 0;
            switch (this.animState) {
                case 0: i2 = 0; break;
                case 1: case 2: i2 = 3; break;
                case 3: case 4: i2 = 6; break;
            }
            g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(i2 + 41 + GameCanvas.tickCount % 3), screenX, screenY, 33);
        }

        if (this.stunned) {
            if (animState <= 4) {
                drawHeart(g, screenX, screenY, this.animState);
                drawHeart(g, screenX - frameW / 2, screenY - 4, this.animState);
                drawHeart(g, screenX + frameW / 2, screenY - 4, this.animState);
            } else {
                drawHeart(g, screenX, screenY, 4);
            }
        }

        if ((this.deathTimer <= 10) && this.deathTimer != -1) {
            if (this.animState <= 4) {
                drawSplash(g, screenX, screenY, this.animState);
            } else {
                drawSplash(g, screenX, screenY, 4);
            }
        }

        if (this.flipping || (this.sprintTimer == -1 && ((this.animState == 0 && (frameSeq[0] == 3 || frameSeq[0] == 5 || frameSeq[0] == 4))
        || (this.animState == 1 && (frameSeq[0] == 12 ||  frameSeq[0] == 14 || frameSeq[0] == 13))
        || (this.animState == 2 && (frameSeq[0] == 19 || frameSeq[0] == 21 || frameSeq[0] == 20))
        || (this.animState == 4 && (frameSeq[0] == 33 || frameSeq[0] == 35 || frameSeq[0] == 34))
        || (this.animState == 3 && (frameSeq[0] == 26 || frameSeq[0] == 28 || frameSeq[0] == 27))) && onGround && origin.y == 0 && !downed)) {
            if (this.team != 2) {
                int i2 = 0;
                switch (this.animState) {
                    case 0: i2 = 0; break;
                    case 1: case 2: i2 = 4; break;
                    case 3: case 4: i2 = 8; break;
                }
                g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(i2 + 53 + GameCanvas.tickCount % 2), screenX - frameW / 2 + 4, screenY, 40);
                Painter.drawRegion(g, CarUpgradeScreen.backgroundLayer.getFrame(i2 + 53 + GameCanvas.tickCount % 2), 0, 0, CarUpgradeScreen.backgroundLayer.getWidth(i2 + 53 + GameCanvas.tickCount % 2), CarUpgradeScreen.backgroundLayer.getHeight(i2 + 53 + GameCanvas.tickCount % 2), 2, screenX + frameW / 2 - 4, screenY, 36);
                if (GameCanvas.tickCount % 20 < 2) {
                    i2 = 0;
                    switch (this.animState) {
                        case 0: i2 = 0; break;
                        case 1: case 2: i2 = 7; break;
                        case 3: case 4: i2 = 14; break;
                    }
                    g.drawImage(CarUpgradeScreen.backgroundLayer.getFrame(i2 + 21 + GameCanvas.tickCount % 20), screenX - frameW / 2 + 6, screenY, 40);
                    Painter.drawRegion(g, CarUpgradeScreen.backgroundLayer.image, 0, 0, CarUpgradeScreen.backgroundLayer.image.getWidth(), CarUpgradeScreen.backgroundLayer.image.getHeight(), 2, screenX + frameW / 2 - 6, screenY, 36);
                }
            }
        }

        if ((this.sprintTimer >= 0 || this.boostTimer >= 0) && animState <= 4 && animState >= 0) {
            drawAura(g);
        }

        if ((this.lockTimer >= 0 || this.bashTimer >= 0) && sprintTimer == -1 && animState <= 4 && animState >= 0 && bashTimer >= 0) {
            drawAura(g);
        }

        if (this.guardTimer >= 0) {
            if (this.animState <= 6) {
                switch (this.animState) {
                    case 0:
                        g.drawImage(CarUpgradeScreen.digitLayer.getFrame(32), screenX, screenY - halfH - GameCanvas.tickCount % 3 - 40, 3);
                        g.drawImage(CarUpgradeScreen.digitLayer.getFrame(0 + GameCanvas.tickCount % 8), screenX, screenY - halfH, 3);
                        break;
                    case 1:
                    case 2:
                        g.drawImage(CarUpgradeScreen.digitLayer.getFrame(33), screenX, screenY - halfH - GameCanvas.tickCount % 3 - 30, 3);
                        g.drawImage(CarUpgradeScreen.digitLayer.getFrame(8 + GameCanvas.tickCount % 8), screenX, screenY - halfH, 3);
                        break;
                    case 3:
                    case 4:
                        g.drawImage(CarUpgradeScreen.digitLayer.getFrame(34), screenX, screenY - halfH - GameCanvas.tickCount % 3 - 20, 3);
                        g.drawImage(CarUpgradeScreen.digitLayer.getFrame(16 + GameCanvas.tickCount % 8), screenX, screenY - halfH, 3);
                        break;
                    case 5:
                    case 6:
                        g.drawImage(CarUpgradeScreen.digitLayer.getFrame(35), screenX, screenY - halfH - GameCanvas.tickCount % 3 - 10, 3);
                        g.drawImage(CarUpgradeScreen.digitLayer.getFrame(24 + GameCanvas.tickCount % 8), screenX, screenY - halfH, 3);
                        break;
                }
            }
        }

        if (this.hitFlash > 0) {
            drawBadge(g, screenX, screenY - frameH - (3 - this.hitFlash) * 6, this.animState, false);
        }

        if (this.frozenTimer > 0) {
            if (this.animState <= 4) {
                drawStatusBar(g, screenX, screenY, this.animState, false, true);
            } else {
                drawStatusBar(g, screenX, screenY, 4, false, true);
            }
        }

        if (this.stunTimer >= 0) {
            int startY = screenY - frameH - 3 - GameCanvas.tickCount % 3;
            switch (this.animState) {
                case 0:
                    g.drawImage(CarUpgradeScreen.bannerSet.getFrame(0), screenX, startY, 33);
                    switch ((80 - stunTimer) / 8) {
                        case 0: g.drawImage(CarUpgradeScreen.bannerSet.getFrame(3), screenX, startY - 20, 33); break;
                        case 1:
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(4), screenX + 2, startY - 18, 36);
                            break;
                        case 2:
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(3), 0, 0, CarUpgradeScreen.bannerSet.getWidth(3), CarUpgradeScreen.bannerSet.getHeight(3), 5, screenX + 3, startY - 17, 36);
                            break;
                        case 3:
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 1, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(4), 0, 0, CarUpgradeScreen.bannerSet.getWidth(4), CarUpgradeScreen.bannerSet.getHeight(4), 1, screenX + 2, startY - 7, 36);
                            break;
                        case 4:
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 1, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 1, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(3), 0, 0, CarUpgradeScreen.bannerSet.getWidth(3), CarUpgradeScreen.bannerSet.getHeight(3), 1, screenX, startY - 3, 33);
                            break;
                        case 5:
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 1, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 1, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 3, screenX, startY - 5, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(4), 0, 0, CarUpgradeScreen.bannerSet.getWidth(4), CarUpgradeScreen.bannerSet.getHeight(4), 3, screenX - 2, startY - 7, 40);
                            break;
                        case 6:
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 1, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 1, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 3, screenX, startY - 5, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 3, screenX - 6, startY - 9, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(3), 0, 0, CarUpgradeScreen.bannerSet.getWidth(3), CarUpgradeScreen.bannerSet.getHeight(3), 6, screenX - 3, startY - 17, 40);
                            break;
                        case 7:
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 1, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 1, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 3, screenX, startY - 5, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 3, screenX - 6, startY - 9, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 2, screenX - 6, startY - 16, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(4), 0, 0, CarUpgradeScreen.bannerSet.getWidth(4), CarUpgradeScreen.bannerSet.getHeight(4), 2, screenX - 2, startY - 18, 40);
                            break;
                        case 8:
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(5), screenX, startY - 23, 36);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(6), screenX + 6, startY - 16, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 1, screenX + 6, startY - 9, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 1, screenX, startY - 5, 36);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 3, screenX, startY - 5, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 3, screenX - 6, startY - 9, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(6), 0, 0, CarUpgradeScreen.bannerSet.getWidth(6), CarUpgradeScreen.bannerSet.getHeight(6), 2, screenX - 6, startY - 16, 40);
                            Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(5), 0, 0, CarUpgradeScreen.bannerSet.getWidth(5), CarUpgradeScreen.bannerSet.getHeight(5), 2, screenX, startY - 23, 40);
                            g.drawImage(CarUpgradeScreen.bannerSet.getFrame(3), screenX, startY - 20, 33);
                            break;
                    }
                    break;
                case 1:
                    g.drawImage(CarUpgradeScreen.bannerSet.getFrame(7), screenX, startY, 33);
                    break;
                case 2:
                    g.drawImage(CarUpgradeScreen.bannerSet.getFrame(9), screenX, startY, 33);
                    break;
                case 3:
                    g.drawImage(CarUpgradeScreen.bannerSet.getFrame(11), screenX, startY, 33);
                    break;
                default:
                    g.drawImage(CarUpgradeScreen.bannerSet.getFrame(13), screenX, startY, 33);
                    break;
            }
        }

        if(!hasActiveTimer() && energy >= maxEnergy){
            if(energy == maxEnergy){
                drawRays(g, 6);
            } else {
                drawRays(g, 12);
            }
        }
    }

    private void drawAura(Graphics g) {
        if (CarUpgradeScreen.draws != this.team) return;
        g.setColor(0xB5BACC);
        if (GameCanvas.tickCount % 3 == 0 || GameCanvas.tickCount % 3 == 1) {
            int rayCount = GameCanvas.randomRange(12, 16);
            for (int i2 = 0; i2 < rayCount; i2++) {
                int angle1 = GameCanvas.randomRange((i2 * 360) / rayCount, (360 * (i2 + 1)) / rayCount);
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

    private void drawRays(Graphics g, int numRays) {
        if (CarUpgradeScreen.draws != this.team) return;
        g.setColor(0xB5BACC);
        if (GameCanvas.tickCount % 3 == 0 || GameCanvas.tickCount % 3 == 1) {
            int rayCount = numRays;
            for (int i2 = 0; i2 < rayCount; i2++) {
                int angle1 = GameCanvas.randomRange((i2 * 360) / rayCount, (360 * (i2 + 1)) / rayCount);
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

    public static void drawBadge(Graphics g, int x, int y, int size, boolean isShadow) {
        switch (size) {
            case 0:
                if (isShadow) g.drawImage(CarUpgradeScreen.mine.getFrame(33), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(14 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 1:
                if (isShadow) g.drawImage(CarUpgradeScreen.mine.getFrame(34), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(17 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 2:
                if (isShadow) g.drawImage(CarUpgradeScreen.mine.getFrame(35), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(20 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 3:
                if (isShadow) g.drawImage(CarUpgradeScreen.mine.getFrame(36), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(23 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 4:
                if (isShadow) g.drawImage(CarUpgradeScreen.mine.getFrame(37), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(26 + GameCanvas.tickCount % 3), x, y - (6 - size), 33);
                break;
            case 5:
                if (isShadow) g.drawImage(CarUpgradeScreen.mine.getFrame(38), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(29 + GameCanvas.tickCount % 2), x, y - (6 - size), 33);
                break;
            case 6:
                g.drawImage(CarUpgradeScreen.mine.getFrame(31 + GameCanvas.tickCount % 2), x, y - (6 - size), 33);
                break;
        }
    }

    public static void drawMarker(Graphics g, int x, int y, int size) {
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.mine.getFrame(33), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(0), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.mine.getFrame(34), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(1), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.mine.getFrame(35), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(2), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.mine.getFrame(36), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(3), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.mine.getFrame(37), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(4), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 5:
                g.drawImage(CarUpgradeScreen.mine.getFrame(38), x, y, 33);
                g.drawImage(CarUpgradeScreen.mine.getFrame(5), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 6:
                g.drawImage(CarUpgradeScreen.mine.getFrame(6), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
        }
    }

    public static void drawSmoke(Graphics g, int x, int y, int type) {
        switch (type) {
            case 0:
                g.drawImage(CarUpgradeScreen.ball.getFrame(0), x, y, 33);
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.ball.getFrame(4), x, y, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.ball.getFrame(8), x, y, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.ball.getFrame(12), x, y, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.ball.getFrame(15), x, y, 33);
                break;
        }
    }

    public static void drawStar(Graphics g, int x, int y, int size) {
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.mine.getFrame(33), x, y, 33);
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(1), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.mine.getFrame(34), x, y, 33);
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(8), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.mine.getFrame(35), x, y, 33);
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(10), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.mine.getFrame(36), x, y, 33);
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(12), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.mine.getFrame(37), x, y, 33);
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(14), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
        }
    }

    private void drawStatusBar(Graphics g, int x, int y, int size, boolean isShadow, boolean countDown) {
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(1), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);

                if (GameCanvas.tickCount % 3 == 0) g.drawImage(CarUpgradeScreen.bannerSet.getFrame(2), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                switch ((300 - this.frozenTimer) / 37) {
                    case 0: g.drawImage(CarUpgradeScreen.bannerSet.getFrame(3), x, y - 20 - (5 - size) - GameCanvas.tickCount % 3, 33); break;
                    case 1: g.drawImage(CarUpgradeScreen.bannerSet.getFrame(4), x + 2, y - 18 - (5 - size) - GameCanvas.tickCount % 3, 36); break;
                    case 2:
                        Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(3), 0, 0, CarUpgradeScreen.bannerSet.getWidth(3), CarUpgradeScreen.bannerSet.getHeight(3), 5, x + 3, y - 17 - (5 - size) - GameCanvas.tickCount % 3, 36);
                        break;
                    case 3: Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(4), 0, 0, CarUpgradeScreen.bannerSet.getWidth(4), CarUpgradeScreen.bannerSet.getHeight(4), 1, x + 2, y - 7 - (5 - size) - GameCanvas.tickCount % 3, 36); break;
                    case 4: Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(3), 0, 0, CarUpgradeScreen.bannerSet.getWidth(3), CarUpgradeScreen.bannerSet.getHeight(3), 1, x, y - 3 - (5 - size) - GameCanvas.tickCount % 3, 33); break;
                    case 5: Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(4), 0, 0, CarUpgradeScreen.bannerSet.getWidth(4), CarUpgradeScreen.bannerSet.getHeight(4), 3, x - 2, y - 7 - (5 - size) - GameCanvas.tickCount % 3, 40); break;
                    case 6: Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(3), 0, 0, CarUpgradeScreen.bannerSet.getWidth(3), CarUpgradeScreen.bannerSet.getHeight(3), 6, x - 3, y - 17 - (5 - size) - GameCanvas.tickCount % 3, 40); break;
                    case 7:
                        Painter.drawRegion(g, CarUpgradeScreen.bannerSet.getFrame(4), 0, 0, CarUpgradeScreen.bannerSet.getWidth(4), CarUpgradeScreen.bannerSet.getHeight(4), 2, x - 2, y - 18 - (5 - size) - GameCanvas.tickCount % 3, 40);
                        break;
                    case 8:
                        g.drawImage(CarUpgradeScreen.bannerSet.getFrame(3), x, y - 20 - (5 - size) - GameCanvas.tickCount % 3, 33); break;
                }
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(8), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(10), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(12), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.bannerSet.getFrame(14), x, y - (5 - size) - GameCanvas.tickCount % 3, 33);
                break;
        }
    }

    public static void drawHeart(Graphics g, int x, int y, int size) {
        if (size > 4) return;
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.buttonSet.getFrame(3 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 1:
            case 2:
                g.drawImage(CarUpgradeScreen.buttonSet.getFrame(8 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 3:
            case 4:
                g.drawImage(CarUpgradeScreen.buttonSet.getFrame(13 + GameCanvas.tickCount % 5), x, y, 33);
                break;
        }
    }

    private static void drawSplash(Graphics g, int x, int y, int size) {
        switch (size) {
            case 0:
                g.drawImage(CarUpgradeScreen.cursorSet.getFrame(0 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 1:
                g.drawImage(CarUpgradeScreen.cursorSet.getFrame(5 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 2:
                g.drawImage(CarUpgradeScreen.cursorSet.getFrame(10 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 3:
                g.drawImage(CarUpgradeScreen.cursorSet.getFrame(15 + GameCanvas.tickCount % 5), x, y, 33);
                break;
            case 4:
                g.drawImage(CarUpgradeScreen.cursorSet.getFrame(20 + GameCanvas.tickCount % 5), x, y, 33);
                break;
        }
    }

    public static final int[][] frameOffsets = {
        {8,7,8,10,9,9,10,7,9,8,6,10,9,8,8,9,7,6,8,8,7,8,9,0,0,0,7,7,7,7,0,0,0,6,6,6,6},
        {7,7,14,13,13,13,13,13,13,6,6,13,11,12,12,10,5,5,11,11,11,10,10,0,0,0,9,8,8,8,0,0,0,7,7,7,7},
        {},
        {8,7,10,10,9,9,10,7,9,7,7,9,9,8,8,9,7,5,9,8,7,7,8,0,0,0,7,7,7,7,0,0,0,6,6,6,6},
        {8,7,5,6,11,11,14,11,11,7,7,4,5,10,10,12,6,6,4,5,9,9,12,0,0,0,9,9,9,9,0,0,0,8,8,8,8},
        {9,7,5,6,9,8,10,7,8,7,6,4,6,7,8,9,5,6,5,5,7,7,8,0,0,0,7,7,7,7,0,0,0,6,6,6,6}
    };

    public static final byte[][] animFrames = {
        {6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5},
        {15, 14, 13, 12, 11, 10, 9, 10, 11, 12, 13, 14},
        {22, 21, 20, 19, 18, 17, 16, 17, 18, 19, 20, 21},
        {29, 28, 27, 26, 25, 24, 23, 24, 25, 26, 27, 28},
        {36, 35, 34, 33, 32, 31, 30, 31, 32, 33, 34, 35},
        {39, 39, 38, 38, 38, 37, 37, 37, 38, 38, 38, 39},
        {42, 42, 41, 41, 41, 40, 40, 40, 41, 41, 41, 42}
    };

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
